package game9;

/**
 * The world view (Screen.worldView): x and y are the map pixel at the top-left of the screen.
 * centerOn sets where the view heads and update eases it there; scrollTo moves it at once.
 * maxX and maxY are the furthest the view can go on the current map.
 */
public final class Menu {

    public int x;
    public int y;
    public int targetX;
    public int targetY;
    public int maxX;
    public int maxY;

    /** Heads the view for x, y, kept inside the map; update moves it there. */
    public final void centerOn(int x, int y) {
        // Limits come from the last update. Before the first update maxX and maxY are 0, so the
        // target clamps to 0, 0.
        this.targetX = clampX(x);
        this.targetY = clampY(y);
    }

    /** Puts the view at x, y at once; a free view may leave the map, any other is kept inside. */
    public final void scrollTo(int x, int y, boolean free) {
        if (!free) {
            x = clampX(x);
            y = clampY(y);
        }
        this.targetX = x;
        this.targetY = y;
        this.x = x;
        this.y = y;
    }

    /**
     * Takes the limits from the map size (24 px tiles) less the screen, then moves the view a
     * quarter of the way to its target, at least one pixel.
     */
    public final void update() {
        // Negative when the map is narrower than the screen; clampX then still gives 0.
        this.maxX = GameState.map.widthTiles * 24 - GameCanvas.screenWidth;
        this.maxY = GameState.map.heightTiles * 24 - GameCanvas.screenHeight;
        this.x = approach(this.x, this.targetX);
        this.y = approach(this.y, this.targetY);
    }

    private static int approach(int from, int to) {
        // Integer division stalls within 3 px of the target, hence the 1 px minimum: 0 to 100
        // steps 25, and 0 to 3 steps 1.
        int step = (to - from) / 4;
        if (step == 0 && from != to) {
            step = to > from ? 1 : -1;
        }
        return from + step;
    }

    private int clampX(int value) {
        if (value > this.maxX) {
            value = this.maxX;
        }
        return value < 0 ? 0 : value;
    }

    private int clampY(int value) {
        if (value > this.maxY) {
            value = this.maxY;
        }
        return value < 0 ? 0 : value;
    }
}
