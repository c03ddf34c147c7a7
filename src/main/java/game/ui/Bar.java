package game.ui;

/**
 * Vertical scroll indicator: a 3 px track outline with a thumb.
 */
public final class Bar {
    private int x;
    private int y;
    private int height;
    private int color;
    private int thumbPos;
    private int trackLength;
    public static int maxOffset;
    private static int defaultThumbSize;
    private int overflow = 0;

    static {
        Static.regClass(29);
        cinitclone();
    }

    /**
     * Sets the scroll bar's position, height, color and computed track metrics.
     */
    public final void setBounds(int newX, int newY, int newHeight, int newColor) {
        x = newX;
        y = newY;
        height = newHeight;
        color = newColor;
        // maxOffset is static, so every bar shares the thumb length last set here.
        maxOffset = defaultThumbSize;
        // With a 24 px thumb, a 100 px bar has a 76 px track.
        trackLength = newHeight - defaultThumbSize;
    }

    /**
     * Draws the scroll-bar track borders and the position-indicating thumb block.
     */
    public final void draw(DrawContext context) {
        context.setColor(color);
        context.fillRect(x - 2, y - 1, 3, 1);           // top border
        context.fillRect(x - 3, y, 1, height - 1);       // left border
        context.fillRect(x + 1, y, 1, height - 1);       // right border
        context.fillRect(x - 2, y + height - 1, 3, 1);   // bottom border
        // Over-scroll shrinks the thumb. A positive overflow also moves it down so it stays
        // against the bottom end.
        if (overflow <= 0) {
            context.fillRect(x - 2, y + thumbPos, 3, maxOffset - MathUtil.abs(overflow));
        } else {
            context.fillRect(x - 2, y + thumbPos + MathUtil.abs(overflow), 3, maxOffset - MathUtil.abs(overflow));
        }
    }

    /**
     * Recomputes the thumb's position from the scrolled amount and total scrollable extent,
     * and computes a bounded overflow when the thumb over-scrolls past either track end.
     */
    public final void setValue(int scrollValue, int scrollableExtent) {
        // A non-positive extent leaves the previous position and overflow unchanged.
        if (scrollableExtent > 0) {
            // For scrollValue 50, extent 200 and track 76, the thumb sits at 19.
            this.thumbPos = (scrollValue * trackLength) / scrollableExtent;
            if (this.thumbPos < 0 || this.thumbPos > trackLength) {
                if (this.thumbPos > trackLength) {
                    // Excess past the track shrinks the thumb by one pixel per 18. A thumbPos of
                    // 130 on a 76 track gives 3, and the result is clamped to ±12 below.
                    this.overflow = (this.thumbPos - trackLength) / 18;
                    this.thumbPos = trackLength;
                }
                if (this.thumbPos < 0) {
                    this.overflow = this.thumbPos / 18;
                    this.thumbPos = 0;
                }
                if (this.overflow > 12) {
                    this.overflow = 12;
                }
                if (this.overflow < -12) {
                    this.overflow = -12;
                }
            } else {
                // thumb position is normal, so clear over-scroll accumulation
                this.overflow = 0;
            }
        }
    }

    public static void cinitclone() {
        maxOffset = 24;
        defaultThumbSize = 24;
    }

    public static void clears() {
        // Zeroes both statics. cinitclone restores 24.
        maxOffset = defaultThumbSize = 0;
    }
}
