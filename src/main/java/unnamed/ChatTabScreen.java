/*
 * A chat window with one tab per conversation, drawn as a panel over the previous screen, which
 * keeps updating and drawing beneath it. Messages arrive through addMessage and addMessageFull,
 * which find or create a ChatLine by its fullText and append a line to it. selectTab makes a tab
 * current, clears its unread markers and parks the vertical scroller at the newest line. The
 * header strip of tabs scrolls sideways with messageScroll, while tabScroll scrolls the message
 * list up and down. currentTab is refreshed from selectedIndex only by selectTab, so code that
 * sets selectedIndex directly relies on a later selectTab or switchTo call.
 */
package unnamed;

public class ChatTabScreen extends Screen
{
    public int panelX;
    public int panelY;
    /**
     * Preferred panel size; the constructor shrinks both values to fit the canvas and the space
     * above the soft-key bar.
     */
    public int panelWidth = 225;
    public int panelHeight = 194;
    public int padding = 5;
    public int listX;
    public int listY;
    public int listWidth;
    public int listHeight;
    /**
     * Height of the tab header strip; it is also the side inset of the message list, which starts
     * tabHeight + padding right of panelX.
     */
    public int tabHeight;
    /**
     * Rows drawn per frame: the whole lines that fit in listHeight plus two, so partly visible
     * lines at both edges are still drawn.
     */
    public int visibleCount;
    /**
     * Width of the selected tab; every other tab is drawn at half this width.
     */
    public int tabWidth;
    /**
     * One ChatLine per conversation; the tab at index 0 cannot be closed and shows the online
     * status icon.
     */
    public ObjectList tabs = new ObjectList((byte)0);
    public ChatLine currentTab;
    /**
     * Index of the highlighted tab in tabs; currentTab follows it only after selectTab runs.
     */
    public int selectedIndex = 0;
    /**
     * Vertical scroller for the message lines of currentTab, rebuilt or resized by
     * updateScrollRange.
     */
    private ScrollBar2 tabScroll;
    /**
     * Horizontal scroller for the tab header strip; its offset shifts every tab left when the
     * strip is wider than the list.
     */
    private ScrollBar2 messageScroll;
    /**
     * Left soft-key button (command 0), which forwards to the leave command.
     */
    private MenuButton prevButton;
    /**
     * Command 1: leaves the chat and returns to the previous screen.
     */
    private MenuButton sendButton;
    /**
     * Command 3: sends the text typed into the current tab; it becomes the right command for tabs
     * that have input.
     */
    private MenuButton closeButton;
    /**
     * Range of message rows tried in the last renderHud call.
     */
    private int firstVisible;
    private int lastVisible;

    public ChatTabScreen()
    {
        if(panelWidth > GameCanvas.width)
        {
            panelWidth = GameCanvas.width;
        }
        // Leaves 10 pixels plus the soft-key bar free: with a 220-pixel canvas and a 30-pixel bar
        // the height is capped at 180.
        if(panelHeight > (GameCanvas.height - GameState2.softKeyBarHeight) - 10)
        {
            panelHeight = (GameCanvas.height - GameState2.softKeyBarHeight) - 10;
        }
        panelX = GameCanvas.centerX - panelWidth / 2;
        if(GameState2.isTouchMode)
        {
            panelY = GameCanvas.centerY - panelHeight / 2;
        } else
        {
            // Without touch input the soft-key bar takes the bottom, so the panel is raised by
            // half its height to stay centred in the remaining area.
            panelY = (GameCanvas.centerY - panelHeight / 2) - GameState2.softKeyBarHeight / 2;
        }
        tabHeight = 24;
        listX = panelX + tabHeight + padding;
        listY = panelY + tabHeight + padding;
        // With the default size this gives 194 - 24 - 5 - 10 = 155 pixels for messages, and the
        // next line gives 225 - 48 - 10 = 167 pixels of width.
        listHeight = (panelHeight - tabHeight) - padding - (padding << 1);
        listWidth = (panelWidth - (tabHeight << 1)) - (padding << 1);
        visibleCount = listHeight / GameState2.lineHeight + 2;
        tabScroll = new ScrollBar2();
        messageScroll = new ScrollBar2();
        tabWidth = 60;
        prevButton = new MenuButton(Strings.chatTitle, 0, this);
        if(GameState2.isTouchMode)
        {
            // In touch mode the button sits near the panel's top-right corner with an empty label;
            // with the keypad it is placed as soft key 1 instead.
            prevButton.setPositionAndLabel(panelX + panelWidth - tabHeight / 2, panelY + padding / 2 + tabHeight / 10 + (tabHeight / 5 << 1),
                                          MenuPanel.primaryFont, "");
        } else
        {
            prevButton = InterfaceRenderer.positionButton(prevButton, 1);
        }
        // The same button is both the drawn left command and the left soft-key action that
        // handleKeys fires.
        leftCommand = prevButton;
        leftKeyCommand = leftCommand;
        sendButton = new MenuButton(Strings.chatTitle + " " + Strings.exitSuffix, 1, this);
        new MenuButton(Strings.chatTitle + " " + Strings.closeTabSuffix, 2, this);
        closeButton = new MenuButton(Strings.sendLabel, 3, this);
    }

    public final void resetTiming()
    {
        GameState2.updateInterval = 2;
        GameState2.drawInterval = 2;
    }

    public final void switchTo(Screen previous)
    {
        ChatTabScreen chatTabs = this;
        ChatLine chatLine;
        for(int i = 0; i < chatTabs.tabs.size(); i++)
        {
            // Long histories are trimmed to the last 30 lines, except for tab kinds 3 and 5
            if((chatLine = (ChatLine)chatTabs.tabs.elementAt(i)).kind != 3 && chatLine.kind != 5 &&
               chatLine.items.size() > 40)
            {
                // Trimming starts only above 40 lines and cuts back to 30, so a tab with 45 lines
                // loses its 15 oldest and can then grow by 10 more before the next trim.
                int removeCount = chatLine.items.size() - 30;
                for(int n = 0; n < removeCount; n++)
                {
                    // Removing from the front drops the oldest lines first.
                    chatLine.items.removeElementAt(0);
                }

            }
        }

        // Refreshing the selection before the screen is shown makes currentTab, the unread flags
        // and the scroll range match the trimmed lists.
        selectTab(selectedIndex);
        super.switchTo(previous);
    }

    /**
     * Dispatches the commands of the constructor's buttons: 0 is the left button, 1 leaves, 2
     * closes the selected tab and 3 sends.
     */
    public void onPointerDown(int command, int arg)
    {
        System.out.println("commandPointer trong ChatTabScreen:" + command);

        switch(command)
        {
        case 0: // '\0'
            // Command 0 just delegates to the leave command.
            sendButton.activate();
            break;

        case 1: // '\001'
            if(previousScreen != null)
            {
                // Returns to the screen beneath and passes on that screen's own previous screen,
                // so the back chain is kept; with no previous screen the main screen is shown.
                previousScreen.switchTo(previousScreen.previousScreen);
            } else
            {
                GameState2.mainScreen.show();
            }
            break;

        case 3: // '\003'
            if(currentTab != null && currentTab.input != null)
            {
                // Tabs without an input field cannot send, so the command does nothing for them.
                currentTab.sendChat(WorldScreen.localPlayer.chatName);
            }
            break;

        case 2: // '\002'
            // The first tab cannot be closed, and closing it leaves the chat instead.
            if(selectedIndex == 0)
            {
                sendButton.activate();
                return;
            }
            if(selectedIndex >= 0 && selectedIndex < tabs.size())
            {
                tabs.removeElementAt(selectedIndex);
            }
            // The index goes through clampIndex with the new last index, and selectTab then
            // refreshes currentTab for whatever tab is now at that index.
            selectedIndex = InterfaceRenderer.clampIndex(selectedIndex, tabs.size() - 1, false);
            selectTab(selectedIndex);
            if(tabs.size() == 1 && !GameState2.isTouchMode)
            {
                prevButton.label = Strings.chatTitle;
            }
            break;
        }
    }

    public void renderHud(Graphics2 var1)
    {
        // The screen underneath is drawn first so the chat panel covers it.
        if(previousScreen != null) {
            previousScreen.renderHud(var1);
        }

        GameState2.resetClip(var1);

        MenuPanel.drawTabs(var1, panelX, panelY, panelWidth, panelHeight);
        InterfaceRenderer.drawTabPanel(var1, listX - padding, listY - padding, listWidth + (padding << 1), listHeight + (padding << 1),
                                      (byte)0, 4);
        // The tab strip is clipped to the header area and shifted left by the horizontal scroll
        // offset. The clip and translation are saved so they can be undone before the message list
        // is drawn.
        var1.setClip(panelX + tabHeight / 2, panelY, panelWidth - tabHeight, tabHeight + (padding << 1));
        Graphics2.saveClip();
        Graphics2.saveTranslation();
        var1.translate(-messageScroll.offset, 0);
        int x = listX;
        // Tabs left of the selection are drawn left to right at half width, each starting where
        // the previous one ended.
        for(int i = 0; i < selectedIndex && i < tabs.size(); i++)
        {
            ChatLine chatline = (ChatLine)tabs.elementAt(i);
            // Style 2 is the plain look; for a blinking tab (pauseDelay + frameCount) % 8 gives
            // style 1 for four frames and style 2 for the next four, with pauseDelay shifting each
            // tab's phase.
            byte tabStyle = 2;
            // Tabs with unread messages blink
            if(chatline.blinking && (chatline.pauseDelay + GameState2.frameCount) % 8 < 4)
            {
                tabStyle = 1;
            }
            InterfaceRenderer.drawTabPanel(
                                          var1, x, panelY + padding / 2 + tabHeight / 10,
                                          tabWidth / 2, tabHeight / 5 << 2,
                                          (byte)1, tabStyle);
            Font.smallFont.drawString(var1, chatline.shortText, x + 2, panelY + padding / 2 + tabHeight / 10 + 2, 0);
            x += tabWidth / 2;
        }

        // Tabs right of the selection are drawn from the last one back toward it, so nearer tabs
        // are painted over farther ones. Their x adds an extra half width because the selected tab
        // takes a full tabWidth: with tabWidth 60 and tab 1 selected, tab 0 starts at listX, tab 1
        // at listX + 30 and tab 2 at listX + 90.
        int i = tabs.size() - 1;
        do
        {
            if(i <= selectedIndex || i >= tabs.size() || i < 0)
            {
                break;
            }
            ChatLine chatline = (ChatLine)tabs.elementAt(i);
            byte tabStyle = 2;
            if(chatline.blinking && (chatline.pauseDelay + GameState2.frameCount) % 8 < 4)
            {
                tabStyle = 1;
            }
            InterfaceRenderer.drawTabPanel(
                                          var1, listX + tabWidth / 2 + i * (tabWidth / 2),
                                          panelY + padding / 2 + tabHeight / 10,
                                          tabWidth / 2 + 1, tabHeight / 5 << 2,
                                          (byte)1, tabStyle);
            Font.smallFont.drawString(var1, chatline.shortText, (listX + tabWidth / 2 + i * (tabWidth / 2)) - -4,
                    panelY + padding / 2 + tabHeight / 10 + 2, 0);
            i--;
        } while(true);
        // The selected tab is drawn last at full width with style 4, so it lies over both
        // neighbours.
        if(currentTab != null)
        {
            InterfaceRenderer.drawTabPanel(
                                          var1, listX + tabWidth / 2 * selectedIndex,
                                          panelY + padding / 2 + tabHeight / 10,
                                          tabWidth, tabHeight / 5 << 2,
                                          (byte)1, 4);
            byte var9 = 0;
            // The first tab carries a status icon, and its caption moves 9 pixels right to make
            // room.
            if(selectedIndex == 0)
            {
                GameState2.updateStatusIcon();
                var9 = 9;
                i = GameState2.statusIconIndex;
                // Frame 3 is drawn only while onlineState is non-zero, so status indexes from 3 up
                // skip it: index 3 maps to frame 4, index 4 to frame 5, and lower indexes map to
                // themselves.
                if(GameState2.statusIconIndex >= 3)
                {
                    i = GameState2.statusIconIndex + 1;
                }
                Layout.statusIcons.drawFrame(GameState2.onlineState != 0 ? 3 : i, listX + tabWidth / 2 * selectedIndex + 9,
                          panelY + padding / 2 + tabHeight / 10 + 2 + 5, 0, 3, var1);
            }
            Font.boldFont.drawString(var1, currentTab.displayText, listX + tabWidth / 2 * selectedIndex + tabWidth / 2 + var9,
                    panelY + padding / 2 + tabHeight / 10 + 2, 2);
            // Restoring here undoes the tab-strip clip and translation before the input field and
            // messages are drawn.
            Graphics2.restoreClip();
            Graphics2.restoreTranslation();
            GameState2.resetClip(var1);
            if(currentTab.input != null)
            {
                currentTab.input.draw(var1);
            }
            // The message clip leaves out the input field's height; with no input it grows by
            // padding instead, and in both cases it gets 2 extra pixels.
            var1.setClip(listX - padding, listY - padding, listWidth + (padding << 1),
                   (listHeight - (currentTab.input == null ? -padding : currentTab.input.height)) + 2);
            Graphics2.saveClip();
            Graphics2.saveTranslation();
            var1.translate(0, -tabScroll.offset);
            // Only rows near the scroll offset are drawn: with a 15-pixel line height and offset
            // 100 the first row is 100 / 15 - 2 = 4, and rows up to 4 + visibleCount are tried,
            // skipping indexes past the end.
            firstVisible = tabScroll.offset / GameState2.lineHeight - 2;
            if(firstVisible < 0)
            {
                firstVisible = 0;
            }
            lastVisible = firstVisible + visibleCount;
            for(i = firstVisible; i <= lastVisible; i++)
            {
                if(i >= currentTab.items.size() || i < 0)
                {
                    continue;
                }
                FriendEntry friendentry = (FriendEntry)currentTab.items.elementAt(i);
                Font font = InterfaceRenderer.fontForStyle(friendentry.kind);
                // Rows sit at a fixed lineHeight in list coordinates, and the translation by
                // -tabScroll.offset moves them into view.
                font.drawString(var1, friendentry.name, listX, listY + i * GameState2.lineHeight, 0);
            }

            Graphics2.restoreClip();
            Graphics2.restoreTranslation();
        } else
        {
            // With no current tab the saved tab-strip clip and translation still have to be
            // popped.
            Graphics2.restoreClip();
            Graphics2.restoreTranslation();
            GameState2.resetClip(var1);
        }
        super.renderHud(var1);
        // The tab's background is drawn after the base screen, and only when the messages overflow
        // the list.
        if(currentTab != null && tabScroll.maxOffset > 0)
        {
            currentTab.background.draw(var1);
        }
    }

    public void update()
    {
        // Keeps the underlying screen running, then advances both scrollers before copying the
        // vertical position into the tab's background, so the background matches this frame.
        if(previousScreen != null)
        {
            previousScreen.update();
        }
        messageScroll.update();
        tabScroll.update();
        if(currentTab != null)
        {
            currentTab.background.setScroll(tabScroll.offset, tabScroll.maxOffset);
        }
        if(currentTab != null && currentTab.input != null) {
            currentTab.input.update();
        }
        super.update();
    }

    public void handleKeys()
    {
        // The old index is kept so that selectTab and the re-centring run only when a key actually
        // moved the selection.
        int previousIndex = selectedIndex;
        // Keys 4 and 6 step through tabs without wrapping, and keys 2 and 8 move the target offset
        // by one line, held between 0 and maxOffset. The else-if chain handles one key per call.
        if(GameState2.keyPressed[4])
        {
            GameState2.clearKeyPressed(4);
            if(selectedIndex > 0)
            {
                selectedIndex--;
            }
        } else
        if(GameState2.keyPressed[6])
        {
            GameState2.clearKeyPressed(6);
            if(selectedIndex < tabs.size() - 1)
            {
                selectedIndex++;
            }
        } else
        if(GameState2.keyPressed[2])
        {
            GameState2.clearKeyPressed(2);
            tabScroll.targetOffset -= GameState2.lineHeight;
            if(tabScroll.targetOffset < 0)
            {
                tabScroll.targetOffset = 0;
            }
        } else
        if(GameState2.keyPressed[8])
        {
            GameState2.clearKeyPressed(8);
            tabScroll.targetOffset += GameState2.lineHeight;
            if(tabScroll.targetOffset > tabScroll.maxOffset)
            {
                tabScroll.targetOffset = tabScroll.maxOffset;
            }
        }
        if(previousIndex != selectedIndex)
        {
            selectTab(selectedIndex);
            // Centres the selected tab in the strip: with tabWidth 60, selectedIndex 4 and
            // panelWidth 225 the target is listX + 120 + 30 - 112.
            messageScroll.scrollTo((listX + selectedIndex * tabWidth / 2 + tabWidth / 2) - panelWidth / 2);
        }
        super.handleKeys();
        // Each soft key is cleared before its command runs so the same press is not handled again;
        // the left and right soft keys are acted on here only in touch mode.
        if(GameState2.isSoftKeyPressed(5))
        {
            if(fireKeyCommand != null)
            {
                GameState2.clearSoftKey(5);
                GameState2.clearKeyPressed(5);
                fireKeyCommand.activate();
            }
        } else
        if(GameState2.isTouchMode && GameState2.isSoftKeyPressed(12))
        {
            if(leftKeyCommand != null)
            {
                GameState2.clearSoftKey(12);
                GameState2.clearKeyPressed(12);
                leftKeyCommand.activate();
            }
        } else
        if(GameState2.isTouchMode && GameState2.isSoftKeyPressed(13) && rightKeyCommand != null)
        {
            GameState2.clearSoftKey(13);
            GameState2.clearKeyPressed(13);
            rightKeyCommand.activate();
        }
    }

    /**
     * Runs only the base key handling, skipping the tab switching, scrolling and soft-key commands
     * of handleKeys.
     */
    public final void tickBase()
    {
        super.handleKeys();
    }

    public void handleTouch()
    {
        // Both scrollers take the drag first, then taps in the header are turned into a tab index.
        messageScroll.handleHorizontalTouch();
        tabScroll.handleVerticalTouch();
        if(GameState2.isPointerInside(panelX + tabHeight / 2, panelY, panelWidth - tabHeight, tabHeight + (padding << 1)))
        {
            // A tap maps to a half-width slot counted from the strip's scrolled origin.
            int j = (messageScroll.offset + GameState2.pointerX - listX) / (tabWidth / 2);
            // The selected tab is twice as wide as the others
            if(j > selectedIndex)
            {
                j--;
            }
            // With tabWidth 60 and tab 1 selected, a tap at listX + 70 gives slot 2, reduced to 1,
            // which is the selected tab, so nothing changes; a tap at listX + 95 gives 3, reduced
            // to 2, and selects tab 2.
            if(j >= 0 && j < tabs.size() && j != selectedIndex)
            {
                selectTab(j);
            }
        }
        if(currentTab != null && currentTab.input != null) {
            currentTab.input.handleTouch();
        }
        super.handleTouch();
    }

    public final void onScroll(int var1)
    {
        // Scroll input goes to the tab's input field before the base screen.
        if(currentTab != null && currentTab.input != null) {
            currentTab.input.onScroll(var1);
        }
        super.onScroll(var1);
    }

    /**
     * Recomputes the vertical range after currentTab.items changes. var1 is the number of lines
     * just added, and var2 picks the mode: 0 rebuilds the scroller parked at the end, and 1 keeps
     * the reader's place.
     */
    public final void updateScrollRange(int var1, byte var2)
    {
        // The visible height leaves out the input field, so maxOffset counts only the area left
        // for messages.
        int height = listHeight;
        if(currentTab.input != null) {
            height -= currentTab.input.height;
        }
        if(currentTab != null)
        {
            if(var2 == 1)
            {
                // The mode is decided from the old maxOffset, before it is recomputed below.
                int i = tabScroll.targetOffset;
                // 0: follow the end, 1: keep the position, 2: shift by the added lines
                byte byte1;
                if(i != 0 && i != tabScroll.maxOffset)
                {
                    // A target more than one listHeight above the end keeps its place: with an old
                    // maxOffset of 300 and listHeight 155, a target of 100 stays, while a target
                    // of 200 moves down by the added lines. A target of 0, or one exactly at the
                    // end, follows the new end.
                    if(i < tabScroll.maxOffset - listHeight)
                    {
                        byte1 = 1;
                    } else
                    {
                        byte1 = 2;
                    }
                } else
                {
                    byte1 = 0;
                }
                if(tabScroll == null)
                {
                    tabScroll = new ScrollBar2(listX, listY, listWidth, height,
                                                                 currentTab.items.size() * GameState2.lineHeight - height, true);
                } else
                {
                    // maxOffset is the total line height minus the visible height, floored at 0
                    // for short histories.
                    tabScroll.maxOffset = currentTab.items.size() * GameState2.lineHeight - height;
                    if(tabScroll.maxOffset < 0)
                    {
                        tabScroll.maxOffset = 0;
                    }
                }
                if(byte1 == 0)
                {
                    tabScroll.scrollTo(tabScroll.maxOffset);
                } else
                if(byte1 == 1)
                {
                    tabScroll.scrollTo(i);
                    // Assigning offset as well makes the position take effect at once rather than
                    // through the scroller's own movement.
                    tabScroll.offset = i;
                } else
                {
                    tabScroll.scrollTo(i + var1 * GameState2.lineHeight);
                }
            } else
            if(var2 == 0)
            {
                // Mode 0 starts a fresh scroller and sets both target and offset to the newest
                // line.
                tabScroll = new ScrollBar2(listX, listY, listWidth, height,
                                                             currentTab.items.size() * GameState2.lineHeight - height, true);
                tabScroll.scrollTo(tabScroll.maxOffset);
                tabScroll.offset = tabScroll.maxOffset;
            }
        }
    }

    /**
     * When SpamOptionsPanel.isUnlocked(2, userText) is true, the message is accepted only if a tab
     * with that fullText already exists, so no new tab is opened for that sender; otherwise it
     * goes to addMessageEx directly.
     */
    public final void addMessage(String userText, String lastInputText, String quotedText)
    {
        if(!SpamOptionsPanel.isUnlocked(2, userText))
        {
            addMessageEx(userText, lastInputText, quotedText, (byte)0, false);
        } else
        {
            for(int i = 0; i < tabs.size(); i++) {
                if(((ChatLine)tabs.elementAt(i)).fullText.compareTo(userText) == 0)
                {
                    addMessageEx(userText, lastInputText, quotedText, (byte)0, false);
                    return;
                }
            }
        }
    }

    public final void addMessageEx(String userText, String lastInputText, String quotedText, byte pendingCount, boolean selectWhenCreated)
    {
        // Forwards with -1 as the image id.
        addMessageFull(userText, lastInputText, quotedText, pendingCount, selectWhenCreated, -1);
    }

    /**
     * Finds the tab whose fullText equals userText, or creates one, and appends lastInputText +
     * quotedText as one line. A null quotedText does nothing; an empty one opens or selects the
     * tab without adding a line or a notification.
     */
    public final void addMessageFull(String userText, String lastInputText, String quotedText, byte pendingCount, boolean selectWhenCreated, int imageId)
    {
        if(quotedText == null)
        {
            return;
        }
        if(quotedText.length() > 0)
        {
            // The notification shows the first wrapped line of the message, with "..." added when
            // it wraps to more lines.
            String[] shortinputSplit = Font.smallFont.splitLines(quotedText, ScreenMetrics.popupWidth - 50);
            String shortinput = shortinputSplit[0];
            if(shortinputSplit.length > 1)
            {
                shortinput += "...";
            }
            Contact.openRequest(-1, (byte)2, userText, shortinput, 0, 0);
        }
        for(int j = 0; j < tabs.size(); j++)
        {
            ChatLine chatline = (ChatLine)tabs.elementAt(j);
            if(chatline.fullText.compareTo(userText) == 0)
            {
                if(selectWhenCreated)
                {
                    // Only selectedIndex is set here; currentTab changes when selectTab next runs.
                    selectedIndex = j;
                }
                if(quotedText.length() > 0)
                {
                    chatline.appendText(lastInputText + quotedText, userText, imageId);
                }
                return;
            }
        }
        ChatLine chatLine = new ChatLine(userText, pendingCount);
        if(quotedText.length() > 0)
        {
            chatLine.appendText(lastInputText + quotedText, userText, imageId);
        }
        // New tabs go to the end, after every existing tab.
        tabs.addElement(chatLine);
        if(selectWhenCreated)
        {
            selectedIndex = tabs.size() - 1;
        }
        if(!GameState2.isTouchMode)
        {
            prevButton.label = Strings.chatTitle;
        }
        // The strip needs (n + 1) half widths for n tabs, since the selected tab is double width:
        // 5 tabs with tabWidth 60 and listWidth 167 give 180 - 167 = 13. The range is set only
        // when positive and is not lowered here.
        int i = ((tabs.size() + 1) * tabWidth) / 2 - listWidth;
        if(i > 0)
        {
            messageScroll.maxOffset = i;
        }
    }

    /**
     * Makes tab var1 current. An index outside the list is still stored in selectedIndex but
     * leaves currentTab unchanged.
     */
    public void selectTab(int var1)
    {
        selectedIndex = var1;
        if(selectedIndex >= 0 && selectedIndex < tabs.size())
        {
            currentTab = (ChatLine)tabs.elementAt(selectedIndex);
            // Clears the pending flag of the first contact of type 2 whose name matches the tab.
            if(GameState2.contactScreen != null && GameState2.contactScreen.contacts != null)
            {
                for(var1 = 0; var1 < GameState2.contactScreen.contacts.size(); var1++)
                {
                    Contact friendentry = (Contact)GameState2.contactScreen.contacts.elementAt(var1);
                    if(friendentry.name.compareTo(currentTab.fullText) == 0 && friendentry.type == 2)
                    {
                        friendentry.pending = false;
                        break;
                    }
                }

            }
            currentTab.blinking = false;
            // Each selection resets the message scroll to the newest line.
            updateScrollRange(0, (byte)0);
            // On keypad devices the soft keys follow the tab. A tab with input gets focus, the
            // send button on the right, and, without touch, the input's action as centre command;
            // a tab without input gets neither command.
            if(GameState2.usesKeypad() && currentTab != null)
            {
                if(currentTab.input != null)
                {
                    if(!GameState2.isTouchMode)
                    {
                        centerCommand = currentTab.input.actionButton;
                    }
                    currentTab.input.setFocused(true);
                    rightCommand = closeButton;
                } else
                {
                    rightCommand = centerCommand = null;
                }
            }
            // Opening the system tab clears PlayerUnit.chatLog.
            if(currentTab.fullText.compareTo(Strings.systemTabName) == 0)
            {
                PlayerUnit.chatLog = "";
            }
        }
    }

    /**
     * Rebuilds the horizontal tab-strip scroller over the header, using the same width formula as
     * addMessageFull.
     */
    public final void initScroll()
    {
        messageScroll = new ScrollBar2(panelX, panelY, listWidth, tabHeight + (padding << 1),
                                                     ((tabs.size() + 1) * tabWidth) / 2 - listWidth, true);
    }
}
