/*
 * Draws a fixed title string at the top center of the screen with a one-pixel outline. It also
 * converts between strings and int arrays of their char values. The static block registers the
 * class and sets both arrays to empty ones, and clears sets them to null.
 */
package game.ui;

/**
 * 描边文字绘制工具。
 */
public final class OutlinedText {

    static {
        Static.regClass(27);
        cinitclone();
    }

    /**
     * 在屏幕顶部中央绘制带描边的游戏标题。
     */
    public static void drawTitle(DrawContext g) {
        String title = "H\u1ea3i T\u1eb7c Black";

        // The title is drawn at y 5 with alignment 2, the value other screens pass together with a
        // center X.
        drawOutlinedText(g, title, GameCanvas.centerX, 5, 2);
    }

    /**
     * 先用描边字体在周围偏移绘制，再用粗体在中间绘制文字。
     */
    private static void drawOutlinedText(DrawContext g, String text, int cx, int cy, int align) {
        // 左右两侧的描边
        Fonts.outlineFont.draw(g, text, cx - 1, cy, align);
        Fonts.outlineFont.draw(g, text, cx + 1, cy, align);
        Fonts.outlineFont.draw(g, text, cx - 1, cy + 1, align);
        Fonts.outlineFont.draw(g, text, cx + 1, cy + 1, align);
        Fonts.outlineFont.draw(g, text, cx - 1, cy + 2, align);
        Fonts.outlineFont.draw(g, text, cx + 1, cy + 2, align);

        // 上下两侧的描边
        Fonts.outlineFont.draw(g, text, cx, cy, align);
        Fonts.outlineFont.draw(g, text, cx, cy + 2, align);
        // 中间的文字
        Fonts.boldFont.draw(g, text, cx, cy + 1, align);
    }

    private static int[] charCodesA;
    private static int[] charCodesB;

    public static int[] toCodePoints(String s) {
        // Each entry holds one UTF-16 char, so a character outside the basic plane becomes two
        // entries.
        int[] codes = new int[s.length()];
        for (int i = 0; i < s.length(); i++) codes[i] = s.charAt(i);
        return codes;
    }

    public static String fromCodePoints(int[] codes) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < codes.length; i++) {
            // The cast keeps only the low 16 bits of each value.
            sb.append((char) codes[i]);
        }
        return sb.toString();
    }

    public static void cinitclone() {
        charCodesA = new int[0];
        charCodesB = new int[0];
    }

    public static void clears() {
        charCodesA = null;
        charCodesB = null;
    }
}
