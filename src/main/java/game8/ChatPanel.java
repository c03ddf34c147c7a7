/*
 * Scrollable chat panel that stores each incoming message as a run of TimedEntry rows in the
 * inherited buffer, draws the rows as bubbles above an input box, and lets the player move a row
 * cursor with keys or taps. onMessage wraps a message into rows. The first row of a message, its
 * head, stores in state how many rows the message spans. drawHud, handleKeys, handlePointerInput
 * and trimHistory all use that head to find and size messages. lastRow holds the selected head's
 * index, and scrollToSelection turns it into the indicator's scroll position. Selecting a head in
 * link group 1 fills selectedEntry, whose sender and message id the tab actions send with requests
 * 18 and 20.
 */
package game8;

public final class ChatPanel extends ChatLine {
   /**
    * The four tabs are created in setBounds with indices 0 to 3 and this panel. onPointerPressed
    * switches on the same indices.
    */
   private Actor3 firstTab;
   private Actor3 secondTab;
   private Actor3 thirdTab;
   private Actor3 fourthTab;
   /**
    * Built from the latest group 1 head chosen by key or tap. Its serverId is the head's count,
    * its text is the sender name and its sequence is the message id.
    */
   private ScreenItem selectedEntry;
   /**
    * Entry that the last key move stopped on. scrollToSelection adds its state, the message's row
    * span, to lastRow.
    */
   private TimedEntry selectedLine;
   /**
    * Row range drawn by the most recent drawHud pass.
    */
   private int firstVisible;
   private int lastVisible;

   /**
    * Passes kind 3 to ChatLine. sendPending only sends when kind is 3.
    */
   public ChatPanel(String var1) {
      super(var1, (byte)3);
   }

   /**
    * textHeight is used as the panel width (for the input box width and the clip width), baseline
    * as the panel height, shadowOffset as the bubble inset, and left as the number of rows drawn
    * after the first visible one.
    */
   public final void setBounds(int var1, int var2, int var3, int var4, int var5, int var6) {
      this.baseX = var1;
      this.baseY = var2;
      this.textHeight = var3;
      this.baseline = var4;
      this.shadowOffset = var5;
      this.left = var6;
      // The input box sits on the bottom text line. It starts 60 pixels in and is 60 pixels
      // narrower, which leaves room for the frame that drawHud paints to its left.
      this.labelBox = new ScrollBar2(var1 + 60, var2 + var4 - ScrollBar2.lineHeight(), var3 - 60);
      this.labelBox.setText(Strings.inputHint);
      this.labelBox.setActive(true);
      this.updateIndicator(0, (byte)0);
      this.firstTab = new Actor3(Strings.tabLabelA, 0, this);
      this.secondTab = new Actor3(Strings.tabLabelB, 1, this);
      this.thirdTab = new Actor3(Strings.tabLabelC, 2, this);
      this.fourthTab = new Actor3(Strings.tabLabelD, 3, this);
      // The fourth tab has index 3, the case in onPointerPressed that calls sendPending. Without
      // touch mode it is bound as centerButton.
      if(!GameState.touchMode) {
         this.centerButton = this.fourthTab;
      }

   }

   /**
    * var1 is a tab index. Index 0 opens a menu with the second and third tabs for the selected
    * entry. Indices 1 and 2 send requests 18 and 20 with the entry's sender and message id. Index
    * 3 sends the typed text. Cases 1 and 2 clear input first, even when no entry is selected, and
    * then do nothing more.
    */
   public final void onPointerPressed(int var1, int var2) {
      switch(var1) {
      case 0:
         if(this.selectedEntry != null) {
            ObjectList var3;
            (var3 = new ObjectList()).add(this.secondTab);
            var3.add(this.thirdTab);
            GameState.openMenu(this.selectedEntry.text + Strings.linkSuffix, var3, true);
            return;
         }
         break;
      case 1:
         GameState.clearInput();
         if(this.selectedEntry != null) {
            NetworkSender.instance().sendRequest((byte)18, this.selectedEntry.text, this.selectedEntry.sequence);
            return;
         }
         break;
      case 2:
         GameState.clearInput();
         if(this.selectedEntry != null) {
            NetworkSender.instance().sendRequest((byte)20, this.selectedEntry.text, this.selectedEntry.sequence);
            return;
         }
         break;
      case 3:
         this.sendPending();
         return;
      }

   }

   public final void clear() {
      // Starts at the last row. If no head exists, lastRow stays at size - 1, which is -1 for an
      // empty buffer.
      this.lastRow = this.buffer.size() - 1;

      int var2;
      // Walks back to the newest message head, so the cursor lands on a message rather than on a
      // continuation or timestamp row.
      for(var2 = this.lastRow; var2 >= 0; --var2) {
         if(((TimedEntry)this.buffer.get(var2)).state > 0) {
            this.lastRow = var2;
            break;
         }
      }

      // Trims first so that scrollToSelection works on the adjusted lastRow, then refreshes the
      // time texts.
      this.trimHistory();
      this.scrollToSelection();
      this.tickLines();
   }

   public final void drawHud(Painter var1) {
      if(this.labelBox != null) {
         this.labelBox.draw(var1);
      }

      // Frame to the left of the input box, 60 minus the inset wide. It holds the rock image and
      // either a tick or the status bar label.
      HudPanel.drawCardFrame(var1, this.baseX, this.baseY + this.baseline - ScrollBar2.lineHeight(), 60 - this.shadowOffset, ScrollBar2.lineHeight() + 1, (byte)0, 1);
      // Touch and non-touch layouts place the same items at different offsets. The tick symbol
      // replaces the label when the status bar count is zero or less.
      if(GameState.touchMode) {
         var1.drawImage(HudPanel.rockImage, this.baseX + 30 - this.shadowOffset / 2, this.baseY + this.baseline - ScrollBar2.lineHeight() + 2 + 7, 3);
         if(InventoryPanel3.statusBar.count <= 0) {
            Fonts.labelFont.drawText(var1, Strings.tickSymbol, this.baseX + 30 - this.shadowOffset / 2, this.baseY + this.baseline - ScrollBar2.lineHeight() + 15 + 2, 2);
         } else {
            InventoryPanel3.statusBar.drawLabel(var1, Fonts.labelFont, this.baseX + 18 - this.shadowOffset / 2, this.baseY + this.baseline - ScrollBar2.lineHeight() + 15 + 2);
         }
      } else if(InventoryPanel3.statusBar.count <= 0) {
         var1.drawImage(HudPanel.rockImage, this.baseX + 10 - this.shadowOffset / 2, this.baseY + this.baseline - ScrollBar2.lineHeight() + 2 + 10, 3);
         Fonts.labelFont.drawText(var1, Strings.tickSymbol, this.baseX + 27 + 10 - this.shadowOffset / 2, this.baseY + this.baseline - ScrollBar2.lineHeight() + 15 + 2 - 12, 2);
      } else {
         var1.drawImage(HudPanel.rockImage, this.baseX + 16 - this.shadowOffset / 2, this.baseY + this.baseline - ScrollBar2.lineHeight() + 2 + 10, 3);
         InventoryPanel3.statusBar.drawLabel(var1, Fonts.labelFont, this.baseX + 39 - this.shadowOffset / 2, this.baseY + this.baseline - ScrollBar2.lineHeight() + 15 + 2 - 11);
      }

      // Clips to the message area: the panel height minus the input box extent, or plus the inset
      // when there is no box.
      var1.setClip(this.baseX - this.shadowOffset, this.baseY - 2, this.textHeight + (this.shadowOffset << 1), this.baseline - (this.labelBox != null?this.labelBox.extent:-this.shadowOffset) + 2);
      Painter.noOpC();
      Painter.noOpD();
      // Shifts drawing up by the scroll position, so each row can be drawn at baseY + row *
      // lineHeight.
      var1.translate(0, -this.indicator.position);
      // Starts four rows above the row at the top of the scroll, clamped at 0, and lastVisible
      // adds left rows. With position 100, lineHeight 20 and left 8, rows 1 to 9 are drawn.
      this.firstVisible = this.indicator.position / GameState.lineHeight - 4;
      if(this.firstVisible < 0) {
         this.firstVisible = 0;
      }

      this.lastVisible = this.firstVisible + this.left;

      int var2;
      for(var2 = this.firstVisible; var2 <= this.lastVisible; ++var2) {
         // Rows of that window that fall outside the buffer are skipped.
         if(var2 < this.buffer.size() && var2 >= 0) {
            TimedEntry var3;
            // A head row draws the bubble for the whole message, state * lineHeight - 2 high,
            // highlighted when it is the selected row.
            if((var3 = (TimedEntry)this.buffer.get(var2)).state > 0) {
               drawBubble(var1, var3.rank, var3.slot, this.shadowOffset, GameState.lineHeight * var3.state - 2, this.baseY + var2 * GameState.lineHeight, var2 == this.lastRow);
               if(var3.rank == 2) {
                  HudPanel.fontByIndex(var3.type).drawText(var1, var3.name, this.baseX + this.shadowOffset + 2, this.baseY + var2 * GameState.lineHeight, 0);
               } else {
                  HudPanel.drawGlowText(var1, var3.name, this.baseX + this.shadowOffset + 2, this.baseY + var2 * GameState.lineHeight + 1, 0, var3.type, 7);
               }

               // Linked messages get a small labelled frame on the bubble's last row, (state - 1)
               // rows below the head. That is the timestamp row onMessage appends.
               if(var3.group >= 0 && ObjectInfo.isValidMode()) {
                  HudPanel.drawCardFrame(var1, this.baseX + this.shadowOffset + 2, this.baseY + var2 * GameState.lineHeight + (var3.state - 1) * GameState.lineHeight - 2, 30, GameState.lineHeight - 5, (byte)3, 1);
                  Fonts.labelFont.drawText(var1, Strings.tabLabelA, this.baseX + this.shadowOffset + 2 + 15, this.baseY + var2 * GameState.lineHeight + (var3.state - 1) * GameState.lineHeight - 2, 2);
               }
            } else if(var3.timestamp > -1L) {
               Fonts.tinyFont.drawText(var1, var3.timeAgoText, this.baseX - this.shadowOffset + this.textHeight, this.baseY + var2 * GameState.lineHeight - 2, 1);
            } else {
               HudPanel.fontByIndex(var3.type).drawText(var1, var3.name, this.baseX + this.shadowOffset + 2, this.baseY + var2 * GameState.lineHeight, 0);
            }

            // The subtitle is drawn at the right edge. onMessage sets it on the heads of every
            // rank other than 2.
            if(var3.subtitle.length() > 0) {
               Fonts.labelFont.drawText(var1, var3.subtitle, this.baseX + this.textHeight - this.shadowOffset, this.baseY + var2 * GameState.lineHeight + 1, 1);
            }
         }
      }

      Painter.noOpE();
      Painter.noOpF();
      super.drawHud(var1);
   }

   public final void onActivate() {
      this.indicator.tick();
      if(this.labelBox != null) {
         this.labelBox.animate();
      }

      // Every 500 frames the time texts are refreshed. History is trimmed only when the scroll
      // position equals the indicator's extent.
      if(GameState.frame % 500 == 0) {
         this.tickLines();
         if(this.indicator.position == this.indicator.extent) {
            this.trimHistory();
         }
      }

   }

   /**
    * Only entries with a positive timestamp are refreshed, so a timestamp of 0 keeps its time text
    * as it was.
    */
   private void tickLines() {
      for(int var1 = 0; var1 < this.buffer.size(); ++var1) {
         TimedEntry var2;
         if((var2 = (TimedEntry)this.buffer.get(var1)).timestamp > 0L) {
            var2.updateTimeAgo();
         }
      }

   }

   /**
    * Key index 2 moves the cursor one row toward the start and key 8 one row toward the end, both
    * clamped to the buffer.
    */
   public final void handleKeys() {
      int var1 = this.lastRow;
      if(GameState.keysDown[2]) {
         GameState.consumeKey(2);
         if(var1 > 0) {
            --var1;
         }
      } else if(GameState.keysDown[8]) {
         GameState.consumeKey(8);
         if(var1 < this.buffer.size() - 1) {
            ++var1;
         }
      }

      // Nothing below runs when the key left the row unchanged, for example at either end of the
      // buffer.
      if(var1 != this.lastRow) {
         TimedEntry var2 = null;
         int var3;
         // Searches from the new row, in the direction moved, for the nearest head. If none is
         // found, lastRow stays put and selectedLine holds the last entry checked.
         if(var1 < this.lastRow) {
            for(var3 = var1; var3 >= 0; --var3) {
               if((var2 = (TimedEntry)this.buffer.get(var3)).state > 0) {
                  this.lastRow = var3;
                  break;
               }
            }
         } else {
            for(var3 = var1; var3 < this.buffer.size(); ++var3) {
               if((var2 = (TimedEntry)this.buffer.get(var3)).state > 0) {
                  this.lastRow = var3;
                  break;
               }
            }
         }

         this.selectedLine = var2;
         // leftButton stays null unless the scan below finds a group 1 head.
         this.leftButton = null;
         if(ObjectInfo.isValidMode()) {
            if(this.lastRow >= 0 && this.lastRow < this.buffer.size()) {
               // scans back from the selected line until a message without a link group
               for(var3 = this.lastRow; var3 >= 0; --var3) {
                  TimedEntry var6;
                  if((var6 = (TimedEntry)this.buffer.get(var3)).state > 0) {
                     if(var6.group < 0) {
                        break;
                     }

                     // The nearest group 1 head sets selectedEntry and leftButton to the first tab.
                     if(var6.group == 1) {
                        this.selectedEntry = new ScreenItem(var6.count);
                        this.selectedEntry.text = var6.note;
                        this.selectedEntry.sequence = var6.extra;
                        this.leftButton = this.firstTab;
                        break;
                     }
                  }
               }
            }
         }

         this.scrollToSelection();
      }

      super.handleKeys();
   }

   /**
    * The scroll target puts the row just after the selected message a quarter of the panel height
    * below the top. For example, lastRow 10, state 3, lineHeight 20 and baseline 200 give 13 * 20
    * - 50 = 210.
    */
   private void scrollToSelection() {
      int var1 = this.lastRow;
      if(this.selectedLine != null) {
         var1 += this.selectedLine.state;
      }

      var1 = var1 * GameState.lineHeight - this.baseline / 4;
      this.indicator.setPosition(var1);
   }

   /**
    * Turns a tap inside the panel into a row selection and clears pointerDown once the tap is
    * taken.
    */
   public final void handlePointerInput() {
      this.indicator.update();
      if(this.labelBox != null) {
         this.labelBox.handlePointerInput();
      }

      if(GameState.pointerDown && this.buffer.size() > 0 && GameState.inRegion(this.baseX, this.baseY, this.textHeight, this.baseline)) {
         GameState.pointerDown = false;
         int var1;
         // Row under the pointer in scrolled coordinates. For example, pointerY 150, baseY 50,
         // position 40 and lineHeight 20 give row 7.
         if((var1 = (GameState.pointerY - this.baseY + this.indicator.position) / GameState.lineHeight) >= 0 && var1 < this.buffer.size()) {
            this.lastRow = var1;
            if(this.lastRow >= 0 && this.lastRow < this.buffer.size()) {
               // Walks back to the tapped message's head. If there is none, lastRow stays on the
               // tapped row.
               for(var1 = this.lastRow; var1 >= 0; --var1) {
                  TimedEntry var3;
                  if((var3 = (TimedEntry)this.buffer.get(var1)).state > 0) {
                     this.lastRow = var1;
                     // A group 1 head triggers the first tab directly, but only in valid mode and
                     // when Hero.maxLevel is 0, 1 or 2.
                     if(var3.group >= 0 && var3.group == 1 && ObjectInfo.isValidMode() && (Hero.maxLevel == 0 || Hero.maxLevel == 1 || Hero.maxLevel == 2)) {
                        this.selectedEntry = new ScreenItem(var3.count);
                        this.selectedEntry.text = var3.note;
                        this.selectedEntry.sequence = var3.extra;
                        this.firstTab.onClick();
                     }

                     return;
                  }
               }
            }
         }
      }

   }

   /**
    * var1 is the message id, var2 the text, var3 the sender, var4 the subtitle, var5 the rank,
    * var6 the link group, var7 the count stored on the head and var8 the timestamp. Empty text
    * adds nothing.
    */
   public final void onMessage(short var1, String var2, String var3, String var4, byte var5, byte var6, short var7, long var8) {
      if(var2.length() > 0) {
         // Rank 2 keeps the sender and text on one line. Other ranks put the sender on its own
         // first line.
         if(var5 != 2) {
            var2 = var3 + "\n" + var2;
         } else {
            var2 = var3 + " " + var2;
         }

         String[] var10;
         TimedEntry[] var11;
         // Wraps to the chat panel width minus 12, and the tokens are added one per row.
         if((var11 = createTokens(var10 = Fonts.wrapper.wrap(var2, GameState.chatPanel.maxWidth - 12), (byte)0)) != null) {
            for(int var13 = 0; var13 < var11.length; ++var13) {
               if(var13 == 0) {
                  if(var5 != 2) {
                     var11[0].subtitle = var4;
                     if(var5 == 1) {
                        // slot picks the bubble style passed to drawBubble: 1 for rank 1, 2 for
                        // rank 0, and unchanged otherwise.
                        var11[0].slot = 1;
                     } else if(var5 == 0) {
                        var11[0].slot = 2;
                     }
                  }

                  // The head's state counts the token rows plus the timestamp row added below, so
                  // 2 tokens give 3.
                  var11[0].state = (byte)(var11.length + 1);
                  var11[0].rank = var5;
                  var11[0].group = var6;
                  var11[0].note = var3;
                  var11[0].count = var7;
                  // A first line equal to the player's name is shown as Strings.nodeName in font
                  // 4.
                  if(var11[0].name.compareTo(GameWorld.player.playerName) == 0) {
                     var11[0].name = Strings.nodeName;
                     var11[0].type = 4;
                  }
               }

               // Every row carries the message id, which later becomes selectedEntry.sequence.
               var11[var13].extra = var1;
               this.buffer.add(var11[var13]);
            }

            TimedEntry var12;
            (var12 = new TimedEntry("", (byte)0)).timestamp = var8;
            var12.updateTimeAgo();
            var12.extra = var1;
            this.buffer.add(var12);
         }

         // Lays out again after each message and passes the wrapped line count to the indicator.
         this.layout();
         if(this.contentHeight > 0) {
            this.updateIndicator(var10.length, (byte)1);
         }

      }
   }

   /**
    * The 31st head from the end is the oldest one kept, because the count reaches 31 there and
    * every entry before it is removed. lastRow is decremented for each removal below it, so it
    * keeps indexing the same entry. Null entries are removed wherever they occur.
    */
   private void trimHistory() {
      int var2 = 0;

      // drops older entries once more than 30 messages are counted from the end
      for(int var3 = this.buffer.size(); var3 >= 0; --var3) {
         TimedEntry var1;
         if((var1 = (TimedEntry)this.buffer.get(var3)) == null || var2 > 30) {
            this.buffer.remove(var3);
            if(var3 < this.lastRow) {
               --this.lastRow;
            }
         } else if(var1.state > 0) {
            ++var2;
         }
      }

      // Layout and scrolling are redone whenever 31 heads were counted, including when exactly 31
      // exist and nothing was removed.
      if(var2 > 30) {
         this.layout();
         if(this.contentHeight > 0) {
            this.updateIndicator(0, (byte)0);
         }

         this.scrollToSelection();
      }

   }

   /**
    * Sends the input box text as request 15 and empties the box. It does nothing for an empty box
    * or for a kind other than 3.
    */
   public final void sendPending() {
      if(this.labelBox != null && this.labelBox.getText().length() > 0) {
         if(this.kind == 3) {
            NetworkSender.instance().sendRequest((byte)15, this.labelBox.getText(), 0);
            this.labelBox.replaceText("");
         }

      }
   }
}
