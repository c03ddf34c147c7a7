/*
 * An item that draws its base id as a sprite index and offers a single button in its drop menu.
 */
package game6;

public final class SimpleItem extends GameItem {
    private byte colorMode = 0;

    public SimpleItem(short type, short baseId, String name, byte rarity) {
        this.typeId = type;
        this.itemId = baseId;
        this.category = rarity;
        this.baseName = name;
        this.displayName = name;
        // Rarity 103 selects colour mode 5 for drawSprite; any other rarity uses mode 0.
        if (rarity == 103) {
            this.colorMode = 5;
        } else {
            this.colorMode = 0;
        }
    }

    @Override
    public final void drawItem(Graphics2 g, int x, int y, int size) {
        // cooldownLeft is reused to hold the sprite index, and an itemId of -1 draws sprite 0.
        this.cooldownLeft = this.itemId;
        if (this.itemId == -1) {
            this.cooldownLeft = 0;
        }
        Actor.drawSprite(g, this.cooldownLeft, this.colorMode, x, y);
    }

    @Override
    public final ObjectList getDropItems(byte state) {
        ObjectList buttons = new ObjectList();
        // The state argument is ignored; a zero slot and power give menuButton, anything else
        // quantityButton.
        if (this.slot == 0 && this.power == 0) {
            buttons.add(TradeBuilding.menuButton);
        } else {
            buttons.add(TradeBuilding.quantityButton);
        }
        return buttons;
    }
}
