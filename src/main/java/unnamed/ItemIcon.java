/*
 * An inventory item that is drawn from a cached sprite, with an animated placeholder until that
 * sprite is loaded, and that offers one target list chosen by its category.
 */
package unnamed;

public final class ItemIcon extends InventoryItem {

    public ItemIcon(short typeId, short spriteId, String itemName, String description) {
        this.typeId = typeId;
        this.spriteId = spriteId;
        this.itemType = 107;
        this.itemName = itemName;
        this.description = description;
        this.displayText = itemName;
    }

    public final void draw(Graphics2 g, int x, int y, int anchor) {
        drawBase(g, x, y, anchor);
        // The cache may return null, or an entry whose source is not loaded yet; both cases fall
        // through to the animation.
        ProgressCounter sprite = ImageCache.get(this.spriteId);

        if (sprite != null && sprite.source != null) {
            drawImage(g, sprite, x, y);
        } else {
            // frameCounter modulo maxValue keeps the frame index in range, so the placeholder
            // cycles while the sprite is missing.
            InterfaceRenderer.anim10.drawFrame(GameState2.frameCounter % InterfaceRenderer.anim10.maxValue, x, y, 0, 3, g);
        }
    }

    public final ObjectList getOptions(byte context) {
        ObjectList available = new ObjectList();

        // The context argument is not used; the result always holds exactly one list.
        if (this.category == 1) {
            available.add(GameState2.inventory.equippedList);
        } else {
            available.add(GameState2.inventory.backpack);
        }

        return available;
    }
}
