package game9;

/**
 * Switches the game back to a screen; PopupDialog uses it to return to GameState.currentScreen
 * when it closes.
 */
public final class Navigator {

    public static Navigator instance;

    static {
        Static.regClass(40);
        cinitclone();
    }

    /** Shows target again; its parent stays as it was, so its way back is kept. */
    public final void navigate(Screen target) {
        target.showScreen(null);
    }

    public static void cinitclone() {
        // Created when the class loads; clears sets it to null and only cinitclone makes it again.
        instance = new Navigator();
    }

    public static void clears() {
        instance = null;
    }
}
