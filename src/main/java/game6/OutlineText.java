/*
 * Draws a fixed title with an outline and converts between strings and int arrays of chars. The
 * static buffers are set to empty arrays at class load and set to null by clears.
 */
package game6;

public final class OutlineText {
	private static int[] charBuffer;
	private static int[] widthBuffer;

	static {
		Static.regClass(27);
		cinitclone();
	}

	public static void drawTitle(CanvasPainter painter) {
		drawOutlinedText(painter, "H\u1ea3i T\u1eb7c Black", Screen.centerX, 5, 2);
	}

	/**
	 * Outline copies sit one pixel left and right on rows y, y+1 and y+2, plus directly above and
	 * below the centre; the bold copy drawn last at (x, y+1) covers the middle.
	 */
	private static void drawOutlinedText(CanvasPainter painter, String text, int x, int y, int anchor) {
		Fonts.OUTLINE.drawString(painter, text, x - 1, y, anchor);
		Fonts.OUTLINE.drawString(painter, text, x + 1, y, anchor);
		Fonts.OUTLINE.drawString(painter, text, x - 1, y + 1, anchor);
		Fonts.OUTLINE.drawString(painter, text, x + 1, y + 1, anchor);
		Fonts.OUTLINE.drawString(painter, text, x - 1, y + 2, anchor);
		Fonts.OUTLINE.drawString(painter, text, x + 1, y + 2, anchor);
		Fonts.OUTLINE.drawString(painter, text, x, y, anchor);
		Fonts.OUTLINE.drawString(painter, text, x, y + 2, anchor);
		Fonts.BOLD.drawString(painter, text, x, y + 1, anchor);
	}

	/**
	 * One entry per UTF-16 char, so a surrogate pair yields two entries.
	 */
	public static int[] toCodePoints(String text) {
		int[] codes = new int[text.length()];

		for (int index = 0; index < text.length(); ++index) {
			codes[index] = text.charAt(index);
		}

		return codes;
	}

	public static String fromCodePoints(int[] codes) {
		StringBuffer buffer = new StringBuffer();

		for (int index = 0; index < codes.length; ++index) {
			// Each int is cast to char, keeping only its low 16 bits.
			buffer.append((char) codes[index]);
		}

		return buffer.toString();
	}

	public static void cinitclone() {
		charBuffer = new int[0];
		widthBuffer = new int[0];
	}

	public static void clears() {
		charBuffer = null;
		widthBuffer = null;
	}

}
