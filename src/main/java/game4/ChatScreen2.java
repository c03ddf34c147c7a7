/*
 * Runs a tabbed chat window in which each tab is a BasePanel matched by its fullText and holding
 * that conversation's lines in its items list. Incoming text goes through sendMessage or
 * addMessageWithFlags into addMessageInternal, which pushes a notification preview and then
 * appends to an existing tab or creates a new one. selectItem makes a tab current, marks its
 * notification read, clears its blink flag and rebuilds the vertical scroller through
 * updateScrollRange. Each frame, reset advances both scrollers, handleSoftKeys and
 * handleTouchButtons switch tabs or scroll, and renderHudFrame draws the tab strip and the visible
 * message lines. openFrom calls selectItem, so selectedContact is set before onKey, reset and
 * handleTouchButtons read it.
 */
package game4;

public class ChatScreen2 extends BaseScreen {
    public int x;
    public int y;
    public int width = 225;
    public int height = 194;
    public int padding = 5;
    public int listX;
    public int listY;
    public int listWidth;
    public int listHeight;
    public int headerHeight;
    public int visibleCount;
    public int itemWidth;
    public ObjectList items = new ObjectList((byte) 0);
    public BasePanel selectedContact;
    public int selectedIndex = 0;
    private ScrollBar contentScroller;

    private ScrollBar tabScroller;
    private Button tabButton;
    private Button sendButton;
    private Button emojiButton;
    private int firstVisible;
    private int lastVisible;

    public ChatScreen2() {
        // Clamp the window to the screen. The height limit leaves room for the soft-key bar plus
        // 10 pixels, so with a 180-pixel screen and a 20-pixel bar the default 194 becomes 150.
        if (width > Screen2.screenWidth) {
            width = Screen2.screenWidth;
        }
        if (height > Screen2.screenHeight - GameState2.softKeyBarHeight - 10) {
            height = Screen2.screenHeight - GameState2.softKeyBarHeight - 10;
        }
        x = Screen2.centerX - width / 2;
        if (GameState2.touchLayout) {
            this.y = Screen2.centerY - height / 2;
        } else {
            // Without touch layout, the window is raised by half the soft-key bar so the bar does
            // not cover its lower edge.
            this.y = Screen2.centerY - height / 2 - GameState2.softKeyBarHeight / 2;
        }
        headerHeight = 24;
        // With the default 225 by 194 size, the list is inset 29 pixels from the left and top,
        // listHeight is 194 - 24 - 5 - 10 = 155 and listWidth is 225 - 48 - 10 = 167.
        listX = x + headerHeight + padding;
        listY = this.y + headerHeight + padding;
        listHeight = height - headerHeight - padding - (padding << 1);
        listWidth = width - (headerHeight << 1) - (padding << 1);
        // Two extra rows let partly visible lines at the top and bottom edges be drawn too, so a
        // lineHeight of 15 gives 155 / 15 + 2 = 12 rows.
        visibleCount = listHeight / GameState2.lineHeight + 2;
        contentScroller = new ScrollBar();
        tabScroller = new ScrollBar();
        itemWidth = 60;
        // Command 0 is sent to onPointerPressed, which forwards it to sendButton, so this button
        // closes the window.
        tabButton = new Button(Strings.exitLabel, 0, this);

        if (GameState2.touchLayout) {
            tabButton.setPlacement(x + width - headerHeight / 2, this.y + headerHeight / 10 + padding / 2 + (headerHeight / 5 << 1), Colors2.buttonPrimary, "");
        } else {
            tabButton = Draw.positionWidget(tabButton, 1);
        }

        // The same button serves as the left soft key and the menu key.
        this.leftButton = this.tabButton;
        this.menuButton = this.tabButton;
        // Command 1 leaves the chat, command 2 closes the current tab and command 3 shows the
        // emoji bubble, all handled in onPointerPressed.
        sendButton = new Button(Strings.exitLabel + " " + Strings.screenSuffix, 1, this);
        new Button(Strings.exitLabel + " " + Strings.tabSuffix, 2, this);
        emojiButton = new Button(Strings.emojiLabel, 3, this);
    }

    public final void setChatModes() {
        GameState2.navigationMode = 2;
        GameState2.selectionMode = 2;
    }

    public final void handleBaseSoftKeys() {
        // Calls the BaseScreen handler directly, skipping this class's tab and scroll key
        // handling.
        super.handleSoftKeys();
    }

    public final void rebuildTabScroller() {
        // Each unselected tab takes itemWidth / 2 and the selected tab takes a full itemWidth,
        // hence the extra slot, so 8 tabs give 9 * 30 - 167 = 103 pixels of horizontal scroll.
        tabScroller = new ScrollBar(x, this.y, listWidth, headerHeight + (padding << 1),
                (items.size() + 1) * itemWidth / 2 - listWidth, true);
    }

    public final void onKey(int key) {
        // The selected tab's text field sees the key before the screen's own handling does.
        if (selectedContact.input != null) {
            selectedContact.input.keyPressed(key);
        }
        super.onKey(key);
    }

    public final void sendMessage(String contactName, String prefix, String text) {
        // Contacts with flag 2 set only receive a message when they already have a tab, so they
        // never open a new one here, while every other contact gets a tab created if needed.
        if (!ModeScene.hasFlag(2, contactName)) {
            addMessageWithFlags(contactName, prefix, text, (byte) 0, false);
        } else {
            for (int i = 0; i < items.size(); i++) {
                if (((BasePanel) items.get(i)).fullText.compareTo(contactName) == 0) {
                    addMessageWithFlags(contactName, prefix, text, (byte) 0, false);
                    return;
                }
            }
        }
    }

    public final void addMessageWithFlags(String contactName, String prefix, String text, byte kind, boolean select) {
        // Tag -1 is passed on to BasePanel.showMessage for messages that carry no tag.
        addMessageInternal(contactName, prefix, text, kind, select, -1);
    }

    public final void addMessageInternal(String contactName, String prefix, String text, byte kind, boolean select, int tag) {
        // A null text does nothing, while an empty text skips the notification and message but
        // still finds or creates the tab and can select it.
        if (text != null) {
            if (text.length() > 0) {
                // The preview is the first wrapped line, plus "..." when the text wraps further.
                // It is pushed as a type 2 entry, the type that selectItem later marks read.
                String[] parts = Font.normal.wrap(text, Cursor.iconWidth - 50);
                String preview = parts[0];
                if(parts.length>1) {
                    preview += "...";
                }
                Item3.push(-1, (byte) 2, contactName, preview, 0, 0);
            }
            for (int i = 0; i < items.size(); i++) {
                BasePanel panel;
                if ((panel = (BasePanel) items.get(i)).fullText.compareTo(contactName) == 0) {
                    // This only moves selectedIndex. selectedContact stays unchanged until
                    // selectItem runs.
                    if (select) {
                        selectedIndex = i;
                    }
                    if (text.length() > 0) {
                        panel.showMessage(prefix + text, contactName, tag);
                    }

                    return;
                }
            }
            BasePanel newPanel = new BasePanel(contactName, kind);
            if (text.length() > 0) {
                newPanel.showMessage(prefix + text, contactName, tag);
            }
            // New tabs are appended, so the order of the strip is the order in which the first
            // message from each contact arrived.
            items.add(newPanel);
            if (select) {
                selectedIndex = items.size() - 1;
            }
            if (!GameState2.touchLayout) {
                tabButton.label = Strings.exitLabel;
            }
            int scrollMax;
            if ((scrollMax = (items.size() + 1) * itemWidth / 2 - listWidth) > 0) {
                // The range is only ever raised here and is never reduced, so it stays put while
                // the tab count is still too small to need scrolling.
                tabScroller.maxOffset = scrollMax;
            }
        }
    }

    public void selectItem(int index) {
        // An out-of-range index is still stored in selectedIndex, but nothing else changes.
        selectedIndex = index;
        if (selectedIndex >= 0 && selectedIndex < items.size()) {
            selectedContact = (BasePanel) items.get(selectedIndex);
            Item3 notification;
            if (GameState2.notifications != null && GameState2.notifications.entries != null) {
                // The parameter is reused as the loop counter. Only the first matching type 2
                // notification is marked read.
                for (index = 0; index < GameState2.notifications.entries.size(); index++) {
                    if ((notification = (Item3) GameState2.notifications.entries.get(index)).name.compareTo(selectedContact.fullText) == 0
                            && notification.type == 2) {
                        notification.unread = false;
                        break;
                    }
                }
            }

            // Clearing pending stops the tab from blinking in renderHudFrame.
            selectedContact.pending = false;
            // Mode 0 rebuilds the content scroller and jumps to the newest line.
            updateScrollRange(0, (byte) 0);
            if (GameState2.isKeypadMode()) {
                if (selectedContact != null) {
                    if (selectedContact.input != null) {
                        if (!GameState2.touchLayout) {
                            // In keypad mode, a tab with a text field gets that field's action on
                            // the right soft key (non-touch only) and the emoji button in the
                            // centre, while a tab without one clears both keys.
                            rightButton = selectedContact.input.actionButton;
                        }
                        selectedContact.input.setActive(true);
                        centerButton = emojiButton;
                    } else {
                        rightButton = null;
                        centerButton = null;
                    }
                }
            }
            if (selectedContact.fullText.compareTo(Strings.logTabName) == 0) {
                // Opening the log tab empties GameData.chatLog.
                GameData.chatLog = "";
            }
        }
    }

    public final void openFrom(BaseScreen from) {
        ChatScreen2 screen = this;
        int excess;
        // Trim long histories down to the newest 30 lines
        for (int i = 0; i < screen.items.size(); i++) {
            BasePanel panel;
            // Panels of kind 3 and 5 are never trimmed. Trimming starts only above 40 lines, so a
            // panel with 41 lines loses its 11 oldest, and one with 35 lines is left alone until
            // it passes 40.
            if ((panel = (BasePanel) screen.items.get(i)).kind != 3 && panel.kind != 5 && panel.items.size() > 40) {
                excess = panel.items.size() - 30;

                for (int j = 0; j < excess; j++) {
                    panel.items.removeAt(0);
                }
            }
        }

        // Reselecting the stored index refreshes selectedContact, its soft keys and its scroll
        // range before the base screen opens.
        screen.selectItem(screen.selectedIndex);
        super.openFrom(from);
    }

    public void onPointerPressed(int command, int arg) {
        System.out.println("commandPointer trong ChatTabScreen:" + command);
        switch (command) {
            case 0:
                sendButton.activate();
                return;
            case 1:
                if (previous != null) {
                    // The previous screen is reopened with its own previous screen as the back
                    // target. Without one, the game screen opens instead.
                    previous.openFrom(previous.previous);
                    return;
                }

                GameState2.gameScreen.open();
                return;
            case 2:
                // Tab 0 cannot be closed, so the close command leaves the chat instead.
                if (selectedIndex == 0) {
                    sendButton.activate();
                    return;
                }

                if (selectedIndex >= 0 && selectedIndex < items.size()) {
                    items.removeAt(selectedIndex);
                }

                // After removal, the index is clamped against the new last index and reselected so
                // selectedContact no longer points at the removed panel.
                selectedIndex = Draw.clampIndex(selectedIndex, items.size() - 1, false);
                selectItem(selectedIndex);
                if (items.size() == 1 && !GameState2.touchLayout) {
                    tabButton.label = Strings.exitLabel;
                }
                break;
            case 3:
                if (selectedContact != null && selectedContact.input != null) {
                    // Case 3 falls through to default and returns.
                    selectedContact.showBubble(Effects.localPlayer.bubbleCountB);
                }
            default:
                return;
        }
    }

    public void renderHudFrame(Graphics2 graphics) {
        if (previous != null) {
            // The screen underneath is drawn first, and the chat window is drawn over it.
            previous.renderHudFrame(graphics);
        }

        GameState2.resetClip(graphics);
        Colors2.drawSideBorder(graphics, x, y, width, height);
        Draw.drawSelectableCard(graphics, listX - padding, listY - padding, listWidth + (padding << 1), listHeight + (padding << 1), (byte) 0, 4);


        graphics.setClip(x + headerHeight / 2, y, width - headerHeight, headerHeight + (padding << 1));
        Graphics2.initRender();
        Graphics2.releaseRender();
        // Tabs are drawn in the header strip clip, shifted left by the horizontal scroll offset.
        graphics.translate(-tabScroller.offset, 0);

        int tabX = listX;
        int tab;
        for (tab = 0; tab < selectedIndex && tab < items.size(); tab++) {
            BasePanel panel = (BasePanel) items.get(tab);
            byte style = 2;
            // A pending tab blinks with the phase offset by its delay: style 1 for four frames,
            // then style 2 for four.
            if (panel.pending && (panel.delay + GameState2.frameCount) % 8 < 4) {
                style = 1;
            }
            Draw.drawSelectableCard(graphics, tabX, y + headerHeight / 10 + padding / 2, itemWidth / 2, headerHeight / 5 << 2, (byte) 1, style);
            Font.normal.drawString(graphics, panel.abbrevText, tabX + 2, y + headerHeight / 10 + padding / 2 + 2, 0);
            tabX += itemWidth / 2;
        }

        // Tabs after the selected one start one half-width further right, because the selected tab
        // is full width. With selectedIndex 1, the selected tab spans listX+30 to listX+90 and tab
        // 2 starts at listX + 30 + 60 = listX+90.
        for (tab = items.size() - 1; tab > selectedIndex && tab < items.size() && tab >= 0; tab--) {
            BasePanel panel = (BasePanel) items.get(tab);
            byte style = 2;
            if (panel.pending && (panel.delay + GameState2.frameCount) % 8 < 4) {
                style = 1;
            }
            // The extra pixel of width overlaps the next tab, which was drawn earlier in this
            // reverse loop, so this tab's edge lies on top.
            Draw.drawSelectableCard(graphics, listX + itemWidth / 2 + tab * (itemWidth / 2), y + headerHeight / 10 + padding / 2, itemWidth / 2 + 1, headerHeight / 5 << 2, (byte) 1, style);
            Font.normal.drawString(graphics, panel.abbrevText, listX + itemWidth / 2 + tab * (itemWidth / 2) + 4, y + headerHeight / 10 + padding / 2 + 2, 0);
        }

        if (selectedContact != null) {
            Draw.drawSelectableCard(graphics, listX + itemWidth / 2 * selectedIndex, y + headerHeight / 10 + padding / 2, itemWidth, headerHeight / 5 << 2, (byte) 1, 4);
            int iconOffset = 0;
            int statusIcon;
            if (selectedIndex == 0) {
                GameState2.refreshStatus();
                iconOffset = 9;
                statusIcon = GameState2.statusLevel;
                // Status levels of 3 and up are shifted by one icon because icon 3 is used when
                // statusMode is not 0. Level 3 therefore draws icon 4.
                if (GameState2.statusLevel >= 3) {
                    statusIcon = GameState2.statusLevel + 1;
                }

                Format.statusIcons.drawIcon(GameState2.statusMode == 0 ? statusIcon : 3, listX + itemWidth / 2 * selectedIndex + 9, y + headerHeight / 10 + padding / 2 + 2 + 5, 0, 3, graphics);
            }

            Font.emphasis.drawString(graphics, selectedContact.title, listX + itemWidth / 2 * selectedIndex + itemWidth / 2 + iconOffset, y + headerHeight / 10 + padding / 2 + 2, 2);
            Graphics2.flushRender();
            Graphics2.disposeRender();
            GameState2.resetClip(graphics);
            if (selectedContact.input != null) {
                selectedContact.input.paint(graphics);
            }

            // The message clip stops above the text field when there is one, and otherwise extends
            // padding pixels lower.
            graphics.setClip(listX - padding, listY - padding, listWidth + (padding << 1), listHeight - (selectedContact.input != null ? selectedContact.input.height : -padding) + 2);

            Graphics2.initRender();
            Graphics2.releaseRender();
            graphics.translate(0, -contentScroller.offset);
            firstVisible = contentScroller.offset / GameState2.lineHeight - 2;
            if (firstVisible < 0) {
                firstVisible = 0;
            }
            lastVisible = firstVisible + visibleCount;
            Font font;
            for (int line = firstVisible; line <= lastVisible; line++) {
                if (line < selectedContact.items.size() && line >= 0) {
                    Message message;
                    font = Draw.getFontBySize((message = (Message) selectedContact.items.get(line)).kind);
                    // Lines sit at fixed positions in content coordinates, and the translate above
                    // scrolls them.
                    font.drawString(graphics, message.name, listX, listY + line * GameState2.lineHeight, 0);
                }
            }

            Graphics2.flushRender();
            Graphics2.disposeRender();
        }
        super.renderHudFrame(graphics);
        // The scroll bubble is drawn only when the content is taller than the view.
        if (selectedContact != null && contentScroller.maxOffset > 0) {
            selectedContact.bubble.render(graphics);
        }
    }

    public void reset() {
        if (previous != null) {
            previous.reset();
        }

        // The screen underneath is updated first, then both scrollers ease toward their targets,
        // and the bubble follows the content scroller.
        tabScroller.update();
        contentScroller.update();
        if (selectedContact != null) {
            selectedContact.bubble.setScroll(contentScroller.offset, contentScroller.maxOffset);
        }
        if (selectedContact.input != null) {
            selectedContact.input.tick();
        }
        super.reset();
    }

    public void handleSoftKeys() {
        int previousIndex = selectedIndex;
        // Only one direction key is handled per frame, and each is cleared so that one press acts
        // once. Keys 4 and 6 change tabs within bounds, while keys 2 and 8 move the target by one
        // line, clamped to 0 and maxOffset.
        if (GameState2.keyStates[4]) {
            GameState2.clearKeyState(4);
            if (selectedIndex > 0) {
                selectedIndex--;
            }
        } else if (GameState2.keyStates[6]) {
            GameState2.clearKeyState(6);
            if (selectedIndex < items.size() - 1) {
                selectedIndex++;
            }
        } else if (GameState2.keyStates[2]) {
            GameState2.clearKeyState(2);
            contentScroller.targetOffset -= GameState2.lineHeight;
            if (contentScroller.targetOffset < 0) {
                contentScroller.targetOffset = 0;
            }
        } else if (GameState2.keyStates[8]) {
            GameState2.clearKeyState(8);

            contentScroller.targetOffset += GameState2.lineHeight;
            if (contentScroller.targetOffset > contentScroller.maxOffset) {
                contentScroller.targetOffset = contentScroller.maxOffset;
            }

        }

        if (previousIndex != selectedIndex) {
            selectItem(selectedIndex);
            // Scrolls the strip so the selected tab is centred in the window. With listX 29, width
            // 225 and index 4, the target is 29 + 120 + 30 - 112 = 67.
            tabScroller.scrollTo(listX + selectedIndex * itemWidth / 2 + itemWidth / 2
                    - width / 2);
        }

        super.handleSoftKeys();
        // Confirm, touch menu and touch alt are tried in that order, and each key state is cleared
        // before its button activates so that it fires only once.
        if (GameState2.isSoftKeyPressed(5)) {
            if (this.confirmButton != null) {
                GameState2.clearSoftKey(5);
                GameState2.clearKeyState(5);
                this.confirmButton.activate();
            }
        } else if (GameState2.touchLayout && GameState2.isSoftKeyPressed(12)) {
            if (this.menuButton != null) {
                GameState2.clearSoftKey(12);
                GameState2.clearKeyState(12);
                this.menuButton.activate();
            }
        } else if (GameState2.touchLayout && GameState2.isSoftKeyPressed(13) && this.altButton != null) {
            GameState2.clearSoftKey(13);
            GameState2.clearKeyState(13);
            this.altButton.activate();
        }

    }

    public void handleTouchButtons() {
        tabScroller.handleTouchHorizontal();
        contentScroller.handleTouch();
        if (GameState2.isPointerIn(x + headerHeight / 2, y, width - headerHeight, headerHeight + (padding << 1))) {
            int tab;
            // Slots are half a tab wide, and the selected tab fills two of them, so a slot past
            // the selected tab is shifted back one. With selectedIndex 1 and offset 0, a press at
            // listX+95 gives slot 3 and then tab 2, while a press at listX+70 gives slot 2 and
            // then tab 1, which is already selected, so nothing changes.
            if ((tab = (tabScroller.offset + GameState2.pointerX - listX) / (itemWidth / 2)) > selectedIndex) {
                tab--;
            }
            if (tab >= 0 && tab < items.size() && tab != selectedIndex) {
                selectItem(tab);
            }
        }

        if (selectedContact.input != null) {
            selectedContact.input.handlePointer();
        }
        super.handleTouchButtons();

    }

    // mode 1 keeps the reading position after new lines, mode 0 jumps to the end
    public final void updateScrollRange(int addedLines, byte mode) {
        // The view height leaves out the text field, so the last line scrolls to just above it.
        int viewHeight = listHeight - (selectedContact.input != null ? selectedContact.input.height : 0);
        if (selectedContact != null) {
            int target;
            byte anchor;
            if (mode == 1) {
                target = contentScroller.targetOffset;
                // A target at the top or bottom counts as following the newest lines, so it jumps
                // to the new bottom. A target more than listHeight above the bottom is kept, and
                // anything closer is moved down by the added lines.
                if (target == 0 || target == contentScroller.maxOffset) {
                    anchor = 0;
                } else if (target < contentScroller.maxOffset - listHeight) {
                    anchor = 1;
                } else {
                    anchor = 2;
                }

                if (contentScroller == null) {
                    contentScroller = new ScrollBar(listX, listY, listWidth, viewHeight,
                            selectedContact.items.size() * GameState2.lineHeight - viewHeight, true);
                } else {
                    contentScroller.maxOffset = selectedContact.items.size() * GameState2.lineHeight
                            - viewHeight;
                    if (contentScroller.maxOffset < 0) {
                        contentScroller.maxOffset = 0;
                    }
                }

                if (anchor == 0) {
                    contentScroller.scrollTo(contentScroller.maxOffset);
                } else if (anchor == 1) {
                    contentScroller.scrollTo(target);
                    // Setting offset directly as well skips the scroll animation, so the reader's
                    // line does not move.
                    contentScroller.offset = target;
                } else {
                    contentScroller.scrollTo(target + addedLines * GameState2.lineHeight);
                }
            } else if (mode == 0) {
                // Mode 0 replaces the scroller and sets offset to maxOffset at once, so a newly
                // selected tab shows its last lines with no animation.
                contentScroller = new ScrollBar(listX, listY, listWidth, viewHeight,
                        selectedContact.items.size() * GameState2.lineHeight - viewHeight, true);
                contentScroller.scrollTo(contentScroller.maxOffset);
                contentScroller.offset = contentScroller.maxOffset;
            }
        }
    }

}
