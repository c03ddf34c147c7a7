/*
 * Scrolling chat log that keeps each message as rows of Notice entries in drawList, plus a text
 * input and four menu items. onEvent wraps an incoming message into rows, marks the first row as
 * its header and appends an age row. drawHud paints only the rows near the scroll offset. The key
 * and touch handlers move rowIndex from header to header, and an action 1 header in town becomes
 * the selected message, which the accept and decline items answer over the network. onTick
 * refreshes age texts every 500 frames, and trimHistory keeps at most 31 messages once it trims.
 */
package game.ui2;

public final class ChatListScreen extends BasePanel
{
    private MenuItem tabA;
    private MenuItem tabB;
    private MenuItem tabC;
    private MenuItem tabD;
    private ChatMessage selected;
    private Notice cursorItem;
    private int firstVisible;
    private int lastVisible;

    public ChatListScreen(String var1)
    {
        super(var1, (byte)3);
    }

    /**
     * Stores the panel geometry, then lays the text input along the bottom edge, 60 pixels in from
     * the left and 60 narrower. This leaves room for the counter card that drawHud paints in that
     * strip.
     */
    public final void onLayout(int var1, int var2, int var3, int var4, int var5, int var6)
    {
        itemX = var1;
        itemY = var2;
        itemWidth = var3;
        itemHeight = var4;
        pageSize = var5;
        leftEdge = var6;
        textInput = new Scrollbar(var1 + 60, var2 + var4 - Scrollbar.defaultHeight(), var3 - 60);
        textInput.setHint(Strings.chatHint);
        textInput.setActive(true);
        setBubbleState(0, (byte)0);
        // The ids 0 to 3 given here are the cases that onReleased switches on.
        tabA = new MenuItem(Strings.optionsLabel, 0, this);
        tabB = new MenuItem(Strings.acceptLabel, 1, this);
        tabC = new MenuItem(Strings.declineLabel, 2, this);
        tabD = new MenuItem(Strings.sendLabel, 3, this);

        // Only keypad devices get Send as the center soft key.
        if (!GameState2.isTouchScreen)
            centerButton = tabD;
    }

    /**
     * Id 0 opens an accept/decline dialog about the selected message. Ids 1 and 2 close the dialog
     * and send request 18 or 20 with the selected sender's name and stamp, and id 3 sends the
     * typed text. While selected is null, cases 0 to 2 show and send nothing.
     */
    public final void onReleased(int var1, int var2)
    {
        switch (var1)
        {
            case 0:
                if (selected != null)
                {
                    ObjectList var3 = new ObjectList();
                    var3.addElement(tabB);
                    var3.addElement(tabC);
                    GameState2.showDialog(selected.name + Strings.respondText, var3, true);
                }

                break;

            case 1:
                GameState2.closeDialog();

                if (selected != null)
                    Network.getInstance().sendRequest((byte)18, selected.name, selected.stamp);

                break;

            case 2:
                GameState2.closeDialog();

                if (selected != null)
                    Network.getInstance().sendRequest((byte)20, selected.name, selected.stamp);

                break;

            case 3:
                flushPending();
        }
    }

    /**
     * Scans back from the end to put the cursor on the newest header row. If no row has a
     * lineCount above 0, rowIndex stays at size - 1, which is -1 for an empty log. It then trims,
     * rescrolls and refreshes the age texts.
     */
    public final void onClose()
    {
        rowIndex = drawList.size() - 1;
        int var1 = rowIndex;

        while (var1 >= 0)
        {
            if (((Notice)drawList.elementAt(var1)).lineCount > 0)
            {
                rowIndex = var1;
                break;
            }

            --var1;
        }

        trimHistory();
        updateScroll();
        refreshItems();
    }

    public final void drawHud(GraphicsContext var1)
    {
        if (textInput != null)
            textInput.draw(var1);

        // Counter card in the 60-pixel strip left of the text input. The icon and count on it are
        // placed differently for touch and keypad screens, and for a count of 0 or less.
        HudPanel2.drawCard(var1, itemX, itemY + itemHeight - Scrollbar.defaultHeight(), 60 - pageSize, Scrollbar.defaultHeight() + 1, (byte)0, 1);

        if (GameState2.isTouchScreen)
        {
            var1.drawImage(HudPanel2.inputIcon, itemX + 30 - pageSize / 2, itemY + itemHeight - Scrollbar.defaultHeight() + 2 + 7, 3);

            if (ItemPanel2.cardBox.amount <= 0)
                Fonts.smallFont.drawString(var1, Strings.emptyCountText, itemX + 30 - pageSize / 2, itemY + itemHeight - Scrollbar.defaultHeight() + 17, 2);
            else
                ItemPanel2.cardBox.drawAmount(var1, Fonts.smallFont, itemX + 18 - pageSize / 2, itemY + itemHeight - Scrollbar.defaultHeight() + 17);
        }
        else
        {
            if (ItemPanel2.cardBox.amount <= 0)
            {
                var1.drawImage(HudPanel2.inputIcon, itemX + 10 - pageSize / 2, itemY + itemHeight - Scrollbar.defaultHeight() + 2 + 10, 3);
                Fonts.smallFont.drawString(var1, Strings.emptyCountText, itemX + 37 - pageSize / 2, itemY + itemHeight - Scrollbar.defaultHeight() + 17 - 12, 2);
            }
            else
            {
                var1.drawImage(HudPanel2.inputIcon, itemX + 16 - pageSize / 2, itemY + itemHeight - Scrollbar.defaultHeight() + 2 + 10, 3);
                ItemPanel2.cardBox.drawAmount(var1, Fonts.smallFont, itemX + 39 - pageSize / 2, itemY + itemHeight - Scrollbar.defaultHeight() + 17 - 11);
            }
        }

        // Clips to the log area above the text input; without an input, the clip grows by pageSize
        // instead.
        var1.setClipRect(itemX - pageSize, itemY - 2, itemWidth + (pageSize << 1), itemHeight - (textInput != null ? textInput.height : -pageSize) + 2);
        GraphicsContext.prepareStatics();
        GraphicsContext.releaseStatics();
        // Translating by the scroll offset lets every row be drawn at its unscrolled position,
        // itemY + row * lineHeight.
        var1.translate(0, -scrollBar.offset);
        // Starts four rows above the first scrolled row so a header whose bubble reaches down into
        // view is still drawn. For example, offset 120 with lineHeight 12 gives row 10 - 4 = 6,
        // and lastVisible is then 6 + leftEdge.
        firstVisible = scrollBar.offset / GameState2.lineHeight - 4;

        if (firstVisible < 0)
            firstVisible = 0;

        lastVisible = firstVisible + leftEdge;

        for (int var2 = firstVisible; var2 <= lastVisible; ++var2)
        {
            // The visible range can run past the end of the list, so each index is checked.
            if (var2 < drawList.size() && var2 >= 0)
            {
                Notice var3 = (Notice)drawList.elementAt(var2);

                // A header row draws a bubble that spans all its lineCount rows, 2 pixels short,
                // and is highlighted when it is the cursor row. Kind 2 headers use a plain color
                // font, and others use styled text.
                if (var3.lineCount > 0)
                {
                    drawBubble(var1, var3.kind, var3.bubbleColor, pageSize, GameState2.lineHeight * var3.lineCount - 2, itemY + var2 * GameState2.lineHeight, var2 == rowIndex);

                    if (var3.kind == 2)
                        HudPanel2.getColorFont(var3.colorIndex).drawString(var1, var3.text, itemX + pageSize + 2, itemY + var2 * GameState2.lineHeight, 0);
                    else
                        HudPanel2.drawStyledText(var1, var3.text, itemX + pageSize + 2, itemY + var2 * GameState2.lineHeight + 1, 0, var3.colorIndex, 7);

                    // Messages with an action get an options card on their last row, but only in
                    // town.
                    if (var3.action >= 0 && ItemData.isInTown())
                    {
                        HudPanel2.drawCard(var1, itemX + pageSize + 2, itemY + var2 * GameState2.lineHeight + (var3.lineCount - 1) * GameState2.lineHeight - 2, 30, GameState2.lineHeight - 5, (byte)3, 1);
                        Fonts.smallFont.drawString(var1, Strings.optionsLabel, itemX + pageSize + 2 + 15, itemY + var2 * GameState2.lineHeight + (var3.lineCount - 1) * GameState2.lineHeight - 2, 2);
                    }
                }
                else if (var3.timestamp > -1L)
                    Fonts.timeFont.drawString(var1, var3.ageText, itemX - pageSize + itemWidth, itemY + var2 * GameState2.lineHeight - 2, 1);
                else
                    HudPanel2.getColorFont(var3.colorIndex).drawString(var1, var3.text, itemX + pageSize + 2, itemY + var2 * GameState2.lineHeight, 0);

                if (var3.tag.length() > 0)
                    Fonts.smallFont.drawString(var1, var3.tag, itemX + itemWidth - pageSize, itemY + var2 * GameState2.lineHeight + 1, 1);
            }
        }

        GraphicsContext.loadStatics();
        GraphicsContext.unloadStatics();
        super.drawHud(var1);
    }

    /**
     * Every 500th frame the age texts are refreshed. History is trimmed only when the view is
     * scrolled fully down, so older rows are dropped only while the newest rows are in view.
     */
    public final void onTick()
    {
        scrollBar.tick();

        if (textInput != null)
            textInput.tick();

        if (GameState2.frameCount % 500 == 0)
        {
            refreshItems();

            if (scrollBar.offset == scrollBar.maxOffset)
                trimHistory();
        }
    }

    /**
     * Only rows with a positive timestamp recompute their age text; these are the age rows that
     * onEvent appends.
     */
    private void refreshItems()
    {
        for (int var1 = 0; var1 < drawList.size(); ++var1)
        {
            Notice var2 = (Notice)drawList.elementAt(var1);

            if (var2.timestamp > 0L)
                var2.updateAgeText();
        }
    }

    /**
     * Key 2 moves up one row and key 8 moves down one row. The loops below then slide further in
     * that direction to the nearest header. If none is found, rowIndex keeps its old value while
     * cursorItem still takes the last row examined.
     */
    public final void handleKeys()
    {
        int var1 = rowIndex;

        if (GameState2.keyPressed[2])
        {
            GameState2.releaseKey(2);

            if (var1 > 0)
                --var1;
        }
        else if (GameState2.keyPressed[8])
        {
            GameState2.releaseKey(8);

            if (var1 < drawList.size() - 1)
                ++var1;
        }

        if (var1 != rowIndex)
        {
            Notice var2 = null;

            if (var1 < rowIndex)
            {
                while (var1 >= 0)
                {
                    var2 = (Notice)drawList.elementAt(var1);

                    if (var2.lineCount > 0)
                    {
                        rowIndex = var1;
                        break;
                    }

                    --var1;
                }
            }
            else
            {
                while (var1 < drawList.size())
                {
                    var2 = (Notice)drawList.elementAt(var1);

                    if (var2.lineCount > 0)
                    {
                        rowIndex = var1;
                        break;
                    }

                    ++var1;
                }
            }

            cursorItem = var2;
            // Cleared so the left soft key shows Options only when the walk below finds an action
            // 1 header.
            leftButton = null;

            if (ItemData.isInTown() && rowIndex >= 0 && rowIndex < drawList.size())
            {
                // Walks back over the message headers until an action 1 header or one without an
                // action is reached
                for (int var3 = rowIndex; var3 >= 0; --var3)
                {
                    Notice var4 = (Notice)drawList.elementAt(var3);

                    if (var4.lineCount > 0)
                    {
                        if (var4.action < 0)
                            break;

                        if (var4.action == 1)
                        {
                            selected = new ChatMessage(var4.senderId);
                            selected.name = var4.sender;
                            selected.stamp = var4.stamp;
                            leftButton = tabA;
                            // Headers whose action is 0 or above but not 1 don't stop the walk, so
                            // an earlier action 1 header can still be selected.
                            break;
                        }
                    }
                }
            }

            updateScroll();
        }

        super.handleKeys();
    }

    /**
     * Scrolls so the end of the cursor's message sits a quarter of the panel below the top. For
     * example, rowIndex 10, cursorItem.lineCount 3, lineHeight 12 and itemHeight 200 give 13 * 12
     * - 50 = 106.
     */
    private void updateScroll()
    {
        int var1 = rowIndex;

        if (cursorItem != null)
            var1 += cursorItem.lineCount;

        var1 = var1 * GameState2.lineHeight - itemHeight / 4;
        scrollBar.scrollTo(var1);
    }

    /**
     * A tap inside the log maps to a row as (pointerY - itemY + offset) / lineHeight, then walks
     * back to that message's header. For example, pointerY 150, itemY 30, offset 60 and lineHeight
     * 12 give row 15.
     */
    public final void handleTouch()
    {
        scrollBar.followPointer();

        if (textInput != null)
            textInput.onTouch();

        if (GameState2.pointerPressed && drawList.size() > 0 && GameState2.isPointerIn(itemX, itemY, itemWidth, itemHeight))
        {
            // Consuming the press keeps it from being handled again.
            GameState2.pointerPressed = false;
            int var1 = (GameState2.pointerY - itemY + scrollBar.offset) / GameState2.lineHeight;

            if (var1 >= 0 && var1 < drawList.size())
            {
                rowIndex = var1;

                if (rowIndex >= 0 && rowIndex < drawList.size())
                {
                    for (int var2 = rowIndex; var2 >= 0; --var2)
                    {
                        Notice var3 = (Notice)drawList.elementAt(var2);

                        if (var3.lineCount > 0)
                        {
                            rowIndex = var2;

                            // An action 1 header opens the options at once by pressing tabA, but
                            // only in town and with returnMode 0, 1 or 2. This path does not
                            // update cursorItem.
                            if (var3.action >= 0 && var3.action == 1 && ItemData.isInTown() && (GameData.returnMode == 0 || GameData.returnMode == 1 || GameData.returnMode == 2))
                            {
                                selected = new ChatMessage(var3.senderId);
                                selected.name = var3.sender;
                                selected.stamp = var3.stamp;
                                tabA.press();
                            }

                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Parameters in order are the stamp, message body, sender, tag, kind, action, sender id and
     * timestamp, and an empty body drops the event. Kind 2 puts the sender and body on one line.
     * Other kinds put the sender on its own line above the body, carry the tag, and pick bubble
     * color 1 for kind 1 and color 2 for kind 0.
     */
    public final void onEvent(short var1, String var2, String var3, String var4, byte var5, byte var6, short var7, long var8)
    {
        if (var2.length() > 0)
        {
            if (var5 != 2)
                var2 = var3 + "\n" + var2;
            else
                var2 = var3 + " " + var2;

            // Wrapping uses the shared chat screen's content width less 12 pixels.
            String[] var10 = Fonts.chatFont.wrapLines(var2, GameState2.chatScreen.contentWidth - 12);
            Notice[] var11 = BasePanel.toTextLines(var10, (byte)0);

            if (var11 != null)
            {
                for (int var12 = 0; var12 < var11.length; ++var12)
                {
                    if (var12 == 0)
                    {
                        if (var5 != 2)
                        {
                            var11[0].tag = var4;

                            if (var5 == 1)
                                var11[0].bubbleColor = 1;
                            else if (var5 == 0)
                                var11[0].bubbleColor = 2;
                        }

                        // The header's lineCount counts every wrapped line plus the age row
                        // appended below, so a 3-line message spans 4 rows. The byte cast bounds
                        // this count.
                        var11[0].lineCount = (byte)(var11.length + 1);
                        var11[0].kind = var5;
                        var11[0].action = var6;
                        var11[0].sender = var3;
                        var11[0].senderId = var7;

                        // A first line equal to MapScene.defaultPlayer.shakeY is shown as
                        // Strings.selfLabel in color 4.
                        if (var11[0].text.compareTo(MapScene.defaultPlayer.shakeY) == 0)
                        {
                            var11[0].text = Strings.selfLabel;
                            var11[0].colorIndex = 4;
                        }
                    }

                    // Every row of the message, the age row included, carries the same stamp.
                    var11[var12].stamp = var1;
                    this.drawList.addElement(var11[var12]);
                }

                // This empty age row holds the timestamp; drawHud shows its ageText only when that
                // timestamp is 0 or more.
                Notice var13 = new Notice("", (byte)0);
                var13.timestamp = var8;
                var13.updateAgeText();
                var13.stamp = var1;
                this.drawList.addElement(var13);
            }

            super.updateContentHeight();

            // setBubbleState receives the wrapped line count only while pendingLines is positive.
            if (pendingLines > 0)
                this.setBubbleState(var10.length, (byte)1);
        }
    }

    /**
     * Walks from the newest row backwards, counting headers. Once the 31st header has been
     * counted, every older row is removed, as is any null row met before that. For example, with
     * 40 messages the newest 31 stay.
     */
    private void trimHistory()
    {
        int var1 = 0;

        for (int var2 = drawList.size() - 1; var2 >= 0; --var2)
        {
            Notice var3 = (Notice)drawList.elementAt(var2);

            if (var3 != null && var1 <= 30)
            {
                if (var3.lineCount > 0)
                    ++var1;
            }
            else
                drawList.removeElementAt(var2);
        }

        // Content height, bubble state and scroll are recomputed only when the 31-header limit was
        // reached.
        if (var1 > 30)
        {
            updateContentHeight();

            if (pendingLines > 0)
                setBubbleState(0, (byte)0);

            updateScroll();
        }
    }

    /**
     * Sends the typed text as request 15 and clears the input only while mode is 3. In every other
     * case, including empty text, the input keeps its text.
     */
    public final void flushPending()
    {
        if (textInput != null && textInput.getText().length() > 0)
        {
            if (mode == 3)
            {
                Network.getInstance().sendRequest((byte)15, textInput.getText(), 0);
                textInput.setText("");
            }
        }
    }
}
