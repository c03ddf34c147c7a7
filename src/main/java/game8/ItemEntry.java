/*
 * Keeps one map item's position and motion, moves it on each update call and paints it each frame.
 * The first constructor throws the item out with a random velocity and gravity for a few ticks;
 * the second sends it in a straight line toward a given point. Once that motion ends, update
 * checks homingTarget and then hudTarget and, if one is set, plans a fixed-step flight that ends
 * with removed set. A HUD flight also moves posX into screen space and sets fixedPosition, so draw
 * then goes through drawAt. pickSprite chooses the image by objectType, and prepareSprite checks
 * it once for a vertical strip of frames; the item is also removed after lifetime seconds.
 */
package game8;

/**
 * Item lying on the map. A new item bounces out from where it spawned; once it is
 * picked up it flies to a target actor or to the HUD, and it expires after its lifetime.
 */
public final class ItemEntry extends Actor {
    public int stance;
    public byte variant;

    /**
     * Set once a flight to an actor or to the HUD is planned; from then on update moves by
     * velX/velY each tick and sets removed after stepCount ticks.
     */
    private boolean homing;
    /**
     * Counts update ticks while pickupPending is set; past 40 the flag is cleared and counting
     * restarts from 0.
     */
    private int flashTicks;
    /**
     * GameState.currentTime at construction; update compares the elapsed milliseconds, divided by
     * 1000, with lifetime in seconds.
     */
    private long spawnTime;
    /**
     * Ticks of launch motion left; it never drops below 0. While it is 0 the item is at rest, the
     * tick marker is drawn under it, and update may plan a homing flight.
     */
    private int waitTicks;
    /**
     * stepIndex counts homing ticks up to stepCount, which is the planned step count plus one.
     */
    private int stepIndex;
    private int stepCount;
    /**
     * The scattering constructor sets 0 and the constructor given an end point sets 1.
     */
    private byte jumpMode; // 0 = gravity, 1 = straight line
    private boolean fixedPosition = false; // drawn relative to the screen while flying to the HUD

    // Sprite used for items of type 99.
    public static ProgressTracker cachedSprite;

    /**
     * Non-null only when prepareSprite found an image at least twice as tall as wide; draw and
     * drawAt then cycle its cells instead of drawing the whole image.
     */
    private SpriteSheet animation = null;
    /**
     * Guards prepareSprite so the strip check runs once. It stays false while pickSprite yields
     * nothing with a source, so the check is retried on later frames.
     */
    private boolean imageLoaded = false;

    static {
        Static.regClass(94);
        cinitclone();
    }

    /**
     * Clamps the spawn point to at least 48 pixels inside each map edge. It then sets velX from
     * RandomUtil.randomSigned(1, 5), an upward velY from RandomUtil.randomBetween(3, 10) and 5 to
     * 12 launch ticks, with speed 16.
     */
    public ItemEntry(short objectId, byte objectType, String name, int x, int y, short spriteId, byte nameStyle) {
        this.objectId = objectId;
        this.objectType = objectType;
        this.name = name;
        // With a map 1000 wide, x = 10 becomes 48 and x = 990 becomes 952.
        if (x < 48) { x = 48; }
        if (x > GameState.map.width - 48) { x = GameState.map.width - 48; }
        if (y < 48) { y = 48; }
        if (y > GameState.map.height - 48) { y = GameState.map.height - 48; }
        this.posX = x;
        this.posY = y;
        this.spriteId = spriteId;
        this.nameStyle = nameStyle;
        this.width = -1;
        this.height = -1;
        this.velX = RandomUtil.randomSigned(1, 5);
        this.velY = -RandomUtil.randomBetween(3, 10);
        this.waitTicks = RandomUtil.randomBetween(5, 12);
        this.speed = 16;
        this.swayStep = 4;
        this.shadowOffset = 0;
        // shadowOffset only moves the tick marker drawn under a resting item, 20 pixels lower for
        // type 4 with sprite 10 or 286.
        if (this.objectType == 4) {
            if (spriteId == 10 || spriteId == 286) {
                this.shadowOffset = 20;
            }
        }
        this.spawnTime = GameState.currentTime;
        // Lifetime is in seconds, so the item is removed 60 seconds after spawnTime even if it is
        // still moving.
        this.lifetime = 60;
        this.pickupPending = false;
        this.jumpMode = 0;
    }

    /**
     * Straight-line variant: clamps the start like the other constructor, then plans a
     * gravity-free path toward (ex, ey) at 8 pixels per step.
     */
    public ItemEntry(short objectId, byte objectType, String name, int x, int y, short spriteId, byte nameStyle, int ex, int ey) {
        this.objectId = objectId;
        this.objectType = objectType;
        this.name = name;
        if (x < 48) { x = 48; }
        if (x > GameState.map.width - 48) { x = GameState.map.width - 48; }
        if (y < 48) { y = 48; }
        if (y > GameState.map.height - 48) { y = GameState.map.height - 48; }
        this.posX = x;
        this.posY = y;
        this.spriteId = spriteId;
        this.nameStyle = nameStyle;
        this.width = -1;
        this.height = -1;
        this.speed = 8;
        this.spawnTime = GameState.currentTime;
        this.lifetime = 60;
        this.pickupPending = false;
        this.jumpMode = 1;
        // From (100,100) to (160,180) the deltas are 60 and 80. If Actor.distance returns 100,
        // steps = 12 and the velocity is (5, 6), so after 12 ticks the item is at (160,172)
        // because integer division drops the remainder.
        int deltaX = ex - x;
        int deltaY = ey - y;
        if (deltaY == 0) { deltaY = 1; }
        if (deltaX == 0) { deltaX = 1; }
        int dist = Actor.distance(deltaX, deltaY);
        int steps = dist / this.speed;
        // steps is forced to at least 1 so the divisions below never divide by zero.
        if (steps == 0) { steps = 1; }
        int unitX = deltaX / steps;
        int unitY = deltaY / steps;
        if (RandomUtil.abs(unitX) > RandomUtil.abs(deltaX)) {
            unitX = deltaX;
        }
        if (RandomUtil.abs(unitY) > RandomUtil.abs(deltaY)) {
            unitY = deltaY;
        }
        // waitTicks doubles as the number of straight-line steps; with jumpMode 1, update adds no
        // gravity while counting it down.
        this.waitTicks = steps;
        this.velX = unitX;
        this.velY = unitY;
    }

    /**
     * Called every frame. It measures the sprite on first use, draws the tick marker when the item
     * is at rest, then the animated cell, a clipped image while swaying or the plain image, and
     * finally the label or countdown.
     */
    public final void draw(Painter painter) {
        // update made posX scroll-relative when it planned the HUD flight, so the current scroll
        // of ScreenBase.cachedSlotA is added back to keep the item at a fixed screen spot while
        // the map scrolls.
        if (fixedPosition) {
            drawAt(painter, ScreenBase.cachedSlotA.scrollX + posX, posY);
            return;
        }

        ProgressTracker track = this.pickSprite();
        if (!imageLoaded) {
            prepareSprite(track);
        }

        if (track != null && track.source != null) {
            // -1 from the constructors marks a size that has not been measured; it is read from
            // the image the first time one is available.
            if (this.width < 0) {
                this.width = Image2.getImageWidth(track.source.image);
            }
            if (this.height < 0) {
                this.height = Image2.getImageHeight(track.source.image);
            }
            int baseY = this.posY;
            // swayOffset is divided by 10 here, so an offset of -50 moves the marker 5 pixels
            // further down the screen.
            if (this.waitTicks <= 0) {
                painter.drawImage(Draw.tickImage, this.posX, baseY - this.swayOffset / 10 - 4 + this.shadowOffset, 33);
            }
            if (animation != null) {
                // Cells advance once every 3 game frames: with 4 cells and frameCounter 13, 13 / 3
                // = 4 and 4 % 4 = 0.
                int frame = GameState.frameCounter / 3 % animation.frameCount;
                SpriteSheet sheet = animation;
                if (frame > sheet.frameCount - 1) { frame = 0; }
                sheet.drawCell(frame, this.posX, this.posY, 0, 3, painter);
            } else if (this.swayOffset / 10 != 0) {
                painter.drawRegion(track.source, 0, 0, this.width, this.height + this.swayOffset / 10, 0, this.posX, baseY, 33);
            } else {
                painter.drawImage(track.source, this.posX, baseY, 33);
            }
        }

        // In label mode 1 every item except type 4 with sprite 10 or 286 gets a label, and type 3
        // passes its nameStyle as the variant; in other modes only an active countdown is shown.
        if (Format.labelMode == 1) {
            if (this.objectType != 4 || this.spriteId != 10 && this.spriteId != 286) {
                byte nameplateVariant = 0;
                if (this.objectType == 3) {
                    nameplateVariant = this.nameStyle;
                }
                this.drawLabel(painter, nameplateVariant, 0);
            }
        } else if (this.countdown > 0) {
            // posY - altitude - height is the top of the sprite, so the countdown sits 18 pixels
            // above it.
            Draw.drawGlowText(painter, new StringBuffer().append("( ").append(this.countdown).append(" )").toString(), this.posX,
                    this.posY - this.altitude - this.height - 18, 2, 6, 7);
        }
    }

    /**
     * Draws the sprite or the current animation cell at a point given by the caller, without a
     * label or tick marker; draw uses it for the HUD flight.
     */
    public final void drawAt(Painter painter, int x, int y) {
        ProgressTracker pt;
        if ((pt = this.pickSprite()) != null && pt.source != null) {
            if (!imageLoaded) {
                prepareSprite(pt);
            }
            if (animation != null) {
                int frame = GameState.frameCounter / 3 % animation.frameCount;
                SpriteSheet sheet = animation;
                if (frame > sheet.frameCount - 1) { frame = 0; }
                sheet.drawCell(frame, x, y, 0, 3, painter);
            } else {
                if (this.height == 0) {
                    this.height = Image2.getImageHeight(pt.source.image);
                }
                painter.drawImage(pt.source, x, y, 3);
            }
        }
    }

    /**
     * A 32 by 128 image becomes a SpriteSheet with 32 by 32 cells and a height of 32. A 32 by 48
     * image is not a strip and keeps a height of 48.
     */
    private void prepareSprite(ProgressTracker track) {
        if (track == null || track.source == null) { return; }
        int imgW = Image2.getImageWidth(track.source.image);
        int imgH = Image2.getImageHeight(track.source.image);
        // A sprite at least twice as tall as wide is a vertical strip of square frames.
        if (imgH / 2 >= imgW) {
            animation = new SpriteSheet(track.source, imgW, imgW);
        }
        imageLoaded = true;
        // For a strip this is the height of one square frame, else the image height. Labels are
        // placed relative to posY - height.
        height = imgH / 2 >= imgW ? imgW : imgH;
    }

    /**
     * Draws nothing while GameWorld.isBlocked(0) is true. Index 0 draws the name 18 pixels above
     * the sprite top, and an active countdown and the caption are stacked 10 and 20 pixels above
     * that.
     */
    public final void drawLabel(Painter painter, byte variant, int cachedSpriteIndex) {
        if (!GameWorld.isBlocked((byte) 0)) {
            if (cachedSpriteIndex == 0) {
                Draw.fontByStyle(this.nameStyle).drawText(painter, this.name, this.posX, this.posY - this.altitude - this.height - 18, 2);
            }
            if (this.countdown > 0) {
                Draw.drawGlowText(painter, new StringBuffer().append("( ").append(this.countdown).append(" )").toString(), this.posX, this.posY - this.altitude - this.height - 28, 2, 6, 7);
                Draw.drawGlowText(painter, this.caption, this.posX, this.posY - this.altitude - this.height - 38, 2, 5, 7);
            }
        }
    }

    /**
     * Picks the sprite from the image cache that belongs to this item's type.
     */
    private ProgressTracker pickSprite() {
        // A negative spriteId means the item has no image.
        if (this.spriteId < 0) { return null; }
        // Every type-99 item shares the static cachedSprite, which clears sets to null.
        if (this.objectType == 99) { return cachedSprite; }
        // Each type has its own cache table and a short value passed to ImageCache.get; any other
        // type yields null and the item draws only its label.
        if (this.objectType == 3) {
            return ImageCache.get(this.spriteId, ImageCache.type3Images, (short) 3000);
        }
        if (this.objectType == 4) {
            return ImageCache.get(this.spriteId, ImageCache.type4Images, (short) 2000);
        }
        if (this.objectType == 5) {
            return ImageCache.get(this.spriteId, ImageCache.type5Images, (short) 6000);
        }
        if (this.objectType == 7) {
            return ImageCache.get(this.spriteId, ImageCache.type7Images, (short) 6500);
        }
        if (this.objectType == 109) {
            return ImageCache.get(this.spriteId, ImageCache.type109Images, (short) 23000);
        }
        if (this.objectType == 105) {
            return ImageCache.get(this.spriteId, ImageCache.type105Images, (short) 20000);
        }
        return null;
    }

    /**
     * Draws the name 48 pixels right of the given point in the item's name style.
     */
    public final void drawNameplate(Painter painter, int x, int y) {
        Draw.drawTextInFont(painter, this.name, x + 48, y, 1, this.nameStyle);
    }

    /**
     * Per-tick step in this order: launch motion, homing plan or flight, pickup flag timeout,
     * lifetime expiry, sway in mode 4, then the countdown.
     */
    public final void update() {
        if (this.removed) {
            return;
        }
        // In jumpMode 0, gravity adds 2 to velY after each move, so a launch at -6 moves up 6, 4
        // and 2 pixels, then 0, then down.
        if (this.waitTicks > 0) {
            this.posX += this.velX;
            this.posY += this.velY;
            if (this.jumpMode == 0) {
                this.velY += 2;
            }
            this.waitTicks--;
        }
        // This runs on every tick while waitTicks is 0 on map 8, including during a homing flight,
        // not just once.
        if (this.waitTicks == 0 && GameWorld.mapId == 8) {
            GuideBubble.advanceState(false);
        }
        // Moves a fixed step each tick and sets removed after stepCount ticks, one more than the
        // planned number of steps.
        if (this.homing) {
            this.stepIndex++;
            this.posX += this.velX;
            this.posY += this.velY;
            if (this.stepIndex >= this.stepCount) {
                this.removed = true;
            }
        } else if (this.waitTicks <= 0) {
            if (this.waitTicks == 0) {
                // Homing plans use speed 8, while the scattering constructor sets 16.
                this.speed = 8;
            }
            // Aims at the target's vertical middle, posY minus half its height. The target is read
            // once, so the flight does not follow it if it moves later.
            if (this.homingTarget != null) {
                this.targetX = this.homingTarget.posX;
                this.targetY = this.homingTarget.posY - this.homingTarget.height / 2;
                int deltaX = this.targetX - this.posX;
                int deltaY;
                if ((deltaY = this.targetY - this.posY) == 0) {
                    deltaY = 1;
                }
                if (deltaX == 0) {
                    deltaX = 1;
                }
                int dist = Actor.distance(deltaX, deltaY);
                // A delta of (30, -40) with distance 50 at speed 8 gives 6 steps and a velocity of
                // (5, -6), since Java division truncates toward zero.
                int steps = dist / this.speed;
                if (steps == 0) { steps = 1; }
                this.velX = deltaX / steps;
                this.velY = deltaY / steps;
                if (RandomUtil.abs(this.velX) > RandomUtil.abs(deltaX)) {
                    this.velX = deltaX;
                }
                if (RandomUtil.abs(this.velY) > RandomUtil.abs(deltaY)) {
                    this.velY = deltaY;
                }
                this.stepIndex = 0;
                this.stepCount = steps + 1;
                this.waitTicks = 0;
                this.homing = true;
            }
            // The HUD flight ends at y 60, and at x 40 pixels left of the screen centre for side 0
            // or 100 pixels right of it otherwise. When both targets are set, this plan replaces
            // the actor plan.
            if (this.hudTarget != null) {
                if (this.hudTarget.side == 0) {
                    this.targetX = GameCanvas.centerX - 40;
                } else {
                    this.targetX = GameCanvas.centerX + 100;
                }
                this.targetY = 60;
                // posX is moved into screen space once here; fixedPosition makes draw add the
                // scroll back.
                this.posX -= ScreenBase.cachedSlotA.scrollX;
                int deltaX = this.targetX - this.posX;
                int deltaY;
                if ((deltaY = this.targetY - this.posY) == 0) {
                    deltaY = 1;
                }
                if (deltaX == 0) {
                    deltaX = 1;
                }
                int dist = Actor.distance(deltaX, deltaY);
                int steps = dist / this.speed;
                if (steps == 0) { steps = 1; }
                this.velX = deltaX / steps;
                this.velY = deltaY / steps;
                if (RandomUtil.abs(this.velX) > RandomUtil.abs(deltaX)) {
                    this.velX = deltaX;
                }
                if (RandomUtil.abs(this.velY) > RandomUtil.abs(deltaY)) {
                    this.velY = deltaY;
                }
                this.stepIndex = 0;
                this.stepCount = steps + 1;
                this.waitTicks = 0;
                this.homing = true;
                fixedPosition = true;
            }
        }
        // pickupPending is set by interact and lapses after 40 ticks.
        if (this.pickupPending) {
            this.flashTicks++;
            if (this.flashTicks > 40) {
                this.pickupPending = false;
                this.flashTicks = 0;
            }
        }
        if ((GameState.currentTime - this.spawnTime) / 1000L >= (long) this.lifetime) {
            this.removed = true;
        }
        if (GameState2.mode == 4) {
            this.updateSway();
        }
        // The countdown drops once per elapsed second. countdownTime moves on by exactly 1000, so
        // a long pause is caught up one step per tick.
        if (this.countdown > 0 && GameState.currentTime - this.countdownTime > 1000L) {
            this.countdown--;
            this.countdownTime += 1000L;
        }
    }

    /**
     * Keeps swayOffset roughly between -54 and 4 in steps of 4. When RandomUtil.nextInt(40)
     * returns 0 a random direction is picked, and the bounds turn it back.
     */
    public final void updateSway() {
        if (RandomUtil.nextInt(40) == 0) {
            if (RandomUtil.nextInt(2) == 0) {
                this.swayStep = 4;
            } else {
                this.swayStep = -4;
            }
        }
        if (this.swayOffset > 0 && this.swayStep > 0) {
            this.swayStep = -4;
        } else if (this.swayOffset < -50 && this.swayStep < 0) {
            this.swayStep = 4;
        }
        this.swayOffset += this.swayStep;
    }

    public final void onClick() {
        interact(2);
    }

    /**
     * When caption is "" and payload is set, the item opens locally as an ActiveItem notice and is
     * removed without contacting the server. Otherwise a pickup request is sent and pickupPending
     * starts its 40-tick window.
     */
    public final void interact(int param) {
        if (!this.removed) {
            if (this.caption == "" && this.payload != null) {
                ActiveItem mob;
                (mob = new ActiveItem()).setup((byte) 1, this.name, Strings.itemNoticeTitle, this.payload, (short) -1);
                GameState.addItem(mob);
                this.removed = true;
                return;
            }
            NetworkSender.getInstance().sendPickup(this.objectId, this.objectType);
            this.pickupPending = true;
        }
    }

    public static void cinitclone() {}

    /**
     * Drops the shared type-99 sprite so it is not kept across resets.
     */
    public static void clears() {
        cachedSprite = null;
    }
}
