/*
 * Holds one titled text row with its order, height, level and category; the constructor measures
 * how far the text overruns its available width. The mode constants are set by cinitclone and
 * zeroed by clears.
 */
package game.ui2;

public final class Product {
    public static byte MODE_UNSET;
    public static byte MODE_SINGLE;
    public static byte MODE_DOUBLE;
    public String title;
    public String text;
    public int rowHeight;
    public int order;
    public int overflow;
    public short level;
    public byte category;

    static {
        Static.regClass(114);
        cinitclone();
    }

    public Product() {
        this.category = -1;
    }

    public Product(final String title, final String text, final int order, final int rowHeight, final short level, final byte category) {
        this.category = -1;
        this.title = title;
        this.text = text;
        this.order = order;
        this.rowHeight = rowHeight;
        this.level = level;
        this.category = category;
        // Available width is min(260, screen width) minus 130; at 240 px, 110 px remain, so 150 px
        // of text gives overflow 40, padded to 70.
        int n = 260;
        if (n > GameCanvas.screenWidth) {
            n = GameCanvas.screenWidth;
        }
        this.overflow = Fonts.small.stringWidth(text) - (n - 130);
        if (this.overflow > 0) {
            this.overflow += 30;
        }
    }

    public static void cinitclone() {
        // Unset is -1, single 1, double 2.
        MODE_UNSET = -1;
        MODE_SINGLE = 1;
        MODE_DOUBLE = 2;
    }

    public static void clears() {
        MODE_UNSET = 0;
        MODE_SINGLE = 0;
        MODE_DOUBLE = 0;
    }
}
