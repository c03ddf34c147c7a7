/*
 * Shows a scrolling chat log with a text input below it and a status tab to the input's left. Each
 * message becomes a block of FriendEntry rows in items: a header row (level > 0), continuation
 * rows from wrapping, and a timestamp row whose age text is refreshed periodically. lastIndex
 * holds the selected header; keys, touches and onIdle move it, and scrollToSelection follows it. A
 * selected header with online 1 fills selectedTarget, whose name and sessionId the copy and delete
 * actions send.
 */
package unnamed;

public final class ChatPanel extends ChatLine {
    private MenuButton replyButton;
    private MenuButton copyButton;
    private MenuButton deleteButton;
    private MenuButton closeButton;
    private Contact selectedTarget;
    private FriendEntry selectedEntry;
    private int firstVisibleRow;
    private int lastVisibleRow;

    public ChatPanel(String title) {
        super(title, (byte) 3);
    }

    /**
     * height goes to baseY, offsetX to arrowWidth and maxLines to originX, which renderHud adds to
     * the first drawn row to get the last. The input takes the bottom line, starting 60 px in so
     * the status tab fits to its left. The four button ids match the cases of onPointerDown.
     */
    public final void layoutItem(int x, int y, int w, int height, int offsetX, int maxLines) {
        posX = x;
        posY = y;
        width = w;
        baseY = height;
        arrowWidth = offsetX;
        originX = maxLines;
        input = new Config(x + 60, y + height - Config.lineHeight(), w - 60);
        input.setTitle(Strings.chatTitle);
        input.setVisible(true);
        updateScrollBar(0, (byte) 0);
        replyButton = new MenuButton(Strings.replyLabel, 0, this);
        copyButton = new MenuButton(Strings.copyLabel, 1, this);
        deleteButton = new MenuButton(Strings.deleteLabel, 2, this);
        closeButton = new MenuButton(Strings.closeLabel, 3, this);
        if (!GameState2.touchMode) {
            centerButton = closeButton;
        }

    }

    /**
     * Case 0 opens a copy/delete menu titled with the target's name. Cases 1 and 2 close that menu
     * and send request codes 7 and 16 with the target's name and sessionId. Case 3 submits the
     * input. Without selectedTarget, case 0 does nothing and cases 1 and 2 only close the menu.
     */
    public final void onPointerDown(int type, int param) {
        switch (type) {
            case 0:
                if (selectedTarget != null) {
                    ObjectList menu;
                    (menu = new ObjectList()).add(copyButton);
                    menu.add(deleteButton);
                    GameState2.openPanel(new StringBuffer()
                            .append(selectedTarget.name).append(Strings.menuSuffix).toString(),
                            menu, true);
                    return;
                }
                break;
            case 1:
                GameState2.closeMenu();
                if (selectedTarget != null) {
                    NetworkClient.getInstance().sendRequest((byte) 7, selectedTarget.name,
                            (short) selectedTarget.sessionId, (byte) 0);
                    return;
                }
                break;
            case 2:
                GameState2.closeMenu();
                if (selectedTarget != null) {
                    NetworkClient.getInstance().sendRequest((byte) 16, selectedTarget.name,
                            (short) selectedTarget.sessionId, (byte) 0);
                    return;
                }
                break;
            case 3:
                submitInput();
            default:
                break;
        }
    }

    /**
     * Selects the last header by scanning back from the end; with no header, lastIndex stays at
     * size - 1. Trimming comes before scrolling because it shifts lastIndex when it drops rows.
     */
    public final void onIdle() {
        lastIndex = items.size() - 1;
        for (int i = lastIndex; i >= 0; i--) {
            if (((FriendEntry) items.get(i)).level > 0) {
                lastIndex = i;
                break;
            }
        }
        trimEntries();
        scrollToSelection();
        refreshEntries();
    }

    public final void renderHud(Graphics2 g) {
        if (input != null) {
            input.render(g);
        }
        // Status tab left of the input, showing statusText, or the slotsTop values when slotsTop
        // has a positive count; the offsets differ between touch and key modes.
        InterfaceRenderer.drawTabPanel(g, posX, posY + baseY - Config.lineHeight(), 60 - arrowWidth,
                Config.lineHeight() + 1, (byte) 0, 1);
        if (GameState2.touchMode) {
            g.drawImage(InterfaceRenderer.uiSprite31, posX + 30 - arrowWidth / 2,
                    posY + baseY - Config.lineHeight() + 2 + 7, 3);
            if (MenuPanel.slotsTop.count <= 0) {
                Font.mainFont.drawString(g, Strings.statusText, posX + 30 - arrowWidth / 2,
                        posY + baseY - Config.lineHeight() + 17, 2);
            } else {
                MenuPanel.slotsTop.drawWithFont(g, Font.mainFont, posX + 18 - arrowWidth / 2,
                        posY + baseY - Config.lineHeight() + 17);
            }
        } else if (MenuPanel.slotsTop.count <= 0) {
            g.drawImage(InterfaceRenderer.uiSprite31, posX + 10 - arrowWidth / 2,
                    posY + baseY - Config.lineHeight() + 2 + 10, 3);
            Font.mainFont.drawString(g, Strings.statusText,
                    posX + 37 - arrowWidth / 2, posY + baseY - Config.lineHeight() + 17 - 12, 2);
        } else {
            g.drawImage(InterfaceRenderer.uiSprite31, posX + 16 - arrowWidth / 2,
                    posY + baseY - Config.lineHeight() + 2 + 10, 3);
            MenuPanel.slotsTop.drawWithFont(g, Font.mainFont,
                    posX + 39 - arrowWidth / 2, posY + baseY - Config.lineHeight() + 17 - 11);
        }
        // The clip covers the list above the input, or extends arrowWidth below baseY when there
        // is no input.
        g.clipRect(posX - arrowWidth, posY - 2, width + (arrowWidth << 1),
                baseY - (input != null ? input.height : -arrowWidth) + 2);
        Graphics2.pushState();
        Graphics2.beginClip();
        g.translate(0, -scrollBar.offset);
        // Drawing starts four rows early so a header frame, which spans level rows, still shows
        // when its top has scrolled off. Offset 300 and rowHeight 20 give 15 - 4 = 11, so rows 11
        // to 11 + originX are visited.
        firstVisibleRow = scrollBar.offset / GameState2.rowHeight - 4;
        if (firstVisibleRow < 0) {
            firstVisibleRow = 0;
        }
        lastVisibleRow = firstVisibleRow + originX;
        for (int i = firstVisibleRow; i <= lastVisibleRow; i++) {
            if (i < items.size() && i >= 0) {
                FriendEntry e;
                // Header row: its frame covers the whole block and is highlighted when selected.
                // The name is drawn plain for status 2 and outlined otherwise.
                if ((e = (FriendEntry) items.get(i)).level > 0) {
                    drawFrame(g, e.status, e.rank, arrowWidth, GameState2.rowHeight * e.level - 2,
                            posY + i * GameState2.rowHeight, i == lastIndex);
                    if (e.status == 2) {
                        InterfaceRenderer.fontForSize(e.kind).drawString(g, e.name,
                                posX + arrowWidth + 2, posY + i * GameState2.rowHeight, 0);
                    } else {
                        InterfaceRenderer.drawOutlinedText(g, e.name, posX + arrowWidth + 2,
                                posY + i * GameState2.rowHeight + 1, 0, e.kind, 7);
                    }
                    // In menu state, headers with online >= 0 get a reply tab on the block's last
                    // row.
                    if (e.online >= 0 && ItemTemplate.isMenuState()) {
                        InterfaceRenderer.drawTabPanel(g, posX + arrowWidth + 2,
                                posY + i * GameState2.rowHeight + (e.level - 1) * GameState2.rowHeight - 2,
                                30, GameState2.rowHeight - 5, (byte) 3, 1);
                        Font.mainFont.drawString(g, Strings.replyLabel, posX + arrowWidth + 2 + 15,
                                posY + i * GameState2.rowHeight + (e.level - 1) * GameState2.rowHeight - 2, 2);
                    }
                } else if (e.lastSeen > -1L) {
                    Font.smallFont.drawString(g, e.lastSeenText,
                            posX - arrowWidth + width, posY + i * GameState2.rowHeight - 2, 1);
                } else {
                    InterfaceRenderer.fontForSize(e.kind).drawString(g, e.name,
                            posX + arrowWidth + 2, posY + i * GameState2.rowHeight, 0);
                }
                if (e.message.length() > 0) {
                    Font.mainFont.drawString(g, e.message, posX + width - arrowWidth,
                            posY + i * GameState2.rowHeight + 1, 1);
                }
            }
        }
        Graphics2.endClip();
        Graphics2.popState();
        super.renderHud(g);

    }

    public final void update() {
        scrollBar.update();
        if (input != null) {
            input.update();
        }
        // Every 500 frames the age texts are refreshed. Trimming runs only when the view is
        // scrolled to the bottom, since it removes the oldest rows at the top.
        if (GameState2.frameTick % 500 == 0) {
            refreshEntries();
            if (scrollBar.offset == scrollBar.maxOffset) {
                trimEntries();
            }
        }
    }

    private void refreshEntries() {
        for (int i = 0; i < items.size(); i++) {
            FriendEntry e;
            if ((e = (FriendEntry) items.get(i)).lastSeen > 0L) {
                e.updateAgeText();
            }
        }
    }

    public final void handleKeys() {
        int newIndex = lastIndex;
        // Key 2 steps up and key 8 steps down, and the key is consumed; the step stays inside 0 to
        // size - 1.
        if (GameState2.keyStates[2]) {
            GameState2.consumeKey(2);
            if (newIndex > 0) {
                newIndex--;
            }
        } else if (GameState2.keyStates[8]) {
            GameState2.consumeKey(8);
            if (newIndex < items.size() - 1) {
                newIndex++;
            }
        }
        // The step continues to the nearest header in its direction. If there is none, lastIndex
        // keeps its old value and selectedEntry is the last row examined.
        if (newIndex != lastIndex) {
            FriendEntry e = null;
            if (newIndex < lastIndex) {
                for (; newIndex >= 0; newIndex--) {
                    if ((e = (FriendEntry) items.get(newIndex)).level > 0) {
                        lastIndex = newIndex;
                        break;
                    }
                }
            } else {
                for (; newIndex < items.size(); newIndex++) {
                    if ((e = (FriendEntry) items.get(newIndex)).level > 0) {
                        lastIndex = newIndex;
                        break;
                    }
                }
            }
            selectedEntry = e;
            // leftButton is cleared here and set back to the reply button only if the scan below
            // finds a header with online 1.
            leftButton = null;
            if (ItemTemplate.isMenuState()) {
                ChatPanel me = this;
                if (lastIndex >= 0 && lastIndex < me.items.size()) {
                    // The scan stops at the nearest header with online 1. It also ends at the
                    // first header whose online is negative.
                    for (int i = lastIndex; i >= 0; i--) {
                        FriendEntry candidate;
                        if ((candidate = (FriendEntry) me.items.get(i)).level > 0) {
                            if (candidate.online < 0) {
                                break;
                            }
                            if (candidate.online == 1) {
                                me.selectedTarget = new Contact(candidate.worldId);
                                me.selectedTarget.name = candidate.remark;
                                me.selectedTarget.sessionId = candidate.channel;
                                me.leftButton = me.replyButton;
                                break;
                            }
                        }
                    }
                }
            }
            scrollToSelection();
        }
        super.handleKeys();
    }

    /**
     * Places the row just past the selected block a quarter of the panel height from the top:
     * lastIndex 10, level 3, rowHeight 20 and baseY 200 give 13 * 20 - 50 = 210.
     */
    private void scrollToSelection() {
        int offset = lastIndex;
        if (selectedEntry != null) {
            offset += selectedEntry.level;
        }
        offset = offset * GameState2.rowHeight - baseY / 4;
        scrollBar.setOffset(offset);
    }

    public final void handleTouch() {
        scrollBar.handleTouch();
        if (input != null) {
            input.handleTouch();
        }
        // The scroll bar and input see the touch first. A press inside the panel with rows present
        // is consumed here.
        if (!GameState2.pointerPressed || items.size() <= 0 || !GameState2.isPointerInside(posX, posY, width, baseY)) {
            return;
        }
        GameState2.pointerPressed = false;
        int row;
        // touchY 150, posY 50, offset 40 and rowHeight 20 give row (150 - 50 + 40) / 20 = 7; rows
        // past the end are ignored.
        if ((row = (GameState2.touchY - posY + scrollBar.offset) / GameState2.rowHeight) < 0 || row >= items.size()) {
            return;
        }
        lastIndex = row;
        ChatPanel me = this;
        if (lastIndex >= 0 && lastIndex < me.items.size()) {
            // Selects the header that owns the touched row. It becomes selectedTarget and
            // activates the reply button only with online 1, in menu state, and with
            // PlayerUnit.levelC of 0, 1 or 2.
            for (int i = lastIndex; i >= 0; i--) {
                FriendEntry candidate;
                if ((candidate = (FriendEntry) me.items.get(i)).level > 0) {
                    me.lastIndex = i;
                    if (candidate.online >= 0 && candidate.online == 1) {
                        if (!ItemTemplate.isMenuState() || PlayerUnit.levelC != 0 && PlayerUnit.levelC != 1 && PlayerUnit.levelC != 2) {
                            return;
                        }
                        me.selectedTarget = new Contact(candidate.worldId);
                        me.selectedTarget.name = candidate.remark;
                        me.selectedTarget.sessionId = candidate.channel;
                        me.replyButton.activate();
                        return;
                    }
                    return;
                }
            }
        }
    }

    /**
     * channelName holds the text. It follows sender on a new line, or on the same line for msgType
     * 2, and is wrapped to the chat box width less 12. An empty one adds nothing.
     */
    public final void onSessionData(short channel, String channelName, String sender, String message, byte msgType,
            byte status, short worldId, long timestamp) {
        if (channelName.length() > 0) {
            if (msgType != 2) {
                channelName = new StringBuffer().append(sender).append("\n").append(channelName).toString();
            } else {
                channelName = new StringBuffer().append(sender).append(" ").append(channelName).toString();
            }
            String[] lines;
            FriendEntry[] entries;
            if ((entries = ChatLine.toLines(lines = Font.wrapFont.wrap(channelName, GameState2.chatBox.width - 12),
                    (byte) 0)) != null) {
                for (int i = 0; i < entries.length; i++) {
                    // The first row is the header. Its level counts the wrapped lines plus the
                    // timestamp row, so three lines give level 4, the span renderHud frames and
                    // scrollToSelection moves past.
                    if (i == 0) {
                        // For any msgType other than 2, the header carries message, and msgType 1
                        // or 0 gives frame rank 1 or 2.
                        if (msgType != 2) {
                            entries[0].message = message;
                            if (msgType == 1) {
                                entries[0].rank = 1;
                            } else if (msgType == 0) {
                                entries[0].rank = 2;
                            }
                        }
                        entries[0].level = (byte) (entries.length + 1);
                        entries[0].status = msgType;
                        entries[0].online = status;
                        entries[0].remark = sender;
                        entries[0].worldId = worldId;
                        // A first line equal to the local player's name is shown as unknownName in
                        // kind 4.
                        if (entries[0].name.compareTo(WorldScreen.localPlayer.playerName) == 0) {
                            entries[0].name = Strings.unknownName;
                            entries[0].kind = 4;
                        }
                    }
                    // Every row, the timestamp row included, carries channel so removeMessages can
                    // find the whole block.
                    entries[i].channel = channel;
                    items.add(entries[i]);
                }
                FriendEntry marker;
                (marker = new FriendEntry("", (byte) 0)).lastSeen = timestamp;
                marker.updateAgeText();
                marker.channel = channel;
                items.add(marker);
            }
            updateContentWidth();
            if (scrollRange > 0) {
                updateScrollBar(lines.length, (byte) 1);
            }
        }
    }

    /**
     * Removes the first contiguous run of rows whose channel matches, stopping at the first
     * mismatch after it; that run is one block, as onSessionData adds it. i-- keeps the index on
     * the row that slid down.
     */
    public final void removeMessages(short timestamp) {
        boolean found = false;
        int i;
        for (i = 0; i < items.size(); i++) {
            if (((FriendEntry) items.get(i)).channel == timestamp) {
                items.removeAt(i);
                i--;
                found = true;
            } else if (found) {
                break;
            }
        }
        i = baseY;
        if (input != null) {
            i -= input.height;
        }
        // Content height minus visible height. maxOffset changes only when this is positive, so a
        // list that now fits keeps its old maxOffset.
        scrollRange = items.size() * GameState2.rowHeight - i;
        if (scrollRange > 0 && scrollRange != scrollBar.maxOffset) {
            scrollBar.maxOffset = scrollRange;
        }
    }

    /**
     * Walks back from the end counting headers. Each header is counted after the check count <=
     * 30, so the newest 31 blocks pass and every earlier row is removed. lastIndex shifts down for
     * each removal before it.
     */
    private void trimEntries() {
        int count = 0;
        for (int i = items.size(); i >= 0; i--) {
            FriendEntry entry;
            if ((entry = (FriendEntry) items.get(i)) != null && count <= 30) {
                if (entry.level > 0) {
                    count++;
                }
            } else {
                items.removeAt(i);
                if (i < lastIndex) {
                    lastIndex--;
                }
            }
        }
        // Reaching the limit triggers a recompute of sizes, scroll bar and scroll position.
        if (count > 30) {
            updateContentWidth();
            if (scrollRange > 0) {
                updateScrollBar(0, (byte) 0);
            }
            scrollToSelection();
        }
    }
}
