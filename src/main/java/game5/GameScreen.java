package game5;

/**
 * Shared base for every screen.
 *
 * <p>The base supplies a back-pointer (parent) to the screen that
 * opened this one, helpers that reset the button counters and the
 * fade counters in GameState, and the hooks (setParent, onShow) that
 * clear the input and mark the screen as current. The remaining
 * methods are no-ops by default and are overridden by concrete
 * screens.
 */

public class GameScreen extends UiPainter
{
    /**
     * Called when this screen becomes the current one. Clears the
     * input, hides the popup, marks this as the current screen and
     * resets the button and fade counters.
     */
    public void onShow() {
        // Input is cleared before this becomes current so a key still held on the previous screen
        // is not delivered here.
        GameState.clearInput();
        GameState.popup.visible = false;
        GameState.resetKeys();
        GameState.currentScreen = this;
        resetCounters();
        resetSpeed();
    }

    /**
     * Clears the input buffer, marks this as the current screen and
     * resets the button and fade counters.
     *
     * @param parent the screen that opened this one, or null to keep
     *   the current parent
     */
    public void setParent(GameScreen parent) {
        // A null parent keeps the existing back-pointer, so re-showing a screen does not lose the
        // screen to return to.
        if (parent != null) {
            this.parent = parent;
        }

        // Unlike onShow, this leaves the popup as it is.
        GameState.clearInput();
        GameState.currentScreen = this;
        GameState.resetKeys();
        resetCounters();
        resetSpeed();
    }

    /**
     * Restores the fade counters in GameState to their defaults.
     */
    public void resetSpeed() {
        // Both fade steps go back to 2 on every show, so a speed set by one screen does not carry
        // over to the next.
        GameState.fadeIn = 2;
        GameState.fadeOut = 2;
    }

    /**
     * Zeros the slider counters on every active button.
     */
    public final void resetCounters() {
        // Any of the three buttons may be null; only the buttons that exist are reset.
        if (leftButton != null) {
            leftButton.slideCounter = 0;
        }

        if (centerButton != null) {
            centerButton.slideCounter = 0;
        }

        if (rightButton != null) {
            rightButton.slideCounter = 0;
        }
    }

    /**
     * Forwards paint to UiPainter.
     *
     * @param gfx the graphics context for all rendering
     */
    public void paint(Painter gfx) {
        super.paint(gfx);
    }

    public void reset() {
    }

    public void onKey(int keyCode) {
    }

    /**
     * Only the mode screen that is current receives the status; if none of modeA, modeB or modeC
     * is current, nothing changes.
     */
    public static void setStatus(byte status) {
        if (GameState.currentScreen == GameState.modeA) {
            GameState.modeA.state = status;
        }

        if (GameState.currentScreen == GameState.modeB) {
            GameState.modeB.state = status;
        }

        if (GameState.currentScreen == GameState.modeC) {
            GameState.modeC.state = status;
        }
    }

    /**
     * True only when the current screen is one of the three mode screens and that screen's state
     * is 1.
     */
    public static boolean isStatusSet() {
        if ((GameState.currentScreen != GameState.modeA || GameState.modeA.state != 1) && (GameState.currentScreen != GameState.modeB || GameState.modeB.state != 1)) {
            return GameState.currentScreen == GameState.modeC && GameState.modeC.state == 1;
        }

        return true;
    }

    public static Dialog sharedDialogA;
    public static Dialog sharedDialogB;
    public GameScreen parent;

    static {
        Static.regClass(109);
        cinitclone();
    }

    public static void cinitclone() {
    }

    /**
     * Drops both shared dialogs.
     */
    public static void clears() {
        sharedDialogA = null;
        sharedDialogB = null;
    }
}
