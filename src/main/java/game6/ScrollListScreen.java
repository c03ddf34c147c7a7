/*
 * Shows a vertically scrolling list of widgets inside the content area of a BattleInfoPanel. A
 * MenuPanel holds the rows, the selection and the scroll position. The row height comes from the
 * panel's left margin, which is 32 pixels in compact mode. Each frame, onEnter ticks the scroller,
 * triggerSoftKeys updates it, and drawHud draws only the rows near the visible window.
 */
package game6;

public final class ScrollListScreen extends BattleInfoPanel {

    private MenuPanel scroller = new MenuPanel();

    public ScrollListScreen(String playerId, ObjectList items) {
        playerName = playerId;
        marginLeft = GameState.defaultMargin;
        if (GameState.compactMode) {
            marginLeft = 32;
        }
        scroller.left = contentX;
        scroller.width = contentWidth;
        // Shortens the list by three times cooldownTicks, leaving room at the bottom of the
        // content area.
        scroller.height = contentHeight - cooldownTicks * 3;
        scroller.itemHeight = marginLeft;
        scroller.top = contentY;
        scroller.scrollY = scroller.top;
        scroller.openItems(items);
        // Compact mode starts with no selection, so nothing is highlighted until the user picks a
        // row.
        if (GameState.compactMode) {
            scroller.selectedIndex = -1;
        } else {
            scroller.selectedIndex = 0;
        }
        kind = 6;
    }

    /**
     * Reloads the rows from GameState.listSource and returns to the top, so a reopened list shows
     * fresh items instead of the old scroll position.
     */
    public final void open() {
        if (GameState.compactMode) {
            scroller.selectedIndex = -1;
        } else {
            scroller.selectedIndex = 0;
        }
        scroller.scrollPos = 0;
        scroller.scrollTarget = 0;
        scroller.openItems(GameState.listSource.getItems());
    }

    public final void drawHud(CanvasPainter g) {

        GameState.beginFrame(g);
        g.setClip(contentX - 1, contentY + 1, contentWidth + 2, contentHeight - 1 - cooldownTicks - 1);
        CanvasPainter.pushClip();
        CanvasPainter.pushOrigin();
        g.translate(0, -scroller.scrollTarget);
        int i;
        // separator lines between rows
        for (i = 0; i < scroller.items.size() - 1; i++) {
            g.setColor(UiPanels.colorTable[4]);
            g.fillRect(scroller.left + 8, scroller.top + 3 + scroller.itemHeight + i * scroller.itemHeight - 1,
                    scroller.width - 16, 2);
            g.fillRect(scroller.left + 8 + 1, scroller.top + 3 + scroller.itemHeight + i * scroller.itemHeight - 2,
                    scroller.width - 16 - 2, 4);
        }
        // only rows around the visible area are drawn
        i = scroller.scrollTarget / scroller.itemHeight - 1;
        if (i < 0) {
            i = 0;
        }
        int end = i + scroller.visibleRows + 2;
        if (end > scroller.items.size()) {
            end = scroller.items.size();
            i = end - scroller.visibleRows - 2;
            if (i < 0) {
                i = 0;
            }
        }
        // In compact mode the highlight shows only while the scroller's highlight timer is
        // running; otherwise it shows whenever a row is selected and selection is active.
        if (GameScreen2.isSelectionActive() && scroller.selectedIndex >= 0
                && (!GameState.compactMode || scroller.highlightTimer > 0)) {
            drawHighlight(g, scroller.left + 10, scroller.top + 7 + scroller.selectedIndex * scroller.itemHeight,
                    scroller.width - 20, scroller.itemHeight - 8);
        }
        for (; i < end; i++) {
            ((Widget) scroller.items.get(i)).renderCentered(g, scroller.left + scroller.width / 2,
                    scroller.top + 4 + scroller.itemHeight / 4 + i * scroller.itemHeight, 2, false);
        }
        CanvasPainter.popClip();
        CanvasPainter.popOrigin();
        super.drawHud(g);
    }

    public final void triggerSoftKeys() {
        // Consumes left and right presses and resets the shared selection state, so these keys
        // never reach the scroller or the base panel.
        if (GameState.isPressed(0) || GameState.isPressed(2)) {
            GameScreen2.setSelectedState((byte) 0);
            GameState.consume(0);
            GameState.consume(2);
        }
        scroller.update();
        super.triggerSoftKeys();
    }

    public final void handleTouch() {
        super.handleTouch();
    }

    public final void onEnter() {
        scroller.tick();
        super.onEnter();
    }
}
