/*
 * Static text helpers. One draws an outlined title centred at the top of the canvas; the others
 * turn strings into arrays of char codes and back.
 */
package unnamed;

public final class TextUtil {
    static {
        // When the class loads, it calls Static.regClass with 27, then cinitclone allocates the
        // empty static buffers.
        Static.regClass(27);
        cinitclone();
    }

    private static int[] codeBuffer;
    private static int[] glyphBuffer;

	public static void drawTitle(Graphics2 g) {
		// Drawn at the canvas centre x and y 5.
		drawOutlined(g, "H\u1ea3i T\u1eb7c Black", GameCanvas.centerX, 5, 2);
	}

    // Draws the text with an outline by stamping it around the center, then the fill on top
    private static void drawOutlined(Graphics2 graphics2, String text, int x, int y, int anchor) {
        // Eight outline-font passes go one pixel left and right across three rows, plus directly
        // above and below the centre; the bold fill then goes on the middle row at y + 1.
        Font.outline.drawString(graphics2, text, x - 1, y, anchor);
        Font.outline.drawString(graphics2, text, x + 1, y, anchor);
        Font.outline.drawString(graphics2, text, x - 1, y + 1, anchor);
        Font.outline.drawString(graphics2, text, x + 1, y + 1, anchor);
        Font.outline.drawString(graphics2, text, x - 1, y + 2, anchor);
        Font.outline.drawString(graphics2, text, x + 1, y + 2, anchor);
        Font.outline.drawString(graphics2, text, x, y, anchor);
        Font.outline.drawString(graphics2, text, x, y + 2, anchor);
        Font.bold.drawString(graphics2, text, x, y + 1, anchor);
    }

    public static int[] toCodes(String text) {
        // Each char becomes its UTF-16 code unit, so the array length equals text.length(); an
        // empty string gives an empty array.
        int[] codes = new int[text.length()];
        for (int i = 0; i < text.length(); i++) {
            codes[i] = text.charAt(i);
        }
        return codes;
    }

    public static String fromCodes(int[] codes) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < codes.length; i++) {
            // Each int is cast to char, which keeps only its low 16 bits.
            sb.append((char) codes[i]);
        }
        return sb.toString();
    }

    public static void cinitclone() {
        codeBuffer = new int[0];
        glyphBuffer = new int[0];
    }

    public static void clears() {
        // Sets both static buffers to null.
        codeBuffer = null;
        glyphBuffer = null;
    }
}
