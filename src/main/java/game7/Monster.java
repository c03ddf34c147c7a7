/*
 * Short-lived map unit with two spawn paths: a tossed drop that arcs under gravity, and a launched
 * one that moves in a straight line toward a point. While delay counts down, update applies the
 * spawn motion. After that it either homes onto target or, when exitTarget is set, flies to the
 * top of the screen and sets fleeing, which switches drawing to screen space. Images come from
 * SpriteCache by unit type, and prepareImage turns tall images into square-frame animations. A
 * unit is flagged removed when it finishes its homing or exit path, when lifetime runs out, or by
 * leave.
 */
package game7;

public final class Monster extends Unit {
    public byte kind;
    public int level;
    /**
     * Set once a homing or exit path is computed; from then on update only steps by velX and velY
     * until stepTotal is reached.
     */
    private boolean moving;
    /**
     * When true, draw skips the normal sprite path and calls drawAt with posX shifted back by the
     * primary screen offset.
     */
    private boolean fleeing = false;
    public static SpriteState cachedImage;
    private AnimatedSprite animation = null;
    private boolean sizeResolved = false;
    private long spawnTime;
    private int stepCount;
    /**
     * Remaining ticks of the spawn motion; once it is zero, update starts checking target and
     * exitTarget.
     */
    private int delay;
    private int stepTotal;
    private int flashTimer;
    /**
     * 0 for the gravity toss, 1 for the straight launch; only mode 0 adds 2 to velY each tick.
     */
    private byte mode;

    public Monster(short kind, byte unitType, String name, int x, int y, short spriteId, byte color) {
        id = kind;
        type = unitType;
        this.name = name;
        // Position is clamped to a 48-pixel margin inside the current map: x 10 becomes 48, and on
        // a 500-wide map x 480 becomes 452.
        if (x < 48) {
            x = 48;
        }
        if (x > GameState.currentMap.width - 48) {
            x = GameState.currentMap.width - 48;
        }
        if (y < 48) {
            y = 48;
        }
        if (y > GameState.currentMap.height - 48) {
            y = GameState.currentMap.height - 48;
        }
        posX = x;
        posY = y;
        this.spriteId = spriteId;
        nameColor = color;
        height = -1;
        width = -1;
        // Toss motion: velY starts upward from randomBetween(3, 10) and update adds 2 to it each
        // tick for delay ticks, so the drop arcs.
        velX = MathUtil.randomSigned(1, 5);
        velY = -MathUtil.randomBetween(3, 10);
        delay = MathUtil.randomBetween(5, 12);
        speed = 16;
        swayStep = 4;
        shadowOffset = 0;
        // Type 4 units with sprite 10 or 286 have their shadow pushed 20 pixels lower, and draw
        // hides their name label.
        if (type == 4 && (spriteId == 10 || spriteId == 286)) {
            shadowOffset = 20;
        }
        spawnTime = GameState.now;
        lifetime = 60;
        hit = false;
        mode = 0;
    }

    public Monster(short kind, byte unitType, String name, int x, int y, short spriteId, byte color, int tx, int ty) {
        id = kind;
        type = unitType;
        this.name = name;
        if (x < 48) {
            x = 48;
        }
        if (x > GameState.currentMap.width - 48) {
            x = GameState.currentMap.width - 48;
        }
        if (y < 48) {
            y = 48;
        }
        if (y > GameState.currentMap.height - 48) {
            y = GameState.currentMap.height - 48;
        }
        posX = x;
        posY = y;
        this.spriteId = spriteId;
        nameColor = color;
        height = -1;
        width = -1;
        speed = 8;
        spawnTime = GameState.now;
        lifetime = 60;
        hit = false;
        mode = 1;
        // Launch motion splits the offset into steps of about speed 8. For example, if distance
        // returns 100 for an offset of (80, 60), steps is 12 and the velocity is (6, 5).
        int dx = tx - x;
        int dy = ty - y;
        int sx = dx;
        int sy = dy;
        // A zero axis offset is replaced by 1 before the step count is computed.
        if (sy == 0) {
            sy = 1;
        }
        if (sx == 0) {
            sx = 1;
        }
        int steps = Unit.distance(sx, sy) / speed;
        // steps is forced to at least 1, so the divisions below cannot divide by zero when the
        // point is closer than one speed step.
        if (steps == 0) {
            steps = 1;
        }
        x = sx / steps;
        y = sy / steps;
        // These clamps cap a single step at the whole offset on each axis.
        if (MathUtil.abs(x) > MathUtil.abs(sx)) {
            x = sx;
        }
        if (MathUtil.abs(y) > MathUtil.abs(sy)) {
            y = sy;
        }
        // The step count doubles as delay, so update moves the unit for exactly that many ticks,
        // with no gravity in mode 1.
        delay = steps;
        velX = x;
        velY = y;
    }

    public final void draw(ScreenGraphics g) {
        // update subtracted the screen offset from posX when the exit began, so the offset is
        // added back here.
        if (fleeing) {
            drawAt(g, BaseScreen.primaryScreen.offsetX + posX, posY);
            return;
        }
        SpriteState si = pickImage();
        // The first draw that has an image sets up the animation and height; until an image
        // exists, prepareImage is tried again every frame.
        if (!sizeResolved) {
            prepareImage(si);
        }
        if (si != null && si.image != null) {
            // width and height start at -1 and are filled in lazily; prepareImage may already have
            // set height to one frame.
            if (width < 0) {
                width = GameImage.getScaledWidth(si.image.image);
            }
            if (height < 0) {
                height = GameImage.getScaledHeight(si.image.image);
            }
            int drawY = posY;
            // The shadow appears only after the spawn motion ends, shifted by a tenth of
            // swayOffset.
            if (delay <= 0) {
                g.drawImage(UiRenderer.uiImage15, posX, drawY - swayOffset / 10 - 4 + shadowOffset, 33);
            }
            if (animation != null) {
                // Frames advance once every three ticks and wrap by frameCount.
                int idx = GameState.tickCount / 3 % animation.frameCount;
                if (idx > animation.frameCount - 1) {
                    idx = 0;
                }
                animation.drawFrame(idx, posX, posY, 0, 3, g);
            } else if (swayOffset / 10 != 0) {
                g.drawRegion(si.image, 0, 0, width, height + swayOffset / 10, 0, posX, drawY, 33);
            } else {
                g.drawImage(si.image, posX, drawY, 33);
            }
        }
        // In labelMode 1 the name goes through drawLabel, coloured only for type 3; in other modes
        // only a running countdown is drawn, in font 7.
        if (NumberFormat.labelMode == 1) {
            if (type == 4 && (spriteId == 10 || spriteId == 286)) {
                return;
            }
            byte fontIdx = 0;
            if (type == 3) {
                fontIdx = nameColor;
            }
            drawLabel(g, fontIdx, 0);
            return;
        }
        if (countdown <= 0) {
            return;
        }
        byte fontIdx = 7;
        UiRenderer.drawOutlinedText(g, new StringBuffer().append("( ").append(countdown).append(" )").toString(), posX, posY - labelOffset - height - 18, 2, 6, fontIdx);
    }

    public final void drawAt(ScreenGraphics g, int x, int y) {
        SpriteState si = pickImage();
        if (si == null) {
            return;
        }
        if (si.image != null) {
            if (!sizeResolved) {
                prepareImage(si);
            }
            if (animation != null) {
                int idx = GameState.tickCount / 3 % animation.frameCount;
                if (idx > animation.frameCount - 1) {
                    idx = 0;
                }
                animation.drawFrame(idx, x, y, 0, 3, g);
                return;
            }
            // height is filled here only when it is exactly 0; the -1 that the constructors set is
            // left for draw to resolve.
            if (height == 0) {
                height = GameImage.getScaledHeight(si.image.image);
            }
            g.drawImage(si.image, x, y, 3);
        }
    }

    // Images at least twice as tall as wide are treated as square-frame animation strips.
    private void prepareImage(SpriteState si) {
        if (si == null || si.image == null) {
            return;
        }
        int w = GameImage.getScaledWidth(si.image.image);
        // A 32x96 image gives 96 / 2 = 48, which is at least 32, so it becomes 32x32 frames.
        if (GameImage.getScaledHeight(si.image.image) / 2 >= w) {
            animation = new AnimatedSprite(si.image, w, w);
        }
        // height becomes the image width, which is one square frame when the image is a strip,
        // or else the image height. sizeResolved stays false until an image is present.
        sizeResolved = true;
        height = animation != null ? w : GameImage.getScaledHeight(si.image.image);
    }

    public final void drawLabel(ScreenGraphics g, byte font, int offset) {
        // Nothing is drawn while GameScreen reports lock 0.
        if (GameScreen.isLocked((byte) 0)) {
            return;
        }
        // Only offset 0 draws the name; the countdown and subtitle are drawn 10 and 20 pixels
        // above the name line.
        if (offset == 0) {
            UiRenderer.getSmallFont(nameColor).drawString(g, name, posX, posY - labelOffset - height - 18, 2);
        }
        if (countdown <= 0) {
            return;
        }
        UiRenderer.drawOutlinedText(g, new StringBuffer().append("( ").append(countdown).append(" )").toString(), posX, posY - labelOffset - height - 28, 2, 6, 7);
        UiRenderer.drawOutlinedText(g, subtitle, posX, posY - labelOffset - height - 38, 2, 5, 7);
    }

    private SpriteState pickImage() {
        // Each listed type looks up its own SpriteCache table with its own short value, and type
        // 99 uses the shared cachedImage. A negative spriteId or an unlisted type returns null, so
        // nothing is drawn.
        if (spriteId < 0) {
            return null;
        } else if (type == 99) {
            return cachedImage;
        } else if (type == 3) {
            return SpriteCache.lookup(spriteId, SpriteCache.spritesType3, (short) 3000);
        } else if (type == 4) {
            return SpriteCache.lookup(spriteId, SpriteCache.spritesType4, (short) 2000);
        } else if (type == 5) {
            return SpriteCache.lookup(spriteId, SpriteCache.spritesType5, (short) 6000);
        } else if (type == 7) {
            return SpriteCache.lookup(spriteId, SpriteCache.spritesType7, (short) 6500);
        } else if (type == 109) {
            return SpriteCache.lookup(spriteId, SpriteCache.spritesType109, (short) 23000);
        } else if (type == 105) {
            return SpriteCache.lookup(spriteId, SpriteCache.spritesType105, (short) 20000);
        }
        return null;
    }

    public final void drawName(ScreenGraphics g, int x, int y) {
        UiRenderer.drawShadowTextStyled(g, name, 48 + x, y, 1, nameColor);
    }

    public final void update() {
        if (removed) {
            return;
        }
        // The spawn motion applies velocity for delay ticks, with gravity only in toss mode.
        if (delay > 0) {
            posX += velX;
            posY += velY;
            if (mode == 0) {
                velY += 2;
            }
            delay -= 1;
        }
        // During stage 8 this runs on every tick in which delay is zero, not just once.
        if (delay == 0 && GameScreen.stage == 8) {
            GamePrompt.advanceState(false);
        }
        // On a set path the unit steps until stepTotal, which is one more than the computed steps,
        // and then flags itself removed.
        if (moving) {
            stepCount++;
            posX += velX;
            posY += velY;
            if (stepCount >= stepTotal) {
                removed = true;
            }
        } else if (delay <= 0) {
            // Resetting speed to 8 means a tossed unit, which spawned at speed 16, homes at the
            // slower speed.
            if (delay == 0) {
                speed = 8;
            }
            if (target != null) {
                targetX = target.posX;
                // The aim point is the target's vertical middle, half its height above posY; the
                // steps are computed the same way as in the launch constructor.
                targetY = target.posY - target.height / 2;
                int dx = targetX - posX;
                int dy = targetY - posY;
                if (dy == 0) {
                    dy = 1;
                }
                if (dx == 0) {
                    dx = 1;
                }
                int steps = Unit.distance(dx, dy) / speed;
                if (steps == 0) {
                    steps = 1;
                }
                velX = dx / steps;
                velY = dy / steps;
                if (MathUtil.abs(velX) > MathUtil.abs(dx)) {
                    velX = dx;
                }
                if (MathUtil.abs(velY) > MathUtil.abs(dy)) {
                    velY = dy;
                }
                stepCount = 0;
                stepTotal = steps + 1;
                delay = 0;
                moving = true;
            }
            // If both target and exitTarget are set, this path is computed last and overrides the
            // homing path.
            if (exitTarget != null) {
                // Fly to the top of the screen, left or right of the centre.
                if (exitTarget.side == 0) {
                    targetX = GameCanvas.centerX - 40;
                } else {
                    targetX = GameCanvas.centerX + 100;
                }
                targetY = 60;
                // posX is converted to screen space to match the screen-coordinate target and the
                // offset that drawAt adds back.
                posX -= BaseScreen.primaryScreen.offsetX;
                int dx = targetX - posX;
                int dy = targetY - posY;
                if (dy == 0) {
                    dy = 1;
                }
                if (dx == 0) {
                    dx = 1;
                }
                int steps = Unit.distance(dx, dy) / speed;
                if (steps == 0) {
                    steps = 1;
                }
                velX = dx / steps;
                velY = dy / steps;
                if (MathUtil.abs(velX) > MathUtil.abs(dx)) {
                    velX = dx;
                }
                if (MathUtil.abs(velY) > MathUtil.abs(dy)) {
                    velY = dy;
                }
                stepCount = 0;
                stepTotal = steps + 1;
                delay = 0;
                moving = true;
                fleeing = true;
            }
        }
        // hit, set by leave, clears after 41 ticks.
        if (hit) {
            flashTimer += 1;
            if (flashTimer > 40) {
                hit = false;
                flashTimer = 0;
            }
        }
        // Age is the elapsed now divided by 1000, so with lifetime 60 the unit is removed once
        // 60000 has passed since spawnTime.
        if ((GameState.now - spawnTime) / 1000L >= lifetime) {
            removed = true;
        }
        // Sway runs only at animationLevel 4; at other levels swayOffset keeps its last value.
        if (Settings.animationLevel == 4) {
            sway();
        }
        if (countdown <= 0) {
            return;
        }
        // lastTick advances by exactly 1000 instead of being set to now, so the countdown does not
        // drift.
        if (GameState.now - lastTick > 1000L) {
            countdown -= 1;
            lastTick += 1000L;
        }
    }

    public final void sway() {
        // swayStep flips at random about once in 40 ticks. It is forced negative above 0 and
        // positive below -50, which keeps swayOffset between -54 and 4.
        if (MathUtil.nextInt(40) == 0) {
            if (MathUtil.nextInt(2) == 0) {
                swayStep = 4;
            } else {
                swayStep = -4;
            }
        }
        if (swayOffset > 0 && swayStep > 0) {
            swayStep = -4;
        } else if (swayOffset < -50 && swayStep < 0) {
            swayStep = 4;
        }
        swayOffset += swayStep;
    }

    public final void retreat() {
        leave(2);
    }

    public final void leave(int flags) {
        if (removed) {
            return;
        }
        // When subtitle is the empty string and dialogData exists, a notice dialog is shown and
        // the unit is removed locally. Otherwise an interact request is sent and the hit timer
        // starts.
        if (subtitle == "" && dialogData != null) {
            Dialog dialog = new Dialog();
            dialog.setup((byte)1, name, Strings.noticeTitle, dialogData, (short)-1);
            GameState.showDialog(dialog);
            removed = true;
            return;
        } else {
            Network.getInstance().sendInteract(id, type);
            hit = true;
        }
    }

    public static void initStatics() {}

    public static void clearStatics() {
        // Drops the shared sprite that type 99 units draw.
        cachedImage = null;
    }

    static {
        Static.regClass(94);
        initStatics();
    }

}
