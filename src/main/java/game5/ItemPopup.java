/*
 * A popup that shows Item2 entries as one column of square cells beside an anchor point, with a
 * details panel for the highlighted entry. setItems sizes and places the column, creates the
 * scroll bar and the close and use buttons, and picks the first highlight. reset handles the
 * scroll bar, then keys, then touch. These change gap (the highlighted index, -1 for none), and
 * every change goes through updateSelection, which rebuilds the details and places the panel.
 * paint draws only the rows near the scroll position, then the panel and the buttons. The use
 * button sends an action for the highlighted item and closes the popup.
 */
package game5;

public final class ItemPopup extends MsgDialog {
    private ObjectList items14;
    private Item2 selected;
    /**
     * Built by Item2.buildDiffList whenever the highlight changes and passed to the details panel.
     */
    private ObjectList selectedDetails;
    private int popupX;
    private int popupY;
    /**
     * Default panel size, used to place the panel centre; the selected item's own size replaces it
     * for clamping.
     */
    private int popupWidth = 100;
    private int popupHeight = 40;
    /**
     * 0 opens the column to the left of the anchor; any other value opens it to the right.
     */
    private int openDirection;

    public final void onPress(int id, int power) {
        switch (id) {
            // Id 3 is the use button created in setItems; it acts on the row at gap.
            case 3:
                Item2 entry;
                if ((entry = (Item2) this.items14.get(this.gap)) != null) {
                    Network.getInstance().sendItemAction(entry.id, entry.kind);
                    GameState.closePopup();
                }
                return;
            default:
                super.onPress(id, power);
                return;
        }
    }

    public final void setItems(ObjectList items, int startX, int startY, int cell, int direction) {
        this.openDirection = direction;
        this.items14 = items;
        // A null or empty list returns here, before any buttons or scroll bar are created.
        if (this.items14 == null || this.items14.size() == 0) {
            return;
        }
        // okButton carries the close label with id -1, which goes to the parent onPress;
        // cancelButton carries the use label with id 3.
        this.okButton = new MenuItem(Strings.closeLabel, -1, this);
        this.okButton = UiPainter.placeArrow(this.okButton, 2);
        this.cancelButton = new MenuItem(Strings.useLabel, 3, this);
        this.cancelButton = UiPainter.placeArrow(this.cancelButton, 0);
        this.cellSize = cell;
        // Height is capped at five cells. For example, 8 items of 30 pixels give 240, capped to
        // 150, and the scroll range passed below is 240 - 150 = 90.
        this.listHeight = this.items14.size() * cell;
        if (this.listHeight > cell * 5) {
            this.listHeight = cell * 5;
        }
        this.listX = startX + cell + 2;
        if (direction == 0) {
            this.listX = startX - cell - 4;
        }
        // The column is centred on startY and then clamped to the top and to the soft-key bar; the
        // bottom clamp runs last, so it wins on a short screen.
        this.listY = startY - this.listHeight / 2;
        if (this.listY < 2) {
            this.listY = 2;
        }
        if (this.listY + this.listHeight + 2 > GameCanvas.screenHeight - GameState.softKeyBarHeight) {
            this.listY = GameCanvas.screenHeight - this.listHeight - 2 - GameState.softKeyBarHeight;
        }
        this.scrollBar = new ScrollBar(this.listX, this.listY, this.cellSize, this.listHeight, this.items14.size() * cell - this.listHeight, true);
        this.rowHeight = cell;
        // Keypad devices start on the first item and map the soft keys to close and use; touch
        // devices start with nothing highlighted.
        if (GameState.usesKeypad()) {
            this.gap = 0;
            updateSelection();
            this.centerButton = this.okButton;
            this.rightButton = this.cancelButton;
            this.bottomLeftButton = this.centerButton;
            this.bottomButton = this.cancelButton;
        } else {
            this.gap = -1;
        }
    }

    public final void paint(Painter g) {
        GameState.resetClip(g);
        UiPainter.drawTabbedPanel(g, this.listX - 2, this.listY - 2, this.cellSize + 2, this.listHeight + 2, (byte) 1, 2);
        g.setClip(this.listX, this.listY, this.cellSize, this.listHeight);
        Painter.onPause();
        Painter.onResume();
        // Rows are drawn at their unscrolled y; this translate applies the scroll inside the clip
        // set above.
        g.translate(0, -this.scrollBar.offset);
        // Covers one row before the first visible row to two past the last. With offset 45, rows
        // of 30 and height 150 this gives 0..6, and out-of-range indices are skipped.
        int start = this.scrollBar.offset / this.rowHeight - 1;
        int index = start;
        int end = start + this.listHeight / this.rowHeight + 2;
        while (index < end) {
            if (index >= 0 && index < this.items14.size()) {
                Item2 item;
                (item = (Item2) this.items14.get(index)).drawSubImage(g, this.listX + this.rowHeight / 2, this.listY + this.rowHeight / 2 + index * this.rowHeight, this.rowHeight - 3);
                item.drawOverlay(g, this.listX + this.rowHeight / 2, this.listY + this.rowHeight / 2 + index * this.rowHeight, this.rowHeight - 2);
                item.drawBadge(g, this.listX + this.rowHeight / 2, this.listY + this.rowHeight / 2 + index * this.rowHeight, this.rowHeight - 2, 1);
                int x = this.listX + 1;
                // The half-row terms cancel, so the frame sits 1 pixel inside the cell's top-left
                // corner.
                int y = this.listY + 1 + this.rowHeight / 2 - this.rowHeight / 2 + index * this.rowHeight;
                int size = this.rowHeight - 3;
                // Frame with cut corners around the cell.
                g.setColor(-330796);
                g.fillRect(x + 1, y - 1, size - 2, 1);
                g.fillRect(x + 1, y + size, size - 2, 1);
                g.fillRect(x - 1, y + 1, 1, size - 2);
                g.fillRect(x + size, y + 1, 1, size - 2);
                g.fillRect(x, y, 1, 1);
                g.fillRect(x + size - 1, y, 1, 1);
                g.fillRect(x, y + size - 1, 1, 1);
                g.fillRect(x + size - 1, y + size - 1, 1, 1);
                if (index == this.gap) {
                    g.setColor(-1);
                    g.drawRect(this.listX + 1, this.listY + 1 + this.rowHeight / 2 - this.rowHeight / 2 + index * this.rowHeight, this.rowHeight - 4, this.rowHeight - 4);
                    g.setColor(-2423758);
                    g.drawRect(this.listX, this.listY + index * this.rowHeight, this.rowHeight - 2, this.rowHeight - 2);
                }
            }
            index++;
        }
        Painter.endPause();
        Painter.endResume();
        GameState.resetClip(g);
        // Drawn after the clip is reset, so the panel can extend past the column.
        if (this.selected != null) {
            GamePanel.drawItemDetails(g, this.selected, this.selectedDetails, (byte) 0, this.popupX, this.popupY, this.popupWidth, this.popupHeight, false, (Actor) null, 0);
        }
        // Buttons are hidden while the on-screen keyboard is shown.
        if (!GameState.keyboard.visible) {
            drawButtons(g);
        }
        if (this.items != null) {
            for (int n = 0; n < this.items.size(); n++) {
                MenuItem item = (MenuItem) this.items.get(n);
                item.drawItem(g, item.x, item.y);
            }
        }
    }

    public final void reset() {
        if (this.scrollBar != null) {
            this.scrollBar.update();
        }
        handleKeys();
        handleTouch();
    }

    public final void handleKeys() {
        boolean changed = false;
        if (GameState.isKeyPressed(1)) {
            this.gap--;
            GameState.clearKey(1);
            changed = true;
        } else if (GameState.isKeyPressed(3)) {
            this.gap++;
            GameState.clearKey(3);
            changed = true;
        }
        if (changed) {
            // cellSize equals rowHeight, so the scroll aims at the middle of the highlighted row;
            // gap 2 with 30-pixel rows gives 75.
            this.gap = UiPainter.clamp(this.gap, this.items14.size() - 1, false);
            updateSelection();
            this.scrollBar.scrollTo((this.gap + 1) * this.rowHeight - this.cellSize / 2);
        }
        super.handleKeys();
        handleBottomKeys();
    }

    public final void handleTouch() {
        this.scrollBar.handleDrag();

        if (GameState.wasTappedIn(this.listX, this.listY, this.cellSize, this.listHeight)) {
            int index;
            // Converts the tap to a row including scroll. A tap 100 pixels below listY with offset
            // 45 and rows of 30 gives row (100 + 45) / 30 = 4. Tapping the highlighted row
            // triggers use.
            if ((index = (GameState.pointerY - this.listY + this.scrollBar.offset) / this.rowHeight) == this.gap) {
                this.cancelButton.activate();
            } else if (index >= 0 && index < this.items14.size()) {
                this.gap = index;
                updateSelection();
            }
            // A tap inside the column is consumed here, so the outside check below does not close
            // the popup.
            GameState.tapPending = false;
        }
        // A pending tap outside the column triggers close.
        if (!GameState.tapPending || GameState.isPointerIn(this.listX, this.listY, this.cellSize, this.listHeight)) {
            return;
        }

        this.okButton.activate();
    }

    private void updateSelection() {
        if (this.gap < 0 || this.gap >= this.items14.size()) {
            this.selected = null;
            return;
        }
        Item2 item;
        if ((item = (Item2) this.items14.get(this.gap)) == null) {
            return;
        }
        this.selected = item;
        this.selectedDetails = Item2.buildDiffList(this.selected);
        // The panel centre sits two rows plus half the default width to the right of listX, or to
        // the left when opening left. With rows of 30 and width 100 it sits 110 to the right.
        int x = (this.rowHeight << 1) + this.popupWidth / 2;
        if (this.openDirection == 0) {
            x = -this.rowHeight - this.popupWidth / 2 - 2;
        }
        int baseX = this.listX + x;
        int baseY = this.listY ;

        int w = baseX;
        int pw = this.popupWidth;
        int ph = this.popupHeight;

        if (this.selected != null) {
            pw = this.selected.panelWidth;
            ph = this.selected.panelHeight;
        }

        // Kept 8 pixels from each screen edge; the left and top clamps run last, so they win when
        // the panel is larger than the screen.
        this.popupX = w - pw / 2;
        if (this.popupX + pw > GameCanvas.screenWidth - 8) {
            this.popupX = GameCanvas.screenWidth - pw - 8;
        }
        if (this.popupX < 8) {
            this.popupX = 8;
        }
        this.popupY = baseY;
        if (this.popupY + ph > GameCanvas.screenHeight - GameState.softKeyBarHeight - 8) {
            this.popupY = GameCanvas.screenHeight - GameState.softKeyBarHeight - ph - 8;
        }
        if (this.popupY < 8) {
            this.popupY = 8;
        }
    }
}
