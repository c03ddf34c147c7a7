/*
 * Chat list that turns each incoming message into rows of the shared drawList: a head row whose
 * itemHeight spans the message, its wrapped continuation lines, and a spacer row that carries the
 * message's age. Keys and touches move rowIndex to a head. For heads with clanId 1 while in town,
 * they also fill chatTarget, so the reply button can open a delete/block dialog whose choices send
 * network requests for that sender and stamp. drawHud paints only the rows near the scroll offset,
 * onTick refreshes ages every 500 frames, and trimMessages limits the history to the newest 31
 * messages.
 */
package game.ui2;

/**
 * Chat panel displaying message history with input field.
 * Manages scrolling and reply/delete/block context actions.
 */
public final class ChatPanel  extends  ChatEntry {

    private Button replyButton;
    private Button deleteButton;
    private Button blockButton;
    private Button closeButton;

    private ChatMessage chatTarget;  // message under cursor for reply/delete/block
    private Notice selectedEntry;
    private int firstVisible;
    private int lastVisible;


    public ChatPanel(String title) {
        super(title, (byte) 3);
    }

    /**
     * Stores the geometry in inherited fields. pad becomes the horizontal inset pageSize, and
     * listPad becomes leftEdge, which drawHud uses as the number of extra rows to paint past
     * firstVisible. The input field leaves a 60-pixel strip at its left for the counter drawn in
     * drawHud.
     */
    public void onLayout(int x, int y, int w, int h, int pad, int listPad) {
        this.itemX = x;
        this.itemY = y;
        this.itemWidth = w;
        this.itemHeight = h;
        this.pageSize = pad;
        this.leftEdge = listPad;
        this.textInput = new Scrollbar(x + 60, y + h - Scrollbar.defaultHeight(), w - 60);
        this.textInput.setLabel(Strings.chatInputLabel);
        this.textInput.setActive(true);
        setBubbleState(0, (byte) 0);
        // Button ids 0 to 3 are the cases handled in onReleased.
        this.replyButton = new Button(Strings.replyLabel, 0, this);
        this.deleteButton = new Button(Strings.deleteLabel, 1, this);
        this.blockButton = new Button(Strings.blockLabel, 2, this);
        this.closeButton = new Button(Strings.closeLabel, 3, this);
        if (!GameState2.touchEnabled) {
            this.centerButton = this.closeButton;
        }
    }

    public void onReleased(int btnId, int payload) {
        switch (btnId) {
            // Reply opens a dialog listing delete and block for the current chatTarget. Nothing
            // happens until a head with clanId 1 has been selected.
            case 0: {
                if (this.chatTarget != null) {
                    ObjectList buttons = new ObjectList();
                    buttons.add(this.deleteButton);
                    buttons.add(this.blockButton);
                    GameState2.showDialog(new StringBuffer().append(this.chatTarget.name).append(Strings.actionsTitleSuffix).toString(), buttons, true);
                }
                break;
            }
            case 1: {
                // goBack runs first even when chatTarget is null. The request carries the target's
                // name and its stamp cast to a short.
                GameState2.goBack();
                if (this.chatTarget != null) {
                    Network.instance().sendRequest((byte) 7, this.chatTarget.name, (short) this.chatTarget.stamp, (byte) 0);
                }
                break;
            }
            case 2: {
                GameState2.goBack();
                if (this.chatTarget != null) {
                    Network.instance().sendRequest((byte) 16, this.chatTarget.name, (short) this.chatTarget.stamp, (byte) 0);
                }
                break;
            }
            case 3: {
                closePanel();
                break;
            }
        }
    }

    public void onClose() {
        // Puts the cursor on the newest head row by scanning back from the end. If no row has
        // itemHeight > 0, it stays at size() - 1, which is -1 on an empty list.
        this.rowIndex = this.drawList.size() - 1;
        for (int i = this.rowIndex; i >= 0; i--) {
            Notice entry = (Notice) this.drawList.get(i);
            if (entry.itemHeight <= 0) continue;
            this.rowIndex = i;
            break;
        }
        trimMessages();
        updateScroll();
        updateTimers();
    }

    public void drawHud(Graphics2 g) {
        if (this.textInput != null) {
            this.textInput.drawHud(g);
        }
        // The left strip is 60 pixels minus the inset, matching the 60-pixel offset of the input
        // field set in onLayout.
        int btnW = 60 - this.pageSize;
        Draw.drawBox(g, this.itemX, this.itemY + this.itemHeight - Scrollbar.defaultHeight(), btnW, Scrollbar.defaultHeight() + 1, (byte) 0, 1);
        // Touch layout centers the icon above the count. Key layout puts icon and count side by
        // side, shifting both when the streak is positive.
        if (GameState2.touchEnabled) {
            g.drawImage(Draw.counterIcon, this.itemX + 30 - this.pageSize / 2, this.itemY + this.itemHeight - Scrollbar.defaultHeight() + 2 + 7, 3);
            if (Colors2.cardBox.streak <= 0) {
                Font.regular.drawText(g, Strings.emptyStreakLabel, this.itemX + 30 - this.pageSize / 2, this.itemY + this.itemHeight - Scrollbar.defaultHeight() + 17, 2);
            } else {
                Colors2.cardBox.drawText(g, Font.regular, this.itemX + 18 - this.pageSize / 2, this.itemY + this.itemHeight - Scrollbar.defaultHeight() + 17);
            }
        } else {
            if (Colors2.cardBox.streak <= 0) {
                g.drawImage(Draw.counterIcon, this.itemX + 10 - this.pageSize / 2, this.itemY + this.itemHeight - Scrollbar.defaultHeight() + 2 + 10, 3);
                Font.regular.drawText(g, Strings.emptyStreakLabel, this.itemX + 37 - this.pageSize / 2, this.itemY + this.itemHeight - Scrollbar.defaultHeight() + 17 - 12, 2);
            } else {
                g.drawImage(Draw.counterIcon, this.itemX + 16 - this.pageSize / 2, this.itemY + this.itemHeight - Scrollbar.defaultHeight() + 2 + 10, 3);
                Colors2.cardBox.drawText(g, Font.regular, this.itemX + 39 - this.pageSize / 2, this.itemY + this.itemHeight - Scrollbar.defaultHeight() + 17 - 11);
            }
        }
        // Without an input field, subtracting -pageSize makes the clip area taller by pageSize
        // instead of shorter.
        int areaH = this.itemHeight - (this.textInput != null ? this.textInput.height : -this.pageSize);
        g.setClipRect(this.itemX - this.pageSize, this.itemY - 2, this.itemWidth + (this.pageSize << 1), areaH + 2);
        Graphics2.saveClip();
        Graphics2.saveOrigin();
        // Translating by the scroll offset lets every row be drawn at its unscrolled y, itemY + i
        // * rowHeight.
        g.translate(0, -this.scrollBar.offset);
        // Painting starts four rows above the first visible row, so a head just above the top can
        // still draw its multi-row bubble. For offset 120 and rowHeight 15 that is row 8 - 4 = 4,
        // then rows 4 through 4 + leftEdge.
        this.firstVisible = this.scrollBar.offset / GameState2.rowHeight - 4;
        if (this.firstVisible < 0) {
            this.firstVisible = 0;
        }
        this.lastVisible = this.firstVisible + this.leftEdge;
        for (int i = this.firstVisible; i <= this.lastVisible; i++) {
            // The painted range can run past the list end, so out-of-range rows are skipped.
            if (i >= this.drawList.size() || i < 0) continue;
            Notice entry = (Notice) this.drawList.get(i);
            // A head (itemHeight > 0) draws a bubble itemHeight rows tall plus its text. Any other
            // row with createTime > -1 is a spacer showing its age right-aligned. The rest are
            // plain wrapped lines.
            if (entry.itemHeight > 0) {
                int textH = 1;
                drawItem(g, entry.channel, entry.style, this.pageSize, GameState2.rowHeight * entry.itemHeight - 2, this.itemY + i * GameState2.rowHeight, i == this.rowIndex);
                if (entry.channel == 2) {
                    Draw.fontFor(entry.fontId).drawText(g, entry.text, this.itemX + this.pageSize + 2, this.itemY + i * GameState2.rowHeight, 0);
                } else {
                    Draw.drawImage(g, entry.text, this.itemX + this.pageSize + 2, this.itemY + i * GameState2.rowHeight + textH, 0, entry.fontId, 7);
                }
                // Heads with a clan id get a small reply tag on their last row while in town.
                if (entry.clanId >= 0 && ClanData.isInTown()) {
                    Draw.drawBox(g, this.itemX + this.pageSize + 2, this.itemY + i * GameState2.rowHeight + (entry.itemHeight - 1) * GameState2.rowHeight - 2, 30, GameState2.rowHeight - 5, (byte) 3, 1);
                    Font.regular.drawText(g, Strings.replyLabel, this.itemX + this.pageSize + 2 + 15, this.itemY + i * GameState2.rowHeight + (entry.itemHeight - 1) * GameState2.rowHeight - 2, 2);
                }
            } else if (entry.createTime > -1L) {
                Font.small.drawText(g, entry.ageText, this.itemX - this.pageSize + this.itemWidth, this.itemY + i * GameState2.rowHeight - 2, 1);
            } else {
                Draw.fontFor(entry.fontId).drawText(g, entry.text, this.itemX + this.pageSize + 2, this.itemY + i * GameState2.rowHeight, 0);
            }
            if (entry.timeText.length() <= 0) continue;
            Font.regular.drawText(g, entry.timeText, this.itemX + this.itemWidth - this.pageSize, this.itemY + i * GameState2.rowHeight + 1, 1);
        }
        Graphics2.restoreClip();
        Graphics2.restoreOrigin();
        super.drawHud(g);
    }

    public void onTick() {
        this.scrollBar.update();
        if (this.textInput != null) {
            this.textInput.onTick();
        }
        // Ages refresh every 500 frames. Trimming happens then only when scrolled fully to the
        // bottom, so rows do not disappear under a reader who has scrolled up.
        if (GameState2.frameCount % 500 == 0) {
            updateTimers();
            if (this.scrollBar.offset == this.scrollBar.maxOffset) {
                trimMessages();
            }
        }
    }

    private void updateTimers() {
        for (int i = 0; i < this.drawList.size(); i++) {
            Notice entry = (Notice) this.drawList.get(i);
            // Only rows given a positive createTime, the spacers built in onEvent, have an age to
            // refresh.
            if (entry.createTime <= 0L) continue;
            entry.refresh();
        }
    }

    public void handleKeys() {
        int cursor = this.rowIndex;
        // Keys 2 and 8 step the cursor one row up or down within the list bounds. The loops below
        // then continue in that direction to the next head.
        if (GameState2.keys[2]) {
            GameState2.consumeKey(2);
            if (cursor > 0) {
                --cursor;
            }
        } else if (GameState2.keys[8]) {
            GameState2.consumeKey(8);
            if (cursor < this.drawList.size() - 1) {
                ++cursor;
            }
        }
        if (cursor != this.rowIndex) {
            Notice tmpNode = null;
            if (cursor < this.rowIndex) {
                while (cursor >= 0) {
                    tmpNode = (Notice) this.drawList.get(cursor);
                    if (tmpNode.itemHeight > 0) {
                        this.rowIndex = cursor;
                        break;
                    }
                    --cursor;
                }
            } else {
                while (cursor < this.drawList.size()) {
                    tmpNode = (Notice) this.drawList.get(cursor);
                    if (tmpNode.itemHeight > 0) {
                        this.rowIndex = cursor;
                        break;
                    }
                    ++cursor;
                }
            }
            // selectedEntry is the last row examined. When no head lies in that direction,
            // rowIndex stays put while selectedEntry still changes.
            this.selectedEntry = tmpNode;
            // The reply softkey is cleared on every move and restored below only for a clanId 1
            // head while in town.
            this.leftButton = null;
            if (ClanData.isInTown()) {
                if (this.rowIndex >= 0 && this.rowIndex < this.drawList.size()) {
                    Notice entry = null;
                    // Walks back to the nearest head and stops there. If that head has clanId 1,
                    // it becomes chatTarget.
                    for (int i = this.rowIndex; i >= 0; --i) {
                        if ((entry = (Notice) this.drawList.get(i)).itemHeight <= 0) continue;
                        if (entry.clanId >= 0) {
                            if (entry.clanId != 1) break;
                            this.chatTarget = new ChatMessage(entry.senderId);
                            this.chatTarget.name = entry.sender;
                            this.chatTarget.stamp = entry.timestamp;
                            this.leftButton = this.replyButton;
                            break;
                        }
                        break;
                    }
                }
            }
            updateScroll();
        }
        super.handleKeys();
    }

    private void updateScroll() {
        // Scrolls so the row just after the selected entry's span sits a quarter of the panel
        // height below the top. rowIndex 10, a span of 3 rows, rowHeight 15 and itemHeight 200
        // give 13 * 15 - 50 = 145.
        int offset = this.rowIndex;
        if (this.selectedEntry != null) {
            offset += this.selectedEntry.itemHeight;
        }
        offset = offset * GameState2.rowHeight - this.itemHeight / 4;
        this.scrollBar.setPosition(offset);
    }

    public void handleTouch() {
        this.scrollBar.handleTouch();
        if (this.textInput != null) {
            this.textInput.handleTouch();
        }
        if (GameState2.pointerPressed && this.drawList.size() > 0 && GameState2.isPointerIn(this.itemX, this.itemY, this.itemWidth, this.itemHeight)) {
            // The press is consumed here once it lands inside the list area.
            GameState2.pointerPressed = false;
            // Maps the pointer's y to a row index in scrolled content. pointerY 130, itemY 10,
            // offset 45 and rowHeight 15 give (130 - 10 + 45) / 15 = 11.
            int idx = (GameState2.pointerY - this.itemY + this.scrollBar.offset) / GameState2.rowHeight;
            if (idx >= 0 && idx < this.drawList.size()) {
                this.rowIndex = idx;
                if (this.rowIndex >= 0 && this.rowIndex < this.drawList.size()) {
                    Notice entry = null;
                    for (int i = this.rowIndex; i >= 0; --i) {
                        if ((entry = (Notice) this.drawList.get(i)).itemHeight <= 0) continue;
                        this.rowIndex = i;
                        // Unlike handleKeys, a tap also requires viewMode 0, 1 or 2, and it
                        // activates the reply button directly instead of assigning a softkey.
                        if (entry.clanId < 0 || entry.clanId != 1) break;
                        if (!ClanData.isInTown() || GameData.viewMode != 0 && GameData.viewMode != 1 && GameData.viewMode != 2) break;
                        this.chatTarget = new ChatMessage(entry.senderId);
                        this.chatTarget.name = entry.sender;
                        this.chatTarget.stamp = entry.timestamp;
                        this.replyButton.activate();
                        break;
                    }
                }
            }
        }
    }

    public void onEvent(short timestamp, String removeFilter, String body, String timeStr, byte channelType, byte clanId, short senderId, long createTime) {
        String fullMsg;
        // A message with an empty removeFilter adds nothing. body is stored as the head's sender
        // and placed before the text.
        if (removeFilter.length() <= 0) {
            return;
        }
        // Channel 2 keeps body and text on one line. Other channels break after body, so it
        // becomes the first wrapped line.
        if (channelType != 2) {
            fullMsg = new StringBuffer().append(body).append("\n").append(removeFilter).toString();
        } else {
            fullMsg = new StringBuffer().append(body).append(" ").append(removeFilter).toString();
        }
        String[] wrappedLines = Font.chat.wrap(fullMsg, GameState2.screen.width - 12);
        Notice[] entries = ChatEntry.toTextLines(wrappedLines, (byte) 0);
        if (entries != null) {
            for (int j = 0; j < entries.length; ++j) {
                if (j == 0) {
                    if (channelType != 2) {
                        entries[0].timeText = timeStr;
                        if (channelType == 1) {
                            entries[0].style = 1;
                        } else if (channelType == 0) {
                            entries[0].style = 2;
                        }
                    }
                    // The head spans its wrapped lines plus the spacer added below. Two lines give
                    // itemHeight 3, covering the rows head, continuation and spacer.
                    entries[0].itemHeight = (byte) (entries.length + 1);
                    entries[0].channel = channelType;
                    entries[0].clanId = clanId;
                    entries[0].sender = body;
                    entries[0].senderId = senderId;
                    if (entries[0].text.compareTo(Effects.defaultPlayer.shakeY) == 0) {
                        entries[0].text = Strings.ownNameLabel;
                        entries[0].fontId = 4;
                    }
                }
                // Every row of the message, spacer included, shares the timestamp so
                // removeMessages can drop them as one run.
                entries[j].timestamp = timestamp;
                this.drawList.add(entries[j]);
            }
            Notice spacer = new Notice("", (byte) 0);
            spacer.createTime = createTime;
            spacer.refresh();
            spacer.timestamp = timestamp;
            this.drawList.add(spacer);
        }
        updateScrollRange();
        // Bubble state is set only when the list is taller than the view after the range update.
        if (this.scrollOverflow > 0) {
            setBubbleState(wrappedLines.length, (byte) 1);
        }
    }

    public void removeMessages(short timestamp) {
        boolean found = false;
        int i = 0;
        // Removes the first contiguous run of rows with this timestamp and stops at the first
        // non-matching row after it. i is stepped back after each removal because the next row
        // shifts into slot i.
        while (i < this.drawList.size()) {
            Notice entry = (Notice) this.drawList.get(i);
            if (entry.timestamp == timestamp) {
                this.drawList.removeAt(i);
                --i;
                found = true;
            } else if (found) break;
            ++i;
        }
        int reserved = this.itemHeight;
        if (this.textInput != null) {
            reserved -= this.textInput.height;
        }
        // Overflow is the list height minus the space above the input field. maxOffset is written
        // only for a positive overflow.
        this.scrollOverflow = this.drawList.size() * GameState2.rowHeight - reserved;
        if (this.scrollOverflow > 0 && this.scrollOverflow != this.scrollBar.maxOffset) {
            this.scrollBar.maxOffset = this.scrollOverflow;
        }
    }

    private void trimMessages() {
        int count = 0;
        // Scans from the newest row and counts heads. Once the count passes 30, every earlier row
        // is removed, so the newest 31 messages survive with their lines and spacers. Null rows
        // are dropped wherever they appear.
        for (int i = this.drawList.size() - 1; i >= 0; --i) {
            Notice entry = (Notice) this.drawList.get(i);
            if (entry == null || count > 30) {
                this.drawList.removeAt(i);
                continue;
            }
            if (entry.itemHeight <= 0) continue;
            ++count;
        }
        // Scroll range and position are recomputed only when more than 30 heads were counted.
        if (count > 30) {
            updateScrollRange();
            if (this.scrollOverflow > 0) {
                setBubbleState(0, (byte) 0);
            }
            updateScroll();
        }
    }
}
