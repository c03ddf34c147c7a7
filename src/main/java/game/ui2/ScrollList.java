/*
 * Panel of type 6 that holds a scrolling vertical list of buttons in a MenuScreen2, laid out
 * inside this panel's label and icon box. The constructor sizes the list and loads the given
 * items, and open reloads it from the shared menu data. drawHud draws separators, the selection
 * box and only the rows near the scroll position. Input goes to the inner list, but keys 0 and 2
 * are taken first to reset the current screen's state.
 */
package game.ui2;

public final class ScrollList extends Colors2 {
    private MenuScreen2 scroll;

    public ScrollList(final String label, final ObjectList items) {
        this.scroll = new MenuScreen2();
        this.label = label;
        // Row height is the standard line height, or 32 px on touch screens.
        this.itemCount = GameState2.lineHeight;
        if (GameState2.touchMode) {
            this.itemCount = 32;
        }
        this.scroll.x = this.labelX;
        this.scroll.width = this.iconWidth;
        // The list area leaves room for three frameDelay units below it.
        this.scroll.height = this.iconHeight - this.frameDelay * 3;
        this.scroll.itemHeight = this.itemCount;
        this.scroll.y = this.labelY;
        this.scroll.drawY = this.scroll.y;
        this.scroll.openCompact(items);
        // Touch mode starts with no selection so nothing is highlighted until a tap; key mode
        // starts on the first row.
        if (GameState2.touchMode) {
            this.scroll.selected = -1;
        } else {
            this.scroll.selected = 0;
        }
        this.type = 6;
    }

    public final void open() {
        if (GameState2.touchMode) {
            this.scroll.selected = -1;
        } else {
            this.scroll.selected = 0;
        }
        this.scroll.scrollPos = 0;
        this.scroll.scrollTarget = 0;
        // Reopening resets both scroll values to 0, so the list always shows from the top.
        this.scroll.openCompact(GameState2.menuData.getItems());
    }

    public final void drawHud(final Graphics2 graphics2) {
        GameState2.resetClip(graphics2);
        graphics2.setClipRect(this.labelX - 1, this.labelY + 1, this.iconWidth + 2, this.iconHeight - 1 - this.frameDelay - 1);
        Graphics2.prepareStatics();
        Graphics2.releaseStatics();
        graphics2.translate(0, -this.scroll.scrollTarget);
        // Draws one separator between each pair of rows, so n items get n - 1 separators, each a 2
        // px line over a 4 px one.
        for (int i = 0; i < this.scroll.items.size() - 1; ++i) {
            graphics2.setColor(Draw.accentColors[4]);
            graphics2.fillRect(this.scroll.x + 8, this.scroll.y + 3 + this.scroll.itemHeight + i * this.scroll.itemHeight - 1, this.scroll.width - 16, 2);
            graphics2.fillRect(this.scroll.x + 8 + 1, this.scroll.y + 3 + this.scroll.itemHeight + i * this.scroll.itemHeight - 2, this.scroll.width - 16 - 2, 4);
        }
        // Visible window: one row before the scroll position through pageSize + 2 rows; with 32 px
        // rows, a scroll of 96 and a page of 4, rows 2 to 7 are drawn.
        int scrollPos = this.scroll.scrollTarget / this.scroll.itemHeight - 1;
        if (scrollPos < 0) {
            scrollPos = 0;
        }
        int n;
        // Near the end the window moves back instead of shrinking: with 7 items the end becomes 7
        // and the start 7 - 6 = 1.
        if ((n = scrollPos + (this.scroll.pageSize + 2)) > this.scroll.items.size()) {
            n = this.scroll.items.size();
            if ((scrollPos = n - this.scroll.pageSize - 2) < 0) {
                scrollPos = 0;
            }
        }
        // The selection box appears only while the current screen is on, and in touch mode only
        // while the list's cooldown is running.
        if (GameState2.currentScreen.isCurrentOn() && this.scroll.selected >= 0 && (!GameState2.touchMode || this.scroll.cooldown > 0)) {
            this.drawSelection(graphics2, this.scroll.x + 10, this.scroll.y + 7 + this.scroll.selected * this.scroll.itemHeight, this.scroll.width - 20, this.scroll.itemHeight - 8);
        }
        for (int j = scrollPos; j < n; ++j) {
            ((Button)this.scroll.items.get(j)).drawWithIcon(graphics2, this.scroll.x + this.scroll.width / 2, this.scroll.y + 4 + this.scroll.itemHeight / 4 + j * this.scroll.itemHeight, 2, false);
        }
        Graphics2.loadStatics();
        Graphics2.unloadStatics();
        super.drawHud(graphics2);
    }

    public final void onTick() {
        this.scroll.animate();
        super.onTick();
    }

    public final void handleKeys() {
        // Keys 0 and 2 set the current screen's state to 0 and are cleared before the inner list
        // handles input, so the list never sees them.
        if (GameState2.isKeyPressed(0) || GameState2.isKeyPressed(2)) {
            GameState2.currentScreen.setCurrentState((byte) 0);
            GameState2.clearKey(0);
            GameState2.clearKey(2);
        }
        this.scroll.handleInput();
        super.handleKeys();
    }

    public final void handleTouch() {
        super.handleTouch();
    }

}
