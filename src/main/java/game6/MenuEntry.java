/*
 * Holds one menu line's name, caption, position, level and kind, and works out how far the caption
 * overflows the space it has.
 */
package game6;

public final class MenuEntry {

    public String name;
    public String caption;
    public int top;
    public int left;
    public int textOffset;
    public short level;
    public byte kind;
    public static byte TYPE_NONE;
    public static byte TYPE_SINGLE;
    public static byte TYPE_DOUBLE;

    static {
        Static.regClass(114);
        initStatics();
    }

    public MenuEntry() {
        // kind -1 matches TYPE_NONE once initStatics has run.
        kind = -1;
    }

    public MenuEntry(String name, String caption, int left, int top, short level, byte kind) {
        this.kind = -1;
        this.name = name;
        this.caption = caption;
        this.top = top;
        this.left = left;
        this.level = level;
        this.kind = kind;
        // The space for the caption is min(260, Screen.width) - 130. textOffset is the overflow,
        // plus 30 when positive: with a 240 screen and a 150-wide caption, 110 is available, 40
        // overflows and the offset is 70. It is zero or negative when the caption fits.
        int maxWidth = 260;
        if (maxWidth > Screen.width)
            maxWidth = Screen.width;
        maxWidth -= 130;
        textOffset = Fonts.labelFont.stringWidth(caption) - maxWidth;
        if (textOffset > 0)
            textOffset += 30;
    }

    public static void initStatics() {
        TYPE_NONE = -1;
        TYPE_SINGLE = 1;
        TYPE_DOUBLE = 2;
    }

    public static void resetStatics() {
        TYPE_NONE = 0;
        TYPE_SINGLE = 0;
        TYPE_DOUBLE = 0;
    }
}
