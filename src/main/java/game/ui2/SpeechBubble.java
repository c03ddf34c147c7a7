/*
 * A bubble drawn above an anchor point that shows wrapped text, an animated item sprite or an
 * icon. One of the three setters picks the mode, sizes the box and sets how long it lives, and
 * setPosition moves the anchor. drawHud is called once per frame: it shrinks a small drop-in
 * offset, paints the frame and then the content for the current mode. isExpired counts the
 * lifetime down by one on each call. All bubbles share the static image slots, which drawHud reads
 * for the corners and the pointer.
 */
package game.ui2;

public final class SpeechBubble extends HudPanel2 {
    public static GameImage[] images;
    private int posX = GameCanvas.centerX;
    private int posY = GameCanvas.centerY;
    private int bounce;
    private int height;
    public int width;
    private int lifetime;
    private short itemId;
    private String[] lines;
    private boolean dismissable = true;
    private byte mode = 0;
    private Item2 icon;

    /**
     * The first color is the outline and the second the fill, going by the order in which drawHud
     * paints them.
     */
    private int[] colors = new int[] { 0xff331c34, 0xffffbe6c };

    public final void setText(String message, boolean notext) {
        this.dismissable = true;
        this.mode = 0;
        message = message.trim();
        // Box width is clamped to 20..100 and the text is wrapped to it, so a 150-pixel message
        // becomes 100 wide and spans several lines.
        this.width = Fonts.ui.textWidth(message);
        if (this.width > 100)
            this.width = 100;
        else if (this.width < 20)
            this.width = 20;

        this.bounce = 8;
        this.lines = Fonts.ui.wrapText(message, this.width);
        this.height = this.lines.length * GameState2.lineHeight;
        // Messages of one or two lines live 100 calls of isExpired, and longer ones live 160.
        if (this.lines.length <= 2)
            this.lifetime = 100;
        else
            this.lifetime = 160;
    }

    public final void setItem(final short itemId) {
        this.dismissable = true;
        this.mode = 1;
        this.width = 22;
        this.height = 22;
        this.bounce = 8;
        this.itemId = itemId;
        this.lifetime = 200;
    }

    public final void setSprite(final short base, final byte gicon, final short idx) {
        this.dismissable = true;
        this.mode = 2;
        this.width = 22;
        this.height = 22;
        this.bounce = 8;
        (this.icon = new Item2(gicon, base, base)).charges = idx;
        this.lifetime = 100;
    }

    @Override
    public final void drawHud(final GraphicsContext g2d) {
        // The offset starts at 8 and drops before it is used, so over the first four frames the
        // box sits 6, 4, 2 and then 0 pixels lower.
        if (this.bounce > 0)
            this.bounce -= 2;
        try {
            final int py = this.posY - this.height + this.bounce;
            final int px = this.posX - this.width / 2;
            // Two overlapping rectangles in each color give a 3-pixel outline and a 2-pixel inner
            // edge with notched corners, which the corner images then cover.
            g2d.setColor(this.colors[0]);
            g2d.fillRect(px - 3, py, this.width + 6, this.height);
            g2d.fillRect(px, py - 3, this.width, this.height + 6);
            g2d.setColor(this.colors[1]);
            g2d.fillRect(px, py - 2, this.width, this.height + 4);
            g2d.fillRect(px - 2, py, this.width + 4, this.height);

            // rounded corners and the pointer below the bubble
            g2d.drawRegion(images[0], 0, 0, 3, 3, 0, px - 3, py - 3, 0);
            g2d.drawRegion(images[0], 0, 3, 3, 3, 0, px + this.width, py - 3, 0);
            g2d.drawRegion(images[0], 0, 9, 3, 3, 0, px - 3, py + this.height, 0);
            g2d.drawRegion(images[0], 0, 6, 3, 3, 0, px + this.width, py + this.height, 0);
            g2d.drawImage(images[1], px + this.width / 2 - 3, py + this.height + 2, 0);

            if (this.mode == 0) {
                if (this.lines == null)
                    return;
                for (int i = 0; i < this.lines.length; ++i) {
                    Fonts.ui.drawText(g2d, this.lines[i], px + this.width / 2, py + 1 + i * GameState2.lineHeight, 2);
                }
            } else if (this.mode == 1) {
                final ItemSlot spr = SpriteCache.loadSprite(itemId, SpriteCache.table, (short)9000);
                // A frameCount of -1 marks a sprite not yet measured, and its count is worked out
                // once from the template height in 24-pixel frames.
                if (spr.template != null && spr.frameCount == -1 && spr.template != null) {
                    spr.frameHeight = (short)GameImage.getScaledHeight(spr.template.image);
                    spr.frameWidth = (short)GameImage.getScaledWidth(spr.template.image);
                    spr.frameCount = (short)(spr.frameHeight / 24);
                }
                // The cycle has one more step than there are frames, and that step is clamped to
                // the last frame, so with 3 frames the steps show frames 0, 1, 2 and 2.
                int maxAnims = spr.frameCount + 1;
                if (maxAnims == 0) {
                    maxAnims = 1;
                }
                int curAnim = GameState2.frameTick / 8 % maxAnims;
                if (curAnim >= spr.frameCount) {
                    curAnim = spr.frameCount - 1;
                }
                g2d.drawRegion(spr.template, 0, curAnim * 24, 24, 24, 0, px + this.width / 2, py + this.height / 2, 3);
            } else if (this.mode == 2 && this.icon != null) {
                this.icon.drawAt(g2d, px + this.width / 2, py + this.height / 2, 22, (byte)0);
            }
        } catch (final Exception ex2) {
            ex2.printStackTrace();
        }
    }

    public final void setPosition(final int x, final int y) {
        this.posX = x;
        this.posY = y;
    }

    public final boolean isExpired() {
        --this.lifetime;
        return this.lifetime <= 0 && this.dismissable;
    }

    public static void initImages() {
        images = new GameImage[2];
    }

    public static void clearImages() {
        images = null;
    }

    static {
        Static.regClass(4);
        initImages();
    }
}
