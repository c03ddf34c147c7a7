/*
 * Builds an actor through one of six constructors, each of which zeroes the inherited tick and
 * stores the given position. The two forms that take a unit type and level fetch a target with
 * Actor.lookup. If that returns null they call onStart() and skip every later setup step,
 * setState() included. Otherwise they copy the target's spans into turnThreshold and tileSpanY,
 * call updateFacing() and then setState(). The static block registers class id 98 and runs
 * cinitclone() once, when the class loads.
 */
package game4;

public final class EnemyBehavior extends Actor2 {

    private byte variant = 0;
    private ObjectList entities = new ObjectList();
    private ObjectList effects = new ObjectList();
    private int delay = 0;
    private int counter = 0;
    private int delay2;
    private Actor target2;
    private boolean active = true;
    private int[] cells;
    private int[][] frameGroups;
    private long startTime;
    private int duration;
    private int[] frameYOffsets;
    private int phase = 0;
    private short speed2 = 0;
    /**
     * Fifteen entries, with each value from 0 to 4 repeated three times in a row.
     */
    private int[] frameSequence = {
        0, 0, 0, 1, 1, 1, 2, 2, 2, 3, 3, 3, 4, 4, 4
    };
    private int index;
    /**
     * Static, so one table is shared by every instance.
     */
    private static int[][] palette;
    private int[] colors;
    private int delay3 = 0;
    private int savedX;
    private int height;

    static {
        Static.regClass(98);
        cinitclone();
    }

    public EnemyBehavior(short pathState, byte variant, int x, int y, int duration, byte facing, Actor attacker) {
        super.tick = 0;
        this.pathState = pathState;
        this.variant = variant;
        this.worldX = x;
        this.worldY = y;
        this.facing = facing;
        this.duration = duration;
        // Stamped with GameState.time at construction and kept alongside duration.
        this.startTime = GameState.time;
        this.attacker = attacker;
        this.walkDirection = 1;
        setState();
    }

    public EnemyBehavior(short pathState, byte variant, int x, int y, byte facing, Actor attacker) {
        super.tick = 0;
        this.pathState = pathState;
        this.variant = variant;
        this.worldX = x;
        this.worldY = y;
        this.facing = facing;
        this.attacker = attacker;
        this.walkDirection = 1;
        setState();
    }

    /**
     * Defaults to path state 169, variant 0 and facing 0, and never assigns attacker.
     */
    public EnemyBehavior(int x, int y) {
        super.tick = 0;
        this.pathState = 169;
        this.variant = 0;
        this.worldX = x;
        this.worldY = y;
        this.facing = 0;
        this.walkDirection = 1;
        setState();
    }

    /**
     * Takes turnThreshold and tileSpanY directly, where the target-based constructors derive them
     * from the looked-up actor's spans.
     */
    public EnemyBehavior(short pathState, byte variant, int x, int y, int turnThreshold, int tileSpanY, byte facing, Actor attacker) {
        super.tick = 0;
        this.pathState = pathState;
        this.variant = variant;
        this.worldX = x;
        this.worldY = y;
        this.turnThreshold = turnThreshold;
        this.tileSpanY = tileSpanY;
        this.facing = facing;
        this.attacker = attacker;
        this.walkDirection = 1;
        setState();
    }

    // Looks up the target by type and level; if none is found, onStart() is called instead of setting up
    public EnemyBehavior(short pathState, byte variant, int x, int y, short unitType, byte unitLevel, byte facing, Actor attacker, int duration) {
        super.tick = 0;
        this.pathState = pathState;
        this.variant = variant;
        this.worldX = x;
        this.worldY = y;
        this.facing = facing;
        this.attacker = attacker;
        // Widens the short unit type to int for the lookup; the result decides between the
        // onStart() path and full setup.
        this.target2 = Actor.lookup((int) unitType, unitLevel);
        if (this.target2 == null) {
            onStart();
        } else {
            this.duration = duration;
            this.startTime = GameState.time;
            this.turnThreshold = this.target2.spanX;
            this.tileSpanY = this.target2.spanY;
            // Runs only after target2, turnThreshold and tileSpanY have all been set.
            updateFacing();
            this.walkDirection = 1;
            setState();
        }
    }

    // Fixed path state 179 and variant 10; pathState, variant and facing arguments are ignored
    public EnemyBehavior(short pathState, byte variant, int x, int y, short unitType, byte unitLevel, short speed, byte facing, Actor attacker) {
        super.tick = 0;
        this.pathState = 179;
        this.variant = 10;
        this.worldX = x;
        this.worldY = y;
        this.facing = 0;
        this.attacker = attacker;
        this.target2 = Actor.lookup((int) unitType, unitLevel);
        if (this.target2 == null) {
            onStart();
        } else {
            // Duration is fixed at 0 here, and the speed argument is kept in speed2 instead.
            this.duration = 0;
            this.startTime = GameState.time;
            this.speed2 = speed;
            this.turnThreshold = this.target2.spanX;
            this.tileSpanY = this.target2.spanY;
            updateFacing();
            this.walkDirection = 1;
            setState();
        }
    }

}
