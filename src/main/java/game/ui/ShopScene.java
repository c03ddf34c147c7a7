/*
 * Shows a centered panel with three rows of option icons and a confirm button, and lets the player
 * pick one option per row by keys or touch. The picks live in the static selections array, so they
 * outlast any one instance. paint and handleTouch lay out the rows with the same offsets, so a
 * tapped cell matches the drawn icon. Pressing confirm sets paused, and the next onEnter then
 * collapses the panel instead of handling input.
 */
package game.ui;

public final class ShopScene extends MenuScreen {
   /**
    * Each row lists sprite frame indices, one per option; its row count must match selections,
    * Strings.rowLabels and Strings.optionHints.
    */
   private int[][] choices;
   /**
    * One chosen column per row, always kept within 0 to that row's length minus one; moveSelection
    * and handleTouch write it and paint reads it.
    */
   public static int[] selections;
   /**
    * Vertical step between rows, while rowHeight is reused as the horizontal step between option
    * cells.
    */
   private int rowHeight3;

   static {
      Static.regClass(33);
      cinitclone();
   }

   /**
    * Only action 6, the id given to the confirm button in init, does anything; any other action is
    * ignored.
    */
   public final void onPress(int action, int arg) {
      switch (action) {
         case 6:
            GameData.autoTarget = true;
            this.paused = true;
            ItemPanel.refresh();
      }
   }

   public final void init() {
      this.choices = new int[][]{{5, 7, 8, 6}, {5, 1, 2, 6}, {5, 6}};
      this.font = Font.menuFont;
      this.reset();
      this.items = new ObjectList();
      Button button = new Button(Strings.confirmLabel, 6, this);
      this.items.add(button);
      this.confirmButton = button;
      // Clamped to 190..210, so a 176-wide screen gives 190 and a 240-wide one gives 210; the
      // wider 26-pixel cells are used only at exactly 210.
      this.panelWidth = Screen2.width;
      if (this.panelWidth > 210) {
         this.panelWidth = 210;
      }

      if (this.panelWidth < 190) {
         this.panelWidth = 190;
      }

      this.maxWidth = this.panelWidth;
      // paint frames and clips the panel at currentWidth, so it starts only 5 pixels wide while
      // maxWidth holds the full width.
      this.currentWidth = 5;
      this.rowHeight3 = 28;
      this.rowHeight = 26;
      if (this.panelWidth < 210) {
         this.rowHeight = 20;
      }

      this.panelHeight = 160;
      this.panelX = Screen2.centerX - this.panelWidth / 2;
      // With centerY 160 the panel top is 160 - 80 - 5 = 75.
      this.panelY = Screen2.centerY - this.panelHeight / 2 - 5;
      if (GameState2.wideHighlight) {
         this.padding = 28;
      }

      this.layoutButtons(-2, false);
   }

   public final void paint(Graphics2 g) {
      GameState2.paintBackground(g);
      int y = this.panelY;
      int left = this.panelX + 15;
      Draw.drawPanelFrame(g, Screen2.centerX - this.currentWidth / 2, y, this.currentWidth, this.panelHeight, 0);
      g.setClipRect(Screen2.centerX - this.currentWidth / 2, 0, this.currentWidth, Screen2.height);
      Graphics2.flushFrame();
      int pos = Screen2.centerX;
      pos = Screen2.height;
      Graphics2.beginFrame();
      y += 12;
      g.setColor(-805042);
      g.fillRoundRect(this.panelX + 10, y, this.panelWidth - 20, 16);
      y += 3;
      Draw.drawTextOutline(g, Strings.dialogTitle, this.panelX + this.panelWidth / 2, y, 2, 6, 5);
      y += this.rowHeight3;
      if (GameState2.usesKeys()) {
         // highlight of the row focused by key navigation
         int highlightX = left + 3;
         // extraHeight is the focused row, so the band moves down one rowHeight3 per row; with
         // rowHeight3 28 it starts 8 pixels above that row's text line.
         pos = y - this.rowHeight3 / 4 - 1;
         int highlightWidth = this.panelWidth - 36;
         highlightX -= this.padding;
         g.setColor(-2458);
         // padding widens the band on both the left and the right.
         g.fillRect(highlightX, pos + this.extraHeight * this.rowHeight3, highlightWidth + (this.padding << 1), this.rowHeight3);
      }

      int row;
      for (row = 0; row < this.choices.length; ++row) {
         pos = left + 70;
         Font.labelFont.drawString(g, Strings.rowLabels[row], pos - 14, y, 1);

         for (int column = 0; column < this.choices[row].length; ++column) {
            if (column == this.selections[row]) {
               g.drawImage(Draw.uiImage2, pos, y + 6, 3);
            }

            // the sprite sheet is loaded on first paint and drawn from the next one on
            if (MenuScreen.selectorSprite == null) {
               MenuScreen.selectorSprite = new Sprite(ImageLoader2.loadFromPath("/interface/automphp.png"), 20, 20);
            } else {
               MenuScreen.selectorSprite.drawFrame(this.choices[row][column], pos, y + 6, 0, 3, g);
            }

            // With rowHeight 20, the four cells of row 0 sit at left + 70, 90, 110 and 130.
            pos += this.rowHeight;
         }

         y += this.rowHeight3;
      }

      this.paintToast(g);
      if (this.items != null) {
         for (row = 0; row < this.items.size(); ++row) {
            Button button;
            (button = (Button) this.items.get(row)).draw(g, button.x, button.y);
         }
      }

      Graphics2.resetFrame();
   }

   public final void onEnter() {
      this.updateToast();
      if (this.paused) {
         this.collapse();
      } else {
         this.expand();
         if (GameState2.usesKeys()) {
            this.handleKeys();
         }

         this.handleTouch();
      }
   }

   public final void handleKeys() {
      // Each handled key is released, so one press moves the focus or the choice by exactly one
      // step; the row focus stays within 0..2.
      if (GameState2.isKeyDown(1)) {
         if (this.extraHeight > 0) {
            --this.extraHeight;
         }

         GameState2.releaseKey(1);
      } else if (GameState2.isKeyDown(3)) {
         if (this.extraHeight < 2) {
            ++this.extraHeight;
         }

         GameState2.releaseKey(3);
      } else if (GameState2.isKeyDown(0)) {
         this.moveSelection(-1);
         GameState2.releaseKey(0);
      } else if (GameState2.isKeyDown(2)) {
         this.moveSelection(1);
         GameState2.releaseKey(2);
      } else if (GameState2.keyFlags[5]) {
         GameState2.clearKeyFlag(5);
         if (this.items != null && this.selectedIndex < this.items.size()) {
            ((Button) this.items.get(this.selectedIndex)).activate();
         }
      }

   }

   // moves the choice of the focused row, clamped to that row's options
   private void moveSelection(int delta) {
      int[] rowSelections = selections;
      int focusedRow = this.extraHeight;
      // Row 2 has two options, so choice 1 plus 1 gives 2, which is clamped back to 1.
      rowSelections[focusedRow] += delta;
      if (selections[this.extraHeight] > this.choices[this.extraHeight].length - 1) {
         selections[this.extraHeight] = this.choices[this.extraHeight].length - 1;
      }

      if (selections[this.extraHeight] < 0) {
         selections[this.extraHeight] = 0;
      }

      // The hint is shown even when clamping left the choice unchanged.
      this.showToast(Strings.optionHints[this.extraHeight][selections[this.extraHeight]]);
   }

   public final void handleTouch() {
      int y = this.panelY;
      int left = this.panelX + 15;
      // Matches paint's first-row y of panelY + 12 + 3 + rowHeight3; each hit box is one cell wide
      // and one row tall, centered on the icon at y + 6.
      y += 15;
      y += this.rowHeight3;

      for (int row = 0; row < this.choices.length; ++row) {
         int x = left + 70;

         for (int column = 0; column < this.choices[row].length; ++column) {
            if (GameState2.isTouchInside(x - this.rowHeight / 2, y + 6 - this.rowHeight3 / 2, this.rowHeight, this.rowHeight3)) {
               selections[row] = column;
               // Returning here keeps the touch from reaching the button handling in MenuScreen.
               GameState2.touchPending = false;
               this.showToast(Strings.optionHints[row][column]);
               return;
            }

            x += this.rowHeight;
         }

         y += this.rowHeight3;
      }

      super.handleTouch();
   }

   public static void cinitclone() {
      // Three rows, each starting at its first option.
      selections = new int[3];
   }

   public static void clears() {
      // cinitclone must run again before this screen is painted or takes input.
      selections = null;
   }
}
