/*
 * Shows a centered window over its parent screen with a scrollable list of the building's worker
 * rows, a side bar that mirrors the scroll, and a button bar. The constructor sizes the window
 * from DetailListScreen.current, derives the scroll extent from the row count and pre-wraps each
 * entry's text. paint draws the parent first, then the list clipped to the Scroller's rectangle
 * and shifted by its position. Each reset updates the Scroller and then copies its position and
 * extent into the progress bar. Keys 0 and 2 move the button selection, keys 1 and 3 step through
 * rows, and key 5 activates the selected button; onPress either closes back to the detail list or
 * sends a build request.
 */
package game5;

public final class BuildingScreen extends ButtonBarBase {

        private Scroller scrollBar;
        private ChatEntry building;
        private MenuItem selectedWorker;
        private ObjectList workerButtons;
        private int selectedIndex;
        /**
         * Row index last stepped to with keys 1 and 3, clamped against rowCount-1; it is separate
         * from the pixel position held in scrollBar.
         */
        private int scrollOffset;
        /**
         * Visible list height in pixels, which is also the clip height, the Scroller's height and
         * the progress bar's length.
         */
        private int listHeight;
        /**
         * Inset taken off the list's right edge and added as each row's left indent; the scroll
         * extent counts it twice.
         */
        private int listPadding;
        private ScrollBar progressBar;

    public BuildingScreen(byte type, ChatEntry site) {
        super(type);
        this.workerButtons = new ObjectList();
        this.selectedIndex = 0;
        this.scrollOffset = 0;
        this.progressBar = new ScrollBar();
        this.building = site;
        // Windows wider than 180 px get a 10 px margin on each side; narrower ones take the detail
        // list screen's full width.
        if (DetailListScreen.current.width > 180) {
            this.width = DetailListScreen.current.width - 20;
        } else {
            this.width = DetailListScreen.current.width;
        }
        this.height = DetailListScreen.current.height;
        this.originX = GameCanvas.centerX - this.width / 2;
        this.originY = GameCanvas.centerY - this.height / 2;
        this.selectedIndex = 0;
        this.scrollOffset = 0;
        // padding is the row pitch of the worker list: rows are drawn 29 px apart, and the scroll
        // extent and key scrolling are measured in it.
        this.padding = 29;
        this.listPadding = 5;
        // E.g. height 300 with itemMinHeight 20 leaves a 200 px list, which starts 68 px below the
        // window top.
        this.listHeight = this.height - 80 - MenuItem.itemMinHeight;
        // The close button uses id -1, which onPress maps back to the detail list; it is the only
        // button added here.
        this.selectedWorker = new MenuItem(Strings.closeLabel, -1, this);
        this.workerButtons.clear();
        this.workerButtons.add(this.selectedWorker);
        this.layoutButtons(0, this.workerButtons);
        // Extent is the row content height beyond the visible list plus both insets: 10 rows in a
        // 200 px list give 10*29 - 200 + 10 = 100 px, and a short list gives zero or less.
        int scrollLength = site.timer.rowCount * this.padding - this.listHeight + (this.listPadding << 1);
        this.scrollBar = new Scroller(this.originX + 10, this.originY + 68, this.width - 20 - this.listPadding, this.listHeight, scrollLength, true);
        this.progressBar.setBounds(this.originX + this.width - 10, this.originY + 69, this.listHeight, -7967666);
        // scrollLength is reused here as the loop index. Each entry's stack count and base name,
        // joined by a space, are wrapped to the window width minus 70 px and stored in its lines.
        for (scrollLength = 0; scrollLength < site.timer.entries.size(); ++scrollLength) {
            InfoListEntry entry;
            (entry = (InfoListEntry) site.timer.entries.get(scrollLength)).lines = Fonts.body.wrap(new StringBuffer().append(entry.stackCount).append(" ").append(entry.baseName).toString(), this.width - 70);
        }
    }

    public final void onPress(int id, int y) {
        switch (id) {
        case -1:
            // Closing hands control back to the current detail list screen by reselecting the row
            // for GameState.menuState.
            DetailListScreen.current.selectRow(GameState.menuState);
            return;

        case 0:
            // The uid is narrowed to a byte, so only its low 8 bits are sent.
            Network.get().sendBuild((byte) this.building.uid);
            return;

        default:
        }
    }

    public final void paint(Painter painter) {
        // The parent is painted first so this window ends up on top of it.
        if (this.parent != null) {
            this.parent.paint(painter);
        }
        GameState.beginPaint(painter);
        int x = this.originX + 10;
        int y = this.originY + 38;
        UiPainter.drawFrame(painter, this.originX, this.originY, this.width, this.height, 0);
        painter.setColor(-805042);
        painter.fillRoundRect(this.originX + 10, this.originY + 16, this.width - 20, 16);
        UiPainter.drawOutlinedText(painter, Strings.titleLabel, this.originX + this.width / 2, this.originY + 18, 2, 6, 5);
        // The first caption line shows the timer's total, formatted, between the workers and units
        // labels; the hint goes 14 px below it.
        Fonts.caption.drawText(painter, new StringBuffer().append(Strings.workersLabel).append(" ").append(Formatter.format(this.building.timer.total)).append(" ").append(Strings.unitsLabel).toString(), x, y, 0);
        Fonts.caption.drawText(painter, Strings.hintText, x, y + 14, 0);
        UiPainter.drawTabbedPanel(painter, x, y + 30, this.width - 20 - this.listPadding, this.listHeight, (byte) 0, 4);
        GameState.beginPaint(painter);
        // The clip matches the rectangle given to the Scroller, so rows scrolled outside the list
        // area are cut off.
        painter.setClip(this.originX + 10, this.originY + 68, this.width - 20 - this.listPadding, this.listHeight);
        Painter.onPause();
        Painter.onResume();
        // After this shift, row i lands at originY + 73 + i*29 - position, where 73 is the list
        // top plus listPadding.
        painter.translate(0, -this.scrollBar.position);
        this.drawWorkers(painter, this.originX + 10, this.originY + 73);
        GameState.beginPaint(painter);
        Painter.onShow();
        Painter.onHide();
        GameState.beginPaint(painter);
        // The progress bar is drawn only while the Scroller's extent is positive.
        if (this.scrollBar.extent > 0) {
            this.progressBar.paint(painter);
        }

        if (this.workerButtons != null) {
            for (int i = 0; i < this.workerButtons.size(); ++i) {
                MenuItem item;
                (item = (MenuItem) this.workerButtons.get(i)).drawItem(painter, item.posX, item.posY);
            }
        }

    }

    private void drawWorkers(Painter painter, int x, int y) {
        if (this.building != null) {
            // y starts as the untranslated top of row 0; the scroll shift comes from the translate
            // done in paint.
            for (int i = 0; i < this.building.timer.rowCount; ++i) {
                ((InfoListEntry) this.building.timer.entries.get(i)).drawDetails(painter, x + this.listPadding, y);
                y += this.padding;
            }
        }
    }

    public final void reset() {
        if (this.parent != null) {
            this.parent.reset();
        }

        // The Scroller is updated after the base reset and before its values are copied, so the
        // progress bar shows this frame's position and extent.
        super.reset();
        this.scrollBar.update();
        this.progressBar.setScroll(this.scrollBar.position, this.scrollBar.extent);
    }

    public final void handleKeys() {
        if (this.workerButtons != null) {
            int size = this.workerButtons.size();
            if (GameState.isInputEnabled() && size > 0) {
                int previous = this.selectedIndex;
                if (GameState.isKeyDown(0)) {
                    --this.selectedIndex;
                    GameState.consumeKey(0);
                } else if (GameState.isKeyDown(2)) {
                    ++this.selectedIndex;
                    GameState.consumeKey(2);
                }

                // The selection is clamped against the last button index; hover flags are
                // rewritten only when the index actually changed.
                this.selectedIndex = UiPainter.clamp(this.selectedIndex, size - 1, false);
                if (previous != this.selectedIndex && GameState.isInputEnabled()) {
                    for (previous = 0; previous < size; ++previous) {
                        MenuItem item;
                        if (previous == this.selectedIndex) {
                            (item = (MenuItem) this.workerButtons.get(previous)).hovered = true;
                        } else {
                            (item = (MenuItem) this.workerButtons.get(previous)).hovered = false;
                        }
                    }
                }
            }
        }

        // flag records that a scroll key was taken, so the scroll position is recomputed only on
        // those frames.
        boolean flag = false;
        if (GameState.isKeyDown(1)) {
            --this.scrollOffset;
            flag = true;
            GameState.consumeKey(1);
        } else if (GameState.isKeyDown(3)) {
            ++this.scrollOffset;
            flag = true;
            GameState.consumeKey(3);
        }

        if (flag) {
            this.scrollOffset = UiPainter.clamp(this.scrollOffset, this.building.timer.rowCount - 1, false);
            // Places the stepped row's bottom edge at mid-list: offset 4 with a 200 px list gives
            // position 5*29 - 100 = 45.
            this.scrollBar.setPosition((this.scrollOffset + 1) * this.padding - this.listHeight / 2);
        }

        // Key 5 is read straight from the keys array and cleared before the selected button is
        // activated.
        if (GameState.keys[5]) {
            GameState.clearKey(5);
            if (this.workerButtons != null && this.selectedIndex < this.workerButtons.size()) {
                ((MenuItem) this.workerButtons.get(this.selectedIndex)).activate();
            }
        }

        this.handleBottomKeys();
    }

    public final void handleTouch() {
        super.handleTouch();
        this.scrollBar.reset();
        if (this.workerButtons != null) {
            for (int i = 0; i < this.workerButtons.size(); ++i) {
                ((MenuItem) this.workerButtons.get(i)).handleTouch();
            }
        }

    }
}
