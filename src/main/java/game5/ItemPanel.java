/*
 * Shows one unit's equipment in a dialog: a name strip and title icon, attack and defence bars, a
 * percentage line with a small bar, a grid of item slots, the unit's figure and its stats. The
 * constructor sizes the box and fixes each slot's screen position. gap holds the selected slot
 * index, with -1 meaning none, and handleKeys and handleTouch move it while keeping selectedItem
 * in step. reset opens the item tooltip after ten calls with a selection and, once per panel,
 * copies bonus values from the matching world entity. The static selected entry decides whether a
 * confirm button appears, and onPress action 2 acts on it.
 */
package game5;

public final class ItemPanel extends MsgDialog {
   private Unit hero;
   /**
    * Width of the filled strip behind the player name, centred over the box.
    */
   private int titleWidth = 120;
   /**
    * Counts reset calls while an item is selected and its tooltip is hidden; the tooltip opens at
    * 10.
    */
   private int pulseTimer;
   /**
    * Top-left corner of each slot as {x, y}, one entry per SlotMenu.slotCount.
    */
   private int[][] slotPositions;
   private GameItem selectedItem;
   private int popupX;
   private int popupY;
   private int bonusHeight;
   /**
    * Extra vertical room below the bars for the figure and stats; it grows from level, extra slots
    * and bonuses.
    */
   private int extraHeight = 0;
   private boolean popupShown = false;
   private boolean bonusApplied = false;
   /**
    * Shared across panels; it is cleared by onPress actions 0 and 1 and by both static hooks.
    */
   public static ChatEntry selected;
   private MenuItem confirmButton;
   /**
    * Frame tick of the last title-icon frame change; iconFrame below is the frame now shown.
    */
   private int lastFrame = 0;
   private int iconFrame = 0;

   public ItemPanel(Unit unit) {
      super();
      this.hero = unit;
      this.confirmButton = null;
      this.items.clear();
      this.okButton = new MenuItem(Strings.okText, 1, this);
      this.okButton = UiPainter.placeArrow(this.okButton, 2);
      // The confirm button exists only when the shared selected entry carries this unit's player
      // name.
      if (selected != null && selected.name.compareTo(this.hero.playerName) == 0) {
         this.confirmButton = new MenuItem(Strings.confirmText, 2, this);
         this.confirmButton = UiPainter.placeArrow(this.confirmButton, 0);
         this.confirmButton = UiPainter.placeArrow(this.confirmButton, 1);
         this.leftButton = this.confirmButton;
      }

      this.centerButton = this.okButton;
      this.maxHeight = 160;
      this.extraHeight = 0;
      // Each level above 52 adds one pixel, extra slots add 15, and anything beyond 15 also widens
      // maxWidth. For level 60 with extra slots, extraHeight is 23 and maxWidth is 148.
      if (unit.charLevel > 52) {
         this.extraHeight += unit.charLevel - 52;
      }

      if (unit.extraSlots > 0) {
         this.extraHeight += 15;
      }

      this.maxWidth = 140;
      if (this.extraHeight > 15) {
         this.maxWidth += this.extraHeight - 15;
      }

      // maxHeight acts as the horizontal size and maxWidth as the vertical size here, so the box
      // is centred on the canvas centre.
      this.boxX = GameCanvas.centerX - this.maxHeight / 2;
      this.boxY = GameCanvas.centerY - this.maxWidth / 2;
      this.itemSize = 27;
      this.slotPositions = new int[SlotMenu.slotCount][];
      // With itemSize 27 and maxHeight 160, baseY is boxY + 35 and baseX is boxX + 13.
      int baseY = this.boxY + this.itemSize - 7 + 15;
      int baseX = this.boxX + this.maxHeight / 6 - this.itemSize / 2;

      // Even slots form a left column and odd slots a right column 108 pixels further on (160 / 3
      // = 53, doubled plus 2), with one 27-pixel row per pair. Slots 8 and 9 share a row 6 pixels
      // below the fourth row and are pulled 33 pixels inward, to baseX + 33 and baseX + 75.
      for(int i = 0; i < this.slotPositions.length; ++i) {
         this.slotPositions[i] = new int[2];
         if (i == 8) {
            this.slotPositions[i][0] = baseX + i % 2 * ((this.maxHeight / 3 << 1) + 2) + this.itemSize * 5 / 4;
            this.slotPositions[i][1] = baseY - this.itemSize / 2 + i / 2 * this.itemSize - this.itemSize + this.itemSize / 4;
         } else if (i == 9) {
            this.slotPositions[i][0] = baseX + i % 2 * ((this.maxHeight / 3 << 1) + 2) - this.itemSize * 5 / 4;
            this.slotPositions[i][1] = baseY - this.itemSize / 2 + i / 2 * this.itemSize - this.itemSize + this.itemSize / 4;
         } else {
            this.slotPositions[i][0] = baseX + i % 2 * ((this.maxHeight / 3 << 1) + 2);
            this.slotPositions[i][1] = baseY - this.itemSize / 2 + i / 2 * this.itemSize;
         }
      }

      // In a new game nothing starts selected and the OK button sits in the title strip as a
      // touchable item; otherwise the box is 10 taller and the item in the slot at gap becomes the
      // selection.
      if (GameState.isNewGame) {
         this.gap = -1;
         this.okButton.setPosition(this.boxX + this.contentWidth / 2 + this.titleWidth / 2, this.boxY - 20 + 8, GamePanel.iconsA, "");
         this.items.add(this.okButton);
         if (this.confirmButton != null) {
            this.confirmButton = UiPainter.placeArrow(this.confirmButton, 0);
            this.items.add(this.confirmButton);
         }
      } else {
         this.maxWidth += 10;
         this.popupShown = false;
         this.selectedItem = (GameItem)unit.slotMap.get("" + this.gap);
      }

      this.bottomLeftButton = this.okButton;
      this.bonusApplied = false;
   }

   public final void onPress(int action, int value) {
      switch(action) {
      // Actions 0 and 1 clear the shared selection and still reach the base handler; action 1 also
      // closes the menu first.
      case 0:
         selected = null;
         break;
      case 1:
         GameState.closeMenu();
         selected = null;
         break;
      // Action 2 sends item action 1 for the selected entry's uid, removes that same object from
      // the bag list, and returns without calling the base handler, leaving selected set.
      case 2:
         if (selected != null) {
            Network.getInstance().sendItemAction((byte)1, (short)selected.uid, (byte)0);
            if (GameState.bag.list != null) {
               for(int i = 0; i < GameState.bag.list.size(); ++i) {
                  ChatEntry entry;
                  if ((entry = (ChatEntry)GameState.bag.list.get(i)) == selected) {
                     GameState.bag.list.remove(entry);
                     return;
                  }
               }
            }
         }

         return;
      default:
         break;
      }

      super.onPress(action, value);
   }

   public final void paint(Painter painter) {
      GameState.applyPainter(painter);
      int y = this.boxY + 4;
      int centerX = this.boxX + this.maxHeight / 2;
      // The frame starts 32 pixels above boxY so the name strip at boxY - 20 sits inside it.
      this.drawFramedBox(painter, this.boxX - 5, this.boxY - 32, this.contentWidth + 10, this.maxWidth + 44);
      painter.setColor(-805042);
      painter.fillRoundRect(this.boxX + this.maxHeight / 2 - this.titleWidth / 2, this.boxY - 20, this.titleWidth, 16);
      UiPainter.drawOutlinedText(painter, this.hero.playerName, this.boxX + this.contentWidth / 2, this.boxY - 18, 2, 6, 5);
      // Clips the body to the content area, so slot, figure and stat drawing cannot spill outside
      // the box.
      painter.setClip(GameCanvas.centerX - this.contentWidth / 2, this.boxY, this.contentWidth, this.maxWidth);
      Painter.onPause();
      int screenCenterX = GameCanvas.centerX;
      Painter.onResume();
      y += 4;
      AnimState titleIcon;
      if (this.hero.title != null && (titleIcon = ImageCache.get(this.hero.title.imageId)) != null && titleIcon.sprite != null) {
         int titleOffset = -Fonts.titleFont.stringWidth(this.hero.title.text) / 2;
         // A frame count of -1 means the layout is not yet known, so it is computed before use.
         if (titleIcon.frameCount == -1) {
            titleIcon.resetLayout();
         }

         if (titleIcon.frameCount <= 1) {
            painter.drawImage(titleIcon.sprite, this.boxX + this.maxHeight / 2 + titleOffset, y, 3);
         } else {
            // Frames are square and stacked vertically in the sprite. Each frame stays for more
            // than 3 ticks, and the last one for more than 15, before wrapping to 0. abs keeps the
            // check working if frameTick moves backwards.
            int frameDelay = this.iconFrame >= titleIcon.frameCount - 1 ? 15 : 3;
            if (MathUtil.abs(GameState.frameTick - this.lastFrame) > frameDelay) {
               ++this.iconFrame;
               if (this.iconFrame >= titleIcon.frameCount) {
                  this.iconFrame = 0;
               }

               this.lastFrame = GameState.frameTick;
            }

            painter.drawRegion(titleIcon.sprite, 0, this.iconFrame * titleIcon.frameWidth, titleIcon.frameWidth, titleIcon.frameWidth, 0, this.boxX + this.maxHeight / 2 + titleOffset, y, 3);
         }

         Fonts.titleFont.drawString(painter, this.hero.title.text, this.boxX + this.maxHeight / 2 + 9, y - 6, 2);
      }

      y += 15;
      ImageHolder badge;
      // A rateKind of 100 selects the other badge and shows rateBase with rateBonus instead of
      // rateKind with rateValue.
      if (this.hero.rateKind == 100) {
         badge = Formatter.badgeMax;
      } else {
         badge = Formatter.badge;
      }

      painter.drawImage(badge, centerX - 47 + 7, y, 0);
      Formatter.drawBar(painter, (byte)1, this.hero.atkMin, this.hero.atkMax, centerX - 47 + 18, y, 0, 9, 66, 0, false, 0, false, this.hero.atkBonus);
      y += 11;
      Formatter.drawBar(painter, (byte)2, this.hero.defMin, this.hero.defMax, centerX - 47 + 18, y, 0, 9, 66, 0, false, 0, false, 0);
      y += 9;
      int fillWidth;
      if (this.hero.rateKind == 100) {
         // Values are in tenths: 157 prints as 15,7% and fills 15 * 70 / 100 = 10 pixels of the
         // bar.
         Fonts.bodyFont.drawString(painter, "" + this.hero.rateBase + " + " + this.hero.rateBonus / 10 + "," + this.hero.rateBonus % 10 + "%", centerX - 47 + 20, y, 0);
         y += 10;
         fillWidth = this.hero.rateBonus / 10 * 70 / 100;
      } else {
         Fonts.bodyFont.drawString(painter, "" + this.hero.rateKind + " + " + this.hero.rateValue / 10 + "," + this.hero.rateValue % 10 + "%", centerX - 47 + 20, y, 0);
         y += 10;
         fillWidth = this.hero.rateValue / 10 * 70 / 100;
      }

      // A 65-pixel track with white ticks every 13 pixels splits the bar into five parts; no fill
      // is drawn at zero.
      painter.setColor(-15519213);
      painter.fillRect(centerX - 47 + 18, y, 65, 2);
      if (fillWidth > 0) {
         painter.setColor(-13263058);
         painter.fillRect(centerX - 47 + 18, y, fillWidth, 2);
      }

      int i;
      for(i = 1; i < 5; ++i) {
         painter.setColor(-1);
         painter.fillRect(centerX - 47 + 18 + i * 13, y, 1, 2);
      }

      // Only slots 0 to 7 get a tab frame, while slots 8 and 9 show just their item; the selected
      // slot gets a double white outline.
      for(i = 0; i < SlotMenu.slotCount; ++i) {
         if (i < 8) {
            UiPainter.drawTabbedPanel(painter, this.slotPositions[i][0] - 1, this.slotPositions[i][1] - 1, this.itemSize - 2, this.itemSize - 2, (byte)0, 3);
         }

         GameItem item;
         if ((item = (GameItem)this.hero.slotMap.get(String.valueOf(i))) != null) {
            item.drawSubImage(painter, this.slotPositions[i][0] + this.itemSize / 2 - 1, this.slotPositions[i][1] + this.itemSize / 2 - 1, this.itemSize - 3);
            item.drawSelected(painter, this.slotPositions[i][0] + this.itemSize / 2 - 1, this.slotPositions[i][1] + this.itemSize / 2 - 1, this.itemSize);
         }

         if (this.gap == i) {
            painter.setColor(-1);
            painter.drawRect(this.slotPositions[i][0], this.slotPositions[i][1], this.itemSize - 4, this.itemSize - 4);
            painter.drawRect(this.slotPositions[i][0] + 1, this.slotPositions[i][1] + 1, this.itemSize - 6, this.itemSize - 6);
         }
      }

      // The figure and stats move down by extraHeight, which reset may have raised from bonuses.
      this.hero.drawFigure(painter, y + 26 + this.extraHeight, centerX);
      y += 50 + this.extraHeight;
      this.hero.drawStats(painter, centerX, y, true);
      Painter.onShow();
      Painter.onHide();
      GameState.applyPainter(painter);
      // Menu items and buttons are drawn after the body, and the tooltip last, so it lies over
      // everything else.
      if (this.items != null) {
         for(i = 0; i < this.items.size(); ++i) {
            MenuItem menuItem;
            (menuItem = (MenuItem)this.items.get(i)).drawItem(painter, menuItem.posX, menuItem.posY);
         }
      }

      super.drawButtons(painter);
      if (this.popupShown && this.selectedItem != null) {
         GamePanel.drawTooltip(painter, this.selectedItem, (ObjectList)null, (byte)0, this.popupX, this.popupY, this.selectedItem.maxHeight, this.selectedItem.maxWidth, false, this.hero, 0);
      }

   }

   public final void reset() {
      // The tooltip is centred under the selected slot and kept 8 pixels inside the screen and
      // above the bottom bar. The left and top limits are applied last, so they win when the
      // tooltip is too large. On a 240-wide screen, a 100-wide tooltip anchored at x 220 starts at
      // 170 and then moves to 132.
      if (this.selectedItem != null && !this.popupShown) {
         ++this.pulseTimer;
         if (this.pulseTimer >= 10) {
            this.popupShown = true;
            int anchorX = this.slotPositions[this.gap][0] + this.itemSize / 2;
            int anchorY = this.slotPositions[this.gap][1] + this.itemSize;
            GameItem item = this.selectedItem;
            int popupWidth = 100;
            int popupHeight = 40;
            // The item's maxHeight serves as the tooltip width and its maxWidth as the height,
            // matching the drawTooltip call in paint.
            if (item != null) {
               popupWidth = item.maxHeight;
               popupHeight = item.maxWidth;
            }

            this.popupX = anchorX - popupWidth / 2;
            if (this.popupX + popupWidth > GameCanvas.screenWidth - 8) {
               this.popupX = GameCanvas.screenWidth - popupWidth - 8;
            }

            if (this.popupX < 8) {
               this.popupX = 8;
            }

            this.popupY = anchorY;
            if (this.popupY + popupHeight > GameCanvas.screenHeight - GameState.bottomBar - 8) {
               this.popupY = GameCanvas.screenHeight - GameState.bottomBar - popupHeight - 8;
            }

            if (this.popupY < 8) {
               this.popupY = 8;
            }
         }
      }

      // Runs once per panel: the first live entity with netId 0 and the same player name supplies
      // bonusA and bonusB. Each non-negative bonus adds 15 pixels, and extraHeight grows to that
      // total if it is larger. A match returns before the base reset for this call.
      if (!this.bonusApplied) {
         this.bonusApplied = true;

         for(int i = 0; i < WorldScreen.entities.size(); ++i) {
            Unit entity;
            if ((entity = (Unit)WorldScreen.entities.get(i)) != null && !entity.removed && entity.netId == 0 && entity.playerName.compareTo(this.hero.playerName) == 0) {
               this.hero.bonusA = entity.bonusA;
               this.hero.bonusB = entity.bonusB;
               if (this.hero.bonusA >= 0) {
                  this.bonusHeight += 15;
               }

               if (this.hero.bonusB >= 0) {
                  this.bonusHeight += 15;
               }

               if (this.bonusHeight > this.extraHeight) {
                  this.extraHeight = this.bonusHeight;
               }
               return;
            }
         }
      }

      super.reset();
   }

   public final void handleKeys() {
      boolean moved = false;
      int previous = this.gap;
      // From no selection, any arrow key first selects slot 0 and still applies its own move
      // below, since the key is not yet consumed. Key 2 ends on slot 1, while key 0 ends at -1 and
      // deselects again.
      if (this.gap == -1 && (GameState.isPressed(0) || GameState.isPressed(2) || GameState.isPressed(1) || GameState.isPressed(3))) {
         this.gap = 0;
         GameState.beginNavigation();
         moved = true;
      }

      // Keys 0 and 2 step by one slot; keys 1 and 3 step by two, one row in the two-column grid,
      // and only when the result stays in range.
      if (GameState.isPressed(0)) {
         --this.gap;
         GameState.consumeKey(0);
         moved = true;
      } else if (GameState.isPressed(2)) {
         ++this.gap;
         GameState.consumeKey(2);
         moved = true;
      } else if (GameState.isPressed(1)) {
         if (this.gap >= 2) {
            this.gap -= 2;
         }

         GameState.consumeKey(1);
         moved = true;
      } else if (GameState.isPressed(3)) {
         if (this.gap < SlotMenu.slotCount - 2) {
            this.gap += 2;
         }

         GameState.consumeKey(3);
         moved = true;
      }

      // Landing on an empty slot 8 or 9 jumps to its partner if that slot holds an item; if both
      // are empty, the move is undone and the base handler is skipped.
      if (moved) {
         if (this.gap == 8) {
            if ((GameItem)this.hero.slotMap.get("" + this.gap) == null) {
               if ((GameItem)this.hero.slotMap.get("9") == null) {
                  this.gap = previous;
                  return;
               }

               this.gap = 9;
            }
         } else if (this.gap == 9 && (GameItem)this.hero.slotMap.get("" + this.gap) == null) {
            if ((GameItem)this.hero.slotMap.get("8") == null) {
               this.gap = previous;
               return;
            }

            this.gap = 8;
         }

         // Leaving the range clears the selection; a move to a different slot hides the tooltip
         // and picks up the new slot's item.
         if (this.gap < 0 || this.gap >= SlotMenu.slotCount) {
            this.gap = -1;
            this.popupShown = false;
            this.selectedItem = null;
         } else if (previous != this.gap) {
            this.popupShown = false;
            this.selectedItem = (GameItem)this.hero.slotMap.get("" + this.gap);
         }
      }

      super.handleKeys();
   }

   public final void handleTouch() {
      if (this.items != null) {
         for(int i = 0; i < this.items.size(); ++i) {
            ((MenuItem)this.items.get(i)).handleTouch();
         }
      }

      if (GameState.tapPending) {
         boolean missed = true;
         int slot = 0;

         while(slot < SlotMenu.slotCount) {
            // An empty slot 8 or 9 of the shown unit is skipped.
            if ((slot == 8 || slot == 9) && (GameItem)this.hero.slotMap.get(String.valueOf(slot)) == null) {
               ++slot;
               continue;
            }

            // The hit box is itemSize square and starts 2 pixels above and to the left of the slot
            // corner.
            if (!GameState.isInside(this.slotPositions[slot][0] - 2, this.slotPositions[slot][1] - 2, this.itemSize, this.itemSize)) {
               ++slot;
               continue;
            }

            missed = false;
            if (slot != this.gap) {
               this.gap = slot;
               this.selectedItem = (GameItem)this.hero.slotMap.get("" + this.gap);
               this.popupShown = false;
            }

            // A hit consumes the tap; a miss deselects but leaves the tap for the base handler.
            GameState.tapPending = false;
            break;
         }

         if (missed) {
            this.selectedItem = null;
            this.popupShown = false;
            this.gap = -1;
         }
      }

      super.handleTouch();
   }

   static {
      Static.regClass(69);
      cinitclone();
   }

   /**
    * Both static hooks leave the shared selection empty.
    */
   public static void cinitclone() {
      selected = null;
   }

   public static void clears() {
      selected = null;
   }
}
