/*
 * Keeps a scrolling chat log as a list of TimestampEntry rows. addEntry turns each message into a
 * header row whose marker counts the rows it spans, then its wrapped lines, then a row carrying
 * the timestamp for an age label. refresh, handleKeys and handlePointer move selectedRow onto
 * header rows, and scrollToSelection follows it, while trimEntries caps the backlog. Picking a
 * header with flags 1 copies its sender, id and time into selected, which the invite and block
 * buttons then send over Network.
 */
package game9;

public final class ChatPanel extends ChatBubble {
   private MapActor senderMenuButton;
   private MapActor inviteButton;
   private MapActor blockButton;
   private MapActor closeButton;
   /**
    * Filled from a header's detail, offsetX and offsetY by selectSender or a pointer pick;
    * commands 0 to 2 in onPointerPress do nothing while it is null.
    */
   private Message selected;
   private TimestampEntry hovered;
   private int firstVisible;
   private int lastVisible;

   public ChatPanel(String title) {
      super(title, (byte)3);
   }

   /**
    * Stores the geometry that paint and handlePointer read: inset becomes tailOffset, and rowCount
    * becomes padding, the number of rows paint draws past firstVisible. The input field sits on
    * the bottom edge, 60 pixels right of x, leaving room for the tab paint draws there.
    * handlePointer uses senderMenuButton without a null check, so this must run first.
    */
   public final void layout(int x, int y, int width, int height, int inset, int rowCount) {
      this.originX = x;
      this.originY = y;
      this.bubbleWidth = width;
      this.viewHeight = height;
      this.tailOffset = inset;
      this.padding = rowCount;
      this.inputField = new Config(x + 60, y + height - Config.defaultHeight(), width - 60);
      this.inputField.setHint(Strings.replyHint);
      this.inputField.setFocused(true);
      this.updateScrollBar(0, (byte)0);
      this.senderMenuButton = new MapActor(Strings.chatLabel, 0, this);
      this.inviteButton = new MapActor(Strings.chatInviteLabel, 1, this);
      this.blockButton = new MapActor(Strings.chatBlockLabel, 2, this);
      this.closeButton = new MapActor(Strings.cancelLabel, 3, this);
      if (!GameState.touchMode) {
         this.centerButton = this.closeButton;
      }

   }

   /**
    * Command 0 opens a menu titled with the selected sender that holds the invite and block
    * buttons. Commands 1 and 2 clear keys and send request codes 18 and 20 with that sender and
    * the message time. Command 3 sends the typed reply.
    */
   public final void onPointerPress(int command, int value) {
      switch(command) {
         case 0:
            if (this.selected != null) {
               ObjectList menuButtons = new ObjectList();
               menuButtons.add(this.inviteButton);
               menuButtons.add(this.blockButton);
               GameState.showMenu(this.selected.sender + Strings.suffixChooseAction, menuButtons, true);
            }
            break;
         case 1:
            GameState.clearKeys();
            if (this.selected != null) {
               Network.getInstance().send((byte)18, this.selected.sender, this.selected.time);
            }
            break;
         case 2:
            GameState.clearKeys();
            if (this.selected != null) {
               Network.getInstance().send((byte)20, this.selected.sender, this.selected.time);
            }
            break;
         case 3:
            this.sendPending();
      }

   }

   /**
    * selectedRow holds the selected row index. Here it selects the last header row; with no
    * header it stays at size-1, or -1 when empty.
    */
   public final void refresh() {
      this.selectedRow = this.rows_.size() - 1;

      for(int row = this.selectedRow; row >= 0; --row) {
         if (((TimestampEntry)this.rows_.get(row)).marker > 0) {
            this.selectedRow = row;
            break;
         }
      }

      this.trimEntries();
      this.scrollToSelection();
      this.pruneEntries();
   }

   /**
    * Draws the input field and a tab to its left with a gold icon and either the gold label, when
    * effectCache has nothing remaining, or its formatted value; the positions differ between touch
    * and key mode. It then clips to the log area and shifts drawing up by the scroll offset.
    */
   public final void paint(ScreenGraphics g) {
      if (this.inputField != null) {
         this.inputField.paint(g);
      }

      HudPanel.drawTab(g, this.originX, this.originY + this.viewHeight - Config.defaultHeight(), 60 - this.tailOffset, Config.defaultHeight() + 1, (byte)0, 1);
      if (GameState.touchMode) {
         g.drawImage(HudPanel.cachedImage31, this.originX + 30 - this.tailOffset / 2, this.originY + this.viewHeight - Config.defaultHeight() + 2 + 7, 3);
         if (ItemMenu2.effectCache.remaining <= 0) {
            Fonts.boldFont.drawString(g, Strings.goldLabel, this.originX + 30 - this.tailOffset / 2, this.originY + this.viewHeight - Config.defaultHeight() + 17, 2);
         } else {
            ItemMenu2.effectCache.drawFormatted(g, Fonts.boldFont, this.originX + 18 - this.tailOffset / 2, this.originY + this.viewHeight - Config.defaultHeight() + 17);
         }
      } else if (ItemMenu2.effectCache.remaining <= 0) {
         g.drawImage(HudPanel.cachedImage31, this.originX + 10 - this.tailOffset / 2, this.originY + this.viewHeight - Config.defaultHeight() + 2 + 10, 3);
         Fonts.boldFont.drawString(g, Strings.goldLabel, this.originX + 37 - this.tailOffset / 2, this.originY + this.viewHeight - Config.defaultHeight() + 17 - 12, 2);
      } else {
         g.drawImage(HudPanel.cachedImage31, this.originX + 16 - this.tailOffset / 2, this.originY + this.viewHeight - Config.defaultHeight() + 2 + 10, 3);
         ItemMenu2.effectCache.drawFormatted(g, Fonts.boldFont, this.originX + 39 - this.tailOffset / 2, this.originY + this.viewHeight - Config.defaultHeight() + 17 - 11);
      }

      g.setClip(this.originX - this.tailOffset, this.originY - 2, this.bubbleWidth + (this.tailOffset << 1), this.viewHeight - (this.inputField != null ? this.inputField.height : -this.tailOffset) + 2);
      ScreenGraphics.flushBuffer();
      ScreenGraphics.beginFrame();
      g.translate(0, -this.scrollBar.offset);
      // Example: offset 120 and lineHeight 12 give 10 - 4 = 6. Starting four rows above the top
      // edge lets a header just above the view still draw its bubble down into it; negative values
      // clamp to 0.
      this.firstVisible = this.scrollBar.offset / GameState.lineHeight - 4;
      if (this.firstVisible < 0) {
         this.firstVisible = 0;
      }

      this.lastVisible = this.firstVisible + this.padding;

      for(int row = this.firstVisible; row <= this.lastVisible; ++row) {
         if (row < this.rows_.size() && row >= 0) {
            TimestampEntry entry;
            // A header draws a bubble marker lines tall, highlighted when it is selectedRow, with
            // its first line in plain font for level 2 and outlined otherwise. Rows with timestamp
            // above -1 draw the age label right-aligned, and other rows draw a continuation line
            // in their kind's font.
            if ((entry = (TimestampEntry)this.rows_.get(row)).marker > 0) {
               this.drawBubble(g, entry.level, entry.state, this.tailOffset, GameState.lineHeight * entry.marker - 2, this.originY + row * GameState.lineHeight, row == this.selectedRow);
               if (entry.level == 2) {
                  HudPanel.fontForIndex(entry.kind).drawString(g, entry.title, this.originX + this.tailOffset + 2, this.originY + row * GameState.lineHeight, 0);
               } else {
                  HudPanel.drawOutlinedText(g, entry.title, this.originX + this.tailOffset + 2, this.originY + row * GameState.lineHeight + 1, 0, entry.kind, 7);
               }

               // While ItemTemplate.isBasicRank holds, headers with non-negative flags get a chat
               // tab on their last bubble line, which lies (marker - 1) lines below the header.
               if (entry.flags >= 0 && ItemTemplate.isBasicRank()) {
                  HudPanel.drawTab(g, this.originX + this.tailOffset + 2, this.originY + row * GameState.lineHeight + (entry.marker - 1) * GameState.lineHeight - 2, 30, GameState.lineHeight - 5, (byte)3, 1);
                  Fonts.boldFont.drawString(g, Strings.chatLabel, this.originX + this.tailOffset + 2 + 15, this.originY + row * GameState.lineHeight + (entry.marker - 1) * GameState.lineHeight - 2, 2);
               }
            } else if (entry.timestamp > -1L) {
               Fonts.boldFont.drawString(g, entry.ageText, this.originX - this.tailOffset + this.bubbleWidth, this.originY + row * GameState.lineHeight - 2, 1);
            } else {
               HudPanel.fontForIndex(entry.kind).drawString(g, entry.title, this.originX + this.tailOffset + 2, this.originY + row * GameState.lineHeight, 0);
            }

            if (entry.subtitle.length() > 0) {
               Fonts.boldFont.drawString(g, entry.subtitle, this.originX + this.bubbleWidth - this.tailOffset, this.originY + row * GameState.lineHeight + 1, 1);
            }
         }
      }

      ScreenGraphics.endFrame();
      ScreenGraphics.resetFrame();
      super.paint(g);
   }

   /**
    * Age labels are rebuilt every 500 frames. Trimming runs only while the view sits at maxOffset,
    * so rows are not dropped from under a view scrolled back.
    */
   public final void onUpdate() {
      this.scrollBar.update();
      if (this.inputField != null) {
         this.inputField.onUpdate();
      }

      if (GameState.frameCount % 500 == 0) {
         this.pruneEntries();
         if (this.scrollBar.offset == this.scrollBar.maxOffset) {
            this.trimEntries();
         }
      }

   }

   private void pruneEntries() {
      for(int i = 0; i < this.rows_.size(); ++i) {
         TimestampEntry entry;
         if ((entry = (TimestampEntry)this.rows_.get(i)).timestamp > 0L) {
            entry.updateAgeText();
         }
      }

   }

   /**
    * Key 2 moves up one row and key 8 moves down one row, clamped to the list; the search then
    * runs from that target in the same direction for a header. With headers at 6 and 10, key 2
    * from 10 gives target 9 and settles on 6, and key 8 from 6 gives target 7 and settles on 10.
    * With no header that way, selectedRow stays put and hovered ends as the last row examined.
    */
   public final void handleKeys() {
      int current = this.selectedRow;
      int target;
      if (GameState.keyPressed[2]) {
         GameState.consumeKey(2);
         target = current;
         if (current > 0) {
            target = current - 1;
         }
      } else if (GameState.keyPressed[8]) {
         GameState.consumeKey(8);
         target = current;
         if (current < this.rows_.size() - 1) {
            target = current + 1;
         }
      } else {
         target = current;
      }

      TimestampEntry header;
      if (target != current) {
         header = null;
         if (target < current) {
            for(int row = target; row >= 0; --row) {
               if ((header = (TimestampEntry)this.rows_.get(row)).marker > 0) {
                  this.selectedRow = row;
                  break;
               }
            }
         } else {
            for(int row = target; row < this.rows_.size(); ++row) {
               if ((header = (TimestampEntry)this.rows_.get(row)).marker > 0) {
                  this.selectedRow = row;
                  break;
               }
            }
         }

         this.hovered = header;
         this.leftButton = null;
         if (ItemTemplate.isBasicRank()) {
            this.selectSender();
         }

         this.scrollToSelection();
      }

      super.handleKeys();
   }

   /**
    * Scrolls so the row after the hovered message sits viewHeight/4 below the top. For example, row 5,
    * marker 3, lineHeight 12 and viewHeight 200 give 8*12 - 50 = 46.
    */
   private void scrollToSelection() {
      int scrollY = this.selectedRow;
      if (this.hovered != null) {
         scrollY += this.hovered.marker;
      }

      scrollY = scrollY * GameState.lineHeight - this.viewHeight / 4;
      this.scrollBar.scrollTo(scrollY);
   }

   /**
    * A press inside the log is consumed and mapped to a row after adding the scroll offset. For
    * example, a press 30 pixels below originY with offset 96 and lineHeight 12 gives (30 + 96) /
    * 12 = 10. The selection then snaps up to that message's header.
    */
   public final void handlePointer() {
      this.scrollBar.handlePointer();
      if (this.inputField != null) {
         this.inputField.handlePointer();
      }

      if (GameState.pointerPressed && this.rows_.size() > 0) {
         if (GameState.isPointerIn(this.originX, this.originY, this.bubbleWidth, this.viewHeight)) {
            GameState.pointerPressed = false;
            int row = (GameState.pointerY - this.originY + this.scrollBar.offset) / GameState.lineHeight;
            if (row >= 0 && row < this.rows_.size()) {
               this.selectedRow = row;
               if (this.selectedRow >= 0 && this.selectedRow < this.rows_.size()) {
                  // walk up to the header row of the touched message
                  for(int headerRow = this.selectedRow; headerRow >= 0; --headerRow) {
                     TimestampEntry header;
                     if ((header = (TimestampEntry)this.rows_.get(headerRow)).marker > 0) {
                        this.selectedRow = headerRow;
                        // Selection needs header flags of 1, basic rank and hero mode 0 to 2.
                        // Triggering senderMenuButton then opens the button-0 menu.
                        if (header.flags >= 0 && header.flags == 1 && ItemTemplate.isBasicRank()
                              && (HeroActor.maxStep == 0 || HeroActor.maxStep == 1 || HeroActor.maxStep == 2)) {
                           this.selected = new Message(header.offsetX);
                           this.selected.sender = header.detail;
                           this.selected.time = header.offsetY;
                           this.senderMenuButton.activate();
                        }

                        return;
                     }
                  }
               }
            }
         }
      }
   }

   /**
    * Walks upward and stops at the first header with negative flags. A header with flags 1 sets
    * the selection and shows senderMenuButton.
    */
   private void selectSender() {
      if (this.selectedRow >= 0 && this.selectedRow < this.rows_.size()) {
         // A header whose flags are neither negative nor 1 is passed over, so the walk goes on
         // into older messages. When nothing matches, selected and leftButton keep their values.
         for(int row = this.selectedRow; row >= 0; --row) {
            TimestampEntry entry;
            if ((entry = (TimestampEntry)this.rows_.get(row)).marker > 0) {
               if (entry.flags < 0) {
                  break;
               }

               if (entry.flags == 1) {
                  this.selected = new Message(entry.offsetX);
                  this.selected.sender = entry.detail;
                  this.selected.time = entry.offsetY;
                  this.leftButton = this.senderMenuButton;
                  break;
               }
            }
         }

      }
   }

   /**
    * Puts the sender on its own line for styles other than 2, or in front of the first line for
    * style 2, then wraps the text to contentWidth - 12. Only the first row gets header data, while
    * every row gets time in offsetY. Example: style 0 with a short sender and text hi wraps to 2
    * rows, so the header's marker is 3 and, counting the age row, three rows are added. Empty text
    * adds nothing.
    */
   public final void addEntry(short time, String text, String sender, String subtitle, byte style, byte flags, short messageId, long timestamp) {
      if (text.length() > 0) {
         if (style != 2) {
            text = sender + "\n" + text;
         } else {
            text = sender + " " + text;
         }

         String[] lines = Fonts.defaultFont.wrap(text, GameState.chatScreen.contentWidth - 12);
         TimestampEntry[] entries;
         if ((entries = toEntries(lines, (byte)0)) != null) {
            for(int i = 0; i < entries.length; ++i) {
               if (i == 0) {
                  if (style != 2) {
                     entries[0].subtitle = subtitle;
                     if (style == 1) {
                        entries[0].state = 1;
                     } else if (style == 0) {
                        entries[0].state = 2;
                     }
                  }

                  entries[0].marker = (byte)(entries.length + 1);
                  entries[0].level = style;
                  entries[0].flags = flags;
                  entries[0].detail = sender;
                  entries[0].offsetX = messageId;
                  if (entries[0].title.compareTo(WorldScreen.session.name) == 0) {
                     entries[0].title = Strings.ownerLabel;
                     entries[0].kind = 4;
                  }
               }

               entries[i].offsetY = time;
               this.rows_.add(entries[i]);
            }

            TimestampEntry ageRow;
            (ageRow = new TimestampEntry("", (byte)0)).timestamp = timestamp;
            ageRow.updateAgeText();
            ageRow.offsetY = time;
            this.rows_.add(ageRow);
         }

         this.updateContentHeight();
         if (this.contentHeight_ > 0) {
            this.updateScrollBar(lines.length, (byte)1);
         }

      }
   }

   // keeps at most 30 message headers, dropping the oldest rows
   private void trimEntries() {
      int headers = 0;

      int row;
      // Walks backward from the end of the list, counting headers. Every row older than the header
      // that takes the count past 30 is removed, and so is any null row. Each removal before
      // selectedRow lowers it by one, so it still names the same row.
      for(row = this.rows_.size(); row >= 0; --row) {
         TimestampEntry entry;
         if ((entry = (TimestampEntry)this.rows_.get(row)) != null && headers <= 30) {
            if (entry.marker > 0) {
               ++headers;
            }
         } else {
            this.rows_.removeAt(row);
            if (row < this.selectedRow) {
               --this.selectedRow;
            }
         }
      }

      if (headers > 30) {
         this.updateContentHeight();
         if (this.contentHeight_ > 0) {
            this.updateScrollBar(0, (byte)0);
         }

         this.scrollToSelection();
      }

   }

   /**
    * Sends the field's text with request code 15 and empties the field, but only when text is
    * present and kind_ is 3; otherwise the text stays.
    */
   public final void sendPending() {
      if (this.inputField != null && this.inputField.getText().length() > 0) {
         if (this.kind_ == 3) {
            Network.getInstance().send((byte)15, this.inputField.getText(), 0);
            this.inputField.setText("");
         }
      }

   }
}
