/*
 * Holds the position, velocity, target and timing state of a moving game object and moves it in
 * integer steps. fitScale and fitScaleTo split a distance into per-step velocities and a step
 * count. The results go either into a Steering object or into this entity's velX, velY and
 * lifeTime, which advance then applies once per tick. steerToward homes in on an actor, turning
 * the heading gradually and calling onArrive when close or once lifeTime steps have passed.
 * applyAction and setStance put a hit actor into state 3, and drawPart and angleToIndex turn frame
 * numbers and angles into table lookups.
 */
package game6;

public class MovableEntity {
    public int index = 0;
    public int hitbox;
    public int lifeTime;
    public int posX;
    public int posY;
    public int offsetZ;
    public int offsetY;
    public int tick;
    public int priority;
    public int scale;
    public int velX;
    public int velY;
    public int rotation;
    public int width;
    public int height;
    public int targetX;
    public int stateTime = 0;
    public int targetY;
    public int turnRate;
    public int startX;
    public int startY;
    public int stretchX;
    public int stretchY;
    public int maxSpeed;
    public byte mode = 0;
    public int accel;
    public int spawnDelay;
    public short layer;
    public byte facing;
    public int pauseTicks = 0;
    public int frameIndex;
    public long seed;
    public int[] pathX;
    public int[] pathY;
    public boolean active;
    public boolean visible;
    public boolean dead = false;
    public AnimatedSprite legModel;
    public AnimatedSprite headModel;
    public AnimatedSprite bodyModel;
    public AnimatedSprite weaponModel;
    public AnimatedSprite shadowModel;
    public boolean blocked = false;
    public boolean locked = false;
    public boolean paused = false;
    public long deadline;
    public long startTime;
    public long lastTime;
    public Actor target;
    public Actor owner;
    public boolean hasTarget;
    public byte speedLevel = 1;
    public ObjectList path;
    public int stepCount = 0;
    public int heading;
    public int dxStep;
    public int dyStep;
    public int speed;
    /**
     * partSlots and partFrames are read with the same index n in drawPart, so entry n of each
     * belongs to one frame; both hold 24 entries.
     */
    private int[] partSlots = {0, 0, 2, 1, 1, 2, 0, 0, 2, 1, 1, 2, 0, 0, 2, 1, 1, 2, 0, 0, 2, 1, 1, 2};
    private int[] partFrames = {2, 2, 3, 3, 3, 4, 5, 5, 5, 5, 5, 1, 0, 0, 0, 0, 0, 7, 6, 6, 6, 6, 6, 2};
    /**
     * Read by angleToIndex, which uses indices 1 to 23 for angles 16 to 345 and returns the value
     * at index 0 for every other angle.
     */
    private int[] angleTable = {12, 11, 10, 9, 8, 7, 6, 5, 4, 3, 2, 1, 0, 23, 22, 21, 20, 19, 18, 17, 16, 15, 14, 13};

    public void draw(CanvasPainter g) {
    }

    public void drawOffset(CanvasPainter g, int x, int y) {
    }

    public boolean canMove() {
        return true;
    }

    public void advance() {
        // Moves by one step of the velocity that fitScale stores when no Steering is given.
        tick++;
        posX += velX;
        posY += velY;
    }

    public void setPath(ObjectList list) {
    }

    // Splits the distance (dx, dy) into per-step velocities; fills the steering object or, when absent, this entity.
    public final Steering fitScale(int dx, int dy, Steering s) {
        if (dy == 0) {
            dy = 1;
        }
        if (dx == 0) {
            dx = 1;
        }
        int steps;
        // The step count is the distance divided by scale, raised to at least 1; for example, a
        // distance of 5000 with scale 1000 gives 5 steps.
        if ((steps = Actor.distance(dx, dy) / scale) == 0) {
            steps = 1;
        }
        // Integer division drops the remainder, so steps times stepX can fall short of dx; for
        // example, 5003 over 5 steps gives 1000 per step.
        int stepX = dx / steps;
        int stepY = dy / steps;
        if (MathUtil.abs(stepX) > MathUtil.abs(dx)) {
            stepX = dx;
        }
        if (MathUtil.abs(stepY) > MathUtil.abs(dy)) {
            stepY = dy;
        }
        // Given a Steering, it starts at this position and aims at offsetZ, offsetY. Without one,
        // the step count becomes lifeTime, which also caps steerToward. The return is null in that
        // case.
        if (s != null) {
            s.x = posX;
            s.y = posY;
            s.vx = stepX;
            s.vy = stepY;
            s.targetX = offsetZ;
            s.targetY = offsetY;
            s.ttl = steps;
        } else {
            lifeTime = steps;
            velX = stepX;
            velY = stepY;
        }
        return s;
    }

    /**
     * Uses the same step split as fitScale, but takes the start and target explicitly and needs a
     * non-null Steering.
     */
    public final Steering fitScaleTo(int dx, int dy, Steering s, int x, int y, int targetX, int targetY) {
        if (dy == 0) {
            dy = 1;
        }
        if (dx == 0) {
            dx = 1;
        }
        int steps;
        if ((steps = Actor.distance(dx, dy) / scale) == 0) {
            steps = 1;
        }
        int stepX = dx / steps;
        int stepY = dy / steps;
        if (MathUtil.abs(stepX) > MathUtil.abs(dx)) {
            stepX = dx;
        }
        if (MathUtil.abs(stepY) > MathUtil.abs(dy)) {
            stepY = dy;
        }
        s.x = x;
        s.y = y;
        s.vx = stepX;
        s.vy = stepY;
        s.targetX = targetX;
        s.targetY = targetY;
        s.ttl = steps;
        return s;
    }

    // Turns at most 15 degrees per call toward the actor and accelerates; returns true on arrival.
    public final boolean steerToward(Actor actor) {
        if (actor == null) {
            onArrive();
            return true;
        }
        int dx = actor.worldX - posX;
        // Aims at half the actor's bodyHeight above its worldY.
        int dy = actor.worldY - (actor.bodyHeight >> 1) - posY;
        stepCount++;
        // With scale 4000 the arrival tolerance is under 4 units on each axis.
        if (MathUtil.abs(dx) < scale / 1000 && MathUtil.abs(dy) < scale / 1000 || stepCount > lifeTime) {
            onArrive();
            return true;
        }
        int angle;
        // Turning happens when the target lies within 90 degrees of the heading or its squared
        // distance exceeds 4096. A close target behind the entity leaves the heading unchanged.
        if (MathUtil.abs((angle = MathUtil.angleOf(dx, dy)) - heading) < 90 || dx * dx + dy * dy > 4096) {
            if (MathUtil.abs(angle - heading) < 15) {
                heading = angle;
            } else if (angle - heading >= 0 && angle - heading < 180 || angle - heading < -180) {
                heading = MathUtil.normalizeAngle(heading + 15);
            } else {
                heading = MathUtil.normalizeAngle(heading - 15);
            }
        }
        // Speed grows by 2048 per call until it reaches scale, and it can overshoot by up to 2047.
        if (speed < scale) {
            speed += 2048;
        }
        dxStep = speed * MathUtil.cos(heading) >> 10;
        dyStep = speed * MathUtil.sin(heading) >> 10;
        // Because + binds tighter than >>, the remaining offset and the step are added before
        // dividing by 1024.
        dx = dx + dxStep >> 10;
        posX += dx;
        dy = dy + dyStep >> 10;
        posY += dy;
        return false;
    }

    public void onFinish() {
    }

    public void onArrive() {
    }

    /**
     * Actions 0, 1 and 2 give stun times of 12, 16 and 20 and knockbacks of 0, 4 and 6, signed
     * negative when facing is 0. A stun already running is not overwritten, and -1 clears the
     * knockback.
     */
    public final void applyAction(int action, Actor s) {
        if (s == null) {
            return;
        }
        if (s.isDead()) {
            return;
        }
        if (action == -1) {
            s.knockback = 0;
        }
        if (action == 0) {
            if (s.stunTicks == 0) {
                s.stunTicks = 12;
            }
        } else if (action == 1) {
            s.knockback = facing == 0 ? -4 : 4;
            if (s.stunTicks == 0) {
                s.stunTicks = 16;
            }
        } else if (action == 2) {
            s.knockback = facing == 0 ? -6 : 6;
            if (s.stunTicks == 0) {
                s.stunTicks = 20;
            }
        }
        // Knockback is cancelled in global state 4 and for team-1 actors of kinds 8, 9 and 19.
        if (GameState2.state == 4) {
            s.knockback = 0;
        }
        if (s.team == 1 && (s.kind() == 9 || s.kind() == 8 || s.kind() == 19)) {
            s.knockback = 0;
        }
        // In states 4 or 2, or with no hp left, the hit is cancelled; otherwise the actor restarts
        // state 3.
        if (s.state == 4 || s.state == 2 || s.hp <= 0) {
            s.knockback = 0;
            s.stunTicks = 0;
        } else {
            s.state = 3;
            s.stateTick = 0;
            s.updateState();
        }
    }

    public static void setStance(int ticks, Actor s) {
        if (s == null) {
            return;
        }
        if (s.isDead()) {
            return;
        }
        // The stun time is set even when the state is then left alone, and unlike applyAction this
        // does not call updateState.
        s.stunTicks = ticks;
        if (s.state == 4 || s.state == 2) {
            return;
        }
        s.state = 3;
        s.stateTick = 0;
    }

    public final void drawPart(CanvasPainter g, AnimatedSprite a, int n, int x, int y) {
        a.drawFrame(partSlots[n], x, y, partFrames[n], 3, g);
    }

    public final int angleToIndex(int angle) {
        int v0;
        if (angle > 15 && angle <= 345) {
            // Each 15-degree bucket maps to a table slot; angle 100 gives (85 / 15) + 1 = 6, and
            // angleTable[6] is 6.
            v0 = (angle - 15) / 15 + 1;
            if (v0 > 24) {
                v0 = 24;
            }
            return angleTable[v0];
        }
        return 12;
    }

    public final void updateFacing() {
        facing = 0;
        // Facing becomes 2 when this entity lies left of offsetZ, and 0 otherwise; applyAction
        // reads 0 as negative knockback.
        if (posX < offsetZ) {
            facing = 2;
        }
    }
}
