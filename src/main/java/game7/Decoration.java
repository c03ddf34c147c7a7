/*
 * Item drawn through Actor.draw from its sprite id and a render mode fixed by its category, with a
 * one-button sell list chosen by its variant and weight.
 */
package game7;

public final class Decoration extends GameItem {
    private byte renderMode = 0;

    public Decoration(short itemId, short spriteId, String name, byte category) {
        this.itemId = itemId;
        this.spriteId = spriteId;
        this.category = category;
        this.baseName = name;
        this.displayName = name;
        // Category 103 selects render mode 5; every other category uses mode 0.
        if(category == 103) {
            this.renderMode = 5;
        } else {
            this.renderMode = 0;
        }

    }

    public final void drawIcon(ScreenGraphics graphics, int x, int y, int anchor) {
        // A sprite id of -1 draws with offset 0 instead.
        this.offsetY = this.spriteId;
        if(this.spriteId == -1) {
            this.offsetY = 0;
        }

        Actor.draw(graphics, this.offsetY, this.renderMode, x, y);
    }

    public final ObjectList buildSellList(byte mode) {
        ObjectList list = new ObjectList();
        if(this.variant == 0 && this.weight == 0) {
            list.add(EffectIds.tertiaryButton3);
        } else {
            list.add(EffectIds.choiceButton);
        }

        return list;
    }
}
