/*
 * Item template built from an id, icon id, price, name and rarity, together with a static icon
 * painter. The constructor stores the icon id plus 500 as dataId, and getSprite loads that id from
 * SpriteLoader's item group. drawIcon chooses a style by type. Type 100 and above draws an
 * animated frame of Overlay.effectSprite. Types 0 to 3 load the icon sprite and draw it in place,
 * shifted sideways, or as one of two stacked animation halves.
 */
package game.ui2;

/*
 * 物品模板
 */
public final class ItemDef extends Item2 {

    public ItemDef(short id, short iconId, short price, String name, byte rarity) {
        this.id = id;
        // For example, iconId 20 becomes dataId 520.
        this.dataId = (short) (iconId + 500);
        this.price = price;
        this.category = 102;
        this.name = name;
        this.displayName = name;
        this.quality = rarity;
    }

    public final ItemSlot getSprite() {
        return SpriteLoader.load(this.dataId, SpriteLoader.itemGroup, (short) 8000);
    }

    public static void drawIcon(GraphicsContext g, short iconId, int type, int x, int y, int offsetY, int align) {
        if (type >= 100) {
            int lot = GameState2.frameCount / 6;
            // Alternates between 0 and 1 every 6 frames: frameCount 0 to 5 gives 0, 6 to 11 gives
            // 1.
            int frame = lot % 2;
            int offsetX;
            if (align == 2) offsetX = 4;
            else offsetX = -4;
            // Each effect type owns two consecutive frames: type 101 with frame 1 draws frame
            // (1<<1)+1 = 3.
            Overlay.effectSprite.drawFrame((type - 100 << 1) + frame, x + offsetX, y + Overlay.groundOffset - 57 - offsetY, align, 33, g);
        } else {
            ItemSlot sprite = SpriteLoader.load(iconId, SpriteLoader.itemGroup, (short) 8000);
            if (sprite != null && sprite.image != null) {
                int offsetX;
                if (align == 2) offsetX = 11;
                else offsetX = -11;
                if (type == 0)
                    g.drawRegion(sprite.image, 0, 0, sprite.width, sprite.height + offsetY, align, x, y + Overlay.groundOffset, 33);
                if (type == 1)
                    g.drawRegion(sprite.image, 0, 0, sprite.width, sprite.height, align, x + offsetX, y + Overlay.groundOffset - 15 - offsetY, 33);
                if (type == 2) {
                    int frame = (GameState2.frameCount / 6) % 2;
                    // The sprite holds two stacked frames. With height 40, frame 0 draws rows 0 to
                    // 19 and frame 1 draws rows 20 to 39.
                    g.drawRegion(sprite.image, 0, sprite.height / 2 * frame, sprite.width, sprite.height / 2, align, x + offsetX, y + Overlay.groundOffset - 23 - offsetY, 33);
                }
                if (type == 3)
                    g.drawRegion(sprite.image, 0, 0, sprite.width, sprite.height + offsetY, align, x, y + Overlay.groundOffset, 33);
            }
        }
    }

    public final ObjectList buildDefaultOptions(byte level) {
        ObjectList list = new ObjectList();
        // The default option is used only when both rarity and bonusHp are zero; any other value
        // selects the special option.
        if (this.rarity == 0 && this.bonusHp == 0) {
            list.add(CastleBuilding.defaultOption);
        } else {
            list.add(CastleBuilding.specialOption);
        }
        return list;
    }
}
