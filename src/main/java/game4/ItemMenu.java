/*
 * Shows the lazily created single instance as a centered panel listing GameData.shopEntries, each
 * row with an item name and a value bar, under a header with the local player's eliteLevel and the
 * credit count. layoutRows builds the rowList scroll bar and must run before paint, reset,
 * handleKeys or handlePointer, which all read it. A key press or a tap on a row sends
 * Network.requestShopEntry for that entry; a tap does so only while credits are above zero. Close
 * pops the screen from GameState2.screenStack.
 */
package game4;

public final class ItemMenu extends BaseScreen {
   /**
    * Starts at the screen size minus 10; the constructor caps it at 180 by 240.
    */
   private int width = Screen2.screenWidth - 10;
   private int height = Screen2.screenHeight - 10;
   private int left;
   private int top;
   private int rowHeight;
   private int selectedRow;
   private static ItemMenu instance;
   /**
    * Created only by layoutRows.
    */
   private ScrollBar rowList;
   private Button closeButton;

   static {
      Static.regClass(75);
      cinitclone();
   }

   public static ItemMenu getInstance() {
      if (instance == null) {
         instance = new ItemMenu();
      }

      return instance;
   }

   /**
    * The panel is centered on the screen; rows are 24 px on touch screens and 20 px otherwise. The
    * close button, id 0, serves as both right and alt soft key.
    */
   public ItemMenu() {
      if (this.width > 180) {
         this.width = 180;
      }

      if (this.height > 240) {
         this.height = 240;
      }

      this.left = Screen2.centerX - this.width / 2;
      this.top = Screen2.centerY - this.height / 2;
      this.rowHeight = 24;
      if (!GameState2.touchEnabled) {
         this.rowHeight = 20;
      }

      this.closeButton = new Button(Strings.closeLabel, 0, this);
      if (GameState2.touchEnabled) {
         this.closeButton.setPlacement(this.left - 14 + this.width, this.top + 14, Colors2.buttonSecondary, "");
      }

      this.rightButton = this.closeButton;
      this.altButton = this.closeButton;
   }

   public final void onPointerPressed(int uid, int ry) {
      switch(uid) {
      case 0:
         GameState2.screenStack.pop();
         break;
      default:
         break;
      }
   }

   public final void layoutRows() {
      // Height shrinks to fit the entries plus two header rows and a quarter row: 5 entries at 24
      // px give 7 * 24 + 6 = 174, under the 240 cap. Scroll range is the entries' total height
      // minus the list area below the doubled title height.
      if (this.height > (GameData.shopEntries.size() + 2) * this.rowHeight + this.rowHeight / 4) {
         this.height = (GameData.shopEntries.size() + 2) * this.rowHeight + this.rowHeight / 4;
      }

      int listX = this.left;
      int listY = this.top + (GameState2.titleHeight << 1);
      int listWidth = this.width;
      int listHeight = this.height - (GameState2.titleHeight << 1);
      GameData.shopEntries.size();
      this.rowList = new ScrollBar(listX, listY, listWidth, listHeight, GameData.shopEntries.size() * this.rowHeight - (this.height - (GameState2.titleHeight << 1)), true);
   }

   public final void paint(Graphics2 canvas) {
      if (this.previous != null) {
         this.previous.paint(canvas);
      }

      GameState2.resetClip(canvas);
      Draw.drawBackgroundPanel(canvas, this.left, this.top, this.width, this.height);
      int y = this.top + this.rowHeight;
      // Low graphics keeps the fixed offset of 25; otherwise it is half the header animation
      // width, and the two counters sit that far plus 12 px either side of center.
      int counterOffset = 25;
      if (!GameState2.lowGraphics) {
         counterOffset = Draw.effectAnimOa.width / 2;
         Draw.effectAnimOc.drawFrame(0, this.left + this.width / 2 - counterOffset - 12, y, 0, 3, canvas);
         Draw.effectAnimOc.drawFrame(1, this.left + this.width / 2 + counterOffset + 12, y, 0, 3, canvas);
         Draw.effectAnimOa.drawFrame(GameState2.iconVariant == 0 ? 0 : 1, this.left + this.width / 2, y, 0, 3, canvas);
      } else {
         Font.normal.drawString(canvas, Strings.menuHeader, this.left + this.width / 2, y, 2);
      }

      Font.emphasis.drawString(canvas, String.valueOf(Effects.localPlayer.eliteLevel), this.left + this.width / 2 - counterOffset - 12 + 1, y - 5, 2);
      Font.highlight.drawString(canvas, String.valueOf(GameData.credits), this.left + this.width / 2 + counterOffset + 12 + 1, y - 5, 2);
      // The list starts a row and a quarter below the header line.
      y += this.rowHeight + this.rowHeight / 4;
      if (GameData.shopEntries != null) {
         canvas.setClip(this.left, y - this.rowHeight / 4, this.width, this.height - (GameState2.titleHeight << 1) - this.rowHeight / 4);
         Graphics2.initRender();
         int titleHeight = GameState2.titleHeight;
         Graphics2.releaseRender();
         if (this.rowList.maxOffset != 0) {
            canvas.translate(0, -this.rowList.offset);
         }

         // draw only the rows around the scrolled view
         int first;
         // first is two rows above the scrolled top row, never below 0; last is the rows fitting
         // in height plus one past first, capped at the entry count. Offset 120 with 24 px rows
         // and height 240 gives first 3 and last 14. y is advanced by first rows so skipped rows
         // keep their positions.
         if ((first = this.rowList.offset / this.rowHeight - 2) < 0) {
            first = 0;
         }

         y += first * this.rowHeight;
         int last;
         if ((last = this.height / this.rowHeight + 1 + first) >= GameData.shopEntries.size()) {
            last = GameData.shopEntries.size();
         }

         while(first < last) {
            ShopEntry entry = (ShopEntry)GameData.shopEntries.get(first);
            Font.normal.drawString(canvas, Item2.definitions[entry.itemId].name + ": ", this.left + 80, y - 4, 1);
            boolean selected = false;
            // The highlight shows only when key input is in use.
            if (first == this.selectedRow && GameState2.usesKeys()) {
               selected = true;
            }

            Format.drawBar(canvas, this.left + 80, y - 4, this.width - 90, entry.value, entry.maxValue, selected);
            y += this.rowHeight;
            ++first;
         }

         Graphics2.flushRender();
         Graphics2.disposeRender();
      }

      GameState2.resetClip(canvas);
      if (!GameState2.lowGraphics && Draw.interfaceBgbSprites != null) {
         canvas.drawImage(Draw.interfaceBgbSprites[8], this.left + this.width - 36, this.top + this.height - 36, 0);
      }

      if (GameState2.touchEnabled) {
         this.closeButton.drawAt(canvas, this.closeButton.posX, this.closeButton.posY);
      } else {
         super.paintSoftKeys(canvas);
      }

   }

   /**
    * The scroll bar is updated only when it can scroll, then the screen beneath is reset too.
    */
   public final void reset() {
      if (this.rowList.maxOffset > 0) {
         this.rowList.update();
      }

      if (this.previous != null) {
         this.previous.reset();
      }

   }

   /**
    * Key 1 moves the selection up a row, key 3 down, and a held key 5 requests the selected entry.
    * After a move the row is passed through clampIndex against the last entry and the list scrolls
    * to keep it near mid-view.
    */
   public final void handleKeys() {
      boolean moved = false;
      if (GameState2.isKeyPressed(1)) {
         --this.selectedRow;
         GameState2.clearKey(1);
         moved = true;
      } else if (GameState2.isKeyPressed(3)) {
         ++this.selectedRow;
         GameState2.clearKey(3);
         moved = true;
      } else if (GameState2.keyHeld[5]) {
         GameState2.releaseKey(5);
         useItem(this.selectedRow);
      }

      if (moved) {
         this.selectedRow = Draw.clampIndex(this.selectedRow, GameData.shopEntries.size() - 1, false);
         if (this.rowList.maxOffset > 0) {
            this.rowList.scrollTo(this.selectedRow * this.rowHeight - this.rowList.viewHeight / 2);
         }
      }

      super.handleKeys();
   }

   public final void handlePointer() {
      if (this.rowList.maxOffset > 0) {
         this.rowList.handlePointer();
      }

      super.handlePointer();
      if (GameState2.pointerPressed) {
         // Row 0 starts one and a half rows below top, less the scroll offset: with top 40, rows
         // of 24 and offset 0 the origin is 76, so pointerY 130 gives (130 - 76) / 24 = row 2.
         int row = this.top + (this.rowHeight << 1) - this.rowHeight / 2;
         if (GameState2.isPointerIn(this.left, this.top, this.width, this.height)) {
            if ((row = (GameState2.pointerY - (row - this.rowList.offset)) / this.rowHeight) >= 0 && row < GameData.shopEntries.size()) {
               this.selectedRow = row;
               if (GameData.credits > 0) {
                  useItem(this.selectedRow);
               }
            }

            // A press inside the panel is consumed even when it hits no row.
            GameState2.pointerPressed = false;
         }

      }
   }

   private static void useItem(int selectedIndex) {
      // Indices outside the list, such as any index on an empty list, send nothing.
      if (selectedIndex >= 0 && selectedIndex < GameData.shopEntries.size()) {
         ShopEntry entry = (ShopEntry)GameData.shopEntries.get(selectedIndex);
         Network.getInstance().requestShopEntry((short)entry.itemId);
      }

   }

   public static void cinitclone() {
   }

   /**
    * Drops the static instance, so the next getInstance builds a new panel.
    */
   public static void clears() {
      instance = null;
   }
}
