/*
 * Shows a small popup box above a screen point, holding wrapped text, an animated icon or an item
 * picture. Each setter picks the content kind, sets the box size and resets the display timer and
 * the slide-in offset. Each paintHud call moves the box up a little more and draws a bordered box
 * with corner pieces and a pointer below it. Callers then call isExpired once per frame to count
 * the timer down.
 */
package game7;

public final class Tooltip extends UiRenderer {
    public static GameImage[] images;
    private boolean ready;
    public int width;
    private int height;
    private int timer;
    private int centerX;
    private int baseY;
    private String[] lines;
    /**
     * Content selector: 0 draws the wrapped text lines, 1 draws the animated icon iconId, 2 draws
     * the item sprite.
     */
    private byte kind;
    private short iconId;
    private GameItem sprite;
    /**
     * Index 0 is the outer border colour and index 1 the inner fill colour.
     */
    private int[] colors;
    /**
     * Pixels the box still sits below its resting spot; each paint reduces it by 2.
     */
    private int slideOffset;

    static {
        Static.regClass(4);
        initImages();
    }

    public Tooltip() {
        this.ready = true;
        this.kind = 0;
        this.centerX = GameCanvas.centerX;
        this.baseY = GameCanvas.centerY;
        this.colors = new int[] { -13427660, -16788 };
    }

    public final void setText(String text, final boolean visible) {
        this.ready = true;
        this.kind = 0;
        text = text.trim();
        // Width is clamped to 20..100 pixels, so a 150-pixel line wraps at 100 and a 5-pixel one
        // gets a 20-pixel box.
        this.width = Fonts.ui.getTextWidth(text);
        if (this.width > 100) {
            this.width = 100;
        }
        else if (this.width < 20) {
            this.width = 20;
        }
        this.slideOffset = 8;
        this.lines = Fonts.ui.wrapText(text, this.width);
        this.height = this.lines.length * GameState.lineSpacing;
        // Texts of one or two lines get 100 ticks and longer texts get 160.
        if (this.lines.length <= 2) {
            this.timer = 100;
        }
        else {
            this.timer = 160;
        }
    }

    public final void setIcon(final short i) {
        this.ready = true;
        this.kind = 1;
        // Icons and items use a fixed 22x22 content area.
        final short s = 22;
        this.height = (s);
        this.width = (s);
        this.slideOffset = 8;
        this.iconId = i;
        this.timer = 200;
    }

    public final void setItem(final short itemType, final byte itemSubType, final short itemLevel) {
        this.ready = true;
        this.kind = 2;
        final short s = 22;
        this.height = (s);
        this.width = (s);
        this.slideOffset = 8;
        (this.sprite = new GameItem(itemSubType, itemType, itemType)).level = itemLevel;
        this.timer = 100;
    }

    public final void paintHud(final ScreenGraphics gfx) {
        // Starting from 8, the box reaches its resting spot after four paints.
        if (this.slideOffset > 0) {
            this.slideOffset -= 2;
        }
        try {
            // The box sits above baseY and is centred horizontally on centerX.
            final int posY = this.baseY - this.height + this.slideOffset;
            final int posX = this.centerX - this.width / 2;
            gfx.setColor(this.colors[0]);
            // Two crossed rectangles leave 3-pixel borders with square notches at the corners, and
            // the corner images fill those notches.
            gfx.fillRect(posX - 3, posY, this.width + 3 + 3, this.height);
            gfx.fillRect(posX, posY - 3, this.width, this.height + 3 + 3);
            gfx.setColor(this.colors[1]);
            gfx.fillRect(posX, posY - 2, this.width, this.height + 4);
            gfx.fillRect(posX - 2, posY, this.width + 4, this.height);
            // Corner pieces are 3x3 cells in images[0], stacked at y offsets 0, 3, 9 and 6 for the
            // top-left, top-right, bottom-left and bottom-right corners.
            gfx.drawRegion(Tooltip.images[0], 0, 0, 3, 3, 0, posX - 3, posY - 3, 0);
            gfx.drawRegion(Tooltip.images[0], 0, 3, 3, 3, 0, posX + this.width, posY - 3, 0);
            gfx.drawRegion(Tooltip.images[0], 0, 9, 3, 3, 0, posX - 3, posY + this.height, 0);
            gfx.drawRegion(Tooltip.images[0], 0, 6, 3, 3, 0, posX + this.width, posY + this.height, 0);
            gfx.drawImage(Tooltip.images[1], posX + this.width / 2 - 3, posY + this.height + 2, 0);
            if (this.kind != 0) {
                if (this.kind == 1) {
                    SpriteState spriteState2;
                    final SpriteState spriteState = spriteState2 = SpriteCache.getSprite(this.iconId, SpriteCache.itemSheet, (short)9000);
                    // Frame metrics are filled in once, when frameCount is still -1, by treating
                    // the image as a vertical strip of 24-pixel-high frames.
                    if (spriteState2.image != null && spriteState2.frameCount == -1 && spriteState2.image != null) {
                        spriteState2.frameHeight = (short)GameImage.getScaledHeight(spriteState2.image.image);
                        spriteState2.frameWidth = (short)GameImage.getScaledWidth(spriteState2.image.image);
                        spriteState2.frameCount = (short)(spriteState2.frameHeight / 24);
                    }
                    int frameCount = spriteState.frameCount + 1;
                    if (frameCount == 0) {
                        frameCount = 1;
                    }
                    // Frames advance every 8 ticks. With frameCount 3 the modulus is 4, so step 3
                    // is clamped back to frame 2 and the last frame is held twice as long.
                    int n2 = GameState.animTick / 8 % frameCount;
                    if (n2 >= spriteState.frameCount) {
                        n2 = spriteState.frameCount - 1;
                    }
                    gfx.drawRegion(spriteState.image, 0, n2 * 24, 24, 24, 0, posX + this.width / 2, posY + this.height / 2, 3);
                }
                else if (this.kind == 2 && this.sprite != null) {
                    this.sprite.drawItemDefault(gfx, posX + this.width / 2, posY + this.height / 2, 22, (byte)0);
                    return ;
                }
            }
            else {
                if (this.lines == null) {
                    return;
                }
                for (int i = 0; i < this.lines.length; ++i) {
                    Fonts.ui.drawShadowText(gfx, this.lines[i], posX + this.width / 2, 1 + posY + i * GameState.lineSpacing, 2);
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final void setPosition(final int x, final int y) {
        this.centerX = x;
        this.baseY = y;
    }

    public final boolean isExpired() {
        // Each call uses up one tick, so this must be called exactly once per frame for the
        // durations set above to hold.
        return --this.timer <= 0 && this.ready;
    }

    public static void initImages() {
        // paintHud reads slots 0 and 1 of this array.
        Tooltip.images = new GameImage[2];
    }

    public static void clearImages() {
        Tooltip.images = null;
    }
}
