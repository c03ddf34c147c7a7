/*
 * Item card whose cost is the sum of its second and third constructor arguments, drawn from an
 * icon lookup or, when no icon sheet exists, from an animated placeholder.
 */
package game.ui;

public final class ItemSprite2
        extends ItemCard
{
    public ItemSprite2(short paramshort1, short paramshort2, int paramInt)
    {
        this.cost = ((short)(paramshort2 + paramInt));
        this.secondaryId = paramshort1;
        this.primaryId = paramshort2;
        this.kind = 9;

        // Only an amount of exactly 1500 selects row 6; e.g. 1499 gives row 0.
        if (paramInt == 1500)
        {
            this.row = 6;
        }
        else
        {
            this.row = 0;
        }
    }

    public final void drawScaled(DrawContext paramGraphics, int col, int row, int w, int h)
    {
        FrameCursor handbook;

        if ((handbook = getPicture()) != null && handbook.sheet != null)
        {
            paramGraphics.drawImage(handbook.sheet, col, row, 3);
        }
        else
        {
            // The fallback frame cycles with the game tick.
            UiFrames.animSprite10.drawFrame(GameState.tick % UiFrames.animSprite10.frameCount, col, row, 0, 3, paramGraphics);
        }
    }

    public final FrameCursor getPicture()
    {
        return ItemIcons.lookup(this.secondaryId, ItemIcons.icons, (short) 4500);
    }
}
