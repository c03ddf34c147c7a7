/*
 * A popup grid with one numbered cell per entry of the flags array; each entry's value picks the
 * color of that cell's number. init lays out up to five columns, adds scrolling once the grid is
 * taller than 140 pixels, and wires the select (id 0) and back (id 1) buttons. On select,
 * onPointerDown sends the chosen index through selectNumber in mode 0 or sendItemAction in mode 1,
 * then closes the popup. Keys move the selection by one cell or one row and scroll it into view;
 * touch selects the pressed cell, and a tap on a cell fires select.
 */
package unnamed;

public final class NumberGridScreen extends Animations {
    private byte[] cells;
    private int columns = 0;
    private int rowHeight;
    private int cellSize;
    private int titleWidth;
    private MenuButton backButton;
    private byte mode = 0;
    private int blinkTimer = 0;

    /**
     * cells refers to the caller's array. With 12 flags, the grid has 5 columns, is 150 wide and
     * (11/5+1)*30 = 90 high, with no scrolling. With 32 flags it has 7 rows, 210 pixels, so the
     * view is cut to 140 with a scroll range of 70.
     */
    public final void init(byte[] flags, byte newMode) {
        cells = flags;
        mode = newMode;
        title = Strings.selectTitle;
        if (newMode == 1)
            title = Strings.selectItemTitle;
        titleFont = Font.boldFont;
        resetLayout();
        margin = 5;
        cellWidth = 30;
        rowHeight = 30;
        cellSize = 24;
        titleWidth = 120;
        columns = 5;
        // With fewer than five flags, the grid has one column per flag.
        if (columns > flags.length)
            columns = flags.length;
        // This scroll bar has a range of 0, so a short grid does not scroll; it is replaced below
        // when the grid is taller than 140.
        scrollBar = new ScrollBar2(left, top, viewWidth, viewHeight, 0, true);
        viewWidth = columns * cellWidth;
        if (viewWidth < 120)
            viewWidth = 120;
        // Keeps the title bar at least 10 pixels inside each side of the frame.
        if (titleWidth > viewWidth - 20)
            titleWidth = viewWidth - 20;
        frameWidth = viewWidth;
        left = GameCanvas.centerX - viewWidth / 2;
        viewHeight = ((flags.length - 1) / columns + 1) * rowHeight;
        backButton = new MenuButton(Strings.select, 0, this);
        closeButton = new MenuButton(Strings.back, 1, this);
        if (viewHeight > 140) {
            int fullHeight = viewHeight;
            viewHeight = 140;
            top = GameCanvas.centerY - viewHeight / 2 - 5;
            scrollBar = new ScrollBar2(left, top, viewWidth, 140, fullHeight - 140, true);
        } else {
            top = GameCanvas.centerY - viewHeight / 2 - 5;
        }
        // Key mode puts back and select on soft keys. Touch mode places the back button, with an
        // empty label, at the right end of the title bar, and draws it there.
        if (!GameState2.touchMode) {
            rightSoftKey = closeButton;
            centerSoftKey = backButton;
        } else {
            // With a keypad the selection starts on the first cell; without one, no cell is
            // selected.
            if (GameState2.hasKeypad())
                selectedIndex = 0;
            else
                selectedIndex = -1;
            closeButton.setPositionAndLabel(left + frameWidth / 2 + titleWidth / 2, top - 20 + 8, MenuPanel.primaryFont, "");
        }
        rightAction = closeButton;
        leftAction = backButton;
        // Drops a pending tap so it cannot fire select as soon as the popup opens.
        GameState2.pointerTapped = false;
    }

    public final void onPointerDown(int i, int j) {
        switch (i) {
        case 0:
            // An index outside the cells, such as -1 after a drag, sends nothing but still closes
            // the popup.
            if (selectedIndex >= 0 && selectedIndex < cells.length)
                if (mode == 0) {
                    NetworkClient.getInstance().selectNumber((byte)selectedIndex);
                } else if (mode == 1) {
                    byte panelId = -1;
                    // In mode 1 the action carries the active tab's selected value when the tab
                    // screen is current, and -1 otherwise.
                    if (GameState2.currentScreen == GameState2.tabScreen)
                        panelId = ((MenuPanel) GameState2.tabScreen.tabs.elementAt(GameState2.tabScreen.activeTab)).selected;
                    NetworkClient.getInstance().sendItemAction((byte)1, panelId, (short)selectedIndex, (byte)0, (short)1);
                }
            GameState2.closePopup();
            break;

        case 1:
            GameState2.closePopup();
            break;
        }
        super.onPointerDown(i, j);
    }

    public final void renderHud(Graphics2 g) {
        GameState2.prepareGraphics(g);
        int i = top + 4;
        int j = left + 4;
        // The frame reaches 32 pixels above the grid to hold the title bar.
        InterfaceRenderer.drawScrollBar(g, left - 5, top - 32, frameWidth + 10, viewHeight + 44, 0);
        g.setColor(-805042);
        g.fillRoundRect(left + frameWidth / 2 - titleWidth / 2, top - 20, titleWidth, 16);
        InterfaceRenderer.drawOutlinedText(g, title, left + frameWidth / 2, top - 18, 2, 6, 5);
        g.setClip(GameCanvas.centerX - frameWidth / 2, top, frameWidth, viewHeight);
        Graphics2.saveClip();
        int k = GameCanvas.centerX;
        Graphics2.saveTranslation();
        g.translate(0, -scrollBar.offset);
        for (int l = 0; l < cells.length; l++) {
            // Cell l sits at column l % columns and row l / columns; with 5 columns, cell 7 is at
            // column 2, row 1, offset 60 and 30 pixels. The selected cell gets frame style 1.
            InterfaceRenderer.drawPanelFrame(g, j + l % columns * cellWidth, i + l / columns * rowHeight, cellSize, cellSize, selectedIndex != l ? 0 : 1);
            // Color codes: flag 1 gives 3, flag 2 gives 6, flag 3 gives 2, and any other value
            // gives 1.
            byte byte0 = 1;
            if (cells[l] == 1)
                byte0 = 3;
            else if (cells[l] == 2)
                byte0 = 6;
            else if (cells[l] == 3)
                byte0 = 2;
            // Cell numbers are shown one-based.
            InterfaceRenderer.drawOutlinedText(g, (new StringBuffer()).append("").append(l + 1).toString(), j + l % columns * cellWidth + cellSize / 2, i + l / columns * rowHeight + GameState2.fontHeight / 2, 2, byte0, 7);
        }

        Graphics2.restoreClip();
        Graphics2.restoreTranslation();
        GameState2.prepareGraphics(g);
        drawSoftKeys(g);
        if (GameState2.touchMode)
            closeButton.drawAt(g, closeButton.x, closeButton.y);
    }

    public final void update() {
        scrollBar.update();
        handleKeys();
        handleTouch();
        // In touch mode, a press highlights the cell for 10 updates, after which the selection is
        // cleared.
        if (blinkTimer > 0) {
            blinkTimer--;
            if (GameState2.touchMode && blinkTimer == 0)
                selectedIndex = -1;
        }
    }

    @Override
    public final void handleKeys() {
        boolean flag = false;
        // Keys 2 and 0 move by one cell, keys 3 and 1 by one row of columns cells, and a held key
        // 5 fires select.
        if (GameState2.isKeyPressed(2)) {
            selectedIndex++;
            GameState2.clearKey(2);
            flag = true;
        } else if (GameState2.isKeyPressed(0)) {
            selectedIndex--;
            GameState2.clearKey(0);
            flag = true;
        } else if (GameState2.isKeyPressed(3)) {
            selectedIndex += columns;
            GameState2.clearKey(3);
            flag = true;
        } else if (GameState2.isKeyPressed(1)) {
            selectedIndex -= columns;
            GameState2.clearKey(1);
            flag = true;
        } else if (GameState2.keyHeld[5]) {
            backButton.activate();
            GameState2.releaseKey(5);
        }
        if (flag) {
            // After clamping against the last cell index, the grid scrolls the selected row toward
            // mid-view; row 3 with a 140 view targets 90 - 70 = 20.
            selectedIndex = InterfaceRenderer.clampIndex(selectedIndex, cells.length - 1, true);
            scrollBar.scrollTo(selectedIndex / columns * rowHeight - viewHeight / 2);
        }
        super.handleKeys();
    }

    @Override
    public final void handleTouch() {
        closeButton.checkTouch();
        int i;
        // The cell under the pointer is the column from x plus the row from y, with the scroll
        // offset added, times columns. A pointer 70 right of left and 40 below top, at offset 30,
        // gives 2 + 2*5 = 12.
        if (GameState2.pointerPressed && GameState2.isPointerIn(left, top, viewWidth, viewHeight)
                && (i = (GameState2.pointerX - left) / cellWidth + (GameState2.pointerY - top + scrollBar.offset) / rowHeight * columns) >= 0
                && i < cells.length) {
            selectedIndex = i;
            blinkTimer = 10;
        }
        // A drag clears the selection so scrolling leaves no cell chosen.
        if (GameState2.pointerDragged) {
            blinkTimer = 0;
            selectedIndex = -1;
        }
        // A tap on a cell fires select, which uses the selectedIndex set by the press; the tap is
        // consumed even when it is outside any cell.
        if (GameState2.isTappedIn(left, top, viewWidth, viewHeight)) {
            int j;
            if ((j = (GameState2.pointerX - left) / cellWidth + (GameState2.pointerY - top + scrollBar.offset) / rowHeight * columns) >= 0 && j < cells.length)
                backButton.activate();
            GameState2.pointerTapped = false;
        }
        scrollBar.handlePointer();
        super.handleTouch();
    }
}
