package game9;

/**
 * A popup column of items placed beside an anchor point. A detail panel follows the highlighted
 * item, and the select button sends the highlighted item to the server.
 */
public final class ItemPicker extends MsgDialog {
    private ObjectList pickerItems;
    private int popupWidth;
    private int popupHeight;
    private int popupX;
    private int popupY;
    private Item selected;
    private ObjectList selectedData;
    private int side;

    public ItemPicker() {
        this.popupWidth = 100;
        this.popupHeight = 40;
    }

    /**
     * Id 3 is the select button created in open. The highlighted index is kept in spacing.
     */
    public final void onPointerPress(int var1, int var2) {
        switch(var1) {
            case 3:
                Item var3;
                if((var3 = (Item)this.pickerItems.get(this.spacing)) != null) {
                    Network.getInstance().sendItemAction(var3.spriteId, var3.type);
                    GameState.closeDialog();
                }
                break;
            default:
                super.onPointerPress(var1, var2);
        }
    }

    /**
     * A null or empty list leaves the picker unset. Side 0 puts the column to the left of the
     * anchor, and any other side puts it to the right.
     */
    public final void open(ObjectList var1, int var2, int var3, int var4, int var5) {
        this.side = var5;
        this.pickerItems = var1;
        if(var1 != null && var1.size() != 0) {
            this.defaultItem = new MapActor(Strings.closeLabel, -1, this);
            this.defaultItem = HudPanel.layoutButton(this.defaultItem, 2);
            this.hintItem = new MapActor(Strings.selectLabel, 3, this);
            this.hintItem = HudPanel.layoutButton(this.hintItem, 0);
            this.column = var4;
            this.row = this.pickerItems.size() * var4;
            // At most 5 cells are visible. For example, 8 items of 40 pixels show 200 pixels and
            // scroll over the remaining 120.
            if(this.row > var4 * 5) {
                this.row = var4 * 5;
            }

            this.columns = var2 + var4 + 2;
            if(var5 == 0) {
                this.columns = var2 - var4 - 4;
            }

            // The column is centred on the anchor's y, then clamped to the top and to the bottom
            // bar. The bottom clamp runs last and wins when space is short.
            this.rows = var3 - this.row / 2;
            if(this.rows < 2) {
                this.rows = 2;
            }

            if(this.rows + this.row + 2 > GameCanvas.screenHeight - GameState.barHeight) {
                this.rows = GameCanvas.screenHeight - this.row - 2 - GameState.barHeight;
            }

            this.scrollBar = new ScrollBar2(this.columns, this.rows, this.column, this.row, this.pickerItems.size() * var4 - this.row, true);
            this.lineHeight = var4;
            // Touch mode highlights the first item right away. Key mode starts with nothing
            // highlighted (-1).
            if(GameState.isKeypadMode()) {
                this.spacing = 0;
                this.updateSelection();
                this.rightButton = this.defaultItem;
                this.centerButton = this.hintItem;
                this.optionButton = this.rightButton;
                this.confirmButton = this.hintItem;
            } else {
                this.spacing = -1;
            }

        }
    }

    public final void paint(ScreenGraphics var1) {
        GameState.resetClip(var1);
        HudPanel.drawTab(var1, this.columns - 2, this.rows - 2, this.column + 2, this.row + 2, (byte)1, 2);
        var1.setClip(this.columns, this.rows, this.column, this.row);
        ScreenGraphics.flushBuffer();
        ScreenGraphics.beginFrame();
        var1.translate(0, -this.scrollBar.offset);
        int var2;
        // Only visible rows are painted, plus one row of slack on each side. With offset 100,
        // 40-pixel rows and a 200-pixel list, that is rows 1 to 7. Indices outside the list are
        // skipped.
        int var3 = (var2 = this.scrollBar.offset / this.lineHeight - 1) + this.row / this.lineHeight + 2;

        for(; var2 < var3; ++var2) {
            if(var2 >= 0 && var2 < this.pickerItems.size()) {
                Item var4;
                (var4 = (Item)this.pickerItems.get(var2)).drawBackground(var1, this.columns + this.lineHeight / 2, this.rows + this.lineHeight / 2 + var2 * this.lineHeight, this.lineHeight - 3);
                var4.drawWithStars(var1, this.columns + this.lineHeight / 2, this.rows + this.lineHeight / 2 + var2 * this.lineHeight, this.lineHeight - 2);
                var4.drawOverlays(var1, this.columns + this.lineHeight / 2, this.rows + this.lineHeight / 2 + var2 * this.lineHeight, this.lineHeight - 2, 1);

                // rounded cell border
                int var9 = this.lineHeight - 3;
                int var6 = this.columns + 1;
                int var7 = this.rows + 1 + this.lineHeight / 2 - this.lineHeight / 2 + var2 * this.lineHeight;
                var1.setColor(-330796);
                var1.fillRect(var6 + 1, var7 - 1, var9 - 2, 1);
                var1.fillRect(var6 + 1, var7 + var9, var9 - 2, 1);
                var1.fillRect(var6 - 1, var7 + 1, 1, var9 - 2);
                var1.fillRect(var6 + var9, var7 + 1, 1, var9 - 2);
                var1.fillRect(var6, var7, 1, 1);
                var1.fillRect(var6 + var9 - 1, var7, 1, 1);
                var1.fillRect(var6, var7 + var9 - 1, 1, 1);
                var1.fillRect(var6 + var9 - 1, var7 + var9 - 1, 1, 1);
                // The highlighted row gets a double outline.
                if(var2 == this.spacing) {
                    var1.setColor(-1);
                    var1.drawRectOutline(this.columns + 1, this.rows + this.lineHeight / 2 - this.lineHeight / 2 + 1 + var2 * this.lineHeight, this.lineHeight - 4, this.lineHeight - 4);
                    var1.setColor(-2423758);
                    var1.drawRectOutline(this.columns, this.rows + this.lineHeight / 2 - this.lineHeight / 2 + var2 * this.lineHeight, this.lineHeight - 2, this.lineHeight - 2);
                }
            }
        }

        ScreenGraphics.endFrame();
        ScreenGraphics.resetFrame();
        GameState.resetClip(var1);
        if(this.selected != null) {
            ItemMenu2.drawItemSlot(var1, this.selected, this.selectedData, (byte)0, this.popupX, this.popupY, this.popupWidth, this.popupHeight, false, (Actor)null, 0);
        }

        if(!ChatScreen.chatOpen) {
            this.paintButtons(var1);
        }

        if(items != null) {
            int var10;
            for(var10 = 0; var10 < items.size(); ++var10) {
                MapActor var11;
                (var11 = (MapActor)items.get(var10)).paint(var1, var11.posX, var11.posY);
            }
        }
    }

    public final void handleKeys() {
        boolean var1 = false;
        if(GameState.isKeyPressed(1)) {
            --this.spacing;
            GameState.releaseKey(1);
            var1 = true;
        } else if(GameState.isKeyPressed(3)) {
            ++this.spacing;
            GameState.releaseKey(3);
            var1 = true;
        }

        if(var1) {
            // After moving the highlight, the target scroll offset is the centre of that row. Row
            // 3 with 40-pixel rows gives 140.
            this.spacing = HudPanel.clamp(this.spacing, this.pickerItems.size() - 1, false);
            this.updateSelection();
            this.scrollBar.scrollTo((this.spacing + 1) * this.lineHeight - this.column / 2);
        }

        super.handleKeys();
        this.handleSoftKeys();
    }

    public final void handlePointer() {
        this.scrollBar.handlePointer();
        // On a release inside the list, tapping the highlighted row selects it and tapping any
        // other valid row highlights it. Clearing pointerDown stops the outside check below from
        // closing the picker on that same release.
        if(GameState.releasedIn(this.columns, this.rows, this.column, this.row)) {
            int var1;
            // The row comes from the pointer y plus the scroll offset. For example, 30 pixels
            // below listY with offset 100 and 40-pixel rows gives row 3.
            if((var1 = (GameState.pointerY - this.rows + this.scrollBar.offset) / this.lineHeight) == this.spacing) {
                this.hintItem.activate();
            } else if(var1 >= 0 && var1 < this.pickerItems.size()) {
                this.spacing = var1;
                this.updateSelection();
            }

            GameState.pointerDown = false;
        }

        // Pressing anywhere outside the list closes the picker through the close button.
        if(GameState.pointerDown && !GameState.isPointerIn(this.columns, this.rows, this.column, this.row)) {
            this.defaultItem.activate();
        }

    }

    public final void onUpdate() {
        if(this.scrollBar != null) {
            this.scrollBar.update();
        }

        this.handleKeys();
        this.handlePointer();
    }

    /**
     * An index outside the list clears the detail panel.
     */
    private void updateSelection() {
        if(this.spacing >= 0 && this.spacing < this.pickerItems.size()) {
            Item var3;
            if((var3 = (Item)this.pickerItems.get(this.spacing)) != null) {
                this.selected = var3;
                this.selectedData = Item.buildComparison(this.selected);
                // The panel centre is two rows plus half the panel width to the right of listX, or
                // just left of the column for side 0. With 40-pixel rows and width 100, it sits
                // 130 to the right.
                int var1 = (this.lineHeight << 1) + this.popupWidth / 2;
                if(this.side == 0) {
                    var1 = -this.lineHeight - this.popupWidth / 2 - 2;
                }

                int var2 = this.columns + var1;
                int var4 = this.rows;
                Item var7 = this.selected;
                int var5 = this.popupWidth;
                int var6 = this.popupHeight;
                if(var7 != null) {
                    var5 = var7.panelWidth;
                    var6 = var7.panelHeight;
                }

                // The panel uses the item's own size and is kept 8 pixels inside the screen. The
                // left clamp runs last, so it wins on a narrow screen.
                this.popupX = var2 - var5 / 2;
                if(this.popupX + var5 > GameCanvas.screenWidth - 8) {
                    this.popupX = GameCanvas.screenWidth - var5 - 8;
                }

                if(this.popupX < 8) {
                    this.popupX = 8;
                }

                this.popupY = var4;
                // The panel's vertical position is also kept clear of the bottom bar, with the top
                // clamp applied last.
                if(this.popupY + var6 > GameCanvas.screenHeight - GameState.barHeight - 8) {
                    this.popupY = GameCanvas.screenHeight - GameState.barHeight - var6 - 8;
                }

                if(this.popupY < 8) {
                    this.popupY = 8;
                }

            }
        } else {
            this.selected = null;
        }
    }
}
