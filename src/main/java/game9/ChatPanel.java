package game9;

public final class ChatPanel extends ChatBubble {
   private MapActor nameField;
   private MapActor textField;
   private MapActor sendButton;
   private MapActor closeButton;
   private Message selected;
   private TimestampEntry hovered;
   private int firstVisible;
   private int lastVisible;

   public ChatPanel(String var1) {
      super(var1, (byte)3);
   }

   /**
    * The input field starts 60px right of origin on the bottom line. paint draws its tab into that
    * strip. Button ids 0 to 3 match the cases in onPointerPress. Guests get no center button.
    */
   public final void layout(int var1, int var2, int var3, int var4, int var5, int var6) {
      this.originX = var1;
      this.originY = var2;
      this.bubbleWidth = var3;
      this.baseY = var4;
      this.tailOffset = var5;
      this.padding = var6;
      this.inputField = new Config(var1 + 60, var2 + var4 - Config.defaultHeight(), var3 - 60);
      this.inputField.setHint(Strings.prefix);
      this.inputField.setFocused(true);
      this.updateScrollBar(0, (byte)0);
      this.nameField = new MapActor(Strings.chatLabel, 0, this);
      this.textField = new MapActor(Strings.bagLabel, 1, this);
      this.sendButton = new MapActor(Strings.shopLabel, 2, this);
      this.closeButton = new MapActor(Strings.cancelLabel, 3, this);
      if (!GameState.touchMode) {
         this.centerButton = this.closeButton;
      }

   }

   /**
    * Case 0 opens a menu offering buttons 1 and 2 for the selected sender. Cases 1 and 2 send
    * codes 18 and 20 with that sender and time. None of them act without a selection.
    */
   public final void onPointerPress(int var1, int var2) {
      switch(var1) {
         case 0:
            if (this.selected != null) {
               ObjectList var3 = new ObjectList();
               var3.add(this.textField);
               var3.add(this.sendButton);
               GameState.showMenu(this.selected.sender + Strings.suffixInvite, var3, true);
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
    * bubbleHeight holds the selected row index. Here it selects the last header row; with no
    * header it stays at size-1, or -1 when empty.
    */
   public final void refresh() {
      this.bubbleHeight = this.rows_.size() - 1;

      for(int var1 = this.bubbleHeight; var1 >= 0; --var1) {
         if (((TimestampEntry)this.rows_.get(var1)).marker > 0) {
            this.bubbleHeight = var1;
            break;
         }
      }

      this.trimEntries();
      this.scrollToSelection();
      this.pruneEntries();
   }

   public final void paint(ScreenGraphics var1) {
      if (this.inputField != null) {
         this.inputField.paint(var1);
      }

      HudPanel.drawTab(var1, this.originX, this.originY + this.baseY - Config.defaultHeight(), 60 - this.tailOffset, Config.defaultHeight() + 1, (byte)0, 1);
      if (GameState.touchMode) {
         var1.drawImage(HudPanel.cachedImage31, this.originX + 30 - this.tailOffset / 2, this.originY + this.baseY - Config.defaultHeight() + 2 + 7, 3);
         if (ItemMenu2.effectCache.remaining <= 0) {
            Fonts.boldFont.drawString(var1, Strings.goldLabel, this.originX + 30 - this.tailOffset / 2, this.originY + this.baseY - Config.defaultHeight() + 17, 2);
         } else {
            ItemMenu2.effectCache.drawFormatted(var1, Fonts.boldFont, this.originX + 18 - this.tailOffset / 2, this.originY + this.baseY - Config.defaultHeight() + 17);
         }
      } else if (ItemMenu2.effectCache.remaining <= 0) {
         var1.drawImage(HudPanel.cachedImage31, this.originX + 10 - this.tailOffset / 2, this.originY + this.baseY - Config.defaultHeight() + 2 + 10, 3);
         Fonts.boldFont.drawString(var1, Strings.goldLabel, this.originX + 37 - this.tailOffset / 2, this.originY + this.baseY - Config.defaultHeight() + 17 - 12, 2);
      } else {
         var1.drawImage(HudPanel.cachedImage31, this.originX + 16 - this.tailOffset / 2, this.originY + this.baseY - Config.defaultHeight() + 2 + 10, 3);
         ItemMenu2.effectCache.drawFormatted(var1, Fonts.boldFont, this.originX + 39 - this.tailOffset / 2, this.originY + this.baseY - Config.defaultHeight() + 17 - 11);
      }

      // The clip height excludes the input field, so rows never overdraw it. Without a field, the
      // clip grows by tailOffset instead.
      var1.setClip(this.originX - this.tailOffset, this.originY - 2, this.bubbleWidth + (this.tailOffset << 1), this.baseY - (this.inputField != null ? this.inputField.height : -this.tailOffset) + 2);
      ScreenGraphics.flushBuffer();
      ScreenGraphics.beginFrame();
      var1.translate(0, -this.scrollBar.offset);
      // Painting starts 4 rows above the scroll offset. For example, position 120 with lineHeight
      // 12 gives row 10 - 4 = 6, clamped at 0. A further padding rows are painted after that.
      this.firstVisible = this.scrollBar.offset / GameState.lineHeight - 4;
      if (this.firstVisible < 0) {
         this.firstVisible = 0;
      }

      this.lastVisible = this.firstVisible + this.padding;

      for(int var2 = this.firstVisible; var2 <= this.lastVisible; ++var2) {
         // lastVisible can run past the list, so each index is checked.
         if (var2 < this.rows_.size() && var2 >= 0) {
            TimestampEntry var3;
            // A positive marker flags a header row. Its bubble spans marker lines: the text lines
            // plus the age row.
            if ((var3 = (TimestampEntry)this.rows_.get(var2)).marker > 0) {
               this.drawBubble(var1, var3.level, var3.state, this.tailOffset, GameState.lineHeight * var3.marker - 2, this.originY + var2 * GameState.lineHeight, var2 == this.bubbleHeight);
               if (var3.level == 2) {
                  HudPanel.fontForIndex(var3.kind).drawString(var1, var3.title, this.originX + this.tailOffset + 2, this.originY + var2 * GameState.lineHeight, 0);
               } else {
                  HudPanel.drawOutlinedText(var1, var3.title, this.originX + this.tailOffset + 2, this.originY + var2 * GameState.lineHeight + 1, 0, var3.kind, 7);
               }

               if (var3.flags >= 0 && ItemTemplate.isBasicRank()) {
                  HudPanel.drawTab(var1, this.originX + this.tailOffset + 2, this.originY + var2 * GameState.lineHeight + (var3.marker - 1) * GameState.lineHeight - 2, 30, GameState.lineHeight - 5, (byte)3, 1);
                  Fonts.boldFont.drawString(var1, Strings.chatLabel, this.originX + this.tailOffset + 2 + 15, this.originY + var2 * GameState.lineHeight + (var3.marker - 1) * GameState.lineHeight - 2, 2);
               }
            } else if (var3.timestamp > -1L) {
               Fonts.boldFont.drawString(var1, var3.ageText, this.originX - this.tailOffset + this.bubbleWidth, this.originY + var2 * GameState.lineHeight - 2, 1);
            } else {
               HudPanel.fontForIndex(var3.kind).drawString(var1, var3.title, this.originX + this.tailOffset + 2, this.originY + var2 * GameState.lineHeight, 0);
            }

            if (var3.subtitle.length() > 0) {
               Fonts.boldFont.drawString(var1, var3.subtitle, this.originX + this.bubbleWidth - this.tailOffset, this.originY + var2 * GameState.lineHeight + 1, 1);
            }
         }
      }

      ScreenGraphics.endFrame();
      ScreenGraphics.resetFrame();
      super.paint(var1);
   }

   public final void onUpdate() {
      this.scrollBar.update();
      if (this.inputField != null) {
         this.inputField.onUpdate();
      }

      // Every 500 ticks the ages are refreshed. Trimming happens only when scrolled to the bottom,
      // so removed rows never shift what the reader is viewing.
      if (GameState.frameCount % 500 == 0) {
         this.pruneEntries();
         if (this.scrollBar.offset == this.scrollBar.maxOffset) {
            this.trimEntries();
         }
      }

   }

   /**
    * Removes nothing. It only refreshes the age text of rows with a positive timestamp.
    */
   private void pruneEntries() {
      for(int var1 = 0; var1 < this.rows_.size(); ++var1) {
         TimestampEntry var2;
         if ((var2 = (TimestampEntry)this.rows_.get(var1)).timestamp > 0L) {
            var2.updateAgeText();
         }
      }

   }

   /**
    * Keys 2 and 8 step one row up or down, then snap to the nearest header in that direction.
    * leftButton is cleared and comes back only if selectSender finds a selectable sender.
    */
   public final void handleKeys() {
      int var1 = this.bubbleHeight;
      int var2;
      if (GameState.keyPressed[2]) {
         GameState.consumeKey(2);
         var2 = var1;
         if (var1 > 0) {
            var2 = var1 - 1;
         }
      } else if (GameState.keyPressed[8]) {
         GameState.consumeKey(8);
         var2 = var1;
         if (var1 < this.rows_.size() - 1) {
            var2 = var1 + 1;
         }
      } else {
         var2 = var1;
      }

      TimestampEntry var3;
      if (var2 != var1) {
         var3 = null;
         if (var2 < var1) {
            for(int var4 = var2; var4 >= 0; --var4) {
               if ((var3 = (TimestampEntry)this.rows_.get(var4)).marker > 0) {
                  this.bubbleHeight = var4;
                  break;
               }
            }
         } else {
            for(int var5 = var2; var5 < this.rows_.size(); ++var5) {
               if ((var3 = (TimestampEntry)this.rows_.get(var5)).marker > 0) {
                  this.bubbleHeight = var5;
                  break;
               }
            }
         }

         this.hovered = var3;
         this.leftButton = null;
         if (ItemTemplate.isBasicRank()) {
            this.selectSender();
         }

         this.scrollToSelection();
      }

      super.handleKeys();
   }

   /**
    * Scrolls so the row after the hovered message sits baseY/4 below the top. For example, row 5,
    * marker 3, lineHeight 12 and baseY 200 give 8*12 - 50 = 46.
    */
   private void scrollToSelection() {
      int var1 = this.bubbleHeight;
      if (this.hovered != null) {
         var1 += this.hovered.marker;
      }

      var1 = var1 * GameState.lineHeight - this.baseY / 4;
      this.scrollBar.scrollTo(var1);
   }

   public final void handlePointer() {
      this.scrollBar.handlePointer();
      if (this.inputField != null) {
         this.inputField.handlePointer();
      }

      if (GameState.pointerPressed && this.rows_.size() > 0) {
         if (GameState.isPointerIn(this.originX, this.originY, this.bubbleWidth, this.baseY)) {
            // Consumes the press so other handlers do not react to it.
            GameState.pointerPressed = false;
            // Maps the touch to a row, e.g. (150 - 30 + 60) / 12 = 15.
            int var1 = (GameState.pointerY - this.originY + this.scrollBar.offset) / GameState.lineHeight;
            if (var1 >= 0 && var1 < this.rows_.size()) {
               this.bubbleHeight = var1;
               if (this.bubbleHeight >= 0 && this.bubbleHeight < this.rows_.size()) {
                  // walk up to the header row of the touched message
                  for(int var2 = this.bubbleHeight; var2 >= 0; --var2) {
                     TimestampEntry var3;
                     if ((var3 = (TimestampEntry)this.rows_.get(var2)).marker > 0) {
                        this.bubbleHeight = var2;
                        // Selection needs header flags of 1, basic rank and hero mode 0 to 2.
                        // Triggering nameField then opens the button-0 menu.
                        if (var3.flags >= 0 && var3.flags == 1 && ItemTemplate.isBasicRank()
                              && (HeroActor.maxStep == 0 || HeroActor.maxStep == 1 || HeroActor.maxStep == 2)) {
                           this.selected = new Message(var3.offsetX);
                           this.selected.sender = var3.detail;
                           this.selected.time = var3.offsetY;
                           this.nameField.activate();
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
    * the selection and shows nameField.
    */
   private void selectSender() {
      if (this.bubbleHeight >= 0 && this.bubbleHeight < this.rows_.size()) {
         for(int var1 = this.bubbleHeight; var1 >= 0; --var1) {
            TimestampEntry var2;
            if ((var2 = (TimestampEntry)this.rows_.get(var1)).marker > 0) {
               if (var2.flags < 0) {
                  break;
               }

               if (var2.flags == 1) {
                  this.selected = new Message(var2.offsetX);
                  this.selected.sender = var2.detail;
                  this.selected.time = var2.offsetY;
                  this.leftButton = this.nameField;
                  break;
               }
            }
         }

      }
   }

   /**
    * Empty text is ignored. Level 2 keeps the name and text on one line; other levels put the name
    * on its own line. Text wraps to the dialog width minus 12.
    */
   public final void addEntry(short var1, String var2, String var3, String var4, byte var5, byte var6, short var7, long var8) {
      if (var2.length() > 0) {
         if (var5 != 2) {
            var2 = var3 + "\n" + var2;
         } else {
            var2 = var3 + " " + var2;
         }

         String[] var10 = Fonts.defaultFont.wrap(var2, GameState.chatScreen.contentWidth - 12);
         TimestampEntry[] var12;
         if ((var12 = toEntries(var10, (byte)0)) != null) {
            for(int var11 = 0; var11 < var12.length; ++var11) {
               if (var11 == 0) {
                  if (var5 != 2) {
                     var12[0].subtitle = var4;
                     if (var5 == 1) {
                        var12[0].state = 1;
                     } else if (var5 == 0) {
                        var12[0].state = 2;
                     }
                  }

                  // Counts the age row added below, e.g. 3 wrapped lines give marker 4.
                  var12[0].marker = (byte)(var12.length + 1);
                  var12[0].level = var5;
                  var12[0].flags = var6;
                  var12[0].detail = var3;
                  var12[0].offsetX = var7;
                  // A title equal to the session's shadowH is shown as the owner label, using font
                  // kind 4.
                  if (var12[0].title.compareTo(WorldScreen.session.name) == 0) {
                     var12[0].title = Strings.ownerLabel;
                     var12[0].kind = 4;
                  }
               }

               var12[var11].offsetY = var1;
               this.rows_.add(var12[var11]);
            }

            TimestampEntry var13;
            (var13 = new TimestampEntry("", (byte)0)).timestamp = var8;
            var13.updateAgeText();
            var13.offsetY = var1;
            this.rows_.add(var13);
         }

         this.updateContentHeight();
         if (this.contentHeight_ > 0) {
            this.updateScrollBar(var10.length, (byte)1);
         }

      }
   }

   // keeps at most 30 message headers, dropping the oldest rows
   private void trimEntries() {
      int var1 = 0;

      int var2;
      for(var2 = this.rows_.size(); var2 >= 0; --var2) {
         TimestampEntry var3;
         if ((var3 = (TimestampEntry)this.rows_.get(var2)) != null && var1 <= 30) {
            if (var3.marker > 0) {
               ++var1;
            }
         } else {
            this.rows_.removeAt(var2);
            if (var2 < this.bubbleHeight) {
               --this.bubbleHeight;
            }
         }
      }

      // The scroll bar and position are recomputed only when more than 30 headers were counted.
      if (var1 > 30) {
         this.updateContentHeight();
         if (this.contentHeight_ > 0) {
            this.updateScrollBar(0, (byte)0);
         }

         this.scrollToSelection();
      }

   }

   /**
    * Only kind 3 sends, with code 15, and clears the field. For other kinds the typed text stays.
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
