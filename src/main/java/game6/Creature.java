/*
 * A map unit that first moves on its own, then homes in on a target or a screen-corner collector,
 * and is removed when that flight ends or its lifetime runs out. The first constructor tosses it
 * upward on a gravity arc. The second sends it in a straight line toward an aim point. update()
 * runs once per tick and moves it through these phases using the shared velocity, step and flag
 * fields. draw() reads the same state to pick a shadow, a bobbing or animated sprite and a label.
 * activate() either posts a pickup message locally or sends a pickup request and flashes the unit.
 */
package game6;

public final class Creature
        extends Unit {
    /**
     * Value of GameState.currentTime at construction; update() subtracts it from the current time
     * to enforce the lifetime.
     */
    private long spawnTime;
    /**
     * Ticks flown so far in the homing phase; it is compared with totalSteps to end the flight.
     */
    private int stepCount;
    /**
     * Ticks left in the initial toss or aimed flight; positive while that motion runs. Reaching
     * zero lets update() start homing and lets draw() show the shadow.
     */
    private int delayTicks;
    private int totalSteps;
    /**
     * Counts ticks while highlighted; past 40 the highlight is cleared.
     */
    private int flashTimer;
    /**
     * 0 means the initial motion gets gravity (the toss constructor); 1 means straight travel (the
     * aimed constructor).
     */
    private byte arcMode;
    public byte variant;
    public int rank;
    /**
     * Set once a homing flight starts; from then on update() only steps by the fixed velocity
     * until totalSteps.
     */
    private boolean flying;
    /**
     * Set when flying to a collector. posX is then in screen space, so draw() goes through drawAt
     * with the scroll added back.
     */
    private boolean fleeing = false;
    public static ImageCursor specialSprite;
    /**
     * Frame animation built by initSprite when the sprite sheet is a vertical strip; when it is
     * null, the sprite is drawn as one image.
     */
    private AnimatedSprite overlay = null;
    private boolean spriteReady = false;

    public Creature(short unitId, byte unitType, String unitName, int x, int y, short sprite,
            byte labelStyle) {
        id = unitId;
        type = unitType;
        name = unitName;
        // Clamps the spawn point to a 48-pixel margin inside the map; the aimed constructor does
        // the same.
        if (x < 48) {
            x = 48;
        }
        if (x > GameState.map.width - 48) {
            x = GameState.map.width - 48;
        }
        if (y < 48) {
            y = 48;
        }
        if (y > GameState.map.height - 48) {
            y = GameState.map.height - 48;
        }
        posX = x;
        posY = y;
        spriteId = sprite;
        style = labelStyle;
        spriteHeight = -1;
        spriteWidth = -1;
        // Random sideways drift and a negative, upward launch speed; update() adds 2 to velY each
        // toss tick, so the unit rises and falls.
        velX = MathUtil.randomBetween(1, 5);
        velY = -MathUtil.randomRange(3, 10);
        delayTicks = MathUtil.randomRange(5, 12);
        speed = 16;
        bobStep = 4;
        shadowOffset = 0;
        // Type 4 sprites 10 and 286 get their shadow lowered by 20 pixels; draw() also skips their
        // label in label mode 1.
        if (type == 4 && (sprite == 10 || sprite == 286)) {
            shadowOffset = 20;
        }
        spawnTime = GameState.currentTime;
        // Lifetime in the units of update()'s check, the elapsed time divided by 1000.
        lifetime = 60;
        highlighted = false;
        arcMode = 0;
    }

    public Creature(short unitId, byte unitType, String unitName, int x, int y, short sprite,
            byte labelStyle, int aimX, int aimY) {
        id = unitId;
        type = unitType;
        name = unitName;
        if (x < 48) {
            x = 48;
        }
        if (x > GameState.map.width - 48) {
            x = GameState.map.width - 48;
        }
        if (y < 48) {
            y = 48;
        }
        if (y > GameState.map.height - 48) {
            y = GameState.map.height - 48;
        }
        posX = x;
        posY = y;
        spriteId = sprite;
        style = labelStyle;
        spriteHeight = -1;
        spriteWidth = -1;
        speed = 8;
        spawnTime = GameState.currentTime;
        lifetime = 60;
        highlighted = false;
        arcMode = 1;
        // Splits the offset to the aim point into equal per-tick steps of about speed pixels. For
        // example, if distance returns 100 for (80, 60), then steps = 100/8 = 12 and the velocity
        // is (6, 5).
        int deltaX = aimX - x;
        int deltaY = aimY - y;
        // A zero delta is replaced by 1, so neither axis gets a zero offset before the division by
        // steps.
        if (deltaY == 0) {
            deltaY = 1;
        }
        if (deltaX == 0) {
            deltaX = 1;
        }
        int steps;
        // The step count is forced to at least 1, so the divisions below never divide by zero.
        if ((steps = distance(deltaX, deltaY) / speed) == 0) {
            steps = 1;
        }
        // The x and y parameters are reused here as the per-tick velocity; the position has
        // already been stored.
        x = deltaX / steps;
        y = deltaY / steps;
        if (MathUtil.abs(x) > MathUtil.abs(deltaX)) {
            x = deltaX;
        }
        if (MathUtil.abs(y) > MathUtil.abs(deltaY)) {
            y = deltaY;
        }
        // The aimed flight runs for exactly steps ticks in update()'s initial-motion branch, with
        // no gravity because arcMode is 1.
        delayTicks = steps;
        velX = x;
        velY = y;
    }

    public final void draw(CanvasPainter g) {
        // A fleeing unit stores posX in screen space, so the scroll offset is added back to get
        // map coordinates.
        if (fleeing) {
            drawAt(g, GameScreen2.previousScreen.scrollX + posX, posY);
            return;
        }
        ImageCursor cursor = findSprite();
        // initSprite runs once and sets spriteHeight to the frame width, so the height lookup
        // below is skipped after it succeeds.
        if (!spriteReady) {
            initSprite(cursor);
        }
        if (cursor != null && cursor.source != null) {
            if (spriteWidth < 0) {
                spriteWidth = GameImage.getImageWidth(cursor.source.image);
            }
            if (spriteHeight < 0) {
                spriteHeight = GameImage.getImageHeight(cursor.source.image);
            }
            // The shadow only appears once the initial motion is over. It rises with the bob and
            // is shifted by shadowOffset.
            if (delayTicks <= 0) {
                g.drawImage(UiPanels.shadowImage, posX, posY - bobOffset / 10 - 4 + shadowOffset, 33);
            }
            if (overlay != null) {
                // The animation advances one frame every 3 game frames. The extra check falls back
                // to frame 0 if the index is ever past the last frame.
                int frame = GameState.frameCounter / 3 % overlay.frameCount;
                overlay.drawFrame(frame > overlay.frameCount - 1 ? 0 : frame,
                        posX, posY, 0, 3, g);
            } else if (bobOffset / 10 != 0) {
                g.drawRegion(cursor.source, 0, 0, spriteWidth, spriteHeight + bobOffset / 10, 0,
                        posX, posY, 33);
            } else {
                g.drawImage(cursor.source, posX, posY, 33);
            }
        }
        // In label mode 1, every unit except type 4 sprites 10 and 286 gets a label. Only type 3
        // uses its own style; the rest use style 0. Otherwise only a pending countdown is shown.
        if (Format.labelMode == 1) {
            if (type != 4 || spriteId != 10 && spriteId != 286) {
                byte labelStyle = 0;
                if (type == 3) {
                    labelStyle = style;
                }
                drawLabel(g, labelStyle, 0);
                return;
            }
        } else if (countdown > 0) {
            UiPanels.drawOutlinedText(g, "( " + countdown + " )", posX, posY
                    - labelOffset - spriteHeight - 18, 2, 6, 7);
        }
    }

    /**
     * Draws at an explicit position with anchor 3 instead of 33, and draws no shadow or label.
     */
    public final void drawAt(CanvasPainter g, int x, int y) {
        ImageCursor cursor;
        if ((cursor = findSprite()) != null && cursor.source != null) {
            if (!spriteReady) {
                initSprite(cursor);
            }
            if (overlay != null) {
                int frame = GameState.frameCounter / 3 % overlay.frameCount;
                overlay.drawFrame(frame > overlay.frameCount - 1 ? 0 : frame, x, y, 0, 3, g);
            } else {
                if (spriteHeight == 0) {
                    spriteHeight = GameImage.getImageHeight(cursor.source.image);
                }
                g.drawImage(cursor.source, x, y, 3);
            }
        }
    }

    /**
     * Decides once whether the sprite sheet holds frames. For example, a 32x128 sheet gives 128/2
     * = 64 >= 32, so it becomes an animation of 32x32 frames. A 32x40 sheet gives 20 < 32 and
     * stays static. Either way spriteHeight becomes the width.
     */
    private void initSprite(ImageCursor cursor) {
        if (cursor == null || cursor.source == null) {
            return;
        }
        int frameSize = GameImage.getImageWidth(cursor.source.image);
        // a sprite sheet at least twice as tall as wide is animated in square frames
        if (GameImage.getImageHeight(cursor.source.image) / 2 >= frameSize) {
            overlay = new AnimatedSprite(cursor.source, frameSize, frameSize);
        }

        spriteReady = true;
        spriteHeight = frameSize;
    }

    public final void drawLabel(CanvasPainter g, byte labelStyle, int mode) {
        // Labels are drawn only while Effects.isInputAllowed(0) is false. The name, countdown and
        // subtitle stack 18, 28 and 38 pixels above the sprite top.
        if (!Effects.isInputAllowed((byte) 0)) {
            if (mode == 0) {
                UiPanels.fontForStyle(style).drawString(g, name, posX, posY - labelOffset - spriteHeight - 18, 2);
            }
            if (countdown > 0) {
                UiPanels.drawOutlinedText(g,
                        "( " + countdown + " )",
                        posX,
                        posY - labelOffset - spriteHeight - 28,
                        2,
                        6,
                        7);
                UiPanels.drawOutlinedText(g,
                        subtitle,
                        posX,
                        posY - labelOffset - spriteHeight - 38,
                        2,
                        5,
                        7);
            }
        }
    }

    /**
     * Picks the sprite cache and the numeric argument for SpriteLoader.load from the unit type. A
     * negative spriteId or an unlisted type gives null, so only the label is drawn.
     */
    private ImageCursor findSprite() {
        if (spriteId < 0) {
            return null;
        }
        if (type == 99) {
            // Type 99 shares the static specialSprite, which clears() resets to null.
            return specialSprite;
        }
        if (type == 3) {
            return SpriteLoader.load(
                    spriteId,
                    SpriteLoader.monsterCache,
                    (short) 3000);
        }
        if (type == 4) {
            return SpriteLoader.load(
                    spriteId,
                    SpriteLoader.npcCache,
                    (short) 2000);
        }
        if (type == 5) {
            return SpriteLoader.load(
                    spriteId,
                    SpriteLoader.petCache,
                    (short) 6000);
        }
        if (type == 7) {
            return SpriteLoader.load(
                    spriteId,
                    SpriteLoader.mountCache,
                    (short) 6500);
        }
        if (type == 109) {
            return SpriteLoader.load(
                    spriteId,
                    SpriteLoader.effectCache,
                    (short) 23000);
        }
        if (type == 105) {
            return SpriteLoader.load(
                    spriteId,
                    SpriteLoader.dropCache,
                    (short) 20000);
        } else {
            return null;
        }
    }

    public final void drawName(CanvasPainter g, int x, int y) {
        UiPanels.drawTextWithFont(g, name, x + 48, y, 1, style);
    }

    public final void update() {
        if (removed) {
            return;
        }
        // Initial motion: one velocity step per tick. In toss mode, gravity adds 2 to velY each
        // tick; for example velY -6 becomes -4, -2, 0, 2.
        if (delayTicks > 0) {
            posX += velX;
            posY += velY;
            if (arcMode == 0) {
                velY += 2;
            }
            delayTicks--;
        }
        // This runs on every tick that delayTicks is zero while the stage is 8, not only on the
        // tick the motion ends.
        if (delayTicks == 0 && Effects.stage == 8) {
            TutorialBubble.advanceFlow(false);
        }
        // Homing flight: fixed velocity for totalSteps ticks, then the unit is removed.
        if (flying) {
            stepCount++;
            posX += velX;
            posY += velY;
            if (stepCount >= totalSteps) {
                removed = true;
            }
        } else if (delayTicks <= 0) {
            // Homing uses speed 8 whichever constructor ran.
            if (delayTicks == 0) {
                speed = 8;
            }
            // Aims at the vertical middle of the target's sprite. The step maths is the same as in
            // the aimed constructor. The flight takes steps + 1 ticks and sets delayTicks to 0 so
            // the initial-motion branch stays off.
            if (target != null) {
                targetX = target.posX;
                targetY = target.posY - target.spriteHeight / 2;
                int deltaX = targetX - posX;
                int deltaY = targetY - posY;
                if (deltaY == 0) {
                    deltaY = 1;
                }
                if (deltaX == 0) {
                    deltaX = 1;
                }
                int steps;
                if ((steps = Unit.distance(deltaX, deltaY)
                        / speed) == 0) {
                    steps = 1;
                }

                velX = deltaX / steps;
                velY = deltaY / steps;
                if (MathUtil.abs(velX) > MathUtil.abs(deltaX)) {
                    velX = deltaX;
                }
                if (MathUtil.abs(velY) > MathUtil.abs(deltaY)) {
                    velY = deltaY;
                }
                stepCount = 0;
                totalSteps = steps + 1;
                delayTicks = 0;
                flying = true;
            }
            // If a collector is also set, its flight replaces the target flight. It flies toward y
            // = 60, left or right of the screen centre depending on the collector's side.
            if (collector != null) {
                if (collector.side == 0) {
                    targetX = Screen.centerX - 40;
                } else {
                    targetX = Screen.centerX + 100;
                }
                targetY = 60;
                // Converts posX to screen space because the collector point is in screen
                // coordinates; fleeing tells draw() to undo this.
                posX -= GameScreen2.previousScreen.scrollX;
                int deltaX = targetX - posX;
                int deltaY = targetY - posY;
                if (deltaY == 0) {
                    deltaY = 1;
                }
                if (deltaX == 0) {
                    deltaX = 1;
                }
                int steps;
                if ((steps = Unit.distance(deltaX, deltaY)
                        / speed) == 0) {
                    steps = 1;
                }
                velX = deltaX / steps;
                velY = deltaY / steps;
                if (MathUtil.abs(velX) > MathUtil.abs(deltaX)) {
                    velX = deltaX;
                }
                if (MathUtil.abs(velY) > MathUtil.abs(deltaY)) {
                    velY = deltaY;
                }
                stepCount = 0;
                totalSteps = steps + 1;
                delayTicks = 0;
                flying = true;
                fleeing = true;
            }
        }
        // A highlight lasts 41 ticks: it clears on the tick flashTimer reaches 41.
        if (highlighted) {
            flashTimer++;
            if (flashTimer > 40) {
                highlighted = false;
                flashTimer = 0;
            }
        }
        // Removes the unit once the elapsed time, divided by 1000, reaches lifetime; this holds
        // even in mid-flight.
        if ((GameState.currentTime - spawnTime) / 1000L >= lifetime) {
            removed = true;
        }
        if (GameState2.mode == 4) {
            wobble();
        }
        // countdownTick is advanced by 1000 instead of being set to now, so the countdown does not
        // drift when ticks arrive late.
        if (countdown > 0 && GameState.currentTime - countdownTick > 1000L) {
            countdown--;
            countdownTick += 1000L;
        }
    }

    /**
     * Each call has a 1-in-40 chance to pick a random bob direction. The bounds flip the step at
     * above 0 and below -50, so bobOffset stays between -52 and 4 in steps of 4.
     */
    public final void wobble() {
        if (MathUtil.random(40) == 0) {
            if (MathUtil.random(2) == 0) {
                bobStep = 4;
            } else {
                bobStep = -4;
            }
        }
        if (bobOffset > 0 && bobStep > 0) {
            bobStep = -4;
        } else if (bobOffset < -50 && bobStep < 0) {
            bobStep = 4;
        }
        bobOffset += bobStep;
    }

    public final void interact() {
        // activate ignores its argument, so the value 2 has no effect here.
        activate(2);
    }

    @Override
    public final void activate(int source) {
        if (removed) {
            return;
        }
        // With an empty subtitle and pickup data present, the pickup is shown locally and the unit
        // removed. Otherwise a pickup request goes to the network and the unit flashes while it
        // stays.
        if ("".equals(subtitle) && pickupData != null) {
            Message message;
            (message = new Message()).set(
                    (byte) 1,
                    name,
                    Strings.pickupText,
                    pickupData,
                    (short) -1);
            GameState.postMessage(message);
            removed = true;
            return;
        } else {
            Network.getInstance().sendPickup(id, type);
            highlighted = true;
            return;
        }
    }

    public static void clears() {
        specialSprite = null;
    }

    static {
        Static.regClass(94);
        cinitclone();
    }

    @SuppressWarnings("unchecked")
    public static void cinitclone() {
    }
}
