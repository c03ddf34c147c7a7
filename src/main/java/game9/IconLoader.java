package game9;

/**
 * Loads numbered sprite sheets on first use and keeps them in one table per kind. Each kind has a
 * base number: sheet id of a kind is the file base + id, so id 12 of the 3000 kind loads
 * "/img/3012.png" (under the "/x" + scale folder, see GameImage.loadImage). The release calls
 * drop whole tables when a level no longer needs them.
 */
public final class IconLoader {
    /** Map objects and gate tiles, base 0; also the one-off pictures of loadAnimState. */
    public static ObjectTable objectSet;
    /** Creature sheets, base 1000. */
    public static ObjectTable creatureSet;
    /** Category 4 sheets, base 2000. */
    public static ObjectTable mobImages;
    /** Category 3 sheets, base 3000. */
    public static ObjectTable iconCache;
    /** Category 104 sheets (equipment), base 4000. */
    public static ObjectTable equipmentSheets;
    /** Item icons, base 4500. */
    public static ObjectTable itemSet;
    /** Category 5 sheets, base 6000. */
    public static ObjectTable bankC;
    /** Category 7 sheets, base 6500. */
    public static ObjectTable defaultSheet;
    /** Item entry sheets, base 8000. */
    public static ObjectTable entrySheets;
    /** Category 100 sheets (skill and menu icons), base 9000. */
    public static ObjectTable itemSheet;
    /** Tile icons, base 10000. */
    public static ObjectTable tileCache;
    /** Category 105 sheets, base 20000. */
    public static ObjectTable weaponImages;
    /** Category 109 and 110 sheets, base 23000. */
    public static ObjectTable bodyImages;
    /** Effect sheets for normal screens, base 24000. */
    public static ObjectTable lowRes;
    /** Effect sheets for high-resolution screens, base 25000. */
    public static ObjectTable highRes;

    static {
        Static.regClass(47);
        cinitclone();
    }

    /**
     * Returns the sheet of the given id, loading it into table on first use. Never null: when the
     * file does not exist the returned state has no sprite, and callers skip drawing it. The key
     * is base + id, so one table may hold several kinds without mixing them.
     */
    public static AnimState load(short id, ObjectTable table, short base) {
        // base + id is added as int, so the sum cannot wrap as a short would; base 25000 and id 12
        // give the key "25012".
        String key = String.valueOf(base + id);
        AnimState state = (AnimState) table.get(key);
        if (state == null) {
            // The file number is the same int sum as the key, so an entry always matches the file
            // it was read from.
            GameImage image = GameImage.loadImage(new StringBuffer("/img/").append(base + id).append(".png").toString());
            // A missing file is remembered as an empty state, so it is not looked for again
            // until the table is released.
            state = image != null ? new AnimState(image) : new AnimState();
            table.put(key, state);
        }
        return state;
    }

    /**
     * Loads a single picture that belongs to no kind, such as the result preview of a combine
     * panel. It is kept with the map objects.
     */
    public static AnimState loadAnimState(short id, short base) {
        // The key is base + id in the shared table, so loadAnimState(5, 0) returns the same entry
        // as load(5, objectSet, 0).
        return load(id, objectSet, base);
    }

    /**
     * Drops every sheet of the table; the next load reads the files again.
     */
    public static void release(ObjectTable table) {
        // After clears the tables are null, and releasing one then does nothing.
        if (table != null) {
            table.clear();
        }
    }

    /**
     * Drops the sprites of a list of states that their owners keep themselves (Trap.images), and
     * empties the list.
     */
    public static void releaseAll(ObjectList states) {
        if (states != null) {
            for (int i = 0; i < states.size(); i++) {
                AnimState state = (AnimState) states.get(i);
                // Owners keep their states, so the sprite is cut from each state before the list
                // is emptied.
                if (state != null) {
                    state.sprite = null;
                }
            }
            states.clear();
        }
    }

    /**
     * Fresh empty tables, so every sheet is read from its file again on next use. The static block
     * also runs this.
     */
    public static void cinitclone() {
        objectSet = new ObjectTable();
        creatureSet = new ObjectTable();
        mobImages = new ObjectTable();
        iconCache = new ObjectTable();
        equipmentSheets = new ObjectTable();
        itemSet = new ObjectTable();
        bankC = new ObjectTable();
        defaultSheet = new ObjectTable();
        entrySheets = new ObjectTable();
        itemSheet = new ObjectTable();
        tileCache = new ObjectTable();
        weaponImages = new ObjectTable();
        bodyImages = new ObjectTable();
        lowRes = new ObjectTable();
        highRes = new ObjectTable();
    }

    /**
     * Tables stay null until cinitclone runs again, and load on a null table throws
     * NullPointerException at table.get.
     */
    public static void clears() {
        objectSet = null;
        creatureSet = null;
        mobImages = null;
        iconCache = null;
        equipmentSheets = null;
        itemSet = null;
        bankC = null;
        defaultSheet = null;
        entrySheets = null;
        itemSheet = null;
        tileCache = null;
        weaponImages = null;
        bodyImages = null;
        lowRes = null;
        highRes = null;
    }
}
