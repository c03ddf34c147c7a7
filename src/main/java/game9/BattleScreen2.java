package game9;

/**
 * Holds only the registration of class number 58: no other member of it is used anywhere in
 * the game, so its hooks have nothing to reset.
 */
public final class BattleScreen2 {
    static {
        // cinitclone runs once when the class loads. Both hooks are empty, so neither changes
        // anything.
        Static.regClass(58);
        cinitclone();
    }

    public static void cinitclone() {
    }

    public static void clears() {
    }
}
