package game9;

/**
 * The view of type-12 maps, which have no tile map: a sand arena split by a centre line, with the
 * units drawn on it. The state is set by the level and the server; end closes the running intro.
 */
public final class Cinema {
    private static byte state;
    private static boolean running;

    static {
        Static.regClass(8);
        cinitclone();
    }

    /**
     * Enters a state.
     */
    public static void setState(byte newState) {
        state = newState;
    }

    /**
     * Stops the intro that was running; the next update starts a new one.
     */
    public static void end() {
        running = false;
    }

    /**
     * Ticks the units of the arena.
     */
    public static void update() {
        // Each update sets running again, so after end the centre line stays hidden only until the
        // next update.
        running = true;
        for (int i = 0; i < WorldScreen.units.size(); i++) {
            Actor unit;
            // Null and removed entries are skipped; every other entry must be an Actor or the cast
            // throws.
            if ((unit = (Actor) WorldScreen.units.get(i)) != null && !unit.removed) {
                unit.update();
            }
        }
    }

    /**
     * Draws the arena over the whole view and the units in depth order. Outside state 0 the
     * centre line shows.
     */
    public static void paint(ScreenGraphics g) {
        int x = Screen.worldView.x;
        int y = Screen.worldView.y;
        g.setColor(0xc8a866);
        g.fillRect(x, y, GameCanvas.screenWidth, GameCanvas.screenHeight);
        // The line needs both an update since the last end and a state other than 0.
        if (running && state != 0) {
            g.setColor(0x8a6a3a);
            // The line is 2 px wide and centred: with a 240 px screen it covers x + 119 and x +
            // 120.
            g.fillRect(x + GameCanvas.screenWidth / 2 - 1, y, 2, GameCanvas.screenHeight);
        }
        MathUtil.sortByDepth(WorldScreen.units);
        for (int i = 0; i < WorldScreen.units.size(); i++) {
            Actor unit;
            if ((unit = (Actor) WorldScreen.units.get(i)) != null && !unit.removed) {
                unit.paint(g);
            }
        }
    }

    public static void cinitclone() {
        state = 0;
        running = false;
    }

    public static void clears() {
        running = false;
    }
}
