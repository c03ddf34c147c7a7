/*
 * Shows a tabbed chat panel drawn over the parent screen. It keeps one ChatBubble per conversation
 * in tabs, shows the selected one's rows in a vertically scrolling content area, and places a
 * horizontally scrolling tab strip above it. Incoming lines arrive through addOrSelectChat,
 * addChatTab and addChatEntry, which find or append a tab by fullText_ and post a notice.
 * selectTab makes a tab current, marks its message read and rebuilds contentScroll snapped to the
 * bottom. Each frame updates and paints the parent first, then both ScrollBar2 instances, the
 * selected input field and the inherited Screen handling.
 */
package game9;

public class ChatScreen2 extends Screen {

    private MapActor chatButton;
    private MapActor primaryButton;
    private MapActor cancelButton;

    /**
     * Panel geometry defaults, which the constructor shrinks to fit the screen. outerHeight also
     * leaves room for the bar plus 10 pixels.
     */
    public int panelX, panelY, outerWidth = 225, outerHeight = 194;
    public int padding = 5;
    /**
     * The constructor derives these from the panel and headerHeight. The content is inset by a
     * header width plus padding on each side, and by header plus padding on top, with two more
     * paddings lost at the bottom. The 225×194 defaults give 167×155.
     */
    public int contentX, contentY, contentWidth, contentHeight, headerHeight;
    /**
     * Rows drawn per frame: one content height of lines plus two more.
     */
    public int visibleCount;
    public int tabWidth;
    /**
     * contentScroll moves the selected tab's rows vertically and tabScroll moves the tab strip
     * horizontally. updateScroll mode 0 and resetScroll replace these objects outright.
     */
    private ScrollBar2 contentScroll;
    private ScrollBar2 tabScroll;
    /**
     * Row range computed in paint and used only there.
     */
    private int firstVisible, lastVisible;
    public ObjectList tabs = new ObjectList((byte) 0);
    /**
     * Only selectTab assigns this, so it lags behind selectedIndex wherever that index is changed
     * directly, as in addChatEntry.
     */
    public ChatBubble selectedTab;
    public int selectedIndex = 0;

    /**
     * Sizes and centres the panel, derives the content area and creates the buttons. In non-touch
     * mode the panel is raised by half the bar height so it centres in the space above the bar.
     */
    public ChatScreen2() {
        if (outerWidth > GameCanvas.screenWidth) outerWidth = GameCanvas.screenWidth;
        if (outerHeight > (GameCanvas.screenHeight - GameState.barHeight) - 10) {
            outerHeight = (GameCanvas.screenHeight - GameState.barHeight) - 10;
        }
        panelX = GameCanvas.centerX - (outerWidth / 2);
        if (GameState.touchMode) panelY = GameCanvas.centerY - (outerHeight / 2);
        else panelY = GameCanvas.centerY - (outerHeight / 2) - (GameState.barHeight / 2);
        this.headerHeight = 24;
        contentX = panelX + headerHeight + padding;
        contentY = panelY + headerHeight + padding;
        contentHeight = outerHeight - headerHeight - padding - (padding << 1);
        contentWidth = outerWidth - (headerHeight << 1) - (padding << 1);
        // Example: contentHeight 155 with a 12-pixel line gives 12 + 2 = 14 rows.
        this.visibleCount = contentHeight / GameState.lineHeight + 2;

        contentScroll = new ScrollBar2();
        tabScroll = new ScrollBar2();
        this.tabWidth = 60;

        // buttons
        chatButton = new MapActor(Strings.defaultLabel, 0, this);
        // The buttons carry command ids 0 to 3, the values onPointerPress switches on. In touch
        // mode the chat button sits at the header's right end. Otherwise HudPanel.layoutButton
        // places it, and it also becomes leftButton and menuButton.
        if (GameState.touchMode) {
            chatButton.setPosition(panelX + outerWidth - headerHeight / 2, panelY + headerHeight / 10 + padding / 2 + (headerHeight / 5 << 1), ItemMenu2.headerStyle, "");
        } else {
            chatButton = HudPanel.layoutButton(chatButton, 1);
        }
        this.leftButton = chatButton;
        this.menuButton = leftButton;
        primaryButton = new MapActor(Strings.defaultLabel + " " + Strings.worldLabel, 1, this);
        // The id-2 button is not kept in a field.
        new MapActor(Strings.defaultLabel + " " + Strings.channelLabel, 2, this);
        cancelButton = new MapActor(Strings.cancelLabel, 3, this);

    }

    public final void resetGrid() {
        GameState.gridW = 2;
        GameState.gridH = 2;
    }

    /**
     * Trims each tab whose kind_ is neither 3 nor 5 once it passes 40 rows, dropping the oldest
     * rows at index 0 down to 30; 45 rows lose 15. The current tab is then reselected so its
     * scroll state is rebuilt before the base screen shows.
     */
    public final void showScreen(Screen newParent) {
        for (int i = 0; i < this.tabs.size(); i++) {
            ChatBubble tab;
            tab = (ChatBubble) this.tabs.get(i);
            if ((int) tab.kind_ != 3 && (int) tab.kind_ != 5 && tab.rows_.size() > 40) {
                int eraseCount = tab.rows_.size() - 30;
                for (int j = 0; j < eraseCount; j++) {
                    tab.rows_.removeAt(0);
                }
            }
        }
        this.selectTab(this.selectedIndex);
        super.showScreen(newParent);
    }

    @Override
    public void onPointerPress(int command, int arg) {
        System.out.println("commandPointer trong ChatTabScreen:" + command);
        switch (command) {
            // Command 0 forwards to primaryButton. Command 1 returns to the parent's own parent,
            // or reshows the world screen when there is no parent.
            case 0:
                this.primaryButton.activate();
                break;
            case 1:
                if (parent != null) {
                    parent.showScreen(parent.parent);
                } else {
                    GameState.worldScreen.onShow();
                }
                break;
            // Tab 0 cannot be closed; it behaves like command 0. Any other tab is removed and the
            // index is clamped to the shorter list before selectTab reloads selectedTab.
            case 2:
                if (this.selectedIndex == 0) {
                    this.primaryButton.activate();
                    break;
                }
                if (this.selectedIndex >= 0 && this.selectedIndex < this.tabs.size()) {
                    this.tabs.removeAt(this.selectedIndex);
                }
                this.selectedIndex = HudPanel.clamp(this.selectedIndex, this.tabs.size() - 1, false);
                this.selectTab(this.selectedIndex);
                if (this.tabs.size() == 1 && !GameState.touchMode) {
                    this.chatButton.text = Strings.defaultLabel;
                }
                break;
            // Submits the current tab's input under the session name. Tabs without an input field
            // ignore it.
            case 3:
                if (this.selectedTab != null && this.selectedTab.inputField != null) {
                    this.selectedTab.submit(WorldScreen.session.name);
                    break;
                }
                break;
        }
    }

    /**
     * Paints the parent screen first, then the panel frame. Next comes the tab strip, clipped to
     * the header and shifted by tabScroll, then the selected rows, clipped to the content and
     * shifted by contentScroll. The base screen and the thumb come last. Each
     * flushBuffer/beginFrame is closed by endFrame/resetFrame on both branches below.
     */
    public void paint(ScreenGraphics g) {
        if (parent != null) {
            this.parent.paint(g);
        }
        GameState.resetClip(g);
        ItemMenu2.drawScrollHalf(g, panelX, panelY, outerWidth, outerHeight);
        HudPanel.drawTab(g, contentX - padding, contentY - padding, contentWidth + (padding << 1), contentHeight + (padding << 1), (byte) 0, 4);
        g.setClip(panelX + headerHeight / 2, panelY, outerWidth - headerHeight, headerHeight + (padding << 1));
        ScreenGraphics.flushBuffer();
        ScreenGraphics.beginFrame();
        g.translate(-this.tabScroll.offset, 0);
        int startX = contentX;
        // Tabs before the selection take half-width slots from contentX, left to right. A
        // highlighted tab blinks, using style 1 for 4 of every 8 frames, phased by its state_.
        for (int i = 0; i < this.selectedIndex && i < this.tabs.size(); i++) {
            ChatBubble bubble = (ChatBubble) this.tabs.get(i);
            byte tabStyle = 2;
            if (bubble.highlighted_ && (bubble.state_ + GameState.frameCount) % 8 < 4) {
                tabStyle = 1;
            }
            HudPanel.drawTab(g, startX, panelY + headerHeight / 10 + padding / 2, this.tabWidth / 2, (headerHeight / 5) << 2, (byte) 1, tabStyle);
            Fonts.defaultFont.drawString(g, bubble.shortText_, startX + 2, panelY + headerHeight / 10 + padding / 2 + 2, 0);
            startX += this.tabWidth / 2;
        }
        // Tabs after the selection are drawn one extra half-width further right, leaving room for
        // the full-width selected tab. With tabWidth 60 and selection 1, the selected tab spans
        // contentX+30 to contentX+90 and tab 2 starts at contentX+90.
        for (int i = this.tabs.size() - 1; i > this.selectedIndex && i < this.tabs.size() && i >= 0; i--) {
            ChatBubble bubble = (ChatBubble) this.tabs.get(i);
            byte tabStyle = 2;
            if (bubble.highlighted_ && (bubble.state_ + GameState.frameCount) % 8 < 4) {
                tabStyle = 1;
            }
            HudPanel.drawTab(g, contentX + this.tabWidth / 2 + i * (this.tabWidth / 2), panelY + headerHeight / 10 + padding / 2, this.tabWidth / 2 + 1, (headerHeight / 5) << 2, (byte) 1, tabStyle);
            Fonts.defaultFont.drawString(g, bubble.shortText_, contentX + this.tabWidth / 2 + i * (this.tabWidth / 2) + 4, panelY + headerHeight / 10 + padding / 2 + 2, 0);
        }
        if (this.selectedTab != null) {
            // The selected tab is drawn after the others so it overlaps them.
            HudPanel.drawTab(g, contentX + this.tabWidth / 2 * this.selectedIndex, panelY + headerHeight / 10 + padding / 2, this.tabWidth, (headerHeight / 5) << 2, (byte) 1, 4);
            byte labelOffset = 0;
            // Tab 0 shows an animated icon, so it requests a repaint every frame and moves its
            // label 9 pixels right. In game mode 0 the frame skips 3, so iconIndex 3 draws frame
            // 4. Other modes draw frame 3.
            if (this.selectedIndex == 0) {
                GameState.requestRepaint();
                labelOffset = 9;
                int iconFrame = GameState.iconIndex;
                if (GameState.iconIndex >= 3) {
                    iconFrame = GameState.iconIndex + 1;
                }
                Camera.noticeIcons.drawFrame(GameState.gameMode == 0 ? iconFrame : 3, contentX + this.tabWidth / 2 * this.selectedIndex + 9, panelY + headerHeight / 10 + padding / 2 + 2 + 5, 0, 3, g);
            }
            Fonts.titleFont.drawString(g, this.selectedTab.ellipsisText_, contentX + this.tabWidth / 2 * this.selectedIndex + this.tabWidth / 2 + labelOffset, panelY + headerHeight / 10 + padding / 2 + 2, 2);
            ScreenGraphics.endFrame();
            ScreenGraphics.resetFrame();
            GameState.resetClip(g);
            if (this.selectedTab.inputField != null) {
                this.selectedTab.inputField.paint(g);
            }
            // The row clip loses the input field's height when there is one, and gains padding
            // when there is none.
            g.setClip(contentX - padding, contentY - padding, contentWidth + (padding << 1), contentHeight - (this.selectedTab.inputField != null ? this.selectedTab.inputField.height : -padding) + 2);
            ScreenGraphics.flushBuffer();
            ScreenGraphics.beginFrame();
            g.translate(0, -contentScroll.offset);
            // Starts two rows above the offset, clamped at 0: offset 60 with a 12-pixel line gives
            // row 3. Rows sit at absolute positions moved by the translate above, so only the rows
            // in range are drawn.
            this.firstVisible = contentScroll.offset / GameState.lineHeight - 2;
            if (this.firstVisible < 0) {
                this.firstVisible = 0;
            }
            this.lastVisible = this.firstVisible + this.visibleCount;
            for (int i = this.firstVisible; i <= this.lastVisible; i++) {
                if (i < this.selectedTab.rows_.size() && i >= 0) {
                    TimestampEntry entry = (TimestampEntry) this.selectedTab.rows_.get(i);
                    HudPanel.fontForStyle(entry.kind).drawString(g, entry.title, contentX, contentY + i * GameState.lineHeight, 0);
                }
            }
            ScreenGraphics.endFrame();
            ScreenGraphics.resetFrame();
        } else {
            ScreenGraphics.endFrame();
            ScreenGraphics.resetFrame();
            GameState.resetClip(g);
        }
        super.paint(g);
        // The thumb is drawn over everything, and only when the rows overflow.
        if (this.selectedTab != null && this.contentScroll.maxOffset > 0) {
            this.selectedTab.background.draw(g);
        }
    }

    @Override
    public void onUpdate() {
        if (parent != null) {
            this.parent.onUpdate();
        }
        this.tabScroll.update();
        this.contentScroll.update();
        if (this.selectedTab != null) {
            this.selectedTab.background.updateThumb(this.contentScroll.offset, this.contentScroll.maxOffset);
        }
        if (this.selectedTab != null && this.selectedTab.inputField != null) {
            this.selectedTab.inputField.onUpdate();
        }
        super.onUpdate();
    }

    @Override
    public void handleKeys() {
        int oldSelected = this.selectedIndex;
        if (GameState.keyPressed[4]) {
            GameState.consumeKey(4);
            if (this.selectedIndex > 0) {
                --this.selectedIndex;
            }
        } else if (GameState.keyPressed[6]) {
            GameState.consumeKey(6);
            if (this.selectedIndex < this.tabs.size() - 1) {
                ++this.selectedIndex;
            }
        } else if (GameState.keyPressed[2]) {
            GameState.consumeKey(2);
            this.contentScroll.offset -= GameState.lineHeight;
            if (this.contentScroll.offset < 0) {
                this.contentScroll.offset = 0;
            }
        } else if (GameState.keyPressed[8]) {
            GameState.consumeKey(8);
            this.contentScroll.offset += GameState.lineHeight;
            if (this.contentScroll.offset > this.contentScroll.maxOffset) {
                this.contentScroll.offset = this.contentScroll.maxOffset;
            }
        }

        // On a selection change, the strip scrolls to put the selected tab's centre near the panel
        // middle. The target is contentX plus selectedIndex half-widths plus one half-width, minus
        // half the panel width.
        if (oldSelected != this.selectedIndex) {
            this.selectTab(this.selectedIndex);
            this.tabScroll.scrollTo(contentX + this.selectedIndex * this.tabWidth / 2 + this.tabWidth / 2 - this.outerWidth / 2);
        }

        super.handleKeys();
        // After the base handling, held soft keys activate their buttons. Keys 12 and 13 count
        // only in touch mode.
        if (GameState.isKeyHeld(5)) {
            if (this.confirmButton != null) {
                GameState.releaseKey(5);
                GameState.consumeKey(5);
                this.confirmButton.activate();
            }
        } else if (GameState.touchMode && GameState.isKeyHeld(12)) {
            if (this.menuButton != null) {
                GameState.releaseKey(12);
                GameState.consumeKey(12);
                this.menuButton.activate();
            }
        } else if (GameState.touchMode && GameState.isKeyHeld(13)) {
            if (this.optionButton != null) {
                GameState.releaseKey(13);
                GameState.consumeKey(13);
                this.optionButton.activate();
            }
        }
    }

    /**
     * Runs only the inherited key handling, skipping this screen's tab and scroll keys.
     */
    public final void tickBase() {
        super.handleKeys();
    }

    @Override
    public void handlePointer() {
        this.tabScroll.handlePointer();
        this.contentScroll.handlePointer();
        // The tap area is the same header strip that paint clips the tabs to.
        if (GameState.isTappedIn(panelX + headerHeight / 2, panelY, outerWidth - headerHeight, headerHeight + (padding << 1))) {
            // Counts half-width slots from contentX, shifted by tabScroll. The selected tab covers
            // two slots, so slots past it move back one. With selection 1, tabWidth 60 and no
            // scroll, a tap at contentX+95 gives slot 3, which is tab 2. Slot 2 maps to the
            // selected tab and is ignored.
            int tabIndex = (this.tabScroll.offset + GameState.pointerX - contentX) / (this.tabWidth / 2);
            if (tabIndex > this.selectedIndex) {
                --tabIndex;
            }
            if (tabIndex >= 0 && tabIndex < this.tabs.size() && tabIndex != this.selectedIndex) {
                this.selectTab(tabIndex);
            }
        }
        if (this.selectedTab != null && this.selectedTab.inputField != null) {
            this.selectedTab.inputField.handlePointer();
        }
        super.handlePointer();
    }

    @Override
    public final void onKey(int key) {
        if (this.selectedTab != null && this.selectedTab.inputField != null) {
            this.selectedTab.inputField.onKey(key);
        }
        super.onKey(key);
    }

    /**
     * The visible height excludes the input field. Mode 0 builds a new bar and lands at the bottom
     * at once by setting offset as well as scrolling. Mode 1 keeps the bar and sets maxOffset to
     * rows times line height minus that height, floored at 0; 20 rows × 12 − 130 gives 110. It
     * then acts on the position read before the change.
     */
    public final void updateScroll(int delta, byte mode) {
        int scrollHeight = this.contentHeight;
        if (this.selectedTab.inputField != null) {
            scrollHeight -= this.selectedTab.inputField.height;
        }
        if (this.selectedTab != null) {
            // 0: at either end, 1: above the last page, 2: within the last page
            byte scrollState;
            int pos = this.contentScroll.offset;

            if (pos == 0 || pos == this.contentScroll.maxOffset) {
                scrollState = 0;
            } else if (pos < this.contentScroll.maxOffset - this.contentHeight) {
                scrollState = 1;
            } else {
                scrollState = 2;
            }
            if (mode == 1) {
                if (this.contentScroll == null) {
                    this.contentScroll = new ScrollBar2(contentX, contentY, this.contentWidth, scrollHeight, this.selectedTab.rows_.size() * GameState.lineHeight - scrollHeight, true);
                } else {
                    this.contentScroll.maxOffset = this.selectedTab.rows_.size() * GameState.lineHeight - scrollHeight;
                    if (this.contentScroll.maxOffset < 0) {
                        this.contentScroll.maxOffset = 0;
                    }
                }
                // At either end the view follows the new bottom, including a view resting at the
                // top. More than a page above the bottom it stays put. Within the last page it
                // moves by delta lines.
                if (scrollState == 0) {
                    this.contentScroll.scrollTo(this.contentScroll.maxOffset);
                } else if (scrollState == 1) {
                    this.contentScroll.scrollTo(pos);
                    this.contentScroll.offset = pos;
                } else {
                    this.contentScroll.scrollTo(pos + delta * GameState.lineHeight);
                }
            } else if (mode == 0) {
                this.contentScroll = new ScrollBar2(contentX, contentY, this.contentWidth, scrollHeight, this.selectedTab.rows_.size() * GameState.lineHeight - scrollHeight, true);
                this.contentScroll.scrollTo(this.contentScroll.maxOffset);
                this.contentScroll.offset = this.contentScroll.maxOffset;
            }
        }
    }

    /**
     * When isAllowed returns true, the line is added only if a tab named name already exists, so
     * no new tab opens. Otherwise it is always added, opening a tab if needed. msg becomes the row
     * prefix and text the message.
     */
    public final void addOrSelectChat(String name, String msg, String text) {
        if (!SpamBlockMenu.isAllowed(2, name)) {
            this.addChatTab(name, msg, text, (byte) 0, false);
        } else {
            for (int i = 0; i < this.tabs.size(); ++i) {
                ChatBubble tab = (ChatBubble) this.tabs.get(i);
                if (tab.fullText_.compareTo(name) == 0) {
                    this.addChatTab(name, msg, text, (byte) 0, false);
                    return;
                }
            }
        }
    }

    public final void addChatTab(String sender, String text, String pseudonym, byte senderId, boolean showAvatar) {
        // Forwards with characterId -1. pseudonym becomes the message and text its prefix.
        this.addChatEntry(sender, text, pseudonym, senderId, showAvatar, -1);
    }

    /**
     * Adds a row to the tab whose fullText_ equals sender, appending a new tab when none matches.
     * A null message does nothing. An empty one creates or selects the tab but adds no row and
     * posts no notice. skipAvatar sets only selectedIndex, so selectedTab follows only after
     * selectTab runs.
     */
    public final void addChatEntry(String sender, String text, String message, byte entryType, boolean skipAvatar, int characterId) {
        int i;
        if (message != null) {
            if (message.length() > 0) {
                // The notice shows the first wrapped line, with ... appended when the message
                // wraps further.
                String[] wrappedMessage = Fonts.defaultFont.wrap(message, ItemMenuScreen.thumbWidth - 50);
                String messageHeader = wrappedMessage[0];
                if (wrappedMessage.length > 1) {
                    messageHeader = messageHeader + "...";
                }
                Message.postMessage(-1, (byte) 2, sender, messageHeader, 0, 0);
            }

            for (i = 0; i < this.tabs.size(); ++i) {
                ChatBubble tab = (ChatBubble) this.tabs.get(i);
                if (tab.fullText_.compareTo(sender) == 0) {
                    if (skipAvatar) {
                        this.selectedIndex = i;
                    }
                    if (message.length() > 0) {
                        tab.addMessage(text + message, sender, characterId);
                    }
                    return;
                }
            }

            ChatBubble newTab = new ChatBubble(sender, entryType);
            if (message.length() > 0) {
                newTab.addMessage(text + message, sender, characterId);
            }
            this.tabs.add(newTab);
            if (skipAvatar) {
                this.selectedIndex = this.tabs.size() - 1;
            }
            if (!GameState.touchMode) {
                this.chatButton.text = Strings.defaultLabel;
            }
            // The strip needs one half-width slot per tab plus one, since the selected tab is full
            // width. With 6 tabs, tabWidth 60 and contentWidth 167, this gives 7 × 30 − 167 = 43.
            // It is only raised here.
            i = (this.tabs.size() + 1) * this.tabWidth / 2 - this.contentWidth;
            if (i > 0) {
                this.tabScroll.maxOffset = i;
            }
        }
    }

    /**
     * The index is stored even when out of range, and selectedTab then keeps its old value. For a
     * valid index, the first type-2 message from that sender is marked read, the blink stops and
     * the rows jump to the bottom.
     */
    public void selectTab(int index) {
        this.selectedIndex = index;
        if (this.selectedIndex >= 0 && this.selectedIndex < this.tabs.size()) {
            this.selectedTab = (ChatBubble) this.tabs.get(this.selectedIndex);
            if (GameState.messageBox != null && GameState.messageBox.items != null) {
                for (int i = 0; i < GameState.messageBox.items.size(); ++i) {
                    Message message = (Message) GameState.messageBox.items.get(i);
                    if (message.sender.compareTo(this.selectedTab.fullText_) == 0 && (int) message.type == 2) {
                        message.unread = false;
                        break;
                    }
                }
            }
            this.selectedTab.highlighted_ = false;
            this.updateScroll(0, (byte) 0);
            // In keypad mode the soft keys follow the tab. With an input field, the right key
            // takes its command (non-touch only) and the centre key cancels. Without one, both are
            // cleared.
            if (GameState.isKeypadMode() && this.selectedTab != null) {
                if (this.selectedTab.inputField != null) {
                    if (!GameState.touchMode) {
                        this.rightButton = this.selectedTab.inputField.command;
                    }
                    this.selectedTab.inputField.setFocused(true);
                    this.centerButton = this.cancelButton;
                } else {
                    this.rightButton = null;
                    this.centerButton = null;
                }
            }
            // Opening the system tab clears HeroActor.chatLog.
            if (this.selectedTab.fullText_.compareTo(Strings.systemTab) == 0) {
                HeroActor.chatLog = "";
            }
        }
    }

    /**
     * Recreates tabScroll with the extent rule from addChatEntry, but without the positive check.
     */
    public final void resetScroll() {
        this.tabScroll = new ScrollBar2(this.panelX, this.panelY, this.contentWidth, this.headerHeight + (this.padding << 1), (this.tabs.size() + 1) * this.tabWidth / 2 - this.contentWidth, true);
    }
}
