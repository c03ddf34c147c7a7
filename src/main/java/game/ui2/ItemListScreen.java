/*
 * Shows a scrollable list of ChatMessage rows, one row every padding (30) pixels, each with name,
 * type label, counts, colours and a coloured badge. onLayout must run before anything else,
 * because it builds the scroll bar and the two MenuItems the other methods use. Action 0 opens a
 * UnitPanel for the selected row. Action 1 sends a network message and starts a 40-tick animation,
 * counted down by onTick in the static flashFrames. While that counter is positive, drawHud draws
 * the animation in place of the rows.
 */
package game.ui2;

public final class ItemListScreen extends BasePanel {
    private MenuItem itemButton;
    private MenuItem backButton;
    /**
     * Reset and refilled from drawList's size on every drawHud call.
     */
    private int itemCount;
    /**
     * Ticks left in the animation. It is static, so every instance shares it, and onClose,
     * cinitclone and clears all reset it. While it is positive the rows are not drawn and the drag
     * gesture in handleTouch is ignored.
     */
    public static int flashFrames;

    public ItemListScreen(String title) {
        super(title, (byte) 4);
    }

    public final void onLayout(int x, int y, int width, int height, int pageSize, int leftEdge) {
        this.itemX = x;
        this.itemY = y;
        this.itemWidth = width;
        this.itemHeight = height;
        this.pageSize = pageSize;
        this.leftEdge = leftEdge;
        this.padding = 30;
        // The scroll range is content height minus visible height, e.g. 10 rows * 30 - 200 = 100.
        // It uses drawList's size at layout time; updateScrollLimit can raise it later.
        this.scrollBar = new ScrollBar2(x, y, width, height, this.drawList.size() * this.padding - height, true);
        this.itemButton = new MenuItem(Strings.labelInfo, 0, this);
        this.backButton = new MenuItem(Strings.labelUse, 1, this);
        // Without touch mode the centre and left soft keys map to the two buttons; menuButton gets
        // the first button in both modes.
        if (!GameState2.touchMode) {
            this.centerButton = this.itemButton;
            this.leftButton = this.backButton;
        }
        this.menuButton = this.itemButton;
    }

    public final void onClose() {
        flashFrames = 0;
    }

    public final void onReleased(int action, int unused) {
        switch (action) {
            case 0:
                // rowIndex is checked against the list because it can be outside it.
                if (this.rowIndex >= 0 && this.rowIndex < this.drawList.size()) {
                    ChatMessage record = (ChatMessage) this.drawList.get(this.rowIndex);
                    GameState2.showScreen(new UnitPanel(record));
                }
                break;
            case 1:
                // Message type 17 goes out with an empty payload, and the 40 ticks of animation
                // begin.
                Network.getInstance().send((byte) 17, "", 0, (byte) 0);
                flashFrames = 40;
                break;
        }
    }

    public final void drawHud(GraphicsContext gc) {
        // The clip extends pageSize pixels past each side and 2 pixels above, so row decorations
        // outside the item area stay visible.
        gc.setClipRect(this.itemX - this.pageSize, this.itemY - 2, this.itemWidth + (this.pageSize << 1), this.itemHeight + 2);
        GraphicsContext.prepareStatics();
        GraphicsContext.releaseStatics();
        // Shifting by the scroll position lets each row be drawn at its unscrolled y, itemY +
        // index * padding.
        gc.translate(0, -this.scrollBar.position);
        this.itemCount = 0;
        if (this.drawList != null) {
            this.itemCount = this.drawList.size();
        }
        if (flashFrames > 0) {
            // The frame index advances once every 6 frames and wraps at frameCount; the animation
            // is centred in the list area.
            MessageDialog.animSprite.drawFrame(GameState2.frameCounter / 6 % MessageDialog.animSprite.frameCount, this.itemX + this.itemWidth / 2, this.itemY + this.itemHeight / 2, 0, 3, gc);
        } else {
            for (int index = 0; index <= this.itemCount; ++index) {
                if (index < this.drawList.size() && index >= 0) {
                    ChatMessage row = (ChatMessage) this.drawList.get(index);
                    int rowY = this.itemY + index * this.padding;
                    // the player's own entries use row style 5, all others style 4
                    int kind = row.name.compareTo(MapScene.defaultPlayer.name) == 0 ? 5 : 4;
                    drawRow(gc, (byte) kind, (byte) -1, 0, this.padding - 2, rowY, index == this.rowIndex);
                    int left = this.itemX - 2;
                    int right = this.itemWidth + 4;
                    // left + right equals itemX + itemWidth + 2, the right edge of the row; the
                    // badge images and fill are placed relative to it.
                    gc.drawImage(Draw.uiImageLm, left + right - 47, rowY - 1 + 2, 0);
                    int color;
                    switch (kind) {
                        case 4:
                            color = -6790581;
                            break;
                        case 5:
                        default:
                            color = -12537804;
                            break;
                    }
                    gc.setColor(color);
                    gc.fillRect(left + right - 51, rowY - 1 + 17, 22, 9);
                    gc.drawImage(Draw.uiImageLn, left + right - 28, rowY - 1 + 1, 0);
                    Draw.drawGlowText(gc, row.name, this.itemX + (this.pageSize << 1) + 16, rowY + this.pageSize / 2, 0, 0, 7);
                    Font.fontBody.drawText(gc, ChatMessage.typeLabel(row.priority), this.itemX + (this.pageSize << 1) + 16 + 6, rowY + GameState2.lineSpacing - 1, 0);
                    Font.fontCount.drawText(gc, String.valueOf(row.countA), this.itemX - 2 + this.itemWidth + 4 - 40, rowY + 15, 2);
                    Font.fontSmall.drawText(gc, String.valueOf(row.slot), this.itemX - 2 + this.itemWidth + 4 - 15, rowY + 7, 2);
                    Actor.drawColors(gc, row.colX, row.colY, row.colZ, this.itemX + (this.pageSize << 1) + 2, rowY + this.pageSize + 45, 2);
                    Draw.uiSpriteNb.drawNumber(row.kindFlag, this.itemX + (this.pageSize << 1) + 16 + 1, rowY + this.pageSize + GameState2.lineSpacing, 0, 3, gc);
                }
            }
        }
        GraphicsContext.loadStatics();
        GraphicsContext.unloadStatics();
        super.drawHud(gc);
    }

    public final void onTick() {
        this.scrollBar.tick();
        if (flashFrames > 0) {
            --flashFrames;
        }
    }

    public final void handleKeys() {
        int previousRow = this.rowIndex;
        if (GameState2.keys[2]) {
            GameState2.consumeKey(2);
            if (this.rowIndex > 0) {
                --this.rowIndex;
            }
        } else if (GameState2.keys[8]) {
            GameState2.consumeKey(8);
            if (this.rowIndex < this.drawList.size() - 1) {
                ++this.rowIndex;
            }
        }
        if (previousRow != this.rowIndex) {
            // Puts the selected row a quarter of the visible height below the top, e.g. row 5,
            // padding 30, height 200 gives 150 - 50 = 100.
            int target = this.rowIndex * this.padding - this.itemHeight / 4;
            this.scrollBar.scrollTo(target);
        }
        super.handleKeys();
        handleActionKeys();
    }

    public final void handleTouch() {
        this.scrollBar.update();
        // touchDown is cleared so the same press is not handled again.
        if (GameState2.touchDown && this.drawList.size() > 0 && GameState2.wasTouchedIn(this.itemX, this.itemY, this.itemWidth, this.itemHeight)) {
            GameState2.touchDown = false;
            int row;
            // The row comes from the touch y plus the scroll offset, divided by padding, e.g. (100
            // - 40 + 60) / 30 = row 4.
            if ((row = (GameState2.touchY - this.itemY + this.scrollBar.position) / this.padding) >= 0 && row < this.drawList.size()) {
                this.rowIndex = row;
                this.itemButton.activate();
            }
        }
        // dragging the list down by more than one row triggers the second button
        if (GameState2.touchUp && this.scrollBar.position < -this.padding && flashFrames <= 0) {
            this.backButton.activate();
            GameState2.touchUp = false;
        }
    }

    public final void updateScrollLimit() {
        int range;
        // The range changes only when the content is taller than the view; otherwise the earlier
        // range stays.
        if ((range = this.drawList.size() * this.padding - this.itemHeight) > 0) {
            this.scrollBar.scrollRange = range;
        }
    }

    public static void cinitclone() {
        flashFrames = 0;
    }

    public static void clears() {
        flashFrames = 0;
    }

    static {
        // Registers this class under id 20, then resets the shared counter.
        Static.regClass(20);
        cinitclone();
    }
}
