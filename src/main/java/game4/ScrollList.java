/*
 * Shows a titled, scrollable column of text buttons inside the menu panel area, leaving scrolling,
 * selection and animation to a ScrollMenu2. Each frame, reset animates the list and key handling
 * updates it. Rendering draws the separators, the visible rows and the selection box under a clip
 * shifted by the list's snap offset. open reloads the rows from the active panel each time the
 * list is shown.
 */
package game4;

public final class ScrollList extends MenuPanel {
    private ScrollMenu2 list = new ScrollMenu2();

    public ScrollList(String title, ObjectList entries) {
        this.label = title;
        // Row height is the game default, or 32 in touch mode.
        this.pageSize = GameState.defaultPageSize;
        if (GameState.touchMode) {
            this.pageSize = 32;
        }

        this.list.left = centerX;
        this.list.width = innerWidth;
        // The list is three fadeSpeed steps shorter than the panel's inner height.
        this.list.height = innerHeight - fadeSpeed * 3;
        this.list.itemHeight = this.pageSize;
        this.list.top = centerY;
        this.list.drawY = this.list.top;
        this.list.openItems(entries);
        if (GameState.touchMode) {
            // Touch mode starts with no row selected, so no highlight appears until a touch.
            this.list.selectedIndex = -1;
        } else {
            this.list.selectedIndex = 0;
        }

        this.kind = 6;
    }

    public final void open() {
        if (GameState.touchMode) {
            this.list.selectedIndex = -1;
        } else {
            this.list.selectedIndex = 0;
        }

        this.list.scrollOffset = 0;
        this.list.snapOffset = 0;
        // Rows come from the active panel, not from the list given to the constructor.
        this.list.openItems(GameState.activePanel.getItems());
    }

    public final void renderHudFrame(ScreenGraphics graphics) {
        GameState.drawBackground(graphics);
        graphics.setClip(centerX - 1, centerY + 1, innerWidth + 2, innerHeight - 1 - fadeSpeed - 1);
        ScreenGraphics.initRender();
        ScreenGraphics.releaseRender();
        graphics.translate(0, -this.list.snapOffset);

        int row;
        // One separator per gap, so n rows get n - 1. Each is a 2-pixel line over a 4-pixel bar
        // that is 1 pixel narrower on each side, centred on the row boundary.
        for (row = 0; row < this.list.items.size() - 1; ++row) {
            graphics.setColor(HudRenderer.highlightColors[4]);
            graphics.fillRect(this.list.left + 8, this.list.top + 3 + this.list.itemHeight + row * this.list.itemHeight - 1, this.list.width - 16, 2);
            graphics.fillRect(this.list.left + 8 + 1, this.list.top + 3 + this.list.itemHeight + row * this.list.itemHeight - 2, this.list.width - 16 - 2, 4);
        }

        // only the rows around the visible window are drawn
        row = this.list.snapOffset / this.list.itemHeight - 1;
        if (row < 0) {
            row = 0;
        }

        int end;
        if ((end = row + this.list.visibleCount + 2) > this.list.items.size()) {
            end = this.list.items.size();
            if ((row = end - this.list.visibleCount - 2) < 0) {
                row = 0;
            }
        }

        // In touch mode the selection box shows only while the list's cooldown is positive.
        if (BaseScreen.isSelected() && this.list.selectedIndex >= 0 && (!GameState.touchMode || this.list.cooldown > 0)) {
            drawSelection(graphics, this.list.left + 10, this.list.top + 7 + this.list.selectedIndex * this.list.itemHeight, this.list.width - 20, this.list.itemHeight - 8);
        }

        while (row < end) {
            ((UiButton) this.list.items.get(row)).drawText(graphics, this.list.left + this.list.width / 2, this.list.top + 4 + this.list.itemHeight / 4 + row * this.list.itemHeight, 2, false);
            ++row;
        }

        ScreenGraphics.flushRender();
        ScreenGraphics.disposeRender();
        super.renderHudFrame(graphics);
    }

    public final void reset() {
        this.list.animate();
        super.reset();
    }

    public final void handleSoftKeys() {
        // Left and right keys are consumed here, so the list update and the superclass never see
        // them.
        if (GameState.isKeyDown(0) || GameState.isKeyDown(2)) {
            BaseScreen.setSelected((byte) 0);
            GameState.consumeKey(0);
            GameState.consumeKey(2);
        }

        this.list.update();
        super.handleSoftKeys();
    }

    public final void handleTouchButtons() {
        super.handleTouchButtons();
    }
}
