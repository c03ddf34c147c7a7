/*
 * Holds one line of text with its position, height, kind and alignment. The constructor computes
 * how far the text overruns the space left on screen. initStatics sets the ALIGN values when the
 * class loads, and clear zeroes them.
 */
package game.ui;

public final class TextLine {
	public String name;
	public String text;
	public int height;
	public int x;
	public int width;
	public short kind;
	public byte align;

	public TextLine() {
		align = -1;
	}
	public TextLine(String lineName, String lineText, int lineX, int lineHeight, short lineKind, byte lineAlign) {
		align = -1;
		name = lineName;
		text = lineText;
		x = lineX;
		height = lineHeight;
		kind = lineKind;
		align = lineAlign;

		// The limit is the smaller of 260 and the canvas width, less 130. Example: a 240-wide
		// canvas gives 110, so text 150 wide yields a width of 40 + 30 = 70. Text that fits leaves
		// width zero or negative.
		int limit = 260;
		if (260 > GameCanvas.width) {
			limit = GameCanvas.width;
		}
		limit -= 130;

		// amount by which the text overflows the available space
		width = Fonts.defaultFont.stringWidth(lineText) - limit;
		if (width > 0) {
			width += 30;
		}
	}

	public static void initStatics() {
		ALIGN_NONE = -1;
		ALIGN_LEFT = 1;
		ALIGN_RIGHT = 2;
	}

	public static void clear() {
		ALIGN_NONE = 0;
		ALIGN_LEFT = 0;
		ALIGN_RIGHT = 0;
	}

	public static byte ALIGN_NONE;

	public static byte ALIGN_LEFT;

	public static byte ALIGN_RIGHT;

	static {
		Static.regClass(114);
		initStatics();
	}
}
