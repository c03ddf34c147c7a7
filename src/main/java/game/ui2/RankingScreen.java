/*
 * Shows a scrollable list of ChatMessage entries from the static itemList as 48 unit rows.
 * Selecting a row pushes a ShopAction for it, and refreshing sends command 2 and shows a loading
 * animation for 40 ticks instead of the rows. Keys move rowIndex and scroll it into view, a tap
 * selects and activates the row under the pointer, and pulling the list more than one row past its
 * top triggers a refresh. onLayout must run before drawing or input, since it builds the scroll
 * bar and buttons.
 */
package game.ui2;

public final class RankingScreen extends BasePanel {
   private Button firstButton;
   private Button secondButton;
   public static ObjectList itemList;
   private static int flashTimer;

   static {
      Static.regClass(100);
      cinitclone();
   }

   public RankingScreen(String title) {
      super(title, (byte)4);
   }

   /**
    * Stores the panel geometry and sizes the scroll range to the list at that moment,
    * itemList.size() × 48 − height; later changes to the list do not update it. Without touch, the
    * center key selects and the left key refreshes.
    */
   public final void onLayout(int x, int y, int width, int height, int margin, int left) {
      this.itemX = x;
      this.itemY = y;
      this.itemWidth = width;
      this.itemHeight = height;
      this.pageSize = margin;
      this.leftEdge = left;
      this.padding = 48;
      this.scrollBar = new ScrollBar2(x, y, width, height, itemList.size() * this.padding - height, true);
      this.firstButton = new Button(Strings.select, 0, this);
      this.secondButton = new Button(Strings.refresh, 1, this);
      if (!GameState2.touchEnabled) {
         this.centerButton = this.firstButton;
         this.leftButton = this.secondButton;
      }

      this.menuButton = this.firstButton;
   }

   public final void onClose() {
      flashTimer = 0;
   }

   public final void onReleased(int buttonId, int param) {
      switch(buttonId) {
      case 0:
         // Out of range rows, such as the -1 start or a list that has since shrunk, do nothing.
         if (this.rowIndex >= 0 && this.rowIndex < itemList.size()) {
            ChatMessage entry = (ChatMessage)itemList.get(this.rowIndex);
            GameState2.pushAction(new ShopAction(entry));
         }

         return;
      case 1:
         Network.getInstance().sendCommand((byte)2);
         // shows the loading animation while the list is requested again
         flashTimer = 40;
      default:
      }
   }

   public final void drawHud(GraphicsContext g) {
      // Clips to the list area, widened by pageSize on each side, then shifts drawing up by the
      // scroll position.
      g.setClipRect(this.itemX - this.pageSize, this.itemY - 2, this.itemWidth + (this.pageSize << 1), this.itemHeight + 2);
      GraphicsContext.prepareStatics();
      GraphicsContext.releaseStatics();
      g.translate(0, -this.scrollBar.position);
      if (itemList != null) {
         itemList.size();
      }

      // While the refresh timer runs, only the spinner is drawn at the list center, and
      // super.drawHud is skipped.
      if (flashTimer > 0) {
         MessageDialog.animSprite.drawFrame(GameState2.animFrame / 6 % MessageDialog.animSprite.frameCount, this.itemX + this.itemWidth / 2, this.itemY + this.itemHeight / 2, 0, 3, g);
      } else {
         for(int i = 0; i < itemList.size(); ++i) {
            // Each entry gets a 40 unit card inside its 48 unit row, leaving an 8 unit gap; null
            // entries leave their row empty.
            int rowY = this.itemY + i * this.padding;
            int rowX = this.itemX - 2;
            int rowWidth = this.itemWidth + 4;
            ChatMessage entry;
            if ((entry = (ChatMessage)itemList.get(i)) != null) {
               Draw.drawCard(g, rowX, rowY, rowWidth - 1, 40, (byte)1, 3);
               Draw.drawCard(g, rowX + 45, rowY + 2, rowWidth - 42 - 10, 14, (byte)1, 1);
               Fonts.titleFont.draw(g, entry.hint, rowX + 45 + (rowWidth - 52) / 2, rowY + 3, 2);
               Fonts.detailFont.draw(g, entry.name, rowX + 45 + (rowWidth - 52) / 2, rowY + 22, 2);
               g.drawImage(Draw.portraitFrameImage, rowX + 4 + 16, rowY + 4 + 16, 3);
               Actor.drawColor(g, entry.colX, entry.colY, entry.colZ, rowX + 2 + 16, rowY + 54, 0);
               Draw.kindSprite.drawFrame(entry.kindFlag, rowX + 45 + (rowWidth - 52) / 10, rowY + 22 + 6, 0, 3, g);
               g.drawImage(Draw.slotIconImage, rowX + 45 + ((rowWidth - 52) / 5 << 2) + 5, rowY + 22 - 5, 0);
               Fonts.detailFont.draw(g, String.valueOf(entry.slot), rowX + 45 + ((rowWidth - 52) / 5 << 2) + 18, rowY + 22 + 2, 2);
            }
         }

         GraphicsContext.loadStatics();
         GraphicsContext.unloadStatics();
         super.drawHud(g);
      }

   }

   public final void onTick() {
      this.scrollBar.step();
      // Counts the refresh animation down by one per tick, so 40 ticks after a refresh the rows
      // show again.
      if (flashTimer > 0) {
         --flashTimer;
      }

   }

   public final void handleKeys() {
      int previousRow = this.rowIndex;
      if (GameState2.keyStates[2]) {
         GameState2.consumeKey(2);
         if (this.rowIndex > 0) {
            --this.rowIndex;
         }
      } else if (GameState2.keyStates[8]) {
         GameState2.consumeKey(8);
         if (this.rowIndex < itemList.size() - 1) {
            ++this.rowIndex;
         }
      }

      // Scrolls so the selected row sits a quarter of the panel height below the top. For example,
      // row 5 scrolls to 240 − itemHeight/4.
      if (previousRow != this.rowIndex) {
         int scrollTarget = this.rowIndex * this.padding - this.itemHeight / 4;
         this.scrollBar.scrollTo(scrollTarget);
      }

      super.handleKeys();
      this.handleActionKeys();
   }

   public final void handleTouch() {
      this.scrollBar.update();
      if (GameState2.pointerPressed && itemList.size() > 0 && GameState2.pointerInside(this.itemX, this.itemY, this.itemWidth, this.itemHeight)) {
         GameState2.pointerPressed = false;
         int row;
         // Maps the pointer to a row using the scroll offset. For example, a tap 100 below itemY
         // with scroll 50 gives (100 + 50) / 48 = row 3.
         if ((row = (GameState2.pointerY - this.itemY + this.scrollBar.position) / this.padding) >= 0 && row < itemList.size()) {
            this.rowIndex = row;
            this.firstButton.activate();
         }
      }

      // pulling the list down past one row triggers the second button
      if (GameState2.actionPressed && this.scrollBar.position < -this.padding && flashTimer <= 0) {
         this.secondButton.activate();
         GameState2.actionPressed = false;
      }

   }

   /**
    * Starts with an empty list; clears sets it to null, so cinitclone must run again before the
    * screen is used.
    */
   public static void cinitclone() {
      itemList = new ObjectList();
      flashTimer = 0;
   }

   public static void clears() {
      itemList = null;
      flashTimer = 0;
   }
}
