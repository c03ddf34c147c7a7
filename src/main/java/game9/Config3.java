package game9;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

/**
 * The tile map being played (GameState.map) and the map-wide state around it: the map type, the
 * sprite layers, the arrows, shake time, scores, and the name tables the server sends.
 * <p>
 * Tiles are tileSize pixels square. A tile type of 0 or 2 can be walked on, 1 is a wall and -1 is
 * outside the map. Map data, as read by load: mapId (short), subId, mapType, safe zone (boolean),
 * width and height in tiles, tile set (bytes), then one type byte and one graphic byte per tile,
 * row by row; graphic -1 draws nothing.
 */
public final class Config3 {

    /** Tile edge in pixels. */
    public static int tileSize;
    /** Kind of the current map; 5, 8 and 12 are the mini-views, 4 the riding map. */
    public static byte mapType;
    /** Set once a map's tiles are loaded; a map without tiles (types 5, 8, 12) leaves it unset. */
    public static boolean mapLoaded;
    /** Whether the hero walks on by itself at the map edges. */
    public static boolean autoMode;
    /** Sprite layers painted by the world screen; layer 3 is depth-sorted with the units. */
    public static ObjectList[] layers;
    /** Pixels layer 3 sprites are shifted down when merged with the units by depth. */
    public static int layerOffset;
    /** Direction arrows on the map, and the image transform of each arrow kind. */
    public static ObjectList arrows;
    public static int[] arrowTransforms;
    /** Drops lying on the map (Particle, at x, y) that a touch near the hero picks up. */
    public static ObjectList groundItems;
    /** Frames left of the screen shake. */
    public static int shakeTime;
    /** Counter the world screen uses to refresh the map every 1000 frames. */
    public static int refreshCounter;
    /** Key saved by the level screen when a level starts. */
    public static int savedKey;
    /** Scores of the two sides on team maps. */
    public static int teamScore;
    public static int enemyScore;
    /** Start points, each {mapId, subId, direction, x, y}; null when the server sent none. */
    public static short[][] presets;
    /** The current map's name wrapped into title lines. */
    public static String[] titleLines;
    /** Whether slots are labelled by name rather than by number. */
    public static boolean useSlotNames;
    /** Names the server sends: maps by id, jobs by id, rewards by id. */
    public static String[] mapNames;
    public static String[] jobNames;
    public static String[] rewardNames;

    /** Map id and sub-map id. */
    public int mapId;
    public int subId;
    /** Size in tiles and in pixels. */
    public int widthTiles;
    public int heightTiles;
    public int width;
    public int height;
    /** Whether fighting is off on this map. */
    public boolean safeZone;
    /** Tile type and tile graphic per tile, row by row. */
    private byte[] types;
    private byte[] graphics;
    /** Tile set number and its image, loaded when first painted. */
    private int tileSet;
    private GameImage tileImage;

    static {
        Static.regClass(118);
        cinitclone();
    }

    /** Reads a map: see the class comment for the layout. Failures leave the old map in place. */
    public final void load(byte[] data) {
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
            int id = in.readShort();
            int sub = in.readByte();
            byte type = in.readByte();
            boolean safe = in.readBoolean();
            int w = in.readUnsignedByte();
            int h = in.readUnsignedByte();
            int set = in.readUnsignedByte();
            // Width and height are unsigned bytes, so a map is at most 255 × 255 tiles.
            byte[] tileTypes = new byte[w * h];
            byte[] tileGraphics = new byte[w * h];
            in.readFully(tileTypes);
            in.readFully(tileGraphics);
            // Fields are assigned only after every byte is read, so short or bad data throws
            // before the old map is touched.
            in.close();
            this.mapId = id;
            this.subId = sub;
            mapType = type;
            this.safeZone = safe;
            this.widthTiles = w;
            this.heightTiles = h;
            // Pixel size uses tileSize at load time: 40 tiles × 24 = 960 px.
            this.width = w * tileSize;
            this.height = h * tileSize;
            this.tileSet = set;
            this.types = tileTypes;
            this.graphics = tileGraphics;
            // The new tile set image is loaded on the next paint.
            this.tileImage = null;
            // A width or height of 0 leaves empty arrays; tileAt then reports 0 everywhere.
            mapLoaded = w > 0 && h > 0;
        } catch (Exception e) {
        }
    }

    public final boolean isReady() {
        return mapLoaded;
    }

    /** The map is changing: units wait until it is loaded. */
    public final boolean isBusy() {
        return !mapLoaded;
    }

    public final boolean isSafeZone() {
        return this.safeZone;
    }

    /**
     * Type of the tile under pixel x, y; -1 outside the map or before it is loaded; 0 anywhere on
     * a map without tiles, where nothing blocks.
     */
    public final int tileAt(int x, int y) {
        // Negative coordinates are rejected first, since -10 / 24 truncates to 0 and would
        // otherwise land in column 0.
        if (this.types == null || x < 0 || y < 0) {
            return -1;
        }
        if (this.types.length == 0) {
            return 0;
        }
        int col = x / tileSize;
        int row = y / tileSize;
        if (col >= this.widthTiles || row >= this.heightTiles) {
            return -1;
        }
        // Row-major index: in a map 40 tiles wide, column 3 row 2 is entry 83.
        return this.types[row * this.widthTiles + col];
    }

    /** Whether a tile type stops walking. */
    public static boolean isBlocked(int tile) {
        // Every type other than 0 or 2 blocks, including 1 and -1.
        return tile != 0 && tile != 2;
    }

    /** Whether the tile at column col, row row can be walked on. */
    private boolean walkable(int col, int row) {
        // Bounds are checked before indexing, so off-map neighbours count as blocked.
        return col >= 0 && row >= 0 && col < this.widthTiles && row < this.heightTiles
                && !isBlocked(this.types[row * this.widthTiles + col]);
    }

    /**
     * Shortest walk, in tiles, from startX, startY to goalX, goalY, searched breadth first up to
     * limit steps. Each entry is (tileX << 8) | tileY, starting with the first step and ending on
     * the goal. Returns null when the goal is blocked or not reached within the limit. The walker
     * is the actor the path is for.
     */
    public final short[] findPath(int goalX, int goalY, int startX, int startY, int limit, Actor walker) {
        if (this.types == null || !walkable(goalX, goalY) || !walkable(startX, startY)) {
            return null;
        }
        int count = this.widthTiles * this.heightTiles;
        int[] from = new int[count];
        int[] steps = new int[count];
        int[] queue = new int[count];
        for (int i = 0; i < count; ++i) {
            from[i] = -1;
        }
        int start = startY * this.widthTiles + startX;
        int goal = goalY * this.widthTiles + goalX;
        // A cell is visited once from[] holds a predecessor; -1 means unvisited. The start points
        // to itself.
        from[start] = start;
        queue[0] = start;
        int head = 0;
        int tail = 1;
        // The search ends when the goal is reached or the queue runs dry.
        while (head < tail && from[goal] < 0) {
            int cell = queue[head++];
            // Cells already limit steps away are not expanded, but a goal exactly limit steps away
            // is still found.
            if (steps[cell] >= limit) {
                continue;
            }
            int col = cell % this.widthTiles;
            int row = cell / this.widthTiles;
            // Neighbours are tried left, up, right, down, so among equally short paths this order
            // wins.
            for (int d = 0; d < 4; ++d) {
                int c = col + (d == 0 ? -1 : d == 2 ? 1 : 0);
                int r = row + (d == 1 ? -1 : d == 3 ? 1 : 0);
                if (walkable(c, r)) {
                    int next = r * this.widthTiles + c;
                    // Each cell is queued at most once, so tail never exceeds count.
                    if (from[next] < 0) {
                        from[next] = cell;
                        steps[next] = steps[cell] + 1;
                        queue[tail++] = next;
                    }
                }
            }
        }
        if (from[goal] < 0) {
            return null;
        }
        // The start is not included. When the start is the goal, the result is an empty array, not
        // null.
        short[] path = new short[steps[goal]];
        // Walks the predecessors back from the goal, filling the path from its end.
        for (int cell = goal, i = path.length - 1; i >= 0; cell = from[cell], --i) {
            // Column in the high byte, row in the low byte: column 3 row 5 gives 0x0305. Columns
            // above 127 give a negative short.
            path[i] = (short) ((cell % this.widthTiles) << 8 | cell / this.widthTiles);
        }
        return path;
    }

    /** Draws the tiles under the world view (Screen.worldView); the world screen has translated g. */
    public final void paint(ScreenGraphics g) {
        if (this.graphics == null) {
            return;
        }
        if (this.tileImage == null) {
            this.tileImage = GameImage.loadImage("/map/tile" + this.tileSet + ".png");
            if (this.tileImage == null) {
                return;
            }
            this.tileImage.updateSize();
        }
        // The tile set image holds graphics in rows of perRow tiles: with perRow 5, graphic 7 is
        // taken from (48, 24).
        int perRow = this.tileImage.width / tileSize;
        if (perRow <= 0) {
            return;
        }
        int firstCol = Screen.worldView.x / tileSize;
        int firstRow = Screen.worldView.y / tileSize;
        // The last column and row are inclusive, so partly visible tiles at the edges are drawn.
        int lastCol = (Screen.worldView.x + GameCanvas.screenWidth) / tileSize;
        int lastRow = (Screen.worldView.y + GameCanvas.screenHeight) / tileSize;
        for (int row = firstRow < 0 ? 0 : firstRow; row <= lastRow && row < this.heightTiles; ++row) {
            for (int col = firstCol < 0 ? 0 : firstCol; col <= lastCol && col < this.widthTiles; ++col) {
                int graphic = this.graphics[row * this.widthTiles + col];
                // Bytes are signed, so graphic values above 127 read as negative and are skipped
                // like -1.
                if (graphic >= 0) {
                    g.drawRegion(this.tileImage, graphic % perRow * tileSize, graphic / perRow * tileSize,
                            tileSize, tileSize, 0, col * tileSize, row * tileSize, 0);
                }
            }
        }
    }

    /** Drops the tile set image so the next paint loads it again. */
    public final void refresh() {
        this.tileImage = null;
    }

    /** Name of a map, or "" when the server sent none for it. */
    public static String nameOf(int id) {
        return entry(mapNames, id);
    }

    /** Name of a job, or "". */
    public static String jobName(int id) {
        return entry(jobNames, id);
    }

    /** Text of a reward, or "". */
    public static String formatReward(int id) {
        return entry(rewardNames, id);
    }

    private static String entry(String[] table, int id) {
        // A null table, an id out of range or a null entry all give "".
        return table != null && id >= 0 && id < table.length && table[id] != null ? table[id] : "";
    }

    public static void cinitclone() {
        // tileAt, load and paint divide or multiply by tileSize, which clears sets to 0; they need
        // this to have run after a clear.
        tileSize = 24;
        // Six layers; index 3 is depth-sorted with the units.
        layers = new ObjectList[6];
        for (int i = 0; i < layers.length; ++i) {
            layers[i] = new ObjectList();
        }
        arrows = new ObjectList();
        // Arrow kinds 0 to 3 point left, up, right and down; the image points up.
        arrowTransforms = new int[] {6, 0, 5, 3};
        groundItems = new ObjectList();
    }

    public static void clears() {
        tileSize = 0;
        mapType = 0;
        mapLoaded = false;
        autoMode = false;
        layers = null;
        layerOffset = 0;
        arrows = null;
        arrowTransforms = null;
        groundItems = null;
        shakeTime = 0;
        refreshCounter = 0;
        savedKey = 0;
        teamScore = 0;
        enemyScore = 0;
        presets = null;
        titleLines = null;
        useSlotNames = false;
        mapNames = null;
        jobNames = null;
        rewardNames = null;
    }
}
