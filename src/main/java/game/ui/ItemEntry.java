/*
 * Models an item dropped in the world: the first constructor pops it upward with a random speed
 * and lets gravity pull it down, and the second flies it in a straight line toward a point. update
 * runs once per tick, moving the item while delayTicks counts down. Once it has landed, update
 * aims it at target or rallyPoint and switches to the moving phase, which ends with the item dead
 * after maxSteps ticks. draw and drawAt render it, building an animation from the sheet chosen by
 * pickFrame the first time a sheet is found. onHit collects the item either through a local dialog
 * or a network request.
 */
package game.ui;

/**
 * Item drop entity in the world.
 */
public final class ItemEntry extends Actor {
    /**
     * Set once the item heads for the rally point; posX then has the shared screen offset
     * subtracted, and draw adds it back before delegating to drawAt.
     */
    private boolean walkingToTarget = false;
    /**
     * Game time at creation; update divides the elapsed time by 1000 and compares it with
     * lifeSeconds to despawn the item.
     */
    private long spawnTime;
    private int moveSteps;
    /**
     * Ticks left in the pop or straight flight; update only decrements it while positive, so it
     * rests at 0 once the item has landed.
     */
    private int delayTicks;
    private int maxSteps;
    /**
     * Counts ticks since onHit set flashing; update clears both once it passes 40.
     */
    private int hitTimer;
    private byte kind = 0; // 0 = falls with gravity, 1 = straight flight toward a point
    public byte category;
    public int amount;
    private boolean moving;

    /**
     * Creates an item that pops up and falls down.
     */
    public ItemEntry(short id, byte type, String name, int x, int y, short spriteId, byte style) {
        this.id = id;
        this.type = type;
        this.name = name;
        // Keeps the spawn point 48 pixels inside the level bounds; for example, with a level width
        // of 800, x = 790 becomes 752.
        if (x < 48) x = 48;
        if (x > GameState.level.width - 48) x = GameState.level.width - 48;
        if (y < 48) y = 48;
        if (y > GameState.level.height - 48) y = GameState.level.height - 48;
        this.posX = x;
        this.posY = y;
        this.spriteId = spriteId;
        this.style = style;
        // A value of -1 means not yet measured; draw fills both values from the sheet the first
        // time one is available.
        this.frameHeight = -1;
        this.frameWidth = -1;
        this.velX = MathUtil.randomRange(1, 5);
        // A negative velY throws the item upward, and update adds 2 per tick. For example, velY =
        // -8 with delayTicks = 8 moves it by -8, -6, -4, -2, 0, 2, 4, 6, so it lands at its start
        // height.
        this.velY = -MathUtil.randomSpan(3, 10);
        this.delayTicks = MathUtil.randomSpan(5, 12);
        this.travelSteps = 16;
        this.wobbleStep = 4;
        this.bobOffset = 0;
        // Items of type 4 with these two sprite ids draw their shadow 20 pixels lower, and draw
        // shows no name label for them.
        if (this.type == 4 && (spriteId == 10 || spriteId == 286))
            this.bobOffset = 20;
        this.spawnTime = GameState.gameTime;
        // The item despawns after 60 seconds whether or not it was collected.
        this.lifeSeconds = 60;
        this.flashing = false;
        this.kind = 0;
    }

    /**
     * Creates an item that flies in a straight line toward (dx, dy).
     */
    public ItemEntry(short id, byte type, String name, int x, int y, short spriteId, byte style, int dx, int dy) {
        this.id = id;
        this.type = type;
        this.name = name;
        if (x < 48) x = 48;
        if (x > GameState.level.width - 48) x = GameState.level.width - 48;
        if (y < 48) y = 48;
        if (y > GameState.level.height - 48) y = GameState.level.height - 48;
        this.posX = x;
        this.posY = y;
        this.spriteId = spriteId;
        this.style = style;
        this.frameHeight = -1;
        this.frameWidth = -1;
        this.travelSteps = 8;
        this.spawnTime = GameState.gameTime;
        this.lifeSeconds = 60;
        this.flashing = false;
        this.kind = 1;
        // Both offset components are forced to be nonzero. The flight lasts distance / travelSteps
        // ticks, with at least 1. For example, a distance of 200 gives 25 steps, and offsets of
        // 160 and 120 give velocities of 6 and 4 by integer division, so the item stops short at
        // 150 and 100.
        int ddx = dx - x;
        int ddy = dy - y;
        if (ddy == 0) ddy = 1;
        if (ddx == 0) ddx = 1;
        int steps = Actor.distance(ddx, ddy) / this.travelSteps;
        if (steps == 0) steps = 1;
        int vx = ddx / steps, vy = ddy / steps;
        if (MathUtil.abs(vx) > MathUtil.abs(ddx)) vx = ddx;
        if (MathUtil.abs(vy) > MathUtil.abs(ddy)) vy = ddy;
        // The flight length doubles as the delay countdown, so update stops moving the item after
        // exactly steps ticks.
        this.delayTicks = steps;
        this.velX = vx;
        this.velY = vy;
    }

    /**
     * Renders the item sprite and its name label or countdown.
     */
    public final void draw(DrawContext g) {
        if (this.walkingToTarget) {
            drawAt(g, BaseScreen.sharedFirst.offsetX + this.posX, this.posY);
            return;
        }
        // Sprite size is measured once and cached in frameWidth and frameHeight.
        FrameCursor frame = pickFrame();
        if (!framesReady) prepareFrames(frame);
        if (frame != null && frame.sheet != null) {
            if (this.frameWidth < 0)
                this.frameWidth = SpriteImage.scaledWidth(frame.sheet.image);
            if (this.frameHeight < 0)
                this.frameHeight = SpriteImage.scaledHeight(frame.sheet.image);
            int sy = this.posY;
            // The shadow appears only after landing and rises with the wobble (wobbleOffset / 10)
            // plus any bobOffset.
            if (this.delayTicks <= 0)
                g.drawImage(UiFrames.uiImage15, this.posX, sy - this.wobbleOffset / 10 - 4 + this.bobOffset, 33);
            if (this.animation != null) {
                // The animation advances one frame every 3 game frames; with frameCounter 17 and 4
                // frames, 17 / 3 = 5 and 5 % 4 = 1.
                int si = (GameState.frameCounter / 3) % this.animation.frameCount;
                this.animation.drawFrame(si > this.animation.frameCount - 1 ? 0 : si, this.posX, this.posY, 0, 3, g);
            } else if (this.wobbleOffset / 10 != 0) {
                g.drawRegion(frame.sheet, 0, 0, this.frameWidth, this.frameHeight + this.wobbleOffset / 10, 0, this.posX, sy, 33);
            } else {
                g.drawImage(frame.sheet, this.posX, sy, 33);
            }
        }
        // Name label or countdown
        if (HudSettings.labelMode == 1) {
            if (this.type != 4 || this.spriteId != 10 && this.spriteId != 286) {
                byte drawStyle = 0;
                if (this.type == 3) drawStyle = this.style;
                drawOverlay(g, drawStyle, 0);
            }
        } else if (this.timedCount > 0) {
            UiFrames.drawTextOutline(g, "( " + this.timedCount + " )", this.posX,
                this.posY - this.topOffset - this.frameHeight - 18, 2, 6, 7);
        }
    }

    /**
     * Renders the item sprite at an arbitrary position (used while travelling to the rally point).
     */
    public final void drawAt(DrawContext g, int x, int y) {
        FrameCursor cursor = pickFrame();
        if (cursor == null || cursor.sheet == null) return;
        // prepareFrames leaves framesReady false when no sheet is found, so it is retried on later
        // calls.
        if (!framesReady) prepareFrames(cursor);
        if (this.animation != null) {
            int si = (GameState.frameCounter / 3) % this.animation.frameCount;
            this.animation.drawFrame(si > this.animation.frameCount - 1 ? 0 : si, x, y, 0, 3, g);
            return;
        }
        if (this.frameHeight == 0)
            this.frameHeight = SpriteImage.scaledHeight(cursor.sheet.image);
        g.drawImage(cursor.sheet, x, y, 3);
    }

    /**
     * Built only when the sheet is tall enough to hold several square frames; otherwise the static
     * sheet is drawn.
     */
    private Sprite animation = null;
    private boolean framesReady = false;

    /**
     * Creates the item animation when the sheet holds at least two square frames.
     */
    private void prepareFrames(FrameCursor cursor) {
        if (cursor == null || cursor.sheet == null) return;
        int frameDim = SpriteImage.scaledWidth(cursor.sheet.image);
        int total = SpriteImage.scaledHeight(cursor.sheet.image);
        // Frames are squares as wide as the sheet, and at least two must fit. A 32x96 sheet gives
        // a 32-pixel animation; a 32x48 sheet stays static, but frameHeight still becomes 32.
        if (total / 2 >= frameDim)
            this.animation = new Sprite(cursor.sheet, frameDim, frameDim);
        this.framesReady = true;
        this.frameHeight = frameDim;
    }

    /**
     * Draws the item name and the countdown label above the item sprite.
     */
    public final void drawOverlay(DrawContext g, byte textColor, int mode) {
        // Nothing is drawn while the world scene reports itself blocked for argument 0.
        if (WorldScene.isBlocked((byte) 0)) return;
        if (mode == 0) {
            UiFrames.fontForStyle(this.style).drawString(g, this.name, this.posX,
                this.posY - this.topOffset - this.frameHeight - 18 - 0, 2);
        }
        // item count display "( N )"
        if (this.timedCount > 0) {
            UiFrames.drawTextOutline(g, "( " + this.timedCount + " )", this.posX,
                this.posY - this.topOffset - this.frameHeight - 28, 2, 6, 7);
            // this.label drawn below with outline
            UiFrames.drawTextOutline(g, this.label, this.posX,
                this.posY - this.topOffset - this.frameHeight - 38, 2, 5, 7);
        }
    }

    /**
     * Draws the item name with shadow text.
     */
    public final void drawName(DrawContext g, int x, int y) {
        UiFrames.drawShadowTextStyled(g, this.name, x + 48, y, 1, this.style);
    }

    /**
     * Selects the item sprite frame based on type and spriteId.
     */
    private FrameCursor pickFrame() {
        // A negative spriteId means no sprite. Type 99 uses the shared bossFrame, and types not
        // listed here return null, so draw shows only the text.
        if (this.spriteId < 0) return null;
        if (this.type == 99) return ItemEntry.bossFrame;
        if (this.type == 3) return ItemIcons.loadSprite(this.spriteId, ItemIcons.sheet3, (short) 3000);
        if (this.type == 4) return ItemIcons.loadSprite(this.spriteId, ItemIcons.sheet4, (short) 2000);
        if (this.type == 5) return ItemIcons.loadSprite(this.spriteId, ItemIcons.sheet5, (short) 6000);
        if (this.type == 7) return ItemIcons.loadSprite(this.spriteId, ItemIcons.sheet7, (short) 6500);
        if (this.type == 109) return ItemIcons.loadSprite(this.spriteId, ItemIcons.sheet109, (short) 23000);
        if (this.type == 105) return ItemIcons.loadSprite(this.spriteId, ItemIcons.sheet105, (short) 20000);
        return null;
    }

    /**
     * Per-tick item update — physics, movement, wobble, despawn, countdown.
     */
    public final void update() {
        if (this.dead) return;
        // falling phase — velocity + gravity
        if (this.delayTicks > 0) {
            this.posX += this.velX;
            this.posY += this.velY;
            if (this.kind == 0) this.velY += 2; // gravity
            this.delayTicks--;
        }
        // This call repeats on every tick while the item rests with delayTicks at 0 in mode 8.
        if (this.delayTicks == 0 && WorldScene.mode == 8)
            TutorialHint.handleCommit(false);
        if (this.moving) {
            // travel-to-target phase
            this.moveSteps++;
            this.posX += this.velX;
            this.posY += this.velY;
            if (this.moveSteps >= this.maxSteps) this.dead = true;
        } else {
            // idle / targeting phase
            if (this.delayTicks <= 0) {
                if (this.delayTicks == 0) this.travelSteps = 8;
                if (this.target != null) {
                    // fly toward the target
                    this.targetX = this.target.posX;
                    // The item aims at the vertical middle of the target's sprite; maxSteps is one
                    // tick longer than the computed flight.
                    this.targetY = this.target.posY - this.target.frameHeight / 2;
                    int ddx = this.targetX - this.posX;
                    int ddy = this.targetY - this.posY;
                    if (ddy == 0) ddy = 1;
                    if (ddx == 0) ddx = 1;
                    int steps = Actor.distance(ddx, ddy) / this.travelSteps;
                    if (steps == 0) steps = 1;
                    this.velX = ddx / steps;
                    this.velY = ddy / steps;
                    if (MathUtil.abs(this.velX) > MathUtil.abs(ddx)) this.velX = ddx;
                    if (MathUtil.abs(this.velY) > MathUtil.abs(ddy)) this.velY = ddy;
                    this.moveSteps = 0;
                    this.maxSteps = steps + 1;
                    this.delayTicks = 0;
                    this.moving = true;
                }
                // This branch runs after the target branch, so when both are set the rally point's
                // velocity wins. The goal is a fixed screen point, chosen by the rally point's z,
                // so posX is converted to screen space first.
                if (this.rallyPoint != null) {
                    // fly toward the rally point in screen coordinates
                    if (this.rallyPoint.z == 0) this.targetX = GameCanvas.centerX - 40;
                    else this.targetX = GameCanvas.centerX + 100;
                    this.targetY = 60;
                    this.posX -= BaseScreen.sharedFirst.offsetX;
                    int ddx = this.targetX - this.posX;
                    int ddy = this.targetY - this.posY;
                    if (ddy == 0) ddy = 1;
                    if (ddx == 0) ddx = 1;
                    int steps = Actor.distance(ddx, ddy) / this.travelSteps;
                    if (steps == 0) steps = 1;
                    this.velX = ddx / steps;
                    this.velY = ddy / steps;
                    if (MathUtil.abs(this.velX) > MathUtil.abs(ddx)) this.velX = ddx;
                    if (MathUtil.abs(this.velY) > MathUtil.abs(ddy)) this.velY = ddy;
                    this.moveSteps = 0;
                    this.maxSteps = steps + 1;
                    this.delayTicks = 0;
                    this.moving = true;
                    this.walkingToTarget = true;
                }
            }
        }
        // hit flash decay
        if (this.flashing) {
            this.hitTimer++;
            if (this.hitTimer > 40) {
                this.flashing = false;
                this.hitTimer = 0;
            }
        }
        // lifetime despawn
        if ((GameState.gameTime - this.spawnTime) / 1000L >= this.lifeSeconds)
            this.dead = true;
        // wobble at high detail
        if (GameConfig.detailLevel == 4) wobble();
        // timed count decrement
        if (this.timedCount > 0 && GameState.gameTime - this.lastCountTick > 1000L) {
            this.timedCount--;
            this.lastCountTick += 1000L;
        }
    }

    /**
     * Randomizes wobble direction and steps.
     */
    public final void wobble() {
        // Each call has a 1 in 40 chance of picking a random direction; the band check below still
        // overrides it at the limits.
        if (MathUtil.randomInt(40) == 0) {
            if (MathUtil.randomInt(2) == 0) this.wobbleStep = 4;
            else this.wobbleStep = -4;
        }
        if (this.wobbleOffset > 0 && this.wobbleStep > 0) this.wobbleStep = -4;
        else if (this.wobbleOffset < -50 && this.wobbleStep < 0) this.wobbleStep = 4;
        this.wobbleOffset += this.wobbleStep;
    }

    public final void die() {
        // Dying counts as a collection attempt.
        onHit(2);
    }

    /**
     * Handles item collection (shows a dialog or sends the collect request).
     */
    public final void onHit(int weaponType) {
        if (this.dead) return;
        // An item with an empty label and dialog text only shows that dialog and is removed
        // locally. Any other item sends a request with its id and type, then flashes and stays
        // alive until it dies another way.
        if ("".equals(this.label) && this.dialogText != null) {
            // popup dialog
            Dialog dlg = new Dialog();
            dlg.setup((byte) 1, this.name, Strings.labelTitle, this.dialogText, (short) -1);
            GameState.showDialog(dlg);
            this.dead = true;
            return;
        }
        NetworkClient.getInstance().sendAttack(this.id, this.type);
        this.flashing = true;
    }

    public static FrameCursor bossFrame; // sprite for items of type 99

    static {
        // Registers the class under number 94 before the static state is set.
        Static.regClass(94);
        initStatics();
    }

    public static void initStatics() { /* no statics initialized in this class */ }
    public static void clears() { bossFrame = null; }
}
