/*
 * Item of kind 107 whose name doubles as its label; its icon is drawn animated when an animation
 * is registered for its icon id, otherwise a shared effect animation is drawn.
 */
package game4;

public final class ItemView extends Item {

    public ItemView(short baseIdValue, short iconIdValue, String nameText, String descriptionText) {
        baseId = baseIdValue;
        iconId = iconIdValue;
        kind = 107;
        name = nameText;
        description = descriptionText;
        label = nameText;
    }

    public final void drawIcon(ScreenGraphics g, int x, int y, int anchor) {
        drawTier(g, x, y, anchor);
        Gauge gauge = AnimationRegistry.find(iconId);
        // Without a registered source, the fallback frame cycles with the global tick, so tick 10
        // over 4 rows shows row 2.
        if (gauge == null || gauge.source == null)
            HudRenderer.effectAnim.drawFrame(GameState.tick % HudRenderer.effectAnim.rows, x, y, 0, 3, g);
        else
            drawAnimated(g, gauge, x, y);
    }

    public final ObjectList getShopItems(byte mode) {
        ObjectList list = new ObjectList();
        if (tier == 1)
            list.add(GameState.inventory.effectCache);
        else
            list.add(GameState.inventory.level);
        return list;
    }
}
