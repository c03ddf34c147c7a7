/*
 * Builds an item card whose constructor fills the inherited ID, kind and text fields, then draws
 * it as the base row plus a catalog sprite looked up by the secondary ID. buildEquipList returns a
 * one-entry list chosen by the card's row.
 */
package game.ui;

public final class EquipItem extends ItemCard {

    public EquipItem(short id, short spriteId, String itemName, String desc)
    {
        primaryId = id;
        secondaryId = spriteId;
        kind = 107;
        name = itemName;
        description = desc;
        displayName = itemName;
    }


    public final void draw(DrawContext cg, int x, int y, int rowType)
    {
        drawRow(cg, x, y, rowType);
        // The sprite is looked up by secondaryId, which the constructor set from spriteId.
        FrameCursor item = Catalog.getSprite(this.secondaryId);
        if (item != null && item.sheet != null)
        {
            this.drawAnimated(cg, item, x, y);
        }
        else
        {
            // no sprite sheet available: draw the placeholder animation
            UiFrames.animSprite10.drawFrame(GameState.frameCounter % UiFrames.animSprite10.height, x, y, 0, 3, cg);
        }
    }


    public final ObjectList buildEquipList(byte selectedIndex)
    {
        ObjectList list = new ObjectList();
        // Row 1 picks the alternate equipment entry; every other row value gets the default entry.
        if (this.row == 1)
        {
            list.add(GameState.equipment.altEntry);
        }
        else
        {
            list.add(GameState.equipment.defaultEntry);
        }
        return list;
    }

}
