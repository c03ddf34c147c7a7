/*
 * List item that also carries word-wrapped text lines; it draws either as an icon tile or as an
 * icon followed by those lines.
 */
package game10;

public final class ListEntry extends Item2 {

	public String[] lines = null;
	public int sortKey;
	public int rank;
	public int slot2;

	public ListEntry(String name, byte category, short iconId, short stack,
			byte row) {
		this.name = name;
		this.category = category;
		this.iconId = iconId;
		this.stack = stack;
		this.row = row;
	}

	@Override
	public final void drawItem(ScreenGraphics g, int x, int y, int size) {
		g.drawImage(HudPanel.image51, x, y, 3);
		super.drawItem(g, x, y, size);
		this.drawSimple(g, x, y);
	}

	public final void drawLines(ScreenGraphics g, int x, int y) {
		ImageCursor sprite;
		// The icon is the top-left 20 by 20 region of the sprite source, drawn 4 pixels in.
		if ((sprite = this.getSprite()) != null && sprite.source != null) {
			g.drawRegion(sprite.source, 0, 0, 20, 20, 0, x + 4, y + 4, 0);
		}

		if (this.lines != null) {
			// A single line sits 8 pixels down. Several lines start 4 pixels down and step 13
			// pixels, so three lines land at y+4, y+17 and y+30.
			if (this.lines.length == 1) {
				HudPanel.drawStyledText(g, this.lines[0], x + 30, y + 4 + 4,
						0, this.row);
				return;
			}

			y += 4;

			for (int i = 0; i < this.lines.length; ++i) {
				HudPanel.drawStyledText(g, this.lines[i], x + 30, y, 0,
						this.row);
				y += 13;
			}
		}

	}
}
