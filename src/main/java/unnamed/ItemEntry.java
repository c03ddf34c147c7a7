/*
 * An inventory row that can also carry wrapped text lines, which paintLines draws to the right of
 * its icon.
 */
package unnamed;

public final class ItemEntry extends InventoryItem {
	public String[] lines = null;
	public int count;
	public int index;
	public int cost;

	/**
	 * The arguments fill inherited fields: damageId goes to itemType, type to spriteId, level to
	 * quantity and bonus to textColor.
	 */
	public ItemEntry(String name, byte damageId, short type, short level, byte bonus) {
		this.itemName = name;
		this.itemType = damageId;
		this.spriteId = type;
		this.quantity = level;
		this.textColor = bonus;
	}

	@Override
	public final void paintItem(Graphics2 g, int x, int y, int width) {
		g.drawImage(InterfaceRenderer.arrowSprite, x, y, 3);
		super.paintItem(g, x, y, width);
		this.drawDetails(g, x, y);
	}

	public final void paintLines(Graphics2 g, int x, int y) {
		ProgressCounter icon;
		// A 20 by 20 icon region is drawn only when the icon and its source image both exist.
		if ((icon = this.getIconImage()) != null && icon.source != null) {
			g.drawRegion(icon.source, 0, 0, 20, 20, 0, x + 4, y + 4, 0);
		}
		if (this.lines != null) {
			// A single line is drawn at y + 8; several lines start at y + 4 and step down 13
			// pixels each.
			if (this.lines.length == 1) {
				InterfaceRenderer.drawTextStyled(g, this.lines[0], x + 30, y + 4 + 4, 0, this.textColor);
			} else {
				y += 4;
				for (int i = 0; i < this.lines.length; ++i) {
					InterfaceRenderer.drawTextStyled(g, this.lines[i], x + 30, y, 0, this.textColor);
					y += 13;
				}
			}
		}
	}
}
