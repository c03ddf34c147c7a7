/*
 * An inventory item whose animation frame is fixed when it is built: item type 103 draws frame 5
 * and every other type frame 0. Drawing falls back to sprite 0 when the sprite id is -1. The popup
 * holds a close button only when both quantity and durability are zero, and otherwise a slider
 * button.
 */
package unnamed;

public final class AnimatedObject extends InventoryItem {
    private byte frame;

    public AnimatedObject(final short typeId, final short spriteId, final String itemName, final byte itemType) {
        this.frame = 0;
        this.typeId = typeId;
        this.spriteId = spriteId;
        this.itemType = itemType;
        this.itemName = itemName;
        this.displayText = itemName;
        if (itemType == 103) {
            this.frame = 5;
        }
        else {
            this.frame = 0;
        }
    }

    public final void drawTile(final Graphics2 graphics2, final int x, final int y, final int flags) {
        this.renderSpriteId = this.spriteId;
        // A sprite id of -1 is drawn as sprite 0, while spriteId itself keeps -1.
        if (this.spriteId == -1) {
            this.renderSpriteId = 0;
        }
        Actor2.drawSprite(graphics2, this.renderSpriteId, this.frame, x, y);
    }

    public final ObjectList createPopup(final byte mode) {
        final ObjectList list = new ObjectList();
        if (this.quantity == 0 && this.durability == 0) {
            list.add(BuildingMenu.closeButton);
        }
        else {
            list.add(BuildingMenu.sliderButton);
        }
        return list;
    }
}
