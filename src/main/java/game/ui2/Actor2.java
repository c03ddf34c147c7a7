/*
 * Actor2 keeps an actor's motion, sprite and timing state in public fields that callers read and
 * set directly. step moves the position by velX and velY; fillViewport can supply those
 * velocities, and the step count it stores in scale also caps how many steerToward calls run
 * before arrival. applyCombatStyle and setAnimationDelay write hit reactions into another actor.
 * scaleBase must be nonzero before fillViewport, setViewport or steerToward, since each divides by
 * it.
 */
package game.ui2;

public class Actor2 {

    public int   stepCount = 0;
    public int   targetX;
    public int   scale;
    public int   posX;
    public int   posY;
    public int   boundaryX;
    public int   boundaryY;
    public int   frame;
    public int   width;
    public int   scaleBase;
    public int   velX;
    public int   velY;
    public int   rotX;
    public int   rotY;
    public int   rotZ;
    public int   speedOffset;
    public int   mode = 0;
    public int   anchorX;
    public int   anchorY;
    public int   pathLength;
    public int   pathIndex;
    public int   layer;
    public int   spriteIndex;
    public int   spriteSize;
    public byte  moveType = 0;
    public int   hitboxWidth;
    public int   hitboxHeight;
    public short heightOffset;
    public byte  facing;
    public int   actionState = 0;
    public int   targetId;
    public long  lastUpdate;
    public int[] waypointsX;
    public int[] waypointsY;
    public boolean           isMoving;
    public boolean           isFlying;
    public boolean           dead = false;
    public SpriteSheet       modelHead;
    public SpriteSheet       modelBody;
    public SpriteSheet       modelLegs;
    public SpriteSheet       modelWeapon;
    public SpriteSheet       modelShield;
    public boolean           isHidden = false;
    public boolean           isLocked = false;
    public boolean           isSelected = false;
    public long              startTime;
    public long              endTime;
    public long pauseTime;
    public Actor     target;
    public Actor     owner;
    public boolean   isActive;
    public byte      direction = 1;
    public ObjectList  route;
    /**
     * Incremented on each steerToward call; once it exceeds scale the steering ends as arrived.
     */
    public int       stuckCount = 0;
    public int       heading;
    public int       offsetX;
    public int       offsetY;
    public int       speed;
    /**
     * The three 24-entry tables share one index: drawPart reads a frame and a duration by the same
     * index, and angleToSprite reads the sprite map at indexes 1 to 23.
     */
    private int[] animFrameSet   = {0, 0, 2, 1, 1, 2, 0, 0, 2, 1, 1, 2, 0,
                    0, 2, 1, 1, 2, 0, 0, 2, 1, 1, 2};
    private int[] animDurations  = {2, 2, 3, 3, 3, 4, 5, 5, 5, 5, 5, 1, 0,
                    0, 0, 0, 0, 7, 6, 6, 6, 6, 6, 2};
    private int[] animSpriteMap  = {12, 11, 10, 9, 8, 7, 6, 5, 4, 3, 2, 1, 0,
                                    23, 22, 21, 20, 19, 18, 17, 16, 15, 14, 13};


    public Actor2() {
    }

    public void render(GraphicsContext g) {}

    public void renderAt(GraphicsContext g, int a, int b) {}

    public boolean canAct() {
        return true;
    }

    public void step() {
        frame++;
        posX += velX;
        posY += velY;
    }

    public void setRoute(ObjectList a) {}

    /**
     * Splits (dx, dy) into equal per-step increments of about scaleBase length; a zero component
     * becomes 1 so distance and division get nonzero input. If Actor.distance gives 5000 and
     * scaleBase is 1000, steps is 5, so dx 3000 and dy 4000 give 600 and 800. A null mover puts
     * the result into scale, velX and velY and returns null.
     */
    public final Mover fillViewport(int dx, int dy, Mover mover) {
        int rangeY = dy;
        int rangeX = dx;
        if (rangeY == 0) {
            rangeY = 1;
        }
        if (rangeX == 0) {
            rangeX = 1;
        }
        int steps = Actor.distance(rangeX, rangeY) / scaleBase;
        if (steps == 0) {
            steps = 1;
        }
        int stepX = rangeX / steps;
        int stepY = rangeY / steps;
        if (MathUtil.abs(stepX) > MathUtil.abs(rangeX)) {
            stepX = rangeX;
        }
        if (MathUtil.abs(stepY) > MathUtil.abs(rangeY)) {
            stepY = rangeY;
        }
        if (mover != null) {
            mover.x = posX;
            mover.y = posY;
            mover.velX = stepX;
            mover.velY = stepY;
            mover.targetX = boundaryX;
            mover.targetY = boundaryY;
            mover.height = steps;
        } else {
            scale = steps;
            velX = stepX;
            velY = stepY;
        }
        return mover;
    }

    /**
     * Same split as fillViewport, but mover must be non-null, the start comes from x and y, and
     * the parameters velX and velY shadow the fields and become the mover's target.
     */
    public final Mover setViewport(int dx, int dy, Mover mover, int x, int y,
                                   int velX, int velY) {
        int rangeY = dy;
        int rangeX = dx;
        if (rangeY == 0) {
            rangeY = 1;
        }
        if (rangeX == 0) {
            rangeX = 1;
        }
        int steps = Actor.distance(rangeX, rangeY) / scaleBase;
        if (steps == 0) {
            steps = 1;
        }
        int stepX = rangeX / steps;
        int stepY = rangeY / steps;
        if (MathUtil.abs(stepX) > MathUtil.abs(rangeX)) {
            stepX = rangeX;
        }
        if (MathUtil.abs(stepY) > MathUtil.abs(rangeY)) {
            stepY = rangeY;
        }
        mover.x = x;
        mover.y = y;
        mover.velX = stepX;
        mover.velY = stepY;
        mover.targetX = velX;
        mover.targetY = velY;
        mover.height = steps;
        return mover;
    }

    // Turns gradually toward the target's center and moves one step; true once arrived or out of steps.
    public final boolean steerToward(Actor mover) {
        if (mover == null) {
            onArrive();
            return true;
        }
        int x = mover.posX - posX;
        int y = (mover.posY - (mover.height >> 1)) - posY;
        stuckCount++;
        if ((MathUtil.abs(x) < scaleBase / 1000) && (MathUtil.abs(y) < scaleBase / 1000)
                || stuckCount > scale) {
            onArrive();
            return true;
        }
        int tolerance = 15;
        int steerLimit = 90;
        int angle;

        // The heading changes only while the target lies within 90 degrees of it or the squared
        // gap exceeds 4096.
        if ((MathUtil.abs((angle = MathUtil.atan2(x, y)) - heading) < steerLimit)
                || x * x + y * y > 4096) {
            if (MathUtil.abs(angle - heading) < tolerance) {
                heading = angle;
            } else if (((angle - heading >= 0) && (angle - heading < 180))
                       || (angle - heading < -180)) {
                heading = MathUtil.normalizeAngle(heading + tolerance);
            } else {
                heading = MathUtil.normalizeAngle(heading - tolerance);
            }
        }
        if (speed < scaleBase) {
            speed += 2048;
        }
        offsetX = (speed * MathUtil.cos(heading)) >> 10;
        offsetY = (speed * MathUtil.sin(heading)) >> 10;
        // Moves by the gap plus the heading offset shifted right by 10, so roughly 1/1024 of the
        // remaining distance per call.
        posX += (x + offsetX) >> 10;
        posY += (y + offsetY) >> 10;
        return false;
    }

    public void onIdle() {}

    public void onArrive() {}

   /**
    * WepType 1 and 2 push by 4 or 6, negative when facing is 0 and positive otherwise, -1 clears
    * the push, and 0, 1, 2 set reactTime to 12, 16, 20 only while it is still zero.
    */
   public final void applyCombatStyle(int WepType, Actor mover) {
       if (mover == null || mover.isInvulnerable()) {
           return;
       }

       if (WepType == -1) {
           mover.pushX = 0;
       }
       if (WepType == 0) {
           if (mover.reactTime == 0) {
               mover.reactTime = 12;
           }
       } else if (WepType == 1) {
           if (facing == 0) {
               mover.pushX = -4;
           } else {
               mover.pushX = 4;
           }
           if (mover.reactTime == 0) {
               mover.reactTime = 16;
           }
       } else if (WepType == 2) {
           if (facing == 0) {
               mover.pushX = -6;
           } else {
               mover.pushX = 6;
           }
           if (mover.reactTime == 0) {
               mover.reactTime = 20;
           }
       }
       if (Config.gameMode == 4) {
           mover.pushX = 0;
       }
       if (mover.kind == 1 && (mover.getTypeId() == 9 || mover.getTypeId() == 8
                            || mover.getTypeId() == 19)) {
           mover.pushX = 0;
       }
       // A mover in state 4 or 2, or without hp, gets no hit state and loses both push and
       // reactTime.
       if (mover.state != 4 && mover.state != 2 && mover.hp > 0) {
           mover.state = 3;
           mover.stateTimer = 0;
           mover.onHit();
       }
       else {
           mover.pushX = 0;
           mover.reactTime = 0;
       }
   }

    /**
     * Unlike applyCombatStyle, this overwrites reactTime even when already set and sets state 3
     * without checking hp.
     */
    public static void setAnimationDelay(int animSpeed, Actor mover) {
        if (mover == null || mover.isInvulnerable()) {
            return;
        }
        int delay = animSpeed;
        mover.reactTime = delay;
        if (mover.state != 4 && mover.state != 2) {
            mover.state = 3;
            mover.stateTimer = 0;
        }
    }

    /**
     * x must be 0 to 23 because it indexes animFrameSet and animDurations; y and velX pass
     * straight to drawFrame.
     */
    public final void drawPart(GraphicsContext g, SpriteSheet sheet, int x, int y, int velX) {
        sheet.drawFrame(animFrameSet[x], y, velX, animDurations[x], 3, g);
    }

    // Maps an angle in degrees to a sprite index; angles near 0 give 12.
    public final int angleToSprite(int total) {
        if (total > 15 && total <= 345) {
            // Each 15-degree band picks the next index: 30 gives (30 - 15) / 15 + 1 = 2 and sprite
            // 10, while 345 gives 23 and sprite 13.
            total = (total - 15) / 15 + 1;
            if (total > 24) {
                total = 24;
            }
            total = animSpriteMap[total];
        } else {
            total = 12;
        }
        return total;
    }

    public final void updateFacing() {
        // facing ends as 0 or 2, with 2 only when posX is less than boundaryX.
        facing = 0;
        if (posX < boundaryX) {
            facing = 2;
        }
    }
}
