package game5;

/**
 * Chat panel with an input strip, a list of message rows and a
 * row cursor.
 *
 * <p>Each message is stored as rows in lines. A row with state > 0
 * is the title row of a message and state is its height in rows;
 * lastIndex points at the selected title row. Title rows with
 * rank 1 can be opened through a small context menu (labelA ..
 * labelD).
 */

public final class ChatPanel2 extends ChatLine {
    /**
     * Constructs an empty panel.
     *
     * @param engineTitle   title passed to ChatLine
     */
    public ChatPanel2(String engineTitle) {
        super(engineTitle, (byte) 3);
    }

    /**
     * Lays out the panel, creates the input strip below the rows and
     * the four menu items, and puts the last item on the right button
     * when not in compact mode.
     *
     * @param x     new left edge
     * @param y      new top edge
     * @param w     new width
     * @param h    new height
     * @param hPad  inset between content and panel edge
     */
    public final void onResize(int x, int y, int w, int h, int hPad, int padIndex) {
        left = x;
        top = y;
        width = w;
        height = h;
        iconInset = hPad;
        padding = padIndex;
        // The input strip sits on the bottom row, starting 60 px in from the left so the badge
        // column fits beside it.
        input = new ChatInputField(x + 60, y + h - ChatInputField.getHeight(), w - 60);
        input.setHint(Strings.inputHint);
        input.setEnabled(true);
        updateScrollState(0, (byte) 0);
        labelA = new MenuItem(Strings.labelView, 0, this);
        labelB = new MenuItem(Strings.labelInvite, 1, this);
        labelC = new MenuItem(Strings.labelBlock, 2, this);
        labelD = new MenuItem(Strings.labelClose, 3, this);
        // In compact mode the right button is not given the close item.
        if (!GameState.compact) {
            rightButton = labelD;
        }
    }

    /**
     * Menu dispatcher.
     *
     * @param index  selected item (0=View / 1=Invite / 2=Block / 3=send
     *               the typed text)
     * @param channelIndex
     */
    public final void onPress(int index, int channelIndex) {
        ObjectList w;

        switch (index) {
            case 0: // View
                if (selected != null) {
                    w = new ObjectList();
                    w.add(labelB);
                    w.add(labelC);
                    GameState.openList(selected.name + Strings.suffixMenu, w, true);
                }
                break;

            case 1: // Invite
                // Keys are reset before sending so the key that picked the item does not act
                // again. The send uses the name and level copied from the selected title row.
                GameState.resetKeys();

                if (selected != null) {
                    Network.getInstance().send((byte) 18, selected.name, selected.level);
                }
                break;

            case 2: // Block
                GameState.resetKeys();

                if (selected != null) {
                    Network.getInstance().send((byte) 20, selected.name, selected.level);
                }
                break;

            case 3:
                flushPending();
                break;

            default:
                break;
        }
    }

    /**
     * Selects the last title row, then trims the history, scrolls to
     * the selection and refreshes the timestamps.
     */
    public final void onClick() {
        // Starts at the last row and walks back to the nearest title row. With no title row, the
        // cursor stays on the last row, or -1 when the list is empty.
        lastIndex = lines.size() - 1;

        for (int i = lastIndex; i >= 0; i--) {
            if (((RelativeTimeInfo) lines.get(i)).state > 0) {
                lastIndex = i;
                break;
            }
        }

        trimHistory();
        scrollToSelection();
        recalcRows();
    }

    /**
     * Paints the input strip and the badge next to it, then the visible
     * message rows inside a clip, scrolled by the scroller position.
     *
     * @param g  the graphics context for all rendering
     */
    public final void paint(Painter g) {
        if (input != null) {
            input.paint(g);
        }

        UiPainter.paintRibbon(g, left, top + height - ChatInputField.getHeight(), 60 - iconInset, ChatInputField.getHeight() + 1, (byte) 0, 1);

        if (GameState.compact) {
            g.drawImage(UiPainter.slotBgA, left + 30 - iconInset / 2, top + height - ChatInputField.getHeight() + 2 + 7, 3);

            if (GamePanel.badge.count <= 0) {
                Fonts.smallFont.drawString(g, Strings.labelAlt, left + 30 - iconInset / 2, top + height - ChatInputField.getHeight() + 17, 2);
            } else {
                GamePanel.badge.drawBadge(g, Fonts.smallFont, left + 18 - iconInset / 2, top + height - ChatInputField.getHeight() + 17);
            }
        } else if (GamePanel.badge.count <= 0) {
            g.drawImage(UiPainter.slotBgA, left + 10 - iconInset / 2, top + height - ChatInputField.getHeight() + 2 + 10, 3);
            Fonts.smallFont.drawString(g, Strings.labelAlt, left + 37 - iconInset / 2, top + height - ChatInputField.getHeight() + 17 - 12, 2);
        } else {
            g.drawImage(UiPainter.slotBgA, left + 16 - iconInset / 2, top + height - ChatInputField.getHeight() + 2 + 10, 3);
            GamePanel.badge.drawBadge(g, Fonts.smallFont, left + 39 - iconInset / 2, top + height - ChatInputField.getHeight() + 17 - 11);
        }

        // Without an input strip, the clip extends iconInset past the bottom instead of stopping
        // above the strip.
        g.setClip(left - iconInset, top - 2, width + (iconInset << 1), height - (input != null ? input.height : -iconInset) + 2);
        Painter.onPause();
        Painter.onResume();
        g.translate(0, -scroller.position);
        // Drawing starts 4 rows above the first visible row so a bubble that begins above the
        // viewport is still drawn. For example, position 200 with rowHeight 20 gives row 6.
        scrollOffset = scroller.position / GameState.rowHeight - 4;

        if (scrollOffset < 0) {
            scrollOffset = 0;
        }

        lastVisible = scrollOffset + padding;

        for (int i = scrollOffset; i <= lastVisible; i++) {
            // lastVisible may run past the list; rows outside it are skipped here.
            if (i < lines.size() && i >= 0) {
                RelativeTimeInfo msg;

                if ((msg = (RelativeTimeInfo) lines.get(i)).state > 0) {
                    // The bubble covers all rows of the message. For example, state 3 with
                    // rowHeight 20 gives a height of 58.
                    drawBubble(g, msg.level, msg.status, iconInset, GameState.rowHeight * msg.state - 2, top + i * GameState.rowHeight, i == lastIndex);

                    if (msg.level == 2) {
                        UiPainter.fontFor(msg.kind).drawString(g, msg.title, left + iconInset + 2, top + i * GameState.rowHeight, 0);
                    } else {
                        UiPainter.drawOutlinedText(g, msg.title, left + iconInset + 2, top + i * GameState.rowHeight + 1, 0, msg.kind, 7);
                    }

                    // The View tag is drawn on the last row of the message, only while the menu
                    // state is active.
                    if (msg.rank >= 0 && ItemDef.isInMenuState()) {
                        UiPainter.paintRibbon(g, left + iconInset + 2, top + i * GameState.rowHeight + (msg.state - 1) * GameState.rowHeight - 2, 30, GameState.rowHeight - 5, (byte) 3, 1);
                        Fonts.smallFont.drawString(g, Strings.labelView, left + iconInset + 2 + 15, top + i * GameState.rowHeight + (msg.state - 1) * GameState.rowHeight - 2, 2);
                    }
                } else if (msg.timestamp > -1) {
                    Fonts.timeFont.drawString(g, msg.timeText, left - iconInset + width, top + i * GameState.rowHeight - 2, 1);
                } else {
                    UiPainter.fontFor(msg.kind).drawString(g, msg.title, left + iconInset + 2, top + i * GameState.rowHeight, 0);
                }

                if (msg.subtitle.length() > 0) {
                    Fonts.smallFont.drawString(g, msg.subtitle, left + width - iconInset, top + i * GameState.rowHeight + 1, 1);
                }
            }
        }

        Painter.onShow();
        Painter.onHide();
        super.paint(g);
    }

    /**
     * Per-frame update. Ticks the scroller and the input strip, and
     * every 500 frames refreshes the timestamps and trims the history
     * when the list is scrolled to its end.
     */
    public final void reset() {
        scroller.tick();

        if (input != null) {
            input.update();
        }

        // Runs every 500 frames. Old rows are trimmed only when the list is scrolled to its end,
        // so rows do not vanish while the user reads history.
        if (GameState.frame % 500 == 0) {
            recalcRows();

            if (scroller.position == scroller.max) {
                trimHistory();
            }
        }
    }

    /**
     * Refreshes the time text of every timestamp row.
     */
    private void recalcRows() {
        for (int i = 0; i < lines.size(); i++) {
            RelativeTimeInfo row;

            if ((row = (RelativeTimeInfo) lines.get(i)).timestamp > 0) {
                row.updateTimeText();
            }
        }
    }

    /**
     * Moves the cursor between title rows with the up/down keys and
     * offers the View item for selectable rows.
     */
    public final void handleKeys() {
        int newLastIndex = lastIndex;

        if (GameState.keys[2]) {
            GameState.consumeKey(2);

            // The cursor first steps one row, then the loops below move it on to the next title
            // row in that direction.
            if (newLastIndex > 0) {
                newLastIndex--;
            }
        } else if (GameState.keys[8]) {
            GameState.consumeKey(8);

            if (newLastIndex < lines.size() - 1) {
                newLastIndex++;
            }
        }

        if (newLastIndex != lastIndex) {
            RelativeTimeInfo w = null;

            if (newLastIndex < lastIndex) {
                for (; newLastIndex >= 0; newLastIndex--) {
                    if ((w = (RelativeTimeInfo) lines.get(newLastIndex)).state > 0) {
                        lastIndex = newLastIndex;
                        break;
                    }
                }
            } else {
                for (; newLastIndex < lines.size(); newLastIndex++) {
                    if ((w = (RelativeTimeInfo) lines.get(newLastIndex)).state > 0) {
                        lastIndex = newLastIndex;
                        break;
                    }
                }
            }

            selectedRow = w;
            // The left button is cleared on every move and set again only when a rank 1 title row
            // is selected in menu state.
            leftButton = null;

            if (ItemDef.isInMenuState()) {
                ChatPanel2 owner = this;
                if (owner.lastIndex >= 0 && owner.lastIndex < owner.lines.size()) {
                    for (int i = owner.lastIndex; i >= 0; i--) {
                        RelativeTimeInfo row;
                        if ((row = (RelativeTimeInfo) owner.lines.get(i)).state > 0) {
                            if (row.rank < 0) break;
                            if (row.rank == 1) {
                                // The selection is rebuilt from the row: index as uid, detail as
                                // the sender name, and count (the message index) as level.
                                owner.selected = new ChatEntry(row.index);
                                owner.selected.name = row.detail;
                                owner.selected.level = row.count;
                                owner.leftButton = owner.labelA;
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

    private void scrollToSelection() {
        // Scrolls so the end of the selected message sits a quarter of the panel height below the
        // top. For example, lastIndex 10, state 3, rowHeight 20 and height 200 give 260 - 50 =
        // 210.
        int scrollY = lastIndex;

        if (selectedRow != null) {
            scrollY += selectedRow.state;
        }

        scrollY = scrollY * GameState.rowHeight - height / 4;
        scroller.setPosition(scrollY);
    }

    /**
     * Touch dispatch. Updates the scroller and the input strip, then
     * selects the touched row and opens the View item for selectable
     * rows.
     */
    public final void handleTouch() {
        scroller.update();

        if (input != null) {
            input.handleTouch();
        }

        if (GameState.touched && lines.size() > 0 && GameState.touchInside(left, top, width, height)) {
            // The touch is consumed here so it is not handled a second time this frame.
            GameState.touched = false;
            int row;

            // The touched row accounts for scrolling. For example, touchY 150, top 50, position 40
            // and rowHeight 20 give row 7.
            if ((row = (GameState.touchY - top + scroller.position) / GameState.rowHeight) >= 0 && row < lines.size()) {
                lastIndex = row;
                ChatPanel2 owner = this;
                if (owner.lastIndex >= 0 && owner.lastIndex < owner.lines.size()) {
                    for (int i = owner.lastIndex; i >= 0; i--) {
                        RelativeTimeInfo w;
                        if ((w = (RelativeTimeInfo) owner.lines.get(i)).state > 0) {
                            owner.lastIndex = i;
                            // A touch opens the View item directly, only for rank 1 rows in menu
                            // state with maxMode 0, 1 or 2. The method returns after the first
                            // title row found.
                            if (w.rank >= 0 && w.rank == 1 && ItemDef.isInMenuState() && (Hero.maxMode == 0 || Hero.maxMode == 1 || Hero.maxMode == 2)) {
                                owner.selected = new ChatEntry(w.index);
                                owner.selected.name = w.detail;
                                owner.selected.level = w.count;
                                owner.labelA.activate();
                            }
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * Adds a message: wraps the text into rows, marks the first row as
     * the title row and appends a timestamp row.
     *
     * @param index        id stored on every row of the message
     * @param channel      message text
     * @param userIndex    sender name
     * @param name         text shown on the right of the title row
     * @param flagByte     message kind; 2 puts sender and text on one line
     * @param rank         rank of the title row; 1 makes it selectable
     * @param size         id stored on the title row
     * @param arrow        timestamp of the message
     */
    public final void onEvent(short index, String channel, String userIndex, String name, byte flagByte, byte rank, short size, long arrow) {
        // Empty text adds no rows.
        if (channel.length() > 0) {
            if (flagByte != 2) {
                channel = userIndex + "\n" + channel;
            } else {
                channel = userIndex + " " + channel;
            }

            String[] msg;
            RelativeTimeInfo[] lines;

            // Wrapping uses the width of GameState.chatPanel minus 12, not this panel's own width.
            if ((lines = ChatLine.toTextLines(msg = Fonts.wrapper.wrap(channel, GameState.chatPanel.wrapWidth - 12), (byte) 0)) != null) {
                for (int i = 0; i < lines.length; i++) {
                    if (i == 0) {
                        if (flagByte != 2) {
                            lines[0].subtitle = name;
                            // Only kinds 1 and 0 set a bubble status; other kinds keep the row's
                            // default.
                            if (flagByte == 1) {
                                lines[0].status = 1;
                            } else if (flagByte == 0) {
                                lines[0].status = 2;
                            }
                        }

                        // The height counts the timestamp row added below. For example, 3 wrapped
                        // lines give state 4.
                        lines[0].state = (byte) (lines.length + 1);
                        lines[0].level = flagByte;
                        lines[0].rank = rank;
                        lines[0].detail = userIndex;
                        lines[0].index = size;

                        // A first row equal to WorldScreen.clearAll.mapHeight is shown as
                        // labelSelf with kind 4.
                        if (lines[0].title.compareTo(WorldScreen.clearAll.mapHeight) == 0) {
                            lines[0].title = Strings.labelSelf;
                            lines[0].kind = 4;
                        }
                    }

                    // Every row of a message, including its timestamp row, carries the same
                    // message index in count.
                    lines[i].count = index;
                    this.lines.add(lines[i]);
                }

                RelativeTimeInfo t;
                (t = new RelativeTimeInfo("", (byte) 0)).timestamp = arrow;
                t.updateTimeText();
                t.count = index;
                this.lines.add(t);
            }

            updateContentHeight();

            if (super.contentHeight > 0) {
                updateScrollState(msg.length, (byte) 1);
            }
        }
    }

    /**
     * Removes rows from the back of the list once more than 30 title
     * rows are kept.
     */
    private void trimHistory() {
        int j = 0;

        // Walks from the newest row backwards. After the 31st title row is counted, every older
        // row is removed, so the 31 newest messages stay.
        for (int i = lines.size(); i >= 0; i--) {
            RelativeTimeInfo w;

            if ((w = (RelativeTimeInfo) lines.get(i)) == null || j > 30) {
                lines.remove(i);
                if (i < lastIndex) lastIndex--;
            } else if (w.state > 0) {
                j++;
            }
        }

        // Layout and scrolling are recomputed only when the limit was reached.
        if (j > 30) {
            updateContentHeight();

            if (super.contentHeight > 0) {
                updateScrollState(0, (byte) 0);
            }

            scrollToSelection();
        }
    }

    public final void flushPending() {
        // Only a kind 3 panel sends, and only non-empty text. The text is cleared after sending so
        // it cannot be sent twice.
        if (input != null && input.getText().length() > 0 && kind == 3) {
            Network.getInstance().send((byte) 15, input.getText(), 0);
            input.setText("");
        }
    }

    // Menu items and cursor / selection state.
    private MenuItem labelA;
    private MenuItem labelB;
    private MenuItem labelC;
    private MenuItem labelD;

    private ChatEntry selected;
    private RelativeTimeInfo selectedRow;

    private int scrollOffset;
    private int lastVisible;
}
