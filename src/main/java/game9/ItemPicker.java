/*
 * A popup column of item cells beside an anchor point, which scrolls when more than five rows
 * exist. A row can be highlighted with keypad keys or by a pointer tap. The highlighted item gets
 * a comparison panel beside the column through updateSelection. Choosing it sends an item action
 * to the server and closes the dialog. open must run before the first paint or update, because
 * those use the list and the scroll bar it sets up.
 */
package game9;

public final class ItemPicker extends MsgDialog {
    /**
     * The items shown, one per row. open stores it, and the cursor indexes into it.
     */
    private ObjectList pickerItems;
    private int popupWidth;
    private int popupHeight;
    private int popupX;
    private int popupY;
    /**
     * The highlighted item and its comparison data, both set by updateSelection. paint draws the
     * panel only while selected is non-null.
     */
    private Item selected;
    private ObjectList selectedData;
    /**
     * Side 0 puts the column and the panel to the left of the anchor. Any other value puts them to
     * the right.
     */
    private int side;

    public ItemPicker() {
        // Default panel size, used only when no item is selected to supply its own panelWidth and
        // panelHeight.
        this.popupWidth = 100;
        this.popupHeight = 40;
    }

    /**
     * Id 3 is the select button created in open. The highlighted index is kept in cursor.
     */
    public final void onPointerPress(int command, int value) {
        switch(command) {
            case 3:
                Item item;
                // Sends the highlighted item's id and type, then closes the dialog.
                if((item = (Item)this.pickerItems.get(this.cursor)) != null) {
                    Network.getInstance().sendItemAction(item.id, item.type);
                    GameState.closeDialog();
                }
                break;
            default:
                super.onPointerPress(command, value);
        }
    }

    public final void open(ObjectList items, int anchorX, int anchorY, int cellSize, int side) {
        this.side = side;
        this.pickerItems = items;
        // A null or empty list leaves the dialog unlaid and without buttons.
        if(items != null && items.size() != 0) {
            this.defaultItem = new MapActor(Strings.closeLabel, -1, this);
            this.defaultItem = HudPanel.layoutButton(this.defaultItem, 2);
            this.hintItem = new MapActor(Strings.selectLabel, 3, this);
            this.hintItem = HudPanel.layoutButton(this.hintItem, 0);
            this.dialogWidth = cellSize;
            // The visible height is one cell per item, capped at five cells. For example, 8 items
            // with 40-pixel cells give 200.
            this.dialogHeight = this.pickerItems.size() * cellSize;
            if(this.dialogHeight > cellSize * 5) {
                this.dialogHeight = cellSize * 5;
            }

            // The column sits cellSize+2 to the right of the anchor, or cellSize+4 to its left for
            // side 0.
            this.dialogX = anchorX + cellSize + 2;
            if(side == 0) {
                this.dialogX = anchorX - cellSize - 4;
            }

            // The column is centred on the anchor's y, then kept 2 pixels below the top and clear
            // of the bottom bar.
            this.dialogY = anchorY - this.dialogHeight / 2;
            if(this.dialogY < 2) {
                this.dialogY = 2;
            }

            if(this.dialogY + this.dialogHeight + 2 > GameCanvas.screenHeight - GameState.barHeight) {
                this.dialogY = GameCanvas.screenHeight - this.dialogHeight - 2 - GameState.barHeight;
            }

            // The scroll range is the full list height minus the visible height. For example,
            // 8×40−200 gives 120.
            this.scrollBar = new ScrollBar2(this.dialogX, this.dialogY, this.dialogWidth, this.dialogHeight, this.pickerItems.size() * cellSize - this.dialogHeight, true);
            this.lineHeight = cellSize;
            // Keypad mode starts on row 0 with the soft keys bound. Pointer mode starts with no
            // highlight.
            if(GameState.isKeypadMode()) {
                this.cursor = 0;
                this.updateSelection();
                this.rightButton = this.defaultItem;
                this.centerButton = this.hintItem;
                this.optionButton = this.rightButton;
                this.confirmButton = this.hintItem;
            } else {
                this.cursor = -1;
            }

        }
    }

    public final void paint(ScreenGraphics g) {
        GameState.resetClip(g);
        HudPanel.drawTab(g, this.dialogX - 2, this.dialogY - 2, this.dialogWidth + 2, this.dialogHeight + 2, (byte)1, 2);
        g.setClip(this.dialogX, this.dialogY, this.dialogWidth, this.dialogHeight);
        ScreenGraphics.flushBuffer();
        ScreenGraphics.beginFrame();
        // Rows are drawn at their unscrolled positions, and the translation shifts them up by the
        // scroll offset.
        g.translate(0, -this.scrollBar.offset);
        int row;
        // Drawing covers from one row above the first visible row to two rows past the view. For
        // example, offset 100 with 40-pixel rows and a height of 200 draws rows 1 to 7. Rows
        // outside the list are skipped.
        int endRow = (row = this.scrollBar.offset / this.lineHeight - 1) + this.dialogHeight / this.lineHeight + 2;

        for(; row < endRow; ++row) {
            if(row >= 0 && row < this.pickerItems.size()) {
                Item item;
                (item = (Item)this.pickerItems.get(row)).drawBackground(g, this.dialogX + this.lineHeight / 2, this.dialogY + this.lineHeight / 2 + row * this.lineHeight, this.lineHeight - 3);
                item.drawWithStars(g, this.dialogX + this.lineHeight / 2, this.dialogY + this.lineHeight / 2 + row * this.lineHeight, this.lineHeight - 2);
                item.drawOverlays(g, this.dialogX + this.lineHeight / 2, this.dialogY + this.lineHeight / 2 + row * this.lineHeight, this.lineHeight - 2, 1);

                // rounded cell border
                int cellSize = this.lineHeight - 3;
                int cellX = this.dialogX + 1;
                int cellY = this.dialogY + 1 + this.lineHeight / 2 - this.lineHeight / 2 + row * this.lineHeight;
                g.setColor(-330796);
                // The border is four edges stopping short of the corners, plus four single pixels
                // set inside each corner.
                g.fillRect(cellX + 1, cellY - 1, cellSize - 2, 1);
                g.fillRect(cellX + 1, cellY + cellSize, cellSize - 2, 1);
                g.fillRect(cellX - 1, cellY + 1, 1, cellSize - 2);
                g.fillRect(cellX + cellSize, cellY + 1, 1, cellSize - 2);
                g.fillRect(cellX, cellY, 1, 1);
                g.fillRect(cellX + cellSize - 1, cellY, 1, 1);
                g.fillRect(cellX, cellY + cellSize - 1, 1, 1);
                g.fillRect(cellX + cellSize - 1, cellY + cellSize - 1, 1, 1);
                // The highlighted row gets a white inner outline and a darker outer one.
                if(row == this.cursor) {
                    g.setColor(-1);
                    g.drawRectOutline(this.dialogX + 1, this.dialogY + this.lineHeight / 2 - this.lineHeight / 2 + 1 + row * this.lineHeight, this.lineHeight - 4, this.lineHeight - 4);
                    g.setColor(-2423758);
                    g.drawRectOutline(this.dialogX, this.dialogY + this.lineHeight / 2 - this.lineHeight / 2 + row * this.lineHeight, this.lineHeight - 2, this.lineHeight - 2);
                }
            }
        }

        ScreenGraphics.endFrame();
        ScreenGraphics.resetFrame();
        // The clip is reset after the list, so the comparison panel and the buttons can draw
        // outside the column.
        GameState.resetClip(g);
        if(this.selected != null) {
            ItemMenu2.drawItemSlot(g, this.selected, this.selectedData, (byte)0, this.popupX, this.popupY, this.popupWidth, this.popupHeight, false, (Actor)null, 0);
        }

        if(!ChatScreen.chatOpen) {
            this.paintButtons(g);
        }

        // Paints each MapActor in the inherited items list at its own position.
        if(items != null) {
            int i;
            for(i = 0; i < items.size(); ++i) {
                MapActor button;
                (button = (MapActor)items.get(i)).paint(g, button.posX, button.posY);
            }
        }
    }

    public final void handleKeys() {
        boolean moved = false;
        // Keys 1 and 3 move the highlight up or down by one row. Releasing the key means a held
        // key moves it only once.
        if(GameState.isKeyPressed(1)) {
            --this.cursor;
            GameState.releaseKey(1);
            moved = true;
        } else if(GameState.isKeyPressed(3)) {
            ++this.cursor;
            GameState.releaseKey(3);
            moved = true;
        }

        if(moved) {
            // The cursor is clamped to the last index, then the panel is rebuilt. The scroll
            // target is (cursor+1)×lineHeight minus half of dialogWidth. For example, cursor 4
            // with 40-pixel rows and a width of 40 gives 180.
            this.cursor = HudPanel.clamp(this.cursor, this.pickerItems.size() - 1, false);
            this.updateSelection();
            this.scrollBar.scrollTo((this.cursor + 1) * this.lineHeight - this.dialogWidth / 2);
        }

        super.handleKeys();
        this.handleSoftKeys();
    }

    public final void handlePointer() {
        this.scrollBar.handlePointer();
        if(GameState.releasedIn(this.dialogX, this.dialogY, this.dialogWidth, this.dialogHeight)) {
            int row;
            // The row comes from the pointer y plus the scroll offset. For example, 30 pixels
            // below dialogY with offset 100 and 40-pixel rows gives row 3.
            if((row = (GameState.pointerY - this.dialogY + this.scrollBar.offset) / this.lineHeight) == this.cursor) {
                this.hintItem.activate();
            } else if(row >= 0 && row < this.pickerItems.size()) {
                this.cursor = row;
                this.updateSelection();
            }

            // Clearing pointerDown uses up the tap, so the outside-press check below does not also
            // fire.
            GameState.pointerDown = false;
        }

        // Any press outside the column activates the close button.
        if(GameState.pointerDown && !GameState.isPointerIn(this.dialogX, this.dialogY, this.dialogWidth, this.dialogHeight)) {
            this.defaultItem.activate();
        }

    }

    public final void onUpdate() {
        // The scroll bar is updated before input is read, so the row hit-test uses the current
        // offset.
        if(this.scrollBar != null) {
            this.scrollBar.update();
        }

        this.handleKeys();
        this.handlePointer();
    }

    private void updateSelection() {
        if(this.cursor >= 0 && this.cursor < this.pickerItems.size()) {
            Item item;
            if((item = (Item)this.pickerItems.get(this.cursor)) != null) {
                this.selected = item;
                this.selectedData = Item.buildComparison(this.selected);
                // The panel centre is two rows plus half the panel width to the right of dialogX, or
                // just left of the column for side 0. With 40-pixel rows and width 100, it sits
                // 130 to the right.
                int offsetX = (this.lineHeight << 1) + this.popupWidth / 2;
                if(this.side == 0) {
                    offsetX = -this.lineHeight - this.popupWidth / 2 - 2;
                }

                int centerX = this.dialogX + offsetX;
                int top = this.dialogY;
                Item selectedItem = this.selected;
                int panelWidth = this.popupWidth;
                int panelHeight = this.popupHeight;
                // An item supplies its own panel size, which replaces the defaults used for
                // placement.
                if(selectedItem != null) {
                    panelWidth = selectedItem.panelWidth;
                    panelHeight = selectedItem.panelHeight;
                }

                this.popupX = centerX - panelWidth / 2;
                // The panel is kept 8 pixels from both screen edges. The left clamp is applied
                // last, so it wins when the panel is wider than the screen.
                if(this.popupX + panelWidth > GameCanvas.screenWidth - 8) {
                    this.popupX = GameCanvas.screenWidth - panelWidth - 8;
                }

                if(this.popupX < 8) {
                    this.popupX = 8;
                }

                this.popupY = top;
                // The panel is kept 8 pixels above the bottom bar. The top clamp is applied last,
                // so it wins when the panel is too tall.
                if(this.popupY + panelHeight > GameCanvas.screenHeight - GameState.barHeight - 8) {
                    this.popupY = GameCanvas.screenHeight - GameState.barHeight - panelHeight - 8;
                }

                if(this.popupY < 8) {
                    this.popupY = 8;
                }

            }
        } else {
            // A cursor outside the list, such as -1 in pointer mode, hides the comparison panel.
            this.selected = null;
        }
    }
}
