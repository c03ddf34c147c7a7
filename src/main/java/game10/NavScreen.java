/*
 * Base screen that makes itself current through enter or setParent. Both reset input, close any
 * dialog, stop the soft-button flash timers and set key and pointer delays to 2. The static
 * helpers act on whichever of the three mode screens is current.
 */
package game10;

public class NavScreen
  extends HudPanel
{
  public NavScreen parent;
  
  public void resetCounters()
  {
    GameState2.keyDelay = 2;
    GameState2.pointerDelay = 2;
  }
  
  public static NavTarget firstNav;
  public static NavTarget secondNav;
  
  public NavScreen() {}
  
  public void enter()
  {
    GameState2.resetInput();
    
    GameState2.menuOverlay.visible = false;
    
    GameState2.closeDialog();
    
    GameState2.currentScreen = this;
    
    clearIndicators();
    
    resetCounters();
  }
  
  /**
   * Unlike enter, a null argument keeps the old parent, and the menu overlay is left as it is.
   */
  public void setParent(NavScreen paramNavScreen)
  {
    if (paramNavScreen != null) {
      parent = paramNavScreen;
    }
    
    GameState2.resetInput();
    
    GameState2.currentScreen = this;
    
    GameState2.closeDialog();
    
    clearIndicators();
    
    resetCounters();
  }
  
  public final void clearIndicators()
  {
    if (leftButton != null) {
      leftButton.flashTimer = 0;
    }
    if (rightButton != null) {
      rightButton.flashTimer = 0;
    }
    if (middleButton != null) {
      middleButton.flashTimer = 0;
    }
  }
  
  public void onKey(int paramInt) {}
  
  public void onEnter() {}
  
  public void drawButtons(ScreenGraphics paramScreenGraphics)
  {
    super.drawButtons(paramScreenGraphics);
  }
  
  /**
   * Changes the mode only when the current screen is one of the three mode screens; otherwise does
   * nothing.
   */
  public static void setMode(byte paramByte)
  {
    if (GameState2.currentScreen == GameState2.firstModeScreen) {
      GameState2.firstModeScreen.mode = paramByte;
    }
    if (GameState2.currentScreen == GameState2.secondModeScreen) {
      GameState2.secondModeScreen.mode = paramByte;
    }
    if (GameState2.currentScreen == GameState2.thirdModeScreen) {
      GameState2.thirdModeScreen.mode = paramByte;
    }
  }
  
  /**
   * True only when the current screen is one of the three mode screens and its mode is 1.
   */
  public static boolean isMode() {
    if ((GameState2.currentScreen == GameState2.firstModeScreen) && (GameState2.firstModeScreen.mode == 1))
      return true;
    if ((GameState2.currentScreen == GameState2.secondModeScreen) && (GameState2.secondModeScreen.mode == 1))
      return true;
    if ((GameState2.currentScreen == GameState2.thirdModeScreen) && (GameState2.thirdModeScreen.mode == 1))
      return true;
    return false;
  }
  
  public static void cinitclone() {}
  
  public static void clears()
  {
    firstNav = null;
    secondNav = null;
  }
  
  static
  {
    // Registers the class with Static when it is loaded, then calls cinitclone, which is empty
    // here.
    Static.regClass(109);
    cinitclone();
  }
}
