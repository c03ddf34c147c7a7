/*
 * Shows one entry in a list: the icon drawn over a background image with its stack count, and a
 * detail row with a 20x20 sprite and text lines to its right. The text is drawn in the theme
 * chosen by subType.
 */
package game5;

public final class InfoListEntry extends Item2 {

    public String[] lines = null;
    public int count2;
    public int amount;
    public int rank;

    public InfoListEntry(String itemName, byte itemKind, short iconId, short qty, byte label) {
        baseName = itemName;
        kind = itemKind;
        iconIndex = iconId;
        stackCount = qty;
        subType = label;
    }

    public final void drawIcon(Graphics2 g, int x, int y, int size) {
        g.drawImage(Draw.miscImageD, x, y, 3);
        super.drawIcon(g, x, y, size);
        drawWithStack(g, x, y);
    }

    /**
     * Text starts 30 pixels right of x. A single line is drawn at y + 8. Several lines start at y
     * + 4 and move down 13 pixels each.
     */
    public final void drawDetails(Graphics2 g, int x, int y) {
        Sprite2 obj = getSprite();
        if (obj != null && obj.sprite != null) {
            g.drawRegion(obj.sprite, 0, 0, 20, 20, 0, x + 4, y + 4, 0);
        }
        if (lines != null) {
            if (lines.length == 1) {
                Draw.drawTextShadowTheme(g, lines[0], x + 20 + 10, y + 4 + 4, 0, subType);
            } else {
                int lineY = y + 4;
                for (int i = 0; i < lines.length; i++) {
                    Draw.drawTextShadowTheme(g, lines[i], x + 20 + 10, lineY, 0, subType);
                    lineY += 13;
                }
            }
        }
    }
}
