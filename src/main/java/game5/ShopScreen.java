/*
 * Runs a two-tab shop panel: mode 0 lists the current effects with their summed building and
 * pending bonuses, and mode 1 lists the entries of Hero.shops, shows the Hero.cooldownTicks
 * balance and offers purchases. Switching tabs by key, tap or onRefresh sets mode, resets
 * slideOffset, targetOffset and slideSpeed, and rebuilds the bottom button; reset then moves
 * slideOffset toward targetOffset each tick, and paint shifts the content by it. Purchases go
 * through onPress, which opens an amount dialog or sends Network.sendTrade directly. Reading
 * Hero.shops in paint depends on the static showDetails flag, which setItems clears while it
 * replaces the array.
 */
package game5;

public final class ShopScreen extends GamePanel {

   private MenuItem actionButton;
   private Scroller leftScroller;
   private Scroller rightScroller;
   /**
    * Scroll target of the effect list, copied into leftScroller by onOpen so the list reopens
    * where the user left it.
    */
   private int savedScroll = 0;
   private ScrollBar leftPanel = new ScrollBar();
   private ScrollBar rightPanel = new ScrollBar();
   /**
    * Offset the slide animation moves toward: the panel width for the shop tab, 0 for the effect
    * list.
    */
   private int targetOffset;
   /**
    * Current horizontal shift of the content; paint translates by its negative, and the shop rows
    * are drawn one panel width to the right.
    */
   private int slideOffset;
   /**
    * Step added to slideOffset each tick; it grows by 10 per tick and is set back to 20 on every
    * tab switch.
    */
   private int slideSpeed = 20;
   /**
    * Height of one shop row, four line spacings, set in onOpen and used by paint, scrolling and
    * hit testing.
    */
   private int rowHeight8;
   /**
    * Ticks left to show the pressed frame on the selected row's button; a tap sets it to 5 and
    * reset counts it down.
    */
   private int flashTimer;
   /**
    * Amounts offered in the purchase dialog, in ascending order, which the early break in onPress
    * relies on.
    */
   private int[] purchaseChoices = new int[]{1, 2, 10};
   /**
    * Gates the shop rows in paint; setItems keeps it false while Hero.shops is being replaced.
    */
   private static boolean showDetails;


   static {
      Static.regClass(31);
      cinitclone();
   }


   public ShopScreen(String title) {
      this.name = title;
      this.initButton();
      this.leftScroller = new Scroller();
      this.kind = 2;
   }

   public final void onOpen() {
      // Scrollable range of the effect list: total row height minus the visible height plus
      // padding at top and bottom.
      int listH = WorldScreen.clearAll.effects.size() * GameState.lineSpacing - this.height + (this.padding << 1);
      this.leftScroller = new Scroller(this.areaX, this.areaY, this.width, this.height, listH, true);
      this.leftPanel.setBounds(this.areaX + this.width + this.padding, this.areaY + this.padding / 2, this.height - (this.padding << 1), -7967666);
      this.leftScroller.position = this.savedScroll;
      this.leftScroller.target = this.savedScroll;
      // With lineSpacing 16 a shop row is 64 pixels high.
      this.rowHeight8 = GameState.lineSpacing << 2;
      // Adds 1.5 line spacings for the balance header above the rows. Example: 5 shops, rowHeight8
      // 64, height 200, padding 8, lineSpacing 16 gives 320 - 200 + 16 + 24 = 160.
      listH = Hero.shops.length * this.rowHeight8 - this.height + (this.padding << 1) + GameState.lineSpacing * 3 / 2;
      this.rightScroller = new Scroller(this.areaX, this.areaY, this.width, this.height, listH, true);
      this.rightPanel.setBounds(this.areaX + this.width + this.padding, this.areaY + this.padding / 2, this.height - (this.padding << 1), -7967666);
   }

   public final void onPress(int button, int amount) {
      switch(button) {
      case 0:
         // Buying needs a valid selection and an entry whose width is below the cap of 80;
         // otherwise the press does nothing.
         if(this.selectedIndex >= 0 && this.selectedIndex < Hero.shops.length && Hero.shops[this.selectedIndex].width < 80)
            if(Hero.cooldownTicks > 1) {
               ObjectList options = new ObjectList();
               // amount is reused here to hold the previous option's count, so only consecutive
               // duplicates are dropped.
               amount = 0;

               for(int idx = 0; idx < this.purchaseChoices.length; ++idx) {
                  int count;
                  // Each offered count is capped by the balance and then by the room left below
                  // 80. Example: balance 5, width 78 gives +1 and +2, because 10 is cut to 2 and
                  // skipped as a duplicate.
                  if((count = this.purchaseChoices[idx]) > Hero.cooldownTicks) {
                     count = Hero.cooldownTicks;
                  }

                  if(count > 80 - Hero.shops[this.selectedIndex].width) {
                     count = 80 - Hero.shops[this.selectedIndex].width;
                  }

                  MenuItem option = new MenuItem("+" + String.valueOf(count), 2, count, this);
                  if(GameState.penaltyMode) {
                     option.penalty = 3;
                  }

                  // equal amounts after capping are offered only once
                  if(amount != count) {
                     amount = count;
                     options.add(option);
                  }

                  // Later choices are larger and would be capped to the same balance, so the loop
                  // stops here.
                  if(this.purchaseChoices[idx] >= Hero.cooldownTicks) {
                     break;
                  }
               }

               GameState.showChoiceDialog(Strings.confirmPrefix + Strings.itemNames[this.selectedIndex] + "?", options, Strings.buyLabel);
            } else if(Hero.cooldownTicks == 1) {
               Network.getInstance().sendTrade((byte)this.selectedIndex, (short)1);
            } else {
               GameState.showMessage(Strings.notEnoughMessage);
            }
         break;
      case 1:
         try {
            // Reads the amount the user typed; negative or unparsable input becomes 1, while 0 is
            // sent as typed.
            if((button = Integer.parseInt(((MenuDialog)GameState.activeDialog).inputField.getText())) < 0) {
               button = 1;
            }
         } catch (Exception ex) {
            button = 1;
         }

         Network.getInstance().sendTrade((byte)this.selectedIndex, (short)button);
         GameState.closeDialog();
         break;
      case 2:
         // amount here is the count carried by the chosen dialog option.
         Network.getInstance().sendTrade((byte)this.selectedIndex, (short)amount);
         GameState.closeDialog();
      }

   }

   private void initButton() {
      // Builds the close button with id 0 and centres it at the bottom of the screen.
      this.actionButton = new MenuItem(Strings.closeLabel, 0, this);
      this.actionButton.setPosition(GameCanvas.centerX, GameCanvas.screenHeight - MenuItem.itemMinHeight / 2, (SpriteSheet)null, this.actionButton.label);
      // In mode 1 the button becomes the right and bottom button only when the layout is enabled;
      // any other mode clears both.
      if(this.mode == 1) {
         if(GameState.isLayoutEnabled()) {
            this.rightButton = this.actionButton;
            this.bottomButton = this.rightButton;
         }
      } else {
         this.rightButton = null;
         this.bottomButton = null;
      }

   }

   public final void paint(Painter painter) {
      painter.setColor(-2573687);
      // Frame of the tab indicator sprite: 0 when the status is not set, 1 for mode 0, 2 for mode
      // 1.
      byte frame = 0;
      if(GameState.currentScreen.isStatusSet()) {
         if(this.mode == 1) {
            painter.fillRoundRect(GamePanel.originX + 22 + (GamePanel.panelWidth9 - 22) / 2 - GamePanel.panelWidth9 / 4 * 3 / 2, GamePanel.originY + 7, GamePanel.panelWidth9 / 4 * 3 / 2, 16);
            frame = 2;
            UiPainter.drawOutlinedText(painter, Strings.buyLabel, GamePanel.originX + 22 + (GamePanel.panelWidth9 - 22) / 2 + 15, GamePanel.originY + 9, 0, 6, 5);
            Fonts.normal.drawText(painter, Strings.sellLabel, GamePanel.originX + 22 + (GamePanel.panelWidth9 - 22) / 2 - 15, GamePanel.originY + 9, 1);
         } else if(this.mode == 0) {
            painter.fillRoundRect(GamePanel.originX + 22 + (GamePanel.panelWidth9 - 22) / 2, GamePanel.originY + 7, GamePanel.panelWidth9 / 4 * 3 / 2, 16);
            frame = 1;
            Fonts.normal.drawText(painter, Strings.buyLabel, GamePanel.originX + 22 + (GamePanel.panelWidth9 - 22) / 2 + 15, GamePanel.originY + 9, 0);
            UiPainter.drawOutlinedText(painter, Strings.sellLabel, GamePanel.originX + 22 + (GamePanel.panelWidth9 - 22) / 2 - 15, GamePanel.originY + 9, 1, 6, 5);
         }
      } else {
         Fonts.normal.drawText(painter, Strings.buyLabel, GamePanel.originX + 22 + (GamePanel.panelWidth9 - 22) / 2 + 15, GamePanel.originY + 9, 0);
         Fonts.normal.drawText(painter, Strings.sellLabel, GamePanel.originX + 22 + (GamePanel.panelWidth9 - 22) / 2 - 15, GamePanel.originY + 9, 1);
      }

      UiPainter.spriteNd.drawFrame(frame, GamePanel.originX + 22 + (GamePanel.panelWidth9 - 22) / 2, GamePanel.originY + 9 + 6, 0, 3, painter);
      // Blinks the mark while the balance is positive: shown for 8 ticks out of every 10.
      if(Hero.cooldownTicks > 0 && GameState.tickCount % 10 < 8) {
         painter.drawImage(InventoryScreen.selectedMark, GamePanel.originX + 22 + (GamePanel.panelWidth9 - 22) / 2 + 9, GamePanel.originY + 9, 3);
      }

      GameState.drawOverlay(painter);
      UiPainter.drawTabbedPanel(painter, this.areaX, this.areaY, this.width, this.height - this.padding, (byte)0, 4);
      painter.setClip(this.areaX - 1, this.areaY + 1, this.width + 2, this.height - 1 - this.padding - 1);
      Painter.onPause();
      Painter.onResume();
      painter.translate(this.areaX, this.areaY);
      if(this.mode == 1) {
         // Shop rows start at x = width, so when slideOffset reaches width they line up with the
         // panel's left edge; the vertical shift applies the scroll.
         painter.translate(-this.slideOffset, -this.rightScroller.position);
         Painter painter2 = painter;
         ShopScreen shop = this;

         int highlightY;
         int right;
         if(GameState.isLayoutEnabled()) {
            // Four 1-pixel rectangles outline the selected row; its top is the header height plus
            // selectedIndex row heights.
            highlightY = this.padding / 2 + GameState.lineSpacing * 3 / 2;
            right = this.width;
            painter.setColor(-330796);
            painter.fillRect(right + this.padding / 2, highlightY + this.selectedIndex * this.rowHeight8, 1, this.rowHeight8);
            painter.fillRect(right + this.width - this.padding / 2 - 1, highlightY + this.selectedIndex * this.rowHeight8, 1, this.rowHeight8);
            painter.fillRect(right + this.padding / 2 + 1, highlightY + this.selectedIndex * this.rowHeight8 - 1, this.width - this.padding - 1, 1);
            painter.fillRect(right + this.padding / 2 + 1, highlightY + this.selectedIndex * this.rowHeight8 + this.rowHeight8, this.width - this.padding - 1, 1);
         }

         highlightY = this.padding;
         right = this.width;
         Fonts.title.drawText(painter2, Strings.goldLabel + ": " + Hero.cooldownTicks, right + this.padding, highlightY, 0);
         int spacing = GameState.lineSpacing;
         // The rows start 1.5 line spacings below the balance line.
         highlightY += spacing + spacing / 2;
         if(showDetails) {
            for(int idx = 0; idx < Hero.shops.length; ++idx) {
               SkillDef skill = Hero.shops[idx];
               Fonts.small.drawText(painter2, skill.label + ": " + skill.width, right + shop.padding, highlightY, 0);
               // A positive height is drawn as a bold "+n" right after the label and width text.
               if(skill.height > 0) {
                  int labelWidth = Fonts.small.stringWidth(skill.label + ": " + skill.width + " ");
                  Fonts.bold.drawText(painter2, "+" + skill.height, right + shop.padding + labelWidth, highlightY, 0);
               }

               for(int optIdx = 0; optIdx < skill.options.length; ++optIdx) {
                  String optionText = GameItem.getOptions(skill.options[optIdx]);
                  // Each option line sits one line spacing, less 2 pixels, below the previous one
                  // inside the row.
                  Fonts.highlight.drawText(painter2, optionText, right + (shop.padding << 1), highlightY + (GameState.lineSpacing - 2) * (optIdx + 1), 0);
               }

               if(!GameState.dialogOpen && !GameState.menuOpen) {
                  // Button frame: 0 normal, 1 while the selected row is flashing, 2 when the
                  // balance is 0 or the entry has reached 80.
                  byte buttonState = 0;
                  if(Hero.cooldownTicks > 0 && Hero.shops[idx].width < 80) {
                     if(shop.flashTimer > 0 && idx == shop.selectedIndex) {
                        buttonState = 1;
                     }
                  } else {
                     buttonState = 2;
                  }

                  UiPainter.spriteNc.drawFrame(buttonState, right + shop.width - UiPainter.spriteNc.width / 2 - (GameState.lineSpacing * 3 - UiPainter.spriteNc.height / 2) / 2, highlightY + GameState.lineSpacing * 3 / 2 - shop.padding / 2, 0, 3, painter2);
               }

               highlightY += shop.rowHeight8;
            }
         }

         if(GameState.currentScreen.isStatusSet()) {
            super.paint(painter2);
            if(shop.rightScroller.visible > 0) {
               shop.rightPanel.paint(painter2);
            }
         }
      } else if(this.mode == 0) {
         // In mode 0 slideOffset moves from width to 0, so the list slides in from the left.
         painter.translate(-this.slideOffset, -this.leftScroller.position);
         this.drawItemList(painter);
      }

      Painter.onShow();
      Painter.onHide();
   }

   private void drawItemList(Painter painter) {
      for(int row = 0; row < WorldScreen.clearAll.effects.size(); ++row) {
         ItemEntry2 effect;
         // Each effect is one line, with its total bonus drawn to the right of its name when that
         // total is not zero.
         String name = GameItem.describeType(effect = (ItemEntry2)WorldScreen.clearAll.effects.get(row));
         Fonts.plain.drawText(painter, name, this.padding, this.padding + row * GameState.lineSpacing, 0);
         // The bonus, including pending effects, is only computed when at least one building
         // exists.
         if(WorldScreen.clearAll.buildings.size() > 0) {
            int rowY = this.padding + row * GameState.lineSpacing;
            byte type = effect.type;
            int total = 0;

            int pos;
            Buff building;
            // sum the bonus of the same type from every building and from the pending effects
            for(pos = 0; pos < WorldScreen.clearAll.buildings.size(); ++pos) {
               // Only the first matching entry per building counts, and likewise only the first
               // matching pending effect.
               if((building = (Buff)WorldScreen.clearAll.buildings.get(pos)).entries.size() > 0) {
                  for(int entryIdx = 0; entryIdx < building.entries.size(); ++entryIdx) {
                     ItemEntry2 match;
                     if((match = (ItemEntry2)building.entries.get(entryIdx)).type == type) {
                        total += match.amount;
                        break;
                     }
                  }
               }
            }

            for(pos = 0; pos < WorldScreen.clearAll.pendingEffects.size(); ++pos) {
               ItemEntry2 match;
               if((match = (ItemEntry2)WorldScreen.clearAll.pendingEffects.get(pos)).type == type) {
                  total += match.amount;
                  break;
               }
            }

            // Example: buildings give 3 and 2 and a pending effect gives -1, so total is 4, drawn
            // as "+" and the formatted 4 in the highlight font; negative totals use the dim font
            // without a sign prefix.
            if(total != 0) {
               pos = Fonts.plain.stringWidth(name);
               String text = GameItem.formatValue(total, GameItem.templates[type].groupC);
               if(total > 0) {
                  text = "+" + GameItem.formatValue(total, GameItem.templates[type].groupC);
                  Fonts.highlight.drawText(painter, text, (this.padding << 1) + pos, rowY, 0);
               } else {
                  Fonts.dim.drawText(painter, text, (this.padding << 1) + pos, rowY, 0);
               }
            }
         }
      }

      if(GameState.currentScreen.isStatusSet()) {
         super.paint(painter);
         if(this.leftScroller.visible > 0) {
            this.leftPanel.paint(painter);
         }
      }

   }

   public final void reset() {
      if(this.mode == 0) {
         // Only the visible tab's scroller is advanced and its scroll bar synced.
         this.leftScroller.update();
         this.leftPanel.setScroll(this.leftScroller.position, this.leftScroller.visible);
      } else if(this.mode == 1) {
         this.rightScroller.update();
         this.rightPanel.setScroll(this.rightScroller.position, this.rightScroller.visible);
      }

      if(this.flashTimer > 0) {
         --this.flashTimer;
      }

      // accelerating slide between the two tabs
      if(this.slideOffset < this.targetOffset && this.mode == 1) {
         this.slideOffset += this.slideSpeed;
         this.slideSpeed += 10;
         if(this.slideOffset > this.targetOffset) {
            this.slideOffset = this.targetOffset;
         }
      }

      if(this.slideOffset > this.targetOffset && this.mode == 0) {
         this.slideOffset -= this.slideSpeed;
         this.slideSpeed += 10;
         if(this.slideOffset < this.targetOffset) {
            this.slideOffset = this.targetOffset;
         }
      }

   }

   public final void handleKeys() {
      if(this.mode == 0) {
         if(GameState.isKeyHeld(1)) {
            GameState.consumeKey(1);
            this.leftScroller.scrollTo(this.leftScroller.target - GamePanel.scrollStep);
            // The new target is saved so onOpen can restore it.
            this.savedScroll = this.leftScroller.target;
         } else if(GameState.isKeyHeld(3)) {
            this.leftScroller.scrollTo(this.leftScroller.target + GamePanel.scrollStep);
            this.savedScroll = this.leftScroller.target;
            GameState.consumeKey(3);
         } else if(GameState.isKeyHeld(0)) {
            // Key 0 on the effect list sets status 0 on the current screen rather than switching
            // tabs.
            GameState.currentScreen.setStatus((byte)0);
            GameState.consumeKey(0);
         } else if(GameState.isKeyHeld(2)) {
            GameState.consumeKey(2);
            this.mode = 1;
            this.targetOffset = this.width;
            this.slideSpeed = 20;
            this.slideOffset = 0;
            this.initButton();
         }
      } else if(this.mode == 1) {
         boolean moved = false;
         if(GameState.isKeyHeld(1)) {
            GameState.consumeKey(1);
            --this.selectedIndex;
            moved = true;
         } else if(GameState.isKeyHeld(3)) {
            GameState.consumeKey(3);
            ++this.selectedIndex;
            moved = true;
         } else if(GameState.isKeyHeld(0)) {
            GameState.consumeKey(0);
            this.targetOffset = 0;
            this.slideSpeed = 20;
            this.slideOffset = this.width;
            this.mode = 0;
            this.initButton();
         }

         if(moved) {
            // Keeps the moved selection within the shop entries.
            this.selectedIndex = UiPainter.clamp(this.selectedIndex, Hero.shops.length - 1, true);
            if(GameState.isLayoutEnabled()) {
               // Scrolls so the bottom of the selected row sits at mid-height. Example: row 2,
               // rowHeight8 64, height 200 gives 3 * 64 - 100 = 92.
               this.rightScroller.scrollTo((this.selectedIndex + 1) * this.rowHeight8 - this.height / 2);
            }
         }
      }

      super.handleKeys();
      this.handleBottomKeys();
   }

   public final void handleTouch() {
      // A tap on the tab bar toggles the tab; clearing pointerDown consumes the tap so the code
      // below does not treat it as a row press.
      if(GameState.wasTappedIn(GamePanel.originX + 22 + (GamePanel.panelWidth9 - 22) / 2 - GamePanel.panelWidth9 / 4 * 3 / 2 - 6, GamePanel.originY + 7, GamePanel.panelWidth9 / 4 * 3 - 20, 28)) {
         GameState.pointerDown = false;
         if(this.mode == 0) {
            this.mode = 1;
            this.targetOffset = this.width;
            this.slideOffset = 0;
         } else if(this.mode == 1) {
            this.mode = 0;
            this.targetOffset = 0;
            this.slideOffset = this.width;
         }

         this.slideSpeed = 20;
         this.initButton();
      }

      if(this.mode == 0) {
         this.leftScroller.handleTouch();
      } else if(this.mode == 1) {
         this.rightScroller.handleTouch();
         if(GameState.pointerDown && GameState.isPointerInside(this.areaX, this.areaY, this.width, this.height)) {
            int index;
            // Maps the tap to a row by removing the header offset, adding the scroll position and
            // dividing by the row height. Example: areaY 40, padding 8, lineSpacing 16, pointerY
            // 150, scroll 0 gives 78 / 64 = 1.
            if((index = (GameState.pointerY - (this.areaY + this.padding + GameState.lineSpacing * 3 / 2) + this.rightScroller.position) / this.rowHeight8) >= 0 && index < Hero.shops.length) {
               this.selectedIndex = index;
               this.flashTimer = 5;
               if(Hero.cooldownTicks > 0) {
                  // The action button has id 0, the same id whose onPress branch starts a
                  // purchase.
                  this.actionButton.activate();
               }
            }

            GameState.pointerDown = false;
         }
      }

      super.handleTouch();
   }

   /**
    * Clearing showDetails first keeps paint from drawing rows while the array is swapped, and
    * cinitclone turns it back on after.
    */
   public static void setItems(SkillDef[] items) {
      clears();
      Hero.shops = items;
      cinitclone();
   }

   public final void onRefresh() {
      // Toggles the tab but sets up the slide as for entering the shop tab in both cases.
      if(this.mode == 0) {
         this.mode = 1;
      } else {
         this.mode = 0;
      }

      this.targetOffset = this.width;
      this.slideSpeed = 20;
      this.slideOffset = 0;
      this.initButton();
   }

   public static void cinitclone() {
      showDetails = true;
   }

   public static void clears() {
      showDetails = false;
   }
}
