/*
 * Runs one map creature from spawn to removal. A constructor sets the spawn flight: a random arc
 * pulled down by gravity, or a straight line to a point. After that, update sends the creature
 * once toward a target actor or an exit point and removes it when the steps run out or when
 * lifeSeconds have passed. draw finds the sprite through getSprite and loadSprite, and turns tall
 * images into animation strips. sendAction either shows a one-shot dialog and removes the
 * creature, or sends an interact request and starts a blink.
 */
package game9;

public final class Creature extends Actor {
    /**
     * Returned by getSprite for every creature of type 99. clearStatics sets it to null.
     */
    public static AnimState sharedSprite;
    /**
     * Set to GameState.nowMillis at construction. update compares it with the current time to
     * enforce lifeSeconds.
     */
    private long spawnTime;
    /**
     * Set by loadSprite only once a sprite exists, so strip detection is retried on each draw
     * until the icon becomes available.
     */
    private boolean spriteLoaded = false;
    private AnimatedSprite anim = null;
    /**
     * Once homing starts, update adds velX and velY each frame and counts moveSteps up to
     * stepLimit, then marks the creature removed.
     */
    private boolean moving;
    private int moveSteps;
    private int stepLimit;
    /**
     * Set for exit-point homing, where posX has been made screen-relative. draw then goes through
     * drawAt and adds Screen.worldView.x back.
     */
    private boolean fleeing = false;
    public int slot;
    /**
     * 0 means the arcing spawn, where update adds 2 to velY each frame. 1 means the straight
     * flight, with no gravity.
     */
    private byte flightMode;
    /**
     * Counts down the frames of the spawn flight. The ground shadow is drawn only once it reaches
     * 0, and homing can start only then.
     */
    private int flightFrames;
    /**
     * Counts updates while blinking. The blink ends once it passes 40, so it lasts 41 updates.
     */
    private int blinkTimer;
    static {
        Static.regClass(94);
        initStatics();
    }
    public Creature(short id, byte type, String name, int x, int y, short spriteId, byte flags) {
        this.id = id;
        this.type = type;
        this.name = name;
        // The spawn point is kept at least 48 pixels inside every map edge. For example, with a
        // map width of 1000, x = 980 becomes 952.
        if(x < 48) {
            x = 48;
        }

        if(x > GameState.map.width - 48) {
            x = GameState.map.width - 48;
        }

        if(y < 48) {
            y = 48;
        }

        if(y > GameState.map.height - 48) {
            y = GameState.map.height - 48;
        }

        this.posX = x;
        this.posY = y;
        this.spriteId = spriteId;
        this.flags = flags;
        // -1 marks the sprite size as not yet known. draw fills it in lazily from the scaled
        // image.
        this.spriteHeight = -1;
        this.spriteWidth = -1;
        // The vertical speed starts upward (negative) and gains 2 per flight frame in update,
        // which gives an arc. For example, velY -6 is back to 0 after three frames.
        this.velX = MathUtil.randomSignedRange(1, 5);
        this.velY = -MathUtil.randomRange(3, 10);
        this.flightFrames = MathUtil.randomRange(5, 12);
        this.speed = 16;
        this.bobStep = 4;
        this.bobBase = 0;
        // Type 4 with sprite 10 or 286 has its shadow drawn 20 pixels lower, and draw gives it no
        // label in control mode 1.
        if(type == 4 && (spriteId == 10 || spriteId == 286)) {
            this.bobBase = 20;
        }

        this.spawnTime = GameState.nowMillis;
        this.lifeSeconds = 60;
        this.blinking = false;
        this.flightMode = 0;
    }

    /**
     * A straight flight from the clamped spawn point toward (targetX, targetY) at speed 8, with no
     * gravity.
     */
    public Creature(short id, byte type, String name, int x, int y, short spriteId, byte flags, int targetX, int targetY) {
        this.id = id;
        this.type = type;
        this.name = name;
        if(x < 48) {
            x = 48;
        }

        if(x > GameState.map.width - 48) {
            x = GameState.map.width - 48;
        }

        if(y < 48) {
            y = 48;
        }

        if(y > GameState.map.height - 48) {
            y = GameState.map.height - 48;
        }

        this.posX = x;
        this.posY = y;
        this.spriteId = spriteId;
        this.flags = flags;
        this.spriteHeight = -1;
        this.spriteWidth = -1;
        this.speed = 8;
        this.spawnTime = GameState.nowMillis;
        this.lifeSeconds = 60;
        this.blinking = false;

        this.flightMode = 1;
        int dx = targetX - x;
        int dy = targetY - y;
        // Zero deltas are bumped to 1, so there is always some direction to divide into steps.
        if(dy == 0) {
            dy = 1;
        }

        if(dx == 0) {
            dx = 1;
        }

        int steps;
        // The number of steps is the distance divided by speed 8, and at least 1. For example, if
        // distance gives 100 for dx 80 and dy 60, that is 12 steps, so the velocity is 6 across
        // and 5 down.
        if((steps = Actor.distance(dx, dy) / this.speed) == 0) {
            steps = 1;
        }

        x = dx / steps;
        y = dy / steps;
        if(MathUtil.abs(x) > MathUtil.abs(dx)) {
            x = dx;
        }

        if(MathUtil.abs(y) > MathUtil.abs(dy)) {
            y = dy;
        }

        // The straight flight lasts exactly that many updates, and then the creature stops and may
        // start homing.
        this.flightFrames = steps;
        this.velX = x;
        this.velY = y;
    }

    public final void draw(ScreenGraphics g) {
        // A fleeing creature holds a screen-relative posX, so it is drawn at the world view's x
        // plus that offset.
        if(this.fleeing) {
            this.drawAt(g, Screen.worldView.x + this.posX, this.posY);
        } else {
            AnimState icon = this.getSprite();
            if(!this.spriteLoaded) {
                this.loadSprite(icon);
            }

            if(icon != null && icon.sprite != null) {
                if(this.spriteWidth < 0) {
                    this.spriteWidth = GameImage.getScaledWidth(icon.sprite.image);
                }

                if(this.spriteHeight < 0) {
                    this.spriteHeight = GameImage.getScaledHeight(icon.sprite.image);
                }

                int y = this.posY;
                // The shadow is drawn only after the flight has landed. It is raised by
                // bobOffset/10 and lowered by bobBase.
                if(this.flightFrames <= 0) {
                    g.drawImage(HudPanel.groundShadow, this.posX, y - (this.bobOffset / 10) - 4 + this.bobBase, 33);
                }

                if(this.anim != null) {
                    int frame;
                    // The frame advances once every 3 game frames and wraps at frameCount. For
                    // example, frameCount 52 with 4 frames gives 17 % 4 = 1.
                    if((frame = GameState.frameCount / 3 % this.anim.frameCount) > this.anim.frameCount - 1) {
                        frame = 0;
                    }

                    this.anim.drawFrame(frame, this.posX, this.posY, 0, 3, g);
                } else if(this.bobOffset / 10 != 0) {
                    g.drawRegion(icon.sprite, 0, 0, this.spriteWidth, this.spriteHeight + this.bobOffset / 10, 0, this.posX, y, 33);
                } else {
                    g.drawImage(icon.sprite, this.posX, y, 33);
                }
            }

            // In control mode 1 the full name label is drawn, with type 3 creatures using their
            // own flags as the label style. In other modes only a running counter is shown.
            if(Camera.controlMode == 1) {
                if(this.type == 4 && (this.spriteId == 10 || this.spriteId == 286)) {
                    return;
                }

                byte labelStyle = 0;
                if(this.type == 3) {
                    labelStyle = this.flags;
                }

                this.drawLabel(g, labelStyle, 0);
            } else if(this.counter > 0) {
                // The counter is drawn 18 pixels above the sprite top, which is the same height
                // the name uses in drawLabel.
                HudPanel.drawOutlinedText(g, new StringBuffer().append("( ").append(this.counter).append(" )").toString(), this.posX, this.posY - this.labelOffset - this.spriteHeight - 18, 2, 6, 7);
            }
        }
    }

    /**
     * Draws the creature at an explicit position, with no shadow, crop or label. draw uses it for
     * fleeing creatures.
     */
    public final void drawAt(ScreenGraphics g, int x, int y) {
        AnimState icon;
        if((icon = this.getSprite()) != null && icon.sprite != null) {
            if(!this.spriteLoaded) {
                this.loadSprite(icon);
            }

            if(this.anim != null) {
                int frame;
                if((frame = GameState.frameCount / 3 % this.anim.frameCount) > this.anim.frameCount - 1) {
                    frame = 0;
                }

                this.anim.drawFrame(frame, x, y, 0, 3, g);
            } else {
                if(this.spriteHeight == 0) {
                    this.spriteHeight = GameImage.getScaledHeight(icon.sprite.image);
                }

                g.drawImage(icon.sprite, x, y, 3);
            }
        }
    }

    /**
     * Does nothing until the icon and its sprite exist. Because spriteLoaded stays false in that
     * case, draw keeps calling this method.
     */
    private void loadSprite(AnimState icon) {
        if(icon == null) {
            return;
        }

        if(icon.sprite == null) {
            return;
        }

        int width = GameImage.getScaledWidth(icon.sprite.image);
        int height = GameImage.getScaledHeight(icon.sprite.image);
        // An image at least twice as tall as it is wide becomes an AnimatedSprite with square
        // frames, width by width. For example, 20×60 qualifies and 20×30 does not.
        if(height / 2 >= width) {
            this.anim = new AnimatedSprite(icon.sprite, width, width);
        }

        this.spriteLoaded = true;
        // spriteHeight takes the width, which is the frame side for a strip, or else the full height.
        this.spriteHeight = height / 2 >= width ? width : height;
    }

    public final void drawLabel(ScreenGraphics g, byte style, int skipName) {
        // Nothing is drawn while the HUD is hidden.
        if(!WorldScreen.isHudHidden((byte)0)) {
            if(skipName == 0) {
                // A nonzero skipName skips the name. The counter and label stack above it in 10-pixel
                // steps.
                HudPanel.fontForStyle(this.flags).drawString(g, this.name, this.posX, this.posY - this.labelOffset - this.spriteHeight - 18, 2);
            }

            if(this.counter > 0) {
                HudPanel.drawOutlinedText(g, new StringBuffer().append("( ").append(this.counter).append(" )").toString(), this.posX, this.posY - this.labelOffset - this.spriteHeight - 28, 2, 6, 7);
                HudPanel.drawOutlinedText(g, this.label, this.posX, this.posY - this.labelOffset - this.spriteHeight - 38, 2, 5, 7);
            }
        }

    }

    /**
     * The creature type picks the icon cache and the short value passed to IconLoader.load. A
     * negative spriteId or an unlisted type gives null, and draw and drawAt then draw no sprite.
     */
    private AnimState getSprite() {
        if(this.spriteId < 0) {
            return null;
        } else if(this.type == 99) {
            return sharedSprite;
        } else if(this.type == 3) {
            return IconLoader.load(this.spriteId, IconLoader.iconCache, (short)3000);
        } else if(this.type == 4) {
            return IconLoader.load(this.spriteId, IconLoader.mobImages, (short)2000);
        } else if(this.type == 5) {
            return IconLoader.load(this.spriteId, IconLoader.bankC, (short)6000);
        } else if(this.type == 7) {
            return IconLoader.load(this.spriteId, IconLoader.defaultSheet, (short)6500);
        } else if(this.type == 109) {
            return IconLoader.load(this.spriteId, IconLoader.bodyImages, (short)23000);
        } else if(this.type == 105) {
            return IconLoader.load(this.spriteId, IconLoader.weaponImages, (short)20000);
        } else {
            return null;
        }
    }

    public final void drawName(ScreenGraphics g, int x, int y) {
        // The name is drawn 48 pixels to the right of the given point, styled by flags.
        HudPanel.drawTextStyled(g, this.name, x + 48, y, 1, this.flags);
    }

    public final void update() {
        if(!this.removed) {
            int tmp;
            int dx;
            int dy;
            // Spawn flight: position first, then gravity for mode 0, then the countdown.
            if(this.flightFrames > 0) {
                this.posX += this.velX;
                this.posY += this.velY;
                if(this.flightMode == 0) {
                    this.velY += 2;
                }

                --this.flightFrames;
            }

            // This runs on every update while flightFrames is 0 during stage 8, and not only when
            // the flight first lands.
            if(this.flightFrames == 0 && WorldScreen.stage == 8) {
                TutorialHint.onConfirm(false);
            }

            // While homing, the creature moves by the fixed velocity and is removed after
            // stepLimit updates, which is one more than the computed step count.
            if(this.moving) {
                ++this.moveSteps;
                this.posX += this.velX;
                this.posY += this.velY;
                if(this.moveSteps >= this.stepLimit) {
                    this.removed = true;
                }
            } else if(this.flightFrames <= 0) {
                // After landing, the speed drops to 8, so homing from the first constructor uses 8
                // instead of its spawn speed of 16.
                if(this.flightFrames == 0) {
                    this.speed = 8;
                }

                // Aims at the target's vertical centre. The velocity is computed once, so later
                // movement of the target is not followed.
                if(this.target != null) {
                    this.targetX = this.target.posX;
                    this.targetY = this.target.posY - this.target.spriteHeight / 2;
                    dx = this.targetX - this.posX;
                    dy = this.targetY - this.posY;
                    int rawDx = dx;
                    if((tmp = dy) == 0) {
                        tmp = 1;
                    }

                    dy = tmp;
                    dx = rawDx;
                    if(rawDx == 0) {
                        dx = 1;
                    }

                    tmp = dx;
                    int steps;
                    // Uses the same steps-and-velocity rule as the straight-flight constructor,
                    // with at least 1 step.
                    if((steps = Actor.distance(tmp, dy) / this.speed) == 0) {
                        steps = 1;
                    }

                    this.velX = tmp / steps;
                    this.velY = dy / steps;
                    dx = this.velX;
                    if(MathUtil.abs(this.velX) > MathUtil.abs(tmp)) {
                        dx = tmp;
                    }

                    tmp = this.velY;
                    if(MathUtil.abs(this.velY) > MathUtil.abs(dy)) {
                        tmp = dy;
                    }

                    this.velX = dx;
                    this.velY = tmp;
                    this.moveSteps = 0;
                    this.stepLimit = steps + 1;
                    this.flightFrames = 0;
                    this.moving = true;
                }

                // Exit homing runs after target homing, so when both are set its velocity is the
                // one used. The destination is a fixed screen point 60 pixels from the top: left
                // of centre for depth 0, otherwise right of centre.
                if(this.exitPoint != null) {
                    if(this.exitPoint.depth == 0) {
                        this.targetX = GameCanvas.centerX - 40;
                    } else {
                        this.targetX = GameCanvas.centerX + 100;
                    }

                    this.targetY = 60;
                    // The destination is in screen coordinates, so posX is converted to match.
                    // fleeing tells draw to convert it back.
                    this.posX -= Screen.worldView.x;
                    dx = this.targetX - this.posX;
                    dy = this.targetY - this.posY;
                    int rawDx = dx;
                    if((tmp = dy) == 0) {
                        tmp = 1;
                    }

                    dy = tmp;
                    dx = rawDx;
                    if(rawDx == 0) {
                        dx = 1;
                    }

                    tmp = dx;
                    int steps;
                    if((steps = Actor.distance(tmp, dy) / this.speed) == 0) {
                        steps = 1;
                    }

                    this.velX = tmp / steps;
                    this.velY = dy / steps;
                    dx = this.velX;
                    if(MathUtil.abs(this.velX) > MathUtil.abs(tmp)) {
                        dx = tmp;
                    }

                    tmp = this.velY;
                    if(MathUtil.abs(this.velY) > MathUtil.abs(dy)) {
                        tmp = dy;
                    }

                    this.velX = dx;
                    this.velY = tmp;
                    this.moveSteps = 0;
                    this.stepLimit = steps + 1;
                    this.flightFrames = 0;
                    this.moving = true;
                    this.fleeing = true;
                }
            }

            if(this.blinking) {
                ++this.blinkTimer;
                if(this.blinkTimer > 40) {
                    this.blinking = false;
                    this.blinkTimer = 0;
                }
            }

            // The age in whole seconds is compared with lifeSeconds. For example, 60000 ms elapsed
            // with lifeSeconds 60 removes the creature.
            if((GameState.nowMillis - this.spawnTime) / 1000L >= (long)this.lifeSeconds) {
                this.removed = true;
            }

            if(Config3.mapType == 4) {
                this.wobble();
            }

            // The counter drops once a second. lastTick moves forward by exactly 1000, so after a
            // stall it catches up one step per update instead of skipping.
            if(this.counter > 0 && GameState.nowMillis - this.lastTick > 1000L) {
                --this.counter;
                this.lastTick += 1000L;
            }
        }

    }

    /**
     * Each call moves bobOffset by 4, with a 1-in-40 chance of a random direction. The bounds
     * check runs afterwards and overrides it, so starting from 0 the offset stays between -52 and
     * 4.
     */
    public final void wobble() {
        if(MathUtil.randomInt(40) == 0) {
            if(MathUtil.randomInt(2) == 0) {
                this.bobStep = 4;
            } else {
                this.bobStep = -4;
            }
        }

        if(this.bobOffset > 0 && this.bobStep > 0) {
            this.bobStep = -4;
        } else if(this.bobOffset < -50 && this.bobStep < 0) {
            this.bobStep = 4;
        }

        this.bobOffset += this.bobStep;
    }

    public final void interact() {
        this.sendAction(2);
    }

    public final void sendAction(int action) {
        if(!this.removed) {
            // A creature with an empty label and dialog text shows a one-shot dialog and then
            // removes itself. Otherwise the server is sent an interact for its id and type, and
            // the blink starts.
            if(this.label == "" && this.dialogText != null) {
                Dialog2 dialog;
                (dialog = new Dialog2()).init((byte)1, this.name, Strings.dialogTitle, this.dialogText, (short)-1);
                GameState.showDialog(dialog);
                this.removed = true;
            } else {
                Network.getInstance().sendInteract(this.id, this.type);
                this.blinking = true;
            }
        }
    }

    public static void initStatics() {
    }

    /**
     * Clears the shared sprite so that it is not kept past a reset.
     */
    public static void clearStatics() {
        sharedSprite = null;
    }
}
