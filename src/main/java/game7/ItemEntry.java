/*
 * Defines one item type whose sprite id is the given index plus 500 and whose category is always
 * 102, plus a static routine that draws animated effect sprites at a point. buildSellList offers
 * one command button chosen from the item's variant and weight.
 */
package game7;

public final class ItemEntry extends GameItem {

    public ItemEntry(short itemId, short spriteIndex, short defense, String name, byte flags) {
        this.itemId   = itemId;
        // Stores the sprite index plus 500, so index 3 makes getSprite load sprite 503.
        this.spriteId = (short)(spriteIndex + 500);
        this.defense  = defense;
        this.category = 102;
        this.baseName = name;
        this.displayName = name;
        this.flags = flags;
    }

    public final SpriteState getSprite() {
        return SpriteCache.load(this.spriteId, SpriteCache.defaultPack, (short)8000);
    }

    public static void drawEffect(ScreenGraphics g, short spriteId, int variant, int x, int y, int lift, int transform) {
        SpriteState sprite;
        // Variants of 100 or more draw from Door.effectSprite using frame (variant - 100) * 2 plus
        // a phase that flips every 6 ticks; for example, variant 101 alternates frames 2 and 3.
        if (variant >= 100) {
            int frame   = GameState.frameCounter / 6 % 2;
            // Shifts the drawing 4 px to one side: one way when transform is 2, the other way
            // otherwise.
            int xOffset = transform == 2 ? 4 : -4;
            Door.effectSprite.draw((variant - 100 << 1) + frame, x + xOffset, y + Door.baseY - 57
                     - lift, transform, 33, g);
        } else
        if ((sprite = SpriteCache.load(spriteId, SpriteCache.defaultPack, (short)8000)) != null
                && sprite.image != null) {
            int xOffset = transform == 2 ? 11 : -11;
            if (variant == 0) {
                g.drawRegion(sprite.image, 0, 0, sprite.frameWidth, sprite.frameHeight + lift, transform, x, y + Door.baseY, 33);
            }
            if (variant == 1) {
                g.drawRegion(sprite.image, 0, 0, sprite.frameWidth, sprite.frameHeight, transform, x
                         + xOffset, y + Door.baseY - 15 - lift, 33);
            }
            if (variant == 2) {
                int frame = GameState.frameCounter / 6 % 2;
                g.drawRegion(sprite.image, 0, sprite.frameHeight / 2 * frame, sprite.frameWidth, sprite.frameHeight / 2, transform, x
                         + xOffset, y + Door.baseY - 23 - lift, 33);
            }
            if (variant == 3) {
                g.drawRegion(sprite.image, 0, 0, sprite.frameWidth, sprite.frameHeight + lift, transform, x, y + Door.baseY, 33);
            }
        }
    }

    public final ObjectList buildSellList(byte mode) {
        ObjectList buttons = new ObjectList();
        // Only an item with variant 0 and weight 0 gets tertiaryButton3; any other item gets
        // mainButton.
        if (this.variant == 0 && this.weight == 0) {
            buttons.add(CommandMenu.tertiaryButton3);
        } else {
            buttons.add(CommandMenu.mainButton);
        }
        return buttons;
    }

}
