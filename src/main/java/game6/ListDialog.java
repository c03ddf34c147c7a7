/*
 * Base dialog that shows a list of ChatMessage entries in a centred, scrollable panel with a title
 * strip and a row of buttons. Subclasses fill in drawEntry, onSelect, onCancel, onEntryChosen and
 * onLayoutChanged, which are empty here. open runs onLayoutChanged and then clampSelection, which
 * rebuilds the scroll bar from the entry count. drawHud, handleTouch and triggerSoftKeys then
 * share selectedRow, focusIndex, flashTicks and the scroll offset, and button presses come back as
 * action codes through onPointerDown.
 */
package game6;

public class ListDialog extends ButtonRow
{

    public ObjectList entries;
    /**
     * Height of the list viewport between the header and the button row, set in the constructor.
     */
    public int contentHeight = 0;
    /**
     * Inset around the list; rebuildScroll adds it twice to the scroll range.
     */
    public int padding = 5;
    public ScrollBar2 scroll;
    public ObjectList widgets = new ObjectList();
    /**
     * Frames left to show the row highlight after a tap; handleTouch sets it to 5 and onEnter
     * counts it down.
     */
    private int flashTicks = 0;
    /**
     * Highlighted entry index; outside touch layout it is -1 for an empty list.
     */
    public int selectedRow = 0;
    public Widget extraButton;
    public Widget cancelButton;
    public Widget confirmButton;
    public Widget clearButton;
    public String emptyMessage = "";
    public Widget secondaryButton;
    public Widget tertiaryButton;
    /**
     * Message that the open, chat, compose and id-command actions act on; those actions do nothing
     * while it is null.
     */
    public ChatMessage entry;
    /**
     * While set, drawHud shows a loading animation instead of the entries.
     */
    public boolean loading = false;
    /**
     * Turns on the side tap zone in each row that calls onEntryChosen.
     */
    public boolean scrollable = false;
    /**
     * Content y of row 0, recorded on each draw.
     */
    public int firstRowY;
    /**
     * Index of the key-focused widget in widgets.
     */
    public int focusIndex;
    public String title = "";
    public Widget sliderButton;
    /**
     * Offset below originY where the clip opened by drawScrollFrame begins.
     */
    public int dragStartY;

    public ListDialog(byte kind, ObjectList entries, String title, int maxWidth, int maxHeight)
    {
        super(kind);
        this.entries = entries;
        this.emptyMessage = Strings.emptyListText;
        this.title = title;
        // Width is the screen width minus 30, capped at maxWidth; height is maxHeight capped at
        // the screen height minus the header.
        this.width = Screen.width - 30;
        this.spacing = 34;
        if(this.width > maxWidth)
        {
            this.width = maxWidth;
        }

        this.height = maxHeight;
        if(this.height > Screen.height - GameState.headerHeight)
        {
            this.height = Screen.height - GameState.headerHeight;
        }

        this.originX = Screen.centerX - this.width / 2;
        this.originY = Screen.centerY - this.height / 2;
        // E.g. height 300, header 40 and buttonHeight 30 give contentHeight 300-40-10-30 = 220.
        this.contentHeight = this.height - GameState.headerHeight - 10 - Widget.buttonHeight;
        // Action codes: cancel 0, back 2, open -1 and select 100; the three buttons made below use
        // 4, 5 and 6.
        this.cancelButton = new Widget(Strings.cancelLabel, 0, 0, this);
        this.confirmButton = new Widget(Strings.backLabel, 2, 0, this);
        this.clearButton = new Widget(Strings.openLabel, -1, 0, this);
        this.sliderButton = new Widget(Strings.selectLabel, 100, 0, this);
        this.widgets.clear();
        this.widgets.add(this.cancelButton);
        // With touch layout the back button sits in the header's right corner as cornerButton and
        // stays out of the button row.
        if(GameState.touchLayout)
        {
            this.confirmButton.placeAt(this.originX + 20 + this.width - 40, this.originY + GameState.headerHeight / 2 - 2 + 8, Colors2.bigFont, "");
            this.cornerButton = this.confirmButton;
        }
        else
        {
            this.widgets.add(this.confirmButton);
        }

        this.focusIndex = 0;
        // Placeholder scroll bar until clampSelection calls rebuildScroll.
        this.scroll = new ScrollBar2();
        // Lays out only cancel, plus back outside touch layout; the buttons created after this are
        // not in widgets.
        this.layoutButtons(0, this.widgets);
        this.secondaryButton = new Widget(Strings.chatLabel, 4, 0, this);
        this.tertiaryButton = new Widget(Strings.composeLabel, 5, 0, this);
        this.extraButton = new Widget(Strings.actionLabel, 6, 0, this);
        this.leftSoftButton = this.confirmButton;
        this.centerSoftButton = this.sliderButton;
        this.rightSoftButton = this.cancelButton;
    }

    public void onPointerDown(int action, int extra)
    {
        switch(action)
        {
        case -1:
            if(this.entry != null)
            {
                Network.getInstance().openMessage(this.entry.messageId);
            }
            break;
        case 0:
            this.onCancel();
            break;
        case 1:
            this.onSelect();
            break;
        case 2:
            // Back takes the parent screen to its own parent, or enters the world screen when
            // there is no parent.
            if(this.parentScreen != null)
            {
                this.parentScreen.doHover(this.parentScreen.parentScreen);
            }
            else
            {
                GameState.worldScreen.enter();
            }
            break;
        case 4:
            if(this.entry != null)
            {
                WorldScreen world = GameState.worldScreen;
                WorldScreen.sendChat(this.entry.name);
            }
            break;
        case 5:
            if(this.entry != null)
            {
                GameState.composeScreen.setup(this.entry.name, "", "", (byte)0, true);
                GameState.composeScreen.setReturnScreen(GameState.worldScreen);
            }
            break;
        case 6:
            if(this.entry != null)
            {
                Network.getInstance().sendIdCommand((byte)0, this.entry.messageId);
            }
            break;
        // The select button and action 1 both lead to onSelect.
        case 100:
            this.onSelect();
            break;
        }

    }

    public void rebuildScroll()
    {
        // Range is the list height plus two paddings minus the viewport: e.g. 10 entries at
        // spacing 34 with contentHeight 220 and padding 5 give 340-220+10 = 130.
        int scrollRange = this.entries.size() * this.spacing - this.contentHeight + (this.padding << 1);
        this.scroll = new ScrollBar2(this.originX, this.originY + GameState.headerHeight, this.width, this.contentHeight, scrollRange, true);
    }

    public final void open(GameScreen2 screen)
    {
        super.open(screen);
        // onLayoutChanged runs before clampSelection, so any change it makes to entries is counted
        // in the rebuilt scroll range and in the selection clamp.
        this.onLayoutChanged();
        this.clampSelection();
    }

    public void onLayoutChanged()
    {
    }

    public void drawHud(CanvasPainter painter)
    {
        if(this.parentScreen != null)
        {
            // The parent screen is drawn first so the dialog appears over it.
            this.parentScreen.drawHud(painter);
        }

        // While the compose screen is current only the parent is drawn.
        if(GameState.currentScreen != GameState.composeScreen)
        {
            GameState.resetGraphics(painter);
            this.drawFrame(painter);
            // The clip leaves out the rightmost 30 px and a padding strip at the top, so scrolled
            // rows stay out of those areas.
            painter.setClip(this.originX, this.originY + GameState.headerHeight + this.padding, this.width - 30, this.contentHeight - this.padding);
            CanvasPainter.beginClip();
            int ignoredHeaderHeight = GameState.headerHeight;
            CanvasPainter.beginOffset();
            painter.translate(0, -this.scroll.offset);
            int x = this.originX + 30;
            int y = this.originY + GameState.headerHeight + 10;
            int index;
            ChatMessage message;
            // Loading takes priority over the empty message, which takes priority over the rows.
            if(this.loading)
            {
                MsgDialog.loadingAnim.drawAnimFrame(GameState.tick/6 % MsgDialog.loadingAnim.height, this.originX + this.width / 2, y + this.spacing, 0, 3, painter);
            }
            else if(this.entries.size() == 0)
            {
                Fonts.mediumFont.drawString(painter, this.emptyMessage, this.originX + this.width / 2, this.originY + this.height / 2, 2);
            }
            else
            {
                // The highlight is drawn before the rows so entries paint over it; it shows under
                // key navigation or during the flash after a tap.
                if(this.selectedRow >= 0 && (GameState.isKeyNavigation() || this.flashTicks > 0))
                {
                    this.drawRowHighlight(painter, x, y - 2, this.width - 40);
                }

                for(index = 0; index < this.entries.size(); ++index)
                {
                    message = (ChatMessage)this.entries.get(index);
                    if(index == 0)
                    {
                        this.firstRowY = y;
                    }

                    // Each row gets width-60 pixels to draw in and rows are spacing pixels apart.
                    this.drawEntry(painter, message, x, y, index, this.width - 60);
                    y += this.spacing;
                }
            }

            CanvasPainter.endClip();
            CanvasPainter.endOffset();
            // Buttons are drawn after the clip and offset end, so they stay fixed while the list
            // scrolls.
            GameState.resetGraphics(painter);
            Widget widget;
            if(this.widgets != null)
            {
                for(index = 0; index < this.widgets.size(); ++index)
                {
                    (widget = (Widget)this.widgets.get(index)).render(painter, widget.posX, widget.posY);
                }
            }

            if(this.cornerButton != null)
            {
                this.cornerButton.render(painter, this.cornerButton.posX, this.cornerButton.posY);
            }

        }
    }

    public void drawFrame(CanvasPainter painter)
    {
        drawPanel(painter, this.originX, this.originY, this.width, this.height);
        painter.setColor(-805042);
        painter.fillRoundRect(this.originX + 20, this.originY + GameState.headerHeight / 2 - 2, this.width - 40, 16);
        Fonts.titleFont.drawString(painter, this.title, this.originX + this.width / 2, this.originY + GameState.headerHeight / 2, 2);
    }

    public void drawRowHighlight(CanvasPainter painter, int x, int y, int rowWidth)
    {
        painter.setColor(-4147789);
        // The band is one spacing tall at selectedRow; with padding 5 it starts at x-8, since 5/2
        // is 2.
        painter.fillRect(x - 10 + this.padding / 2, y + this.selectedRow * this.spacing, rowWidth - this.padding / 2, this.spacing);
    }

    public void drawEntry(CanvasPainter painter, ChatMessage message, int x, int y, int index, int rowWidth)
    {
    }

    public void onSelect()
    {
    }

    public void onCancel()
    {
    }

    public void handleTouch()
    {
        this.scroll.handleTouch();
        super.handleTouch();
        int row;
        if(this.widgets != null)
        {
            for(row = 0; row < this.widgets.size(); ++row)
            {
                ((Widget)this.widgets.get(row)).handleInput();
            }
        }

        ChatMessage chosen;
        // Any tap inside the list area is consumed, even one below the last row.
        if(GameState.tapPending && this.entries.size() > 0 && GameState.isPointerInRect(this.originX, this.originY + GameState.headerHeight, this.width, this.contentHeight))
        {
            GameState.tapPending = false;
            // Row = (pointerY - listTop + scroll offset)/spacing; e.g. 50 px below the top with
            // offset 30 and spacing 34 gives row 2.
            if((row = (GameState.pointerY - (this.originY + GameState.headerHeight) + this.scroll.offset) / this.spacing) >= 0 && row < this.entries.size())
            {
                if(this.scrollable)
                {
                    // In scrollable mode a tap within 15 px either side of x = originX+30+width-60
                    // calls onEntryChosen without moving the selection; row 0 never takes this
                    // path.
                    if(GameState.pointerX < this.originX + 30 + (this.width - 60) + 15 && GameState.pointerX > this.originX + 30 + (this.width - 60) - 15 && row > 0)
                    {
                        chosen = (ChatMessage)this.entries.get(row);
                        this.onEntryChosen(chosen);
                        return;
                    }

                    this.selectedRow = row;
                    this.onSelect();
                    // A flashTicks of 5 keeps the highlight visible in touch mode for five onEnter
                    // passes.
                    this.flashTicks = 5;
                }
                else
                {
                    this.selectedRow = row;
                    this.onSelect();
                    this.flashTicks = 5;
                }
            }
        }

    }

    public void onEnter()
    {
        this.scroll.update();
        if(this.parentScreen != null)
        {
            this.parentScreen.onEnter();
        }

        // The flash counts down only while no text input or dialog is active, so it pauses while
        // one is open.
        if(!GameState.textInput.active && GameState.activeDialog == null && this.flashTicks > 0)
        {
            --this.flashTicks;
        }

    }

    public void triggerSoftKeys()
    {
        if(this.widgets != null)
        {
            int widgetCount = this.widgets.size();
            // Nav 0 and 2 move focus among the button-row widgets, bounded by UiPanels.clampIndex
            // with the last index.
            if(GameState.isKeyNavigation() && widgetCount > 0)
            {
                int previousFocus = this.focusIndex;
                if(GameState.isNavPressed(0))
                {
                    --this.focusIndex;
                    GameState.clearNav(0);
                }
                else if(GameState.isNavPressed(2))
                {
                    ++this.focusIndex;
                    GameState.clearNav(2);
                }

                this.focusIndex = UiPanels.clampIndex(this.focusIndex, widgetCount - 1, false);
                // Hover flags change only when focus moves, and then only the focused widget is
                // marked hovered.
                if(previousFocus != this.focusIndex && GameState.isKeyNavigation())
                {
                    for(int index = 0; index < widgetCount; ++index)
                    {
                        Widget widget = (Widget)this.widgets.get(index);
                        if(index == this.focusIndex)
                        {
                            widget.hovered = true;
                        }
                        else
                        {
                            widget.hovered = false;
                        }
                    }
                }
            }
        }

        boolean moved = false;
        // Nav 1 and 3 move the list selection.
        if(GameState.isNavPressed(1))
        {
            --this.selectedRow;
            GameState.clearNav(1);
            moved = true;
        }
        else if(GameState.isNavPressed(3))
        {
            ++this.selectedRow;
            GameState.clearNav(3);
            moved = true;
        }

        if(moved)
        {
            this.selectedRow = UiPanels.clampIndex(this.selectedRow, this.entries.size() - 1, false);
            // Scrolls so the selected row sits near the middle of the viewport: e.g. row 5,
            // spacing 34 and contentHeight 220 give 204-110 = 94.
            this.scroll.scrollTo((this.selectedRow + 1) * this.spacing - this.contentHeight / 2);
        }

        // Key 5 activates the focused widget, checking first that focus is still inside widgets.
        if(GameState.keyPressed[5])
        {
            GameState.clearKey(5);
            if(this.widgets != null && this.focusIndex < this.widgets.size())
            {
                ((Widget)this.widgets.get(this.focusIndex)).activate();
            }
        }

        this.processSoftKeys();
    }

    public final void clampSelection()
    {
        this.rebuildScroll();
        // Touch layout leaves selectedRow as it is.
        if(!GameState.touchLayout)
        {
            // An empty list sets -1, and the next check keeps it since -1 is not at least 0; a row
            // past the end resets to 0, not to the last row.
            if(this.entries.size() == 0)
            {
                this.selectedRow = -1;
            }

            if(this.selectedRow >= this.entries.size())
            {
                this.selectedRow = 0;
            }

        }
    }

    public void onEntryChosen(ChatMessage message)
    {
    }

    public final void drawScrollFrame(CanvasPainter painter)
    {
        GameState.resetGraphics(painter);
        // Opens the same clip and scroll offset as drawHud, but with the clip top dragStartY below
        // originY, and leaves both open for the drawing that follows.
        painter.setClip(this.originX, this.originY + this.dragStartY - 1, this.width, this.contentHeight - this.padding);
        CanvasPainter.beginClip();
        CanvasPainter.beginOffset();
        painter.translate(0, -this.scroll.offset);
    }
}
