/*
 * Lists the HeroActor.skillBook entries that pass a filter, next to two slots and back, equip and
 * upgrade buttons. The constructor builds the rows and lays out the panel, scroll bar, buttons and
 * slot positions. onUpdate, handleKeys and handlePointer move selectedIndex and the scroll offset.
 * paint draws the parent screen first, then the rows in scrolled list coordinates, then everything
 * else on top. Button ids -1, 0 and 1 reach onPointerPress, which sends actions through Network or
 * leaves the screen.
 */
package game9;

public final class ItemListScreen3 extends UpgradePanel {
   private ObjectList rows = new ObjectList((byte)0);
   /**
    * Each row is rowHeight px tall in list-local coordinates, so row i starts at y = i * 34 for
    * painting, pointer hits and key scrolling alike.
    */
   private int rowHeight = 34;
   private int padding = 5;
   /**
    * Holds the selected row's name for horizontal scrolling: while its scrolling flag is set,
    * paint shifts the name left by its offset. The constructor replaces this instance with one
    * sized to the text column.
    */
   private ImageLoader tooltip = new ImageLoader(0);
   public static ItemListScreen3 instance;

   static {
      Static.regClass(28);
      initStatics();
   }

   public ItemListScreen3() {
      this.kind = 9;
      this.title = Strings.equipmentTitle;
      this.phase = 0;
      this.margin = 10;
      this.width = 290;
      this.height = 180;
      this.gridWidth = this.width / 2;
      // gridWidth and gridHeight come from the unclamped 290 by 180 size, so they stay 145 and 150
      // even when width or height is clamped to a smaller screen below.
      this.gridHeight = this.height - this.margin * 3;
      this.cellSize = 24;
      if (GameState.touchMode) {
         this.cellSize = 28;
      }

      if (this.width > GameCanvas.screenWidth) {
         this.width = GameCanvas.screenWidth;
      }

      if (this.height > GameCanvas.screenHeight - (GameState.barHeight << 1)) {
         this.height = GameCanvas.screenHeight - (GameState.barHeight << 1);
      }

      // The panel is centred on the canvas and nudged 5 px down. The list starts 20 px below top,
      // and labels go in the column right of the list.
      this.left = GameCanvas.centerX - this.width / 2;
      this.top = GameCanvas.centerY - this.height / 2 + 5;
      this.gridX = this.left + 5;
      this.gridY = this.top + 20;
      this.labelX = this.gridX + this.gridWidth + 4;
      this.rows.clear();

      for (int i = 0; i < HeroActor.skillBook.size(); i++) {
         Equipment item = (Equipment)HeroActor.skillBook.get(i);
         // Only entries with a non-negative sellValue and equipType of 1 are listed, so selectedIndex
         // indexes this filtered list, not skillBook.
         if (item.sellValue >= 0 && item.equipType == 1) {
            this.rows.add(item);
         }
      }

      // The scroll range is content height minus visible height plus 10 px, so ten rows give 340 -
      // 150 + 10 = 200.
      int maxScroll = this.rows.size() * this.rowHeight - this.gridHeight + 10;
      this.scrollBar = new ScrollBar2(this.left, this.top + 30, this.width, this.gridHeight, maxScroll, true);
      this.topButton = new MapActor(Strings.backLabel, -1, this);
      this.actionButton = new MapActor(Strings.equipLabel, 0, this);
      this.bottomButton = new MapActor(Strings.upgradeLabel, 1, this);
      // In touch mode the buttons are positioned and added to widgets, so paint and handlePointer
      // reach them; keypad mode also maps them to the option, menu and confirm keys. Otherwise
      // they are bound only to the right, left and centre soft keys.
      if (GameState.touchMode) {
         this.bottomButton.setPosition(
            this.left + this.gridWidth + (this.width - this.margin * 3 - this.gridWidth) / 2 + this.cellSize / 2,
            this.top + this.height - MapActor.defaultBoxHeight / 2 - 5,
            null,
            this.bottomButton.text
         );
         this.topButton.setPosition(this.left + this.width - 15, this.top - 15 + 10 + 8, ItemMenu2.headerStyle, "");
         this.actionButton = HudPanel.layoutButton(this.actionButton, 1);
         this.widgets.add(this.topButton);
         this.widgets.add(this.bottomButton);
         this.widgets.add(this.actionButton);
         if (GameState.isKeypadMode()) {
            this.optionButton = this.topButton;
            this.menuButton = this.actionButton;
            this.confirmButton = this.bottomButton;
         }
      } else {
         this.rightButton = this.topButton;
         this.leftButton = this.actionButton;
         this.centerButton = this.bottomButton;
      }

      // Slots are spaced by a sixth of the width right of the list. With width 290, margin 10 and
      // gridWidth 145 that width is 115 and a sixth is 19, so slot 1 sits 76 px (19 << 2) right of
      // slot 0.
      int slotX = this.left + this.gridWidth + (this.width - this.margin * 3 - this.gridWidth) / 6;
      int slotY = this.top + this.height / 2 - this.cellSize / 2;
      boolean slotsEnabled = true;
      this.slotPositions = new int[2][];
      this.slotPositions[0] = new int[]{slotX, slotY};
      this.slotPositions[1] = new int[]{slotX + ((this.width - this.margin * 3 - this.gridWidth) / 6 << 2), slotY};
      // The text column is the list width minus the icon cell and 10 px: 145 - 34 - 10 = 101.
      this.tooltip = new ImageLoader(this.gridWidth - this.rowHeight - 10);
      this.resetTargets();
   }

   /**
    * slotItems gets one empty entry per slot position, so every slot starts empty.
    */
   public final void resetTargets() {
      slotItems = new Item[this.slotPositions.length];
   }

   @Override
   public final void onPointerPress(int buttonId, int value) {
      switch (buttonId) {
         // Back hands control to the parent's parent, or shows worldScreen when there is no parent.
         case -1:
            if (this.parent != null) {
               this.parent.showScreen(this.parent.parent);
            } else {
               GameState.worldScreen.onShow();
            }
            break;
         // Equip sends action 9 with the selected row's id only when a valid row is selected. It
         // then falls into default and stops, so it never reaches the upgrade case.
         case 0:
            if (this.selectedIndex >= 0 && this.selectedIndex < this.rows.size()) {
               Item item = (Equipment)this.rows.get(this.selectedIndex);
               Network.getInstance().sendAction((byte)9, item.id, (byte)104, (short)0);
            }
         default:
            break;
         // Upgrade sends action 12 with slot 0's id and type. An empty slot 0 sends nothing.
         case 1:
            if (slotItems[0] != null) {
               Network.getInstance().sendAction((byte)12, slotItems[0].id, slotItems[0].type, (short)0);
            }
      }
   }

   @Override
   public final void paint(ScreenGraphics graphics) {
      // The parent screen is painted first so this panel overlays it.
      if (this.parent != null) {
         this.parent.paint(graphics);
      }

      GameState.resetClip(graphics);
      this.drawFrame(graphics);
      // After drawHighlight the origin is the list's top-left corner shifted up by the scroll
      // offset, so each row is drawn at y = row * rowHeight.
      this.drawHighlight(graphics);
      ScreenGraphics target = graphics;
      ItemListScreen3 self = this;
      int rowX = this.padding;
      int rowY = 0;
      // Only rows near the window are drawn. With offset 100 and gridHeight 150, firstRow is
      // 100/34 - 1 = 1 and lastRow is 150/34 + 2 + 1 = 7; the extra row on each side covers partly
      // visible rows.
      int firstRow = this.scrollBar.offset / this.rowHeight - 1;
      int lastRow = this.gridHeight / this.rowHeight + 2 + firstRow;
      if (this.selectedIndex >= 0 && this.selectedIndex < this.rows.size()) {
         graphics.setColor(-2047864);
         graphics.fillRect(this.padding + 2, this.selectedIndex * this.rowHeight + 2, this.gridWidth - 3, this.rowHeight - 4);
         graphics.fillRect(this.padding + this.gridWidth - 1, this.selectedIndex * this.rowHeight + 3, 1, this.rowHeight - 5);
      }

      for (int row = 0; row < self.rows.size(); row++) {
         if (row >= firstRow && row <= lastRow) {
            Equipment item = (Equipment)self.rows.get(row);
            String name = item.baseName;
            item.drawEquipmentIcon(target, rowX + self.rowHeight / 2, rowY + self.rowHeight / 2);
            // Row 0 gets an extra top rule. Each row draws only its own bottom rule, so the
            // borders between rows are not doubled.
            if (row == 0) {
               target.setColor(-2243683);
               target.fillRect(rowX + 1, rowY - 1, self.gridWidth - 1, 2);
               target.fillRect(rowX + 1 + self.gridWidth - 1, rowY, 1, 2);
            }

            target.setColor(-2243683);
            target.fillRect(rowX + 1, rowY + self.rowHeight - 1, self.gridWidth - 1, 2);
            target.fillRect(rowX + 1 + self.gridWidth - 1, rowY + self.rowHeight, 1, 2);
            // While the selected name scrolls, it is clipped to the text column and shifted by the
            // tooltip offset. drawHighlight then restores the list clip for the following rows.
            if (self.selectedIndex == row && self.tooltip.scrolling) {
               target.setClip(rowX + self.rowHeight + self.padding, rowY, self.tooltip.width, self.rowHeight);
               Fonts.defaultFont.drawString(target, name, rowX + self.rowHeight + self.padding - self.tooltip.offset, rowY + self.padding / 2 + 1, 0);
               self.drawHighlight(target);
            } else {
               Fonts.defaultFont.drawString(target, name, rowX + self.rowHeight + self.padding, rowY + self.padding / 2 + 1, 0);
            }

            // tierLevel 3 and useFlags 15 show as bonusPrefix followed by "3 + 15%".
            Fonts.valueFont
               .drawString(
                  target,
                  new StringBuffer()
                     .append(Strings.bonusPrefix)
                     .append(item.tierLevel)
                     .append(" + ")
                     .append(item.useFlags)
                     .append("%")
                     .toString(),
                  rowX + self.rowHeight + self.padding,
                  rowY + self.padding / 2 + GameState.lineHeight + 1,
                  0
               );
         }

         rowY += self.rowHeight;
      }

      GameState.resetClip(graphics);
      Camera.paintMailButton(graphics, -Camera.mailButtonX + 8, -Camera.mailButtonY + 3);
      // drawEffects is called here with -1, and again with 0 as the very last step, after
      // Camera.drawPanel.
      this.drawEffects(graphics, -1);
      this.drawSlots(graphics);
      this.drawUpgradeInfo(graphics);
      if (this.widgets != null && !GameState.isModalOpen()) {
         for (int i = 0; i < this.widgets.size(); i++) {
            MapActor button = (MapActor)this.widgets.get(i);
            button.paint(graphics, button.posX, button.posY);
         }
      }

      this.paintBackground(graphics);
      Camera.drawPanel(graphics, GameCanvas.centerX - Camera.statBarWidth / 2, 0 + WorldScreen.scrollOffset, true, 0);
      this.drawEffects(graphics, 0);
   }

   public final void drawUpgradeInfo(ScreenGraphics graphics) {
      // Shows rateLabel followed by a fixed "50%" at the top of the column right of the list.
      Fonts.boldFont
         .drawString(graphics, new StringBuffer().append(Strings.rateLabel).append("50%").toString(), this.labelX, this.gridY, 0);
   }

   private void drawHighlight(ScreenGraphics graphics) {
      // Clips to the list area and moves the origin to (left, top + 25) minus the scroll offset.
      // handlePointer maps taps with the same gridY + 5 origin, so drawn rows and hit rows line
      // up.
      GameState.resetClip(graphics);
      graphics.setClip(this.left + 2, this.top + 20 + 2, this.gridWidth + 4, this.gridHeight - 1 - this.padding - 1 + 5);
      graphics.translate(this.left, this.top + 25);
      graphics.translate(0, -this.scrollBar.offset);
   }

   @Override
   public final void onUpdate() {
      if (this.parent != null) {
         this.parent.onUpdate();
      }

      this.scrollBar.update();

      // Effects that are locked after their tick are removed, and i steps back so the next effect
      // is not skipped.
      for (int i = 0; i < this.effects.size(); i++) {
         ChaserEntity effect = (ChaserEntity)this.effects.get(i);
         effect.tick();
         if (effect.locked) {
            this.effects.remove(effect);
            i--;
         }
      }

      this.advanceCombine();
      this.tooltip.update();
   }

   @Override
   public final void updateAnimation() {
      this.advanceCombine();
   }

   @Override
   public final void handleKeys() {
      if (this.phase == 0) {
         // Key 1 decrements and key 3 increments selectedIndex; each key is consumed, so one press
         // moves one row.
         boolean moved = false;
         if (GameState.isKeyPressed(1)) {
            this.selectedIndex--;
            GameState.consumeKey(1);
            moved = true;
         } else if (GameState.isKeyPressed(3)) {
            this.selectedIndex++;
            GameState.consumeKey(3);
            moved = true;
         }

         if (moved) {
            // The scroll target centres the selected row: index 3 gives 3*34 - 150/2 + 17 = 44. It
            // is computed before refreshSelection clamps the index.
            int scroll = this.selectedIndex * this.rowHeight - this.gridHeight / 2;
            if (this.selectedIndex > 0) {
               scroll += this.rowHeight / 2;
            }

            this.scrollBar.scrollTo(scroll);
            this.refreshSelection();
         }

         this.handleKeysBase();
         this.handleSoftKeys();
      }
   }

   public final void refreshSelection() {
      // HudPanel.clamp is given the last row index as its bound; a valid selection then loads its
      // name into the tooltip.
      this.selectedIndex = HudPanel.clamp(this.selectedIndex, this.rows.size() - 1, false);
      if (this.selectedIndex >= 0 && this.selectedIndex < this.rows.size()) {
         Item item = (Equipment)this.rows.get(this.selectedIndex);
         this.tooltip.setText(item.baseName, Fonts.boldFont);
      }
   }

   @Override
   public final void handlePointer() {
      if (this.phase == 0) {
         this.scrollBar.handlePointer();
         // The scroll bar sees every pointer event first, and only taps inside the list area pick
         // rows.
         if (GameState.isTappedIn(this.left, this.gridY + 5, this.gridWidth, this.gridHeight - 5)) {
            // Rows start 5 px below gridY, where drawHighlight translates them. A pointer 65 px
            // below gridY with scroll 10 gives row 2.
            int row = (GameState.pointerY - this.gridY - 5 + this.scrollBar.offset) / this.rowHeight;
            int count = this.rows.size();
            if (row >= 0 && row < count) {
               // A hit consumes the press. Tapping the row that is already selected triggers
               // actionButton, so a second tap acts as the equip button.
               GameState.pointerPressed = false;
               if (row == this.selectedIndex) {
                  this.actionButton.activate();
               } else {
                  this.confirmPending = false;
                  this.selectedIndex = row;
                  this.refreshSelection();
               }
            } else {
               // A tap in the list area below the last row clears the selection.
               this.confirmPending = false;
               this.selectedIndex = -1;
            }
         }

         if (this.widgets != null) {
            for (int i = 0; i < this.widgets.size(); i++) {
               ((MapActor)this.widgets.get(i)).updateTouch();
            }
         }

         this.handleClicksBase();
      }
   }

   /**
    * Copies tierLevel and useFlags from the skill-book entry whose id matches slot 0 into
    * the listed row, so its bonus text shows current values. Only the first matching row is
    * updated, and nothing happens if slot 0 is empty or either lookup fails.
    */
   public final void removeUnavailable() {
      if (slotItems[0] != null) {
         Item learned = null;

         int i;
         Item entry;
         for (i = 0; i < HeroActor.skillBook.size(); i++) {
            entry = (Equipment)HeroActor.skillBook.get(i);
            if (entry.id == slotItems[0].id) {
               learned = entry;
               break;
            }
         }

         if (learned != null) {
            for (i = 0; i < this.rows.size(); i++) {
               entry = (Equipment)this.rows.get(i);
               if (entry.id == slotItems[0].id) {
                  entry.tierLevel = learned.tierLevel;
                  entry.useFlags = learned.useFlags;
                  return;
               }
            }
         }
      }
   }

   public static void initStatics() {
   }

   public static void clearStatics() {
      instance = null;
   }
}
