/*
 * Base screen with two entry paths, show and setParent. Both make this the current screen, clear
 * pending input and keys, zero the cooldown of the three soft buttons, and set both soft keys to
 * 2. setParent also records a parent, but keeps the old one when given null. The static mode
 * helpers act only on whichever of sceneA, sceneB or sceneC is current. isModeActive is true only
 * when that scene's mode is 1. clears resets both static screen references.
 */
package game7;

public class GameScreen2 extends UiRenderer {

    public GameScreen2 parent;
    public static Scene primaryScreen;
    public static Scene secondaryScreen;

    static {
        Static.regClass(109);
        cinitclone();
    }

    public void show() {
        GameState.clearInput();
        GameState.inputState.pressed = false;
        GameState.clearKeys();
        GameState.currentScreen = this;
        clearSelections();
        resetRefresh();
    }

    public void setParent(GameScreen2 screen) {
        if (screen != null) {
            this.parent = screen;
        }

        GameState.clearInput();
        GameState.currentScreen = this;
        GameState.clearKeys();
        clearSelections();
        resetRefresh();
    }

    public void resetRefresh() {
        GameState.softKeyLeft = 2;
        GameState.softKeyRight = 2;
    }

    public final void clearSelections() {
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

    public void paintHud(ScreenGraphics graphics) {
        super.paintHud(graphics);
    }

    public void onTick() {
    }

    public void onKey(int key) {
    }

    public static void setModeFlag(byte mode) {
        if (GameState.currentScreen == GameState.sceneA) {
            GameState.sceneA.mode = mode;
        }

        if (GameState.currentScreen == GameState.sceneB) {
            GameState.sceneB.mode = mode;
        }

        if (GameState.currentScreen == GameState.sceneC) {
            GameState.sceneC.mode = mode;
        }
    }

    public static boolean isModeActive() {
        if (GameState.currentScreen == GameState.sceneA && GameState.sceneA.mode == 1) {
            return true;
        } else if (GameState.currentScreen == GameState.sceneB && GameState.sceneB.mode == 1) {
            return true;
        } else {
            return GameState.currentScreen == GameState.sceneC && GameState.sceneC.mode == 1;
        }
    }

    public static void cinitclone() {
    }

    public static void clears() {
        primaryScreen = null;
        secondaryScreen = null;
    }
}
