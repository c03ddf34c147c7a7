/*
 * An InventoryItem of kind 102 whose sprite id is raised by 500 when built. Icons are looked up in
 * CatalogLookup.sheet with the bound 8000. drawItemIcon draws one of two things: for frameIndex
 * 100 and above, an animated effect frame; otherwise a region of the catalog icon placed by
 * frameIndex and facing. createMenu offers close or sell, depending on stock and locked.
 */
package unnamed;

public final class ItemData extends InventoryItem {

    public final ProgressCounter getIconImage() {
        return CatalogLookup.find(this.spriteId, CatalogLookup.sheet, (short) 8000);
    }

    public ItemData(short typeId, short spriteId, short frameIndex, String name, byte category) {
        this.typeId = typeId;
        // The stored id is offset, so spriteId 12 is stored as 512.
        this.spriteId = (short) (spriteId + 500);
        this.variant = frameIndex;
        this.kind = 102;
        this.itemName = name;
        this.displayName = name;
        this.itemType = category;
    }

    public static void drawItemIcon(Graphics2 g, short spriteId, int frameIndex, int x, int y,
            int h,
            int direction) {
        // Two frames alternate every 6 ticks. For frameIndex 103 at tick 7: base (3 << 1) = 6,
        // plus (7 / 6) % 2 = 1, so frame 7 is drawn.
        if (frameIndex >= 100) {
            int i = (GameState2.tick / 6) % 2;
            EffectPlayer.effectSprite.drawFrame(((frameIndex - 100) << 1) + i, x + (direction == 2 ? 4 : -4),
                    y + EffectPlayer.camY - 57 - h, direction, 33, g);
            return;
        }
        ProgressCounter icon = CatalogLookup.find(spriteId, CatalogLookup.sheet, (short) 8000);
        // A missing icon or image draws nothing.
        if (icon == null || icon.source == null) {
            return;
        }
        // The horizontal offset points toward the facing: +11 for direction 2, −11 otherwise.
        int gapX = direction == 2 ? 11 : -11;
        if (frameIndex == 0) {
            g.drawSpriteRegion(icon.source, 0, 0, icon.curValue, icon.maxValue + h, direction, x, y + EffectPlayer.camY, 33);
        }
        if (frameIndex == 1) {
            g.drawSpriteRegion(icon.source, 0, 0, icon.curValue, icon.maxValue, direction, x + gapX, y + EffectPlayer.camY - 15 - h, 33);
        }
        if (frameIndex == 2) {
            // Only half the icon height is shown, with the top and bottom halves alternating every
            // 6 ticks. With maxValue 20, the source y is 0 or 10 and the height is 10.
            g.drawSpriteRegion(icon.source, 0, (icon.maxValue / 2) * ((GameState2.tick / 6) % 2), icon.curValue, icon.maxValue / 2, direction, x + gapX, y + EffectPlayer.camY - 23 - h, 33);
        }
        if (frameIndex == 3) {
            g.drawSpriteRegion(icon.source, 0, 0, icon.curValue, icon.maxValue + h, direction, x, y + EffectPlayer.camY, 33);
        }
    }

    public final ObjectList createMenu(byte category) {
        ObjectList menu = new ObjectList();
        // Close is offered only when both stock and locked are zero; any other case offers sell.
        if (this.stock == 0 && this.locked == 0) {
            menu.add(BuildingMenu.closeButton);
        } else {
            menu.add(BuildingMenu.sellButton);
        }
        return menu;
    }
}
