/*
 * Shows a grid of numbered cells, up to five per row, in a titled dialog, and sends a slot or item
 * request for the chosen cell. init must run first: it fixes the column count, the grid size and
 * position, the scroll bar and the select and close buttons that the other methods read. The
 * highlighted cell is kept in the inherited pendingHeight, with -1 meaning none. Arrow keys and
 * taps move that highlight, and onTick counts down a short timer that clears a touch highlight.
 * The select button (id 0) then reaches onReleased, which sends the request and closes the dialog.
 */
package game.ui2;

public final class GridMenu extends MenuScreen {
    /**
     * One byte per cell; values 1, 2 and 3 pick the colour style of the cell's number label, and
     * any other value uses style 1.
     */
    private byte[] cells;
    /**
     * 0 sends requestSlot on select, 1 sends requestItem; other values only close the dialog.
     */
    private byte mode;
    private int columns;
    private int rowHeight;
    private int cellSize;
    private int titleWidth;
    /**
     * Ticks left before a touch highlight lapses; set to 10 when a cell is pressed.
     */
    private int selectTimer;
    private Button backButton;

    public GridMenu() {
        this.columns = 0;
        this.mode = 0;
        this.selectTimer = 0;
    }

    public final void init(final byte[] cells, final byte b) {
        this.cells = cells;
        this.mode = b;
        title = Strings.slotTitle;
        if (b == 1) {
            title = Strings.itemTitle;
        }
        font = Font.titleFont;
        this.reset();
        currentWidth = 5;
        itemHeight = 30;
        this.rowHeight = 30;
        this.cellSize = 24;
        this.titleWidth = 120;
        // Columns are capped at the cell count, so 3 cells give 3 columns and a 90 px wide grid
        // that is then widened to the 120 px minimum.
        this.columns = 5;
        if (this.columns > this.cells.length) {
            this.columns = this.cells.length;
        }
        // This scroll bar has zero range and stays in use unless the content is taller than 140 px
        // below.
        scrollBar = new ScrollBar(gridX, gridY, gridWidth, gridHeight, 0, true);
        gridWidth = this.columns * itemHeight;
        if (gridWidth < 120) {
            gridWidth = 120;
        }
        // Keeps the title bar at least 10 px inside each side of the panel.
        if (this.titleWidth > gridWidth - 20) {
            this.titleWidth = gridWidth - 20;
        }
        this.maxWidth = gridWidth;
        gridX = Screen2.centerX - gridWidth / 2;
        // Rounds the row count up: 12 cells in 5 columns give 11 / 5 + 1 = 3 rows, or 90 px.
        gridHeight = (this.cells.length - 1) / this.columns + 1;
        gridHeight *= this.rowHeight;
        this.backButton = new Button(Strings.select, 0, this);
        super.mainButton = new Button(Strings.close, 1, this);
        // Taller content is clipped to 140 px and the excess becomes the scroll range; 30 cells in
        // 5 columns give 180 px and a range of 40.
        if (gridHeight > 140) {
            final int gridHeight2 = gridHeight;
            gridHeight = 140;
            gridY = Screen2.centerY - gridHeight / 2 - 5;
            scrollBar = new ScrollBar(gridX, gridY, gridWidth, 140, gridHeight2 - 140, true);
        }
        else {
            gridY = Screen2.centerY - gridHeight / 2 - 5;
        }
        if (!GameState2.touchMode) {
            super.rightButton = super.mainButton;
            super.leftButton = this.backButton;
        }
        else {
            // Without a keypad no cell starts highlighted; with one, cell 0 does.
            super.pendingHeight = (GameState2.hasKeypad() ? 0 : -1);
            // On touch screens the close button sits at the right end of the title bar so it can
            // be tapped.
            super.mainButton.reposition(gridX + this.maxWidth / 2 + this.titleWidth / 2, gridY - 20 + 8, Colors2.fontTitle, "");
        }
        super.topButton = super.mainButton;
        super.menuButton = this.backButton;
        GameState2.touchPending = false;
    }

    public final void onReleased(final int n, final int n2) {
        switch (n) {
            case 0: {
                // A request is sent only for a valid highlighted cell; with no highlight (-1) the
                // dialog just closes.
                if (super.pendingHeight >= 0 && super.pendingHeight < this.cells.length) {
                    if (this.mode == 0) {
                        Network.getInstance().requestSlot((byte)super.pendingHeight);
                    }
                    else if (this.mode == 1) {
                        // The tab cursor is passed only when the tab screen is in front; otherwise
                        // -1 is sent.
                        byte b = -1;
                        if (GameState2.currentScreen == GameState2.tabScreen) {
                            b = ((Colors2)GameState2.tabScreen.tabs.get(GameState2.tabScreen.tabIndex)).cursorIndex;
                        }
                        Network.getInstance().requestItem((byte)1, b, (short)super.pendingHeight, (byte)0, (short)1);
                    }
                }
                GameState2.closeDialog();
                break;
            }
            case 1: {
                GameState2.closeDialog();
                break;
            }
        }
        super.onReleased(n, n2);
    }

    public final void drawHud(final Graphics2 graphics2) {
        GameState2.resetClip(graphics2);
        final int n = super.gridY + 4;
        final int n2 = super.gridX + 4;
        Draw.drawScrollbar(graphics2, super.gridX - 5, super.gridY - 32, super.maxWidth + 10, super.gridHeight + 32 + 12, 0);
        graphics2.setColor(-805042);
        // Title bar centred over the panel, 16 px high, 20 px above the grid.
        graphics2.fillRoundRect(super.gridX + super.maxWidth / 2 - this.titleWidth / 2, super.gridY - 20, this.titleWidth, 16);
        Draw.drawGlowText(graphics2, super.title, super.gridX + super.maxWidth / 2, super.gridY - 18, 2, 6, 5);
        // Clips drawing to the visible grid, so that rows scrolled out of view are cut off after
        // the translate below.
        graphics2.setClipRect(Screen2.centerX - super.maxWidth / 2, super.gridY, super.maxWidth, super.gridHeight);
        Graphics2.prepareStatics();
        Graphics2.releaseStatics();
        graphics2.translate(0, -super.scrollBar.offset);
        for (int i = 0; i < this.cells.length; ++i) {
            // Cell i sits in column i % columns and row i / columns; with 5 columns, cell 7 is
            // drawn 60 px right and 30 px down from the grid corner.
            Draw.drawSlot(graphics2, n2 + i % this.columns * super.itemHeight, n + i / this.columns * this.rowHeight, this.cellSize, this.cellSize, (super.pendingHeight == i) ? 1 : 0);
            byte b2 = 1;
            if (this.cells[i] == 1) {
                b2 = 3;
            }
            else if (this.cells[i] == 2) {
                b2 = 6;
            }
            else if (this.cells[i] == 3) {
                b2 = 2;
            }
            // Labels are one-based, so cell 0 shows "1".
            Draw.drawGlowText(graphics2, "" + (i + 1), n2 + i % this.columns * super.itemHeight + this.cellSize / 2, n + i / this.columns * this.rowHeight + GameState2.fontHeight / 2, 2, b2, 7);
        }
        Graphics2.loadStatics();
        Graphics2.unloadStatics();
        GameState2.resetClip(graphics2);
        super.drawButtons(graphics2);
        if (GameState2.touchMode) {
            super.mainButton.render(graphics2, super.mainButton.x, super.mainButton.y);
        }
    }

    public final void onTick() {
        super.scrollBar.update();
        this.handleKeys();
        this.handleTouch();
        // The highlight from a touch press lasts about 10 ticks; in touch mode it is then removed.
        if (this.selectTimer > 0) {
            --this.selectTimer;
            if (GameState2.touchMode && this.selectTimer == 0) {
                super.pendingHeight = -1;
            }
        }
    }

    public final void handleKeys() {
        boolean b = false;
        // Only one direction is taken per tick because of the else-if chain; keys 2 and 0 step by
        // one cell, keys 3 and 1 by a whole row.
        if (GameState2.isKeyPressed(2)) {
            ++super.pendingHeight;
            GameState2.clearKey(2);
            b = true;
        }
        else if (GameState2.isKeyPressed(0)) {
            --super.pendingHeight;
            GameState2.clearKey(0);
            b = true;
        }
        else if (GameState2.isKeyPressed(3)) {
            super.pendingHeight += this.columns;
            GameState2.clearKey(3);
            b = true;
        }
        else if (GameState2.isKeyPressed(1)) {
            super.pendingHeight -= this.columns;
            GameState2.clearKey(1);
            b = true;
        }
        else if (GameState2.keyHeld[5]) {
            this.backButton.activate();
            GameState2.releaseKey(5);
        }
        if (b) {
            // The moved index is kept within 0 to the last cell by Draw.wrapIndex.
            super.pendingHeight = Draw.wrapIndex(super.pendingHeight, this.cells.length - 1, true);
            // Scrolls so the highlighted row sits near the middle: with 5 columns, index 17 is row
            // 3, giving 90 - 140 / 2 = 20 px.
            super.scrollBar.scrollTo(super.pendingHeight / this.columns * this.rowHeight - super.gridHeight / 2);
        }
        super.handleKeys();
    }

    public final void handleTouch() {
        super.mainButton.updateTouch();
        if (GameState2.pointerDown && GameState2.isPointerIn(super.gridX, super.gridY, super.gridWidth, super.gridHeight)) {
            final int n;
            // Maps the pointer to a cell, adding the scroll offset to y; a point 65 px right and
            // 40 px down with no scroll gives 65 / 30 + 40 / 30 * 5 = 2 + 5 = cell 7.
            if ((n = (GameState2.pointerX - super.gridX) / super.itemHeight + (GameState2.pointerY - super.gridY + super.scrollBar.offset) / this.rowHeight * this.columns) >= 0 && n < this.cells.length) {
                super.pendingHeight = n;
                this.selectTimer = 10;
            }
        }
        // Dragging, for example to scroll the grid, cancels any press highlight.
        if (GameState2.pointerDragged) {
            this.selectTimer = 0;
            super.pendingHeight = -1;
        }
        // Releasing over a valid cell triggers the select button, which acts on the cell
        // highlighted on press.
        if (GameState2.isReleasedIn(super.gridX, super.gridY, super.gridWidth, super.gridHeight)) {
            int n2;
            if ((n2 = (GameState2.pointerX - super.gridX) / super.itemHeight + (GameState2.pointerY - super.gridY + super.scrollBar.offset) / this.rowHeight * this.columns) >= 0 && n2 < this.cells.length) {
                this.backButton.activate();
            }
            GameState2.touchPending = false;
        }
        super.scrollBar.updateTouch();
        super.handleTouch();
    }

}
