package game9;

/**
 * The view of type-8 maps, which have no tile map: the units stand on a plain field and the view
 * runs through its states (0 waiting, then the states the server sets). active is true from the
 * first update of a round until close.
 */
public final class WorldIntro {
    public static boolean active;
    private static byte state;

    static {
        Static.regClass(82);
        cinitclone();
    }

    /**
     * Enters a state.
     */
    public static void setState(byte newState) {
        state = newState;
    }

    /**
     * Ends the round that was running; the next update starts a new one.
     */
    public static void close() {
        active = false;
    }

    /**
     * Ticks the units of the view; the field is drawn by paint.
     */
    public static void update() {
        active = true;
        for (int i = 0; i < WorldScreen.units.size(); i++) {
            Actor unit;
            // Null units and units marked removed are skipped but stay in the list.
            if ((unit = (Actor) WorldScreen.units.get(i)) != null && !unit.removed) {
                unit.update();
            }
        }
    }

    /**
     * Draws the field over the whole view and the units on it in depth order. While waiting
     * (state 0) the units are shown without the field's border.
     */
    public static void paint(ScreenGraphics g) {
        int x = Screen.worldView.x;
        int y = Screen.worldView.y;
        g.setColor(0x3c6e2a);
        // The field is filled before the units so that they draw over it.
        g.fillRect(x, y, GameCanvas.screenWidth, GameCanvas.screenHeight);
        if (state != 0) {
            // A lighter border 8 px inside the view marks the playing field.
            g.setColor(0x6fa04a);
            // Example: on a 240 x 320 screen, the outline starts at (x + 8, y + 8) with size 223 x
            // 303.
            g.drawRectOutline(x + 8, y + 8, GameCanvas.screenWidth - 17, GameCanvas.screenHeight - 17);
        }
        // The list is sorted in place on every paint, so drawing in list order layers the units by
        // depth.
        MathUtil.sortByDepth(WorldScreen.units);
        for (int i = 0; i < WorldScreen.units.size(); i++) {
            Actor unit;
            if ((unit = (Actor) WorldScreen.units.get(i)) != null && !unit.removed) {
                unit.paint(g);
            }
        }
    }

    public static void cinitclone() {
        active = false;
        state = 0;
    }

    /**
     * Only active is cleared here; state goes back to 0 in cinitclone, which Stack.reset runs
     * afterwards.
     */
    public static void clears() {
        active = false;
    }
}
