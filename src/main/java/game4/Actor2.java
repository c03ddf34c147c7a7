/*
 * Holds the movement, combat and animation state of a game entity and the arithmetic that drives
 * it. advanceStep adds the velocity in speedX and speedY to worldX and worldY. computeDrawSize and
 * setDrawSize split a distance into a step count and a per-step velocity, writing the result into
 * a Mover or into the actor's own fields. moveToward steers heading toward another Actor's center
 * in fixed-point steps, and applyStance and setStanceDelay push offsets, delays and state onto a
 * different Actor. drawPart and toFrameIndex turn part numbers and angles into sprite frames
 * through the lookup tables.
 */
package game4;

public class Actor2 {

    public int pathState = 0;
    /**
     * Indexed by the part number in drawPart, giving the slot passed to drawFrame, so valid parts
     * are 0 to 23.
     */
    private int[] drawSlots =
            {0, 0, 2, 1, 1, 2,
                    0, 0, 2, 1, 1, 2,
                    0, 0, 2, 1, 1, 2,
                    0, 0, 2, 1, 1, 2};
    public int deathTimer = 0;
    /**
     * Same index as drawSlots, giving the size argument passed to drawFrame.
     */
    private int[] drawSizes =
                    {2, 2, 3, 3, 3, 4, 5,
                            5, 5, 5, 5, 1,
                            0, 0, 0, 0, 0, 7,
                            6, 6, 6, 6, 6, 2};
    public byte moveMode;
    public short respawnTicks;
    public int targetIndex;
    /**
     * Map from rotation steps to draw direction
     */
    private int[] angleTable =
            {12, 11, 10, 9, 8, 7, 6,
                    5, 4, 3, 2, 1, 0,
                    23, 22, 21, 20, 19, 18,
                    17, 16, 15, 14, 13};
    /**
     * Copied into mover.targetY by computeDrawSize.
     */
    public int tileSpanY;
    public int stepIndex;
    public byte walkDirection = 1;
    public byte facing;
    /**
     * Set as the step count by computeDrawSize when no Mover is given, and used by moveToward as
     * the limit on waitTicks.
     */
    public int scaleDivisor;
    public int pathStep;
    /**
     * Divides the distance into steps, sets the arrival radius in moveToward (scaleBase / 1000),
     * and caps the speed ramp there.
     */
    public int scaleBase;
    public int turnThreshold;
    public int targetX;
    public int speedX;
    public int speedY;
    public int tick;
    public int attackRange;
    public int stunTimer;
    public int attackDelay;
    public int worldX;
    public int worldY;
    public int moveCount;
    public int maxHealth;
    public int health;
    public int[] pathX;
    public int[] pathY;
    public boolean isMoving;
    public boolean isRunning;
    public AnimatedSprite idleModel;
    public AnimatedSprite walkModel;
    public AnimatedSprite runModel;
    public AnimatedSprite attackModel;
    public AnimatedSprite deathModel;
    public long lastUpdateTime;
    public long spawnTime;
    public long deathTime;
    public long lastHitTime;
    public boolean isAggressive;
    public int combatLevel;
    public int deltaY;
    public int deltaX;
    public int heading;
    public int speed;
    public int weaponId;
    public boolean isDead = false;
    public boolean isVisibleFlag = false;
    public boolean isInteracting = false;
    public boolean isLocked = false;
    /**
     * Increased once per moveToward call with a target and compared with scaleDivisor to end the
     * approach.
     */
    public int waitTicks = 0;
    public Actor target;
    public Actor attacker;
    public ObjectList animation;
    public int animStart;
    public int animEnd;
    public int animFrame;
    public int animSpeed;
    public int experience;

    public void render(ScreenGraphics graphics) {
    }

    public void renderAt(final ScreenGraphics graphics, final int x, final int y) {
    }

    /**
     * Compute the actor’s next position using its current velocity.
     */
    public void advanceStep() {
        // tick counts the calls, one per applied velocity step.
        this.tick++;
        this.worldX += this.speedX;
        this.worldY += this.speedY;
    }

    public void setAnimation(final ObjectList list) {
    }

    public final Mover computeDrawSize(final int dx, final int dy, Mover mover) {
        // A zero component becomes 1, so neither axis has a zero distance.
        final int distY = dy == 0 ? 1 : dy;
        final int distX = dx == 0 ? 1 : dx;

        int steps;
        // The step count is at least 1, which keeps the divisions below from dividing by zero; if
        // Actor.distance gives 5000 and scaleBase is 1000, steps is 5, and dx 3000, dy 4000 give
        // stepX 600 and stepY 800.
        if ((steps = Actor.distance(distX, distY) / this.scaleBase) == 0) {
            steps = 1;
        }

        int stepX = distX / steps;
        int stepY = distY / steps;
        if (RandomUtil.abs(stepX) > RandomUtil.abs(distX)) {
            stepX = distX;
        }

        if (RandomUtil.abs(stepY) > RandomUtil.abs(distY)) {
            stepY = distY;
        }

        // With a Mover, the result goes there and the actor's own velocity is left unchanged; with
        // null, the actor's own fields take it and null is returned.
        if (mover != null) {
            mover.x = this.worldX;
            mover.y = this.worldY;
            mover.velX = stepX;
            mover.velY = stepY;
            mover.targetX = this.targetX;
            mover.targetY = this.tileSpanY;
            mover.scale = steps;
        } else {
            this.scaleDivisor = steps;
            this.speedX = stepX;
            this.speedY = stepY;
        }

        return mover;
    }

    /**
     * Same split as computeDrawSize, but the start and end points come from the arguments and
     * mover must not be null.
     */
    public final Mover setDrawSize(final int dx, final int dy, Mover mover, final int startX, final int startY, final int endX, final int endY) {
        final int distY = dy == 0 ? 1 : dy;
        final int distX = dx == 0 ? 1 : dx;

        int steps;
        if ((steps = Actor.distance(distX, distY) / this.scaleBase) == 0) {
            steps = 1;
        }

        int stepX = distX / steps;
        int stepY = distY / steps;
        if (RandomUtil.abs(stepX) > RandomUtil.abs(distX)) {
            stepX = distX;
        }

        if (RandomUtil.abs(stepY) > RandomUtil.abs(distY)) {
            stepY = distY;
        }

        mover.x = startX;
        mover.y = startY;
        mover.velX = stepX;
        mover.velY = stepY;
        mover.targetX = endX;
        mover.targetY = endY;
        mover.scale = steps;
        return mover;
    }

    /**
     * Steers toward the target's center, turning at most 15 degrees per call.
     * Returns true once the target is reached, missing, or the step budget is used up.
     */
    public final boolean moveToward(final Actor targetActor) {
        if (targetActor == null) {
            this.onFinish();
            return true;
        } else {
            int dx = targetActor.x - this.worldX;
            // Aims at the target's vertical middle: its y minus half its height.
            int dy = targetActor.y - (targetActor.height >> 1) - this.worldY;
            ++this.waitTicks;
            // Stops when both offsets are under scaleBase / 1000 (under 8 units for a scaleBase of
            // 8000) or when waitTicks exceeds scaleDivisor.
            if ((RandomUtil.abs(dx) < this.scaleBase / 1000 && RandomUtil.abs(dy) < this.scaleBase / 1000)
                    || this.waitTicks > this.scaleDivisor) {
                this.onFinish();
                return true;
            } else {
                final int angle = RandomUtil.angle(dx, dy);
                final int turn = angle - this.heading;
                // Close in (squared distance 4096 or less, a distance of 64 or less) with the
                // target 90 degrees or more off the heading, the heading is kept.
                if (RandomUtil.abs(turn) < 90 || dx * dx + dy * dy > 4096) {
                    if (RandomUtil.abs(turn) < 15) {
                        this.heading = angle;
                    } else if (turn >= 0 && turn < 180 || turn < -180) {
                        this.heading = RandomUtil.wrapAngle(this.heading + 15);
                    } else {
                        this.heading = RandomUtil.wrapAngle(this.heading - 15);
                    }
                }

                // Speed grows by 2048 per call until it reaches scaleBase and may pass it by up to
                // 2047.
                this.speed = this.speed < this.scaleBase ? this.speed + 2 * 1024 : this.speed;
                // Shifting right by 10 divides the product by 1024.
                this.deltaX = this.speed * RandomUtil.cos(this.heading) >> 10;
                this.deltaY = this.speed * RandomUtil.sin(this.heading) >> 10;
                // Addition binds tighter than the shift, so this is (dx + deltaX) >> 10: dx 2048
                // and deltaX 1024 move worldX by 3.
                dx = dx + this.deltaX >> 10;
                this.worldX += dx;
                dy = dy + this.deltaY >> 10;
                this.worldY += dy;
                return false;
            }
        }
    }

    public void onStart() {
    }

    public void onFinish() {
    }

    /**
     * Stance -1 clears the offset; stances 0, 1 and 2 set delays of 12, 16 and 20, each only when
     * no delay is pending, and 1 and 2 push the actor 4 or 6 units sideways.
     */
    public final void applyStance(final int stance, final Actor actor) {
        if (actor != null) {
            if (!actor.isDead()) {
                if (stance == -1) {
                    actor.offsetX = 0;
                }

                if (stance == 0) {
                    if (actor.animDelay == 0) {
                        actor.animDelay = 12;
                    }
                } else if (stance == 1) {
                    // A facing of 0 gives a negative offset, any other value a positive one.
                    if (this.facing == 0) {
                        actor.offsetX = -4;
                    } else {
                        actor.offsetX = 4;
                    }

                    if (actor.animDelay == 0) {
                        actor.animDelay = 16;
                    }
                } else if (stance == 2) {
                    if (this.facing == 0) {
                        actor.offsetX = -6;
                    } else {
                        actor.offsetX = 6;
                    }

                    if (actor.animDelay == 0) {
                        actor.animDelay = 20;
                    }
                }

                // The checks below override the offset chosen above.
                if (GameConfig.mode == 4) {
                    actor.offsetX = 0;
                }

                if (actor.type == 1 && (actor.getType() == 9 || actor.getType() == 8 || actor.getType() == 19)) {
                    actor.offsetX = 0;
                }

                // In states 2 and 4, or with no hp left, the offset and delay are cleared;
                // otherwise the actor is put into state 3 with its timer and animation restarted.
                if (actor.state == 4 || actor.state == 2 || actor.hp <= 0) {
                    actor.offsetX = 0;
                    actor.animDelay = 0;
                } else {
                    actor.state = 3;
                    actor.stateTime = 0;
                    actor.restartAnim();
                }

            }
        }
    }

    /**
     * Sets the actor's animation delay and switches it to state 3 unless it is in state 2 or 4.
     */
    public static void setStanceDelay(final int delay, final Actor actor) {
        if (actor != null) {
            if (!actor.isDead()) {
                // Unlike applyStance, the delay is overwritten even when nonzero and is kept for
                // states 2 and 4.
                actor.animDelay = delay;
                if (actor.state == 4 || actor.state == 2) {
                    return;
                }

                actor.state = 3;
                actor.stateTime = 0;
            }
        }
    }

    public final void drawPart(final ScreenGraphics graphics, final AnimatedSprite sprite, final int part, final int x, final int y) {
        int slot = this.drawSlots[part];
        int size = this.drawSizes[part];
        // A part outside 0 to 23 throws ArrayIndexOutOfBoundsException.
        sprite.drawFrame(slot, x, y, size, 3, graphics);
    }

    public final int toFrameIndex(final int angle) {
        int frame;
        // Angles within 15 degrees of zero map to frame 12.
        if (angle <= 15 || angle > 345) {
            frame = 12;
            return frame;
        } else {
            // Each 15 degrees past 15 moves one step: angle 100 gives 1 + 85 / 15 = 6, so frame 6;
            // angle 345 gives step 23, so frame 13.
            int step = 1 + (angle - 15) / 15;
            if (step > 24) {
                step = 24;
            }

            frame = this.angleTable[step];
            return frame;
        }
    }

    /**
     * Facing becomes 2 when the target lies to the right of worldX, otherwise 0.
     */
    public final void updateFacing() {
        this.facing = 0;
        if (this.worldX < this.targetX) {
            this.facing = 2;
        }

    }

    public boolean isReady() {
        return true;
    }
}
