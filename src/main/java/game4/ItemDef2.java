/*
 * An Item of kind 102 built from five values; its icon id is offset by 500 into the sprite table,
 * and overlayImg is stored as defense. drawIcon draws either an animated overlay frame or part of
 * a loaded sprite, chosen by mod. The default menu offers menuButton2 when durability and ammo are
 * both zero, and buyButton otherwise.
 */
package game4;

public final class ItemDef2 extends Item {

    public ItemDef2(short id, short iconId, short overlayImg, String overlayTitle, byte flags) {
        this.baseId = id;
        this.iconId = (short) (iconId + 500);
        this.defense = overlayImg;
        this.kind = 102;
        this.name = overlayTitle;
        this.label = overlayTitle;
        this.flags = flags;
    }

    public final Gauge spriteForDraw() {
        return SpriteLoader.load(this.iconId, SpriteLoader.spriteTable, (short) 8000);
    }

    public static void drawIcon(ScreenGraphics g, short index, int mod, int x, int y, int offset, int animFrame) {
        // A mod of 100 or more selects a two-frame animation that toggles every 6 frames at index
        // (mod-100)*2 + frame, so mod 103 at frameCounter 7 draws frame 7.
        if (mod >= 100) {
            int frame = GameState.frameCounter / 6 % 2;
            int xOffset = animFrame == 2 ? 4 : -4;
            Overlay.animator.drawFrame((mod - 100 << 1) + frame, x + xOffset, (y + Overlay.originY + -57 - offset), animFrame, 33, g);
            return;
        }
        Gauge s = SpriteLoader.load(index, SpriteLoader.spriteTable, (short) 8000);
        if (s == null || s.source == null) {
            return;
        }
        // Transform 2 puts the sprite 11 pixels to the right, and any other transform puts it 11
        // to the left.
        int xOffset = animFrame == 2 ? 11 : -11;
        // Modes 0 and 3 draw the whole sprite at the anchor with offset added to its height; mode
        // 1 draws it shifted sideways and raised 15 plus offset.
        if (mod == 0) {
            g.drawRegion(s.source, 0, 0, s.current, s.max + offset, animFrame, x, y + Overlay.originY, 33);
        }
        if (mod == 1) {
            g.drawRegion(s.source, 0, 0, s.current, s.max, animFrame, x + xOffset, (y + Overlay.originY + -15 - offset), 33);
        }
        if (mod == 2) {
            // Mode 2 treats the sprite as two stacked halves and alternates between them every 6
            // frames, raised 23 plus offset.
            int frame = GameState.frameCounter / 6 % 2;
            g.drawRegion(s.source, 0, s.max / 2 * frame, s.current, s.max / 2, animFrame, x + xOffset, (y + Overlay.originY + -23 - offset), 33);
        }
        if (mod == 3) {
            g.drawRegion(s.source, 0, 0, s.current, s.max + offset, animFrame, x, y + Overlay.originY, 33);
        }
    }

    @Override
    public final ObjectList getDefaultMenu(byte tab) {
        ObjectList menu = new ObjectList();
        if (this.durability == 0 && this.ammo == 0) {
            menu.add(Building.menuButton2);
        } else {
            menu.add(Building.buyButton);
        }
        return menu;
    }
}
