/*
 * Draws a thin vertical track outline with a thumb placed in proportion to the scroll position.
 * Scrolling past either end is shown by shortening the thumb through scrollOffset. setBounds must
 * run before setScroll, because trackLength comes from length.
 */
package game6;

public final class ScrollBar {

    private int x;
    private int y;
    private int length;
    private int color;
    private int thumbOffset;
    private int trackLength;
    /**
     * The static barWidth is shared by every instance; setBounds resets it from defaultBarWidth.
     */
    public static int barWidth;
    private static  int defaultBarWidth;
    private int scrollOffset = 0;

    static {
        Static.regClass(29);
        cinitclone();
    }

    public final void setBounds(int x, int y, int length, int color) {
        this.x = x;
        this.y = y;
        this.length = length;
        this.color = color;
        barWidth = defaultBarWidth;
        trackLength = length - defaultBarWidth;
    }

    public final void paint(Graphics2 g) {
        g.setColor(color);
        // These four rectangles outline the track: a 3 px cap at the top and bottom and 1 px side
        // lines.
        g.fillRect(x - 2, y - 1, 2 + 1, 1);
        g.fillRect(x - 2 - 1, y, 1, length - 1);
        g.fillRect(x + 2 - 1, y, 1, length - 1);
        g.fillRect(x - 2, y + length - 1, 2 + 1, 1);
        if (scrollOffset <= 0) {
            g.fillRect(x - 2, y + thumbOffset, 2 + 1, barWidth - MathUtil.toPixels(scrollOffset));
        } else {
            g.fillRect(x - 2, y + thumbOffset + MathUtil.toPixels(scrollOffset), 2 + 1, barWidth - MathUtil.toPixels(scrollOffset));
        }
    }

    public final void setScroll(int contentHeight, int visibleHeight) {
        if (visibleHeight > 0) {
            // With length 100, the track is 76; content 50 over visible 100 gives 38, and 150
            // gives 114, which is past the end.
            thumbOffset = contentHeight * trackLength / visibleHeight;
            if (thumbOffset >= 0 && thumbOffset <= trackLength) {
                scrollOffset = 0;
            } else {
                if (thumbOffset > trackLength) {
                    // Overshoot past the end pins the thumb at trackLength and becomes
                    // scrollOffset at one step per 18 px: 114 - 76 = 38 gives 2. The value is then
                    // clamped to plus or minus 12.
                    scrollOffset = (thumbOffset - trackLength) / 18;
                    thumbOffset = trackLength;
                }
                if (thumbOffset < 0) {
                    scrollOffset = thumbOffset / 18;
                    thumbOffset = 0;
                }
                if (scrollOffset > 12) {
                    scrollOffset = 12;
                } else if (scrollOffset < -12) {
                    scrollOffset = -12;
                }
            }
        }
    }

    /**
     * Sets both the shared and the default thumb length to 24; clears zeroes them.
     */
    public static void cinitclone() {
        barWidth = 24;
        defaultBarWidth = 24;
    }

    public static void clears() {
        barWidth = 0;
        defaultBarWidth = 0;
    }
}
