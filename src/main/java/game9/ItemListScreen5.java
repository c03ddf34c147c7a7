package game9;

/**
 * A list window of Message rows, each with a row button whose kind (7, 8 or 9) selects the case
 * handled in onPointerPress.
 */
public final class ItemListScreen5 extends ListWindow {

    /** The current instance */
    public static ItemListScreen5 instance;

    /** The amount shown in the header */
    private int amount = 0;

    /** The widgetlist containing all the widgets for a row */
    private ObjectList rowWidgets = new ObjectList();

    /** The width of the first row button */
    private int buttonWidth = 0;

    /**
     * Scroll strip drawn beside the list, only while the list scrolls.
     */
    private ScrollBar rowBackground = new ScrollBar();

    /** The text width */
    private int textWidth = 93;

    static {
        Static.regClass(106);
        cinitclone();
    }

    /**
     * Creates a new window
     * @param displayedItems The items to display
     * @param amount The amount shown in the header
     */
    public ItemListScreen5(ObjectList displayedItems, int amount) {
        super((byte) 0, displayedItems, Strings.listTitle, 200, 180);

        this.amount = amount;

        // Without touch the window is capped at 160 px and centred.
        if (!GameState.touchMode) {

            // limit the width
            if (width > 160) {
                width = 160;
            }

            // center horizontally
            originX = GameCanvas.centerX - (width / 2);
        }

        // set the list top, the row height and the list height
        yOffset = 55;
        // 53 px per row: a 48 px item box plus spacing.
        margin = 40 + 13;
        // 10 px bottom margin; height 180 gives 115.
        listHeight = height - yOffset - 10;

        // reset the widgets
        widgets.clear();

        // add widgets
        if (!GameState.touchMode) {
            widgets.add(rowOptionsButton);
        }

        if (GameState.touchMode) {
            // In touch mode the ok button moves into the header and stays out of widgets, so paint
            // draws it directly.
            okButton.setPosition(originX + 20 + width - 36, originY + 16 + 8,
                    ItemMenu2.headerStyle, "");
        } else {
            widgets.add(okButton);
        }

        // Kind 7 ties the soft-key button to the open case of onPointerPress.
        playerInfoButton.kind = 7;
        playerInfoButton.frame = -1;

        // add all item buttons
        for (int iter = 0; iter < items.size(); iter++) {

            // get the message
            Message row = (Message) items.get(iter);

            // create the button
            MapActor button;
            // Owner state 0 gives an open button (7), 1 a disabled one (8), any other a
            // highlighted one (9).
            if (row.owner.state == 0) {
                button = new MapActor(Strings.viewButtonLabel, 7, iter, this);
            } else if (row.owner.state == 1) {
                button = new MapActor(Strings.useButtonLabel, 8, iter, this);
                // disabled (gray button)
                button.setDisabled();
            } else {
                button = new MapActor(Strings.removeButtonLabel, 9, iter, this);
                button.setHighlight();
            }
            // handlePointer repositions these buttons with the same formula minus the scroll
            // offset; keep both in step.
            button.setPosition(
                originX + 150,
                originY + yOffset + (margin * iter) + 28,
                HudPanel.listButtonBox, button.text);
            // rowWidgets indices must match items indices; paintItem, onCancel and resetRow look
            // buttons up by row.
            rowWidgets.add(button);

            // remember the button width
            if (buttonWidth == 0) {
                // Only the first button's width is kept and used for every row's layout.
                buttonWidth = button.boxWidth;
            }
        }

        // compile and add
        layoutDialogButtons(widgets);

        // create scroll background
        rowBackground.setBounds(originX + width - 20 +
                itemPadding, originY + yOffset - 1, listHeight - itemPadding,
                0xff866c4e);
    }

    /**
     * Resets the state of a button in the array
     * @param index The row whose button should be reset
     */
    public final void resetRow(byte index) {
        // Turns the row into the highlighted kind 9, like an owner state of 2 or more.
        MapActor button = (MapActor) rowWidgets.get(index);
        button.text = Strings.removeButtonLabel;
        button.kind = 9;
        button.setHighlight();
    }

    /**
     * Hook
     * @param command The component kind
     * @param index The index into the field
     */
    public final void onPointerPress(int command, int index) {
        switch (command) {
            case 7: {
                // open the entry
                if (index != -1) {
                    // -1 means no row was given; the current selection is opened.
                    selectedRow = index;
                }
                Message entry = (Message) items.get(selectedRow);
                new ItemListScreen2(this.layoutStyle, entry).showScreen(GameState.currentScreen);
                break;
            }
            case 8: {
                selectedRow = index;
                Message entry = (Message) items.get(selectedRow);
                // entry.id is cast to byte, so ids outside -128..127 wrap.
                Network.getInstance().sendSlotRequest((byte) entry.id);
                break;
            }
            case 9: {
                selectedRow = index;
                Message entry = (Message) items.get(selectedRow);
                Network.getInstance().sendSlotRequest((byte) entry.id);
                break;
            }
        }
        // The parent sees every kind, handled here or not.
        super.onPointerPress(command, index);
    }

    /**
     * Handle the selection of the current row
     */
    public final void onSelect() {
        // Guards items.get when the list is empty.
        if (items.size() == 0) {
            return;
        }
        selectedEntry = (Message) items.get(selectedRow);

        if (selectedEntry != null) {
            // show the soft key bar with the button
            ObjectList buttons = new ObjectList();
            buttons.add(playerInfoButton);
            GameState.popupMenu.showMenu(buttons, 2, Strings.selectBarTitle);
        }
    }

    /**
     * Cancel hook
     */
    public final void onCancel() {
        ObjectList buttons = new ObjectList();
        String title = Strings.cancelBarTitle;

        // In touch mode the bar stays empty; otherwise it shows the selected row's button.
        if (items.size() > 0) {
            selectedEntry = (Message) items.get(selectedRow);
            if ((selectedEntry != null) && !GameState.touchMode) {
                // put the row button of the selected entry on the bar
                MapActor button =
                        ((MapActor) rowWidgets.get(selectedRow));
                buttons.add(button);
            }
        }

        // show the soft key bar
        GameState.popupMenu.showMenu(buttons, 2, title);
    }

    /**
     * Paints the window
     * @param g Graphics context
     */
    public final void paint(ScreenGraphics g) {

        // paint parent if any
        if (parent != null) {
            parent.paint(g);
        }

        // While the message screen is current only the parent is drawn.
        if (GameState.currentScreen != GameState.chatScreen) {
            GameState.resetClip(g);

            // paint window
            paintFrame(g);
            okButton.paint(g, okButton.posX, okButton.posY);

            // paint scroll list
            int startx, starty;
            startx = originX + 20;
            starty = originY + yOffset;

            // set clip as window
            paintClipped(g);

            if (loading) // done loading yet?
            {
                // The spinner advances every 6 frames and wraps at frameCount.
                MsgDialog.iconSet.drawFrame(((GameState.frameCount / 6) %
                        MsgDialog.iconSet.frameCount),
                        originX + (width / 2), starty + margin, 0, 3, g);
            } else {
                // draw the selected band if any
                if (selectedRow >= 0) {
                    paintRowBackground(g, startx, starty - 1, width - 40);
                }

                for (int iter = 0; iter < items.size(); iter++) {

                    // paint only the rows near the visible area
                    if ((starty - scrollArea.offset + margin) >= (yOffset + originY)
                            && (starty - scrollArea.offset - margin) <= (yOffset + listHeight + originY)) {
                        Message entry = (Message) items.get(iter);
                        paintItem(g, entry, startx, starty, iter,
                                width - 40);
                    }

                    // inc to next
                    starty += margin;
                }
            }

            // The clipped list is closed before the unclipped buttons are drawn.
            ScreenGraphics.endFrame();
            ScreenGraphics.resetFrame();
            GameState.resetClip(g);

            // paint the scroll background if the list scrolls
            if (scrollArea.maxOffset > 0) {
                rowBackground.draw(g);
            }

            // paint widgets (buttons etc)
            MapActor button;
            if (widgets != null) {
                for (int iter = 0; iter < widgets.size(); iter++) {
                    button = (MapActor) widgets.get(iter);
                    button.paint(g, button.posX, button.posY);
                }
            }
            if (rightButton != null) {
                rightButton.paint(g, rightButton.posX, rightButton.posY);
            }
        }
    }

    /**
     * Utility method to paint a row
     *
     * @param g Graphics to paint to
     * @param message The corresponding message
     * @param startx The start x
     * @param starty The start y
     * @param index the index to paint in
     * @param boxWidth Total width
     */
    public final void paintItem(ScreenGraphics g, Message message, int startx, int starty, int index, int boxWidth) {

        if (message != null) {

            // draw the item background
            g.setColor(0xffd8ba89);
            // 48 px box matching the 49 px selection outline; header band 11 px.
            g.fillRect(startx, starty, boxWidth, 48);

            // draw the header background
            g.setColor(0xffaf9169);
            g.fillRect(startx + 2, starty + 2, boxWidth - 4, 11);

            // draw header title
            HudPanel.drawTextStyled(g, Strings.listTitle +
                    " " + Camera.formatNumber(message.owner.value) + " " +
                    Strings.amountLabel, startx + (boxWidth / 2), starty + 2, 2, (byte) 5);

            // draw the row button
            if (GameState.touchMode) {
                ((MapActor) rowWidgets.get(index)).paintStatic(g);
            }

            // center the content in the remaining width
            if (GameState.touchMode) {
                // Touch leaves room for the row button and a 5 px gap; width 120, text 93, button
                // 40 give -9, clamped to 0; without touch (120 - 93) / 2 = 13.
                boxWidth = (boxWidth - textWidth - buttonWidth - 5) / 2;
            } else {
                boxWidth = (boxWidth - textWidth) / 2;
            }
            if (boxWidth < 0) {
                boxWidth = 0;
            }

            // the selected row scrolls its content if it is fully visible
            if ((selectedRow == index) && (starty - scrollArea.offset + 16 >
                    (originY + yOffset)) && ((starty - scrollArea.offset + 16 + 29) < ((originY + yOffset + listHeight) -
                    itemPadding))) {
                // set clip
                g.setClip(startx + boxWidth, starty, textWidth + 1, margin);

                // enable and paint
                ScreenGraphics.flushBuffer();
                // Row content is drawn in its own frame, then the list clip is restored.
                ScreenGraphics.beginFrame();
                message.owner.highlighted = true;
                message.owner.paint(g, startx + boxWidth,
                        starty + 2 + 14);
                ScreenGraphics.resetFrame();

                // reset the canvas
                paintClipped(g);
            } else {
                // disable scrolling and paint
                message.owner.highlighted = false;
                message.owner.paint(g, startx + boxWidth,
                        starty + 2 + 14);
            }
        }
    }

    /**
     * Paints the background of the selected row
     *
     * @param g Menu list painting context
     * @param x The x coordinate
     * @param y The y coordinate
     * @param rowWidth The width
     */
    public final void paintRowBackground(ScreenGraphics g, int x, int y, int rowWidth) {
        g.setColor(0xffb62222);
        // 49 px tall so it encloses the 48 px row box.
        g.drawRectOutline(x - 1, y + (selectedRow * margin),
                rowWidth + 1, 49);
    }

    /**
     * Paints the window frame
     *
     * @param g Drawing canvas
     */
    public final void paintFrame(ScreenGraphics g) {

        // draw the frame
        HudPanel.drawPanelFrame(g, originX, originY, width, height, 0);

        // draw title
        g.setColor(0xfff3b74e);
        // Inset 20 px on each side, matching the list's x.
        g.fillRoundRect(originX + 20, originY + 16, width - 40, 16);
        HudPanel.drawOutlinedText(g, heading,
                originX + (width / 2), originY + 18, 2, 6, 5);

        // draw amount
        HudPanel.drawOutlinedText(g, Strings.amountLabel + " :",
                originX + (width / 2) - 2, originY + 37, 1, 1, 7);
        // The label ends 2 px left of centre and the number starts 2 px right of it.
        Fonts.smallFont.drawString(g, Camera.formatNumber(amount),
                originX + (width / 2) + 2, originY + 38, 0);
    }

    /**
     * Updates the window
     */
    public final void onUpdate() {
        super.onUpdate();

        // update all row contents
        for (int iter = 0; iter < items.size(); iter++) {
            ((Message) items.get(iter)).owner.update();
        }

        // The strip's thumb follows the list's scroll offset.
        rowBackground.updateThumb(scrollArea.offset, scrollArea.maxOffset);
    }

    /**
     * Touch handler
     */
    public final void handlePointer() {

        // update the field
        scrollArea.update();

        // handle the soft keys first
        if (GameState.touchMode) {
            if (leftButton != null) {
                // A positioned key tracks the touch itself; otherwise a touch in its zone (5 px
                // above the bar, bar height + 10) activates it.
                if (leftButton.isPositioned()) {
                    leftButton.updateTouch();
                } else if (GameState.isTappedIn(0, GameCanvas.screenHeight -
                        GameState.barHeight - 5, GameState.barWidth << 1,
                        GameState.barHeight + 10)) {
                    leftButton.activate();
                }
            }

            if (rightButton != null) {
                if (rightButton.isPositioned()) {
                    rightButton.updateTouch();
                } else if (GameState.isTappedIn(GameCanvas.screenWidth -
                        (GameState.barWidth << 1),
                        GameCanvas.screenHeight - GameState.barHeight - 5, GameState.barWidth <<
                        1, GameState.barHeight + 10)) {
                    rightButton.activate();
                }
            }

            if (centerButton != null) {
                if (centerButton.isPositioned()) {
                    centerButton.updateTouch();
                } else if (GameState.isTappedIn(GameCanvas.centerX - GameState.barWidth, GameCanvas.screenHeight -
                        GameState.barHeight - 5, GameState.barWidth <<
                        1, GameState.barHeight + 10)) {
                    centerButton.activate();
                }
            }
        }

        // check the window buttons
        if (widgets != null) {
            for (int iter = 0; iter < widgets.size(); iter++) {
                ((MapActor) widgets.get(iter)).updateTouch();
            }
        }

        // move and check all row buttons; they react only inside the visible list area
        for (int iter = 0; iter < rowWidgets.size() && GameState.isPointerIn(originX, originY + yOffset, width, listHeight); iter++) {
            // Same formula as in the constructor, less the scroll offset, so buttons move with the
            // list.
            int yy = originY + yOffset + (margin * iter) + 28 - scrollArea.offset;
            MapActor child;
            (child = (MapActor) rowWidgets.get(iter)).updateTouchAt(originX + 150, yy);

        }

        // a click into the list selects a row, a second click confirms it
        if ((GameState.pointerPressed) && (items.size() > 0) &&
                (GameState.isPointerIn(originX, originY + yOffset, width, listHeight))) {

            // Consumed so later handlers ignore this click.
            GameState.pointerPressed = false;

            // Offset is added before dividing; 40 px into the list at offset 60 with 53 px rows
            // gives row 1.
            int index = (GameState.pointerY - (originY + yOffset) +
                    scrollArea.offset) / margin;
            if ((index >= 0) && (index < items.size())) {
                // The first tap selects a row, a second tap on it calls onSelect.
                if (selectedRow != index) {
                    selectedRow = index;
                } else {
                    onSelect();
                }
            }
        }
    }

    /**
     * Updates the scrollpane
     */
    public final void updateScrollArea() {
        // 2 px extra; 5 rows of 53 px in a 115 px list give 152.
        final int totalHeight = ((items.size() * margin) - listHeight) + 2;
        scrollArea = new ScrollBar2(originX + 20,
                originY + yOffset,
                width - 40, listHeight, totalHeight, true);
        // Centres the selected row: row 2 gives 159 - 57 = 102.
        scrollArea.scrollTo((selectedRow + 1) * margin - listHeight / 2);
    }

    /**
     * Static initialisation hook; nothing to set up
     */
    public static void cinitclone() {
    }

    /**
     * Clears the current instance
     */
    public static void clears() {
        // Drops the static reference.
        instance = null;
    }
}
