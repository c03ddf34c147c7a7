/*
 * Shows a centered dialog of MessageEntry rows from the shared static currentPanel list and lets
 * the user pick or confirm one. open must run first: it swaps in the list, sizes and centers the
 * dialog, and creates the scroll bar and buttons that update and drawDialog use. Each update
 * scrolls, then reads the pointer and keys; tapping a TYPE_NORMAL row sends its index at once, and
 * the confirm button sends the highlighted index. drawDialog draws rows shifted by the scroll
 * offset inside a clip, then the buttons unshifted.
 */
package unnamed;

// Scrollable dialog listing entries, some of which can be confirmed.
public final class ListDialog2 extends Animations {
    /**
     * Static, so one list is shared by all dialogs and replaced on every open.
     */
    public static ObjectList currentPanel;
    private MenuButton confirmButton;

    static {
        Static.regClass(53);
        ListDialog2.initStatics();
    }

    public ListDialog2() {
    }

    public final void open(final String title, final ObjectList list) {
        // The list given to the previous open is emptied before the reference moves to the new
        // one.
        ListDialog2.currentPanel.clear();
        ListDialog2.currentPanel = list;
        this.dialogWidth = 260;
        this.dialogHeight = 180;
        // Width is capped at the canvas width; when 180 is more than canvas height minus 26,
        // height becomes screenHeight minus 26.
        if (this.dialogWidth > GameCanvas.width) {
            this.dialogWidth = GameCanvas.width;
        }
        if (this.dialogHeight > GameCanvas.height - 26) {
            this.dialogHeight = GameState2.screenHeight - 26;
        }
        // Centered, then moved down 13: on a 320 by 240 canvas the dialog sits at 30, 43.
        this.dialogX = GameCanvas.width / 2 - this.dialogWidth / 2;
        this.dialogY = GameCanvas.height / 2 - this.dialogHeight / 2 + 13;
        this.rowHeight = 46;
        this.title = title;
        // The list area starts 38 px below the top; scroll length is rows times 46 minus the
        // visible height, so 5 rows in a 180 high dialog give 230 - 120 = 110.
        this.scroll = new ScrollBar2(this.dialogX, this.dialogY + 38, this.dialogWidth, this.dialogHeight - 40, list.size() * this.rowHeight - (this.dialogHeight - 60), false);
        this.confirmButton = new MenuButton(Strings.confirm, 13, this);
        this.confirmButton = InterfaceRenderer.positionButton(this.confirmButton, 0);
        this.backButton = new MenuButton(Strings.close, -1, this);
        // In key mode the first row starts highlighted, close is the right soft key and
        // updateSelectionButton decides whether confirm appears.
        if (!GameState2.touchMode) {
            this.selectedIndex = 0;
            this.rightButton = this.backButton;
            this.backButton = InterfaceRenderer.positionButton(this.backButton, 2);
            this.updateSelectionButton();
        }
        else {
            // In touch mode a row starts highlighted only in selection mode, otherwise -1 means
            // none.
            if (GameState2.isSelecting()) {
                this.selectedIndex = 0;
            }
            else {
                this.selectedIndex = -1;
            }
            // Touch close button sits 72 px right of center just above the frame, and 19 px lower
            // without panel sprites, like the title in drawDialog.
            this.backButton.setPositionAndLabel(this.dialogX + this.dialogWidth / 2 + 72, this.dialogY - 14, MenuPanel.primaryFont, "");
            if (InterfaceRenderer.panelSprites == null) {
                final MenuButton backButton = this.backButton;
                backButton.y += 19;
            }
        }
        this.bottomLeftButton = this.backButton;
        this.controls.add(this.backButton);
    }

    public final void handleCommand(final int command, final int option) {
        switch (command) {
            case 13: {
                // The highlighted index is cast to byte before sending.
                NetworkClient.getInstance().sendSelection((byte)this.selectedIndex);
                return;
            }
            case -1: {
                GameState2.refresh();
                break;
            }
        }
    }

    public final void drawDialog(final Graphics2 graphics2) {
        InterfaceRenderer.drawWindowFrame(graphics2, this.dialogX, this.dialogY, this.dialogWidth, this.dialogHeight, 0);
        // Without panel sprites the title sits on the top edge, with them 19 px higher.
        if (InterfaceRenderer.panelSprites == null) {
            InterfaceRenderer.drawOutlinedText(graphics2, this.title, this.dialogX + this.dialogWidth / 2, this.dialogY, 2, 0, 8);
        }
        else {
            InterfaceRenderer.drawOutlinedText(graphics2, this.title, this.dialogX + this.dialogWidth / 2, this.dialogY - 19, 2, 0, 8);
        }
        // The list area is inset 30 px on each side and starts 38 px below the top.
        final int listX = this.dialogX + 30;
        int rowY = this.dialogY + 38;
        final int listWidth = this.dialogWidth - 60;
        Graphics2.begin();
        Graphics2.beginClip();
        // drawFrame shifts drawing up by the scroll offset, so rows below are placed in list
        // coordinates.
        this.drawFrame(graphics2);
        for (int i = 0; i < ListDialog2.currentPanel.size(); ++i) {
            graphics2.setColor(-6124184);
            // The highlighted row gets a 1 px border from a larger fill under the row fill.
            if (this.selectedIndex == i) {
                graphics2.setColor(-4948685);
                graphics2.fillRect(listX - 1, rowY + 5 - 1, listWidth + 2, this.rowHeight - 10 + 2);
                graphics2.setColor(-2044008);
            }
            graphics2.fillRect(listX, rowY + 5, listWidth, this.rowHeight - 10);
            graphics2.drawImage(InterfaceRenderer.uiSprite37, listX + 2 + 16, rowY + this.rowHeight / 2, 3);
            final MessageEntry messageEntry = (MessageEntry)ListDialog2.currentPanel.get(i);
            // The icon comes from the entry's flags, with 19 for unknown entries, looked up in the
            // catalog with 9000.
            short iconId = messageEntry.flags;
            if (messageEntry.type == MessageEntry.TYPE_UNKNOWN) {
                iconId = 19;
            }
            final ProgressCounter progressCounter = CatalogLookup.find(iconId, CatalogLookup.catalog, (short)9000);
            if (progressCounter.source != null) {
                graphics2.drawImage(progressCounter.source, listX + 2 + 16, rowY + this.rowHeight / 2, 3);
            }
            graphics2.setColor(-3561096);
            if (this.selectedIndex == i) {
                graphics2.setColor(-595792);
            }
            graphics2.fillRect(listX + 40, rowY + 5 + 4, listWidth - 44, 12);
            if (messageEntry.type == MessageEntry.TYPE_UNKNOWN) {
                Font.primaryFont.drawText(graphics2, Strings.unknown, listX + 42, rowY + 9, 0);
            }
            else {
                Font.primaryFont.drawText(graphics2, messageEntry.name, listX + 42, rowY + 9, 0);
                // Right-aligned counter built as posX, a slash and color, e.g. 3 and 10 give
                // "3/10".
                Font.secondaryFont.drawText(graphics2, new StringBuffer().append(messageEntry.posX).append("/").append(messageEntry.color).toString(), listX + listWidth - 6, rowY + 9, 1);
            }
            // second line only when it lies inside the visible part of the list
            if (-this.scroll.offset + rowY + 12 + 12 > this.dialogY + 38 - 2 && -this.scroll.offset + rowY + 12 + 12 < this.dialogY + 38 - 2 + this.dialogHeight - 70) {
                // Overflowing text scrolls left by tick modulo overflowWidth: with width 100 at
                // tick 250 it starts 50 px left of listX + 55 and wraps every 100 ticks.
                if (messageEntry.overflowWidth > 0 && messageEntry.type == 0) {
                    graphics2.drawRect(listX + 40, rowY + 5 + 12, listWidth - 44, 20);
                    Font.secondaryFont.drawText(graphics2, messageEntry.text, listX + 55 - GameState2.tick % messageEntry.overflowWidth, rowY + 12 + 12, 0);
                    this.drawFrame(graphics2);
                }
                else if (messageEntry.type == MessageEntry.TYPE_NORMAL) {
                    // The sprite sheet holds three 28 by 15 badges stacked at y 0, 15 and 30 for
                    // normal, special and unknown rows.
                    graphics2.drawRegion(InterfaceRenderer.uiSprite38, 0, 0, 28, 15, 0, listX + listWidth - 20, rowY + 30, 3);
                    Font.labelFont.drawText(graphics2, Strings.confirm, listX + listWidth - 30, rowY + 25, 1);
                }
                else if (messageEntry.type == MessageEntry.TYPE_SPECIAL) {
                    graphics2.drawRegion(InterfaceRenderer.uiSprite38, 0, 15, 28, 15, 0, listX + listWidth - 20, rowY + 30, 3);
                    Font.buttonFont.drawText(graphics2, Strings.special, listX + listWidth - 30, rowY + 25, 1);
                }
                else if (messageEntry.type == MessageEntry.TYPE_UNKNOWN) {
                    graphics2.drawRegion(InterfaceRenderer.uiSprite38, 0, 30, 28, 15, 0, listX + listWidth - 20, rowY + 30, 3);
                    Font.buttonFont.drawText(graphics2, Strings.locked, listX + listWidth - 30, rowY + 25, 1);
                }
                else {
                    Font.secondaryFont.drawText(graphics2, messageEntry.text, listX + 42, rowY + 12 + 12, 0);
                }
            }
            // A separator is drawn below every row except the last.
            rowY += this.rowHeight;
            if (i < ListDialog2.currentPanel.size() - 1) {
                graphics2.setColor(-2573687);
                graphics2.fillRect(listX + 6, rowY - 1, listWidth - 12, 2);
            }
        }
        Graphics2.end();
        Graphics2.endClip();
        // Buttons are drawn after the clip ends, so they do not scroll with the rows.
        GameState2.drawOverlay(graphics2);
        if (this.controls != null) {
            for (int j = 0; j < this.controls.size(); ++j) {
                final MenuButton menuButton;
                (menuButton = (MenuButton)this.controls.get(j)).drawAt(graphics2, menuButton.x, menuButton.y);
            }
        }
    }

    /**
     * Draws the list border and moves drawing up by the scroll offset; drawDialog calls it inside
     * its begin and end pair.
     */
    private void drawFrame(final Graphics2 graphics2) {
        GameState2.drawOverlay(graphics2);
        graphics2.drawRect(this.dialogX + 30 - 2, this.dialogY + 38 - 2, this.dialogWidth - 60 + 4, this.dialogHeight - 60);
        graphics2.translate(0, -this.scroll.offset);
    }

    public final void update() {
        this.scroll.update();
        this.handleMouse();
        this.handleKeys();
        // In touch mode a cancel press clears the highlight.
        if (GameState2.touchMode && GameState2.cancelPressed && this.selectedIndex != -1) {
            this.selectedIndex = -1;
        }
    }

    public final void handleMouse() {
        this.scroll.handleTouch();
        if (GameState2.pointerPressed && ListDialog2.currentPanel.size() > 0) {
            final int listX = this.dialogX + 30;
            final int listY = this.dialogY + 38;
            final int listWidth = this.dialogWidth - 60;
            final int listHeight = this.dialogHeight - 60;
            if (GameState2.isPointerIn(listX, listY, listWidth, listHeight)) {
                final int row;
                // Row is found from the pointer height plus scroll offset: pointerY 150, list top
                // 81, offset 20 give 89 / 46 = row 1.
                if ((row = (GameState2.pointerY - listY + this.scroll.offset) / this.rowHeight) >= 0 && row < ListDialog2.currentPanel.size()) {
                    // Only TYPE_NORMAL rows send at once; any row in range is highlighted.
                    if (((MessageEntry)ListDialog2.currentPanel.get(row)).type == MessageEntry.TYPE_NORMAL) {
                        NetworkClient.getInstance().sendSelection((byte)row);
                    }
                    this.selectedIndex = row;
                }
                // The press is consumed only inside the list area, so super.handleMouse still sees
                // presses elsewhere, such as on buttons.
                GameState2.pointerPressed = false;
            }
        }
        super.handleMouse();
    }

    public final void handleKeys() {
        boolean moved = false;
        // Key 1 moves up and key 3 moves down one row; each is consumed so it acts once.
        if (GameState2.isKeyPressed(1)) {
            --this.selectedIndex;
            GameState2.consumeKey(1);
            moved = true;
        }
        else if (GameState2.isKeyPressed(3)) {
            ++this.selectedIndex;
            GameState2.consumeKey(3);
            moved = true;
        }
        if (moved) {
            this.selectedIndex = InterfaceRenderer.clampIndex(this.selectedIndex, ListDialog2.currentPanel.size() - 1, false);
            this.updateSelectionButton();
            if (GameState2.isSelecting()) {
                // Scrolls so the row is near the middle: row 2 with height 180 gives 3 * 46 - 60 =
                // 78.
                this.scroll.setOffset((this.selectedIndex + 1) * this.rowHeight - (this.dialogHeight - 60) / 2);
            }
        }
        this.handleSoftKeys();
        if (!GameState2.touchMode) {
            this.layoutRows();
        }
    }

    /**
     * Rebuilds controls so confirm is offered only for a TYPE_NORMAL row; close is always added
     * last.
     */
    private void updateSelectionButton() {
        this.controls.clear();
        // With no row in range the center buttons keep their earlier values.
        if (this.selectedIndex >= 0 && this.selectedIndex < ListDialog2.currentPanel.size()) {
            if (((MessageEntry)ListDialog2.currentPanel.get(this.selectedIndex)).type == MessageEntry.TYPE_NORMAL) {
                this.centerButton = this.confirmButton;
                this.bottomCenterButton = this.confirmButton;
                this.controls.add(this.confirmButton);
            }
            else {
                this.centerButton = null;
                this.bottomCenterButton = null;
            }
        }
        this.controls.add(this.backButton);
    }

    public static void initStatics() {
        ListDialog2.currentPanel = new ObjectList((byte)0);
    }

    public static void clearStatics() {
        ListDialog2.currentPanel = null;
    }
}
