/*
 * Lays out and drives a panel of ten quick-slot cells, a stats card, the player figure and a table
 * of labels. The constructor computes every position once from the content rectangle and cellSize,
 * storing each slot's corner in the static iNums table that painting, pointer hit tests, key moves
 * and popup placement all read. Key and pointer input set selectedIndex and reload selectedItem
 * from the player's quickSlots map, keyed by the slot number as a string. The command ids given to
 * the buttons select the branch of onPointerUp, and onTick advances the caches and animCounter
 * that paintHud reads.
 */
package game7;

public final class QuickSlotPanel extends Colors2 {
   private int row;
   private int cellWidth;
   private int rowsPerColumn;
   private int cols;
   private int pageSize;
   private int startX;
   private int startY;
   /**
    * Top-left origin of the label table in the bottom third of the content area.
    */
   private int ux;
   private int uy;
   /**
    * Line spacing of the label table; laux is the line spacing of the stats card.
    */
   private int area;
   private Item2 selectedItem = null;
   private Button button5;
   private Button optionsButton;
   private Button clearButton;
   /**
    * Number of slots; set to 10 by the constructor and cinitclone, and to 0 by clears.
    */
   public static int maxLines;
   /**
    * Per slot, the x and y of the cell's top-left corner.
    */
   public static int[][] iNums;
   private int laux = 0;
   private int yAdjust = 0;
   /**
    * Template id searched for when slots 0 to 8 are empty.
    */
   private byte[] defaultTemplateIds = new byte[]{0, 1, 2, 3, 4, 5, 6, 7, 8};

   public QuickSlotPanel(String aTitle) {
      this.title = aTitle;
      if (GameState2.touchScreen) {
         selectedIndex = -1;
      } else {
         selectedIndex = 0;
      }

      // Touch screens use 32 or 28 instead of the shared row spacing.
      cellSize = Colors2.rowSpacing;
      if (GameState2.touchScreen) {
         if (largeCells) {
            cellSize = 32;
         } else {
            cellSize = 28;
         }
      }

      // The top two rows of height row hold the grid and stats card; the third holds the label
      // table.
      this.row = contentHeight / 3;
      this.cellWidth = contentWidth / 5;
      this.laux = GameState2.lineHeight;
      int padding = displayTime;
      // Caps the cell so it fits; a content height of 150 allows at most 26.
      if (cellSize > contentHeight / 6 + 1) {
         cellSize = contentHeight / 6 + 1;
      }

      // Touch cells never go below 23, and then yAdjust lifts the grid 3 pixels.
      if (GameState2.touchScreen && cellSize < 23) {
         GameState2.invalidate();
         cellSize = 23;
         this.yAdjust = 3;
      }

      // Forces an odd size, so 28 becomes 27 while 23 stays.
      if (cellSize % 2 == 0) {
         --cellSize;
      }

      this.area = GameState2.lineHeight;
      if (GameState2.smallScreen) {
         padding = 2;
         this.area = GameState2.lineHeight - 4;
         this.yAdjust = 2;
      }

      this.ux = contentX + padding;
      this.uy = contentY + (this.row << 1) + padding;
      maxLines = 10;
      // pageSize is the number of label columns, the label count divided by rowsPerColumn and
      // rounded up; 7 labels at 3 per column give 6 / 3 + 1 = 3. With no labels and more than one
      // row per column it comes out 0, so it is raised to 1.
      this.rowsPerColumn = this.row / this.area;
      this.pageSize = (GameData.labels.length - 1) / this.rowsPerColumn + 1;
      if (this.pageSize <= 0) {
         this.pageSize = 1;
      }

      this.cols = 2;
      // Caps at eight slots, four rows, for vertical centring; with row 50 and cellSize 23, startY
      // is contentY + (100 - 69) / 2 - 2 = contentY + 13.
      int gridSlots = maxLines;
      if (gridSlots > 8) {
         gridSlots = 8;
      }

      this.startY = contentY + ((this.row << 1) - ((gridSlots + 1) / 2 - 1) * cellSize) / 2 - 2;
      // Centres a cell within the first fifth of the width.
      this.startX = contentX + this.cellWidth / 2 - cellSize / 2;
      this.kind = 1;
      iNums = new int[maxLines][2];

      // slots 8 and 9 sit outside the two-column grid
      for(int slot = 0; slot < iNums.length; ++slot) {
         if (slot == 8) {
            iNums[slot][0] = this.startX + slot % 2 * ((this.cellWidth << 2) + 3) + cellSize * 5 / 4;
            iNums[slot][1] = this.startY - cellSize / 2 + slot / 2 * cellSize - cellSize * 5 / 4 - this.yAdjust;
         } else if (slot == 9) {
            iNums[slot][0] = this.startX + slot % 2 * ((this.cellWidth << 2) + 3) - cellSize * 5 / 4;
            iNums[slot][1] = this.startY - cellSize / 2 + slot / 2 * cellSize - cellSize * 5 / 4 - this.yAdjust;
         } else {
            // Even slots sit in the left column, odd slots 4 * cellWidth + 3 pixels further right,
            // and each pair takes one row of cellSize. Slot 8 is moved in from the left column,
            // and slot 9 in from the right column, by 5/4 of a cell (28 for cellSize 23), both
            // raised by the same amount from a fifth row.
            iNums[slot][0] = this.startX + slot % 2 * ((this.cellWidth << 2) + 3);
            iNums[slot][1] = this.startY - cellSize / 2 + slot / 2 * cellSize - this.yAdjust;
         }
      }

      // The ids 0, 1 and 3 are the action values that onPointerUp switches on; option buttons use
      // 2 and carry their index.
      this.button5 = new Button(Strings.selectLabel, 0, this);
      this.button5 = Draw.positionButton(this.button5, 0);
      this.optionsButton = new Button(Strings.optionsLabel, 1, this);
      this.optionsButton = Draw.positionButton(this.optionsButton, 1);
      this.clearButton = new Button(Strings.clearLabel, 3, this);
   }

   public final void open() {
      popupVisible = false;
      // Key mode starts on slot 0 with its item; touch mode starts with nothing selected.
      if (GameState2.isKeyMode()) {
         selectedIndex = 0;
         this.selectedItem = (Item2)Effects.player.quickSlots.get("" + selectedIndex);
      } else {
         selectedIndex = -1;
         this.selectedItem = null;
      }

      leftCommand = button5;

      // Recomputed here because the label count may differ from when the constructor ran.
      this.pageSize = (GameData.labels.length - 1) / this.rowsPerColumn + 1;
      if (this.pageSize <= 0) {
         this.pageSize = 1;
      }

      rightCommand = this.optionsButton;
   }

   public final void onPointerUp(int action, int value) {
      ObjectList list;
      switch(action) {
         case 0:
            if (selectedIndex < 0) {
               return;
            }

            list = new ObjectList();
            // An empty slot falls back to its default template.
            int templateId = this.selectedItem != null ? this.selectedItem.templateId : this.defaultTemplateIds[selectedIndex];
            if (this.selectedItem != null) {
               templateId = this.selectedItem.templateId;
            }

            for(int i = 0; i < GameData.items.size(); ++i) {
               Item2 item;
               // Keeps category 3 items of that template whose bonusTier is 0 or equals the
               // player's class type.
               if ((item = (Item2)GameData.items.get(i)).category == 3 && item.templateId == templateId && (item.bonusTier == 0 || item.bonusTier == Effects.player.classType)) {
                  list.add(item);
               }
            }

            if (list.size() == 0) {
               GameState2.showMessage(Strings.noItemsMessage);
               return;
            }

            ScrollList popup;
            (popup = new ScrollList()).open(list, iNums[selectedIndex][0], iNums[selectedIndex][1] + Colors2.baseX / 2, cellSize, selectedIndex % 2 == 0 ? 2 : 0);
            GameState2.showPopup(popup);
            break;
         case 1:
            list = new ObjectList();

            for(int i = 0; i < Strings.optionLabels.length; ++i) {
               Button option = new Button(Strings.optionLabels[i], 2, i, this);
               list.add(option);
            }

            list.add(this.clearButton);
            GameState2.menu.open(list, 2, Strings.optionsLabel);
            break;
         case 2:
            // value is the chosen option's index; an existing ItemSlots of that kind is set again,
            // otherwise a new one is appended, and both paths relink and refresh.
            for(int i = 0; i < GameData.extras.size(); ++i) {
               ItemSlots slots;
               if ((slots = (ItemSlots)GameData.extras.get(i)).kind == value) {
                  slots.setKind((byte)value);
                  ItemSlots.relinkAll(false);
                  ItemPanel.refresh();
                  return;
               }
            }

            ItemSlots created;
            (created = new ItemSlots()).setKind((byte)value);
            GameData.extras.add(created);
            ItemSlots.relinkAll(false);
            ItemPanel.refresh();
            break;
         case 3:
            // Drops every entry, then relinks with true instead of false.
            GameData.extras.clear();
            ItemPanel.refresh();
            ItemSlots.relinkAll(true);
      }

   }

   public final void paintHud(Graphics2 graphics) {
      byte xShift = 0;
      if (GameState2.smallScreen) {
         xShift = 3;
      }

      // The stats card is three cell widths wide, centred, spanning the top two rows less
      // displayTime at each end.
      Draw.drawCard(graphics, contentX + contentWidth / 2 - this.cellWidth * 3 / 2 - xShift, contentY + displayTime - this.yAdjust, this.cellWidth * 3, (this.row << 1) - (displayTime << 1) + this.yAdjust, (byte)0, 3);
      int textX = contentX + contentWidth / 2 - this.cellWidth * 3 / 2 - xShift + 3 + 14;
      int textY = contentY + displayTime + 4 - this.yAdjust;
      Draw.uiAnim15.drawFrame(2, textX - 8, textY + 5, 0, 3, graphics);
      // A cache with a positive value is shown only while animCounter is 60 to 119, the second
      // half of each 120-frame cycle set in onTick; otherwise the pair of bonus values is printed.
      if (Colors2.itemCache.value > 0 && Colors2.animCounter >= 60) {
         Colors2.itemCache.draw(graphics, Font.digits, textX, textY);
      } else {
         Font.plain.drawString(graphics, (new StringBuffer()).append(GameData.attackBonus).append("/").append(GameData.luckBonus).toString(), textX, textY, 0);
      }

      Draw.uiAnim15.drawFrame(4, textX - 8, textY + this.laux + 5, 0, 3, graphics);
      if (Colors2.skillCache.value > 0 && Colors2.animCounter >= 60) {
         Colors2.skillCache.draw(graphics, Font.digits, textX, textY + this.laux);
      } else {
         Font.plain.drawString(graphics, (new StringBuffer()).append(GameData.speedBonus).append("/").append(GameData.magicBonus).toString(), textX, textY + this.laux, 0);
      }

      Draw.uiAnim15.drawFrame(3, textX - 8, textY + (this.laux << 1) + 5, 0, 3, graphics);
      if (Colors2.spellCache.value > 0 && Colors2.animCounter >= 60) {
         Colors2.spellCache.draw(graphics, Font.digits, textX, textY + (this.laux << 1));
      } else {
         Font.plain.drawString(graphics, (new StringBuffer()).append(GameData.defenseBonus).append("/").append(GameData.rangeBonus).toString(), textX, textY + (this.laux << 1), 0);
      }

      Draw.uiAnim15.drawFrame(6, textX - 8, textY + this.laux * 3 + 5, 0, 3, graphics);
      // Unlike the three rows above, this cache shows whenever its value is positive.
      if (Colors2.questCache.value <= 0) {
         Font.plain.drawString(graphics, "00:00", textX, textY + this.laux * 3, 0);
      } else {
         Colors2.questCache.draw(graphics, Font.digits, textX, textY + this.laux * 3);
      }

      Draw.uiAnim15.drawFrame(5, textX - 8, textY + 5 + (this.laux << 2), 0, 3, graphics);
      Font.plain.drawString(graphics, "" + Effects.player.currency, textX, textY + (this.laux << 2), 0);

      for(int slot = 0; slot < maxLines; ++slot) {
         // Only the eight grid slots get a card behind them; slots 8 and 9 show just their item or
         // placeholder frame.
         if (slot < 8) {
            Draw.drawCard(graphics, iNums[slot][0] - 1, iNums[slot][1] - 1, cellSize - 2, cellSize - 2, (byte)0, 3);
         }

         Item2 item;
         if ((item = (Item2)Effects.player.quickSlots.get(String.valueOf(slot))) != null) {
            item.drawBaseIcon(graphics, iNums[slot][0] + cellSize / 2 - 1, iNums[slot][1] + cellSize / 2 - 1, cellSize - 3);
            item.drawSelected(graphics, iNums[slot][0] + cellSize / 2 - 1, iNums[slot][1] + cellSize / 2 - 1, cellSize);
         } else if (Draw.uiAnim22 != null) {
            Draw.uiAnim22.drawFrame(slot, iNums[slot][0] + cellSize / 2 - 1, iNums[slot][1] + cellSize / 2 - 1, 0, 3, graphics);
         }

         // The white double outline appears only while input has focus.
         if (selectedIndex == slot && GameState2.input.hasFocus()) {
            graphics.setColor(-1);
            graphics.drawRect(iNums[slot][0], iNums[slot][1], cellSize - 4, cellSize - 4);
            graphics.drawRect(iNums[slot][0] + 1, iNums[slot][1] + 1, cellSize - 6, cellSize - 6);
         }
      }

      // Shadow and player are drawn at three fifths of the width, lowered by a quarter of the
      // player's height below the middle row.
      graphics.drawImage(Unit.shadow, contentX + contentWidth / 5 * 3 + 1 - xShift, contentY + this.row + Effects.player.height / 4, 3);
      Effects.player.drawAt(graphics, contentX + contentWidth / 5 * 3 - xShift, contentY + this.row + Effects.player.height / 4, true);
      Draw.drawCard(graphics, contentX, contentY + (this.row << 1), contentWidth, this.row - displayTime, (byte)0, 4);
      int line;
      // Label i goes in column i / rowsPerColumn and row i % rowsPerColumn; with rowsPerColumn 3,
      // pageSize 3 and width 180, label 4 lands at ux + 60, uy + area, its value 25 pixels right
      // of the title.
      if (!GameState2.smallScreen && this.rowsPerColumn != 2) {
         for(line = 0; line < GameData.labels.length; ++line) {
            Font.bold.drawString(graphics, Strings.labelTitles[line], this.ux + line / this.rowsPerColumn * contentWidth / this.pageSize, this.uy + line % this.rowsPerColumn * this.area, 0);
            Font.plain.drawString(graphics, GameData.labels[line], this.ux + line / this.rowsPerColumn * contentWidth / this.pageSize + 25, this.uy + line % this.rowsPerColumn * this.area, 0);
         }
      } else {
         if (!GameState2.smallScreen) {
            GameState2.invalidate();
         }

         // titles and values alternate when there is no room for both
         for(line = 0; line < GameData.labels.length; ++line) {
            if (GameState2.frameCount % 60 < 20) {
               Font.plain.drawString(graphics, Strings.labelTitles[line], this.ux + line / this.rowsPerColumn * contentWidth / this.pageSize, this.uy + line % this.rowsPerColumn * this.area, 0);
            } else {
               Font.plain.drawString(graphics, GameData.labels[line], this.ux + line / this.rowsPerColumn * contentWidth / this.pageSize, this.uy + line % this.rowsPerColumn * this.area, 0);
            }
         }
      }

      GameState2.paintOverlays(graphics);
      // The item detail and base hud appear only with focus, no open menu or popup, and a
      // selection.
      if (GameState2.input.hasFocus() && !GameState2.menu.visible && GameState2.activePopup == null && selectedIndex >= 0) {
         if (popupVisible && this.selectedItem != null) {
            drawItem(graphics, this.selectedItem, (ObjectList)null, lx, ly, false, Effects.player, 0);
         }

         super.paintHud(graphics);
      }

   }

   public final void onTick() {
      // The timer runs only while a slot with an item is selected.
      if (this.selectedItem != null) {
         updateTimer();
      }

      Colors2.animCounter = GameState2.frameCount % 120;
      Colors2.itemCache.tick();
      Colors2.skillCache.tick();
      Colors2.spellCache.tick();
      Colors2.questCache.tick();
   }

   public final void handleKeys() {
      boolean moved = false;
      int previous = selectedIndex;
      // Key 0 steps back one slot; in the left column it sets the input mode flag instead, and
      // from slot 8 it jumps to 6.
      if (GameState2.isKeyPressed(0)) {
         if (selectedIndex == 8) {
            selectedIndex = 6;
         } else if (selectedIndex % this.cols == 0) {
            GameState2.input.setModeFlag((byte)0);
         } else {
            --selectedIndex;
         }

         GameState2.clearKey(0);
         moved = true;
      } else if (GameState2.isKeyPressed(2)) {
         if (selectedIndex == 9) {
            selectedIndex = 7;
         } else {
            ++selectedIndex;
         }

         GameState2.clearKey(2);
         moved = true;
      } else if (GameState2.isKeyPressed(1)) {
         if (selectedIndex >= this.cols) {
            selectedIndex -= this.cols;
         }

         GameState2.clearKey(1);
         moved = true;
      } else if (GameState2.isKeyPressed(3)) {
         // Moving down is allowed only from slots 0 to 7, so 6 and 7 lead to 8 and 9.
         if (selectedIndex < maxLines - this.cols) {
            selectedIndex += this.cols;
         }

         GameState2.clearKey(3);
         moved = true;
      }

      if (moved) {
         popupVisible = false;
         // Keeps the index within 0 to 9.
         selectedIndex = Draw.clampIndex(selectedIndex, maxLines - 1, false);
         // An empty outer slot redirects to the other outer slot if that one holds an item, else
         // the move is undone; from 7, key 3 reaches 9, and if 9 is empty but 8 is filled it ends
         // on 8.
         if (selectedIndex == 8) {
            if ((Item2)Effects.player.quickSlots.get("" + selectedIndex) == null) {
               if ((Item2)Effects.player.quickSlots.get("9") == null) {
                  selectedIndex = previous;
                  return;
               }

               selectedIndex = 9;
            }
         } else if (selectedIndex == 9 && (Item2)Effects.player.quickSlots.get("" + selectedIndex) == null) {
            if ((Item2)Effects.player.quickSlots.get("8") == null) {
               selectedIndex = previous;
               return;
            }

            selectedIndex = 8;
         }

         this.selectedItem = (Item2)Effects.player.quickSlots.get("" + selectedIndex);
      }

      super.handleKeys();
   }

   public final void handlePointerClicks() {
      if (GameState2.isPointerIn(contentX, contentY, contentWidth, contentHeight)) {
         for(int slot = 0; slot < maxLines; ++slot) {
            // Hit boxes start 2 pixels up and left of the drawn cell.
            if (GameState2.isPointerIn(iNums[slot][0] - 2, iNums[slot][1] - 2, cellSize, cellSize)) {
               // Empty outer slots swallow the tap without selecting.
               if ((slot == 8 || slot == 9) && (Item2)Effects.player.quickSlots.get(String.valueOf(slot)) == null) {
                  GameState2.pointerPending = false;
                  break;
               }

               // A first tap selects the slot; a second tap on the same slot triggers the select
               // command.
               if (slot != selectedIndex) {
                  selectedIndex = slot;
                  this.selectedItem = (Item2)Effects.player.quickSlots.get("" + selectedIndex);
                  leftCommand = this.button5;
                  activeCommand = leftCommand;
                  popupVisible = false;
               } else {
                  this.button5.activate();
               }

               // Clearing pointerPending keeps the superclass from handling the same tap.
               GameState2.pointerPending = false;
               break;
            }
         }
      }

      super.handlePointerClicks();
   }

   /**
    * Needs selectedIndex in 0 to 9 and, below 400 pixels wide, a non-null selectedItem.
    */
   public final void onTimerEnd() {
      // Wide screens place the popup at a fixed x on the slot's row; narrower ones put it right of
      // a left-column cell or left of a right-column cell, one cell lower.
      if (Screen2.screenWidth >= 400) {
         placePopup(this.selectedItem, contentX + Colors2.panelWidth14, iNums[selectedIndex][1] + 1);
      } else if (selectedIndex % 2 == 0) {
         placePopup(this.selectedItem, iNums[selectedIndex][0] + cellSize + this.selectedItem.panelWidth / 2 + 2, iNums[selectedIndex][1] + cellSize);
      } else {
         placePopup(this.selectedItem, iNums[selectedIndex][0] - this.selectedItem.panelWidth / 2 - 6, iNums[selectedIndex][1] + cellSize);
      }

   }

   public final void onDestroy() {
      Item2 current;
      // If the selected slot now holds a different item, it is adopted and the popup hidden;
      // nothing changes when either item is null.
      if ((current = (Item2)Effects.player.quickSlots.get("" + selectedIndex)) != null && this.selectedItem != null && current != this.selectedItem) {
         this.selectedItem = current;
         popupVisible = false;
      }

   }

   static {
      // Registers the class, then restores maxLines.
      Static.regClass(11);
      cinitclone();
   }

   public static void cinitclone() {
      maxLines = 10;
   }

   public static void clears() {
      // After this the slot loops run zero times until a constructor or cinitclone sets maxLines
      // again, and iNums must be rebuilt by a constructor before any code indexes it.
      maxLines = 0;
      iNums = null;
   }
}
