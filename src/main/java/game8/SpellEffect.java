/*
 * Builds a spell effect actor. Most constructors copy their arguments into inherited Actor2
 * fields, set state to 1 and end with configureState(), so that call sees position, facing, owner
 * and kind already in place. The two constructors that take a typeId first look up a target Unit.
 * When no unit is found they call onUpdate() and skip the rest of the setup.
 */
package game8;

// Fields and constructors of SpellEffect, which extends Actor2. The constructors set up flags,
// kind, position, facing and the owning Unit, then call configureState().
public final class SpellEffect extends Actor2 {
	private byte kind = 0;

	private ObjectList particles = new ObjectList();
	private ObjectList animTimer = new ObjectList();
	private int currentFrame = 0;
	private int index = 0;
	private int count;
	private Unit target10;
	private boolean active6 = true;
	private int[] pattern;
	private int[][] animationSteps;

	private long startTime5;
	private int duration;

	private int[] offsets;

	private int chargeTime = 0;

	private short flags6 = 0;

	/**
	 * Maps 15 slots to the values 0 to 4, each value three times in a row; for example, slot 7
	 * gives 2.
	 */
	private int[] frameLayout = {0, 0, 0, 1, 1, 1, 2, 2, 2, 3, 3, 3, 4, 4, 4};

	private int sequence;

	private static int[][] palette;
	private int[] palette2;
	private int paletteIndex = 0;

	private int burstMin;
	private int burstMax;

	static {
		Static.regClass(98);
		cinitclone();
	}

	{
		// An instance initializer runs before any constructor body, so tickCount is zero before
		// the fields below are assigned.
		tickCount = 0;
	}

	public SpellEffect(short flags, byte kind, int posX, int posY, int unk1, byte facing, Unit owner) {
		this.flags = flags;
		this.kind = kind;
		x = posX;
		y = posY;
		this.facing = facing;
		duration = unk1;
		// Stores the start time alongside duration so both describe the same timed span.
		startTime5 = GameState2.currentTime;
		this.owner = owner;
		state = 1;
		configureState();
	}

	public SpellEffect(short flags, byte kind, int posX, int posY, byte facing, Unit owner) {
		this.flags = flags;
		this.kind = kind;
		x = posX;
		y = posY;
		this.facing = facing;
		this.owner = owner;
		state = 1;
		configureState();
	}

	/**
	 * Uses fixed flags of 169 and kind 0; no owner is assigned here.
	 */
	public SpellEffect(int posX, int posY) {
		flags = 169;
		kind = 0;
		x = posX;
		y = posY;
		facing = 0;
		state = 1;
		configureState();
	}

	public SpellEffect(short flags, byte kind, int posX, int posY, int boundWidth, int boundHeight, byte facing,
			Unit owner) {
		this.flags = flags;
		this.kind = kind;
		x = posX;
		y = posY;
		width = boundWidth;
		height = boundHeight;
		this.facing = facing;
		this.owner = owner;
		state = 1;
		configureState();
	}

	public SpellEffect(short flags, byte kind, int posX, int posY, short typeId, byte unk6, byte facing,
			Unit owner, int duration) {
		this.flags = flags;
		this.kind = kind;
		x = posX;
		y = posY;
		this.facing = facing;
		this.owner = owner;
		// A null result sends control to onUpdate(); configureState() is not reached and state is
		// not set to 1.
		target10 = Unit.find(typeId, unk6);
		if (target10 == null) {
			onUpdate();
		} else {
			this.duration = duration;
			startTime5 = GameState2.currentTime;
			// Bounds come from the found unit before updateFacing(), which runs only once target10
			// is non-null.
			width = target10.unitWidth;
			height = target10.unitHeight;
			updateFacing();
			state = 1;
			configureState();
		}
	}

	public SpellEffect(short flags, byte kind, int posX, int posY, short typeId, byte unk5, short flags6, byte unk7,
			Unit owner) {
		// The flags and kind arguments are not read; the fixed values 179 and 10 apply instead.
		this.flags = 179;
		this.kind = 10;
		x = posX;
		y = posY;
		facing = 0;
		this.owner = owner;
		target10 = Unit.find(typeId, unk5);
		if (target10 == null) {
			onUpdate();
		} else {
			duration = 0;
			startTime5 = GameState2.currentTime;
			// flags6 is stored only when a target unit is found.
			this.flags6 = flags6;
			width = target10.unitWidth;
			height = target10.unitHeight;
			updateFacing();
			state = 1;
			configureState();
		}
	}

}
