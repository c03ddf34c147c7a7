/*
 * An item of category 107 whose title serves as both its name and its label. drawItem draws the
 * base icon, then overlays the registered sprite or an animated placeholder. buildStock returns a
 * one-element list holding the session's secondary stock when row is 1 and its primary stock
 * otherwise.
 */
package game10;

public final class ItemSprite2 extends Item2
{

    public ItemSprite2(short id, short icon, String title, String description)
    {
        itemId = id;
        iconId = icon;
        category = 107;
        name = title;
        text = description;
        label = title;
    }

    public final void drawItem(ScreenGraphics screenGraphics, int x, int y, int state)
    {
        drawIcon(screenGraphics, x, y, state);
        ImageCursor cursor;
        if((cursor = DefinitionRegistry.find(iconId)) != null && cursor.source != null)
        {
            drawWithSprite(screenGraphics, cursor, x, y);
        } else
        {
            // animated placeholder while the icon is not available
            HudPanel.sprite08.drawFrame(GameState2.tickCount % HudPanel.sprite08.frameCount, x, y, 0, 3, screenGraphics);
        }
    }

    public final ObjectList buildStock(byte type)
    {
        ObjectList list = new ObjectList();
        if(row == 1)
        {
            list.add(GameState2.session.secondaryStock);
        } else
        {
            list.add(GameState2.session.primaryStock);
        }
        return list;
    }
}
