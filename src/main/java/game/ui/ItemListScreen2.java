/*
 * Shows a centered panel listing a Message's listener entries with their total, a back button and
 * a scrolling list area. The constructor sizes the panel from ItemListPanel4.instance, builds the
 * scroll bar from the entry count and wraps each entry's text once. paint draws the frame, then
 * clips and shifts by the scroll offset to draw the rows, then draws the overlay and the buttons.
 * Keys 1 and 3 move pageOffset and scroll to it, keys 0 and 2 move the button cursor, and touch
 * input drives the scroll bar.
 */
package game.ui;

/**
 * 可滚动的条目列表面板，带返回按钮。
 */
public final class ItemListScreen2 extends ButtonBar {

    private ScrollBar2 scrollBar;
    private Message menu;
    private Widget closeButton;

    /** 按钮列表。 */
    private ObjectList buttons = new ObjectList();

    /** 当前选中按钮索引。 */
    private int cursorIndex;

    /** 上下键选中的条目索引。 */
    private int pageOffset = 0;
    /** 列表区域高度。 */
    private int listHeight;
    /** 内容区域的内边距。 */
    private int padding;
    /** 滚动位置指示条。 */
    private ScrollBar fadeOverlay = new ScrollBar();

    /**
     * 创建面板。
     *
     * @param bannerId 传给父类的类型
     * @param menu  分组数据（包含 listener 条目和 total）
     */
    public ItemListScreen2(byte bannerId, Message menu) {
        super(bannerId);

        this.menu = menu;

        // Panels wider than 180 are narrowed by 20 pixels, so 200 becomes 180; narrower panels are
        // used as they are.
        if (ItemListPanel4.instance.width > 180) {
            this.width = ItemListPanel4.instance.width - 20;
        } else {
            this.width = ItemListPanel4.instance.width;
        }

        this.height = ItemListPanel4.instance.height;
        this.x = GameCanvas.centerX - this.width / 2;
        this.y = GameCanvas.centerY - this.height / 2;

        this.cursorIndex = 0;
        this.pageOffset = 0;
        this.spacing = 29;
        this.padding = 5;
        // listHeight is the visible list area under the header block; paint also uses it as the
        // clip height.
        this.listHeight = this.height - 80 - Widget.minWidth;

        this.closeButton = new Widget(Strings.backLabel, -1, this);

        this.buttons.clear();
        this.buttons.add(this.closeButton);

        layoutButtons(0, this.buttons);

        // Content to scroll is all rows at 29 pixels each, minus the visible height, plus padding
        // on both sides. For example, 10 entries with listHeight 150 give 290 - 150 + 10 = 150.
        int scrollContentHeight = (this.menu.listener.entryCount * this.spacing)
                - this.listHeight + (this.padding << 1);

        this.scrollBar = new ScrollBar2(this.x + 10, this.y + 68,
                this.width - 20 - this.padding, this.listHeight,
                scrollContentHeight, true);

        this.fadeOverlay.setBounds(this.x + this.width - 10, this.y + 69,
                this.listHeight, -7967666);

        // 预先拆分文本行
        for (int li = 0; li < this.menu.listener.entries.size(); li++) {
            ListEntry2 entry = (ListEntry2) this.menu.listener.entries.get(li);
            ItemCard node = entry;
            entry.lines = Fonts.regularFont.wrap(node.quantity + " " + node.name,
                    this.width - 70);
        }
    }

    public final void onPress(int buttonId, int commandId) {
        switch (buttonId) {
            // -1 is the back button's id and returns to Game.homeState. Id 0 sends the menu's
            // messageId as a single byte.
            case -1:
                // 关闭按钮
                ItemListPanel4.instance.selectItem(Game.homeState);

                return;

            case 0: {
                NetConnection.getInstance().sendMessage((byte) this.menu.messageId);
                break;
            }

            default:
                break;
        }

    }

    public final void paint(DrawContext g) {
        int left;
        int top;

        if (this.previous != null) {
            this.previous.paint(g);
        }

        Game.resetGraphics(g);

        // 文本起始位置
        left = this.x + 10;
        top = this.y + 38;

        UiFrames.drawPanelFrame(g, this.x, this.y, this.width, this.height, 0);

        g.setColor(-805042);
        g.fillRoundRect(this.x + 10, this.y + 16, this.width - 20, 16);
        UiFrames.drawTextOutline(g, Strings.listTitle, this.x + this.width / 2, this.y + 18, 2, 6, 5);
        Fonts.infoFont.draw(g, Strings.totalLabel + " "
                + HudRenderer.formatNumber(this.menu.listener.total)
                + " ", left, top, 0);
        Fonts.infoFont.draw(g, Strings.listHint, left, top + 14, 0);

        UiFrames.drawTabFrame(g, left, top + 30,
                this.width - 20 - this.padding, this.listHeight, (byte) 0, 4);

        Game.resetGraphics(g);
        // The clip limits drawing to the list frame, and the translate moves rows up by
        // scrollOffset. The graphics are reset afterwards, so the overlay and buttons are drawn
        // unshifted.
        g.setClipRect(this.x + 10, this.y + 68,
                this.width - 20 - this.padding, this.listHeight);

        DrawContext.flushFrame();
        DrawContext.beginFrame();
        g.translate(0, -this.scrollBar.scrollOffset);
        drawEntries(g, this.x + 10, this.y + 73);
        Game.resetGraphics(g);
        DrawContext.endFrame();
        DrawContext.resetFrame();
        Game.resetGraphics(g);

        // The position overlay appears only when the scroll bar reports content beyond the visible
        // height.
        if (this.scrollBar.overflow > 0) {
            this.fadeOverlay.draw(g);
        }

        if (this.buttons != null) {
            int ci = 0;

            while (ci < this.buttons.size()) {
                Widget cbtn;

                (cbtn = (Widget) this.buttons.get(ci)).draw(g, cbtn.x, cbtn.y);
                ci++;
            }
        }
    }

    private void drawEntries(DrawContext g, int left, int top) {
        if (this.menu != null) {

            // Rows are drawn for entryCount, stacked 29 pixels apart, while the constructor wraps
            // every element of entries.
            for (int i = 0; i < this.menu.listener.entryCount; i++) {
                ListEntry2 entry = (ListEntry2) this.menu.listener.entries.get(i);
                entry.drawBody(g, left + this.padding, top);
                top += this.spacing;
            }
        }
    }

    public final void handleKeys() {
        int previousIndex;
        int curIdx;

        curIdx = 0;

        if (this.buttons != null) {
            curIdx = this.buttons.size();

            // Keys 0 and 2 move the button cursor, bounded by clampIndex to the last button. Hover
            // flags are rewritten only when the cursor actually moved.
            if (Game.hasKeypad() && curIdx > 0) {
                previousIndex = this.cursorIndex;

                if (Game.isKeyPressed(0)) {
                    this.cursorIndex--;
                    Game.consumeKey(0);

                } else if (Game.isKeyPressed(2)) {
                    this.cursorIndex++;
                    Game.consumeKey(2);
                }

                this.cursorIndex = UiFrames.clampIndex(this.cursorIndex, curIdx - 1, false);

                if (previousIndex != this.cursorIndex && Game.hasKeypad()) {
                    for (previousIndex = 0; previousIndex < curIdx; previousIndex++) {
                        Widget mbtn = (Widget) this.buttons.get(previousIndex);

                        if (previousIndex == this.cursorIndex) {
                            mbtn.hovered = true;
                        } else {
                            mbtn.hovered = false;
                        }
                    }
                }
            }
        }

        boolean changed = false;

        if (Game.isKeyPressed(1)) {
            this.pageOffset--;
            Game.consumeKey(1);
            changed = true;
        } else if (Game.isKeyPressed(3)) {
            this.pageOffset++;
            Game.consumeKey(3);

            changed = true;
        }

        // The list scrolls so the bottom of the chosen row sits mid-list. For example, pageOffset
        // 4 with listHeight 150 gives 5 * 29 - 75 = 70.
        if (changed) {
            this.pageOffset = UiFrames.clampIndex(this.pageOffset,
                    this.menu.listener.entryCount - 1, false);
            this.scrollBar.scrollTo((this.pageOffset + 1) * this.spacing - this.listHeight / 2);
        }

        // Key 5 is released rather than consumed, and it activates the button under the cursor
        // only when cursorIndex is inside the button list.
        if (Game.keyStates[0x5]) {
            Game.releaseKey(0x5);

            if (this.buttons != null && this.cursorIndex < this.buttons.size()) {
                ((Widget) this.buttons.get(this.cursorIndex)).activate();
            }

        }

        handleCommandKeys();
    }

    public final void handleTouch() {
        // The parent handles touch first; then the scroll bar advances, and only after that are
        // hover states refreshed.
        super.handleTouch();
        this.scrollBar.tick();

        if (this.buttons != null) {
            int cti = 0;

            for (cti = 0; cti < this.buttons.size(); cti++) {
                ((Widget) this.buttons.get(cti)).updateHover();
            }
        }

    }

    public final void onEnter() {
        if (this.previous != null) {
            this.previous.onEnter();
        }

        super.onEnter();
        // The scroll bar is updated before its offset and overflow are copied, so the overlay
        // matches the current position.
        this.scrollBar.update();
        this.fadeOverlay.setValue(this.scrollBar.scrollOffset, this.scrollBar.overflow);
    }

}
