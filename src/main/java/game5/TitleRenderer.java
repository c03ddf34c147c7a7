/*
 * Draws the fixed game title centred at the top of the screen with an outline, and converts
 * strings to and from int arrays one char at a time. cinitclone sets the two caches to empty
 * arrays, and clears sets them back to null.
 */
package game5;

public final class TitleRenderer {

    private static int[] hueCache;
    private static int[] widthCache;

    static {
        Static.regClass(27);
        cinitclone();
    }

    public static void drawTitle(Graphics2 g) {
        drawOutlinedText(g, "H\u1ea3i T\u1eb7c Black", Screen2.centerX, 5, 2);
    }

    /**
     * Eight outline passes sit one pixel around (x, y + 1), and the regular font is then drawn
     * over them at that point.
     */
    private static void drawOutlinedText(Graphics2 g, String text, int x, int y, int align) {
        Font.outline.drawText(g, text, x - 1, y, align);
        Font.outline.drawText(g, text, x + 1, y, align);
        Font.outline.drawText(g, text, x - 1, y + 1, align);
        Font.outline.drawText(g, text, x + 1, y + 1, align);
        Font.outline.drawText(g, text, x - 1, y + 2, align);
        Font.outline.drawText(g, text, x + 1, y + 2, align);
        Font.outline.drawText(g, text, x, y, align);
        Font.outline.drawText(g, text, x, y + 2, align);
        Font.regular.drawText(g, text, x, y + 1, align);
    }

    /**
     * Stores UTF-16 char values, so a character outside the basic plane gives two entries.
     */
    public static int[] toCodePoints(String test) {
        int[] codePoints = new int[test.length()];
        for (int i = 0; i < test.length(); i++) {
            codePoints[i] = test.charAt(i);
        }
        return codePoints;
    }

    /**
     * Each int is cast to char, so any value above 0xFFFF keeps only its low 16 bits.
     */
    public static String fromCodePoints(int[] cp) {
        StringBuffer codePoints = new StringBuffer();
        for (int i = 0; i < cp.length; i++)
            codePoints.append((char) cp[i]);
        return codePoints.toString();
    }

    public static void cinitclone() {
        hueCache = new int[0];
        widthCache = new int[0];
    }

    public static void clears() {
        hueCache = null;
        widthCache = null;
    }

}
