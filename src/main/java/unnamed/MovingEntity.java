/*
 * Holds the mutable state of a game entity, plus shared helpers for movement, hits and animation.
 * Subclasses override render, renderAt, advance, handleEvent and the onReset and onArrive hooks;
 * the base advance moves the entity by speedX and speedY on each call. fitSize derives a scale and
 * per-step components from a size pair. It writes them into a Mover or, when given null, into
 * scale, speedX and speedY. steerToward then uses scale as its step budget and scaleFactor as both
 * its speed cap and its arrival threshold, and calls onArrive when it stops.
 */
package unnamed;

// Moving game entities — spatial data, base task interface, and shared utilities

public class MovingEntity {
    
    // Spatial data
    public int state = 0;
    public int width;
    public int scale;
    public int posX;
    public int posY;
    public int limitX;
    public int limitY;
    public int age;
    public int frame;
    /**
     * Divisor in fitSize and fitSizeAt, so it must be nonzero; steerToward also uses it as the
     * speed cap and, divided by 1000, as the arrival distance.
     */
    public int scaleFactor;
    public int speedX;
    public int speedY;
    public int widthHint;
    public int heightHint;
    public int offsetX;
    public int offsetY;
    public int hitPoints = 0;
    public int targetX;
    public int targetY;
    public int hitboxW;
    public int hitboxH;
    public int minX;
    public int minY;
    public int maxX;
    public byte moveType = 0;
    public int turnRate;
    public int weaponRange;
    public short spawnIndex;
    public byte facing;
    public int hitCooldown = 0;
    public int damage;
    public long startTime;
    public int[] pathXs;
    public int[] pathYs;

    // Boolean flags
    public boolean dead;
    public boolean blocked;
    public boolean invulnerable = false;

    // Animation
    public AnimatedSprite idleSprite;
    public AnimatedSprite walkSprite;
    public AnimatedSprite attackSprite;
    public AnimatedSprite deathSprite;
    public AnimatedSprite hurtSprite;
    public boolean flipped = false;

    // Additional flags
    public boolean visible = false;
    public boolean paused = false;

    // Timing and timers
    public long lastUpdate;
    public long nextEvent;
    public long timeout;

    // Entity connections
    public Actor2 target;
    public Actor2 owner;
    public boolean selected;

    // Rendering and pathfinding
    public byte layer = 1;
    public ObjectList controller;
    /**
     * Counts steerToward calls; once it exceeds scale, the steering ends as an arrival.
     */
    public int stepCount = 0;
    /**
     * Angle that steerToward turns in steps of 15 and passes through RandomUtil.c after each turn.
     */
    public int heading;
    public int deltaX;
    public int deltaY;
    public int speed;

    // Animation frame tables
    private int[] directionFrames = {0, 0, 2, 1, 1, 2, 0, 0, 2, 1, 1, 2, 0, 0, 2, 1, 1, 2, 0, 0, 2, 1, 1, 2};
    private int[] animationIds = {2, 2, 3, 3, 3, 4, 5, 5, 5, 5, 5, 1, 0, 0, 0, 0, 0, 7, 6, 6, 6, 6, 6, 2};
    private int[] frameTable = {12, 11, 10, 9, 8, 7, 6, 5, 4, 3, 2, 1, 0, 23, 22, 21, 20, 19, 18, 17, 16, 15, 14, 13};

    /* === Base Task Methods === */

    public void render(Graphics2 gfx) {
        // Base render - override in subclasses
    }

    public void renderAt(Graphics2 gfx, int offX, int offY) {
        // Base positioned render - override in subclasses
    }

    public boolean isActive() {
        return true; // Default task is always active
    }

    public void advance() {
        // Default update for linear movement
        age++;
        posX += speedX;
        posY += speedY;
    }

    public void handleEvent(ObjectList controller) {
        // Base event handling - override in subclasses
    }

    /* === Utility Methods === */

    public final Mover fitSize(int gameW, int gameH, Mover mover) {
        // Zero dimensions are replaced by 1, and scale is kept at least 1 so the divisions below
        // never divide by zero.
        if (gameH == 0) gameH = 1;
        if (gameW == 0) gameW = 1;
        int scale = Actor2.d(gameW, gameH) / this.scaleFactor;
        if (scale == 0) scale = 1;
        // Both dimensions are divided by the same scale; for example, a scale of 3 turns 100 into
        // 33.
        int localW = gameW / scale;
        int localH = gameH / scale;
        if (RandomUtil.d(localW) > RandomUtil.d(gameW)) localW = gameW;
        if (RandomUtil.d(localH) > RandomUtil.d(gameH)) localH = gameH;
        
        // With a Mover, the results go into it together with this entity's position and limit;
        // with null, they go into this entity and null is returned.
        if (mover != null) {
            mover.x = this.posX;
            mover.y = this.posY;
            mover.velX = localW;
            mover.velY = localH;
            mover.targetX = this.limitX;
            mover.targetY = this.limitY;
            mover.originY = scale;
        } else {
            this.scale = scale;
            this.speedX = localW;
            this.speedY = localH;
        }
        return mover;
    }

    /**
     * Same computation as fitSize, except that position and target come from the arguments, and
     * mover must not be null because it is written without a check.
     */
    public final Mover fitSizeAt(int param1, int param2, Mover mover, int origX, int origY, int targetX, int targetY) {
        if (param2 == 0) param2 = 1;
        if (param1 == 0) param1 = 1;
        int scale = Actor2.d(param1, param2) / this.scaleFactor;
        if (scale == 0) scale = 1;
        int localW = param1 / scale;
        int localH = param2 / scale;
        if (RandomUtil.d(localW) > RandomUtil.d(param1)) localW = param1;
        if (RandomUtil.d(localH) > RandomUtil.d(param2)) localH = param2;
        mover.x = origX;
        mover.y = origY;
        mover.velX = localW;
        mover.velY = localH;
        mover.targetX = targetX;
        mover.targetY = targetY;
        mover.originY = scale;
        return mover;
    }

    // Turns the heading at most 15 degrees per step toward the target and moves; returns true on arrival
    public final boolean steerToward(Actor2 target) {
        // A missing target ends the steering at once, counted as an arrival.
        if (target == null) {
            this.onArrive();
            return true;
        } else {
            int deltaX = target.dl - this.posX ;
            // The aim point is dm minus half of dz, not dm itself.
            int deltaY = target.dm - (target.dz >> 1) - this.posY;
            ++this.stepCount;
            // Steering stops when RandomUtil.d of both offsets is below scaleFactor / 1000, or
            // when stepCount passes scale.
            if ((RandomUtil.d(deltaX) < this.scaleFactor / 1000
                    && RandomUtil.d(deltaY) < this.scaleFactor / 1000) || this.stepCount > this.scale) {
                this.onArrive();
                return true;
            } else {
                int targetAngle = RandomUtil.a(deltaX, deltaY);
                // The heading changes only if RandomUtil.d of the angle gap is under 90 or the
                // squared distance exceeds 4096, that is, more than 64 units away. A gap under 15
                // snaps to the target angle; a gap in [-180, 0) or of at least 180 turns by -15,
                // and any other gap turns by +15.
                if (RandomUtil.d(targetAngle - this.heading) < 90 || deltaX * deltaX + deltaY * deltaY > 4096) {
                    if (RandomUtil.d(targetAngle - this.heading) < 15) {
                        this.heading = targetAngle;
                    } else if ((targetAngle - this.heading < 0 || targetAngle - this.heading >= 180)
                                && targetAngle - this.heading >= -180) {
                        this.heading = RandomUtil.c(this.heading - 15);
                    } else {
                        this.heading = RandomUtil.c(this.heading + 15);
                    }
                }

                // Speed grows by 2048 per call while it is below scaleFactor, so it can end up as
                // much as 2047 above it.
                if (this.speed < this.scaleFactor) {
                    this.speed += 2048;
                }

                // The components are shifted right by 10; for example, speed 4096 with a
                // RandomUtil.b result of 512 gives deltaX 2048.
                this.deltaX = this.speed * RandomUtil.b(this.heading) >> 10;
                this.deltaY = this.speed * RandomUtil.a(this.heading) >> 10;
                // Each position step is the remaining offset to the target plus the velocity
                // component, shifted right by 10.
                deltaX += this.deltaX;
                this.posX += deltaX >> 10;
                deltaY += this.deltaY;
                this.posY += deltaY >> 10;
                return false;
            }
        }
    }

    // Semantic task methods
    public void onReset() {
        // Hook for subclasses
    }

    public void onArrive() {
        // Arrival: destination reached or target lost
    }

    /**
     * Nothing happens for a null actor or when actor.ak() is true. The damage code chooses er and
     * dr: -1 clears er; 0 sets dr to 12; 1 sets er to ±4 and dr to 16; 2 sets er to ±6 and dr to
     * 20. The sign is negative when facing is 0, and dr is set only while it is still 0.
     */
    public final void attack(int damage, Actor2 actor) {
        if (actor != null && !actor.ak()) {
            if (damage == -1) actor.er = 0;
            if (damage == 0) {
                if (actor.dr == 0) actor.dr = 12;
            } else if (damage == 1) {
                if (this.facing == 0) {
                    actor.er = -4;
                } else {
                    actor.er = 4;
                }
                if (actor.dr == 0) actor.dr = 16;
            } else if (damage == 2) {
                if (this.facing == 0) {
                    actor.er = -6;
                } else {
                    actor.er = 6;
                }
                if (actor.dr == 0) actor.dr = 20;
            }
            // These checks run after the damage code and can zero er whatever value was chosen.
            if (GameState3.y == 4) actor.er = 0;
            if (actor.hd == 1 && (actor.l() == 9 || actor.l() == 8 || actor.l() == 19)) actor.er = 0;
            // If fv is 4 or 2, or fi is not positive, er and dr are both cleared, undoing the
            // values set above.
            if (actor.fv != 4 && actor.fv != 2 && actor.fi > 0) {
                actor.fv = 3;
                actor.gg = 0;
                actor.e_();
            } else {
                actor.er = 0;
                actor.dr = 0;
            }
        }
    }

    /**
     * Unlike attack, this overwrites dr even when it is already nonzero.
     */
    public static void setDelay(int delay, Actor2 actor) {
        if (actor != null && !actor.ak()) {
            actor.dr = delay;
            if (actor.fv != 4 && actor.fv != 2) {
                actor.fv = 3;
                actor.gg = 0;
            }
        }
    }

    /**
     * direction must lie between 0 and 23, or the table lookup throws.
     */
    public final void drawFrame(Graphics2 gfx, AnimatedSprite sprite, int direction, int x, int y) {
        sprite.drawFrame(this.directionFrames[direction], x, y, this.animationIds[direction], 3, gfx);
    }

    public final int getFrameForAngle(int angle) {
        int frame;
        // Angles above 15 and up to 345 fall into buckets of 15; for example, 100 gives bucket 6
        // and frame 6, and 200 gives bucket 13 and frame 23. All other angles, negatives included,
        // give frame 12.
        if (angle > 15 && angle <= 345) {
            frame = (angle - 15) / 15 + 1;
            if (frame > 24) frame = 24;
            frame = this.frameTable[frame];
        } else {
            frame = 12;
        }
        return frame;
    }

    /**
     * Sets facing to 2 when posX is left of limitX and to 0 otherwise; attack treats a facing of 0
     * as the negative direction.
     */
    public final void updateFacing() {
        this.facing = 0;
        if (posX < limitX) this.facing = 2;
    }
}
