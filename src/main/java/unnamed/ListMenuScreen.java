/*
 * A menu panel that shows a vertical list of MenuButtons through a ListMenu, with separators and a
 * selection highlight drawn in a clipped, scrolled area. The constructor sizes the list from the
 * panel's inner area and fills it from the given list. open() refills it from the game screen's
 * buttons and resets the scroll. Touch mode starts with no selection (-1) and key mode with the
 * first row.
 */
package unnamed;

public final class ListMenuScreen extends MenuPanel {
    private ListMenu scrollList;

    public ListMenuScreen(String t, ObjectList list) {
        scrollList = new ListMenu();
        label = t;
        // Row height comes from GameState2.listItemHeight, but is fixed at 32 in touch mode.
        slot = GameState2.listItemHeight;
        if (GameState2.touchMode)
            slot = 32;
        scrollList.posX = centerX;
        scrollList.width = innerWidth;
        // The list is 3 * timeout pixels shorter than the inner area.
        scrollList.height = innerHeight - timeout * 3;
        scrollList.itemHeight = slot;
        scrollList.posY = centerY;
        scrollList.animY = scrollList.posY;
        scrollList.showItems(list);
        if (GameState2.touchMode)
            scrollList.selected = -1;
        else
            scrollList.selected = 0;
        kind = 6;
    }

    public final void open() {
        if (GameState2.touchMode)
            scrollList.selected = -1;
        else
            scrollList.selected = 0;
        scrollList.scrollOffset = 0;
        scrollList.scrollTarget = 0;
        scrollList.showItems(GameState2.gameScreen.getButtons());
    }

    @Override
    public final void renderHud(Graphics2 g) {
        GameState2.prepareGraphics(g);
        g.setClip(centerX - 1, centerY + 1, innerWidth + 2, innerHeight - 1 - timeout - 1);
        Graphics2.saveClip();
        Graphics2.saveTranslation();
        // Moving the origin up by scrollTarget lets rows be drawn at their unscrolled positions,
        // posY + i * itemHeight.
        g.translate(0, -scrollList.scrollTarget);
        int i;
        // Draws one separator for each gap between rows, size-1 in all, at the lower edge of row
        // i.
        for (i = 0; i < scrollList.items.size() - 1; i++) {
            g.setColor(InterfaceRenderer.bannerColors[4]);
            g.fillRect(scrollList.posX + 8, scrollList.posY + 3 + scrollList.itemHeight + i * scrollList.itemHeight - 1, scrollList.width - 16, 2);
            g.fillRect(scrollList.posX + 8 + 1, scrollList.posY + 3 + scrollList.itemHeight + i * scrollList.itemHeight - 2, scrollList.width - 16 - 2, 4);
        }

        // Only rows near the view are drawn: from one row above the first visible row through
        // visibleCount+2 rows, moved back when that passes the end. With scrollTarget 96,
        // itemHeight 32, visibleCount 4 and 10 items, rows 2 to 7 are drawn; with 5 items, j
        // becomes 5 and i becomes -1, which is raised to 0.
        i = scrollList.scrollTarget / scrollList.itemHeight - 1;
        if (i < 0)
            i = 0;
        int j = i + scrollList.visibleCount + 2;
        if (j > scrollList.items.size()) {
            j = scrollList.items.size();
            i = j - scrollList.visibleCount - 2;
            if (i < 0)
                i = 0;
        }
        // The highlight is drawn only while the current screen's mode is active and, in touch
        // mode, only while the list's cooldown is positive.
        if (GameState2.currentScreen.isModeActive() && scrollList.selected >= 0 && (!GameState2.touchMode || scrollList.cooldown > 0))
            drawSelection(g, scrollList.posX + 10, scrollList.posY + 7 + scrollList.selected * scrollList.itemHeight, scrollList.width - 20, scrollList.itemHeight - 8);
        for (; i < j; i++)
            ((MenuButton) scrollList.items.elementAt(i)).drawLabel(g, scrollList.posX + scrollList.width / 2, scrollList.posY + 4 + scrollList.itemHeight / 4 + i * scrollList.itemHeight, 2, false);

        Graphics2.restoreClip();
        Graphics2.restoreTranslation();
        super.renderHud(g);
    }

    @Override
    public final void update() {
        scrollList.animate();
        super.update();
    }

    @Override
    public final void handleKeys() {
        // Left or right keys set the current screen to mode 0 and do not move within the list;
        // both keys are cleared.
        if (GameState2.isKeyPressed(0) || GameState2.isKeyPressed(2)) {
            GameState2.currentScreen.setCurrentMode((byte) 0);
            GameState2.clearKey(0);
            GameState2.clearKey(2);
        }
        scrollList.update2();
        super.handleKeys();
    }

    @Override
    public final void handleTouch() {
        super.handleTouch();
    }
}
