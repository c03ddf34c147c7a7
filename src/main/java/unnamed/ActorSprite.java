/*
 * Builds a short-lived moving sprite, presumably an effect (the name suggests so), from a state
 * code, kind, position and facing, then hands off to setupState to finish preparing it. Each
 * constructor sets age to 0 and layer to 1 and fills in its own subset of fields before that final
 * call. The two constructors that take an actor id look up a target actor first. If none is found
 * they call onReset and skip setup; otherwise they copy the target's limits and call updateFacing
 * before setupState.
 */
package unnamed;

public final class ActorSprite extends MovingEntity
{
    private byte kind = 0;
    private ObjectList particles = new ObjectList();
    private ObjectList effects = new ObjectList();
    private int frameOffset = 0;
    private int counter = 0;
    private int height;
    private Actor2 target;
    private boolean isActive = true;
    private int[] buffer;
    private int[][] frameSequences;
    private long startTime;
    private int duration;
    private int[] colors;
    private int currentFrame = 0;
    private short variant = 0;
    /**
     * Holds fifteen entries, with each value 0 to 4 repeated three times in a row, so indices 3, 4
     * and 5 all give 1.
     */
    private int[] pattern = { 0, 0, 0, 1, 1, 1, 2, 2, 2, 3, 3, 3, 4, 4, 4 };
    private int animationStep;
    private static int[][] colorTable;
    private int[] frameSequence;
    private int lastIndex = 0;
    private int rangeX;
    private int rangeY;

    /**
     * Runs once when the class loads, calling Static.regClass before cinitclone.
     */
    static
    {
        Static.regClass(98);
        cinitclone();
    }

    public ActorSprite(final short state, final byte kind, final int posX, final int posY,
            final int duration, final byte facing, final Actor2 owner) {
        this.age = 0;
        this.state = state;
        this.kind = kind;
        this.posX = posX;
        this.posY = posY;
        this.facing = facing;
        this.duration = duration;
        // Only the constructors that take a duration record the creation time; the others leave
        // startTime at 0.
        this.startTime = GameTimer.currentTime;
        this.owner = owner;
        this.layer = 1;
        this.setupState();
    }

    public ActorSprite(final short state, final byte kind, final int posX, final int posY,
            final byte facing, final Actor2 owner) {
        this.age = 0;
        this.state = state;
        this.kind = kind;
        this.posX = posX;
        this.posY = posY;
        this.facing = facing;
        this.owner = owner;
        this.layer = 1;
        this.setupState();
    }

    /**
     * Needs only a position: it uses state 169, kind 0 and facing 0, and sets no owner or target.
     */
    public ActorSprite(final int posX, final int posY) {
        this.age = 0;
        this.state = 169;
        this.kind = 0;
        this.posX = posX;
        this.posY = posY;
        this.facing = 0;
        this.layer = 1;
        this.setupState();
    }

    public ActorSprite(final short state, final byte kind, final int posX, final int posY,
            final int limitX, final int limitY, final byte facing, final Actor2 owner) {
        this.age = 0;
        this.state = state;
        this.kind = kind;
        this.posX = posX;
        this.posY = posY;
        // Limits come straight from the arguments here rather than from a looked-up target.
        this.limitX = limitX;
        this.limitY = limitY;
        this.facing = facing;
        this.owner = owner;
        this.layer = 1;
        this.setupState();
    }

    public ActorSprite(final short state, final byte kind, final int posX, final int posY,
            final short actorId, final byte subType, final byte facing, final Actor2 owner,
            final int duration) {
        this.age = 0;
        this.state = state;
        this.kind = kind;
        this.posX = posX;
        this.posY = posY;
        this.facing = facing;
        this.owner = owner;
        this.target = Actor2.lookup((int) actorId, subType);
        // without a target actor the sprite is reset instead of set up
        if (this.target == null) {
            this.onReset();
        }
        else {
            this.duration = duration;
            this.startTime = GameTimer.currentTime;
            // The target's limits are copied before updateFacing and setupState are called, so
            // both run with them already set.
            this.limitX = this.target.limitX;
            this.limitY = this.target.limitY;
            this.updateFacing();
            this.layer = 1;
            this.setupState();
        }
    }

    public ActorSprite(final short state, final byte kind, final int posX, final int posY,
            final short actorId, final byte subType, final short variant, final byte facing,
            final Actor2 owner) {
        this.age = 0;
        // The state, kind and facing arguments are not read; this constructor always uses state
        // 179, kind 10 and facing 0.
        this.state = 179;
        this.kind = 10;
        this.posX = posX;
        this.posY = posY;
        this.facing = 0;
        this.owner = owner;
        this.target = Actor2.lookup((int) actorId, subType);
        if (this.target == null) {
            this.onReset();
        }
        else {
            // Duration is fixed at 0, and variant is stored only when a target is found.
            this.duration = 0;
            this.startTime = GameTimer.currentTime;
            this.variant = variant;
            this.limitX = this.target.limitX;
            this.limitY = this.target.limitY;
            this.updateFacing();
            this.layer = 1;
            this.setupState();
        }
    }
}
