/*
 * Builds an item card for equipment and draws equipment icons. The constructor offsets the
 * secondary id and fixes the type code, and getPicture loads the sprite for that id. drawIcon
 * draws either animated frames or a static sprite, depending on the slot index, and buildSkillList
 * offers one of two buttons.
 */
package game.ui;

public final class Equipment extends ItemCard {
    
    public Equipment(short p1, short p2, short p3, String p4, byte p5) {
        itemKey = p1;
        // The stored id is offset by 500: p2 = 12 gives secondaryId 512, which getPicture then
        // loads.
        secondaryId = (short) (p2 + 500);
        attribute = p3;
        typeCode = 3 * 34;
        name = p4;
        displayName = p4;
        category = p5;
    }
    
    public final Sprite2 getPicture() {
        return SpriteLoader.load(secondaryId, SpriteLoader.spriteBank, (short) 8000);
    }
    
    public static void drawIcon(DrawContext g, short rotation, int slotIndex, int x, int y, int index, int alpha) {
        Sprite2 sprite;
        // Slot indexes of 100 and up draw from Entity.sprites instead of loading a sprite. Each
        // slot has two frames that alternate every 6 ticks of AppState.frameCounter, so slot 101
        // uses frames 2 and 3.
        if (slotIndex >= 100) {
            int frameIndex = AppState.frameCounter / 6 % 2;
            if (alpha == 2) { // flip
                x += 4;
            } else {
                x -= 4;
            }
            Entity.sprites.draw((slotIndex - 100 << 1) + frameIndex, x, y + Entity.baseY - 57 - index, alpha, 33, g);
            
        } else if ((sprite = SpriteLoader.load(rotation, SpriteLoader.spriteBank, (short) 8000)) != null) {
            if (sprite.sheet != null) {
                int offsetX = alpha == 2 ? 11 : -11; // flip
                if (slotIndex == 0) g.drawRegion(sprite.sheet, 0, 0, sprite.frameCount, sprite.frameHeight + index, alpha, x, y + Entity.baseY, 33);
                if (slotIndex == 1) g.drawRegion(sprite.sheet, 0, 0, sprite.frameCount, sprite.frameHeight, alpha, x + offsetX, y + Entity.baseY - 15 - index, 33);
                // two-frame animation
                if (slotIndex == 2) {
                    int frameIndex = AppState.frameCounter / 6 % 2;
                    // The sheet holds two frames stacked vertically, each half the frame height;
                    // frameIndex 1 moves the source y down by that half.
                    g.drawRegion(sprite.sheet, 0, sprite.frameHeight / 2 * frameIndex, sprite.frameCount, sprite.frameHeight / 2, alpha, x + offsetX, y + Entity.baseY - 23 - index, 33);
                }
                if (slotIndex == 3) g.drawRegion(sprite.sheet, 0, 0, sprite.frameCount, sprite.frameHeight + index, alpha, x, y + Entity.baseY, 33);
            }
        }
    }
    
    public final ObjectList buildSkillList(byte type) {
        ObjectList toReturn = new ObjectList();
        // The harvest button is offered only when rank and width are both zero; in every other
        // case the repair button is offered.
        if (rank == 0 && width == 0) {
            toReturn.add(EffectIds.harvestButton);
        } else {
            toReturn.add(EffectIds.repairButton);
        }
        return toReturn;
    }
}
