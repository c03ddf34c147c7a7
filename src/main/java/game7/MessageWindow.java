/*
 * Keeps a scrolling chat log as a flat list of rows in lines: each incoming message becomes a
 * header row (numVisualLines > 0), its wrapped continuation rows and a trailing time row, all
 * tagged with the same orderNum. onMessage appends rows, removeMessage and trimOldEntries delete
 * them, and paintHud draws only the rows near the scroll position. lastIndex is the cursor on a
 * header row and is moved by handleKeys or a tap. In online mode the cursor picks the reply target
 * whose name and level feed the invite and leave actions sent through Network.
 */
package game7;

public final class MessageWindow extends ChatBubble {
    private ActionButton chatButton;
    private ActionButton inviteButton;
    private ActionButton leaveButton;
    private ActionButton closeButton;
    /**
     * Reply target built from the selected header row; null until a row with level 1 is selected,
     * and both network actions are skipped while it is null.
     */
    private ChatMessage target;
    /**
     * Row found by the last keyboard move; updateScrollPosition adds its numVisualLines so the
     * whole message scrolls into view.
     */
    private RecentEntry selectedEntry;
    /**
     * Row range drawn by the last paintHud pass, recomputed from the scroll position each frame.
     */
    private int firstVisible;
    private int lastVisible;

    public MessageWindow(String title) {
        super(title, (byte)3);
    }

    /**
     * The arguments are stored as named here: the first goes into top and serves as the horizontal
     * origin, the second into left and serves as the vertical origin, and paintHud and
     * handlePointerClicks use them the same way.
     */
    public final void onResize(int screenW, int screenH, int startY, int headerH, int ctrlBtnWidth, int showCount) {
        this.top = screenW;
        this.left = screenH;
        this.width = startY;
        this.height = headerH;
        this.sideRows = ctrlBtnWidth;
        this.visibleRows = showCount;
        // The input field starts 60 px right of the origin, is 60 px narrower than the window and
        // sits on its bottom edge, leaving room on the left for the card drawn in paintHud.
        this.textInput = new ChatTextField(screenW + 60, screenH + headerH - ChatTextField.defaultHeight(), startY - 60);
        this.textInput.setHint(Strings.inputHint);
        this.textInput.setFocused(true);
        this.updateScroll(0, (byte)0);

        this.chatButton = new ActionButton(Strings.replyLabel, 0, this);
        this.inviteButton = new ActionButton(Strings.inviteLabel, 1, this);
        this.leaveButton = new ActionButton(Strings.leaveLabel, 2, this);
        this.closeButton = new ActionButton(Strings.closeLabel, 3, this);

        // Without the wide layout the close button is bound to the centre soft key; with it, no
        // soft key is bound here.
        if(!GameState.wideLayout) {
            this.centerButton = this.closeButton;
        }
    }

    public final void onPointerUp(int buttonId, int pointerY) {
        // Ids match the ActionButtons built in onResize: 0 reply, 1 invite, 2 leave, 3 close.
        switch(buttonId) {
            case 0:
                if(this.target != null) {
                    // Reply opens a prompt whose two choices are the invite and leave buttons, so
                    // their ids 1 and 2 come back through this same method.
                    ObjectList buttons = new ObjectList();
                    buttons.add(this.inviteButton);
                    buttons.add(this.leaveButton);
                    GameState.showPrompt(this.target.name + Strings.dialogSuffix,
                                         buttons, true);
                }
                break;
            case 1:
                // goBack runs before sending, so the prompt is dismissed even when there is no
                // target.
                GameState.goBack();
                if(this.target != null)
                {
                    Network.instance().sendAction((byte)7, this.target.name,
                                                  (short)this.target.level, (byte)0);
                }
                break;
            case 2:
                GameState.goBack();
                if(this.target != null)
                {
                    Network.instance().sendAction((byte)16, this.target.name,
                                                  (short)this.target.level, (byte)0);
                }
                break;
            case 3:
                this.flushInput();
        }
    }

    /**
     * Moves the cursor onto the newest header row; if no row is a header, lastIndex stays at size
     * − 1, or −1 for an empty log.
     */
    public final void reset() {
        // Initialize from the last element backward
        this.lastIndex = this.lines.size() - 1;
        for(int i = this.lastIndex; i >= 0; i--) {
            if(((RecentEntry)this.lines.get(i)).numVisualLines > 0) {
                this.lastIndex = i;
                break;
            }
        }
        // Trim our message list to the max length
        this.trimOldEntries();
        this.updateScrollPosition();
        this.refreshEntries();
    }

    public final void paintHud(ScreenGraphics graphics) {
        if(this.textInput != null) {
            this.textInput.paint(graphics);
        }

        // Card to the left of the input field, 60 − sideRows wide and as tall as the field plus
        // one, matching the 60 px gap left in onResize.
        UiRenderer.drawCard(graphics, this.top, this.left + this.height - ChatTextField.defaultHeight(), 60 - this.sideRows,
                          ChatTextField.defaultHeight() + 1, (byte)0, 1);
        // The wide layout draws the icon above the count; the narrow one puts them side by side
        // and nudges them 10–12 px depending on whether menuCache has entries.
        if(GameState.wideLayout) {
            graphics.drawImage(UiRenderer.uiImage31, this.top + 30 - this.sideRows / 2,
                               this.left + this.height - ChatTextField.defaultHeight() + 2 + 7, 3);
            if(ItemTooltip.menuCache.count <= 0) {
                Fonts.labelFont.drawString(graphics, Strings.emptyLabel, this.top + 30 - this.sideRows / 2,
                                           this.left + this.height - ChatTextField.defaultHeight() + 17, 2);
            } else {
                ItemTooltip.menuCache.drawWithFont(graphics, Fonts.labelFont,
                                                 this.top + 18 - this.sideRows / 2,
                                                 this.left + this.height - ChatTextField.defaultHeight() + 17);
            }
        } else {
            if(ItemTooltip.menuCache.count <= 0) {
                graphics.drawImage(UiRenderer.uiImage31, this.top + 10 - this.sideRows / 2,
                                   this.left + this.height - ChatTextField.defaultHeight() + 2 + 10, 3);
                Fonts.labelFont.drawString(graphics, Strings.emptyLabel, this.top + 37 - this.sideRows / 2,
                                           this.left + this.height - ChatTextField.defaultHeight() + 17 - 12, 2);
            } else {
                graphics.drawImage(UiRenderer.uiImage31, this.top + 16 - this.sideRows / 2,
                                   this.left + this.height - ChatTextField.defaultHeight() + 2 + 10, 3);
                ItemTooltip.menuCache.drawWithFont(graphics, Fonts.labelFont,
                                                 this.top + 39 - this.sideRows / 2,
                                                 this.left + this.height - ChatTextField.defaultHeight() + 17 - 11);
            }
        }

        // Clips to the log area above the input field; without an input field the clip grows by
        // sideRows instead of shrinking.
        graphics.setClip(this.top - this.sideRows, this.left - 2,
                            this.width + (this.sideRows << 1),
                            this.height - (this.textInput != null ? this.textInput.height : -this.sideRows) + 2);
        ScreenGraphics.prepareCaches();
        ScreenGraphics.prepareBuffers();
        graphics.translate(0, -this.scrollBar.position);
        // Starting four rows early keeps drawing bubbles whose header row has scrolled up to four
        // rows above the view; e.g. position 120 and lineHeight 12 give 10 − 4 = row 6, and with
        // visibleRows 8 rows 6 to 14 are visited.
        this.firstVisible = this.scrollBar.position / GameState.lineHeight - 4;
        if(this.firstVisible < 0) this.firstVisible = 0;
        this.lastVisible = this.firstVisible + this.visibleRows;

        for(int i = this.firstVisible; i <= this.lastVisible; i++) {
            // lastVisible can run past the end of the list, so out-of-range rows are skipped
            // rather than breaking the loop.
            if(i >= this.lines.size() || i < 0) continue;
            RecentEntry message = (RecentEntry)this.lines.get(i);
            // A header row draws the whole bubble, lineHeight × numVisualLines − 2 tall, and the
            // cursor row is drawn highlighted.
            if(message.numVisualLines > 0) {
                this.drawBubble(graphics, message.source, message.sender,
                              this.sideRows,
                              GameState.lineHeight * message.numVisualLines - 2, 
                              this.left + i * GameState.lineHeight, i == this.lastIndex);
                if(message.source == 2) {
                    UiRenderer.getFont(message.color).drawString(graphics, message.frameId,
                                                   this.top + this.sideRows + 2,
                                                   this.left + i * GameState.lineHeight, 0);
                } else {
                    UiRenderer.drawOutlinedText(graphics, message.frameId,
                                   this.top + this.sideRows + 2,
                                   this.left + i * GameState.lineHeight + 1, 0, message.color, 7);
                }
                // The reply tag sits on the bubble's last row, (numVisualLines − 1) × lineHeight
                // below the header.
                if(message.level >= 0 && CardData.isOnlineMode()) {
                    UiRenderer.drawCard(graphics, this.top + this.sideRows + 2,
                                      this.left + i * GameState.lineHeight + (message.numVisualLines - 1) * GameState.lineHeight - 2,
                                      30,
                                      GameState.lineHeight - 5, (byte)3, 1);
                    Fonts.labelFont.drawString(graphics, Strings.replyLabel,
                                               this.top + this.sideRows + 2 + 15,
                                               this.left + i * GameState.lineHeight + (message.numVisualLines - 1) * GameState.lineHeight - 2,
                                               2);
                }
            } else if(message.dateElapsed > -1L) {
                Fonts.timeFont.drawString(graphics, message.dateDisplay,
                                            this.top - this.sideRows + this.width,
                                            this.left + i * GameState.lineHeight - 2, 1);
            } else {
                UiRenderer.getFont(message.color).drawString(graphics, message.frameId,
                                               this.top + this.sideRows + 2,
                                               this.left + i * GameState.lineHeight, 0);
            }

            if(message.treasureType.length() > 0) {
                Fonts.labelFont.drawString(graphics, message.treasureType,
                                           this.top + this.width - this.sideRows,
                                           this.left + i * GameState.lineHeight + 1, 1);
            }
        }
        ScreenGraphics.prepareFonts();
        ScreenGraphics.prepareLayers();
        super.paintHud(graphics);
    }

    public final void onTick() {
        this.scrollBar.tick();
        if(this.textInput != null) {
            this.textInput.onTick();
        }
        // Relative times are refreshed only every 500 frames, and the log is trimmed then only if
        // the view is scrolled fully to the bottom.
        if(GameState.frameCounter % 500 == 0) {
            this.refreshEntries();
            if(this.scrollBar.position == this.scrollBar.range) {
                this.trimOldEntries();
            }
        }
    }

    /**
     * Only rows with a positive dateElapsed are refreshed; rows with zero or −1 keep the text they
     * already hold.
     */
    private void refreshEntries() {
        for(int i = 0; i < this.lines.size(); i++) {
            RecentEntry message = (RecentEntry)this.lines.get(i);
            if(message.dateElapsed > 0L) {
                message.updateTimeAgo();
            }
        }
    }

    /**
     * Key 2 moves up one row and key 8 down one; the nearest header row in that direction then
     * becomes the cursor, and if there is none lastIndex does not move.
     */
    public final void handleKeys() {
        int iNewIndex = this.lastIndex;
        if(GameState.keyPressed[2]) {
            GameState.consumeKey(2);
            if(iNewIndex > 0) {
                --iNewIndex;
            }
        } else if(GameState.keyPressed[8]) {
            GameState.consumeKey(8);
            if(iNewIndex < this.lines.size() - 1) {
                ++iNewIndex;
            }
        }
        if(iNewIndex != this.lastIndex) {
            RecentEntry message = null;
            if(iNewIndex < this.lastIndex) {
                for(int i = iNewIndex; i >= 0; --i) {
                    message = (RecentEntry)this.lines.get(i);
                    if(message.numVisualLines > 0) {
                        this.lastIndex = i;
                        break;
                    }
                }
            } else {
                for(int i = iNewIndex; i < this.lines.size(); ++i) {
                    message = (RecentEntry)this.lines.get(i);
                    if(message.numVisualLines > 0) {
                        this.lastIndex = i;
                        break;
                    }
                }
            }
            // selectedEntry is the last row the search examined; when no header was found it can
            // be a non-header row.
            this.selectedEntry = message;
            // The reply soft key is cleared first and restored only when the selected message's
            // header has level 1.
            this.leftButton = null;
            if(CardData.isOnlineMode()) {
                // offer a reply for the message under the cursor
                if(this.lastIndex >= 0 && this.lastIndex < this.lines.size()) {
                    // Walks back from the cursor to the header of the message it lies in; a header
                    // with negative level ends the search with no target.
                    for(int i = this.lastIndex; i >= 0; --i) {
                        RecentEntry entry = (RecentEntry)this.lines.get(i);
                        if(entry.numVisualLines > 0) {
                            if(entry.level < 0) {
                                break;
                            }
                            if(entry.level == 1) {
                                this.target = new ChatMessage(entry.timestamp);
                                this.target.name = entry.senderName;
                                this.target.level = entry.orderNum;
                                this.leftButton = this.chatButton;
                            }
                            break;
                        }
                    }
                }
            }
            this.updateScrollPosition();
        }
        super.handleKeys();
    }

    /**
     * Scrolls so the bottom of the selected message lands a quarter of the view height below the
     * top: lastIndex 10, 3 visual lines, lineHeight 12 and height 160 give 13 × 12 − 40 = 116.
     */
    private void updateScrollPosition() {
        int iTargetPos = this.lastIndex;
        if(this.selectedEntry != null) {
            iTargetPos += this.selectedEntry.numVisualLines;
        }
        iTargetPos = iTargetPos * GameState.lineHeight - this.height / 4;
        this.scrollBar.setPosition(iTargetPos);
    }

    /**
     * Snaps a tapped row back to its message header and, for level-1 messages in online mode with
     * levelCap 0, 1 or 2, sets the reply target and presses the reply button.
     */
    private void setCursor() {
        if(this.lastIndex >= 0 && this.lastIndex < this.lines.size()) {
            for(int i = this.lastIndex; i >= 0; --i) {
                RecentEntry message = (RecentEntry)this.lines.get(i);
                if(message.numVisualLines > 0) {
                    this.lastIndex = i;
                    if(message.level >= 0) {
                        if(message.level == 1 && CardData.isOnlineMode()) {
                            if(Player.levelCap == 0 || Player.levelCap == 1 || Player.levelCap == 2) {
                                this.target = new ChatMessage(message.timestamp);
                                this.target.name = message.senderName;
                                this.target.level = message.orderNum;
                                this.chatButton.press();
                            }
                        }
                        break;
                    }
                    break;
                }
            }
        }
    }

    public final void handlePointerClicks() {
        this.scrollBar.update();
        if(this.textInput != null) {
            this.textInput.handlePointerClicks();
        }
        if(GameState.pointerPressed && this.lines.size() > 0 &&
           GameState.pointerInside(this.top, this.left, this.width, this.height)) {
            // The press is consumed so no later handler in the same frame also reacts to it.
            GameState.pointerPressed = false;
            // The row index adds the scroll offset to the tap's y inside the log, e.g. pointerY
            // 100, left 40, scroll 36, lineHeight 12 gives 96 / 12 = row 8.
            int iClickedRow = (GameState.pointerY - this.left + this.scrollBar.position) / GameState.lineHeight;
            if(iClickedRow >= 0 && iClickedRow < this.lines.size()) {
                this.lastIndex = iClickedRow;
                this.setCursor();
            }
        }
    }

    /**
     * The parameters are stored as follows: frameKey is the text, animLocalID the sender name,
     * stateStr the label on the header's right, senderType the level, posX the timestamp and
     * itemName the time value.
     */
    public final void onMessage(short orderNum, String frameKey, String animLocalID,
                              String stateStr, byte sourceType, byte senderType, short posX, long itemName) {
        if(frameKey.length() > 0) {
            // Source 2 joins name and text with a space; other sources use a newline to put the
            // name on its own line.
            if(sourceType == 2) {
                frameKey = animLocalID + " " + frameKey;
            } else {
                frameKey = animLocalID + "\n" + frameKey;
            }
            String[] wrappedLines = Fonts.wrapFont.wrap(frameKey, GameState.chatBox.width - 12);
            RecentEntry[] visualLines = ChatBubble.createLines(wrappedLines, (byte)0);
            
            if(visualLines != null) {
                for(int i = 0; i < visualLines.length; i++) {
                    if(i == 0) {
                        if(sourceType != 2) {
                            visualLines[0].treasureType = stateStr;
                            if(sourceType == 1) {
                                visualLines[0].sender = 1;
                            } else if(sourceType == 0) {
                                visualLines[0].sender = 2;
                            }
                        }
                        // The header counts its wrapped lines plus the trailing time row: three
                        // wrapped lines give four rows and numVisualLines 4.
                        visualLines[0].numVisualLines = (byte)(visualLines.length + 1);
                        visualLines[0].source = sourceType;
                        visualLines[0].level = senderType;
                        visualLines[0].senderName = animLocalID;
                        visualLines[0].timestamp = posX;
                        // A first line equal to the player's panelH string is replaced by
                        // replacementName in colour 4.
                        if(visualLines[0].frameId.compareTo(GameScreen.player.panelH) == 0) {
                            visualLines[0].frameId = Strings.replacementName;
                            visualLines[0].color = 4;
                        }
                    }
                    // Every row gets the same orderNum so removeMessage can delete the message as
                    // one group.
                    visualLines[i].orderNum = orderNum;
                    this.lines.add(visualLines[i]);
                }

                RecentEntry timestampEntry = new RecentEntry("", (byte)0);
                timestampEntry.dateElapsed = itemName;
                timestampEntry.updateTimeAgo();
                timestampEntry.orderNum = orderNum;
                this.lines.add(timestampEntry);
            }
            this.updateContentHeight();
            // The scroll bar is updated only when the rows overflow the view.
            if(this.contentHeight > 0) {
                this.updateScroll(wrappedLines.length, (byte)1);
            }
        }
    }

    /**
     * Deletes the first contiguous run of rows with this orderNum and stops at the first row after
     * it that does not match.
     */
    public final void removeMessage(short itemNum) {
        boolean foundItem = false;
        int i = 0;

        while(i < this.lines.size()) {
            if(((RecentEntry)this.lines.get(i)).orderNum == itemNum) {
                this.lines.removeAt(i);
                // Stepping back one index makes the loop look again at the row that slid into the
                // removed slot.
                --i;
                foundItem = true;
            } else if(foundItem) {
                break;
            }
            ++i;
        }

        int iHeight = this.height;
        if(this.textInput != null) {
            iHeight -= this.textInput.height;
        }
        // Overflow equals total row height minus the log area above the input field.
        this.contentHeight = this.lines.size() * GameState.lineHeight - iHeight;

        // When the rows fit (overflow ≤ 0), the scroll range keeps its previous value.
        if(this.contentHeight > 0 && this.contentHeight != this.scrollBar.range) {
            this.scrollBar.range = this.contentHeight;
        }
    }

    private void trimOldEntries() {
        // keeps the newest 30 messages, dropping everything older
        int messageCount = 0;
        // Walks from newest to oldest, counting header rows; every row older than the header that
        // pushes the count past 30 is removed.
        for(int i = this.lines.size(); i >= 0; i--) {
            RecentEntry message = (RecentEntry)this.lines.get(i);
            if(message == null || messageCount > 30) {
                this.lines.removeAt(i);
                // Each removal below the cursor shifts it down so it stays on the same row.
                if(i < this.lastIndex) {
                    this.lastIndex--;
                }
            } else if(message.numVisualLines > 0) {
                messageCount++;
            }
        }
        // Scroll state is recomputed only when that limit was exceeded.
        if(messageCount > 30) {
            this.updateContentHeight();
            if(this.contentHeight > 0) {
                this.updateScroll(0, (byte)0);
            }
            this.updateScrollPosition();
        }
    }
}
