/*
 * Shows a scrolling chat log in which each message becomes a block of rows in the inherited
 * sprites list. A block holds a head row whose count covers the whole block, its wrapped text
 * lines, and a trailing row that shows the message age. setStyle appends blocks, and
 * removeMessages and trimMessages delete them. tick, triggerSoftKeys and handleTouch move
 * selectedIndex between head rows and scroll it into view. Choosing a tier-1 head builds
 * selectedContact, whose name and target are what the reply and delete actions send over the
 * network. drawHud paints only the rows near the scroll offset, plus an input line and a counter
 * tab.
 */
package game6;

public final class MessagePanel extends ChatBubble {

   private int scrollStart;
   private int scrollEnd;
   private Button openButton;
   private Button replyButton;
   private Button deleteButton;
   private Button closeButton;
   private TimeAgoEntry selectedEntry;
   private ChatMessage selectedContact;

   public MessagePanel(String title) {
      super(title, (byte)3);
   }

   /**
    * textY holds the panel height and anchorX the number of rows drawHud paints past its first
    * row. The input sits on the panel's last line, indented 60 pixels for the counter tab. Button
    * ids 0 to 3 are the action values onPointerDown switches on.
    */
   public final void setBounds(int left, int top, int panelWidth, int panelHeight, int tail, int anchor) {
      this.bubbleX = left;
      this.bubbleY = top;
      this.bubbleWidth = panelWidth;
      this.textY = panelHeight;
      this.tailSize = tail;
      this.anchorX = anchor;
      this.input = new Settings(left + 60, top + panelHeight - Settings.lineHeight(), panelWidth - 60);
      this.input.setText(Strings.inputHint);
      this.input.setFocused(true);
      this.updateScroll(0, (byte)0);
      this.openButton = new Button(Strings.openLabel, 0, this);
      this.replyButton = new Button(Strings.replyLabel, 1, this);
      this.deleteButton = new Button(Strings.deleteLabel, 2, this);
      this.closeButton = new Button(Strings.closeLabel, 3, this);
      // On touch devices no close soft key is assigned here.
      if (!GameState.touchEnabled) {
         this.rightActionWidget = this.closeButton;
      }

   }

   public final void onPointerDown(int action, int extra) {
      switch(action) {
      case 0:
         // Open shows an options menu titled with the contact name and offering reply and delete;
         // with no contact selected nothing happens.
         if (this.selectedContact != null) {
            ObjectList options;
            (options = new ObjectList()).add(this.replyButton);
            options.add(this.deleteButton);
            GameState.openOptions((new StringBuffer()).append(this.selectedContact.name).append(Strings.optionsTitle).toString(), options, true);
         }
         break;
      case 1:
         // goBack runs even without a selected contact; the request carries the contact name and
         // its target narrowed to short, with type 7 here and 16 for delete.
         GameState.goBack();
         if (this.selectedContact != null) {
            Network.getInstance().send((byte)7, this.selectedContact.name, (short)this.selectedContact.target, (byte)0);
         }
         break;
      case 2:
         GameState.goBack();
         if (this.selectedContact != null) {
            Network.getInstance().send((byte)16, this.selectedContact.name, (short)this.selectedContact.target, (byte)0);
         }
         break;
      case 3:
         this.closePanel();
      }

   }

   public final void tick() {
      // Starts at the last row and walks back to the newest head row; with no head the index stays
      // at the last row, or -1 for an empty list.
      this.selectedIndex = this.sprites.size() - 1;

      int index;
      for(index = this.selectedIndex; index >= 0; --index) {
         if (((TimeAgoEntry)this.sprites.get(index)).count > 0) {
            this.selectedIndex = index;
            break;
         }
      }

      this.trimMessages();
      this.scrollToSelection();
      this.tickEntries();
   }

   public final void drawHud(CanvasPainter painter) {
      if (this.input != null) {
         this.input.drawHud(painter);
      }

      // The bottom-left tab shows the chat icon and BattleInfoPanel's counter, or noValueLabel
      // when the counter is zero or below; touch and key layouts use different offsets.
      UiPanels.drawTab(painter, this.bubbleX, this.bubbleY + this.textY - Settings.lineHeight(), 60 - this.tailSize, Settings.lineHeight() + 1, (byte)0, 1);
      if (GameState.touchEnabled) {
         painter.drawImage(UiPanels.chatIcon, this.bubbleX + 30 - this.tailSize / 2, this.bubbleY + this.textY - Settings.lineHeight() + 2 + 7, 3);
         if (BattleInfoPanel.counterDisplay.value <= 0) {
            Fonts.smallFont.drawText(painter, Strings.noValueLabel, this.bubbleX + 30 - this.tailSize / 2, this.bubbleY + this.textY - Settings.lineHeight() + 17, 2);
         } else {
            BattleInfoPanel.counterDisplay.draw(painter, Fonts.smallFont, this.bubbleX + 18 - this.tailSize / 2, this.bubbleY + this.textY - Settings.lineHeight() + 17);
         }
      } else if (BattleInfoPanel.counterDisplay.value <= 0) {
         painter.drawImage(UiPanels.chatIcon, this.bubbleX + 10 - this.tailSize / 2, this.bubbleY + this.textY - Settings.lineHeight() + 2 + 10, 3);
         Fonts.smallFont.drawText(painter, Strings.noValueLabel, this.bubbleX + 37 - this.tailSize / 2, this.bubbleY + this.textY - Settings.lineHeight() + 17 - 12, 2);
      } else {
         painter.drawImage(UiPanels.chatIcon, this.bubbleX + 16 - this.tailSize / 2, this.bubbleY + this.textY - Settings.lineHeight() + 2 + 10, 3);
         BattleInfoPanel.counterDisplay.draw(painter, Fonts.smallFont, this.bubbleX + 39 - this.tailSize / 2, this.bubbleY + this.textY - Settings.lineHeight() + 17 - 11);
      }

      // The clip covers the bubble above the input line, widened by tailSize on each side; with no
      // input it reaches tailSize further down instead.
      painter.setClip(this.bubbleX - this.tailSize, this.bubbleY - 2, this.bubbleWidth + (this.tailSize << 1), this.textY - (this.input != null ? this.input.height : -this.tailSize) + 2);
      CanvasPainter.pushState();
      CanvasPainter.pushClip();
      painter.translate(0, -this.scrollBar.offset);
      // Only the rows around the current scroll offset are drawn
      this.scrollStart = this.scrollBar.offset / GameState.rowHeight - 4;
      if (this.scrollStart < 0) {
         this.scrollStart = 0;
      }

      // Drawing starts four rows above the first visible row and covers anchorX more; offset 200
      // with rowHeight 20 gives rows 6 through 6 + anchorX.
      this.scrollEnd = this.scrollStart + this.anchorX;

      for(int row = this.scrollStart; row <= this.scrollEnd; ++row) {
         if (row < this.sprites.size() && row >= 0) {
            TimeAgoEntry entry;
            // A head row draws one bubble of height rowHeight * count - 2 over its whole block,
            // highlighted when selected; rows with count 0 are either age text or a plain wrapped
            // line.
            if ((entry = (TimeAgoEntry)this.sprites.get(row)).count > 0) {
               this.drawBubbleBackground(painter, entry.level, entry.status, this.tailSize, GameState.rowHeight * entry.count - 2, this.bubbleY + row * GameState.rowHeight, row == this.selectedIndex);
               if (entry.level == 2) {
                  UiPanels.fontFor(entry.kind).drawText(painter, entry.name, this.bubbleX + this.tailSize + 2, this.bubbleY + row * GameState.rowHeight, 0);
               } else {
                  UiPanels.drawColoredText(painter, entry.name, this.bubbleX + this.tailSize + 2, this.bubbleY + row * GameState.rowHeight + 1, 0, entry.kind, 7);
               }

               // A message with a non-negative tier gets an open tab on the last row of its block,
               // only while ItemDef reports availability.
               if (entry.tier >= 0 && ItemDef.isAvailable()) {
                  UiPanels.drawTab(painter, this.bubbleX + this.tailSize + 2, this.bubbleY + row * GameState.rowHeight + (entry.count - 1) * GameState.rowHeight - 2, 30, GameState.rowHeight - 5, (byte)3, 1);
                  Fonts.smallFont.drawText(painter, Strings.openLabel, this.bubbleX + this.tailSize + 2 + 15, this.bubbleY + row * GameState.rowHeight + (entry.count - 1) * GameState.rowHeight - 2, 2);
               }
            } else if (entry.timestamp > -1L) {
               Fonts.timeFont.drawText(painter, entry.timeAgoText, this.bubbleX - this.tailSize + this.bubbleWidth, this.bubbleY + row * GameState.rowHeight - 2, 1);
            } else {
               UiPanels.fontFor(entry.kind).drawText(painter, entry.name, this.bubbleX + this.tailSize + 2, this.bubbleY + row * GameState.rowHeight, 0);
            }

            if (entry.subtitle.length() > 0) {
               Fonts.smallFont.drawText(painter, entry.subtitle, this.bubbleX + this.bubbleWidth - this.tailSize, this.bubbleY + row * GameState.rowHeight + 1, 1);
            }
         }
      }

      CanvasPainter.popState();
      CanvasPainter.popClip();
      super.drawHud(painter);
   }

   public final void onEnter() {
      this.scrollBar.update();
      if (this.input != null) {
         this.input.onEnter();
      }

      // Every 500 frame ticks the age texts refresh; trimming waits until the view sits at the
      // bottom of its range, so rows do not vanish while scrolled up.
      if (GameState.frameTick % 500 == 0) {
         this.tickEntries();
         if (this.scrollBar.offset == this.scrollBar.range) {
            this.trimMessages();
         }
      }

   }

   private void tickEntries() {
      for(int index = 0; index < this.sprites.size(); ++index) {
         TimeAgoEntry entry;
         if ((entry = (TimeAgoEntry)this.sprites.get(index)).timestamp > 0L) {
            entry.updateTimeAgo();
         }
      }

   }

   public final void triggerSoftKeys() {
      int target = this.selectedIndex;
      // keyStates[2] moves the target one row toward the start and keyStates[8] one row toward the
      // end, clamped at both ends; the key is consumed so one press moves once.
      if (GameState.keyStates[2]) {
         GameState.consumeKey(2);
         if (target > 0) {
            --target;
         }
      } else if (GameState.keyStates[8]) {
         GameState.consumeKey(8);
         if (target < this.sprites.size() - 1) {
            ++target;
         }
      }

      if (target != this.selectedIndex) {
         TimeAgoEntry found = null;
         int index;
         // The search continues from the target in the direction of travel to the next head row;
         // if none exists, selectedIndex keeps its old value while selectedEntry still gets the
         // last row examined.
         if (target < this.selectedIndex) {
            for(index = target; index >= 0; --index) {
               if ((found = (TimeAgoEntry)this.sprites.get(index)).count > 0) {
                  this.selectedIndex = index;
                  break;
               }
            }
         } else {
            for(index = target; index < this.sprites.size(); ++index) {
               if ((found = (TimeAgoEntry)this.sprites.get(index)).count > 0) {
                  this.selectedIndex = index;
                  break;
               }
            }
         }

         this.selectedEntry = found;
         // Cleared first, so the open soft key shows only when the selected head is a tier-1
         // head.
         this.leftWidget = null;
         // Walks back from the selection to its head. A negative tier ends the search, and only
         // tier 1 builds selectedContact from the head's sortOrder, author and message key and
         // shows the open soft key.
         if (ItemDef.isAvailable()) {
            MessagePanel panel = this;
            if (this.selectedIndex >= 0 && this.selectedIndex < this.sprites.size()) {
               for(int row = this.selectedIndex; row >= 0; --row) {
                  TimeAgoEntry entry;
                  if ((entry = (TimeAgoEntry)panel.sprites.get(row)).count > 0) {
                     if (entry.tier < 0) {
                        break;
                     }

                     if (entry.tier == 1) {
                        panel.selectedContact = new ChatMessage(entry.sortOrder);
                        panel.selectedContact.name = entry.detail;
                        panel.selectedContact.target = entry.sortKey;
                        panel.leftWidget = panel.openButton;
                     }

                     break;
                  }
               }
            }
         }

         this.scrollToSelection();
      }

      super.triggerSoftKeys();
   }

   private void scrollToSelection() {
      // The offset aims just below the selected block, less a quarter of the panel height:
      // selectedIndex 10 with count 4, rowHeight 20 and textY 200 gives 14 * 20 - 50 = 230.
      int row = this.selectedIndex;
      if (this.selectedEntry != null) {
         row += this.selectedEntry.count;
      }

      row = row * GameState.rowHeight - this.textY / 4;
      this.scrollBar.setOffset(row);
   }

   public final void handleTouch() {
      this.scrollBar.resetDrag();
      if (this.input != null) {
         this.input.handleTouch();
      }

      // Clearing tapPending claims the tap for this panel.
      if (GameState.tapPending && this.sprites.size() > 0 && GameState.isTapInside(this.bubbleX, this.bubbleY, this.bubbleWidth, this.textY)) {
         GameState.tapPending = false;
         int row;
         // The tapped row is the touch y relative to the bubble plus the scroll offset, divided by
         // rowHeight: touchY 150, bubbleY 50, offset 40 and rowHeight 20 give row 7.
         if ((row = (GameState.touchY - this.bubbleY + this.scrollBar.offset) / GameState.rowHeight) >= 0 && row < this.sprites.size()) {
            this.selectedIndex = row;
            MessagePanel panel = this;
            if (this.selectedIndex >= 0 && this.selectedIndex < this.sprites.size()) {
               for(row = this.selectedIndex; row >= 0; --row) {
                  TimeAgoEntry entry;
                  if ((entry = (TimeAgoEntry)panel.sprites.get(row)).count > 0) {
                     panel.selectedIndex = row;
                     // Touch opens a tier-1 message at once through openButton, only when ItemDef
                     // is available and PlayerHero.maxLevel is 0, 1 or 2.
                     if (entry.tier >= 0 && entry.tier == 1 && ItemDef.isAvailable() && (PlayerHero.maxLevel == 0 || PlayerHero.maxLevel == 1 || PlayerHero.maxLevel == 2)) {
                        panel.selectedContact = new ChatMessage(entry.sortOrder);
                        panel.selectedContact.name = entry.detail;
                        panel.selectedContact.target = entry.sortKey;
                        panel.openButton.onEnter();
                     }
                     break;
                  }
               }
            }
         }
      }

   }

   public final void setStyle(short messageKey, String text, String author, String subtitle, byte level, byte tier, short sortOrder, long timestamp) {
      // The author is joined to the text with a newline, or with a space for level 2, before
      // wrapping to the screen width minus 12.
      if (text.length() > 0) {
         if (level != 2) {
            text = (new StringBuffer()).append(author).append("\n").append(text).toString();
         } else {
            text = (new StringBuffer()).append(author).append(" ").append(text).toString();
         }

         String[] lines;
         TimeAgoEntry[] entries;
         if ((entries = toTextLines(lines = Fonts.wrapFont.wrap(text, GameState.screenSize.width - 12), (byte)0)) != null) {
            for(int i = 0; i < entries.length; ++i) {
               if (i == 0) {
                  if (level != 2) {
                     entries[0].subtitle = subtitle;
                     if (level == 1) {
                        entries[0].status = 1;
                     } else if (level == 0) {
                        entries[0].status = 2;
                     }
                  }

                  // The head's count is the line count plus one for the age row added below, so a
                  // message wrapping to 3 lines occupies 4 rows.
                  entries[0].count = (byte)(entries.length + 1);
                  entries[0].level = level;
                  entries[0].tier = tier;
                  entries[0].detail = author;
                  entries[0].sortOrder = sortOrder;
                  if (entries[0].name.compareTo(WorldScreen.localPlayer.holeHeight) == 0) {
                     entries[0].name = Strings.unknownName;
                     entries[0].kind = 4;
                  }
               }

               // Every row of the block, the age row included, shares messageKey, which
               // removeMessages matches on.
               entries[i].sortKey = messageKey;
               this.sprites.add(entries[i]);
            }

            // Extra row below the message showing its age
            TimeAgoEntry timeRow;
            (timeRow = new TimeAgoEntry("", (byte)0)).timestamp = timestamp;
            timeRow.updateTimeAgo();
            timeRow.sortKey = messageKey;
            this.sprites.add(timeRow);
         }

         this.updateHeight();
         if (this.contentHeight > 0) {
            this.updateScroll(lines.length, (byte)1);
         }
      }

   }

   public final void removeMessages(short messageKey) {
      boolean found = false;

      int pos;
      // Removes the first run of rows with this key and stops at the first other row after it; pos
      // steps back after each removal because later rows shift down.
      for(pos = 0; pos < this.sprites.size(); ++pos) {
         if (((TimeAgoEntry)this.sprites.get(pos)).sortKey == messageKey) {
            this.sprites.removeAt(pos);
            --pos;
            found = true;
         } else if (found) {
            break;
         }
      }

      pos = this.textY;
      if (this.input != null) {
         pos -= this.input.height;
      }

      // contentHeight is total row height minus the visible height above the input: 30 rows of 20
      // pixels in a 200-pixel panel with a 20-pixel input give 600 - 180 = 420.
      this.contentHeight = this.sprites.size() * GameState.rowHeight - pos;
      if (this.contentHeight > 0 && this.contentHeight != this.scrollBar.range) {
         this.scrollBar.range = this.contentHeight;
      }

   }

   // Keeps only the newest messages and drops everything older
   private void trimMessages() {
      int count = 0;

      // Walking from the end, each head adds to count, and once count passes 30 every earlier row
      // is removed, so the 31 newest messages remain; null entries are removed as well.
      for(int index = this.sprites.size(); index >= 0; --index) {
         TimeAgoEntry entry;
         if ((entry = (TimeAgoEntry)this.sprites.get(index)) == null || count > 30) {
            this.sprites.removeAt(index);
         } else if (entry.count > 0) {
            ++count;
         }
      }

      if (count > 30) {
         this.updateHeight();
         if (this.contentHeight > 0) {
            this.updateScroll(0, (byte)0);
         }

         this.scrollToSelection();
      }

   }
}
