/*
 * List row item: drawItem layers a slot background, the base item drawing and a small icon, and
 * drawLabels draws a 20 px icon and the text lines that ListScreen wraps into lines.
 */
package game6;

public final class ItemEntry extends GameItem {

	public String[] lines = null;
	public int priority;
	public int rowCount;
	public int extra;

	public ItemEntry(String name, byte category, short itemId, short rarity, byte tier) {
		this.baseName = name;
		this.category = category;
		this.itemId = itemId;
		this.rarity = rarity;
		this.tier = tier;
	}

	public final void drawItem(CanvasPainter painter, int x, int y, int size) {
		painter.drawImage(UiPanels.itemSlotImage, x, y, 3);
		super.drawItem(painter, x, y, size);
		this.drawIconSmall(painter, x, y);
	}

	public final void drawLabels(CanvasPainter painter, int x, int y) {
		ImageCursor icon;
		if ((icon = this.getIcon()) != null && icon.source != null) {
			painter.drawRegion(icon.source, 0, 0, 20, 20, 0, x + 4, y + 4, 0);
		}

		// A single line sits at y+8; more lines start at y+4, 13 px apart, all at x+30 beside the
		// icon.
		if (this.lines != null) {
			if (this.lines.length == 1) {
				UiPanels.drawTextWithFont(painter, this.lines[0], x + 30, y + 4 + 4, 0, this.tier);
			} else {
				y += 4;

				for (int line = 0; line < this.lines.length; ++line) {
					UiPanels.drawTextWithFont(painter, this.lines[line], x + 30, y, 0, this.tier);
					y += 13;
				}
			}

		}
	}

}
