package game9;

/**
 * The view of type-5 maps: a run along four lanes. The lanes scroll left by speed pixels per
 * update while obstacles come in from the right; the hero changes lane to pass them (HeroActor
 * steers it, the up and down keys too). Lane n lies at y = laneTop - 48 + n * 24. A run starts
 * when the lanes are laid out, on the first update of a level.
 */
public final class Arena {
    /** y of lane 2; lane 0 is 48 px above. */
    public static int laneTop;
    /** Obstacles (Particle: lane, x in scroll pixels, width, height). */
    public static ObjectList obstacles;
    /** y of each lane, laid out on first use; null until then and after a new level loads. */
    public static int[] rows;
    /** Distance run so far; the left edge of the view in scroll pixels. */
    public static int scrollX;
    /** Pixels run per update; 0 stops the run. */
    public static int speed;
    private static int ticks;

    static {
        Static.regClass(50);
        cinitclone();
    }

    /**
     * Lays the lanes out for the current view and starts a new run.
     */
    private static void layout() {
        scrollX = 0;
        speed = 4;
        ticks = 0;
        obstacles.clear();
        // With laneTop L the lanes lie at L - 48, L - 24, L and L + 24, so lane 2 is laneTop
        // itself.
        laneTop = Screen.worldView.y + GameCanvas.screenHeight / 2 + 24;
        rows = new int[4];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = laneTop - 48 + i * 24;
        }
    }

    /**
     * Scrolls the run, brings a new obstacle in a random lane every 40 updates while running, drops
     * the obstacles left behind, and ticks the units.
     */
    public static void update() {
        // update and paint both lay out on first use, so whichever runs first after rows is
        // cleared starts the run.
        if (rows == null) {
            layout();
        }
        scrollX += speed;
        ticks++;
        // ticks keeps counting while stopped, but no obstacle comes while speed is 0. At speed 4,
        // one obstacle every 40 updates lands 160 scroll pixels after the last one.
        if (speed > 0 && ticks % 40 == 0) {
            Particle p = new Particle();
            p.lane = MathUtil.randomInt(rows.length);
            // One screen width past scrollX is the right edge of the view, so a new obstacle
            // enters just off screen.
            p.x = scrollX + GameCanvas.screenWidth;
            p.y = rows[p.lane];
            p.width = 24;
            p.height = 16;
            obstacles.add(p);
        }
        for (int i = 0; i < obstacles.size(); i++) {
            Particle p = (Particle) obstacles.get(i);
            // An obstacle is dropped once its right end has scrolled past the left edge. i steps
            // back to check the entry that moved into its place.
            if (p.x + p.width < scrollX) {
                obstacles.removeAt(i);
                i--;
            }
        }
        for (int i = 0; i < WorldScreen.units.size(); i++) {
            Actor unit;
            if ((unit = (Actor) WorldScreen.units.get(i)) != null && !unit.removed) {
                unit.update();
            }
        }
    }

    /**
     * Draws the water, the four lanes, the obstacles and the units.
     */
    public static void paint(ScreenGraphics g) {
        if (rows == null) {
            layout();
        }
        int x0 = Screen.worldView.x;
        int y0 = Screen.worldView.y;
        g.setColor(0x2a5d8f);
        g.fillRect(x0, y0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        for (int i = 0; i < rows.length; i++) {
            g.setColor(i % 2 == 0 ? 0x3570a8 : 0x306699);
            g.fillRect(x0, rows[i] - 12, GameCanvas.screenWidth, 24);
        }
        g.setColor(0x5a4a3a);
        for (int i = 0; i < obstacles.size(); i++) {
            Particle p = (Particle) obstacles.get(i);
            // Screen x is the view's x plus the obstacle's scroll x minus scrollX.
            g.fillRect(x0 + p.x - scrollX, rows[p.lane] - p.height / 2, p.width, p.height);
        }
        MathUtil.sortByDepth(WorldScreen.units);
        for (int i = 0; i < WorldScreen.units.size(); i++) {
            Actor unit;
            if ((unit = (Actor) WorldScreen.units.get(i)) != null && !unit.removed) {
                unit.paint(g);
            }
        }
    }

    /**
     * Keys of the map views with no tile map. In the run, up and down move the hero one lane.
     */
    public static void handleKeys() {
        if (Config3.mapType != 5) {
            return;
        }
        HeroActor hero = WorldScreen.session;
        if (GameState.isKeyPressed(1)) {
            // facing serves as the lane index here and is kept within 0 to 3, the indices of rows.
            if (hero.facing > 0) {
                hero.facing--;
            }
            GameState.consumeKey(1);
        } else if (GameState.isKeyPressed(3)) {
            if (hero.facing < 3) {
                hero.facing++;
            }
            GameState.consumeKey(3);
        }
    }

    /**
     * Ends the run: it stops, the obstacles go and the distance starts again from 0.
     */
    public static void finish() {
        // rows stays set, so the next update does not lay out a new run, and the run stays stopped
        // until speed is set again.
        speed = 0;
        scrollX = 0;
        ticks = 0;
        obstacles.clear();
    }

    public static void cinitclone() {
        obstacles = new ObjectList();
        rows = null;
        scrollX = 0;
        speed = 0;
        ticks = 0;
    }

    public static void clears() {
        obstacles = null;
        rows = null;
    }
}
