/*
 * A card that draws one actor sprite, picked by secondaryId, and offers one action button. Card
 * type 103 uses frame 5; every other type uses frame 0.
 */
package game.ui;

public final class ItemSprite extends ItemCard {
    private byte frame = 0;

    public ItemSprite(short var1, short var2, String var3, byte var4)
    {
        super.primaryId = var1;
        super.secondaryId = var2;
        super.cardType = var4;
        super.label = var3;
        super.displayName = var3;

        if (var4 == 103)
        {
            this.frame = 5;
        }
        else
        {
            this.frame = 0;
        }
    }

    public final void draw(DrawContext var1, int var2, int var3, int var4)
    {
        super.shift = super.secondaryId;

        // An id of -1 is drawn as sprite 0.
        if (super.shift == -1)
        {
            super.shift = 0;
        }

        Actor.drawSprite(var1, super.shift, this.frame, var2, var3);
    }

    public final ObjectList buildSkillList(byte var1)
    {
        ObjectList var2 = new ObjectList();

        // Harvest is offered only when rank and width are both zero; otherwise the button is sell.
        if (super.rank == 0 && super.width == 0)
        {
            var2.add(Building.harvestButton);
        }
        else
        {
            var2.add(Building.sellButton);
        }

        return var2;
    }
}
