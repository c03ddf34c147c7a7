/*
 * Shows chat conversations as a row of tabs above a scrolling message pane. Each tab is a
 * ChatEntry held in tabs, and selectedIndex picks the current one. Incoming text enters through
 * addChat or addChatEntryAt, which find the tab by exact name or create it. selectRow makes a tab
 * current: it clears its blink flag and its unread inventory notice and resets the content scroll
 * to the bottom. Keys and touches change the tab or the scroll target, and onTick animates both
 * scroll bars. drawHud lays out the tabs, the selected one at double width, then the visible slice
 * of message lines over the parent screen.
 */
package game.ui2;

public class ChatTabScreen extends ChatScreen2 {
   public int panelX;
   public int panelY;
   /**
    * Panel size before the constructor clamps it to the screen: width to screenWidth, height to
    * the space above the bar less 10.
    */
   public int panelWidth6 = 225;
   public int panelHeight6 = 194;
   public int padding = 5;
   /**
    * contentX is inset by a full headerHeight as well as the padding, so the pane starts
    * headerHeight + padding in from the panel on both axes, 29 pixels with the defaults.
    */
   public int contentX;
   public int contentY;
   public int contentWidth;
   public int contentHeight;
   public int headerHeight;
   /**
    * Rows drawn per frame after the first one drawn. The extra 2 cover a partly shown row and the
    * two-row margin that drawHud starts above the scroll position.
    */
   public int visibleRows;
   /**
    * Width of the selected tab. Every other tab is drawn at half of it, and the tab layout, the
    * touch hit test and the tab scroll limit all rely on that.
    */
   public int tabWidth;
   public ObjectList tabs = new ObjectList((byte)0);
   public ChatEntry selectedChat;
   /**
    * Index into tabs of the current conversation. addChatEntryAt may set it without calling
    * selectRow, so selectedChat follows only on the next selectRow.
    */
   public int selectedIndex = 0;
   private ScrollBar2 contentScroll;
   private ScrollBar2 tabScroll;
   private MenuItem closeButton;
   private MenuItem backButton;
   private MenuItem helpButton;
   /**
    * Row range drawn in the last drawHud call, recomputed each frame from the content scroll
    * position.
    */
   private int firstVisibleRow;
   private int lastVisibleRow;

   public ChatTabScreen() {
      if(this.panelWidth6 > GameCanvas.screenWidth) {
         this.panelWidth6 = GameCanvas.screenWidth;
      }

      if(this.panelHeight6 > GameCanvas.screenHeight - GameState2.barHeight - 10) {
         this.panelHeight6 = GameCanvas.screenHeight - GameState2.barHeight - 10;
      }

      // Centred horizontally. Without touch input the panel is also raised by half the bar height.
      this.panelX = GameCanvas.centerX - this.panelWidth6 / 2;
      if(GameState2.touchMode) {
         this.panelY = GameCanvas.centerY - this.panelHeight6 / 2;
      } else {
         this.panelY = GameCanvas.centerY - this.panelHeight6 / 2 - GameState2.barHeight / 2;
      }

      this.headerHeight = 24;
      this.contentX = this.panelX + this.headerHeight + this.padding;
      this.contentY = this.panelY + this.headerHeight + this.padding;
      // With the default height this gives 194 - 24 - 5 - 10 = 155 pixels, and the width below
      // gives 225 - 48 - 10 = 167 pixels.
      this.contentHeight = this.panelHeight6 - this.headerHeight - this.padding - (this.padding << 1);
      this.contentWidth = this.panelWidth6 - (this.headerHeight << 1) - (this.padding << 1);
      // Example: with a lineHeight of 12, 155 / 12 + 2 = 14 rows.
      this.visibleRows = this.contentHeight / GameState2.lineHeight + 2;
      this.contentScroll = new ScrollBar2();
      this.tabScroll = new ScrollBar2();
      this.tabWidth = 60;
      // Command 0 only forwards to backButton, so closing and going back share one path in
      // onReleased.
      this.closeButton = new MenuItem(Strings.labelClose, 0, this);
      if(GameState2.touchMode) {
         this.closeButton.reposition(this.panelX + this.panelWidth6 - this.headerHeight / 2, this.panelY + this.headerHeight / 10 + this.padding / 2 + (this.headerHeight / 5 << 1), ItemPanel2.fontTitle, "");
      } else {
         this.closeButton = HudPanel2.positionButton(this.closeButton, 1);
      }

      // The close button is both the left and the bottom soft key, and the bottom slot is what key
      // 12 activates in touch mode in handleKeys.
      this.leftButton = this.closeButton;
      this.bottomButton = this.leftButton;
      // Command 1 returns to the parent of parentScreen, or enters the map scene when there is no
      // parent. Command 3 on helpButton sends through the selected chat's text input.
      this.backButton = new MenuItem(Strings.labelClose + " " + Strings.labelDetail, 1, this);
      new MenuItem(Strings.labelClose + " " + Strings.labelExtra, 2, this);
      this.helpButton = new MenuItem(Strings.labelHelp, 3, this);
   }

   public final void resetCursor() {
      // Only queues screen 2 and mode 2 in GameState2; no screen is switched here.
      GameState2.pendingScreen = 2;
      GameState2.pendingMode = 2;
   }

   /**
    * Before leaving, caps the history of every tab whose mode is neither 3 nor 5: once it passes
    * 40 lines it is cut to 30, so a tab with 45 lines loses its 15 oldest. selectRow then
    * refreshes selectedChat and the content scroll for the current index before the base class
    * switches.
    */
   public final void switchTo(ChatScreen2 screen) {
      for(int i = 0; i < this.tabs.size(); ++i) {
         ChatEntry entry;
         if((entry = (ChatEntry)this.tabs.get(i)).mode != 3 && entry.mode != 5 && entry.drawList.size() > 40) {
            // drop the oldest lines, keeping the latest 30
            int excess = entry.drawList.size() - 30;

            for(int j = 0; j < excess; ++j) {
               entry.drawList.remove(0);
            }
         }
      }

      this.selectRow(this.selectedIndex);
      super.switchTo(screen);
   }

   /**
    * Handles the button commands set up in the constructor. Command 2 closes the selected tab,
    * except tab 0, which is never removed and acts as back instead.
    */
   public void onReleased(int command, int value) {
      System.out.println("commandPointer trong ChatTabScreen:" + command);
      switch(command) {
      case 0:
         this.backButton.activate();
         return;
      case 1:
         if(this.parentScreen != null) {
            this.parentScreen.switchTo(this.parentScreen.parentScreen);
            return;
         }

         GameState2.mapScene.enter();
         return;
      case 2:
         if(this.selectedIndex == 0) {
            this.backButton.activate();
            return;
         }

         if(this.selectedIndex >= 0 && this.selectedIndex < this.tabs.size()) {
            this.tabs.remove(this.selectedIndex);
         }

         // The index goes through HudPanel2.wrapIndex against the new last index and is then
         // reselected, so selectedChat no longer points at the removed entry.
         this.selectedIndex = HudPanel2.wrapIndex(this.selectedIndex, this.tabs.size() - 1, false);
         this.selectRow(this.selectedIndex);
         // With only tab 0 left and no touch input, the close button gets back its plain label.
         if(this.tabs.size() == 1 && !GameState2.touchMode) {
            this.closeButton.text = Strings.labelClose;
            return;
         }
         break;
      case 3:
         if(this.selectedChat != null && this.selectedChat.textInput != null) {
            this.selectedChat.sendWithPrefix(MapScene.defaultPlayer.shakeY);
         }
      }
   }

   /**
    * Draws the parent underneath, then the panel and the content card. It then clips to the header
    * strip and shifts left by the tab scroll position to lay out the tabs.
    */
   public void drawHud(GraphicsContext graphics) {
      if(this.parentScreen != null) {
         this.parentScreen.drawHud(graphics);
      }

      GameState2.drawBackground(graphics);
      ItemPanel2.drawDialogSide(graphics, this.panelX, this.panelY, this.panelWidth6, this.panelHeight6);
      HudPanel2.drawCard(graphics, this.contentX - this.padding, this.contentY - this.padding, this.contentWidth + (this.padding << 1), this.contentHeight + (this.padding << 1), (byte)0, 4);
      graphics.setClipRect(this.panelX + this.headerHeight / 2, this.panelY, this.panelWidth6 - this.headerHeight, this.headerHeight + (this.padding << 1));
      GraphicsContext.prepareStatics();
      GraphicsContext.releaseStatics();
      graphics.translate(-this.tabScroll.position, 0);
      int tabX = this.contentX;

      int index;
      // Tabs left of the selection sit at contentX + index * tabWidth / 2. With tabWidth 60 and
      // selectedIndex 2, tabs 0 and 1 start at offsets 0 and 30 and the selected tab at 60.
      for(index = 0; index < this.selectedIndex && index < this.tabs.size(); ++index) {
         ChatEntry entry = (ChatEntry)this.tabs.get(index);
         // Style 1 shows for 4 of every 8 ticks, and each entry's state shifts its phase.
         byte style = 2;
         // flagged tabs blink
         if(entry.flagged && (entry.state + GameState2.blinkTick) % 8 < 4) {
            style = 1;
         }

         HudPanel2.drawCard(graphics, tabX, this.panelY + this.headerHeight / 10 + this.padding / 2, this.tabWidth / 2, this.headerHeight / 5 << 2, (byte)1, style);
         Fonts.bodyFont.drawText(graphics, entry.shortText, tabX + 2, this.panelY + this.headerHeight / 10 + this.padding / 2 + 2, 0);
         tabX += this.tabWidth / 2;
      }

      // Tabs right of the selection are shifted by an extra half width because the selected tab
      // spans two slots. In the example above, tab 3 starts at 30 + 3 * 30 = 120, just where the
      // selected tab ends. They are drawn from the last one backwards and one pixel wider, so each
      // covers the left edge of its right neighbour.
      for(index = this.tabs.size() - 1; index > this.selectedIndex && index < this.tabs.size() && index >= 0; --index) {
         ChatEntry entry = (ChatEntry)this.tabs.get(index);
         byte style = 2;
         if(entry.flagged && (entry.state + GameState2.blinkTick) % 8 < 4) {
            style = 1;
         }

         HudPanel2.drawCard(graphics, this.contentX + this.tabWidth / 2 + index * (this.tabWidth / 2), this.panelY + this.headerHeight / 10 + this.padding / 2, this.tabWidth / 2 + 1, this.headerHeight / 5 << 2, (byte)1, style);
         Fonts.bodyFont.drawText(graphics, entry.shortText, this.contentX + this.tabWidth / 2 + index * (this.tabWidth / 2) + 4, this.panelY + this.headerHeight / 10 + this.padding / 2 + 2, 0);
      }

      if(this.selectedChat != null) {
         // The selected tab is drawn after all others at full tabWidth, so it sits above its
         // neighbours.
         HudPanel2.drawCard(graphics, this.contentX + this.tabWidth / 2 * this.selectedIndex, this.panelY + this.headerHeight / 10 + this.padding / 2, this.tabWidth, this.headerHeight / 5 << 2, (byte)1, 4);
         byte textOffset = 0;
         // Tab 0 carries an icon before its title, pushing the text 9 pixels right. The frame
         // skips 3 for iconIndex 3 and up, since frame 3 is the one shown whenever subMode is not
         // 0.
         if(this.selectedIndex == 0) {
            GameState2.resetSelection();
            textOffset = 9;
            int iconFrame = GameState2.iconIndex;
            if(GameState2.iconIndex >= 3) {
               iconFrame = GameState2.iconIndex + 1;
            }

            Format.iconSheet.drawFrame(GameState2.subMode == 0?iconFrame:3, this.contentX + this.tabWidth / 2 * this.selectedIndex + 9, this.panelY + this.headerHeight / 10 + this.padding / 2 + 2 + 5, 0, 3, graphics);
         }

         // The title is anchored at the middle of the selected tab, its start plus tabWidth / 2.
         Fonts.displayFont.drawText(graphics, this.selectedChat.displayText, this.contentX + this.tabWidth / 2 * this.selectedIndex + this.tabWidth / 2 + textOffset, this.panelY + this.headerHeight / 10 + this.padding / 2 + 2, 2);
         GraphicsContext.loadStatics();
         GraphicsContext.unloadStatics();
         GameState2.drawBackground(graphics);
         if(this.selectedChat.textInput != null) {
            this.selectedChat.textInput.drawHud(graphics);
         }

         // The pane clip loses the text input's supportUnit height when there is an input and
         // otherwise gains the padding, so lines never draw over the input field.
         graphics.setClipRect(this.contentX - this.padding, this.contentY - this.padding, this.contentWidth + (this.padding << 1), this.contentHeight - (this.selectedChat.textInput != null?this.selectedChat.textInput.supportUnit:-this.padding) + 2);
         GraphicsContext.prepareStatics();
         GraphicsContext.releaseStatics();
         graphics.translate(0, -this.contentScroll.position);
         // Drawing starts two rows above the first row the scroll shows and covers visibleRows + 1
         // rows inclusive. With lineHeight 12, scroll 100 and 14 visible rows that is rows 6 to
         // 20; rows past the end of drawList are skipped.
         this.firstVisibleRow = this.contentScroll.position / GameState2.lineHeight - 2;
         if(this.firstVisibleRow < 0) {
            this.firstVisibleRow = 0;
         }

         this.lastVisibleRow = this.firstVisibleRow + this.visibleRows;

         for(int row = this.firstVisibleRow; row <= this.lastVisibleRow; ++row) {
            if(row < this.selectedChat.drawList.size() && row >= 0) {
               Notice notice;
               // Each line uses the font chosen by its own fontIndex and sits at row * lineHeight;
               // the translation above supplies the scroll.
               HudPanel2.getStyleFont((notice = (Notice)this.selectedChat.drawList.get(row)).fontIndex).drawText(graphics, notice.text, this.contentX, this.contentY + row * GameState2.lineHeight, 0);
            }
         }

         GraphicsContext.loadStatics();
         GraphicsContext.unloadStatics();
      }

      super.drawHud(graphics);
      // The bubble is drawn only when the messages overflow the pane.
      if(this.selectedChat != null && this.contentScroll.maxPosition > 0) {
         this.selectedChat.bubble.drawHud(graphics);
      }

   }

   /**
    * Ticks the parent first, then both scroll bars. It then passes the content scroll position and
    * limit to the selected chat's bubble, so the bubble tracks the scroll.
    */
   public void onTick() {
      if(this.parentScreen != null) {
         this.parentScreen.onTick();
      }

      this.tabScroll.tick();
      this.contentScroll.tick();
      if(this.selectedChat != null) {
         this.selectedChat.bubble.onReleased(this.contentScroll.position, this.contentScroll.maxPosition);
      }

      if(this.selectedChat != null && this.selectedChat.textInput != null) {
         this.selectedChat.textInput.onTick();
      }

      super.onTick();
   }

   /**
    * Handles at most one of keys 4, 6, 2 and 8 per call. Keys 4 and 6 step the tab without
    * wrapping. Keys 2 and 8 move the content scroll target by one line, held within 0 to
    * maxPosition, and tick animates the move.
    */
   public void handleKeys() {
      int previousIndex = this.selectedIndex;
      if(GameState2.keysDown[4]) {
         GameState2.consumeKey(4);
         if(this.selectedIndex > 0) {
            --this.selectedIndex;
         }
      } else if(GameState2.keysDown[6]) {
         GameState2.consumeKey(6);
         if(this.selectedIndex < this.tabs.size() - 1) {
            ++this.selectedIndex;
         }
      } else if(GameState2.keysDown[2]) {
         GameState2.consumeKey(2);
         this.contentScroll.target -= GameState2.lineHeight;
         if(this.contentScroll.target < 0) {
            this.contentScroll.target = 0;
         }
      } else if(GameState2.keysDown[8]) {
         GameState2.consumeKey(8);
         this.contentScroll.target += GameState2.lineHeight;
         if(this.contentScroll.target > this.contentScroll.maxPosition) {
            this.contentScroll.target = this.contentScroll.maxPosition;
         }
      }

      if(previousIndex != this.selectedIndex) {
         this.selectRow(this.selectedIndex);
         // Scrolls the tab strip so the selected tab's centre sits at the middle of the panel.
         // With contentX 100, tabWidth 60, index 3 and width 225 the target is 100 + 90 + 30 - 112
         // = 108.
         this.tabScroll.scrollTo(this.contentX + this.selectedIndex * this.tabWidth / 2 + this.tabWidth / 2 - this.panelWidth6 / 2);
      }

      super.handleKeys();
      // Key 5 triggers menuButton. Otherwise, in touch mode only, keys 12 and 13 trigger the
      // bottom and top buttons. Each key is cleared and consumed before activation, so one press
      // fires once.
      if(!GameState2.isKeyPressed(5)) {
         if(GameState2.touchMode && GameState2.isKeyPressed(12)) {
            if(this.bottomButton != null) {
               GameState2.clearKey(12);
               GameState2.consumeKey(12);
               this.bottomButton.activate();
            }
         } else if(GameState2.touchMode && GameState2.isKeyPressed(13)) {
            if(this.topButton != null) {
               GameState2.clearKey(13);
               GameState2.consumeKey(13);
               this.topButton.activate();
            }
         }
      } else if(this.menuButton != null) {
         GameState2.clearKey(5);
         GameState2.consumeKey(5);
         this.menuButton.activate();
      }

   }

   /**
    * Runs only the inherited key handling, without the tab and scroll keys above.
    */
   public final void handleKeysBase() {
      super.handleKeys();
   }

   /**
    * Needs selectedChat to be set, since its text input is read without a check.
    */
   public void handleTouch() {
      this.tabScroll.touchPress();
      this.contentScroll.touchRelease();
      if(GameState2.isTouchIn(this.panelX + this.headerHeight / 2, this.panelY, this.panelWidth6 - this.headerHeight, this.headerHeight + (this.padding << 1))) {
         // A tap in the header turns its x, plus the tab scroll, into a half-width slot; slots
         // past the selection drop by one. With selectedIndex 1 and tabWidth 60, offset 75 is slot
         // 2 and becomes 1, which is ignored as already selected; offset 95 is slot 3 and selects
         // tab 2.
         int touchedTab;
         // the selected tab is twice as wide as the others
         if((touchedTab = (this.tabScroll.position + GameState2.touchX - this.contentX) / (this.tabWidth / 2)) > this.selectedIndex) {
            --touchedTab;
         }

         if(touchedTab >= 0 && touchedTab < this.tabs.size() && touchedTab != this.selectedIndex) {
            this.selectRow(touchedTab);
         }
      }

      if(this.selectedChat.textInput != null) {
         this.selectedChat.textInput.handleTouch();
      }

      super.handleTouch();
   }

   /**
    * Gives the key to the selected chat's input first. Like handleTouch, it needs selectedChat to
    * be set.
    */
   public final void onKey(int key) {
      if(this.selectedChat.textInput != null) {
         this.selectedChat.textInput.onKey(key);
      }

      super.onKey(key);
   }

   /**
    * The content scroll limit is lines * lineHeight minus the pane height left after the text
    * input. Mode 0 builds a fresh scroll bar and jumps straight to the bottom. Mode 1 keeps the
    * reader's place while lines arrive. Any other mode changes nothing.
    */
   public final void updateScrollBounds(int addedLines, byte mode) {
      int viewHeight = this.contentHeight;
      if(this.selectedChat != null && this.selectedChat.textInput != null) {
         viewHeight -= this.selectedChat.textInput.supportUnit;
      }

      if(this.selectedChat != null) {
         byte scrollMode;
         int target;
         // A target of 0, or exactly at the limit, counts as following the bottom. A target more
         // than a pane height above the limit is held still, and a nearer one moves down by the
         // added lines.
         if(mode == 1) {
            // 0: follow the bottom, 1: keep position, 2: shift by the added lines
            if((target = this.contentScroll.target) != 0 && target != this.contentScroll.maxPosition) {
               if(target < this.contentScroll.maxPosition - this.contentHeight) {
                  scrollMode = 1;
               } else {
                  scrollMode = 2;
               }
            } else {
               scrollMode = 0;
            }

            if(this.contentScroll == null) {
               this.contentScroll = new ScrollBar2(this.contentX, this.contentY, this.contentWidth, viewHeight, this.selectedChat.drawList.size() * GameState2.lineHeight - viewHeight, true);
            } else {
               // Example: 20 lines of 12 pixels in a 155-pixel view give a limit of 85; when fewer
               // lines than fit, the limit is clamped to 0.
               this.contentScroll.maxPosition = this.selectedChat.drawList.size() * GameState2.lineHeight - viewHeight;
               if(this.contentScroll.maxPosition < 0) {
                  this.contentScroll.maxPosition = 0;
               }
            }

            if(scrollMode == 0) {
               this.contentScroll.scrollTo(this.contentScroll.maxPosition);
            } else if(scrollMode == 1) {
               this.contentScroll.scrollTo(target);
               // Setting position as well as the target pins the view with no scroll animation.
               this.contentScroll.position = target;
            } else {
               this.contentScroll.scrollTo(target + addedLines * GameState2.lineHeight);
            }
         } else if(mode == 0) {
            this.contentScroll = new ScrollBar2(this.contentX, this.contentY, this.contentWidth, viewHeight, this.selectedChat.drawList.size() * GameState2.lineHeight - viewHeight, true);
            this.contentScroll.scrollTo(this.contentScroll.maxPosition);
            this.contentScroll.position = this.contentScroll.maxPosition;
         }

      }
   }

   /**
    * If SpamFilterScreen.isAllowed(2, name) is false, the message is always added, creating a tab
    * if needed. If it is true, the message is added only when a tab with exactly that name already
    * exists, and dropped otherwise. The tab is never selected here.
    */
   public final void addChat(String name, String prefix, String message) {
      if(!SpamFilterScreen.isAllowed(2, name)) {
         this.addChatEntry(name, prefix, message, (byte)0, false);
      } else {
         for(int i = 0; i < this.tabs.size(); ++i) {
            if(((ChatEntry)this.tabs.get(i)).fullText.compareTo(name) == 0) {
               this.addChatEntry(name, prefix, message, (byte)0, false);
               break;
            }
         }
      }

   }

   public final void addChatEntry(String name, String prefix, String message, byte type, boolean select) {
      // Same as addChatEntryAt with a tag of -1.
      this.addChatEntryAt(name, prefix, message, type, select, -1);
   }

   /**
    * A null message does nothing. A non-empty message first posts a preview notice: its first
    * wrapped line, with ... added if it wrapped. It then goes to the tab whose fullText matches
    * name exactly, or to a new tab of the given type added at the end. An empty message still
    * creates or selects the tab but adds no text.
    */
   public final void addChatEntryAt(String name, String prefix, String message, byte type, boolean select, int tag) {
      if(message != null) {
         if(message.length() > 0) {
            String[] lines;
            String preview = (lines = Fonts.bodyFont.splitLines(message, ItemMenuScreen.slotWidth - 50))[0];
            if(lines.length > 1) {
               preview = preview + "...";
            }

            ChatMessage.postMessage(-1, (byte)2, name, preview, 0, 0);
         }

         for(int i = 0; i < this.tabs.size(); ++i) {
            ChatEntry entry;
            if((entry = (ChatEntry)this.tabs.get(i)).fullText.compareTo(name) == 0) {
               // Only selectedIndex is set here; selectedChat follows when selectRow next runs,
               // for example from switchTo.
               if(select) {
                  this.selectedIndex = i;
               }

               if(message.length() > 0) {
                  entry.sendMessage(prefix + message, name, tag);
               }

               return;
            }
         }

         ChatEntry newEntry = new ChatEntry(name, type);
         if(message.length() > 0) {
            newEntry.sendMessage(prefix + message, name, tag);
         }

         this.tabs.add(newEntry);
         if(select) {
            this.selectedIndex = this.tabs.size() - 1;
         }

         if(!GameState2.touchMode) {
            this.closeButton.text = Strings.labelClose;
         }

         int overflow;
         // The +1 counts the selected tab's extra half width: 6 tabs of width 60 give 7 * 30 - 167
         // = 43 pixels of scroll. The limit stays unchanged while the tabs fit.
         if((overflow = (this.tabs.size() + 1) * this.tabWidth / 2 - this.contentWidth) > 0) {
            this.tabScroll.maxPosition = overflow;
         }
      }

   }

   /**
    * Stores the index even when it is out of range, but only a valid index changes selectedChat.
    * For a valid tab it marks the first matching type 2 inventory message as read, stops the tab
    * blinking and resets the content scroll to the bottom.
    */
   public void selectRow(int index) {
      this.selectedIndex = index;
      if(this.selectedIndex >= 0 && this.selectedIndex < this.tabs.size()) {
         this.selectedChat = (ChatEntry)this.tabs.get(this.selectedIndex);
         if(GameState2.inventory != null && GameState2.inventory.items != null) {
            for(index = 0; index < GameState2.inventory.items.size(); ++index) {
               ChatMessage message;
               if((message = (ChatMessage)GameState2.inventory.items.get(index)).name.compareTo(this.selectedChat.fullText) == 0 && message.type == 2) {
                  message.unread = false;
                  break;
               }
            }
         }

         this.selectedChat.flagged = false;
         this.updateScrollBounds(0, (byte)0);
         // In multi-tab mode the soft keys follow the tab. With a text input, the centre key
         // becomes help and, without touch, the right key becomes the input's groundList; without
         // one, both are cleared.
         if(GameState2.isMultiTab() && this.selectedChat != null) {
            if(this.selectedChat.textInput != null) {
               if(!GameState2.touchMode) {
                  this.rightButton = this.selectedChat.textInput.groundList;
               }

               this.selectedChat.textInput.setTargetMode(true);
               this.centerButton = this.helpButton;
            } else {
               this.rightButton = null;
               this.centerButton = null;
            }
         }

         // Opening the note tab empties Hero2.chatLog.
         if(this.selectedChat.fullText.compareTo(Strings.labelNote) == 0) {
            Hero2.chatLog = "";
         }

      }
   }

   public final void rebuildTabScroll() {
      // Uses the same (size + 1) * tabWidth / 2 - contentWidth limit as addChatEntryAt.
      this.tabScroll = new ScrollBar2(this.panelX, this.panelY, this.contentWidth, this.headerHeight + (this.padding << 1), (this.tabs.size() + 1) * this.tabWidth / 2 - this.contentWidth, true);
   }
}
