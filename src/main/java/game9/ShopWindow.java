package game9;

/**
 * The window the world screen's exit button opens over the hero's shop data. GameState.shopWindow
 * keeps it; no other member of it is used by the game.
 */
public final class ShopWindow {
    /** The shop data it was opened on. */
    public Object data;

    static {
        Static.regClass(87);
        cinitclone();
    }

    public ShopWindow(Object data) {
        this.data = data;
    }

    public static void cinitclone() {
    }

    public static void clears() {
    }
}
