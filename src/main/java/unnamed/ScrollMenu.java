/*
 * Shows the shared static items32 list as scrolling 48-pixel rows of Contact entries, with the
 * selection kept in lastIndex and moved by keys or touch. layoutItem must run before drawing or
 * input, since it builds the scroll bar and both buttons, created with ids 0 and 1, the two cases
 * onPointerDown handles. Id 0 opens a ShopAction for the selected contact. Id 1 sends a request
 * through NetworkClient and starts flashTimer; while it runs, renderHud shows an animation in
 * place of the rows, and update counts it down.
 */
package unnamed;

public final class ScrollMenu extends ChatLine {

   private MenuButton prevButton;
   private MenuButton nextButton;
   public static ObjectList items32;
   /**
    * Shared by all instances; onIdle, cinitclone and clears zero it.
    */
   private static int flashTimer;


   public ScrollMenu(String title) {
      super(title, (byte)4);
   }

   public final void layoutItem(int x, int y, int w, int h, int arrow, int origin) {
      this.posX = x;
      this.posY = y;
      this.width = w;
      this.baseY = h;
      this.arrowWidth = arrow;
      this.originX = origin;
      this.padding = 48;
      // Scroll range is total row height minus view height, e.g. 5 items with h 200 give 5*48-200
      // = 40; it goes negative when all rows fit.
      this.scrollBar = new ScrollBar2(x, y, w, h, items32.a() * this.padding - h, true);
      this.prevButton = new MenuButton(Strings.cy, 0, this);
      this.nextButton = new MenuButton(Strings.cr, 1, this);
      // When GameState2.u is false both buttons also take the center and left slots; bottom-center
      // always gets prevButton.
      if(!GameState2.u) {
         this.centerButton = this.prevButton;
         this.leftButton = this.nextButton;
      }

      this.bottomCenterButton = this.prevButton;
   }

   public final void onIdle() {
      flashTimer = 0;
   }

   public final void onPointerDown(int action, int value) {
      switch(action) {
      case 0:
         // lastIndex can lie outside the list, e.g. after it shrinks, so only an index inside it
         // opens a shop.
         if(this.lastIndex >= 0 && this.lastIndex < items32.a()) {
            Contact contact = (Contact)items32.a(this.lastIndex);
            GameState2.b(new ShopAction(contact));
         }
         break;
      case 1:
         NetworkClient.a().s((byte)2);
         // A positive timer also blocks the pull-down trigger in handleTouch.
         flashTimer = 40;
      }

   }

   public final void renderHud(Graphics2 g) {
      g.e(this.posX - this.arrowWidth, this.posY - 2, this.width + (this.arrowWidth << 1), this.baseY + 2);
      Graphics2.c();
      Graphics2.d();
      // Shifting by the scroll offset lets rows be drawn at fixed posY + index*48 positions.
      g.a(0, -this.scrollBar.c);
      if(items32 != null) {
         items32.a();
      }

      if(flashTimer > 0) {
         Animations.h.drawFrame(GameState2.af / 6 % Animations.h.c, this.posX + this.width / 2, this.posY + this.baseY / 2, 0, 3, g);
      } else {
         for(int index = 0; index < items32.a(); ++index) {
            // Each 40-high panel sits in a 48 step, leaving an 8-pixel gap; text uses a column 45
            // pixels in and rowWidth-52 wide.
            int rowY = this.posY + index * this.padding;
            int rowX = this.posX - 2;
            int rowWidth = this.width + 4;
            Contact contact = (Contact)items32.a(index);
            if(contact != null) {
               InterfaceRenderer.drawTabPanel(g, rowX, rowY, rowWidth - 1, 40, (byte)1, 3);
               InterfaceRenderer.drawTabPanel(g, rowX + 45, rowY + 2, rowWidth - 52, 14, (byte)1, 1);
               Font.c.a(g, contact.detail, rowX + 45 + (rowWidth - 52) / 2, rowY + 3, 2);
               Font.f.a(g, contact.name, rowX + 45 + (rowWidth - 52) / 2, rowY + 22, 2);
               g.a(InterfaceRenderer.uiSprite37, rowX + 4 + 16, rowY + 4 + 16, 3);
               Actor2.a(g, contact.anchorX, contact.anchorY, contact.anchorZ, rowX + 2 + 16, rowY + 54, 0);
               InterfaceRenderer.anim12.a(contact.groupIndex, rowX + 45 + (rowWidth - 52) / 10, rowY + 22 + 6, 0, 3, g);
               g.a(InterfaceRenderer.uiSprite32, rowX + 45 + ((rowWidth - 52) / 5 << 2) + 5, rowY + 22 - 5, 0);
               Font.f.a(g, String.valueOf(contact.selectedIndex), rowX + 45 + ((rowWidth - 52) / 5 << 2) + 18, rowY + 22 + 2, 2);
            }
         }

      }

      Graphics2.e();
      Graphics2.f();
      super.renderHud(g);
   }

   public final void update() {
      this.scrollBar.c();
      if(flashTimer > 0) {
         --flashTimer;
      }

   }

   public final void handleKeys() {
      int previousIndex = this.lastIndex;
      // Index 2 moves the selection back and 8 forward, clamped to the list bounds; only one is
      // handled per call.
      if(GameState2.j[2]) {
         GameState2.b(2);
         if(this.lastIndex > 0) {
            --this.lastIndex;
         }
      } else if(GameState2.j[8]) {
         GameState2.b(8);
         if(this.lastIndex < items32.a() - 1) {
            ++this.lastIndex;
         }
      }

      if(previousIndex != this.lastIndex) {
         // Puts the selected row a quarter of the view below the top, e.g. index 3, baseY 200:
         // 144-50 = 94.
         int scrollTarget = this.lastIndex * this.padding - this.baseY / 4;
         this.scrollBar.a(scrollTarget);
      }

      super.handleKeys();
      this.handleSoftKeys();
   }

   public final void handleTouch() {
      this.scrollBar.a();
      if(GameState2.m && items32.a() > 0 && GameState2.c(this.posX, this.posY, this.width, this.baseY)) {
         GameState2.m = false;
         int row;
         // Row is (GameState2.w - posY + scroll offset) / 48, e.g. 130, 50 and 40 give 120/48 = 2.
         if((row = (GameState2.w - this.posY + this.scrollBar.c) / this.padding) >= 0 && row < items32.a()) {
            this.lastIndex = row;
            this.prevButton.activate();
         }
      }

      // pulling the list down past one row triggers the second button
      if(GameState2.l && this.scrollBar.c < -this.padding && flashTimer <= 0) {
         this.nextButton.activate();
         GameState2.l = false;
      }

   }

   static {
      Static.regClass(100);
      cinitclone();
   }

   /**
    * Gives a fresh empty list and zeroes the flash; clears() instead leaves items32 null.
    */
   public static void cinitclone() {
      items32 = new ObjectList();
      flashTimer = 0;
   }

   public static void clears() {
      items32 = null;
      flashTimer = 0;
   }
}
