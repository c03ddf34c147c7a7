/*
 * Shows chat messages as rows of RecentEntry in the inherited lines list and lets the user select
 * one to reply to. onMessage appends one header row and its wrapped rows for each message, then a
 * time row. The header's rank spans that whole group, and every row of the group shares the same
 * order value. lastIndex always points at a header row: key moves, taps and reset all walk to the
 * nearest row with rank > 0. A selected header with level 1 becomes selectedMessage, and buttons
 * with ids 0 to 3 send their actions back through onPointerUp. The list is trimmed to its newest
 * headers, and time labels are refreshed every 500 frames.
 */
package game7;

public final class ChatPanel extends ChatBubble {

    private ActionButton replyButton;
    private ActionButton deleteButton;
    private ActionButton copyButton;
    private ActionButton reportButton;
    private ChatMessage selectedMessage;
    private RecentEntry selectedEntry;
    private int firstVisible;
    private int lastVisible;

    public ChatPanel(String title) {
        super(title, (byte) 3);
    }

    /**
     * Geometry must be set here before drawing. The input field sits on the bottom line, shifted
     * 60 px right, leaving the strip that paintHud fills with the OK card. The button ids 0 to 3
     * given here are the ids that onPointerUp switches on.
     */
    public final void onResize(int left, int inset, int width, int anchorY, int tailOffset, int anchorX) {
        this.left = left;
        this.inset = inset;
        this.width = width;
        this.anchorY = anchorY;
        this.tailOffset = tailOffset;
        this.anchorX = anchorX;
        this.input = new ChatTextField(left + 60, inset + anchorY - ChatTextField.getHeight(), width - 60);
        this.input.setHint(Strings.whisperPrefix);
        this.input.setEnabled(true);
        this.updateScroll(0, (byte) 0);
        this.replyButton = new ActionButton(Strings.replyLabel, 0, this);
        this.deleteButton = new ActionButton(Strings.deleteLabel, 1, this);
        this.copyButton = new ActionButton(Strings.copyLabel, 2, this);
        this.reportButton = new ActionButton(Strings.reportLabel, 3, this);
        if (!GameState.touchMode) {
            // Without touch, the center soft key is this id 3 button, which sends the typed text.
            this.centerButton = this.reportButton;
        }

    }

    /**
     * Ids 1 and 2 send network commands 18 and 20 with the selected sender and the level, which
     * the selection code fills from the message's order value. They do nothing when no message is
     * selected.
     */
    public final void onPointerUp(int id, int x) {
        ObjectList menu;
        switch (id) {
            case 0:
                if (this.selectedMessage != null) {
                    (menu = new ObjectList()).add(this.deleteButton);
                    menu.add(this.copyButton);
                    GameState.openMenu(this.selectedMessage.name + Strings.tradeSuffix, menu, true);
                }
                break;
            case 1:
                GameState.clearKeys();
                if (this.selectedMessage != null) {
                    Network.getInstance().send((byte) 18, this.selectedMessage.name, this.selectedMessage.level);
                }
                break;
            case 2:
                GameState.clearKeys();
                if (this.selectedMessage != null) {
                    Network.getInstance().send((byte) 20, this.selectedMessage.name, this.selectedMessage.level);
                }
                break;
            case 3:
                this.flushInput();
        }

    }

    /**
     * Selects the newest header. If no row has rank > 0, lastIndex stays at lines.size() - 1,
     * which is -1 for an empty list. Trimming then runs before scrolling so the scroll position
     * uses the final row indices.
     */
    public final void reset() {
        this.lastIndex = this.lines.size() - 1;

        for (int index = this.lastIndex; index >= 0; --index) {
            if (((RecentEntry) this.lines.get(index)).rank > 0) {
                this.lastIndex = index;
                break;
            }
        }

        this.trimEntries();
        this.scrollToSelection();
        this.updateEntries();
    }

    public final void paintHud(ScreenGraphics graphics) {
        if (this.input != null) {
            this.input.draw(graphics);
        }

        // The card is 60 - tailOffset wide, matching the gap left of the input field set up in
        // onResize.
        drawCard(graphics, this.left, this.inset + this.anchorY - ChatTextField.getHeight(), 60 - this.tailOffset, ChatTextField.getHeight() + 1, (byte) 0, 1);
        if (GameState.touchMode) {
            graphics.drawImage(uiImage31, this.left + 30 - this.tailOffset / 2, this.inset + this.anchorY - ChatTextField.getHeight() + 2 + 7, 3);
            if (ItemTooltip.menuCache.count <= 0) {
                Fonts.labelFont.drawString(graphics, Strings.okLabel, this.left + 30 - this.tailOffset / 2, this.inset + this.anchorY - ChatTextField.getHeight() + 17, 2);
            } else {
                ItemTooltip.menuCache.drawWithFont(graphics, Fonts.labelFont, this.left + 18 - this.tailOffset / 2, this.inset + this.anchorY - ChatTextField.getHeight() + 17);
            }
        } else if (ItemTooltip.menuCache.count <= 0) {
            graphics.drawImage(uiImage31, this.left + 10 - this.tailOffset / 2, this.inset + this.anchorY - ChatTextField.getHeight() + 2 + 10, 3);
            Fonts.labelFont.drawString(graphics, Strings.okLabel, this.left + 37 - this.tailOffset / 2, this.inset + this.anchorY - ChatTextField.getHeight() + 17 - 12, 2);
        } else {
            graphics.drawImage(uiImage31, this.left + 16 - this.tailOffset / 2, this.inset + this.anchorY - ChatTextField.getHeight() + 2 + 10, 3);
            ItemTooltip.menuCache.drawWithFont(graphics, Fonts.labelFont, this.left + 39 - this.tailOffset / 2, this.inset + this.anchorY - ChatTextField.getHeight() + 17 - 11);
        }

        // The clip stops above the input field. When there is no input, it instead extends
        // tailOffset below the panel.
        graphics.setClip(this.left - this.tailOffset, this.inset - 2, this.width + (this.tailOffset << 1), this.anchorY - (this.input != null ? this.input.height : -this.tailOffset) + 2);
        ScreenGraphics.prepareCaches();
        ScreenGraphics.prepareBuffers();
        graphics.translate(0, -this.scrollBar.offset);
        // Four rows before the first visible row are also drawn, so a bubble whose header has
        // scrolled just above the top still appears. For example, offset 100 with lineHeight 20
        // gives 5 - 4 = 1.
        this.firstVisible = this.scrollBar.offset / GameState.lineHeight - 4;
        if (this.firstVisible < 0) {
            this.firstVisible = 0;
        }

        // anchorX is used here as the number of rows to draw after firstVisible.
        this.lastVisible = this.firstVisible + this.anchorX;

        for (int index = this.firstVisible; index <= this.lastVisible; ++index) {
            if (index < this.lines.size() && index >= 0) {
                RecentEntry entry;
                if ((entry = (RecentEntry) this.lines.get(index)).rank > 0) {
                    // Bubble height is rank rows minus 2 px, so it covers the wrapped rows and the
                    // time row. It is highlighted when this header is the selection.
                    drawBubble(graphics, entry.flags, entry.state, this.tailOffset, GameState.lineHeight * entry.rank - 2, this.inset + index * GameState.lineHeight, index == this.lastIndex);
                    if (entry.flags == 2) {
                        UiRenderer.getFont(entry.type).drawString(graphics, entry.name, this.left + this.tailOffset + 2, this.inset + index * GameState.lineHeight, 0);
                    } else {
                        drawOutlinedText(graphics, entry.name, this.left + this.tailOffset + 2, this.inset + index * GameState.lineHeight + 1, 0, entry.type, 7);
                    }

                    if (entry.level >= 0 && CardData.isOnlineMode()) {
                        // The reply card sits on the last row of the group (rank - 1 rows down),
                        // which is the time row.
                        drawCard(graphics, this.left + this.tailOffset + 2, this.inset + index * GameState.lineHeight + (entry.rank - 1) * GameState.lineHeight - 2, 30, GameState.lineHeight - 5, (byte) 3, 1);
                        Fonts.labelFont.drawString(graphics, Strings.replyLabel, this.left + this.tailOffset + 2 + 15, this.inset + index * GameState.lineHeight + (entry.rank - 1) * GameState.lineHeight - 2, 2);
                    }
                } else if (entry.timestamp > -1L) {
                    Fonts.smallFont.drawString(graphics, entry.timeAgo, this.left - this.tailOffset + this.width, this.inset + index * GameState.lineHeight - 2, 1);
                } else {
                    UiRenderer.getFont(entry.type).drawString(graphics, entry.name, this.left + this.tailOffset + 2, this.inset + index * GameState.lineHeight, 0);
                }

                if (entry.detail.length() > 0) {
                    Fonts.labelFont.drawString(graphics, entry.detail, this.left + this.width - this.tailOffset, this.inset + index * GameState.lineHeight + 1, 1);
                }
            }
        }

        ScreenGraphics.prepareFonts();
        ScreenGraphics.prepareLayers();
        super.paintHud(graphics);
    }

    public final void onTick() {
        this.scrollBar.update();
        if (this.input != null) {
            this.input.onTick();
        }

        // Every 500 frames the time labels are refreshed. Old rows are trimmed then only when the
        // view is scrolled fully down.
        if (GameState.frame % 500 == 0) {
            this.updateEntries();
            if (this.scrollBar.offset == this.scrollBar.maxOffset) {
                this.trimEntries();
            }
        }

    }

    private void updateEntries() {
        for (int index = 0; index < this.lines.size(); ++index) {
            RecentEntry entry;
            // Only rows with a positive timestamp are refreshed; a zero timestamp keeps its first
            // label.
            if ((entry = (RecentEntry) this.lines.get(index)).timestamp > 0L) {
                entry.updateTimeAgo();
            }
        }

    }

    /**
     * Keys 2 and 8 move one row up or down, clamped to the list, and the search then continues in
     * that direction to the next header. If no header is found, lastIndex stays as it was but
     * selectedEntry is the last row examined.
     */
    public final void handleKeys() {
        int index = this.lastIndex;
        RecentEntry entry;
        if (GameState.keys[2]) {
            GameState.consumeKey(2);
            if (index > 0) {
                --index;
            }
        } else if (GameState.keys[8]) {
            GameState.consumeKey(8);
            if (index < this.lines.size() - 1) {
                ++index;
            }
        }

        if (index != this.lastIndex) {
            entry = null;
            if (index < this.lastIndex) {
                for (; index >= 0; --index) {
                    if ((entry = (RecentEntry) this.lines.get(index)).rank > 0) {
                        this.lastIndex = index;
                        break;
                    }
                }
            } else {
                for (; index < this.lines.size(); ++index) {
                    if ((entry = (RecentEntry) this.lines.get(index)).rank > 0) {
                        this.lastIndex = index;
                        break;
                    }
                }
            }

            this.selectedEntry = entry;
            // The reply button is removed on every move and restored only when the new selection
            // qualifies.
            this.leftButton = null;
            if (CardData.isOnlineMode() && this.lastIndex >= 0 && this.lastIndex < this.lines.size()) {
                // Only the nearest message header above the selection decides the reply target
                for (int headerIndex = this.lastIndex; headerIndex >= 0; --headerIndex) {
                    RecentEntry header;
                    if ((header = (RecentEntry) this.lines.get(headerIndex)).rank > 0) {
                        if (header.level < 0) {
                            break;
                        }

                        if (header.level == 1) {
                            this.selectedMessage = new ChatMessage(header.priority);
                            this.selectedMessage.name = header.text;
                            this.selectedMessage.level = header.order;
                            this.leftButton = this.replyButton;
                        }
                        break;
                    }
                }
            }

            this.scrollToSelection();
        }

        super.handleKeys();
    }

    /**
     * Aims a quarter of the panel height above the end of the selected group. For example,
     * lastIndex 10, rank 4, lineHeight 20 and anchorY 200 give (10 + 4) * 20 - 50 = 230.
     */
    private void scrollToSelection() {
        int position = this.lastIndex;
        if (this.selectedEntry != null) {
            position += this.selectedEntry.rank;
        }

        position *= GameState.lineHeight;
        this.scrollBar.setOffset(position - this.anchorY / 4);
    }

    /**
     * Walks from the newest row back. Rows are kept until more than 30 headers have been counted,
     * so the 31st header from the end is still kept and every row before it is removed, along with
     * any null rows. lastIndex is shifted down for each removed row above it so it keeps pointing
     * at the same header.
     */
    private void trimEntries() {
        int headerCount = 0;

        for (int index = this.lines.size(); index >= 0; --index) {
            RecentEntry entry;
            if ((entry = (RecentEntry) this.lines.get(index)) != null && headerCount <= 30) {
                if (entry.rank > 0) {
                    ++headerCount;
                }
            } else {
                this.lines.remove(index);
                if (index < this.lastIndex) {
                    --this.lastIndex;
                }
            }
        }

        // Only when something was dropped are the content height and scroll recomputed and the
        // selection re-centred.
        if (headerCount > 30) {
            this.updateContentHeight();
            if (this.contentHeight > 0) {
                this.updateScroll(0, (byte) 0);
            }

            this.scrollToSelection();
        }

    }

    public final void handlePointerClicks() {
        this.scrollBar.handle();
        if (this.input != null) {
            this.input.handlePointerClicks();
        }

        int row;
        // The press is consumed so the same tap is not handled again by other handlers.
        if (GameState.pointerPressed && this.lines.size() > 0 && GameState.isTouchIn(this.left, this.inset, this.width, this.anchorY)) {
            GameState.pointerPressed = false;
            // Maps the tap to a row index. For example, pointerY 150, inset 10, offset 60 and
            // lineHeight 20 give (150 - 10 + 60) / 20 = row 10.
            if ((row = (GameState.pointerY - this.inset + this.scrollBar.offset) / GameState.lineHeight) >= 0 && row < this.lines.size()) {
                this.lastIndex = row;
                if (this.lastIndex >= 0 && this.lastIndex < this.lines.size()) {
                    for (int index = this.lastIndex; index >= 0; --index) {
                        RecentEntry entry;
                        if ((entry = (RecentEntry) this.lines.get(index)).rank > 0) {
                            this.lastIndex = index;
                            // A tap on a qualifying message acts on the reply button at once. This
                            // needs online mode, header level 1 and Player.levelCap 0, 1 or 2; the
                            // key path does not apply the levelCap check.
                            if (entry.level >= 0 && entry.level == 1 && CardData.isOnlineMode() && (Player.levelCap == 0 || Player.levelCap == 1 || Player.levelCap == 2)) {
                                this.selectedMessage = new ChatMessage(entry.priority);
                                this.selectedMessage.name = entry.text;
                                this.selectedMessage.level = entry.order;
                                this.replyButton.activate();
                            }
                            break;
                        }
                    }
                }
            }
        }

    }

    /**
     * Empty bodies are ignored. The sender goes on its own line unless flags is 2, where it shares
     * the first line with the body.
     */
    public final void onMessage(short messageId, String body, String sender, String detail, byte flags, byte level, short senderId, long timestamp) {
        if (body.length() > 0) {
            if (flags != 2) {
                body = sender + "\n" + body;
            } else {
                body = sender + " " + body;
            }

            String[] wrappedLines;
            RecentEntry[] entries;
            if ((entries = ChatBubble.createLines(wrappedLines = Fonts.bodyFont.wrap(body, GameState.chatBox.bodyWidth - 12), (byte) 0)) != null) {
                for (int index = 0; index < entries.length; ++index) {
                    if (index == 0) {
                        if (flags != 2) {
                            entries[0].detail = detail;
                            if (flags == 1) {
                                entries[0].state = 1;
                            } else if (flags == 0) {
                                entries[0].state = 2;
                            }
                        }

                        // Rank is wrapped rows plus one. Three wrapped lines give rank 4: the
                        // three rows plus the time row added below.
                        entries[0].rank = (byte) (entries.length + 1);
                        entries[0].flags = flags;
                        entries[0].level = level;
                        entries[0].text = sender;
                        entries[0].priority = senderId;
                        // A header whose text matches the player's panelH value is shown as
                        // Strings.unknownName in font type 4.
                        if (entries[0].name.compareTo(GameScreen.player.panelH) == 0) {
                            entries[0].name = Strings.unknownName;
                            entries[0].type = 4;
                        }
                    }

                    entries[index].order = messageId;
                    this.lines.add(entries[index]);
                }

                RecentEntry timeEntry;
                (timeEntry = new RecentEntry("", (byte) 0)).timestamp = timestamp;
                timeEntry.updateTimeAgo();
                timeEntry.order = messageId;
                this.lines.add(timeEntry);
            }

            this.updateContentHeight();
            if (this.contentHeight > 0) {
                // The scroll moves by the wrapped line count only when there is content height to
                // scroll.
                this.updateScroll(wrappedLines.length, (byte) 1);
            }
        }

    }

    public final void flushInput() {
        // Sends only from panels of kind 3, the kind this class's constructor passes, and only
        // with non-empty text. The field is cleared after sending.
        if (this.input != null && this.input.getText().length() > 0 && this.kind == 3) {
            Network.getInstance().send((byte) 15, this.input.getText(), 0);
            this.input.setText("");
        }

    }
}
