/*
 * A list row based on ItemCard. It draws either a framed card through draw, or, through drawBody,
 * a 20-by-20 icon with wrapped text lines at x + 30 beside it.
 */
package game.ui;

/**
 * 列表条目：图标加换行文本。
 */
public final class ListEntry2 extends ItemCard {

    /** 换行后的文本行数组。 */
    public String[] lines;
    public int padding;
    public int flags2;
    public int index;

    public ListEntry2(String name, byte type, short code, short quantity, byte style) {
        this.lines = null;
        this.name = name;
        this.type = type;
        this.code = code;
        this.quantity = quantity;
        this.style = style;
    }

    /**
     * 绘制条目背景，再调用父类绘制。
     */
    public final void draw(DrawContext g, int x, int y, int scrollOffset) {
        g.drawImage(UiFrames.decorImage4, x, y, 3);
        super.draw(g, x, y, scrollOffset);
        drawAt(g, x, y);
    }

    /**
     * 绘制条目内容（图标 + 文本行）。
     */
    public final void drawBody(DrawContext g, int x, int y) {
        FrameCursor ta;

        // 绘制图标区域 20x20 像素
        if ((ta = getPicture()) != null) {
            if (ta.sheet != null) {
                g.drawRegion(ta.sheet, 0, 0, 20, 20, 0, x + 4, y + 4, 0);
            }
        }

        if (this.lines != null) {

            // A single line is lowered 4 more pixels. Several lines start at y + 4 and step 13
            // pixels, so two lines fit in the 29-pixel row spacing ItemListScreen2 uses.
            if (this.lines.length == 1) {
                UiFrames.drawShadowTextStyled(g, this.lines[0], x + 30, y + 4 + 4, 0, this.style);
            } else {
                int ty = y + 4;
                int li;

                for (li = 0; li < this.lines.length; li++) {
                    UiFrames.drawShadowTextStyled(g, this.lines[li], x + 30, ty, 0, this.style);
                    ty += 13;
                }
            }
        }
    }
}
