/*
 * Shows a scrolling list of messages, each stored as consecutive TimedEntry rows in the inherited
 * buffer, with a label bar and a counter box along the bottom. onMessage wraps incoming text into
 * a header row, continuation rows and a time row, all tagged with the message sequence. The
 * header's state holds the message's row count, which drawHud uses for the bubble height. Key and
 * tap handling move lastRow between headers and may set target from a group 1 header, which the
 * action buttons then use to send requests. onActivate, clear and trimRows refresh the time text,
 * drop rows older than the 31st newest message, and keep the scroll indicator in step.
 */
package game8;

public final class RowListScreen extends ChatLine
{
    /**
     * Left-button action 0. It is bound only when target comes from a group 1 header, and it opens
     * a menu of the two option buttons.
     */
    private Actor3 actionsButton;
    private Actor3 firstOptionButton;
    private Actor3 secondOptionButton;
    private Actor3 sendButton;
    /**
     * Message chosen for actions: its text is the sender kept in the header's note, and its
     * sequence is the header's extra.
     */
    private ScreenItem target;
    
    /**
     * Row that key navigation last landed on. updateScroll adds its state so the whole message is
     * brought into view.
     */
    private TimedEntry selectedRow;
    
    /**
     * First row of the range drawn on the last drawHud call, which starts four rows above the
     * scroll position.
     */
    private int firstVisibleRow;
    private int lastVisibleRow;

    public RowListScreen(final String name) {
        super(name, (byte)3);
    }
    
    @Override
    public final void setBounds(final int baseX, final int baseY, final int width, final int height, final int shadowOffset, final int visibleRows) {
        super.baseX = baseX;
        super.baseY = baseY;
        super.textHeight = width;
        super.baseline = height;
        super.shadowOffset = shadowOffset;
        super.left = visibleRows;
        (super.labelBox = new ScrollBar2(baseX + 60, baseY + height - ScrollBar2.defaultHeight(), width - 60)).setLabel(Strings.chatBarLabel);
        super.labelBox.setActive(true);
        super.updateIndicator(0, (byte)0);
        this.actionsButton = new Actor3(Strings.actionsLabel, 0, this);
        this.firstOptionButton = new Actor3(Strings.firstOptionLabel, 1, this);
        this.secondOptionButton = new Actor3(Strings.secondOptionLabel, 2, this);
        this.sendButton = new Actor3(Strings.sendLabel, 3, this);
        // Only key-driven mode binds sendButton to the centre slot.
        if (!GameState.touchMode) {
            super.centerButton = this.sendButton;
        }
    }
    
    @Override
    public final void onPointerPressed(final int action, final int value) {
        // Action ids match the buttons built in setBounds: 0 for actions, 1 and 2 for the two
        // options, and 3 for send. Cases 0 to 2 do nothing until a target has been chosen.
        switch (action) {
            case 0: {
                if (this.target != null) {
                    final ObjectList referenceList = new ObjectList();
                    referenceList.addElement(this.firstOptionButton);
                    referenceList.addElement(this.secondOptionButton);
                    // The menu title is the target's text followed by a suffix string. Its two
                    // entries are the option buttons built with ids 1 and 2 for this screen.
                    GameState.showMenu(new StringBuffer().append(this.target.text).append(Strings.optionsTitleSuffix).toString(), referenceList, true);
                    break;
                }
                break;
            }
            case 1: {
                // The menu is closed before sending. The request carries the target's text and its
                // sequence narrowed to a short.
                GameState.closeDialog();
                if (this.target != null) {
                    NetworkSender.getInstance().sendAction((byte)7, this.target.text, (short)this.target.sequence, (byte)0);
                    break;
                }
                break;
            }
            case 2: {
                GameState.closeDialog();
                if (this.target != null) {
                    NetworkSender.getInstance().sendAction((byte)16, this.target.text, (short)this.target.sequence, (byte)0);
                    break;
                }
                break;
            }
            case 3: {
                this.sendPending();
                break;
            }
        }
    }
    
    @Override
    public final void clear() {
        super.lastRow = super.buffer.size() - 1;
        for (int i = super.lastRow; i >= 0; --i) {
            if (((TimedEntry)super.buffer.elementAt(i)).state > 0) {
                super.lastRow = i;
                break;
            }
        }
        this.trimRows();
        this.updateScroll();
        this.updateRows();
    }
    
    @Override
    public final void drawHud(final Painter painter) {
        // Draws the bottom bar first. It then clips to the list area and translates up by the
        // scroll offset, so row i is drawn at baseY + i * rowHeight in list coordinates.
        if (super.labelBox != null) {
            super.labelBox.draw(painter);
        }
        // The counter box fills the 60-pixel strip left of the label bar, narrowed by
        // shadowOffset.
        HudPanel.drawCardFrame(painter, super.baseX, super.baseY + super.baseline - ScrollBar2.defaultHeight(), 60 - super.shadowOffset, ScrollBar2.defaultHeight() + 1, (byte)0, 1);
        // The touch layout centres the icon above the value. The key layout puts the icon left of
        // the value. Both use the no-count text when the value is zero or less.
        if (GameState.touchMode) {
            painter.drawImage(HudPanel.rockImage, super.baseX + 30 - super.shadowOffset / 2, super.baseY + super.baseline - ScrollBar2.defaultHeight() + 2 + 7, 3);
            if (InventoryPanel3.counterDisplay.value <= 0) {
                Fonts.regular.drawString(painter, Strings.noCountLabel, super.baseX + 30 - super.shadowOffset / 2, super.baseY + super.baseline - ScrollBar2.defaultHeight() + 17, 2);
            }
            else {
                InventoryPanel3.counterDisplay.draw(painter, Fonts.regular, super.baseX + 18 - super.shadowOffset / 2, super.baseY + super.baseline - ScrollBar2.defaultHeight() + 17);
            }
        }
        else if (InventoryPanel3.counterDisplay.value <= 0) {
            painter.drawImage(HudPanel.rockImage, super.baseX + 10 - super.shadowOffset / 2, super.baseY + super.baseline - ScrollBar2.defaultHeight() + 2 + 10, 3);
            Fonts.regular.drawString(painter, Strings.noCountLabel, super.baseX + 37 - super.shadowOffset / 2, super.baseY + super.baseline - ScrollBar2.defaultHeight() + 17 - 12, 2);
        }
        else {
            painter.drawImage(HudPanel.rockImage, super.baseX + 16 - super.shadowOffset / 2, super.baseY + super.baseline - ScrollBar2.defaultHeight() + 2 + 10, 3);
            InventoryPanel3.counterDisplay.draw(painter, Fonts.regular, super.baseX + 39 - super.shadowOffset / 2, super.baseY + super.baseline - ScrollBar2.defaultHeight() + 17 - 11);
        }
        // The clip height leaves out the label bar. Without a label bar, it extends shadowOffset
        // below baseline instead.
        painter.setClip(super.baseX - super.shadowOffset, super.baseY - 2, super.textHeight + (super.shadowOffset << 1), super.baseline - ((super.labelBox != null) ? super.labelBox.height : (-super.shadowOffset)) + 2);
        Painter.noOpC();
        Painter.noOpD();
        painter.translate(0, -super.indicator.offset);
        // Drawing starts four rows above the scroll position, so a message whose header has just
        // scrolled out of view still gets its bubble. For example, offset 90 and rowHeight 15 give
        // row 6 - 4 = 2. The range then covers left more rows.
        this.firstVisibleRow = super.indicator.offset / GameState.rowHeight - 4;
        if (this.firstVisibleRow < 0) {
            this.firstVisibleRow = 0;
        }
        this.lastVisibleRow = this.firstVisibleRow + super.left;
        for (int i = this.firstVisibleRow; i <= this.lastVisibleRow; ++i) {
            if (i < super.buffer.size()) {
                if (i >= 0) {
                    final TimedEntry timedEntry;
                    if ((timedEntry = (TimedEntry)super.buffer.elementAt(i)).state > 0) {
                        // The bubble spans all state rows of the message and is highlighted when
                        // this header is lastRow. For example, a message wrapped to two lines has
                        // state 3, so the bubble is 3 * rowHeight - 2 tall.
                        this.drawBubble(painter, timedEntry.rank, timedEntry.slot, super.shadowOffset, GameState.rowHeight * timedEntry.state - 2, super.baseY + i * GameState.rowHeight, i == super.lastRow);
                        // Rank 2 puts the sender and text on one line in a plain font. Other ranks
                        // draw their sender line as glowing text.
                        if (timedEntry.rank == 2) {
                            HudPanel.fontByIndex(timedEntry.type).drawString(painter, timedEntry.name, super.baseX + super.shadowOffset + 2, super.baseY + i * GameState.rowHeight, 0);
                        }
                        else {
                            HudPanel.drawGlowText(painter, timedEntry.name, super.baseX + super.shadowOffset + 2, super.baseY + i * GameState.rowHeight + 1, 0, timedEntry.type, 7);
                        }
                        // When ObjectInfo.isValidMode allows it, messages with a group of zero or
                        // more get an actions badge on their last row.
                        if (timedEntry.group >= 0 && ObjectInfo.isValidMode()) {
                            HudPanel.drawCardFrame(painter, super.baseX + super.shadowOffset + 2, super.baseY + i * GameState.rowHeight + (timedEntry.state - 1) * GameState.rowHeight - 2, 30, GameState.rowHeight - 5, (byte)3, 1);
                            Fonts.regular.drawString(painter, Strings.actionsLabel, super.baseX + super.shadowOffset + 2 + 15, super.baseY + i * GameState.rowHeight + (timedEntry.state - 1) * GameState.rowHeight - 2, 2);
                        }
                    }
                    else if (timedEntry.timestamp > -1L) {
                        Fonts.small.drawString(painter, timedEntry.timeAgoText, super.baseX - super.shadowOffset + super.textHeight, super.baseY + i * GameState.rowHeight - 2, 1);
                    }
                    else {
                        HudPanel.fontByIndex(timedEntry.type).drawString(painter, timedEntry.name, super.baseX + super.shadowOffset + 2, super.baseY + i * GameState.rowHeight, 0);
                    }
                    // Subtitles are right-aligned on the same row. onMessage sets one only on
                    // headers whose rank is not 2.
                    if (timedEntry.subtitle.length() <= 0) {
                        continue;
                    }
                    Fonts.regular.drawString(painter, timedEntry.subtitle, super.baseX + super.textHeight - super.shadowOffset, super.baseY + i * GameState.rowHeight + 1, 1);
                }
            }
        }
        Painter.noOpE();
        Painter.noOpF();
        super.drawHud(painter);
    }
    
    @Override
    public final void onActivate() {
        super.indicator.animate();
        if (super.labelBox != null) {
            super.labelBox.update();
        }
        if (GameState.tick % 500 == 0) {
            this.updateRows();
            if (super.indicator.offset == super.indicator.maxOffset) {
                this.trimRows();
            }
        }
    }
    
    private void updateRows() {
        // Only rows with a positive timestamp have their time-ago text recomputed.
        for (int i = 0; i < super.buffer.size(); ++i) {
            final TimedEntry timedEntry;
            if ((timedEntry = (TimedEntry)super.buffer.elementAt(i)).timestamp > 0L) {
                timedEntry.updateTimeAgo();
            }
        }
    }
    
    @Override
    public final void handleKeys() {
        int row = super.lastRow;
        if (GameState.keys[2]) {
            GameState.clearKey(2);
            if (row > 0) {
                --row;
            }
        }
        else if (GameState.keys[8]) {
            GameState.clearKey(8);
            if (row < super.buffer.size() - 1) {
                ++row;
            }
        }
        // The move continues in the same direction until a header row is found. If none is found,
        // lastRow stays where it was and selectedRow is left on the last row checked.
        if (row != super.lastRow) {
            TimedEntry selectedRow = null;
            if (row < super.lastRow) {
                while (row >= 0) {
                    selectedRow = (TimedEntry)super.buffer.elementAt(row);
                    if (selectedRow.state > 0) {
                        super.lastRow = row;
                        break;
                    }
                    --row;
                }
            }
            else {
                while (row < super.buffer.size()) {
                    selectedRow = (TimedEntry)super.buffer.elementAt(row);
                    if (selectedRow.state > 0) {
                        super.lastRow = row;
                        break;
                    }
                    ++row;
                }
            }
            this.selectedRow = selectedRow;
            // The actions button is cleared on every move. It is bound again only when the newly
            // selected header allows it.
            super.leftButton = null;
            if (ObjectInfo.isValidMode()) {
                final RowListScreen rowListScreen = this;
                if (super.lastRow >= 0 && super.lastRow < super.buffer.size()) {
                    int index;
                    for (index = super.lastRow; index >= 0; --index) {
                        if (((TimedEntry)rowListScreen.buffer.elementAt(index)).state > 0) {
                            break;
                        }
                    }
                    // Only the nearest header counts: a group 1 header sets target.
                    while (index >= 0) {
                        final TimedEntry timedEntry;
                        if ((timedEntry = (TimedEntry)rowListScreen.buffer.elementAt(index)).state > 0) {
                            if (timedEntry.group < 0) {
                                break;
                            }
                            if (timedEntry.group == 1) {
                                (rowListScreen.target = new ScreenItem(timedEntry.count)).text = timedEntry.note;
                                rowListScreen.target.sequence = timedEntry.extra;
                                rowListScreen.leftButton = rowListScreen.actionsButton;
                            }
                            break;
                        }
                        --index;
                    }
                }
            }
            // Scrolling follows only when the selection actually changed; the base key handling
            // runs either way.
            this.updateScroll();
        }
        super.handleKeys();
    }
    
    private void updateScroll() {
        // Scrolls so the row just after the selected message sits a quarter of the list height
        // below the top. For example, lastRow 10, a three-row message, rowHeight 15 and baseline
        // 200 give 13 * 15 - 50 = 145.
        int row = super.lastRow;
        if (this.selectedRow != null) {
            row += this.selectedRow.state;
        }
        super.indicator.scrollTo(row * GameState.rowHeight - super.baseline / 4);
    }
    
    @Override
    public final void handlePointerInput() {
        super.indicator.handleDrag();
        if (super.labelBox != null) {
            super.labelBox.handlePointerInput();
        }
        if (GameState.pointerPressed && super.buffer.size() > 0 && GameState.pointerInside(super.baseX, super.baseY, super.textHeight, super.baseline)) {
            GameState.pointerPressed = false;
            int touchedRow;
            // For example, pointerY 130, baseY 40, offset 60 and rowHeight 15 give row (130 - 40 +
            // 60) / 15 = 10. Rows outside the buffer are ignored.
            if ((touchedRow = (GameState.pointerY - super.baseY + super.indicator.offset) / GameState.rowHeight) >= 0 && touchedRow < super.buffer.size()) {
                super.lastRow = touchedRow;
                final RowListScreen rowListScreen = this;
                if (super.lastRow >= 0 && super.lastRow < super.buffer.size()) {
                    int index;
                    // Walks back from the tapped row to its message header, then selects that
                    // header.
                    for (index = super.lastRow; index >= 0; --index) {
                        if (((TimedEntry)rowListScreen.buffer.elementAt(index)).state > 0) {
                            break;
                        }
                    }
                    while (index >= 0) {
                        final TimedEntry timedEntry;
                        if ((timedEntry = (TimedEntry)rowListScreen.buffer.elementAt(index)).state > 0) {
                            super.lastRow = index;
                            // A tap on a group 1 header, in valid mode and with Hero.maxLevel at
                            // 0, 1 or 2, sets target and calls the actions button's onClick at
                            // once. Other taps only select the message, and selectedRow and the
                            // scroll position are left as they were.
                            if (timedEntry.group >= 0 && timedEntry.group == 1 && ObjectInfo.isValidMode() && (Hero.maxLevel == 0 || Hero.maxLevel == 1 || Hero.maxLevel == 2)) {
                                (rowListScreen.target = new ScreenItem(timedEntry.count)).text = timedEntry.note;
                                rowListScreen.target.sequence = timedEntry.extra;
                                rowListScreen.actionsButton.onClick();
                                return;
                            }
                            return;
                        }
                        else {
                            --index;
                        }
                    }
                }
            }
        }
    }
    
    @Override
    public final void onMessage(final short sequence, String message, final String sender, final String subtitle, final byte rank, final byte group, final short count, final long timestamp) {
        // Builds the rows for one message; empty text adds nothing. For ranks other than 2 the
        // sender is joined to the text with a newline, giving the sender its own first line. Rank
        // 2 uses a space, so the sender and text share a line.
        if (message.length() > 0) {
            if (rank != 2) {
                message = new StringBuffer().append(sender).append("\n").append(message).toString();
            }
            else {
                message = new StringBuffer().append(sender).append(" ").append(message).toString();
            }
            final String[] lines;
            final TimedEntry[] rows;
            // Text wraps to the active panel width minus 12 pixels, and each resulting line
            // becomes one row.
            if ((rows = ChatLine.createTokens(lines = Fonts.chat.wrapLines(message, GameState.activePanel.width - 12), (byte)0)) != null) {
                for (int i = 0; i < rows.length; ++i) {
                    // Row 0 is the header. Ranks 1 and 0 choose bubble slots 1 and 2. state counts
                    // the wrapped rows plus the time row added below, for example 3 for a two-line
                    // message.
                    if (i == 0) {
                        if (rank != 2) {
                            rows[0].subtitle = subtitle;
                            if (rank == 1) {
                                rows[0].slot = 1;
                            }
                            else if (rank == 0) {
                                rows[0].slot = 2;
                            }
                        }
                        rows[0].state = (byte)(rows.length + 1);
                        rows[0].rank = rank;
                        rows[0].group = group;
                        rows[0].note = sender;
                        rows[0].count = count;
                        // A header whose first line equals the player's shakeY is shown as the
                        // self name in font type 4.
                        if (rows[0].name.compareTo(GameWorld.player.shakeY) == 0) {
                            rows[0].name = Strings.selfName;
                            rows[0].type = 4;
                        }
                    }
                    // Every row, including the time row, carries the sequence so that
                    // removeMessages can find the whole message.
                    rows[i].extra = sequence;
                    super.buffer.addElement(rows[i]);
                }
                final TimedEntry timeRow;
                (timeRow = new TimedEntry("", (byte)0)).timestamp = timestamp;
                timeRow.updateTimeAgo();
                timeRow.extra = sequence;
                super.buffer.addElement(timeRow);
            }
            // Layout is redone after adding. The indicator is told the number of new lines only
            // when the content is taller than the view.
            super.layout();
            if (super.contentHeight > 0) {
                super.updateIndicator(lines.length, (byte)1);
            }
        }
    }
    
    @Override
    public final void removeMessages(final short sequence) {
        // Deletes the run of rows tagged with sequence, stepping i back after each removal so the
        // shifted element is still checked. Because a message's rows are added together, the scan
        // stops at the first untagged row after a match, and a later run with the same tag stays.
        boolean removedAny = false;
        int i = 0;
        while (i < super.buffer.size()) {
            if (((TimedEntry)super.buffer.elementAt(i)).extra == sequence) {
                super.buffer.removeElementAt(i);
                --i;
                removedAny = true;
            }
            else if (removedAny) {
                break;
            }
            ++i;
        }
        // Content overflow is the total row height minus the visible height. For example, 20 rows
        // of 15 with a 200 baseline and a 20-pixel label bar give 300 - 180 = 120. maxOffset
        // changes only when the overflow is positive.
        int visibleHeight = super.baseline;
        if (super.labelBox != null) {
            visibleHeight -= super.labelBox.height;
        }
        if ((super.contentHeight = super.buffer.size() * GameState.rowHeight - visibleHeight) > 0 && super.contentHeight != super.indicator.maxOffset) {
            super.indicator.maxOffset = super.contentHeight;
        }
    }
    
    private void trimRows() {
        // Walks from the end toward the start, counting headers. Once the count passes 30, every
        // earlier row is removed, so the newest 31 messages stay. lastRow is decremented for each
        // removal below it so it keeps naming the same row.
        int messageCount = 0;
        for (int i = super.buffer.size(); i >= 0; --i) {
            final TimedEntry rowItem;
            if ((rowItem = (TimedEntry)super.buffer.elementAt(i)) == null || messageCount > 30) {
                super.buffer.removeElementAt(i);
                if (i < super.lastRow) {
                    --super.lastRow;
                }
            }
            else if (rowItem.state > 0) {
                ++messageCount;
            }
        }
        // Layout and scroll are refreshed whenever the count went past 30, which also happens with
        // exactly 31 messages when nothing was removed.
        if (messageCount > 30) {
            super.layout();
            if (super.contentHeight > 0) {
                super.updateIndicator(0, (byte)0);
            }
            this.updateScroll();
        }
    }
}
