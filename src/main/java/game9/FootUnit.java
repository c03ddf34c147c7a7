package game9;

/**
 * A map unit of any kind but 1 (kind 1 is a Hero): it stands at its spawn point and takes its
 * look from its template. The class also holds the frame tables of the creature sheets: each row
 * is one action (0 idle, 1 walk, 2 attack, 3 and 4 hit) and lists the sheet frame shown on each
 * tick. walkFrames is for 9-frame sheets of creatures that keep walking even when idle; the
 * framesForN tables are for MenuItem's animation type N, framesDefault for its other types.
 */
public final class FootUnit extends Unit {
    /** 9-frame sheet; idle walks on the spot. */
    public static int[][] walkFrames;
    /** 5-frame sheet: idle 0-1, moves 2-4. */
    public static int[][] framesFor0;
    /** 7-frame sheet: idle 0-1, walk 2-4, attack 5-6. */
    public static int[][] framesFor1;
    /** 8-frame sheet: idle 0-1, walk 2-5, attack 6-7. */
    public static int[][] framesFor2;
    /** 7-frame sheet, slower than framesFor1. */
    public static int[][] framesFor4;
    /** 4-frame sheet: idle 0-1, moves 2-3. */
    public static int[][] framesFor17;
    /** 2-frame sheet: every action loops 0-1. */
    public static int[][] framesFor19;
    /** 5-frame sheet: idle 0-1, moves 2-4 held longer. */
    public static int[][] framesDefault;

    static {
        Static.regClass(26);
        cinitclone();
    }

    /**
     * Starts idle at the spawn point, with its target and last position also set there, and
     * applies the template's name, kind and body.
     */
    public FootUnit(short name, int x, int y, SpawnConfig template) {
        super(name, x, y);
        // The spawn state is copied from the global at construction; later changes to
        // GameState.spawnState do not reach this unit.
        this.spawnState = GameState.spawnState;
        this.level = 1;
        // id and name take the same short.
        this.id = name;
        this.spawnX = x;
        this.spawnY = y;
        this.posX = x;
        this.posY = y;
        // Target and last position equal the spawn point, so the unit neither walks nor counts as
        // moved on its first tick.
        this.targetX = x;
        this.targetY = y;
        this.lastX = x;
        this.lastY = y;
        this.kind = template.kind;
        this.name = template.label;
        this.bodyRadius = template.bodyRadius;
        this.setSpeed(5, 5);
        this.initDefaults();
    }

    public static void cinitclone() {
        // Each row's length is its loop in ticks. Idle and walk loop 12 ticks (frames 3-6, 3 ticks
        // each), attack 8 ticks, and both hit rows hold frame 2 for 10 ticks.
        walkFrames = new int[][] { { 3, 3, 3, 4, 4, 4, 5, 5, 5, 6, 6, 6 }, { 3, 3, 3, 4, 4, 4, 5, 5, 5, 6, 6, 6 }, { 7, 7, 7, 7, 7, 8, 8, 8 }, { 2, 2, 2, 2, 2, 2, 2, 2, 2, 2 }, { 2, 2, 2, 2, 2, 2, 2, 2, 2, 2 } };
        // Idle is 10 ticks, frame 0 for five and frame 1 for five. The four move rows share one
        // 6-tick loop.
        framesFor0 = new int[][] { { 0, 0, 0, 0, 0, 1, 1, 1, 1, 1 }, { 2, 2, 3, 3, 4, 4 }, { 2, 2, 3, 3, 4, 4 }, { 2, 2, 3, 3, 4, 4 }, { 2, 2, 3, 3, 4, 4 } };
        // The hit rows show idle frame 0 for 4 ticks.
        framesFor1 = new int[][] { { 0, 0, 0, 0, 0, 1, 1, 1, 1, 1 }, { 2, 2, 2, 3, 3, 3, 4, 4, 4 }, { 5, 5, 5, 6, 6, 6 }, { 0, 0, 0, 0 }, { 0, 0, 0, 0 } };
        framesFor2 = new int[][] { { 0, 0, 0, 0, 0, 1, 1, 1, 1, 1 }, { 2, 2, 3, 3, 4, 4, 5, 5 }, { 6, 6, 6, 7, 7, 7 }, { 0, 0, 0, 0 }, { 0, 0, 0, 0 } };
        // Each frame is held 4 ticks, against 3 in framesFor1, so every action runs a third
        // longer.
        framesFor4 = new int[][] { { 0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 1 }, { 2, 2, 2, 2, 3, 3, 3, 3, 4, 4, 4, 4 }, { 5, 5, 5, 5, 6, 6, 6, 6 }, { 0, 0, 0, 0 }, { 0, 0, 0, 0 } };
        framesFor17 = new int[][] { { 0, 0, 0, 0, 0, 1, 1, 1, 1, 1 }, { 2, 2, 2, 3, 3, 3 }, { 2, 2, 2, 3, 3, 3 }, { 0, 0, 0, 0 }, { 0, 0, 0, 0 } };
        // Every row is the same 6-tick loop, 3 ticks per frame.
        framesFor19 = new int[][] { { 0, 0, 0, 1, 1, 1 }, { 0, 0, 0, 1, 1, 1 }, { 0, 0, 0, 1, 1, 1 }, { 0, 0, 0, 1, 1, 1 }, { 0, 0, 0, 1, 1, 1 } };
        framesDefault = new int[][] { { 0, 0, 0, 0, 0, 1, 1, 1, 1, 1 }, { 2, 2, 2, 3, 3, 3, 4, 4, 4 }, { 2, 2, 2, 3, 3, 3, 4, 4, 4 }, { 2, 2, 2, 3, 3, 3, 4, 4, 4 }, { 2, 2, 2, 3, 3, 3, 4, 4, 4 } };
    }

    public static void clears() {
        walkFrames = null;
        framesFor0 = null;
        framesFor1 = null;
        framesFor2 = null;
        framesFor4 = null;
        framesFor17 = null;
        framesFor19 = null;
        framesDefault = null;
    }
}
