/*
 * Pops up a one-row-wide scrolling column of GameItems beside a point, and places a detail panel
 * for the highlighted item to one side of it. open sizes and positions the column and builds a
 * close button (-1) and a select button (3); select sends the highlighted item's spriteId and
 * category and closes the dialog. The highlighted index lives in the inherited padding field, with
 * -1 meaning none, and is read and written by key handling, pointer handling and updatePopup.
 * onActivate updates the scroll bar, then handles keys, then the pointer.
 */
package game8;

/**
 * Scrollable list of items shown beside a slot, with a detail panel for the
 * selected item.
 */
public final class ScrollList extends MessageDialog {
    /**
     * Items shown in the column, set by open.
     */
    private ObjectList items24;
    /**
     * Highlighted item and its GameItem.buildUpgradeDiff result, both refreshed by updatePopup and
     * drawn by drawHud.
     */
    private GameItem selected;
    private ObjectList selectedInfo;
    private int popupX;
    private int popupY;
    /**
     * popupWidth sets the horizontal offset in updatePopup, while the panel's drawn size comes
     * from the item's panelWidth and panelHeight.
     */
    private int popupWidth = 100;
    private int popupHeight = 40;
    /**
     * Side 0 puts the column left of the anchor point and the detail panel further left; any other
     * value puts both on the right.
     */
    private int popupSide;

    /**
     * x carries the button id; 3 is the select button, and a null item at the highlighted index
     * does nothing.
     */
    public final void onPointerPressed(int x, int y) {
        switch (x) {
            case 3:
                GameItem item;
                if ((item = (GameItem)this.items24.get(this.padding)) != null) {
                    NetworkSender.getInstance().sendItemSelect(item.spriteId, item.category);
                    GameState.closeDialog();
                    break;
                }
                break;
            default:
                super.onPointerPressed(x, y);
        }
    }

    /**
     * Returns early for a null or empty list, leaving the buttons and geometry unset.
     */
    public final void open(ObjectList items, int x, int y, int rowH, int side) {
        this.popupSide = side;
        this.items24 = items;
        if (this.items24 == null || this.items24.size() == 0) {
            return;
        }
        this.okButton = new Actor3(Strings.closeLabel, -1, this);
        this.okButton = Draw.positionButton(this.okButton, 2);
        this.cancelButton = new Actor3(Strings.selectLabel, 3, this);
        this.cancelButton = Draw.positionButton(this.cancelButton, 0);
        // The column is one row wide, so each row is a square rowH cell.
        this.listWidth = rowH;
        this.listHeight = this.items24.size() * rowH;
        // At most five rows are visible: rowH 40 with 8 items gives a height of 200 and a scroll
        // range of 320 - 200 = 120.
        if (this.listHeight > rowH * 5) { this.listHeight = rowH * 5; }
        // The column starts 2 pixels past a rowH gap right of x, or sits rowH + 4 pixels left of x
        // on side 0.
        this.listX = x + rowH + 2;
        if (side == 0) {
            this.listX = x - rowH - 4;
        }
        // The column is centred on y, then clamped below 2 pixels from the top and above the
        // bottom bar.
        this.listY = y - this.listHeight / 2;
        if (this.listY < 2) { this.listY = 2; }
        if (this.listY + this.listHeight + 2 > GameCanvas.screenHeight - GameState.bottomBarHeight) {
            this.listY = GameCanvas.screenHeight - this.listHeight - 2 - GameState.bottomBarHeight;
        }
        this.scrollBar = new ScrollBar3(this.listX, this.listY, this.listWidth, this.listHeight, this.items24.size() * rowH - this.listHeight, true);
        this.rowHeight = rowH;
        // In key mode row 0 starts highlighted and the softkeys map to close (left) and select
        // (right); with a pointer nothing is highlighted at first.
        if (GameState.isKeyMode()) {
            this.padding = 0;
            this.updatePopup();
            this.leftSoftkey = this.okButton;
            this.rightSoftkey = this.cancelButton;
            this.savedLeftSoftkey = this.leftSoftkey;
            this.savedRightSoftkey = this.cancelButton;
        } else {
            this.padding = -1;
        }
    }

    /**
     * Draws the frame, clips to the column, shifts by the scroll offset so rows are laid out in
     * list coordinates, then resets the clip before drawing the detail panel, softkeys and extra
     * buttons.
     */
    public final void drawHud(Painter painter) {
        GameState.resetClip(painter);
        Draw.drawCardFrame(painter, this.listX - 2, this.listY - 2, this.listWidth + 2, this.listHeight + 2, (byte) 1, 2);
        painter.setClip(this.listX, this.listY, this.listWidth, this.listHeight);
        Painter.noOpC();
        Painter.noOpD();
        painter.translate(0, -this.scrollBar.scrollY);
        int i;
        // With scrollY 120, rowHeight 40 and listHeight 200, i runs from 2 to 8. That adds one row
        // of margin above and below the visible rows, and rows outside the list are skipped.
        int end = (i = this.scrollBar.scrollY / this.rowHeight - 1) + this.listHeight / this.rowHeight + 2;
        for (; i < end; i++) {
            if (i < 0 || i >= this.items24.size()) continue;
            GameItem item;
            (item = (GameItem)this.items24.get(i)).drawBadge(painter, this.listX + this.rowHeight / 2, this.listY + this.rowHeight / 2 + i * this.rowHeight, this.rowHeight - 3);
            item.drawEnhanced(painter, this.listX + this.rowHeight / 2, this.listY + this.rowHeight / 2 + i * this.rowHeight, this.rowHeight - 2);
            item.drawDecorations(painter, this.listX + this.rowHeight / 2, this.listY + this.rowHeight / 2 + i * this.rowHeight, this.rowHeight - 2, 1);
            int boxX = this.listX + 1;
            // The two half-row terms cancel, so each box starts at listY + 1 + i * rowHeight.
            int boxY = this.listY + 1 + this.rowHeight / 2 - this.rowHeight / 2 + i * this.rowHeight;
            int boxW;
            int boxH = boxW = this.rowHeight - 3;
            // The edges are drawn inset by one pixel, with single corner pixels, giving a box with
            // rounded corners.
            painter.setColor(-330796);
            painter.fillRect(boxX + 1, boxY - 1, boxW - 2, 1);
            painter.fillRect(boxX + 1, boxY + boxH, boxW - 2, 1);
            painter.fillRect(boxX - 1, boxY + 1, 1, boxH - 2);
            painter.fillRect(boxX + boxW, boxY + 1, 1, boxH - 2);
            painter.fillRect(boxX, boxY, 1, 1);
            painter.fillRect(boxX + boxW - 1, boxY, 1, 1);
            painter.fillRect(boxX, boxY + boxH - 1, 1, 1);
            painter.fillRect(boxX + boxW - 1, boxY + boxH - 1, 1, 1);
            // Only the highlighted row gets the two extra outlines.
            if (i != this.padding) continue;
            painter.setColor(-1);
            painter.drawRect(this.listX + 1, this.listY + this.rowHeight / 2 - this.rowHeight / 2 + 1 + i * this.rowHeight, this.rowHeight - 4, this.rowHeight - 4);
            painter.setColor(-2423758);
            painter.drawRect(this.listX, this.listY + this.rowHeight / 2 - this.rowHeight / 2 + i * this.rowHeight, this.rowHeight - 2, this.rowHeight - 2);
        }
        Painter.noOpE();
        Painter.noOpF();
        GameState.resetClip(painter);
        // The clip is reset first, so the detail panel can lie outside the column.
        if (this.selected != null) {
            InventoryPanel3.drawItem(painter, this.selected, this.selectedInfo, (byte)0, this.popupX, this.popupY, this.popupWidth, this.popupHeight, false, (Actor) null, 0);
        }
        if (!GameState.settings.hideSoftkeys) {
            this.drawSoftkeys(painter);
        }
        if (items != null) {
            for (i = 0; i < items.size(); i++) {
                Actor3 button;
                (button = (Actor3)items.get(i)).paintAt(painter, button.x, button.y);
            }
        }
    }

    public final void onActivate() {
        if (this.scrollBar != null) {
            this.scrollBar.update();
        }
        this.handleKeys();
        this.handlePointerInput();
    }

    /**
     * Key 1 moves the highlight up and key 3 moves it down, and each press is cleared once it is
     * used. The index is then clamped to the list, the detail panel is refreshed and the column
     * scrolls.
     */
    public final void handleKeys() {
        boolean moved = false;
        if (GameState.isKeyPressed(1)) {
            this.padding--;
            GameState.clearKey(1);
            moved = true;
        } else if (GameState.isKeyPressed(3)) {
            this.padding++;
            GameState.clearKey(3);
            moved = true;
        }
        if (moved) {
            this.padding = Draw.clampIndex(this.padding, this.items24.size() - 1, false);
            this.updatePopup();
            // open makes listWidth equal to rowHeight, so this targets the middle of the
            // highlighted row: padding 3 with rowHeight 40 gives 140.
            this.scrollBar.scrollTo((this.padding + 1) * this.rowHeight - this.listWidth / 2);
        }
        super.handleKeys();
        updateSoftkeys();
    }

    /**
     * A tap on the highlighted row activates the select button, and a tap on another row
     * highlights it; pointerPressed is then cleared so the outside test below does not also fire.
     * A press outside the column activates the close button.
     */
    public final void handlePointerInput() {
        this.scrollBar.handleInput();
        if (GameState.isPointerReleasedIn(this.listX, this.listY, this.listWidth, this.listHeight)) {
            int index;
            // pointerY 150, listY 50, scrollY 40 and rowHeight 40 give (150 - 50 + 40) / 40 = 3.
            if ((index = (GameState.pointerY - this.listY + this.scrollBar.scrollY) / this.rowHeight) == this.padding) {
                this.cancelButton.onClick();
            } else if (index >= 0 && index < this.items24.size()) {
                this.padding = index;
                this.updatePopup();
            }
            GameState.pointerPressed = false;
        }
        if (GameState.pointerPressed && !GameState.isPointerInside(this.listX, this.listY, this.listWidth, this.listHeight)) {
            this.okButton.onClick();
        }
    }

    /**
     * On the right the panel is centred at listX + 2 * rowHeight + popupWidth / 2; with listX 100,
     * rowHeight 40 and popupWidth 100 that is 230, and panelWidth 120 gives popupX 170. It is then
     * kept 8 pixels inside the screen edges and above the bottom bar.
     */
    private void updatePopup() {
        if (this.padding >= 0 && this.padding < this.items24.size()) {
            GameItem item;
            if ((item = (GameItem)this.items24.get(this.padding)) != null) {
                this.selected = item;
                this.selectedInfo = GameItem.buildUpgradeDiff(this.selected);
                int offset = (this.rowHeight << 1) + this.popupWidth / 2;
                if (this.popupSide == 0) {
                    offset = -this.rowHeight - this.popupWidth / 2 - 2;
                }
                int px = this.listX + offset;
                int py = this.listY;
                GameItem target = this.selected;
                int pw = this.popupWidth;
                int ph = this.popupHeight;
                if (target != null) {
                    pw = target.panelWidth; ph = target.panelHeight;
                }
                this.popupX = px - pw / 2;
                if (this.popupX + pw > GameCanvas.screenWidth - 8) {
                    this.popupX = GameCanvas.screenWidth - pw - 8;
                }
                if (this.popupX < 8) { this.popupX = 8; }
                this.popupY = py;
                if (this.popupY + ph > GameCanvas.screenHeight - GameState.bottomBarHeight - 8) {
                    this.popupY = GameCanvas.screenHeight - GameState.bottomBarHeight - ph - 8;
                }
                if (this.popupY < 8) { this.popupY = 8; }
            }
        } else {
            // An index out of range, including -1, clears selected, so drawHud shows no detail
            // panel.
            this.selected = null;
        }
    }
}
