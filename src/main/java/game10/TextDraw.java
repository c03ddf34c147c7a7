/*
 * Static text helpers: a title drawn with an outline, and conversion between strings and arrays of
 * UTF-16 code units.
 */
package game10;

public final class TextDraw {

	private static int[] cacheA;
	private static int[] cacheB;

	public static void drawTitle(ScreenGraphics g) {
		drawBoldText(g, "Hải Tặc Black", GameCanvas.centerX, 5, 2);
	}

	// draws the text over an outline made of shifted copies
	private static void drawBoldText(ScreenGraphics g, String s, int x, int y,
			int anchor) {
		// Eight outline copies span x-1 to x+1 and y to y+2 around the bold text at y+1, giving a
		// one-pixel outline on every side.
		Fonts.outline.drawText(g, s, x - 1, y, anchor);
		Fonts.outline.drawText(g, s, x + 1, y, anchor);
		Fonts.outline.drawText(g, s, x - 1, y + 1, anchor);
		Fonts.outline.drawText(g, s, x + 1, y + 1, anchor);
		Fonts.outline.drawText(g, s, x - 1, y + 2, anchor);
		Fonts.outline.drawText(g, s, x + 1, y + 2, anchor);
		Fonts.outline.drawText(g, s, x, y, anchor);
		Fonts.outline.drawText(g, s, x, y + 2, anchor);
		Fonts.bold.drawText(g, s, x, y + 1, anchor);
	}

	public static int[] toCharCodes(String text) {
		int[] codes = new int[text.length()];

		for (int i = 0; i < text.length(); ++i) {
			codes[i] = text.charAt(i);
		}

		return codes;
	}

	public static String fromCharCodes(int[] codes) {
		StringBuffer sb = new StringBuffer();

		for (int i = 0; i < codes.length; ++i) {
			// Each int is cast to char, so only its low 16 bits are kept.
			sb.append((char) codes[i]);
		}

		return sb.toString();
	}

	/**
	 * Sets both caches to empty arrays; clears sets them to null, and the static block runs this
	 * when the class loads.
	 */
	public static void cinitclone() {
		cacheA = new int[0];
		cacheB = new int[0];
	}

	public static void clears() {
		cacheA = null;
		cacheB = null;
	}

	static {
		Static.regClass(27);
		cinitclone();
	}
}
