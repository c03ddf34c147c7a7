/*
 * A world item that first flies in, either as a random toss with gravity or on a straight path to
 * a given point, and then, once given a target or exitTarget, travels to it in fixed steps and
 * removes itself at the end. update advances that motion along with sway, hit flash, lifetime and
 * combo decay on each tick. draw and drawAt render either one still image or a vertical animation
 * strip, with the sprite looked up by type. prepareSprite runs lazily from both draw methods once
 * a sprite is loaded and sets animation and bodyBottom. finish either asks Network for a pickup or
 * shows the entry's dialog text and removes the item locally.
 */
package game4;

public final class ItemEntry extends Unit
{
    /**
     * Value of GameState2.now at construction; lifetime is measured from it in units of 1000 of
     * that clock.
     */
    private long startTime;
    /**
     * Steps taken along the homing path; update compares it with stepLimit to decide removal.
     */
    private int step;
    /**
     * Frames of the initial flight still to run; it is only decremented while positive, so it
     * never goes below zero, and zero means the item has landed.
     */
    private int moveFrames;
    private int stepLimit;
    private int hitTimer;
    /**
     * 0 for the random toss from the first constructor, which gets gravity in update; 1 for the
     * straight path from the second constructor.
     */
    private byte kind;
    public byte facing;
    public int frameOffset;
    /**
     * Set once a homing path is computed; while it is true, update only steps along that path and
     * never re-aims.
     */
    private boolean moving;
    /**
     * Set when heading to exitTarget; x has then had the scroll subtracted, so draw adds
     * Viewport.current.scrollX back and goes through drawAt.
     */
    private boolean arrived = false;
    public static Sprite2 fallbackSprite;
    /**
     * Non-null only when the sprite sheet is a vertical strip; otherwise the whole image is drawn
     * as a single frame.
     */
    private Sprite animation = null;
    /**
     * Stays false while no sprite is loaded, so prepareSprite is retried on each draw until one
     * appears.
     */
    private boolean animReady = false;

    static {
        Static.regClass(94);
        cinitclone();
    }

    /**
     * Creates a tossed item. The position is kept 48 inside the world edges, e.g. x 10 becomes 48
     * and x width-5 becomes width-48, then a random sideways step and an upward step start a short
     * arc.
     */
    public ItemEntry(final short n, final byte type, final String name, int x, int y, final short spriteId, final byte style) {
        super();
        this.id = n;
        this.type = type;
        this.name = name;
        if (x < 48) x = 48;
        if (x > GameState2.world.width - 48) x = GameState2.world.width - 48;
        if (y < 48) y = 48;
        if (y > GameState2.world.height - 48) y = GameState2.world.height - 48;
        this.x = x;
        this.y = y;
        this.spriteId = spriteId;
        this.style = style;
        this.bodyBottom = -1;
        this.bodyTop = -1;
        this.stepX = MathUtil.randomSignedBetween(1, 5);
        // stepY starts negative, meaning upward, and update adds 2 to it on each flight frame;
        // e.g. -6 over 8 frames gives -6, -4, ... 8 and a net drop of 8.
        this.stepY = -MathUtil.randomBetween(3, 10);
        this.moveFrames = MathUtil.randomBetween(5, 12);
        this.stepDivisor = 16;
        this.swaySpeed = 4;
        this.groundOffset = 0;
        // groundOffset moves only the shadow drawn in draw; these same two type 4 sprites also
        // skip the name label there.
        if (this.type == 4 && (spriteId == 10 || spriteId == 286)) {
            this.groundOffset = 20;
        }
        this.startTime = GameState2.now;
        this.lifetime = 60;
        this.hitFlash = false;
        this.kind = 0;
    }

    /**
     * Creates an item that flies straight from the clamped start to (n7, n8), moving roughly
     * stepDivisor (8) per frame, with the same step math that update uses for homing.
     */
    public ItemEntry(final short n, final byte n2, final String name, final int n3, final int n4, final short n5, final byte n6, final int n7, final int n8) {
        super();
        this.id = n;
        this.type = n2;
        this.name = name;
        int x = n3;
        if (x < 48) x = 48;
        if (x > GameState2.world.width - 48) x = GameState2.world.width - 48;
        int y = n4;
        if (y < 48) y = 48;
        if (y > GameState2.world.height - 48) y = GameState2.world.height - 48;
        this.x = x;
        this.y = y;
        this.spriteId = n5;
        this.style = n6;
        this.bodyBottom = -1;
        this.bodyTop = -1;
        this.stepDivisor = 8;
        this.startTime = GameState2.now;
        this.lifetime = 60;
        this.hitFlash = false;
        this.kind = 1;
        final int n9 = n7 - x;
        int n10 = n8 - y;
        int deltaX = n9;
        // Zero deltas are bumped to 1 so the distance passed on is never zero.
        if (n10 == 0) {
            n10 = 1;
        }
        if (deltaX == 0) {
            deltaX = 1;
        }
        // frames is forced to at least 1 to avoid dividing by zero. If distance returns 100,
        // frames is 12, and a delta of (60, 80) gives steps of (5, 6), so truncation can stop
        // short of the end point.
        int frames = distance(deltaX, n10) / this.stepDivisor;
        if (frames == 0) {
            frames = 1;
        }
        int stepX = deltaX / frames;
        int stepY = n10 / frames;
        if (MathUtil.abs(stepX) > MathUtil.abs(deltaX)) {
            stepX = deltaX;
        }
        if (MathUtil.abs(stepY) > MathUtil.abs(n10)) {
            stepY = n10;
        }
        this.moveFrames = frames;
        this.stepX = stepX;
        this.stepY = stepY;
    }

    /**
     * Renders the item in world space, or through drawAt once it has arrived. The shadow appears
     * only after the flight ends, and an animation strip advances one frame every 3 ticks. Without
     * a strip, a negative sway shortens the drawn region; e.g. swayOffset -30 draws bodyBottom - 3
     * rows.
     */
    public final void draw(final Graphics2 g) {
        if (this.arrived) {
            this.drawAt(g, Viewport.current.scrollX + this.x, this.y);
            return;
        }
        Sprite2 sprite = this.pickSprite();
        if (!animReady) prepareSprite(sprite);
        final int n = this.y;
        if (sprite != null && sprite.source != null) {
            if (this.bodyTop < 0) this.bodyTop = ImageLoader2.getTileWidth(sprite.source.image);
            if (this.bodyBottom < 0) this.bodyBottom = ImageLoader2.getTileHeight(sprite.source.image);
            if (this.moveFrames <= 0) {
                g.drawImage(Draw.portraitSprite, this.x, n - this.swayOffset / 10 - 4 + this.groundOffset, 33);
            }
            if (animation != null) {
                int frame = GameState2.tick / 3 % this.animation.frameCount;
                if (frame > this.animation.frameCount - 1) frame = 0;
                this.animation.drawFrame(frame, this.x, this.y, 0, 3, g);
            } else if (this.swayOffset / 10 != 0) {
                g.drawRegion(sprite.source, 0, 0, this.bodyTop, this.bodyBottom + this.swayOffset / 10, 0, this.x, n, 33);
            } else {
                g.drawImage(sprite.source, this.x, n, 33);
            }
        }
        // Unless labelMode is 1, only the combo count is drawn. In label mode the full label is
        // drawn, except for the two type 4 sprites that also get groundOffset.
        if (Format.labelMode != 1) {
            if (this.comboCount > 0) {
                Draw.drawOutlinedText(g, "( " + this.comboCount + " )", this.x, n - this.elevation - this.bodyBottom - 18, 2, 6, 7);
            }
            return;
        }
        if (this.type == 4 && (this.spriteId == 10 || this.spriteId == 286)) {
            return;
        }
        byte n2 = 0;
        if (this.type == 3) {
            n2 = this.style;
        }
        this.drawLabel(g, n2, 0);
    }

    public final void drawAt(final Graphics2 g, final int n, final int y) {
        final Sprite2 sprite = this.pickSprite();
        if (sprite == null || sprite.source == null) return;
        if (!animReady) prepareSprite(sprite);
        if (animation != null) {
            int frame = GameState2.tick / 3 % this.animation.frameCount;
            if (frame > this.animation.frameCount - 1) frame = 0;
            this.animation.drawFrame(frame, n, y, 0, 3, g);
        } else {
            if (this.bodyBottom == 0) this.bodyBottom = ImageLoader2.getTileHeight(sprite.source.image);
            g.drawImage(sprite.source, n, y, 3);
        }
    }

    // Sheets at least twice as tall as wide are treated as vertical animation strips.
    private void prepareSprite(final Sprite2 sprite) {
        if (sprite == null || sprite.source == null) return;
        final int w = ImageLoader2.getTileWidth(sprite.source.image);
        final int h = ImageLoader2.getTileHeight(sprite.source.image);
        // e.g. a 32x96 sheet gives 48 >= 32 and is cut into 32x32 frames, while a 32x48 sheet
        // stays a single image.
        if (h / 2 >= w) {
            this.animation = new Sprite(sprite.source, w, w);
        }
        this.animReady = true;
        // bodyBottom takes the width, which is the height of one square frame; the labels use it
        // as the item's height.
        this.bodyBottom = w;
    }

    /**
     * Stacks text above the item: the name 18 above its height, the combo count at 28 and the
     * caption at 38. Nothing is drawn when Effects.isBlocked(0), and the name is drawn only when n
     * is 0.
     */
    public final void drawLabel(final Graphics2 g, final byte b, final int n) {
        if (Effects.isBlocked((byte) 0)) {
            return;
        }
        if (n == 0) {
            Draw.getFontBySize(this.style).drawString(g, this.name, this.x, this.y - this.elevation - this.bodyBottom - 18, 2);
        }
        if (this.comboCount > 0) {
            Draw.drawOutlinedText(g, "( " + this.comboCount + " )", this.x, this.y - this.elevation - this.bodyBottom - 28, 2, 6, 7);
            Draw.drawOutlinedText(g, this.caption, this.x, this.y - this.elevation - this.bodyBottom - 38, 2, 5, 7);
        }
    }

    /**
     * Maps type to its sprite cache, passing a per-type constant to SpriteLoader.load. Type 99
     * uses the shared fallbackSprite; a negative spriteId or any other type yields null, and
     * nothing is drawn.
     */
    private Sprite2 pickSprite() {
        if (this.spriteId < 0) {
            return null;
        }
        if (this.type == 99) {
            return ItemEntry.fallbackSprite;
        }
        if (this.type == 3) {
            return SpriteLoader.load(this.spriteId, SpriteLoader.type3Sprites, (short)3000);
        }
        if (this.type == 4) {
            return SpriteLoader.load(this.spriteId, SpriteLoader.type4Sprites, (short)2000);
        }
        if (this.type == 5) {
            return SpriteLoader.load(this.spriteId, SpriteLoader.type5Sprites, (short)6000);
        }
        if (this.type == 7) {
            return SpriteLoader.load(this.spriteId, SpriteLoader.type7Sprites, (short)6500);
        }
        if (this.type == 109) {
            return SpriteLoader.load(this.spriteId, SpriteLoader.type109Sprites, (short)23000);
        }
        if (this.type == 105) {
            return SpriteLoader.load(this.spriteId, SpriteLoader.type105Sprites, (short)20000);
        }
        return null;
    }

    public final void drawName(final Graphics2 g, final int n, final int y) {
        Draw.drawTextWithShadow(g, this.name, n + 48, y, 1, this.style);
    }

    /**
     * Advances one tick. The initial flight runs first. Once the item has landed, a target or
     * exitTarget is turned into a one-time straight path, and the item is removed when that path
     * completes. Hit flash, lifetime, sway and combo decay are updated afterwards.
     */
    public final void update() {
        if (this.removed) {
            return;
        }
        if (this.moveFrames > 0) {
            this.x += this.stepX;
            this.y += this.stepY;
            if (this.kind == 0) {
                // Only the toss gets gravity; the straight path of kind 1 keeps constant steps.
                this.stepY += 2;
            }
            --this.moveFrames;
        }
        // Runs on every tick after landing while Effects.lastCommand is 8, including while the
        // item is homing.
        if (this.moveFrames == 0 && Effects.lastCommand == 8) {
            FloatText.handleBack(false);
        }
        if (this.moving) {
            ++this.step;
            this.x += this.stepX;
            this.y += this.stepY;
            if (this.step >= this.stepLimit) {
                this.removed = true;
            }
        }
        else if (this.moveFrames <= 0) {
            // moveFrames is never negative here, so this always applies: homing moves about 8 per
            // step whatever the constructor set.
            if (this.moveFrames == 0) {
                this.stepDivisor = 8;
            }
            // The target's position is read only once, aiming at its vertical middle (y minus half
            // of bodyBottom). Later target movement is not followed, because moving then skips
            // this branch.
            if (this.target != null) {
                this.targetX = this.target.x;
                this.targetY = this.target.y - this.target.bodyBottom / 2;
                final int deltaX = this.targetX - this.x;
                int deltaY = this.targetY - this.y;
                if (deltaY == 0) {
                    deltaY = 1;
                }
                int deltaX2 = deltaX;
                if (deltaX2 == 0) {
                    deltaX2 = 1;
                }
                // If distance returns 100 with stepDivisor 8, totalFrames is 12 and stepLimit is
                // 13, so the item is removed after 13 steps, one past the computed arrival.
                int totalFrames = distance(deltaX2, deltaY) / this.stepDivisor;
                if (totalFrames == 0) {
                    totalFrames = 1;
                }
                this.stepX = deltaX2 / totalFrames;
                this.stepY = deltaY / totalFrames;
                if (MathUtil.abs(this.stepX) > MathUtil.abs(deltaX2)) {
                    this.stepX = deltaX2;
                }
                if (MathUtil.abs(this.stepY) > MathUtil.abs(deltaY)) {
                    this.stepY = deltaY;
                }
                this.step = 0;
                this.stepLimit = totalFrames + 1;
                this.moveFrames = 0;
                this.moving = true;
            }
            // When both target and exitTarget are set, this branch overwrites the path computed
            // for target.
            if (this.exitTarget != null) {
                if (this.exitTarget.side == 0) {
                    // The destination is a fixed screen point, left or right of centre depending
                    // on side and 60 from the top. x is shifted by the scroll so the path is
                    // computed in those coordinates.
                    this.targetX = Screen2.centerX - 40;
                }
                else {
                    this.targetX = Screen2.centerX + 100;
                }
                this.targetY = 60;
                this.x -= Viewport.current.scrollX;
                final int deltaX3 = this.targetX - this.x;
                int deltaY2 = this.targetY - this.y;
                if (deltaY2 == 0) {
                    deltaY2 = 1;
                }
                int deltaX4 = deltaX3;
                if (deltaX4 == 0) {
                    deltaX4 = 1;
                }
                int totalFrames2 = distance(deltaX4, deltaY2) / this.stepDivisor;
                if (totalFrames2 == 0) {
                    totalFrames2 = 1;
                }
                this.stepX = deltaX4 / totalFrames2;
                this.stepY = deltaY2 / totalFrames2;
                if (MathUtil.abs(this.stepX) > MathUtil.abs(deltaX4)) {
                    this.stepX = deltaX4;
                }
                if (MathUtil.abs(this.stepY) > MathUtil.abs(deltaY2)) {
                    this.stepY = deltaY2;
                }
                this.step = 0;
                this.stepLimit = totalFrames2 + 1;
                this.moveFrames = 0;
                this.moving = true;
                this.arrived = true;
            }
        }
        if (this.hitFlash) {
            ++this.hitTimer;
            // The flash lasts 41 ticks.
            if (this.hitTimer > 40) {
                this.hitFlash = false;
                this.hitTimer = 0;
            }
        }
        // Removal happens after lifetime × 1000 units of GameState2.now since construction,
        // whatever the motion state.
        if ((GameState2.now - this.startTime) / 1000L >= this.lifetime) {
            this.removed = true;
        }
        if (GameState4.sceneMode == 4) {
            this.wobble();
        }
        // comboTime advances by exactly 1000 instead of jumping to now, so after a long gap the
        // count drops by one per tick until it catches up.
        if (this.comboCount > 0 && GameState2.now - this.comboTime > 1000L) {
            --this.comboCount;
            this.comboTime += 1000L;
        }
    }

    /**
     * With a 1-in-40 chance the direction is picked at random as ±4. swayOffset then bounces
     * between 0 and -50: starting from 0 at speed 4 it reaches 4, turns, and runs down to -52
     * before turning again, so the /10 used by draw stays between -5 and 0.
     */
    public final void wobble() {
        if (MathUtil.randomInt(40) == 0) {
            final int coin = MathUtil.randomInt(2);
            if (coin == 0) {
                this.swaySpeed = 4;
            }
            else {
                this.swaySpeed = -4;
            }
        }
        if (this.swayOffset > 0 && this.swaySpeed > 0) {
            this.swaySpeed = -4;
        }
        else if (this.swayOffset < -50 && this.swaySpeed < 0) {
            this.swaySpeed = 4;
        }
        this.swayOffset += this.swaySpeed;
    }

    public final void retreat() {
        this.finish(2);
    }

    public final void finish(final int n) {
        if (this.removed) {
            return;
        }
        // When caption is non-empty (a null caption also counts here) or there is no dialogText, a
        // pickup request is sent and the item flashes but stays. Otherwise the dialog text is
        // shown and the item is removed locally.
        if (!"".equals(this.caption) || this.dialogText == null) {
            Network.getInstance().requestPickup(this.id, this.type);
            this.hitFlash = true;
            return;
        }
        final Message2 message2 = new Message2();
        message2.init((byte)1, this.name, Strings.dialogTitle, this.dialogText, (short)(-1));
        GameState2.showMessage(message2);
        this.removed = true;
    }

    public static void cinitclone() {
    }

    /**
     * Drops the shared fallback sprite; type 99 items then draw nothing until it is set again.
     */
    public static void clears() {
        ItemEntry.fallbackSprite = null;
    }
}
