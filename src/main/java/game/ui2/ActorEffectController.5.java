/*
 * Sets up one-shot visual effects on an actor. Each private spawn or setup routine loads sprite
 * sheets into the inherited model slots, sets scale, position and velocity, and usually fills the
 * sprites list with Particle entries that carry their own position, velocity, frame and life.
 * Routines choose variants from effectId, facing or stepCount, and the aiming ones read target6
 * and owner and pass an offset to launchMover. A static palette table is created by initPalette
 * and dropped by clearPalette.
 */
package game.ui2;

public final class ActorEffectController extends Actor2 {
	/**
	 * Variant selector read by most spawners; setup methods that set width store effectId % 10, so
	 * effectId 13 gives width 3.
	 */
	private byte effectId = 0;
	/**
	 * Holds the Particle entries each spawner creates, plus the Move returned in fireAtTarget, so
	 * entries are not all Particle.
	 */
	private ObjectList sprites = new ObjectList();
	private ObjectList debris = new ObjectList();
	private int frameIndex = 0;
	private int frameCount = 0;
	private int lastY;
	private Actor target6;
	private boolean active = true;
	/**
	 * Per-step table set by initWavePattern, spawnPlatform and spawnSegmentedLine; spawnPlatform
	 * and spawnSegmentedLine set particle life to its length.
	 */
	private int[] pattern;
	private int[][] frameGroups;
	private long startTime2;
	/**
	 * Per-step height table built by setupChaser and spawnFromWeapon, with one entry per unit of
	 * scale.
	 */
	private int[] heights;
	private int burstCount = 0;
	/**
	 * Code that spawnFromWeapon looks for among Hero2.entities, and the second argument of the
	 * sprite sheet it builds.
	 */
	private short mode3 = 0;
	private static int[][] palette;

	private void spawnEnemies() {
		// In low detail the method hands off to onIdle and returns before any sheet is loaded or
		// particle created.
		if (GameState2.isLowDetail()) {
			onIdle();
			return;
		}
		if (effectId == 3) {
			modelHead = new SpriteSheet(109, 4);
		} else if (effectId == 2) {
			modelHead = new SpriteSheet(110, 5, 5);
		} else if (effectId == 1) {
			modelHead = new SpriteSheet(52, 5, 5);
		} else {
			modelHead = new SpriteSheet(54, 5, 5);
		}

		final int num = MathUtil.randomRange(4, 7);
		// Each particle starts with an upward vy of -7 plus a random amount and a random frame
		// within the chosen sheet's frameCount.
		for (int i = 0; i < num; i++) {
			final Particle particle;
			(particle = new Particle(posX + MathUtil.randomSpread(5), posY + MathUtil.randomSpread(5))).vx = MathUtil.randomSigned(1, 5);
			particle.vy = -7 + MathUtil.randomRange(1, 4);
			particle.life = MathUtil.randomRange(10, 14);
			particle.frame = MathUtil.random(modelHead.frameCount);
			sprites.add(particle);
		}
	}

	private void spawnTurret() {
		scale = 15;
		modelHead = new SpriteSheet(66, 15, 55, 1);
		modelBody = new SpriteSheet(67, 3, 25, 1);
		// The turret starts 150 above its spawn point, and its single particle copies velY so both
		// move at the same speed.
		posY -= 150;
		velY = 30;

		final Particle particle;
		(particle = new Particle(posX, posY)).vy = velY;
		particle.variant = 1;
		particle.frame = 0;
		particle.life = 10;
		sprites.add(particle);
	}

	private void spawnEnemyRow() {
		scale = 15;
		modelHead = new SpriteSheet(66, 15, 55, 1);
		modelBody = new SpriteSheet(67, 3, 25, 1);
		for (int i = 0; i < 10; i++) {
			final Particle particle;
			(particle = new Particle(posX + MathUtil.randomSpread(20), posY - MathUtil.random(30) + 10)).vy = -2 - MathUtil.random(4);
			particle.variant = 0;
			particle.frame = MathUtil.random(modelBody.frameCount);
			particle.life = MathUtil.randomRange(12, 20);
			sprites.add(particle);
		}
	}

	private void spawnDebris() {
		modelHead = new SpriteSheet(199, 30, 16);
		scale = 10;
		for (int i = 0; i < 4; i++) {
			final Particle particle;
			(particle = new Particle()).x = posX + MathUtil.randomSpread(10);
			particle.y = posY + MathUtil.randomSpread(5);
			// The (i % 2) << 2 term is 0 for even i and 4 for odd i, so the base vx alternates
			// between -2 and 2 and the four pieces split left and right.
			particle.vx = -2 + ((i % 2) << 2) + MathUtil.randomSpread(2);
			particle.vy = -1 + MathUtil.randomSpread(3);
			particle.frame = MathUtil.random(2);
			particle.life = MathUtil.randomRange(6, 10);
			sprites.add(particle);
		}
	}

	private void spawnPickups() {
		// Records the current time in lastUpdate at spawn.
		lastUpdate = GameState2.currentTime;
		modelHead = new SpriteSheet(179, 54, 25);
		modelBody = new SpriteSheet(121, 32, 32);
		heightOffset = 1000;
		for (int i = 0; i < 3; i++) {
			Particle particle;
			(particle = new Particle()).y = -MathUtil.random(30);
			particle.vy = MathUtil.randomSigned(3, 8);
			particle.frame = 3 + MathUtil.random(3);
			sprites.add(particle);
		}
	}

	private void spawnRocks() {
		modelHead = new SpriteSheet(51, 9, 9);
		modelBody = new SpriteSheet(52, 5, 5);

		// Rocks are the densest burst, with a larger spread of life and velocity in both
		// directions than the other spawners.
		int count = MathUtil.randomRange(25, 40);
		for (int i = 0; i < count; i++) {
			final Particle particle;
			(particle = new Particle(posX + MathUtil.randomSpread(6), posY + MathUtil.randomSpread(6))).life = MathUtil.randomRange(20, 30);
			particle.vx = MathUtil.randomSigned(1, 6);
			particle.vy = MathUtil.randomSigned(1, 6);
			particle.frame = MathUtil.random(3);
			sprites.add(particle);
		}
	}

	private void spawnSwarm() {
		scale = MathUtil.randomRange(12, 18);

		modelBody = new SpriteSheet(220, 9, 9, 4);
		modelHead = new SpriteSheet(221, 5, 5, 4);
		int count = MathUtil.randomRange(8, 12);
		for (int i = 0; i < count; i++) {
			Particle particle;
			(particle = new Particle()).x = posX + MathUtil.randomSpread(3);
			particle.y = posY + MathUtil.randomSpread(5);

			particle.frame = MathUtil.random(4);
			particle.variant = MathUtil.random(3);

			// Subtracting 5 biases vy upward; vx is then mirrored for even i so alternate
			// particles go left and right.
			particle.vy = MathUtil.randomSigned(1, 4) - 5;

			particle.vx = MathUtil.random(6);
			if (i % 2 == 0)
				particle.vx = -particle.vx;

			sprites.add(particle);
		}
	}

	private void spawnFlyers() {
		if (effectId == 0) {
			// Screen-anchored rather than actor-anchored: with a screen width of 240, effectId 0
			// puts the centre at x 60 and others at 220, always at y 40.
			posX = GameCanvas.screenWidth / 2 - 60;
		} else {
			posX = GameCanvas.screenWidth / 2 + 100;
		}
		posY = 40;
		scale = MathUtil.randomRange(16, 22);
		modelHead = new SpriteSheet(139, 10, 10);
		int count = MathUtil.randomRange(5, 9);
		for (int i = 0; i < count; i++) {
			Particle particle;
			(particle = new Particle()).x = posX + MathUtil.randomSpread(5);
			particle.y = posY + MathUtil.randomSpread(7);
			particle.frame = MathUtil.random(modelHead.frameCount);
			particle.variant = MathUtil.random(2);

			// vy is always negative, giving an upward start; vx is mirrored on even i as in
			// spawnSwarm.
			particle.vy = -MathUtil.randomRange(6, 9);
			particle.vx = MathUtil.randomRange(1, 4);
			if (i % 2 == 0)
				particle.vx = -particle.vx;
			sprites.add(particle);
		}
	}

	private void spawnGroundTargets() {
		// Same screen anchoring as spawnFlyers; six particles spread 30 across with upward vy.
		if (effectId == 0) {
			posX = GameCanvas.screenWidth / 2 - 60;
		} else {
			posX = GameCanvas.screenWidth / 2 + 100;
		}
		posY = 40;
		modelHead = new SpriteSheet(204, 7, 7);
		scale = 12;
		for (int i = 0; i < 6; i++) {
			Particle particle;
			(particle = new Particle(posX + MathUtil.randomSpread(30), posY + MathUtil.randomSpread(10))).life = MathUtil.randomRange(8, 11);
			particle.vy = -MathUtil.randomRange(5, 7);
			sprites.add(particle);
		}
	}

	private void initWavePattern() {
		modelHead = new SpriteSheet(210, 63, 75, 44, 52);
		pattern = new int[] { 0, 0, 1, 1, 1, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 1, 1, 0, 0, 0 };
		// scale follows the pattern length, here 20 entries.
		scale = pattern.length;
	}

	private void spawnOnTarget() {
		modelHead = new SpriteSheet(207, 14, 14);
		modelBody = new SpriteSheet(78, 22, 28);
		scale = 30;
		// Without a target the actor keeps its own position; with one it sits 6 to either side of
		// target x by effectId, and 14 below the top half of its height.
		if (target6 != null) {
			if (effectId == 0) {
				posX = target6.x + 6;
			} else {
				posX = target6.x - 6;
			}
			posY = target6.y - target6.height / 2 + 14;
		}
	}

	private void spawnGroundBurst() {
		modelHead = new SpriteSheet(204, 7, 7);
		scale = 12;
		// Same burst as spawnGroundTargets but at the current position, with four particles and a
		// narrower spread.
		for (int i = 0; i < 4; i++) {
			Particle particle;
			(particle = new Particle(posX + MathUtil.randomSpread(20), posY + MathUtil.randomSpread(10))).life = MathUtil.randomRange(8, 11);
			particle.vy = -MathUtil.randomRange(5, 7);
			sprites.add(particle);
		}
	}

	private void aimAtTarget2() {
		scaleBase = 18;
		// target6 is dereferenced without a check, so it must be set before this runs; the offset
		// to the target is handed to launchMover.
		int dx = target6.x - posX;
		int dy = target6.y - posY;
		launchMover(dx, dy, null);

		modelHead = new SpriteSheet(10, 40, 47);
		modelBody = new SpriteSheet(183, 20, 54);
	}

	private void fireAtTarget() {
		if (target6 != null) {
			// The shot starts 25 above the spawn point; dy measures to the target's mid-height,
			// adjusted by how far the raised start sits from the target's groundY.
			posY -= 25;
			scaleBase = 16;
			modelHead = new SpriteSheet(188, 9, 16);
			final Move mover = new Move();

			int dx = target6.x - posX;
			int dy = target6.y - target6.height / 2 - ((posY) - target6.groundY);
			final Move shot = launchMoverAt(dx, dy, mover, posX, posY, target6.x, target6.y - target6.height / 2);
			sprites.add(shot);
		} else {
			// With no target no shot is created and the actor is only marked as moving.
			isMoving = true;
		}
	}

	private void spawnShieldBonus() {
		scale = 8;
		// stepCount 159 selects a different head sheet; the body sheet is the same in both
		// branches, and a laser is made at the current position for the same facing and owner.
		if (stepCount == 159) {
			modelHead = new SpriteSheet(387, 24, 240);
			modelBody = new SpriteSheet(26, 40, 20);

		} else {
			modelHead = new SpriteSheet(24, 15, 240);
			modelBody = new SpriteSheet(26, 40, 20);
		}
		MapScene.makeLaser((short) 59, 0, posX, posY, facing, owner);
	}

	private void spawnWeakPoints() {
		modelHead = new SpriteSheet(283, 22, 28);
		if (stepCount == 140) {
			modelBody = new SpriteSheet(78, 22, 28);
		} else {
			modelBody = new SpriteSheet(78, 22, 28, 5);
		}
		// The whole effect is jittered, then two particles with frames 0 and 1 are placed around
		// the new point; scale is randomized last.
		posX += MathUtil.randomSpread(5);
		posY += MathUtil.randomSpread(5);
		final Particle p1;
		(p1 = new Particle(posX + MathUtil.randomSpread(3), posY + MathUtil.randomSpread(3))).frame = 0;
		sprites.add(p1);

		Particle p2;
		(p2 = new Particle(posX + MathUtil.randomSpread(3), posY + MathUtil.randomSpread(3))).frame = 1;
		sprites.add(p2);
		scale = MathUtil.randomRange(8, 20);
	}

	private void spawnVolley() {
		// velX is -10 unless facing is 2, and the lasers use it: starting at x 100 with facing 2,
		// the end x is 100 + 12 * 10 = 220.
		velX = -10;
		if (facing == 2) {
			velX = 10;
		}
		if (effectId == 1) {
			modelHead = new SpriteSheet(423, 32, 60);
		} else if (effectId == 2) {
			modelHead = new SpriteSheet(444, 9);
		} else {
			modelHead = new SpriteSheet(322, 32, 60);
		}
		direction = 1;
		scale = 12;

		Particle t;
		// effectId 0 stacks three particles 15 apart from posY - 15; effectId 1 and 2 stack four
		// and five particles 14 apart from posY - 21.
		if (effectId == 0) {
			final int num = 3;
			for (int i = 0; i < num; i++) {
				t = new Particle(posX, posY - 15 + i * 15);
				if (facing == 2) {
					// Each row is stepped 6 further against the facing direction, and its laser
					// starts 10 behind the particle and 17 above it.
					t.x -= i * 6;
				} else {
					t.x += i * 6;
				}
				t.life = 12;
				sprites.add(t);

				int x = t.x;
				if (facing == 2) {
					x += 10;
				} else {
					x -= 10;
				}
				MapScene.addLaser((short) 62, 0, x, t.y - 17, x + 12 * velX, t.y - 17, facing, owner);
			}
		} else if (effectId == 1) {
			final int num = 4;
			for (int i = 0; i < num; i++) {
				t = new Particle(posX, posY - 21 + i * 14);
				if (facing == 2) {
					t.x -= i * 6;
				} else {
					t.x += i * 6;
				}
				t.life = 12;
				sprites.add(t);

				int x = t.x;
				if (facing == 2) {
					x += 10;
				} else {
					x -= 10;
				}
				MapScene.addLaser((short) 62, 0, x, t.y - 17, x + 12 * velX, t.y - 17, facing, owner);
			}
		} else if (effectId == 2) {
			final int num = 5;
			for (int i = 0; i < num; i++) {
				t = new Particle(posX, posY - 21 + i * 14);
				if (facing == 2) {
					t.x -= i * 6;
				} else {
					t.x += i * 6;
				}
				t.life = 12;
				sprites.add(t);

				int x = t.x;
				if (facing == 2) {
					x += 10;
				} else {
					x -= 10;
				}
				MapScene.addLaser((short) 62, 0, x, t.y - 17, x + 12 * velX, t.y - 17, facing, owner);
			}
		}
	}

	private void spawnDust() {
		modelHead = new SpriteSheet(307, 4, 5, 6);
		// Half the particles in low detail; burstCount remembers how many were made.
		byte count = 20;
		if (GameState2.isLowDetail())
			count = 10;
		burstCount = count;
		for (int i = 0; i < count; i++) {
			Particle particle;
			(particle = new Particle()).x = MathUtil.randomSpread(15);
			particle.y = 10 - MathUtil.random(40);
			particle.variant = 1 + MathUtil.random(3);
			particle.vy = -4;
			particle.frame = MathUtil.random(12);
			sprites.add(particle);
		}
	}

	private void spawnFallingBlocks() {
		modelHead = new SpriteSheet(302, 16);
		modelBody = new SpriteSheet(192, 25, 25);
		modelLegs = new SpriteSheet(303, 49, 25);
		scale = 40;
		// position and speed are kept in hundredths from here on
		posX *= 100;
		posY *= 100;
		velX = MathUtil.randomSigned(100, 300);
		velY = -MathUtil.randomRange(600, 700);
		scaleBase = 50;
		width = effectId % 10;
	}

	private void spawnSmallRain() {
		modelHead = new SpriteSheet(302, 16);
		scale = MathUtil.randomRange(10, 16);
		// Same hundredths scaling as spawnFallingBlocks, with a smaller, random scale and faster
		// sideways speed.
		posX *= 100;
		posY *= 100;
		velX = MathUtil.randomSigned(200, 500);
		velY = -MathUtil.randomRange(400, 600);
		scaleBase = 50;
		width = effectId % 10;
	}

	private void setupChaser() {
		modelHead = new SpriteSheet(302, 16);
		scale = 40;
		scaleBase = 8;
		// owner and target6 must both be set; the owner is turned to face the target and the start
		// is pushed 10 toward it.
		posY = owner.y - owner.height / 2 + 6;
		width = effectId % 10;
		owner.action = 33;
		if (target6.x < owner.x) {
			facing = 0;
			owner.faceDir = 0;
			posX -= 10;
		} else {
			facing = 2;
			owner.faceDir = 2;
			posX += 10;
		}
		int dx = target6.x - posX;
		int dy = target6.y - 10 - posY;
		launchMover(dx, dy, null);
		// Keeps the array at least one long, since heights[0] is written unconditionally.
		if (scale <= 0)
			scale = 1;
		// heights rise by 3 up to the middle, then fall back towards 0
		heights = new int[scale];
		heights[0] = 3;
		// For scale 6, h is 3 and the table is 3, 6, 9, 12, 9, 6; values never go below 0.
		int h = scale >> 1;
		for (int i = 1; i < heights.length; i++) {
			if (i <= h) {
				heights[i] = heights[i - 1] + 3;
			} else {
				int wy = heights[i - 1] - 3;
				if (wy < 0)
					wy = 0;
				heights[i] = wy;
			}
		}
	}

	private void spawnPlatform() {
		modelHead = new SpriteSheet(274, 22, 74, 3);
		direction = 1;
		scale = 7;
		final Particle particle;
		(particle = new Particle()).x = posX;
		particle.y = posY;
		// Speed is 6 toward the facing side, 8 for effectId 3 and 4 for effectId 4; only effectId
		// 1 and 2 replace scale 7 with their pattern length.
		if (facing == 0) {
			particle.vx = -6;
		} else {
			particle.vx = 6;
		}
		if (effectId == 1) {
			pattern = new int[] { 3, 4, 4, 4, 3 };
			scale = 5;
		} else if (effectId == 2) {
			pattern = new int[] { 3, 4, 4, 3 };
			scale = 4;
		} else if (effectId == 3) {
			pattern = new int[] { 0, 4, 2, 6, 2, 4, 0 };
			if (facing == 0) {
				particle.vx = -8;
			} else {
				particle.vx = 8;
			}
		} else if (effectId == 4) {
			pattern = new int[] { 3, 10, 5, 11, 5, 10, 3 };
			if (facing == 0) {
				particle.vx = -4;
			} else {
				particle.vx = 4;
			}
		} else {
			pattern = new int[] { 0, 1, 2, 2, 2, 1, 0 };
		}
		particle.life = pattern.length;

		sprites.add(particle);
	}

	private void spawnSegmentedLine() {
		modelHead = new SpriteSheet(447, 6);
		direction = 2;
		scale = 12;
		Particle particle;
		(particle = new Particle()).x = posX;
		particle.y = posY;
		if (facing == 0) {
			particle.vx = -6;
		} else {
			particle.vx = 6;
		}
		// Each value repeats twice, so the 12 steps walk values 0 to 5 and the particle lives 12
		// steps.
		pattern = new int[] { 0, 0, 1, 1, 2, 2, 3, 3, 4, 4, 5, 5 };
		particle.life = pattern.length;
		sprites.add(particle);
	}

	private void spawnRing() {
		this.scale = 25;
		this.scaleBase = 5;
		// 16 particles spread evenly around the centre, positions in thousandths
		for (int i = 0; i < 16; ++i) {
			Particle particle;
			(particle = new Particle()).x = this.posX * 1000;
			particle.y = this.posY * 1000;
			particle.vx = 2 * MathUtil.cos(i * 225 / 10) * this.scaleBase;
			particle.vy = 1 * MathUtil.sin(i * 225 / 10) * this.scaleBase;
			particle.tick = 0;
			sprites.add(particle);
		}
	}

	private void spawnFromWeapon() {
		Item2 blt = null;
		int num = Hero2.entities.size();
		int i = 0;
		// look for the item whose code matches mode3
		for (; i < num; i++) {
			blt = (Item2) Hero2.entities.get(i);
			if (blt.code == mode3)
				break;
		}
		if (blt != null) {
			modelHead = new SpriteSheet(blt.getSprite(), mode3);
			scale = 40;
			scaleBase = 8;
			// From here the setup matches setupChaser, reusing i for the height table, so owner
			// and target6 must be set.
			posY = owner.y - owner.height / 2 + 6;
			width = effectId % 10;
			owner.action = 33;
			if (target6.x < owner.x) {
				facing = 0;
				owner.faceDir = 0;
				posX -= 10;
			} else {
				facing = 2;
				owner.faceDir = 2;
				posX += 10;
			}
			int dx = target6.x - posX;
			int dy = target6.y - 10 - posY;
			launchMover(dx, dy, null);
			if (scale <= 0)
				scale = 1;
			heights = new int[scale];
			heights[0] = 3;
			int h = scale >> 1;
			for (i = 1; i < heights.length; i++) {
				if (i <= h) {
					heights[i] = heights[i - 1] + 3;
				} else {
					int wy = heights[i - 1] - 3;
					if (wy < 0)
						wy = 0;
					heights[i] = wy;
				}
			}
		}
	}

	public static void initPalette() {
		// Three rows of three values; clearPalette sets the table back to null, so code that reads
		// it must run after initPalette.
		palette = new int[][] { { -466912, -479160, -1 }, { -9732096, -4133256, -1 }, { -14369793, -4790017, -1 } };
	}

	public static void clearPalette() {
		palette = null;
	}

}
