package game9;

/**
 * A world pickup with two launch styles. Flight mode 0 is a random upward arc pulled down by
 * gravity; flight mode 1 is a straight flight to a given point. It is removed when it reaches a
 * target, when its lifetime runs out, or when it is interacted with.
 */
public final class Creature extends Actor {
    public static AnimState sharedSprite;
    private long spawnTime;
    private boolean spriteLoaded = false;
    private AnimatedSprite anim = null;
    private boolean moving;
    private int moveSteps;
    private int stepLimit;
    private boolean fleeing = false;
    public int slot;
    private byte flightMode;
    private int flightFrames;
    private int blinkTimer;
    static {
        Static.regClass(94);
        initStatics();
    }
    public Creature(short var1, byte var2, String var3, int var4, int var5, short var6, byte var7) {
        this.id = var1;
        this.type = var2;
        this.name = var3;
        // Keeps the spawn point 48 pixels inside the map on each side. If the map is narrower than
        // 96, the upper clamp runs second and wins, so x can end up below 48.
        if(var4 < 48) {
            var4 = 48;
        }

        if(var4 > GameState.map.width - 48) {
            var4 = GameState.map.width - 48;
        }

        if(var5 < 48) {
            var5 = 48;
        }

        if(var5 > GameState.map.height - 48) {
            var5 = GameState.map.height - 48;
        }

        this.posX = var4;
        this.posY = var5;
        this.spriteId = var6;
        this.flags = var7;
        this.spriteHeight = -1;
        this.spriteWidth = -1;
        // The random launch has a negative velY, so the creature starts upward. update adds 2 to
        // velY each frame in mode 0 until flightFrames runs out.
        this.velX = MathUtil.randomSignedRange(1, 5);
        this.velY = -MathUtil.randomRange(3, 10);
        this.flightFrames = MathUtil.randomRange(5, 12);
        this.speed = 16;
        this.bobStep = 4;
        this.bobBase = 0;
        // This category/sprite pair sits 20 pixels lower on its shadow. draw also never labels
        // this pair.
        if(var2 == 4 && (var6 == 10 || var6 == 286)) {
            this.bobBase = 20;
        }

        this.spawnTime = GameState.nowMillis;
        this.lifeSeconds = 60;
        this.blinking = false;
        this.flightMode = 0;
    }

    /**
     * A straight flight from the clamped spawn point toward (var8, var9) at speed 8, with no
     * gravity.
     */
    public Creature(short var1, byte var2, String var3, int var4, int var5, short var6, byte var7, int var8, int var9) {
        this.id = var1;
        this.type = var2;
        this.name = var3;
        if(var4 < 48) {
            var4 = 48;
        }

        if(var4 > GameState.map.width - 48) {
            var4 = GameState.map.width - 48;
        }

        if(var5 < 48) {
            var5 = 48;
        }

        if(var5 > GameState.map.height - 48) {
            var5 = GameState.map.height - 48;
        }

        this.posX = var4;
        this.posY = var5;
        this.spriteId = var6;
        this.flags = var7;
        this.spriteHeight = -1;
        this.spriteWidth = -1;
        this.speed = 8;
        this.spawnTime = GameState.nowMillis;
        this.lifeSeconds = 60;
        this.blinking = false;

        this.flightMode = 1;
        int var10 = var8 - var4;
        int var11 = var9 - var5;
        // A zero delta on either axis is bumped to 1 before the step count is worked out.
        if(var11 == 0) {
            var11 = 1;
        }

        if(var10 == 0) {
            var10 = 1;
        }

        int var12;
        // The frame count is distance / speed, never less than 1, so the divisions below are safe.
        // For example, if the delta is (80, 60) and distance gives 100, the count is 12 and the
        // velocity is (6, 5).
        if((var12 = Actor.distance(var10, var11) / this.speed) == 0) {
            var12 = 1;
        }

        var4 = var10 / var12;
        var5 = var11 / var12;
        if(MathUtil.abs(var4) > MathUtil.abs(var10)) {
            var4 = var10;
        }

        if(MathUtil.abs(var5) > MathUtil.abs(var11)) {
            var5 = var11;
        }

        // Integer division leaves the flight short of the target by the remainder. With 12 frames
        // at 6, it covers 72 of 80 pixels.
        this.flightFrames = var12;
        this.velX = var4;
        this.velY = var5;
    }

    public final void draw(ScreenGraphics var1) {
        // When fleeing begins, update moves x into scroll-relative terms, so scrollX is added back
        // here.
        if(this.fleeing) {
            this.drawAt(var1, Screen.current.x + this.posX, this.posY);
        } else {
            AnimState var2 = this.getSprite();
            // A sprite that is not ready leaves spriteLoaded false, so loading is retried on every
            // draw.
            if(!this.spriteLoaded) {
                this.loadSprite(var2);
            }

            if(var2 != null && var2.sprite != null) {
                // -1 marks a size that has not been measured yet. Each size is measured once.
                if(this.spriteWidth < 0) {
                    this.spriteWidth = GameImage.getScaledWidth(var2.sprite.image);
                }

                if(this.spriteHeight < 0) {
                    this.spriteHeight = GameImage.getScaledHeight(var2.sprite.image);
                }

                int var3 = this.posY;
                // The shadow appears only after the flight ends. It follows bobOffset / 10 and is
                // pushed down by bobBase.
                if(this.flightFrames <= 0) {
                    var1.drawImage(HudPanel.groundShadow, this.posX, var3 - (this.bobOffset / 10) - 4 + this.bobBase, 33);
                }

                if(this.anim != null) {
                    int var5;
                    if((var5 = GameState.frameCount / 3 % this.anim.frameCount) > this.anim.frameCount - 1) {
                        var5 = 0;
                    }

                    AnimatedSprite var4 = this.anim;
                    var4.drawFrame(var5, this.posX, this.posY, 0, 3, var1);
                } else if(this.bobOffset / 10 != 0) {
                    var1.drawRegion(var2.sprite, 0, 0, this.spriteWidth, this.spriteHeight + this.bobOffset / 10, 0, this.posX, var3, 33);
                } else {
                    var1.drawImage(var2.sprite, this.posX, var3, 33);
                }
            }

            // View mode 1 shows the full name label. Otherwise only a running counter is shown.
            if(Camera.controlMode == 1) {
                if(this.type == 4 && (this.spriteId == 10 || this.spriteId == 286)) {
                    return;
                }

                byte var6 = 0;
                if(this.type == 3) {
                    var6 = this.flags;
                }

                this.drawLabel(var1, var6, 0);
            } else if(this.counter > 0) {
                HudPanel.drawOutlinedText(var1, new StringBuffer().append("( ").append(this.counter).append(" )").toString(), this.posX, this.posY - this.labelOffset - this.spriteHeight - 18, 2, 6, 7);
            }
        }
    }

    public final void drawAt(ScreenGraphics var1, int var2, int var3) {
        AnimState var5;
        if((var5 = this.getSprite()) != null && var5.sprite != null) {
            if(!this.spriteLoaded) {
                this.loadSprite(var5);
            }

            if(this.anim != null) {
                int var4;
                if((var4 = GameState.frameCount / 3 % this.anim.frameCount) > this.anim.frameCount - 1) {
                    var4 = 0;
                }

                AnimatedSprite var6 = this.anim;
                var6.drawFrame(var4, var2, var3, 0, 3, var1);
            } else {
                if(this.spriteHeight == 0) {
                    this.spriteHeight = GameImage.getScaledHeight(var5.sprite.image);
                }

                var1.drawImage(var5.sprite, var2, var3, 3);
            }
        }
    }

    /**
     * An image at least twice as tall as it is wide is treated as a vertical strip of square
     * frames whose side is the width. For example, 16x64 gives four 16x16 frames.
     */
    private void loadSprite(AnimState var1) {
        // These early returns leave spriteLoaded false so the next draw retries.
        if(var1 == null) {
            return;
        }

        if(var1.sprite == null) {
            return;
        }

        int var2 = GameImage.getScaledWidth(var1.sprite.image);
        int var3 = GameImage.getScaledHeight(var1.sprite.image);
        if(var3 / 2 >= var2) {
            this.anim = new AnimatedSprite(var1.sprite, var2, var2);
        }

        this.spriteLoaded = true;
        // imgHeight takes the width, which is the frame side for a strip, or else the full height.
        this.spriteHeight = var3 / 2 >= var2 ? var2 : var3;
    }

    public final void drawLabel(ScreenGraphics var1, byte var2, int var3) {
        if(!WorldScreen.isHudHidden((byte)0)) {
            if(var3 == 0) {
                // A nonzero var3 skips the name. The counter and label stack above it in 10-pixel
                // steps.
                HudPanel.fontForStyle(this.flags).drawString(var1, this.name, this.posX, this.posY - this.labelOffset - this.spriteHeight - 18, 2);
            }

            if(this.counter > 0) {
                HudPanel.drawOutlinedText(var1, new StringBuffer().append("( ").append(this.counter).append(" )").toString(), this.posX, this.posY - this.labelOffset - this.spriteHeight - 28, 2, 6, 7);
                HudPanel.drawOutlinedText(var1, this.label, this.posX, this.posY - this.labelOffset - this.spriteHeight - 38, 2, 5, 7);
            }
        }

    }

    /**
     * The category picks the icon bank. A negative spriteId or any unlisted category returns null.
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

    public final void drawName(ScreenGraphics var1, int var2, int var3) {
        HudPanel.drawTextStyled(var1, this.name, var2 + 48, var3, 1, this.flags);
    }

    public final void update() {
        if(!this.removed) {
            int var1;
            int var3;
            int var4;
            if(this.flightFrames > 0) {
                this.posX += this.velX;
                this.posY += this.velY;
                if(this.flightMode == 0) {
                    this.velY += 2;
                }

                --this.flightFrames;
            }

            // This fires on every update while flightFrames is 0, including after a move has
            // started, not just once.
            if(this.flightFrames == 0 && WorldScreen.stage == 8) {
                TutorialHint.onConfirm(false);
            }

            // A move steps at a fixed velocity for stepLimit updates, then the creature is
            // removed.
            if(this.moving) {
                ++this.moveSteps;
                this.posX += this.velX;
                this.posY += this.velY;
                if(this.moveSteps >= this.stepLimit) {
                    this.removed = true;
                }
            } else if(this.flightFrames <= 0) {
                // Once the flight has ended, every later aim uses speed 8.
                if(this.flightFrames == 0) {
                    this.speed = 8;
                }

                if(this.target != null) {
                    this.targetX = this.target.posX;
                    // Aims at the vertical middle of the target's image. The vector math is the
                    // same as in the straight-flight constructor.
                    this.targetY = this.target.posY - this.target.spriteHeight / 2;
                    var3 = this.targetX - this.posX;
                    var4 = this.targetY - this.posY;
                    int var2 = var3;
                    if((var1 = var4) == 0) {
                        var1 = 1;
                    }

                    var4 = var1;
                    var3 = var2;
                    if(var2 == 0) {
                        var3 = 1;
                    }

                    var1 = var3;
                    int var6;
                    if((var6 = Actor.distance(var1, var4) / this.speed) == 0) {
                        var6 = 1;
                    }

                    this.velX = var1 / var6;
                    this.velY = var4 / var6;
                    var3 = this.velX;
                    if(MathUtil.abs(this.velX) > MathUtil.abs(var1)) {
                        var3 = var1;
                    }

                    var1 = this.velY;
                    if(MathUtil.abs(this.velY) > MathUtil.abs(var4)) {
                        var1 = var4;
                    }

                    this.velX = var3;
                    this.velY = var1;
                    this.moveSteps = 0;
                    // The extra step covers part of the truncation remainder.
                    this.stepLimit = var6 + 1;
                    this.flightFrames = 0;
                    this.moving = true;
                }

                // An exitPoint overrides any target set above. It sends the creature toward one of
                // two points near the top of the screen, chosen by depth.
                if(this.exitPoint != null) {
                    if(this.exitPoint.depth == 0) {
                        this.targetX = GameCanvas.centerX - 40;
                    } else {
                        this.targetX = GameCanvas.centerX + 100;
                    }

                    this.targetY = 60;
                    // x is moved into the same scroll-relative frame as targetX. While fleeing,
                    // draw adds scrollX back.
                    this.posX -= Screen.current.x;
                    var3 = this.targetX - this.posX;
                    var4 = this.targetY - this.posY;
                    int var5 = var3;
                    if((var1 = var4) == 0) {
                        var1 = 1;
                    }

                    var4 = var1;
                    var3 = var5;
                    if(var5 == 0) {
                        var3 = 1;
                    }

                    var1 = var3;
                    int var8;
                    if((var8 = Actor.distance(var1, var4) / this.speed) == 0) {
                        var8 = 1;
                    }

                    this.velX = var1 / var8;
                    this.velY = var4 / var8;
                    var3 = this.velX;
                    if(MathUtil.abs(this.velX) > MathUtil.abs(var1)) {
                        var3 = var1;
                    }

                    var1 = this.velY;
                    if(MathUtil.abs(this.velY) > MathUtil.abs(var4)) {
                        var1 = var4;
                    }

                    this.velX = var3;
                    this.velY = var1;
                    this.moveSteps = 0;
                    this.stepLimit = var8 + 1;
                    this.flightFrames = 0;
                    this.moving = true;
                    this.fleeing = true;
                }
            }

            if(this.blinking) {
                ++this.blinkTimer;
                // A blink lasts 41 updates.
                if(this.blinkTimer > 40) {
                    this.blinking = false;
                    this.blinkTimer = 0;
                }
            }

            // The lifetime is counted on the millisecond clock from spawn, whatever state the
            // creature is in.
            if((GameState.nowMillis - this.spawnTime) / 1000L >= (long)this.lifeSeconds) {
                this.removed = true;
            }

            if(Config3.mapType == 4) {
                this.wobble();
            }

            if(this.counter > 0 && GameState.nowMillis - this.lastTick > 1000L) {
                --this.counter;
                // lastTick moves forward by exactly 1000 so timing does not drift. If updates fall
                // behind, the counter catches up by one per update.
                this.lastTick += 1000L;
            }
        }

    }

    /**
     * bobStep flips randomly, but bobOffset is turned back once it goes above 0 or below -50,
     * which keeps it within about -54..4.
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

    public final void sendAction(int var1) {
        if(!this.removed) {
            // A creature with a message shows it once and is removed. Any other creature notifies
            // the server and blinks.
            if(this.label == "" && this.dialogText != null) {
                Dialog2 var2;
                (var2 = new Dialog2()).init((byte)1, this.name, Strings.dialogTitle, this.dialogText, (short)-1);
                GameState.showDialog(var2);
                this.removed = true;
            } else {
                Network.getInstance().sendInteract(this.id, this.type);
                this.blinking = true;
            }
        }
    }

    public static void initStatics() {
    }

    public static void clearStatics() {
        sharedSprite = null;
    }
}
