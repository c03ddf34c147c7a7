package game9;

/// A scrollable list of items with separators and a highlighted selection.
/// Inherits from ItemMenu2 and draws its items through a PopupMenu.
public final class ScrollListScreen extends ItemMenu2 {

    private PopupMenu scroller = new PopupMenu();

    /// Constructor
    /// @param title label for this screen
    /// @param items list of items to scroll through
    public ScrollListScreen(String title, ObjectList items) {
        label = title;
        // Rows are GameState.lineHeight tall, or 32 in compact mode. cellSize holds that height and
        // becomes scroller.itemHeight.
        cellSize = GameState.lineHeight;
        if (GameState.touchMode) cellSize = 32;
        scroller.left = innerX;
        scroller.width = innerWidth;
        scroller.height = innerHeight - margin * 3;
        scroller.itemHeight = cellSize;
        scroller.top = innerY;
        scroller.displayY = scroller.top;
        scroller.showItems(items);
        // Compact mode starts with no selection (-1); otherwise the first row is selected. open()
        // repeats this rule.
        if (GameState.touchMode)
            scroller.selected = -1;
        else
            scroller.selected = 0;
        kind = 6;
    }

    /// Resets selection and scroll position and reloads items.
    public final void open() {
        if (GameState.touchMode)
            scroller.selected = -1;
        else
            scroller.selected = 0;
        scroller.scrollPos = 0;
        scroller.scrollTarget = 0;
        // Items are reloaded from the world screen's toolbar, not from the list given to the
        // constructor.
        scroller.showItems(GameState.worldScreen.buildToolbar());
    }

    /// Renders list with scroll frame and highlight.
    public final void paint(ScreenGraphics g) {
        GameState.resetClip(g);

        // clip region for scrollable content
        g.setClip(innerX - 1, innerY + 1, innerWidth + 2, innerHeight - 1 - margin - 1);
        ScreenGraphics.flushBuffer();
        ScreenGraphics.beginFrame();
        // Content is shifted up by the scroll offset; the clip above keeps it inside the inner
        // area.
        g.translate(0, -scroller.scrollTarget);

        // draw separator lines between items
        int i;
        // n items get n-1 separators, one under each row but the last: a 2-px line over a 4-px
        // band, inset 8 px per side.
        for (i = 0; i < scroller.items.size() - 1; i++) {
            g.setColor(HudPanel.accentColors[4]);
            g.fillRect(scroller.left + 8, scroller.top + 3 + scroller.itemHeight + i * scroller.itemHeight - 1, scroller.width - 16, 2);
            g.fillRect(1 + scroller.left + 8, scroller.top + 3 + scroller.itemHeight + i * scroller.itemHeight - 2, scroller.width - 2 - 16, 4);
        }

        // draw visible items
        int viewStart = scroller.scrollTarget / scroller.itemHeight - 1;
        // The draw window starts one row above the first row in view. For example, scrollTarget
        // 100 with itemHeight 40 gives 100/40-1 = 1.
        if (viewStart < 0) viewStart = 0;
        int viewEnd = viewStart + scroller.visibleRows + 2;
        // Near the end the window is moved back so it still spans visibleRows+2 rows, but never
        // before row 0.
        if (viewEnd > scroller.items.size()) {
            viewEnd = scroller.items.size();
            viewStart = viewEnd - scroller.visibleRows - 2;
            if (viewStart < 0) viewStart = 0;
        }

        // highlight selected item
        if (Screen.isActiveState() && scroller.selected >= 0
            && ((! GameState.touchMode) || scroller.cooldown > 0))
        {
            // In compact mode the highlight shows only while scroller.cooldown is positive. It is
            // drawn before the items, so they paint over it.
            fillBackground(g, scroller.left + 10, scroller.top + 7 + scroller.selected * scroller.itemHeight, scroller.width - 20, scroller.itemHeight - 8);
        }
        for (i = viewStart; i < viewEnd; i++) {
            MapActor menuItem = (MapActor) scroller.items.get(i);
            menuItem.paintBubble(g, scroller.left + scroller.width / 2, scroller.top + 4 + scroller.itemHeight / 4 + i * scroller.itemHeight, 2, false);
        }
        ScreenGraphics.endFrame();
        ScreenGraphics.resetFrame();
        super.paint(g);
    }

    /// Animates the scroll panel and updates base screen.
    public final void onUpdate() {
        scroller.animate();
        super.onUpdate();
    }

    /// Left/right keys reset the active state; the list handles the rest.
    public final void handleKeys() {
        // Both keys are consumed so neither reaches scroller.handleInput.
        if (GameState.isKeyPressed(0) || GameState.isKeyPressed(2)) {
            Screen.setActiveState((byte) 0);
            GameState.consumeKey(0);
            GameState.consumeKey(2);
        }
        scroller.handleKeys();
        super.handleKeys();
    }

    /// Touch handling is left to the base screen.
    public final void handlePointer() {
        super.handlePointer();
    }
}
