/*
 * A centered, scrollable list dialog whose subclasses fill in the row drawing and the select,
 * cancel, item-click and refresh hooks. The constructor fits the panel to the screen and builds
 * its buttons. drawButtons paints the parent, the frame and then the rows inside a clipped region
 * shifted by the scroll offset. Keys move button focus sideways and the selected row up or down. A
 * tap is turned into a row index with the same row height (`padding`) that drawing and the scroll
 * range use. setParent refreshes the data and then recomputes the scroll range and the selection.
 */
package game10;

public class ListScreen2 extends ButtonRow
{

    /**
     * Drawn centered in the panel when the list has no items and is not loading.
     */
    public String emptyText;
    /**
     * Height of the list viewport: panel height minus the top bar, 10 px of spacing and one button
     * height.
     */
    public int contentHeight;
    public ObjectList controls;
    public ScrollBar2 scrollClip;
    public ChatEntry selectedItem;
    /**
     * Set to 5 by a tap and counted down once per onEnter, so the row highlight stays visible for
     * a few frames after a touch even when key input is not active.
     */
    private int pressTimer;
    /**
     * Inset of the viewport edges; it is counted twice in the scroll range, once for the top and
     * once for the bottom.
     */
    public int padding15;
    /**
     * Index into listItems of the highlighted row; clampSelection sets it to -1 for an empty list
     * in key mode.
     */
    public int selectedRow;
    /**
     * Index into controls of the button that keys currently hover.
     */
    public int focusIndex;
    public ObjectList listItems;
    public String title;
    public ActionButton backButton;
    public ActionButton okButton;
    public ActionButton deleteButton;
    public ActionButton infoButton;
    public ActionButton sortButton;
    public ActionButton cancelButton;
    public ActionButton maxButton;
    /**
     * Vertical offset from top used only by drawClip for the top edge of its clip.
     */
    public int rowY;
    public boolean loading;
    public boolean clickable;
    /**
     * Y of the first row in translated list coordinates, recorded on each draw that has rows.
     */
    public int firstRowY;

    public ListScreen2(byte type, ObjectList items, String titleText, int maxWidth, int maxHeight)
    {
        super(type);
        emptyText = "";
        contentHeight = 0;
        controls = new ObjectList();
        pressTimer = 0;
        padding15 = 5;
        selectedRow = 0;
        title = "";
        loading = false;
        clickable = false;
        listItems = items;
        emptyText = Strings.defaultTitle;
        title = titleText;
        // The width is the screen width less 30, capped at maxWidth; the height is capped so the
        // panel fits below the top bar. For example, a 240 px screen with maxWidth 200 gives 210,
        // which is then capped to 200.
        width = GameCanvas.screenWidth - 30;
        padding = 34;
        if(width > maxWidth)
            width = maxWidth;
        height = maxHeight;
        if(height > GameCanvas.screenHeight - GameState2.topBarHeight)
            height = GameCanvas.screenHeight - GameState2.topBarHeight;
        left = GameCanvas.centerX - width / 2;
        top = GameCanvas.centerY - height / 2;
        // Example: a height of 300, a top bar of 30 and a button height of 20 leave 300 - 30 - 10
        // - 20 = 240 px for rows.
        contentHeight = (height - GameState2.topBarHeight - 10) - ActionButton.defaultBoxHeight;
        backButton = new ActionButton(Strings.backLabel, 0, 0, this);
        okButton = new ActionButton(Strings.okLabel, 2, 0, this);
        cancelButton = new ActionButton(Strings.cancelLabel, -1, 0, this);
        maxButton = new ActionButton(Strings.maxLabel, 100, 0, this);
        controls.clear();
        controls.add(backButton);
        // In touch mode OK becomes an icon at the right end of the title bar and is handled as
        // rightButton, so it is not in controls and key focus only cycles the other buttons;
        // otherwise OK joins the bottom button row.
        if(GameState2.touchMode)
        {
            okButton.setPlacement((left + 20 + width) - 40, (top + GameState2.topBarHeight / 2 - 2) + 8, UiResources.buttonIcon, "");
            rightButton = okButton;
        } else
        {
            controls.add(okButton);
        }
        focusIndex = 0;
        scrollClip = new ScrollBar2();
        // Lays out only the buttons added so far; the delete, info and sort buttons created below
        // are never added to controls.
        layoutButtons(0, controls);
        deleteButton = new ActionButton(Strings.deleteLabel, 4, 0, this);
        infoButton = new ActionButton(Strings.infoLabel, 5, 0, this);
        sortButton = new ActionButton(Strings.sortLabel, 6, 0, this);
        defaultButton = okButton;
        actionButton = maxButton;
        leftButton = backButton;
    }

    /**
     * Dispatches on the button id passed to each ActionButton. Ids -1, 4, 5 and 6 act on
     * selectedItem and do nothing while it is null. Ids 1 and 100 both go to onSelect.
     */
    public void onClick(int i, int j)
    {
        switch(i)
        {
        case -1: 
            if(selectedItem != null)
                Network.getInstance().sendUse(selectedItem.key);
            return;

        case 0: // '\0'
            onCancel();
            return;

        case 1: // '\001'
            onSelect();
            return;

        case 2: // '\002'
            if(parent != null)
            {
                // OK with a parent calls setParent on the parent with the parent's own parent;
                // without a parent it shows the world screen.
                parent.setParent(parent.parent);
                return;
            } else
            {
                GameState2.worldScreen.show();
                return;
            }

        case 100: // 'd'
            onSelect();
            return;

        case 4: // '\004'
            if(selectedItem != null)
            {
                WorldScreen.runWaveEvent(selectedItem.senderName);
            }
            return;

        case 5: // '\005'
            if(selectedItem != null)
            {
                GameState2.messageScreen.showPopup(selectedItem.senderName, "", "", (byte)0, true);
                GameState2.messageScreen.setParent(GameState2.worldScreen);
            }
            return;

        case 6: // '\006'
            if(selectedItem != null)
                Network.getInstance().sendCommand((byte)0, selectedItem.key);
            break;
        }
    }

    public void updateClip()
    {
        // Scroll range equals all rows plus both insets minus the viewport. For example, 10 items
        // at 34 px with a 240 px viewport and an inset of 5 give 340 - 240 + 10 = 110.
        int i = listItems.size() * padding - contentHeight + (padding15 << 1);
        scrollClip = new ScrollBar2(left, top + GameState2.topBarHeight, width, contentHeight, i, true);
    }

    public final void setParent(NavScreen screen)
    {
        super.setParent(screen);
        // onRefresh runs first so that clampSelection sizes the scroll range and the selection
        // from the list the subclass just loaded.
        onRefresh();
        clampSelection();
    }

    public void onRefresh()
    {
    }

    /**
     * The parent is drawn first so this dialog is layered over it. When the message screen is
     * current, only the parent is drawn.
     */
    public void drawButtons(ScreenGraphics gfx)
    {
        if(parent != null)
            parent.drawButtons(gfx);
        if(GameState2.currentScreen == GameState2.messageScreen)
            return;
        GameState2.drawOverlay(gfx);
        drawFrame(gfx);
        // The clip starts below the top bar plus the inset and leaves out a 30 px strip on the
        // right, so rows never paint over the frame or the buttons.
        gfx.setClip(left, top + GameState2.topBarHeight + padding15, width - 30, contentHeight - padding15);
        ScreenGraphics.beginClip();
        ScreenGraphics.beginTranslate();
        // After this shift, rows are drawn at their unscrolled list positions; handlePointerInput
        // adds the same offset back when it maps a tap to a row.
        gfx.translate(0, -scrollClip.offset);
        int j = left + 30;
        int k = (top + GameState2.topBarHeight) - 0 + 10;
        if(loading)
        {
            // The spinner frame advances once every 6 ticks and wraps at spinner.height.
            MessageDialog.spinner.drawFrame(GameState2.frameTick / 6 % MessageDialog.spinner.height, left + width / 2, k + padding, 0, 3, gfx);
        } else
        if(listItems.size() == 0)
        {
            Fonts.bodyFont.drawText(gfx, emptyText, left + width / 2, top + height / 2, 2);
        } else
        {
            // The highlight shows only while key input is active or during the short pressTimer
            // window after a tap.
            if(selectedRow >= 0 && (GameState2.isInputActive() || pressTimer > 0))
                drawRowHighlight(gfx, j, k - 2, width - 40);
            for(int l = 0; l < listItems.size(); l++)
            {
                ChatEntry entry = (ChatEntry)listItems.get(l);
                if(l == 0)
                    firstRowY = k;
                drawRow(gfx, entry, j, k, l, width - 60);
                k += padding;
            }

        }
        // The clip and the translation are ended before the buttons are drawn, so the buttons stay
        // fixed and are not scrolled or clipped.
        ScreenGraphics.endClip();
        ScreenGraphics.endTranslate();
        GameState2.drawOverlay(gfx);
        if(controls != null)
        {
            for(int i1 = 0; i1 < controls.size(); i1++)
            {
                ActionButton widget;
                (widget = (ActionButton)controls.get(i1)).render(gfx, widget.posX, widget.posY);
            }

        }
        if(rightButton != null)
            rightButton.render(gfx, rightButton.posX, rightButton.posY);
    }

    public void drawFrame(ScreenGraphics gfx)
    {
        drawPanel(gfx, left, top, width, height);
        gfx.setColor(-805042);
        gfx.fillRoundRect(left + 20, top + GameState2.topBarHeight / 2 - 2, width - 40, 16);
        Fonts.titleFont.drawText(gfx, title, left + width / 2, top + GameState2.topBarHeight / 2, 2);
    }

    /**
     * j is the y of the first row and selectedRow * padding moves down to the selected row; for
     * example, row 2 at 34 px is drawn 68 px lower. The x position moves 10 px left and then half
     * the inset right.
     */
    public void drawRowHighlight(ScreenGraphics gfx, int i, int j, int k)
    {
        i -= 10;
        gfx.setColor(-4147789);
        gfx.fillRect(i + padding15 / 2, j + selectedRow * padding, k - padding15 / 2, padding);
    }

    public void drawRow(ScreenGraphics gfx, ChatEntry message, int i, int j, int k, int l)
    {
    }

    /**
     * Per-frame update. The scroll animation and the parent tick every frame, but the press timer
     * is frozen while a dialog or popup is open.
     */
    public void onEnter()
    {
        scrollClip.tick();
        if(parent != null)
            parent.onEnter();
        if(GameState2.dialogState.open || GameState2.activePopup != null)
            return;
        if(pressTimer > 0)
            pressTimer--;
    }

    /**
     * Keys 0 and 2 move button focus, bounded by HudPanel.clampIndex against count - 1; the hover
     * flags are rewritten only when the focus actually changes. Keys 1 and 3 move the row. Key 5
     * activates the focused button.
     */
    public void handleKeyInput()
    {
        if(controls != null)
        {
            int count = controls.size();
            if(GameState2.isInputActive() && count > 0)
            {
                int previous = focusIndex;
                if(GameState2.keyHeld(0))
                {
                    focusIndex--;
                    GameState2.eatKey(0);
                } else
                if(GameState2.keyHeld(2))
                {
                    focusIndex++;
                    GameState2.eatKey(2);
                }
                focusIndex = HudPanel.clampIndex(focusIndex, count - 1, false);
                if(previous != focusIndex && GameState2.isInputActive())
                {
                    for(int index = 0; index < count; index++)
                    {
                        ActionButton widget = (ActionButton)controls.get(index);
                        if(index == focusIndex)
                            widget.hovered = true;
                        else
                            widget.hovered = false;
                    }

                }
            }
        }
        boolean moved = false;
        if(GameState2.keyHeld(1))
        {
            selectedRow--;
            GameState2.eatKey(1);
            moved = true;
        } else
        if(GameState2.keyHeld(3))
        {
            selectedRow++;
            GameState2.eatKey(3);
            moved = true;
        }
        if(moved)
        {
            // For an empty list the upper bound passed here is -1.
            selectedRow = HudPanel.clampIndex(selectedRow, listItems.size() - 1, false);
            // Scrolls to keep the selected row near the middle of the viewport. For example, row 5
            // at 34 px with a 240 px viewport targets 6 * 34 - 120 = 84.
            scrollClip.scrollTo((selectedRow + 1) * padding - contentHeight / 2);
        }
        if(GameState2.keyPressed[5])
        {
            GameState2.clearKey(5);
            if(controls != null && focusIndex < controls.size())
                ((ActionButton)controls.get(focusIndex)).activate();
        }
        updateButtons();
    }

    /**
     * The scrollbar sees the pointer before the base class and the buttons. A press inside the
     * viewport is then consumed and mapped to a row as (pointerY - viewport top + offset) /
     * padding; for example, y 150, viewport top 50 and offset 40 give 140 / 34 = row 4.
     */
    public void handlePointerInput()
    {
        scrollClip.update();
        super.handlePointerInput();
        if(controls != null)
        {
            for(int i = 0; i < controls.size(); i++)
                ((ActionButton)controls.get(i)).checkClick();

        }
        if(GameState2.pointerPressed && listItems.size() > 0 && GameState2.pointerInside(left, top + GameState2.topBarHeight, width, contentHeight))
        {
            GameState2.pointerPressed = false;
            int j;
            if((j = (GameState2.pointerY - (top + GameState2.topBarHeight) + scrollClip.offset) / padding) >= 0 && j < listItems.size())
            {
                // With clickable set, a tap within 15 px of x = left + width - 30 on any row but
                // the first calls onItemClick and does not change selectedRow.
                if(clickable)
                {
                    // a tap near the right edge of a row (not the first) acts on the item itself
                    if(GameState2.pointerX < left + 30 + (width - 60) + 15 && GameState2.pointerX > (left + 30 + (width - 60)) - 15 && j > 0)
                    {
                        ChatEntry entry;
                        onItemClick(entry = (ChatEntry)listItems.get(j));
                        return;
                    }
                    selectedRow = j;
                    onSelect();
                    pressTimer = 5;
                    return;
                }
                selectedRow = j;
                onSelect();
                pressTimer = 5;
            }
        }
    }

    /**
     * Always rebuilds the scroll range. In key mode an empty list gives -1, and an index past the
     * end wraps to 0 (for example, row 5 after the list shrinks to 3 items); in touch mode the
     * selection is left as it is.
     */
    public final void clampSelection()
    {
        updateClip();
        if(!GameState2.touchMode)
        {
            if(listItems.size() == 0)
                selectedRow = -1;
            if(selectedRow >= listItems.size())
                selectedRow = 0;
        }
    }

    /**
     * Hooks for subclasses; here they do nothing.
     */
    public void onSelect()
    {
    }

    public void onCancel()
    {
    }

    public void onItemClick(ChatEntry entry)
    {
    }

    /**
     * Opens the same kind of clipped, scrolled region as drawButtons but uses rowY for its top
     * edge; the caller must call endClip and endTranslate afterwards.
     */
    public final void drawClip(ScreenGraphics gfx)
    {
        GameState2.drawOverlay(gfx);
        gfx.setClip(left, top + rowY - 1, width, contentHeight - padding15);
        ScreenGraphics.beginClip();
        ScreenGraphics.beginTranslate();
        gfx.translate(0, -scrollClip.offset);
    }
}
