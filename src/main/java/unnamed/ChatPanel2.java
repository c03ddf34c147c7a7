/*
 * Displays a scrollable chat log made of FriendEntry rows and lets the user pick a message block
 * whose sender can then be invited or blocked. onSessionData wraps each incoming message into
 * rows: the first row starts a block and holds its row count in level, and a separator row
 * carrying a timestamp follows. renderHud, handleKeys, handleTouch and updateScroll all navigate
 * by those block starts. lastIndex, selectedLine and selectedContact are shared between the input
 * handlers and onPointerDown, which acts on the contact chosen last. layoutItem must run before
 * rendering or input, because it builds the input field and the menu buttons.
 */
package unnamed;

public final class ChatPanel2 extends ChatLine {
   private MenuButton replyButton;
   private MenuButton inviteButton;
   private MenuButton blockButton;
   private MenuButton backButton;
   /**
    * Contact built from the last tapped or key-selected block whose online flag is 1;
    * onPointerDown sends invite and block requests for it, and sends nothing while it is null.
    */
   private Contact selectedContact;
   /**
    * Row reached by the last key move; its level is added to the scroll target in updateScroll.
    */
   private FriendEntry selectedLine;
   /**
    * Row range drawn by renderHud, recomputed from the scroll position on every render.
    */
   private int firstVisible;
   private int lastVisible;

   public ChatPanel2(String title) {
      super(title, (byte)3);
   }

   public final void layoutItem(int newX, int newY, int newWidth, int newBaseY, int newArrowWidth, int newOriginX) {
      this.posX = newX;
      this.posY = newY;
      this.width = newWidth;
      this.baseY = newBaseY;
      this.arrowWidth = newArrowWidth;
      this.originX = newOriginX;
      // The input field takes the bottom text row, starting 60 pixels right of posX; renderHud
      // draws the status tab into the left 60 - arrowWidth pixels of that same row.
      this.input = new Config(newX + 60, newY + newBaseY - Config.lineHeight(), newWidth - 60);
      this.input.setHint(Strings.promptPrefix);
      this.input.setFocusable(true);
      this.updateScrollBar(0, (byte)0);
      // The numbers 0 to 3 given to the buttons are the same action values onPointerDown switches
      // on.
      this.replyButton = new MenuButton(Strings.labelReply, 0, this);
      this.inviteButton = new MenuButton(Strings.labelInvite, 1, this);
      this.blockButton = new MenuButton(Strings.labelBlock, 2, this);
      this.backButton = new MenuButton(Strings.labelBack, 3, this);
      // Without touch input the back button is the default, and its action 3 submits the typed
      // text.
      if(!GameState2.touchMode) {
         this.defaultButton = this.backButton;
      }

   }

   /** Handles menu option selection (Reply/Invite/Block/Back). */
   public final void onPointerDown(int action, int extra) {
      ObjectList list;
      switch(action) {
         // Reply opens a menu titled with the selected sender's name, offering the invite and
         // block buttons; with no selected contact nothing happens.
         case 0:
            if(this.selectedContact != null) {
               list = new ObjectList();
               list.add(this.inviteButton);
               list.add(this.blockButton);
               GameState2.showMenu(this.selectedContact.name + Strings.suffixReply, list, true);
            }
            break;
         case 1:
            // The input is cleared even when no contact is selected and no request is sent.
            GameState2.clearInput();
            if(this.selectedContact != null) {
               NetworkClient.getInstance().send((byte)18, this.selectedContact.name, this.selectedContact.sessionId);
            }
            break;
         case 2:
            GameState2.clearInput();
            if(this.selectedContact != null) {
               NetworkClient.getInstance().send((byte)20, this.selectedContact.name, this.selectedContact.sessionId);
            }
            break;
         // Action 3 submits whatever is typed in the input field.
         case 3:
            this.submitInput();
      }

   }

   public final void onIdle() {
      // Moves the selection to the last block start in the list; if no row has level > 0 it stays
      // on the last row, or on -1 when the list is empty.
      this.lastIndex = this.items.size() - 1;

      for(int i = this.lastIndex; i >= 0; --i) {
         if(((FriendEntry)this.items.get(i)).level > 0) {
            this.lastIndex = i;
            break;
         }
      }

      // Trimming runs before updateScroll so that the scroll target uses the index left after old
      // rows are removed.
      this.trimMessages();
      this.updateScroll();
      this.updateTimers();
   }

   /** Renders chat UI: status line, scrollable chat entries, status messages. */
   public final void renderHud(Graphics2 canvas) {
      // Draw input bar
      if(this.input != null) {
         this.input.render(canvas);
      }

      // Draw status line background
      InterfaceRenderer.drawTabPanel(canvas, this.posX, this.posY + this.baseY - Config.lineHeight(),
              60 - this.arrowWidth, Config.lineHeight() + 1,
              (byte)0, 1);

      // Draw status/error message
      if(GameState2.touchMode) {
         canvas.drawImage(InterfaceRenderer.uiSprite31,
                 this.posX + 30 - this.arrowWidth / 2,
                 this.posY + this.baseY - Config.lineHeight() + 2 + 7, 3);
         // A slotsTop size of zero shows the offline label; otherwise the slots draw their own
         // label on the same row.
         if(MenuPanel.slotsTop.size <= 0) {
            Font.smallFont.drawText(canvas, Strings.labelOffline,
                    this.posX + 30 - this.arrowWidth / 2,
                    this.posY + this.baseY - Config.lineHeight() + 17, 2);
         } else {
            MenuPanel.slotsTop.drawLabel(canvas, Font.smallFont,
                    this.posX + 18 - this.arrowWidth / 2,
                    this.posY + this.baseY - Config.lineHeight() + 17);
         }
      } else if(MenuPanel.slotsTop.size <= 0) {
         canvas.drawImage(InterfaceRenderer.uiSprite31,
                 this.posX + 10 - this.arrowWidth / 2,
                 this.posY + this.baseY - Config.lineHeight() + 2 + 10, 3);
         Font.smallFont.drawText(canvas, Strings.labelOffline,
                 this.posX + 37 - this.arrowWidth / 2,
                 this.posY + this.baseY - Config.lineHeight() + 17 - 12, 2);
      } else {
         canvas.drawImage(InterfaceRenderer.uiSprite31,
                 this.posX + 16 - this.arrowWidth / 2,
                 this.posY + this.baseY - Config.lineHeight() + 2 + 10, 3);
         MenuPanel.slotsTop.drawLabel(canvas, Font.smallFont,
                 this.posX + 39 - this.arrowWidth / 2,
                 this.posY + this.baseY - Config.lineHeight() + 17 - 11);
      }

      // Draw border
      canvas.drawRect(this.posX - this.arrowWidth, this.posY - 2,
              this.width + (this.arrowWidth << 1),
              this.baseY - (this.input != null ? this.input.height : -this.arrowWidth) + 2);

      // Only the list is clipped and translated: rows are drawn at their unscrolled content y, and
      // the translate by the scroll position brings them into view.
      Graphics2.pushState();
      Graphics2.applyClip();
      canvas.translate(0, -this.scrollBar.position);
      // Starts four rows above the first visible row, so a block whose start row lies just above
      // the view still gets its frame drawn. Example: position 200 and lineHeight 20 give 10 - 4 =
      // 6; a negative result is clamped to 0.
      this.firstVisible = this.scrollBar.position / GameState2.lineHeight - 4;
      if(this.firstVisible < 0) {
         this.firstVisible = 0;
      }

      // originX serves as the row count here; rows past the end of the list are skipped by the
      // bounds check below.
      this.lastVisible = this.firstVisible + this.originX;

      for(int i = this.firstVisible; i <= this.lastVisible; ++i) {
         if(i < this.items.size() && i >= 0) {
            FriendEntry entry = (FriendEntry)this.items.get(i);
            // A block start draws a frame sized to the whole block (level rows minus 2 pixels),
            // highlighted when it is the selected block, and then the sender name: plain for
            // status 2, outlined otherwise.
            if(entry.level > 0) {
               drawFrame(canvas, entry.status, entry.rank, this.arrowWidth,
                       GameState2.lineHeight * entry.level - 2,
                       this.posY + i * GameState2.lineHeight, i == this.lastIndex);

               // Draw sender name
               if(entry.status == 2) {
                  InterfaceRenderer.fontForSize(entry.kind).drawText(canvas, entry.name,
                          this.posX + this.arrowWidth + 2,
                          this.posY + i * GameState2.lineHeight, 0);
               } else {
                  InterfaceRenderer.drawOutlinedText(canvas, entry.name,
                          this.posX + this.arrowWidth + 2,
                          this.posY + i * GameState2.lineHeight + 1, 0,
                          entry.kind, 7);
               }

               // Draw reply button if in menu state
               if(entry.online >= 0 && ItemTemplate.isMenuState()) {
                  // The reply tab goes on the last row of the block, (level - 1) rows below its
                  // start.
                  InterfaceRenderer.drawTabPanel(canvas,
                          this.posX + this.arrowWidth + 2,
                          this.posY + i * GameState2.lineHeight + (entry.level - 1) * GameState2.lineHeight - 2,
                          30, GameState2.lineHeight - 5,
                          (byte)3, 1);
                  Font.smallFont.drawText(canvas, Strings.labelReply,
                          this.posX + this.arrowWidth + 2 + 15,
                          this.posY + i * GameState2.lineHeight + (entry.level - 1) * GameState2.lineHeight - 2, 2);
               }
            } else if(entry.lastSeen > -1L) {
               // Separator rows carry a lastSeen time and show its age text right-aligned; any
               // other row without level is a wrapped continuation line.
               Font.labelFont.drawText(canvas, entry.lastSeenText,
                       this.posX - this.arrowWidth + this.width,
                       this.posY + i * GameState2.lineHeight - 2, 1);
            } else {
               InterfaceRenderer.fontForSize(entry.kind).drawText(canvas, entry.name,
                       this.posX + this.arrowWidth + 2,
                       this.posY + i * GameState2.lineHeight, 0);
            }

            // Draw message text
            if(entry.message.length() > 0) {
               // The message is right-aligned against the panel's right edge, on the row it
               // belongs to.
               Font.smallFont.drawText(canvas, entry.message,
                       this.posX + this.width - this.arrowWidth,
                       this.posY + i * GameState2.lineHeight + 1, 1);
            }
         }
      }

      Graphics2.popClip();
      Graphics2.popState();
      // The base class draws after the clip and the state have been restored.
      super.renderHud(canvas);
   }

   public final void update() {
      this.scrollBar.tick();
      if(this.input != null) {
         this.input.update();
      }

      // Every 500 frames the age texts are refreshed; trimming, which may rescroll to the
      // selection, runs only while the scroll bar sits at its maximum.
      if(GameState2.frameTick % 500 == 0) {
         this.updateTimers();
         if(this.scrollBar.position == this.scrollBar.maxPosition) {
            this.trimMessages();
         }
      }

   }

   private void updateTimers() {
      for(int i = 0; i < this.items.size(); ++i) {
         FriendEntry entry = (FriendEntry)this.items.get(i);
         // Only positive lastSeen values are refreshed; separators store the time passed to
         // onSessionData.
         if(entry.lastSeen > 0L) {
            entry.updateAgeText();
         }
      }

   }

   public final void handleKeys() {
      int prevIndex = this.lastIndex;
      int newIndex;
      // Key 2 steps the index down and key 8 steps it up, each clamped to the list; the key is
      // consumed so it acts once.
      if(GameState2.keys[2]) {
         GameState2.consumeKey(2);
         newIndex = prevIndex > 0 ? prevIndex - 1 : prevIndex;
      } else if(GameState2.keys[8]) {
         GameState2.consumeKey(8);
         newIndex = prevIndex < this.items.size() - 1 ? prevIndex + 1 : prevIndex;
      } else {
         newIndex = prevIndex;
      }

      if(newIndex != prevIndex) {
         FriendEntry entry = null;
         // The step lands inside a block, so the scan continues in the step direction to the next
         // block start. Example: with blocks starting at 1 and 5 and lastIndex 5, key 2 gives 4
         // and the scan down stops at 1. If no block start is found, lastIndex keeps its old
         // value.
         if(newIndex < prevIndex) {
            for(; newIndex >= 0; --newIndex) {
               entry = (FriendEntry)this.items.get(newIndex);
               if(entry.level > 0) {
                  prevIndex = newIndex;
                  break;
               }
            }
         } else {
            for(; newIndex < this.items.size(); ++newIndex) {
               entry = (FriendEntry)this.items.get(newIndex);
               if(entry.level > 0) {
                  prevIndex = newIndex;
                  break;
               }
            }
         }

         this.selectedLine = entry;
         this.lastIndex = prevIndex;
         // Clearing the focused button drops reply focus from the old block; in menu state
         // findSelectedContact may focus reply again for the new block.
         this.focusedButton = null;
         if(ItemTemplate.isMenuState()) {
            this.findSelectedContact();
         }

         this.updateScroll();
      }

      // The base class key handling runs every time, even when the selection did not move.
      super.handleKeys();
   }

   private void updateScroll() {
      // Targets the end of the selected block, placed a quarter of the panel height below the top
      // of the view. Example: lastIndex 6, level 4, lineHeight 20 and baseY 200 give 10 * 20 - 50
      // = 150. While selectedLine is null, only the start row counts.
      int scrollTo = this.lastIndex;
      if(this.selectedLine != null) {
         scrollTo += this.selectedLine.level;
      }

      scrollTo = scrollTo * GameState2.lineHeight - this.baseY / 4;
      this.scrollBar.scrollTo(scrollTo);
   }

   /** Handles touch tap, selects item and activates reply button. */
   public final void handleTouch() {
      this.scrollBar.updateMomentum();
      if(this.input != null) {
         this.input.handleTouch();
      }

      // A press is handled only inside the list area and only when rows exist; pointerPressed is
      // cleared so the same press is not handled again.
      if(GameState2.pointerPressed && this.items.size() > 0
              && GameState2.isPointerIn(this.posX, this.posY, this.width, this.baseY)) {
         GameState2.pointerPressed = false;
         // Row under the pointer in content coordinates. Example: pointerY 130, posY 10, scroll 40
         // and lineHeight 20 give 160 / 20 = 8.
         int itemIndex = (GameState2.pointerY - this.posY + this.scrollBar.position)
                 / GameState2.lineHeight;
         if(itemIndex >= 0 && itemIndex < this.items.size()) {
            this.lastIndex = itemIndex;
            // Walks back from the tapped row to its block start; the contact is chosen and reply
            // activated only for online 1, menu state and PlayerUnit.levelC of 0, 1 or 2.
            for(int i = this.lastIndex; i >= 0; --i) {
               FriendEntry entry = (FriendEntry)this.items.get(i);
               if(entry.level > 0) {
                  this.lastIndex = i;
                  if(entry.online >= 0 && entry.online == 1 && ItemTemplate.isMenuState()
                          && (PlayerUnit.levelC == 0 || PlayerUnit.levelC == 1 || PlayerUnit.levelC == 2)) {
                     this.selectedContact = new Contact(entry.worldId);
                     this.selectedContact.name = entry.remark;
                     this.selectedContact.sessionId = entry.channel;
                     this.replyButton.activate();
                  }
                  break;
               }
            }
         }
      }
   }

   /** Builds contact object from selected friend entry (used for reply action). */
   private void findSelectedContact() {
      // An out-of-range lastIndex, such as -1 for an empty list, leaves the selected contact
      // unchanged.
      if(this.lastIndex >= 0 && this.lastIndex < this.items.size()) {
         // The scan stops at the first block start found, which is the selected block. Only a
         // block with `online` equal to 1 selects its contact.
         for(int i = this.lastIndex; i >= 0; --i) {
            FriendEntry entry = (FriendEntry)this.items.get(i);
            if(entry.level > 0) {
               if(entry.online < 0) {
                  break;
               }
               if(entry.online == 1) {
                  this.selectedContact = new Contact(entry.worldId);
                  this.selectedContact.name = entry.remark;
                  this.selectedContact.sessionId = entry.channel;
                  this.focusedButton = this.replyButton;
               }
               break;
            }
         }
      }

   }

   /** Wraps an incoming message and appends its lines to the list. */
   public final void onSessionData(short channel, String text, String remark, String message,
                                   byte status, byte selfOnline, short contactId, long lastSeen) {
      // Empty text adds nothing. For status 2 the remark and the text share one line; otherwise
      // the remark gets its own line above the text.
      if(text.length() > 0) {
         if(status != 2) {
            text = remark + "\n" + text;
         } else {
            text = remark + " " + text;
         }

         // Wraps to 12 pixels less than the chat line's text width.
         String[] wrapped = Font.wrapFont.wrap(text, GameState2.chatLine.textWidth - 12);
         FriendEntry[] entries = ChatLine.toLines(wrapped, (byte)0);
         if(entries != null) {
            for(int i = 0; i < entries.length; ++i) {
               if(i == 0) {
                  // First line gets sender info
                  if(status != 2) {
                     entries[0].message = message;
                     // Status 1 sets rank 1 and status 0 sets rank 2; any other status keeps the
                     // default rank.
                     if(status == 1) {
                        entries[0].rank = 1;
                     } else if(status == 0) {
                        entries[0].rank = 2;
                     }
                  }

                  // level counts the wrapped rows plus the separator appended below them. Example:
                  // three wrapped rows give level 4 and four list entries in all.
                  entries[0].level = (byte)(entries.length + 1);
                  entries[0].status = status;
                  entries[0].online = selfOnline;
                  entries[0].remark = remark;
                  entries[0].worldId = contactId;

                  // Check if sender is local player
                  if(entries[0].name.compareTo(WorldScreen.localPlayer.playerName) == 0) {
                     // A first row whose name equals the local player's name is shown under the
                     // guest name with kind 4.
                     entries[0].name = Strings.guestName;
                     entries[0].kind = 4;
                  }
               }

               // Every row carries the channel, and so does the separator.
               entries[i].channel = channel;
               this.items.add(entries[i]);
            }

            // Add separator line
            FriendEntry separator = new FriendEntry("", (byte)0);
            separator.lastSeen = lastSeen;
            separator.updateAgeText();
            separator.channel = channel;
            this.items.add(separator);
         }

         // The scroll bar grows by the number of wrapped rows only when a scroll range exists.
         this.updateContentWidth();
         if(this.scrollRange > 0) {
            this.updateScrollBar(wrapped.length, (byte)1);
         }
      }

   }

   /** Removes empty slots and older entries once more than 30 messages are counted. */
   private void trimMessages() {
      // Counts block starts from the end backward, so the newest 30 blocks survive; once the count
      // passes 30, every earlier row is removed, and null rows are removed wherever they occur.
      int messageCount = 0;
      for(int i = this.items.size(); i >= 0; --i) {
         FriendEntry entry = (FriendEntry)this.items.get(i);
         if(entry == null || messageCount > 30) {
            this.items.remove(i);
            // Removing a row before the selection shifts lastIndex down by one so it keeps
            // pointing at the same row.
            if(i < this.lastIndex) {
               --this.lastIndex;
            }
         } else if(entry.level > 0) {
            ++messageCount;
         }
      }

      // The scroll bar and position are recomputed only when rows were dropped because of the
      // count limit.
      if(messageCount > 30) {
         this.updateContentWidth();
         if(this.scrollRange > 0) {
            this.updateScrollBar(0, (byte)0);
         }

         this.updateScroll();
      }
   }

   /** Processes input field and sends message to server. */
   public final void submitInput() {
      // Empty input sends nothing; text is sent and cleared only when kind is 3, otherwise it
      // stays in the field.
      if(this.input != null && this.input.getText().length() > 0) {
         if(this.kind == 3) {
            NetworkClient.getInstance().send((byte)15, this.input.getText(), 0);
            this.input.setText("");
         }
      }
   }
}
