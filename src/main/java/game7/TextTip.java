/*
 * Holds a tooltip's title, body text, position, margin and alignment, and works out how far the
 * body overflows the available width. The alignment constants are set when the class loads and
 * zeroed by clears.
 */
package game7;

public final class TextTip
{
	public TextTip()
	{
	}

	public TextTip(String title, String text, int dX, int dY, short margin, byte align)
	{
		this.title = title;
		this.body = text;
		this.top = dY;
		this.left = dX;
		this.flags = margin;
		this.align = align;
		int panelWidth = 260;
		if (panelWidth > GameCanvas.screenWidth) {
			panelWidth = GameCanvas.screenWidth;
		}
		panelWidth -= 130;
		// Example: a 240-pixel screen leaves 240 - 130 = 110, so a 150-pixel text overflows by 40,
		// padded to 70.
		this.overflow = Fonts.sans.measure(text) - panelWidth;
		if (this.overflow > 0) {
			this.overflow += 30;
		}
	}

	public static void cinitclone()
	{
		ALIGN_LEFT = -1;
		ALIGN_CENTER = 1;
		ALIGN_RIGHT = 2;
	}

	public static void clears()
	{
		TextTip.ALIGN_LEFT = 0;
		TextTip.ALIGN_CENTER = 0;
		TextTip.ALIGN_RIGHT = 0;
	}

	public String title;
	public String body;
	public int top;
	public int left;
	public int overflow;
	public short flags;
	public byte align = -1;

	public static byte ALIGN_LEFT;
	public static byte ALIGN_CENTER;
	public static byte ALIGN_RIGHT;

	static
	{
		Static.regClass(114);
		TextTip.cinitclone();
	}
}
