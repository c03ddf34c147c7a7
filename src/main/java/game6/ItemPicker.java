/*
 * Shows a scrollable list of item entries. Each entry gets a row button whose label and action id
 * depend on the entry's details state. The constructor builds those buttons in rows, at the same
 * indexes as entries. Each frame, handleTouch moves them by the scroll offset and turns taps into
 * selection, and a second tap on the same row confirms. drawHud paints the frame, the visible
 * entries and the scroll footer. Button actions come back through onPointerDown as ids 7, 8 and 9,
 * which either open a ListScreen or send the entry's message id over the network.
 */
package game6;

public final class ItemPicker extends ListDialog
{
    /**
     * Shared static reference; clears() sets it back to null.
     */
    public static ItemPicker instance;

    //----------------------------------------------------------------
    // instance fields
    //----------------------------------------------------------------
    private int level = 0;
    /**
     * One Button per entry, kept in the same order as entries, so a row index picks both the entry
     * and its button.
     */
    private ObjectList rows = new ObjectList();
    /**
     * Hit width of the first row button, recorded once. In touch mode drawEntry subtracts it so
     * the details sit left of the button.
     */
    private int rowOffset = 0;
    /**
     * Scroll indicator on the right edge. It is painted only when the list can scroll, and onEnter
     * syncs it to the list's scroll position.
     */
    private ScrollBar footer = new ScrollBar();
    /**
     * Width of the entry details area, used both to centre it and as the clip width for the
     * selected row.
     */
    private int labelWidth = 93;

    public ItemPicker(ObjectList entries, int level)
    {
        super((byte) 0, entries, Strings.itemTitle, 200, 180);

        this.level = level;
        // Outside touch mode the panel is capped at 160 wide and recentred. For example, width 200
        // becomes 160 and panelX becomes centerX - 80.
        if (!GameState.touchMode)
        {
            if (this.panelWidth > 160)
            {
                this.panelWidth = 160;
            }

            this.panelX = Screen2.centerX - this.panelWidth / 2;
        }
        this.dragStartY = 55;
        this.rowHeight = 53;
        // Visible list height is the panel height minus the 55 px header and a 10 px bottom
        // margin.
        this.contentHeight = this.panelHeight - this.dragStartY - 10;

        // The inherited widget list is rebuilt. In touch mode the confirm button becomes a close
        // icon at the top right and stays out of widgets, so drawHud paints it directly.
        this.widgets.clear();

        if (!GameState.touchMode)
        {
            this.widgets.add(this.cancelButton);
        }

        if (GameState.touchMode)
        {
            this.confirmButton.place(this.panelX + 20 + this.panelWidth - 36,
                                  this.panelY + 16 + 8, Colors2.closeIcon, "");
        }
        else
        {
            this.widgets.add(this.confirmButton);
        }
        // Action 7 with index -1 makes onPointerDown open the currently selected row. onSelect
        // puts this button into the confirm box.
        this.secondaryButton.actionId = 7;
        this.secondaryButton.index = -1;

        int index = 0;

        while (index < this.entries.size())
        {
            Item3 entry = (Item3) this.entries.get(index);
            Button button;
            // State 0 gives an open button (action 7), state 1 an active action button (8), and
            // any other state a disabled done button (9).
            if (entry.details.state == 0)
            {
                button = new Button(Strings.openLabel, 7, index, this);
            }
            else if (entry.details.state == 1)
            {
                button = new Button(Strings.actionLabel, 8, index, this);
                button.markActive();
            }
            else
            {
                button = new Button(Strings.doneLabel, 9, index, this);
                button.disable();
            }

            // The button's unscrolled y is panelY + 55 + 53 * index + 28; index 2 gives panelY +
            // 189. handleTouch recomputes it with the scroll applied.
            button.place(this.panelX + 150,
                    this.panelY + this.dragStartY + this.rowHeight * index + 28, UiPanels.spriteAx, button.label);
            this.rows.add(button);

            if (this.rowOffset == 0)
            {
                this.rowOffset = button.hitWidth;
            }

            ++index;
        }
        this.attachWidgets(this.widgets);

        // The footer track starts at the top of the list area and spans its height minus padding.
        this.footer.place(this.panelX + this.panelWidth - 20 + this.padding,
                    this.panelY + this.dragStartY - 1, this.contentHeight - this.padding, -7967666);
    }

    public final void selectRow(byte row)
    {
        // Turns the row into the done state: done label, action 9, disabled. row must be a valid
        // index into rows.
        Button button;
        (button = (Button) this.rows.get(row)).label = Strings.doneLabel;
        button.actionId = 9;
        button.disable();
    }

    public final void drawHud(CanvasPainter painter)
    {
        if (this.parentScreen != null)
        {
            this.parentScreen.drawHud(painter);
        }
        // While the chat panel is the current screen only the parent screen is drawn.
        if (GameState.currentScreen != GameState.chatPanel)
        {
            GameState.resetClip(painter);
            this.drawFrame(painter);
            // Painted here in both modes because in touch mode it is not in widgets.
            this.confirmButton.paintAt(painter, this.confirmButton.x, this.confirmButton.y);

            int left = this.panelX + 20;
            int top = this.panelY + this.dragStartY;
            this.drawScrollFrame(painter);

            if (this.loading)
            {
                // The animation advances one frame every 6 game frames and wraps at its frame
                // count.
                MenuScreen.loadingAnim.paintFrame(GameState.frameCount / 6 % MenuScreen.loadingAnim.frameCount,
                                          this.panelX + this.panelWidth / 2, top + this.rowHeight, 0, 3, painter);
            }
            else
            {
                if (this.selectedRow >= 0)
                {
                    this.drawRowHighlight(painter, left, top - 1, this.panelWidth - 40);
                }

                for (int row = 0; row < this.entries.size(); row++)
                {
                    // A row is drawn only if, after subtracting the scroll, it lies within one row
                    // height of the visible window. The other rows are skipped.
                    if (top - this.scroll.position + this.rowHeight
                            >= this.dragStartY + this.panelY
                            && top - this.scroll.position - this.rowHeight
                               <= this.dragStartY + this.contentHeight + this.panelY)
                    {
                        Item3 entry = (Item3) this.entries.get(row);
                        this.drawEntry(painter, entry, left, top, row, this.panelWidth - 40);
                    }

                    top += this.rowHeight;
                }
            }
            // Leaves the scrolled content clip so that the footer and widgets draw over the whole
            // panel.
            CanvasPainter.popClip();
            CanvasPainter.restoreState();
            GameState.resetClip(painter);
            if (this.scroll.maxScroll > 0)
            {
                this.footer.paint(painter);
            }

            if (this.widgets != null)
            {
                int i = 0;

                while (i < this.widgets.size())
                {
                    Button widget;
                    (widget = (Button) this.widgets.get(i)).paintAt(painter, widget.x, widget.y);
                    ++i;
                }
            }
            if (this.rightWidget != null)
            {
                this.rightWidget.paintAt(painter, this.rightWidget.x, this.rightWidget.y);
            }
        }
    }

    public final void drawEntry(CanvasPainter painter, Item3 entry, int x, int y, int row, int width)
    {
        if (entry == null)
        {
            return;
        }

        // Entry background is 48 px tall, with an 11 px title strip inset by 2 px.
        painter.setColor(-2573687);
        painter.fillRect(x, y, width, 48);
        painter.setColor(-5271191);
        painter.fillRect(x + 2, y + 2, width - 4, 11);

        // The header reads title, formatted value, then unit, centred in the row.
        drawTextWithFont(painter, new StringBuffer().append(Strings.itemTitle).append(" ")
                               .append(Format.formatNumber(entry.details.value))
                               .append(" ").append(Strings.unitLabel).toString(),
                               x + width / 2, y + 2, 2, (byte) 5);

        if (GameState.touchMode)
        {
            ((Button) this.rows.get(row)).paint(painter);
        }

        // width is reused as the left margin that centres the details. Outside touch mode, a 120
        // wide row gives (120 - 93) / 2 = 13. Touch mode also removes the button width and 5 px
        // before halving, and negatives clamp to 0.
        width = GameState.touchMode ? (width - this.labelWidth - this.rowOffset - 5) / 2
               : (width - this.labelWidth) / 2;
        if (width < 0) width = 0;

        // Selected styling with a clip applies only when the selected row's details fall fully
        // inside the visible area. After the clipped draw, drawScrollFrame runs again to restore
        // the list frame.
        if (this.selectedRow == row
           && y - this.scroll.position + 16 > this.panelY + this.dragStartY
           && y - this.scroll.position + 16 + 29 < this.panelY + this.dragStartY + this.contentHeight - this.padding)
        {
            painter.setClip(x + width, y, this.labelWidth + 1, this.rowHeight);
            CanvasPainter.saveState();
            CanvasPainter.pushClip();
            entry.details.selected = true;
            entry.details.draw(painter, x + width, y + 2 + 14);
            CanvasPainter.restoreState();
            this.drawScrollFrame(painter);
        }
        else
        {
            entry.details.selected = false;
            entry.details.draw(painter, x + width, y + 2 + 14);
        }
    }

    public final void drawRowHighlight(CanvasPainter painter, int x, int y, int width)
    {
        painter.setColor(-4840926);
        // The outline is 49 px tall, one more than the 48 px entry background, so it surrounds the
        // row.
        painter.drawRect(x - 1, y + this.selectedRow * this.rowHeight, width + 1, 49);
    }

    public final void drawFrame(CanvasPainter painter)
    {
        drawScrollBar(painter, this.panelX, this.panelY, this.panelWidth, this.panelHeight, 0);
        painter.setColor(-805042);
        painter.fillRoundRect(this.panelX + 20, this.panelY + 16, this.panelWidth - 40, 16);
        drawOutlinedText(painter, this.title, this.panelX + this.panelWidth / 2,
                         this.panelY + 18, 2, 6, 5);
        drawOutlinedText(painter, new StringBuffer().append(Strings.unitLabel).append(" :").toString(),
                         this.panelX + this.panelWidth / 2 - 2, this.panelY + 37, 1, 1, 7);
        // The level number is drawn just right of centre, after the right-aligned unit label.
        Fonts.numberFont.draw(painter, Format.formatNumber(this.level),
                  this.panelX + this.panelWidth / 2 + 2, this.panelY + 38, 0);
    }

    public final void onEnter()
    {
        super.onEnter();
        // Clears every entry's details state when the dialog opens, then matches the footer to the
        // current scroll.
        for (int i = 0; i < this.entries.size(); i++)
        {
            ((Item3) this.entries.get(i)).details.reset();
        }

        this.footer.setScroll(this.scroll.position, this.scroll.maxScroll);
    }

    public final void handleTouch()
    {
        this.scroll.update();

        if (GameState.touchMode)
        {
            // Each soft key tests a zone 2 * softKeyHalfWidth wide and softKeyHeight + 10 tall
            // along the bottom edge. A widget already pressed is updated; otherwise a press inside
            // its zone presses it.
            if (this.leftWidget != null)
            {
                if (this.leftWidget.isPressed())
                {
                    this.leftWidget.update();
                }
                else if (GameState.isPressedIn(0, Screen2.height - GameState.softKeyHeight - 5,
                                     GameState.softKeyHalfWidth << 1, GameState.softKeyHeight + 10))
                {
                    this.leftWidget.press();
                }
            }
            if (this.rightWidget != null)
            {
                if (this.rightWidget.isPressed())
                {
                    this.rightWidget.update();
                }
                else if (GameState.isPressedIn(Screen2.width - (GameState.softKeyHalfWidth << 1),
                                     Screen2.height - GameState.softKeyHeight - 5,
                                     GameState.softKeyHalfWidth << 1, GameState.softKeyHeight + 10))
                {
                    this.rightWidget.press();
                }
            }
            if (this.centerWidget != null)
            {
                if (this.centerWidget.isPressed())
                {
                    this.centerWidget.update();
                }
                else if (GameState.isPressedIn(Screen2.centerX - GameState.softKeyHalfWidth,
                                     Screen2.height - GameState.softKeyHeight - 5,
                                     GameState.softKeyHalfWidth << 1, GameState.softKeyHeight + 10))
                {
                    this.centerWidget.press();
                }
            }
        }

        if (this.widgets != null)
        {
            int i = 0;
            while (i < this.widgets.size())
            {
                ((Button) this.widgets.get(i)).update();
                ++i;
            }
        }

        int row = 0;
        while (row < this.rows.size())
        {
            // Row buttons are moved every frame so their hit areas follow the scrolled list.
            int rowY = this.panelY + this.dragStartY
                       + this.rowHeight * row + 28 - this.scroll.position;
            ((Button) this.rows.get(row)).moveTo(this.panelX + 150, rowY);
            ++row;
        }

        // A release inside the list area is consumed here so other handlers do not act on it too.
        if (GameState.pointerReleased
            && this.entries.size() > 0
            && GameState.isPointerIn(this.panelX, this.panelY + this.dragStartY,
                              this.panelWidth, this.contentHeight))
        {
            GameState.pointerReleased = false;

            int tapped;
            // Tapped row is (pointer offset from list top + scroll) / 53. For example, 60 px down
            // with scroll 100 gives 160 / 53 = 3.
            if ((tapped = (GameState.pointerY - (this.panelY + this.dragStartY) + this.scroll.position)
                        / this.rowHeight) >= 0
                && tapped < this.entries.size())
            {
                // The first tap on a row only selects it; tapping the already selected row
                // confirms through onSelect.
                if (this.selectedRow != tapped)
                {
                    this.selectedRow = tapped;
                    return;
                }

                this.onSelect();
            }
        }
    }

    public final void rebuildScroll()
    {
        int maxScroll;

        // Scroll range is the total row height minus the visible height plus 2. For example, 5
        // rows with contentHeight 115 give 265 - 115 + 2 = 152.
        maxScroll = this.entries.size() * this.rowHeight
               - this.contentHeight + 2;
        this.scroll = new ScrollBar2(this.panelX + 20, this.panelY + GameState.softKeyHeight,
                                      this.panelWidth - 40, this.contentHeight, maxScroll, true);
        // Scrolls so the selected row's bottom edge sits mid-window: (selectedRow + 1) * 53 -
        // contentHeight / 2.
        this.scroll.scrollTo((this.selectedRow + 1) * this.rowHeight - this.contentHeight / 2);
    }

    public final void onPointerDown(int action, int index)
    {
        Item3 entry;
        switch (action)
        {
            // Index -1 comes from secondaryButton and keeps the current selection.
            case 7:
                if (index != -1)
                {
                    this.selectedRow = index;
                }

                entry = (Item3) this.entries.get(this.selectedRow);
                new ListScreen(this.owner, entry).open(GameState.display);
                break;
            // Actions 8 and 9 both select the row and send the entry's message id, narrowed to a
            // byte.
            case 8:
                this.selectedRow = index;
                entry = (Item3) this.entries.get(this.selectedRow);
                Network.getInstance().sendItemAction((byte) entry.messageId);
                break;
            case 9:
                this.selectedRow = index;
                entry = (Item3) this.entries.get(this.selectedRow);
                Network.getInstance().sendItemAction((byte) entry.messageId);
                break;
            default:
                break;
        }
        // The superclass handles every action after the local handling.
        super.onPointerDown(action, index);
    }

    public final void onSelect()
    {
        // Opens a confirm box whose only button is secondaryButton, which leads back to action 7
        // for the selected row.
        if (this.entries.size() != 0)
        {
            this.selectedEntry = (Item3) this.entries.get(this.selectedRow);
            if (this.selectedEntry != null)
            {
                ObjectList buttons;
                (buttons = new ObjectList()).add(this.secondaryButton);
                GameState.messageBox.show(buttons, 2, Strings.confirmTitle);
            }
        }
    }

    public final void onCancel()
    {
        ObjectList buttons = new ObjectList();
        String title = Strings.optionsTitle;
        // Outside touch mode the options box also offers the selected row's own button; otherwise
        // it opens with no buttons.
        if (this.entries.size() > 0)
        {
            this.selectedEntry = (Item3) this.entries.get(this.selectedRow);
            if (this.selectedEntry != null && !GameState.touchMode)
            {
                Button rowButton = (Button) this.rows.get(this.selectedRow);
                buttons.add(rowButton);
            }
        }

        GameState.messageBox.show(buttons, 2, title);
    }

    public static void cinitclone()
    {
    }

    public static void clears()
    {
        instance = null;
    }

    static
    {
        // Registers the class under id 106 when the class loads.
        Static.regClass(106);
        ItemPicker.cinitclone();
    }
}
