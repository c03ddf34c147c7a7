/*
 * Base screen that makes itself GameState's current screen, clears shared input and state, and
 * zeroes its button cooldowns. Subclasses override the empty hooks. The static helpers set or test
 * mode only on whichever of screenA, screenB or screenC is current.
 */
package game8;

public class ScreenBase extends HudPanel {
   public ScreenBase parentScreen;
   public static ScreenSlot cachedSlotA;
   public static ScreenSlot cachedSlotB;

   public void onEnter() {
      GameState.clearState();
      GameState.menuState.enabled = false;
      GameState.clearInput();
      GameState.currentScreen = this;
      this.resetCounters();
      this.resetTiming();
   }

   /**
    * A null argument keeps the previous parent. Unlike onEnter, this leaves the menu state
    * unchanged.
    */
   public void attachParent(ScreenBase var1) {
      if(var1 != null) {
         this.parentScreen = var1;
      }

      GameState.clearState();
      GameState.currentScreen = this;
      GameState.clearInput();
      this.resetCounters();
      this.resetTiming();
   }

   public void resetTiming() {
      GameState.softKeyLeft = 2;
      GameState.softKeyRight = 2;
   }

   public final void resetCounters() {
      if(this.leftButton != null) {
         this.leftButton.cooldown = 0;
      }

      if(this.rightButton != null) {
         this.rightButton.cooldown = 0;
      }

      if(this.centerButton != null) {
         this.centerButton.cooldown = 0;
      }

   }

   public void drawHud(Painter var1) {
      super.drawHud(var1);
   }

   public void onActivate() {
   }

   public void onKey(int var1) {
   }

   /**
    * Only the current screen among the three is changed. When any other screen is current, no mode
    * is touched.
    */
   public static void setSelectedMode(byte var0) {
      if(GameState.currentScreen == GameState.screenA) {
         GameState.screenA.mode = var0;
      }

      if(GameState.currentScreen == GameState.screenB) {
         GameState.screenB.mode = var0;
      }

      if(GameState.currentScreen == GameState.screenC) {
         GameState.screenC.mode = var0;
      }

   }

   /**
    * True only when the current screen is one of the three and its mode is 1.
    */
   public static boolean isSelectedMode() {
      return GameState.currentScreen == GameState.screenA && GameState.screenA.mode == 1?true:(GameState.currentScreen == GameState.screenB && GameState.screenB.mode == 1?true:GameState.currentScreen == GameState.screenC && GameState.screenC.mode == 1);
   }

   public static void cinitclone() {
   }

   public static void clears() {
      cachedSlotA = null;
      cachedSlotB = null;
   }

   static {
      Static.regClass(109);
      cinitclone();
   }
}
