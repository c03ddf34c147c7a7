/*
 * Constructors set the position, facing and owner, and the targeted constructors also set
 * lockedTarget, before running setup. After that, tick and draw are called separately each frame
 * and work only from the fields. finish only sets locked and puts tickCount at -1; it does not
 * take the effect out of any list. Many modes chain others through WorldScreen.addEffect,
 * addTimedEffect or Minimap.spawnEffect at fixed ticks, so one mode often stands for a short
 * scripted sequence. Inherited fields are reused by mode: maxSpeed and drag as an anchor point,
 * scaleBase as speed, gravity or radius, gravity as a phase counter, and spriteIndex as a tile row
 * or stage.
 */
package game9;

/**
 * A short-lived attack or effect object. Its mode and variant pick sprites, timing and motion in
 * setup, and the particles list holds sub-parts spawned there. tick() stages each mode's work on
 * tickCount against durationTicks and calls finish to end, with variant picking the sub-behaviour
 * within a mode; draw() draws the effect for its current mode. frameIds holds frame or tile
 * indices in most modes, but colour values in mode 121. debris is only drawn by mode 54, and
 * colors is only read by modes 30, 85, 154 and 155.
 */
public final class AttackPattern extends ChaserEntity {
	/**
	 * Mode 155 shares spawnRing() and the orbit update with mode 154. It differs only in that
	 * spawnRing gives it a tile sprite, which draw uses to put tiles on the five points where mode
	 * 154 joins them with coloured lines.
	 */
	private final static int ICE_MODE = 155;
	/**
	 * Picks the sub-behaviour within a mode, and setup may rewrite it. Mode 11 replaces it with 14
	 * or 16, mode 123 clamps it to 3, and initBurst drops it to 0 in low detail for values of 4
	 * and up. Draw often uses it as a tile row, multiplying it by the sprite's column count.
	 */
	private byte variant = 0;
	/**
	 * Holds Particle, Tween or ScrollRect objects depending on the mode (spawnRing adds
	 * ScrollRect), and each mode casts to the type it put in. Switching mode with entries left
	 * over would break the casts.
	 */
	private ObjectList particles = new ObjectList();
	/**
	 * Second particle list, written only by emitTileBursts. Ring points that land on tile 0 or 2
	 * are added here as well as to particles. They live 8 ticks, every other expired one spawns
	 * effect 63, and draw shows them through bodyPart in mode 54.
	 */
	private ObjectList debris = new ObjectList();
	/**
	 * Start offset for animation. Modes 13 and 23 add it to the frame index, mode 20 passes it to
	 * drawFrame in the transform slot, and mode 161 uses it as a signed shift of when the row
	 * stage starts.
	 */
	private int animDelay = 0;
	/**
	 * Row of frameRows picked at random by setupPattern for mode 161. draw walks this row during
	 * the second stage.
	 */
	private int patternIndex = 0;
	/**
	 * Length of the chosen frameRows row, cached by setupPattern. tick and draw both use 20 +
	 * extraLength - animDelay as the tick where the row stage ends and the burst fires.
	 */
	private int extraLength;
	/**
	 * Actor found from typeId and typeIndex by the two targeted constructors; every other
	 * constructor leaves it null. Modes follow it, hit it, pin it or hand it a scripted task, and
	 * several of them read it without a null check.
	 */
	private Actor lockedTarget;
	private boolean active = true;
	/**
	 * Where a mode indexes this by tickCount, it sets durationTicks to the array length so the
	 * last read lands on the last entry. Modes 119 and 182 index it by particle age instead, with
	 * the particle lifetime set to the length.
	 */
	private int[] frameIds;
	/**
	 * Jagged table of tile lists. Mode 136 uses one row per tick, each row listing the tiles
	 * stacked that tick. Mode 161 uses one row per pattern, and the pattern is played across
	 * ticks.
	 */
	private int[][] frameRows;
	/**
	 * Paired with delay for the time-limited modes. The unit differs by mode (see mode 96). With
	 * delay, it also limits how long the restart handlers keep starting new cycles, measured
	 * against GameState.nowMillis.
	 */
	private long createdAt;
	/**
	 * Time limit checked against createdAt by the restart handlers and by modes 96, 130, 131, 150,
	 * 152 and 156. The targeted constructors with a target set it, and the bag-item constructor
	 * sets it to 0.
	 */
	private int delay;
	/**
	 * Per-tick lift for modes 127 and 179, filled by initChaser and initSequence with a curve that
	 * rises and then falls. draw subtracts offsets[tickCount] from posY only while tickCount is
	 * inside the array.
	 */
	private int[] offsets;
	/**
	 * Also written by initFallingDebris with the number of pieces it spawns, which is 20, or 10 in
	 * low detail.
	 */
	private int burstCount = 0;
	/**
	 * Item id for mode 179. initSequence finds the bag item with this id and passes it as the
	 * second argument of the icon sprite.
	 */
	private short kind = 0;
	/**
	 * Step list for mode 166. Each tick copies the entry at frameIndex into hitRadius, which gives
	 * the values 0 to 4, each held for three ticks.
	 */
	private int[] frameSequence = {0, 0, 0, 1, 1, 1, 2, 2, 2, 3, 3, 3, 4, 4, 4};
	/**
	 * Position in frameSequence for mode 166, advanced by one each tick.
	 */
	private int frameIndex;
	/**
	 * Colour rows, built by cinitclone and set to null by clears. spawnRing(int, ...) indexes row
	 * startVariant, so the table must be built before modes 30, 85, 144 or 145 start.
	 */
	private static int[][] palettes;
	/**
	 * spawnRing(int, ...) fills one colour per shard pair, and draw reads colors[i / 2].
	 * spawnRing() puts in a fixed seven-entry list, which modes 154 and 155 cycle through with
	 * tickCount modulo its length.
	 */
	private int[] colors;
	/**
	 * Copy of variant taken by modes 30, 85, 144 and 145 just before their first spawnRing. It
	 * picks the palette row for every later cycle as well.
	 */
	private int startVariant = 0;
	/**
	 * burstMin, burstMax and burstCount are only passed on to spawnRing when a cycle restarts.
	 */
	private int burstMin;
	private int burstMax;

	static {
		// Registers the class with the value 98 through Static, then fills palettes so spawnRing
		// can read them from the first instance on.
		Static.regClass(98);
		cinitclone();
	}

	/**
	 * Constructor for effects that do not track a target. lockedTarget stays null, but the current
	 * time is recorded so the time-limited modes can measure delay. Modes that read lockedTarget
	 * without a check cannot be started through this constructor.
	 */
	public AttackPattern(short mode, byte variant, int posX, int posY, int delay, byte facing, Actor chaseTarget) {
		this.tickCount = 0;
		this.mode = mode;
		this.variant = variant;
		this.posX = posX;
		this.posY = posY;
		this.facing = facing;
		this.delay = delay;
		// Only this constructor and the two that take a target record createdAt.
		this.createdAt = GameState.nowMillis;
		this.chaseTarget = chaseTarget;
		// draw divides tickCount by moveStep in most modes, so every path through setup leaves it
		// at 1 or above.
		this.moveStep = 1;
		// setup comes last in every constructor, after mode, position, facing and owner are
		// assigned.
		this.setup();
	}

	/**
	 * Same as the first constructor minus the delay. delay and createdAt keep their default
	 * values, which the restart handlers of modes 85 and 145 then compare against
	 * GameState.nowMillis.
	 */
	public AttackPattern(short mode, byte variant, int posX, int posY, byte facing, Actor chaseTarget) {
		this.tickCount = 0;
		this.mode = mode;
		this.variant = variant;
		this.posX = posX;
		this.posY = posY;
		this.facing = facing;
		this.chaseTarget = chaseTarget;
		this.moveStep = 1;
		this.setup();
	}

	/**
	 * Uses mode 169, variant 0 and facing 0, with no owner assigned.
	 */
	public AttackPattern(int posX, int posY) {
		this.tickCount = 0;
		// Mode 169 goes to chooseSprite, which picks one of three sprites at random and lasts 10
		// ticks. tick has no case for it, so its default end check applies.
		this.mode = 169;
		this.variant = 0;
		this.posX = posX;
		this.posY = posY;
		this.facing = 0;
		this.moveStep = 1;
		this.setup();
	}

	/**
	 * Constructor for effects that travel to a fixed point. offsetX and offsetY are the
	 * destination, and cases such as 13, 23, 27, 49, 62 and 73 to 78 derive their motion or length
	 * from the offset minus the position.
	 */
	public AttackPattern(short mode, byte variant, int posX, int posY, int offsetX, int offsetY, byte facing,
			Actor chaseTarget) {
		this.tickCount = 0;
		this.mode = mode;
		this.variant = variant;
		this.posX = posX;
		this.posY = posY;
		this.offsetX = offsetX;
		this.offsetY = offsetY;
		this.facing = facing;
		this.chaseTarget = chaseTarget;
		this.moveStep = 1;
		this.setup();
	}

	/**
	 * Targeted constructor. It finds lockedTarget, takes the target's current foot point as the
	 * destination, turns toward it, and runs setup only if the target exists.
	 */
	public AttackPattern(short mode, byte variant, int posX, int posY, short typeId, byte typeIndex, byte facing,
			Actor chaseTarget, int delay) {
		this.tickCount = 0;
		this.mode = mode;
		this.variant = variant;
		this.posX = posX;
		this.posY = posY;
		this.facing = facing;
		this.chaseTarget = chaseTarget;
		// Actor.findActor matches on both values; a null result sends the effect straight to
		// finish, so it never shows.
		this.lockedTarget = Actor.findActor(typeId, typeIndex);
		// If no actor matches typeId and typeIndex, finish runs instead and setup is skipped,
		// leaving delay, createdAt, the offsets and moveStep unset here.
		if (this.lockedTarget == null) {
			this.finish();
		} else {
			// delay is only recorded on success, so the time-limited modes measure from here.
			this.delay = delay;
			this.createdAt = GameState.nowMillis;
			// The offsets take the target's location as it is at creation, before updateFacing
			// runs.
			this.offsetX = this.lockedTarget.posX;
			this.offsetY = this.lockedTarget.posY;
			this.updateFacing();
			this.moveStep = 1;
			this.setup();
		}
	}

	/**
	 * Mode and variant are fixed to 179 and 10 here, whatever mode and variant hold.
	 */
	public AttackPattern(short mode, byte variant, int posX, int posY, short typeId, byte typeIndex, short kind,
			byte flag, Actor chaseTarget) {
		this.tickCount = 0;
		this.mode = 179;
		this.variant = 10;
		this.posX = posX;
		this.posY = posY;
		this.facing = 0;
		this.chaseTarget = chaseTarget;
		// The thrown item flies at the actor named by typeId and typeIndex, while chaseTarget is
		// the thrower whose pose and direction initSequence and tick change.
		this.lockedTarget = Actor.findActor(typeId, typeIndex);
		// As above, a missing target means finish runs and kind and the offsets stay unset.
		if (this.lockedTarget == null) {
			this.finish();
		} else {
			// delay is set to 0 here.
			this.delay = 0;
			this.createdAt = GameState.nowMillis;
			this.kind = kind;
			this.offsetX = this.lockedTarget.posX;
			this.offsetY = this.lockedTarget.posY;
			this.updateFacing();
			this.moveStep = 1;
			this.setup();
		}
	}

	// Sets up sprites, timing and motion according to the effect mode.
	private void setup() {
		// dx and dy are taken once from the constructor's offsets. Cases 13, 27, 75, 78 and 178
		// move the offsets or recompute the delta before calling fitInto; case 23 uses these
		// values as they are.
		int dx = offsetX - posX;
		int dy = offsetY - posY;
		// Each case ends with return or break, and both just leave the method. A mode with no case
		// here, such as 43, 67, 94 or 165, gets no sprites or timing from setup.
		switch (mode) {
			case 0:
				moveStep = 2;
				durationTicks = 6;
				headPart = new AnimatedSprite(3, 30, 50);
				if (variant == 1) {
					durationTicks = 5;
					// Variant 1 swaps to a five-tick sprite built from a two-argument constructor;
					// other variants keep the six-tick sprite with moveStep 2.
					headPart = new AnimatedSprite(449, 5);
					return;
				}
				break;
			case 1:
				moveStep = 1;
				durationTicks = 4;
				headPart = new AnimatedSprite(6, 38, 38);
				return;
			case 2:
				// draw shows headPart frames 0 and 1 for the first four ticks, 5 px higher, and
				// bodyPart at frame tickCount. tick's shared check ends the effect at tick 5.
				headPart = new AnimatedSprite(195, 40, 27, 40, 27);
				bodyPart = new AnimatedSprite(32, 45, 45, 34, 34);
				durationTicks = 5;
				return;
			case 3:
				headPart = new AnimatedSprite(18, 20, 21);
				moveStep = 1;
				durationTicks = 4;
				return;
			case 4:
				headPart = new AnimatedSprite(19, 50, 54, 35, 38);
				if (variant > 0) {
					headPart = new AnimatedSprite(107, 50, 54, 38, 41);
					// Variants above 0 also start a mode 47 cross with variant - 1 at the same
					// point. spawnCross adds its second pair only for variant 1, so variant 2 here
					// gives the four-particle cross and every other variant gives two.
					WorldScreen.addEffect((short) 47, (byte) (variant - 1), posX, posY, facing, chaseTarget);
				}
				moveStep = 1;
				durationTicks = 5;
				return;
			case 5:
				headPart = new AnimatedSprite(21, 20, 21);
				moveStep = 1;
				durationTicks = 4;
				return;
			case 6:
				// In this mode scaleBase is the gravity tick adds to velY each step. Like the
				// position after the scaling below, it is in hundredths of a pixel.
				scaleBase = 100;
				headPart = new AnimatedSprite(298, 24, 24, 6);
				if (variant == 1 || variant == 2 || variant == 3) {
					if (variant == 2 || variant == 3) {
						headPart = new AnimatedSprite(299, 26, 26, 2);
					}
					bodyPart = new AnimatedSprite(27, 24, 24);
					if (variant == 3) {
						legPart = new AnimatedSprite(326, 26, 26, 3);
					}
				}
				if (chaseTarget != null) {
					// reloadTime takes the owner's layer and is used by draw as the tile row.
					// Without an owner it keeps its inherited value.
					reloadTime = chaseTarget.layer;
				}
				moveStep = 1;
				durationTicks = MathUtil.randomRange(12, 20);
				// position is kept in hundredths from here on
				posX *= 100;
				posY *= 100;
				// randomizeVelocity sets an upward launch in hundredths. For example, velY of -800
				// with gravity 100 reaches its peak after 8 ticks.
				randomizeVelocity();
				return;
			case 7:
				// target is set to the owner. tick reads target.direction to aim the four bolts
				// 140 px ahead of the way it faces.
				target = chaseTarget;
				headPart = new AnimatedSprite(12, 15, 15);
				scaleBase = 24;
				// tick fires bolts at ticks 10, 13, 16 and 19. It ends only once tick 20 has
				// passed and every bolt tween has landed.
				durationTicks = 20;
				posY -= 6;
				if (facing == 0) {
					posX -= 20;
				} else {
					posX += 20;
				}
				// y is taken from target, which is owner, so kinds 7 and 51 need a non-null
				// owner. This assignment replaces the earlier y adjustment.
				posY = target.posY - target.height / 2;
				return;
			case 8:
				headPart = new AnimatedSprite(30, 38, 38);
				moveStep = 2;
				durationTicks = 6;
				return;
			case 9:
				headPart = new AnimatedSprite(34, 62, 64, 45, 46);
				moveStep = 2;
				durationTicks = 6;
				return;
			case 10:
				headPart = new AnimatedSprite(15 + MathUtil.randomInt(3), 55, 55, 40, 40);
				moveStep = 2;
				durationTicks = 6;
				return;
			case 11:
				{
					// The variant becomes 14 plus randomInt(2) doubled, and that value is used as
					// the sprite id. Only 14 uses the three-argument sprite.
					variant = (byte) (14 + (MathUtil.randomInt(2) << 1));
					Particle particle = new Particle();
					particle.x = posX;
					particle.y = posY;
					particle.lifetime = 6;
					if (variant == 14) {
						particle.sprite = new AnimatedSprite(variant, 55, 55);
					} else {
						particle.sprite = new AnimatedSprite(variant, 55, 55, 40, 40);
					}
					// This first orb lives 6 ticks. spawnShieldOrb adds a second orb at tick 2
					// using sprite variant + 1, so the pair plays back to back.
					particles.add(particle);
					moveStep = 2;
					durationTicks = 6;
					// A mode 93 spray is started at the same point alongside.
					WorldScreen.addEffect((short) 93, 0, posX, posY, facing, chaseTarget);
					return;
				}
			case 12:
				headPart = new AnimatedSprite(36, 28, 28);
				if (variant == 1) {
					headPart = new AnimatedSprite(106, 28, 28);
					WorldScreen.addEffect((short) 36, 0, posX, posY, facing, chaseTarget);
				}
				moveStep = 2;
				durationTicks = 6;
				return;
			case 13:
				{
					// With a target, the aim point moves to its mid-height, and dx and dy are
					// taken again from the updated offsets.
					if (lockedTarget != null) {
						offsetX = lockedTarget.posX;
						offsetY = lockedTarget.posY - lockedTarget.height / 2;
					}
					dx = offsetX - posX;
					dy = offsetY - posY;
					// Variants 0 to 2 use the thin bolt head with up to two trail layers. Variants
					// 3 to 5 always get both trail layers and a larger head; 4 and 5 change the
					// head, and 5 also changes the trail.
					if (variant != 3 && variant != 4 && variant != 5) {
						if (variant == 1 || variant == 2) {
							bodyPart = new AnimatedSprite(69, 14, 48);
							if (variant == 2) {
								legPart = new AnimatedSprite(27, 24, 32);
							}
						}
						headPart = new AnimatedSprite(44, 25, 15);
					} else {
						bodyPart = new AnimatedSprite(69, 14, 48);
						legPart = new AnimatedSprite(27, 24, 32);
						headPart = new AnimatedSprite(275, 35, 25);
						if (variant == 4 || variant == 5) {
							headPart = new AnimatedSprite(318, 35, 25);
						}
						if (variant == 5) {
							bodyPart = new AnimatedSprite(410, 3);
						}
					}
					moveStep = 1;
					scaleBase = 12;
					// This case sets no velocity or durationTicks itself. updateRingBurst moves by
					// velX and velY and ends on durationTicks, so both are left to the inherited
					// fitInto with scaleBase 12.
					fitInto(dx, dy, (Tween) null);
					// A random start frame, so that several bolts fired together are out of step.
					animDelay = MathUtil.randomInt(headPart.frameCount);
					return;
				}
			case 14:
				headPart = new AnimatedSprite(42, 53, 48);
				// Falls 4 px per tick; tick ends it after 4 ticks, 16 px lower.
				velY = 4;
				durationTicks = 4;
				moveStep = 2;
				return;
			case 15:
				// Only timing is set here. tick spawns mode 16 marks at ticks 5, 10 and 15, in
				// front of the owner, and draw has no case for this mode, so it shows nothing of
				// its own.
				target = chaseTarget;
				durationTicks = 15;
				return;
			case 16:
				durationTicks = 3;
				// A negative variant selects the taller sprite. draw uses
				// MathUtil.frameFor(variant) for the column in either case.
				if (variant < 0) {
					headPart = new AnimatedSprite(301, 80, 32, 3);
				} else {
					headPart = new AnimatedSprite(300, 80, 25, 3);
				}
				if (chaseTarget != null) {
					reloadTime = chaseTarget.layer;
				}
				moveStep = 2;
				velX = -4;
				if (facing == 2) {
					velX = 4;
					return;
				}
				break;
			case 17:
				headPart = new AnimatedSprite(39, 53, 28);
				// The variant is used directly as the hold time. tick keeps the effect 6 ticks
				// longer while draw ramps the frame back down.
				durationTicks = variant;
				// fireCooldown is only ever written in this class, never read.
				fireCooldown = -1;
				return;
			case 18:
				headPart = new AnimatedSprite(33, 62, 42, 40, 27);
				durationTicks = 10;
				moveStep = 2;
				// Rises 2 px per tick for its 10 ticks.
				velY = -2;
				return;
			case 19:
				if (variant == 0) {
					headPart = new AnimatedSprite(14, 55, 55);
					// Only variants 0 and 1 assign sprites here.
					bodyPart = new AnimatedSprite(15, 55, 55, 40, 40);
				} else if (variant == 1) {
					headPart = new AnimatedSprite(16, 55, 55, 40, 40);
					bodyPart = new AnimatedSprite(17, 55, 55, 40, 40);
				}
				durationTicks = 8;
				moveStep = 2;
				return;
			case 20:
				headPart = new AnimatedSprite(49, 70, 70, 50, 50);
				moveStep = 2;
				durationTicks = 6;
				// Passed to draw in the transform argument rather than used as a frame offset.
				animDelay = MathUtil.randomInt(8);
				return;
			case 21:
				spawnShots();
				return;
			case 22:
				initMovement();
				return;
			case 23:
				{
					scaleBase = 14;
					initSprites();
					// This uses dx and dy from the top of the method, taken before initSprites
					// runs. A target point changed inside initSprites is not seen here.
					fitInto(dx, dy, (Tween) null);
					return;
				}
			case 24:
				initPosition();
				return;
			case 25:
				if (variant == 4) {
					headPart = new AnimatedSprite(281, 29, 50);
				} else {
					headPart = new AnimatedSprite(68, 28, 44);
					if (variant == 1 || variant == 2 || variant == 3) {
						bodyPart = new AnimatedSprite(69, 14, 48);
						if (variant == 2 || variant == 3) {
							legPart = new AnimatedSprite(27, 24, 32);
						}
					}
				}
				// maxSpeed is reused as an x coordinate: 5 px behind the travel side, where draw
				// puts the short flash for variants 1 to 3. Facing 0 places it 5 px to the right.
				maxSpeed = posX - 5;
				if (facing == 0) {
					maxSpeed = posX + 5;
				}
				moveStep = 2;
				durationTicks = 6;
				if (variant == 3) {
					durationTicks = 4;
					return;
				}
				break;
			case 26:
				if (variant == 2) {
					headPart = new AnimatedSprite(278, 70, 70);
				} else if (variant == 3) {
					headPart = new AnimatedSprite(279, 70, 70);
				} else if (variant == 4) {
					headPart = new AnimatedSprite(420, 70, 70);
				} else if (variant == 5) {
					headPart = new AnimatedSprite(466, 4);
				} else {
					headPart = new AnimatedSprite(70, 52, 60, 36, 41);
				}
				moveStep = 1;
				durationTicks = 6;
				// draw plays this table twice: entry tickCount normally, and entry tickCount - 1
				// mirrored one tick behind, so the wipe lasts one tick longer than the table.
				frameIds = new int[]{0, 1, 2, 0, 3};
				if (variant == 1) {
					durationTicks = 4;
					// Variant 1 has a shorter three-entry wipe over 4 ticks.
					frameIds = new int[]{0, 2, 0};
					return;
				}
				break;
			case 27:
				{
					// Aims at the target's foot point, not its mid-height as mode 13 does.
					if (lockedTarget != null) {
						offsetX = lockedTarget.posX;
						offsetY = lockedTarget.posY;
					}
					dx = offsetX - posX;
					dy = offsetY - posY;
					headPart = new AnimatedSprite(72, 32, 60);
					bodyPart = new AnimatedSprite(27, 24, 32);
					moveStep = 2;
					scaleBase = 12;
					// Velocity and duration are left to fitInto with scaleBase 12;
					// updateDoubleLine then moves and ends on them.
					fitInto(dx, dy, (Tween) null);
					return;
				}
			case 28:
				moveStep = 1;
				headPart = new AnimatedSprite(9, 63, 21);
				durationTicks = 24;
				velY = -3;
				// Used only if target already holds an actor; otherwise the effect starts at its
				// spawn point.
				if (target != null) {
					posX = target.posX;
					posY = target.posY - target.height / 2;
				}
				// A mode 50 spark burst is started at the start point; tick adds more at ticks 3
				// and 9 while rising 3 px per tick.
				WorldScreen.addEffect((short) 50, 0, posX, posY, facing, chaseTarget);
				return;
			case 29:
				// maxSpeed and drag keep the spawn point as a fixed anchor, where draw shows the
				// muzzle flash for ticks 0 to 3. posX and posY move on toward the target in
				// updateBeam.
				maxSpeed = posX;
				drag = posY;
				durationTicks = 20;
				headPart = new AnimatedSprite(74, 60, 74);
				bodyPart = new AnimatedSprite(75, 82, 25);
				legPart = new AnimatedSprite(18, 20, 21);
				return;
			case 30:
				startVariant = variant;
				// maxSpeed and drag hold the ring centre in thousandths, the same scale spawnRing
				// uses for the ScrollRect ends that draw divides by 1000.
				maxSpeed = posX * 1000;
				drag = posY * 1000;
				durationTicks = MathUtil.randomRange(4, 6);
				scaleBase = 5;
				burstMin = 10;
				burstMax = 20;
				burstCount = 4;
				// A tagRange of 0 leaves every shard's tag unset, and mode 30 draws them all as
				// coloured lines.
				spawnRing(scaleBase, burstMin, burstMax, 0, burstCount);
				return;
			case 31:
				initRain();
				return;
			case 32:
				initRocket();
				return;
			case 33:
				durationTicks = 8;
				// tick uses the owner for a mode 25 mark every 5 ticks. draw has no case for this
				// mode.
				target = chaseTarget;
				return;
			case 34:
				headPart = new AnimatedSprite(104, 30, 30);
				moveStep = 2;
				durationTicks = 6;
				return;
			case 35:
				headPart = new AnimatedSprite(89, 28, 44);
				moveStep = 2;
				durationTicks = 6;
				return;
			case 36:
				if (variant == 1) {
					headPart = new AnimatedSprite(283, 22, 28);
				} else {
					headPart = new AnimatedSprite(78, 22, 28);
				}
				// Random sideways drift with a 3 px rise per tick. tick moves it only up to
				// durationTicks.
				velX = MathUtil.randomSpread(2);
				velY = -3;
				durationTicks = MathUtil.randomRange(7, 12);
				return;
			case 37:
				// Same anchor as mode 29: the muzzle stays at the spawn point while the shot
				// travels in playChargeEffect.
				maxSpeed = posX;
				drag = posY;
				durationTicks = 20;
				headPart = new AnimatedSprite(69, 14, 48);
				if (variant == 1) {
					// Variant 1 adds a trail layer and a particle sprite; playChargeEffect drops a
					// trail particle every tick for it.
					bodyPart = new AnimatedSprite(103, 35, 19, 35, 19);
					legPart = new AnimatedSprite(18, 20, 21);
					return;
				}
				bodyPart = new AnimatedSprite(102, 35, 19);
				return;
			case 38:
				durationTicks = 5;
				// All variants last 5 ticks. Variant 3 and the default share the same sprite.
				if (variant == 1) {
					headPart = new AnimatedSprite(104, 30, 30);
					return;
				}
				if (variant == 2) {
					headPart = new AnimatedSprite(243, 36, 36);
					return;
				}
				if (variant == 3) {
					headPart = new AnimatedSprite(82, 30, 30);
					return;
				}
				headPart = new AnimatedSprite(82, 30, 30);
				return;
			case 39:
				durationTicks = 8;
				// Hovers 20 px above the target's head. tick keeps it there and, when it ends,
				// chains mode 40 or 175 at the same spot.
				if (lockedTarget != null) {
					posX = lockedTarget.posX;
					posY = lockedTarget.posY - lockedTarget.height - 20;
				}
				if (variant == 3) {
					headPart = new AnimatedSprite(25, 80, 40);
					return;
				}
				if (variant == 2) {
					headPart = new AnimatedSprite(328, 38, 27);
					return;
				}
				headPart = new AnimatedSprite(95, 32, 27);
				return;
			case 40:
				durationTicks = 6;
				// Same hover point as mode 39. legPart is the column that draw drops down 14 px
				// per tick on even ticks.
				if (lockedTarget != null) {
					posX = lockedTarget.posX;
					posY = lockedTarget.posY - lockedTarget.height - 20;
				}
				if (variant == 2) {
					headPart = new AnimatedSprite(328, 38, 27);
					bodyPart = new AnimatedSprite(329, 56, 31);
				} else if (variant == 4) {
					headPart = new AnimatedSprite(462, 4);
					bodyPart = new AnimatedSprite(329, 56, 31);
				} else {
					headPart = new AnimatedSprite(95, 32, 27);
					bodyPart = new AnimatedSprite(97, 56, 31);
				}
				legPart = new AnimatedSprite(96, 28, 79, 1);
				return;
			case 41:
				durationTicks = 4;
				headPart = new AnimatedSprite(93, 64, 48, 41, 31);
				return;
			case 42:
				durationTicks = 4;
				headPart = new AnimatedSprite(98, 78, 70, 56, 50);
				return;
			case 44:
				durationTicks = 9;
				// tick uses the owner as the place for a mode 35 mark every 4 ticks.
				target = chaseTarget;
				return;
			case 45:
				fireCooldown = -1;
				headPart = new AnimatedSprite(168, 112, 69, 89, 55);
				durationTicks = 8;
				moveStep = 2;
				return;
			case 46:
			// Kinds 46 and 159 share one set-up. Kinds 107, 110 and 115 reuse spawnVolley, and
			// kinds 140 and 167 share initTwin.
			case 159:
				initLabel();
				return;
			case 47:
				spawnCross();
				return;
			case 48:
				spawnBarrage();
				return;
			case 49:
				aimAtTarget();
				return;
			case 50:
				spawnSparks();
				return;
			case 51:
				// Like mode 7, starts 20 px to the facing side at the owner's mid-height.
				target = chaseTarget;
				durationTicks = 16;
				if (facing == 0) {
					posX -= 20;
				} else {
					posX += 20;
				}
				posY = target.posY - target.height / 2;
				bodyPart = new AnimatedSprite(23, 24, 24);
				headPart = new AnimatedSprite(27, 24, 24);
				return;
			case 52:
				headPart = new AnimatedSprite(118, 62, 64, 47, 48);
				durationTicks = 8;
				moveStep = 2;
				// A mode 63 puff is started at the same point.
				WorldScreen.addEffect((short) 63, 0, posX, posY, facing, chaseTarget);
				return;
			case 53:
				{
					headPart = new AnimatedSprite(121, 32, 32);
					// shortened by the speed bonuses, at least one frame
					int frames;
					// The bonus sum is divided by 100.0, so it stays fractional. A sum of 50 gives
					// 12 / 1.5 = 8 ticks, and 0 gives the full 12.
					if ((frames = (int) (12.0 / (1.0 + (GameState.speedBonus + GameState.extraSpeedBonus) / 100.0))) <= 0) {
						frames = 1;
					}
					durationTicks = frames;
					moveStep = 2;
					return;
				}
			case 54:
				initBurst();
				return;
			case 55:
				headPart = new AnimatedSprite(100, 15, 20);
				durationTicks = 10;
				moveStep = 2;
				// Pinned to the target's foot point; tick keeps it there each tick.
				if (lockedTarget != null) {
					posX = lockedTarget.posX;
					posY = lockedTarget.posY;
					return;
				}
				break;
			case 56:
				headPart = new AnimatedSprite(8, 40, 47, 40, 47);
				durationTicks = 4;
				// Marks the target unless its state is 4. tick later pins the target to this spot
				// at tick 3 and clears its held flag at the end.
				if (lockedTarget != null && lockedTarget.state != 4) {
					lockedTarget.marked = true;
					return;
				}
				break;
			case 57:
				headPart = new AnimatedSprite(107, 50, 54, 38, 41);
				durationTicks = 10;
				moveStep = 2;
				return;
			case 58:
				headPart = new AnimatedSprite(138, 62, 64, 47, 48);
				durationTicks = 8;
				moveStep = 2;
				WorldScreen.addEffect((short) 63, 0, posX, posY, facing, chaseTarget);
				return;
			case 59:
				spawnVolley();
				return;
			case 60:
				spawnScatter();
				return;
			case 61:
				moveStep = 1;
				durationTicks = 4;
				headPart = new AnimatedSprite(143, 38, 38);
				return;
			case 62:
				fireCooldown = -1;
				// Config3.mapType 2 selects the alternate sprite.
				if (Config3.mapType == 2) {
					headPart = new AnimatedSprite(154, 20, 15);
				} else {
					headPart = new AnimatedSprite(151, 20, 15);
				}
				// durationTicks grows by one per 10 pixels of horizontal distance and is then made
				// odd. A distance of 85 gives 8 + 20 = 28, bumped to 29.
				durationTicks = MathUtil.abs(offsetX - posX) / 10 + 20;
				if (durationTicks % 2 == 0) {
					durationTicks++;
				}
				// Moves 10 px per tick toward offsetX; tick drops a trail particle on odd ticks.
				velX = 10;
				if (offsetX < posX) {
					velX = -10;
					return;
				}
				break;
			case 63:
				fireCooldown = -1;
				if (variant <= 2) {
					// Variants up to 2 pick a random spriteIndex. Higher variants pass straight
					// through as spriteIndex.
					spriteIndex = MathUtil.randomInt(3);
				} else {
					spriteIndex = variant;
				}
				headPart = new AnimatedSprite(245, 25, 21, 3);
				// Lives 30 to 50 ticks. drawBody uses the first and last ticks for the fade
				// frames.
				durationTicks = MathUtil.randomRange(30, 50);
				return;
			case 64:
				if (variant == 1) {
					headPart = new AnimatedSprite(279, 70, 70);
				} else if (variant == 2) {
					headPart = new AnimatedSprite(420, 70, 70);
				} else if (variant == 3) {
					headPart = new AnimatedSprite(466, 4);
				} else {
					headPart = new AnimatedSprite(169, 52, 60, 40, 46);
				}
				moveStep = 1;
				durationTicks = 4;
				return;
			case 65:
				headPart = new AnimatedSprite(171, 153, 84, 100, 54);
				moveStep = 2;
				durationTicks = 8;
				fireCooldown = -1;
				return;
			case 66:
				fireCooldown = -1;
				headPart = new AnimatedSprite(226, 13, 11, 3);
				// draw picks a column in the variant's three-tile row, using the first and last
				// ticks of this duration.
				durationTicks = MathUtil.randomRange(15, 20);
				return;
			case 68:
				headPart = new AnimatedSprite(177, 48, 56, 40, 47);
				durationTicks = 8;
				moveStep = 2;
				// Starts a mode 59 effect 10 px above the spawn.
				WorldScreen.addEffect((short) 59, 0, posX, posY - 10, facing, chaseTarget);
				return;
			case 69:
				// spawnTime and animSpeed make this time-limited. tick ends it once
				// GameState.nowMillis is 3000 past spawnTime, whatever the tick count.
				spawnTime = GameState.nowMillis;
				spawnFalling(2);
				animSpeed = 3000;
				return;
			case 70:
				// The particles bob against the target, and tick moves the target to the saved
				// spawn point at tick 30.
				durationTicks = 40;
				spawnFalling(5);
				return;
			case 71:
				headPart = new AnimatedSprite(190, 30, 30);
				durationTicks = 6;
				moveStep = 2;
				return;
			case 72:
				durationTicks = 3;
				headPart = new AnimatedSprite(191, 60, 17);
				moveStep = 2;
				// Shifts 3 px per tick, right for facing 2, over its 3 ticks.
				velX = -3;
				if (facing == 2) {
					velX = 3;
					return;
				}
				break;
			case 73:
				scaleBase = 2;
				// One frame per speed step plus one, so speed * durationTicks always covers the
				// distance. A distance of 41 gives 20 + 1 = 21 frames, or 42 pixels at speed 2.
				durationTicks = MathUtil.abs(offsetX - posX) / scaleBase + 1;
				return;
			case 74:
				scaleBase = 2;
				// Same length rule as mode 73; only the draw colour differs.
				durationTicks = MathUtil.abs(offsetX - posX) / scaleBase + 1;
				fireCooldown = -1;
				return;
			case 75:
				{
					// scaleBase is the travel speed handed to fitInto. Mode 78 uses 8 for a faster
					// shot.
					scaleBase = 5;
					headPart = new AnimatedSprite(192, 25, 25);
					bodyPart = new AnimatedSprite(51, 9, 9);
					legPart = new AnimatedSprite(52, 5, 5);
					dx = offsetX - posX;
					dy = offsetY - posY;
					fitInto(dx, dy, (Tween) null);
					return;
				}
			case 76:
				initDust();
				return;
			case 77:
				{
					moveStep = 2;
					headPart = new AnimatedSprite(85, 34, 34, 28, 28);
					// Same speed-bonus scaling as mode 53.
					int frames;
					if ((frames = (int) (12.0 / (1.0 + (GameState.speedBonus + GameState.extraSpeedBonus) / 100.0))) <= 0) {
						frames = 1;
					}
					durationTicks = frames;
					return;
				}
			case 78:
				{
					scaleBase = 8;
					headPart = new AnimatedSprite(192, 25, 25);
					bodyPart = new AnimatedSprite(51, 9, 9);
					legPart = new AnimatedSprite(52, 5, 5);
					dx = offsetX - posX;
					dy = offsetY - posY;
					fitInto(dx, dy, (Tween) null);
					return;
				}
			case 79:
				// the level-up sprite is loaded once and shared
				if (HudPanel.levelUpSprite == null) {
					HudPanel.levelUpSprite = new AnimatedSprite(ImageLoader.load("/interface/levelup.png"), 115, 35);
				}
				headPart = HudPanel.levelUpSprite;
				// Rises 3 px per tick, or 2 px for odd variants. The variant is also the frame
				// shown, so consecutive variants alternate speed.
				velY = -3;
				if (variant % 2 == 1) {
					velY = -2;
				}
				durationTicks = 18;
				spriteIndex = variant;
				return;
			case 80:
				headPart = new AnimatedSprite(11, 40, 50);
				durationTicks = 4;
				moveStep = 2;
				return;
			case 81:
				headPart = new AnimatedSprite(106, 28, 28);
				durationTicks = 6;
				moveStep = 2;
				return;
			case 82:
				headPart = new AnimatedSprite(198, 40, 40);
				bodyPart = new AnimatedSprite(85, 34, 34, 28, 28);
				durationTicks = 6;
				moveStep = 2;
				return;
			case 83:
				initBobbingSparks();
				return;
			case 84:
				initSparks();
				return;
			case 85:
				startVariant = variant;
				maxSpeed = posX * 1000;
				drag = posY * 1000;
				durationTicks = MathUtil.randomRange(4, 6);
				scaleBase = 5;
				burstMin = 10;
				burstMax = 20;
				burstCount = 4;
				// tagRange 10 gives each shard a tag from randomInt(10). draw draws tags below 4
				// as head sprites, 4 to 7 as body sprites, and the rest as coloured lines.
				spawnRing(scaleBase, burstMin, burstMax, 10, burstCount);
				headPart = new AnimatedSprite(51, 9, 9);
				bodyPart = new AnimatedSprite(52, 5, 5);
				return;
			case 86:
				moveStep = 2;
				durationTicks = 6;
				headPart = new AnimatedSprite(84, 64, 40);
				return;
			case 87:
				// Same hundredths arc as mode 6, shorter and with no trail. draw uses variant * 3
				// + 2 as the frame.
				scaleBase = 100;
				headPart = new AnimatedSprite(80, 30, 15);
				moveStep = 2;
				durationTicks = MathUtil.randomRange(6, 12);
				posX *= 100;
				posY *= 100;
				randomizeVelocity();
				return;
			case 88:
				headPart = new AnimatedSprite(46, 70, 100, 49, 70);
				// durationTicks is tied to the array length (21 here), so each entry is used for
				// one step. Kinds 124, 125, 139 and 142 follow the same rule.
				frameIds = new int[]{0, 0, 0, 1, 1, 1, 2, 2, 2, 2, 2, 2, 2, 3, 3, 3, 4, 4, 4, 4, 4};
				durationTicks = frameIds.length;
				// Mode 17 uses its variant as durationTicks, so this starts a companion that holds
				// for 20 to 30 ticks, plus the 6 extra ticks mode 17 lingers.
				WorldScreen.addEffect((short) 17, MathUtil.randomRange(20, 30), posX, posY, facing, chaseTarget);
				return;
			case 89:
				headPart = new AnimatedSprite(34, 62, 64, 45, 46);
				durationTicks = 6;
				moveStep = 2;
				return;
			case 90:
				if (variant == 1) {
					headPart = new AnimatedSprite(195, 40, 27, 40, 27);
				} else {
					// Both variants last 4 ticks with moveStep 2.
					headPart = new AnimatedSprite(26, 40, 20);
				}
				moveStep = 2;
				durationTicks = 4;
				return;
			case 91:
				durationTicks = 4;
				// The same tile strip as mode 53, played backward from frame 4 to frame 0.
				frameIds = new int[]{4, 3, 2, 0};
				headPart = new AnimatedSprite(121, 32, 32);
				return;
			case 92:
				durationTicks = 4;
				frameIds = new int[]{4, 4, 5, 5};
				headPart = new AnimatedSprite(85, 34, 34, 28, 28);
				return;
			case 93:
				initSpray();
				return;
			case 95:
				{
					// Particle positions are relative; drawAt adds the caller's offset. tick never
					// ends this mode.
					int count = MathUtil.randomRange(5, 8);
					for (int i = 0; i < count; i++) {
						// Each mote starts within 20 px sideways and 10 px down of the origin and
						// rises 2 to 4 px per tick.
						Particle particle = new Particle(MathUtil.randomSpread(20), MathUtil.randomInt(10));
						particle.originY = particle.y;
						particle.velY = -MathUtil.randomRange(2, 4);
						particles.add(particle);
					}
					return;
				}
			case 96:
				initTether();
				return;
			case 97:
				initAimedBolt();
				return;
			case 98:
				headPart = new AnimatedSprite(92, 64, 126, 45, 89, 1);
				bodyPart = new AnimatedSprite(99, 32, 32);
				// tick emits particles every third tick until 5 ticks before the end.
				durationTicks = 16;
				return;
			case 99:
				headPart = new AnimatedSprite(201, 64, 50, 45, 35);
				bodyPart = new AnimatedSprite(202, 40, 92, 30, 69, 1);
				legPart = new AnimatedSprite(99, 32, 32);
				durationTicks = 12;
				return;
			case 100:
				headPart = new AnimatedSprite(144, 37, 55);
				// moveStep 3 slows the animation. draw has no case for this mode, so it shows only
				// through drawAt.
				moveStep = 3;
				durationTicks = 6;
				return;
			case 101:
				initSplash();
				return;
			case 102:
				initAimed();
				return;
			case 103:
				initCurve();
				return;
			case 104:
				initFlash();
				return;
			case 105:
				initWave();
				return;
			case 106:
				durationTicks = 10;
				// tick pulls the target out of state 4 each tick for these 10 ticks.
				headPart = new AnimatedSprite(101, 40, 47);
				return;
			case 107:
				spawnVolley();
				return;
			case 108:
				// Setting locked does not stop setup. The sprites below are still built, and
				// whatever reads locked must discard the effect.
				if (GameState.isLowDetail()) {
					locked = true;
				}
				initSmoke();
				return;
			case 109:
				if (GameState.isLowDetail()) {
					locked = true;
				}
				headPart = new AnimatedSprite(223, 19, 15);
				moveStep = 2;
				// durationTicks spans each frame exactly moveStep times; 5 frames at delay 2 give
				// 10. When facing is 2, x shifts left by one frame width.
				durationTicks = headPart.frameCount * moveStep;
				posY -= headPart.frameHeight;
				if (facing == 2) {
					posX -= headPart.frameWidth;
					return;
				}
				break;
			case 110:
			case 115:
				if (GameState.isLowDetail()) {
					locked = true;
				}
				spawnVolley();
				return;
			case 111:
				// Lasts 60 ticks, following the target's foot point each tick.
				durationTicks = 60;
				headPart = new AnimatedSprite(238, 30, 73);
				bodyPart = new AnimatedSprite(67, 3, 25, 1);
				legPart = new AnimatedSprite(239, 38, 22, 38, 22);
				// Three sparks to start. They are placed relative to the effect (draw adds posX
				// and posY) and shoot up 12 to 20 px per tick.
				for (int i = 0; i < 3; i++) {
					Particle particle = new Particle(MathUtil.randomSpread(20), -5 + MathUtil.randomInt(10));
					particle.velY = -MathUtil.randomRange(12, 20);
					particle.frame = MathUtil.randomInt(bodyPart.frameCount);
					particles.add(particle);
				}
				return;
			case 112:
				fireCooldown = -1;
				headPart = new AnimatedSprite(246, 49, 21, 35, 15, 4);
				durationTicks = 40;
				return;
			case 113:
				headPart = new AnimatedSprite(252, 62, 64, 40, 41);
				bodyPart = new AnimatedSprite(174, 40, 40, 4);
				// scaleBase is the outward speed of the ground ring in tick's ellipse formula;
				// variant 2 spreads wider.
				scaleBase = 12;
				if (variant == 2) {
					scaleBase = 14;
				}
				durationTicks = 10;
				heading = MathUtil.randomInt(90);
				return;
			case 114:
				velX = 3;
				if (facing == 0) {
					// Moves 3 px per tick: left for facing 0, right otherwise.
					velX = -3;
				}
				headPart = new AnimatedSprite(259, 30, 14);
				durationTicks = 4;
				moveStep = 2;
				return;
			case 116:
				if (variant == 1) {
					fireCooldown = -1;
				}
				headPart = new AnimatedSprite(268, 24, 32);
				// tick drips rising particles every 4 and 5 ticks until this duration, then waits
				// for them to expire.
				durationTicks = 20;
				return;
			case 117:
				fireCooldown = -1;
				headPart = new AnimatedSprite(269, 24, 10);
				if (MathUtil.randomInt(3) == 0) {
					spriteIndex = 1;
				}
				// Lives 16 to 30 ticks. draw uses the last two ticks for frames 1 and 0.
				durationTicks = MathUtil.randomRange(16, 30);
				return;
			case 118:
				headPart = new AnimatedSprite(144, 37, 55);
				moveStep = 3;
				durationTicks = 6;
				return;
			case 119:
				initBeam();
				return;
			case 120:
				spawnWave();
				return;
			case 121:
				// colour values, one per frame
				frameIds = new int[]{-1448732, -659216, -198408, -1, -1};
				// draw shows entry tickCount / 2, capped at the last entry. From tick 10 on it
				// fills only on even ticks, so the fill flickers before ending at 16.
				durationTicks = 16;
				return;
			case 122:
				durationTicks = 10;
				moveStep = 2;
				// draw plays the tiles by index at tickCount / moveStep, 5 tiles over 10 ticks.
				headPart = new AnimatedSprite(289, 60, 60, 3);
				return;
			case 123:
				durationTicks = 8;
				moveStep = 2;
				headPart = new AnimatedSprite(290, 60, 60, 4);
				// The variant is the tile row here, and values above 3 are clamped to the last
				// row.
				if (variant > 3) {
					variant = 3;
					return;
				}
				break;
			case 124:
				headPart = new AnimatedSprite(246, 49, 21, 4);
				// Entries of 5 make draw split the image into two side-by-side slices instead of
				// drawing one tile.
				frameIds = new int[]{3, 1, 0, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 0, 1, 2, 3};
				durationTicks = frameIds.length;
				fireCooldown = -1;
				return;
			case 125:
				frameIds = new int[]{0, 1, 2, 3, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 3, 2, 1, 0};
				durationTicks = frameIds.length;
				headPart = new AnimatedSprite(294, 57, 57, 3);
				return;
			case 126:
				initScaledBoss();
				return;
			case 127:
				initChaser();
				return;
			case 128:
				initScaledSmall();
				return;
			case 129:
				// Sets nothing. tick's default case ends it when tickCount reaches durationTicks.
				return;
			case 130:
				initFallingDebris();
				return;
			case 131:
				// Only the sprite is set. tick ends it on delay seconds or when the target is
				// gone, and draw pins it 4 px below the target.
				headPart = new AnimatedSprite(306, 38, 22, 3);
				return;
			case 132:
				headPart = new AnimatedSprite(309, 78, 70, 4);
				// Variant 0 is a short four-tick slide at 6 px per tick. Other variants last 16
				// ticks at 16 px per tick, and tick speeds up variant 1 as it goes.
				if (variant == 0) {
					durationTicks = 4;
					moveStep = 1;
					velX = -6;
					if (facing == 2) {
						velX = 6;
						return;
					}
					break;
				}
				durationTicks = 16;
				moveStep = 1;
				velX = -16;
				if (facing == 2) {
					velX = 16;
					return;
				}
				break;
			case 133:
				// Variant 1 uses the smaller sprite. draw uses frame 0 for the first two and last
				// two ticks, and frame 1 in between.
				if (variant == 1) {
					headPart = new AnimatedSprite(314, 96, 39);
				} else {
					headPart = new AnimatedSprite(312, 121, 77);
				}
				durationTicks = 30;
				fireCooldown = -1;
				return;
			case 134:
				headPart = new AnimatedSprite(314, 96, 39);
				bodyPart = new AnimatedSprite(315, 77, 54, 3);
				durationTicks = 30;
				fireCooldown = -1;
				return;
			case 135:
				headPart = new AnimatedSprite(320, 62, 44);
				durationTicks = 4;
				moveStep = 2;
				velX = -20;
				if (facing == 2) {
					velX = 20;
					return;
				}
				break;
			case 136:
				headPart = new AnimatedSprite(321, 52, 70, 3);
				moveStep = 1;
				// frames drawn at each step
				frameRows = new int[][]{new int[1], {3}, new int[0], new int[0], new int[0], {1}, {4}, new int[0], new int[0],
						new int[0], {2}, {5}, new int[0], {3, 2, 1}, {0, 2, 4}, {3, 5, 4}, new int[0], {3, 2, 1},
						{0, 2, 4}, {3, 5, 4}};
				// Each step draws the frames listed in its entry, and empty entries draw none. The
				// durationTicks equals the table length, 20 steps.
				durationTicks = frameRows.length;
				return;
			case 137:
				initVolley();
				return;
			case 138:
				durationTicks = 5;
				headPart = new AnimatedSprite(243, 36, 36, 4);
				return;
			case 139:
				if (variant == 1) {
					headPart = new AnimatedSprite(407, 52, 199, 1);
				} else {
					headPart = new AnimatedSprite(327, 38, 198, 1);
				}
				if (variant == 1) {
					// -1 entries make draw skip that tick, so the tall sprite flashes on and off.
					frameIds = new int[]{0, 0, -1, 1, -1, 0, 0, -1, 1, 1};
				} else {
					frameIds = new int[]{0, 0, -1, 1, -1, 2, 2, -1, 3};
				}
				durationTicks = frameIds.length;
				return;
			case 140:
			case 167:
				initTwin();
				return;
			case 141:
				// The variant becomes the facing and is also passed to the sprite constructor.
				facing = variant;
				headPart = new AnimatedSprite(335, 80, 80, (byte) 2, facing);
				durationTicks = 8;
				moveStep = 2;
				return;
			case 142:
				headPart = new AnimatedSprite(46, 70, 100, 49, 70);
				// Variant 1 holds frame 1 for longer before the split last frame.
				if (variant == 1) {
					frameIds = new int[]{0, 0, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 4, 4};
				} else {
					frameIds = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 4, 4};
				}
				durationTicks = frameIds.length;
				WorldScreen.addEffect((short) 17, MathUtil.randomRange(20, 30), posX, posY, facing, chaseTarget);
				return;
			case 143:
				// Variants 0 to 11 each pick their own sprite, numbered from 338 upward; any other
				// variant locks the effect at once.
				if (variant >= 0 && variant <= 11) {
					headPart = new AnimatedSprite(338 + variant, 1);
					durationTicks = 30;
					velY = -9 + MathUtil.randomSpread(3);
					return;
				}
				locked = true;
				return;
			case 144:
				startVariant = variant;
				fireCooldown = -1;
				maxSpeed = posX * 1000;
				drag = posY * 1000;
				durationTicks = MathUtil.randomRange(4, 6);
				scaleBase = 7;
				burstMin = 15;
				burstMax = 20;
				burstCount = 8;
				// Eight pieces per cycle. spawnRing switches to the wide 50 to 70 inner radius
				// whenever the count is 8, which it is only here.
				spawnRing(scaleBase, burstMin, burstMax, 0, burstCount);
				return;
			case 145:
				startVariant = variant;
				fireCooldown = -1;
				maxSpeed = posX * 1000;
				drag = posY * 1000;
				durationTicks = MathUtil.randomRange(4, 6);
				scaleBase = 5;
				burstMin = 10;
				burstMax = 15;
				burstCount = 4;
				// Each cycle has four pieces with a 10 to 15 distance. restartCycle restarts until
				// the delay has passed.
				spawnRing(scaleBase, burstMin, burstMax, 0, burstCount);
				return;
			case 146:
				{
					headPart = new AnimatedSprite(85, 34, 34, 28, 28);
					// The first four pieces fly at speed 7 along 30, 150, 210 and 330 degrees,
					// alternating steps of 120 and 60 starting at 30. Positions are in
					// thousandths, to match draw's division by 1000.
					int angleDeg = 30;
					int i;
					for (i = 0; i < 4; i++) {
						Particle particle = new Particle(posX * 1000, posY * 1000);
						particle.velX = MathUtil.cos(angleDeg) * 7;
						particle.velY = MathUtil.sin(angleDeg) * 7;
						particles.add(particle);
						if (i != 0 && i != 2) {
							angleDeg += 60;
						} else {
							angleDeg += 120;
						}
					}
					angleDeg = 0;
					// The second four fly at speed 12 along 0, 90, 180 and 270 degrees.
					for (i = 0; i < 4; i++) {
						Particle particle = new Particle(posX * 1000, posY * 1000);
						particle.velX = MathUtil.cos(angleDeg) * 12;
						particle.velY = MathUtil.sin(angleDeg) * 12;
						particles.add(particle);
						angleDeg += 90;
					}
					durationTicks = 10;
					return;
				}
			case 147:
				initFrames();
				return;
			case 148:
				headPart = new AnimatedSprite(312, 121, 77);
				durationTicks = 20;
				fireCooldown = -1;
				return;
			case 149:
				headPart = new AnimatedSprite(327, 38, 198, 1);
				durationTicks = 4;
				moveStep = 1;
				// Kinds 149 to 153, 156, 158 and 178 read lockedTarget without a null check, so they
				// need a target to be set.
				posY = lockedTarget.posY;
				return;
			case 150:
				headPart = new AnimatedSprite(367, 35, 14);
				// durationTicks is not what ends this mode. tick ends it when delay seconds have
				// passed or when the target is gone.
				durationTicks = 1000;
				moveStep = 2;
				posY = lockedTarget.posY - lockedTarget.height;
				return;
			case 151:
				headPart = new AnimatedSprite(87, 35, 35, 5);
				durationTicks = 5;
				moveStep = 1;
				posY = lockedTarget.posY - lockedTarget.height / 2;
				return;
			case 152:
				headPart = new AnimatedSprite(368, 56, 92);
				durationTicks = 1000;
				frameIds = new int[]{-1, -1, 0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 1, 1};
				// Sits 4 px below the target's feet. draw loops frameIds by modulo, since the
				// duration is not used.
				posY = lockedTarget.posY + 4;
				return;
			case 153:
				{
					headPart = new AnimatedSprite(369, 37, 59);
					bodyPart = new AnimatedSprite(370, 14, 16);
					legPart = new AnimatedSprite(221, 5, 5, 4);
					durationTicks = 250;
					// The target's own behaviour is replaced. Its state is set to 2 and its
					// current task to an ActionTask built on command 9999/256. Kinds 158
					// and 178 do the same with 257 and 280.
					lockedTarget.state = 2;
					Command2 command = new Command2((short) 9999, (short) 256);
					lockedTarget.currentTask = new ActionTask(command, lockedTarget, (ObjectList) null);
					posX = lockedTarget.posX + 3;
					if (lockedTarget.direction == 0) {
						posX = lockedTarget.posX - 3;
						return;
					}
					break;
				}
			case 154:
			case ICE_MODE:
				spawnRing();
				return;
			case 156:
				headPart = new AnimatedSprite(381, 64, 35);
				velY = -6;
				posY = lockedTarget.posY - lockedTarget.height;
				// drag starts at 0 as a vertical draw offset; tick adds velY to it each tick, so
				// the sprite rises and slows.
				drag = 0;
				durationTicks = 1000;
				return;
			case 157:
				headPart = new AnimatedSprite(382, 58, 80, 3);
				velX = MathUtil.randomInt(3);
				if (facing == 0) {
					velX = -velX;
				}
				// Raised by up to 18 px depending on GameState.frameCount. For example, frame
				// count 7 gives 14 px, so effects spawned on different frames stack at different
				// heights.
				posY -= GameState.frameCount % 10 << 1;
				durationTicks = 15;
				// Starts at a random tick 0 to 3, so copies do not animate in step.
				tickCount = MathUtil.randomInt(4);
				fireCooldown = -1;
				return;
			case 158:
				{
					facing = (byte) lockedTarget.direction;
					headPart = new AnimatedSprite(385, 15, 27);
					bodyPart = new AnimatedSprite(386, 12, 22);
					legPart = new AnimatedSprite(221, 5, 5, 4);
					armPart = new AnimatedSprite(18, 20, 21);
					durationTicks = 130;
					lockedTarget.state = 2;
					Command2 command = new Command2((short) 9999, (short) 257);
					posY -= 15;
					lockedTarget.currentTask = new ActionTask(command, lockedTarget, (ObjectList) null);
					posX = lockedTarget.posX + 25;
					// The origin sits 14 pixels from x on the target's side, and the offset is
					// mirrored for facing 0. score is -1 only for facing 2.
					maxSpeed = posX - 14;
					if (facing == 0) {
						posX = lockedTarget.posX - 25;
						maxSpeed = posX + 14;
					}
					drag = posY;
					score = 1;
					if (facing == 2) {
						score = -1;
						return;
					}
					break;
				}
			case 160:
				spawnParticles();
				return;
			case 161:
				setupPattern();
				return;
			case 162:
				initHero();
				return;
			case 163:
				headPart = new AnimatedSprite(392, 101, 44);
				fireCooldown = -1;
				durationTicks = 190;
				maxSpeed = posX;
				// maxSpeed and drag anchor the sprite. draw subtracts 6 from drag, which puts it
				// 18 px below the spawn point.
				drag = posY + 24;
				spawnTime = GameState.nowMillis;
				return;
			case 164:
				initCircle();
				fireCooldown = -1;
				return;
			case 166:
				// Sets nothing. tick steps hitRadius through frameSequence and ends the effect
				// once frameIndex runs past the list.
				return;
			case 168:
				spawnMixed();
				return;
			case 169:
				chooseSprite();
				return;
			case 170:
				headPart = new AnimatedSprite(414, 8);
				durationTicks = 16;
				fireCooldown = -1;
				return;
			case 171:
				headPart = new AnimatedSprite(408, 4);
				durationTicks = 8;
				moveStep = 2;
				// Variant 1 switches to a 10-tick sprite, one frame per tick.
				if (variant == 1) {
					headPart = new AnimatedSprite(448, 10);
					durationTicks = 10;
					moveStep = 1;
					return;
				}
				break;
			case 172:
				headPart = new AnimatedSprite(402, 4);
				durationTicks = 12;
				// Variant 1 adds a second layer, drawn from tick 6 at the owner's mid-height
				// offset, and lasts 18 ticks.
				if (variant == 1) {
					bodyPart = new AnimatedSprite(468, 6);
					durationTicks = 18;
					return;
				}
				break;
			case 173:
				headPart = new AnimatedSprite(403, 2);
				durationTicks = 4;
				moveStep = 2;
				// Variant 1 doubles both the duration and the frame delay.
				if (variant == 1) {
					durationTicks = 8;
					moveStep = 4;
					return;
				}
				break;
			case 174:
				headPart = new AnimatedSprite(411, 3);
				durationTicks = 12;
				return;
			case 175:
				durationTicks = 15;
				if (lockedTarget != null) {
					posX = lockedTarget.posX;
					posY = lockedTarget.posY - lockedTarget.height - 20;
				}
				headPart = new AnimatedSprite(25, 80, 40);
				bodyPart = new AnimatedSprite(329, 56, 31);
				legPart = new AnimatedSprite(238, 30, 73);
				armPart = new AnimatedSprite(195, 2);
				return;
			case 176:
				headPart = new AnimatedSprite(71, 5);
				durationTicks = 5;
				return;
			case 177:
				// Variant 0 or 1 loads one of two interface images. Odd variants rise 2 px per
				// tick instead of 3, as in mode 79.
				if (variant == 0) {
					headPart = new AnimatedSprite(ImageLoader.load("/interface/pvp3_e.png"), 1);
				} else if (variant == 1) {
					headPart = new AnimatedSprite(ImageLoader.load("/interface/pvp4_e.png"), 1);
				}
				velY = -3;
				if (variant % 2 == 1) {
					velY = -2;
				}
				durationTicks = 18;
				spriteIndex = 0;
				return;
			case 178:
				{
					headPart = new AnimatedSprite(ImageLoader.load("/eff/goal.png"), 4);
					durationTicks = 30;
					legPart = new AnimatedSprite(ImageLoader.load("/eff/khungthanh.png"), 1);
					bodyPart = new AnimatedSprite(ImageLoader.load("/eff/ball.png"), 4);
					posX = lockedTarget.posX;
					posY = lockedTarget.posY;
					// The destination is 200 px ahead and 30 px above the target. tick clamps x
					// there and then lets the ball drop onto it.
					offsetX = posX + 200;
					offsetY = posY - 30;
					velX = 5;
					velY = -1;
					scaleBase = 10;
					dx = offsetX - posX;
					// The aim is lifted by up to 20 px at random, so shots land at different
					// heights.
					dy = offsetY - posY - MathUtil.randomInt(20);
					fitInto(dx, dy, (Tween) null);
					// durationTicks is set after fitInto, so this 40 is the value tick ends on.
					durationTicks = 40;
					lockedTarget.pose = 2;
					lockedTarget.state = 2;
					Command2 command = new Command2((short) 9999, (short) 280);
					lockedTarget.currentTask = new ActionTask(command, lockedTarget, (ObjectList) null);
					return;
				}
			case 179:
				initSequence();
				break;
			case 180:
				{
					headPart = new AnimatedSprite(446, 10);
					bodyPart = new AnimatedSprite(411, 3);
					moveStep = 2;
					durationTicks = 20;
					// One particle moving 6 px per tick is added now, 20 px above; tick adds one
					// per tick after this.
					Particle particle = new Particle();
					particle.x = posX;
					particle.y = posY - 20;
					if (facing == 0) {
						particle.velX = -6;
					} else {
						particle.velX = 6;
					}
					particle.lifetime = 20;
					particles.add(particle);
					return;
				}
			case 181:
				headPart = new AnimatedSprite(443, 5);
				durationTicks = 30;
				moveStep = 2;
				fireCooldown = -1;
				return;
			case 182:
				initRing();
				return;
			case 183:
				spawnSwarm();
				return;
			case 184:
				headPart = new AnimatedSprite(464, 6);
				// moveStep 4 stretches the six frames over 24 ticks.
				moveStep = 4;
				durationTicks = 24;
				return;
			case 185:
				durationTicks = 8;
				if (lockedTarget != null) {
					posX = lockedTarget.posX;
					posY = lockedTarget.posY - lockedTarget.height - 20;
				}
				// Like mode 39, but variant 2 uses a four-frame sprite and the chained effect is
				// mode 40 variant 4.
				if (variant == 3) {
					headPart = new AnimatedSprite(25, 80, 40);
					return;
				}
				if (variant == 2) {
					headPart = new AnimatedSprite(462, 4);
					return;
				}
				headPart = new AnimatedSprite(95, 32, 27);
				return;
			default:
				break;
		}
	}

	
	/**
	 * Starts the hero sequence played by tick case 162. It turns on the weather, gives the target
	 * a scripted task, builds four sprites, and starts a mode 163 timed effect on the target.
	 */
	private void initHero() {
		WorldScreen.startWeather();
	
		//queued command for the target
		Command2 command = new Command2((short) 9999, (short) 265);
	
		//set it
		lockedTarget.state = 2;
		lockedTarget.currentTask = new ActionTask(command, lockedTarget, (ObjectList) null);
		
		// HeroActor.started is cleared only when the target is the session's own actor, and tick
		// sets it back at tick 190.
		if ( lockedTarget == WorldScreen.session ) HeroActor.started = false;
		
		//setup
		headPart = new AnimatedSprite(396, 20, 20); bodyPart = new AnimatedSprite(393, 110, 110);
		legPart = new AnimatedSprite(394, 126, 41); armPart = new AnimatedSprite(395, 69, 32);
		
		// Sets spawnTime and the 190-tick length.
		spawnTime = GameState.nowMillis;
		durationTicks = 190;
		
		// maxSpeed and drag anchor the body sprites 24 px below the spawn point. posX and posY, in
		// plain pixels, start 30 px left and 60 px up and rise 2 px per tick until tick 20.
		maxSpeed = posX;
		drag = posY + 24;
		
		posX -= 30;
		posY -= 60;
		
		velY = -2;
		velX = 0;
		// The same 163 sequence is started as a timed effect tied to the target's id and side, at
		// the target's position.
		WorldScreen.addTimedEffect((short) 163, 
				0, lockedTarget.posX, lockedTarget.posY, lockedTarget.id, lockedTarget.side, (byte) 0, lockedTarget);
	}
	
	/**
	 * Sets up mode 161: a small tile that rises from the target, jitters sideways, then plays one
	 * on/off row and bursts.
	 */
	private void setupPattern() {
		//set particle
		headPart = new AnimatedSprite(388, 8, 7, 4);
		bodyPart = new AnimatedSprite(389, 11, 11, 2);
		// Chooses the still tile shown before the row stage begins.
		spriteIndex = MathUtil.randomInt(2);
		
		//set pattern
		frameRows = new int[][] {
			{1,1,1,1,0,1,0,1,1,1,1,1,0,1,0,1},
			{1,1,1,1,0,1,0,1},
			{1,1,1,0,1,0,1,1,1,0,1,0,1},
			{1,1,1,0,1,0,1,1,1,0,1,0,1,1,1,0,1,0,1,1,1,0,1,0,1}
		};
		
		//move
		posX = lockedTarget.posX + MathUtil.randomSpread(10);
		// Starts within 10 px sideways and up to 10 px above the target's mid-height.
		posY = lockedTarget.posY - lockedTarget.height / 2 - MathUtil.randomInt(10);
		
		//speed
		velY = -2;
		velX = MathUtil.randomSpread(3);
		
		//delay
		animDelay = -3 + MathUtil.randomInt(6);
		// The row stage runs from tick 20 - animDelay for the length of the row.
		patternIndex = MathUtil.randomInt(frameRows.length);
		// durationTicks adds the row length to 25. Even with animDelay -3 the row ends at 23 plus
		// its length, two ticks before the end.
		extraLength = frameRows[patternIndex].length;
		
		//duration
		durationTicks = 25 + frameRows[patternIndex].length;
		
		// One call in five also sets fireCooldown.
		if ( MathUtil.randomInt(5) == 0 ) fireCooldown = -1;
	}
	
	/**
	 * Sets up mode 160: four streaks beside the target, drifting away from the way it faces.
	 */
	private void spawnParticles() {
		//set particle
		Particle entry;
		// The streaks are drawn from this tile sheet, with the row given by variant.
		headPart = new AnimatedSprite(388, 8, 7, 4);
		
		//create
		for ( int i = 0; i < 4; ++i ) {
			//set
			(entry = new Particle()).x = lockedTarget.posX + MathUtil.randomSpread(5);
			// Particles are stacked 10 px apart from near the top of the target, shifted by
			// GameState.frameCount % 5 times 3, so repeated casts do not overlap exactly.
			entry.y = lockedTarget.posY - lockedTarget.height + 3 + i * 10 + 
					MathUtil.randomSpread(3) + (GameState.frameCount % 5) * 3;
			
			//side-facing
			entry.velX = -(2 + MathUtil.randomInt(2)); entry.angle = 0;
			// A target with direction 0 sends them right; any other direction sends them left.
			if ( lockedTarget.direction == 0 ) {
				entry.velX = 2 + MathUtil.randomInt(2); entry.angle = 2;
			}
			// Each particle starts four steps ahead along its own velocity, because velX is
			// shifted left twice.
			entry.x += entry.velX << 2;
			
			//size
			if ( MathUtil.randomInt(4) == 0 ) entry.size = MathUtil.randomInt(4);
			else entry.size = 2 + MathUtil.randomInt(2);
			
			//start
			entry.state = -1;
			particles.add(entry);
		}
		
		durationTicks = 17;
		// Four calls in five set fireCooldown.
		if ( MathUtil.randomInt(5) != 0 ) fireCooldown = -1;
	}
	
	/**
	 * Sets up modes 154 and 155: five points on a circle of radius 40, 72 degrees apart starting
	 * at 270. tick then spins them and shrinks the circle.
	 */
	private void spawnRing() {
		//create colors
		colors = new int[] {
			-1436848, -2322885, -462555, 
			-12913881, -14176781, -15437743, -3595841
		};
		
		//radius
		scaleBase = 40;
		
		//duration
		durationTicks = 20;
		
		// Lasts 20 ticks, over which tick shrinks the radius from 40 by 2 per tick, to 0 at the
		// end.
		fireCooldown = -1;
		
		//create particles
		Particle particle; int angle = 270;
		for ( int j = 0; j < 5; ++j) {
			(particle = new Particle()).angle = angle;
			// phase keeps each point's own angle; tick advances it 30 degrees per tick.
			particle.phase = angle;
			
			//place on the circle around the center
			particle.x = MathUtil.cos(MathUtil.normalizeAngle(particle.angle)) * scaleBase / 1000 + posX;
			particle.y = MathUtil.sin(MathUtil.normalizeAngle(particle.angle)) * scaleBase / 1000 + posY;
			
			//add
			particles.add(particle); angle += 360 / 5;
		}
		
		//modify
		if ( mode == ICE_MODE ) headPart = new AnimatedSprite(220, 9, 9, 4);
	}
	
	/**
	 * Sets up mode 147: a sweep that starts behind the spawn point, stutters back there three
	 * times, then speeds off.
	 */
	private void initFrames() {
		//determine direction
		score = 1; if ( facing == 2 ) score = -1;
		
		//particle effects
		headPart = new AnimatedSprite(274, 23, 74, 3); spriteIndex = 0;
		
		//set width
		velX = score * 12; maxSpeed = posX;
		posX = maxSpeed - score * 24;
		
		durationTicks = 20;
		
		//set head
		if ( variant == 1 ) {
			// Variant 1 adds an overlay sprite and switches to the column-burst table via
			// spriteIndex 1.
			bodyPart = new AnimatedSprite(273, 24, 24, 4); spriteIndex = 1;
		}
		
		//set frames
		if ( spriteIndex == 0 ) {
			// The two tables have 23 and 20 entries, so both cover the 20 ticks updateVolley and
			// drawParticles read.
			frameTable = new int[] {
				1,0, 1,0, 1,0, 0,
				1,1, 2,2, 2,2, 2,2, 2,2, 2,2, 2,2, 2,2
			};
		}
		else {
			frameTable = new int[] {
				1,0, 1,0, 1,0, 0,
				1,2, 2,3, 3,4, 4,4, 4,4, 4,4, 4
			};
		}
	}
	

    /**
     * Draws according to mode, from fields alone. A few modes also write spriteIndex while
     * drawing. Any exception is caught and printed, so the rest of the frame still draws.
     */
    public final void draw(final ScreenGraphics screenGraphics) {
        try {
            switch (this.mode) {
                case 0:
                case 1:
                case 3:
                case 4:
                case 5:
                case 8:
                case 10:
                case 12:
                case 18:
                case 24:
                case 28:
                case 34:
                case 36:
                case 41:
                case 42:
                case 53:
                case 55:
                case 57:
                case 61:
                case 71:
                case 77:
                case 80:
                case 81:
                case 86:
                case 89:
                case 90:
                case 114:
                case 118:
                case 135:
                case 143:
                case 150:
                case 171: {
                    // Shared looping sprite: the frame advances every moveStep ticks and wraps by
                    // frameCount. For example, tick 5 with moveStep 2 and 4 frames gives frame 2.
                    this.headPart.drawFrame(this.tickCount / this.moveStep % this.headPart.frameCount, this.posX, this.posY, this.facing, 0x3, screenGraphics);
                    break;
                }
                case 2: {
                    if (this.tickCount < 4) {
                        // The head plays frames 0 and 1 over ticks 0 to 3, 5 px higher; the body's
                        // frame is tickCount itself.
                        this.headPart.drawFrame(this.tickCount / 2, this.posX, this.posY - 5, 0, 0x3, screenGraphics);
                    }
                    this.bodyPart.drawFrame(this.tickCount, this.posX, this.posY, 0, 0x21, screenGraphics);
                    break;
                }
                case 6: {
                    // Variant 3 draws each trail particle from legPart with the same row and its
                    // age as the column. Positions are in hundredths, divided by 100 here.
                    if (this.variant == 3) {
                        for (int i = 0; i < this.particles.size(); ++i) {
                            final Particle particle = (Particle)this.particles.get(i);
                            this.legPart.drawFrameByIndex(this.reloadTime * this.headPart.columns + particle.age % this.headPart.columns, particle.x / 100, particle.y / 100, 0, 3, screenGraphics);
                        }
                    }
                    // Row reloadTime, taken from the owner's layer in setup, and a column that
                    // cycles every moveStep ticks.
                    this.headPart.drawFrameByIndex(this.reloadTime * this.headPart.columns + this.tickCount / this.moveStep % this.headPart.columns, this.posX / 100, this.posY / 100, this.facing, 3, screenGraphics);
                    if (this.bodyPart != null) {
                        // A random body frame each draw gives a flicker.
                        this.bodyPart.drawFrame(MathUtil.randomInt(this.bodyPart.frameCount), this.posX / 100, this.posY / 100, this.facing, 3, screenGraphics);
                        break;
                    }
                    break;
                }
                case 7: {
                    for (int i = 0; i < this.particles.size(); ++i) {
                        final Tween tween = (Tween)this.particles.get(i);
                        // tween.hits holds the direction index tick set, so drawPart shows each
                        // bolt pointing its own way.
                        this.drawPart(screenGraphics, this.headPart, tween.hits, tween.x, tween.y);
                    }
                    break;
                }
                case 9:
                case 45:
                case 52:
                case 58:
                case 65:
                case 68:
                case 170: {
                    this.headPart.drawFrame(this.tickCount / this.moveStep % this.headPart.frameCount, this.posX, this.posY, this.facing, 0x21, screenGraphics);
                    break;
                }
                case 11: {
                    for (int i = 0; i < this.particles.size(); ++i) {
                        final Particle particle = (Particle)this.particles.get(i);
                        // Each orb has its own sprite and animates by its own age.
                        particle.sprite.drawFrame(particle.age / this.moveStep % particle.sprite.frameCount, particle.x, particle.y, 0, 3, screenGraphics);
                    }
                    break;
                }
                case 13: {
                    if (this.bodyPart != null) {
                        for (int i = 0; i < this.particles.size(); ++i) {
                            final Particle particle = (Particle)this.particles.get(i);
                            this.bodyPart.drawFrame(particle.age % this.bodyPart.frameCount, particle.x, particle.y, this.facing, 3, screenGraphics);
                        }
                    }
                    // The main sprite and its fx layer stop at durationTicks, but particles keep
                    // drawing.
                    if (this.tickCount <= this.durationTicks) {
                        this.headPart.drawFrame((this.tickCount / this.moveStep + this.animDelay) % this.headPart.frameCount, this.posX, this.posY, this.facing, 3, screenGraphics);
                        if (this.legPart != null) {
                            this.legPart.drawFrame(this.tickCount % this.legPart.frameCount, this.posX, this.posY, this.facing, 3, screenGraphics);
                            break;
                        }
                        break;
                    }
                    break;
                }
                case 14: {
                    if (this.tickCount < 4) {
                        // Four ticks only; the frame goes up every moveStep ticks.
                        this.headPart.drawFrame(this.tickCount / this.moveStep, this.posX, this.posY, 0, 0x21, screenGraphics);
                        break;
                    }
                    break;
                }
                case 16: {
                    // Row from the owner's layer; the column comes from MathUtil.frameFor on the
                    // variant.
                    this.headPart.drawFrameByIndex(this.reloadTime * this.headPart.columns + MathUtil.frameFor(this.variant), this.posX, this.posY, this.facing, 3, screenGraphics);
                    break;
                }
                case 17: {
                    // Columns start at 3 and advance every two ticks, wrapping by the column
                    // count. The tile follows lockedTarget 4 px below its y, and nothing is drawn
                    // while lockedTarget is null.
                    // The frame ramps 0, 1, 2 and holds at 2 until durationTicks. It then falls one
                    // step every 3 ticks: tick durationTicks gives 2, +3 gives 1, and +6 gives 0.
                    int frame = this.tickCount;
                    if (this.tickCount >= this.durationTicks) {
                        // This shows frame 0 for ticks 0 and 1 and again once tick passes
                        // durationTicks - 3, with frame 1 in between. With durationTicks 20, frame 0
                        // shows at ticks 0, 1, 18, 19 and beyond.
                        frame = 2 - (this.tickCount - this.durationTicks) / 3;
                    }
                    else if (frame > 2) {
                        frame = 2;
                    }
                    this.headPart.drawFrame(frame, this.posX, this.posY, 0, 3, screenGraphics);
                    break;
                }
                case 19: {
                    if (this.tickCount < 6) {
                        this.headPart.drawFrame(this.tickCount / this.moveStep % this.headPart.frameCount, this.posX, this.posY, this.facing, 3, screenGraphics);
                    }
                    // The second layer starts two ticks after the first and animates from its own
                    // frame 0.
                    if (this.tickCount > 1) {
                        this.bodyPart.drawFrame((this.tickCount - 2) / this.moveStep % this.bodyPart.frameCount, this.posX, this.posY, this.facing, 3, screenGraphics);
                        break;
                    }
                    break;
                }
                case 20: {
                    this.headPart.drawFrame(this.tickCount / this.moveStep % this.headPart.frameCount, this.posX, this.posY, this.animDelay, 3, screenGraphics);
                    break;
                }
                case 21: {
                    for (int i = 0; i < this.particles.size(); ++i) {
                        final Particle particle = (Particle)this.particles.get(i);
                        // Shot particles keep the fixed frame spawnShots gave them; the burst
                        // sprite shows for the first 6 ticks.
                        this.headPart.drawFrame(particle.frame, particle.x, particle.y, 0, 3, screenGraphics);
                    }
                    if (this.tickCount < 6) {
                        this.bodyPart.drawFrame(this.tickCount / this.moveStep % this.bodyPart.frameCount, this.posX, this.posY, this.facing, 3, screenGraphics);
                        break;
                    }
                    break;
                }
                case 22: {
                    for (int i = 0; i < this.particles.size(); ++i) {
                        final Particle particle = (Particle)this.particles.get(i);
                        this.bodyPart.drawFrame(particle.age / this.moveStep % this.bodyPart.frameCount, particle.x, particle.y, this.facing, 3, screenGraphics);
                    }
                    // The head disappears once onArrive clears active, leaving only the trail.
                    if (this.active) {
                        this.headPart.drawFrame(this.tickCount / this.moveStep % this.headPart.frameCount, this.posX, this.posY, this.facing, 3, screenGraphics);
                        break;
                    }
                    break;
                }
                case 23: {
                    if (this.tickCount < 6) {
                        // The muzzle flash sits at the maxSpeed, drag anchor saved by initSprites,
                        // for the first 6 ticks.
                        this.legPart.drawFrame((this.tickCount / this.moveStep + this.animDelay) % this.legPart.frameCount, this.maxSpeed, this.drag, this.facing, 3, screenGraphics);
                    }
                    if (this.tickCount <= this.durationTicks) {
                        this.headPart.drawFrame((this.tickCount / this.moveStep + this.animDelay) % this.headPart.frameCount, this.posX, this.posY, this.facing, 3, screenGraphics);
                    }
                    for (int i = 0; i < this.particles.size(); ++i) {
                        final Particle particle = (Particle)this.particles.get(i);
                        this.bodyPart.drawFrame(particle.age / this.moveStep % this.bodyPart.frameCount, particle.x, particle.y, this.facing, 3, screenGraphics);
                    }
                    break;
                }
                case 25: {
                    this.headPart.drawFrame(this.tickCount / this.moveStep % this.headPart.frameCount, this.posX, this.posY, this.facing, 3, screenGraphics);
                    // Variants 0 and 4 draw only the head.
                    if (this.variant != 1 && this.variant != 2 && this.variant != 3) {
                        break;
                    }
                    if (this.tickCount < 4) {
                        this.bodyPart.drawFrame(this.tickCount % this.bodyPart.frameCount, this.maxSpeed, this.posY, this.facing, 3, screenGraphics);
                    }
                    if (this.variant == 2) {
                        for (int i = 0; i < this.particles.size(); ++i) {
                            final Particle particle = (Particle)this.particles.get(i);
                            this.legPart.drawFrame(particle.age % this.legPart.frameCount, particle.x, particle.y, this.facing, 3, screenGraphics);
                        }
                        break;
                    }
                    break;
                }
                case 26: {
                    if (this.tickCount < this.frameIds.length) {
                        this.headPart.drawFrame(this.frameIds[this.tickCount], this.posX, this.posY, this.facing, 0x21, screenGraphics);
                    }
                    // The mirrored copy lags one tick, so it runs one tick past the first. With a
                    // five-entry table, tick 5 draws only the mirrored last entry.
                    if (this.tickCount > 0 && this.tickCount < this.frameIds.length + 1) {
                        this.headPart.drawFrame(this.frameIds[this.tickCount - 1], this.posX, this.posY, (this.facing == 0) ? 2 : 0, 0x21, screenGraphics);
                        break;
                    }
                    break;
                }
                case 27: {
                    if (this.tickCount <= this.durationTicks) {
                        int frame;
                        // The frame climbs every two ticks and stops at the variant. Variant 0
                        // stays on frame 0, and variant 2 reaches frame 2 at tick 4.
                        if ((frame = this.tickCount / 2) > this.variant) {
                            frame = this.variant;
                        }
                        this.headPart.drawFrame(frame, this.posX, this.posY, this.facing, 3, screenGraphics);
                    }
                    if (this.variant == 2) {
                        for (int i = 0; i < this.particles.size(); ++i) {
                            final Particle particle = (Particle)this.particles.get(i);
                            this.bodyPart.drawFrame(particle.age % this.bodyPart.frameCount, particle.x, particle.y, this.facing, 3, screenGraphics);
                        }
                        break;
                    }
                    break;
                }
                case 29: {
                    if (this.tickCount >= 0 && this.tickCount < 4) {
                        this.headPart.drawFrame(this.tickCount / 2, this.maxSpeed, this.drag, this.facing, 3, screenGraphics);
                    }
                    // The sub sprite is shown only after tick 1 and before durationTicks.
                    if (this.tickCount < this.durationTicks && this.tickCount > 1) {
                        this.bodyPart.drawFrame(0, this.posX, this.posY, this.facing, 3, screenGraphics);
                    }
                    for (int i = 0; i < this.particles.size(); ++i) {
                        final Particle particle = (Particle)this.particles.get(i);
                        this.legPart.drawFrame(particle.age % this.legPart.frameCount, particle.x, particle.y, this.facing, 3, screenGraphics);
                    }
                    break;
                }
                case 30: {
                    for (int i = 0; i < this.particles.size(); ++i) {
                        final ScrollRect scrollRect;
                        if ((scrollRect = (ScrollRect)this.particles.get(i)) != null) {
                            int color = 0;
                            // Each shard and its mirror share colors[i / 2]. Any index past the
                            // array falls back to colour 0.
                            if (i / 2 < this.colors.length) {
                                color = this.colors[i / 2];
                            }
                            screenGraphics.setColor(color);
                            screenGraphics.drawLine(scrollRect.left / 1000, scrollRect.top / 1000, scrollRect.right / 1000, scrollRect.bottom / 1000);
                            if (scrollRect.active) {
                                screenGraphics.drawLine(scrollRect.left / 1000 + 1, scrollRect.top / 1000, scrollRect.right / 1000 + 1, scrollRect.bottom / 1000);
                            }
                        }
                    }
                    break;
                }
                case 31: {
                    for (int i = 0; i < this.particles.size(); ++i) {
                        final Particle particle = (Particle)this.particles.get(i);
                        // Kind 1 plays headPart forward by age; kind 0 plays bodyPart from its own
                        // start frame. Particles of other kinds are not drawn.
                        if (particle.kind == 1) {
                            this.headPart.drawFrameByIndex(particle.age / 2 % this.headPart.frameCount, particle.x, particle.y, 0, 0x21, screenGraphics);
                        }
                        else if (particle.kind == 0) {
                            this.bodyPart.drawFrameByIndex((particle.frame + particle.age / 2) % this.bodyPart.frameCount, particle.x, particle.y, 0, 3, screenGraphics);
                        }
                    }
                    break;
                }
                case 32: {
                    for (int i = 0; i < this.particles.size(); ++i) {
                        final Particle particle = (Particle)this.particles.get(i);
                        if (this.headPart.frameCount != 0) {
                            if (particle.kind == 1) {
                                // Kind 1 plays headPart backward from its last frame.
                                this.headPart.drawFrameByIndex(this.headPart.frameCount - 1 - particle.age / 2 % this.headPart.frameCount, particle.x, particle.y, 0, 0x21, screenGraphics);
                            }
                            else if (particle.kind == 0) {
                                this.bodyPart.drawFrameByIndex((particle.frame + particle.age / 2) % this.bodyPart.frameCount, particle.x, particle.y, 0, 3, screenGraphics);
                            }
                        }
                    }
                    break;
                }
                case 35: {
                    this.headPart.drawFrame(this.tickCount / this.moveStep % this.headPart.frameCount, this.posX, this.posY, this.facing, 3, screenGraphics);
                    break;
                }
                case 37: {
                    for (int i = 0; i < this.particles.size(); ++i) {
                        final Particle particle = (Particle)this.particles.get(i);
                        this.legPart.drawFrame(particle.age % this.legPart.frameCount, particle.x, particle.y, this.facing, 3, screenGraphics);
                    }
                    if (this.tickCount >= 0 && this.tickCount < 6) {
                        this.headPart.drawFrame(this.tickCount / 2, this.maxSpeed, this.drag, this.facing, 3, screenGraphics);
                    }
                    if (this.tickCount < this.durationTicks && this.tickCount > 1) {
                        int frame;
                        // Between tick 2 and durationTicks the sub frame climbs every two ticks and
                        // holds at 2.
                        if ((frame = this.tickCount / 2) > 2) {
                            frame = 2;
                        }
                        this.bodyPart.drawFrame(frame, this.posX, this.posY, this.facing, 3, screenGraphics);
                        break;
                    }
                    break;
                }
                case 38: {
                    for (int i = 0; i < this.particles.size(); ++i) {
                        final Particle particle = (Particle)this.particles.get(i);
                        this.headPart.drawFrame(particle.age % this.headPart.frameCount, particle.x, particle.y, this.facing, 3, screenGraphics);
                    }
                    break;
                }
                case 39: {
                    int frame;
                    if ((frame = this.tickCount) > 2) {
                        // After tick 2 the frame flickers at random between 2 and 3.
                        frame = 2 + MathUtil.randomInt(2);
                    }
                    this.headPart.drawFrame(frame, this.posX, this.posY, this.facing, 3, screenGraphics);
                    break;
                }
                case 40: {
                    // The body flashes on even ticks. On even ticks the column sprite also drops
                    // 14 px per tick below the hover point.
                    if (this.tickCount % 2 == 0) {
                        this.bodyPart.drawFrame(0, this.posX, this.posY + 12, this.facing, 3, screenGraphics);
                    }
                    this.headPart.drawFrame(3, this.posX, this.posY, this.facing, 3, screenGraphics);
                    if (this.tickCount % 2 == 0) {
                        // Variants 1 and 2 draw two columns 12 px either side; variant 2 uses tile
                        // 1 for the right one. Other variants draw one centred column.
                        if (this.variant == 1 || this.variant == 2) {
                            this.legPart.drawFrameByIndex(0, this.posX - 12, this.posY + 12 + this.tickCount * 14, this.facing, 0x21, screenGraphics);
                            if (this.variant == 2) {
                                this.legPart.drawFrameByIndex(1, this.posX + 12, this.posY + 12 + this.tickCount * 14, this.facing, 0x21, screenGraphics);
                                break;
                            }
                            this.legPart.drawFrameByIndex(0, this.posX + 12, this.posY + 12 + this.tickCount * 14, this.facing, 0x21, screenGraphics);
                            break;
                        }
                        else {
                            this.legPart.drawFrameByIndex(0, this.posX, this.posY + 12 + this.tickCount * 14, this.facing, 0x21, screenGraphics);
                            break;
                        }
                    }
                    break;
                }
                case 46:
                case 159: {
                    // The head blinks off at ticks 2 and 5 and stays on from tick 6. The body
                    // plays frames 0 and 1 over ticks 2 to 7.
                    if (this.tickCount % 3 <= 1 || this.tickCount >= 6) {
                        this.headPart.drawFrame(0, this.posX, this.posY, this.facing, 0x21, screenGraphics);
                    }
                    if (this.tickCount >= 2 && this.tickCount <= 7) {
                        this.bodyPart.drawFrame((this.tickCount - 2) / 3, this.posX, this.posY + 5, this.facing, 0x21, screenGraphics);
                        break;
                    }
                    break;
                }
                case 47: {
                    for (int i = 0; i < this.particles.size(); ++i) {
                        final Particle particle = (Particle)this.particles.get(i);
                        // Each cross particle animates by its own age.
                        this.headPart.drawFrame(particle.age / this.moveStep % this.headPart.frameCount, particle.x, particle.y, 0, 3, screenGraphics);
                    }
                    break;
                }
                case 48:
                case 50: {
                    if (this.tickCount < 10) {
                        this.headPart.drawFrame(this.tickCount / 2, this.posX, this.posY, this.facing, 3, screenGraphics);
                    }
                    for (int i = 0; i < this.particles.size(); ++i) {
                        final Particle particle = (Particle)this.particles.get(i);
                        // Particles with frame 0 or 1 use bodyPart, and all others use legPart.
                        if (particle.frame < 2) {
                            this.bodyPart.drawFrame(particle.age / 2 % this.bodyPart.frameCount, particle.x, particle.y, 0, 3, screenGraphics);
                        }
                        else {
                            // This frame wraps by legPart's own frame count.
                            this.legPart.drawFrame(particle.age / 2 % this.legPart.frameCount, particle.x, particle.y, 0, 3, screenGraphics);
                        }
                    }
                    break;
                }
                case 49: {
                    // spriteIndex is the direction index aimAtTarget took from the flight angle.
                    this.drawPart(screenGraphics, this.headPart, this.spriteIndex, this.posX, this.posY);
                    break;
                }
                case 51: {
                    if (this.tickCount < this.durationTicks) {
                        // The body cycles by tick, and the head, when set, shows a random frame
                        // for a flicker.
                        this.bodyPart.drawFrame(this.tickCount % this.bodyPart.frameCount, this.posX, this.posY, this.facing, 3, screenGraphics);
                        if (this.headPart != null) {
                            this.headPart.drawFrame(MathUtil.randomInt(this.headPart.frameCount), this.posX, this.posY, this.facing, 3, screenGraphics);
                            break;
                        }
                        break;
                    }
                    break;
                }
                case 54: {
                    for (int i = 0; i < this.particles.size(); ++i) {
                        final Particle particle = (Particle)this.particles.get(i);
                        // Variants 1, 3, 10, 11 and 12 always draw frame 3. Variants 4 to 7 use
                        // row spriteIndex (variant - 4), 8 alternates rows 2 and 3 by index, and 9
                        // alternates from row spriteIndex, which initBurst sets to 2.
                        if (this.variant != 1 && this.variant != 3 && this.variant != 10 && this.variant != 11 && this.variant != 12) {
                            if (this.variant >= 4 && this.variant <= 7) {
                                this.headPart.drawFrameByIndex(this.spriteIndex * this.headPart.columns + particle.age % this.headPart.columns, particle.x, particle.y, this.facing, 3, screenGraphics);
                            }
                            else if (this.variant == 8) {
                                this.headPart.drawFrameByIndex((2 + i % 2) * this.headPart.columns + particle.age % this.headPart.columns, particle.x, particle.y, this.facing, 3, screenGraphics);
                            }
                            else if (this.variant == 9) {
                                this.headPart.drawFrameByIndex((this.spriteIndex + i % 2) * this.headPart.columns + particle.age % this.headPart.columns, particle.x, particle.y, this.facing, 3, screenGraphics);
                            }
                            else {
                                this.headPart.drawFrame(particle.age % this.headPart.frameCount, particle.x, particle.y, this.facing, 3, screenGraphics);
                            }
                        }
                        else {
                            this.headPart.drawFrame(3, particle.x, particle.y, this.facing, 3, screenGraphics);
                        }
                    }
                    if (this.bodyPart != null) {
                        // Only this mode draws the debris list, and only when bodyPart is set.
                        for (int i = 0; i < this.debris.size(); ++i) {
                            final Particle particle = (Particle)this.debris.get(i);
                            this.bodyPart.drawFrame(particle.age / 2 % this.bodyPart.frameCount, particle.x, particle.y, this.facing, 0x21, screenGraphics);
                        }
                        break;
                    }
                    break;
                }
                case 56: {
                    if (this.tickCount < 3) {
                        // For ticks 0 to 2 the frames play at the offset point; from tick 3 they
                        // play back down (3 gives 2, 4 gives 1) at the effect's own position.
                        this.headPart.drawFrame(this.tickCount, this.offsetX, this.offsetY, this.facing, 0x21, screenGraphics);
                        break;
                    }
                    this.headPart.drawFrame(5 - this.tickCount, this.posX, this.posY, this.facing, 0x21, screenGraphics);
                    break;
                }
                case 59:
                case 107: {
                    for (int i = 0; i < this.particles.size(); ++i) {
                        final Particle particle = (Particle)this.particles.get(i);
                        // Particles keep the frame given at spawn.
                        this.headPart.drawFrame(particle.frame, particle.x, particle.y, 0, 3, screenGraphics);
                    }
                    break;
                }
                case 60: {
                    for (int i = 0; i < this.particles.size(); ++i) {
                        final Particle particle = (Particle)this.particles.get(i);
                        this.headPart.drawFrame(particle.frame, particle.x, particle.y, 0, 3, screenGraphics);
                    }
                    // Variant 2 plays the burst once through its frames; others show it for 6
                    // ticks.
                    if (this.variant == 2) {
                        if (this.tickCount < this.bodyPart.frameCount) {
                            this.bodyPart.drawFrame(this.tickCount / this.moveStep % this.bodyPart.frameCount, this.posX, this.posY, this.facing, 3, screenGraphics);
                            break;
                        }
                        break;
                    }
                    else {
                        if (this.tickCount < 6) {
                            this.bodyPart.drawFrame(this.tickCount / this.moveStep % this.bodyPart.frameCount, this.posX, this.posY, this.facing, 3, screenGraphics);
                            break;
                        }
                        break;
                    }
                }
                case 62: {
                    for (int i = 0; i < this.particles.size(); ++i) {
                        final Particle particle = (Particle)this.particles.get(i);
                        int frame = particle.frame;
                        // Over the final ticks, from durationTicks - 3 onward, every particle
                        // switches to the frame three further on.
                        if (this.tickCount > this.durationTicks - 4) {
                            frame += 3;
                        }
                        this.headPart.drawFrame(frame, particle.x, particle.y, this.facing, 3, screenGraphics);
                    }
                    break;
                }
                case 63: {
                    // drawBody picks a frame from spriteIndex and the tick phase.
                    this.drawBody(screenGraphics);
                    break;
                }
                case 64: {
                    // The same frame is drawn twice, with transform 0 and 2, the two facing values
                    // used elsewhere, so it appears on both sides.
                    this.headPart.drawFrame(this.tickCount / this.moveStep, this.posX, this.posY, 0, 3, screenGraphics);
                    this.headPart.drawFrame(this.tickCount / this.moveStep, this.posX, this.posY, 2, 3, screenGraphics);
                    break;
                }
                case 66: {
                    // This picks a column in a 3-tile row per variant: 1 for ticks 0 and 1, 0 in
                    // the middle, then rising near the end. With durationTicks 20, ticks 17 and 18
                    // give 1, and tick 19 onward gives 2.
                    int step = 0;
                    if (this.tickCount < 2) {
                        step = 1;
                    }
                    else if (this.tickCount > this.durationTicks - 4) {
                        step = 2 - (this.durationTicks - this.tickCount) / 2;
                    }
                    this.headPart.drawFrameByIndex(this.variant * 3 + step, this.posX, this.posY, this.facing, 3, screenGraphics);
                    break;
                }
                // Particles are pinned to lockedTarget's x, with only their y used as an offset.
                // lockedTarget must be set for modes 69, 70 and 83.
                case 69:
                case 70: {
                    for (int i = 0; i < this.particles.size(); ++i) {
                        final Particle particle = (Particle)this.particles.get(i);
                        // The frame is the one set at spawn, 3 to 5.
                        this.headPart.drawFrame(particle.frame, this.lockedTarget.posX, this.lockedTarget.posY + particle.y, this.facing, 0x21, screenGraphics);
                    }
                    break;
                }
                case 72: {
                    // The frame comes from MathUtil.frameFor on the variant.
                    this.headPart.drawFrame(MathUtil.frameFor(this.variant), this.posX, this.posY, this.facing, 3, screenGraphics);
                    break;
                }
                case 73: {
                    screenGraphics.setColor(0);
                    // A line from the position to the offset point. tick slides one end of each
                    // pair per variant.
                    screenGraphics.drawLine(this.posX, this.posY, this.offsetX, this.offsetY);
                    break;
                }
                case 74: {
                    screenGraphics.setColor(-1);
                    screenGraphics.drawLine(this.posX, this.posY, this.offsetX, this.offsetY);
                    break;
                }
                case 75:
                case 78: {
                    for (int i = 0; i < this.particles.size(); ++i) {
                        final Particle particle = (Particle)this.particles.get(i);
                        if (particle.frame == 0) {
                            this.bodyPart.drawFrame(particle.age % this.bodyPart.frameCount, particle.x, particle.y, 0, 3, screenGraphics);
                        }
                        else {
                            this.legPart.drawFrame(particle.age % this.legPart.frameCount, particle.x, particle.y, 0, 3, screenGraphics);
                        }
                    }
                    // the tail frames shrink as the speed bonuses grow, but never below one
                    int trail;
                    if ((trail = (int)(10.0 / (1.0 + (GameState.speedBonus + GameState.extraSpeedBonus) / 100.0))) <= 0) {
                        trail = 1;
                    }
                    // The head sprite outlives durationTicks by the trail ticks and alternates
                    // frames 0 and 1 every two ticks.
                    if (this.tickCount < this.durationTicks + trail) {
                        this.headPart.drawFrame(this.tickCount / 2 % 2, this.posX, this.posY, 0, 3, screenGraphics);
                        break;
                    }
                    break;
                }
                case 76: {
                    for (int i = 0; i < this.particles.size(); ++i) {
                        final Particle particle = (Particle)this.particles.get(i);
                        if (particle.frame == 0) {
                            // Frame 0 particles use headPart and the rest use bodyPart, both
                            // cycling by age.
                            this.headPart.drawFrame(particle.age % this.headPart.frameCount, particle.x, particle.y, 0, 3, screenGraphics);
                        }
                        else {
                            this.bodyPart.drawFrame(particle.age % this.bodyPart.frameCount, particle.x, particle.y, 0, 3, screenGraphics);
                        }
                    }
                    break;
                }
                case 79: {
                    // Blinks off on odd ticks during the first 6 ticks, then stays on.
                    if (this.tickCount > 6 || this.tickCount % 2 == 0) {
                        this.headPart.drawFrame(this.spriteIndex, this.posX, this.posY, 0, 3, screenGraphics);
                        break;
                    }
                    break;
                }
                case 82: {
                    // The body starts three frames in; the head shows for the first four ticks
                    // only.
                    this.bodyPart.drawFrame((this.tickCount / this.moveStep + 3) % this.bodyPart.frameCount, this.posX, this.posY, this.facing, 0x21, screenGraphics);
                    if (this.tickCount < 4) {
                        this.headPart.drawFrame(this.tickCount / this.moveStep % this.headPart.frameCount, this.posX, this.posY, this.facing, 0x21, screenGraphics);
                        break;
                    }
                    break;
                }
                case 83: {
                    if (this.tickCount < 6) {
                        // The sub frame sits at the vertical middle of lockedTarget, half its height
                        // above its y, for ticks 0 to 5.
                        this.bodyPart.drawFrame(this.tickCount, this.lockedTarget.posX, this.lockedTarget.posY - this.lockedTarget.height / 2, this.facing, 3, screenGraphics);
                    }
                    for (int i = 0; i < this.particles.size(); ++i) {
                        final Particle particle = (Particle)this.particles.get(i);
                        this.headPart.drawFrame(particle.frame, this.lockedTarget.posX, this.lockedTarget.posY + particle.y, this.facing, 0x21, screenGraphics);
                    }
                    break;
                }
                case 84: {
                    for (int i = 0; i < this.particles.size(); ++i) {
                        final Particle particle = (Particle)this.particles.get(i);
                        // particle.kind is passed as the transform.
                        this.headPart.drawFrame(particle.frame, particle.x, particle.y, particle.kind, 3, screenGraphics);
                    }
                    break;
                }
                case 85: {
                    for (int i = 0; i < this.particles.size(); ++i) {
                        final ScrollRect scrollRect;
                        if ((scrollRect = (ScrollRect)this.particles.get(i)) != null) {
                            // Tags 0 to 3 draw headPart and tags 4 to 7 draw bodyPart, both at
                            // left and top divided by 1000. Tags 8 and up draw lines coloured as
                            // in mode 30.
                            if (scrollRect.tag < 4) {
                                this.headPart.drawFrame(scrollRect.frames % this.headPart.frameCount, scrollRect.left / 1000, scrollRect.top / 1000, 0, 3, screenGraphics);
                            }
                            else if (scrollRect.tag < 8) {
                                this.bodyPart.drawFrame(scrollRect.frames % this.bodyPart.frameCount, scrollRect.left / 1000, scrollRect.top / 1000, 0, 3, screenGraphics);
                            }
                            else {
                                int color = 0;
                                if (i / 2 < this.colors.length) {
                                    color = this.colors[i / 2];
                                }
                                screenGraphics.setColor(color);
                                screenGraphics.drawLine(scrollRect.left / 1000, scrollRect.top / 1000, scrollRect.right / 1000, scrollRect.bottom / 1000);
                                if (scrollRect.active) {
                                    screenGraphics.drawLine(scrollRect.left / 1000 + 1, scrollRect.top / 1000, scrollRect.right / 1000 + 1, scrollRect.bottom / 1000);
                                }
                            }
                        }
                    }
                    break;
                }
                case 87: {
                    // A single fixed frame per variant, the third tile of its group, in hundredths
                    // like mode 6.
                    this.headPart.drawFrame(this.variant * 3 + 2, this.posX / 100, this.posY / 100, this.facing, 3, screenGraphics);
                    break;
                }
                case 88: {
                    if (this.tickCount < this.frameIds.length && this.headPart.getImage() != null) {
                        // Copies one column of the strip straight from the image, at frameIds
                        // entry times frameWidth, and skips the draw while the image is not
                        // loaded.
                        screenGraphics.drawRegion(this.headPart.getImage(), this.frameIds[this.tickCount] * this.headPart.frameWidth, 0, this.headPart.frameWidth, this.headPart.frameHeight, 0, this.posX, this.posY, 0x21);
                        break;
                    }
                    break;
                }
                case 91:
                case 92: {
                    if (this.tickCount < this.frameIds.length) {
                        // Only entries inside the table are drawn; tick ends the effect at the
                        // table's length.
                        this.headPart.drawFrame(this.frameIds[this.tickCount], this.posX, this.posY, this.facing, 3, screenGraphics);
                        break;
                    }
                    break;
                }
                case 93: {
                    for (int i = 0; i < this.particles.size(); ++i) {
                        final Particle particle = (Particle)this.particles.get(i);
                        this.headPart.drawFrame(particle.frame, particle.x, particle.y, 0, 3, screenGraphics);
                    }
                    break;
                }
                case 96: {
                    for (int i = 0; i < this.particles.size(); ++i) {
                        final Tween tween = (Tween)this.particles.get(i);
                        // Every tether cycles three frames, one every 3 ticks, at its tween
                        // position.
                        this.headPart.drawFrame(this.tickCount / 3 % 3, tween.x, tween.y, 0, 3, screenGraphics);
                    }
                    break;
                }
                case 97: {
                    // Alternates between body and head sprites on odd and even ticks.
                    if (this.tickCount % 2 == 1) {
                        this.bodyPart.drawFrame(0, this.posX, this.posY, this.facing, 0x21, screenGraphics);
                        break;
                    }
                    this.headPart.drawFrame(0, this.posX, this.posY, this.facing, 0x21, screenGraphics);
                    break;
                }
                case 98: {
                    if (this.tickCount < 12) {
                        // Four tiles, one every 3 ticks. Particles use age % 5, and tick removes
                        // them at age 5.
                        this.headPart.drawFrameByIndex(this.tickCount / 3, this.posX, this.posY, 0, 0x21, screenGraphics);
                    }
                    for (int i = 0; i < this.particles.size(); ++i) {
                        final Particle particle = (Particle)this.particles.get(i);
                        this.bodyPart.drawFrame(particle.age % 5, particle.x, particle.y, 0, 3, screenGraphics);
                    }
                    break;
                }
                case 99: {
                    if (this.tickCount < 8) {
                        this.bodyPart.drawFrameByIndex(this.tickCount / 2, this.posX, this.posY, 0, 0x21, screenGraphics);
                        this.headPart.drawFrame(this.tickCount / 2, this.posX, this.posY, 0, 0x21, screenGraphics);
                    }
                    for (int i = 0; i < this.particles.size(); ++i) {
                        final Particle particle = (Particle)this.particles.get(i);
                        this.legPart.drawFrame(particle.age % 5, particle.x, particle.y, 0, 3, screenGraphics);
                    }
                    break;
                }
                case 101: {
                    for (int i = 0; i < this.particles.size(); ++i) {
                        final Particle particle = (Particle)this.particles.get(i);
                        if (this.lockedTarget != null) {
                            // Particle offsets are added to lockedTarget's position, and nothing
                            // is drawn while it is null.
                            this.headPart.drawFrame(particle.age, this.lockedTarget.posX + particle.x, this.lockedTarget.posY + particle.y, 0, 3, screenGraphics);
                        }
                    }
                    break;
                }
                case 102: {
                    // Three stages: the head plays for 10 ticks, then body frames 0 to 2 until
                    // tick 26, then frames 3 and 4 alternate.
                    if (this.tickCount < 10) {
                        this.headPart.drawFrame(this.tickCount / 2 % this.headPart.frameCount, this.posX, this.posY, 0, 3, screenGraphics);
                        break;
                    }
                    if (this.tickCount < 26) {
                        this.bodyPart.drawFrame(this.tickCount / 2 % 3, this.posX, this.posY, 0, 3, screenGraphics);
                        break;
                    }
                    this.bodyPart.drawFrame(3 + this.tickCount / 2 % 2, this.posX, this.posY, 0, 3, screenGraphics);
                    break;
                }
                case 103: {
                    if (this.tickCount < this.frameIds.length && this.tickCount >= 0) {
                        // Indexed by tickCount and guarded at both ends.
                        this.headPart.drawFrame(this.frameIds[this.tickCount], this.posX, this.posY, this.facing, 0x21, screenGraphics);
                        break;
                    }
                    break;
                }
                case 104: {
                    for (int i = 0; i < this.particles.size(); ++i) {
                        final Particle particle = (Particle)this.particles.get(i);
                        // x is stored relative to the view's left edge (initFlash and initWave
                        // place it from half the screen width), so it stays fixed on screen while
                        // the view scrolls.
                        this.headPart.drawFrame(particle.age, Screen.worldView.x + particle.x, particle.y, 0, 3, screenGraphics);
                    }
                    break;
                }
                case 105: {
                    for (int i = 0; i < this.particles.size(); ++i) {
                        final Particle particle = (Particle)this.particles.get(i);
                        this.headPart.drawFrame(particle.frame, Screen.worldView.x + particle.x, particle.y, 0, 3, screenGraphics);
                    }
                    break;
                }
                case 106: {
                    this.headPart.drawFrame(this.tickCount / 2 % this.headPart.frameCount, this.posX, this.posY, 0, 0x21, screenGraphics);
                    break;
                }
                case 108: {
                    for (int i = 0; i < this.particles.size(); ++i) {
                        final Particle particle = (Particle)this.particles.get(i);
                        // Each variant owns a block of 4 tiles (variant << 2), and particle.frame
                        // picks within it. A kind of 0 uses headPart, and any other kind uses
                        // bodyPart.
                        if (particle.kind != 0) {
                            this.bodyPart.drawFrameByIndex(particle.frame + (this.variant << 2), particle.x, particle.y, 0, 3, screenGraphics);
                        }
                        else {
                            this.headPart.drawFrameByIndex(particle.frame + (this.variant << 2), particle.x, particle.y, 0, 3, screenGraphics);
                        }
                    }
                    break;
                }
                case 109: {
                    // Drawn with a zero anchor, unlike its neighbours; setup already shifted the
                    // position by one frame height and, for facing 2, one frame width.
                    this.headPart.drawFrame(this.tickCount / this.moveStep % this.headPart.frameCount, this.posX, this.posY, this.facing, 0, screenGraphics);
                    break;
                }
                case 110: {
                    for (int i = 0; i < this.particles.size(); ++i) {
                        final Particle particle = (Particle)this.particles.get(i);
                        // Layer 1 uses blocks of 3 tiles per variant in bodyPart, while the other
                        // layers use blocks of 4 in headPart.
                        if (particle.layer == 1) {
                            // Layer 1 particles use blocks of 3 in bodyPart; the other layers use
                            // blocks of 4 in headPart.
                            this.bodyPart.drawFrameByIndex(this.variant * 3 + particle.frame, particle.x, particle.y, 0, 3, screenGraphics);
                        }
                        else {
                            this.headPart.drawFrameByIndex((this.variant << 2) + particle.frame, particle.x, particle.y, 0, 3, screenGraphics);
                        }
                    }
                    break;
                }
                case 111: {
                    for (int i = 0; i < 5; ++i) {
                        // Five stacked copies, each mirrored at random, form a flickering column.
                        this.headPart.drawFrame(0, this.posX, this.posY - i * this.headPart.frameHeight + 5, MathUtil.randomInt(2) << 1, 0x21, screenGraphics);
                    }
                    this.legPart.drawFrame(this.tickCount / 2 % this.legPart.frameCount, this.posX, this.posY + 9, 0, 0x21, screenGraphics);
                    for (int i = 0; i < this.particles.size(); ++i) {
                        final Particle particle = (Particle)this.particles.get(i);
                        // Spark positions are relative to the effect.
                        this.bodyPart.drawFrameByIndex(particle.frame, this.posX + particle.x, this.posY + particle.y, this.facing, 0x21, screenGraphics);
                    }
                    break;
                }
                case 112: {
                    if (this.variant == 2) {
                        // Variant 2 uses tile 4 plus spriteIndex with a different anchor. Other
                        // variants use a block of 4 per variant, stepped by the spriteIndex that
                        // tick sets near the end.
                        this.headPart.drawFrameByIndex(4 + this.spriteIndex, this.posX, this.posY, this.facing, 0x24, screenGraphics);
                        break;
                    }
                    this.headPart.drawFrameByIndex((this.variant << 2) + this.spriteIndex, this.posX, this.posY, this.facing, 3, screenGraphics);
                    break;
                }
                case 113: {
                    // Drawn from last to first, so newer particles end up underneath. Positions
                    // are in thousandths, and each particle's frame picks the tile row.
                    for (int i = this.particles.size() - 1; i >= 0; --i) {
                        final Particle particle = (Particle)this.particles.get(i);
                        this.bodyPart.drawFrameByIndex(particle.frame * this.bodyPart.columns + particle.age / 3 % this.bodyPart.columns, particle.x / 1000, particle.y / 1000, 0, 0x21, screenGraphics);
                    }
                    // The head plays each frame for 3 ticks, once.
                    if (this.tickCount / 3 < this.headPart.frameCount) {
                        this.headPart.drawFrame(this.tickCount / 3, this.posX, this.posY, this.facing, 0x21, screenGraphics);
                        break;
                    }
                    break;
                }
                case 115: {
                    // A fixed base under the particles.
                    this.bodyPart.drawFrame(0, this.posX, this.posY, 0, 0x21, screenGraphics);
                    for (int i = 0; i < this.particles.size(); ++i) {
                        final Particle particle = (Particle)this.particles.get(i);
                        this.headPart.drawFrame(particle.frame, particle.x, particle.y, 0, 3, screenGraphics);
                    }
                    break;
                }
                case 116: {
                    for (int i = 0; i < this.particles.size(); ++i) {
                        final Particle particle = (Particle)this.particles.get(i);
                        this.headPart.drawFrame(particle.age % this.headPart.frameCount, particle.x, particle.y, 0, 3, screenGraphics);
                    }
                    break;
                }
                case 117: {
                    // The last two ticks up to durationTicks show frames 1 then 0. Every other tick
                    // shows frame 0.
                    if (this.tickCount > this.durationTicks - 2 && this.tickCount <= this.durationTicks) {
                        this.headPart.drawFrame(this.durationTicks - this.tickCount, this.posX, this.posY, 0, 3, screenGraphics);
                        break;
                    }
                    this.headPart.drawFrame(0, this.posX, this.posY, 0, 3, screenGraphics);
                    break;
                }
                case 119: {
                    for (int i = 0; i < this.particles.size(); ++i) {
                        final Particle particle = (Particle)this.particles.get(i);
                        // The table is indexed by particle age; particles die at its length, so
                        // the check only skips ages past the end.
                        if (particle.age < this.frameIds.length) {
                            this.headPart.drawFrameByIndex(this.frameIds[particle.age], particle.x, particle.y, 0, 3, screenGraphics);
                        }
                    }
                    break;
                }
                case 120: {
                    if (this.tickCount < 10) {
                        this.headPart.drawFrame(this.tickCount / 2, this.posX, this.posY, this.facing, 3, screenGraphics);
                    }
                    for (int i = 0; i < this.particles.size(); ++i) {
                        final Particle particle = (Particle)this.particles.get(i);
                        // Frames below 2 use bodyPart and the rest use legPart; the particle's row
                        // picks the tile row.
                        if (particle.frame < 2) {
                            this.bodyPart.drawFrameByIndex(particle.row * this.bodyPart.columns + particle.age / 2 % this.bodyPart.columns, particle.x, particle.y, 0, 3, screenGraphics);
                        }
                        else {
                            this.legPart.drawFrameByIndex(particle.row * this.legPart.columns + particle.age / 2 % this.legPart.columns, particle.x, particle.y, 0, 3, screenGraphics);
                        }
                    }
                    break;
                }
                case 121: {
                    // spriteIndex is reused here as the colour index, and the fill covers the
                    // whole view.
                    this.spriteIndex = this.tickCount / 2;
                    if (this.spriteIndex >= this.frameIds.length) {
                        this.spriteIndex = this.frameIds.length - 1;
                    }
                    if (this.tickCount >= 10 && this.tickCount % 2 != 0) {
                        break;
                    }
                    screenGraphics.setColor(this.frameIds[this.spriteIndex]);
                    screenGraphics.fillRect(Screen.worldView.x, Screen.worldView.y, GameCanvas.screenWidth, GameCanvas.screenHeight);
                    break;
                }
                case 122: {
                    // Tiles by index, one every moveStep ticks.
                    this.headPart.drawFrameByIndex(this.tickCount / this.moveStep, this.posX, this.posY, this.facing, 3, screenGraphics);
                    break;
                }
                case 123: {
                    // Row from the variant (clamped to 3 in setup); the column is the tick divided
                    // by moveStep.
                    this.headPart.drawFrameByIndex(this.variant * this.headPart.columns + this.tickCount / this.moveStep, this.posX, this.posY, this.facing, 3, screenGraphics);
                    break;
                }
                case 124: {
                    // Any entry other than 5 is drawn as a single tile.
                    if (this.frameIds[this.tickCount] != 5) {
                        this.headPart.drawFrameByIndex(this.frameIds[this.tickCount], this.posX, this.posY, 0, 3, screenGraphics);
                        break;
                    }
                    if (this.headPart.getImage() != null) {
                        // Entry 5 draws two 30-by-21 slices of the image 15 px either side of the
                        // centre, the second starting at column 19 of the image.
                        screenGraphics.drawRegion(this.headPart.getImage(), 0, 0, 30, 21, 0, this.posX - 15, this.posY, 3);
                        screenGraphics.drawRegion(this.headPart.getImage(), 19, 0, 30, 21, 0, this.posX + 15, this.posY, 3);
                        break;
                    }
                    break;
                }
                case 125: {
                    int drawX = this.posX;
                    // The sprite shakes sideways during the first 3 ticks and ticks 11 to 13.
                    if (this.tickCount < 3 || (this.tickCount > 10 && this.tickCount < 14)) {
                        drawX += MathUtil.randomSpread(3);
                    }
                    this.headPart.drawFrameByIndex(this.frameIds[this.tickCount], drawX, this.posY, 0, 0x21, screenGraphics);
                    break;
                }
                case 126: {
                    // gravity holds tick's phase. Phases 0 and 3 draw the even tile of the pair
                    // picked by spriteIndex, and phases 1 and 2 draw the odd tile.
                    if (this.gravity == 0 || this.gravity == 3) {
                        this.headPart.drawFrame(this.spriteIndex << 1, this.posX / 100, this.posY / 100, this.facing, 3, screenGraphics);
                    }
                    else {
                        this.headPart.drawFrame((this.spriteIndex << 1) + 1, this.posX / 100, this.posY / 100, this.facing, 3, screenGraphics);
                    }
                    // While spriteIndex is 1 the charge glow shows at the maxSpeed, drag point.
                    if (this.spriteIndex == 1) {
                        this.bodyPart.drawFrame(this.spriteIndex / 2 % this.bodyPart.frameCount, this.maxSpeed, this.drag, this.facing, 3, screenGraphics);
                    }
                    for (int i = 0; i < this.particles.size(); ++i) {
                        final Tween tween = (Tween)this.particles.get(i);
                        // A tween with hits 0 is the shot and uses bodyPart; hits 1 is the impact
                        // piece and uses legPart.
                        if (tween.hits == 0) {
                            this.bodyPart.drawFrame(tween.age / 2 % this.bodyPart.frameCount, tween.x, tween.y, this.facing, 3, screenGraphics);
                        }
                        if (tween.hits == 1) {
                            this.legPart.drawFrame(0, tween.x, tween.y, this.facing, 3, screenGraphics);
                        }
                    }
                    break;
                }
                case 127: {
                    int drawY = this.posY;
                    // The lift from offsets is subtracted while the tick is inside the table.
                    if (this.tickCount < this.offsets.length) {
                        drawY -= this.offsets[this.tickCount];
                    }
                    // Variants whose last digit is 4, 5, 6, 8 or 9 animate between two tiles every
                    // 3 ticks; other variants show a single tile.
                    if (this.variant % 10 > 3 && this.variant % 10 != 7) {
                        this.headPart.drawFrameByIndex((this.spriteIndex << 1) + this.tickCount / 3 % 2, this.posX, drawY, 0, 3, screenGraphics);
                        break;
                    }
                    this.headPart.drawFrameByIndex(this.spriteIndex << 1, this.posX, drawY, 0, 3, screenGraphics);
                    break;
                }
                case 128: {
                    this.headPart.drawFrame(this.spriteIndex << 1, this.posX / 100, this.posY / 100, this.facing, 3, screenGraphics);
                    break;
                }
                case 130: {
                    if (this.lockedTarget != null) {
                        for (int i = 0; i < this.particles.size(); ++i) {
                            final Particle particle = (Particle)this.particles.get(i);
                            // Pieces are offset from the target's foot point.
                            this.headPart.drawFrameByIndex(particle.frame, this.lockedTarget.posX + particle.x, this.lockedTarget.posY + particle.y, 0, 0x21, screenGraphics);
                        }
                        break;
                    }
                    break;
                }
                case 131: {
                    if (this.lockedTarget != null) {
                        // Columns start at 3 and advance every two ticks, wrapping by the column
                        // count. The tile follows lockedTarget 4 px below its y, and nothing is
                        // drawn while lockedTarget is null.
                        this.headPart.drawFrameByIndex(3 + this.tickCount / 2 % this.headPart.columns, this.lockedTarget.posX, this.lockedTarget.posY + 4, 0, 0x21, screenGraphics);
                        break;
                    }
                    break;
                }
                case 132: {
                    if (this.variant == 1) {
                        // Variant 1 flickers among three random tiles in its row.
                        this.headPart.drawFrameByIndex(this.variant * this.headPart.columns + MathUtil.randomInt(3), this.posX, this.posY, 0, 3, screenGraphics);
                        break;
                    }
                    // Variant 0 counts down from tile 3 to tile 0 over its four ticks.
                    this.headPart.drawFrameByIndex(this.variant * this.headPart.columns + (3 - this.tickCount), this.posX, this.posY, 0, 3, screenGraphics);
                    break;
                }
                case 133: {
                    byte frame = 1;
                    // Frame 0 shows for the first two ticks and the last two, and frame 1 in
                    // between.
                    if (this.tickCount < 2 || this.tickCount > this.durationTicks - 3) {
                        frame = 0;
                    }
                    this.headPart.drawFrame(frame, this.posX, this.posY, 0, 3, screenGraphics);
                    break;
                }
                case 134: {
                    if (this.tickCount >= 2 && this.tickCount <= this.durationTicks - 3) {
                        // In the middle stretch the head holds frame 1 and the body flickers among
                        // three tiles of the variant's row, placed 38 px left and 40 px up.
                        this.headPart.drawFrame(1, this.posX, this.posY, 0, 3, screenGraphics);
                        this.bodyPart.drawFrameByIndex(this.variant * this.bodyPart.columns + MathUtil.randomInt(3), this.posX - 38, this.posY - 40, 0, 0, screenGraphics);
                        break;
                    }
                    this.headPart.drawFrame(0, this.posX, this.posY, 0, 3, screenGraphics);
                    break;
                }
                case 136: {
                    // Each tick can stack several tiles, listed in frameRows[tick], at one
                    // point. Once tickCount passes the table's end, nothing is drawn.
                    if (this.tickCount < this.frameRows.length) {
                        for (int i = 0; i < this.frameRows[this.tickCount].length; ++i) {
                            this.headPart.drawFrameByIndex(this.frameRows[this.tickCount][i], this.posX, this.posY, 0, 3, screenGraphics);
                        }
                        break;
                    }
                    break;
                }
                case 137: {
                    for (int i = 0; i < this.particles.size(); ++i) {
                        final Particle particle = (Particle)this.particles.get(i);
                        // Frames advance every 4 ticks of age.
                        this.headPart.drawFrame(particle.age / 4 % this.headPart.frameCount, particle.x, particle.y, this.facing, 0x21, screenGraphics);
                    }
                    break;
                }
                case 138: {
                    for (int i = 0; i < this.particles.size(); ++i) {
                        final Particle particle = (Particle)this.particles.get(i);
                        // Each particle's frame chooses a block of 4 tiles, and age cycles within
                        // it.
                        this.headPart.drawFrameByIndex((particle.frame << 2) + particle.age % 4, particle.x, particle.y, this.facing, 3, screenGraphics);
                    }
                    break;
                }
                case 139: {
                    // Negative entries skip the draw for that tick.
                    if (this.frameIds[this.tickCount] >= 0) {
                        this.headPart.drawFrameByIndex(this.frameIds[this.tickCount], this.posX, this.posY, 0, 0x21, screenGraphics);
                        break;
                    }
                    break;
                }
                case 140:
                case 167: {
                    // start drawing at a random shift so the flicker order changes each frame
                    final int offset = MathUtil.randomInt(2);
                    for (int i = 0; i < this.particles.size(); ++i) {
                        // saved restores i after the shifted read, so the loop still runs size
                        // times. With offset 1 the last pass wraps to index 0, so each particle is
                        // drawn once and only the order changes.
                        int saved = i;
                        if ((i += offset) >= this.particles.size()) {
                            i = 0;
                        }
                        final Particle particle;
                        if ((particle = (Particle)this.particles.get(i)).frame == 1) {
                            // In the last two ticks before durationTicks, tile 3 is pinned. Before
                            // that, one of tiles 0 to 2 is picked at random per particle.
                            // spriteIndex is overwritten as a side effect of drawing.
                            if (this.tickCount > this.durationTicks - 2) {
                                this.spriteIndex = 3;
                            }
                            else {
                                this.spriteIndex = MathUtil.randomInt(3);
                            }
                            if (this.mode == 140) {
                                this.headPart.drawFrameByIndex(this.spriteIndex, particle.x, particle.y, 0, 0x21, screenGraphics);
                            }
                        }
                        else {
                            if (this.tickCount > this.durationTicks - 2) {
                                this.spriteIndex = 3;
                            }
                            else {
                                this.spriteIndex = MathUtil.randomInt(3);
                            }
                            int offsetX = 0;
                            int offsetY = 0;
                            // Mode 167 shifts the body 10 px down and 10 px sideways, right for
                            // facing 0 and left for facing 2.
                            if (this.mode == 167) {
                                if (this.facing == 0) {
                                    offsetX = 10;
                                }
                                else if (this.facing == 2) {
                                    offsetX = -10;
                                }
                                offsetY = 10;
                            }
                            this.bodyPart.drawFrameByIndex(this.spriteIndex, particle.x + offsetX, particle.y + offsetY, 0, 0x21, screenGraphics);
                        }
                        i = saved;
                    }
                    break;
                }
                case 141: {
                    // Phases 2 and 3 use drawFrameByIndex, and phases 0 and 1 go through drawFrameOffset,
                    // with the phase advancing every moveStep ticks.
                    if (this.tickCount / this.moveStep % 4 > 1) {
                        this.headPart.drawFrameByIndex(this.tickCount / this.moveStep % 4, this.posX, this.posY, this.facing, 0x21, screenGraphics);
                        break;
                    }
                    this.headPart.drawFrameOffset(this.tickCount / this.moveStep % 4, this.posX, this.posY, this.facing, 0x21, screenGraphics);
                    break;
                }
                case 142: {
                    if (this.tickCount < this.frameIds.length && this.headPart.getImage() != null) {
                        // Entry 4 draws only the bottom half of the strip column.
                        if (this.frameIds[this.tickCount] == 4) {
                            screenGraphics.drawRegion(this.headPart.getImage(), this.frameIds[this.tickCount] * this.headPart.frameWidth, this.headPart.frameHeight - this.headPart.frameHeight / 2, this.headPart.frameWidth, this.headPart.frameHeight / 2, 0, this.posX, this.posY, 0x21);
                            break;
                        }
                        screenGraphics.drawRegion(this.headPart.getImage(), this.frameIds[this.tickCount] * this.headPart.frameWidth, 0, this.headPart.frameWidth, this.headPart.frameHeight, 0, this.posX, this.posY, 0x21);
                        break;
                    }
                    break;
                }
                case 146: {
                    for (int i = 0; i < this.particles.size(); ++i) {
                        final Particle particle = (Particle)this.particles.get(i);
                        // Frames 3 to 5 cycle by age, at positions in thousandths.
                        this.headPart.drawFrame(3 + particle.age % 3, particle.x / 1000, particle.y / 1000, this.facing, 3, screenGraphics);
                    }
                    break;
                }
                case 147: {
                    this.drawParticles(screenGraphics);
                    break;
                }
                case 148: {
                    // A fixed single tile.
                    this.headPart.drawFrameByIndex(0, this.posX, this.posY, 0, 3, screenGraphics);
                    break;
                }
                case 149: {
                    this.headPart.drawFrameByIndex(this.tickCount / this.moveStep % this.headPart.frameCount, this.posX, this.posY, this.facing, 0x21, screenGraphics);
                    break;
                }
                case 151: {
                    // Row from the variant, columns cycling every moveStep ticks.
                    this.headPart.drawFrameByIndex(this.variant * this.headPart.columns + this.tickCount / this.moveStep % this.headPart.columns, this.posX, this.posY, this.facing, 3, screenGraphics);
                    break;
                }
                case 152: {
                    // Indexed modulo the table length, because this mode runs far longer than the
                    // table.
                    if (this.frameIds[this.tickCount % this.frameIds.length] >= 0) {
                        this.headPart.drawFrame(this.frameIds[this.tickCount % this.frameIds.length], this.posX, this.posY, this.facing, 0x21, screenGraphics);
                        break;
                    }
                    break;
                }
                case 153: {
                    // spriteIndex is the stage tick sets at ticks 20 and 40; the body flickers
                    // randomly 4 px above.
                    this.headPart.drawFrame(this.spriteIndex, this.posX, this.posY, 0, 0x21, screenGraphics);
                    this.bodyPart.drawFrame(MathUtil.randomInt(4), this.posX, this.posY - 4, 0, 0x21, screenGraphics);
                    for (int i = 0; i < this.particles.size(); ++i) {
                        final Particle particle = (Particle)this.particles.get(i);
                        if (MathUtil.randomInt(2) == 0) {
                            // Each particle shows half the time, with a random tile in its frame's
                            // block of 4.
                            this.legPart.drawFrameByIndex(MathUtil.randomInt(4) + (particle.frame << 2), particle.x, particle.y, this.facing, 3, screenGraphics);
                        }
                    }
                    break;
                }
                case 154: {
                    // The colour cycles through colors by tick. Consecutive points are joined and
                    // the last joins back to the first, so the five points make a closed pentagon.
                    screenGraphics.setColor(this.colors[this.tickCount % this.colors.length]);
                    for (int i = 0; i < this.particles.size(); ++i) {
                        Particle next;
                        final Particle particle = (Particle)this.particles.get(i);
                        if (i < this.particles.size() - 1) {
                            next = (Particle)this.particles.get(i + 1);
                        }
                        else {
                            next = (Particle)this.particles.get(0);
                        }
                        screenGraphics.drawLine(particle.x, particle.y, next.x, next.y);
                    }
                    break;
                }
                case ICE_MODE: {
                    screenGraphics.setColor(this.colors[this.tickCount % this.colors.length]);
                    for (int i = 0; i < this.particles.size(); ++i) {
                        final Particle particle = (Particle)this.particles.get(i);
                        // The tile is the particle's age plus the tick, both wrapped.
                        this.headPart.drawFrameByIndex(particle.age % 9 + this.tickCount % this.headPart.frameCount, particle.x, particle.y, 0, 3, screenGraphics);
                    }
                    break;
                }
                case 156: {
                    // The frame comes from GameState.frameCount, not from this effect's tick, and
                    // is lowered by drag.
                    this.headPart.drawFrame(GameState.frameCount, this.posX, this.posY + this.drag, this.facing, 0x21, screenGraphics);
                    break;
                }
                case 157: {
                    // Ticks 0 to 9 loop tiles 0 to 2; from tick 10 the tiles count up from 3, one
                    // every two ticks.
                    if (this.tickCount >= 10) {
                        this.headPart.drawFrameByIndex(3 + (this.tickCount - 10) / 2, this.posX, this.posY, this.facing, 0x21, screenGraphics);
                        break;
                    }
                    this.headPart.drawFrameByIndex(this.tickCount / 2 % 3, this.posX, this.posY, this.facing, 0x21, screenGraphics);
                    break;
                }
                case 158: {
                    // Both side sprites are offset from maxSpeed by multiples of score, 3 px
                    // and 13 px, so they move to the side that score points to.
                    if (this.tickCount < 35) {
                        this.bodyPart.drawFrame(0, this.maxSpeed - this.score * 3, this.drag + 12, this.facing, 0x21, screenGraphics);
                    }
                    this.headPart.drawFrame(this.tickCount / 3 % this.headPart.frameCount, this.posX, this.posY + 5, this.facing, 0x21, screenGraphics);
                    if (this.tickCount < 30) {
                        this.armPart.drawFrame(MathUtil.randomInt(4), this.maxSpeed - this.score * 13, this.drag + 6 - this.tickCount / 8, this.facing, 3, screenGraphics);
                    }
                    for (int i = 0; i < this.particles.size(); ++i) {
                        final Particle particle = (Particle)this.particles.get(i);
                        if (MathUtil.randomInt(2) == 0) {
                            this.legPart.drawFrameByIndex(MathUtil.randomInt(4) + (particle.frame << 2), particle.x, particle.y, this.facing, 3, screenGraphics);
                        }
                    }
                    break;
                }
                case 160: {
                    for (int i = 0; i < this.particles.size(); ++i) {
                        final Particle particle = (Particle)this.particles.get(i);
                        // Particles with hidden set are skipped.
                        if (!particle.hidden) {
                            this.headPart.drawFrameByIndex(this.variant * this.headPart.columns + particle.frame, particle.x, particle.y, particle.kind, 3, screenGraphics);
                        }
                    }
                    break;
                }
                case 161: {
                    // Timeline: the still tile shows until tick 20 - animDelay. The next
                    // extraLength ticks play the row frameRows[patternIndex], indexed from that
                    // start tick. With animDelay 5, the still tile shows up to tick 14, and tick
                    // 15 uses entry 0 of the row. After 20 + extraLength - animDelay, neither tile
                    // is drawn.
                    if (this.tickCount < 20 - this.animDelay) {
                        this.headPart.drawFrameByIndex(this.variant * this.headPart.columns + this.spriteIndex, this.posX, this.posY, 0, 3, screenGraphics);
                    }
                    else if (this.tickCount < 20 + this.extraLength - this.animDelay) {
                        this.bodyPart.drawFrameByIndex(this.variant * this.bodyPart.columns + this.frameRows[this.patternIndex][this.tickCount - (20 - this.animDelay)], this.posX, this.posY, 0, 3, screenGraphics);
                    }
                    for (int i = 0; i < this.particles.size(); ++i) {
                        final Particle particle = (Particle)this.particles.get(i);
                        this.headPart.drawFrameByIndex(this.variant * this.headPart.columns + particle.frame, particle.x / 100, particle.y / 100, 0, 3, screenGraphics);
                    }
                    break;
                }
                case 162: {
                    // The head shows only between ticks 116 and 164, in hundredths, after tick 114
                    // has rescaled the position.
                    if (this.tickCount > 115 && this.tickCount < 165) {
                        this.headPart.drawFrame(this.tickCount / 3 % this.headPart.columns, this.posX / 100, this.posY / 100, this.facing, 3, screenGraphics);
                    }
                    // The body is revealed from the top: the height grows from 30 by 15 per tick
                    // over ticks 20 to 24 (30, 45, 60, 75, 90) and then stays at 90.
                    if (this.tickCount >= 20 && this.tickCount < 25) {
                        if (this.bodyPart.getImage() != null) {
                            screenGraphics.drawRegion(this.bodyPart.getImage(), 0, 0, this.bodyPart.frameWidth, 30 + (this.tickCount - 20) * 15, 0, this.maxSpeed, this.drag, 0x21);
                        }
                    }
                    else if (this.tickCount >= 25) {
                        screenGraphics.drawRegion(this.bodyPart.getImage(), 0, 0, this.bodyPart.frameWidth, 90, 0, this.maxSpeed, this.drag, 0x21);
                    }
                    // The legs animate at the anchor, 5 px lower.
                    this.legPart.drawFrame(this.tickCount / 3 % this.legPart.columns, this.maxSpeed, this.drag + 5, this.facing, 0x21, screenGraphics);
                    if (this.tickCount < 60) {
                        // For the first 60 ticks the arm sprite jitters up to 2 px sideways at the
                        // moving position.
                        this.armPart.drawFrame(0, this.posX + MathUtil.randomSpread(2), this.posY, this.facing, 3, screenGraphics);
                        break;
                    }
                    break;
                }
                case 163: {
                    // Loops by column count at the anchor, 6 px up.
                    this.headPart.drawFrame(this.tickCount / 3 % this.headPart.columns, this.maxSpeed, this.drag - 6, this.facing, 0x21, screenGraphics);
                    break;
                }
                case 164: {
                    break;
                }
                case 165: {
                    // hitRadius is reused as the frame, cycled by tick, and the sprite sits at the
                    // owner's mid-height.
                    this.headPart.drawFrame(this.hitRadius, this.chaseTarget.posX, this.chaseTarget.posY - this.chaseTarget.height / 2, 0, 3, screenGraphics);
                    break;
                }
                case 166: {
                    break;
                }
                case 168: {
                    if (this.tickCount < 10) {
                        this.headPart.drawFrame(this.tickCount / 2, this.posX, this.posY, this.facing, 3, screenGraphics);
                    }
                    for (int i = 0; i < this.particles.size(); ++i) {
                        final Particle particle = (Particle)this.particles.get(i);
                        if (particle.frame < 2) {
                            this.bodyPart.drawFrameByIndex(particle.row * this.bodyPart.columns + particle.age / 2 % this.bodyPart.columns, particle.x, particle.y, 0, 3, screenGraphics);
                        }
                        else {
                            this.legPart.drawFrameByIndex(particle.row * this.legPart.columns + particle.age / 2 % this.legPart.columns, particle.x, particle.y, 0, 3, screenGraphics);
                        }
                    }
                    break;
                }
                case 169: {
                    if (this.tickCount < 10) {
                        this.headPart.drawFrame(this.tickCount / 2, this.posX, this.posY, this.facing, 3, screenGraphics);
                        break;
                    }
                    break;
                }
                case 172: {
                    // The head plays 4 tiles, one every 3 ticks, to tick 11; the second layer
                    // loops from tick 6 at the owner's mid-height offset.
                    if (this.tickCount < 12) {
                        this.headPart.drawFrameByIndex(this.tickCount / 3, this.posX, this.posY, 0, 0x21, screenGraphics);
                    }
                    if (this.tickCount > 5 && this.bodyPart != null) {
                        this.bodyPart.drawFrame((this.tickCount - 6) / 2 % this.bodyPart.frameCount, this.posX, this.posY + this.chaseTarget.height / 2, 0, 0x21, screenGraphics);
                        break;
                    }
                    break;
                }
                case 173: {
                    this.headPart.drawFrame(this.tickCount / this.moveStep % this.headPart.frameCount, this.posX, this.posY, this.facing, 3, screenGraphics);
                    break;
                }
                case 174: {
                    // Follows the owner's foot point each draw.
                    this.headPart.drawFrame(this.tickCount / 2 % this.headPart.frameCount, this.chaseTarget.posX, this.chaseTarget.posY, 0, 0x21, screenGraphics);
                    break;
                }
                case 175: {
                    // Arm 83 px below, mirrored at random; the leg column is also mirrored at
                    // random, and the body flashes on even ticks.
                    this.armPart.drawFrame(this.tickCount / 2 % this.armPart.frameCount, this.posX, this.posY + 73 + 10, MathUtil.randomInt(2) << 1, 0x21, screenGraphics);
                    this.legPart.drawFrame(0, this.posX, this.posY, MathUtil.randomInt(2) << 1, 17, screenGraphics);
                    if (this.tickCount % 2 == 0) {
                        this.bodyPart.drawFrame(0, this.posX, this.posY + 12, this.facing, 3, screenGraphics);
                    }
                    this.headPart.drawFrame(3, this.posX, this.posY, this.facing, 3, screenGraphics);
                    break;
                }
                case 176: {
                    // The frame is tickCount itself, over the five ticks.
                    this.headPart.drawFrame(this.tickCount, this.posX, this.posY, this.facing, 3, screenGraphics);
                    break;
                }
                case 177: {
                    // The same blink as mode 79: hidden on odd ticks up to tick 6.
                    if (this.tickCount <= 6 && this.tickCount % 2 != 0) {
                        break;
                    }
                    this.headPart.drawFrame(this.spriteIndex, this.posX, this.posY, 0, 3, screenGraphics);
                    break;
                }
                case 178: {
                    // The goal sprite appears after tick 15, 50 px above the destination; the
                    // frame stays at the destination and the ball follows posX, posY.
                    if (this.tickCount > 15) {
                        this.headPart.drawFrame(this.tickCount % this.headPart.frameCount, this.offsetX, this.offsetY - 50, 0, 3, screenGraphics);
                    }
                    this.legPart.drawFrame(0, this.offsetX, this.offsetY, 0, 3, screenGraphics);
                    this.bodyPart.drawFrame(this.tickCount % this.bodyPart.frameCount, this.posX, this.posY, 0, 3, screenGraphics);
                    break;
                }
                case 179: {
                    int drawY = this.posY;
                    // Drawn the same way as mode 127, with the lift from the offsets that
                    // initSequence built.
                    if (this.tickCount < this.offsets.length) {
                        drawY -= this.offsets[this.tickCount];
                    }
                    if (this.variant % 10 > 3 && this.variant % 10 != 7) {
                        this.headPart.drawFrameByIndex((this.spriteIndex << 1) + this.tickCount / 3 % 2, this.posX, drawY, 0, 3, screenGraphics);
                        break;
                    }
                    this.headPart.drawFrameByIndex(this.spriteIndex << 1, this.posX, drawY, 0, 3, screenGraphics);
                    break;
                }
                case 180: {
                    for (int i = 0; i < this.particles.size(); ++i) {
                        final Particle particle = (Particle)this.particles.get(i);
                        // After tick 15 each particle also shows the bodyPart tile.
                        if (this.tickCount > 15) {
                            this.bodyPart.drawFrameByIndex(this.tickCount % this.bodyPart.frameCount, particle.x, particle.y, this.facing, 3, screenGraphics);
                        }
                        this.headPart.drawFrame(this.tickCount / this.moveStep % this.headPart.frameCount, particle.x, particle.y, 0, 3, screenGraphics);
                    }
                    break;
                }
                case 181: {
                    this.headPart.drawFrame(this.tickCount / this.moveStep % this.headPart.frameCount, this.posX, this.posY, this.facing, 0x21, screenGraphics);
                    break;
                }
                case 182: {
                    for (int i = 0; i < this.particles.size(); ++i) {
                        final Particle particle = (Particle)this.particles.get(i);
                        // The ring tile is picked by age from frameIds, which has as many entries
                        // as the ring lives ticks.
                        if (particle.age < this.frameIds.length) {
                            this.headPart.drawFrameByIndex(this.frameIds[particle.age], particle.x, particle.y, this.facing, 3, screenGraphics);
                        }
                    }
                    break;
                }
                case 183: {
                    // Variant 0 is one sprite; other variants draw the swarm particles.
                    if (this.variant == 0) {
                        this.headPart.drawFrame(this.tickCount / this.moveStep % this.headPart.frameCount, this.posX, this.posY, this.facing, 3, screenGraphics);
                        break;
                    }
                    for (int i = 0; i < this.particles.size(); ++i) {
                        final Particle particle = (Particle)this.particles.get(i);
                        this.headPart.drawFrame(particle.age / this.moveStep % this.headPart.frameCount, particle.x, particle.y, this.facing, 3, screenGraphics);
                    }
                    break;
                }
                case 184: {
                    this.headPart.drawFrame(this.tickCount / this.moveStep % this.headPart.frameCount, this.posX, this.posY, 0, 0x21, screenGraphics);
                    break;
                }
                case 185: {
                    int frame;
                    // The same flicker as mode 39.
                    if ((frame = this.tickCount) > 2) {
                        frame = 2 + MathUtil.randomInt(2);
                    }
                    this.headPart.drawFrame(frame, this.posX, this.posY, this.facing, 3, screenGraphics);
                    break;
                }
            }
        }
        catch (Exception ex) {
            new StringBuffer("loi End typeeff=").append(this.mode).append("   , error: ").append(ex.getMessage());
            // Prints the stack trace and returns; the effect is not locked, so it is drawn again
            // next frame.
            ex.printStackTrace();
        }
    }

    /**
     * Draws mode 147. Particle tiles start at frame 6, and the lead tile comes from frameTable for
     * the current tick.
     */
    private void drawParticles(ScreenGraphics g) {
        if (spriteIndex == 1) {
            for (int i = 0; i < particles.size(); i++) {
                Particle particle = (Particle) particles.get(i);
                // Overlay sprite is drawn under each particle when it is loaded
                if (bodyPart != null && bodyPart.image != null) {
                    bodyPart.drawFrame(MathUtil.frameFor(bodyPart.frameCount), particle.x, particle.y, 0, 3, g);
                }
                // particle.frame is 0 or 1, picking frame 6 or 7.
                headPart.drawFrame(6 + particle.frame, particle.x, particle.y, 0, 3, g);
            }
        } else {
            for (int i = 0; i < particles.size(); i++) {
                Particle particle = (Particle) particles.get(i);
                headPart.drawFrame(6 + particle.frame, particle.x, particle.y, 0, 3, g);
            }
        }
        // frameTable is indexed by tickCount, so the lead frame is drawn only while tickCount
        // is below durationTicks. The array needs at least durationTicks entries.
        if (tickCount < durationTicks) {
            headPart.drawFrame(6 + frameTable[tickCount], posX, posY, facing, 3, g);
        }
    }

    private void drawBody(ScreenGraphics g) {
        // Frame 1 at the start, then 0, then stepping up to 2 near the end
        int frameOffset = 0;
        if (tickCount < 2) {
            frameOffset = 1;
        } else if (tickCount > durationTicks - 4) {
            // With durationTicks 10, ticks 7 and 8 give offset 1 and tick 9 gives 2. The start
            // check runs first, so it wins when the ranges overlap.
            frameOffset = 2 - (durationTicks - tickCount) / 2;
        }
        // Each spriteIndex owns three consecutive body frames.
        headPart.drawFrame(spriteIndex * 3 + frameOffset, posX, posY, facing, 3, g);
    }

    /**
     * Draws the modes that render against a caller-supplied origin. The parameters offsetX and
     * offsetY shadow the fields of the same name.
     */
    public final void drawAt(ScreenGraphics g, int offsetX, int offsetY) {
        switch (mode) {
            case 95:
                for (int i = 0; i < particles.size(); i++) {
                    Particle particle = (Particle) particles.get(i);
                    g.setColor(-1767416);
                    // Each mote is a 1 px wide column particle.length tall.
                    g.fillRect(particle.x + offsetX, particle.y + offsetY, 1, particle.length);
                }
                return;
            case 100:
                // Mode 100 is drawn only here, offset by the origin.
                headPart.drawFrameByIndex(tickCount / moveStep % headPart.frameCount, posX + offsetX, posY + offsetY, facing, 3, g);
                return;
            case 144:
            case 145:
                // Same as mode 30's line drawing, shifted by the origin.
                for (int i = 0; i < particles.size(); i++) {
                    ScrollRect rect;
                    if ((rect = (ScrollRect) particles.get(i)) != null) {
                        // Two lines share one color; coordinates are stored in thousandths
                        int color = 0;
                        if (i / 2 < colors.length) {
                            color = colors[i / 2];
                        }
                        g.setColor(color);
                        g.drawLine(offsetX + rect.left / 1000, offsetY + rect.top / 1000, offsetX + rect.right / 1000,
                                offsetY + rect.bottom / 1000);
                        if (rect.active) {
                            g.drawLine(offsetX + rect.left / 1000 + 1, offsetY + rect.top / 1000,
                                    offsetX + rect.right / 1000 + 1, offsetY + rect.bottom / 1000);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * tickCount is advanced before the switch, so every check below already sees this tick's
     * count, starting at 1 after a reset to 0. Most modes end by calling finish() once tickCount
     * reaches durationTicks.
     */
    public final void tick() {
        // After finish sets -1, the next call brings tickCount back to 0.
        tickCount++;
        switch (mode) {
            case 0:
            case 1:
            case 3:
            case 4:
            case 5:
            case 8:
            case 9:
            case 10:
            case 86:
            case 90:
                // These modes have no motion of their own; draw animates them, and they end on the
                // shared check.
                if (tickCount >= durationTicks) {
                    finish();
                }
                break;
            case 2:
            case 34:
            case 45:
            case 46:
            case 52:
            case 53:
            case 57:
            case 58:
            case 61:
            case 63:
            case 64:
            case 65:
            case 66:
            case 68:
            case 71:
            case 77:
            case 80:
            case 81:
            case 82:
            case 89:
            case 91:
            case 92:
            case 100:
            case 109:
            case 118:
            case 121:
            case 122:
            case 123:
            case 124:
            case 125:
            case 133:
            case 134:
            case 136:
                // A second group with the same end rule.
                if (tickCount >= durationTicks) {
                    finish();
                }
                break;
            case 6:
                if (variant == 3) {
                    for (int i = 0; i < particles.size(); i++) {
                        Particle particle = (Particle) particles.get(i);
                        particle.age++;
                        // Trail particles expire once their age reaches legPart's frame count, the
                        // point where their animation has played once.
                        if (particle.age >= legPart.frameCount) {
                            particles.removeAt(i);
                        }
                    }
                    // A trail particle is emitted every third tick while active, unless effects
                    // are off. Particles are aged against legPart.frameCount.
                    if (tickCount < durationTicks && tickCount % 3 == 0 && !GameState.lowEndMode) {
                        Particle particle = new Particle(posX, posY);
                        particles.add(particle);
                    }
                }
                // Constant acceleration on y: velY grows by scaleBase each tick. For
                // example, -10 with scaleBase 2 moves by -10, -8, -6 and so on.
                posX += velX;
                posY += velY;
                velY += scaleBase;
                // Variant 3 also waits for its trail to run out.
                if (tickCount >= durationTicks && (variant != 3 || particles.size() == 0)) {
                    if (mode == 128) {
                        WorldScreen.addEffect((short) 92, 0, posX / 100, posY / 100, facing, chaseTarget);
                    }
                    finish();
                }
                break;
            case 7:
                for (int i = 0; i < particles.size(); i++) {
                    Tween tween = (Tween) particles.get(i);
                    tween.advance();
                    // tween.height is the flight length in ticks. On arrival a mode 1 effect is
                    // spawned at the tween's target.
                    if (tween.age >= tween.height) {
                        particles.remove(tween);
                        Minimap.spawnEffect((short) 1, 0, tween.targetX, tween.targetY, facing, chaseTarget);
                        i--;
                    }
                }
                if (tickCount == 10 || tickCount == 13 || tickCount == 16 || tickCount == 19) {
                    // Each bolt aims 140 px ahead along the way target faces; direction 0 means
                    // left.
                    offsetX = posX + (target.direction == 0 ? -140 : 140);
                    offsetY = posY;
                    updateFacing();
                    // The delta is taken after updateFacing(), so it reflects whatever adjustment
                    // that call makes to offsetX and offsetY.
                    int dx = offsetX - posX;
                    int dy = offsetY - posY;
                    int angle = MathUtil.angleOf(dx, dy);
                    Tween tween = fitInto(dx, dy, new Tween());
                    // The angle is turned into a direction index that draw uses for the bolt
                    // sprite.
                    tween.hits = angleIndex(angle);
                    particles.add(tween);
                    // A mode 3 muzzle mark at the firing point.
                    Minimap.spawnEffect((short) 3, 0, posX, posY, facing, chaseTarget);
                }
                if (tickCount >= durationTicks && particles.size() == 0) {
                    finish();
                }
                break;
            case 11:
                // Ages the orbs and adds the second orb at tick 2.
                spawnShieldOrb();
                break;
            case 12:
            case 19:
                if (tickCount >= durationTicks) {
                    finish();
                }
                break;
            case 13:
                updateRingBurst();
                break;
            case 14:
            case 18:
                posY += velY;
                if (tickCount >= durationTicks) {
                    finish();
                }
                break;
            case 15:
                if (tickCount == 5) {
                    byte xShift = 20;
                    if (facing == 0) {
                        xShift = -20;
                    }
                    // target is the owner set in setup, so chaseTarget and target are the same
                    // actor here.
                    Minimap.spawnEffect((short) 16, 1, posX + xShift, chaseTarget.posY - (target.height / 2) - 10 + 5, facing, chaseTarget);
                }
                if (tickCount == 10) {
                    byte xShift = 30;
                    if (facing == 0) {
                        xShift = -30;
                    }
                    Minimap.spawnEffect((short) 16, 2, posX + xShift, target.posY - (target.height / 2) + 5, facing, chaseTarget);
                }
                if (tickCount == 15) {
                    byte xShift = 20;
                    if (facing == 0) {
                        xShift = -20;
                    }
                    Minimap.spawnEffect((short) 16, 1, posX + xShift, target.posY - (target.height / 2) - 10 + 5, facing, chaseTarget);
                }
                if (tickCount >= durationTicks) {
                    // Scripted sequence. Vertical motion stops at tick 20. From tick 31 to 119
                    // lockedTarget is lifted by (tickCount - 20) / 10, for example 3 at tick 50 and 9
                    // at tick 119. Hits land at ticks 100, 105 and 110.
                    finish();
                }
                break;
            case 16:
                if (tickCount >= durationTicks) {
                    finish();
                }
                break;
            case 17:
                // Lingers 6 ticks past durationTicks.
                if (tickCount >= durationTicks + 6) {
                    finish();
                }
                break;
            case 20:
            case 26:
                if (tickCount >= durationTicks) {
                    finish();
                }
                break;
            case 21:
            case 105:
                // Particles fall under gravity; the effect ends at durationTicks whether or not
                // they have landed.
                ageParticles();
                break;
            case 22:
                updateAttack();
                break;
            case 23:
                emitScatter();
                break;
            case 24:
                followTarget();
                break;
            case 25:
                emitTrail();
                break;
            case 27:
                updateDoubleLine();
                break;
            case 28:
                this.posY += velY;
                // finish() is called before the spawns and following below, so they still run on
                // the final tick.
                if (this.tickCount >= this.durationTicks) {
                    finish();
                }
                if ((tickCount % 6 == 3) && (tickCount < 16)) {
                    WorldScreen.addEffect((short) 50, 0, posX + MathUtil.randomSpread(20), posY, facing, chaseTarget);
                }
                if (this.lockedTarget != null) {
                    // Follows lockedTarget's mid-height only while its state is not 4.
                    if (this.lockedTarget.state != 4) {
                        this.posX = this.lockedTarget.posX;
                        this.posY = this.lockedTarget.posY - (this.lockedTarget.height / 2);
                    }
                }
                break;
            case 29:
                updateBeam();
                break;
            case 30:
                // Ends one tick after durationTicks. The shards are never stepped in this mode,
                // unlike 85 and 145.
                if (tickCount > this.durationTicks) {
                    finish();
                }
                break;
            case 31: {
                this.posY += this.velY;

                // At tick 6 a jet particle with phase 1 is added; its velY copies the body's velY
                // each tick, so it rises with the body once velY becomes -25 at tick 8.
                if (tickCount == 6) {
                    Particle particle = new Particle(this.posX, this.posY);
                    particle.velY = 0;
                    particle.phase = 1;
                    particle.frame = 0;
                    particle.lifetime = 10;
                    this.particles.add(particle);
                }
                if (tickCount == 8) {
                    this.velY = -25;
                }

                int i;
                for (i = 0; i < this.particles.size(); i += 1) {
                    Particle particle = (Particle) this.particles.get(i);
                    particle.update();
                    if (particle.phase == 1) {
                        particle.velY = this.velY;
                    }
                    if (particle.age >= particle.lifetime) {
                        this.particles.remove(particle);
                        i -= 1;
                    }
                }

                // Drops four debris particles at ticks 2, 5 and 8.
                if ((tickCount < 10) && (tickCount % 3 == 2)) {
                    for (i = 0; i < 4; i++) {
                        Particle particle = new Particle(this.posX + MathUtil.randomSpread(20), this.posY - MathUtil.randomInt(30) + 10);

                        particle.velY = (-2 - MathUtil.randomInt(4));
                        particle.phase = 0;
                        particle.frame = MathUtil.randomInt(this.bodyPart.frameCount);
                        particle.lifetime = MathUtil.randomRange(12, 20);
                        this.particles.add(particle);
                    }
                }
                if ((this.tickCount >= this.durationTicks) && (this.particles.size() == 0)) {
                    finish();
                }
                break;
            }
            case 32:
                // Follows lockedTarget only from tick 6, the tick after the vertical speed is zeroed.
                if ((this.lockedTarget != null) && (tickCount > 5)) {
                    this.posX = this.lockedTarget.posX;
                    this.posY = this.lockedTarget.posY;
                }
                // Emits on ticks 1 and 2, then every third tick (2, 5, 8, ...) until durationTicks.
                // Particles start about 72 above the body and fall at 2 to 5 per tick.
                if ((tickCount < this.durationTicks) && ((tickCount % 3 == 2) || (tickCount < 3))) {
                    for (int i = 0; i < 4; i++) {
                        Particle particle = new Particle(this.posX + MathUtil.randomSpread(20), this.posY + MathUtil.randomInt(30) - 72);

                        particle.velY = (2 + MathUtil.randomInt(4));
                        particle.phase = 0;
                        particle.frame = MathUtil.randomInt(this.bodyPart.frameCount);
                        particle.lifetime = MathUtil.randomRange(12, 20);
                        this.particles.add(particle);
                    }
                }
                // initRocket starts 150 px up with velY 30, so ticks 1 to 4 drop 120 px. Zeroing
                // at tick 5 comes before this tick's move, so the body stops 30 px above the
                // spawn.
                if (tickCount == 5) {
                    this.velY = 0;
                }

                this.posY += this.velY;

                for (int i = 0; i < this.particles.size(); i += 1) {
                    Particle particle = (Particle) this.particles.get(i);
                    particle.update();
                    if (particle.phase == 1) {
                        particle.velY = this.velY;
                    }
                    if (particle.age >= particle.lifetime) {
                        this.particles.remove(particle);
                        i -= 1;
                    }
                }
                if ((this.tickCount >= this.durationTicks) && (this.particles.size() == 0)) {
                    finish();
                }
                break;
            case 33:
                if (tickCount % 5 == 0) {
                    byte xShift = 28;
                    if (facing == 0) {
                        xShift = -28;
                    }
                    // A mode 25 mark at two thirds of the owner's height, adjusted by its lift, 28
                    // px to the facing side.
                    Minimap.spawnEffect((short) 25, 2, this.chaseTarget.posX + xShift, this.chaseTarget.posY - this.chaseTarget.lift - ((this.chaseTarget.height / 3) << 1) + 10, facing, this.chaseTarget);
                }

                if (tickCount >= this.durationTicks) {
                    finish();
                }
                break;
            case 35:
                if (tickCount >= this.durationTicks) {
                    if (this.particles.size() == 0) {
                        finish();
                    }
                }
                break;
            case 36:
                // Moves only up to durationTicks, then ends one tick later.
                if (tickCount <= this.durationTicks) {
                    // Moves only up to durationTicks, then ends one tick later.
                    this.posX += this.velX;
                    this.posY += this.velY;
                }

                if (tickCount > this.durationTicks) {
                    finish();
                }
                break;
            case 37:
                playChargeEffect();
                break;
            case 38:
                if (tickCount >= durationTicks) {
                    finish();
                }
                break;
            case 39:
                // Stays 20 above lockedTarget's head.
                if (this.lockedTarget != null) {
                    this.posX = this.lockedTarget.posX;
                    this.posY = (this.lockedTarget.posY - this.lockedTarget.height - 20);
                }

                if (tickCount > this.durationTicks) {
                    // finish() runs before the spawns. Variant 3 uses type 175; other variants
                    // use type 40 with the variant as subtype. With no target the effect is
                    // spawned at this body's own position.
                    finish();
                    if (this.lockedTarget != null) {
                        if (variant != 3) {
                            WorldScreen.addTimedEffect((short) 40, this.variant, this.lockedTarget.posX, this.lockedTarget.posY - this.lockedTarget.height - 20, this.lockedTarget.id, this.lockedTarget.side, this.variant, chaseTarget);
                        } else {
                            WorldScreen.addTimedEffect((short) 175, 0, this.lockedTarget.posX, this.lockedTarget.posY - this.lockedTarget.height - 20, this.lockedTarget.id, this.lockedTarget.side, this.variant, chaseTarget);
                        }
                        WorldScreen.addEffect((short) 108, 8, lockedTarget.posX, lockedTarget.posY - lockedTarget.height / 2, (byte) 0, chaseTarget);
                    } else if (variant != 3) {
                        WorldScreen.addEffect((short) 40, this.variant, this.posX, this.posY, facing, chaseTarget);
                    } else {
                        WorldScreen.addEffect((short) 175, 0, this.posX, this.posY, facing, chaseTarget);
                    }
                }
                break;
            case 40:
                if (this.lockedTarget != null) {
                    this.posX = this.lockedTarget.posX;
                    this.posY = (this.lockedTarget.posY - this.lockedTarget.height - 20);

                    if (tickCount == 4) {
                        // At tick 4 a mode 38 hit lands on the target's mid-height.
                        WorldScreen.addEffect((short) 38, 0, this.lockedTarget.posX, this.lockedTarget.posY - this.lockedTarget.height / 2, this.facing, this.chaseTarget);
                    }
                }
                // Also at tick 4, unless in low-end mode, the tile 85 px below is checked; if it
                // is 0 or 2, dust effects appear 75 px below.
                if ((tickCount == 4) && (!GameState.lowEndMode)) {
                    int terrainType = GameState.map.tileAt(this.posX, this.posY + 85);
                    if ((terrainType == 0) || (terrainType == 2)) {
                        WorldScreen.addEffect((short) 63, 0, this.posX - 10, this.posY + 75, facing, chaseTarget);
                        WorldScreen.addEffect((short) 110, 0, this.posX, this.posY + 75, facing, chaseTarget);
                        WorldScreen.addEffect((short) 63, 0, this.posX + 10, this.posY + 75, facing, chaseTarget);
                    }
                }

                if (tickCount > this.durationTicks) {
                    finish();
                }
                break;
            case 41:
                // Variant 1 snaps above the target on its first tick and chains a timed mode 39
                // there.
                if ((variant == 1) && (tickCount == 1) && (this.lockedTarget != null)) {
                    this.posX = this.lockedTarget.posX;
                    this.posY = (this.lockedTarget.posY - this.lockedTarget.height - 20);
                    WorldScreen.addTimedEffect((short) 39, 0, this.lockedTarget.posX, this.lockedTarget.posY - this.lockedTarget.height - 20, this.lockedTarget.id, this.lockedTarget.side, (byte) 0, chaseTarget);
                }
                if (tickCount > this.durationTicks) {
                    finish();
                }
                break;
            case 42:
                if (tickCount >= this.durationTicks) {
                    finish();
                }
                break;
            case 44:
                if (tickCount % 4 == 0) {
                    byte xShift = 25;
                    if (facing == 0) {
                        xShift = -25;
                    }
                    // Marks ahead of target every 4 ticks, adjusted for its lift.
                    Minimap.spawnEffect((short) 35, 0, target.posX + xShift, target.posY - target.lift - ((target.height / 3) << 1) + 10, facing, chaseTarget);
                }
                if (tickCount >= durationTicks) {
                    finish();
                }
                break;
            case 47:
                for (int i = 0; i < particles.size(); i++) {
                    Particle particle = (Particle) particles.get(i);
                    particle.update();
                    if (particle.age >= particle.lifetime) {
                        particles.remove(particle);
                        i -= 1;
                    }
                }
                // Ends as soon as every cross particle has reached its lifetime.
                if (particles.size() == 0) {
                    finish();
                }
                break;
            case 48:
                if (tickCount >= durationTicks) {
                    finish();
                }
                break;
            case 49:
                posX += velX;
                posY += velY;
                if (tickCount >= durationTicks) {
                    // On arrival a mode 50 burst appears on the target and applyAction(2) runs
                    // against it.
                    WorldScreen.addEffect((short) 50, 0, lockedTarget.posX, lockedTarget.posY - lockedTarget.height / 2, facing, chaseTarget);
                    applyAction(2, lockedTarget);
                    finish();
                }
                break;
            case 50:
                if (tickCount >= durationTicks) {
                    finish();
                }
                break;
            case 51:
                if (tickCount >= this.durationTicks) {
                    finish();
                }
                break;
            case 54:
                // Spawns and ages the rings and the debris.
                emitTileBursts();
                break;
            case 55:
                if (this.lockedTarget != null) {
                    this.posX = this.lockedTarget.posX;
                    this.posY = this.lockedTarget.posY;
                }
                if (tickCount >= durationTicks) {
                    finish();
                }
                break;
            case 56:
                // At tick 3 lockedTarget and its home point are pinned to this position, unless its
                // state is 4.
                if (this.tickCount == 3) {
                    if ((this.lockedTarget != null) && (this.lockedTarget.state != 4)) {
                        this.lockedTarget.posX = this.posX;
                        this.lockedTarget.posY = this.posY;

                        this.lockedTarget.homeX = this.posX;
                        this.lockedTarget.homeY = this.posY;
                    }
                }
                if (this.tickCount >= this.durationTicks) {
                    if (this.lockedTarget != null) {
                        this.lockedTarget.held = false;
                    }
                    finish();
                }
                break;
            case 59:
                // Particles fall until moveTicks, then stop or die on blocked tiles.
                updateTileBullets();
                break;
            case 60:
            case 107:
                // Particles move freely; the effect ends at durationTicks.
                for (int i = 0; i < this.particles.size(); i++) {
                    Particle particle = (Particle) this.particles.get(i);
                    particle.update();
                }

                if (this.tickCount >= this.durationTicks) {
                    finish();
                }
                break;
            case 62:
                // Particles are emitted on odd ticks up to durationTicks - 20: frame 0 first, frame
                // 1 in the middle. Frame 2 appears only when durationTicks - 20 is odd, since only
                // odd ticks emit.
                if (this.tickCount <= this.durationTicks - 20) {
                    if (this.tickCount % 2 == 1) {
                        Particle particle = new Particle(this.posX, this.posY);
                        if (this.tickCount == 1) {
                            particle.frame = 0;
                        } else if (this.tickCount == this.durationTicks - 20) {
                            particle.frame = 2;
                        } else {
                            particle.frame = 1;
                        }
                        this.particles.add(particle);
                    }
                }

                this.posX += this.velX;
                if (this.tickCount >= this.durationTicks) {
                    finish();
                }
                break;
            case 69:
            case 83:
                // Ends once 3000 (mode 69) or 1000 (mode 83) has passed since spawnTime, while the
                // particles bob.
                if (GameState.nowMillis - this.spawnTime >= animSpeed) {
                    finish();
                }

                for (int q = 0; q < particles.size(); q++) {
                    Particle s = (Particle) particles.get(q);
                    // Particles bounce between 0 and -30, turning only after crossing. For
                    // example, y -5 with velY 8 moves to 3, then turns back to -5.
                    if (((s.velY > 0) && (s.y >= 0)) || ((s.velY < 0) && (s.y <= -30))) {
                        s.velY = -s.velY;
                    }
                    s.y += s.velY;
                }
                break;
            case 70:
                for (int q = 0; q < particles.size(); q++) {
                    Particle s = (Particle) particles.get(q);
                    if (((s.velY > 0) && (s.y >= 0)) || ((s.velY < 0) && (s.y <= -30))) {
                        s.velY = -s.velY;
                    }
                    s.y += s.velY;
                }
                // The locked target is moved to the offset point at tick 30.
                if (tickCount == 30) {
                    // Moves the target to the spawn point that spawnFalling saved in the offsets.
                    this.lockedTarget.posX = offsetX;
                    this.lockedTarget.posY = offsetY;
                }

                if (tickCount >= durationTicks) {
                    finish();
                }
                break;
            case 72:
                posX += velX;

                if (tickCount >= durationTicks) {
                    finish();
                }
                break;
            case 73:
            case 74:
                // Each variant slides one end of each pair by scaleBase per tick. Variant 3 moves
                // the start right and the end down; variant 0 moves the end left and the start
                // down.
                if (variant == 3) {
                    posX += scaleBase;
                    offsetY += scaleBase;
                } else if (variant == 0) {
                    offsetX -= scaleBase;
                    posY += scaleBase;
                } else if (variant == 1) {
                    posX -= scaleBase;
                    offsetY -= scaleBase;
                } else if (variant == 2) {
                    offsetX += scaleBase;
                    posY -= scaleBase;
                } else if (variant == 4) {
                    offsetX += scaleBase;
                    posY += scaleBase;
                }

                if (tickCount >= durationTicks) {
                    finish();
                }
                break;
            case 75:
            case 78:
                // Moves only after tick 10. Sparks are emitted until durationTicks + 10, none for
                // variant 1 and exactly one per tick for variant 0.
                if (tickCount > 10) {
                    posX += velX;
                    posY += velY;
                }
                if ((variant != 1) && (tickCount < this.durationTicks + 10)) {
                    int num = MathUtil.randomRange(1, 4);
                    if (variant == 0) {
                        num = 1;
                    }
                    for (int i = 0; i < num; i++) {
                        Particle particle = new Particle(posX + MathUtil.randomSpread(4), posY + MathUtil.randomSpread(4));
                        particle.frame = MathUtil.randomInt(3);
                        particle.velY = -1 + MathUtil.randomInt(3);
                        particle.velX = MathUtil.randomSpread(2);
                        particle.lifetime = 8 + MathUtil.randomInt(4);
                        particles.add(particle);
                    }
                }
                for (int i = 0; i < particles.size(); i++) {
                    Particle particle = (Particle) particles.get(i);
                    particle.update();
                    // Sparks fall faster by 1 px each tick.
                    particle.velY += 1;
                    if (particle.age >= particle.lifetime) {
                        particles.remove(particle);
                        i -= 1;
                    }
                }
                if ((tickCount >= this.durationTicks + 10) && (particles.size() == 0)) {
                    finish();
                }
                break;
            case 76:
                for (int i = 0; i < particles.size(); i++) {
                    Particle particle = (Particle) particles.get(i);
                    particle.update();
                    if (particle.age >= particle.lifetime) {
                        particles.remove(particle);
                        i -= 1;
                    }
                }
                if (particles.size() == 0) {
                    finish();
                }
                break;
            case 79:
                posY += velY;
                if (tickCount >= durationTicks) {
                    finish();
                }
                break;
            case 84:
                for (int i = 0; i < particles.size(); i++) {
                    Particle particle = (Particle) particles.get(i);
                    particle.update();
                    // After its lifetime a spark shows frame 2 at +2 ticks and frame 3 at +4, and
                    // is removed at +6.
                    if (particle.age > particle.lifetime) {
                        if (particle.age - particle.lifetime == 2) {
                            particle.frame = 2;
                        }
                        if (particle.age - particle.lifetime == 4) {
                            particle.frame = 3;
                        }
                        if (particle.age - particle.lifetime == 6) {
                            particles.remove(particle);
                            i -= 1;
                        }
                    }
                }
                if ((particles.size() == 0) && (tickCount >= durationTicks)) {
                    finish();
                }
                break;
            case 85:
                // Steps the shards and restarts or ends each cycle.
                restartCycleWithDelay();
                break;
            case 87:
            case 128:
                posX += velX;
                posY += velY;
                velY += scaleBase;
                if (tickCount >= durationTicks) {
                    // Mode 128 ends in mode 4 for variants above 20 and mode 92 otherwise.
                    // Positions are in hundredths, so they are divided by 100.
                    if (mode == 128) {
                        if (variant > 20) {
                            WorldScreen.addEffect((short) 4, 0, posX / 100, posY / 100, facing, chaseTarget);
                        } else {
                            WorldScreen.addEffect((short) 92, 0, posX / 100, posY / 100, facing, chaseTarget);
                        }
                    }
                    finish();
                }
                break;
            case 88:
                posY += velY;

                // frameIds is indexed by tickCount and read only while velY is 0. The
                // vertical motion restarts at 3 on the tick whose frame id is 4.
                if ((velY == 0) && (this.frameIds[tickCount] == 4)) {
                    velY = 3;
                }

                if (tickCount >= durationTicks) {
                    finish();
                }
                break;
            case 93:
                for (int i = 0; i < particles.size(); i++) {
                    Particle particle = (Particle) particles.get(i);
                    particle.update();
                    particle.velY += 1;

                    if (particle.age >= particle.lifetime) {
                        particles.remove(particle);
                        i -= 1;
                    }
                }

                // Ends as soon as the spray is empty.
                if ((tickCount > 0) && (particles.size() == 0)) {
                    finish();
                }
                break;
            case 95:
                for (int i = 0; i < particles.size(); i++) {
                    Particle particle = (Particle) particles.get(i);
                    particle.update();

                    // Particles loop back to originY after rising 60. tick() never calls finish()
                    // for this mode.
                    if (particle.y < particle.originY - 60) {
                        particle.y = particle.originY;
                    }
                }
                break;
            case 96:
                for (int i = 0; i < particles.size(); i++) {
                    Tween tween = (Tween) particles.get(i);
                    tween.age++;
                    // A tween flies for `height` ticks and then sticks to lockedTarget's mid-height.
                    // If the target is null, in state 4 or removed, the whole list is cleared and
                    // the pattern ends.
                    if (tween.age < tween.height) {
                        tween.x += tween.velX;
                        tween.y += tween.velY;
                    } else {
                        if (lockedTarget != null) {
                            tween.velX = 0;
                            tween.velY = 0;
                            tween.x = lockedTarget.posX;
                            tween.y = lockedTarget.posY - lockedTarget.height / 2;
                        }
                        if (lockedTarget == null || lockedTarget.state == 4 || lockedTarget.isDead()) {
                            particles.clear();
                            finish();
                        }
                    }
                }
                // The unit of delay depends on the mode. Here the raw GameState.nowMillis difference is
                // compared to delay; modes 130, 131, 150 and 152 divide it by 1000, and mode 156
                // divides it by 100.
                if (GameState.nowMillis - createdAt >= delay) {
                    for (int i = 0; i < particles.size(); i++) {
                        Tween tween = (Tween) particles.get(i);
                        for (int j = 0; j < 3; j++) {
                            // Each tether leaves three impacts, at x -20, 0 and +20, with the
                            // middle one 20 px lower, because j % 2 alternates the y.
                            WorldScreen.addEffect((short) 4, 0, tween.x - 20 + j * 20, tween.y - 20 + j % 2 * 20,
                                    facing, chaseTarget);
                        }
                    }
                    particles.clear();
                    finish();
                }
                break;
            case 97:
                posX += velX;
                posY += velY;
                // Hits lockedTarget's mid-height exactly at durationTicks, then ends 5 ticks later.
                if (tickCount == durationTicks && lockedTarget != null) {
                    WorldScreen.addEffect((short) 35, 0, lockedTarget.posX, lockedTarget.posY - lockedTarget.height / 2, facing, chaseTarget);
                }
                if (tickCount >= durationTicks + 5) {
                    finish();
                }
                break;
            case 98:
            case 99:
                // Particles are emitted every third tick until durationTicks - 5 and live 5 ticks.
                // The end check comes before aging, so the mode ends one tick after the last
                // removal.
                if ((tickCount % 3 == 0) && (tickCount <= this.durationTicks - 5)) {
                    Particle particle = new Particle(this.posX + MathUtil.randomSpread(30), this.posY + MathUtil.randomSpread(10));
                    particles.add(particle);
                }

                if ((tickCount >= durationTicks) && (particles.size() == 0)) {
                    finish();
                }
                for (int i = 0; i < particles.size(); i++) {
                    Particle particle = (Particle) particles.get(i);
                    particle.age += 1;

                    if (particle.age >= 5) {
                        particles.remove(particle);
                        i -= 1;
                    }
                }
                break;
            case 101:
            case 104:
                // Bursts of 4 to 7 particles at ticks 3 and 6 rise and expire after their
                // lifetime.
                if ((this.tickCount == 3) || (this.tickCount == 6)) {
                    int num = MathUtil.randomRange(4, 7);
                    for (int i = 0; i < num; i++) {
                        Particle particle = new Particle(this.posX + MathUtil.randomSpread(20), this.posY + MathUtil.randomSpread(10));
                        particle.lifetime = MathUtil.randomRange(8, 11);
                        particle.velY = -MathUtil.randomRange(5, 7);
                        particles.add(particle);
                    }
                }
                for (int i = 0; i < particles.size(); i++) {
                    Particle particle = (Particle) particles.get(i);
                    particle.update();

                    if (particle.age > particle.lifetime) {
                        particles.remove(particle);
                        i -= 1;
                    }
                }
                if ((particles.size() == 0) && (tickCount >= durationTicks)) {
                    finish();
                }
                break;
            case 102:
                // Sits 6 to either side of lockedTarget by variant, 14 below its mid-height.
                if (this.lockedTarget != null) {
                    if (this.variant == 0) {
                        this.posX = (this.lockedTarget.posX + 6);
                    } else {
                        this.posX = (this.lockedTarget.posX - 6);
                    }
                    this.posY = (this.lockedTarget.posY - this.lockedTarget.height / 2 + 14);
                }

                if (tickCount >= durationTicks) {
                    finish();
                }
                break;
            case 103:
                if (tickCount == 15) {
                    // Sets fireCooldown at tick 15.
                    fireCooldown = -1;
                }
                if (tickCount >= durationTicks) {
                    finish();
                }
                break;
            case 106:
                if (this.lockedTarget != null) {
                    // While this runs, lockedTarget is pulled out of state 4 into state 2 with action
                    // 10 every tick.
                    if (this.lockedTarget.state == 4) {
                        this.lockedTarget.state = 2;
                        this.lockedTarget.animState = 10;
                    }
                }
                if (this.tickCount >= this.durationTicks) {
                    finish();
                }
                break;
            case 108:
                for (int i = 0; i < this.particles.size(); i++) {
                    Particle particle = (Particle) this.particles.get(i);

                    // Gravity of 1 is added on every even age, so particles fall at half the usual
                    // rate.
                    if (particle.age % 2 == 0) {
                        particle.velY += 1;
                    }

                    particle.update();
                }

                if (this.tickCount >= this.durationTicks) {
                    finish();
                }
                break;
            case 110:
            case 115:
                // Shared motion and landing logic for modes 110 and 115.
                updateGuided();
                break;
            case 111:
                if (this.lockedTarget != null) {
                    this.posX = this.lockedTarget.posX;
                    this.posY = this.lockedTarget.posY;
                }
                for (int i = 0; i < particles.size(); i++) {
                    Particle particle = (Particle) particles.get(i);
                    particle.update();

                    // Sparks are removed once 210 px above the effect, in relative coordinates.
                    if (particle.y < -210) {
                        particles.removeAt(i);
                        i -= 1;
                    }
                }
                // Three new sparks on every odd tick.
                if (tickCount % 2 == 1) {
                    for (int i = 0; i < 3; i++) {
                        Particle particle = new Particle(MathUtil.randomSpread(20), (-5 + MathUtil.randomInt(10)));
                        particle.velY = (-MathUtil.randomRange(12, 20));
                        particle.frame = MathUtil.randomInt(this.bodyPart.frameCount);
                        particles.add(particle);
                    }
                }
                if (tickCount >= durationTicks) {
                    finish();
                }
                break;
            case 112:
                if (tickCount >= durationTicks - 6) {
                    // Over the last six ticks spriteIndex steps 0, 1, 1, 2, 2, 3, then 3 at
                    // durationTicks, from 3 - remaining / 2.
                    spriteIndex = 3 - (durationTicks - tickCount) / 2;
                } else {
                    spriteIndex = 0;
                }

                if (tickCount >= durationTicks) {
                    finish();
                }
                break;
            case 113:
                if (tickCount == 1) {
                    // A mode 63 puff on the first tick.
                    WorldScreen.addEffect((short) 63, 3, posX, posY, facing, chaseTarget);
                }

                if (tickCount < 8) {
                    // Variant 0 spawns four points per tick with none flagged (startPosition -1);
                    // variant 1 spawns five with the first flagged; variant 2 spawns eight with
                    // the even ones flagged.
                    int positionCount = 4;
                    int startPosition = -1;
                    if (variant == 1) {
                        positionCount = 5;
                        startPosition = 0;
                    } else if (variant == 2) {
                        positionCount = 8;
                    }
                    // Points are evenly spaced, 90, 72 or 45 degrees apart, with a random rotation
                    // each tick.
                    int positionGap = 360 / positionCount;
                    int randomOffset = MathUtil.randomInt(positionGap);

                    for (int i = 0; i < positionCount; i++) {
                        Particle particle = new Particle();
                        // The radius grows by tickCount times scaleBase, in thousandths, and the
                        // angle turns 5 degrees per tick. y uses scaleBase - 4, so the ring is a
                        // flattened ellipse.
                        particle.x = ((this.posX * 1000) + (MathUtil.cos(MathUtil.normalizeAngle(randomOffset + positionGap * i) + this.tickCount * 5) * this.tickCount * (this.scaleBase)));
                        particle.y = ((this.posY * 1000) + (MathUtil.sin(MathUtil.normalizeAngle(randomOffset + positionGap * i) + this.tickCount * 5) * this.tickCount * (this.scaleBase - 4)));

                        particle.phase = 0;
                        particle.style = 1;
                        if (variant == 2) {
                            if (i % 2 == 0) {
                                particle.frame = 1;
                            }
                        } else if (startPosition == i) {
                            particle.frame = 1;
                        }
                        particles.add(particle);
                    }
                }

                for (int i = 0; i < this.particles.size(); i++) {
                    Particle particle = (Particle) particles.get(i);
                    particle.age += 1;
                    if (particle.age == 1) {
                        if (particle.phase == 0) {
                            // On its first tick each point checks the tile below it. Blocked tiles
                            // remove the point; otherwise a mode 66 mark appears, with its variant
                            // from the flag.
                            int terrainType = GameState.map.tileAt(particle.x / 1000, particle.y / 1000);
                            if ((terrainType != 0) && (terrainType != 2)) {
                                particle.removed = true;
                            } else {
                                WorldScreen.addEffect((short) 66, particle.frame == 1 ? 0 : 1, particle.x / 1000, particle.y / 1000, facing, chaseTarget);
                            }
                        }
                        if (MathUtil.randomInt(6) == 0) {
                            WorldScreen.addEffect((short) 110, particle.frame == 1 ? 0 : 1, particle.x / 1000, particle.y / 1000, facing, chaseTarget);
                        }
                    }

                    // Points live 3 ticks per bodyPart frame.
                    if ((particle.age / 3 >= this.bodyPart.frameCount) || (particle.removed)) {
                        this.particles.remove(particle);
                        i -= 1;
                    }
                }

                if ((tickCount >= durationTicks) && (particles.size() == 0)) {
                    finish();
                }
                break;
            case 114:
                posX += velX;
                if (tickCount >= durationTicks) {
                    finish();
                }
                break;
            case 116:
                for (int i = 0; i < this.particles.size(); i++) {
                    Particle particle = (Particle) this.particles.get(i);
                    particle.update();
                    if (particle.age >= particle.lifetime) {
                        this.particles.remove(particle);
                        i -= 1;
                    }
                }

                // Two emitters: every 5 ticks a long-lived drip with a 50% chance, and every 4
                // ticks a short-lived one.
                if ((tickCount % 5 == 1) && (tickCount < this.durationTicks)) {
                    if (MathUtil.randomInt(2) == 0) {
                        Particle particle = new Particle();
                        particle.x = (this.posX + MathUtil.randomSpread(10));
                        particle.y = (this.posY + MathUtil.randomInt(20));
                        particle.velX = MathUtil.randomSpread(3);
                        particle.velY = -MathUtil.randomRange(3, 7);
                        particle.lifetime = MathUtil.randomRange(12, 18);
                        this.particles.add(particle);
                    }
                }

                if ((tickCount % 4 == 1) && (tickCount < this.durationTicks)) {
                    Particle particle = new Particle();
                    particle.x = (this.posX + MathUtil.randomSpread(15));
                    particle.y = (this.posY + MathUtil.randomInt(20));
                    particle.velX = MathUtil.randomSpread(3);
                    particle.velY = -MathUtil.randomRange(3, 7);
                    particle.lifetime = MathUtil.randomRange(4, 7);
                    this.particles.add(particle);
                }

                if ((this.tickCount >= this.durationTicks) && (this.particles.size() == 0)) {
                    finish();
                }
                break;
            case 117:
                if (tickCount >= durationTicks) {
                    finish();
                }
                break;
            case 119:
                for (int i = 0; i < particles.size(); i++) {
                    Particle particle = (Particle) particles.get(i);
                    particle.update();
                    if (particle.age >= particle.lifetime) {
                        particles.removeAt(i);
                        i -= 1;
                    }
                }
                // Every third tick a particle moves 6 px toward the facing side; its lifetime is
                // the frameIds length.
                if (tickCount % 3 == 0 && tickCount < durationTicks) {
                    Particle particle = new Particle();
                    particle.x = this.posX;
                    particle.y = this.posY;
                    if (facing == 0) {
                        particle.velX = -6;
                    } else {
                        particle.velX = 6;
                    }
                    particle.lifetime = frameIds.length;
                    particles.add(particle);
                }
                if ((tickCount >= durationTicks) && (particles.size() == 0)) {
                    finish();
                }
                break;
            case 120:
                for (int i = 0; i < particles.size(); i++) {
                    Particle particle = (Particle) particles.get(i);
                    particle.update();
                    particle.velY += 1;
                }
                if (tickCount >= durationTicks) {
                    finish();
                }
                break;
            case 126:
                for (int i = 0; i < particles.size(); i++) {
                    Tween bullet = (Tween) particles.get(i);
                    bullet.advance();

                    if (bullet.age >= bullet.height) {
                        particles.removeAt(i);
                        i -= 1;
                    }
                }
                // Phase 2 becomes phase 3 once the shot has arrived. An impact piece then rises
                // from the body, with two mode 108 puffs either side.
                if ((gravity == 2) && (particles.size() == 0)) {
                    gravity = 3;

                    Tween bullet = new Tween();
                    bullet.hits = 1;
                    bullet.height = 8;
                    bullet.x = (posX / 100);
                    bullet.y = (posY / 100);

                    bullet.velY = -4;
                    particles.add(bullet);
                    WorldScreen.addEffect((short) 108, 7, posX / 100 - 4, posY / 100, facing, chaseTarget);
                    WorldScreen.addEffect((short) 108, 7, posX / 100 + 4, posY / 100, facing, chaseTarget);
                }
                // Phase 1 counts spriteIndex up to 8, then fires the shot at the owner's point 15
                // px above its feet.
                if (gravity == 1) {
                    spriteIndex += 1;
                    if (spriteIndex == 8) {
                        gravity = 2;

                        maxSpeed = chaseTarget.posX;
                        drag = (chaseTarget.posY - 15);
                        Tween bullet = new Tween();
                        int startX = posX / 100 - maxSpeed;
                        int startY = posY / 100 - drag;

                        bullet.hits = 0;
                        fitIntoRect(startX, startY, bullet, maxSpeed, drag, posX / 100, posY / 100);

                        particles.add(bullet);
                        // The owner's locked flag is set when the shot is fired.
                        chaseTarget.locked = true;
                    }
                }
                // Arc phase: velY grows by scaleBase each tick. Once it reaches zero the
                // body stops, scaleBase is reset to 6 and state 1 begins. Positions here are in
                // hundredths, so posX / 100 is the world x.
                if (gravity == 0) {
                    posX += velX;
                    posY += velY;
                    velY += scaleBase;
                    if (velY >= 0) {
                        velX = 0;
                        velY = 0;
                        scaleBase = 6;
                        gravity = 1;
                        WorldScreen.addEffectToward((short) 85, 0, posX / 100, posY / 100, 500, facing, chaseTarget);
                        spriteIndex = 0;
                    }
                }
                if (tickCount >= durationTicks) {
                    finish();
                }
                break;
            case 127:
                if (tickCount < 4) {
                    // For the first three ticks the owner is held in pose 33, facing the throw.
                    this.chaseTarget.animState = 33;
                    this.chaseTarget.direction = this.facing;
                }

                this.posX += this.velX;
                this.posY += this.velY;

                if (tickCount >= durationTicks) {
                    // Variant 20 and up spawns type 128. Otherwise, a last digit of 4, 5, 6, 8 or
                    // 9 only sets lockedTarget's label (high for 10 and up). Other last digits spawn
                    // type 128 for 10 and up, else type 126.
                    if (variant >= 20) {
                        WorldScreen.addEffect((short) 128, variant, posX, posY, (byte) 0, lockedTarget);
                    } else if ((variant % 10 > 3) && (variant % 10 != 7)) {
                        if (this.lockedTarget != null) {
                            if (variant >= 10) {
                                lockedTarget.label = Strings.highLabel;
                            } else {
                                lockedTarget.label = Strings.lowLabel;
                            }
                        }
                    } else if (variant >= 10) {
                        WorldScreen.addEffect((short) 128, variant, posX, posY, (byte) 0, lockedTarget);
                    } else {
                        WorldScreen.addEffect((short) 126, variant, posX, posY, (byte) 0, lockedTarget);
                    }
                    finish();
                }
                break;
            case 130:
                for (int i = 0; i < particles.size(); i++) {
                    Particle particle = (Particle) particles.get(i);
                    particle.x += particle.velX;
                    particle.y += particle.velY;
                    if (particle.y <= -60) {
                        particles.removeAt(i);
                        i -= 1;
                    }
                }
                // Five pieces rise every 10 ticks from around the target.
                if (tickCount % 10 == 0) {
                    for (int i = 0; i < 5; i++) {
                        Particle particle = new Particle();
                        particle.x = MathUtil.randomSpread(15);
                        particle.y = 10 - MathUtil.randomInt(40);
                        particle.phase = 1 + MathUtil.randomInt(3);
                        particle.velY = -4;
                        particle.frame = MathUtil.randomInt(12);
                        particles.add(particle);
                    }
                }
                // runs until the delay (in seconds) has passed or the target is gone
                if (!((GameState.nowMillis - this.createdAt) / 1000L < delay && this.lockedTarget != null)) {
                    finish();
                }
                break;
            case 131:
            case 152:
                if (!((GameState.nowMillis - this.createdAt) / 1000L < delay && this.lockedTarget != null)) {
                    finish();
                }
                break;
            case 132:
                posX += velX;
                // Variant 1 facing other than 2 speeds up leftward by 2 px per tick: -16, -18, -20
                // and so on. For facing 2 the subtraction and the addition cancel.
                if (variant == 1 && velX <= 20) {
                    velX -= 2;
                    if (facing == 2) {
                        velX += 2;
                    }
                }
                if (tickCount >= durationTicks) {
                    finish();
                }
                break;
            case 135:
                posX += velX;
                // The speed halves each tick, so 20 gives steps of 20, 10, 5 and 2, 37 px in all.
                velX /= 2;
                if (tickCount >= durationTicks) {
                    finish();
                }
                break;
            case 137:
                for (int i = 0; i < particles.size(); i++) {
                    Particle particle = (Particle) particles.get(i);
                    // All arrows move by the shared velX and expire after 12 ticks.
                    particle.x += velX;
                    particle.age++;
                    if (particle.age >= particle.lifetime) {
                        particles.removeAt(i);
                        i -= 1;
                    }
                }
                if (tickCount >= durationTicks) {
                    finish();
                }
                break;
            case 138:
                // Emits and ages sparkles.
                emitSparkle();
                break;
            case 139:
                if (tickCount >= durationTicks) {
                    finish();
                }
                break;
            case 140:
            case 167:
                for (int i = 0; i < particles.size(); i++) {
                    Particle particle = (Particle) particles.get(i);
                    // Each eye jumps to a random spot within 3 px, one tick in three.
                    if (MathUtil.randomInt(3) == 0) {
                        particle.x = (posX + MathUtil.randomSpread(3));
                        particle.y = (posY + MathUtil.randomSpread(3));
                    }
                }
                if (tickCount >= durationTicks) {
                    finish();
                }
                break;
            case 141:
            case 148:
            case 149:
            case 151:
            case 159:
            case 170:
                if (tickCount >= this.durationTicks) {
                    finish();
                }
                break;
            case 143:
                this.posY += this.velY;
                // Rises, slowing by 1 px per tick until it stops.
                if (this.velY < 0) {
                    this.velY += 1;
                }

                if (tickCount >= this.durationTicks) {
                    finish();
                }
                break;
            case 144:
                if (tickCount > durationTicks) {
                    finish();
                }
                break;
            case 145:
                restartCycle();
                break;
            case 146:
                for (int i = 0; i < particles.size(); i++) {
                    ((Particle) particles.get(i)).update();
                }
                if (tickCount >= durationTicks) {
                    finish();
                }
                break;
            case 147:
                // Moves the sweep and emits its columns of particles.
                updateVolley();
                break;
            case 150:
                if (this.lockedTarget != null) {
                    this.posX = this.lockedTarget.posX;
                    this.posY = (this.lockedTarget.posY - this.lockedTarget.height);
                }
                if (!((GameState.nowMillis - this.createdAt) / 1000L < delay && this.lockedTarget != null)) {
                    finish();
                }
                break;
            case 153:
                // Stages: spriteIndex 1 at tick 20 and 2 at tick 40; the body starts rising at
                // tick 50 and rises faster from tick 60.
                if (tickCount == 20) {
                    spriteIndex = 1;
                } else if (tickCount == 40) {
                    spriteIndex = 2;
                } else if (tickCount == 50) {
                    velY = -1;
                } else if (tickCount == 60) {
                    velY = -2;
                }

                // A random sideways wobble, more often from tick 50.
                if (tickCount >= 50) {
                    if (MathUtil.randomInt(6) == 0) {
                        velX = MathUtil.randomSignedRange(1, 2);
                    } else {
                        velX = 0;
                    }
                } else {
                    if (MathUtil.randomInt(10) == 0) {
                        velX = MathUtil.randomSignedRange(1, 2);
                    } else {
                        velX = 0;
                    }
                }

                for (int i = 0; i < particles.size(); i++) {
                    Particle particle = (Particle) particles.get(i);
                    particle.update();

                    // Particles wrap horizontally within the current view.
                    if (particle.x < Screen.worldView.x) {
                        particle.x += GameCanvas.screenWidth;
                    } else if (particle.x > Screen.worldView.x + GameCanvas.screenWidth) {
                        particle.x -= GameCanvas.screenWidth;
                    }

                    if (particle.age >= particle.lifetime) {
                        particles.removeAt(i);
                        i -= 1;
                    }
                }

                // From tick 140 to 180, drops fall in 10 px columns across the screen, each column
                // with a one-in-four chance per tick.
                if ((tickCount >= 140) && (tickCount <= 180)) {
                    for (int i = 0; i < (GameCanvas.screenWidth / 10 - 1); i++) {
                        if (MathUtil.randomInt(4) == 0) {
                            Particle particle = new Particle(Screen.worldView.x + 5 + i * 10 + MathUtil.randomInt(3), posY);
                            particle.velY = 5;
                            particle.velX = MathUtil.randomSpread(2);
                            // A lifetime of about screenHeight / 5 at 5 px per tick lets a drop
                            // fall roughly one screen height.
                            particle.lifetime = GameCanvas.screenHeight / 5 + MathUtil.randomSpread(10);
                            particle.frame = MathUtil.randomInt(9);
                            particles.add(particle);
                        }
                    }
                }
                posX += velX;
                posY += velY;
                if ((tickCount >= durationTicks) && (particles.size() == 0)) {
                    finish();
                }
                break;
            case 154:
            case ICE_MODE:
                for (int i = 0; i < particles.size(); i++) {
                    Particle particle = (Particle) particles.get(i);
                    // Each point moves 30 degrees per tick while the radius shrinks by 2, from 40
                    // to 0 over the 20 ticks.
                    particle.x = MathUtil.cos(MathUtil.normalizeAngle(particle.phase)) * scaleBase / 1000 + posX;
                    particle.y = MathUtil.sin(MathUtil.normalizeAngle(particle.phase)) * scaleBase / 1000 + posY;
                    particle.phase += 30;
                }
                scaleBase -= 2;
                if (tickCount >= durationTicks) {
                    finish();
                }
                break;
            case 156:
                // Here delay is in tenths of a second. finish() runs first, but following and the
                // drag update still happen on the same tick.
                if (((GameState.nowMillis - this.createdAt) / 100L >= delay) || (this.lockedTarget == null)) {
                    finish();
                }
                if (this.lockedTarget != null) {
                    this.posX = this.lockedTarget.posX;
                    this.posY = (this.lockedTarget.posY - this.lockedTarget.height);
                }

                // drag accumulates velY, and velY decays toward zero by 1 per
                // tick.
                this.drag += this.velY;
                if (this.velY < 0) {
                    this.velY += 1;
                }
                break;
            case 157:
                this.posX += this.velX;
                if (tickCount >= this.durationTicks) {
                    finish();
                }
                break;
            case 158:
                if ((tickCount % 3 == 0) || (tickCount >= 30)) {
                    // Smoke puffs behind the body every third tick, and every tick from 30.
                    WorldScreen.addEffect((short) 108, (byte) MathUtil.randomRange(7, 9), posX - score * 5, posY + 5, (byte) 0, chaseTarget);
                }
                if (tickCount >= 30) {
                    WorldScreen.addEffect((short) 108, (byte) MathUtil.randomRange(7, 9), posX + score * 5, posY - 5, (byte) 0, chaseTarget);
                }
                // Ticks 30 to 36 are seven ticks of acceleration, so velY ends 21 lower
                // and velX 7 * score lower.
                if ((tickCount >= 30) && (tickCount <= 36)) {
                    velY -= 3;
                    velX -= score;
                }
                for (int i = 0; i < particles.size(); i++) {
                    Particle particle = (Particle) particles.get(i);
                    particle.update();
                    if (particle.x < Screen.worldView.x) {
                        particle.x += GameCanvas.screenWidth;
                    } else if (particle.x > Screen.worldView.x + GameCanvas.screenWidth) {
                        particle.x -= GameCanvas.screenWidth;
                    }

                    if (particle.age >= particle.lifetime) {
                        particles.removeAt(i);
                        i -= 1;
                    }
                }
                if (tickCount == 50) {
                    // Sets fireCooldown to 0 at tick 50.
                    fireCooldown = 0;
                }
                if ((tickCount >= 40) && (tickCount <= 48) && (tickCount % 2 == 0) && (!GameState.lowEndMode)) {
                    // Five mode 120 bursts across the top at ticks 40 to 48, a fifth of the screen
                    // apart, mirrored for facing 2. Tick 44 gives x = view x + 20 + 2 * width / 5.
                    int xposition = Screen.worldView.x + 20 + ((tickCount - 40) / 2) * (GameCanvas.screenWidth / 5);
                    if (facing == 2) {
                        xposition = Screen.worldView.x + GameCanvas.screenWidth - 20 - ((tickCount - 40) / 2) * (GameCanvas.screenWidth / 5);
                    }

                    WorldScreen.addEffect((short) 120, 0, xposition, Screen.worldView.y + 50, facing, chaseTarget);
                }
                if ((tickCount >= 50) && (tickCount <= 54) && (tickCount % 2 == 0)) {
                    // Three more at ticks 50, 52 and 54, a third of the screen apart and 30 px
                    // from the top.
                    int xposition = Screen.worldView.x + 40 + ((tickCount - 50) / 2) * (GameCanvas.screenWidth / 3);
                    if (facing == 2) {
                        xposition = Screen.worldView.x + GameCanvas.screenWidth - 20 - ((tickCount - 50) / 2) * (GameCanvas.screenWidth / 3);
                    }

                    WorldScreen.addEffect((short) 120, 0, xposition, Screen.worldView.y + 30, facing, chaseTarget);
                }
                if ((tickCount >= 40) && (tickCount <= 90)) {
                    for (int i = 0; i < (GameCanvas.screenWidth / 10 - 1); i++) {
                        if (MathUtil.randomInt(4) == 0) {
                            Particle particle = new Particle(Screen.worldView.x + 5 + i * 10 + MathUtil.randomInt(3), Screen.worldView.y - 10);
                            particle.velY = 5;
                            particle.velX = MathUtil.randomSpread(2);
                            particle.lifetime = (GameCanvas.screenHeight / 5 + MathUtil.randomSpread(10));
                            particle.frame = MathUtil.randomInt(9);
                            particles.add(particle);
                        }
                    }
                }
                posX += velX;
                posY += velY;
                if ((tickCount >= durationTicks) && (particles.size() == 0)) {
                    finish();
                }
                break;
            case 160:
                for (int i = 0; i < particles.size(); i++) {
                    Particle particle = (Particle) particles.get(i);
                    particle.x += particle.velX;
                    particle.y += particle.velY;
                    // Particles dip down between ticks 6 and 12 and rise otherwise.
                    if (tickCount >= 6 && tickCount <= 12) {
                        particle.velY = 1;
                    } else {
                        particle.velY = -1;
                    }
                    // After tick 10 the middle streaks flicker between frames 2 and 3, and the
                    // first and last are marked removed.
                    if (tickCount > 10) {
                        if (i != 0 && i != particles.size() - 1) {
                            particle.frame = 2 + MathUtil.randomInt(2);
                        } else {
                            particle.removed = true;
                        }
                    } else if (tickCount > 14 && i == 1) {
                        particle.removed = true;
                    }
                }
                if (tickCount >= durationTicks) {
                    finish();
                }
                break;
            case 161:
                for (int i = 0; i < this.particles.size(); i++) {
                    Particle particle = (Particle) this.particles.get(i);
                    particle.update();
                    if (particle.age >= particle.lifetime) {
                        this.particles.removeAt(i);
                        i--;
                    }
                }
                // Before the row stage velX flips randomly one tick in four. Afterwards both
                // velocities decay toward zero by 1 per tick.
                if (tickCount < (20 - animDelay)) {
                    if (MathUtil.randomInt(4) == 0) {
                        velX = -velX;
                    }
                } else {
                    if (velX > 0) {
                        velX--;
                    }
                    if (velX < 0) {
                        velX++;
                    }
                    if (velY < 0) {
                        velY++;
                    }
                }

                // The burst fires when the row ends; burst particles are in hundredths, and draw
                // divides them down.
                if (tickCount == 20 + extraLength - animDelay) {
                    int num = 7 + MathUtil.randomInt(3);
                    for (int i = 0; i < num; i++) {
                        Particle particle = new Particle();
                        particle.x = (((posX * 100) + MathUtil.randomSpread(200)));
                        particle.y = (((posY * 100) + MathUtil.randomSpread(200)));
                        particle.velX = MathUtil.randomSpread(200);
                        particle.velY = MathUtil.randomSpread(200);
                        particle.frame = 2 + MathUtil.randomInt(2);
                        particle.lifetime = 6 + MathUtil.randomInt(3);
                        this.particles.add(particle);
                    }
                }

                posX += this.velX;
                posY += this.velY;
                if ((tickCount >= this.durationTicks) && (this.particles.size() == 0)) {
                    finish();
                }
                break;
            case 162:
                if (tickCount == 20) {
                    // The body stops rising at tick 20.
                    this.velY = 0;
                }
                if ((tickCount == 100) || (tickCount == 105) || (tickCount == 110)) {
                    float s = Preferences.scaleFactor;
                    Preferences.stopTimer();
                    // Three hits (mode 10) land on the target at ticks 100, 105 and 110, after
                    // Preferences.stopTimer.
                    WorldScreen.addEffect((short) 10, 0, this.lockedTarget.posX, this.lockedTarget.posY - this.lockedTarget.lift - (this.lockedTarget.height / 2), this.facing, this.lockedTarget);
                }
                if ((tickCount > 30) && (tickCount < 120)) {
                    // The lift is (tickCount - 20) / 10, so tick 31 gives 1 and tick 119 gives 9.
                    this.lockedTarget.lift = ((tickCount - 20) / 10);
                }
                this.posY += this.velY;
                this.posX += this.velX;
                // At tick 114 the body jumps to lockedTarget's centre in hundredths and launches 50
                // per tick away from it horizontally (target facing 0 gives -50), rising 15.
                if (tickCount == 114) {
                    this.posX = (this.lockedTarget.posX * 100);
                    this.posY = ((this.lockedTarget.posY - this.lockedTarget.lift - (this.lockedTarget.height / 2)) * 100);
                    this.velX = 50;
                    if (this.lockedTarget.direction == 0) {
                        this.velX = -50;
                    }
                    this.velY = -15;
                }
                if (tickCount >= this.durationTicks) {
                    // If the target is the session actor, the hero flag is set again, the overlay
                    // opens with kind 1, and the actor's motion is reset.
                    if (this.lockedTarget == WorldScreen.session) {
                        HeroActor.started = true;
                        GameState.overlay.kind = 1;
                        GameState.overlay.open(GameState.currentScreen);
                        GameState.overlay.layer = 0;
                        WorldScreen.session.resetMotion();
                        GameState.requestRepaint();
                    }
                    // Clears the weather that initHero started.
                    WorldScreen.clearWeather();
                    finish();
                }
                break;
            case 163:
                if (tickCount >= this.durationTicks) {
                    finish();
                }
                break;
            case 164: {
                this.hitRadius += 1;
                if (this.hitRadius > 2) {
                    this.hitRadius = 0;
                }

                boolean end = true;
                for (int i = 0; i < particles.size(); i++) {
                    Particle particle = (Particle) this.particles.get(i);
                    // Age 0 means still flying. At durationTicks each piece starts counting and is
                    // removed when (age - 1) / 2 reaches 5, at age 11. The effect ends once the
                    // list is empty.
                    if (particle.age == 0) {
                        end = false;
                        if (this.tickCount >= this.durationTicks) {
                            particle.age = 1;
                        } else {
                            particle.x += particle.velX;
                            particle.y += particle.velY;
                        }
                    } else if (particle.age > 0) {
                        particle.age += 1;
                        if ((particle.age - 1) / 2 >= 5) {
                            particle.age = -1;
                            this.particles.remove(particle);
                        }
                        end = false;
                    }
                }
                if (end) {
                    finish();
                }
                break;
            }
            case 165:
                // On every other game frame hitRadius advances 0 to 3; the effect ends when the
                // owner leaves state 5.
                if (GameState.frameCount % 2 == 0) {
                    this.hitRadius += 1;
                }

                if (this.hitRadius > 3) {
                    this.hitRadius = 0;
                }

                if (this.chaseTarget.state != 5) {
                    finish();
                }
                break;
            case 166:
                // frameIndex walks frameSequence one step per tick.
                this.frameIndex += 1;
                if (this.frameIndex > this.frameSequence.length) {
                    this.frameIndex = 0;
                    finish();
                }
                if (this.frameIndex < this.frameSequence.length - 1) {
                    this.hitRadius = this.frameSequence[this.frameIndex];
                }
                break;
            case 168:
                for (int i = 0; i < this.particles.size(); i += 1) {
                    Particle particle = (Particle) this.particles.get(i);
                    particle.update();

                    particle.velY += 1;
                }

                if (this.tickCount >= this.durationTicks) {
                    finish();
                }
                break;
            case 171:
                if (tickCount >= this.durationTicks) {
                    finish();
                }
                break;
            case 175:
                if (this.lockedTarget != null) {
                    this.posX = this.lockedTarget.posX;
                    this.posY = (this.lockedTarget.posY - this.lockedTarget.height - 20);

                    if (tickCount == 4) {
                        WorldScreen.addEffect((short) 38, 0, this.lockedTarget.posX, this.lockedTarget.posY - this.lockedTarget.height / 2, this.facing, this.chaseTarget);
                    }
                }
                if ((tickCount == 4) && (!GameState.lowEndMode)) {
                    int terrainType = GameState.map.tileAt(this.posX, this.posY + 85);
                    if ((terrainType == 0) || (terrainType == 2)) {
                        WorldScreen.addEffect((short) 63, 0, this.posX, this.posY + 75, facing, chaseTarget);
                        WorldScreen.addEffect((short) 110, 0, this.posX, this.posY + 75, facing, chaseTarget);
                    }
                }

                if (tickCount > this.durationTicks) {
                    finish();
                }
                break;
            case 177:
                this.posY += this.velY;
                if (tickCount >= this.durationTicks) {
                    finish();
                }
                break;
            case 178:
                posX += velX;
                posY += velY;
                // Once past offsetX the ball stops and drops 5 px per tick until it is 20 px below
                // offsetY.
                if (posX > offsetX) {
                    posX = offsetX;
                    if (posY < offsetY + 20) {
                        posY += 5;
                    }
                }
                if (tickCount >= durationTicks) {
                    finish();
                }
                break;
            case 179:
                // Same owner pose hold as mode 127.
                if (tickCount < 4) {
                    this.chaseTarget.animState = 33;
                    this.chaseTarget.direction = this.facing;
                }
                posX += velX;
                posY += velY;

                if (tickCount >= durationTicks) {
                    finish();
                }
                break;
            case 180:
                if (tickCount < durationTicks) {
                    Particle particle = new Particle();
                    particle.x = this.posX;
                    particle.y = this.posY;

                    if (facing == 0) {
                        particle.velX = -6;
                    } else {
                        particle.velX = 6;
                    }
                    // Each particle takes the current tick as its frame. Ending needs the tick
                    // strictly past durationTicks and an empty list.
                    particle.frame = tickCount;
                    particles.add(particle);
                }

                if ((tickCount > this.durationTicks) && (particles.size() == 0)) {
                    finish();
                }

                for (int i = 0; i < this.particles.size(); i++) {
                    Particle particle = (Particle) this.particles.get(i);
                    particle.update();

                    if (particle.age >= particle.lifetime) {
                        this.particles.removeAt(i);
                        i -= 1;
                    }
                }
                break;
            case 181:
                if (tickCount >= this.durationTicks) {
                    finish();
                }
                break;
            case 182:
                for (int i = 0; i < particles.size(); i++) {
                    Particle particle = (Particle) particles.get(i);
                    particle.update();

                    if (particle.age >= particle.lifetime) {
                        particles.removeAt(i);
                        i -= 1;
                    }
                }

                if ((tickCount >= durationTicks) && (particles.size() == 0)) {
                    finish();
                }
                break;
            case 183:
                if (variant > 0) {
                    for (int i = 0; i < particles.size(); i++) {
                        Particle particle = (Particle) particles.get(i);
                        particle.update();
                        particle.velY += 1;
                    }
                }
                if (tickCount >= durationTicks) {
                    finish();
                }
                break;
            case 184:
                if (tickCount >= this.durationTicks) {
                    finish();
                }
                break;
            case 185:
                if (this.lockedTarget != null) {
                    this.posX = this.lockedTarget.posX;
                    this.posY = (this.lockedTarget.posY - this.lockedTarget.height - 20);
                }

                if (tickCount > this.durationTicks) {
                    finish();
                    if (this.lockedTarget != null) {
                        if (variant != 3) {
                            // Like mode 39, but chains mode 40 variant 4, or mode 175 for variant
                            // 3.
                            WorldScreen.addTimedEffect((short) 40, 4, this.lockedTarget.posX, this.lockedTarget.posY - this.lockedTarget.height - 20, this.lockedTarget.id, this.lockedTarget.side, this.variant, chaseTarget);
                        } else {
                            WorldScreen.addTimedEffect((short) 175, 0, this.lockedTarget.posX, this.lockedTarget.posY - this.lockedTarget.height - 20, this.lockedTarget.id, this.lockedTarget.side, this.variant, chaseTarget);
                        }

                        WorldScreen.addEffect((short) 108, 8, lockedTarget.posX, lockedTarget.posY - lockedTarget.height / 2, (byte) 0, chaseTarget);
                    } else if (variant != 3) {
                        WorldScreen.addEffect((short) 40, 4, this.posX, this.posY, facing, chaseTarget);
                    } else {
                        WorldScreen.addEffect((short) 175, 0, this.posX, this.posY, facing, chaseTarget);
                    }
                }
                break;
            default:
                // Modes without a case here, such as 129, 169, 172 to 174 and 176, just end at
                // durationTicks.
                if (tickCount >= durationTicks) {
                    finish();
                }
                break;
        }
    }

    /**
     * Drives mode 147: the sweep stutters, then speeds up, dropping particle columns by
     * frameTable.
     */
    private void updateVolley()
    {
        this.posX += this.velX;
        this.posY += this.velY;
        // At ticks 2, 4 and 6 posX snaps back to 24 px behind the anchor, so the sweep stutters in
        // place.
        if (this.tickCount == 2 || this.tickCount == 4 || this.tickCount == 6)
            this.posX = this.maxSpeed - this.score * 24;
        // From tick 7 velX grows by 2 * score per tick while it is at most 20. For score 1 that
        // gives 12, 14 up to 22.
        if (this.tickCount >= 7 && this.velX <= 20)
            this.velX += this.score << 1;
        int i;
        for (i = 0; i < this.particles.size(); ++i) {
            Particle particle;
            (particle = (Particle) this.particles.get(i)).update();
            // With spriteIndex 0, a particle switches to frame 0 at age 2.
            if (this.spriteIndex == 0 && particle.age == 2)
                particle.frame = 0;
            if (particle.age >= particle.lifetime) {
                this.particles.remove(particle);
                --i;
            }
        }
        // frameTable is read at tickCount, so it needs at least durationTicks entries.
        if (this.tickCount < this.durationTicks)
            if (this.spriteIndex == 1) {
                // one row of particles per volley step, longer-lived towards the middle
                for (i = 0; i <= this.frameTable[this.tickCount]; ++i) {
                    Particle particle;
                    (particle = new Particle()).x = this.posX;
                    particle.y = this.posY - this.frameTable[this.tickCount] * 10 + i * 20;
                    // A table value v gives v + 1 particles 20 px apart, centred on posY. For v 2
                    // the middle one lives 4 ticks; for v 4 the centre lives 6, its neighbours 4
                    // and the ends 2.
                    if (this.frameTable[this.tickCount] >= 2)
                        if (this.frameTable[this.tickCount] == 2) {
                            if (i == 1)
                                particle.lifetime = 4;
                            else
                                particle.lifetime = 2;
                        } else if (this.frameTable[this.tickCount] == 3) {
                            if (i == 1 || i == 2)
                                particle.lifetime = 4;
                            else
                                particle.lifetime = 2;
                        } else if (i == 2)
                            particle.lifetime = 6;
                        else if (i == 1 || i == 3)
                            particle.lifetime = 4;
                        else
                            particle.lifetime = 2;
                    else
                        particle.lifetime = 2;
                    this.particles.add(particle);
                }
            } else if (this.frameTable[this.tickCount] == 2) {
                Particle particle;
                (particle = new Particle()).x = this.posX;
                particle.y = this.posY;
                particle.frame = 1;
                particle.lifetime = 4;
                this.particles.add(particle);
            }
        if (this.tickCount >= this.durationTicks &&
                this.particles.size() == 0)
            finish();
    }

    /**
     * Drives mode 25. The trail ages 3 ticks; variants 2 and 3 add one on even ticks until
     * durationTicks, and the effect ends once the trail is empty.
     */
    private void emitTrail() {
        for (int i = 0; i < this.particles.size(); i++) {
            Particle particle;
            (particle = (Particle) this.particles.get(i)).age++;
            if (particle.age >= 3) {
                this.particles.remove(particle);
                i--;
            }
        }
        if (this.tickCount >= this.durationTicks) {
            if (this.particles.size() == 0)
                finish();
        } else if (this.variant == 2 || this.variant == 3) {
            if (this.tickCount % 2 == 0) {
                Particle particle = new Particle(this.posX + MathUtil.randomSpread(15), this.posY + MathUtil.randomSpread(20));
                this.particles.add(particle);
            }
        }
    }

    /**
     * Drives mode 37. It moves the shot, re-aims it on tick 1, and on arrival hits the target and
     * starts a spray.
     */
    private void playChargeEffect() {
        if (this.tickCount == this.durationTicks) {
            // applyAction(1) runs on the target when the shot arrives.
            applyAction(1, this.lockedTarget);
            // Variant 1 uses the mode 25 impact; others use mode 8. Both are followed by a mode 93
            // spray variant 2.
            if (this.variant == 1) {
                WorldScreen.addEffect((short) 25, 0, this.offsetX, this.offsetY, this.facing, this.chaseTarget);
            } else {
                WorldScreen.addEffect((short) 8, 0, this.offsetX, this.offsetY, this.facing, this.chaseTarget);
            }
            WorldScreen.addEffect((short) 93, 2, this.offsetX, this.offsetY, this.facing, this.chaseTarget);
        }
        if (this.tickCount >= this.durationTicks) {
            if (this.particles.size() == 0)
                finish();
        } else if (this.tickCount > 0) {
            // Variant 1 drops a trail particle every tick, and the trail lives 4 ticks.
            if (this.variant == 1) {
                Particle particle = new Particle(this.posX, this.posY);
                this.particles.add(particle);
            }
            this.posX += this.velX;
            this.posY += this.velY;
        }
        // dx and dy are measured after this tick's step, and durationTicks grows by 2, so the hit
        // comes two ticks later than first set.
        if (this.tickCount == 1) {
            // aim at the middle of the target's body
            if (this.lockedTarget != null)
                this.offsetY = this.lockedTarget.posY - this.lockedTarget.height / 2;
            int dx = this.offsetX - this.posX;
            int dy = this.offsetY - this.posY;
            this.scaleBase = 14;
            fitInto(dx, dy, null);
            this.durationTicks += 2;
        }
        for (int i = 0; i < this.particles.size(); i++) {
            Particle particle;
            (particle = (Particle) this.particles.get(i)).age++;
            if (particle.age >= 4) {
                this.particles.remove(particle);
                i--;
            }
        }
    }

    /**
     * Drives mode 138: sparkles every even tick until durationTicks, each living 6 ticks.
     */
    private void emitSparkle() {
        if (this.tickCount < this.durationTicks)
            if (this.tickCount % 2 == 0) {
                Particle particle;
                (particle = new Particle()).x = this.posX + MathUtil.randomSpread(20);
                particle.y = this.posY + MathUtil.randomSpread(20);
                // Only mode 138 gives a random frame 0 or 1.
                if (this.mode == 138)
                    particle.frame = MathUtil.randomInt(2);
                this.particles.add(particle);
            }
        // Unlike most handlers this waits for tickCount to pass durationTicks, not just reach it.
        if (this.tickCount > this.durationTicks &&
                this.particles.size() == 0)
            finish();
        for (int i = 0; i < this.particles.size(); i++) {
            Particle particle;
            (particle = (Particle) this.particles.get(i)).age++;
            if (particle.age >= 6) {
                this.particles.remove(particle);
                i--;
            }
        }
    }

    /**
     * Drives mode 54. It draws expanding elliptical rings at set ticks and drops debris where
     * rings touch tile 0 or 2.
     */
    private void emitTileBursts() {
        // finish runs first, but the rest still runs on the last tick.
        if (this.tickCount >= this.durationTicks)
            finish();
        int counter;
        if (this.tickCount == 0) {
            counter = 0;
            for (int j = 0; j < 8; j++) {
                // Eight points on an ellipse with radii 45 and 35.
                Particle particle = new Particle(this.posX + MathUtil.cos(counter) * 45 / 1000, this.posY + MathUtil.sin(counter) * 35 / 1000);
                this.particles.add(particle);
                counter += 45;
            }
        }
        counter = 0;
        // Twelve points at ticks 3 on a 75-by-45 ellipse; variants 11 and 12 also drop debris on
        // passable tiles.
        if (this.tickCount == 3) {
            int angle = 0;
            for (int j = 0; j < 12; j++) {
                Particle particle = new Particle(this.posX + MathUtil.cos(angle) * 75 / 1000, this.posY + MathUtil.sin(angle) * 45 / 1000);
                this.particles.add(particle);
                int tile;
                if ((this.variant == 11 || this.variant == 12) &&
                        ((tile = GameState.map.tileAt(particle.x, particle.y)) == 0 || tile == 2)) {
                    this.debris.add(particle);
                    WorldScreen.addEffect((short) 110, 0, particle.x, particle.y, this.facing, this.chaseTarget);
                }
                angle += 30;
            }
        }
        // Twenty-four points on an 85-by-55 ellipse at tick 6 for every variant but 12; variant 1
        // drops debris and dust on every other debris point.
        if (this.tickCount == 6 && this.variant != 12) {
            int angle = 0;
            for (int j = 0; j < 24; j++) {
                counter++;
                Particle particle = new Particle(this.posX + MathUtil.cos(angle) * 85 / 1000, this.posY + MathUtil.sin(angle) * 55 / 1000);
                this.particles.add(particle);
                int tile;
                if (this.variant == 1 &&
                        ((tile = GameState.map.tileAt(particle.x, particle.y)) == 0 || tile == 2)) {
                    this.debris.add(particle);
                    if (counter % 2 == 0)
                        WorldScreen.addEffect((short) 110, 0, particle.x, particle.y, this.facing, this.chaseTarget);
                }
                angle += 15;
            }
        }
        // Variant 11 alone gets a fourth ring of 32 points on a 115-by-80 ellipse at tick 10,
        // inside its 14-tick duration.
        if (this.tickCount == 10 && this.variant == 11) {
            int angle = 0;
            for (int j = 0; j < 32; j++) {
                counter++;
                Particle particle = new Particle(this.posX + MathUtil.cos(angle) * 115 / 1000, this.posY + MathUtil.sin(angle) * 80 / 1000);
                this.particles.add(particle);
                int tile;
                if (this.variant == 11 &&
                        ((tile = GameState.map.tileAt(particle.x, particle.y)) == 0 || tile == 2)) {
                    this.debris.add(particle);
                    if (counter % 2 == 0)
                        WorldScreen.addEffect((short) 110, 0, particle.x, particle.y, this.facing, this.chaseTarget);
                }
                angle += 11;
            }
        }
        for (counter = 0; counter < this.particles.size(); counter++) {
            Particle particle;
            (particle = (Particle) this.particles.get(counter)).age++;
            // Ring points live 3 ticks.
            if (particle.age >= 3) {
                this.particles.remove(particle);
                counter--;
            }
        }
        counter = 0;
        for (int i = 0; i < this.debris.size(); i++) {
            Particle particle;
            (particle = (Particle) this.debris.get(i)).age++;
            // Debris lives 8 ticks, and every other expired piece leaves a mode 63 puff.
            if (particle.age >= 8) {
                if (counter % 2 == 0)
                    WorldScreen.addEffect((short) 63, 0, particle.x, particle.y, this.facing, this.chaseTarget);
                counter++;
                this.debris.remove(particle);
                i--;
            }
        }
    }

    /**
     * Drives mode 145. It steps every shard, clears them at the end of a cycle, and starts another
     * cycle until the delay runs out.
     */
    private void restartCycle() {
        for (int i = 0; i < this.particles.size(); i++) {
            ScrollRect rect;
            (rect = (ScrollRect) this.particles.get(i)).step();
            if (this.tickCount >= this.durationTicks) {
                this.particles.remove(rect);
                i--;
            }
        }
        // Until delay has passed since createdAt, each finished cycle starts a fresh one with a
        // length from randomRange(4, 6) and a new ring.
        if (this.tickCount >= this.durationTicks)
            if (GameState.nowMillis - this.createdAt >= this.delay) {
                this.particles.clear();
                finish();
            } else {
                this.durationTicks = MathUtil.randomRange(4, 6);
                this.tickCount = 0;
                // tagRange 0 keeps every shard a coloured line.
                spawnRing(this.scaleBase, this.burstMin, this.burstMax, 0, this.burstCount);
            }
    }

    /**
     * Drives mode 85: the same restart loop with tagRange 10, so the new shards get sprite tags
     * again.
     */
    private void restartCycleWithDelay() {
        for (int i = 0; i < this.particles.size(); i++) {
            ScrollRect rect;
            (rect = (ScrollRect) this.particles.get(i)).step();
            if (this.tickCount >= this.durationTicks) {
                this.particles.remove(rect);
                i--;
            }
        }
        if (this.tickCount >= this.durationTicks)
            if (GameState.nowMillis - this.createdAt >= this.delay) {
                this.particles.clear();
                finish();
            } else {
                this.durationTicks = MathUtil.randomRange(4, 6);
                this.tickCount = 0;
                spawnRing(this.scaleBase, this.burstMin, this.burstMax, 10, this.burstCount);
            }
    }

    /**
     * Drives mode 29: like playChargeEffect, but the trail is added every tick and the impact is
     * always mode 25.
     */
    private void updateBeam() {
        // Fires once on the exact arrival tick, which the extension at tick 1 pushed two ticks
        // later.
        if (this.tickCount == this.durationTicks) {
            applyAction(1, this.lockedTarget);
            WorldScreen.addEffect((short) 25, 0, this.offsetX, this.offsetY, this.facing, this.chaseTarget);
        }
        if (this.tickCount >= this.durationTicks) {
            if (this.particles.size() == 0)
                finish();
        } else if (this.tickCount > 0) {
            Particle particle = new Particle(this.posX, this.posY);
            this.particles.add(particle);
            this.posX += this.velX;
            this.posY += this.velY;
        }
        if (this.tickCount == 1) {
            if (this.lockedTarget != null)
                this.offsetY = this.lockedTarget.posY - this.lockedTarget.height / 2;
            int dx = this.offsetX - this.posX;
            int dy = this.offsetY - this.posY;
            this.scaleBase = 14;
            fitInto(dx, dy, null);
            this.durationTicks += 2;
        }
        for (int i = 0; i < this.particles.size(); i++) {
            Particle particle;
            (particle = (Particle) this.particles.get(i)).age++;
            if (particle.age >= 4) {
                this.particles.remove(particle);
                i--;
            }
        }
    }

    /**
     * Drives mode 13. It travels, and on arrival hits the target and starts an impact and a spray.
     * Variant 5 uses impact variant 4 and spray variant 3.
     */
    private void updateRingBurst() {
        // The hit needs a target; without one the effect just ends once the trail is gone.
        if (this.tickCount == this.durationTicks &&
                this.lockedTarget != null) {
            applyAction(1, this.lockedTarget);
            if (this.variant == 5) {
                WorldScreen.addEffect((short) 25, 4, this.offsetX, this.offsetY, this.facing, this.chaseTarget);
            } else {
                WorldScreen.addEffect((short) 25, 0, this.offsetX, this.offsetY, this.facing, this.chaseTarget);
            }
        }
        if (this.tickCount >= this.durationTicks) {
            if (this.tickCount == this.durationTicks && this.lockedTarget != null) {
                byte effectVariant = 0;
                if (this.variant == 5)
                    effectVariant = 3;
                WorldScreen.addEffect((short) 93, effectVariant, this.posX, this.posY, this.facing, this.chaseTarget);
            }
            if (this.particles.size() == 0)
                finish();
        } else {
            // Variants above 0 leave a trail that lives 3 ticks.
            if (this.variant > 0) {
                Particle particle = new Particle(this.posX, this.posY);
                this.particles.add(particle);
            }
            this.posX += this.velX;
            this.posY += this.velY;
        }
        for (int i = 0; i < this.particles.size(); i++) {
            Particle particle;
            (particle = (Particle) this.particles.get(i)).age++;
            if (particle.age >= 3) {
                this.particles.remove(particle);
                i--;
            }
        }
    }

    /**
     * Drives mode 27. It travels and, on arrival, hits the target with impacts at its mid-height;
     * variant 2 adds twin trails 16 px above and below.
     */
    private void updateDoubleLine() {
        if (this.tickCount == this.durationTicks) {
            applyAction(1, this.lockedTarget);
            if (this.lockedTarget != null) {
                // Here tickCount equals durationTicks, so the variant is 0 only when durationTicks
                // is below 3; with 2 it is 0, with 3 or more it is 1.
                WorldScreen.addEffect((short) 19, (this.tickCount / 3 == 0) ?
                        0 : 1, this.lockedTarget.posX, this.lockedTarget.posY - this.lockedTarget.height / 2, this.facing, this.chaseTarget);

                WorldScreen.addEffect((short) 93, 0, this.lockedTarget.posX, this.lockedTarget.posY - this.lockedTarget.height / 2, this.facing, this.chaseTarget);

                // Variant 2 adds an extra mode 108 puff on impact.
                if (this.variant == 2)
                    WorldScreen.addEffect((short) 108, 6, this.lockedTarget.posX, this.lockedTarget.posY - this.lockedTarget.height / 2, this.facing, this.chaseTarget);
            }
        }
        if (this.tickCount >= this.durationTicks) {
            if (this.particles.size() == 0)
                finish();
        } else {
            if (this.variant == 2) {
                Particle upper = new Particle(this.posX, this.posY - 16);
                this.particles.add(upper);
                Particle lower = new Particle(this.posX, this.posY + 16);
                this.particles.add(lower);
            }
            this.posX += this.velX;
            this.posY += this.velY;
        }
        for (int i = 0; i < this.particles.size(); i++) {
            Particle particle;
            (particle = (Particle) this.particles.get(i)).age++;
            if (particle.age >= 3) {
                this.particles.remove(particle);
                i--;
            }
        }
    }

    /**
     * Drives mode 24: follows the target at mid-height (variant 0) or 8 px above its head (variant
     * 1), then ends.
     */
    private void followTarget() {
        if (this.lockedTarget != null) {
            this.posX = this.lockedTarget.posX;
            if (this.variant == 0) {
                this.posY = this.lockedTarget.posY - this.lockedTarget.height / 2;
            } else if (this.variant == 1) {
                this.posY = this.lockedTarget.posY - this.lockedTarget.height - 8;
            }
        }
        if (this.tickCount >= this.durationTicks) {
            finish();
        }
    }

    /**
     * Drives modes 21 and 105: every particle falls under a gravity of 1 per tick.
     */
    private void ageParticles() {
        for (int i = 0; i < this.particles.size(); i++) {
            Particle particle;
            (particle = (Particle) this.particles.get(i)).update();
            particle.velY++;
        }
        // Ends at durationTicks even if particles are still in flight.
        if (this.tickCount >= this.durationTicks)
            finish();
    }

    /**
     * Drives mode 59. Particles fall under gravity until moveTicks, then stop; a stop on a blocked
     * tile kills them at once.
     */
    private void updateTileBullets() {
        // Sets fireCooldown at tick 10.
        if (this.tickCount == 10)
            this.fireCooldown = -1;
        for (int i = 0; i < this.particles.size(); i++) {
            Particle particle;
            (particle = (Particle) this.particles.get(i)).update();
            if (particle.age < particle.moveTicks) {
                particle.velY++;
            } else if (particle.age == particle.moveTicks) {
                particle.velX = 0;
                particle.velY = 0;
                int tile;
                // landing on a non-passable tile ends the particle at once
                if ((tile = GameState.map.tileAt(particle.x, particle.y)) != 0 && tile != 2)
                    particle.age = 100;
            }
            if (particle.age >= 100 || particle.age >= particle.lifetime) {
                this.particles.remove(particle);
                i--;
            }
        }
        if (this.tickCount >= this.durationTicks)
            finish();
    }

    /**
     * Drives modes 110 and 115. It is like updateTileBullets, but mode 110 particles may switch to
     * a closing animation when they land on passable ground.
     */
    private void updateGuided() {
        if (this.tickCount == 10)
            this.fireCooldown = -1;
        for (int i = 0; i < this.particles.size(); i++) {
            Particle particle;
            (particle = (Particle) this.particles.get(i)).update();
            if (particle.phase == 1) {
                // A phase 1 particle shows frame 1 at age lifetime - 1 and is removed at its
                // lifetime; any out-of-range frame is held at 2.
                if (particle.age > particle.lifetime - 2)
                    particle.frame = 2 - (particle.lifetime - particle.age);
                if (particle.frame > 2 || particle.frame < 0)
                    particle.frame = 2;
            }
            if (particle.age < particle.moveTicks) {
                particle.velY++;
            } else if (particle.age == particle.moveTicks) {
                particle.velX = 0;
                particle.velY = 0;
                int tile;
                if ((tile = GameState.map.tileAt(particle.x, particle.y)) != 0 && tile != 2) {
                    particle.age = 100;
                } else if (this.mode != 115) {
                    int frame;
                    // In mode 110, a landing particle with frame 2 or 3 has a 50% chance of
                    // entering phase 1 at frame 0.
                    if (MathUtil.randomInt(2) == 0 &&
                            ((frame = particle.frame) == 2 || frame == 3)) {
                        particle.phase = 1;
                        particle.frame = 0;
                    }
                }
            }
            if (particle.age >= 100 || particle.age >= particle.lifetime) {
                this.particles.remove(particle);
                i--;
            }
        }
        // Also ends at tick 80 no matter how many particles remain.
        if ((this.tickCount >= this.durationTicks &&
                this.particles.size() == 0) || this.tickCount >= 80)
            finish();
    }

    /**
     * Drives mode 23. It moves up to durationTicks with three sparks per tick, hits the offset
     * point with mode 1 on arrival, and ends once the sparks fade.
     */
    private void emitScatter() {
        if (this.tickCount <= this.durationTicks) {
            for (int i = 0; i < 3; i++) {
                Particle particle;
                (particle = new Particle(this.posX + MathUtil.randomSpread(4), this.posY + MathUtil.randomSpread(4))).age = MathUtil.randomInt(3);
                this.particles.add(particle);
            }
            this.posX += this.velX;
            this.posY += this.velY;
        }
        if (this.tickCount == this.durationTicks)
            WorldScreen.addEffect((short) 1, 0, this.offsetX, this.offsetY, this.facing, this.chaseTarget);
        if (this.tickCount >= this.durationTicks &&
                this.particles.size() == 0)
            finish();
        for (int i = 0; i < this.particles.size(); i++) {
            Particle particle;
            (particle = (Particle) this.particles.get(i)).y += 2;
            particle.age++;
            if (particle.age >= 4) {
                this.particles.remove(particle);
                i--;
            }
        }
    }

    /**
     * Drives mode 11: ages the orbs, adds the second orb at tick 2, and ends when both have
     * played.
     */
    private void spawnShieldOrb() {
        for (int i = 0; i < this.particles.size(); i++) {
            Particle particle;
            (particle = (Particle) this.particles.get(i)).age++;
            if (particle.age >= particle.lifetime) {
                this.particles.remove(particle);
                i--;
            }
        }
        if (this.tickCount == 2) {
            Particle particle;
            (particle = new Particle()).x = this.posX;
            particle.y = this.posY;
            particle.lifetime = 6;
            // Sprite id variant + 1 follows the first orb's sprite, 14 or 16, picked in setup.
            particle.sprite = new AnimatedSprite(this.variant + 1, 55, 55);
            this.particles.add(particle);
        }
        // With durationTicks below 2 this can end the pattern on an empty list before the orb
        // appears at tick 2.
        if (this.tickCount >= this.durationTicks &&
                this.particles.size() == 0)
            finish();
    }

    /**
     * Update the attack pattern with particle spawning and animation.
     * Manages particle emission, movement transitions, and lifecycle.
     */
    private void updateAttack() {
        if (active) {
            // Spawn particles periodically
            if (tickCount % 2 == 0) {
                // Three sparks every even tick, each sinking 2 px and living 6 ticks.
                for (int i = 0; i < 3; i++) {
                    Particle p = new Particle(posX + MathUtil.randomSpread(4),
                                             posY + MathUtil.randomSpread(4));
                    p.age = MathUtil.randomInt(3);
                    particles.add(p);
                }
            }

            // Apply acceleration for burst
            if (tickCount <= 5) {
                // The launch velocity from initMovement applies only for ticks 1 to 5.
                posX += velX;
                posY += velY;
            }

            // Stop acceleration at tick 5
            if (tickCount == 5) {
                velX = 0;
                velY = 0;
            }

            // Transition to seeking at tick 10
            if (tickCount == 10) {
                // At tick 10 the shot becomes a homing projectile: 60 ticks, scaleBase 10000, and
                // a starting heading of 180 for facing 0 or 0 for facing 2.
                durationTicks = 60;
                scaleBase = 10000;
                moveStep = 2;
                heading = 0;

                switch (facing) {
                    case 0:
                        heading = 180;
                        break;
                    case 2:
                        heading = 0;
                        break;
                    default:
                        break;
                }

                speed = 4096;
                velX = 0;
                velY = 0;
                stuckCount = 0;
                // The starting vector is speed times cos and sin of the heading, shifted right by
                // 10, which divides it by 1024.
                deltaX = speed * MathUtil.cos(heading) >> 10;
                deltaY = speed * MathUtil.sin(heading) >> 10;
            }

            // Apply homing motion after transformation
            if (tickCount >= 10) {
                // From tick 10 steerToward turns the shot toward lockedTarget each tick.
                steerToward(lockedTarget);
            }
        } else {
            // After deactivation, launch actual projectile
            if (particles.size() == 0) {
                finish();  // Reset tickCount
                // Once the trail is gone after onArrive, a mode 91 impact appears at the last
                // position.
                WorldScreen.addEffect((short) 91, 0, posX, posY,
                                            facing, chaseTarget);
            }
        }

        // Update all particles
        for (int i = 0; i < particles.size(); i++) {
            Particle p = (Particle) particles.get(i);
            p.y += 2;
            p.age++;
            if (p.age >= 6) {
                particles.remove(p);
                i--;
            }
        }
    }

    /**
     * Ends the pattern; in mode 22 the remaining particles play out first.
     */
    public final void onArrive() {
        // Mode 22 lets its trail finish first by clearing active; every other mode ends
        // immediately.
        if (mode == 22) {
            active = false;
        } else {
            finish();  // Reset tickCount
        }
    }

    /**
     * Marks the pattern as locked and resets its tick counter.
     */
    public final void finish() {
        locked = true;
        // At -1 the next tick sees 0, and spawnRing clears leftover shards when it sees this
        // value.
        tickCount = -1;
    }

    // ========== Pattern Initialization ==========

    /**
     * Initialize pattern position based on variant.
     */
    private void initPosition() {
        // Dereferences lockedTarget, so mode 24 needs a target. Only variants 0 and 1 assign a
        // sprite.
        posX = lockedTarget.posX;

        if (variant == 0) {
            headPart = new AnimatedSprite(55, 32, 30);
            durationTicks = 6;
            moveStep = 1;
            posY = lockedTarget.posY - (lockedTarget.height / 2);
        } else if (variant == 1) {
            headPart = new AnimatedSprite(56, 28, 15);
            durationTicks = 8;
            moveStep = 2;
            posY = lockedTarget.posY - lockedTarget.height - 8;
        }
    }

    /**
     * Initialize sprites and store the current position.
     */
    private void initSprites() {
        // legPart is the muzzle flash, headPart the shot and bodyPart the spark sprite used by
        // emitScatter.
        legPart = new AnimatedSprite(50, 48, 48, 32, 32);
        moveStep = 2;

        headPart = new AnimatedSprite(0, 14, 14);
        bodyPart = new AnimatedSprite(52, 5, 5);

        // Saves the launch point as the maxSpeed, drag anchor where draw shows the muzzle flash.
        maxSpeed = posX;
        drag = posY;
    }

    /**
     * Initialize movement parameters based on variant.
     */
    private void initMovement() {
        // Variants 0 and 1 pick the shot and trail sprites; others leave them unset.
        switch (variant) {
        case 0:
            headPart = new AnimatedSprite(51, 9, 9);
            bodyPart = new AnimatedSprite(52, 5, 5);
            break;

        case 1:
            headPart = new AnimatedSprite(53, 9, 9);
            bodyPart = new AnimatedSprite(54, 5, 5);
            break;

        default:
            break;
        }

        // Launches with 2 to 7 px sideways and 6 to 10 px up per tick. For example, velX 4 covers
        // 20 px over the five ticks updateAttack moves it.
        velX = MathUtil.randomRange(2, 7);
        if (facing == 0) {
            // Only facing 0 flips the horizontal push; velY below is always negative.
            velX = -velX;
        }
        velY = -MathUtil.randomRange(6, 10);
        durationTicks = 30;
    }

    /**
     * Initialize particles with falling shot animation,
     * or end the pattern right away when effects are reduced.
     */
    private void spawnShots() {
        // In low detail the effect ends before any sprite is built.
        if (GameState.isLowDetail()) {
            finish();
            return;
        }

        moveStep = 2;

        headPart = new AnimatedSprite(48, 12, 11);
        bodyPart = new AnimatedSprite(30, 38, 38);
        durationTicks = MathUtil.randomRange(12, 16);

        // Three to seven shots fountain up at 6 to 9 px per tick, alternating left and right, each
        // keeping a fixed frame.
        int count = MathUtil.randomRange(3, 7);
        for (int i = 0; i < count; i++) {
            Particle p = new Particle();
            p.x = posX + MathUtil.randomSpread(5);
            p.y = posY + MathUtil.randomSpread(7);
            p.frame = MathUtil.randomInt(headPart.frameCount);
            p.kind = MathUtil.randomInt(2);
            p.velY = -MathUtil.randomRange(6, 9);
            p.velX = MathUtil.randomRange(1, 4);
            if (i % 2 == 0) {
                p.velX = -p.velX;
            }
            particles.add(p);
        }
    }

    /**
     * Randomize projectile velocity.
     */
    private void randomizeVelocity() {
        // Variant 1 adds 50 to both ranges: horizontal 200 to 500 and vertical 750 to 1100, in
        // hundredths. Variant 0 gives 150 to 400 and 700 to 1000.
        byte magnitude = 0;
        if (variant == 1) {
            magnitude = 50;
        }
        velX = MathUtil.randomSignedRange(150 + magnitude, 400 + (magnitude << 1));
        velY = -MathUtil.randomRange(700 + magnitude, 1000 + (magnitude << 1));
    }

    /**
     * Initialize ring particle effect.
     */
    private void spawnRing(int shotSpeedBase, int minDistance, int maxDistance,
            int tagRange, int count) {
        // Leftover shards are cleared only when called straight after finish.
        if (tickCount == -1) {
            particles.clear();
        }
        colors = new int[count];
        // Keeps randomRange's upper bound above its lower bound.
        if (maxDistance <= minDistance) {
            maxDistance = minDistance + 1;
        }
        int i;
        for (i = 0; i < count; i++) {
            if (MathUtil.randomInt(2) == 0) {
                // Half the colours come from the first three entries of the palette row and the
                // rest are entry 2, which biases the ring toward that colour. palettes must be
                // filled and startVariant must be a valid row.
                colors[i] = palettes[startVariant][MathUtil.randomInt(3)];
            } else {
                colors[i] = palettes[startVariant][2];
            }
        }
        for (i = 0; i < count; i++) {
            final ScrollRect first = new ScrollRect();
            // Each shard gets a sector of 180 / count degrees with 5-degree margins. For count 4,
            // i = 1 gives 50 to 85 degrees.
            int angle = 5 + 180 / count * i;
            int maxAngle;
            // When count is large the margins overlap, for example 180 / 36 = 5 gives maxAngle =
            // angle. The range is then widened to one degree so randomRange gets lo < hi.
            if ((maxAngle = 180 / count + 180 / count * i - 5) <= angle) {
                maxAngle = angle + 1;
            }
            final int distance = MathUtil.randomRange(minDistance, maxDistance);
            final int shotSpeed = MathUtil.randomRange(shotSpeedBase, shotSpeedBase + 3);
            angle = MathUtil.randomRange(angle, maxAngle);
            // The inner gap is 13 to 23 from the centre, or 50 to 70 when count is 8.
            int radius = MathUtil.randomRange(13, 23);
            if (count == 8) {
                radius = MathUtil.randomRange(50, 70);
            }
            final boolean flag = MathUtil.randomInt(4) == 0;
            angle = MathUtil.normalizeAngle(angle % 360);
            // The outer end sits at distance + radius and the inner end at radius along the same
            // angle, both in thousandths around the maxSpeed, drag centre, with the velocity along
            // the angle times shotSpeed.
            first.setBounds(maxSpeed - MathUtil.sin(angle) * (distance + radius),
                    drag - MathUtil.cos(angle) * (distance + radius),
                    maxSpeed - MathUtil.sin(angle) * radius,
                    drag - MathUtil.cos(angle) * radius,
                    MathUtil.sin(angle) * shotSpeed,
                    MathUtil.cos(angle) * shotSpeed, flag);
            if (tagRange > 1) {
                first.tag = MathUtil.randomInt(tagRange);
            }
            particles.add(first);
            final ScrollRect second = new ScrollRect();
            // Mirror the first piece to the opposite side of the ring
            angle = MathUtil.normalizeAngle((angle + 180 + MathUtil.randomSignedRange(2, 5)) % 360);
            second.setBounds(maxSpeed - MathUtil.sin(angle) * (distance + radius),
                    drag - MathUtil.cos(angle) * (distance + radius),
                    maxSpeed - MathUtil.sin(angle) * radius,
                    drag - MathUtil.cos(angle) * radius,
                    MathUtil.sin(angle) * shotSpeed,
                    MathUtil.cos(angle) * shotSpeed, flag);
            if (tagRange > 1) {
                second.tag = MathUtil.randomInt(tagRange);
            }
            particles.add(second);
        }
    }

    /**
     * Spawn falling particles and move onto the target.
     */
    private void spawnFalling(final int n) {
        // Used by modes 69 and 70: particle y is an offset from the target's feet, bobbing between
        // 0 and -30.
        headPart = new AnimatedSprite(179, 54, 25);
        for (int i = 0; i < n; ++i) {
            final Particle p;
            p = new Particle();
            p.y = -MathUtil.randomInt(30);
            p.velY = MathUtil.randomSignedRange(3, 8);
            p.frame = 3 + MathUtil.randomInt(3);
            particles.add(p);
        }
        // The spawn point is kept in the offsets before the effect moves onto the target; mode 70
        // later teleports the target to it.
        offsetX = posX;
        offsetY = posY;
        posX = lockedTarget.posX;
        posY = lockedTarget.posY;
    }

    /**
     * Spawn a particle volley whose look depends on the mode.
     */
    private void spawnVolley() {
        // Shared by modes 59, 107, 110 and 115: a fountain of particles with mode-specific
        // sprites, counts and lengths. For other modes the second durationTicks value, 34 to 60,
        // is the one that stays.
        durationTicks = MathUtil.randomRange(24, 40);
        headPart = new AnimatedSprite(139, 10, 10);
        int n = MathUtil.randomRange(4, 8);
        durationTicks = MathUtil.randomRange(34, 60);
        if (mode == 107) {
            headPart = new AnimatedSprite(162, 10, 20);
            n = MathUtil.randomRange(3, 5);
            durationTicks = MathUtil.randomRange(10, 16);
        } else if (mode == 110) {
            headPart = new AnimatedSprite(227, 10, 10, 4);
            bodyPart = new AnimatedSprite(226, 13, 11, 3);
            durationTicks = MathUtil.randomRange(34, 60);
        } else if (mode == 115) {
            n = MathUtil.randomRange(10, 14);
            headPart = new AnimatedSprite(262, 20, 15);
            bodyPart = new AnimatedSprite(261, 61, 33);
            durationTicks = MathUtil.randomRange(104, 130);
        }
        for (int j = 0; j < n; ++j) {
            final Particle p = new Particle();
            p.x = posX + MathUtil.randomSpread(5);
            p.y = posY + MathUtil.randomSpread(7);
            p.frame = MathUtil.randomInt(headPart.frameCount);
            p.size = MathUtil.randomRange(12, 16);
            p.kind = MathUtil.randomInt(2);
            // Upward bias: MathUtil.randomSignedRange(2, 5) minus 6 gives a launch between 1 and
            // 11 px up per tick.
            p.velY = MathUtil.randomSignedRange(2, 5) - 6;
            p.velX = MathUtil.randomInt(5);
            // This is assigned after the mode branch above, so life follows that mode's
            // durationTicks. Mode 115 overrides it below.
            p.lifetime = durationTicks;
            if (mode == 110) {
                p.frame = MathUtil.randomInt(4);
                p.lifetime = durationTicks;
            } else if (mode == 115) {
                // Mode 115 starts 15 px higher. Its first particle takes frame 3, and each lives
                // its size plus 70 to 100 ticks.
                p.y -= 15;
                if (j == 0) {
                    p.frame = 3;
                } else {
                    p.frame = MathUtil.randomInt(3);
                }
                p.size = MathUtil.randomRange(8, 12);
                p.lifetime = p.size + MathUtil.randomRange(70, 100);
                p.velX = 1 + MathUtil.randomInt(5);
                fireCooldown = -1;
            } else if (mode == 107) {
                p.kind = MathUtil.randomInt(2);
                p.velY = MathUtil.randomSignedRange(2, 5);
                p.velX = MathUtil.randomRange(2, 5);
            }
            // Even-numbered particles go left.
            if (j % 2 == 0) {
                p.velX = -p.velX;
            }
            particles.add(p);
        }
    }

    /**
     * Spawn scattered particle effect.
     */
    private void spawnScatter() {
        // Used by mode 60. Variant 1 is smaller and shorter, variant 2 changes sprites, and all
        // scatter particles drift 1 to 4 px per tick.
        durationTicks = MathUtil.randomRange(10, 14);
        int count = MathUtil.randomRange(5, 9);
        if (variant == 1) {
            count = MathUtil.randomRange(3, 7);
            durationTicks = MathUtil.randomRange(6, 10);
            bodyPart = new AnimatedSprite(79, 25, 25);
            headPart = new AnimatedSprite(142, 10, 10);
        } else if (variant == 2) {
            bodyPart = new AnimatedSprite(87, 35, 35, 28, 28);
            headPart = new AnimatedSprite(214, 8, 8);
        } else {
            bodyPart = new AnimatedSprite(141, 50, 54, 36, 39);
            headPart = new AnimatedSprite(142, 10, 10);
        }
        for (int i = 0; i < count; ++i) {
            final Particle p;
            p = new Particle();
            p.x = posX + MathUtil.randomSpread(20);
            p.y = posY + MathUtil.randomSpread(20);
            p.frame = MathUtil.randomInt(headPart.frameCount);
            p.kind = MathUtil.randomInt(2);
            p.velY = MathUtil.randomSignedRange(1, 4);
            p.velX = MathUtil.randomRange(1, 4);
            if (i % 2 == 0) {
                p.velX = -p.velX;
            }
            particles.add(p);
        }
    }

    /**
     * Initialize particle burst effect.
     */
    private void initBurst() {
        headPart = new AnimatedSprite(27, 24, 32);
        durationTicks = 10;
        // In low detail, variants 4 and above fall back to 0.
        if (GameState.isLowDetail() && variant >= 4) {
            variant = 0;
        }
        if (variant == 1 || variant == 11 || variant == 12) {
            headPart = new AnimatedSprite(99, 32, 32);
            bodyPart = new AnimatedSprite(138, 62, 64, 47, 48);
            durationTicks = 14;
        } else if (variant == 2) {
            headPart = new AnimatedSprite(225, 24, 32);
        } else if (variant == 3) {
            headPart = new AnimatedSprite(85, 34, 34, 28, 28);
        } else if (variant >= 4 && variant <= 7) {
            // Variants 4 to 7 map to rows 0 to 3 of the tile sheet.
            spriteIndex = variant - 4;
            headPart = new AnimatedSprite(273, 24, 24, 4);
        } else if (variant == 8) {
            headPart = new AnimatedSprite(273, 24, 24, 4);
        } else if (variant == 9) {
            spriteIndex = 2;
            headPart = new AnimatedSprite(273, 24, 24, 4);
        } else if (variant == 10) {
            headPart = new AnimatedSprite(99, 32, 32);
        } else if (variant == 13) {
            headPart = new AnimatedSprite(104, 3);
        }
        // Three particles start near the centre, before emitTileBursts adds its rings.
        for (int i = 0; i < 3; ++i) {
            final Particle p = new Particle(
                    posX + MathUtil.randomSpread(15), posY
                            + MathUtil.randomSpread(15));
            particles.add(p);
        }
    }

    /**
     * Initialize explosive spark effect.
     */
    private void spawnSparks() {
        // Used by mode 50: ten sparks burst up and out, with random starting ages.
        headPart = new AnimatedSprite(113, 25, 25);
        bodyPart = new AnimatedSprite(52, 5, 5);
        durationTicks = 16;
        moveStep = 2;
        for (int i = 0; i < 10; ++i) {
            final Particle p = new Particle(
                    posX + MathUtil.randomSpread(3), posY + MathUtil.randomSpread(3));
            p.velX = MathUtil.randomSpread(5);
            p.velY = -5 + MathUtil.randomSpread(5);
            p.age = MathUtil.randomInt(4);
            particles.add(p);
        }
    }

    /**
     * Initialize aiming pattern towards the stored offset coordinates.
     */
    private void aimAtTarget() {
        // Used by mode 49: flies to the offset point at speed 12, with a sprite pointing along the
        // flight.
        headPart = new AnimatedSprite(112, 20, 14);
        scaleBase = 12;
        int dx = offsetX - posX;
        final int dy = offsetY - posY;
        fitInto(dx, dy, (Tween) null);
        dx = MathUtil.angleOf(dx, dy);
        // dx is reused to hold the angle before it becomes a direction index.
        spriteIndex = angleIndex(dx);
    }

    /**
     * Spawn particle barrage.
     */
    private void spawnBarrage() {
        // Used by mode 48. Variant 1 picks the larger burst sprite.
        if (variant == 1) {
            headPart = new AnimatedSprite(107, 50, 54,
                    38, 41);
        } else {
            headPart = new AnimatedSprite(108, 38, 38,
                    32, 32);
        }
        bodyPart = new AnimatedSprite(110, 5, 5);
        legPart = new AnimatedSprite(109, 9, 9);
        durationTicks = 30;
        moveStep = 2;
        for (int i = 0; i < 30; ++i) {
            final Particle p = new Particle(
                    posX + MathUtil.randomSpread(3), posY + MathUtil.randomSpread(3));
            p.velX = MathUtil.randomSpread(5);
            p.velY = -5 + MathUtil.randomSpread(5);
            p.age = MathUtil.randomInt(4);
            // spriteIndex is still 0 here, so frames come from randomInt(2 + variant). Variant 0
            // draws all its particles from bodyPart, while variant 1 sends about a third to
            // legPart.
            if (spriteIndex == 1) {
                p.frame = MathUtil.randomInt(bodyPart.frameCount);
            } else {
                p.frame = MathUtil.randomInt(2 + variant);
            }
            particles.add(p);
        }
    }

    /**
     * Initialize particle wave animation.
     */
    private void spawnWave() {
        // Used by mode 120. Variant 1 or 2 fixes the look; other variants choose at random.
        if (variant == 1) {
            spriteIndex = 1;
        } else if (variant == 2) {
            spriteIndex = 0;
        } else {
            spriteIndex = MathUtil.randomInt(2);
        }
        if (spriteIndex == 0) {
            headPart = new AnimatedSprite(108, 38, 38,
                    32, 32);
            bodyPart = new AnimatedSprite(110, 5, 5);
            legPart = new AnimatedSprite(109, 9, 9);
        } else {
            headPart = new AnimatedSprite(113, 25, 25);
            bodyPart = new AnimatedSprite(221, 5, 5, 4);
            legPart = new AnimatedSprite(220, 9, 9, 4);
        }
        durationTicks = 30;
        moveStep = 2;
        for (int i = 0; i < 30; ++i) {
            final Particle p = new Particle(
                    posX + MathUtil.randomSpread(3), posY + MathUtil.randomSpread(3));
            p.velX = MathUtil.randomSpread(6);
            p.velY = -7 + MathUtil.randomSpread(5);
            p.age = MathUtil.randomInt(4);
            if (spriteIndex == 1) {
                p.size = MathUtil.randomInt(9);
            }
            p.frame = MathUtil.randomInt(3);
            particles.add(p);
        }
    }

    /**
     * Spawn mixed particle types.
     */
    private void spawnMixed() {
        // Used by mode 168: a non-zero variant fixes the look, and 0 picks one of three at random.
        if (variant != 0) {
            spriteIndex = variant;
        } else {
            spriteIndex = MathUtil.randomInt(3);
        }
        if (spriteIndex == 1) {
            headPart = new AnimatedSprite(19, 5);
            bodyPart = new AnimatedSprite(110, 5, 5);
            legPart = new AnimatedSprite(109, 9, 9);
        } else if (spriteIndex == 2) {
            headPart = new AnimatedSprite(50, 3);
            bodyPart = new AnimatedSprite(109, 9, 9);
            legPart = new AnimatedSprite(220, 9, 9, 4);
        } else {
            headPart = new AnimatedSprite(113, 25, 25);
            bodyPart = new AnimatedSprite(221, 5, 5, 4);
            legPart = new AnimatedSprite(51, 9, 9);
        }
        durationTicks = 30;
        moveStep = 2;
        for (int i = 0; i < 30; ++i) {
            final Particle p = new Particle(
                    posX + MathUtil.randomSpread(3), posY + MathUtil.randomSpread(3));
            p.velX = MathUtil.randomSpread(6);
            p.velY = -7 + MathUtil.randomSpread(5);
            p.age = MathUtil.randomInt(4);
            if (spriteIndex == 1) {
                p.size = MathUtil.randomInt(9);
            }
            p.frame = MathUtil.randomInt(3);
            particles.add(p);
        }
    }

    /**
     * Create a swarm of particles for variants other than 0.
     */
    private void spawnSwarm() {
        // Used by mode 183: variant 0 is a single animation, and other variants spread ten
        // particles up to 200 px wide.
        if (variant == 0) {
            headPart = new AnimatedSprite(450, 9);
            durationTicks = 18;
            moveStep = 2;
        } else {
            headPart = new AnimatedSprite(456, 10);
            durationTicks = 30;
            moveStep = 3;
            for (int i = 0; i < 10; ++i) {
                final Particle p = new Particle(
                        posX + MathUtil.randomSpread(200), posY
                                + MathUtil.randomSpread(50));
                p.velX = MathUtil.randomSpread(6);
                p.velY = -7 + MathUtil.randomSpread(5);
                p.age = 0;
                particles.add(p);
            }
        }
    }

    /**
     * Pick a random projectile sprite.
     */
    private void chooseSprite() {
        // Used by mode 169: one of three sprites at random.
        spriteIndex = MathUtil.randomInt(3);
        if (spriteIndex == 0) {
            headPart = new AnimatedSprite(108, 5);
        } else if (spriteIndex == 1) {
            headPart = new AnimatedSprite(50, 3);
        } else {
            headPart = new AnimatedSprite(113, 5);
        }
        durationTicks = 10;
    }

    /**
     * Initialize cross-shaped particle pattern.
     */
    private void spawnCross() {
        headPart = new AnimatedSprite(78, 22, 28);
        // One speed is shared by all particles, so the cross is symmetric. The first pair flies
        // along one diagonal; variant 1 adds the other diagonal with longer lives.
        final int speed = MathUtil.randomSignedRange(1, 4);
        Particle p = new Particle(posX, posY);
        p.velX = speed;
        p.velY = -3;
        p.lifetime = MathUtil.randomRange(7, 12);
        particles.add(p);
        p = new Particle(posX, posY);
        p.velX = -speed;
        p.velY = 3;
        p.lifetime = MathUtil.randomRange(7, 12);
        particles.add(p);
        if (variant == 1) {
            p = new Particle(posX, posY);
            p.velX = -speed;
            p.velY = -3;
            p.lifetime = MathUtil.randomRange(10, 14);
            particles.add(p);
            p = new Particle(posX, posY);
            p.velX = speed;
            p.velY = 3;
            p.lifetime = MathUtil.randomRange(10, 14);
            particles.add(p);
        }
    }

   // ════════════════════════════════════════════════════════════════════
   // 各类特效的初始化
   // ════════════════════════════════════════════════════════════════════

   private void initSpray() {
      if (GameState.isLowDetail()) {
         // 低细节模式下不生成粒子
         finish();
         return;
      }
      
      // 粒子雨
      if (variant == 3) {
         // Variants 0 to 3 each use a different droplet sprite.
         headPart = new AnimatedSprite(109, 4);
      } else if (variant == 2) {
         headPart = new AnimatedSprite(110, 5, 5);
      } else if (variant == 1) {
         headPart = new AnimatedSprite(52, 5, 5);
      } else {
         headPart = new AnimatedSprite(54, 5, 5);
      }
      
      // Four to seven droplets burst up 3 to 6 px per tick; tick then pulls them down with
      // gravity.
      int count = MathUtil.randomRange(4, 7);
      for (int i = 0; i < count; i++) {
         Particle raindrop = new Particle(posX + MathUtil.randomSpread(5), posY + MathUtil.randomSpread(5));
         raindrop.velX = MathUtil.randomSignedRange(1, 5);
         raindrop.velY = -7 + MathUtil.randomRange(1, 4);
         raindrop.lifetime = MathUtil.randomRange(10, 14);
         raindrop.frame = MathUtil.randomInt(headPart.frameCount);
         particles.add(raindrop);
      }
   }
   private void initRocket() {
      durationTicks = 15;
      headPart = new AnimatedSprite(66, 15, 55, 1);
      bodyPart = new AnimatedSprite(67, 3, 25, 1);
      posY -= 150;
      velY = 30;
      Particle fireJet = new Particle(posX, posY);
      // The jet's vertical speed equals velY, which is 30.
      fireJet.velY = velY;
      fireJet.style = 1;
      fireJet.frame = 0;
      fireJet.lifetime = 10;
      particles.add(fireJet);
   }
   private void initRain() {
      durationTicks = 15;
      headPart = new AnimatedSprite(66, 15, 55, 1);
      bodyPart = new AnimatedSprite(67, 3, 25, 1);
      // Ten debris particles rise 2 to 5 px per tick from around the body.
      for (int j = 0; j < 10; j++) {
         Particle raindrop = new Particle(posX + MathUtil.randomSpread(20), posY - MathUtil.randomInt(30) + 10);
         raindrop.velY = -2 - MathUtil.randomInt(4);
         raindrop.style = 0;
         raindrop.frame = MathUtil.randomInt(bodyPart.frameCount);
         raindrop.lifetime = MathUtil.randomRange(12, 20);
         particles.add(raindrop);
      }
   }
   private void initSparks() {
      headPart = new AnimatedSprite(199, 30, 16);
      durationTicks = 10;
      for (int spark = 0; spark < 4; spark++) {
         Particle spike = new Particle();
         spike.x = posX + MathUtil.randomSpread(10);
         spike.y = posY + MathUtil.randomSpread(5);
         // Sparks alternate sides: spark 0 leans -2 and spark 1 leans +2, plus a random spread.
         spike.velX = -2 + (spark % 2 << 2) + MathUtil.randomSpread(2);
         spike.velY = -1 + MathUtil.randomSpread(3);
         spike.frame = MathUtil.randomInt(2);
         spike.lifetime = MathUtil.randomRange(6, 10);
         particles.add(spike);
      }
   }
   private void initBobbingSparks() {
      // Used by mode 83, which ends 1000 after spawnTime.
      spawnTime = GameState.nowMillis;
      headPart = new AnimatedSprite(179, 54, 25);
      bodyPart = new AnimatedSprite(121, 32, 32);
      animSpeed = 1000;
      for (int s = 0; s < 3; s++) {
         Particle spark = new Particle();
         spark.y = -MathUtil.randomInt(30);
         spark.velY = MathUtil.randomSignedRange(3, 8);
         spark.frame = 3 + MathUtil.randomInt(3);
         particles.add(spark);
      }
   }
   private void initDust() {
      headPart = new AnimatedSprite(51, 9, 9);
      bodyPart = new AnimatedSprite(52, 5, 5);
      // Twenty-five to forty dust specks scatter in every direction and live 20 to 30 ticks.
      int dustCount = MathUtil.randomRange(25, 40);
      for (int i = 0; i < dustCount; i++) {
         Particle particle = new Particle(posX + MathUtil.randomSpread(6), posY + MathUtil.randomSpread(6));
         particle.lifetime = MathUtil.randomRange(20, 30);
         particle.velX = MathUtil.randomSignedRange(1, 6);
         particle.velY = MathUtil.randomSignedRange(1, 6);
         particle.frame = MathUtil.randomInt(3);
         particles.add(particle);
      }
   }
   private void initSmoke() {
      // Eight to twelve puffs rise 1 to 9 px per tick, alternating sides.
      durationTicks = MathUtil.randomRange(12, 18);
      bodyPart = new AnimatedSprite(220, 9, 9, 4);
      headPart = new AnimatedSprite(221, 5, 5, 4);
      int smokeCount = MathUtil.randomRange(8, 12);
      for (int i = 0; i < smokeCount; i++) {
         Particle particle = new Particle();
         particle.x = posX + MathUtil.randomSpread(3);
         particle.y = posY + MathUtil.randomSpread(5);
         particle.frame = MathUtil.randomInt(4);
         particle.style = MathUtil.randomInt(3);
         particle.velY = MathUtil.randomSignedRange(1, 4) - 5;
         particle.velX = MathUtil.randomInt(6);
         if (i % 2 == 0) {
            particle.velX = -particle.velX;
         }
         particles.add(particle);
      }
   }
   private void initWave() {
      // Screen-anchored: x from half the screen width, y fixed at 40.
      if (variant == 0) {
         posX = GameCanvas.screenWidth / 2 - 60;
      } else {
         posX = GameCanvas.screenWidth / 2 + 100;
      }
      posY = 40;
      durationTicks = MathUtil.randomRange(16, 22);
      headPart = new AnimatedSprite(139, 10, 10);
      int waterCount = MathUtil.randomRange(5, 9);
      for (int idx = 0; idx < waterCount; idx++) {
         Particle water = new Particle();
         water.x = posX + MathUtil.randomSpread(5);
         water.y = posY + MathUtil.randomSpread(7);
         water.frame = MathUtil.randomInt(headPart.frameCount);
         water.style = MathUtil.randomInt(2);
         water.velY = -MathUtil.randomRange(6, 9);
         water.velX = MathUtil.randomRange(1, 4);
         if (idx % 2 == 0) {
            water.velX = -water.velX;
         }
         particles.add(water);
      }
   }
   private void initFlash() {
      // The same screen anchor as initWave.
      if (variant == 0) {
         posX = GameCanvas.screenWidth / 2 - 60;
      } else {
         posX = GameCanvas.screenWidth / 2 + 100;
      }
      posY = 40;
      headPart = new AnimatedSprite(204, 7, 7);
      durationTicks = 12;
      for (int f = 0; f < 6; f++) {
         Particle flash = new Particle(posX + MathUtil.randomSpread(30), posY + MathUtil.randomSpread(10));
         flash.lifetime = MathUtil.randomRange(8, 11);
         flash.velY = -MathUtil.randomRange(5, 7);
         particles.add(flash);
      }
   }
   private void initCurve() {
      // The curve sprite plays its table once, rising to frame 2, holding, and falling back.
      headPart = new AnimatedSprite(210, 63, 75, 44, 52);
      frameIds = new int[]{0, 0, 1, 1, 1, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 1, 1, 0, 0, 0};
      durationTicks = frameIds.length;
   }
   private void initAimed() {
      // Used by mode 102: sits beside the target, on the side set by the variant.
      headPart = new AnimatedSprite(207, 14, 14);
      bodyPart = new AnimatedSprite(78, 22, 28);
      durationTicks = 30;
      if (lockedTarget != null) {
         if (variant == 0) {
            posX = lockedTarget.posX + 6;
         } else {
            posX = lockedTarget.posX - 6;
         }
         posY = lockedTarget.posY - lockedTarget.height / 2 + 14;
      }
   }
   private void initSplash() {
      // Four particles rise 5 to 7 px per tick.
      headPart = new AnimatedSprite(204, 7, 7);
      durationTicks = 12;
      for (int f = 0; f < 4; f++) {
         Particle splash = new Particle(posX + MathUtil.randomSpread(20), posY + MathUtil.randomSpread(10));
         splash.lifetime = MathUtil.randomRange(8, 11);
         splash.velY = -MathUtil.randomRange(5, 7);
         particles.add(splash);
      }
   }
   private void initAimedBolt() {
      scaleBase = 18;
      // lockedTarget is dereferenced with no null check, so it must be set before this runs.
      int td = lockedTarget.posX - posX;
      int zGap = lockedTarget.posY - posY;
      fitInto(td, zGap, null);
      // A single bolt flying at speed 18.
      headPart = new AnimatedSprite(10, 40, 47);
      bodyPart = new AnimatedSprite(183, 20, 54);
   }
   private void initTether() {
      // Without a target, hidden is set and no tether is built.
      if (lockedTarget != null) {
         posY = posY - 25;
         scaleBase = 16;
         headPart = new AnimatedSprite(188, 9, 16);
         Tween beam = new Tween();
         int xDelta = lockedTarget.posX - posX;
         // The beam is fitted to the target's mid-height point, where it sticks on arrival.
         int zEnd = lockedTarget.posY - lockedTarget.height / 2 - posY;
         Tween linked = fitIntoRect(xDelta, zEnd, beam, posX, posY, lockedTarget.posX, lockedTarget.posY - lockedTarget.height / 2);
         particles.add(linked);
      } else {
         hidden = true;
      }
   }
   private void initLabel() {
      durationTicks = 8;
      // Mode 159 uses the taller sprite.
      if (mode == 159) {
         headPart = new AnimatedSprite(387, 24, 240);
         bodyPart = new AnimatedSprite(26, 40, 20);
      } else {
         headPart = new AnimatedSprite(24, 15, 240);
         bodyPart = new AnimatedSprite(26, 40, 20);
      }
      WorldScreen.addEffect((short) 59, 0,
            posX, posY, facing, chaseTarget);
   }
   private void initTwin() {
      // Two eyes: the frame 1 eye uses headPart (drawn only in mode 140) and the frame 0 eye uses
      // bodyPart.
      headPart = new AnimatedSprite(283, 22, 28);
      if (mode == 140) {
         bodyPart = new AnimatedSprite(78, 22, 28);
      } else {
         bodyPart = new AnimatedSprite(78, 22, 28, 5);
      }
      posX = posX + MathUtil.randomSpread(5);
      posY = posY + MathUtil.randomSpread(5);
      Particle firstEye = new Particle(posX + MathUtil.randomSpread(3), posY + MathUtil.randomSpread(3));
      firstEye.frame = 0;
      particles.add(firstEye);
      Particle secondEye = new Particle(posX + MathUtil.randomSpread(3), posY + MathUtil.randomSpread(3));
      secondEye.frame = 1;
      particles.add(secondEye);
      durationTicks = MathUtil.randomRange(8, 20);
   }
   private void initVolley() {
      // Moves 10 px per tick, right for facing 2.
      velX = -10;
      if (facing == 2) {
         velX = 10;
      }
      if (variant == 1) {
         headPart = new AnimatedSprite(423, 32, 60);
      } else if (variant == 2) {
         headPart = new AnimatedSprite(444, 9);
      } else {
         headPart = new AnimatedSprite(322, 32, 60);
      }
      moveStep = 1;
      durationTicks = 12;
      // Variant 0 fires three arrows 15 px apart, variant 1 four, and variant 2 five, 14 px apart.
      // Each row is staggered 6 px and gets a mode 62 trail 12 * velX, or 120 px, long.
      if (variant == 0) {
         for (int i = 0; i < 3; i++) {
            Particle arrow = new Particle(posX, posY - 15 + i
                  * 15);
            if (facing == 2) {
               arrow.x = arrow.x - i * 6;
            } else {
               arrow.x = arrow.x + i * 6;
            }
            arrow.lifetime = 12;
            particles.add(arrow);
            int sx = arrow.x;
            if (facing == 2) {
               sx = sx + 10;
            } else {
               sx = sx - 10;
            }
            WorldScreen.addEffectBetween((short) 62, 0,
                  sx, arrow.y - 17, sx + 12 * velX, arrow.y - 17,
                  facing, chaseTarget);
         }
      } else if (variant == 1) {
         for (int i = 0; i < 4; i++) {
            Particle arrow = new Particle(posX, posY - 21 + i
                  * 14);
            if (facing == 2) {
               arrow.x = arrow.x - i * 6;
            } else {
               arrow.x = arrow.x + i * 6;
            }
            arrow.lifetime = 12;
            particles.add(arrow);
            int sx = arrow.x;
            if (facing == 2) {
               sx = sx + 10;
            } else {
               sx = sx - 10;
            }
            WorldScreen.addEffectBetween((short) 62, 0,
                  sx, arrow.y - 17, sx + 12 * velX, arrow.y - 17,
                  facing, chaseTarget);
         }
      } else if (variant == 2) {
         for (int i = 0; i < 5; i++) {
            Particle arrow = new Particle(posX, posY - 21 + i
                  * 14);
            if (facing == 2) {
               arrow.x = arrow.x - i * 6;
            } else {
               arrow.x = arrow.x + i * 6;
            }
            arrow.lifetime = 12;
            particles.add(arrow);
            int sx = arrow.x;
            if (facing == 2) {
               sx = sx + 10;
            } else {
               sx = sx - 10;
            }
            WorldScreen.addEffectBetween((short) 62, 0,
                  sx, arrow.y - 17, sx + 12 * velX, arrow.y - 17,
                  facing, chaseTarget);
         }
      }
   }
   private void initFallingDebris() {
      headPart = new AnimatedSprite(307, 4, 5, 6);
      // Twenty pieces, or ten in low detail; tick adds five more every 10 ticks.
      byte count = 20;
      if (GameState.isLowDetail()) {
         count = 10;
      }
      burstCount = count;
      for (int fallIndex = 0; fallIndex < count; fallIndex++) {
         Particle fallingPiece = new Particle();
         fallingPiece.x = MathUtil.randomSpread(15);
         fallingPiece.y = 10 - MathUtil.randomInt(40);
         fallingPiece.style = 1 + MathUtil.randomInt(3);
         fallingPiece.velY = -4;
         fallingPiece.frame = MathUtil.randomInt(12);
         particles.add(fallingPiece);
      }
   }
   private void initScaledBoss() {
      // Used by mode 126. The variant's last digit picks the sprite pair.
      headPart = new AnimatedSprite(302, 16);
      bodyPart = new AnimatedSprite(192, 25, 25);
      legPart = new AnimatedSprite(303, 49, 25);
      durationTicks = 40;
      // Position is switched to hundredths so that the velX/velY ranges below act
      // as fine-grained velocity. velY is negative, so the piece starts moving upward.
      posX = posX * 100;
      posY = posY * 100;
      velX = MathUtil.randomSignedRange(100, 300);
      velY = -MathUtil.randomRange(600, 700);
      scaleBase = 50;
      spriteIndex = variant % 10;
   }
   private void initScaledSmall() {
      // Used by mode 128: a smaller, shorter arc than initScaledBoss.
      headPart = new AnimatedSprite(302, 16);
      durationTicks = MathUtil.randomRange(10, 16);
      posX = posX * 100;
      posY = posY * 100;
      velX = MathUtil.randomSignedRange(200, 500);
      velY = -MathUtil.randomRange(400, 600);
      scaleBase = 50;
      spriteIndex = variant % 10;
   }
   private void initChaser() {
      headPart = new AnimatedSprite(302, 16);
      durationTicks = 40;
      scaleBase = 8;
      // Starts 6 px below the owner's mid-height and 10 px toward the target.
      posY = chaseTarget.posY - chaseTarget.height / 2 + 6;
      spriteIndex = variant % 10;
      chaseTarget.animState = 33;
      // Facing is written to both this entity and chaseTarget so the pair turn the same way toward
      // lockedTarget. lockedTarget and chaseTarget must both be set before this runs.
      if (lockedTarget.posX < chaseTarget.posX) {
         facing = 0;
         chaseTarget.direction = 0;
         posX = posX - 10;
      } else {
         facing = 2;
         chaseTarget.direction = 2;
         posX = posX + 10;
      }
      int tdx = lockedTarget.posX - posX;
      int tdy = lockedTarget.posY - 10 - posY;
      fitInto(tdx, tdy, null);
      if (durationTicks <= 0) {
         durationTicks = 1;
      }
      // 偏移先升后降：前半段每帧 +3，后半段每帧 -3（不低于 0）
      offsets = new int[durationTicks];
      // Worked example: with durationTicks 6, mid is 3, so offsets become 3, 6, 9, 12, 9, 6. The
      // fall is clamped at 0 only when the descent is longer than the rise.
      offsets[0] = 3;
      int mid = durationTicks / 2;
      int i = 1;
      while (i < offsets.length) {
         if (i <= mid) {
            offsets[i] = offsets[i - 1] + 3;
         } else {
            int prev = offsets[i - 1] - 3;
            if (prev < 0) {
               prev = 0;
            }
            offsets[i] = prev;
         }
         i++;
      }
   }
   private void initBeam() {
      // Used by mode 119: one beam particle moves 6 px per tick toward the facing side, and tick
      // adds one every third tick.
      headPart = new AnimatedSprite(274, 22, 74, 3);
      moveStep = 1;
      durationTicks = 7;
      Particle beam = new Particle();
      beam.x = posX;
      beam.y = posY;
      if (facing == 0) {
         beam.velX = -6;
      } else {
         beam.velX = 6;
      }
      if (variant == 1) {
         frameIds = new int[]{3, 4, 4, 4, 3};
         durationTicks = 5;
      } else if (variant == 2) {
         frameIds = new int[]{3, 4, 4, 3};
         durationTicks = 4;
      } else if (variant == 3) {
         frameIds = new int[]{0, 4, 2, 6, 2, 4, 0};
         if (facing == 0) {
            beam.velX = -8;
         } else {
            beam.velX = 8;
         }
      } else if (variant == 4) {
         frameIds = new int[]{3, 10, 5, 11, 5, 10, 3};
         if (facing == 0) {
            beam.velX = -4;
         } else {
            beam.velX = 4;
         }
      } else {
         frameIds = new int[]{0, 1, 2, 2, 2, 1, 0};
      }
      // Lifetime equals the frame table length, so the beam ends on the last entry. Variants 1 and
      // 2 also set durationTicks to their table length, and the other tables have 7 entries to
      // match the default of 7.
      beam.lifetime = frameIds.length;
      particles.add(beam);
   }
   private void initRing() {
      // Used by mode 182: one ring moving 6 px per tick.
      headPart = new AnimatedSprite(447, 6);
      moveStep = 2;
      durationTicks = 12;
      Particle ring = new Particle();
      ring.x = posX;
      ring.y = posY;
      if (facing == 0) {
         ring.velX = -6;
      } else {
         ring.velX = 6;
      }
      // Each of the six frames is shown twice, and ring.lifetime takes the same 12 from the table.
      frameIds = new int[]{0, 0, 1, 1, 2, 2, 3, 3, 4, 4, 5, 5};
      ring.lifetime = frameIds.length;
      particles.add(ring);
   }
   private void initCircle() {
      // Sixteen shards from the centre, in thousandths. x speed is double y, so they spread in a
      // wide ellipse.
      durationTicks = 25;
      scaleBase = 5;
      // 16 块碎片按 22.5° 间隔向四周扩散（坐标放大 1000 倍）
      for (int i = 0; i < 16; i++) {
         Particle shard = new Particle();
         shard.x = posX * 1000;
         shard.y = posY * 1000;
         // The integer angle i * 225 / 10 gives 0, 22, 45, 67 and so on.
         shard.velX = 2 * MathUtil.cos(i * 225 / 10) * scaleBase;
         shard.velY = 1 * MathUtil.sin(i * 225 / 10) * scaleBase;
         shard.phase = 0;
         particles.add(shard);
      }
   }
   /**
    * Used by mode 179. Once the item is found, the rest matches initChaser, with the item icon as
    * the sprite.
    */
   private void initSequence() {
      Item def = null;
      // Scans for the item whose id equals kind and stops at the first match.
      for (int count = HeroActor.bagItems.size(), dIdx = 0; dIdx < count; dIdx++) {
         def = (Item) HeroActor.bagItems.get(dIdx);
         if (def.id == kind) {
            break;
         }
      }
      // Without a matching item, nothing is set up.
      if (def != null && def.id == kind) {
         headPart = new AnimatedSprite(def.getIcon(), kind);
         durationTicks = 40;
         scaleBase = 8;
         posY = chaseTarget.posY - chaseTarget.height / 2 + 6;
         spriteIndex = variant % 10;
         chaseTarget.animState = 33;
         if (lockedTarget.posX < chaseTarget.posX) {
            facing = 0;
            chaseTarget.direction = 0;
            posX = posX - 10;
         } else {
            facing = 2;
            chaseTarget.direction = 2;
            posX = posX + 10;
         }
         int dx = lockedTarget.posX - posX;
         int dy = lockedTarget.posY - 10 - posY;
         fitInto(dx, dy, null);
         if (durationTicks <= 0) {
            durationTicks = 1;
         }
         offsets = new int[durationTicks];
         offsets[0] = 3;
         int mid = durationTicks / 2;
         int i = 1;
         while (i < offsets.length) {
            if (i <= mid) {
               offsets[i] = offsets[i - 1] + 3;
            } else {
               int prev = offsets[i - 1] - 3;
               if (prev < 0) {
                  prev = 0;
               }
               offsets[i] = prev;
            }
            i++;
         }
      }
   }

   /**
    * Rebuilds palettes. After clears sets it to null, any spawnRing that reads a palette throws
    * until this runs again.
    */
   public static void cinitclone() {
      palettes = new int[][]{{0xFFF8E020, 0xFFF8B048, 0xFFFFFFFF},
            {0xFF6B8000, 0xFFC0EE78, 0xFFFFFFFF},
            {0xFF24BBFF, 0xFFB6E8FF, 0xFFFFFFFF}};
   }

   /**
    * Drops the palette table. Modes 30, 85, 144 and 145 need cinitclone to run again before they
    * are used.
    */
   public static void clears() {
      palettes = null;
   }
}
