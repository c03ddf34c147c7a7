/*
 * Item row that draws itself in two ways: as an icon with a pin background and count, or as a
 * detail line with a small sprite and pre-wrapped text in the font chosen by subtype.
 * ItemListScreen2 fills lines before drawDetails is used; while lines is null, no text is drawn.
 */
package game8;

public final class ItemRow extends GameItem
{
  public String[] lines = null;
  public int quantity3;
  public int price;
  public int maxStack3;

  public ItemRow(String name, byte category, short templateId, short amount, byte subtype) {
    this.name = name;
    this.category = category;
    this.templateId = templateId;
    this.amount = amount;
    this.subtype = subtype;
  }

  public final void drawIcon(Painter g, int x, int y, int slotSize) {
    g.drawImage(Draw.pinsImage, x, y, 3);
    super.drawIcon(g, x, y, slotSize);
    drawCount(g, x, y);
  }

  public final void drawDetails(Painter g, int x, int y) {
    ProgressTracker sprite;
    if ((sprite = getSprite()) != null && sprite.source != null) {
      // Only the top-left 20x20 of the sprite sheet is drawn, 4 px inside the row.
      g.drawRegion(sprite.source, 0, 0, 20, 20, 0, x + 4, y + 4, 0);
    }

    if (lines != null) {
      if (lines.length == 1) {
        // A single line sits 8 px down. Several lines start 4 px down and are spaced 13 px apart.
        Draw.drawTextInFont(g, lines[0], x + 30, y + 4 + 4, 0, subtype);
      } else {
        y += 4; for (int i = 0; i < lines.length; i++) {
          Draw.drawTextInFont(g, lines[i], x + 30, y, 0, subtype);
          y += 13;
        }
      }
    }
  }
}
