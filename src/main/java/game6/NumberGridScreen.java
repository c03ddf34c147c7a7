/*
 * Shows a scrollable grid of numbered cells, labelled from 1, whose text colour reflects each
 * cell's state byte, and sends the chosen cell index to the server. setup must run first, because
 * it computes the layout that drawing, key handling and touch hit-testing all depend on. Selection
 * moves with the arrow keys or a touch. It is committed through the widget with id 0, which is
 * activated by key 5 or by a tap on a cell. onEnter drives one frame: it updates the scrollbar,
 * handles keys and touch, and counts down the touch highlight.
 */
package game6;

public final class NumberGridScreen extends MsgDialog {

    private byte[] cells;
    private int columns = 0;
    private int rowHeight;
    private int cellSize;
    private int titleWidth;
    private Widget cancelButton;
    private byte mode = 0;
    /**
     * Counts frames since the last touch selection; in compact mode the selection is cleared when
     * it reaches zero.
     */
    private int highlightTimer = 0;

    /**
     * Lays out at most five 30-pixel columns, with a panel width of at least 120 pixels and a
     * visible height capped at 140 pixels. For example, with 12 cells there are 5 columns and
     * (11/5+1)=3 rows, giving a width of 150 and a height of 90. With 40 cells there are 8 rows,
     * or 240 pixels, so the height is capped at 140 and the scrollbar gets a range of 100. With 3
     * cells there are 3 columns, the width is raised to 120, and the title bar shrinks to 100.
     */
    public final void setup(byte[] cells, byte mode) {
        this.cells = cells;
        this.mode = mode;
        title = Strings.defaultTitle;
        if (mode == 1) {
            title = Strings.altTitle;
        }
        font = Fonts.defaultFont;
        reset();
        currentWidth = 5;
        itemSpacing = 30;
        rowHeight = 30;
        cellSize = 24;
        titleWidth = 120;
        columns = 5;
        if (columns > cells.length) {
            columns = cells.length;
        }
        scrollbar = new ScrollBar2(panelX, panelY, panelWidth, panelHeight, 0, true);
        panelWidth = columns * itemSpacing;
        if (panelWidth < 120) {
            panelWidth = 120;
        }
        if (titleWidth > panelWidth - 20) {
            titleWidth = panelWidth - 20;
        }
        targetWidth = panelWidth;
        panelX = Screen.centerX - panelWidth / 2;
        // Rounds the row count up, so a partly filled last row still gets its full height.
        panelHeight = ((cells.length - 1) / columns + 1) * rowHeight;
        cancelButton = new Widget(Strings.cancelText, 0, this);
        okButton = new Widget(Strings.okText, 1, this);
        if (panelHeight > 140) {
            int old = panelHeight;
            panelHeight = 140;
            panelY = Screen.centerY - panelHeight / 2 - 5;
            scrollbar = new ScrollBar2(panelX, panelY, panelWidth, 140, old - 140, true);
        } else {
            panelY = Screen.centerY - panelHeight / 2 - 5;
        }
        if (!GameState.compactMode) {
            rightWidget = okButton;
            leftWidget = cancelButton;
        } else {
            if (GameState.isSpecialMode()) {
                // In compact mode, special mode preselects the first cell; otherwise the grid
                // starts with no selection (-1).
                selectedCell = 0;
            } else {
                selectedCell = -1;
            }
            // Places the OK widget at the right end of the title bar, 20 pixels above the grid.
            okButton.placeAt(panelX + targetWidth / 2 + titleWidth / 2, panelY - 20 + 8, BattleInfoPanel.bigFont, "");
        }
        leftActionWidget = okButton;
        bottomWidget = cancelButton;
        GameState.touchPending = false;
    }

    public final void onPointerDown(int buttonId, int screenIndex) {
        switch (buttonId) {
            // Id 0 belongs to cancelButton, and it is the only id that sends anything. Mode 0
            // sends the cell index as a slot choice. Mode 1 sends it as an action parameter, with
            // the focused menu entry's lastKey, or -1 when that menu is not the current screen.
            // Nothing is sent while no valid cell is selected.
            case 0:
                if (selectedCell >= 0 && selectedCell < cells.length) {
                    if (mode == 0) {
                        Network.getInstance().selectSlot((byte) selectedCell);
                    } else if (mode == 1) {
                        byte info = -1;
                        if (GameState.currentScreen == GameState.focusedMenu) {
                            info = ((BattleInfoPanel) GameState.focusedMenu.entries
                                    .get(GameState.focusedMenu.focusIndex)).lastKey;
                        }
                        Network.getInstance().sendAction((byte) 1, info, (short) selectedCell, (byte) 0, (short) 1);
                    }
                }
                GameState.clearInput();
                break;
            case 1:
                GameState.clearInput();
                break;
        }
        super.onPointerDown(buttonId, screenIndex);
    }

    public final void drawHud(CanvasPainter g) {

        GameState.beginFrame(g);
        int topY = panelY + 4;
        int leftX = panelX + 4;
        // Draws the frame 32 pixels above the grid, leaving room for the title bar that sits 20
        // pixels above it.
        UiPanels.drawScrollBar(g, panelX - 5, panelY - 32, targetWidth + 10, panelHeight + 44, 0);
        g.setColor(-805042);
        g.fillRoundRect(panelX + targetWidth / 2 - titleWidth / 2, panelY - 20, titleWidth, 16);
        UiPanels.drawOutlinedText(g, title, panelX + targetWidth / 2, panelY - 18, 2, 6, 5);
        // Clips to the visible grid window, so rows that scroll out of view are cut off at the
        // panel edges.
        g.setClip(Screen.centerX - targetWidth / 2, panelY, targetWidth, panelHeight);
        CanvasPainter.pushClip();
        int centerX = Screen.centerX;

        CanvasPainter.pushOrigin();

        // Shifts everything by the scroll offset; row positions below are then computed as if the
        // grid were never scrolled.
        g.translate(0, -scrollbar.offset);
        int i = 0;
        while (i < cells.length) {
            // Maps cell i to a column of i%columns and a row of i/columns. For example, with five
            // columns, cell 7 sits at column 2, row 1, which is 60 pixels across and 30 down.
            UiPanels.drawButtonFrame(g, leftX + i % columns * itemSpacing, topY + i / columns * rowHeight, cellSize,
                    cellSize, selectedCell == i ? 1 : 0);
            // State 1 draws with text style 3, state 2 with style 6, state 3 with style 2, and any
            // other value with style 1.
            byte textStyle = 1;
            if (cells[i] == 1) {
                textStyle = 3;
            } else if (cells[i] == 2) {
                textStyle = 6;
            } else if (cells[i] == 3) {
                textStyle = 2;
            }
            UiPanels
                    .drawOutlinedText(g,
                            new StringBuffer().append("").append(i + 1).toString(), leftX + i % columns
                                    * itemSpacing
                                    + cellSize
                                    / 2,
                            topY + i / columns * rowHeight + GameState.fontHeight / 2, 2, textStyle, 7);
            i = i + 1;
        }
        CanvasPainter.popClip();
        CanvasPainter.popOrigin();

        GameState.beginFrame(g);
        drawSoftKeys(g);
        if (GameState.compactMode) {
            okButton.render(g, okButton.posX, okButton.posY);
        }
    }

    public final void triggerSoftKeys() {
        boolean moved = false;
        if (GameState.isPressed(2)) {
            selectedCell = selectedCell + 1;
            GameState.consume(2);
            moved = true;
        } else if (GameState.isPressed(0)) {
            selectedCell = selectedCell - 1;
            GameState.consume(0);
            moved = true;
        } else if (GameState.isPressed(3)) {
            // Down and up move by a whole row, because cells are laid out row by row.
            selectedCell = selectedCell + columns;
            GameState.consume(3);
            moved = true;
        } else if (GameState.isPressed(1)) {
            selectedCell = selectedCell - columns;
            GameState.consume(1);
            moved = true;
        } else if (GameState.keyDown[5]) {
            cancelButton.activate();
            GameState.clearKey(5);
        }
        if (moved) {
            // Keeps the index within the cells array, then scrolls so the selected row sits
            // mid-panel. For example, with cell 22 and five columns, the target is row 4, which is
            // 4*30-70=50.
            selectedCell = UiPanels.clampIndex(selectedCell, cells.length - 1, true);
            scrollbar.scrollTo(selectedCell / columns * rowHeight - panelHeight / 2);
        }
        super.triggerSoftKeys();
    }

    public final void handleTouch() {
        okButton.handleInput();
        int touchedIndex;
        // Turns a touch point into a cell index by adding the column from x to the row from y,
        // shifted by the scroll offset, times columns. Only indexes inside the cells array are
        // accepted.
        if (GameState.pointerPressed && GameState.isTouchInside(panelX, panelY, panelWidth, panelHeight)
                && (touchedIndex = (GameState.touchX - panelX) / itemSpacing
                        + (GameState.touchY - panelY + scrollbar.offset) / rowHeight * columns) >= 0
                && touchedIndex < cells.length) {
            selectedCell = touchedIndex;
            highlightTimer = 10;
        }
        if (GameState.cancelled) {
            highlightTimer = 0;
            selectedCell = -1;
        }
        // A tap on a valid cell activates the widget with id 0, so tapping both selects a cell and
        // commits it in the same gesture.
        if (GameState.wasTapped(panelX, panelY, panelWidth, panelHeight)) {
            int tappedIndex = (GameState.touchX - panelX) / itemSpacing
                    + (GameState.touchY - panelY + scrollbar.offset) / rowHeight * columns;
            if (tappedIndex >= 0 && tappedIndex < cells.length) {
                cancelButton.activate();
            }
            GameState.touchPending = false;
        }
        scrollbar.tick();
        super.handleTouch();
    }

    public final void onEnter() {
        // Ticks the scrollbar before input is read, so key and touch handling use this frame's
        // scroll offset.
        scrollbar.update();
        triggerSoftKeys();
        handleTouch();
        if (highlightTimer > 0) {
            highlightTimer = highlightTimer - 1;
            if (GameState.compactMode && highlightTimer == 0) {
                selectedCell = -1;
            }
        }
    }
}
