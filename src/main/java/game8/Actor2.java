/*
 * Actor2 is a mutable moving actor that steers, moves and applies hits to Actor targets. fitRect
 * and fitRectAt split an offset into equal integer steps: fitRect fills a Mover or, without one,
 * this actor's own velocity and zoom, and advance then applies that velocity once per tick.
 * steerToward instead turns heading gradually and moves by moveSpeed until the target is close or
 * zoom calls have passed. applyAction and setState knock back or stun a target and switch it to
 * action state 3. angleToIndex and drawPart map angles and parts to sprite cells through the fixed
 * tables below.
 */
package game8;

public class Actor2 {

    public int        flags                                      = 0;

    public int        width;

    /**
     * Step count set by fitRect when no Mover is given; steerToward also uses it as the call limit
     * before giving up.
     */
    public int        zoom;
    public int        posX;
    public int        posY;

    /**
     * Together with boundHeight, copied into the Mover as the target point; updateFacing compares
     * posX against it.
     */
    public int        boundWidth;
    public int        boundHeight;
    public int        tickCount;

    public int        originX;

    /**
     * Divisor in fitRect and the speed cap in steerToward; fitRect needs it nonzero, and
     * steerToward's arrival threshold per axis is scaleUnit / 1000.
     */
    public int        scaleUnit;

    /**
     * Added to posX each advance(); fitRect sets it to one step of the offset.
     */
    public int        velX;
    public int        velY;

    public int        health;
    public int        maxHealth;

    public int        level;
    public int        score;

    public int        speed                                      = 0;

    public int        radius;

    public int        mass;

    public int        frameWidth;
    public int        frameHeight;
    public int        frameIndex;
    public int        frameCount;
    public int        animTime;
    public byte       dirMode                                    = 0;
    public int        lifetime;
    public int        delay;

    public short      soundId;
    /**
     * Set to 0 or 2 by updateFacing; applyAction pushes targets negative when it is 0 and positive
     * otherwise.
     */
    public byte       facing;

    public int        priority                                   = 0;

    public int        cooldown;

    public long       startTime;

    public int[]      pathX;
    public int[]      pathY;

    public boolean    active;
    public boolean    visible;
    public boolean    dead                                       = false;

    public SpriteSheet idleAnim;
    public SpriteSheet walkAnim;
    public SpriteSheet attackAnim;
    public SpriteSheet deathAnim;
    public SpriteSheet hitAnim;

    public boolean    paused                                     = false;
    public boolean    locked                                     = false;
    public boolean    hidden                                     = false;

    public long       spawnTime;

    public long       lastUpdateTime;

    public long       elapsedTime;

    public Actor target;
    public Actor owner;
    public boolean       reached;

    public byte       moveStep                                   = 1;

    public ObjectList effect;

    /**
     * Raised on each steerToward call; once above zoom the steering ends.
     */
    public int        stuckCount                                 = 0;

    /**
     * In degrees; steerToward changes it by at most 15 per call.
     */
    public int        heading;
    /**
     * Last per-call move from moveSpeed and heading, before the shift by 10 bits into posX.
     */
    public int        dxStep;

    public int        dyStep;

    /**
     * Grows by 2048 per steerToward call while below scaleUnit, so it can end up to 2047 above it.
     */
    public int        moveSpeed;

    /**
     * Both tables are indexed by drawPart's part and have 24 entries, so part must be 0 to 23.
     */
    private int[]     frameOffsetTable                           = {
        0, 0, 2, 1, 1, 2, 0, 0, 2, 1, 1, 2, 0, 0, 2, 1, 1, 2, 0, 0, 2, 1, 1, 2
                                                                 };
    private int[]     frameStepTable                             = {
        2, 2, 3, 3, 3, 4, 5, 5, 5, 5, 5, 1, 0, 0, 0, 0, 0, 7, 6, 6, 6, 6, 6, 2
                                                                 };
    /**
     * Maps angleToIndex's computed index to the value it returns.
     */
    private int[]     angleIndexTable                            = {
        12, 11, 10, 9, 8, 7, 6, 5, 4, 3, 2, 1, 0, 23, 22, 21, 20, 19, 18, 17, 16, 15, 14, 13
                                                                 };

    public void draw(final Painter paint) {}

    public void drawAt(final Painter paint, final int cameraX, final int cameraY) {}

    public boolean canAct() {
        return true;
    }

    /**
     * One tick of straight-line motion using the velocity that fitRect can set.
     */
    public void advance() {
        this.tickCount++;
        this.posX += this.velX;
        this.posY += this.velY;
    }

    public void attachEffect(final ObjectList list) {}

    /**
     * Zero sizes become 1 first. If Actor.distance returns 5000 and scaleUnit is 1000, dist is 5
     * and steps of a 3000 by 4000 offset are 600 and 800.
     */
    public final Mover fitRect(int width, int height, final Mover result) {
        if (height == 0)
            height = 1;
        if (width == 0)
            width = 1;
        int dist;
        // A distance shorter than scaleUnit gives 0, which is forced to 1 so the divisions below
        // cannot divide by zero.
        if ((dist = Actor.distance(width, height) / this.scaleUnit) == 0)
            dist = 1;
        int scaledW = width / dist;
        int scaledH = height / dist;
        if (RandomUtil.abs(scaledW) > RandomUtil.abs(width))
            scaledW = width;
        if (RandomUtil.abs(scaledH) > RandomUtil.abs(height))
            scaledH = height;
        // With a Mover the actor's own fields stay untouched; without one, null is returned and
        // the result lands in zoom and velocity.
        if (result != null) {
            result.startX = this.posX;
            result.startY = this.posY;
            result.stepX = scaledW;
            result.stepY = scaledH;
            result.targetX = this.boundWidth;
            result.targetY = this.boundHeight;
            result.stepCount = dist;
        } else {
            this.zoom = dist;
            this.velX = scaledW;
            this.velY = scaledH;
        }
        return result;
    }

    /**
     * Same step split as fitRect, but start and target points come from the arguments and result
     * must not be null.
     */
    public final Mover fitRectAt(int width, int height, final Mover result, final int posX, final int posY, final int originX, final int originY) {
        if (height == 0)
            height = 1;
        if (width == 0)
            width = 1;
        int dist;
        if ((dist = Actor.distance(width, height) / this.scaleUnit) == 0)
            dist = 1;
        int scaledW = width / dist;
        int scaledH = height / dist;
        if (RandomUtil.abs(scaledW) > RandomUtil.abs(width))
            scaledW = width;
        if (RandomUtil.abs(scaledH) > RandomUtil.abs(height))
            scaledH = height;
        result.startX = posX;
        result.startY = posY;
        result.stepX = scaledW;
        result.stepY = scaledH;
        result.targetX = originX;
        result.targetY = originY;
        result.stepCount = dist;
        return result;
    }

    // Turns at most 15 degrees per call toward the target's center and moves; true once arrived or given up.
    public final boolean steerToward(final Actor target) {
        if (target == null) {
            this.onFinish();
            return true;
        }
        int dx = target.worldX - this.posX;
        // Aims at the target's vertical middle: worldY minus half its bodyHeight.
        int dy = target.worldY - (target.bodyHeight >> 1) - this.posY;
        this.stuckCount++;
        // Ends on arrival within the threshold on both axes, or when the call count passes zoom.
        if ((RandomUtil.abs(dx) < this.scaleUnit / 1000 && RandomUtil.abs(dy) < this.scaleUnit / 1000) || this.stuckCount > this.zoom) {
            this.onFinish();
            return true;
        }
        final int targetAngle = RandomUtil.angleOf(dx, dy);
        // The heading turns only if the target lies within 90 degrees of it or farther than 64
        // units (64 squared is 4096); otherwise the current heading is kept.
        if (RandomUtil.abs(targetAngle - this.heading) < 90 || dx * dx + dy * dy > 4096) {
            if (RandomUtil.abs(targetAngle - this.heading) < 15)
                this.heading = targetAngle;
            else if ((targetAngle - this.heading >= 0 && targetAngle - this.heading < 180) || targetAngle - this.heading < -180)
                this.heading = RandomUtil.wrapAngle(this.heading + 15);
            else
                this.heading = RandomUtil.wrapAngle(this.heading - 15);
        }
        // Speed ramps up over several calls instead of jumping to scaleUnit.
        if (this.moveSpeed < this.scaleUnit)
            this.moveSpeed += 2048;
        this.dxStep = this.moveSpeed * RandomUtil.cos(this.heading) >> 10;
        this.dyStep = this.moveSpeed * RandomUtil.sin(this.heading) >> 10;
        dx += this.dxStep;
        // The position gains the remaining offset plus the heading step, shifted right 10 bits, so
        // each move also pulls slightly straight toward the target.
        this.posX += dx >> 10;
        dy += this.dyStep;
        this.posY += dy >> 10;
        return false;
    }

    public void onUpdate() {}

    public void onFinish() {}

    /**
     * Actions: -1 clears push; 0, 1 and 2 set hurtTimer to 12, 16 or 20 only if it is 0, and 1 and
     * 2 add a push of 4 or 6. Example: action 2 with facing 2 gives push 6 and timer 20 on an idle
     * target.
     */
    public final void applyAction(final int action, final Actor target) {
        if (target == null || target.isDying())
            return;
        if (action == -1)
            target.pushSpeed = 0;
        if (action == 0) {
            if (target.hurtTimer == 0)
                target.hurtTimer = 12;
        } else if (action == 1) {
            if (this.facing == 0)
                target.pushSpeed = -4;
            else
                target.pushSpeed = 4;
            if (target.hurtTimer == 0)
                target.hurtTimer = 16;
        } else if (action == 2) {
            if (this.facing == 0)
                target.pushSpeed = -6;
            else
                target.pushSpeed = 6;
            if (target.hurtTimer == 0)
                target.hurtTimer = 20;
        }
        // Mode 4 and target kind 1 with type 8, 9 or 19 cancel any push set above.
        if (GameState2.mode == 4)
            target.pushSpeed = 0;
        if (target.kind == 1 && (target.typeId() == 9 || target.typeId() == 8 || target.typeId() == 19))
            target.pushSpeed = 0;
        // Targets in state 4 or 2, or without hit points, take no hit and have push and timer
        // cleared.
        if (target.actionState != 4 && target.actionState != 2 && target.hitPoints > 0) {
            target.actionState = 3;
            target.stateTick = 0;
            target.onHurt();
        } else {
            target.pushSpeed = 0;
            target.hurtTimer = 0;
        }
    }

    /**
     * Unlike applyAction, overwrites hurtTimer even when nonzero, adds no push, skips onHurt and
     * does not check hitPoints.
     */
    public static void setState(final int state, final Actor actor) {
        if (actor == null || actor.isDying())
            return;
        actor.hurtTimer = state;
        if (actor.actionState != 4 && actor.actionState != 2) {
            actor.actionState = 3;
            actor.stateTick = 0;
        }
    }

    /**
     * The last two table lookups give the cell and step passed to drawCell.
     */
    public final void drawPart(final Painter paint, final SpriteSheet sprite, final int part, final int x, final int y) {
        sprite.drawCell(this.frameOffsetTable[part], x, y, this.frameStepTable[part], 3, paint);
    }

    /**
     * Angles from 16 to 345 map to indexes 1 to 23 before lookup, e.g. 30 gives 2 and then table
     * value 10; all other angles return 12.
     */
    public final int angleToIndex(final int angle) {
        int index;
        if (angle > 15 && angle <= 345) {
            index = (angle - 15) / 15 + 1;
            if (index > 24)
                index = 24;
            index = this.angleIndexTable[index];
        } else {
            index = 12;
        }
        return index;
    }

    /**
     * Faces 2 when left of boundWidth, else 0.
     */
    public final void updateFacing() {
        this.facing = 0;
        if (this.posX < this.boundWidth)
            this.facing = 2;
    }

}
