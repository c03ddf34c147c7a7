package game9;

/**
 * Holds only the registration of class number 84: no other member of it is used anywhere in
 * the game, so its hooks have nothing to reset.
 */
public final class StatusPanel {
    static {
        Static.regClass(84);
        cinitclone();
    }

    /**
     * Empty, but the static block still calls it after registering.
     */
    public static void cinitclone() {
    }

    public static void clears() {
    }
}
