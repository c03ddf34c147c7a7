/*
 * A menu panel with three rows of icon options, where each row has one chosen column kept in the
 * static selections array, which outlives any single screen instance. initialize builds the grid
 * and back button and sizes the panel. Each tick, onTick animates the panel width open or shut,
 * and while open it sends keys and pointer taps to change either the focused row (pressCount) or
 * that row's column. paintHud and handlePointerClicks walk the same row and column geometry, so a
 * layout change in one must be made in the other. The static initializer allocates selections;
 * after clearSelections, initSelections must run before the screen paints or takes input.
 */
package game7;

public final class OptionGridScreen extends MenuScreen {
   /**
    * The length of each row is that row's column count, used for clamping, drawing and hit
    * testing.
    */
   private int[][] options;
   /**
    * Holds the chosen column for each row index; its length of 3 matches the three rows of
    * options.
    */
   public static int[] selections;
   /**
    * Also sets the height of the highlight bar and of each icon's hit box.
    */
   private int rowSpacing;

   static {
      Static.regClass(33);
      initSelections();
   }

   /**
    * Only id 6, the back button made in initialize, does anything: it turns on Player.autoCollect,
    * starts closing and refreshes the item panel.
    */
   public final void onPointerUp(int id, int data) {
      switch (id) {
         case 6:
            Player.autoCollect = true;
            this.closing = true;
            GameState.itemPanel.refresh();
         default:
      }
   }

   public final void initialize() {
      // sprite frame indices for each option row
      this.options = new int[][]{
         {5, 7, 8, 6},
         {5, 1, 2, 6},
         {5, 6}
      };
      this.font = Fonts.defaultFont;
      this.reset();
      this.items = new ObjectList();
      ActionButton button = new ActionButton(Strings.backLabel, 6, this);
      this.items.add(button);
      this.backButton = button;
      this.panelWidth = GameCanvas.screenWidth;
      // Clamps the width to 190..210: a 240-pixel screen gives 210, and a 176-pixel screen gives
      // 190.
      if (this.panelWidth > 210) {
         this.panelWidth = 210;
      }

      if (this.panelWidth < 190) {
         this.panelWidth = 190;
      }

      this.targetWidth = this.panelWidth;
      // The box and clip in paintHud use currentWidth, not panelWidth, so the panel starts 5
      // pixels wide.
      this.currentWidth = 5;
      this.rowSpacing = 28;
      this.rowHeight = 26;
      // rowHeight serves as the horizontal step between columns and as the hit box width, so
      // panels narrower than 210 pack the icons 20 pixels apart.
      if (this.panelWidth < 210) {
         this.rowHeight = 20;
      }

      this.panelHeight = 160;
      this.panelX = GameCanvas.centerX - this.panelWidth / 2;
      this.panelY = GameCanvas.centerY - this.panelHeight / 2 - 5;
      if (GameState.compactLayout) {
         // Widens the highlight bar by 28 pixels on each side.
         this.padding10 = 28;
      }

      this.layoutButtons(-2, false);
   }

   public final void paintHud(ScreenGraphics g) {
      GameState.paint(g);
      int y = this.panelY;
      int left = this.panelX + 15;
      UiRenderer.drawPanelBox(g, GameCanvas.centerX - this.currentWidth / 2, y, this.currentWidth, this.panelHeight, 0);
      g.setClip(GameCanvas.centerX - this.currentWidth / 2, 0, this.currentWidth, GameCanvas.screenHeight);
      ScreenGraphics.prepareCaches();
      int ignored = GameCanvas.centerX;
      ignored = GameCanvas.screenHeight;
      ScreenGraphics.prepareBuffers();
      y += 12;
      g.setColor(-805042);
      g.fillRoundRect(this.panelX + 10, y, this.panelWidth - 20, 16);
      y += 3;
      UiRenderer.drawOutlinedText(
         g, Strings.headerText, this.panelX + this.panelWidth / 2, y, 2, 6, 5
      );
      y += this.rowSpacing;
      if (GameState.hasInput()) {
         // highlight the row chosen with the keys
         int highlightX = left + 3;
         int highlightY = y - this.rowSpacing / 4 - 1;
         int highlightWidth = this.panelWidth - 36;
         g.setColor(-2458);
         highlightX -= this.padding10;
         // The bar moves down one rowSpacing per focused row, so pressCount 2 puts it 56 pixels
         // below the first row.
         g.fillRect(highlightX, highlightY + this.pressCount * this.rowSpacing, highlightWidth + (this.padding10 << 1), this.rowSpacing);
      }

      for (int row = 0; row < this.options.length; row++) {
         int x = left + 70;
         Fonts.labelFont.drawShadowText(g, Strings.rowLabels[row], x - 14, y, 1);

         for (int col = 0; col < this.options[row].length; col++) {
            // Draws a marker under the icon in the row's chosen column.
            if (col == selections[row]) {
               g.drawImage(UiRenderer.uiImage02, x, y + 6, 3);
            }

            if (spriteCache == null) {
               spriteCache = new AnimatedSprite(GameImage.loadFromPath("/interface/automphp.png"), 20, 20);
            } else {
               spriteCache.drawFrame(this.options[row][col], x, y + 6, 0, 3, g);
            }

            x += this.rowHeight;
         }

         y += this.rowSpacing;
      }

      this.drawToast(g);
      if (this.items != null) {
         for (int index = 0; index < this.items.size(); index++) {
            ActionButton item = (ActionButton)this.items.get(index);
            item.drawAt(g, item.posX, item.posY);
         }
      }

      ScreenGraphics.prepareLayers();
   }

   public final void onTick() {
      this.tickToast();
      if (this.closing) {
         this.shrink();
      } else {
         this.expand();
         if (GameState.hasInput()) {
            this.handleKeys();
         }

         this.handlePointerClicks();
      }
   }

   public final void handleKeys() {
      if (GameState.isKeyDown(1)) {
         if (this.pressCount > 0) {
            this.pressCount--;
         }

         GameState.consumeKey(1);
      } else if (GameState.isKeyDown(3)) {
         // Keeps pressCount in 0..2, one value for each row.
         if (this.pressCount < 2) {
            this.pressCount++;
         }

         GameState.consumeKey(3);
      } else if (GameState.isKeyDown(0)) {
         this.moveSelection(-1);
         GameState.consumeKey(0);
      } else if (GameState.isKeyDown(2)) {
         this.moveSelection(1);
         GameState.consumeKey(2);
      } else if (GameState.keyStates[5]) {
         GameState.clearKey(5);
         if (this.items != null && this.selectedIndex < this.items.size()) {
            ((ActionButton)this.items.get(this.selectedIndex)).activate();
         }
      }
   }

   private void moveSelection(int delta) {
      // Clamps to the row's columns: in the two-icon row, 1 + 1 = 2 is cut back to 1. The toast
      // then names the new choice.
      selections[this.pressCount] += delta;
      if (selections[this.pressCount] > this.options[this.pressCount].length - 1) {
         selections[this.pressCount] = this.options[this.pressCount].length - 1;
      }

      if (selections[this.pressCount] < 0) {
         selections[this.pressCount] = 0;
      }

      this.setToast(Strings.rowValues[this.pressCount][selections[this.pressCount]]);
   }

   public final void handlePointerClicks() {
      int y = this.panelY;
      int left = this.panelX + 15;
      y += 15;
      // Matches paintHud's first-row y (panelY + 12 + 3 + rowSpacing), so the taps line up with
      // the drawn icons.
      y += this.rowSpacing;

      for (int row = 0; row < this.options.length; row++) {
         int x = left + 70;

         for (int col = 0; col < this.options[row].length; col++) {
            // The box is centred on the icon at (x, y + 6). With panelY 40, the first row has y 83
            // and a box from 75 to 103.
            if (GameState.isPointerIn(x - this.rowHeight / 2, y + 6 - this.rowSpacing / 2, this.rowHeight, this.rowSpacing)) {
               selections[row] = col;
               // Clearing pointerDown and returning on the first hit keeps the tap from reaching
               // the base handler too.
               GameState.pointerDown = false;
               this.setToast(Strings.rowValues[row][col]);
               return;
            }

            x += this.rowHeight;
         }

         y += this.rowSpacing;
      }

      // Reached only when no icon was hit, so taps such as the back button go to the base handler.
      super.handlePointerClicks();
   }

   public static void initSelections() {
      selections = new int[3];
   }

   public static void clearSelections() {
      selections = null;
   }
}
