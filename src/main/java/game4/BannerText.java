/*
 * Draws a fixed title string with a one-pixel outline, and converts between strings and int arrays
 * one char at a time. The static block registers the class with Static.regClass and sets two empty
 * int arrays; clears later sets them to null.
 */
package game4;

public final class BannerText {

    private static int glyphIndex[];
    private static int glyphWidths[];

    static {
        Static.regClass(27);
        cinitclone();
    }

    public BannerText()
    {
    }

    public static void drawTitle(ScreenGraphics g)
    {
        drawOutlined(g, "H\u1EA3i T\u1EB7c Black", GameCanvas.centerX, 5, 2);
    }

    /**
     * Draws the outline font at the eight positions around (i, j+1), then the highlight font at
     * (i, j+1) on top, so the text sits inside a border one pixel wide.
     */
    private static void drawOutlined(ScreenGraphics g, String s, int i, int j,int f){
		Fonts.outline.drawString(g, s, i -1, j, f);
		Fonts.outline.drawString(g, s, i+1, j, f);
		Fonts.outline.drawString(g, s, i -1, j+1, f);
		Fonts.outline.drawString(g, s, i+1, j+1, f);
        Fonts.outline.drawString(g, s, i - 1, j+2, f);
		Fonts.outline.drawString(g, s, i+1, j+2, f);
        Fonts.outline.drawString(g, s, i, j, f);
        Fonts.outline.drawString(g, s, i, j+2, f);
		Fonts.highlight.drawString(g, s, i, j+1, f);
    }

    public static int[] toCodePoints(String s)
    {
        // Each UTF-16 char becomes one int, so a surrogate pair gives two entries; fromCodePoints
        // casts them back, keeping only the low 16 bits of each int.
        int ai[] = new int[s.length()];
        for(int i = 0; i < s.length(); i++)
            ai[i] = s.charAt(i);

        return ai;
    }

    public static String fromCodePoints(int ai[])
    {
        StringBuffer sb = new StringBuffer();
        for(int i = 0; i < ai.length; i++)
            sb.append((char)ai[i]);

        return sb.toString();
    }

    public static void cinitclone()
    {
        glyphIndex = new int[0];
        glyphWidths = new int[0];
    }

    public static void clears()
    {
        glyphIndex = null;
        glyphWidths = null;
    }

}
