/*
 * A dialog that shows Mob entries as a grid four cells wide, with a buy button and a close button.
 * open() sizes and centres the dialog and adds a Scroller once there are twelve or more entries.
 * reset() runs each update, driving the scroller, the expand or shrink animation and then key or
 * touch input. In type 0, pressing buy sends the chosen index at once. In selectMode, keys or
 * touch pick a cell, buy opens a confirmation popup, and its OK (command 16) sends the choice for
 * the source item.
 */
package game5;

public final class ItemGridScreen extends MsgDialog {

    /**
     * Entry i is drawn at row i / 4 and column i % 4.
     */
    private Mob[] items11;
    private int headerHeight = 22;
    private GameItem source;
    /**
     * 1 after static initialisation and 0 after clears(); it is compared with dialogType to enable
     * cell selection.
     */
    private static byte selectMode;

    static {
        Static.regClass(17);
        cinitclone();
    }

    /**
     * Sizing example: 6 entries give width 212 (capped to the screen) and height ((5)/4+2)*46+5 =
     * 143. 2 entries shrink the width to 2*46+28 = 120 and the height to 97. Height never exceeds
     * 200.
     */
    public final void open(byte type, String title, Mob[] items, String buyText, GameItem sourceItem) {
        this.dialogType = type;
        this.items11 = items;
        this.title = title;
        this.source = sourceItem;
        this.rowHeight = 46;
        this.headerHeight = 22;
        this.dialogWidth = 212;
        if (this.dialogWidth > GameCanvas.screenWidth) {
            this.dialogWidth = GameCanvas.screenWidth;
        }
        if (items.length < 4) {
            this.dialogWidth = items.length * this.rowHeight + 28;
        }
        this.dialogHeight = ((items.length - 1) / 4 + 2) * this.rowHeight + 5;
        if (this.dialogHeight > 200) {
            this.dialogHeight = 200;
        }
        this.maxWidth = this.dialogWidth;
        this.dialogX = GameCanvas.centerX - this.dialogWidth / 2;
        this.dialogY = GameCanvas.centerY - this.dialogHeight / 2 - 5;
        // twelve or more items need a scroll bar
        if (items.length / 4 >= 3) {
            // contentH is the visible grid height; the scroll range is the full rows height minus
            // (contentH - 5). With 16 entries the height caps at 200, so contentH = 157 and the
            // range = 4*46 - 152 = 32.
            int contentH = this.dialogHeight - this.headerHeight - this.headerHeight / 2 - 10;
            this.scrollBar = new Scroller(this.dialogX, this.dialogY + this.headerHeight + 10, this.dialogWidth, contentH, ((items.length - 1) / 4 + 1) * this.rowHeight - (contentH - 5), false);
        }
        // The buy button issues command 14. Close issues 10, or -1 when the dialog is in
        // selectMode.
        MenuItem buyBtn = new MenuItem(buyText, 14, 0, this);
        this.items.add(buyBtn);
        this.okButton = new MenuItem(Strings.closeText, 10, this);
        if (type == selectMode) {
            this.okButton = new MenuItem(Strings.closeText, -1, this);
        }
        this.items.add(this.okButton);
        // On keypad devices buy becomes the right soft button and close the centre one.
        if (GameState.hasKeypad()) {
            this.rightButton = buyBtn;
            this.centerButton = this.okButton;
            this.okButton = UiPainter.placeArrow(this.okButton, 2);
        }
        if (GameState.touchScreen) {
            // Touch screens show close as an icon at the top-right corner of the dialog.
            this.okButton.setPosition(this.dialogX + this.dialogWidth - 20, this.dialogY + 19, GameImages.closeIcon, "");
        }
        UiPainter.placeArrow(buyBtn, 0);
        this.currentWidth = this.dialogWidth;
        // gap holds the selected cell index; -1 means nothing is selected yet.
        this.gap = -1;
    }

    public final void onPress(int command, int index) {
        switch (command) {
            case 14:
                if (this.dialogType == 0) {
                    Network.getInstance().sendGridChoice((byte) index);
                    return;
                } else if (this.dialogType == selectMode) {
                    // Buy is only confirmed when gap points at an existing entry; otherwise the
                    // user is told to select first.
                    if (this.gap >= 0 && this.gap <= this.items11.length - 1) {
                        String[] format = new String[]{this.items11[this.gap].name, this.source.baseName};
                        ObjectList msgPopup = new ObjectList();
                        MenuItem okBtn = new MenuItem(Strings.okText, 16, this);
                        msgPopup.add(okBtn);
                        GameState.showPopup(GameMidlet.format(Strings.confirmFormat, format), msgPopup, true);
                        return;
                    }
                    GameState.showMessage(Strings.selectFirst);
                    return;
                }
                return;
            // Sent from the confirmation popup's OK button. The popup is closed even when there is
            // no source item to send.
            case 16:
                if (this.source != null) {
                    Network.getInstance().sendItemChoice(this.source.id, this.source.kind, (byte) this.gap);
                }
                GameState.closePopup();
                return;
            default:
                super.onPress(command, index);
                return;
        }
    }

    public final void paint(Painter g) {
        UiPainter.drawSelectBox(g, GameCanvas.centerX - this.currentWidth / 2, this.dialogY, this.currentWidth, this.dialogHeight, 0);
        GameState.resetClip(g);
        int xDraw;
        int yDraw = this.dialogY + this.headerHeight + 10;
        g.setColor(-805042);
        g.fillRoundRect(this.dialogX + 20, this.dialogY + 12, this.dialogWidth - 40, 16);
        UiPainter.drawOutlinedText(g, this.title, this.dialogX + this.dialogWidth / 2, this.dialogY + 15, 2, 6, 5);
        UiPainter.drawTabbedPanel(g, this.dialogX + 10, yDraw, this.dialogWidth - 20, this.dialogHeight - this.headerHeight - this.headerHeight / 2 - 10, (byte) 0, 4);
        // Clips to the panel's inner area so that scrolled cells cannot draw over the title bar.
        g.setClip(GameCanvas.centerX - this.currentWidth / 2, yDraw + 2, this.currentWidth, this.dialogHeight - this.headerHeight - this.headerHeight / 2 - 14);
        Painter.onPause();
        xDraw = GameCanvas.centerX;
        Painter.onResume();
        if (this.scrollBar != null) {
            // Shifts drawing up by the scroll offset, so cell positions below stay in unscrolled
            // content coordinates.
            g.translate(0, -this.scrollBar.offset);
        }
        for (int i = 0; i < this.items11.length; i++) {
            // only rows inside the visible scroll window are drawn
            if (this.scrollBar == null || (i / 4 >= this.scrollBar.offset / this.rowHeight && i / 4 < (this.scrollBar.offset + this.rowHeight / 2) / this.rowHeight + 4)) {
                // Cell centre. For example, i = 5 is column 1, row 1, giving x = dialogX+85 and y
                // = yDraw+74.
                xDraw = this.dialogX + 14 + this.rowHeight / 2 + i % 4 * this.rowHeight + 2;
                int yDraw2 = yDraw + this.rowHeight / 2 + i / 4 * this.rowHeight + 5;
                Mob membership = this.items11[i];
                byte colorIndex = 1;
                int bgColor = -8628420;
                // An entry is highlighted when its facing is 1, or when it is the selected cell in
                // selectMode.
                if (membership.facing == 1 || (this.dialogType == selectMode && this.gap == i)) {
                    colorIndex = 2;
                    bgColor = -14689466;
                }
                // cell frame: background, corners, shading and border lines
                int cellX = xDraw - this.rowHeight / 2;
                int cellY = yDraw2 - this.rowHeight / 2;
                int cellW = this.rowHeight - 4;
                int cellH = this.rowHeight - 4;
                byte style = colorIndex;
                // Rounds the cell size up to even; with rowHeight 46 it stays 42.
                cellW += cellW % 2;
                cellH += cellH % 2;
                // Styles beyond the available box styles fall back to the last one.
                if (colorIndex >= UiPainter.boxStyles.length) {
                    style = (byte) (UiPainter.boxStyles.length - 1);
                }
                g.setColor(UiPainter.borderPalettes[style][2]);
                g.fillRect(cellX + 2, cellY + 2, cellW - 4, cellH - 4);
                g.drawRegion(UiPainter.boxImages[0], 0, style * 20, 5, 5, 0, cellX, cellY, 0);
                g.drawRegion(UiPainter.boxImages[0], 0, style * 20 + 5, 5, 5, 0, cellX + cellW, cellY, 24);
                g.drawRegion(UiPainter.boxImages[0], 0, style * 20 + 10, 5, 5, 0, cellX, cellY + cellH, 36);
                g.drawRegion(UiPainter.boxImages[0], 0, style * 20 + 15, 5, 5, 0, cellX + cellW, cellY + cellH, 40);
                g.setColor(UiPainter.borderPalettes[style][3]);
                g.fillRect(cellX + 3, cellY + cellH / 2, cellW - 6, cellH / 2 - 4);
                g.fillRect(cellX + 4, cellY + cellH - 4, cellW - 8, 1);
                g.drawRegion(UiPainter.boxImages[1], 0, style * 12, 15, 6, 0, cellX + 3, cellY + 3, 0);
                g.drawRegion(UiPainter.boxImages[1], 0, style * 12 + 6, 15, 6, 0, cellX + cellW - 3, cellY + cellH - 3, 40);
                g.setColor(UiPainter.borderPalettes[style][4]);
                g.fillRect(cellX + 3, cellY, cellW - 6, 1);
                g.fillRect(cellX + 3, cellY + cellH - 1, cellW - 6, 1);
                g.fillRect(cellX, cellY + 3, 1, cellH - 6);
                g.fillRect(cellX + cellW - 1, cellY + 3, 1, cellH - 6);
                g.setColor(UiPainter.borderPalettes[style][0]);
                g.fillRect(cellX + 3, cellY + 1, cellW - 6, 1);
                g.fillRect(cellX + 1, cellY + 3, 1, cellH - 6);
                g.setColor(UiPainter.borderPalettes[style][1]);
                g.fillRect(cellX + 3, cellY + cellH - 2, cellW - 6, 1);
                g.fillRect(cellX + cellW - 2, cellY + 3, 1, cellH - 6);
                // Entries with a negative iconId get only the empty frame. For the others, facing
                // 2 shows the side icon instead of the bonus count, and the name sits on a
                // coloured strip at the cell's bottom.
                if (membership.iconId >= 0) {
                    membership.drawAt(g, xDraw + 3, yDraw2 - 8);
                    if (membership.facing == 2) {
                        MsgDialog.sideIcon.drawFrame(4, xDraw - 9, yDraw2 - 8, 0, 3, g);
                    } else {
                        Fonts.countFont.drawString(g, String.valueOf(membership.bonus), xDraw - 13, yDraw2 - 12, 2);
                    }
                    g.setColor(bgColor);
                    g.fillRoundRect(xDraw - this.rowHeight / 2 + 2, yDraw2 + this.rowHeight / 2 - 15, this.rowHeight - 8, 10);
                    Fonts.smallFont.drawString(g, membership.name, xDraw - 2, yDraw2 + this.rowHeight / 2 - 16, 2);
                }
            }
        }
        Painter.onShow();
        Painter.onHide();
        // Buttons are drawn after the clip is reset, so they are not cut to the grid area.
        GameState.resetClip(g);
        for (int i2 = 0; i2 < this.items.size(); ++i2) {
            MenuItem obj1 = (MenuItem) this.items.get(i2);
            obj1.drawItem(g, obj1.posX, obj1.posY);
        }
    }

    /**
     * Per-update step. A closing dialog only shrinks; otherwise it expands and handles input, and
     * key handling runs only on keypad devices.
     */
    public final void reset() {
        if (this.scrollBar != null) {
            this.scrollBar.update();
        }
        if (closing) {
            shrink();
        } else {
            expand();
            if (GameState.hasKeypad()) {
                this.handleKeys();
            }
            this.handleTouch();
        }
    }

    /**
     * releaseKey consumes each press, so one press moves one scroll step or one cell. Keys 1 and 3
     * scroll from the scroller's target, not its current offset.
     */
    public final void handleKeys() {
        if (this.scrollBar != null) {
            if (GameState.isKeyDown(1)) {
                GameState.releaseKey(1);
                this.scrollBar.scrollTo(this.scrollBar.target - GameState.scrollStep);
            } else if (GameState.isKeyDown(3)) {
                GameState.releaseKey(3);
                this.scrollBar.scrollTo(this.scrollBar.target + GameState.scrollStep);
            }
        }
        if (this.dialogType == selectMode) {
            if (GameState.isKeyDown(0)) {
                GameState.releaseKey(0);
                if (this.gap > 0) {
                    --this.gap;
                }
                // With nothing selected (gap -1), left selects cell 0; right also moves -1 to 0
                // through the increment below.
                if (this.gap == -1) {
                    this.gap = 0;
                }
            } else if (GameState.isKeyDown(2)) {
                GameState.releaseKey(2);
                if (this.gap < this.items11.length - 1) {
                    ++this.gap;
                }
            }
        }
        this.updateBase();
    }

    /**
     * Tests each cell's 46-pixel square, shifted by the scroll offset, against the pointer. These
     * squares start where paint draws each cell frame, and when several match, the last one wins.
     */
    public final void handleTouch() {
        if (this.scrollBar != null) {
            this.scrollBar.handleTouch();
        }
        if (this.dialogType == selectMode) {
            int yDraw = this.dialogY + this.headerHeight + 10;
            int offsetY = 0;
            for (int i = 0; i < this.items11.length; ++i) {
                int offsetX = (this.dialogX + 14) + i % 4 * this.rowHeight;
                // Subtracts the scroll offset because paint translates the grid up by the same
                // amount.
                offsetY = yDraw + i / 4 * this.rowHeight - (this.scrollBar != null ? this.scrollBar.offset : 0);
                if (GameState.isPointerIn(offsetX + 2, offsetY + 5, this.rowHeight, this.rowHeight)) {
                    this.gap = i;
                }
            }
        }
        super.handleTouch();
    }

    public static void cinitclone() {
        selectMode = 1;
    }

    public static void clears() {
        selectMode = 0;
    }
}
