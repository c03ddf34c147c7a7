/*
 * Shows entries as a scrollable list of 48 px rows, each drawn as a ScreenItem card, with select
 * and refresh actions. setBounds must run before drawing or input, because it creates the
 * ScrollBar3 and buttons the other methods use. Keys and taps set lastRow. Select (command 0)
 * pushes a ShopAction for that entry, and refresh (command 1) sends request 2 and shows a spinner
 * for 40 onActivate ticks, during which no rows are drawn.
 */
package game8;

public final class ServerListScreen extends ChatLine {
    private Actor3 selectButton;
    private Actor3 refreshButton;
    public static ObjectList entries;
    private static int loadingTicks;

    public ServerListScreen(String title) {
        super(title, (byte)4);
    }

    /**
     * width is stored in textHeight and height in baseline, and the rest of the class uses them as
     * the list's width and height. The scroll range is fixed here: 5 entries at height 160 give 5
     * * 48 - 160 = 80.
     */
    public final void setBounds(int x, int y, int width, int height, int margin, int leftOffset) {
        this.baseX = x;
        this.baseY = y;
        this.textHeight = width;
        this.baseline = height;
        this.shadowOffset = margin;
        this.left = leftOffset;
        this.padding = 48;
        this.indicator = new ScrollBar3(x, y, width, height, entries.size() * this.padding - height, true);
        this.selectButton = new Actor3(Strings.selectLabel, 0, this);
        this.refreshButton = new Actor3(Strings.refreshLabel, 1, this);
        // Soft keys are bound only without a touch screen, while fire always selects.
        if (!GameState.touchScreen) {
            this.centerButton = this.selectButton;
            this.leftButton = this.refreshButton;
        }

        this.fireButton = this.selectButton;
    }

    public final void clear() {
        loadingTicks = 0;
    }

    public final void drawHud(Painter painter) {
        // The clip widens the list by shadowOffset on each side and 2 px above, and translating by
        // -offset scrolls the rows.
        painter.setClip(this.baseX - this.shadowOffset, this.baseY - 2, this.textHeight + (this.shadowOffset << 1), this.baseline + 2);
        Painter.noOpC();
        Painter.noOpD();
        painter.translate(0, -this.indicator.offset);
        if (entries != null) {
            entries.size();
        }

        // While loading, only the spinner is drawn at the list centre and super.drawHud is
        // skipped.
        if (loadingTicks > 0) {
            MessageDialog.cursorSprite.drawCell(GameState.frameCounter / 6 % MessageDialog.cursorSprite.frameCount, this.baseX + this.textHeight / 2, this.baseY + this.baseline / 2, 0, 3, painter);
        } else {
            for(int row = 0; row < entries.size(); ++row) {
                int rowY = this.baseY + row * this.padding;
                int rowX = this.baseX - 2;
                int rowWidth = this.textHeight + 4;
                ScreenItem item;
                if ((item = (ScreenItem)entries.get(row)) != null) {
                    // Each card is 40 px tall on a 48 px stride, and its text block starts 45 px
                    // in, past the gate image and avatar.
                    HudPanel.drawCardFrame(painter, rowX, rowY, rowWidth - 1, 40, (byte)1, 3);
                    HudPanel.drawCardFrame(painter, rowX + 45, rowY + 2, rowWidth - 42 - 10, 14, (byte)1, 1);
                    Fonts.boldFont.drawString(painter, item.subtitle, rowX + 45 + (rowWidth - 52) / 2, rowY + 3, 2);
                    Fonts.smallFont.drawString(painter, item.text, rowX + 45 + (rowWidth - 52) / 2, rowY + 22, 2);
                    painter.drawImage(HudPanel.gateImage, rowX + 4 + 16, rowY + 4 + 16, 3);
                    Actor.drawAvatar(painter, item.offsetX, item.offsetY, item.offsetZ, rowX + 2 + 16, rowY + 54, 0);
                    HudPanel.heroSprites.drawCell(item.priority, rowX + 45 + (rowWidth - 52) / 10, rowY + 22 + 6, 0, 3, painter);
                    painter.drawImage(HudPanel.treeImage, rowX + 45 + ((rowWidth - 52) / 5 << 2) + 5, rowY + 22 - 5, 0);
                    Fonts.smallFont.drawString(painter, String.valueOf(item.slot), rowX + 45 + ((rowWidth - 52) / 5 << 2) + 18, rowY + 22 + 2, 2);
                }
            }

            Painter.noOpE();
            Painter.noOpF();
            super.drawHud(painter);
        }
    }

    public final void onActivate() {
        this.indicator.update();
        // Counts the refresh spinner down by one per call.
        if (loadingTicks > 0) {
            --loadingTicks;
        }

    }

    public final void handleKeys() {
        int previousRow = this.lastRow;
        // Key 2 moves up and key 8 moves down, both clamped to the list; each key is cleared so
        // one press moves one row.
        if (GameState.keys[2]) {
            GameState.clearKey(2);
            if (this.lastRow > 0) {
                --this.lastRow;
            }
        } else if (GameState.keys[8]) {
            GameState.clearKey(8);
            if (this.lastRow < entries.size() - 1) {
                ++this.lastRow;
            }
        }

        if (previousRow != this.lastRow) {
            // Scrolls so the chosen row sits a quarter of the height below the top: row 3 at
            // height 160 gives 144 - 40 = 104.
            int scrollY = this.lastRow * this.padding - this.baseline / 4;
            this.indicator.scrollTo(scrollY);
        }

        super.handleKeys();
        this.handleSoftKeys();
    }

    public final void handlePointerInput() {
        this.indicator.handlePointer();
        if (GameState.pointerPressed && entries.size() > 0 && GameState.pointerIn(this.baseX, this.baseY, this.textHeight, this.baseline)) {
            GameState.pointerPressed = false;
            int row;
            // Finds the row under the pointer, adjusted for scroll: pointerY 130, baseY 30 and
            // offset 50 give 150 / 48 = row 3.
            if ((row = (GameState.pointerY - this.baseY + this.indicator.offset) / this.padding) >= 0 && row < entries.size()) {
                this.lastRow = row;
                this.selectButton.onClick();
            }
        }

        // Pulling the list down past one row refreshes it
        if (GameState.pointerReleased && this.indicator.offset < -this.padding && loadingTicks <= 0) {
            this.refreshButton.onClick();
            GameState.pointerReleased = false;
        }

    }

    /**
     * Command 0 needs a valid lastRow. Command 1 sets loadingTicks, which also blocks
     * pull-to-refresh until it runs out.
     */
    public final void onPointerPressed(int command, int unused) {
        switch(command) {
            case 0:
                if (this.lastRow >= 0 && this.lastRow < entries.size()) {
                    ScreenItem item = (ScreenItem)entries.get(this.lastRow);
                    GameState.pushAction(new ShopAction(item));
                }
                break;
            case 1:
                NetworkSender.getInstance().sendRequest((byte)2);
                loadingTicks = 40;
        }

    }

    public static void cinitclone() {
        entries = new ObjectList();
        loadingTicks = 0;
    }

    public static void clears() {
        entries = null;
        loadingTicks = 0;
    }

static{
    Static.regClass(100);
    cinitclone();
}
}
