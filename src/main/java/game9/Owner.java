package game9;

/**
 * What a listed entry (Message.owner) offers: its state, amount and cost, the items it holds,
 * and a one-line text that list rows draw in a 93 px box and scroll sideways while the row is
 * highlighted.
 */
public final class Owner {
    /** Width of the box every list row clips the text to. */
    private static final int VIEW_WIDTH = 93;

    /** 0 and 1 pick the first two row buttons; any other value the third. */
    public byte state;
    /** Amount shown in the row and detail headers. */
    public int value;
    /** Second amount of a cache row; also the id sent when the row is used. */
    public int cost;
    /** The entry's items (ItemEntry), entries.size() of them counted in size. */
    public ObjectList entries = new ObjectList();
    public int size;
    /** Text drawn by paint. */
    public String text = "";
    /** Set by the list while the row is selected; the text then scrolls. */
    public boolean highlighted;
    /** How far the text has scrolled to the left, in pixels. */
    private int scroll;

    /** Draws the text with its left edge at x, scrolled while highlighted. */
    public final void paint(ScreenGraphics g, int x, int y) {
        Fonts.defaultFont.drawString(g, this.text, x - this.scroll, y, 0);
    }

    /**
     * One tick: a highlighted text wider than the box moves 1 px left and starts again from the
     * right edge once it has gone past; otherwise it goes back to the start.
     */
    public final void update() {
        int width = Fonts.defaultFont.stringWidth(this.text);
        if (this.highlighted && width > VIEW_WIDTH) {
            if (++this.scroll > width) {
                this.scroll = -VIEW_WIDTH;
            }
        } else {
            this.scroll = 0;
        }
    }
}
