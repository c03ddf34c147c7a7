/*
 * Describes a shop item drawn in two ways: as a framed icon with a count, or as a list row with a
 * 20 px sprite and wrapped text in its colour. ItemListScreen2 fills description2 and calls
 * drawExtra for each row.
 */
package game.ui2;

public final class ShopItem extends Item2 {
    public int price;
    /**
     * Wrapped row text; null means the row shows only its sprite.
     */
    public String[] description2 = null;
    public int quantity2;
    public int level4;

    public ShopItem(String name, byte itemType, short templateId, short charges, byte textColor) {
        this.name = name;
        this.itemType = itemType;
        this.templateId = templateId;
        this.charges = charges;
        this.textColor = textColor;
    }

    public final void drawIcon(GraphicsContext g, int x, int y, int size) {
        g.drawImage(HudPanel2.shopItemFrame, x, y, 3);
        super.drawIcon(g, x, y, size);
        this.drawCount(g, x, y);
    }

    public final void drawExtra(GraphicsContext g, int x, int y) {
        SpriteSheet sprite;
        if ((sprite = this.getSprite()) != null && sprite.template != null) {
            g.drawRegion(sprite.template, 0, 0, 20, 20, 0, x + 4, y + 4, 0);
        }

        if (this.description2 != null) {
            // A single line is drawn 8 px down to centre it on the sprite; several lines start 4
            // px down and are 13 px apart.
            if (this.description2.length == 1) {
                HudPanel2.drawTextStyled(g, this.description2[0], x + 30, y + 4 + 4, 0, this.textColor);
            } else {
                y += 4;

                for (int line = 0; line < this.description2.length; ++line) {
                    HudPanel2.drawTextStyled(g, this.description2[line], x + 30, y, 0, this.textColor);
                    y += 13;
                }
            }
        }

    }
}
