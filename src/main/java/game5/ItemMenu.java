/*
 * Shows items as a grid of cells, columns wide (5 after static init), inside a scrollable panel
 * with a selection frame, action buttons and an info popup. The field state holds the selected
 * cell index, and -1 means no selection. Key input, pointer input and reset all move state, then
 * go through scrollToSelection or setItems, which rebuild the buttons from buildItems. Subclasses
 * supply buildItems, createExtraButton, drawItem, drawItemOverlay, updateSelection and onUpdate,
 * which here do nothing or return null. The static flags let other code ask for a re-sort on the
 * next onOpen (dirty) or a reselection of lastTarget on the next reset (needsRefresh).
 */
package game5;

public class ItemMenu extends GamePanel
{
    public ObjectList items;
    public ObjectList pending;
    private ObjectList overlays;
    public GameItem selected;
    public static GameItem lastTarget;
    public static boolean needsRefresh;
    public byte menuState;
    public MenuItem primaryButton;
    public MenuItem secondaryButton;
    public MenuDialog infoPanel;
    public static int columns;
    public static int pageIndex;
    public Scroller scroller;
    public ScrollBar scrollBar;
    public static boolean dirty;
    public int cooldown;
    public static ItemMenu current;
    
    /**
     * The lineHeight argument acts as the number of cells: the row count, the maximum scroll and
     * the filler cells in paint all derive from it. The argument n shifts the panel horizontally.
     * Building a menu also makes it ItemMenu.current.
     */
    public ItemMenu(final String name, final ObjectList items, final int lineHeight, final int n) {
        this.items = new ObjectList((byte)0);
        this.pending = new ObjectList((byte)0);
        this.overlays = new ObjectList();
        this.menuState = 0;
        this.scrollBar = new ScrollBar();
        this.cooldown = 0;
        ItemMenu.current = this;
        this.name = name;
        this.items = items;
        panelWidth = GamePanel.cellSize * ItemMenu.columns;
        this.panelX = n + GamePanel.panelWidth9 / 2 - this.panelWidth / 2 + 10;
        this.panelY = GamePanel.originY + 32;
        this.lineHeight = lineHeight;
        // Maximum scroll is the grid height minus the visible height plus padding. For example, 12
        // cells in 5 columns give (11 / 5 + 1) = 3 rows, so 3 * cellSize - panelHeight + padding.
        final int n2 = ((lineHeight - 1) / ItemMenu.columns + 1) * GamePanel.cellSize - this.panelHeight + this.padding;
        this.scroller = new Scroller(this.panelX, this.panelY, this.panelWidth, this.panelHeight, n2, true);
        // Places the scroll bar just right of the panel, shortened by padding at both ends. The
        // last argument is a colour value.
        this.scrollBar.setBounds(this.panelX + this.panelWidth + this.padding, this.panelY + this.padding / 2, this.panelHeight - (this.padding << 1), -7967666);
    }
    
    public final void onOpen() {
        this.visible = false;
        this.blinkTimer = 0;
        // A pending re-sort is applied once and the flag is cleared.
        // It runs before the buttons are built, so they act on the item the cell shows.
        if (ItemMenu.dirty) {
            this.items = GameItem.sortItems(this.items);
            ItemMenu.dirty = false;
        }
        // In key mode the first cell is selected and its buttons are built at once. In touch mode
        // nothing is selected unless menuState is 101, in which case the menu opens with cell 0
        // selected. With an empty list, state is still set to 0 but no buttons are built.
        if (GameState.isKeyMode()) {
            this.state = 0;
            if (this.items.size() > 0) {
                this.setItems(this.buildItems());
            }
        }
        else {
            this.state = -1;
            this.setItems((ObjectList)null);
            this.selected = null;
            if (this.menuState == 101) {
                this.state = 0;
                if (this.items.size() > 0) {
                    this.setItems(this.buildItems());
                }
            }
        }
    }
    
    public final void paint(final Painter painter) {
        GameState.resetClip(painter);
        UiPainter.drawTabbedPanel(painter, this.panelX, this.panelY, this.panelWidth, this.panelHeight - this.padding, (byte)0, 3);
        // The clip leaves out the bottom padding, so cells scrolled past the edge are cut off
        // under the frame.
        painter.setClip(this.panelX - 1, this.panelY + 1, this.panelWidth + 2, this.panelHeight - 1 - this.padding);
        painter.onPause();
        painter.onResume();
        painter.translate(this.panelX, this.panelY);
        // Shifting up by the scroll offset lets every cell position below be computed from its row
        // and column alone.
        painter.translate(0, -this.scroller.offset);
        for (int i = 0; i < this.items.size(); ++i) {
            // only cells inside the visible scroll window are drawn
            if (i / ItemMenu.columns * GamePanel.cellSize + GamePanel.cellSize / 2 + GamePanel.cellSize / 2 - 2 >= this.scroller.offset && i / ItemMenu.columns * GamePanel.cellSize + GamePanel.cellSize / 2 - GamePanel.cellSize / 2 + 2 <= this.scroller.offset + (this.panelHeight - 1 - this.padding)) {
                final GameItem item;
                // Kinds 3, 102 and 103 get their sub-image drawn beneath the icon.
                if ((item = (GameItem)this.items.get(i)).kind == 3 || item.kind == 102 || item.kind == 103) {
                    item.drawSubImage(painter, i % ItemMenu.columns * GamePanel.cellSize + GamePanel.cellSize / 2, i / ItemMenu.columns * GamePanel.cellSize + GamePanel.cellSize / 2, GamePanel.cellSize);
                }
                item.drawIcon(painter, i % ItemMenu.columns * GamePanel.cellSize + GamePanel.cellSize / 2, i / ItemMenu.columns * GamePanel.cellSize + GamePanel.cellSize / 2, GamePanel.cellSize);
                // The countdown overlay appears only for kind 4 items, and only when this panel's
                // kind is 0.
                if (item.kind == 4 && this.kind == 0) {
                    CountdownIndicator.obtain(item.power).drawCountdown(painter, i % ItemMenu.columns * GamePanel.cellSize + 1, i / ItemMenu.columns * GamePanel.cellSize + 1, GamePanel.cellSize - 1);
                }
                this.drawItem(painter, item, i % ItemMenu.columns * GamePanel.cellSize + GamePanel.cellSize - 1, i / ItemMenu.columns * GamePanel.cellSize + GamePanel.cellSize - 1);
                // The selection frame is drawn only while focus status is set. It is two pixels
                // thick unless thinFrame is on.
                if (this.state == i && GameState.focus.isStatusSet()) {
                    painter.setColor(-1);
                    painter.drawRect(i % ItemMenu.columns * GamePanel.cellSize + 1, i / ItemMenu.columns * GamePanel.cellSize + 1, GamePanel.cellSize - 2, GamePanel.cellSize - 2);
                    if (!GameState.thinFrame) {
                        painter.drawRect(i % ItemMenu.columns * GamePanel.cellSize + 2, i / ItemMenu.columns * GamePanel.cellSize + 2, GamePanel.cellSize - 4, GamePanel.cellSize - 4);
                    }
                }
            }
        }
        // Pads the last row with shield icons. For example, 12 cells in 5 columns fill cells 12,
        // 13 and 14.
        if (this.lineHeight % ItemMenu.columns != 0) {
            for (int j = this.lineHeight; j < this.lineHeight + (ItemMenu.columns - this.lineHeight % ItemMenu.columns); ++j) {
                painter.drawRegion(UiPainter.shieldIcon, 0, 0, GamePanel.cellSize - 1, GamePanel.cellSize - 1, 0, j % ItemMenu.columns * GamePanel.cellSize + 1, j / ItemMenu.columns * GamePanel.cellSize + 1, 0);
            }
        }
        painter.setColor(-2701384);
        // Draws vertical separators between columns, tall enough to cover every row.
        for (int k = 0; k < ItemMenu.columns - 1; ++k) {
            painter.fillRect(GamePanel.cellSize + k * GamePanel.cellSize, 1, 1, GamePanel.cellSize * ((this.lineHeight - 1) / ItemMenu.columns + 1));
        }
        // Draws rows + 1 horizontal lines so that both the top and bottom edges are drawn. For
        // example, 3 rows give 4 lines.
        for (int l = 0; l <= (this.lineHeight - 1) / ItemMenu.columns + 1; ++l) {
            painter.fillRect(1, l * GamePanel.cellSize, this.panelWidth - 1, 1);
        }
        painter.onShow();
        painter.onHide();
        GameState.resetClip(painter);
        painter.setColor(-9811158);
        painter.drawRect(this.panelX, this.panelY + 2, 0, this.panelHeight - this.padding - 4);
        this.drawItemOverlay(painter, GamePanel.originX + 22, GamePanel.originY + GamePanel.panelHeight9 - 22);
        // The scroll bar, popup, overlays and the base panel are painted only while focus status
        // is set. The scroll bar appears only when there is something to scroll.
        if (GameState.focus.isStatusSet()) {
            if (this.scroller.maxOffset > 0) {
                this.scrollBar.paint(painter);
            }
            if (this.visible && this.selected != null) {
                this.drawItemPopup(painter, this.selected, this.pending, this.posX, this.posY, false, null, ActionButton.pendingValue);
                if (this.secondaryButton != null) {
                    this.secondaryButton.drawAt(painter, this.secondaryButton.posX, this.secondaryButton.posY);
                }
            }
            if (this.overlays != null && GameState.showOverlays()) {
                for (int n = 0; n < this.overlays.size(); ++n) {
                    final MenuItem menuItem;
                    (menuItem = (MenuItem)this.overlays.get(n)).drawItem(painter, menuItem.posX, menuItem.posY);
                }
            }
            super.paint(painter);
        }
    }
    
    public void drawItem(final Painter painter, final GameItem gameItem, final int n, final int n2) {
    }
    
    public void drawItemOverlay(final Painter painter, final int n, final int n2) {
    }
    
    @Override
    public final void reset() {
        // The offset is captured before update so that any scroll movement this tick can be
        // detected.
        final int previousOffset = this.scroller.offset;
        this.scroller.update();
        this.scrollBar.setScroll(this.scroller.offset, this.scroller.maxOffset);
        // Any scrolling hides the popup. While the list is still and something is selected, the
        // blink timer keeps ticking instead.
        if (this.scroller.offset != previousOffset || this.scroller.changed) {
            this.visible = false;
        }
        else if (this.selected != null) {
            this.tickBlink();
        }
        // When the selected item's own selected flag is set, the selection is dropped and rebuilt
        // from the cell at state.
        if (this.selected != null && this.selected.selected) {
            this.selected = null;
            this.scrollToSelection();
        }
        // The flag is consumed once. If something is selected, the cell matching lastTarget by
        // both kind and id becomes state, and onHide then switches selected to that item.
        if (ItemMenu.needsRefresh) {
            final ItemMenu itemMenu = this;
            ItemMenu.needsRefresh = false;
            if (itemMenu.selected != null && ItemMenu.lastTarget != null) {
                for (int i = 0; i < itemMenu.items.size(); ++i) {
                    final GameItem gameItem;
                    if ((gameItem = (GameItem)itemMenu.items.get(i)).kind == ItemMenu.lastTarget.kind && gameItem.id == ItemMenu.lastTarget.id) {
                        itemMenu.state = i;
                        itemMenu.onHide();
                        break;
                    }
                }
            }
        }
        this.onUpdate();
        // The cooldown drops by one per reset call and stops at zero.
        if (this.cooldown > 0) {
            --this.cooldown;
        }
    }
    
    @Override
    public final void handleKeys() {
        boolean b = false;
        if (GameState.isKeyDown(0)) {
            // At the left edge, moving left hands focus away by setting focus status 0 instead of
            // moving.
            if (this.state % ItemMenu.columns == 0) {
                GameState.focus.setStatus((byte)0);
            }
            else {
                --this.state;
            }
            GameState.clearKey(0);
            b = true;
        }
        else if (GameState.isKeyDown(2)) {
            // Moving right has no bound check here; scrollToSelection passes the new state through
            // UiPainter.clamp against the last index.
            ++this.state;
            GameState.clearKey(2);
            b = true;
        }
        else if (GameState.isKeyDown(1)) {
            if (this.state >= ItemMenu.columns) {
                this.state -= ItemMenu.columns;
            }
            GameState.clearKey(1);
            b = true;
        }
        else if (GameState.isKeyDown(3)) {
            // Moving down happens only when the cell below exists. With 12 items and 5 columns,
            // state 6 moves to 11, but state 7 stays put.
            if (this.state < this.items.size() - ItemMenu.columns) {
                this.state += ItemMenu.columns;
            }
            GameState.clearKey(3);
            b = true;
        }
        if (b) {
            this.scrollToSelection();
        }
        super.handleKeys();
        this.refreshSoftKeys();
    }
    
    @Override
    public final void handleTouch() {
        this.scroller.handlePointer();
        if (GameState.isPointerIn(this.panelX, this.panelY, this.panelWidth, this.panelHeight)) {
            final int n;
            // Converts the pointer into a cell index: the column comes from x, and the row comes
            // from y plus the scroll offset, times columns. For example, with cellSize 40 and
            // offset 0, a point 50 px right and 90 px down lands on column 1, row 2, which is
            // index 11.
            if ((n = (GameState.pointerX - this.panelX) / GamePanel.cellSize + (GameState.pointerY - this.panelY + this.scroller.offset) / GamePanel.cellSize * ItemMenu.columns) >= 0 && n < this.items.size()) {
                GameState.pointerActive = false;
                // Tapping the already selected cell activates the primary button. Tapping another
                // cell selects it and rebuilds the buttons.
                if (n == this.state) {
                    new StringBuffer().append("menu perform id ").append(this.state);
                    this.primaryButton.activate();
                }
                else {
                    this.visible = false;
                    this.state = n;
                    this.setItems(this.buildItems());
                }
                if (!GameState.focus.isStatusSet()) {
                    GameState.focus.setStatus((byte)1);
                }
            }
            else {
                // Tapping inside the panel but outside any item, including the filler cells,
                // clears the selection.
                this.selected = null;
                this.visible = false;
                this.state = -1;
                this.setItems((ObjectList)null);
            }
        }
        if (this.overlays != null) {
            for (int i = 0; i < this.overlays.size(); ++i) {
                ((MenuItem)this.overlays.get(i)).handleTouch();
            }
        }
        if (this.visible && this.secondaryButton != null) {
            this.secondaryButton.handleTouch();
        }
        super.handleTouch();
    }
    
    public ObjectList buildItems() {
        return null;
    }
    
    public final void setItems(final ObjectList list) {
        this.leftButton = null;
        this.rightButton = null;
        // Soft keys and overlays are cleared first, so a null list leaves the menu with no
        // buttons.
        this.overlays.clear();
        if (list != null) {
            MenuItem menuItem;
            // The extra button is appended to the caller's own list.
            if ((menuItem = this.createExtraButton()) != null) {
                list.add(menuItem);
            }
            // When there are more than two entries, only primaryButton is exposed: as the bottom
            // arrow on touch screens, or as the right soft key otherwise.
            if (list.size() > 2) {
                if (GameState.touchUi) {
                    this.primaryButton = (menuItem = UiPainter.placeArrow(this.primaryButton, 0));
                    this.overlays.add(menuItem);
                    this.bottomButton = menuItem;
                }
                else {
                    this.rightButton = this.primaryButton;
                }
            }
            else if (GameState.touchUi) {
                // On touch with at most two entries, the given list itself becomes the overlay
                // list, so the next setItems call clears that same list. The first entry becomes
                // bottomButton and the second becomes bottomRightButton.
                this.overlays = list;
                for (int i = 0; i < this.overlays.size(); ++i) {
                    final MenuItem arrow = UiPainter.placeArrow((MenuItem)this.overlays.get(i), i);
                    if (i == 0) {
                        this.bottomButton = arrow;
                    }
                    if (i == 1) {
                        this.bottomRightButton = arrow;
                    }
                }
            }
            else {
                // Without touch, the first entry goes to the right soft key and the second to the
                // left one.
                for (int j = 0; j < list.size(); ++j) {
                    final MenuItem menuItem2 = (MenuItem)list.get(j);
                    if (j == 0) {
                        this.rightButton = menuItem2;
                    }
                    if (j == 1) {
                        this.leftButton = menuItem2;
                    }
                }
            }
        }
    }
    
    public MenuItem createExtraButton() {
        return null;
    }
    
    @Override
    public final void onBlinkEnd() {
        // Puts the popup to the right of the grid, level with the bottom of the selected row after
        // scrolling. For example, state 7 with 5 columns is row 1, so y = panelY + 2 * cellSize -
        // offset + 4.
        this.placeAt(this.selected, this.panelX + GamePanel.panelWidth9, this.panelY + (this.state / ItemMenu.columns + 1) * GamePanel.cellSize - this.scroller.offset + 4);
        if (GameState.touchUi) {
            this.updateSelection();
        }
    }
    
    public void updateSelection() {
    }
    
    @Override
    public final void onHide() {
        final GameItem gameItem;
        // State must index an existing item here. Selected changes only when something is already
        // selected and a different item sits in that cell.
        if ((gameItem = (GameItem)this.items.get(this.state)) != null && this.selected != null && gameItem != this.selected) {
            this.selected = gameItem;
            this.visible = false;
        }
    }
    
    public final void scrollToSelection() {
        this.visible = false;
        this.state = UiPainter.clamp(this.state, this.items.size() - 1, false);
        // Scrolls so that the bottom of the selected row sits at mid-panel. Buttons are rebuilt
        // only when the clamped state is not negative.
        this.scroller.scrollTo((this.state / ItemMenu.columns + 1) * GamePanel.cellSize - this.panelHeight / 2);
        if (this.state >= 0) {
            this.setItems(this.buildItems());
        }
    }
    
    public void onUpdate() {
    }
    
    static {
        Static.regClass(14);
        cinitclone();
    }
    
    /**
     * Columns must be non-zero before any menu is built or painted, because the cell maths divides
     * by it. Clears sets it to 0, so cinitclone has to run again afterwards.
     */
    public static void cinitclone() {
        ItemMenu.needsRefresh = false;
        ItemMenu.columns = 5;
        ItemMenu.dirty = false;
    }
    
    public static void clears() {
        ItemMenu.lastTarget = null;
        ItemMenu.needsRefresh = false;
        ItemMenu.columns = 0;
        ItemMenu.pageIndex = 0;
        ItemMenu.dirty = false;
        ItemMenu.current = null;
    }
}
