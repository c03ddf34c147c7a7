/*
 * Chat log view. onEvent turns each incoming message into a header row, its wrapped text rows and
 * a trailing time row in lines, and the header's state holds how many rows the message spans.
 * originY marks the selected header: key and pointer input move it, updateScroll follows it, and
 * drawButtons paints only the rows near the scroll position. Selecting a header with group 1
 * builds a temporary ChatEntry in selected, whose name and count the button actions send over
 * Network. trimMessages caps the history; it runs on close and periodically from onEnter.
 */
package game10;

public final class MessageList
  extends ChatMessage
{
  private ActionButton replyButton;
  
  private ActionButton deleteButton;
  private ActionButton forwardButton;
  private ActionButton closeButton;
  /**
   * Built fresh from a header row's sortKey, description and flags each time a group 1 message is
   * chosen.
   */
  private ChatEntry selected;
  private TimestampedEntry currentItem;
  /**
   * First row index drawn in the last frame; lastVisible is the last.
   */
  private int scrollOffset;
  private int lastVisible;
  
  public MessageList(String paramString) { super(paramString, (byte)3); }
  
  /**
   * The sixth argument is kept in originX, which drawButtons uses as the number of rows past
   * scrollOffset to draw. The text field sits on the bottom line, indented 60 pixels to leave room
   * for the slot card drawn there.
   */
  public final void onLayout(int paramInt1, int paramInt2, int paramInt3, int paramInt4, int paramInt5, int paramInt6)
  {
    left = paramInt1;
    top = paramInt2;
    width = paramInt3;
    baseY = paramInt4;
    tailWidth = paramInt5;
    originX = paramInt6;
    
    textField = new Config(paramInt1 + 60, paramInt2 + paramInt4 - Config.lineHeight(), paramInt3 - 60);
    textField.setHint(Strings.chatPrompt);
    textField.setActive(true);
    
    updateScrollBar(0, (byte)0);
    
    // Button ids 0 to 3 are the cases handled by onClick.
    replyButton = new ActionButton(Strings.replyText, 0, this);
    
    deleteButton = new ActionButton(Strings.deleteText, 1, this);
    
    forwardButton = new ActionButton(Strings.forwardText, 2, this);
    
    closeButton = new ActionButton(Strings.closeText, 3, this);
    // Without touch, the button with id 3 becomes the middle key, and its click runs submit.
    if (!GameState2.touchMode) {
      middleButton = closeButton;
    }
  }
  
  /**
   * Id 0 opens a dialog offering ids 1 and 2 for the selected sender. Id 1 sends code 18 and id 2
   * sends code 20 with the selected name and count, after closing that dialog. Id 3 submits the
   * text field. Nothing is sent while no message has been selected.
   */
  public final void onClick(int paramInt1, int paramInt2) {
    switch (paramInt1) {
    case 2: 
      GameState2.closeDialog();
      
      if (selected != null)
      {
        Network.getInstance().send((byte)20, selected.name, selected.count);
      }
      
      break;
    case 3: 
      submit();
      
      break;
    case 0: 
      if (selected != null)
      {
        ObjectList localObjectList = new ObjectList();
        localObjectList.add(deleteButton);
        localObjectList.add(forwardButton);
        
        GameState2.showDialog(selected.name + Strings.actionPrompt, localObjectList, true);
      }
      
      break;
    case 1: 
      GameState2.closeDialog();
      if (selected != null) {
        Network.getInstance().send((byte)18, selected.name, selected.count);
      }
      
      break;
    }
  }
  
  public final void onClose() {
    // Puts the cursor on the newest header row; with an empty list originY becomes -1 and the loop
    // does not run.
    originY = (lines.size() - 1);
    for (int i = originY; i >= 0; i--) {
      if (((TimestampedEntry)lines.get(i)).state > 0) {
        originY = i;
        break;
      }
    }
    
    trimMessages();
    updateScroll();
    
    resetDelays();
  }
  
  public final void drawButtons(ScreenGraphics paramScreenGraphics) {
    if (textField != null) {
      textField.draw(paramScreenGraphics);
    }
    
    // Slot card to the left of the input line. It shows Strings.noneText when the right frame
    // holds nothing and its amount otherwise, with offsets that differ between the touch and key
    // layouts.
    HudPanel.drawSlotCard(paramScreenGraphics, left, top + baseY - Config.lineHeight(), 60 - tailWidth, Config.lineHeight() + 1, (byte)0, 1);
    
    if (GameState2.touchMode) {
      paramScreenGraphics.drawImage(HudPanel.image30, left + 30 - tailWidth / 2, top + baseY - Config.lineHeight() + 2 + 7, 3);
      if (ItemPanel.frameRight.amount <= 0) {
        Fonts.labelFont.drawString(paramScreenGraphics, Strings.noneText, left + 30 - tailWidth / 2, top + baseY - Config.lineHeight() + 17, 2);
      } else {
        ItemPanel.frameRight.drawAmount(paramScreenGraphics, Fonts.labelFont, left + 18 - tailWidth / 2, top + baseY - Config.lineHeight() + 17);
      }
    } else if (ItemPanel.frameRight.amount <= 0) {
      paramScreenGraphics.drawImage(HudPanel.image30, left + 10 - tailWidth / 2, top + baseY - Config.lineHeight() + 2 + 10, 3);
      Fonts.labelFont.drawString(paramScreenGraphics, Strings.noneText, left + 37 - tailWidth / 2, top + baseY - Config.lineHeight() + 17 - 12, 2);
    } else {
      paramScreenGraphics.drawImage(HudPanel.image30, left + 16 - tailWidth / 2, top + baseY - Config.lineHeight() + 2 + 10, 3);
      ItemPanel.frameRight.drawAmount(paramScreenGraphics, Fonts.labelFont, left + 39 - tailWidth / 2, top + baseY - Config.lineHeight() + 17 - 11);
    }
    
    // The clip covers the message area above the input line; the saved clip and translation are
    // restored by the pops after the loop, before super.drawButtons runs.
    paramScreenGraphics.setClip(left - tailWidth, top - 2, width + (tailWidth << 1), baseY - (textField != null ? textField.height : -tailWidth) + 2);
    
    ScreenGraphics.pushClip();
    
    ScreenGraphics.pushTranslation();
    
    paramScreenGraphics.translate(0, -scrollBar.position);
    
    // first row to draw, starting a few rows above the scrolled position
    scrollOffset = (scrollBar.position / GameState2.rowHeight);
    scrollOffset -= 4;
    if (scrollOffset < 0) { scrollOffset = 0;
    }
    // For example, scroll position 200 with rowHeight 20 gives row 10, minus 4 is 6; rows 6
    // through 6 + originX are then tried, and indices outside lines are skipped.
    lastVisible = (scrollOffset + originX);
    
    for (int i = scrollOffset; i <= lastVisible; i++)
    {

      if ((i < lines.size()) && (i >= 0)) {
        TimestampedEntry localObject;
        if ((localObject = (TimestampedEntry)lines.get(i)).state > 0) {
          // A header row draws a bubble tall enough for its state rows, highlighted when it is the
          // selected row; level 2 names use a style font, other levels outlined text.
          drawBubble(paramScreenGraphics, localObject.level, localObject.slot, tailWidth, GameState2.rowHeight * localObject.state - 2, top + i * GameState2.rowHeight, i == originY);
          if (localObject.level == 2) {
            HudPanel.getFontForStyle(localObject.type).drawString(paramScreenGraphics, localObject.name, left + tailWidth + 2, top + i * GameState2.rowHeight, 0);
          } else {
            HudPanel.drawOutlinedText(paramScreenGraphics, localObject.name, left + tailWidth + 2, top + i * GameState2.rowHeight + 1, 0, localObject.type, 7);
          }
          
          // In standard mode, a header with group 0 or more gets a reply tag on the last row of
          // its bubble.
          if ((localObject.group >= 0) && (DataRecord.isStandardMode()))
          {
            HudPanel.drawSlotCard(paramScreenGraphics, left + tailWidth + 2, top + i * GameState2.rowHeight + (localObject.state - 1) * GameState2.rowHeight - 2, 30, GameState2.rowHeight - 5, (byte)3, 1);
            
            Fonts.labelFont.drawString(paramScreenGraphics, Strings.replyText, left + tailWidth + 2 + 15, top + i * GameState2.rowHeight + (localObject.state - 1) * GameState2.rowHeight - 2, 2);
          }
        }
        else if (localObject.createdAt > -1L) {
          // Rows with createdAt of 0 or more show their time text at the right edge; others draw
          // their text in the row's style font.
          Fonts.timeFont.drawString(paramScreenGraphics, localObject.timeText, left - tailWidth + width, top + i * GameState2.rowHeight - 2, 1);
        } else {
          HudPanel.getFontForStyle(localObject.type).drawString(paramScreenGraphics, localObject.name, left + tailWidth + 2, top + i * GameState2.rowHeight, 0);
        }
        if (localObject.label.length() > 0)
          Fonts.labelFont.drawString(paramScreenGraphics, localObject.label, left + width - tailWidth, top + i * GameState2.rowHeight + 1, 1);
      }
    }
    ScreenGraphics.popClip();
    ScreenGraphics.popTranslation();
    
    super.drawButtons(paramScreenGraphics);
  }
  
  public final void onEnter() {
    scrollBar.update();
    
    if (textField != null) {
      textField.update();
    }
    // Every 500 frames, refreshes all time texts and trims the history, but trims only while the
    // scroll bar is at its maximum position.
    if (GameState2.frameCounter % 500 == 0)
    {
      resetDelays();
      
      if (scrollBar.position == scrollBar.maxPosition) {
        trimMessages();
      }
      
    }
  }
  
  private void resetDelays()
  {
    for (int i = 0; i < lines.size(); i++) {
      TimestampedEntry localObject;
      // Rows with createdAt of 0 or less keep their time text unchanged.
      if ((localObject = (TimestampedEntry)lines.get(i)).createdAt > 0L) {
        localObject.updateTimeText();
      }
    }
  }
  
  public final void handleKeyInput() {
    int i = originY;
    TimestampedEntry localObject;
    // Keys 2 and 8 step one row up or down. The loops then search on in that direction for the
    // nearest header, and if none is found originY stays as it was.
    if (GameState2.keyPressed[2])
    {
      GameState2.clearKey(2);
      if (i > 0) { i--;
      }
    } else if (GameState2.keyPressed[8])
    {
      GameState2.clearKey(8);
      if (i < lines.size() - 1) { i++;
      }
    }
    if (i != originY) {
      localObject = null;
      if (i < originY) {
        while (i >= 0) {
          if ((localObject = (TimestampedEntry)lines.get(i)).state > 0) {
            originY = i;
            break;
          }
          i--;
        }
      }
      else {
        while (i < lines.size()) {
          if ((localObject = (TimestampedEntry)lines.get(i)).state > 0) {
            originY = i;
            break;
          }
          i++;
        }
      }
      
      currentItem = localObject;
      
      // Reply is offered only in standard mode. Walking back from the cursor, the first header
      // with a negative group ends the search, one with group 1 becomes selected and puts the
      // reply button on the left key, and any other group lets the search go on to earlier
      // headers.
      leftButton = null;
      if (DataRecord.isStandardMode())
      {
        if ((originY >= 0) && (originY < lines.size())) {
          for (int j = originY; j >= 0; j--) {
            TimestampedEntry localTimestampedEntry;
            if ((localTimestampedEntry = (TimestampedEntry)lines.get(j)).state > 0) {
              if (localTimestampedEntry.group < 0) break; if (localTimestampedEntry.group == 1) {
                selected = new ChatEntry(localTimestampedEntry.sortKey);
                selected.name = localTimestampedEntry.description;
                selected.count = localTimestampedEntry.flags;
                leftButton = replyButton;
                break;
              }
            }
          }
        }
      }
      updateScroll();
    }
    
    super.handleKeyInput();
  }
  
  /**
   * Scrolls so the row just past the selected message sits a quarter of baseY below the top of the
   * view: originY 10, state 3, rowHeight 20 and baseY 160 give 13 * 20 - 40 = 220.
   */
  private void updateScroll() {
    int j = originY;
    if (currentItem != null) {
      j += currentItem.state;
    }
    j = j * GameState2.rowHeight - baseY / 4;
    
    scrollBar.scrollTo(j);
  }
  
  public final void handlePointerInput() {
    scrollBar.handlePointer();
    if (textField != null) {
      textField.handlePointerInput();
    }
    if ((GameState2.pointerPressed) && (lines.size() > 0) && (GameState2.isPointerIn(left, top, width, baseY))) {
      GameState2.pointerPressed = false;
      int i;
      TimestampedEntry localObject;
      // Converts the tap to a row index in content coordinates: pointerY 150, top 50 and scroll
      // position 200 with rowHeight 20 give row 15.
      if (((i = (GameState2.pointerY - top + scrollBar.position) / GameState2.rowHeight) >= 0) && (i < lines.size()))
      {
        originY = i;
        
        if ((originY >= 0) && (originY < lines.size())) {
          for (int j = originY; j >= 0; j--) {
            if ((localObject = (TimestampedEntry)lines.get(j)).state > 0) {
              originY = j;
              // A tap selects the nearest header at or above that row. Only a group 1 header, in
              // standard mode and with Hero.cursorSlot 0, 1 or 2, builds selected and activates
              // the reply button at once. Unlike key input, a tap neither changes currentItem nor
              // scrolls.
              if ((localObject.group < 0) || (localObject.group != 1) || (!DataRecord.isStandardMode()) || 
                ((Hero.cursorSlot != 0) && (Hero.cursorSlot != 1) && 
                (Hero.cursorSlot != 2))) break;
              selected = new ChatEntry(localObject.sortKey);
              selected.name = localObject.description;
              selected.count = localObject.flags;
              replyButton.activate();
              
              return;
            }
          }
        }
      }
    }
  }
  
  public final void onEvent(short paramShort, String paramString1, String paramString2, String paramString3, byte paramByte1, byte paramByte2, short paramShort2, long paramLong)
  {
    // Empty text adds nothing. The sender goes on its own line above the text, or before it on the
    // same line for level 2, and the result is wrapped to the chat screen's text width minus 12.
    if (paramString1.length() > 0)
    {
      if (paramByte1 != 2) {
        paramString1 = paramString2 + "\n" + paramString1;
      } else {
        paramString1 = paramString2 + " " + paramString1;
      }
      String[] arrayOfString;
      TimestampedEntry[] arrayOfTimestampedEntry;
      if ((arrayOfTimestampedEntry = ChatMessage.wrapToNodes(arrayOfString = Fonts.messageFont.wrap(paramString1, GameState2.chatScreen.textWidth - 12), (byte)0)) != null)
      {
        for (int i = 0; i < arrayOfTimestampedEntry.length; i++) {
          if (i == 0) {
            if (paramByte1 != 2) {
              arrayOfTimestampedEntry[0].label = paramString3;
              // Label and bubble slot are set only for levels other than 2: slot 1 for level 1 and
              // 2 for level 0.
              if (paramByte1 == 1) {
                arrayOfTimestampedEntry[0].slot = 1;
              } else if (paramByte1 == 0) {
                arrayOfTimestampedEntry[0].slot = 2;
              }
            }
            // Counts every wrapped row plus the time row added below, so a message wrapped into
            // two rows spans 3.
            arrayOfTimestampedEntry[0].state = ((byte)(arrayOfTimestampedEntry.length + 1));
            arrayOfTimestampedEntry[0].level = paramByte1;
            arrayOfTimestampedEntry[0].group = paramByte2;
            arrayOfTimestampedEntry[0].description = paramString2;
            arrayOfTimestampedEntry[0].sortKey = paramShort2;
            
            // When the first row reads exactly the player's name, it is shown as Strings.youText
            // in style 4.
            if (arrayOfTimestampedEntry[0].name.compareTo(WorldScreen.mainScreen.playerName) == 0)
            {
              arrayOfTimestampedEntry[0].name = Strings.youText;
              arrayOfTimestampedEntry[0].type = 4;
            }
          }
          
          // Every row of the message, the time row included, carries paramShort in flags; the
          // header's value later becomes selected.count.
          arrayOfTimestampedEntry[i].flags = paramShort;
          lines.add(arrayOfTimestampedEntry[i]);
        }
        
        // trailing row that shows the message time
        TimestampedEntry localTimestampedEntry;
        (localTimestampedEntry = new TimestampedEntry("", (byte)0)).createdAt = paramLong;
        localTimestampedEntry.updateTimeText();
        
        localTimestampedEntry.flags = paramShort;
        lines.add(localTimestampedEntry);
      }
      
      updateOverflow();
      
      // The scroll bar grows by the number of wrapped lines only once the content overflows.
      if (overflow > 0) {
        updateScrollBar(arrayOfString.length, (byte)1);
      }
    }
  }
  
  // walks from the newest entry back and drops everything once more than 30 messages were counted
  private void trimMessages() {
    // For example, with 40 messages the 31 newest are kept and the rows of the 9 oldest are
    // removed; null rows are removed wherever they are. Overflow and scroll are recomputed only
    // when the count passed 30.
    int i = 0;
    TimestampedEntry localTimestampedEntry;
    for (int j = lines.size() - 1; j >= 0; j--) {
      if (((localTimestampedEntry = (TimestampedEntry)lines.get(j)) == null) || (i > 30))
      {
        lines.remove(j);
      } else if (localTimestampedEntry.state > 0) i++;
    }
    if (i > 30) {
      updateOverflow();
      
      if (overflow > 0) {
        updateScrollBar(0, (byte)0);
      }
      updateScroll();
    }
  }
  
  public final void submit() {
    // Sends code 15 with the typed text and clears the field. This happens only for a non-empty
    // field and when kind is 3, the value this class passes to its superclass.
    if ((textField != null) && (textField.getText().length() > 0) && (kind == 3)) {
      Network.getInstance().send((byte)15, textField.getText(), 0);
      textField.setText("");
    }
  }
}
