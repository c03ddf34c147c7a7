package game9;

/**
 * Holds a label's name, text, size, style and alignment, and on construction measures how far its
 * text overflows a width budget.
 */
public final class LabelInfo2 {
    public String name;
    public String text;
    public int height;
    public int width;
    public int offset;
    public short style;
    public byte align = -1;
    public static byte ALIGN_NONE;
    public static byte ALIGN_START;
    public static byte ALIGN_END;

    static {
        Static.regClass(114);
        cinitclone();
    }

    public LabelInfo2() {
    }

    public LabelInfo2(String name, String text, int width, int height, short style, byte align) {
        this.name = name;
        this.text = text;
        this.height = height;
        this.width = width;
        this.style = style;
        this.align = align;
        // The budget is the smaller of 260 and the screen width, less 130: on a 240 px screen, 150
        // px of text overflows by 150 - 110 = 40, stored as 70 after the 30 px pad; text that fits
        // leaves offset zero or negative.
        int maxW = 260;
        if (260 > GameCanvas.screenWidth) {
            maxW = GameCanvas.screenWidth;
        }
        this.offset = Fonts.defaultFont.stringWidth(text) - ((maxW - 100) - 30);
        if (this.offset > 0) {
            this.offset += 30;
        }
    }

    public static void cinitclone() {
        ALIGN_NONE = (byte) -1;
        ALIGN_START = (byte) 1;
        ALIGN_END = (byte) 2;
    }

    public static void clears() {
        ALIGN_NONE = 0;
        ALIGN_START = 0;
        ALIGN_END = 0;
    }
}
