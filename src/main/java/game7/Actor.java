/*
 * Holds a game actor's position, motion and drawing state, and provides helpers for aiming
 * projectiles, steering toward a unit and applying hit reactions. setupProjectile either fills a
 * given Projectile or, when passed null, sets this actor's own velocity and step count. advance
 * then applies that velocity each tick, and moveToward steers step by step until onArrive fires.
 * applyTurn reads facing, which updateFacing sets.
 */
package game7;

public class Actor {

	public int mode = 0;
	public int scaleBase;
	/**
	 * Step count from setupProjectile; moveToward also uses it as the idle-tick limit before
	 * forcing arrival.
	 */
	public int zoomDivisor;
	public int posX;
	public int posY;
	public int boundaryX;
	public int boundaryY;
	public int tickCount;
	public int spareI;
	/**
	 * Length of one movement step: it divides distance into steps, sets the arrival tolerance
	 * (unitScale / 1000), and caps speed in moveToward.
	 */
	public int unitScale;
	public int velX;
	public int velY;
	public int targetX;
	public int targetY;
	public int turnRate;
	public int hitRadius;
	public int stepCount = 0;
	public int lifeTime;
	public int frameIndex;
	public int frameTotal;
	public int animSpeed;
	public int spriteWidth;
	public int spriteHeight;
	public int originX;
	public byte flags = 0;
	public int bounceCount;
	public int damage;
	public short weight;
	public byte facing;
	public int health = 0;
	public int score;
	public long startTime;
	public int pathXs[];
	public int pathYs[];
	public boolean isVisible;
	public boolean isDead;
	public boolean isPaused = false;
	public Sprite headSprite;
	public Sprite bodySprite;
	public Sprite tailSprite;
	public Sprite leftSprite;
	public Sprite rightSprite;
	public boolean canMove = false;
	public boolean canTurn = false;
	public boolean canJump = false;
	public long timerA;
	public long timerB;
	public long timerC;
	public Unit currentTarget;
	public Unit lastTarget;
	public boolean isActive;
	public byte layer = 1;
	public ObjectList animator;
	public int idleTicks = 0;
	public int heading;
	public int dx;
	public int dy;
	public int speed;
	/**
	 * turnTable, frameTable and stepTable each have 24 entries, one per direction frame, so
	 * indexes run from 0 to 23.
	 */
	private int[] turnTable = {0, 0, 2, 1, 1, 2, 0, 0, 2, 1, 1, 2, 0, 0, 2, 1, 1, 2, 0, 0, 2, 1, 1, 2};
	private int[] frameTable = {2, 2, 3, 3, 3, 4, 5, 5, 5, 5, 5, 1, 0, 0, 0, 0, 0, 7, 6, 6, 6, 6, 6, 2};
	private int[] stepTable = {12, 11, 10, 9, 8, 7, 6, 5, 4, 3, 2, 1, 0, 23, 22, 21, 20, 19, 18, 17, 16, 15, 14, 13};

	public void draw(Graphics2 g) {
	}

	public void draw(Graphics2 g, int y, int delta) {
	}

	public boolean isAlive() {
		return true;
	}

	public void advance() {
		// Moves by the velocity that setupProjectile stored when it was called with a null
		// projectile.
		tickCount++;
		posX += velX;
		posY += velY;
	}

	public void process(ObjectList objects) {
	}

	/**
	 * Splits the vector (width, height) into steps of about unitScale each; for example, if
	 * Unit.distance(300, 400) returns 500 and unitScale is 100, steps is 5 and the per-step
	 * velocity is (60, 80).
	 */
	public final Projectile setupProjectile(int width, int height, Projectile projectile) {
		int steps, stepX, stepY;
		// Zero components become 1, and a zero step count becomes 1 below, so the divisions never
		// divide by zero.
		if (height == 0) {
			height = 1;
		}
		if (width == 0) {
			width = 1;
		}
		steps = Unit.distance(width, height) / unitScale;
		if (steps == 0) {
			steps = 1;
		}
		stepX = width / steps;
		stepY = height / steps;
		// Keeps a single step from exceeding the whole distance.
		if (MathUtil.abs(stepX) > MathUtil.abs(width)) {
			stepX = width;
		}
		if (MathUtil.abs(stepY) > MathUtil.abs(height)) {
			stepY = height;
		}
		if (projectile != null) {
			projectile.x = posX;
			projectile.y = posY;
			projectile.velX = stepX;
			projectile.velY = stepY;
			projectile.targetX = boundaryX;
			projectile.targetY = boundaryY;
			projectile.originY = steps;
		} else {
			zoomDivisor = steps;
			velX = stepX;
			velY = stepY;
		}
		return projectile;
	}

	/**
	 * Same step computation as above, but the start and target points are given explicitly and the
	 * projectile must not be null.
	 */
	public final Projectile setupProjectile(int width, int height, Projectile projectile, int x, int y, int targetX, int targetY) {
		int steps, stepX, stepY;
		if (height == 0) {
			height = 1;
		}
		if (width == 0) {
			width = 1;
		}
		steps = Unit.distance(width, height) / unitScale;
		if (steps == 0) {
			steps = 1;
		}
		stepX = width / steps;
		stepY = height / steps;
		if (MathUtil.abs(stepX) > MathUtil.abs(width)) {
			stepX = width;
		}
		if (MathUtil.abs(stepY) > MathUtil.abs(height)) {
			stepY = height;
		}
		projectile.x = x;
		projectile.y = y;
		projectile.velX = stepX;
		projectile.velY = stepY;
		projectile.targetX = targetX;
		projectile.targetY = targetY;
		projectile.originY = steps;
		return projectile;
	}

	public final boolean moveToward(Unit unit) {
		int offsetX, offsetY, angle;
		if (unit == null) {
			onArrive();
			return true;
		}
		offsetX = unit.x - posX;
		// Aims at the target's vertical middle, half its height above unit.y.
		offsetY = unit.y - (unit.height >> 1) - posY;
		idleTicks++;
		// Arrives when both offsets fall inside the tolerance, or gives up once idleTicks exceeds
		// zoomDivisor.
		if ((MathUtil.abs(offsetX) < unitScale / 1000 && MathUtil.abs(offsetY) < unitScale / 1000) || idleTicks > zoomDivisor) {
			onArrive();
			return true;
		}
		// Turn toward the target by at most 15 degrees per step.
		if (MathUtil.abs((angle = MathUtil.angleOf(offsetX, offsetY)) - heading) < 90 || offsetX * offsetX + offsetY * offsetY > 4096) {
			if (MathUtil.abs(angle - heading) < 15) {
				heading = angle;
			} else if ((angle - heading >= 0 && angle - heading < 180) || angle - heading < -180) {
				heading = MathUtil.normalizeAngle(heading + 15);
			} else {
				heading = MathUtil.normalizeAngle(heading - 15);
			}
		}
		// Speed rises by 2048 per call until it reaches unitScale.
		if (speed < unitScale) {
			speed += 2048;
		}
		dx = (speed * MathUtil.cos(heading)) >> 10;
		dy = (speed * MathUtil.sin(heading)) >> 10;
		offsetX = (offsetX + dx) >> 10;
		posX += offsetX;
		offsetY = (offsetY + dy) >> 10;
		posY += offsetY;
		return false;
	}

	public void onStart() {
	}

	public void onArrive() {
	}

	/**
	 * Action -1 stops knockback; actions 0, 1 and 2 set increasing hit delays (12, 16, 20) when
	 * none is pending, and actions 1 and 2 push by 4 or 6, negative when facing is 0. Later checks
	 * can then cancel the knockback.
	 */
	public final void applyTurn(int action, Unit unit) {
		if (unit != null && !unit.isDead()) {
			if (action == -1) {
				unit.knockSpeed = 0;
			}
			if (action == 0) {
				if (unit.hitDelay == 0) {
					unit.hitDelay = 12;
				}
			} else if (action == 1) {
				if (facing == 0) {
					unit.knockSpeed = -4;
				} else {
					unit.knockSpeed = 4;
				}
				if (unit.hitDelay == 0) {
					unit.hitDelay = 16;
				}
			} else if (action == 2) {
				if (facing == 0) {
					unit.knockSpeed = -6;
				} else {
					unit.knockSpeed = 6;
				}
				if (unit.hitDelay == 0) {
					unit.hitDelay = 20;
				}
			}
			if (GameState4.phase == 4) {
				unit.knockSpeed = 0;
			}
			if (unit.stance == 1 && (unit.getKind() == 9 || unit.getKind() == 8 || unit.getKind() == 19)) {
				unit.knockSpeed = 0;
			}
			// Units in state 4 or 2, or with no hp left, lose both knockback and delay; any other
			// unit enters state 3 with its timer reset.
			if (unit.state == 4 || unit.state == 2 || unit.hp <= 0) {
				unit.knockSpeed = 0;
				unit.hitDelay = 0;
			} else {
				unit.state = 3;
				unit.stateTimer = 0;
				unit.refreshState();
			}
		}
	}

	/**
	 * Unlike applyTurn, this always overwrites hitDelay and does not call refreshState.
	 */
	public static void setHitDelay(int place, Unit unit) {
		if (unit != null && !unit.isDead()) {
			unit.hitDelay = place;
			if (unit.state != 4 && unit.state != 2) {
				unit.state = 3;
				unit.stateTimer = 0;
			}
		}
	}

	public final void drawPart(Graphics2 g, Sprite sprite, int frame, int x, int y) {
		sprite.drawFrame(turnTable[frame], x, y, frameTable[frame], 3, g);
	}

	// Maps an angle in degrees to one of the 24 direction frames.
	public final int angleToIndex(int angle) {
		int index;
		// For example, 100 gives (85 / 15) + 1 = 6, which maps to 6; 345 gives 23, which maps to
		// 13; angles of 15 or less, or above 345, give 12.
		if (angle > 15 && angle <= 345) {
			index = ((angle - 15) / 15) + 1;
			if (index > 24) {
				index = 24;
			}
			index = stepTable[index];
		} else {
			index = 12;
		}
		return index;
	}

	public final void updateFacing() {
		facing = 0;
		// Facing is 2 left of boundaryX and 0 otherwise, which sets the knockback sign in
		// applyTurn.
		if (posX < boundaryX) {
			facing = 2;
		}
	}

}
