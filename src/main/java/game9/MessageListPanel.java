/*
 * Keeps a scrolling chat list in rows_ and paints only the rows near the scroll offset, above an
 * input field and a tab. The tab shows a formatted value from ItemMenu2.effectCache, or the gold
 * label when nothing remains. addMessage appends wrapped rows tagged with a message id, and
 * removeMessages and trimEntries drop rows. Key presses and taps move selectedRow onto header
 * rows. Under rank checks, a header with flags 1 becomes selectedTarget, whose sender and message
 * id the menu buttons send to Network as request 7 or 16.
 */
package game9;

/**
 * Chat list where each message is a header row (marker above 0), its wrapped continuation rows and
 * a trailing timestamp row. selectedRow holds the index of the selected row, and navigation moves
 * it onto header rows.
 */
public final class MessageListPanel extends ChatBubble {
    private MapActor primaryButton;
    private MapActor secondaryButton;
    private MapActor tertiaryButton;
    private MapActor backButton;
    /**
     * The reply target built from the selected header: Message takes offsetX (the replyId), sender
     * takes detail (the title) and time takes offsetY (the message id).
     */
    private Message selectedTarget;
    private TimestampEntry selectedEntry;
    private int firstVisibleRow;
    private int lastVisibleRow;

    public MessageListPanel(String title) {
        super(title, (byte) 3);
    }

    /**
     * pad becomes tailOffset, the horizontal inset of bubbles and text, and topW becomes padding,
     * the number of rows painted after the first visible one. The input field leaves the first 60
     * pixels of the bottom strip for the tab drawn in paint.
     */
    public final void initLayout(int x, int y, int w, int h, int pad, int topW) {
        this.originX = x;
        this.originY = y;
        this.bubbleWidth = w;
        this.viewHeight = h;
        this.tailOffset = pad;
        this.padding = topW;
        this.inputField = new Config(x + 60, y + h - Config.defaultHeight(), w - 60);
        this.inputField.setHint(Strings.inputHint);
        this.inputField.setFocused(true);
        this.updateScrollBar(0, (byte) 0);
        // The ids 0 to 3 select the branches of onPointerPress. Without touch only the back button
        // is bound, to the centre key; checkSelectedMessage sets the left key later.
        this.primaryButton = new MapActor(Strings.replyLabel, 0, this);        this.secondaryButton = new MapActor(Strings.copyLabel, 1, this);        this.tertiaryButton = new MapActor(Strings.blockSenderLabel, 2, this);        this.backButton = new MapActor(Strings.backLabel, 3, this);
        if(!GameState.touchMode) {
            this.centerButton = this.backButton;
        }
    }

    public final void onPointerPress(int id, int state) {
        ObjectList contextElement;
        switch(id) {
        // Opens a menu titled with the target's sender plus chatSuffix that offers the buttons
        // with ids 1 and 2; nothing happens until a target has been chosen.
        case 0: 
            if (this.selectedTarget == null) return;
            contextElement = new ObjectList();
            contextElement.add(this.secondaryButton);
            contextElement.add(this.tertiaryButton);
            GameState.showMenu(new StringBuffer().append(this.selectedTarget.sender).append(Strings.chatSuffix).toString(), contextElement, true);
            return;
        // Both request buttons close the menu before checking the target, so the menu is dismissed
        // even when no target is set.
        case 1: 
            GameState.closeMenu();
            if (this.selectedTarget == null) return;
            Network.getInstance().sendRequest((byte)7, this.selectedTarget.sender, (short)this.selectedTarget.time, (byte)0);
            return;
        case 2: 
            GameState.closeMenu();
            if (this.selectedTarget == null) return;
            Network.getInstance().sendRequest((byte)16, this.selectedTarget.sender, (short)this.selectedTarget.time, (byte)0);
            return;
        case 3: 
            this.sendPending();
            return;
        }
    }

    /**
     * Selects the newest header by scanning back from the last row. With no header the last row
     * stays selected, and with no rows selectedRow becomes -1. Trimming runs before scrolling, so
     * the scroll target uses the index trimEntries has adjusted.
     */
    public final void resetSelection() {
        this.selectedRow = this.rows_.size() - 1;
        for (int i = this.selectedRow; i >= 0; --i) {
            if (((TimestampEntry)this.rows_.get(i)).marker <= 0) continue;
            this.selectedRow = i;
            break;
        }
        this.trimEntries();
        this.updateScrollPosition();
        this.updateEntryTimers();
    }

    public final void paint(ScreenGraphics screenGfx) {
        if (this.inputField != null) {
            this.inputField.paint(screenGfx);
        }
        // The tab fills the 60 pixels left of the input field, less tailOffset. Its icon and label
        // positions depend on touch mode and on whether effectCache has anything remaining.
        HudPanel.drawTab(screenGfx, this.originX, this.originY + this.viewHeight - Config.defaultHeight(), 60 - this.tailOffset, Config.defaultHeight() + 1, (byte)0, 1);
        if (GameState.touchMode) {
            screenGfx.drawImage(HudPanel.cachedImage31, this.originX + 30 - this.tailOffset / 2, this.originY + this.viewHeight - Config.defaultHeight() + 2 + 7, 3);
            if (ItemMenu2.effectCache.remaining > 0) {
                ItemMenu2.effectCache.drawFormatted(screenGfx, Fonts.defaultFont, this.originX + 18 - this.tailOffset / 2, this.originY + this.viewHeight - Config.defaultHeight() + 17);
            } else {
                Fonts.defaultFont.drawString(screenGfx, Strings.goldLabel, this.originX + 30 - this.tailOffset / 2, this.originY + this.viewHeight - Config.defaultHeight() + 17, 2);
            }
        } else if (ItemMenu2.effectCache.remaining <= 0) {
            screenGfx.drawImage(HudPanel.cachedImage31, this.originX + 10 - this.tailOffset / 2, this.originY + this.viewHeight - Config.defaultHeight() + 2 + 10, 3);
             Fonts.defaultFont.drawString(screenGfx, Strings.goldLabel, this.originX + 37 - this.tailOffset / 2, this.originY + this.viewHeight - Config.defaultHeight() + 17 - 12, 2);
        } else {
            screenGfx.drawImage(HudPanel.cachedImage31, this.originX + 16 - this.tailOffset / 2, this.originY + this.viewHeight - Config.defaultHeight() + 2 + 10, 3);
            ItemMenu2.effectCache.drawFormatted(screenGfx, Fonts.defaultFont, this.originX + 39 - this.tailOffset / 2, this.originY + this.viewHeight - Config.defaultHeight() + 17 - 11);
        }
        // The clip covers the list above the input field, widened by tailOffset on both sides;
        // with no input field it reaches tailOffset further down instead.
        screenGfx.setClip(this.originX - this.tailOffset, this.originY - 2, this.bubbleWidth + (this.tailOffset << 1), this.viewHeight - (this.inputField != null ? this.inputField.height : - this.tailOffset) + 2);
        ScreenGraphics.flushBuffer();
        ScreenGraphics.beginFrame();
        screenGfx.translate(0, - this.scrollBar.offset);
        // Four rows above the view are included, and padding rows follow the first. For example,
        // offset 300 with a 15-pixel line gives first row 16, and padding 12 makes the last row
        // 28; indexes past the end of rows_ are skipped.
        this.firstVisibleRow = this.scrollBar.offset / GameState.lineHeight - 4;
        if (this.firstVisibleRow < 0) {
            this.firstVisibleRow = 0;
        }
        this.lastVisibleRow = this.firstVisibleRow + this.padding;
        for (int i = this.firstVisibleRow; i <= this.lastVisibleRow; ++i) {
            if (i >= this.rows_.size() || i < 0) continue;
            TimestampEntry timestampEntry = (TimestampEntry)this.rows_.get(i);
            // A header's bubble is marker lines tall less 2, so it spans the whole message
            // including its timestamp row; it is drawn highlighted when it is the selected row.
            if (timestampEntry.marker > 0) {
                this.drawBubble(screenGfx, timestampEntry.level, timestampEntry.state, this.tailOffset, GameState.lineHeight * timestampEntry.marker - 2, this.originY + i * GameState.lineHeight, i == this.selectedRow);
                if (timestampEntry.level == 2) {
                    HudPanel.fontForIndex(timestampEntry.kind).drawString(screenGfx, timestampEntry.title, this.originX + this.tailOffset + 2, this.originY + i * GameState.lineHeight, 0);
                } else {
                    HudPanel.drawOutlinedText(screenGfx, timestampEntry.title, this.originX + this.tailOffset + 2, this.originY + i * GameState.lineHeight + 1, 0, timestampEntry.kind, 7);
                }
                // For basic rank, a small reply tab goes marker - 1 lines below the header, on the
                // message's timestamp row.
                if (timestampEntry.flags >= 0 && ItemTemplate.isBasicRank()) {
                    HudPanel.drawTab(screenGfx, this.originX + this.tailOffset + 2, this.originY + i * GameState.lineHeight + (timestampEntry.marker - 1) * GameState.lineHeight - 2, 30, GameState.lineHeight - 5, (byte)3, 1);
                    Fonts.defaultFont.drawString(screenGfx, Strings.replyLabel, this.originX + this.tailOffset + 2 + 15, this.originY + i * GameState.lineHeight + (timestampEntry.marker - 1) * GameState.lineHeight - 2, 2);
                }
            } else if (timestampEntry.timestamp > - 1) {
                Fonts.smallFont.drawString(screenGfx, timestampEntry.ageText, this.originX - this.tailOffset + this.bubbleWidth, this.originY + i * GameState.lineHeight - 2, 1);
            } else {
                HudPanel.fontForIndex(timestampEntry.kind).drawString(screenGfx, timestampEntry.title, this.originX + this.tailOffset + 2, this.originY + i * GameState.lineHeight, 0);
            }
            // The sender, stored as subtitle on header rows, is drawn right-aligned on the same
            // line.
            if (timestampEntry.subtitle.length() <= 0) continue;
            Fonts.defaultFont.drawString(screenGfx, timestampEntry.subtitle, this.originX + this.bubbleWidth - this.tailOffset, this.originY + i * GameState.lineHeight + 1, 1);
        }
        ScreenGraphics.endFrame();
        ScreenGraphics.resetFrame();
        super.paint(screenGfx);
    }

    public final void onUpdate() {
        this.scrollBar.update();
        if (this.inputField != null) {
            this.inputField.onUpdate();
        }
        // Every 500 frames the age texts are refreshed. Trimming then runs only while offset
        // equals maxOffset, so rows are dropped only while the view shows the newest rows.
        if (GameState.frameCount % 500 == 0) {
            this.updateEntryTimers();
            if(this.scrollBar.offset == this.scrollBar.maxOffset) {
                this.trimEntries();
            }
        }
    }

    /**
     * Only rows with a positive timestamp, which addMessage creates as the last row of each
     * message, have age text to refresh.
     */
    private void updateEntryTimers() {
        for (int i = 0; i < this.rows_.size(); ++i) {
            TimestampEntry timestampEntry;
            if ((timestampEntry = (TimestampEntry)this.rows_.get(i)).timestamp <= 0) continue;
            timestampEntry.updateAgeText();
        }
    }

    /**
     * One key press moves one row, then the scan goes on in the same direction to the next header,
     * skipping continuation and timestamp rows. For example, with headers at rows 0 and 3 and row
     * 3 selected, key 2 tries rows 2 and 1, then selects 0. If no header lies that way,
     * selectedRow keeps its value.
     */
    public final void handleKeys() {
        int i = this.selectedRow;
        if (GameState.keyPressed[2]) {
            GameState.consumeKey(2);
            if (i > 0) {
                --i;
            }
        } else if (GameState.keyPressed[8]) {
            GameState.consumeKey(8);
            if (i < this.rows_.size() - 1) {
                ++i;
            }
        }
        if (i != this.selectedRow) {
            TimestampEntry timestampEntry = null;
            if (i < this.selectedRow) {
                for (; i >= 0; --i) {
                    timestampEntry = (TimestampEntry)this.rows_.get(i);
                    if (timestampEntry.marker <= 0) continue;
                    this.selectedRow = i;
                    break;
                }
            } else {
                for (; i < this.rows_.size(); ++i) {
                    timestampEntry = (TimestampEntry)this.rows_.get(i);
                    if (timestampEntry.marker <= 0) continue;
                    this.selectedRow = i;
                    break;
                }
            }
            // selectedEntry is the last row the scan looked at, which is the new header when one
            // was found; updateScrollPosition adds its marker to reach the end of that message.
            this.selectedEntry = timestampEntry;
            // The left key is cleared and, for basic rank, restored only if the new header can be
            // replied to.
            this.leftButton = null;
            if (ItemTemplate.isBasicRank()) {
                this.checkSelectedMessage();
            }
            this.updateScrollPosition();
        }
        super.handleKeys();
    }

    private void updateScrollPosition() {
        int row = this.selectedRow;
        if (this.selectedEntry != null) {
            row += this.selectedEntry.marker;
        }
        // Places the end of the selected message a quarter of the panel height below the top of
        // the view. For example, row 10, marker 4, rowHeight 20 and viewHeight 200 give 14*20 - 50 =
        // 230.
        this.scrollBar.scrollTo(row * GameState.lineHeight - this.viewHeight / 4);
    }

    public final void handlePointer() {
        this.scrollBar.handlePointer();
        if (this.inputField != null) {
            this.inputField.handlePointer();
        }
        if (GameState.pointerPressed && this.rows_.size() > 0 && GameState.isPointerIn(this.originX, this.originY, this.bubbleWidth, this.viewHeight)) {
            // Clearing pointerPressed consumes the tap, so later handlers do not act on it.
            GameState.pointerPressed = false;
            // Converts the tap into a row index in content coordinates: pointerY 130, originY 40,
            // offset 60 and a 15-pixel line give (90 + 60) / 15 = row 10.
            int n = (GameState.pointerY - this.originY + this.scrollBar.offset) / GameState.lineHeight;
            if (n >= 0 && n < this.rows_.size()) {
                this.selectedRow = n;
                // select the header row of the tapped message
                for (int j = this.selectedRow; j >= 0; --j) {
                    TimestampEntry timestampEntry = (TimestampEntry)this.rows_.get(j);
                    if (timestampEntry.marker <= 0) continue;
                    this.selectedRow = j;
                    // Only a header with flags 1, basic rank and maxStep 0, 1 or 2 becomes the
                    // reply target; the walk stops at the first header whether or not these hold.
                    if (timestampEntry.flags >= 0 && timestampEntry.flags == 1 && ItemTemplate.isBasicRank()
                            && (HeroActor.maxStep == 0 || HeroActor.maxStep == 1 || HeroActor.maxStep == 2)) {
                        this.selectedTarget = new Message(timestampEntry.offsetX);
                        this.selectedTarget.sender = timestampEntry.detail;
                        this.selectedTarget.time = timestampEntry.offsetY;
                        this.primaryButton.activate();
                    }
                    return;
                }
            }
        }
    }

    private void checkSelectedMessage() {
        // Out-of-range selections, such as -1 on an empty list, leave the target and left key
        // unchanged.
        if(this.selectedRow >= 0 && this.selectedRow < this.rows_.size()) {
            // Walks back from the selection to the nearest header row and stops there. If it has
            // flags 1, it sets the reply target and the left key.
            for (int j = this.selectedRow; j >= 0; --j) {
                TimestampEntry timestampEntry;
                if ((timestampEntry = (TimestampEntry)this.rows_.get(j)).marker <= 0) continue;
                if (timestampEntry.flags < 0) {
                    break;
                }
                if (timestampEntry.flags == 1) {
                    this.selectedTarget = new Message(timestampEntry.offsetX);                    this.selectedTarget.sender = timestampEntry.detail;                    this.selectedTarget.time = timestampEntry.offsetY;
                    this.leftButton = this.primaryButton;
                }
                break;
            }
        }
    }

    /**
     * Empty text adds nothing. Otherwise the message becomes its wrapped lines plus one timestamp
     * row, and every row carries messageId in offsetY so removeMessages can find them.
     */
    public final void addMessage(short messageId, String text, String title, String sender, byte type, byte flags, short replyId, long timestamp) {
        TimestampEntry[] entries;
        if (text.length() > 0) {
            // Type 2 keeps title and text on one line; other types put the title on its own line
            // and show the sender on the right.
            if (type != 2) {
                text = new StringBuffer().append(title).append("\n").append(text).toString();
            } else {
                text = new StringBuffer().append(title).append(" ").append(text).toString();
            }
            String[] lines = Fonts.defaultFont.wrap(text, GameState.chatScreen.contentWidth - 12);
            if ((entries = ChatBubble.toEntries(lines, (byte)0)) != null) {
                for (int j = 0; j < entries.length; ++j) {
                    if (j == 0) {
                        if (type != 2) {
                            entries[0].subtitle = sender;
                            // state picks the bubble style that paint passes to drawBubble: 1 for
                            // type 1, 2 for type 0, unchanged for other types.
                            if (type == 1) {
                                entries[0].state = 1;
                            } else if (type == 0) {
                                entries[0].state = 2;
                            }
                        }
                        // marker counts the wrapped lines plus the timestamp row added below; two
                        // lines give marker 3, covering the header, continuation and timestamp
                        // rows.
                        entries[0].marker = (byte)(entries.length + 1);
                        entries[0].level = type;
                        entries[0].flags = flags;
                        // detail and offsetX keep the title and replyId that become the reply target
                        // when this header is selected.
                        entries[0].detail = title;                        entries[0].offsetX = replyId;
                        // When the first wrapped line equals the session's own name, it is
                        // replaced by the placeholder text and drawn with kind 4.
                        if (entries[0].title.compareTo(WorldScreen.session.name) == 0) {
                            entries[0].title = Strings.placeholderText;
                            entries[0].kind = 4;
                        }
                    }
                    entries[j].offsetY = messageId;
                    this.rows_.add(entries[j]);
                }
                TimestampEntry timestampEntry = new TimestampEntry("", (byte)0);
                timestampEntry.timestamp = timestamp;
                timestampEntry.updateAgeText();
                timestampEntry.offsetY = messageId;
                this.rows_.add(timestampEntry);
            }
            // The scroll bar takes the new line count only once contentHeight_ is positive,
            // meaning the rows are taller than the view.
            this.updateContentHeight();
            if (this.contentHeight_ > 0) {
                this.updateScrollBar(lines.length, (byte)1);
            }
        }
    }

    public final void removeMessages(short messageId) {
        boolean matched = false;
        int i = 0;
        while (i < this.rows_.size()) {
            // Only the first contiguous run of matching rows is removed, since the scan stops at
            // the first non-matching row after a match. Decrementing i keeps the index on the row
            // that shifted into place.
            if(((TimestampEntry)this.rows_.get(i)).offsetY == messageId) {
                this.rows_.removeAt(i);
                --i;
                matched = true;
            } else if(matched) break;
            ++i;
        }
        // Recomputes the scroll limit as the rows' height minus the visible list height: 20 rows
        // of 15 pixels in a 200-pixel view with a 30-pixel input field give 300 - 170 = 130. A
        // result of zero or below leaves maxOffset unchanged.
        int visibleHeight = this.viewHeight;
        if (this.inputField != null) {
            visibleHeight -= this.inputField.height;
        }
        this.contentHeight_ = this.rows_.size() * GameState.lineHeight - visibleHeight;
        if (this.contentHeight_ > 0 && this.contentHeight_ != this.scrollBar.maxOffset) {
            this.scrollBar.maxOffset = this.contentHeight_;
        }
    }

    // Drops the oldest rows once more than 30 messages are listed.
    private void trimEntries() {
        int headerCount = 0;
        // Scans from the newest row back, counting headers; once the 31st header has been kept,
        // every earlier row is removed, as is any null entry. Removing at i only shifts rows
        // already visited, so the scan needs no index correction. selectedRow drops by one for
        // each removed row before it.
        for (int i = this.rows_.size(); i >= 0; --i) {
            TimestampEntry timestampEntry;
            if ((timestampEntry = (TimestampEntry)this.rows_.get(i)) != null && headerCount <= 30) {
                if (timestampEntry.marker > 0) {
                    ++headerCount;
                }
            } else {
                this.rows_.removeAt(i);
                if (i < this.selectedRow) {
                    --this.selectedRow;
                }
            }
        }
        // Scroll limits and position are recalculated only when the 31st header was reached.
        if (headerCount > 30) {
            this.updateContentHeight();
            if (this.contentHeight_ > 0) {
                this.updateScrollBar(0, (byte)0);
            }
            this.updateScrollPosition();
        }
    }
}
