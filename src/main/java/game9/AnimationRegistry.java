package game9;

/**
 * Animated icons looked up by id (clan emblems, titles, effect and button icons) and the item
 * description texts asked from the server. An icon sheet holds square frames stacked vertically
 * and is loaded from "/icon/" + id + ".png" on first use.
 */
public final class AnimationRegistry {
    /** Description text by item id; "" marks a request still waiting for its answer. */
    public static ObjectTable descriptions;
    private static ObjectTable icons;
    /**
     * One entry per id, each wrapping the AnimState that get caches for the same id, so entries
     * and icons for an id share one state.
     */
    private static ObjectTable entries;

    /** True when the sheet of this entry exists. */
    public boolean loaded;
    private AnimState anim;

    static {
        Static.regClass(35);
        cinitclone();
    }

    private AnimationRegistry(AnimState anim) {
        this.anim = anim;
        // loaded is fixed here. The state is cached for the id, so this entry never changes from
        // missing to present later.
        this.loaded = anim.sprite != null;
    }

    /**
     * Returns the icon of the given id. Never null; its sprite is null when the id has no sheet.
     */
    public static AnimState get(int id) {
        String key = String.valueOf(id);
        AnimState state = (AnimState) icons.get(key);
        if (state == null) {
            GameImage image = GameImage.loadImage(new StringBuffer("/icon/").append(id).append(".png").toString());
            // A missing sheet is cached as an empty AnimState too, so its load is tried only once
            // per id until cinitclone rebuilds the tables.
            state = image != null ? new AnimState(image) : new AnimState();
            icons.put(key, state);
        }
        return state;
    }

    /**
     * Returns the drawable entry of the given id, built once per id.
     */
    public static AnimationRegistry lookup(int id) {
        String key = String.valueOf(id);
        AnimationRegistry entry = (AnimationRegistry) entries.get(key);
        if (entry == null) {
            entry = new AnimationRegistry(get(id));
            entries.put(key, entry);
        }
        return entry;
    }

    /**
     * Draws the current frame centred on (x, y). Frames change every 3 frame ticks; a frame wider
     * than size is cut to size.
     */
    public final void draw(ScreenGraphics g, int x, int y, int size) {
        if (this.anim.columns == -1) {
            this.anim.computeColumns();
        }
        int side = this.anim.frameWidth < size ? this.anim.frameWidth : size;
        // Frames stack vertically, so frame n starts at y = n * frameWidth. With 4 frames,
        // frameCount 30 gives 30 / 3 % 4 = frame 2.
        int frame = this.anim.columns > 1 ? GameState.frameCount / 3 % this.anim.columns : 0;
        g.drawRegion(this.anim.sprite, 0, frame * this.anim.frameWidth, side, side, 0, x, y, 3);
    }

    public static void cinitclone() {
        descriptions = new ObjectTable();
        icons = new ObjectTable();
        entries = new ObjectTable();
    }

    /**
     * After this, get, lookup and descriptions need cinitclone to run again before any use.
     */
    public static void clears() {
        descriptions = null;
        icons = null;
        entries = null;
    }
}
