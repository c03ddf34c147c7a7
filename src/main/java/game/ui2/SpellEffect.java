/*
 * Builds a spell visual actor. Every constructor first resets the same per-instance state: empty
 * sprite and debris lists, zero frame and burst counters, the active flag and a fresh cycle table.
 * It then stores the spell id, variant, position and facing, and calls setupAnimation last so that
 * setup sees every field already filled. Some constructors also start a timer from
 * GameState2.currentTime. Two of them look up a target unit and aim at its world position, and
 * fall back to onIdle without animating when the lookup fails.
 */
package game.ui2;

public final class SpellEffect extends Actor2 {

    private int              frameIndex;
    private int              frameCount;
    private ObjectList       sprites;
    private ObjectList       debris;
    private int              spriteCount;
    /**
     * Stays null unless one of the two target constructors finds the unit through Unit.find.
     */
    private Unit             target6;
    private boolean          active;
    private int[]            pattern;
    private int[][]          frameGroups;
    private long             startTime2;
    private int              cooldown;
    private int[]            windupDuration;
    private int              burstCount;
    private short            mode3;
    private int[]            cycle;
    private int              cycleIndex;
    /**
     * Static, so one table is shared by every instance, unlike palette2.
     */
    private static int[][]   palette;
    private int[]            palette2;
    private int              index;
    private int              savedX;
    private int              effectRange;
    private byte             variant;

    static {
        // Runs once when the class loads, before any constructor here.
        Static.regClass(98);
        cinitclone();
    }

    public SpellEffect(short spellId, byte variant, int kingdom, int style,
                       int time, byte subtype, Unit caster) {
        this.variant = 0;
        sprites = new ObjectList();
        debris = new ObjectList();
        frameIndex = 0;
        frameCount = 0;
        active = true;
        burstCount = 0;
        mode3 = 0;
        // Each value from 0 to 4 appears three times, so an index i from 0 to 14 reads i / 3; for
        // example, position 7 gives 2. Each step of the five-value sequence therefore lasts three
        // entries.
        cycle = new int[] {0,0,0,
                           1,1,1,
                           2,2,2,
                           3,3,3,
                           4,4,4};
        index = 0;
        state = 0;
        stepCount  = spellId;
        this.variant = variant;
        posX  = kingdom;
        posY  = style;
        facing  = subtype;
        this.cooldown = time;
        // Records the start time next to the duration in cooldown. Elapsed time can then be
        // measured from this moment.
        startTime2 = GameState2.currentTime;
        this.owner    = caster;
        direction = 1;
        setupAnimation();
    }

    /**
     * Same as the timed constructor, but without a time argument, so cooldown and startTime2 keep
     * their default of zero.
     */
    public SpellEffect(short spellId, byte variant, int kingdom, int style,
                       byte subtype, Unit caster) {
        this.variant = 0;
        sprites = new ObjectList();
        debris = new ObjectList();
        frameIndex = 0;
        frameCount = 0;
        active = true;
        burstCount = 0;
        mode3 = 0;
        cycle = new int[] {0,0,0,
                           1,1,1,
                           2,2,2,
                           3,3,3,
                           4,4,4};
        index = 0;
        state = 0;
        stepCount  = spellId;
        this.variant = variant;
        posX  = kingdom;
        posY  = style;
        facing  = subtype;
        this.owner    = caster;
        direction = 1;
        setupAnimation();
    }

    /**
     * Fixes the spell id at 169, with variant and facing 0; no owner is assigned here.
     */
    public SpellEffect(int kingdom, int style) {
        this.variant = 0;
        sprites = new ObjectList();
        debris = new ObjectList();
        frameIndex = 0;
        frameCount = 0;
        active = true;
        burstCount = 0;
        mode3 = 0;
        cycle = new int[] {0,0,0,
                           1,1,1,
                           2,2,2,
                           3,3,3,
                           4,4,4};
        index = 0;
        state = 0;
        stepCount  = 169;
        variant    = 0;
        posX  = kingdom;
        posY  = style;
        facing  = 0;
        direction = 1;
        setupAnimation();
    }

    public SpellEffect(short spellId, byte variant, int kingdom, int style,
                       int targetX, int targetY, byte subtype, Unit caster) {
        this.variant = 0;
        sprites = new ObjectList();
        debris = new ObjectList();
        frameIndex = 0;
        frameCount = 0;
        active = true;
        burstCount = 0;
        mode3 = 0;
        cycle = new int[] {0,0,0,
                           1,1,1,
                           2,2,2,
                           3,3,3,
                           4,4,4};
        index = 0;
        state = 0;
        stepCount  = spellId;
        this.variant = variant;
        posX  = kingdom;
        posY  = style;
        // The target point is stored before setupAnimation, so animation setup already sees where
        // the effect is aimed.
        boundaryX = targetX;
        boundaryY = targetY;
        facing  = subtype;
        this.owner    = caster;
        direction = 1;
        setupAnimation();
    }

    public SpellEffect(short spellId, byte variant, int kingdom, int style,
                       short targetId, byte targetKey, byte subtype,
                       Unit caster, int time) {
        this.variant = 0;
        sprites = new ObjectList();
        debris = new ObjectList();
        frameIndex = 0;
        frameCount = 0;
        active = true;
        burstCount = 0;
        mode3 = 0;
        cycle = new int[] {0,0,0,
                           1,1,1,
                           2,2,2,
                           3,3,3,
                           4,4,4};
        index = 0;
        state = 0;
        stepCount  = spellId;
        this.variant = variant;
        posX  = kingdom;
        posY  = style;
        facing  = subtype;
        this.owner    = caster;
        // The unit is matched by both id and key. On null, onIdle runs and the timer, facing,
        // direction and animation setup are all skipped.
        target6 = Unit.find((int) targetId, targetKey);
        if (target6 == null) {
            onIdle();
        } else {
            this.cooldown = time;
            startTime2 = GameState2.currentTime;
            boundaryX = target6.worldX;
            boundaryY = target6.worldY;
            // Runs only after boundaryX and boundaryY hold the target's world position, so the
            // facing is computed toward the found unit.
            updateFacing();
            direction = 1;
            setupAnimation();
        }
    }

    public SpellEffect(short spellId, byte variant, int kingdom, int style,
                       short targetId, byte targetKey, short mode,
                       byte subtype, Unit caster) {
        this.variant = 0;
        sprites = new ObjectList();
        debris = new ObjectList();
        frameIndex = 0;
        frameCount = 0;
        active = true;
        burstCount = 0;
        mode3 = 0;
        cycle = new int[] {0,0,0,
                           1,1,1,
                           2,2,2,
                           3,3,3,
                           4,4,4};
        index = 0;
        state = 0;
        // Ignores the spellId, variant and subtype arguments and always uses id 179, variant 10
        // and facing 0.
        stepCount  = 179;
        this.variant = 10;
        posX  = kingdom;
        posY  = style;
        facing  = 0;
        this.owner    = caster;
        target6 = Unit.find((int) targetId, targetKey);
        if (target6 == null) {
            onIdle();
        } else {
            // The timer duration is forced to zero even though the start time is still recorded.
            cooldown = 0;
            startTime2 = GameState2.currentTime;
            // mode3 takes the caller's mode only when the target is found; otherwise it stays at
            // the zero set above.
            mode3 = mode;
            boundaryX = target6.worldX;
            boundaryY = target6.worldY;
            updateFacing();
            direction = 1;
            setupAnimation();
        }
    }

}
