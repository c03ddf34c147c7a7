/*
 * Item type built from an id, icon, value, name and slot, with category fixed at 102 and the icon
 * id offset by 500 into SpriteCache's pack. drawItemIcon draws world icons by state: states 100
 * and above use Bubble2's sprite, and states 0 to 3 draw the cached icon image at different
 * offsets. buildSkillList offers either the sell button or the upgrade button, depending on exp
 * and durability.
 */
package game10;

public final class ItemKind extends Item2
{
    public ItemKind(short id, short iconId, short value, String itemName, byte slot0)
    {
        itemId = id;
        this.iconId = (short)(iconId + 500);
        defense = value;
        category = 102;
        name = itemName;
        label = itemName;
        slot = slot0;
    }

    public ImageCursor getSprite()
    {
        return SpriteCache.loadSprite(iconId, SpriteCache.pack, (short)8000);
    }

    public static void drawItemIcon(ScreenGraphics g, short spriteId, int state, int x, int y, int lift,
				    int lod)
    {
        // For states of 100 and above each state owns two frames: state 101 uses frames 2 and 3,
        // alternating every 6 animTick steps.
        if (state >= 100)
        {
            int charSpritY = (GameState2.animTick / 6) % 2;
            // The horizontal offset changes sign when lod is 2, and lod is also passed as the draw
            // transform.
            int xPixel = lod != 2 ? -4 : 4;
            Bubble2.sprite.draw((state - 100 << 1) + charSpritY, x + xPixel, y + Bubble2.baseY - 57 - lift, lod, 33, g);
        }
        else
        {
            ImageCursor img = SpriteCache.loadSprite(spriteId,SpriteCache.pack, (short)8000);
            if (img != null && img.source != null)
            {
                int xPixel = lod != 2 ? -11 : 11;
                if (state == 0)
                    g.drawRegion(img.source, 0, 0, img.width, img.height + lift, lod, x, y + Bubble2.baseY, 33);
                if (state == 1)
                    g.drawRegion(img.source, 0, 0, img.width, img.height, lod, x + xPixel, y + Bubble2.baseY - 15 - lift, 33);
                // State 2 treats the image as two stacked frames and shows the top or the bottom
                // half, switching every 6 ticks.
                if (state == 2)
                {
                    int charSpritX = (GameState2.animTick / 6) % 2;
                    g.drawRegion(img.source, 0, (img.height / 2) * charSpritX, img.width, img.height / 2, lod, x + xPixel, y + Bubble2.baseY - 23 - lift, 33);
                }
                if (state == 3)
                    g.drawRegion(img.source, 0, 0, img.width, img.height + lift, lod, x, y + Bubble2.baseY, 33);
            }
        }
    }

    public ObjectList buildSkillList(byte type)
    {
        ObjectList list = new ObjectList();
        // Only an item with both exp and durability at zero gets the sell button; any other item
        // gets the upgrade button.
        if (exp == 0 && durability == 0)
        {
            list.add(CityBuilding.sellButton);
            return list;
        }
        else
        {
            list.add(CityBuilding.upgradeButton);
            return list;
        }
    }
}
