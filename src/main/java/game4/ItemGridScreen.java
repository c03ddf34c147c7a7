/*
 * Shows a grid dialog of numbered slots, at most five per row, and sends the chosen slot to the
 * server. The byte state of each slot sets the colour of its number. initData must run first: it
 * sizes the grid from the slot array, builds the buttons, and adds a scroll range when the rows
 * are taller than 140 pixels. Each frame, reset ticks the scroller, then runs key handling, touch
 * handling and the highlight countdown in that order. Both input paths move the selection held in
 * the inherited spacing field and fire the select button; its action 0 sends either a select or an
 * item-use request, depending on mode, and then closes the dialog.
 */
package game4;

public final class ItemGridScreen extends MsgDialog {
    /**
     * One state byte per slot; its length sets the number of cells, and the values 1, 2 and 3 pick
     * the label colour.
     */
    private byte[] data;
    private int columns = 0;
    private int rowHeight;
    private int cellSize;
    private int titleWidth;
    private UiButton selectButton;
    /**
     * 0 sends a plain select; 1 sends an item use and also switches the title.
     */
    private byte mode = 0;
    /**
     * Frames left before a touch highlight lapses; each press over a cell sets it to 10.
     */
    private int highlightTimer = 0;

    public final void initData(byte[] slots, byte dialogMode) {
        this.data = slots;
        this.mode = dialogMode;
        this.title = Strings.titleItems;
        if (dialogMode == 1) {
            this.title = Strings.titleBag;
        }

        this.font = Fonts.menuFont;
        this.reset3();
        this.currentWidth = 5;
        this.itemHeight = 30;
        this.rowHeight = 30;
        this.cellSize = 24;
        this.titleWidth = 120;
        this.columns = 5;
        if (this.columns > slots.length) {
            this.columns = slots.length;
        }

        // Built with a zero scroll range, so scroller is never null when the grid fits without
        // scrolling.
        this.scroller = new ScrollBar(this.left, this.top, this.width, this.height, 0, true);
        // itemHeight serves as the column pitch: 3 slots give 3 columns and 90 pixels, which is
        // raised to the 120 minimum.
        this.width = this.columns * this.itemHeight;
        if (this.width < 120) {
            this.width = 120;
        }

        if (this.titleWidth > this.width - 20) {
            this.titleWidth = this.width - 20;
        }

        this.maxWidth = this.width;
        this.left = GameCanvas.centerX - this.width / 2;
        // Rows are rounded up: 12 slots in 5 columns give 11 / 5 + 1 = 3 rows, 90 pixels high.
        this.height = ((slots.length - 1) / this.columns + 1) * this.rowHeight;
        this.selectButton = new UiButton(Strings.selectLabel, 0, this);
        this.primaryButton = new UiButton(Strings.okLabel, 1, this);
        // Beyond 140 pixels the view is cut to 140 and the rest becomes scroll range: 25 slots
        // give 5 rows and 150 pixels, so the range is 10.
        if (this.height > 140) {
            int fullHeight = this.height;
            this.height = 140;
            this.top = GameCanvas.centerY - this.height / 2 - 5;
            this.scroller = new ScrollBar(this.left, this.top, this.width, 140, fullHeight - 140, true);
        } else {
            this.top = GameCanvas.centerY - this.height / 2 - 5;
        }

        // Keypad mode binds the buttons to the soft keys. Touch mode instead starts on cell 0 only
        // when GameState.hasItems() holds, otherwise with no selection, and places the OK button
        // just right of the title bar.
        if (!GameState.touchMode) {
            this.rightButton = this.primaryButton;
            this.leftButton = this.selectButton;
        } else {
            if (GameState.hasItems()) {
                this.spacing = 0;
            } else {
                this.spacing = -1;
            }

            this.primaryButton.setPlacement(this.left + this.maxWidth / 2 + this.titleWidth / 2, this.top - 20 + 8, MenuPanel.buttonPrimary, "");
        }

        this.altButton = this.primaryButton;
        this.confirmButton = this.selectButton;
        // Cleared so the tap that opened the dialog is not read as a tap on the grid.
        GameState.pointerPending = false;
    }

    public final void onPointerPressed(int action, int param) {
        switch (action) {
            case 0:
                // Only a valid index is sent; with no selection (-1) the dialog just closes.
                if (this.spacing >= 0 && this.spacing < this.data.length) {
                    if (this.mode == 0) {
                        NetworkSender.getInstance().sendSelect((byte) this.spacing);
                    } else if (this.mode == 1) {
                        // In item-use mode the target is the hovered entry of the active list, or
                        // -1 when that list is not the current screen.
                        byte targetIndex = -1;
                        if (GameState.currentScreen == GameState.activeList) {
                            targetIndex = ((MenuPanel) GameState.activeList.items.get(GameState.activeList.index)).hoverIndex;
                        }

                        NetworkSender.getInstance().sendItemUse((byte) 1, targetIndex, (short) this.spacing, (byte) 0, (short) 1);
                    }
                }

                GameState.closeDialog();
                break;
            case 1:
                GameState.closeDialog();
                break;
        }

        super.onPointerPressed(action, param);
    }

    public final void renderHudFrame(ScreenGraphics graphics) {
        GameState.drawBackground(graphics);
        int gridTop = this.top + 4;
        int gridLeft = this.left + 4;
        // The panel reaches 32 pixels above the grid to hold the title pill drawn at top - 20.
        HudRenderer.drawListPanel(graphics, this.left - 5, this.top - 32, this.maxWidth + 10, this.height + 44, 0);
        graphics.setColor(-805042);
        graphics.fillRoundRect(this.left + this.maxWidth / 2 - this.titleWidth / 2, this.top - 20, this.titleWidth, 16);
        HudRenderer.drawOutlinedText(graphics, this.title, this.left + this.maxWidth / 2, this.top - 18, 2, 6, 5);
        // Clips to the visible grid window, then shifts drawing up by the scroll position so the
        // cells scroll under the clip.
        graphics.setClip(GameCanvas.centerX - this.maxWidth / 2, this.top, this.maxWidth, this.height);
        ScreenGraphics.initRender();
        ScreenGraphics.releaseRender();
        graphics.translate(0, -this.scroller.position);

        for (int i = 0; i < this.data.length; ++i) {
            // Cell i sits at column i % columns and row i / columns. For example, i = 7 with 5
            // columns lands 60 pixels right of and 30 pixels below the grid corner, and is framed
            // with state 1 when it is selected.
            HudRenderer.drawButtonFrame(graphics, gridLeft + i % this.columns * this.itemHeight, gridTop + i / this.columns * this.rowHeight, this.cellSize, this.cellSize, this.spacing == i ? 1 : 0);
            // the slot state picks the number's colour
            byte color = 1;
            if (this.data[i] == 1) {
                color = 3;
            } else if (this.data[i] == 2) {
                color = 6;
            } else if (this.data[i] == 3) {
                color = 2;
            }

            // Labels are 1-based, so slot 0 shows 1.
            HudRenderer.drawOutlinedText(graphics, "" + (i + 1), gridLeft + i % this.columns * this.itemHeight + this.cellSize / 2, gridTop + i / this.columns * this.rowHeight + GameState.fontHeight / 2, 2, color, 7);
        }

        ScreenGraphics.flushRender();
        ScreenGraphics.disposeRender();
        GameState.drawBackground(graphics);
        this.drawActionButtons(graphics);
        if (GameState.touchMode) {
            this.primaryButton.drawAt(graphics, this.primaryButton.posX, this.primaryButton.posY);
        }
    }

    public final void handleSoftKeys() {
        boolean moved = false;
        // Keys 2 and 0 step one cell and keys 3 and 1 step a whole row; key 5 fires the select
        // button instead of moving.
        if (GameState.isKeyDown(2)) {
            ++this.spacing;
            GameState.consumeKey(2);
            moved = true;
        } else if (GameState.isKeyDown(0)) {
            --this.spacing;
            GameState.consumeKey(0);
            moved = true;
        } else if (GameState.isKeyDown(3)) {
            this.spacing += this.columns;
            GameState.consumeKey(3);
            moved = true;
        } else if (GameState.isKeyDown(1)) {
            this.spacing -= this.columns;
            GameState.consumeKey(1);
            moved = true;
        } else if (GameState.keys[5]) {
            this.selectButton.activate();
            GameState.releaseKey(5);
        }

        if (moved) {
            // The index is clamped to the last slot, then the scroll aims to put the selected row
            // mid-view: index 17 with 5 columns is row 3, so the offset is 90 - 70 = 20.
            this.spacing = HudRenderer.clampIndex(this.spacing, this.data.length - 1, true);
            this.scroller.setOffset(this.spacing / this.columns * this.rowHeight - this.height / 2);
        }

        super.handleSoftKeys();
    }

    public final void handleTouchButtons() {
        this.primaryButton.updateHover();
        if (GameState.pointerDown && GameState.isPointerIn(this.left, this.top, this.width, this.height)) {
            int touched;
            // Maps the pointer to a cell from the dialog's top-left corner plus the scroll
            // position: 65 right and 40 down with scroll 10 gives column 2, row 1, index 7.
            if ((touched = (GameState.pointerX - this.left) / this.itemHeight + (GameState.pointerY - this.top + this.scroller.position) / this.rowHeight * this.columns) >= 0 && touched < this.data.length) {
                this.spacing = touched;
                this.highlightTimer = 10;
            }
        }

        // A cancelled gesture drops both the highlight and the selection.
        if (GameState.pointerCancelled) {
            this.highlightTimer = 0;
            this.spacing = -1;
        }

        // A tap fires the select button only over a real cell, but the pending tap is consumed
        // anywhere inside the grid.
        if (GameState.wasTappedIn(this.left, this.top, this.width, this.height)) {
            int tapped;
            if ((tapped = (GameState.pointerX - this.left) / this.itemHeight + (GameState.pointerY - this.top + this.scroller.position) / this.rowHeight * this.columns) >= 0 && tapped < this.data.length) {
                this.selectButton.activate();
            }

            GameState.pointerPending = false;
        }

        this.scroller.update();
        super.handleTouchButtons();
    }

    public final void reset() {
        this.scroller.tick();
        this.handleSoftKeys();
        this.handleTouchButtons();
        // The countdown runs after touch handling, so a press sets 10 and the same frame already
        // lowers it to 9. When it expires, touch mode clears the selection, while a keypad
        // selection stays.
        if (this.highlightTimer > 0) {
            --this.highlightTimer;
            if (GameState.touchMode && this.highlightTimer == 0) {
                this.spacing = -1;
            }
        }

    }
}
