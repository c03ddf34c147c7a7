/*
 * Base for screens. Showing one makes it GameState.currentScreen, clears touch and key input,
 * zeroes the flash counters of its soft buttons and resets the grid to 2 by 2. The static helpers
 * read or write the state of whichever of menuA, menuB and menuC is current.
 */
package game9;

public class Screen extends HudPanel {
   public Screen parent;
   public static Menu worldView;
   public static Menu previous;

   static {
      Static.regClass(109);
      cinitclone();
   }

   public void onShow() {
      GameState.resetTouch();
      ChatScreen.chatOpen = false;
      GameState.clearKeys();
      GameState.currentScreen = this;
      this.resetButtonFlashes();
      this.resetGrid();
   }

   /**
    * Unlike onShow, it leaves ChatScreen.chatOpen alone and keeps the existing parent when given
    * null.
    */
   public void showScreen(Screen newParent) {
      if (newParent != null) {
         this.parent = newParent;
      }

      GameState.resetTouch();
      GameState.currentScreen = this;
      GameState.clearKeys();
      this.resetButtonFlashes();
      this.resetGrid();
   }

   public void onUpdate() {
   }

   public void paint(ScreenGraphics g) {
      super.paint(g);
   }

   public void resetGrid() {
      GameState.gridW = 2;
      GameState.gridH = 2;
   }

   public void onKey(int key) {
   }

   public final void resetButtonFlashes() {
      if (this.leftButton != null) {
         this.leftButton.flashTicks = 0;
      }

      if (this.rightButton != null) {
         this.rightButton.flashTicks = 0;
      }

      if (this.centerButton != null) {
         this.centerButton.flashTicks = 0;
      }

   }

   public static boolean isActiveState() {
      if (GameState.currentScreen == GameState.menuA && GameState.menuA.state == 1) {
         return true;
      } else if (GameState.currentScreen == GameState.menuB && GameState.menuB.state == 1) {
         return true;
      } else {
         return GameState.currentScreen == GameState.menuC && GameState.menuC.state == 1;
      }
   }

   /**
    * Nothing changes when the current screen is none of the three menus.
    */
   public static void setActiveState(byte state) {
      if (GameState.currentScreen == GameState.menuA) {
         GameState.menuA.state = state;
      }

      if (GameState.currentScreen == GameState.menuB) {
         GameState.menuB.state = state;
      }

      if (GameState.currentScreen == GameState.menuC) {
         GameState.menuC.state = state;
      }

   }

   /** The world view starts at the top-left of the map. */
   public static void cinitclone() {
      worldView = new Menu();
   }

   /**
    * Drops both static menus; cinitclone rebuilds worldView.
    */
   public static void clears() {
      worldView = null;
      previous = null;
   }
}
