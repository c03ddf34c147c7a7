/*
 * Shows a menu panel with three rows of option icons and keeps which column is chosen in each row.
 * init sizes and lays out the panel and its single confirm button. On each activation, onActivate
 * either grows the panel and reads keys and pointer, or shrinks it once dismissed. drawHud and
 * handlePointerInput use the same row and column geometry, so hit boxes line up with the drawn
 * icons. The chosen columns live in the static selection array, which is shared by every instance;
 * clears sets it to null.
 */
package game8;

public final class ShopScene extends MenuScreen {
   /**
    * Sprite cell indices for each row. The row lengths of four, four and two set the highest
    * column each selection entry may hold.
    */
   private int[][] options;
   /**
    * Chosen column for each row, indexed by row number (0 to 2).
    */
   public static int[] selection;
   /**
    * Vertical spacing between rows, also used as the height of the highlight bar and of the hit
    * boxes; rowHeight serves as the horizontal spacing between columns.
    */
   private int rowHeight17;

   static {
      // selection is allocated here, before any instance draws or handles input.
      Static.regClass(33);
      cinitclone();
   }

   public final void onPointerPressed(int x, int y) {
      switch(x) {
      // The confirm button was created with the value 6. Setting dismissed makes onActivate shrink
      // the panel instead of growing it.
      case 6:
         GameData.scanEnabled = true;
         this.dismissed = true;
         ItemPanel itemPanel = GameState2.itemPanel;
         ItemPanel.clear();
      default:
      }
   }

   public final void init() {
      this.options = new int[][]{{5, 7, 8, 6}, {5, 1, 2, 6}, {5, 6}};
      this.font = Font.defaultFont;
      this.resetState();
      this.items = new ObjectList();
      Button confirmButton;
      this.items.add(confirmButton = new Button(Strings.confirmLabel, 6, this));
      this.fireButton = confirmButton;
      this.panelWidth = Screen2.screenWidth;
      // Width is clamped to 190..210: a 176-wide screen gives 190, and a 240-wide screen gives
      // 210.
      if(this.panelWidth > 210) {
         this.panelWidth = 210;
      }

      if(this.panelWidth < 190) {
         this.panelWidth = 190;
      }

      this.targetWidth = this.panelWidth;
      // The panel starts 5 px wide, and drawHud draws with currentWidth, so it opens from a thin
      // strip toward targetWidth.
      this.currentWidth = 5;
      this.rowHeight17 = 28;
      this.rowHeight = 26;
      // Columns are spaced 26 px only at the full 210 width and 20 px otherwise, so four columns
      // fit the narrower panel.
      if(this.panelWidth < 210) {
         this.rowHeight = 20;
      }

      this.panelHeight = 160;
      this.panelX = Screen2.centerX - this.panelWidth / 2;
      this.panelY = Screen2.centerY - this.panelHeight / 2 - 5;
      if(GameState2.compact) {
         this.borderWidth = 28;
      }

      this.layoutButtons(-2, false);
   }

   public final void drawHud(Graphics2 g) {
      GameState2.drawBackground(g);
      int panelTop = this.panelY;
      int contentX = this.panelX + 15;
      Draw.drawScrollbar(g, Screen2.centerX - this.currentWidth / 2, panelTop, this.currentWidth, this.panelHeight, 0);
      g.fillArea(Screen2.centerX - this.currentWidth / 2, 0, this.currentWidth, Screen2.screenHeight);
      Graphics2.saveState();
      int pIdx = Screen2.centerX;
      pIdx = Screen2.screenHeight;
      Graphics2.applyState();
      panelTop += 12;
      g.setColor(-805042);
      g.fillRoundRect(this.panelX + 10, panelTop, this.panelWidth - 20, 16);
      panelTop += 3;
      Draw.drawGlowText(g, Strings.titleText, this.panelX + this.panelWidth / 2, panelTop, 2, 6, 5);
      panelTop += this.rowHeight17;
      int row;
      if(GameState2.isCursorVisible()) {
         // highlight bar behind the currently selected row
         int hLeft = contentX + 3;
         int hTop = panelTop - this.rowHeight17 / 4 - 1;
         int hWidth = this.panelWidth - 36;
         int extendW = this.borderWidth;
         int hRight = hWidth + (extendW << 1);
         int hBottom = this.rowHeight17;
         // padding is the selected row, so the bar moves down one row spacing per row; row 1 sits
         // 28 px below row 0. The bar widens by borderWidth on each side.
         int rectY = hTop + this.padding * this.rowHeight17;
         int rectWidth = hRight;
         hLeft -= extendW;
         g.setColor(-2458);
         g.fillRect(hLeft, rectY, rectWidth, hBottom);
      }

      for(row = 0; row < this.options.length; ++row) {
         int ox = contentX + 70;
         Font.textFont.drawText(g, Strings.rowLabels[row], ox - 14, panelTop, 1);

         for(int col = 0; col < this.options[row].length; ++col) {
            // The chosen column of this row gets the logo image, drawn at the same centre as its
            // option icon.
            if(col == selection[row]) {
               g.drawImage(Draw.logoImage, ox, panelTop + 6, 3);
            }

            // The sprite sheet is loaded lazily. On the pass that loads it, no cells are drawn;
            // they appear from the next call on.
            if(MenuScreen.spareSprite == null) {
               MenuScreen.spareSprite = new Sprite(ImageLoader2.loadFromPath("/interface/automphp.png"), 20, 20);
            } else {
               MenuScreen.spareSprite.drawCell(this.options[row][col], ox, panelTop + 6, 0, 3, g);
            }

            ox += this.rowHeight;
         }

         panelTop += this.rowHeight17;
      }

      this.renderToast(g);
      if(this.items != null) {
         for(row = 0; row < this.items.size(); ++row) {
            Button button;
            (button = (Button)this.items.get(row)).paintAt(g, button.x, button.y);
         }
      }

      Graphics2.restoreState();
   }

   public final void onActivate() {
      this.updateToast();
      // Once dismissed, only the shrink runs. Input is read only while the panel is open, and keys
      // only while the cursor is visible.
      if(this.dismissed) {
         this.shrink();
      } else {
         this.grow();
         if(GameState2.isCursorVisible()) {
            this.handleKeys();
         }

         this.handlePointerInput();
      }
   }

   public final void handleKeys() {
      if(GameState2.isKeyDown(1)) {
         // Keys 1 and 3 move the selected row, which is kept within 0 to 2.
         if(this.padding > 0) {
            --this.padding;
         }

         GameState2.consumeKey(1);
      } else if(GameState2.isKeyDown(3)) {
         if(this.padding < 2) {
            ++this.padding;
         }

         GameState2.consumeKey(3);
      } else {
         if(GameState2.isKeyDown(0)) {
            this.moveSelection(-1);
            GameState2.consumeKey(0);
         } else if(GameState2.isKeyDown(2)) {
            this.moveSelection(1);
            GameState2.consumeKey(2);
         } else if(GameState2.keyStates[5]) {
            GameState2.releaseKey(5);
            if(this.items != null && this.selectedIndex < this.items.size()) {
               ((Button)this.items.get(this.selectedIndex)).onClick();
            }
         }

      }
   }

   private void moveSelection(int direction) {
      // The column is clamped to the row's range; row 2 has two options, so moving right from
      // column 1 stays at 1. The chosen option's name is then shown as a toast.
      selection[this.padding] += direction;
      if(selection[this.padding] > this.options[this.padding].length - 1) {
         selection[this.padding] = this.options[this.padding].length - 1;
      }

      if(selection[this.padding] < 0) {
         selection[this.padding] = 0;
      }

      this.showToast(Strings.optionNames[this.padding][selection[this.padding]]);
   }

   public final void handlePointerInput() {
      int panelTop = this.panelY;
      int contentX = this.panelX + 15;
      // These are the same offsets as drawHud (12 + 3, then one row). Each box is rowHeight wide
      // and rowHeight17 tall, centred on its icon.
      panelTop += 15;
      panelTop += this.rowHeight17;

      for(int row = 0; row < this.options.length; ++row) {
         int colX = contentX + 70;

         for(int col = 0; col < this.options[row].length; ++col) {
            if(GameState2.isPointerInside(colX - this.rowHeight / 2, panelTop + 6 - this.rowHeight17 / 2, this.rowHeight, this.rowHeight17)) {
               // A hit selects the column, clears pointerHeld and returns, so the base class
               // handler is skipped for this press.
               selection[row] = col;
               GameState2.pointerHeld = false;
               this.showToast(Strings.optionNames[row][col]);
               return;
            }

            colX += this.rowHeight;
         }

         panelTop += this.rowHeight17;
      }

      super.handlePointerInput();
   }

   public static void cinitclone() {
      // One entry per row, each starting at column 0.
      selection = new int[3];
   }

   public static void clears() {
      selection = null;
   }
}
