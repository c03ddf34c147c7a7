/*
 * Draws the title caption with an outline, and converts between strings and arrays of char values.
 * toCodePoints stores UTF-16 units, so a surrogate pair becomes two entries.
 */
package game7;

public final class TitleText {

    private static int[] scratchA;
    private static int[] scratchB;

    static {
        Static.regClass(27);
        cinitclone();
    }

    public static void drawTitle(ScreenGraphics g) {
        // Anchor 2 with x at the screen centre puts the caption horizontally centred, 5 px from
        // the top.
        drawOutlinedText(g, "Hải Tặc Black", GameCanvas.centerX, 5, 2);
    }

    /**
     * Eight tiny-font copies, offset ±1 px sideways and 0 to 2 px down, form the border. The
     * small-font pass at y + 1 is drawn last so it lies on top.
     */
    private static void drawOutlinedText(ScreenGraphics g, String text, int x, int y, int anchor) {
        Fonts.tinyFont.drawText(g, text, x - 1, y, anchor);
        Fonts.tinyFont.drawText(g, text, x + 1, y, anchor);
        Fonts.tinyFont.drawText(g, text, x - 1, y + 1, anchor);
        Fonts.tinyFont.drawText(g, text, x + 1, y + 1, anchor);
        Fonts.tinyFont.drawText(g, text, x - 1, y + 2, anchor);
        Fonts.tinyFont.drawText(g, text, x + 1, y + 2, anchor);
        Fonts.tinyFont.drawText(g, text, x, y, anchor);
        Fonts.tinyFont.drawText(g, text, x, y + 2, anchor);
        Fonts.smallFont.drawText(g, text, x, y + 1, anchor);
    }

    public static int[] toCodePoints(String text) {
        int[] codes = new int[text.length()];
        for (int i = 0; i < text.length(); ++i) {
            codes[i] = text.charAt(i);
        }
        return codes;
    }

    /**
     * Each int is cast to char, which keeps only its low 16 bits.
     */
    public static String fromCodePoints(int[] codePoints) {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < codePoints.length; ++i) {
            buffer.append((char) codePoints[i]);
        }
        return buffer.toString();
    }

    /**
     * Sets both scratch arrays to empty arrays; clears sets them back to null.
     */
    public static void cinitclone() {
        scratchA = new int[0];
        scratchB = new int[0];
    }

    public static void clears() {
        scratchA = null;
        scratchB = null;
    }
}
