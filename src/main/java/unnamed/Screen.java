/*
 * Base for full screens: it makes itself the current screen in GameState2 and keeps a link back to
 * the screen it came from. enter and switchTo both clear the display, close any open menu, zero
 * the soft-key buttons' cooldowns and reset the soft-key values; only enter also hides the
 * overlay. Static helpers read or set the mode of whichever of the main, side or back screens is
 * current.
 */
package unnamed;

public class Screen extends InterfaceRenderer {
    public Screen previousScreen;
    public static SpriteCache spriteCacheA;
    public static SpriteCache spriteCacheB;

    static {
        Static.regClass(109);
        cinitclone();
    }

    public Screen() {
    }

    public void enter() {
        GameState2.clearScreen();
        GameState2.overlay.visible = false;
        GameState2.closeMenu();
        GameState2.currentScreen = this;
        clearHighlights();
        resetTiming();
    }

    public void switchTo(Screen screen) {
        // A null argument keeps the existing previousScreen rather than clearing it.
        if (screen != null) {
            previousScreen = screen;
        }
        GameState2.clearScreen();
        GameState2.currentScreen = this;
        GameState2.closeMenu();
        clearHighlights();
        resetTiming();
    }

    public void resetTiming() {
        GameState2.leftSoftKey = 2;
        GameState2.rightSoftKey = 2;
    }

    public final void clearHighlights() {
        if (leftButton != null) {
            leftButton.cooldown = 0;
        }
        if (rightButton != null) {
            rightButton.cooldown = 0;
        }
        if (centerButton != null) {
            centerButton.cooldown = 0;
        }
    }

    public void renderHud(Graphics2 g) {
        super.renderHud(g);
    }

    public void update() {
    }

    public void onScroll(int delta) {
    }

    /**
     * Does nothing when the current screen is none of the three.
     */
    public static void setCurrentMode(byte mode) {
        if (GameState2.currentScreen == GameState2.mainScreen) {
            GameState2.mainScreen.mode = mode;
        }
        if (GameState2.currentScreen == GameState2.sideScreen) {
            GameState2.sideScreen.mode = mode;
        }
        if (GameState2.currentScreen == GameState2.backScreen) {
            GameState2.backScreen.mode = mode;
        }
    }

    /**
     * True only when the current screen is one of those three and its mode is 1.
     */
    public static boolean isModeActive() {
        if (GameState2.currentScreen == GameState2.mainScreen && GameState2.mainScreen.mode == 1) {
            return true;
        }
        if (GameState2.currentScreen == GameState2.sideScreen && GameState2.sideScreen.mode == 1) {
            return true;
        }
        return GameState2.currentScreen == GameState2.backScreen && GameState2.backScreen.mode == 1;
    }

    public static void cinitclone() {
    }

    public static void clears() {
        spriteCacheA = null;
        spriteCacheB = null;
    }
}
