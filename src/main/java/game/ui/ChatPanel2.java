/*
 * Chat panel that keeps a list of ElapsedTimeRecord lines, draws the visible ones above a text
 * input and lets the user move a selection by keys or touch. onEvent turns each incoming message
 * into a header line, wrapped continuation lines and a trailing elapsed-time line. The header's
 * rank counts all of these lines, and paint, scrolling and selection use it to find where messages
 * start. lastIndex holds the selected header, updateScroll moves the scroll bar toward it, and
 * trimLines caps how many messages are kept. The four widgets made in onLayout carry indices 0 to
 * 3, which onPress dispatches on to send requests for the selected message or the typed text.
 */
package game.ui;

public final class ChatPanel2 extends ChatLine{
    /**
     * Range of line indices drawn by the last paint; firstVisible is clamped at zero and
     * lastVisible may run past the end of the list.
     */
    private int firstVisible;
    private int lastVisible;
    private Widget firstButton;
    private Widget secondButton;
    private Widget thirdButton;
    private Widget fourthButton;
    /**
     * Built from the nearest level-1 header during key or touch selection, and read by the menu
     * and send cases of onPress.
     */
    private Item3 selectedMessage;
    /**
     * Record reached by the last key move; its rank lengthens the scroll target in updateScroll.
     */
    private ElapsedTimeRecord selectedLine;


    public ChatPanel2(String paramString) {
        super(paramString, (byte)3);
    }

    public final void onLayout(int posX, int posY, int w, int h, int lineIndent, int paddingX) {
        this.left = posX;
        this.top = posY;
        this.width = w;
        this.height = h;
        this.indent = lineIndent;
        this.margin = paddingX;

        // The input field runs along the bottom edge, starting 60 pixels right of posX; paint
        // fills that 60-pixel gap with a tab frame and the count display.
        this.inputField = new TextField2(posX + 60, posY + h - TextField2.defaultHeight(), w - 60);
        this.inputField.setLabel(Strings.chatPrompt);
        this.inputField.setFocused(true);

        this.scrollTo(0, (byte)0);

        this.firstButton = new Widget(Strings.actionLabel, 0, this);
        this.secondButton = new Widget(Strings.choiceLabel, 1, this);
        this.thirdButton = new Widget(Strings.altChoiceLabel, 2, this);
        this.fourthButton = new Widget(Strings.sendLabel, 3, this);

        // Without a touch screen the send widget is bound to the center soft button, so typed text
        // can be sent by key.
        if (!GameState.touchScreen) {
            this.centerButton = this.fourthButton;
        }

    }

    /**
     * Cases match the indices given to the four widgets in onLayout. Case 0 opens the two-choice
     * menu only when a message is selected; cases 1 and 2 close the menu and send request 18 or 20
     * with the selected message's title and extra value; case 3 sends the typed text.
     */
    public final void onPress(int elementIndex, int elementHeight) {
        switch (elementIndex) {
            case 0:
                ObjectList buttons;
                if (this.selectedMessage != null) {
                    (buttons = new ObjectList()).add(this.secondButton);
                    buttons.add(this.thirdButton);
                    GameState.showMenu(this.selectedMessage.title + Strings.choiceQuestion, buttons, true);
                }
                break;
            case 1:
                GameState.closeDialog();
                if (this.selectedMessage != null)
                {
                    NetworkClient.getInstance().send((byte)18, this.selectedMessage.title, this.selectedMessage.extra);
                }
                break;
            case 2:
                GameState.closeDialog();
                if (this.selectedMessage != null)
                {
                    NetworkClient.getInstance().send((byte)20, this.selectedMessage.title, this.selectedMessage.extra);
                }
                break;
            case 3:
                this.flushPending();
        }

    }

    public final void onUpdate()
    {
        // Start from the last line and walk back to the newest header, so lastIndex points at the
        // start of the latest message; with no header it stays at size - 1, which is -1 for an
        // empty list.
        this.lastIndex = this.lines.size() - 1;

        int index;
        for (index = this.lastIndex; index >= 0; --index)
        {
            if (((ElapsedTimeRecord)this.lines.get(index)).rank > 0)
            {
                this.lastIndex = index;
                break;
            }
        }

        // Trimming runs before updateScroll so the scroll target is computed from the lines that
        // remain.
        this.trimLines();
        this.updateScroll();
        this.tickLines();
    }

    public final void paint(DrawContext paramGraphics)
    {
        if (this.inputField != null)
            this.inputField.paint(paramGraphics);

        // Frame the 60-pixel strip left of the input field; the count of
        // InventoryPanel.cacheFifth, or the empty-count text when it is zero, is drawn inside it
        // with offsets that differ between touch and key layouts.
        UiFrames.drawTabFrame(paramGraphics, this.left, this.top + this.height - TextField2.defaultHeight(), 60 - this.indent, TextField2.defaultHeight() + 1, (byte)0, 1);

        if (GameState.touchScreen)
        {
            paramGraphics.drawImage(UiFrames.uiImage31, this.left + 30 - this.indent / 2, this.top + this.height - TextField2.defaultHeight() + 2 + 7, 3);

            if (InventoryPanel.cacheFifth.count > 0)
                InventoryPanel.cacheFifth.draw(paramGraphics, Fonts.medium, this.left + 18 - this.indent / 2, this.top + this.height - TextField2.defaultHeight() + 17);
            else
                Fonts.medium.drawString(paramGraphics, Strings.emptyCountText, this.left + 30 - this.indent / 2, this.top + this.height - TextField2.defaultHeight() + 17, 2);
        }
        else if (InventoryPanel.cacheFifth.count > 0)
        {
            paramGraphics.drawImage(UiFrames.uiImage31, this.left + 16 - this.indent / 2, this.top + this.height - TextField2.defaultHeight() + 2 + 10, 3);
            InventoryPanel.cacheFifth.draw(paramGraphics, Fonts.medium, this.left + 39 - this.indent / 2, this.top + this.height - TextField2.defaultHeight() + 17 - 11);
        }
        else
        {
            paramGraphics.drawImage(UiFrames.uiImage31, this.left + 10 - this.indent / 2, this.top + this.height - TextField2.defaultHeight() + 2 + 10, 3);
            Fonts.medium.drawString(paramGraphics, Strings.emptyCountText, this.left + 37 - this.indent / 2, this.top + this.height - TextField2.defaultHeight() + 17 - 12, 2);
        }

        // Clip to the list area: the panel height minus the input field's height, or plus indent
        // when there is no field, with 2 extra pixels at the top edge.
        paramGraphics.setClipRect(this.left - this.indent, this.top - 2, this.width + (this.indent << 1), this.height - (this.inputField != null ? this.inputField.height : -this.indent) + 2);
        DrawContext.flushFrame();
        DrawContext.beginFrame();

        // Shift drawing up by the scroll position, so each line can be drawn at its unscrolled
        // position top + index * lineHeight.
        paramGraphics.translate(0, -this.scrollBar.position);

        this.firstVisible = (this.scrollBar.position / GameState.lineHeight - 4);
        if (this.firstVisible < 0) {
            this.firstVisible = 0;
        }

        this.lastVisible = (this.firstVisible + this.margin);

        for (int index = this.firstVisible; index <= this.lastVisible; ++index)
        {
            if (index >= this.lines.size() || index < 0)
                continue;

            ElapsedTimeRecord elapsedTimeRecord;

            if ((elapsedTimeRecord = (ElapsedTimeRecord)this.lines.get(index)).rank > 0)
            {
                // A header's box spans all its lines: rank lines tall minus 2 pixels, so a message
                // wrapped into two lines (rank 3) gets a box three lines high; the last argument
                // marks the header at lastIndex.
                this.drawLineBox(paramGraphics, elapsedTimeRecord.flag, elapsedTimeRecord.state, this.indent, GameState.lineHeight * elapsedTimeRecord.rank - 2, this.top + index * GameState.lineHeight, index == this.lastIndex);

                // Flag 2 headers, where sender and text share the first line, draw the name in
                // plain font; other headers get an outlined name.
                if (elapsedTimeRecord.flag == 2)
                    UiFrames.fontForIndex(elapsedTimeRecord.type).drawString(paramGraphics, elapsedTimeRecord.name, this.left + this.indent + 2, this.top + index * GameState.lineHeight, 0);
                else
                    UiFrames.drawTextOutline(paramGraphics, elapsedTimeRecord.name, this.left + this.indent + 2, this.top + index * GameState.lineHeight + 1, 0, elapsedTimeRecord.type, 7);

                // While ItemDef.isValidState holds, headers with a non-negative level get a small
                // action tab on their last line, placed rank - 1 lines below the header.
                if ((elapsedTimeRecord.level >= 0) && (ItemDef.isValidState()))
                {
                    UiFrames.drawTabFrame(paramGraphics, this.left + this.indent + 2, this.top + index * GameState.lineHeight + (elapsedTimeRecord.rank - 1) * GameState.lineHeight - 2, 30, GameState.lineHeight - 5, (byte)3, 1);
                    Fonts.medium.drawString(paramGraphics, Strings.actionLabel, this.left + this.indent + 2 + 15, this.top + index * GameState.lineHeight + (elapsedTimeRecord.rank - 1) * GameState.lineHeight - 2, 2);
                }
            }
            else
            {
                // Non-header lines with lastSeen above -1 show their elapsed text in the tiny font
                // near the right edge; other continuation lines draw their name in the font for
                // their type.
                if (elapsedTimeRecord.lastSeen > -1L)
                    Fonts.tiny.drawString(paramGraphics, elapsedTimeRecord.elapsedText, this.left - this.indent + this.width, this.top + index * GameState.lineHeight - 2, 1);
                else
                {
                    UiFrames.fontForIndex(elapsedTimeRecord.type).drawString(paramGraphics, elapsedTimeRecord.name, this.left + this.indent + 2, this.top + index * GameState.lineHeight, 0);
                }
            }

            // Header lines hold the third onEvent string in text, drawn at the right end of the
            // line.
            if (elapsedTimeRecord.text.length() > 0)
                Fonts.medium.drawString(paramGraphics, elapsedTimeRecord.text, this.left + this.width - this.indent, this.top + index * GameState.lineHeight + 1, 1);
        }

        DrawContext.endFrame();
        DrawContext.resetFrame();
        super.paint(paramGraphics);
    }

    /**
     * Runs each tick: scroll bar and input field update every time, and the slower work below runs
     * only on some ticks.
     */
    public final void onEnter()
    {
        this.scrollBar.update();

        if (this.inputField != null)
            this.inputField.update();

        // Every 500th tick the elapsed texts are refreshed, and old messages are trimmed only
        // while the scroll position equals its end.
        if (GameState.tick % 500 == 0)
        {
            this.tickLines();
            if (this.scrollBar.position == this.scrollBar.end)
                this.trimLines();
        }
    }

    private void tickLines()
    {
        for (int index = 0; index < this.lines.size(); ++index)
        {
            ElapsedTimeRecord elapsedTimeRecord;

            // Only records whose lastSeen is positive refresh their elapsed text.
            if ((elapsedTimeRecord = (ElapsedTimeRecord)this.lines.get(index)).lastSeen > 0L)
                elapsedTimeRecord.updateElapsedText();
        }
    }

    public final void handleKeys()
    {
        // Key 2 moves the selection back one line and key 8 moves it forward; each key is released
        // once handled, and the index stays inside the list.
        int index = this.lastIndex;

        if (GameState.keys[2])
        {
            GameState.releaseKey(2);
            if (index > 0)
                index--;
        }
        else if (GameState.keys[8])
        {
            GameState.releaseKey(8);
            if (index < this.lines.size() - 1)
                index++;
        }

        if (index != this.lastIndex)
        {
            // When no header lies in the chosen direction lastIndex stays as it was, and record
            // ends as the last line examined.
            ElapsedTimeRecord record = null;

            // move on to the nearest line that starts a message
            if (index < this.lastIndex)
            {
                for (; index >= 0; --index)
                {
                    if ((record = (ElapsedTimeRecord)this.lines.get(index)).rank > 0)
                    {
                        this.lastIndex = index;
                        break;
                    }
                }
            }
            else
            {
                for (; index < this.lines.size(); ++index)
                {
                    if ((record = (ElapsedTimeRecord)this.lines.get(index)).rank > 0)
                    {
                        this.lastIndex = index;
                        break;
                    }
                }
            }

            this.selectedLine = record;
            // The left soft button is cleared and comes back only when a level-1 header is found
            // below.
            this.leftButton = null;

            if (ItemDef.isValidState())
            {
                if (this.lastIndex >= 0 && this.lastIndex < this.lines.size())
                {
                    // Stops at the first header with a negative level or at the nearest level-1
                    // header, which is the one kept.
                    for (int line = this.lastIndex; line >= 0; --line)
                    {
                        ElapsedTimeRecord header;

                        if ((header = (ElapsedTimeRecord)this.lines.get(line)).rank > 0)
                        {
                            if (header.level < 0)
                                break;

                            if (header.level == 1)
                            {
                                this.selectedMessage = new Item3(header.slot);
                                this.selectedMessage.title = header.label;
                                this.selectedMessage.extra = header.index;
                                this.leftButton = this.firstButton;
                                break;
                            }
                        }
                    }
                }
            }

            this.updateScroll();
        }

        super.handleKeys();
    }

    private void updateScroll()
    {
        // The target places the selected message's end about a quarter of the panel height below
        // the top: e.g. lastIndex 10, rank 3, lineHeight 12 and height 200 give 13 * 12 - 50 =
        // 106. Without a selected line only lastIndex counts.
        int var1 = this.lastIndex;

        if(this.selectedLine != null)
        {
            var1 += this.selectedLine.rank;
        }

        var1 = var1 * GameState.lineHeight  - this.height / 4;
        this.scrollBar.setTarget(var1);
    }

    public final void handleTouch()
    {
        this.scrollBar.pointerUpdate();
        int xy;
        if(this.inputField != null)
        {
            this.inputField.handleTouch();
        }
        // A press inside the panel is consumed here by clearing pointerPressed, whether or not it
        // lands on a line.
        if(GameState.pointerPressed && this.lines.size() > 0 && GameState.pointerIn(this.left, this.top, this.width, this.height))
        {
            GameState.pointerPressed = false;
            // Convert the press to a line index in scrolled content: pointerY 150, top 50,
            // position 40 and lineHeight 20 give (150 - 50 + 40) / 20 = 7.
            if((xy = (GameState.pointerY - this.top + this.scrollBar.position) / GameState.lineHeight) >= 0 && xy < this.lines.size())
            {
                this.lastIndex = xy;

                if (this.lastIndex >= 0 && this.lastIndex < this.lines.size())
                {
                    // select the line that starts the touched message
                    for (int line = this.lastIndex; line >= 0; --line)
                    {
                        ElapsedTimeRecord header;

                        if ((header = (ElapsedTimeRecord)this.lines.get(line)).rank > 0)
                        {
                            this.lastIndex = line;

                            // Touch selects a message only for a level-1 header while
                            // ItemDef.isValidState holds and Hero.status is 0, 1 or 2; it then
                            // builds selectedMessage and calls onEnter on the action widget.
                            if (header.level >= 0 && header.level == 1
                                    && ItemDef.isValidState()
                                    && (Hero.status == 0 || Hero.status == 1
                                    || Hero.status == 2))
                            {
                                this.selectedMessage = new Item3(header.slot);
                                this.selectedMessage.title = header.label;
                                this.selectedMessage.extra = header.index;
                                this.firstButton.onEnter();
                                return;
                            }
                            return;
                        }
                    }
                    return;
                }
            }
        }

    }

    /**
     * Parameters as used: message id stored on every line, text, sender, right-side text, flag,
     * level, slot and arrival time. Empty text adds nothing.
     */
    public final void onEvent(short paramShort1, String paramstring1, String paramstring2, String paramstring3, byte paramByte1, byte paramByte2, short paramshort2, long paramLong)
    {
        if (paramstring1.length() > 0)
        {
            // Flag 2 keeps sender and text on one line; other flags put the sender on a line of
            // its own.
            if(paramByte1 != 2)
            {
                paramstring1 = paramstring2 + "\n" + paramstring1;
            }
            else
            {
                paramstring1 = paramstring2 + " " + paramstring1;
            }

            String strings[];
            // Wrap to the chat screen's text width less 12 pixels.
            ElapsedTimeRecord[] records = ChatLine.wrapLines(strings = Fonts.text.split(paramstring1, GameState.chatScreen.textWidth - 12), (byte)0);

            if (records != null)
            {
                int i;
                for (i = 0; i < records.length; ++i)
                {
                    if (i == 0)
                    {
                        if(paramByte1 != 2)
                        {
                            // For flags other than 2 the first line shows the third string on its
                            // right; flag 1 sets state 1 and flag 0 sets state 2, and other flags
                            // keep the state wrapLines gave.
                            records[0].text = paramstring3;

                            if(paramByte1 == 1)
                            {
                                records[0].state = 1;
                            }
                            else if(paramByte1 == 0)
                            {
                                records[0].state = 2;
                            }
                        }

                        // rank counts the wrapped lines plus the time line added below, e.g. 2
                        // wrapped lines give rank 3.
                        records[0].rank = (byte) (records.length + 1);
                        records[0].flag = paramByte1;
                        records[0].level = paramByte2;
                        records[0].label = paramstring2;
                        records[0].slot = paramshort2;

                        // The first line's name becomes the own-name label with type 4 when it
                        // equals WorldScene.player.rangeStep.
                        if(records[0].name.compareTo(WorldScene.player.rangeStep) == 0)
                        {
                            records[0].name = Strings.ownNameLabel;
                            records[0].type = 4;
                        }
                    }

                    records[i].index = paramShort1;
                    this.lines.add(records[i]);
                }

                // trailing line that shows how long ago the message arrived
                ElapsedTimeRecord timeRecord;
                (timeRecord = new ElapsedTimeRecord("", (byte)0)).lastSeen = paramLong;
                timeRecord.updateElapsedText();
                timeRecord.index = paramShort1;
                this.lines.add(timeRecord);
            }
            // Height is recomputed even when wrapLines returned null; scrolling by the number of
            // split lines happens only when there is content.
            this.computeHeight();

            if(this.contentHeight > 0)
            {
                this.scrollTo(strings.length, (byte)1);
            }
        }
    }

    private void trimLines()
    {
        // Walk from the newest line back, counting headers; once the count passes 30, every older
        // line is removed, and null entries are removed at any position. The newest 31 messages
        // survive, because the 31st header is counted before removal starts.
        int var1 = 0;

        int index;
        for (index = this.lines.size() - 1; index >= 0; --index)
        {
            ElapsedTimeRecord var2 = (ElapsedTimeRecord)this.lines.get(index);

            if ((var2 == null) || (var1 > 30))
            {
                this.lines.remove(index);
            }
            else if (var2.rank > 0)
            {
                ++var1;
            }
        }

        // Heights and scroll are recomputed whenever more than 30 headers were counted.
        if (var1 > 30)
        {
            this.computeHeight();

            if (this.contentHeight > 0)
                this.scrollTo(0, (byte)0);

            this.updateScroll();
        }

    }

    public final void flushPending()
    {
        // Sends request 15 with the typed text and clears the field; empty text or a kind other
        // than 3 sends nothing.
        if ((this.inputField != null) && (this.inputField.getText().length() > 0) && (this.kind == 3))
        {
            NetworkClient.getInstance().send((byte)15, this.inputField.getText(), 0);
            this.inputField.setText("");
        }
    }
}
