/*
 * Draws a speech bubble above an anchor point, showing wrapped text, an animated icon or an item.
 * One of showText, showIcon or showItem sets the mode, size and lifetime, and setPosition moves
 * the anchor. paint draws the frame and content on each call while sliding the bubble up into
 * place, and tick counts down the lifetime. The static images array needs its two entries set
 * before paint, and clears drops the array.
 */
package game6;

public final class Bubble extends UiPanels
{
    private int x = ScreenLayout.anchorX;
    private int y = ScreenLayout.anchorY;
    /**
     * Downward pixel shift that paint cuts by 2 per call, so a new bubble starts 8 pixels low and
     * reaches its place after four paints.
     */
    private int riseOffset;
    private int height;
    public int width;
    private int ticksLeft;
    
    private short iconId;
    
    private String[] lines;
    public static GameImage[] images;
    
    private boolean removable;
    
    // 0 = text, 1 = animated icon, 2 = item
    private byte mode;
    
    private GameItem item;
    /**
     * Border colour, then fill colour, as ARGB ints.
     */
    private int[] colors;
    
    static {
        Static.regClass(4);
        cinitclone();
    }
    
    public Bubble() {
        removable = true;
        mode = 0;
        colors = new int[] { -13427660, -16788 };
    }
    
    
    public final void showText(final String s, final boolean b) {
        removable = true;
        mode = 0;
        final String trim = s.trim();
        width = Fonts.standard.stringWidth(trim);
        if (width > 100)
            width = 100;
        else if (width < 20)
            width = 20;
        riseOffset = 8;
        lines = Fonts.standard.wrapLines(trim, width);
        height = lines.length * GameState.lineHeight;
        // Text of up to two lines lasts 100 ticks; longer text gets 160.
        if (lines.length <= 2)
            ticksLeft = 100;
        else
            ticksLeft = 160;
    }
    
    public final void showIcon(final short iconId) {
        removable = true;
        mode = 1;
        width = 22;
        height = 22;
        riseOffset = 8;
        this.iconId = iconId;
        ticksLeft = 200;
    }
    
    public final void showItem(final short id, final byte kind, final short rarity) {
        removable = true;
        mode = 2;
        width = 22;
        height = 22;
        riseOffset = 8;
        item = new GameItem(kind, id, id);
        item.rarity = rarity;
        ticksLeft = 100;
    }
    
    public final void paint(final CanvasPainter canvasPainter) {
        if (riseOffset > 0)
            riseOffset -= 2;
        try {
            // The bubble's bottom sits on y, shifted by riseOffset, and it is centred horizontally
            // on x.
            final int top = y - height + riseOffset;
            final int left = x - width / 2;
            canvasPainter.setColor(colors[0]);
            // Two crossing rectangles in the border colour, then slightly smaller ones in the fill
            // colour, leave a 1-pixel border with notched corners that the 3x3 corner sprites
            // cover.
            canvasPainter.fillRect(left - 3, top, width + 6, height);
            canvasPainter.fillRect(left, top - 3, width, height + 6);
            canvasPainter.setColor(colors[1]);
            canvasPainter.fillRect(left, top - 2, width, height + 4);
            canvasPainter.fillRect(left - 2, top, width + 4, height);
            // rounded corners
            canvasPainter.drawRegion(images[0], 0, 0, 3, 3, 0, left - 3, top - 3, 0);
            // Corner sprites are stacked vertically in images[0] at rows 0, 3, 6 and 9.
            canvasPainter.drawRegion(images[0], 0, 3, 3, 3, 0, left + width, top - 3, 0);
            canvasPainter.drawRegion(images[0], 0, 9, 3, 3, 0, left - 3, top + height, 0);
            canvasPainter.drawRegion(images[0], 0, 6, 3, 3, 0, left + width, top + height, 0);
            // pointer below the bubble
            canvasPainter.drawImage(images[1], left + width / 2 - 3, top + height + 2, 0);
            if (mode == 0) {
                if (lines == null) {
                    return;
                }
                for (int i = 0; i < lines.length; ++i) {
                    Fonts.standard.drawString(canvasPainter, lines[i], left + width / 2, top + 1 + i * GameState.lineHeight, 2);
                }
            }
            else if (mode == 1) {
                final ImageCursor cursor = ImageStore.load(iconId, ImageStore.icons, (short)9000);
                // A frameCount of -1 means the strip has not been measured yet; it then gets one
                // frame per 24 pixels of height, so a 72-pixel strip gives 3 frames.
                if (cursor.image != null && cursor.frameCount == -1 && cursor.image != null) {
                    cursor.height = (short)GameImage.getHeight(cursor.image.image);
                    cursor.width = (short)GameImage.getWidth(cursor.image.image);
                    cursor.frameCount = (short)(cursor.height / 24);
                }
                int frameCount;
                // The modulus is frameCount + 1, and the overflow index is clamped to the last
                // frame. With 3 frames, indices 0..3 map to 0,1,2,2. A count still at -1 gives
                // modulus 1 instead of 0.
                if ((frameCount = cursor.frameCount + 1) == 0) {
                    frameCount = 1;
                }
                // Advances one frame every 8 game ticks.
                int frame = GameState.tick / 8 % frameCount;
                if (frame >= cursor.frameCount) {
                    frame = cursor.frameCount - 1;
                }
                canvasPainter.drawRegion(cursor.image, 0, frame * 24, 24, 24, 0, left + width / 2, top + height / 2, 3);
            }
            else if (mode == 2 && item != null) {
                item.draw(canvasPainter, left + width / 2, top + height / 2, 22, (byte)0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public final void setPosition(final int x, final int y) {
        this.x = x;
        this.y = y;
    }
    
    public final boolean tick() {
        // Decrements on every call and keeps going below zero; reports true once the count reaches
        // zero while removable is set.
        return --ticksLeft <= 0 && removable;
    }
    
    public static void cinitclone() {
        // Two empty slots: the corner sheet at index 0 and the pointer at index 1.
        images = new GameImage[2];
    }
    
    public static void clears() {
        images = null;
    }
}
