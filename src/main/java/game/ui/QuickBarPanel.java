/*
 * Shows the player's ten equipment slots, a block of HP, MP, XP, time and gold values, a portrait
 * with a bar, and a grid of stat labels and values. The constructor works out the layout once and
 * stores each slot's corner in the static slotPositions table. Key and touch handlers then move
 * focusIndex and reread selectedItem from Effects.player.equipSlots, keyed by the slot number as a
 * string. onPress runs the button actions: it opens a selector of matching items, lists tab
 * options, sets or adds a slot group, or clears all groups.
 */
package game.ui;

public final class QuickBarPanel extends Colors2 {
   /**
    * Default group id for each slot, used by action 0 when the focused slot is empty; it has nine
    * entries, for slots 0 to 8.
    */
   private byte[] slotValues;
   private Item2 selectedItem = null;
   private int columnCount;
   /**
    * Layout units: a third of the inner height and a fifth of the inner width. Slots fill the top
    * two thirds, with the left column in the first fifth and the right column in the last fifth;
    * stats fill the bottom third.
    */
   private int thirdHeight;
   private int fifthWidth;
   private int labelColumns;
   private int itemsPerColumn;
   private int lineGap = 0;
   private int slotStartX;
   private int slotStartY;
   private int labelX;
   private int labelY;
   private int labelSpacing;
   private Button pageButton;
   private Button tabButton;
   private Button extraButton;
   /**
    * Small upward shift for slots and the frame, set when the slot size is forced up in touch mode
    * or when compact mode is on.
    */
   private int yOffset = 0;
   public static int slotCount;
   public static int[][] slotPositions;

   static {
      // Registers the class under id 11 and sets the static slot count before any instance is
      // built.
      Static.regClass(11);
      cinitclone();
   }

   public QuickBarPanel(String titleText) {
      this.slotValues = new byte[]{(byte)0, (byte)1, (byte)2, (byte)3, (byte)4, (byte)5, (byte)6, (byte)7, (byte)8};
      this.title = titleText;
      if(GameState2.touchMode) {
         this.focusIndex = -1;
      } else {
         this.focusIndex = 0;
      }

      // columns is used as the side of a square slot and as the row pitch. For example, touch mode
      // gives 28, which the odd-number rule below lowers to 27. If innerHeight is 120, the cap
      // gives 120/6+1 = 21; touch mode then raises it to 23 and sets yOffset to 3.
      this.columns = Colors2.rowSpacing;
      if(GameState2.touchMode) {
         if(legacyMode) {
            this.columns = 32;
         } else {
            this.columns = 28;
         }
      }

      this.thirdHeight = innerHeight / 3;
      this.fifthWidth = innerWidth / 5;
      this.lineGap = GameState2.lineHeight;
      int padding = slotPadding;
      if(this.columns > innerHeight / 6 + 1) {
         this.columns = innerHeight / 6 + 1;
      }

      if(GameState2.touchMode && this.columns < 23) {
         GameState2.refreshLayout();
         this.columns = 23;
         this.yOffset = 3;
      }

      if(this.columns % 2 == 0) {
         --this.columns;
      }

      this.labelSpacing = GameState2.lineHeight;
      if(GameState2.compactMode) {
         padding = 2;
         this.labelSpacing = GameState2.lineHeight - 4;
         this.yOffset = 2;
      }

      this.labelX = hintX + padding;
      this.labelY = hintY + 2 * this.thirdHeight + padding;
      slotCount = 10;
      // Stats are laid out column by column. With 10 stat values and 3 per column this gives
      // (10-1)/3+1 = 4 label columns.
      this.itemsPerColumn = this.thirdHeight / this.labelSpacing;
      this.labelColumns = (GameData.statValues.length - 1) / this.itemsPerColumn + 1;
      if(this.labelColumns <= 0) {
         this.labelColumns = 1;
      }

      this.columnCount = 2;
      int visibleSlots = slotCount;
      if(visibleSlots > 8) {
         visibleSlots = 8;
      }

      // Centres the four slot rows (three pitches) in the top two thirds. With thirdHeight 60 and
      // columns 27: (120 - 3*27)/2 - 2 = 19 - 2 = 17 below hintY.
      this.slotStartY = hintY + (2 * this.thirdHeight - ((visibleSlots + 1) / 2 - 1) * this.columns) / 2 - 2;
      // Centres the left column in the first fifth. Odd slots add 4*fifthWidth+3 to land in the
      // last fifth.
      this.slotStartX = hintX + this.fifthWidth / 2 - this.columns / 2;
      this.kind = 1;
      // Even slots go to the left column and odd slots to the right, with row slot/2. Slots 8 and
      // 9 take row 4 and are moved up by 5/4 of a slot. Slot 8 is then moved right and slot 9 left
      // by the same amount.
      slotPositions = new int[slotCount][2];

      // slots 8 and 9 sit above the two columns, pulled inwards
      for(int slot = 0; slot < slotPositions.length; ++slot) {
         if(slot == 8) {
            slotPositions[slot][0] = this.slotStartX + slot % 2 * (4 * this.fifthWidth + 3) + this.columns * 5 / 4;
            slotPositions[slot][1] = this.slotStartY - this.columns / 2 + slot / 2 * this.columns - this.columns * 5 / 4 - this.yOffset;
         } else if(slot == 9) {
            slotPositions[slot][0] = this.slotStartX + slot % 2 * (4 * this.fifthWidth + 3) - this.columns * 5 / 4;
            slotPositions[slot][1] = this.slotStartY - this.columns / 2 + slot / 2 * this.columns - this.columns * 5 / 4 - this.yOffset;
         } else {
            slotPositions[slot][0] = this.slotStartX + slot % 2 * (4 * this.fifthWidth + 3);
            slotPositions[slot][1] = this.slotStartY - this.columns / 2 + slot / 2 * this.columns - this.yOffset;
         }
      }

      this.pageButton = new Button(Strings.pageLabel, 0, this);
      this.pageButton = Draw.positionButton(this.pageButton, 0);
      this.tabButton = new Button(Strings.tabLabel, 1, this);
      this.tabButton = Draw.positionButton(this.tabButton, 1);
      // The extra button is not positioned here; it is only added to the options list built by
      // action 1.
      this.extraButton = new Button(Strings.extraLabel, 3, this);
   }

   public final void refreshVisibility() {
      // Focus starts on slot 0 when the player has items, otherwise nothing is focused.
      // labelColumns is recomputed from the current length of statValues.
      this.detailsShown = false;
      if(GameState2.hasItems()) {
         this.focusIndex = 0;
         this.selectedItem = (Item2)Effects.player.equipSlots.get(this.focusIndex + "");
      } else {
         this.focusIndex = -1;
         this.selectedItem = null;
      }

      this.leftSoftButton = this.pageButton;
      this.labelColumns = (GameData.statValues.length - 1) / this.itemsPerColumn + 1;
      if(this.labelColumns <= 0) {
         this.labelColumns = 1;
      }

      this.rightSoftButton = this.tabButton;
   }

   public final void onPress(int action, int value) {
      switch(action) {
      case 0:
         if(this.focusIndex < 0) {
            return;
         }

         ObjectList candidates = new ObjectList();
         // The group to search comes from the focused item when there is one, otherwise from the
         // slot's default in slotValues.
         byte groupId = this.selectedItem != null ? this.selectedItem.groupId : this.slotValues[this.focusIndex];
         if(this.selectedItem != null) {
            groupId = this.selectedItem.groupId;
         }

         for(int index = 0; index < GameData.actorList.size(); ++index) {
            Item2 item;
            // Candidates are actors of kind 3 in the same group whose level is 0 (any level) or
            // equal to the hero's level.
            if((item = (Item2)GameData.actorList.get(index)).kind == 3 && item.groupId == groupId && (item.level == 0 || item.level == Effects.player.heroLevel)) {
               candidates.add(item);
            }
         }

         if(candidates.size() == 0) {
            GameState2.showToast(Strings.noItemsMsg);
            return;
         }

         ItemSelector selector;
         (selector = new ItemSelector()).open(candidates, slotPositions[this.focusIndex][0], slotPositions[this.focusIndex][1] + Colors2.defaultWidth / 2, this.columns, this.focusIndex % 2 == 0?2:0);
         GameState2.openPopup(selector);
         return;
      case 1:
         ObjectList options = new ObjectList();

         for(int index = 0; index < Strings.tabLabels.length; ++index) {
            // Each tab option is a button with action 2 and its index as the value, so choosing
            // one comes back into case 2 with that index.
            Button option = new Button(Strings.tabLabels[index], 2, index, this);
            options.add(option);
         }

         options.add(this.extraButton);
         GameState2.popupPanel.show(options, 2, Strings.tabLabel);
         return;
      case 2:
         for(int index = 0; index < GameData.slotGroups.size(); ++index) {
            SlotGroup group;
            // If a group of this kind already exists it is updated, and the method returns before
            // the code below adds a new group. Both paths then refresh every group and the item
            // panel.
            if((group = (SlotGroup)GameData.slotGroups.get(index)).kind == value) {
               group.setKind((byte)value);
               SlotGroup.refreshAll(false);
               ItemPanel panel = GameState2.itemPanel;
               panel.refreshItems();
               return;
            }
         }

         SlotGroup newGroup;
         (newGroup = new SlotGroup()).setKind((byte)value);
         GameData.slotGroups.add(newGroup);
         SlotGroup.refreshAll(false);
         ItemPanel panel = GameState2.itemPanel;
         panel.refreshItems();
         return;
      case 3:
         // The extra button's action 3 clears every group. Unlike case 2, it calls refreshAll with
         // true.
         GameData.slotGroups.clear();
         ItemPanel itemPanel = GameState2.itemPanel;
         itemPanel.refreshItems();
         SlotGroup.refreshAll(true);
      default:
      }
   }

   public final void paint(Graphics2 g) {
      byte compactShift = 0;
      if(GameState2.compactMode) {
         compactShift = 3;
      }

      // The stats frame spans three fifths of the width, centred. Compact mode shifts it and its
      // text 3 pixels left.
      Draw.drawTabFrame(g, hintX + innerWidth / 2 - 3 * this.fifthWidth / 2 - compactShift, hintY + slotPadding - this.yOffset, 3 * this.fifthWidth, 2 * this.thirdHeight - 2 * slotPadding + this.yOffset, (byte)0, 3);
      int textX = hintX + innerWidth / 2 - 3 * this.fifthWidth / 2 - compactShift + 3 + 14;
      int textY = hintY + slotPadding + 4 - this.yOffset;
      Draw.animSprite15.drawFrame(2, textX - 8, textY + 5, 0, 3, g);
      // onEnter sets frameCounter to frameTick % 120. The cached value is therefore drawn only in
      // the second half of each 120-tick cycle while it has time remaining. Otherwise the plain
      // current/max text is shown.
      if(Colors2.cacheMain.remaining > 0 && Colors2.frameCounter >= 60) {
         Colors2.cacheMain.drawCached(g, Font.valueFont, textX, textY);
      } else {
         Font.textFont.drawText(g, GameData.hpCurrent + "/" + GameData.hpMax, textX, textY, 0);
      }

      Draw.animSprite15.drawFrame(4, textX - 8, textY + this.lineGap + 5, 0, 3, g);
      if(Colors2.cacheSecond.remaining > 0 && Colors2.frameCounter >= 60) {
         Colors2.cacheSecond.drawCached(g, Font.valueFont, textX, textY + this.lineGap);
      } else {
         Font.textFont.drawText(g, GameData.mpCurrent + "/" + GameData.mpMax, textX, textY + this.lineGap, 0);
      }

      Draw.animSprite15.drawFrame(3, textX - 8, textY + (this.lineGap << 1) + 5, 0, 3, g);
      if(Colors2.cacheThird.remaining > 0 && Colors2.frameCounter >= 60) {
         Colors2.cacheThird.drawCached(g, Font.valueFont, textX, textY + (this.lineGap << 1));
      } else {
         Font.textFont.drawText(g, GameData.xpCurrent + "/" + GameData.xpMax, textX, textY + (this.lineGap << 1), 0);
      }

      Draw.animSprite15.drawFrame(6, textX - 8, textY + this.lineGap * 3 + 5, 0, 3, g);
      // The fourth row has no frame-counter check: it shows the cached value whenever it has time
      // remaining, and otherwise "00:00".
      if(Colors2.cacheFourth.remaining <= 0) {
         Font.textFont.drawText(g, "00:00", textX, textY + this.lineGap * 3, 0);
      } else {
         Colors2.cacheFourth.drawCached(g, Font.valueFont, textX, textY + this.lineGap * 3);
      }

      Draw.animSprite15.drawFrame(5, textX - 8, textY + 5 + (this.lineGap << 2), 0, 3, g);
      Font.textFont.drawText(g, Effects.player.gold + "", textX, textY + (this.lineGap << 2), 0);
      Item2 item;

      for(int slot = 0; slot < slotCount; ++slot) {
         // Only the eight column slots get a frame; slots 8 and 9 show just their item or
         // placeholder.
         if(slot < 8) {
            Draw.drawTabFrame(g, slotPositions[slot][0] - 1, slotPositions[slot][1] - 1, this.columns - 2, this.columns - 2, (byte)0, 3);
         }

         if((item = (Item2)Effects.player.equipSlots.get(String.valueOf(slot))) != null) {
            item.drawRow(g, slotPositions[slot][0] + this.columns / 2 - 1, slotPositions[slot][1] + this.columns / 2 - 1, this.columns - 3);
            item.drawBase(g, slotPositions[slot][0] + this.columns / 2 - 1, slotPositions[slot][1] + this.columns / 2 - 1, this.columns);
         } else if(Draw.animSprite22 != null) {
            // An empty slot shows the sprite frame with the same number as the slot.
            Draw.animSprite22.drawFrame(slot, slotPositions[slot][0] + this.columns / 2 - 1, slotPositions[slot][1] + this.columns / 2 - 1, 0, 3, g);
         }

         if(this.focusIndex == slot && BaseScreen.isActiveState()) {
            // Colour -1 has every bit set, giving white. Two nested rectangles draw a 2-pixel
            // focus border.
            g.setColor(-1);
            g.drawRect(slotPositions[slot][0], slotPositions[slot][1], this.columns - 4, this.columns - 4);
            g.drawRect(slotPositions[slot][0] + 1, slotPositions[slot][1] + 1, this.columns - 6, this.columns - 6);
         }
      }

      // The portrait and bar sit right of the middle. Their vertical place moves with a quarter of
      // the player's menuItemStore value.
      g.drawImage(Unit.portraitImage, hintX + innerWidth / 5 * 3 + 1 - compactShift, hintY + this.thirdHeight + Effects.player.menuItemStore / 4, 3);
      Effects.player.renderBar(g, hintX + innerWidth / 5 * 3 - compactShift, hintY + this.thirdHeight + Effects.player.menuItemStore / 4, true);
      Draw.drawTabFrame(g, hintX, hintY + (this.thirdHeight << 1), innerWidth, this.thirdHeight - slotPadding, (byte)0, 4);
      int index;
      if(!GameState2.compactMode && this.itemsPerColumn != 2) {
         for(index = 0; index < GameData.statValues.length; ++index) {
            // Stat index i goes in column i / itemsPerColumn and row i % itemsPerColumn. For
            // example, index 4 with 3 per column lands in column 1, row 1; its value is drawn 25
            // pixels right of its label.
            Font.labelFont.drawText(g, Strings.statLabels[index], this.labelX + index / this.itemsPerColumn * innerWidth / this.labelColumns, this.labelY + index % this.itemsPerColumn * this.labelSpacing, 0);
            Font.textFont.drawText(g, GameData.statValues[index], this.labelX + index / this.itemsPerColumn * innerWidth / this.labelColumns + 25, this.labelY + index % this.itemsPerColumn * this.labelSpacing, 0);
         }
      } else {
         if(!GameState2.compactMode) {
            GameState2.refreshLayout();
         }

         // label and value take turns in the same place
         for(index = 0; index < GameData.statValues.length; ++index) {
            // In each 60-tick cycle the label shows for the first 20 ticks and the value for the
            // remaining 40.
            if(GameState2.frameTick % 60 < 20) {
               Font.textFont.drawText(g, Strings.statLabels[index], this.labelX + index / this.itemsPerColumn * innerWidth / this.labelColumns, this.labelY + index % this.itemsPerColumn * this.labelSpacing, 0);
            } else {
               Font.textFont.drawText(g, GameData.statValues[index], this.labelX + index / this.itemsPerColumn * innerWidth / this.labelColumns, this.labelY + index % this.itemsPerColumn * this.labelSpacing, 0);
            }
         }
      }

      GameState2.paintOverlays(g);
      // The item details and the base panel are drawn only when the screen is active, no popup is
      // busy or open, and a slot has focus.
      if(BaseScreen.isActiveState() && !GameState2.popupPanel.busy && GameState2.activePopup == null && this.focusIndex >= 0) {
         if(this.detailsShown && this.selectedItem != null) {
            drawItem(g, this.selectedItem, (ObjectList)null, this.detailX, this.detailY, false, Effects.player, 0);
         }

         super.paint(g);
      }
   }

   public final void onEnter() {
      if(this.selectedItem != null) {
         this.updateCooldown();
      }

      // Keeps the four value caches ticking and sets the counter that paint uses to choose between
      // cached and plain text.
      Colors2.frameCounter = GameState2.frameTick % 120;
      Colors2.cacheMain.tick();
      Colors2.cacheSecond.tick();
      Colors2.cacheThird.tick();
      Colors2.cacheFourth.tick();
   }

   public final void handleKeys() {
      boolean moved = false;
      int previousIndex = this.focusIndex;
      if(GameState2.isKeyPressed(0)) {
         // Left from slot 8 goes to slot 6. From any other left-column slot the screen state is
         // changed instead of moving the focus.
         if(this.focusIndex == 8) {
            this.focusIndex = 6;
         } else if(this.focusIndex % this.columnCount == 0) {
            GameState2.currentScreen.setStateIfActive((byte)0);
         } else {
            --this.focusIndex;
         }

         GameState2.consumeKey(0);
         moved = true;
      } else if(GameState2.isKeyPressed(2)) {
         // Right from slot 9 goes to slot 7. Other slots simply add one, so slot 1 moves on to
         // slot 2.
         if(this.focusIndex == 9) {
            this.focusIndex = 7;
         } else {
            ++this.focusIndex;
         }

         GameState2.consumeKey(2);
         moved = true;
      } else if(GameState2.isKeyPressed(1)) {
         if(this.focusIndex >= this.columnCount) {
            this.focusIndex -= this.columnCount;
         }

         GameState2.consumeKey(1);
         moved = true;
      } else if(GameState2.isKeyPressed(3)) {
         // Down only works below index 8, so slot 6 goes to 8 and slot 7 goes to 9. The 8/9 check
         // below then applies.
         if(this.focusIndex < slotCount - this.columnCount) {
            this.focusIndex += this.columnCount;
         }

         GameState2.consumeKey(3);
         moved = true;
      }

      if(moved) {
         this.detailsShown = false;
         // The result is kept within 0 to slotCount-1. If the focus lands on an empty slot 8 or 9,
         // it moves to the other one when that holds an item, or stays on the previous slot when
         // both are empty.
         this.focusIndex = Draw.clampIndex(this.focusIndex, slotCount - 1, false);
         // slots 8 and 9 can only take focus while they hold an item
         if(this.focusIndex == 8) {
            if((Item2)Effects.player.equipSlots.get(this.focusIndex + "") == null) {
               if((Item2)Effects.player.equipSlots.get("9") == null) {
                  this.focusIndex = previousIndex;
                  return;
               }

               this.focusIndex = 9;
            }
         } else if(this.focusIndex == 9 && (Item2)Effects.player.equipSlots.get(this.focusIndex + "") == null) {
            if((Item2)Effects.player.equipSlots.get("8") == null) {
               this.focusIndex = previousIndex;
               return;
            }

            this.focusIndex = 8;
         }

         this.selectedItem = (Item2)Effects.player.equipSlots.get(this.focusIndex + "");
      }

      super.handleKeys();
   }

   public final void handleTouch() {
      if(GameState2.isInside(hintX, hintY, innerWidth, innerHeight)) {
         for(int slot = 0; slot < slotCount; ++slot) {
            // Hit areas start 2 pixels up and left of the slot corner and are one slot square in
            // size. An empty slot 8 or 9 stops the search without changing focus.
            if(GameState2.isInside(slotPositions[slot][0] - 2, slotPositions[slot][1] - 2, this.columns, this.columns)) {
               if((slot == 8 || slot == 9) && (Item2)Effects.player.equipSlots.get(String.valueOf(slot)) == null) {
                  GameState2.inputConsumed = false;
                  break;
               }

               // The first tap on a slot focuses it and makes the page button active. A second tap
               // on the same slot presses that button, which runs action 0.
               if(slot != this.focusIndex) {
                  this.focusIndex = slot;
                  this.selectedItem = (Item2)Effects.player.equipSlots.get(this.focusIndex + "");
                  this.leftSoftButton = this.pageButton;
                  this.activeButton = this.leftSoftButton;
                  this.detailsShown = false;
               } else {
                  this.pageButton.activate();
               }

               GameState2.inputConsumed = false;
               break;
            }
         }
      }

      super.handleTouch();
   }

   public final void onCooldownEnd() {
      // Screens at least 400 wide place the details at a fixed x from the panel edge. Narrower
      // screens put them right of a left-column slot, or left of a right-column slot using the
      // item's panel width.
      if(Screen2.width >= 400) {
         placeAt(this.selectedItem, hintX + Colors2.panelWidth, slotPositions[this.focusIndex][1] + 1);
      } else if(this.focusIndex % 2 == 0) {
         placeAt(this.selectedItem, slotPositions[this.focusIndex][0] + this.columns + this.selectedItem.panelWidth / 2 + 2, slotPositions[this.focusIndex][1] + this.columns);
      } else {
         placeAt(this.selectedItem, slotPositions[this.focusIndex][0] - this.selectedItem.panelWidth / 2 - 6, slotPositions[this.focusIndex][1] + this.columns);
      }

   }

   public final void onClose() {
      Item2 current;
      // If the focused slot now holds a different item than the one stored, the stored item is
      // replaced and its details are hidden. Nothing changes when either one is null.
      if((current = (Item2)Effects.player.equipSlots.get(this.focusIndex + "")) != null && this.selectedItem != null && current != this.selectedItem) {
         this.selectedItem = current;
         this.detailsShown = false;
      }

   }

   public static void cinitclone() {
      slotCount = 10;
   }

   public static void clears() {
      // Resets the static layout. Only the constructor rebuilds slotPositions, while cinitclone
      // restores the count to 10.
      slotCount = 0;
      slotPositions = null;
   }
}
