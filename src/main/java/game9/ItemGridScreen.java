/*
 * Shows the dialog after setup has sized it from the entry count, built its action and close
 * buttons and cleared the pick. onUpdate runs every tick: it moves the scroll bar, animates the
 * width open or shut and, while open, reads keys and taps that change cursor. paint draws the
 * frame, the title and only the cells in the scrolled view. onPointerPress handles the action
 * command 14 and the confirm command 16. In mode 0 the action sends selectItem at once. In
 * selectable mode it asks for confirmation, and command 16 then sends the use of source with the
 * picked index.
 */
package game9;

/**
 * Grid dialog showing entries four to a row in 46-pixel cells. In the selectable mode one cell can
 * be picked and used with the source item. The field cursor holds the picked index, and -1 means
 * nothing is picked.
 */
public final class ItemGridScreen extends MsgDialog {
   /**
    * Must be non-null before setup, which reads its length. An empty array gives dialogWidth 28
    * and dialogHeight 97, because (0 - 1) / 4 truncates to 0.
    */
   private Creature[] entries;
   /**
    * Title band height: the grid starts headerHeight + 10 below dialogY.
    */
   private int headerHeight = 22;
   /**
    * May be null: the confirm text then uses an empty name, and confirming only closes the dialog.
    */
   private Item source;
   /**
    * dialogType value that turns on picking. cinitclone sets it to 1 and clears sets it to 0.
    */
   private static byte selectableMode;

   static {
      Static.regClass(17);
      cinitclone();
   }

   /**
    * Must run before the dialog is painted or updated, since it sets every size, position and
    * button the other methods read.
    */
   public final void setup(byte mode, String title, Creature[] entries, String actionLabel, Item source) {
      this.dialogType = mode;
      this.entries = entries;
      this.title = title;
      this.source = source;
      this.lineHeight = 46;
      this.headerHeight = 22;
      this.dialogWidth = 212;
      if (this.dialogWidth > GameCanvas.screenWidth) {
         this.dialogWidth = GameCanvas.screenWidth;
      }

      // Fewer than four entries narrow the dialog to fit them, e.g. 3 entries give 3 * 46 + 28 =
      // 166.
      if (entries.length < 4) {
         this.dialogWidth = entries.length * 46 + 28;
      }

      // Row count plus one extra row for header and buttons, times 46, plus 5. For 9 entries that
      // is (2 + 2) * 46 + 5 = 189; 13 entries give 235, which is capped to 200.
      this.dialogHeight = ((entries.length - 1) / 4 + 2) * 46 + 5;
      if (this.dialogHeight > 200) {
         this.dialogHeight = 200;
      }

      this.maxWidth = this.dialogWidth;
      this.dialogX = GameCanvas.centerX - this.dialogWidth / 2;
      this.dialogY = GameCanvas.centerY - this.dialogHeight / 2 - 5;
      // a scroll bar is only needed from three full rows on
      if (entries.length / 4 >= 3) {
         // For a capped 200-pixel dialog: 200 - 22 - 11 - 10 = 157.
         int viewHeight = this.dialogHeight - this.headerHeight - this.headerHeight / 2 - 10;
         // The scroll range is the full grid height minus the view less 5. For 16 entries that is
         // 4 * 46 - 152 = 32.
         this.scrollBar = new ScrollBar2(this.dialogX, this.dialogY + this.headerHeight + 10, this.dialogWidth, viewHeight, ((entries.length - 1) / 4 + 1) * this.lineHeight - (viewHeight - 5), false);
      }

      MapActor actionButton = new MapActor(actionLabel, 14, 0, this);
      this.items.add(actionButton);
      // In selectable mode, closing uses command -1 instead of 10. Both fall to the base class
      // through the default branch of onPointerPress.
      this.defaultItem = new MapActor(Strings.closeLabel, 10, this);
      if (mode == selectableMode) {
         this.defaultItem = new MapActor(Strings.closeLabel, -1, this);
      }

      this.items.add(this.defaultItem);
      // Keypad mode puts the action on the center soft key and close on the right. defaultItem
      // then becomes what layoutButton returns.
      if (GameState.isKeypadMode()) {
         this.centerButton = actionButton;
         this.rightButton = this.defaultItem;
         this.defaultItem = HudPanel.layoutButton(this.defaultItem, 2);
      }

      // Touch mode moves the close button into the top-right corner of the header.
      if (GameState.touchMode) {
         this.defaultItem.setPosition(this.dialogX + this.dialogWidth - 20, this.dialogY + 19, ItemMenu2.headerStyle, "");
      }

      HudPanel.layoutButton(actionButton, 0);
      this.currentWidth = this.dialogWidth;
      // Starts with nothing picked, so the action shows noSelectionMessage until a cell is chosen.
      this.cursor = -1;
   }

   public final void onPointerPress(int command, int value) {
      switch(command) {
      case 14:
         if (this.dialogType == 0) {
            Network.getInstance().selectItem((byte)value);
         } else if (this.dialogType == selectableMode) {
            // Rejects -1 and any index left out of range, for example by the key handler on an
            // empty list.
            if (this.cursor >= 0 && this.cursor <= this.entries.length - 1) {
               String[] formatArgs = new String[]{this.entries[this.cursor].name, this.source != null ? this.source.baseName : ""};
               ObjectList buttons = new ObjectList();
               MapActor confirmButton = new MapActor(Strings.confirmLabel, 16, this);
               buttons.add(confirmButton);
               GameState.showMenu(GameMidlet.format(Strings.confirmUseFormat, formatArgs), buttons, true);
            } else {
               GameState.showMessage(Strings.noSelectionMessage);
            }
         }
         break;
      case 16:
         if (this.source != null) {
            // The cursor is cast to byte, so indices above 127 would wrap to negative values.
            Network.getInstance().sendUseItem(this.source.id, this.source.type, (byte)this.cursor);
         }

         // Closes whether or not a source was present.
         GameState.closeDialog();
         break;
      default:
         super.onPointerPress(command, value);
      }

   }

   public final void paint(ScreenGraphics canvas) {
      // The frame uses currentWidth, which expand and shrink animate, while the grid below uses
      // the fixed dialogWidth.
      HudPanel.drawPanelFrame(canvas, GameCanvas.centerX - this.currentWidth / 2, this.dialogY, this.currentWidth, this.dialogHeight, 0);
      GameState.resetClip(canvas);
      int gridTop = this.dialogY + this.headerHeight + 10;
      canvas.setColor(-805042);
      canvas.fillRoundRect(this.dialogX + 20, this.dialogY + 12, this.dialogWidth - 40, 16);
      HudPanel.drawOutlinedText(canvas, this.title, this.dialogX + this.dialogWidth / 2, this.dialogY + 15, 2, 6, 5);
      HudPanel.drawTab(canvas, this.dialogX + 10, gridTop, this.dialogWidth - 20, this.dialogHeight - this.headerHeight - this.headerHeight / 2 - 10, (byte)0, 4);
      // Clips cells to the grid area so scrolled rows do not draw over the title or buttons.
      canvas.setClip(GameCanvas.centerX - this.currentWidth / 2, gridTop + 2, this.currentWidth, this.dialogHeight - this.headerHeight - this.headerHeight / 2 - 14);
      ScreenGraphics.flushBuffer();
      int centerX = GameCanvas.centerX;
      ScreenGraphics.beginFrame();
      if (this.scrollBar != null) {
         // Shifts content up by the scroll offset. The row test below skips rows outside the view.
         canvas.translate(0, -this.scrollBar.offset);
      }

      int index;
      for(index = 0; index < this.entries.length; ++index) {
         // only rows inside the scrolled view are drawn
         if (this.scrollBar == null || index / 4 >= this.scrollBar.offset / this.lineHeight && index / 4 < (this.scrollBar.offset + this.lineHeight / 2) / this.lineHeight + 4) {
            // Cell center. For index 5 (column 1, row 1): cellX = dialogX + 14 + 23 + 46 + 2 =
            // dialogX + 85, cellY = gridTop + 23 + 46 + 5 = gridTop + 74.
            int cellX = this.dialogX + 14 + this.lineHeight / 2 + index % 4 * this.lineHeight + 2;
            int cellY = gridTop + this.lineHeight / 2 + index / 4 * this.lineHeight + 5;
            Creature entry = this.entries[index];
            byte style = 1;
            int labelColor = -8628420;
            // Entries of kind 1 and the picked cell get the highlight style and a different label
            // color.
            if (entry.kind == 1 || this.dialogType == selectableMode && this.cursor == index) {
               style = 2;
               labelColor = -14689466;
            }

            int boxX = cellX - this.lineHeight / 2;
            int boxY = cellY - this.lineHeight / 2;
            int boxWidth = this.lineHeight - 4;
            int boxHeight = this.lineHeight - 4;
            byte styleIndex = style;
            // Rounds odd box sizes up to even. With 46-pixel cells the size is 42, which stays
            // unchanged.
            boxWidth += boxWidth % 2;
            boxHeight += boxHeight % 2;
            // Clamps the style to the last palette entry so the table lookups stay in range.
            if (style >= HudPanel.colorPairs.length) {
               styleIndex = (byte)(HudPanel.colorPairs.length - 1);
            }

            // cell background with rounded corners, shading and border lines
            canvas.setColor(HudPanel.boxPalettes[styleIndex][2]);
            canvas.fillRect(boxX + 2, boxY + 2, boxWidth - 4, boxHeight - 4);
            // Each style owns a 20-pixel band in the first tile image, with its four 5x5 corners
            // in consecutive 5-pixel rows.
            canvas.drawRegion(HudPanel.cellBoxTiles[0], 0, styleIndex * 20, 5, 5, 0, boxX, boxY, 0);
            canvas.drawRegion(HudPanel.cellBoxTiles[0], 0, styleIndex * 20 + 5, 5, 5, 0, boxX + boxWidth, boxY, 24);
            canvas.drawRegion(HudPanel.cellBoxTiles[0], 0, styleIndex * 20 + 10, 5, 5, 0, boxX, boxY + boxHeight, 36);
            canvas.drawRegion(HudPanel.cellBoxTiles[0], 0, styleIndex * 20 + 15, 5, 5, 0, boxX + boxWidth, boxY + boxHeight, 40);
            canvas.setColor(HudPanel.boxPalettes[styleIndex][3]);
            canvas.fillRect(boxX + 3, boxY + boxHeight / 2, boxWidth - 6, boxHeight / 2 - 4);
            canvas.fillRect(boxX + 4, boxY + boxHeight - 4, boxWidth - 8, 1);
            canvas.drawRegion(HudPanel.cellBoxTiles[1], 0, styleIndex * 12, 15, 6, 0, boxX + 3, boxY + 3, 0);
            canvas.drawRegion(HudPanel.cellBoxTiles[1], 0, styleIndex * 12 + 6, 15, 6, 0, boxX + boxWidth - 3, boxY + boxHeight - 3, 40);
            canvas.setColor(HudPanel.boxPalettes[styleIndex][4]);
            canvas.fillRect(boxX + 3, boxY, boxWidth - 6, 1);
            canvas.fillRect(boxX + 3, boxY + boxHeight - 1, boxWidth - 6, 1);
            canvas.fillRect(boxX, boxY + 3, 1, boxHeight - 6);
            canvas.fillRect(boxX + boxWidth - 1, boxY + 3, 1, boxHeight - 6);
            canvas.setColor(HudPanel.boxPalettes[styleIndex][0]);
            canvas.fillRect(boxX + 3, boxY + 1, boxWidth - 6, 1);
            canvas.fillRect(boxX + 1, boxY + 3, 1, boxHeight - 6);
            canvas.setColor(HudPanel.boxPalettes[styleIndex][1]);
            canvas.fillRect(boxX + 3, boxY + boxHeight - 2, boxWidth - 6, 1);
            canvas.fillRect(boxX + boxWidth - 2, boxY + 3, 1, boxHeight - 6);
            // Entries with a negative spriteId show only the empty box, with no icon, number or
            // name.
            if (entry.spriteId >= 0) {
               entry.drawAt(canvas, cellX + 3, cellY - 8);
               // Kind 2 shows an icon frame where other entries show their slot number.
               if (entry.kind == 2) {
                  MsgDialog.autoModeIcons.drawFrame(4, cellX - 9, cellY - 8, 0, 3, canvas);
               } else {
                  Fonts.smallFont.drawString(canvas, String.valueOf(entry.slot), cellX - 13, cellY - 12, 2);
               }

               canvas.setColor(labelColor);
               canvas.fillRoundRect(cellX - this.lineHeight / 2 + 2, cellY + this.lineHeight / 2 - 15, this.lineHeight - 8, 10);
               Fonts.boldFont.drawString(canvas, entry.name, cellX - 2, cellY + this.lineHeight / 2 - 16, 2);
            }
         }
      }

      ScreenGraphics.endFrame();
      ScreenGraphics.resetFrame();
      GameState.resetClip(canvas);

      // Buttons are painted after the clip reset, so the grid clip does not cut them.
      for(index = 0; index < this.items.size(); ++index) {
         MapActor button;
         (button = (MapActor)this.items.get(index)).paint(canvas, button.posX, button.posY);
      }

   }

   public final void onUpdate() {
      if (this.scrollBar != null) {
         this.scrollBar.update();
      }

      // While closing, the dialog only shrinks and takes no input.
      if (this.closing) {
         this.shrink();
      } else {
         this.expand();
         if (GameState.isKeypadMode()) {
            this.handleKeys();
         }

         this.handlePointer();
      }
   }

   /**
    * Keys 1 and 3 scroll by scrollStep. In selectable mode keys 0 and 2 step the cursor back and
    * forward.
    */
   public final void handleKeys() {
      if (this.scrollBar != null) {
         if (GameState.isKeyPressed(1)) {
            GameState.consumeKey(1);
            this.scrollBar.scrollTo(this.scrollBar.offset - GameState.scrollStep);
         } else if (GameState.isKeyPressed(3)) {
            GameState.consumeKey(3);
            this.scrollBar.scrollTo(this.scrollBar.offset + GameState.scrollStep);
         }
      }

      if (this.dialogType == selectableMode) {
         if (GameState.isKeyPressed(0)) {
            GameState.consumeKey(0);
            if (this.cursor > 0) {
               --this.cursor;
            }

            // From -1 (nothing picked), stepping back picks index 0. Stepping forward also reaches
            // 0, because -1 is below length - 1.
            if (this.cursor == -1) {
               this.cursor = 0;
            }
         } else if (GameState.isKeyPressed(2)) {
            GameState.consumeKey(2);
            if (this.cursor < this.entries.length - 1) {
               ++this.cursor;
            }
         }
      }

      // Base dialog key handling runs after this dialog's own keys.
      this.updateBase();
   }

   public final void handlePointer() {
      if (this.scrollBar != null) {
         this.scrollBar.handlePointer();
      }

      if (this.dialogType == selectableMode) {
         int gridTop = this.dialogY + this.headerHeight + 10;

         for(int index = 0; index < this.entries.length; ++index) {
            // The hit box's top-left matches the painted box: dialogX + 16 + column * 46. It uses
            // the raw scroll offset, so taps follow the scrolled grid.
            int cellX = this.dialogX + 14 + index % 4 * this.lineHeight + 2;
            int cellY = gridTop + index / 4 * this.lineHeight + 5 - (this.scrollBar != null ? this.scrollBar.offset : 0);
            // The test covers the full 46-pixel cell, not just the 42-pixel box. If regions
            // overlap, the last matching index wins.
            if (GameState.isTappedIn(cellX, cellY, this.lineHeight, this.lineHeight)) {
               this.cursor = index;
            }
         }
      }

      super.handlePointer();
   }

   public static void cinitclone() {
      selectableMode = 1;
   }

   public static void clears() {
      selectableMode = 0;
   }
}
