/*
 * Base for full screens. enter and enterFrom make the screen GameState.currentScreen, close any
 * open dialog and zero the cooldown of each of its three soft buttons. Both then call
 * setDefaultMode, which sets paint and input modes to 2 and can be overridden by subclasses.
 * enterFrom also records the screen to return to, while enter turns the overlay off. Static
 * helpers read and write the mode of whichever of the three shared panels is current, and clears
 * drops the two shared shop references.
 */
package game.ui;

public class BaseScreen
  extends UiFrames {

  public BaseScreen previous;

  public void enter() {
    GameState.beforeScreenChange();
    GameState.overlay.active = false;
    GameState.closeDialog();
    GameState.currentScreen = this;
    this.resetIndexes();
    this.setDefaultMode();
  }

  /**
   * A null argument keeps the existing previous link rather than clearing it; unlike enter, the
   * overlay is left as it is.
   */
  public void enterFrom(BaseScreen paramBaseView) {
    if (paramBaseView != null) {
      this.previous = paramBaseView;
    }
    GameState.beforeScreenChange();
    GameState.currentScreen = this;
    GameState.closeDialog();
    this.resetIndexes();
    this.setDefaultMode();
  }

  public void setDefaultMode() {
    GameState.paintMode = 2;
    GameState.inputMode = 2;
  }

  public final void resetIndexes() {
    if (this.leftButton != null) {
      this.leftButton.cooldown = 0;
    }
    if (this.rightButton != null) {
      this.rightButton.cooldown = 0;
    }
    if (this.centerButton != null) {
      this.centerButton.cooldown = 0;
    }
  }

  public void paint(DrawContext Graphics) {
    super.paint(Graphics);
  }

  public void onEnter() {}

  public void onKey(int paramInt) {}

  public static void setStateIfActive(byte paramByte) {
    if (GameState.currentScreen == GameState.firstPanel) {
      GameState.firstPanel.mode = paramByte;
    }
    if (GameState.currentScreen == GameState.secondPanel) {
      GameState.secondPanel.mode = paramByte;
    }
    if (GameState.currentScreen == GameState.thirdPanel) {
      GameState.thirdPanel.mode = paramByte;
    }
  }

  /**
   * True only when the current screen is one of the three panels and that panel's mode is 1; any
   * other current screen gives false.
   */
  public static boolean isActiveState() {
    if (GameState.currentScreen == GameState.firstPanel &&
      GameState.firstPanel.mode == 1) {
      return true;
    }
    if (GameState.currentScreen == GameState.secondPanel &&
      GameState.secondPanel.mode == 1) {
      return true;
    }
    if (GameState.currentScreen == GameState.thirdPanel &&
      GameState.thirdPanel.mode == 1) {
      return true;
    }
    return false;
  }

  static
  {
    Static.regClass(109);
    cinitclone();
  }

  public static
  void cinitclone()
  {
  }

  public static ShopScreen firstShop;
  public static ShopScreen secondShop;

  public static
  void clears()
  {
    firstShop = null;
    secondShop = null;
  }
}
