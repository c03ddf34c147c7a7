/*
 * Holds one chat message and, from construction on, how far its text overflows the available
 * width; cinitclone sets the type constants and clears zeroes them.
 */
package unnamed;

public final class MessageEntry {

    public static byte TYPE_UNKNOWN;
    public static byte TYPE_NORMAL;
    public static byte TYPE_SPECIAL;

    public String sender;
    public String text;
    public int color;
    public int posX;
    public int overflowWidth;

    public short flags;

    public byte type = -1;

    static {
        Static.regClass(114);
        cinitclone();
    }

    public MessageEntry() {
    }

    public MessageEntry(String sender, String text, int posX, int color, short flags, byte type) {
        this.sender = sender;
        this.text = text;
        this.color = color;
        this.posX = posX;
        this.flags = flags;

        this.type = type;
        // The available width is the canvas width capped at 260, minus 130. A 240 px canvas gives
        // 110, so 150 px of text overflows by 40, padded to 70; text that fits leaves a zero or
        // negative value.
        int width = 260;
        if (260 > GameCanvas.width) {
            width = GameCanvas.width;
        }
        width -= 130;
        this.overflowWidth = Font.measureFont.stringWidth(text) - width;
        if (this.overflowWidth > 0) {
            this.overflowWidth += 30;
        }
    }

    public static void cinitclone() {
        TYPE_UNKNOWN = -1;
        TYPE_NORMAL = 1;
        TYPE_SPECIAL = 2;
    }

    public static void clears() {
        TYPE_UNKNOWN = 0;
        TYPE_NORMAL = 0;
        TYPE_SPECIAL = 0;
    }
}
