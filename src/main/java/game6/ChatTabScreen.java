/*
 * Shows a tabbed chat window: a centred panel with a header strip holding one tab per
 * conversation, a body listing the selected conversation's lines, and an optional input box below.
 * addMessage sends incoming text to the tab whose fullText equals the nickname and creates a tab
 * when none matches. selectTab makes a tab current, refreshes selectedChannel and rebuilds the row
 * scroll bar through updateScroll. tabScroll pans the header strip sideways and scrollState pans
 * the message rows. The selected tab is itemWidth wide and every other tab is half that; drawing,
 * touch hit-testing, keyboard centring and the overflow sums all rely on this.
 */
package game6;

public class ChatTabScreen extends GameScreen2 {
    public int panelX;
    public int panelY;
    public int panelWidth13;
    public int panelHeight13;
    public int padding;
    public int contentX;
    public int contentY;
    public int contentWidth;
    public int contentHeight;
    public int headerHeight;
    public int visibleCount;
    public int itemWidth;
    public ObjectList items = new ObjectList((byte) 0);
    public ChatBubble selectedChannel;
    public int selectedIndex = 0;
    private ScrollBar2 scrollState;
    private ScrollBar2 tabScroll;
    private Widget commandButton;
    private Widget chatButton;
    private Widget closeButton;
    private int scrollOffset;
    private int visibleEnd;

    public ChatTabScreen() {
        // Default 225x194 panel, shrunk to fit the screen width and the height left above the bar
        // minus a 10 px margin.
        this.panelWidth13 = 225;
        this.panelHeight13 = 194;
        this.padding = 5;
        if (this.panelWidth13 > Global.SCREEN_WIDTH) {
            this.panelWidth13 = Global.SCREEN_WIDTH;
        }
        if (this.panelHeight13 > Global.SCREEN_HEIGHT - GameState.barHeight - 10) {
            this.panelHeight13 = Global.SCREEN_HEIGHT - GameState.barHeight - 10;
        }
        this.panelX = Global.SCREEN_CENTER_X - this.panelWidth13 / 2;
        // Large screens centre the panel exactly; small screens lift it by half the bar height so
        // it stays clear of the bar.
        if (GameState.largeScreen) {
            this.panelY = Global.SCREEN_CENTER_Y - this.panelHeight13 / 2;
        } else {
            this.panelY = Global.SCREEN_CENTER_Y - this.panelHeight13 / 2 - GameState.barHeight / 2;
        }
        this.headerHeight = 24;
        // The body is inset by a header height plus padding on the left and top. Its width loses
        // two header heights and two paddings, and its height loses the header and three paddings.
        // Unclamped example: 225 - 48 - 10 = 167 wide and 194 - 24 - 15 = 155 tall.
        this.contentX = this.panelX + this.headerHeight + this.padding;
        this.contentY = this.panelY + this.headerHeight + this.padding;
        this.contentHeight = this.panelHeight13 - this.headerHeight - this.padding - (this.padding << 1);
        this.contentWidth = this.panelWidth13 - (this.headerHeight << 1) - (this.padding << 1);
        // Two extra rows cover rows that are only partly visible at both edges while scrolling.
        this.visibleCount = this.contentHeight / GameState.rowHeight + 2;
        this.scrollState = new ScrollBar2();
        this.tabScroll = new ScrollBar2();
        this.itemWidth = 60;
        // Widget ids 0 to 3 are the command values that onPointerDown switches on.
        this.commandButton = new Widget(Strings.defaultLabel, 0, this);
        if (GameState.largeScreen) {
            this.commandButton.placeAt(this.panelX + this.panelWidth13 - this.headerHeight / 2, this.panelY + this.headerHeight / 10 + this.padding / 2 + (this.headerHeight / 5 << 1), BattleInfoPanel.bigFont, "");
        } else {
            this.commandButton = UiPanels.positionWidget(this.commandButton, 1);
        }
        // On both screen sizes the command button serves as the left soft key and as the right
        // action widget.
        this.leftWidget = this.commandButton;
        this.rightActionWidget = this.leftWidget;
        this.chatButton = new Widget(Strings.defaultLabel + " " + Strings.chatSuffix, 1, this);
        // Only its id 2 matters here; this widget is not kept in a field.
        new Widget(Strings.defaultLabel + " " + Strings.commandSuffix, 2, this);
        this.closeButton = new Widget(Strings.closeLabel, 3, this);
    }

    @Override
    public final void resetLayout() {
        GameState.mode = 2;
        GameState.pendingMode = 2;
    }

    /**
     * Runs the trim before selectTab so that the scroll bar rebuilt there measures the shortened
     * history.
     */
    public final void open(GameScreen2 previous) {
        // Trim long chat histories down to their last 30 lines
        for (int i = 0; i < this.items.size(); i++) {
            ChatBubble panel = (ChatBubble) this.items.get(i);
            // Channels of kind 3 and 5 are never trimmed. Others are cut only above 40 lines, so a
            // history keeps growing between opens. For example, 45 lines loses its 15 oldest and
            // keeps 30.
            if (panel.kind != 3 && panel.kind != 5) {
                if (panel.sprites.size() > 40) {
                    int count = panel.sprites.size() - 30;
                    for (int pad = 0; pad < count; pad++) {
                        panel.sprites.removeAt(0);
                    }
                }
            }
        }
        this.selectTab(this.selectedIndex);
        super.open(previous);
    }

    @Override
    public void onPointerDown(int command, int extra) {
        System.out.println("commandPointer trong ChatTabScreen:" + command);
        switch (command) {
            // Command 0 activates chatButton, which was created with id 1.
            case 0:
                this.chatButton.activate();
                break;
            case 1:
                // Returns to the parent screen and hands it its own parent as the screen to go
                // back to. Without a parent it falls back to the world screen.
                if (this.parentScreen != null) {
                    this.parentScreen.open(this.parentScreen.parentScreen);
                } else {
                    GameState.worldScreen.enter();
                }
                return;
            case 2:
                // On the first tab this acts like command 0. Any other tab is closed, so tab 0 can
                // never be removed this way.
                if (this.selectedIndex == 0) {
                    this.chatButton.activate();

                } else {
                    if (this.selectedIndex >= 0 && this.selectedIndex < this.items.size()) {
                        this.items.removeAt(this.selectedIndex);
                    }
                    // Pulls the index back into range after removal. For example, closing the last
                    // of 4 tabs at index 3 leaves index 3 with last index 2, and clampIndex brings
                    // it to 2.
                    this.selectedIndex = UiPanels.clampIndex(this.selectedIndex, this.items.size() - 1, false);
                    this.selectTab(this.selectedIndex);
                    // With only one tab left on small screens, the command button goes back to the
                    // plain default label.
                    if (this.items.size() == 1 && !GameState.largeScreen) {
                        this.commandButton.label = Strings.defaultLabel;
                    }

                }
                break;
            case 3:
                if (this.selectedChannel != null && this.selectedChannel.input != null) {
                    this.selectedChannel.setHoleHeight((WorldScreen.localPlayer).holeHeight);
                }
        }
    }

    @Override
    public void drawHud(CanvasPainter painter) {
        // Draws the parent screen underneath first so the chat panel appears as an overlay on top
        // of it.
        if (this.parentScreen != null) {
            this.parentScreen.drawHud(painter);
        }
        GameState.drawHud(painter);
        BattleInfoPanel.drawPanelFrame(painter, this.panelX, this.panelY, this.panelWidth13, this.panelHeight13);
        UiPanels.drawTab(painter, this.contentX - this.padding, this.contentY - this.padding, this.contentWidth + (this.padding << 1), this.contentHeight + (this.padding << 1), (byte) 0, 4);

        // Clips to the header band and shifts it left by the tab scroll position, so tabs beyond
        // contentWidth can be panned into view.
        painter.setClip(this.panelX + this.headerHeight / 2, this.panelY, this.panelWidth13 - this.headerHeight, this.headerHeight + (this.padding << 1));
        CanvasPainter.hookC();
        CanvasPainter.hookD();
        painter.translate(-this.tabScroll.position, 0);
        int x = this.contentX;
        int i;
        // Tabs before the selected one are laid left to right, each half an itemWidth wide.
        for (i = 0; i < this.selectedIndex && i < this.items.size(); i++) {
            ChatBubble panel = (ChatBubble) this.items.get(i);
            byte frameType = 2;
            // A shaking tab blinks: it uses frame 1 for 4 of every 8 frames, with the phase offset
            // by its emote value.
            if (panel.shaking && (panel.emote + GameState.frameCounter) % 8 < 4) {
                frameType = 1;
            }
            UiPanels.drawTab(painter, x, this.panelY + this.headerHeight / 10 + this.padding / 2, this.itemWidth / 2, this.headerHeight / 5 << 2, (byte) 1, frameType);
            Fonts.textFont.drawText(painter, panel.shortText, x + 2, this.panelY + this.headerHeight / 10 + this.padding / 2 + 2, 0);
            x += this.itemWidth / 2;
        }
        // Tabs after the selected one are drawn from the last back towards the selection. Each
        // starts half an itemWidth further right than its index alone gives, because the selected
        // tab is full width. With itemWidth 60 and tab 1 selected, tab 1 spans contentX+30 to +90
        // and tab 2 starts at contentX+90.
        for (i = this.items.size() - 1; i > this.selectedIndex && i < this.items.size() && i >= 0; i--) {
            ChatBubble panel = (ChatBubble) this.items.get(i);
            byte frameType = 2;
            if (panel.shaking && (panel.emote + GameState.frameCounter) % 8 < 4) {
                frameType = 1;
            }
            UiPanels.drawTab(painter, this.contentX + this.itemWidth / 2 + i * (this.itemWidth / 2), this.panelY + this.headerHeight / 10 + this.padding / 2, this.itemWidth / 2 + 1, this.headerHeight / 5 << 2, (byte) 1, frameType);
            Fonts.textFont.drawText(painter, panel.shortText, this.contentX + this.itemWidth / 2 + i * (this.itemWidth / 2) + 4, this.panelY + this.headerHeight / 10 + this.padding / 2 + 2, 0);

        }
        if (this.selectedChannel != null) {
            // The selected tab is drawn after the others so it lies over its neighbours, at its
            // full itemWidth.
            UiPanels.drawTab(painter, this.contentX + this.itemWidth / 2 * this.selectedIndex, this.panelY + this.headerHeight / 10 + this.padding / 2, this.itemWidth, this.headerHeight / 5 << 2, (byte) 1, 4);
            byte offset = 0;
            // Only the first tab shows a badge before its label, so its label is pushed 9 px
            // right. A count of 3 or more is drawn one higher. When viewMode is not 0, badge 3 is
            // drawn instead of the count.
            if (this.selectedIndex == 0) {
                GameState.refreshHud();
                offset = 9;
                int badge = GameState.badgeCount;
                if (GameState.badgeCount >= 3) {
                    badge = GameState.badgeCount + 1;
                }
                Format.badgeFont.drawBadge(GameState.viewMode == 0 ? badge : 3, this.contentX + this.itemWidth / 2 * this.selectedIndex + 9, this.panelY + this.headerHeight / 10 + this.padding / 2 + 2 + 5, 0, 3, painter);
            }
            Fonts.iconFont.drawText(painter, this.selectedChannel.label, this.contentX + this.itemWidth / 2 * this.selectedIndex + this.itemWidth / 2 + offset, this.panelY + this.headerHeight / 10 + this.padding / 2 + 2, 2);
            CanvasPainter.hookE();
            CanvasPainter.hookF();
            GameState.drawHud(painter);
            if (this.selectedChannel.input != null) {
                this.selectedChannel.input.drawHud(painter);
            }
            // The clip height leaves out the input box when there is one. Without an input box the
            // clip grows by one padding.
            painter.setClip(this.contentX - this.padding, this.contentY - this.padding, this.contentWidth + (this.padding << 1), this.contentHeight - (this.selectedChannel.input != null ? this.selectedChannel.input.height : -this.padding) + 2);
            CanvasPainter.hookC();
            CanvasPainter.hookD();
            painter.translate(0, -this.scrollState.position);
            // Starts two rows above the first visible row and never below 0. For example, with
            // rowHeight 15 and position 90 it starts at row 4 and draws through row 4 +
            // visibleCount. Rows outside the history are skipped.
            this.scrollOffset = this.scrollState.position / GameState.rowHeight - 2;
            if (this.scrollOffset < 0) {
                this.scrollOffset = 0;
            }
            this.visibleEnd = this.scrollOffset + this.visibleCount;
            for (int row = this.scrollOffset; row <= this.visibleEnd; row++) {
                if (row < this.selectedChannel.sprites.size() && row >= 0) {
                    TimeAgoEntry entry = (TimeAgoEntry) this.selectedChannel.sprites.get(row);
                    UiPanels.fontForStyle(entry.kind).drawText(painter, entry.name, this.contentX, this.contentY + row * GameState.rowHeight, 0);
                }
            }
            CanvasPainter.hookE();
            CanvasPainter.hookF();
        }

        super.drawHud(painter);

        // The scroll indicator is drawn only when the history is taller than the visible area.
        if (this.selectedChannel != null && this.scrollState.maxOffset > 0) {
            this.selectedChannel.background.drawHud(painter);
        }
    }

    @Override
    public void onEnter() {
        if (this.parentScreen != null) {
            this.parentScreen.onEnter();
        }
        this.tabScroll.release();
        this.scrollState.release();
        // Feeds the current row scroll position and range to the channel's scroll indicator each
        // frame.
        if (this.selectedChannel != null) {
            this.selectedChannel.background.setSize(this.scrollState.position, this.scrollState.maxOffset);
        }
        if (this.selectedChannel != null && this.selectedChannel.input != null) {
            this.selectedChannel.input.update();
        }
        super.onEnter();
    }

    @Override
    public void triggerSoftKeys() {
        int previous = this.selectedIndex;
        // Keys 4 and 6 move between tabs and stop at either end. Keys 2 and 8 scroll the rows by
        // one rowHeight, clamped to 0..maxOffset.
        if (GameState.keys[4]) {
            GameState.consumeKey(4);
            if (this.selectedIndex > 0) {
                --this.selectedIndex;
            }
        } else if (GameState.keys[6]) {
            GameState.consumeKey(6);
            if (this.selectedIndex < this.items.size() - 1) {
                ++this.selectedIndex;
            }
        } else if (GameState.keys[2]) {
            GameState.consumeKey(2);
            this.scrollState.offset -= GameState.rowHeight;
            if (this.scrollState.offset < 0) {
                this.scrollState.offset = 0;
            }
        } else if (GameState.keys[8]) {
            GameState.consumeKey(8);
            this.scrollState.offset += GameState.rowHeight;
            if (this.scrollState.offset > this.scrollState.maxOffset) {
                this.scrollState.offset = this.scrollState.maxOffset;
            }
        }
        if (previous != this.selectedIndex) {
            this.selectTab(this.selectedIndex);
            // Centres the newly selected full-width tab in the panel. With contentX 100, index 3,
            // itemWidth 60 and panel width 225, the target is 100 + 90 + 30 - 112 = 108.
            this.tabScroll.setPosition(this.contentX + this.selectedIndex * this.itemWidth / 2 + this.itemWidth / 2 - this.panelWidth13 / 2);
        }
        super.triggerSoftKeys();
        // Each action key is locked and consumed before its widget fires, so one press triggers it
        // once. Keys 12 and 13 are checked only on large screens.
        if (GameState.isKeyPressed(5)) {
            if (this.bottomWidget != null) {
                GameState.lockKey(5);
                GameState.consumeKey(5);
                this.bottomWidget.activate();
            }

        } else if (GameState.largeScreen && GameState.isKeyPressed(12)) {
            if (this.rightActionWidget != null) {
                GameState.lockKey(12);
                GameState.consumeKey(12);
                this.rightActionWidget.activate();
            }

        } else if (GameState.largeScreen && GameState.isKeyPressed(13)) {
            if (this.leftActionWidget != null) {
                GameState.lockKey(13);
                GameState.consumeKey(13);
                this.leftActionWidget.activate();
            }

        }
    }

    // Runs only the base screen's soft key handling
    public final void tick() {
        super.triggerSoftKeys();
    }

    @Override
    public void handleTouch() {
        this.tabScroll.track();
        this.scrollState.update();
        // Hit-tests the same header band that drawHud clips the tabs to.
        if (GameState.isPointerInside(this.panelX + this.headerHeight / 2, this.panelY, this.panelWidth13 - this.headerHeight, this.headerHeight + (this.padding << 1))) {
            int index;
            // Converts the pointer to a half-width slot. Slots past the selection are shifted back
            // by one because the selected tab covers two slots. With itemWidth 60 and tab 1
            // selected, an offset of 100 gives slot 3 and then tab 2. An offset of 70 gives slot
            // 2, then tab 1, which is already selected and is ignored.
            if ((index = (this.tabScroll.position + GameState.pointerX - this.contentX) / (this.itemWidth / 2)) > this.selectedIndex) {
                --index;
            }

            if (index >= 0 && index < this.items.size() && index != this.selectedIndex) {
                this.selectTab(index);
            }
        }
        // Reads selectedChannel without a null check, so a tab has to have been selected before
        // touch input arrives.
        if (this.selectedChannel.input != null) {
            this.selectedChannel.input.handleTouch();
        }
        super.handleTouch();
    }

    @Override
    public final void onKey(int key) {
        if (this.selectedChannel.input != null) {
            this.selectedChannel.input.handleKey(key);
        }
        super.onKey(key);
    }

    /**
     * action 0 rebuilds the row scroll bar for a freshly selected channel and pins it to the
     * bottom. action 1 keeps the existing bar after rows were added and re-derives its range. row
     * is the number of new rows, used only by mode 2.
     */
    public final void updateScroll(int row, byte action) {
        // The input box, when present, takes space away from the rows.
        int visibleHeight = this.contentHeight;
        if (this.selectedChannel != null && this.selectedChannel.input != null) {
            visibleHeight -= this.selectedChannel.input.height;
        }
        if (this.selectedChannel != null) {
            if (action == 1) {
                int pos = this.scrollState.offset;
                // 0: stick to the bottom, 1: keep the position, 2: follow the new rows
                byte scrollMode;
                if (pos != 0 && pos != this.scrollState.maxOffset) {
                    // An offset more than a full content height above the end counts as reading
                    // old lines and is left in place. An offset closer to the end follows the new
                    // rows.
                    if (pos < this.scrollState.maxOffset - this.contentHeight) {
                        scrollMode = 1;
                    } else {
                        scrollMode = 2;
                    }
                } else {
                    scrollMode = 0;
                }
                if (this.scrollState == null) {
                    this.scrollState = new ScrollBar2(this.contentX, this.contentY, this.contentWidth, visibleHeight, this.selectedChannel.sprites.size() * GameState.rowHeight - visibleHeight, true);
                } else {
                    // Range is all lines minus the visible height, floored at 0. For example, 20
                    // lines of 15 px with 130 px visible gives 300 - 130 = 170.
                    this.scrollState.maxOffset = this.selectedChannel.sprites.size() * GameState.rowHeight - visibleHeight;
                    if (this.scrollState.maxOffset < 0) {
                        this.scrollState.maxOffset = 0;
                    }
                }
                if (scrollMode == 0) {
                    this.scrollState.setPosition(this.scrollState.maxOffset);
                } else if (scrollMode == 1) {
                    this.scrollState.setPosition(pos);
                    this.scrollState.position = pos;
                } else {
                    // Shifts the view down by the height of the added rows so the lines already on
                    // screen stay where they are relative to it.
                    this.scrollState.setPosition(pos + row * GameState.rowHeight);
                }
            } else if (action == 0) {
                this.scrollState = new ScrollBar2(this.contentX, this.contentY, this.contentWidth, visibleHeight, this.selectedChannel.sprites.size() * GameState.rowHeight - visibleHeight, true);
                this.scrollState.setPosition(this.scrollState.maxOffset);
                this.scrollState.position = this.scrollState.maxOffset;
            }
        }
    }

    public final void addMessage(String name, String prefix, String body) {
        // When spam setting 2 is enabled for this name, the message is kept only if a tab for the
        // name already exists, so no new tab is opened. In every case the tab is not selected.
        if (!SpamSettingsScreen.isEnabled(2, name)) {
            this.addMessage(name, prefix, body, (byte) 0, false);
        } else {
            for (int i = 0; i < this.items.size(); i++) {
                if (((ChatBubble) this.items.get(i)).fullText.compareTo(name) == 0) {
                    this.addMessage(name, prefix, body, (byte) 0, false);
                    break;
                }
            }
        }
    }

    public final void addMessage(String name, String prefix, String body, byte kind, boolean select) {
        this.addMessage(name, prefix, body, kind, select, -1);
    }

    /**
     * Does nothing when message is null. An empty message still finds or creates the tab but adds
     * no line and posts no notification. When showDate is true, only selectedIndex is moved;
     * selectedChannel is not updated here.
     */
    public final void addMessage(String nickname, String title, String message, byte kind, boolean showDate, int timestamp) {
        if (message != null) {
            if (message.length() > 0) {
                // The notification preview is the first wrapped line, with "..." appended when the
                // text wraps further. It is posted as kind 2, the same kind selectTab later clears
                // the dirty flag on.
                String[] lines = Fonts.textFont.wrapText(message, ScreenLayout.rowWidth - 50);
                String preview = lines[0];
                if (lines.length > 1) {
                    preview += "...";
                }
                ChatMessage.postMessage(-1, (byte) 2, nickname, preview, 0, 0);
            }
            // Tabs are matched by exact string comparison of fullText with the nickname, and the
            // first match wins.
            for (int i = 0; i < this.items.size(); i++) {
                ChatBubble panel = (ChatBubble) this.items.get(i);
                if (panel.fullText.compareTo(nickname) == 0) {
                    if (showDate) {
                        this.selectedIndex = i;
                    }
                    if (message.length() > 0) {
                        panel.addMessage(title + message, nickname, timestamp);
                    }
                    return;
                }
            }
            ChatBubble newPanel = new ChatBubble(nickname, kind);
            if (message.length() > 0) {
                newPanel.addMessage(title + message, nickname, timestamp);
            }
            this.items.add(newPanel);
            if (showDate) {
                this.selectedIndex = this.items.size() - 1;
            }
            if (!GameState.largeScreen) {
                this.commandButton.label = Strings.defaultLabel;
            }
            // The +1 counts the selected tab's extra half width. For example, 6 tabs with
            // itemWidth 60 and contentWidth 167 gives 210 - 167 = 43 px of sideways scrolling. If
            // the tabs fit, the previous maximum is kept.
            int overflow = (this.items.size() + 1) * this.itemWidth / 2 - this.contentWidth;
            if (overflow > 0) {
                this.tabScroll.maxOffset = overflow;
            }
        }
    }

    public void selectTab(int index) {
        // The index is stored even when out of range, but then selectedChannel keeps its previous
        // value.
        this.selectedIndex = index;
        if (this.selectedIndex >= 0 && this.selectedIndex < this.items.size()) {
            this.selectedChannel = (ChatBubble) this.items.get(this.selectedIndex);
            if (GameState.bag != null && GameState.bag.items != null) {
                // Clears the dirty flag on the first kind-2 notification whose name matches this
                // channel, marking it as read.
                for (index = 0; index < GameState.bag.items.size(); index++) {
                    ChatMessage item;
                    if ((item = (ChatMessage) GameState.bag.items.get(index)).name.compareTo(this.selectedChannel.fullText) == 0 && item.kind == 2) {
                        item.dirty = false;
                        break;
                    }
                }
            }
            this.selectedChannel.shaking = false;
            this.updateScroll(0, (byte) 0);
            // The soft keys are rewired only while connected. A channel with an input box gets
            // focus, its soft key on the right for small screens, and the close button in the
            // centre. A channel without one has both slots cleared.
            if (GameState.isConnected() && this.selectedChannel != null) {
                if (this.selectedChannel.input != null) {
                    if (!GameState.largeScreen) {
                        this.rightWidget = this.selectedChannel.input.softKey;
                    }
                    this.selectedChannel.input.setFocused(true);
                    this.centerWidget = this.closeButton;
                } else {
                    this.rightWidget = null;
                    this.centerWidget = null;
                }
            }
            if (this.selectedChannel.fullText.compareTo(Strings.selfName) == 0) {
                PlayerHero.logText = "";
            }
        }
    }

    public final void resetScroll() {
        // Uses the same overflow sum as addMessage, but the range is not floored at 0 here.
        this.tabScroll = new ScrollBar2(this.panelX, this.panelY, this.contentWidth, this.headerHeight + (this.padding << 1), (this.items.size() + 1) * this.itemWidth / 2 - this.contentWidth, true);
    }

}
