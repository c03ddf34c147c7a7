/*
 * Draws the fixed game title at the top centre as outlined text and converts between strings and
 * int arrays of char values. The title is the same string stamped eight times in the outlined font
 * at offsets up to one pixel sideways and two down. The medium font is drawn once on top at one
 * pixel down. The static block registers the class and allocates empty scratch arrays; clears
 * releases them and cinitclone makes them again.
 */
package game.ui2;

public final class TitleRenderer {
    private static int[] scratchA;
    private static int[] scratchB;

    public static void drawTitle(GraphicsContext g) {
        drawOutlinedText(g, "Hải Tặc Black", GameCanvas.centerX, 5, 2);
    }

    private static void drawOutlinedText(GraphicsContext g, String txt, int x, int y, int anchor) {
        // Outline drawn at offsets around the text
        Fonts.outlined.drawText(g, txt, x - 1, y, anchor);
        Fonts.outlined.drawText(g, txt, x + 1, y, anchor);
        Fonts.outlined.drawText(g, txt, x - 1, y + 1, anchor); // Shifted down
        Fonts.outlined.drawText(g, txt, x + 1, y + 1, anchor);
        Fonts.outlined.drawText(g, txt, x - 1, y + 2, anchor); // Shifted down more
        Fonts.outlined.drawText(g, txt, x + 1, y + 2, anchor);
        Fonts.outlined.drawText(g, txt, x, y, anchor);
        Fonts.outlined.drawText(g, txt, x, y + 2, anchor);
        Fonts.medium.drawText(g, txt, x, y + 1, anchor);

    }

    public static int[] toCodePoints(String text) {
        int[] codes = new int[text.length()];
        for (int i = 0; i < text.length(); ++i) {
            // Each entry is one UTF-16 char value, so a character outside the Basic Multilingual
            // Plane takes two entries.
            codes[i] = text.charAt(i);
        }
        return codes;
    }

    public static String fromCodePoints(int[] codes) {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < codes.length; ++i)
            buffer.append((char) codes[i]);
        return buffer.toString();
    }

    static {
        Static.regClass(27);
        cinitclone();
    }

    public static void clears() {
        scratchA = null;
        scratchB = null;
    }

    public static void cinitclone() {
        scratchA = new int[0];
        scratchB = new int[0];
    }
}
