/*
 * A GameItem that also carries pre-wrapped text lines, drawn either as an icon with a level badge
 * or as a list row with a sprite crop.
 */
package game7;

public final class ListEntry extends GameItem {

    public String[] lines;
    public int amount;
    public int level5;
    public int cooldown3;

    public ListEntry(String name, byte type, short spriteId, short level, byte subType) {
        this.lines = null;
        this.baseName = name;
        this.category = type;
        this.spriteId = spriteId;
        this.level = level;
        this.subType = subType;
    }

    public final void drawIcon(ScreenGraphics g, int x, int y, int mode) {
        // Drawn first so the base icon and the level badge land on top of this background.
        g.drawImage(UiRenderer.uiIcon04, x, y, 3);
        super.drawIcon(g, x, y, mode);
        drawLevelBadge(g, x, y);
    }

    /**
     * Crops the sprite's top-left 20x20 area at a 4 px inset, with text starting 30 px right of x.
     * A single line sits 8 px down; several lines start 4 px down, 13 px apart. Null lines draw
     * only the sprite.
     */
    public final void paintLines(ScreenGraphics g, int x, int y) {
        SpriteState state;
        if ((state = getSprite()) != null && state.image != null) {
            g.drawRegion(state.image, 0, 0, 20, 20, 0, x + 4, y + 4, 0);
        }
        if (this.lines != null) {
            if (this.lines.length == 1) {
                UiRenderer.drawShadowTextSmall(g, this.lines[0], x + 20 + 10, y + 4 + 4, 0, this.subType);
            } else {
                y += 4;
                for (int i = 0; i < this.lines.length; ++i) {
                    UiRenderer.drawShadowTextSmall(g, this.lines[i], x + 20 + 10, y, 0, this.subType);
                    y += 13;
                }
            }
        }
    }
}
