package game9;

/**
 * The "open chests automatically" switch of the world menu (WorldScreen.minigameActive). While
 * on, every 20 updates the hero opens a chest lying within 48 px; when the fight target is lost
 * (targetLost, set by the hero in the arena) it looks at once, for the chest the target left. The
 * run is done when the bag is nearly full.
 */
public final class ChestUi {
    /** Set when the hero's fight target is gone; the next update looks for a chest at once. */
    public static boolean targetLost;
    private static int ticks;

    static {
        Static.regClass(56);
        cinitclone();
    }

    /**
     * Turns the switch on.
     */
    public static void start() {
        WorldScreen.minigameActive = true;
        targetLost = false;
        // Restarting the count puts the first timed search 20 updates after the switch goes on.
        ticks = 0;
    }

    /**
     * Turns the switch off.
     */
    public static void stop() {
        WorldScreen.minigameActive = false;
        targetLost = false;
    }

    /**
     * True when the bag has no room left for what a chest gives.
     */
    public static boolean isDone() {
        return ItemActionMenu.isInventoryNearlyFull();
    }

    /**
     * One step while the switch is on; a full bag turns it off with a message.
     */
    public static void update() {
        if (!WorldScreen.minigameActive) {
            return;
        }
        if (isDone()) {
            stop();
            GameState.showMessage(Strings.autoChestOffMessage);
            return;
        }
        ticks++;
        // A lost target skips the wait; otherwise a search runs only when ticks is a multiple of
        // 20, so on updates 20, 40, 60 after start.
        if (!targetLost && ticks % 20 != 0) {
            return;
        }
        // Cleared before the scan, so a lost target causes exactly one immediate search, even when
        // no chest is in reach.
        targetLost = false;
        Actor hero = WorldScreen.session;
        for (int i = 0; i < WorldScreen.units.size(); i++) {
            Object unit = WorldScreen.units.get(i);
            if (unit instanceof Creature) {
                Creature chest = (Creature) unit;
                // Only the first live Creature within 48 px, in list order, is opened; at most one
                // chest per update.
                if (!chest.removed && Actor.distance(hero.posX, hero.posY, chest.posX, chest.posY) <= 48) {
                    chest.interact();
                    return;
                }
            }
        }
    }

    public static void cinitclone() {
        targetLost = false;
        ticks = 0;
    }

    public static void clears() {
        targetLost = false;
    }
}
