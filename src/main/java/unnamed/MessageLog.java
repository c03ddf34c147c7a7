/*
 * Keeps a scrolling list of message rows. onSessionData wraps each incoming text into FriendEntry
 * rows, marks the first row with the row count and a status, and appends one more row that carries
 * the message time. renderHud then draws a frame and name for first rows, age text for time rows
 * and plain text for the rest, only for rows near the scroll position. The up and down keys move
 * lastIndex and scroll to it, and age texts are refreshed on onIdle and on every 500th frame in
 * update.
 */
package unnamed;

public final class MessageLog extends ChatLine
{
   private int firstRow, lastRow;

   public MessageLog(String url)
   {
      super(url, (byte)5);
   }

   public final void layoutItem(int contents, int link, int friend, int h, int displayCount, int offset)
   {
      this.posX = contents;
      this.posY = link;
      this.width = friend;
      this.baseY = h;
      this.arrowWidth = displayCount;
      this.originX = offset;
      updateScrollBar(0, (byte)0);
   }

   public final void onIdle()
   {
      scrollBar.offset = 0;
      scrollBar.target = 0;
      lastIndex = 0;
      tickEntries();
   }

   public final void renderHud(Graphics2 g)
   {
      if (input != null)
         input.draw(g);
      // Without an input box the clip reaches arrowWidth below baseY; with one it stops above the
      // box.
      g.setClip(posX - arrowWidth, posY - 2, width + (arrowWidth << 1), baseY - (input != null ? input.height : -arrowWidth) + 2);
      Graphics2.saveClip();
      Graphics2.saveTranslate();
      g.translate(0, -scrollBar.offset);
      // Starts eight rows above the first visible one and stops originX + 10 rows later; offset
      // 100 with lineHeight 10 and originX 10 gives rows 2 to 22.
      firstRow = scrollBar.offset / GameState2.lineHeight - 8;
      if (firstRow < 0)
         firstRow = 0;
      lastRow = firstRow + originX + 10;
      for (int str = firstRow; str <= lastRow; str++)
      {
         if (str >= items.size() || str < 0)
            continue;
         FriendEntry user;
         if ((user = (FriendEntry)items.get(str)).level > 0)
         {//First line of a message: frame spanning all of its lines
            // level holds the wrapped line count plus one, so the frame also covers the time row
            // that follows those lines.
            drawFrame(g, user.status, (byte)-1, 0, user.level * GameState2.lineHeight - 3, posY + str * GameState2.lineHeight,  false);
            InterfaceRenderer.drawOutlinedText(
            g, user.name,
            2 + posX + arrowWidth, posY + str * GameState2.lineHeight + 1, 0, user.kind, 7);
         } else if (user.lastSeen > -1)
            Font.timeFont.drawString(g, user.lastSeenText, posX - arrowWidth + width, posY + str * GameState2.lineHeight - 2, 1);
         else
            Font.nameFont.drawString(g, user.name, posX + arrowWidth + 2, posY + str * GameState2.lineHeight, 0);
            // Not part of the else branch above: this check runs for every drawn row.
            if (user.message.length() > 0)
            Font.smallFont.drawString(g, user.message, posX + width - arrowWidth, posY + str * GameState2.lineHeight + 1, 1);
      }
      
      Graphics2.restoreClip();
      Graphics2.restoreTranslate();
   }

   public final void handleKeys()
   {
      int last = lastIndex;
      if (GameState2.keys[2])
      {
         GameState2.clearKey(2);//Release up
         if (lastIndex > 0)
            lastIndex--;
      } else if (GameState2.keys[8])
      {
         GameState2.clearKey(8);//Release down
         if (lastIndex < items.size() - 1)
            lastIndex++;
      }
      if (last != lastIndex)
      {
         int scrollY;
         // Past the end, lastIndex is pulled back to maxOffset / lineHeight + 1 while the
         // unclamped scrollY is still passed on; maxOffset 95 and lineHeight 10 put index 12 back
         // to 10.
         if ((scrollY = lastIndex * GameState2.lineHeight) > scrollBar.maxOffset){
            lastIndex = scrollBar.maxOffset / GameState2.lineHeight + 1;
         }
         scrollBar.scrollTo(scrollY);
      }
      super.handleKeys();
   }

   public final void update()
   {
      scrollBar.update();
      if (input != null)
         input.update();
      //Slow update
      if (GameState2.frameCount % 500 == 0)
         tickEntries();
   }

   private void tickEntries()
   {
      for (int q = 0; q < items.size(); q++)
      {
         FriendEntry user;
         if ((user = (FriendEntry)items.get(q)).lastSeen > 0)
            user.updateAgeText();
      }
   }

   public final void handleTouch()
   {
      scrollBar.processTouch();
      if (input != null)
         input.handleTouch();
   }

   public final void onSessionData(short s, String param, String description, String status, byte newStatus, byte newName, short flags, long mapId)
   {
      // An empty param adds nothing; otherwise description and param become two parts of one
      // wrapped text.
      if (param.length() > 0)
      {
         String message = description + "\n" + param;
         FriendEntry[] user;
         String[] strings = Font.titleFont.wrap(message, GameState2.chatBox.width - 12);
         
         if ((user = ChatLine.toLines(strings, (byte)0))
         != null)
         {
            for (int k = 0; k < user.length; k++)
            {
               if (k == 0)
               {
                  user[0].level = (byte)(user.length + 1);
                  user[0].status = newStatus;
               }
               items.add(user[k]);
            }
            //Trailing entry that shows the message time
            FriendEntry spec;
            (spec = new FriendEntry("", (byte)0)).lastSeen = mapId;
            spec.updateAgeText();
            items.add(spec);
         }
         updateContentWidth();
         // The scroll bar is only updated once there is something to scroll.
         if (scrollRange > 0)
           {
            updateScrollBar(strings.length, (byte)1);
           }
      }
   }

   
}
