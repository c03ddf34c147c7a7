/*
 * Lays out and runs an equipment screen with ten item slots in two columns, a centred box of bonus
 * stats with the player figure, and a bottom area of stat labels and values. The constructor
 * computes the geometry once and stores each slot's top-left corner in the static slotPositions,
 * which drawing, touch hit-testing, popup placement and tooltip placement all read. Key and touch
 * handlers keep selectedIndex and selectedItem in step with the player's equipped map.
 * onPointerDown then acts on that selection: it can list matching items, open the preset menu,
 * load a preset or clear all presets.
 */
package game6;

public final class HotbarScreen extends BattleInfoPanel {
   /**
    * A third of panelHeight: the top two thirds hold the slots and stats box, the last third holds
    * the stat text.
    */
   private int sectionHeight;
   private int cellWidth;
   /**
    * Number of text lines that fit in one section, used as the number of lines per stat column.
    */
   private int columnCount;
   private int rowStep;
   /**
    * Number of stat columns, the row count from columnCount rounded up.
    */
   private int pageCount;
   public static int slotCount;
   private int slotBaseY;
   private int slotBaseX;
   private int infoX;
   private int infoY;
   private int lineHeight;
   private GameItem selectedItem = null;
   private Widget primaryTab;
   private Widget secondaryTab;
   private Widget extraTab;
   /**
    * Top-left corner of each slot, indexed by slot and then 0 for x or 1 for y; it exists only
    * after the constructor runs.
    */
   public static int[][] slotPositions;
   private int lineSpacing = 0;
   private int offsetY3 = 0;
   /**
    * Default setId for slots 0 to 8, used when the selected slot is empty.
    */
   private byte[] slotTypes = new byte[]{0, 1, 2, 3, 4, 5, 6, 7, 8};

   static {
      Static.regClass(11);
      initStatics();
   }

   public HotbarScreen(String name) {
      this.playerName = name;
      int value;
      // Touch screens start with nothing selected, while key input starts on slot 0 so the cursor
      // is visible.
      if(GameState.touchScreen) {
         this.selectedIndex = -1;
      } else {
         this.selectedIndex = 0;
      }

      this.cellSize = BattleInfoPanel.rowHeight;
      if(GameState.touchScreen) {
         if(largeScreen) {
            this.cellSize = 32;
         } else {
            this.cellSize = 28;
         }
      }

      this.sectionHeight = this.panelHeight / 3;
      this.cellWidth = this.panelWidth / 5;
      this.lineSpacing = GameState.fontHeight;
      value = this.panelPadding;
      // Caps the cell so that six rows fit in the panel height; for example, a panelHeight of 120
      // limits cellSize to 21.
      if(this.cellSize > this.panelHeight / 6 + 1) {
         this.cellSize = this.panelHeight / 6 + 1;
      }

      // Touch targets are kept at least 23 pixels, and offsetY3 moves every slot up by 3 pixels to
      // make room.
      if(GameState.touchScreen && this.cellSize < 23) {
         GameState.invalidate();
         this.cellSize = 23;
         this.offsetY3 = 3;
      }

      // Forces an odd size, so 32 becomes 31 and 28 becomes 27, while the 23 floor is already odd.
      if(this.cellSize % 2 == 0) {
         --this.cellSize;
      }

      this.lineHeight = GameState.fontHeight;
      // In compact layout the stat text uses a 2-pixel margin instead of the panel padding, and
      // lines that are 4 pixels tighter.
      if(GameState.compactLayout) {
         value = 2;
         this.lineHeight = GameState.fontHeight - 4;
         this.offsetY3 = 2;
      }

      this.infoX = this.panelX + value;
      this.infoY = this.panelY + (this.sectionHeight << 1) + value;
      slotCount = 10;
      this.columnCount = this.sectionHeight / this.lineHeight;
      // Ceiling division, so 9 labels with 4 lines per column give 8 / 4 + 1 = 3 columns.
      this.pageCount = (PlayerHero.labels.length - 1) / this.columnCount + 1;
      if(this.pageCount <= 0) {
         this.pageCount = 1;
      }

      this.rowStep = 2;
      // At most 8 slots, which is 4 rows, count toward centring the grid vertically.
      value = slotCount;
      if(slotCount > 8) {
         value = 8;
      }

      // Centres those rows in the top two sections: with a sectionHeight of 40 and a cellSize of
      // 21, (80 - 3 * 21) / 2 - 2 = 6 pixels below panelY.
      this.slotBaseY = this.panelY + ((this.sectionHeight << 1) - ((value + 1) / 2 - 1) * this.cellSize) / 2 - 2;
      // Centres a cell in the first fifth of the panel width.
      this.slotBaseX = this.panelX + this.cellWidth / 2 - this.cellSize / 2;
      this.layoutMode = 1;
      slotPositions = new int[slotCount][2];

      // slots 8 and 9 sit above the two columns, shifted towards the middle
      for(value = 0; value < slotPositions.length; ++value) {
         if(value == 8) {
            slotPositions[value][0] = this.slotBaseX + value % 2 * ((this.cellWidth << 2) + 3) + this.cellSize * 5 / 4;
            slotPositions[value][1] = this.slotBaseY - this.cellSize / 2 + value / 2 * this.cellSize - this.cellSize * 5 / 4 - this.offsetY3;
         } else if(value == 9) {
            slotPositions[value][0] = this.slotBaseX + value % 2 * ((this.cellWidth << 2) + 3) - this.cellSize * 5 / 4;
            slotPositions[value][1] = this.slotBaseY - this.cellSize / 2 + value / 2 * this.cellSize - this.cellSize * 5 / 4 - this.offsetY3;
         } else {
            slotPositions[value][0] = this.slotBaseX + value % 2 * ((this.cellWidth << 2) + 3);
            slotPositions[value][1] = this.slotBaseY - this.cellSize / 2 + value / 2 * this.cellSize - this.offsetY3;
         }
      }

      // The codes 0, 1 and 3 given to the widgets are the same numbers that onPointerDown switches
      // on.
      this.primaryTab = new Widget(Strings.equipLabel, 0, this);
      this.primaryTab = UiPanels.positionWidget(this.primaryTab, 0);
      this.secondaryTab = new Widget(Strings.presetsLabel, 1, this);
      this.secondaryTab = UiPanels.positionWidget(this.secondaryTab, 1);
      this.extraTab = new Widget(Strings.clearPresetsLabel, 3, this);
   }

   public final void open() {
      this.kindParam = false;
      if(GameState.isKeyNavigation()) {
         this.selectedIndex = 0;
         // The equipped map is keyed by the slot index as a decimal string, so slot 0 is looked up
         // as "0".
         this.selectedItem = (GameItem)WorldScreen.localPlayer.equipped.get((new StringBuffer()).append("").append(this.selectedIndex).toString());
      } else {
         this.selectedIndex = -1;
         this.selectedItem = null;
      }

      this.centerWidget = this.primaryTab;
      // Recomputed on each opening from the current length of PlayerHero.labels.
      this.pageCount = (PlayerHero.labels.length - 1) / this.columnCount + 1;
      if(this.pageCount <= 0) {
         this.pageCount = 1;
      }

      this.leftWidget = this.secondaryTab;
   }

   public final void onPointerDown(int action, int value) {
      switch(action) {
      case 0:
         // Needs a selected slot; touch mode starts with -1.
         if(this.selectedIndex < 0) {
            return;
         }

         ObjectList candidates = new ObjectList();
         // slotTypes has one entry per slot 0 to 8, so it is read only for an empty slot; an item
         // already in the slot supplies its own setId.
         byte setId = this.selectedItem != null ? this.selectedItem.setId : this.slotTypes[this.selectedIndex];
         if(this.selectedItem != null) {
            setId = this.selectedItem.setId;
         }

         // Candidates are items of category 3 with the slot's setId, allowed either with no level
         // requirement or when the requirement equals the player's level exactly.
         for(action = 0; action < PlayerHero.itemList.size(); ++action) {
            GameItem item;
            if((item = (GameItem)PlayerHero.itemList.get(action)).category == 3 && item.setId == setId && (item.requiredLevel == 0 || item.requiredLevel == WorldScreen.localPlayer.level)) {
               candidates.add(item);
            }
         }

         if(candidates.size() == 0) {
            GameState.showMessage(Strings.noItemsMessage);
            return;
         }

         ScrollList popup;
         (popup = new ScrollList()).setItems(candidates, slotPositions[this.selectedIndex][0], slotPositions[this.selectedIndex][1] + BattleInfoPanel.baseX / 2, this.cellSize, this.selectedIndex % 2 == 0?2:0);
         GameState.showPopup(popup);
         return;
      case 1:
         ObjectList entries = new ObjectList();

         // One menu entry per preset name, each built with code 2 and its index, followed by the
         // clear entry.
         for(action = 0; action < Strings.presetNames.length; ++action) {
            Widget entry = new Widget(Strings.presetNames[action], 2, action, this);
            entries.add(entry);
         }

         entries.add(this.extraTab);
         GameState.menu.open(entries, 2, Strings.presetsLabel);
         return;
      case 2:
         // value is the preset kind; an existing entry of that kind is reloaded in place, so this
         // path never adds a second entry for the same kind.
         for(action = 0; action < PlayerHero.pendingList.size(); ++action) {
            EquipSlots existing;
            if((existing = (EquipSlots)PlayerHero.pendingList.get(action)).kind == value) {
               existing.load((byte)value);
               EquipSlots.refreshAll(false);
               GameState.inventory.refresh();
               return;
            }
         }

         EquipSlots created;
         (created = new EquipSlots()).load((byte)value);
         PlayerHero.pendingList.add(created);
         EquipSlots.refreshAll(false);
         GameState.inventory.refresh();
         return;
      case 3:
         // Empties every pending preset before refreshing, then passes true to refreshAll, unlike
         // the false used when loading.
         PlayerHero.pendingList.clear();
         GameState.inventory.refresh();
         EquipSlots.refreshAll(true);
      default:
      }
   }

   public final void drawHud(CanvasPainter g) {
      byte inset = 0;
      // Compact layout moves the stats box and player figure 3 pixels to the left.
      if(GameState.compactLayout) {
         inset = 3;
      }

      // The stats box is three cell widths wide, centred on the panel, and spans the top two
      // sections less the padding.
      UiPanels.drawTab(g, this.panelX + this.panelWidth / 2 - this.cellWidth * 3 / 2 - inset, this.panelY + this.panelPadding - this.offsetY3, this.cellWidth * 3, (this.sectionHeight << 1) - (this.panelPadding << 1) + this.offsetY3, (byte)0, 3);
      // Text starts 17 pixels inside the box, and each stat icon is drawn 8 pixels to the left of
      // its text.
      int cursor = this.panelX + this.panelWidth / 2 - this.cellWidth * 3 / 2 - inset + 3 + 14;
      int top = this.panelY + this.panelPadding + 4 - this.offsetY3;
      UiPanels.statIcons.drawFrame(2, cursor - 8, top + 5, 0, 3, g);
      // onEnter sets frameCount to frameCounter % 120, so a non-empty buffer replaces the static
      // "value/value" text only during the second half of each 120-frame cycle.
      if(bufferA.count > 0 && BattleInfoPanel.frameCount >= 60) {
         bufferA.draw(g, Fonts.numberFont, cursor, top);
      } else {
         Fonts.textFont.drawString(g, (new StringBuffer()).append(PlayerHero.bonusAttack).append("/").append(PlayerHero.bonusRange).toString(), cursor, top, 0);
      }

      UiPanels.statIcons.drawFrame(4, cursor - 8, top + this.lineSpacing + 5, 0, 3, g);
      if(bufferB.count > 0 && BattleInfoPanel.frameCount >= 60) {
         bufferB.draw(g, Fonts.numberFont, cursor, top + this.lineSpacing);
      } else {
         Fonts.textFont.drawString(g, (new StringBuffer()).append(PlayerHero.bonusSpeed).append("/").append(PlayerHero.bonusMana).toString(), cursor, top + this.lineSpacing, 0);
      }

      UiPanels.statIcons.drawFrame(3, cursor - 8, top + (this.lineSpacing << 1) + 5, 0, 3, g);
      if(bufferC.count > 0 && BattleInfoPanel.frameCount >= 60) {
         bufferC.draw(g, Fonts.numberFont, cursor, top + (this.lineSpacing << 1));
      } else {
         Fonts.textFont.drawString(g, (new StringBuffer()).append(PlayerHero.bonusDefense).append("/").append(PlayerHero.bonusHealth).toString(), cursor, top + (this.lineSpacing << 1), 0);
      }

      UiPanels.statIcons.drawFrame(6, cursor - 8, top + this.lineSpacing * 3 + 5, 0, 3, g);
      // This row has no frame gate: its buffer shows whenever it holds anything, otherwise a zero
      // time is shown.
      if(bufferD.count > 0) {
         bufferD.draw(g, Fonts.numberFont, cursor, top + this.lineSpacing * 3);
      } else {
         Fonts.textFont.drawString(g, "00:00", cursor, top + this.lineSpacing * 3, 0);
      }

      UiPanels.statIcons.drawFrame(5, cursor - 8, top + 5 + (this.lineSpacing << 2), 0, 3, g);
      Fonts.textFont.drawString(g, (new StringBuffer()).append("").append(WorldScreen.localPlayer.money).toString(), cursor, top + (this.lineSpacing << 2), 0);

      // Only slots 0 to 7 get a background frame; an empty slot shows the placeholder icon frame
      // whose number is the slot index.
      for(cursor = 0; cursor < slotCount; ++cursor) {
         if(cursor < 8) {
            UiPanels.drawTab(g, slotPositions[cursor][0] - 1, slotPositions[cursor][1] - 1, this.cellSize - 2, this.cellSize - 2, (byte)0, 3);
         }

         GameItem item;
         if((item = (GameItem)WorldScreen.localPlayer.equipped.get(String.valueOf(cursor))) != null) {
            item.drawIcon(g, slotPositions[cursor][0] + this.cellSize / 2 - 1, slotPositions[cursor][1] + this.cellSize / 2 - 1, this.cellSize - 3);
            item.drawBorder(g, slotPositions[cursor][0] + this.cellSize / 2 - 1, slotPositions[cursor][1] + this.cellSize / 2 - 1, this.cellSize);
         } else if(UiPanels.slotIcons != null) {
            UiPanels.slotIcons.drawFrame(cursor, slotPositions[cursor][0] + this.cellSize / 2 - 1, slotPositions[cursor][1] + this.cellSize / 2 - 1, 0, 3, g);
         }

         // The two nested rectangles form a 2-pixel outline, drawn only while the navigator is
         // active.
         if(this.selectedIndex == cursor && GameState.navigator.isActive()) {
            g.setColor(-1);
            g.drawRect(slotPositions[cursor][0], slotPositions[cursor][1], this.cellSize - 4, this.cellSize - 4);
            g.drawRect(slotPositions[cursor][0] + 1, slotPositions[cursor][1] + 1, this.cellSize - 6, this.cellSize - 6);
         }
      }

      // The player figure stands three fifths of the way across, with its shadow drawn 1 pixel to
      // the right of it.
      g.drawImage(Actor.shadowImage, this.panelX + this.panelWidth / 5 * 3 + 1 - inset, this.panelY + this.sectionHeight + WorldScreen.localPlayer.height / 4, 3);
      WorldScreen.localPlayer.draw(g, this.panelX + this.panelWidth / 5 * 3 - inset, this.panelY + this.sectionHeight + WorldScreen.localPlayer.height / 4, true);
      UiPanels.drawTab(g, this.panelX, this.panelY + (this.sectionHeight << 1), this.panelWidth, this.sectionHeight - this.panelPadding, (byte)0, 4);
      if(!GameState.compactLayout && this.columnCount != 2) {
         for(cursor = 0; cursor < PlayerHero.labels.length; ++cursor) {
            Fonts.labelFont.drawString(g, Strings.statLabels[cursor], this.infoX + cursor / this.columnCount * this.panelWidth / this.pageCount, this.infoY + cursor % this.columnCount * this.lineHeight, 0);
            Fonts.textFont.drawString(g, PlayerHero.labels[cursor], this.infoX + cursor / this.columnCount * this.panelWidth / this.pageCount + 25, this.infoY + cursor % this.columnCount * this.lineHeight, 0);
         }
      } else {
         if(!GameState.compactLayout) {
            GameState.invalidate();
         }

         // without room for both, show the label for 20 of every 60 frames and the value otherwise
         for(cursor = 0; cursor < PlayerHero.labels.length; ++cursor) {
            if(GameState.frameCounter % 60 < 20) {
               Fonts.textFont.drawString(g, Strings.statLabels[cursor], this.infoX + cursor / this.columnCount * this.panelWidth / this.pageCount, this.infoY + cursor % this.columnCount * this.lineHeight, 0);
            } else {
               Fonts.textFont.drawString(g, PlayerHero.labels[cursor], this.infoX + cursor / this.columnCount * this.panelWidth / this.pageCount, this.infoY + cursor % this.columnCount * this.lineHeight, 0);
            }
         }
      }

      GameState.drawOverlay(g);
      // The tooltip and the base HUD are drawn only when a slot is selected and no menu or popup
      // covers the screen.
      if(GameState.navigator.isActive() && !GameState.menu.visible && GameState.activePopup == null && this.selectedIndex >= 0) {
         if(this.kindParam && this.selectedItem != null) {
            drawItemTooltip(g, this.selectedItem, (ObjectList)null, this.tooltipX, this.tooltipY, false, WorldScreen.localPlayer, 0);
         }

         super.drawHud(g);
      }
   }

   public final void onEnter() {
      if(this.selectedItem != null) {
         this.updateTooltip();
      }

      // Sets the phase that drawHud compares with 60 to alternate the buffers with static text.
      BattleInfoPanel.frameCount = GameState.frameCounter % 120;
      bufferA.update();
      bufferB.update();
      bufferC.update();
      bufferD.update();
   }

   public final void triggerSoftKeys() {
      boolean moved = false;
      int previous = this.selectedIndex;
      // Key 0: from slot 8 the cursor goes to 6; from a left-column slot the navigator takes
      // focus; otherwise it moves one slot left.
      if(GameState.isKeyPressed(0)) {
         if(this.selectedIndex == 8) {
            this.selectedIndex = 6;
         } else if(this.selectedIndex % this.rowStep == 0) {
            GameState.navigator.navigate((byte)0);
         } else {
            --this.selectedIndex;
         }

         GameState.clearKey(0);
         moved = true;
      } else if(GameState.isKeyPressed(2)) {
         // Key 2 from a left-column slot moves right within the row, and from a right-column slot
         // moves on to the next slot index; slot 9 goes back to 7.
         if(this.selectedIndex == 9) {
            this.selectedIndex = 7;
         } else {
            ++this.selectedIndex;
         }

         GameState.clearKey(2);
         moved = true;
      } else if(GameState.isKeyPressed(1)) {
         if(this.selectedIndex >= this.rowStep) {
            this.selectedIndex -= this.rowStep;
         }

         GameState.clearKey(1);
         moved = true;
      } else if(GameState.isKeyPressed(3)) {
         // Moving down is blocked in the last row, so from 7 the cursor reaches 9 but from 8 or 9
         // it stays put.
         if(this.selectedIndex < slotCount - this.rowStep) {
            this.selectedIndex += this.rowStep;
         }

         GameState.clearKey(3);
         moved = true;
      }

      if(moved) {
         this.kindParam = false;
         // After clamping, an empty slot 8 falls over to slot 9 and an empty slot 9 to slot 8. If
         // both are empty, the earlier index is restored and the method returns before the base
         // handler runs.
         this.selectedIndex = UiPanels.clampIndex(this.selectedIndex, slotCount - 1, false);
         // slots 8 and 9 can only be selected while they hold an item
         if(this.selectedIndex == 8) {
            if((GameItem)WorldScreen.localPlayer.equipped.get((new StringBuffer()).append("").append(this.selectedIndex).toString()) == null) {
               if((GameItem)WorldScreen.localPlayer.equipped.get("9") == null) {
                  this.selectedIndex = previous;
                  return;
               }

               this.selectedIndex = 9;
            }
         } else if(this.selectedIndex == 9 && (GameItem)WorldScreen.localPlayer.equipped.get((new StringBuffer()).append("").append(this.selectedIndex).toString()) == null) {
            if((GameItem)WorldScreen.localPlayer.equipped.get("8") == null) {
               this.selectedIndex = previous;
               return;
            }

            this.selectedIndex = 8;
         }

         // Every accepted move also refreshes the item and, through kindParam, hides the tooltip.
         this.selectedItem = (GameItem)WorldScreen.localPlayer.equipped.get((new StringBuffer()).append("").append(this.selectedIndex).toString());
      }

      super.triggerSoftKeys();
   }

   public final void handleTouch() {
      if(GameState.isTouchInside(this.panelX, this.panelY, this.panelWidth, this.panelHeight)) {
         for(int slot = 0; slot < slotCount; ++slot) {
            // The hit box sits 2 pixels up and left of the drawn slot.
            if(GameState.isTouchInside(slotPositions[slot][0] - 2, slotPositions[slot][1] - 2, this.cellSize, this.cellSize)) {
               if(slot == 8 || slot == 9) {
                  // A touch on an empty slot 8 or 9 is consumed without changing the selection.
                  if((GameItem)WorldScreen.localPlayer.equipped.get(String.valueOf(slot)) == null) {
                     GameState.touchPending = false;
                     break;
                  }
               }

               // The first tap selects a slot and focuses the equip widget; a second tap on the
               // same slot activates that widget.
               if(slot != this.selectedIndex) {
                  this.selectedIndex = slot;
                  this.selectedItem = (GameItem)WorldScreen.localPlayer.equipped.get((new StringBuffer()).append("").append(this.selectedIndex).toString());
                  this.centerWidget = this.primaryTab;
                  this.focusedWidget = this.centerWidget;
                  this.kindParam = false;
               } else {
                  this.primaryTab.activate();
               }

               GameState.touchPending = false;
               break;
            }
         }
      }

      super.handleTouch();
   }

   public final void onHidden() {
      // Screens at least 400 pixels wide put the tooltip at a fixed x, level with the slot.
      // Narrower screens put it right of left-column slots and left of right-column slots, one
      // cell lower; this needs a selected slot and, on narrow screens, a non-null selectedItem.
      if(GameScreen2.screenWidth >= 400) {
         placeTooltip(this.selectedItem, this.panelX + BattleInfoPanel.panelWidth12, slotPositions[this.selectedIndex][1] + 1);
      } else if(this.selectedIndex % 2 == 0) {
         placeTooltip(this.selectedItem, slotPositions[this.selectedIndex][0] + this.cellSize + this.selectedItem.tooltipWidth / 2 + 2, slotPositions[this.selectedIndex][1] + this.cellSize);
      } else {
         placeTooltip(this.selectedItem, slotPositions[this.selectedIndex][0] - this.selectedItem.tooltipWidth / 2 - 6, slotPositions[this.selectedIndex][1] + this.cellSize);
      }
   }

   public final void onDeselect() {
      GameItem item;
      // When the item in the selected slot has been replaced, selectedItem follows it and the
      // tooltip is hidden; empty slots and an empty selection are left unchanged.
      if((item = (GameItem)WorldScreen.localPlayer.equipped.get((new StringBuffer()).append("").append(this.selectedIndex).toString())) != null && this.selectedItem != null && item != this.selectedItem) {
         this.selectedItem = item;
         this.kindParam = false;
      }
   }

   public static void initStatics() {
      slotCount = 10;
   }

   public static void clearStatics() {
      // After this, slotPositions must be rebuilt by a new constructor call before drawing or
      // hit-testing, since both index it.
      slotCount = 0;
      slotPositions = (int[][])null;
   }
}
