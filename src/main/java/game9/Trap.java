package game9;

/**
 * A trap or ground effect at a map point: a dark mark under the units and its animated sheet over
 * them. state is 1 while it holds whoever stands in it; after 90 updates it ends (done). Its
 * sheet is effect sheet id (file 24000 + id, square frames stacked vertically), kept in images so
 * the level can drop them all at once.
 */
public final class Trap {
    /** Sheets loaded by traps. */
    public static ObjectList images;
    /** 1 while active, 0 once over. */
    public int state;
    /** True once the trap is over; WorldScreen then drops it. */
    public boolean done;
    private int x;
    private int y;
    private int ticks;
    private AnimState sheet;

    static {
        Static.regClass(55);
        cinitclone();
    }

    public Trap(short id, int x, int y) {
        this.x = x;
        this.y = y;
        this.state = 1;
        // The same numbering as IconLoader's effect sheets (base 24000), but each trap keeps its
        // own copy in images, which the level drops with IconLoader.releaseAll.
        GameImage image = GameImage.loadImage(new StringBuffer("/img/").append(24000 + id).append(".png").toString());
        // Without an image the sheet has no sprite, and paintFront then draws nothing.
        this.sheet = image != null ? new AnimState(image) : new AnimState();
        images.add(this.sheet);
    }

    public final void update() {
        this.ticks++;
        // From the 90th update on, state stays 0 and done stays true; ticks keeps counting.
        if (this.ticks >= 90) {
            this.state = 0;
            this.done = true;
        }
    }

    /**
     * Draws the mark on the ground, 16 x 4 px centred on the trap's point.
     */
    public final void paintBack(ScreenGraphics g) {
        g.setColor(0x302820);
        // Example: a trap at (100, 50) covers x 92 to 107 and y 48 to 51.
        g.fillRect(this.x - 8, this.y - 2, 16, 4);
    }

    /**
     * Draws the current frame standing on the trap's point; frames change every 3 updates.
     */
    public final void paintFront(ScreenGraphics g) {
        if (this.sheet.sprite == null) {
            return;
        }
        // columns is worked out on the first paint, while it still holds -1.
        if (this.sheet.columns == -1) {
            this.sheet.computeColumns();
        }
        int side = this.sheet.frameWidth;
        // Example: with columns 4, ticks 20 shows frame 20 / 3 % 4 = 2, the square at y 2 * side.
        int frame = this.sheet.columns > 1 ? this.ticks / 3 % this.sheet.columns : 0;
        // Anchor 33 is HCENTER | BOTTOM, so the frame stands on the trap's point.
        g.drawRegion(this.sheet.sprite, 0, frame * side, side, side, 0, this.x, this.y, 33);
    }

    public static void cinitclone() {
        images = new ObjectList();
    }

    public static void clears() {
        images = null;
    }
}
