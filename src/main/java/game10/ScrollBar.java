/*
 * A thin vertical scrollbar drawn as an outlined track with a 3 px thumb. setScroll maps a content
 * offset onto the thumb's position, and any overscroll becomes a bounce value from -12 to 12 that
 * draw uses to shrink or shift the thumb. The thumb length is the static size, which cinitclone
 * sets to 24 and clears resets to 0.
 */
package game10;

public final class ScrollBar {
    private int left;
    private int top;
    private int trackLength;
    private int barColor;
    private int thumbOffset;
    private int maxOffset;
    /**
     * Shared by every ScrollBar. setBounds resets it to baseSize.
     */
    public static int size;
    private static int baseSize;
    private int bounce;
    
    
    static {
        Static.regClass(29);
        cinitclone();
    }

    public ScrollBar() {
        this.bounce = 0;
    }
    
    /**
     * The thumb can move trackLength - baseSize pixels, for example 100 on a 124 px track.
     */
    public final void setBounds(final int left, final int top, final int trackLength, final int barColor) {
        this.left = left;
        this.top = top;
        this.trackLength = trackLength;
        this.barColor = barColor;
        ScrollBar.size = ScrollBar.baseSize;
        this.maxOffset = trackLength - ScrollBar.baseSize;
    }
    
    public final void draw(final ScreenGraphics g) {
        g.setColor(this.barColor);
        // The outline is one-pixel caps at the top and bottom plus sides at left-3 and left+1,
        // leaving a 3 px channel for the thumb.
        g.fillRect(this.left - 2, this.top - 1, 3, 1);
        g.fillRect(this.left - 3, this.top, 1, this.trackLength - 1);
        g.fillRect(this.left + 1, this.top, 1, this.trackLength - 1);
        g.fillRect(this.left - 2, this.top + this.trackLength - 1, 3, 1);
        // Negative bounce (overscroll above) keeps the thumb's top and shortens it. Positive
        // bounce also moves its top down by the same amount, so its bottom stays put.
        if (this.bounce <= 0) {
            g.fillRect(this.left - 2, this.top + this.thumbOffset, 3, ScrollBar.size - MathUtil.bounceOffset(this.bounce));
        }
        else {
            g.fillRect(this.left - 2, this.top + this.thumbOffset + MathUtil.bounceOffset(this.bounce), 3, ScrollBar.size - MathUtil.bounceOffset(this.bounce));
        }
    }
    
    /**
     * n is the content offset and n2 the content range. A zero or negative range leaves everything
     * unchanged. With maxOffset 100, n2 400 and n 200, the thumb sits at 50.
     */
    public final void setScroll(final int n, final int n2) {
        if (n2 > 0) {
            this.thumbOffset = n * this.maxOffset / n2;
            // An out-of-range result is clamped, and the excess divided by 18 becomes the bounce.
            // With n = -180 the thumb would be at -45, which gives bounce -2 and thumb 0.
            if (this.thumbOffset < 0 || this.thumbOffset > this.maxOffset) {
                if (this.thumbOffset > this.maxOffset) {
                    this.bounce = (this.thumbOffset - this.maxOffset) / 18;
                    this.thumbOffset = this.maxOffset;
                }
                if (this.thumbOffset < 0) {
                    this.bounce = this.thumbOffset / 18;
                    this.thumbOffset = 0;
                }
                if (this.bounce > 12) {
                    this.bounce = 12;
                }
                else if (this.bounce < -12) {
                    this.bounce = -12;
                }
            }
            else {
                this.bounce = 0;
            }
        }
    }
    
    public static void cinitclone() {
        ScrollBar.size = 24;
        ScrollBar.baseSize = 24;
    }
    
    public static void clears() {
        ScrollBar.size = 0;
        ScrollBar.baseSize = 0;
    }
}
