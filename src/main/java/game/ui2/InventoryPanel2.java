/*
 * A list screen of ChatMessage rows. Each row shows its owner's amount and a MenuItem whose kind
 * follows owner.status: 7 to view, 8 to request, 9 already requested. The constructor sizes the
 * frame and builds rowViews in the same index order as items, so a row index addresses both lists.
 * onReleased opens ItemListScreen2 for kind 7 and sends requestBySerial for kinds 8 and 9.
 * handleTouch selects a row on the first tap and confirms on a second tap of the same row. drawHud
 * draws only rows near the visible band, and onTick keeps the progress bar in step with
 * scrollArea.
 */
package game.ui2;

public final class InventoryPanel2 extends ListScreen
{
    public static InventoryPanel2 instance;

    /**
     * Amount shown in the frame header by drawFrame.
     */
    private int gold = 0;
    /**
     * One MenuItem per item, at the same index as items.
     */
    private ObjectList rowViews = new ObjectList();
    /**
     * Width of the first row's button, reserved beside the owner drawing in touch mode.
     */
    private int nameColumnWidth = 0;
    /**
     * Scroll indicator; onTick copies scrollArea's offset and maximum into it.
     */
    private ScrollBar progressBar = new ScrollBar();
    /**
     * Width of the owner drawing area, used for centring and as the clip width of the selected
     * row.
     */
    private int labelWidth = 93;

    public InventoryPanel2(ObjectList items, int gold)
    {
        super((byte) 0, items, Strings.listTitle, 200, 180);
        this.gold = gold;
        if (GameState.touchMode)
        {
        }
        else
        {
            // Without touch, the frame width is capped at 160 and the frame is re-centred.
            if (frameWidth > 160) {
                frameWidth = 160;
            }
            frameX = GameCanvas.centerX - frameWidth / 2;
        }
        listTop = 55;
        // Rows are 53 px apart; listHeight leaves 10 px below the list.
        rowHeight = 53;
        listHeight = frameHeight - listTop - 10;
        // The button row is rebuilt: the action button only without touch; the back button goes to
        // the frame's top-right corner in touch mode, otherwise into the row.
        buttons.clear();
        if (!GameState.touchMode)
        {
            buttons.add(actionButton);
        }

        if (GameState.touchMode)
        {
            backButton.reposition(frameX + 20 + frameWidth - 36, frameY + 16 + 8, ItemPanel2.fontTitle, "");
        }
        else
        {
            buttons.add(backButton);
        }
        // okButton takes kind 7, the key onReleased handles by opening the selected row.
        okButton.kind = 7;
        okButton.frame = -1;
        for (int i = 0; i < this.items.size(); i++)
        {
            ChatMessage item = (ChatMessage)this.items.get(i);
            MenuItem tempView = null;
            // Status 0 gives a view button, 1 a disabled request button, and any other value a
            // highlighted requested button.
            if (item.owner.status == 0)
            {
                tempView = new MenuItem(Strings.viewLabel, 7, i, this);
            }
            else if (item.owner.status == 1)
            {
                tempView = new MenuItem(Strings.requestLabel, 8, i, this);
                tempView.setModeDisabled();
            }
            else
            {
                tempView = new MenuItem(Strings.requestedLabel, 9, i, this);
                tempView.setModeHighlight();
            }
            // Buttons sit at frameX + 150, 28 px below their row top; row 2 lands at frameY + 55 +
            // 106 + 28 = frameY + 189.
            tempView.reposition(frameX + 150, frameY + listTop + rowHeight * i + 28, HudPanel2.buttonSprite, tempView.text);
            rowViews.add(tempView);
            // Only the first row's button width is recorded.
            if (nameColumnWidth == 0) {
                nameColumnWidth = tempView.boxWidth;
            }
        }
        layoutButtons(buttons);
        progressBar.setBounds(frameX + frameWidth - 20 + padding, frameY + listTop - 1, listHeight - padding, -7967666);
    }

    /**
     * Switches the button of the index-th row to the requested state.
     */
    public final void setRowRequested(byte index)
    {
        // index must be a valid row; kind 9 makes later presses send the request again.
        MenuItem menuItem = (MenuItem)rowViews.get(index);
        menuItem.text = Strings.requestedLabel;
        menuItem.kind = 9;
        menuItem.setModeHighlight();
    }

    /**
     * <p>Event handler when a {@link MenuItem} was interacted.</p>
     *
     * @param key Event key (the button kind).
     * @param identifier Row index; -1 keeps the current selection for key 7.
     */
    public final void onReleased(int key, int identifier)
    {
        ChatMessage cai;
        switch (key) {
            case 7:
            {
                // identifier -1 keeps the current selection; kinds 8 and 9 need a valid row index.
                if(identifier != -1)
                {
                    selectedRow = identifier;
                }
                cai = (ChatMessage)items.get(selectedRow);
                new ItemListScreen2(parentScreen, cai).open(GameState.mainScreen);
                break;
            }
            case 8:
            {
                selectedRow = identifier;
                cai = (ChatMessage)items.get(selectedRow);
                // The serial is narrowed to a byte, so values outside -128 to 127 wrap.
                Network.getInstance().requestBySerial((byte)cai.serial);
                break;
            }
            case 9:
            {
                selectedRow = identifier;
                cai = (ChatMessage)items.get(selectedRow);
                Network.getInstance().requestBySerial((byte)cai.serial);
                break;
            }
            default:
            {
                break;
            }
        }
        // The base handler runs for every key, including unmatched ones.
        super.onReleased(key, identifier);
    }

    /** Asks for confirmation of the selected row. */
    public final void onConfirm()
    {
        // An empty list shows no dialog; otherwise selectedRow must index items.
        if (items.size() == 0) {
            return;
        }
        pendingItem = (ChatMessage)items.get(selectedRow);
        if(pendingItem != null)
        {
            ObjectList vector = new ObjectList();
            vector.add(okButton);
            GameState.dialog.show(vector, 2, Strings.confirmPrompt);
        }
    }

    /** Confirmation dialog box on cancel. */
    public final void onCancel()
    {
        ObjectList vector = new ObjectList();
        String s2 = Strings.cancelPrompt;
        // Without touch the selected row's button goes into the dialog; in touch mode or with no
        // items the dialog has no buttons.
        if(items.size() > 0)
        {
            pendingItem = (ChatMessage)items.get(selectedRow);
            if(pendingItem != null && !GameState.touchMode)
            {
                MenuItem menuitem = (MenuItem)rowViews.get(selectedRow);
                vector.add(menuitem);
            }
        }
        GameState.dialog.show(vector, 2, s2);
    }

    /** The entire frame */
    public final void drawHud(GraphicsContext gc)
    {
        if(backgroundPanel != null)
        {
            backgroundPanel.drawHud(gc);
        }
        // While the chat screen is current, only the background panel is drawn.
        if (GameState.currentScreen == GameState.chatScreen)
        {
            return;
        }
        GameState.drawOverlay(gc);
        drawFrame(gc);
        backButton.render(gc, backButton.x, backButton.y);

        // Draw the rows.
        int quests_x = frameX + 20;
        int quests_y = frameY + listTop;
        drawScrollFrame(gc);
        if (loading)
        {
            // Each spinner frame lasts 6 ticks and the sequence wraps at the sprite's frame count.
            MessageDialog.animSprite.paint(((GameState.frameCount / 6) % MessageDialog.animSprite.frames), frameX + frameWidth / 2, quests_y + rowHeight, 0, 3, gc);
        } else {
            if(selectedRow >= 0)
            {
                // The highlight is drawn before the rows.
                drawRowHighlight(gc, quests_x, quests_y - 1, frameWidth - 40);
            }
            for(int index = 0; index < items.size(); index++)
            {
                // A row is drawn only if, after scrolling, it lies within one row height of the
                // visible band.
                if(quests_y - scrollArea.offset + rowHeight >= listTop + frameY && quests_y - scrollArea.offset - rowHeight <= listTop + listHeight + frameY)
                {
                    ChatMessage item = (ChatMessage)items.get(index);
                    drawRow(gc, item, quests_x, quests_y, index, frameWidth - 40);
                }
                // y advances for skipped rows too, so later rows keep their positions.
                quests_y += rowHeight;
            }

        }
        GraphicsContext.loadStatics();
        GraphicsContext.unloadStatics();

        GameState.drawOverlay(gc);

        // Draw the scroll indicator.
        if (scrollArea.maxOffset > 0)
        {
            progressBar.draw(gc);
        }

        // Draw the buttons.
        if (buttons != null)
        {
            for (int index = 0; index < buttons.size(); index++)
            {
                MenuItem menuitem = (MenuItem)buttons.get(index);
                menuitem.render(gc, menuitem.x, menuitem.y);
            }
        }
        if (rightButton != null)
        {
            rightButton.render(gc, rightButton.x, rightButton.y);
        }
    }

    /**
     * Draws one row of the list.
     */
    public final void drawRow(GraphicsContext gc, ChatMessage cai, int rowX, int rowY, int rowIndex, int rowWidth)
    {
        if(cai == null)
        {
            return;
        }
        // Background and title bar.
        gc.setColor(-2573687);
        // A 48 px background and an 11 px title strip; the 53 px pitch leaves a 5 px gap.
        gc.fillRect(rowX, rowY, rowWidth, 48);
        gc.setColor(-5271191);
        gc.fillRect(rowX + 2, rowY + 2, rowWidth - 4, 11);
        HudPanel2.drawTextStyled(gc, Strings.listTitle + " " + Format.formatNumber(cai.owner.amount) + " " + Strings.amountUnit, rowX + rowWidth / 2, rowY + 2, 2, (byte)5);

        if (GameState.touchMode)
        {
            MenuItem menuItem = (MenuItem)rowViews.get(rowIndex);
            menuItem.renderAtPosition(gc);
        }

        int inventory_x = 0;
        if(GameState.touchMode) {
            // In touch mode the centring also reserves the button width plus 5 px. Without touch,
            // rowWidth 120 and labelWidth 93 give (120 - 93) / 2 = 13.
            inventory_x = (rowWidth - labelWidth - nameColumnWidth - 2 - 3) / 2;
        } else {
            inventory_x = (rowWidth - labelWidth) / 2;
        }
        if(inventory_x < 0)
        {
            inventory_x = 0;
        }

        // The clipped selected form is used only when this row is selected and its owner area, 16
        // to 45 px below the scrolled row top, lies inside the list band; otherwise the plain form
        // is drawn.
        if(selectedRow != rowIndex || rowY - scrollArea.offset + 16 <= frameY + listTop || rowY - scrollArea.offset + 16 + 29 >= (frameY + listTop + listHeight) - padding)
        {
            // The selected flag is reset on every plain draw, so it holds only while the clipped
            // form is used.
            cai.owner.selected = false;
            cai.owner.draw(gc, rowX + inventory_x, rowY + 2 + 14);
        }
        else
        {
            // The selected row is drawn clipped to its label area.
            gc.setClipRect(rowX + inventory_x, rowY, labelWidth + 1, rowHeight);
            GraphicsContext.prepareStatics();
            GraphicsContext.releaseStatics();
            cai.owner.selected = true;
            cai.owner.draw(gc, rowX + inventory_x, rowY + 2 + 14);
            GraphicsContext.unloadStatics();
            drawScrollFrame(gc);
        }
    }

    /** Draw the border rect for `selectedRow`. */
    public final void drawRowHighlight(GraphicsContext gc, int x, int y, int width)
    {
        gc.setColor(-4840926);
        // The 49 px tall frame wraps the 48 px row background, offset by the selected row's
        // position.
        gc.drawRect(x - 1, y + selectedRow * rowHeight, width + 1, 49);
    }

    /**
     * Draws the panel, its heading and the amount line.
     */
    public final void drawFrame(GraphicsContext gc) {

        HudPanel2.drawScrollbar(gc, frameX, frameY, frameWidth, frameHeight, 0);

        gc.setColor(-805042);
        gc.fillRoundRect(frameX + 20, frameY + 16, frameWidth - 40, 16);
        HudPanel2.drawGlowText(gc, heading, frameX + frameWidth / 2, frameY + 18, 2, 6, 5);
        HudPanel2.drawGlowText(gc, Strings.amountUnit + " :", frameX + frameWidth / 2 - 2, frameY + 37, 1, 1, 7);
        Fonts.valueFont.drawText(gc, Format.formatNumber(gold), frameX + frameWidth / 2 + 2, frameY + 38, 0);
    }

    public final void onTick() {

        super.onTick();
        for(int index = 0; index < items.size(); index++)
        {
            ChatMessage cai = (ChatMessage)items.get(index);
            // Every owner is updated each tick, then the progress bar mirrors scrollArea.
            cai.owner.update();
        }

        progressBar.setScroll(scrollArea.offset, scrollArea.maxOffset);
    }

    public final void handleTouch()
    {
        // The scroll area is updated before any touch is handled.
        scrollArea.update();

        if (GameState.touchMode)
        {
            if (leftButton != null)
            {
                // A soft key with a position handles its own touch; otherwise a press in the
                // bottom strip, two soft-key widths wide and 10 px taller than the key, activates
                // it.
                if (leftButton.hasPosition())
                {
                    leftButton.updateTouch();
                }
                else if (GameState.isPointerDownIn(0, GameCanvas.screenHeight - GameState.softKeyHeight - 5, GameState.softKeyWidth << 1, GameState.softKeyHeight + 10))
                {
                    leftButton.activate();
                }
            }

            if (rightButton != null)
            {
                if (rightButton.hasPosition())
                {
                    rightButton.updateTouch();
                }
                else if (GameState.isPointerDownIn(GameCanvas.screenWidth - (GameState.softKeyWidth << 1), GameCanvas.screenHeight - GameState.softKeyHeight - 5, GameState.softKeyWidth << 1, GameState.softKeyHeight + 10))
                {
                    rightButton.activate();
                }
            }

            if (centerButton != null)
            {
                if (centerButton.hasPosition())
                {
                    centerButton.updateTouch();
                }
                else if (GameState.isPointerDownIn(GameCanvas.centerX - GameState.softKeyWidth, GameCanvas.screenHeight - GameState.softKeyHeight - 5, GameState.softKeyWidth << 1, GameState.softKeyHeight + 10))
                {
                    centerButton.activate();
                }
            }

        }
        // Buttons.
        if (buttons != null)
        {
            for (int index = 0; index < buttons.size(); index++)
            {
                MenuItem menuitem = (MenuItem)buttons.get(index);
                menuitem.updateTouch();
            }
        }
        for(int index = 0; index < rowViews.size(); ++index)
        {
            // Row button touch areas follow the scroll offset, matching the layout in the
            // constructor.
            int rowY = frameY + listTop + rowHeight * index + 28 - scrollArea.offset;
            MenuItem menuItem = (MenuItem)rowViews.get(index);
            menuItem.updateTouchAt(frameX + 150, rowY);
        }
        int rowIndex;
        if(GameState.pointerReleased && items.size() > 0 && GameState.isPointerIn(frameX, frameY + listTop, frameWidth, listHeight))
        {
            // The release is consumed so it is not handled again this tick.
            GameState.pointerReleased = false;
            // The pointer's depth in the scrolled list divided by the row height gives the row: 30
            // px below the top with offset 80 gives (30 + 80) / 53 = 2.
            rowIndex = (GameState.pointerY - (frameY + listTop) + scrollArea.offset) / rowHeight;
            if(rowIndex >= 0 && rowIndex < items.size())
            {
                // The first tap selects a row; a second tap on the same row confirms it.
                if(selectedRow != rowIndex)
                {
                    selectedRow = rowIndex;
                } else
                {
                    onConfirm();
                }
            }
        }
    }

    /** Rebuilds the scroll area and centres the selected row. */
    public final void refreshScrollArea() {
        // The scroll range is the list height in rows minus the visible height plus 2.
        int maxScroll = (items.size() * rowHeight) - listHeight + 2;
        scrollArea = new ScrollBar2(frameX + 20, frameY + GameState.softKeyHeight, frameWidth - 40, listHeight, maxScroll, true);
        // The selected row is centred: with selectedRow 3 and listHeight 115 the target is 4 * 53
        // - 57 = 155.
        scrollArea.setTarget((selectedRow + 1) * rowHeight - listHeight / 2);
    }

    public static void cinitclone()
    {
    }

    public static void clears()
    {
        // Drops the static instance reference.
        instance = null;
    }

    static
    {
        // Runs once when the class loads: it registers with Static, then calls cinitclone.
        Static.regClass(106);
        cinitclone();
    }
};
