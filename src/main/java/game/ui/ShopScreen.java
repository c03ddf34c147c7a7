/*
 * Lists shop entries as rows 53 px apart, below a header that shows the caption and a currency
 * amount. Each row gets a Widget whose label, style and action code follow entry.listener.status.
 * onPress turns code 7 into a PopupMenu for the entry, and codes 8 and 9 into a network request
 * carrying entry.state. The list scrolls through the inherited scroll object: handleTouch moves
 * the row buttons with it, paint skips rows outside the list area, and onEnter ticks each listener
 * and keeps the side scroll bar in step. A first tap selects a row, and a second tap on it calls
 * onItemChosen.
 */
package game.ui;

public final class ShopScreen extends ListWindow
{
    public static ShopScreen instance;
    /**
     * Currency amount shown in the header, passed in by the constructor.
     */
    private int value;
    private ObjectList buttons;
    private int buttonWidth;
    private ScrollBar scrollBar;
    private int textWidth;

    static
    {
        Static.regClass(80);
        cinitclone();
    }

    public ShopScreen(ObjectList entries, int value)
    {
        super((byte)0, entries, Strings.shopTitle, 200, 180);
        this.value = 0;
        this.buttons = new ObjectList();
        this.buttonWidth = 0;
        this.scrollBar = new ScrollBar();
        this.textWidth = 93;
        this.value = value;

        // Without touch, the window is capped at 160 px wide and re-centred; 200 px wide with
        // centerX 120 becomes 160 px at hintX 40.
        if (!GameState.touchMode)
        {
            if (this.innerWidth > 160)
            {
                this.innerWidth = 160;
            }

            this.hintX = GameCanvas.centerX - this.innerWidth / 2;
        }

        // clipY is the list's top offset inside the window, and slotPadding is reused as the row
        // pitch; an inner height of 180 would leave a list 180 - 55 - 10 = 115 px tall.
        this.clipY = 55;
        this.slotPadding = 53;
        this.listHeight = this.innerHeight - this.clipY - 10;
        // The controls are rebuilt. Back and confirm are listed only without touch; in touch mode
        // the confirm button is instead placed near the right end of the header.
        this.controls.clear();

        if (!GameState.touchMode)
        {
            this.controls.add(this.backButton);
        }

        if (GameState.touchMode)
        {
            this.confirmButton.place(this.hintX + 20 + this.innerWidth - 36, this.hintY + 16 + 8, InventoryPanel.headerSlot, "");
        }
        else
        {
            this.controls.add(this.confirmButton);
        }

        this.actionButton.frameCount = 7;
        this.actionButton.frameOffset = -1;

        for (int i = 0; i < this.rows.size(); ++i)
        {
            Entry entry;
            Widget button;

            // Status 0 gives a details button, 1 a highlighted request button, and any other
            // status an alert-styled active button. The codes 7, 8 and 9 are the cases onPress
            // handles, and i is the row.
            if ((entry = (Entry)this.rows.get(i)).listener.status == 0)
            {
                button = new Widget(Strings.detailsLabel, 7, i, this);
            }
            else if (entry.listener.status == 1)
            {
                (button = new Widget(Strings.requestLabel, 8, i, this)).setHighlightStyle();
            }
            else
            {
                (button = new Widget(Strings.activeLabel, 9, i, this)).setAlertStyle();
            }

            // Each button sits 150 px in and 28 px below its row's top; handleTouch re-places it
            // with the scroll offset subtracted.
            button.place(this.hintX + 150, this.hintY + this.clipY + this.slotPadding * i + 28, UiFrames.buttonImage, button.label);
            this.buttons.add(button);

            // Only the first button's width is kept, and drawRow uses it for every row.
            if (this.buttonWidth == 0)
            {
                this.buttonWidth = button.width;
            }
        }

        this.setup(this.controls);
        this.scrollBar.setBounds(this.hintX + this.innerWidth - 20 + this.padding, this.hintY + this.clipY - 1, this.listHeight - this.padding, -7967666);
    }

    /**
     * Gives the row's button the active label and alert style that the constructor gives rows of
     * other statuses.
     */
    public final void activateButton(byte row)
    {
        Widget button;
        (button = (Widget)this.buttons.get(row)).label = Strings.activeLabel;
        button.frameCount = 9;
        button.setAlertStyle();
    }

    public final void onPress(int action, int index)
    {
        Entry entry;

        switch (action)
        {
            case 7:
                // An index of -1 keeps the current selection.
                if (index != -1)
                {
                    this.selectedRow = index;
                }

                entry = (Entry)this.rows.get(this.selectedRow);
                (new PopupMenu(this.columns, entry)).show(GameState.popupTarget);
                break;
            case 8:
                // Codes 8 and 9 both send entry.state as the request byte.
                this.selectedRow = index;
                entry = (Entry)this.rows.get(this.selectedRow);
                NetworkClient.getInstance().sendRequest((byte)entry.state);
                break;
            case 9:
                this.selectedRow = index;
                entry = (Entry)this.rows.get(this.selectedRow);
                NetworkClient.getInstance().sendRequest((byte)entry.state);
                break;
        }

        // Every action, whether handled above or not, also goes to ListWindow.onPress.
        super.onPress(action, index);
    }

    public final void onItemChosen()
    {
        // With no rows there is nothing to confirm.
        if (this.rows.size() != 0)
        {
            this.selected = (Entry)this.rows.get(this.selectedRow);

            if (this.selected != null)
            {
                ObjectList list;
                (list = new ObjectList()).add(this.actionButton);
                GameState.dialogs.showEntryList(list, 2, Strings.confirmTitle);
            }
        }
    }

    public final void onCancel()
    {
        ObjectList list = new ObjectList();
        String title = Strings.cancelTitle;

        if (this.rows.size() > 0)
        {
            this.selected = (Entry)this.rows.get(this.selectedRow);

            // Without touch, the dialog offers the selected row's button. In touch mode the list
            // stays empty, since row buttons are tapped directly.
            if (this.selected != null && !GameState.touchMode)
            {
                Widget button = (Widget)this.buttons.get(this.selectedRow);
                list.add(button);
            }
        }

        GameState.dialogs.showEntryList(list, 2, title);
    }

    public final void paint(DrawContext graphics)
    {
        // The parent screen is painted first, so this window lies on top of it.
        if (this.parentScreen != null)
        {
            this.parentScreen.paint(graphics);
        }

        // The window body is drawn only while GameState.currentScreen differs from
        // GameState.nextScreen.
        if (GameState.currentScreen != GameState.nextScreen)
        {
            GameState.setGraphics(graphics);
            this.drawFrame(graphics);
            this.confirmButton.draw(graphics, this.confirmButton.x, this.confirmButton.y);
            int x = this.hintX + 20;
            int y = this.hintY + this.clipY;
            this.drawHeader(graphics);

            // While mode is set, a loading sprite replaces the rows. Its frame is frameTick / 6
            // modulo the frame count, so frameTick 25 with 4 frames shows frame 0.
            if (this.mode)
            {
                MenuScreen.loadingSprite.draw(GameState.frameTick / 6 % MenuScreen.loadingSprite.frameCount, this.hintX + this.innerWidth / 2, y + this.slotPadding, 0, 3, graphics);
            }
            else
            {
                if (this.selectedRow >= 0)
                {
                    this.drawRowHighlight(graphics, x, y - 1, this.innerWidth - 40);
                }

                for (int i = 0; i < this.rows.size(); ++i)
                {
                    // Only rows inside the visible list area are drawn.
                    if (y - this.scroll.offset + this.slotPadding >= this.clipY + this.hintY && y - this.scroll.offset - this.slotPadding <= this.clipY + this.listHeight + this.hintY)
                    {
                        // The test above allows one row pitch of slack on each side. With hintY
                        // 20, clipY 55 and offset 100, a row at y 130 passes because 130 - 100 +
                        // 53 = 83 ≥ 75.
                        Entry entry = (Entry)this.rows.get(i);
                        this.drawRow(graphics, entry, x, y, i, this.innerWidth - 40);
                    }

                    // y advances for every row, drawn or not, so later rows keep their positions.
                    y += this.slotPadding;
                }
            }

            DrawContext.resetFrame();
            DrawContext.endFrame();
            GameState.setGraphics(graphics);

            if (this.scroll.contentHeight > 0)
            {
                this.scrollBar.draw(graphics);
            }

            if (this.controls != null)
            {
                for (int i = 0; i < this.controls.size(); ++i)
                {
                    Widget button;
                    (button = (Widget)this.controls.get(i)).draw(graphics, button.x, button.y);
                }
            }

            if (this.rightButton != null)
            {
                this.rightButton.draw(graphics, this.rightButton.x, this.rightButton.y);
            }
        }
    }

    public final void drawRow(DrawContext graphics, Entry entry, int left, int top, int row, int rowWidth)
    {
        if (entry != null)
        {
            // Each row is a 48 px card with an 11 px strip at the top that carries the entry's
            // price and the currency name.
            graphics.setColor(0xFFD8BA89);
            graphics.fillRect(left, top, rowWidth, 48);
            graphics.setColor(0xFFAF9169);
            graphics.fillRect(left + 2, top + 2, rowWidth - 4, 11);
            UiFrames.drawShadowTextStyled(graphics, new StringBuffer().append(Strings.priceLabel).append(" ").append(Format.formatNumber(entry.listener.amount)).append(" ").append(Strings.currencyName).toString(), left + rowWidth / 2, top + 2, 2, (byte)5);

            int center;
            // The listener text is centred in the space left in the row; in touch mode the button
            // and a 5 px gap are subtracted too. A 160 px row with a 40 px button gives (160 - 93
            // - 40 - 5) / 2 = 11, and a negative result is clamped to 0.
            if (GameState.touchMode)
            {
                ((Widget)this.buttons.get(row)).draw(graphics);
                center = (rowWidth - this.textWidth - this.buttonWidth - 5) / 2;
            }
            else
            {
                center = (rowWidth - this.textWidth) / 2;
            }

            if (center < 0)
            {
                center = 0;
            }

            // The selected row draws its listener with selected set, clipped to textWidth + 1, but
            // only while the card lies inside the list: top + 16 below the list top, and top + 45
            // above the list bottom less padding. Otherwise the flag is cleared. After the clipped
            // draw, drawHeader runs again.
            if (this.selectedRow == row && top - this.scroll.offset + 16 > this.hintY + this.clipY && top - this.scroll.offset + 16 + 29 < this.hintY + this.clipY + this.listHeight - this.padding)
            {
                graphics.setClipRect(left + center, top, this.textWidth + 1, this.slotPadding);
                DrawContext.flushFrame();
                DrawContext.beginFrame();
                entry.listener.selected = true;
                entry.listener.draw(graphics, left + center, top + 2 + 14);
                DrawContext.endFrame();
                this.drawHeader(graphics);
            }
            else
            {
                entry.listener.selected = false;
                entry.listener.draw(graphics, left + center, top + 2 + 14);
            }
        }
    }

    public final void drawRowHighlight(DrawContext graphics, int left, int top, int rowWidth)
    {
        graphics.setColor(0xFFB62222);
        // The outline sits one pixel outside the selected row's 48 px card, which is why it is 49
        // px tall and starts at left - 1.
        graphics.drawRect(left - 1, top + this.selectedRow * this.slotPadding, rowWidth + 1, 49);
    }

    public final void drawFrame(DrawContext graphics)
    {
        UiFrames.drawPanelFrame(graphics, this.hintX, this.hintY, this.innerWidth, this.innerHeight, 0);
        graphics.setColor(0xFFF3B74E);
        // The header band is inset 20 px on each side. The currency label ends 2 px left of
        // centre, and the value starts 2 px right of it.
        graphics.fillRoundRect(this.hintX + 20, this.hintY + 16, this.innerWidth - 40, 16);
        UiFrames.drawTextOutline(graphics, this.caption, this.hintX + this.innerWidth / 2, this.hintY + 18, 2, 6, 5);
        UiFrames.drawTextOutline(graphics, new StringBuffer().append(Strings.currencyName).append(" :").toString(), this.hintX + this.innerWidth / 2 - 2, this.hintY + 37, 1, 1, 7);
        Fonts.labelFont.drawString(graphics, Format.formatNumber(this.value), this.hintX + this.innerWidth / 2 + 2, this.hintY + 38, 0);
    }

    public final void onEnter()
    {
        // The base update runs first; then each entry's listener is ticked and the side bar
        // follows the scroll.
        super.onEnter();

        for (int i = 0; i < this.rows.size(); ++i)
        {
            ((Entry)this.rows.get(i)).listener.update();
        }

        this.scrollBar.setValue(this.scroll.offset, this.scroll.contentHeight);
    }

    public final void handleTouch()
    {
        this.scroll.handleInput();

        // In touch mode, a soft button that is not placed answers taps in a fixed bottom zone:
        // left corner, right corner or centre. Each zone is twice buttonSize wide and buttonHeight
        // + 10 tall.
        if (GameState.touchMode)
        {
            if (this.leftButton != null)
            {
                if (this.leftButton.isPlaced())
                {
                    this.leftButton.updateHover();
                }
                else if (GameState.isTouchIn(0, GameCanvas.height - GameState.buttonHeight - 5, GameState.buttonSize << 1, GameState.buttonHeight + 10))
                {
                    this.leftButton.activate();
                }
            }

            if (this.rightButton != null)
            {
                if (this.rightButton.isPlaced())
                {
                    this.rightButton.updateHover();
                }
                else if (GameState.isTouchIn(GameCanvas.width - (GameState.buttonSize << 1), GameCanvas.height - GameState.buttonHeight - 5, GameState.buttonSize << 1, GameState.buttonHeight + 10))
                {
                    this.rightButton.activate();
                }
            }

            if (this.centerButton != null)
            {
                if (this.centerButton.isPlaced())
                {
                    this.centerButton.updateHover();
                }
                else if (GameState.isTouchIn(GameCanvas.centerX - GameState.buttonSize, GameCanvas.height - GameState.buttonHeight - 5, GameState.buttonSize << 1, GameState.buttonHeight + 10))
                {
                    this.centerButton.activate();
                }
            }
        }

        if (this.controls != null)
        {
            for (int i = 0; i < this.controls.size(); ++i)
            {
                ((Widget)this.controls.get(i)).updateHover();
            }
        }

        int i;

        // Row buttons follow the list scroll.
        for (i = 0; i < this.buttons.size(); ++i)
        {
            int y = this.hintY + this.clipY + this.slotPadding * i + 28 - this.scroll.offset;
            ((Widget)this.buttons.get(i)).place(this.hintX + 150, y);
        }

        if (GameState.touchPressed && this.rows.size() > 0 && GameState.isInside(this.hintX, this.hintY + this.clipY, this.innerWidth, this.listHeight))
        {
            // The tap is consumed before the row test, even when it falls below the last row.
            GameState.touchPressed = false;

            // The row index is (touchY - list top + offset) / 53; touchY 120 with the list top at
            // 75 and offset 100 gives 145 / 53 = row 2.
            if ((i = (GameState.touchY - (this.hintY + this.clipY) + this.scroll.offset) / this.slotPadding) >= 0 && i < this.rows.size())
            {
                // A first tap only selects the row; a second tap on the same row calls
                // onItemChosen.
                if (this.selectedRow != i)
                {
                    this.selectedRow = i;
                    return;
                }

                this.onItemChosen();
            }
        }
    }

    public final void updateScrollArea()
    {
        // The range is all rows at 53 px minus the list height, plus 2; 5 rows in a 115 px list
        // give 265 - 115 + 2 = 152. The new scroll then centres the selected row, so row 2 goes to
        // 3 * 53 - 57 = 102.
        int totalHeight = this.rows.size() * this.slotPadding - this.listHeight + 2;
        this.scroll = new ScrollBar2(this.hintX + 20, this.hintY + GameState.buttonHeight, this.innerWidth - 40, this.listHeight, totalHeight, true);
        this.scroll.scrollTo((this.selectedRow + 1) * this.slotPadding - this.listHeight / 2);
    }

    public static void cinitclone()
    {
    }

    public static void clears()
    {
        // Drops the static instance reference.
        instance = null;
    }
}
