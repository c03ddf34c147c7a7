/*
 * Holds the position, velocity and steering state of a moving object and applies hit reactions to
 * Actors. fillScaledSize without a Mover stores a scaled velocity and a step limit, and tick then
 * adds that velocity to the position on each call. moveToward instead steers by heading and rising
 * speed until the target is close or the steps run out. applyCommand and setPose push knockback,
 * pose and hurt state onto an Actor, using the facing that updateFacing derives from posX against
 * limitX.
 */
package game5;

public class Sprite {
    public int stage = 0;
    public int speedCapX;
    public int maxAttempts;
    public int posX;
    public int posY;
    public int limitX;
    public int limitY;
    public int tickCounter;
    public int extentA;
    public int scaleBase;
    public int velX;
    public int velY;
    public int extentB;
    public int maxSpeed;
    public int auxO;
    public int auxP;
    public int reserved = 0;
    public int auxR;
    public int auxS;
    public int auxT;
    public int auxU;
    public int auxV;
    public int auxW;
    public int auxX;
    public byte mode = 0;
    public int auxZ;
    public int auxAa;
    public short frameIndex;
    public byte facing;
    public int flagAd = 0;
    public int auxAe;
    public long startTime;
    public int[] pathX;
    public int[] pathY;
    public boolean visible;
    public boolean paused;
    public boolean locked = false;
    public SpriteSheet headPart;
    public SpriteSheet torsoPart;
    public SpriteSheet armPart;
    public SpriteSheet legPart;
    public SpriteSheet footPart;
    public boolean hasTarget = false;
    public boolean hitFlag = false;
    public boolean dirty = false;
    public long lastTime;
    public long lastUpdate;
    public long elapsedTime;
    public Actor targetEntity;
    public Actor followEntity;
    public boolean finished;
    public byte direction = 1;
    public ObjectList effect;
    public int stepCount = 0;
    public int heading;
    public int deltaX;
    public int deltaY;
    public int speed;
    /**
     * drawPart indexes this by part 0..23 to pick the frame group, and the same index in
     * sequenceFrames picks the frame.
     */
    private int[] sequenceGroup = { 0, 0, 2, 1, 1, 2, 0, 0, 2, 1, 1, 2, 0, 0, 2, 1, 1, 2, 0, 0, 2, 1, 1, 2 };
    private int[] sequenceFrames = { 2, 2, 3, 3, 3, 4, 5, 5, 5, 5, 5, 1, 0, 0, 0, 0, 0, 7, 6, 6, 6, 6, 6, 2 };
    /**
     * mapAngle only looks up buckets 1..23 here, so index 0 is not read.
     */
    private int[] angleTable = { 12, 11, 10, 9, 8, 7, 6, 5, 4, 3, 2, 1, 0, 23, 22, 21, 20, 19, 18, 17, 16, 15, 14, 13 };

    public void draw(Painter painter) {}

    public void drawAt(Painter painter, int x, int y) {}

    public boolean isActive() {
        return true;
    }

    public void tick() {
        tickCounter++;
        posX += velX;
        posY += velY;
    }

    public void handleEvent(ObjectList list) {}

    public final Mover fillScaledSize(int width, int height, Mover mover) {
        if (height == 0) {
            height = 1;
        }
        if (width == 0) {
            width = 1;
        }
        int scale;
        // Scale is the length from Actor.distance divided by scaleBase, raised to at least 1 so
        // the divisions below never divide by zero; e.g. a length of 10000 with scaleBase 2048
        // gives 4.
        if ((scale = Actor.distance(width, height) / scaleBase) == 0) {
            scale = 1;
        }
        int scaledW = width / scale;
        int scaledH = height / scale;
        if (MathUtil.abs(scaledW) > MathUtil.abs(width)) {
            scaledW = width;
        }
        if (MathUtil.abs(scaledH) > MathUtil.abs(height)) {
            scaledH = height;
        }
        if (mover != null) {
            mover.x = posX;
            mover.y = posY;
            mover.velocityX = scaledW;
            mover.velocityY = scaledH;
            mover.targetX = limitX;
            mover.targetY = limitY;
            mover.height = scale;
        } else {
            maxAttempts = scale;
            velX = scaledW;
            velY = scaledH;
        }
        return mover;
    }

    /**
     * Uses the same scaling as fillScaledSize, but the start and target come from the arguments
     * and the result is written only into the given Mover.
     */
    public final Mover fillScaledRect(int width, int height, Mover mover, int x, int y, int targetX, int targetY) {
        if (height == 0) {
            height = 1;
        }
        if (width == 0) {
            width = 1;
        }
        int scale;
        if ((scale = Actor.distance(width, height) / scaleBase) == 0) {
            scale = 1;
        }
        int scaledW = width / scale;
        int scaledH = height / scale;
        if (MathUtil.abs(scaledW) > MathUtil.abs(width)) {
            scaledW = width;
        }
        if (MathUtil.abs(scaledH) > MathUtil.abs(height)) {
            scaledH = height;
        }
        mover.x = x;
        mover.y = y;
        mover.velocityX = scaledW;
        mover.velocityY = scaledH;
        mover.targetX = targetX;
        mover.targetY = targetY;
        mover.height = scale;
        return mover;
    }

    /** Steers toward the target's centre, turning at most 15 degrees per step; returns true once arrived. */
    public final boolean moveToward(Actor target) {
        if (target == null) {
            onArrive();
            return true;
        }
        int dx = target.x - posX;
        // The aim point is the target's vertical middle: its y minus half its height.
        int dy = target.y - (target.height >> 1) - posY;
        stepCount++;
        // Arrival comes when both offsets are below scaleBase/1000, or once the steps taken exceed
        // maxAttempts.
        if (MathUtil.abs(dx) < scaleBase / 1000 && MathUtil.abs(dy) < scaleBase / 1000 || stepCount > maxAttempts) {
            onArrive();
            return true;
        }
        int angle;
        // The heading changes only while the target is within 90 degrees of it, or more than 64
        // units away (64 squared is 4096).
        if (MathUtil.abs((angle = MathUtil.angle(dx, dy)) - heading) < 90 || dx * dx + dy * dy > 4096) {
            if (MathUtil.abs(angle - heading) < 15) {
                heading = angle;
            } else if (angle - heading >= 0 && angle - heading < 180 || angle - heading < -180) {
                heading = MathUtil.normalizeAngle(heading + 15);
            } else {
                heading = MathUtil.normalizeAngle(heading - 15);
            }
        }
        // Speed rises by 2048 per step until it reaches scaleBase.
        if (speed < scaleBase) {
            speed += 2048;
        }
        deltaX = speed * MathUtil.cos(heading) >> 10;
        deltaY = speed * MathUtil.sin(heading) >> 10;
        // Each coordinate moves by its offset plus its delta, shifted right by 10.
        dx = dx + deltaX >> 10;
        posX += dx;
        dy = dy + deltaY >> 10;
        posY += dy;
        return false;
    }

    public void onStop() {}

    public void onArrive() {}

    public final void applyCommand(int command, Actor actor) {
        if (actor != null && !actor.isDead()) {
            // Command -1 clears knockback. Commands 1 and 2 push 4 or 6 toward negative x when
            // facing is 0 and toward positive x otherwise, and commands 0 to 2 set a pose only if
            // the actor has none.
            if (command == -1) {
                actor.knockbackX = 0;
            }
            if (command == 0) {
                if (actor.hitPose == 0) {
                    actor.hitPose = 12;
                }
            } else if (command == 1) {
                if (facing == 0) {
                    actor.knockbackX = -4;
                } else {
                    actor.knockbackX = 4;
                }
                if (actor.hitPose == 0) {
                    actor.hitPose = 16;
                }
            } else if (command == 2) {
                if (facing == 0) {
                    actor.knockbackX = -6;
                } else {
                    actor.knockbackX = 6;
                }
                if (actor.hitPose == 0) {
                    actor.hitPose = 20;
                }
            }
            // In game mode 4, and for side-1 actors of kind 9, 8 or 19, knockback is cleared.
            if (GameConfig.gameMode == 4) {
                actor.knockbackX = 0;
            }
            if (actor.side == 1 && (actor.getKind() == 9 || actor.getKind() == 8 || actor.getKind() == 19)) {
                actor.knockbackX = 0;
            }
            // An actor in state 4 or 2, or without hp, gets no hurt reaction, and the knockback
            // and pose set above are cleared.
            if (actor.state != 4 && actor.state != 2 && actor.hp > 0) {
                actor.state = 3;
                actor.stateTimer = 0;
                actor.onHurt();
            } else {
                actor.knockbackX = 0;
                actor.hitPose = 0;
            }
        }
    }

    /**
     * Unlike applyCommand, this overwrites any existing pose, ignores hp and calls no onHurt.
     */
    public static void setPose(int pose, Actor actor) {
        if (actor != null && !actor.isDead()) {
            actor.hitPose = pose;
            if (actor.state != 4 && actor.state != 2) {
                actor.state = 3;
                actor.stateTimer = 0;
            }
        }
    }

    public final void drawPart(Painter painter, SpriteSheet sheet, int part, int x, int y) {
        sheet.drawFrame(sequenceGroup[part], x, y, sequenceFrames[part], 3, painter);
    }

    /** Maps an angle in degrees to one of the 24 direction frames. */
    public final int mapAngle(int angle) {
        if (angle > 15 && angle <= 345) {
            // E.g. angle 100 gives 85/15 + 1 = 6, and angleTable[6] is 6; angles up to 345 reach
            // at most bucket 23.
            if ((angle = (angle - 15) / 15 + 1) > 24) {
                angle = 24;
            }
            angle = angleTable[angle];
        } else {
            // Angles of 15 or less, or above 345 (negatives included), map to frame 12.
            angle = 12;
        }
        return angle;
    }

    public final void updateFacing() {
        // Facing is 2 when the sprite is left of limitX and 0 otherwise; applyCommand pushes
        // toward negative x only for 0.
        facing = 0;
        if (posX < limitX) {
            facing = 2;
        }
    }
}
