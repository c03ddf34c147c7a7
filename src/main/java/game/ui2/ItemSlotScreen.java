/*
 * Shows the player's ten equipment slots beside a stats card and a label panel, and lets keys or
 * touches move a selection among them. The constructor works out all geometry once, including the
 * shared static slotPositions table that drawHud, handleTouch, onReleased and onClose read, so it
 * must run before any of them and again after clearStatics. Slot items are looked up in the
 * player's itemMap by the slot index as a string. onReleased answers this screen's menu items by
 * opening a chooser for the focused slot, listing slot names, adding or updating a SlotGroup, or
 * clearing all groups.
 */
package game.ui2;

public final class ItemSlotScreen extends ItemPanel2 {

   /**
    * Item in the focused slot, or null when that slot is empty or nothing is focused; kept in step
    * with state by every path that changes state.
    */
   private Item2 selectedItem = null;
   /**
    * Top edge of the first grid row, centred in the upper area of height 2 * focusTarget.
    */
   private int slotH;
   /**
    * Left edge of the left grid column; the right column sits 4 * cellPageWide + 3 pixels further
    * right.
    */
   private int slotW;
   private MenuItem tabOne;
   private MenuItem tabTwo;
   private MenuItem tabThree;
   /**
    * Shared with other classes; the constructor sets it to 10, and clearStatics sets it to 0.
    */
   public static int slotCount;
   private int columnStep;
   private int columnSpan;
   /**
    * A fifth of the panel width, used as the unit for the stats card width and the column gap.
    */
   private int cellPageWide;
   /**
    * Label rows per column, from focusTarget / secondaryDirty.
    */
   private int rowCount;
   /**
    * Slots per grid row, so adding or subtracting it moves one row up or down.
    */
   private int stepSize;
   /**
    * Label columns needed, a ceiling division: 7 labels with rowCount 3 gives (7 - 1) / 3 + 1 = 3.
    */
   private int listLength;
   /**
    * Top-left corner of each slot, indexed [slot][0] for x and [slot][1] for y.
    */
   public static int[][] slotPositions;
   /**
    * A third of the panel height: the stats and slot area spans twice this, and the label panel
    * the last third.
    */
   private int focusTarget;
   /**
    * Extra upward shift of the slots and stats card, set to 3 when a large screen forces the
    * minimum slot size and to 2 on compact screens.
    */
   private int tickCounter = 0;
   /**
    * Vertical spacing between the five stat rows.
    */
   private int primaryDirty = 0;
   /**
    * Height of one label row, 4 pixels less on compact screens.
    */
   private int secondaryDirty;
   // Item type shown for each empty slot
   private byte[] slotTypes = {0, 1, 2, 3, 4, 5, 6, 7, 8};

   static {
      Static.regClass(11);
      initStatics();
   }

   public ItemSlotScreen(String s) {
      this.label = s;
      if (GameState2.isLargeScreen) {
         // -1 means no slot is focused.
         this.state = -1;
      } else {
         this.state = 0;
      }

      // itemCount serves as the slot side length in pixels from here on.
      this.itemCount = rowHeight;
      if (GameState2.isLargeScreen) {
         if (useLargeFont) {
            this.itemCount = 32;
         } else {
            this.itemCount = 28;
         }
      }

      this.focusTarget = this.iconHeight / 3;
      this.cellPageWide = this.iconWidth / 5;
      this.primaryDirty = GameState2.baseSize;
      int offset = frameDelay;
      // Caps the slot size so a stack of slot rows fits the height: iconHeight 120 allows at most
      // 21.
      if (this.itemCount > this.iconHeight / 6 + 1) {
         this.itemCount = this.iconHeight / 6 + 1;
      }

      if (GameState2.isLargeScreen && this.itemCount < 23) {
         GameState2.refreshLayout();
         this.itemCount = 23;
         this.tickCounter = 3;
      }

      // Forces an odd size, so the slot centre at itemCount / 2 - 1 falls on a whole pixel.
      if (this.itemCount % 2 == 0) {
         --this.itemCount;
      }

      this.secondaryDirty = GameState2.baseSize;
      if (GameState2.isCompact) {
         offset = 2;
         this.secondaryDirty = GameState2.baseSize - 4;
         this.tickCounter = 2;
      }

      this.columnSpan = this.labelX + offset;
      this.columnStep = this.labelY + (this.focusTarget << 1) + offset;
      slotCount = 10;
      this.rowCount = this.focusTarget / this.secondaryDirty;
      this.listLength = (GameData.labels.length - 1) / this.rowCount + 1;
      if (this.listLength <= 0) {
         this.listLength = 1;
      }

      this.stepSize = 2;
      // offset becomes the number of grid slots, at most 8, so (offset + 1) / 2 - 1 below is the
      // row count minus one, 3 here.
      if ((offset = slotCount) > 8) {
         offset = 8;
      }

      // With focusTarget 60 and itemCount 23: (120 - 3 * 23) / 2 - 2 = 23, so the grid starts 23
      // pixels below labelY.
      this.slotH = this.labelY + ((this.focusTarget << 1) - ((offset + 1) / 2 - 1) * this.itemCount) / 2 - 2;
      this.slotW = this.labelX + this.cellPageWide / 2 - this.itemCount / 2;
      this.type = 1;
      slotPositions = new int[slotCount][2];

      // Slots 8 and 9 sit above the two columns of the grid
      for(offset = 0; offset < slotPositions.length; ++offset) {
         if (offset == 8) {
            // Slot 8 uses the left column and row 4, then moves a slot and a quarter right and up,
            // so it and slot 9 lean toward the middle.
            slotPositions[offset][0] = this.slotW + offset % 2 * ((this.cellPageWide << 2) + 3) + this.itemCount * 5 / 4;
            slotPositions[offset][1] = this.slotH - this.itemCount / 2 + offset / 2 * this.itemCount - this.itemCount * 5 / 4 - this.tickCounter;
         } else if (offset == 9) {
            slotPositions[offset][0] = this.slotW + offset % 2 * ((this.cellPageWide << 2) + 3) - this.itemCount * 5 / 4;
            slotPositions[offset][1] = this.slotH - this.itemCount / 2 + offset / 2 * this.itemCount - this.itemCount * 5 / 4 - this.tickCounter;
         } else {
            slotPositions[offset][0] = this.slotW + offset % 2 * ((this.cellPageWide << 2) + 3);
            slotPositions[offset][1] = this.slotH - this.itemCount / 2 + offset / 2 * this.itemCount - this.tickCounter;
         }
      }

      this.tabOne = new MenuItem(Strings.tabOneLabel, 0, this);
      this.tabOne = HudPanel2.positionButton(this.tabOne, 0);
      this.tabTwo = new MenuItem(Strings.tabTwoLabel, 1, this);
      this.tabTwo = HudPanel2.positionButton(this.tabTwo, 1);
      // The third item is not placed as a button; action 1 appends it to the slot-name popup,
      // where it triggers action 3.
      this.tabThree = new MenuItem(Strings.tabThreeLabel, 3, this);
   }

   public final void open() {
      this.isIdle = false;
      // Focus starts on slot 0 when the player has items, otherwise no slot is focused.
      if (GameState2.hasItems()) {
         this.state = 0;
         this.selectedItem = (Item2)MapScene.defaultPlayer.itemMap.get("" + this.state);
      } else {
         this.state = -1;
         this.selectedItem = null;
      }

      this.centerButton = this.tabOne;
      // Recomputed on each open because the number of labels may have changed since construction.
      this.listLength = (GameData.labels.length - 1) / this.rowCount + 1;
      if (this.listLength <= 0) {
         this.listLength = 1;
      }

      this.leftButton = this.tabTwo;
   }

   public final void onReleased(int action, int value) {
      switch(action) {
      case 0:
         // Without a focused slot there is no slot type to filter by.
         if (this.state < 0) {
            return;
         }

         ObjectList candidates = new ObjectList();
         // An empty slot filters by its default type; a filled slot filters by the refId of the
         // item it holds.
         byte itemType = this.slotTypes[this.state];
         if (this.selectedItem != null) {
            itemType = this.selectedItem.refId;
         }

         for(action = 0; action < GameData.entities.size(); ++action) {
            Item2 entity;
            // Only category-3 entities of that type that are unowned or owned by this player are
            // offered.
            if ((entity = (Item2)GameData.entities.get(action)).category == 3 && entity.refId == itemType && (entity.ownerId == 0 || entity.ownerId == MapScene.defaultPlayer.playerId)) {
               candidates.add((Object)entity);
            }
         }

         if (candidates.size() == 0) {
            GameState2.showMessage(Strings.noItemsMessage);
            return;
         }

         ScrollList2 list;
         (list = new ScrollList2()).setItems(candidates, slotPositions[this.state][0], slotPositions[this.state][1] + ItemPanel2.slotWidth / 2, this.itemCount, this.state % 2 == 0 ? 2 : 0);
         GameState2.showScreen(list);
         return;
      case 1:
         ObjectList entries = new ObjectList();

         // Each slot name becomes a menu item that sends action 2 with its index as value.
         for(action = 0; action < Strings.slotNames.length; ++action) {
            MenuItem entry = new MenuItem(Strings.slotNames[action], 2, action, this);
            entries.add((Object)entry);
         }

         entries.add((Object)this.tabThree);
         GameState2.popupMenu.show(entries, 2, Strings.tabTwoLabel);
         return;
      case 2:
         // Reassigns an existing group of that type, and stops at the first match so the same type
         // is never added twice.
         for(action = 0; action < GameData.trailList.size(); ++action) {
            SlotGroup group;
            if ((group = (SlotGroup)GameData.trailList.get(action)).type == value) {
               group.assign((byte)value);
               SlotGroup.refreshAll(false);
               GameState2.itemPanel.refresh();
               return;
            }
         }

         SlotGroup newGroup;
         (newGroup = new SlotGroup()).assign((byte)value);
         GameData.trailList.add(newGroup);
         SlotGroup.refreshAll(false);
         GameState2.itemPanel.refresh();
         return;
      case 3:
         // Removes every group, then refreshes with true, unlike the false used after a single
         // change.
         GameData.trailList.clear();
         GameState2.itemPanel.refresh();
         SlotGroup.refreshAll(true);
      default:
      }
   }

   public final void drawHud(GraphicsContext g) {
      // On compact screens the card, text and figure shift 3 pixels left.
      byte compactShift = 0;
      if (GameState2.isCompact) {
         compactShift = 3;
      }

      HudPanel2.drawCard(g, this.labelX + this.iconWidth / 2 - this.cellPageWide * 3 / 2 - compactShift, this.labelY + frameDelay - this.tickCounter, this.cellPageWide * 3, (this.focusTarget << 1) - (frameDelay << 1) + this.tickCounter, (byte)0, 3);
      int textX = this.labelX + this.iconWidth / 2 - this.cellPageWide * 3 / 2 - compactShift + 3 + 14;
      int textY = this.labelY + frameDelay + 4 - this.tickCounter;
      HudPanel2.uiSpriteNe.draw(2, textX - 8, textY + 5, 0, 3, g);
      // blinkPhase runs 0 to 119, so an active effect's countdown shows for half of each cycle and
      // the plain stat pair shows for the other half.
      if (ItemPanel2.buffBox.remaining > 0 && ItemPanel2.blinkPhase >= 60) {
         ItemPanel2.buffBox.drawValue(g, Fonts.digitFont, textX, textY);
      } else {
         Fonts.bodyFont.drawText(g, "" + GameData.hudX + "/" + GameData.hudH, textX, textY, 0);
      }

      HudPanel2.uiSpriteNe.draw(4, textX - 8, textY + this.primaryDirty + 5, 0, 3, g);
      if (ItemPanel2.debuffBox.remaining > 0 && ItemPanel2.blinkPhase >= 60) {
         ItemPanel2.debuffBox.drawValue(g, Fonts.digitFont, textX, textY + this.primaryDirty);
      } else {
         Fonts.bodyFont.drawText(g, "" + GameData.hudW + "/" + GameData.hudGap, textX, textY + this.primaryDirty, 0);
      }

      HudPanel2.uiSpriteNe.draw(3, textX - 8, textY + (this.primaryDirty << 1) + 5, 0, 3, g);
      if (ItemPanel2.auraBox.remaining > 0 && ItemPanel2.blinkPhase >= 60) {
         ItemPanel2.auraBox.drawValue(g, Fonts.digitFont, textX, textY + (this.primaryDirty << 1));
      } else {
         Fonts.bodyFont.drawText(g, "" + GameData.hudY + "/" + GameData.hudPad, textX, textY + (this.primaryDirty << 1), 0);
      }

      HudPanel2.uiSpriteNe.draw(6, textX - 8, textY + this.primaryDirty * 3 + 5, 0, 3, g);
      // The game timer has no stat pair to fall back on, so it shows zeros once it has run out.
      if (ItemPanel2.gameBox.remaining <= 0) {
         Fonts.bodyFont.drawText(g, "00:00", textX, textY + this.primaryDirty * 3, 0);
      } else {
         ItemPanel2.gameBox.drawValue(g, Fonts.digitFont, textX, textY + this.primaryDirty * 3);
      }

      HudPanel2.uiSpriteNe.draw(5, textX - 8, textY + 5 + (this.primaryDirty << 2), 0, 3, g);
      Fonts.bodyFont.drawText(g, "" + MapScene.defaultPlayer.gold, textX, textY + (this.primaryDirty << 2), 0);

      int index;
      for(index = 0; index < slotCount; ++index) {
         // Slots 8 and 9 get no background card, only their item or placeholder.
         if (index < 8) {
            HudPanel2.drawCard(g, slotPositions[index][0] - 1, slotPositions[index][1] - 1, this.itemCount - 2, this.itemCount - 2, (byte)0, 3);
         }

         Item2 slotItem;
         if ((slotItem = (Item2)MapScene.defaultPlayer.itemMap.get(String.valueOf(index))) != null) {
            slotItem.drawTierFrame(g, slotPositions[index][0] + this.itemCount / 2 - 1, slotPositions[index][1] + this.itemCount / 2 - 1, this.itemCount - 3);
            slotItem.drawSelectedIcon(g, slotPositions[index][0] + this.itemCount / 2 - 1, slotPositions[index][1] + this.itemCount / 2 - 1, this.itemCount);
         } else if (HudPanel2.uiSpriteNl != null) {
            // The slot index doubles as the placeholder frame, so each empty slot shows its own
            // hint icon.
            HudPanel2.uiSpriteNl.draw(index, slotPositions[index][0] + this.itemCount / 2 - 1, slotPositions[index][1] + this.itemCount / 2 - 1, 0, 3, g);
         }

         // The focus frame is two nested white rectangles, drawn only while this screen holds the
         // current focus.
         if (this.state == index && GameState2.chatScreen.isCurrentOn()) {
            g.setColor(-1);
            g.drawRect(slotPositions[index][0], slotPositions[index][1], this.itemCount - 4, this.itemCount - 4);
            g.drawRect(slotPositions[index][0] + 1, slotPositions[index][1] + 1, this.itemCount - 6, this.itemCount - 6);
         }
      }

      g.drawImage(Actor.pointerIcon, this.labelX + this.iconWidth / 5 * 3 + 1 - compactShift, this.labelY + this.focusTarget + MapScene.defaultPlayer.btnAnchor / 4, 3);
      MapScene.defaultPlayer.drawLabel(g, this.labelX + this.iconWidth / 5 * 3 - compactShift, this.labelY + this.focusTarget + MapScene.defaultPlayer.btnAnchor / 4, true);
      HudPanel2.drawCard(g, this.labelX, this.labelY + (this.focusTarget << 1), this.iconWidth, this.focusTarget - frameDelay, (byte)0, 4);
      drawLabels: {
         if (!GameState2.isCompact) {
            // With exactly two label rows the layout is refreshed and the labels fall through to
            // the alternating loop below.
            if (this.rowCount == 2) {
               GameState2.refreshLayout();
            } else {
               for(index = 0; index < GameData.labels.length; ++index) {
                  // Label index splits into a column and a row: with rowCount 3, index 4 lands in
                  // column 1, row 1.
                  Fonts.labelFont.drawText(g, Strings.labelNames[index], this.columnSpan + index / this.rowCount * this.iconWidth / this.listLength, this.columnStep + index % this.rowCount * this.secondaryDirty, 0);
                  Fonts.bodyFont.drawText(g, GameData.labels[index], this.columnSpan + index / this.rowCount * this.iconWidth / this.listLength + 25, this.columnStep + index % this.rowCount * this.secondaryDirty, 0);
               }
               break drawLabels;
            }
         }

         // Without room for both columns, names and values take turns
         for(index = 0; index < GameData.labels.length; ++index) {
            // Names show during 20 of every 60 frames and values during the other 40.
            if (GameState2.frameTick % 60 < 20) {
               Fonts.bodyFont.drawText(g, Strings.labelNames[index], this.columnSpan + index / this.rowCount * this.iconWidth / this.listLength, this.columnStep + index % this.rowCount * this.secondaryDirty, 0);
            } else {
               Fonts.bodyFont.drawText(g, GameData.labels[index], this.columnSpan + index / this.rowCount * this.iconWidth / this.listLength, this.columnStep + index % this.rowCount * this.secondaryDirty, 0);
            }
         }
      }

      GameState2.drawHud(g);
      // The item popup and the base panel draw only when this screen is focused, with no menu or
      // overlay open and a slot focused.
      if (GameState2.chatScreen.isCurrentOn() && !GameState2.popupMenu.isOpen && GameState2.overlay == null && this.state >= 0) {
         if (this.isIdle && this.selectedItem != null) {
            drawItem(g, this.selectedItem, (ObjectList)null, this.popupX, this.popupY, false, MapScene.defaultPlayer, 0);
         }

         super.drawHud(g);
      }
   }

   public final void onTick() {
      // Idle ticking only matters when there is an item to pop up.
      if (this.selectedItem != null) {
         this.tickIdle();
      }

      ItemPanel2.blinkPhase = GameState2.frameTick % 120;
      ItemPanel2.buffBox.tick();
      ItemPanel2.debuffBox.tick();
      ItemPanel2.auraBox.tick();
      ItemPanel2.gameBox.tick();
   }

   public final void handleKeys() {
      boolean moved = false;
      int previous = this.state;
      if (GameState2.isPressed(0)) {
         // Slot 8 returns to slot 6; on a left-column slot the key gives focus back to the chat
         // screen and leaves the slot unchanged.
         if (this.state == 8) {
            this.state = 6;
         } else if (this.state % this.stepSize == 0) {
            GameState2.chatScreen.setCurrentState((byte)0);
         } else {
            --this.state;
         }

         GameState2.consumeKey(0);
         moved = true;
      } else if (GameState2.isPressed(2)) {
         // Slot 9 returns to slot 7; from slot 7 the step lands on 8.
         if (this.state == 9) {
            this.state = 7;
         } else {
            ++this.state;
         }

         GameState2.consumeKey(2);
         moved = true;
      } else if (GameState2.isPressed(1)) {
         if (this.state >= this.stepSize) {
            this.state -= this.stepSize;
         }

         GameState2.consumeKey(1);
         moved = true;
      } else if (GameState2.isPressed(3)) {
         // Stops at the last row: from slot 7, 7 < 8 allows a move to 9.
         if (this.state < slotCount - this.stepSize) {
            this.state += this.stepSize;
         }

         GameState2.consumeKey(3);
         moved = true;
      }

      if (moved) {
         this.isIdle = false;
         // The result is passed through wrapIndex with 9 as the highest index before the checks
         // for slots 8 and 9.
         this.state = HudPanel2.wrapIndex(this.state, slotCount - 1, false);
         // Slots 8 and 9 can only be selected while they hold an item
         if (this.state == 8) {
            if ((Item2)MapScene.defaultPlayer.itemMap.get("" + this.state) == null) {
               if ((Item2)MapScene.defaultPlayer.itemMap.get("9") == null) {
                  // When both extra slots are empty the move is undone and the base key handling
                  // is skipped for this frame.
                  this.state = previous;
                  return;
               }

               this.state = 9;
            }
         } else if (this.state == 9 && (Item2)MapScene.defaultPlayer.itemMap.get("" + this.state) == null) {
            if ((Item2)MapScene.defaultPlayer.itemMap.get("8") == null) {
               this.state = previous;
               return;
            }

            this.state = 8;
         }

         this.selectedItem = (Item2)MapScene.defaultPlayer.itemMap.get("" + this.state);
      }

      super.handleKeys();
   }

   public final void handleTouch() {
      if (GameState2.isTouchIn(this.labelX, this.labelY, this.iconWidth, this.iconHeight)) {
         for(int slot = 0; slot < slotCount; ++slot) {
            // The hit box starts 2 pixels up and left of the slot corner and spans one slot size.
            if (GameState2.isTouchIn(slotPositions[slot][0] - 2, slotPositions[slot][1] - 2, this.itemCount, this.itemCount)) {
               if (slot == 8 || slot == 9) {
                  if ((Item2)MapScene.defaultPlayer.itemMap.get(String.valueOf(slot)) == null) {
                     // Touching an empty extra slot is ignored but still ends the search.
                     GameState2.touchConsumed = false;
                     break;
                  }
               }

               if (slot != this.state) {
                  this.state = slot;
                  this.selectedItem = (Item2)MapScene.defaultPlayer.itemMap.get("" + this.state);
                  this.centerButton = this.tabOne;
                  this.menuButton = this.centerButton;
                  this.isIdle = false;
               } else {
                  // A second touch on the focused slot acts as pressing the first menu item.
                  this.tabOne.activate();
               }

               GameState2.touchConsumed = false;
               break;
            }
         }
      }

      super.handleTouch();
   }

   public final void onClose() {
      // Wide screens place the item popup at a fixed x in the slot's row; narrower ones place it
      // beside the slot. Both narrow branches read selectedItem.maxWidth, so they need a selected
      // item.
      if (GameCanvas.screenWidth >= 400) {
         this.placeAt(this.selectedItem, this.labelX + panelWidth5, slotPositions[this.state][1] + 1);
      } else if (this.state % 2 == 0) {
         // Left-column slots open the popup to their right; right-column slots open it to their
         // left.
         this.placeAt(this.selectedItem, slotPositions[this.state][0] + this.itemCount + this.selectedItem.maxWidth / 2 + 2, slotPositions[this.state][1] + this.itemCount);
      } else {
         this.placeAt(this.selectedItem, slotPositions[this.state][0] - this.selectedItem.maxWidth / 2 - 6, slotPositions[this.state][1] + this.itemCount);
      }

   }

   public final void onResume() {
      Item2 current;
      // Picks up a different item placed in the focused slot while this screen was away, and only
      // when something was already selected.
      if ((current = (Item2)MapScene.defaultPlayer.itemMap.get("" + this.state)) != null && this.selectedItem != null && current != this.selectedItem) {
         this.selectedItem = current;
         this.isIdle = false;
      }

   }

   public static void initStatics() {
      slotCount = 10;
   }

   /**
    * Drops the shared slot table; a new constructor call rebuilds it and sets slotCount back to
    * 10.
    */
   public static void clearStatics() {
      slotCount = 0;
      slotPositions = (int[][])null;
   }
}
