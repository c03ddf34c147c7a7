/*
 * Sets up a movable scripted entity. Each constructor copies position, path index, variant, facing
 * side and owner, sets moveMode to 1 and ends by calling chooseAction. The two constructors that
 * take a target first look up an Actor by type id and index. When none is found they call onIdle
 * and skip the rest of the setup. Constructors that take or set delay2 also record
 * GameState2.currentTime in startTime7.
 */
package game10;

public final class ActionScript extends MobileEntity {
	private byte variant = 0;
	private ObjectList effects = new ObjectList();
	private ObjectList bullets = new ObjectList();
	private int delay = 0;
	private int frameTimer = 0;
	private int frameCount;
	private Actor target;
	private boolean active = true;
	private int[] pattern;
	private int[][] frameGroups;
	private long startTime7;
	private int delay2;
	private int[] arcHeights;
	private int burstCount = 0;
	private short skillType = 0;
	/**
	 * Fifteen entries holding frames 0 to 4, each repeated three times; for example, index 7 gives
	 * 7 / 3 = frame 2.
	 */
	private int[] animationPattern = new int[] {0, 0, 0, 1, 1, 1, 2, 2, 2, 3, 3, 3, 4, 4, 4};
	private int cursor;
	private static int[][] palettes;
	private int[] colors;
	private int patternIndex = 0;
	private int anchorX;
	private int anchorY;

	static {
		Static.regClass(98);
		cinitclone();
	}

	public ActionScript(short pathIndex, byte variant, int posX, int posY,
			int delay2, byte turnSide, Actor ownerEntity) {
		this.tickCount = 0;
		this.pathIndex = pathIndex;
		this.variant = variant;
		this.posX = posX;
		this.posY = posY;
		this.turnSide = turnSide;
		this.delay2 = delay2;
		this.startTime7 = GameState2.currentTime;
		this.ownerEntity = ownerEntity;
		this.moveMode = 1;
		this.chooseAction();
	}

	public ActionScript(short pathIndex, byte variant, int posX, int posY,
			byte turnSide, Actor ownerEntity) {
		this.tickCount = 0;
		this.pathIndex = pathIndex;
		this.variant = variant;
		this.posX = posX;
		this.posY = posY;
		this.turnSide = turnSide;
		this.ownerEntity = ownerEntity;
		this.moveMode = 1;
		this.chooseAction();
	}

	/**
	 * Uses fixed path 169 and variant 0. ownerEntity is never assigned here, so it keeps the
	 * inherited field's starting value.
	 */
	public ActionScript(int posX, int posY) {
		this.tickCount = 0;
		this.pathIndex = 169;
		this.variant = 0;
		this.posX = posX;
		this.posY = posY;
		this.turnSide = 0;
		this.moveMode = 1;
		this.chooseAction();
	}

	public ActionScript(short pathIndex, byte variant, int posX, int posY,
			int boundX, int boundY, byte turnSide, Actor ownerEntity) {
		this.tickCount = 0;
		this.pathIndex = pathIndex;
		this.variant = variant;
		this.posX = posX;
		this.posY = posY;
		this.boundX = boundX;
		this.boundY = boundY;
		this.turnSide = turnSide;
		this.ownerEntity = ownerEntity;
		this.moveMode = 1;
		this.chooseAction();
	}

	public ActionScript(short pathIndex, byte variant, int posX, int posY,
			short typeId, byte typeIndex, byte turnSide, Actor ownerEntity,
			int delay2) {
		this.tickCount = 0;
		this.pathIndex = pathIndex;
		this.variant = variant;
		this.posX = posX;
		this.posY = posY;
		this.turnSide = turnSide;
		this.ownerEntity = ownerEntity;
		this.target = Actor.find(typeId, typeIndex);
		// When no target is found, construction ends through onIdle. delay2, startTime7, the
		// bounds and moveMode then stay at their defaults, and chooseAction is not called.
		if (this.target == null) {
			this.onIdle();
		} else {
			this.delay2 = delay2;
			this.startTime7 = GameState2.currentTime;
			// The bounds take the target's location as it is at construction, and are set before
			// updateTurnSide runs.
			this.boundX = this.target.locationX;
			this.boundY = this.target.locationY;
			this.updateTurnSide();
			this.moveMode = 1;
			this.chooseAction();
		}
	}

	public ActionScript(short pathIndex, byte variant, int posX, int posY,
			short typeId, byte typeIndex, short skillType, byte flag,
			Actor ownerEntity) {
		this.tickCount = 0;
		// pathIndex and variant come from the fixed values 179 and 10 rather than from the
		// parameters of the same name. turnSide starts at 0.
		this.pathIndex = 179;
		this.variant = 10;
		this.posX = posX;
		this.posY = posY;
		this.turnSide = 0;
		this.ownerEntity = ownerEntity;
		this.target = Actor.find(typeId, typeIndex);
		if (this.target == null) {
			this.onIdle();
		} else {
			this.delay2 = 0;
			this.startTime7 = GameState2.currentTime;
			// skillType is set only when the target was found; otherwise it keeps its initial 0.
			this.skillType = skillType;
			this.boundX = this.target.locationX;
			this.boundY = this.target.locationY;
			this.updateTurnSide();
			this.moveMode = 1;
			this.chooseAction();
		}
	}
}
