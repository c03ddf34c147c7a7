/*
 * Builds a moving entity that travels from a start point toward a target point and drives two
 * timed, sprite-based skill effects. Four constructors set the start point (pivotYScale,
 * pivotXScale) and end point (distance, remaining) from an actor reference, an attack-tile list, a
 * SpriteData list or explicit coordinates; the no-argument one sets only defaults. Each of the
 * other four does so only while GameScreen.ready is true. Each skill has an init method that loads
 * sprite sheets and places the entity, and an update method, called once per tick, that advances
 * frame counters and calls onReset when its loops finish. Progress lives in inherited counter,
 * pause and timestamp fields, so init must run before the matching update.
 */
package unnamed;

public final class BossAi extends MovingEntity {
	private int[][] partOffsets = new int[][] { { 3, -15, -35 }, { 4, -25, -32 }, { 5, -25, -27 }, { 0, -30, -20 }, { 1, -30, -20 }, { 2, -30, -20 } };
	private int localPlayer;
	private int enemy;
	private int frame0;
	private int holdTicks;
	private int[][] pathPoints;
	private int[][] trailPoints;
	private int turn;
	private AnimatedSprite[] sprites;
	private boolean pulse;
	private Actor2 actor;
	private ObjectList bullets;
	private ObjectList particles;
	private ObjectList attackTiles;
	private int[] tileXOffset;
	private int[] frame4;
	private short[] offset;
	private int startX;
	private int startY;
	private int targetX;
	private int targetY;
	private int speed;
	private int angle;
	private int[] intensity;
	private int attacking;
	private int radius;
	private int spin;
	private int fade;
	private int elapsed;
	private Mover startMover;
	private Mover endMover;
	private int deltaX;
	private int deltaY;
	private int matched;

	// Layout table that is built for every instance but never read.
	{
		int[][][] layouts = { { { 4, -26, -23 }, { 1, -10, 20 } },
				{ { 3, -15, -43 }, { 1, 5, -26 }, { 3, -28, -4 }, { 4, -28, 10 } },
				{ { 0, -27, -90 }, { 3, -27, -76 }, { 4, -22, -58 }, { 2, -10, -30 }, { 1, 0, -14 } },
				{ { 3, -44, -70 }, { 0, -44, -45 }, { 4, -36, -21 }, { 3, -24, 0 } } };
	}

	/**
	 * Starts at (x, y) and ends at the first Mover in objects, or at the start point itself when
	 * there is none; the direction comes straight from ref.kind instead of being computed.
	 */
	public BossAi(ActorRef ref, Actor2 actor, int x, int y, ObjectList objects) {
		this.enemy = 0;
		this.turn = 0;
		this.pulse = false;
		this.bullets = new ObjectList();
		this.particles = new ObjectList();
		this.attackTiles = new ObjectList();
		new ObjectList();
		this.offset = new short[] { 0, 50, 75, 100, 20, 110, 30 };
		this.intensity = new int[] { 0, 30, 60, 90, 120, 150, 180, 210, 240, 270, 300, 330 };
		this.attacking = 15;
		this.fade = 0;
		this.matched = 0;
		this.enemy = 0;
		this.width = 0;
		if (GameScreen.ready) {
			this.pivotYScale = x;
			this.pivotXScale = y;
			// The caller's list replaces the list allocated above; a null list falls through to
			// the else branch because of the null check.
			this.attackTiles = objects;
			this.direction = ref.kind;
			if (this.attackTiles != null && this.attackTiles.size() > 0) {
				Mover tile = (Mover) this.attackTiles.get(0);
				this.distance = tile.pivotYScale;
				this.remaining = tile.pivotXScale;
			} else {
				this.distance = x;
				this.remaining = y;
			}
			this.maxStamina = -1;
			this.actor = actor;
			this.death = false;
			this.deathPending = false;
			this.timer = -1;
			this.fitness = ref.state;
			this.localPlayer = ref.attackType;
			this.offsetX = ref.offsetX;
			this.variant = ref.variant;
			this.caster = actor;
			this.moving = true;
			this.mode = 1;
		}
	}

	/**
	 * Copies only the actor and reference fields; it sets no start point, end point or direction.
	 */
	public BossAi(ActorRef ref, Actor2 actor) {
		this.enemy = 0;
		this.turn = 0;
		this.pulse = false;
		this.bullets = new ObjectList();
		this.particles = new ObjectList();
		this.attackTiles = new ObjectList();
		new ObjectList();
		this.offset = new short[] { 0, 50, 75, 100, 20, 110, 30 };
		this.intensity = new int[] { 0, 30, 60, 90, 120, 150, 180, 210, 240, 270, 300, 330 };
		this.attacking = 15;
		this.fade = 0;
		this.matched = 0;
		this.enemy = 0;
		this.width = 0;
		if (GameScreen.ready) {
			this.maxStamina = -1;
			this.actor = actor;
			this.death = false;
			this.deathPending = false;
			this.timer = -1;
			this.fitness = ref.state;
			this.localPlayer = ref.attackType;
			this.offsetX = ref.offsetX;
			this.caster = actor;
			this.moving = true;
			this.mode = 1;
		}
	}

	/**
	 * Sets only the shared defaults and, unlike the other constructors, does not consult
	 * GameScreen.ready or reset width.
	 */
	public BossAi() {
		this.enemy = 0;
		this.turn = 0;
		this.pulse = false;
		this.bullets = new ObjectList();
		this.particles = new ObjectList();
		this.attackTiles = new ObjectList();
		new ObjectList();
		this.offset = new short[] { 0, 50, 75, 100, 20, 110, 30 };
		this.intensity = new int[] { 0, 30, 60, 90, 120, 150, 180, 210, 240, 270, 300, 330 };
		this.attacking = 15;
		this.fade = 0;
		this.matched = 0;
	}

	/**
	 * The target actor comes from the first SpriteData in vector, and both endpoints are raised by
	 * half of their actor's height. A null or empty vector leaves actor null and skips the rest of
	 * the setup.
	 */
	public BossAi(int x, int y, Actor2 caster, ObjectList vector) {
		this.enemy = 0;
		this.turn = 0;
		this.pulse = false;
		this.bullets = new ObjectList();
		this.particles = new ObjectList();
		this.attackTiles = new ObjectList();
		new ObjectList();
		this.offset = new short[] { 0, 50, 75, 100, 20, 110, 30 };
		this.intensity = new int[] { 0, 30, 60, 90, 120, 150, 180, 210, 240, 270, 300, 330 };
		this.attacking = 15;
		this.fade = 0;
		this.matched = 0;
		this.enemy = 0;
		this.width = 0;
		if (GameScreen.ready) {
			this.maxStamina = -1;
			this.actor = null;
			this.localPlayer = 0;
			this.death = false;
			this.deathPending = false;
			if (vector != null && vector.size() != 0) {
				this.instances = vector;
				this.timer = -1;
				this.fitness = x;
				this.offsetX = GameState2.second;
				this.caster = caster;
				SpriteData first;
				if ((first = (SpriteData) this.instances.get(0)) != null) {
					this.actor = Actor2.create((int) first.offsetX, first.offsetY);
				}

				if (this.actor != null && this.caster != null) {
					this.moving = false;
					// The entity moves only for the local player's caster outside stage 3, so at
					// stage 3 moving stays false even for the local player.
					if (this.caster == WorldScreen.localPlayer && GameState3.stage != 3) {
						this.moving = true;
					}

					this.mode = 1;
					this.pivotYScale = this.caster.pivotYScale;
					// Raises the point by half the caster's height; for example a pivot of 200
					// with height 40 gives 180.
					this.pivotXScale = this.caster.pivotXScale - this.caster.height / 2;
					this.distance = this.actor.pivotYScale;
					this.remaining = this.actor.pivotXScale - this.actor.height / 2;
					// A self-targeted cast returns here, so computeDirection is skipped and the
					// caster's facing is left unchanged.
					if (this.caster == this.actor) {
						return;
					}

					// Runs only after both endpoints are set; its result then becomes the caster's
					// moving and behaviorMode values.
					this.computeDirection();
					this.caster.moving = this.direction;
					this.caster.behaviorMode = this.direction;
				}
			}
		}
	}

	/**
	 * Same as the SpriteData constructor, except that the start point is the explicit (x, y)
	 * rather than the caster's position and fitness is always -1.
	 */
	public BossAi(int id, Actor2 caster, ObjectList vector, int x, int y) {
		this.enemy = 0;
		this.turn = 0;
		this.pulse = false;
		this.bullets = new ObjectList();
		this.particles = new ObjectList();
		this.attackTiles = new ObjectList();
		new ObjectList();
		this.offset = new short[] { 0, 50, 75, 100, 20, 110, 30 };
		this.intensity = new int[] { 0, 30, 60, 90, 120, 150, 180, 210, 240, 270, 300, 330 };
		this.attacking = 15;
		this.fade = 0;
		this.matched = 0;
		this.enemy = 0;
		this.width = 0;
		if (GameScreen.ready) {
			this.maxStamina = -1;
			this.actor = null;
			this.localPlayer = 0;
			this.death = false;
			this.deathPending = false;
			// An empty list returns before instances, timer or caster are set, leaving actor null.
			if (vector.size() == 0) {
				return;
			}

			this.instances = vector;
			this.timer = -1;
			this.fitness = -1;
			this.offsetX = GameState2.second;
			this.caster = caster;
			SpriteData first;
			if ((first = (SpriteData) this.instances.get(0)) != null) {
				this.actor = Actor2.create((int) first.offsetX, first.offsetY);
			}

			if (this.actor != null && this.caster != null) {
				this.moving = false;
				if (this.caster == WorldScreen.localPlayer && GameState3.stage != 3) {
					this.moving = true;
				}

				this.mode = 1;
				this.pivotYScale = x;
				this.pivotXScale = y;
				this.distance = this.actor.pivotYScale;
				this.remaining = this.actor.pivotXScale - this.actor.height / 2;
				if (this.caster == this.actor) {
					return;
				}

				this.computeDirection();
				this.caster.moving = this.direction;
				this.caster.behaviorMode = this.direction;
			}
		}
	}

	/**
	 * Centres the effect on the local player and sets PlayerUnit.disabled; updateSkill2Effect
	 * clears that flag after one full loop.
	 */
	private void initSkill2Effect() {
		if (this.pulse) {
			float volume = SoundPlayer.volume;
			SoundPlayer.stopAll();
		}

		this.firstLoops = 0;
		this.backgroundSprite = new AnimatedSprite(ImageHolder.fromResource("/test_eff/skill2/eff.png"), 18);
		this.pivotYScale = WorldScreen.localPlayer.pivotYScale;
		this.pivotXScale = WorldScreen.localPlayer.pivotXScale;
		PlayerUnit.disabled = true;
	}

	/**
	 * Counters start at -1 so that their first increment shows frame 0. Because updateSkill1Effect
	 * reads actor and tileXOffset, this method must run first and actor must be non-null.
	 */
	private void initSkill1Effect() {
		this.firstLoops = 0;
		this.spawnIndexOrange = -1;
		this.spawnIndexRed = -1;
		this.detector = -1;
		this.attackDirection = 24;
		this.backgroundSprite = new AnimatedSprite(ImageHolder.fromResource("/test_eff/skill1/eff1.png"), 4);
		this.spriteBundle = new AnimatedSprite(ImageHolder.fromResource("/test_eff/skill1/eff2.png"), 4);
		this.attackSprite = new AnimatedSprite(ImageHolder.fromResource("/test_eff/skill1/eff3.png"), 4);
		this.pivotYScale = this.actor.pivotYScale;
		this.pivotXScale = this.actor.pivotXScale;
		// Index i pairs tileXOffset[i] with frame4[i] as an x/y offset from the actor, for example
		// (-50, -30) for index 0.
		this.tileXOffset = new int[] { -50, 70, 55, -30 };
		this.frame4 = new int[] { -30, -20, 30, 20 };
		if (this.pulse) {
			float volume = SoundPlayer.volume;
			SoundPlayer.stopAll();
		}

	}

	/**
	 * Advances one frame every third timer tick while not paused. Going from 18 to 19 wraps the
	 * index to 0 and counts a loop, and in the same call the player is re-enabled and the entity
	 * reset.
	 */
	private void updateSkill2Effect() {
		if (this.timer % 3 == 0 && !this.firstPaused) {
			++this.spawnIndexOrange;
		}

		if (this.spawnIndexOrange > 18) {
			this.spawnIndexOrange = 0;
			++this.firstLoops;
		}

		if (this.firstLoops > 0) {
			PlayerUnit.disabled = false;
			this.onReset();
		}

	}

	/**
	 * Keeps the effect on the actor each tick, checks the four offsets against the tile map, then
	 * steps three independent sprite counters that finish after five, four and four loops.
	 */
	private void updateSkill1Effect() {
		this.pivotYScale = this.actor.pivotYScale;
		this.pivotXScale = this.actor.pivotXScale;
		int index = 0;

		// Each pass checks one offset; once all four are checked, the animation branch runs and
		// the method returns.
		while (true) {
			if (index >= this.tileXOffset.length) {
				// Each of the three sprites advances its frame every third tick and
				// holds 300 ms after finishing a loop.
				if (this.firstLoops < 5) {
					// Starting from -1, the first qualifying tick shows frame 0. Passing frame 3
					// records the time, pauses the sprite and counts a loop.
					if (this.timer % 3 == 0 && !this.firstPaused) {
						++this.spawnIndexOrange;
					}

					if (this.spawnIndexOrange > 3) {
						this.behaviorTimer = System.currentTimeMillis();
						this.firstPaused = true;
						this.spawnIndexOrange = 0;
						++this.firstLoops;
					}

					if (this.firstPaused) {
						// While the first sprite is paused, effects 63 and 59 are spawned at the
						// current position on every tick until 300 ms have passed.
						WorldScreen.spawnEffect((short) 63, 0, this.pivotYScale, this.pivotXScale, this.direction, this.effectOwner);
						WorldScreen.spawnEffect((short) 59, 0, this.pivotYScale, this.pivotXScale, this.direction, this.effectOwner);
						if (System.currentTimeMillis() - this.behaviorTimer >= 300L) {
							this.firstPaused = false;
						}
					}
				}

				if (this.local < 4) {
					// The second and third counters wait until firstLoops is above 0, so they
					// begin only after the first sprite completes one loop.
					if (this.timer % 3 == 0 && !this.secondPaused && this.firstLoops > 0) {
						++this.detector;
					}

					if (this.detector > 3) {
						this.actionTimer = System.currentTimeMillis();
						this.secondPaused = true;
						this.detector = 0;
						++this.local;
					}

					if (this.secondPaused && System.currentTimeMillis() - this.actionTimer >= 300L) {
						this.secondPaused = false;
					}
				}

				if (this.thirdLoops < 4) {
					if (this.timer % 3 == 0 && !this.thirdPaused && this.firstLoops > 0) {
						++this.spawnIndexRed;
					}

					if (this.spawnIndexRed > 3) {
						this.attackTimer = System.currentTimeMillis();
						this.thirdPaused = true;
						this.spawnIndexRed = 0;
						++this.thirdLoops;
					}

					if (this.thirdPaused && System.currentTimeMillis() - this.attackTimer >= 300L) {
						this.thirdPaused = false;
					}
				}

				// Each counter stops growing at its cap, so this equality check is reached once
				// all three have finished.
				if (this.firstLoops == 5 && this.local == 4 && this.thirdLoops == 4) {
					this.onReset();
				}

				return;
			}

			// Offsets that land on a blocked tile are flipped and jittered.
			if (GameState2.tiles.valueAt(this.pivotYScale + this.tileXOffset[index], this.pivotXScale + this.frame4[index]) == 1) {
				this.frame4[index] = -this.frame4[index] + RandomUtil.nextInt(10, 20);
			}

			++index;
		}
	}

}
