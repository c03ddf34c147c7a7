/*
 * Holds one item row that draws its icon and its wrapped description lines in the item list;
 * ItemListScreen fills descLines before the row is drawn.
 */
package game4;

public final class ItemRow extends Item {

    public String descLines[];
    public int priceTag;
    public int stock2;
    public int rank;

    public ItemRow(String s, byte byte0, short word0, short word1, byte byte1)
    {
        descLines = null;
        name = s;
        kind = byte0;
        iconId = word0;
        stackSize = word1;
        tier = byte1;
    }

    public final void drawIcon(ScreenGraphics g, int i, int j, int k)
    {
        // The corner sprite is drawn first so the inherited icon and drawAt paint over it.
        g.drawImage(HudRenderer.cornerRightSprite, i, j, 3);
        super.drawIcon(g, i, j, k);
        drawAt(g, i, j);
    }

    public final void drawDetails(ScreenGraphics g, int i, int j)
    {
        Gauge sprite;
        // Only the top-left 20x20 region of the sprite is drawn, inset 4 pixels from the row
        // corner.
        if((sprite = spriteForDraw()) != null && sprite.source != null)
            g.drawRegion(sprite.source, 0, 0, 20, 20, 0, i + 4, j + 4, 0);
        if(descLines != null)
            if(descLines.length == 1)
            {
                HudRenderer.drawTextWithFont(g, descLines[0], i + 20 + 10, j + 4 + 4, 0, tier);
            } else
            {
                int k = j + 4;
                for(int l = 0; l < descLines.length; l++)
                {
                    HudRenderer.drawTextWithFont(g, descLines[l], i + 20 + 10, k, 0, tier);
                    k += 13;
                }

            }
    }
}
