/*
 * Holds position, velocity, animation tables and combat fields for a moving object, which moves
 * either by a fixed velocity or by steering. fitTo works out a per-step velocity and a step
 * budget. advance applies that velocity each tick, and steerTo stops once its attempt count passes
 * the budget. attack and setActionStance change another Actor's stun, knockback and state.
 */
package game.ui;

public class Mobile {
	public void render(DrawContext context) {
	}

	public void renderAt(DrawContext context, int cameraX, int cameraY) {
	}

	public boolean isVisible() {
		return true;
	}

	public void advance() {
		frameIndex++;
		x += speedX;
		y += speedY;
	}

	public void setAnimation(ObjectList anim) {
	}

	/**
	 * Splits (totalT, totalT2) into timeScale steps, where timeScale is Actor.distance divided by
	 * scaleFactor, with a minimum of 1. If distance returns 500 and scaleFactor is 100, timeScale
	 * is 5 and (300, 400) gives a velocity of (60, 80). Zero components are first set to 1. When
	 * resultVel is null, the result goes into this object's speedX, speedY and maxAttempts, and
	 * null is returned.
	 */
	public final PointMover fitTo(int totalT, int totalT2, PointMover resultVel) {
		if (totalT2 == 0) {
			totalT2 = 1;
		}
		if (totalT == 0) {
			totalT = 1;
		}
		int timeScale = Actor.distance(totalT, totalT2) / scaleFactor;
		if (timeScale == 0) {
			timeScale = 1;
		}
		int dx = totalT / timeScale;
		int dy = totalT2 / timeScale;
		if (MathUtil.abs(dx) > MathUtil.abs(totalT)) {
			dx = totalT;
		}
		if (MathUtil.abs(dy) > MathUtil.abs(totalT2)) {
			dy = totalT2;
		}
		if (resultVel != null) {
			resultVel.posX = x;
			resultVel.posY = y;
			resultVel.velX = dx;
			resultVel.velY = dy;
			resultVel.targetX = offsetX;
			resultVel.targetY = offsetY;
			resultVel.age = timeScale;
		} else {
			maxAttempts = timeScale;
			speedX = dx;
			speedY = dy;
		}
		return resultVel;
	}

	/**
	 * Uses the same step calculation as fitTo, but takes position and target from the arguments,
	 * and result must be non-null.
	 */
	public final PointMover fitToRect(int totalT, int totalT2, PointMover result, 
			int cx, int cy, int rx, int ry) {
		if (totalT2 == 0) {
			totalT2 = 1;
		}
		if (totalT == 0) {
			totalT = 1;
		}
		int timeScale = Actor.distance(totalT, totalT2) / scaleFactor;
		if (timeScale == 0) {
			timeScale = 1;
		}
		int vx = totalT / timeScale;
		int vy = totalT2 / timeScale;
		if (MathUtil.abs(vx) > MathUtil.abs(totalT)) {
			vx = totalT;
		}
		if (MathUtil.abs(vy) > MathUtil.abs(totalT2)) {
			vy = totalT2;
		}
		result.posX = cx;
		result.posY = cy;
		result.velX = vx;
		result.velY = vy;
		result.targetX = rx;
		result.targetY = ry;
		result.age = timeScale;
		return result;
	}

	/**
	 * Moves one step toward a point half the target's height above its position. Returns true,
	 * after calling onTargetReached, once the target is reached, once attempts run out, or when
	 * the target is null.
	 */
	public final boolean steerTo(Actor target) {
		if (target == null) {
			onTargetReached();
			return true;
		}
		int dx = target.posX - x;
		int dy = target.posY - (target.height >> 1) - y;
		attempts++;
		if ((MathUtil.abs(dx) < scaleFactor / 1000 
				&& MathUtil.abs(dy) < scaleFactor / 1000) 
				|| attempts > maxAttempts) {
			onTargetReached();
			return true;
		}
		int angle = MathUtil.angle(dx, dy);
		// turn toward the target by at most 15 degrees per step
		if (MathUtil.abs(angle - heading) < 90 
				|| dx * dx + dy * dy > 4096) {
			if (MathUtil.abs(angle - heading) < 15) {
				heading = angle;
			} else {
				if (angle - heading >= 0 && angle - heading < 180 
						|| angle - heading < -180) {
					heading = MathUtil.normalizeAngle(heading + 15);
				} else {
					heading = MathUtil.normalizeAngle(heading - 15);
				}
			}
		}

		// Speed grows by 2048 per call until it reaches scaleFactor.
		if (speed < scaleFactor) {
			speed += 2048;
		}

		dxRel = speed * MathUtil.cos(heading) >> 10;
		dyRel = speed * MathUtil.sin(heading) >> 10;
		// Addition binds tighter than shift, so the step is (dx + dxRel) >> 10: the remaining
		// offset plus the heading push, divided by 1024.
		dx = dx + dxRel >> 10;
		x += dx;
		dy = dy + dyRel >> 10;
		y += dy;
		return false;
	}

	public void onStuck() {
	}

	public void onTargetReached() {
	}

	/**
	 * Actions 0, 1 and 2 give stun 12, 16 and 20. Actions 1 and 2 also push 4 or 6 units, negative
	 * when facing is 0. Stun is set only when none is running, so repeated hits do not extend it.
	 */
	public final void attack(int action, Actor target) {
		if (target == null || target.isDead()) {
			return;
		}
		if (action == -1) {
			target.knockbackX = 0;
		}
		if (action == 0) {
			if (target.stunTime == 0) {
				target.stunTime = 12;
			}
		} else if (action == 1) {
			if (facing == 0) {
				target.knockbackX = -4;
			} else {
				target.knockbackX = 4;
			}
			if (target.stunTime == 0) {
				target.stunTime = 16;
			}
		} else if (action == 2) {
			if (facing == 0) {
				target.knockbackX = -6;
			} else {
				target.knockbackX = 6;
			}
			if (target.stunTime == 0) {
				target.stunTime = 20;
			}
		}
		if (GameConfig.gameMode == 4) {
			target.knockbackX = 0;
		}
		if (target.armorLevel == 1
				&& (target.getType() == 9 || target.getType() == 8 || target
						.getType() == 19)) {
			target.knockbackX = 0;
		}
		// In states 4 or 2, or with no hp left, the knockback and stun set above are cancelled
		// instead.
		if (target.state != 4 && target.state != 2 && target.hp > 0) {
			target.state = 3;
			target.stateTimer = 0;
			target.onHurt();
		} else {
			target.knockbackX = 0;
			target.stunTime = 0;
		}
	}

	/**
	 * Unlike attack, this overwrites a running stunTime, ignores hp and does not call onHurt.
	 */
	public static void setActionStance(int val, Actor target) {
		if (target == null || target.isDead()) {
			return;
		}
		target.stunTime = val;
		if (target.state != 4 && target.state != 2) {
			target.state = 3;
			target.stateTimer = 0;
		}
	}

	public final void drawPart(DrawContext context, Sprite sprite, int section, 
			int tx, int ty) {
		sprite.drawFrame(frameOffsets[section], tx, ty, frameSpeeds[section], 
				3, context);
	}

	/**
	 * Angles up to 15 or above 345 give frame 12. Otherwise each 15-degree band picks a slot: for
	 * example, 40 gives slot 2 and frame 10.
	 */
	public final int angleToFrame(int angle) {
		int frame = 12;
		if (angle > 15 && angle <= 345) {
			frame = (angle - 15) / 15 + 1;
			if (frame > 24) {
				frame = 24;
			}
			frame = angleFrames[frame];
		}
		return frame;
	}

	/**
	 * Facing is 2 only when x is left of offsetX.
	 */
	public final void updateFacing() {
		facing = 0;

		if (x < offsetX) {
			facing = 2;
		}
	}

	private int[] frameOffsets = { 0, 0, 2, 1, 1, 2, 0, 0, 2, 1, 1, 2, 0, 0, 
			2, 1, 1, 2, 0, 0, 2, 1, 1, 2 };
	private int[] frameSpeeds = { 2, 2, 3, 3, 3, 4, 5, 5, 5, 5, 5, 1, 0, 0, 
			0, 0, 0, 7, 6, 6, 6, 6, 6, 2 };
	private int[] angleFrames = { 12, 11, 10, 9, 8, 7, 6, 5, 4, 3, 2, 1, 0, 23, 
			22, 21, 20, 19, 18, 17, 16, 15, 14, 13 };
	public int stepCount = 0;
	public int x;
	public int y;
	public int offsetX;
	public int offsetY;
	public int frameIndex;
	public int animTick;
	public int scaleFactor;
	public int speedX;
	public int speedY;
	public int hitX;
	public int hitY;
	public int hitWidth;
	public int hitHeight;
	public int paused = 0;
	public int targetX;
	public int targetY;
	public int targetZ;
	public int lastX;
	public int lastY;
	public int mirrorX;
	public int mirrorY;
	public byte direction = 0;
	public int weight;
	public int priority;
	public short animLength;
	public byte facing;
	public int deltaTime = 0;
	public int rotation;
	public long createdAt;
	public int maxAttempts;
	public int sizeX;
	public int[] xPoints;
	public int[] yPoints;
	public boolean visible;

	public boolean dead;
	public boolean locked = false;
	public Sprite headModel;
	public Sprite bodyModel;
	public Sprite legsModel;
	public Sprite handsModel;
	public Sprite feetModel;
	public boolean hasShadow = false;
	public boolean hasRotation = false;
	public boolean canMove = false;
	public long timeA;
	public long timeB;
	public long timeC;
	public Actor target;
	public Actor lastTarget;
	public boolean isMoving;
	public byte size = 1;
	public ObjectList animation;
	public int attempts = 0;
	public int heading;
	public int dxRel;
	public int dyRel;
	public int speed;

}
