/*
 * Draws a thin vertical scrollbar whose thumb stands for a scroll position. setBounds must run
 * first because it sets the track geometry and the travel that setScroll divides by. Past either
 * end, the thumb sticks to the track end and shrinks to show overscroll. thumbLength is static, so
 * every instance shares it and each setBounds resets it to defaultLength.
 */
package game5;

public final class ScrollBar {
    private int x;
    private int y;
    private int height;
    private int color;
    private int thumbOffset;
    /**
     * Pixels the thumb can move: the track height less the default thumb length.
     */
    private int travel;
    public static int thumbLength;
    private static int defaultLength;
    /**
     * Overscroll amount, from -12 to 12, taken off the thumb length in paint.
     */
    private int scrollDelta;

    public ScrollBar() {
        scrollDelta = 0;
    }

    public final void setBounds(final int x, final int y, final int height, final int color) {
        this.x = x;
        this.y = y;
        this.height = height;
        this.color = color;
        thumbLength = ScrollBar.defaultLength;
        travel = height - ScrollBar.defaultLength;
    }

    public final void paint(final Painter painter) {
        painter.setColor(color);
        painter.fillRect(x - 2, y - 1, 3, 1);
        // The track outline is drawn as four one-pixel strips around a three-pixel-wide thumb
        // column.
        painter.fillRect(x - 3, y, 1, height - 1);
        painter.fillRect(x + 1, y, 1, height - 1);
        painter.fillRect(x - 2, y + height - 1, 3, 1);
        // A negative delta shrinks the thumb at its far end while it stays at the top; a positive
        // delta moves its start down so it stays against the bottom.
        if (scrollDelta <= 0) {
            painter.fillRect(x - 2, y + thumbOffset, 3, ScrollBar.thumbLength - MathUtil.abs(scrollDelta));
        } else {
            painter.fillRect(x - 2, y + thumbOffset + MathUtil.abs(scrollDelta), 3, ScrollBar.thumbLength - MathUtil.abs(scrollDelta));
        }
    }

    /**
     * n is the position and n2 the full range, e.g. with travel 100, n 50 and n2 200 the thumb
     * offset is 25; when n2 is 0 or less, nothing changes.
     */
    public final void setScroll(final int n, final int n2) {
        if (n2 > 0) {
            thumbOffset = n * travel / n2;
            if (thumbOffset >= 0 && thumbOffset <= travel) {
                scrollDelta = 0;
            } else {
                // Overscroll is scaled by 18 and capped, e.g. a raw offset of 154 with travel 100
                // gives a delta of 3, so the thumb is drawn at 103 with length 21.
                if (thumbOffset > travel) {
                    scrollDelta = (thumbOffset - travel) / 18;
                    thumbOffset = travel;
                }
                if (thumbOffset < 0) {
                    scrollDelta = thumbOffset / 18;
                    thumbOffset = 0;
                }
                if (scrollDelta > 12) {
                    scrollDelta = 12;
                } else if (scrollDelta < -12) {
                    scrollDelta = -12;
                }
            }
        }
    }
    static {
        Static.regClass(29);
        cinitclone();
    }

    public static void cinitclone() {
        ScrollBar.thumbLength = 24;
        defaultLength = 24;
    }

    public static void clears() {
        ScrollBar.thumbLength = 0;
        ScrollBar.defaultLength = 0;
    }
}
