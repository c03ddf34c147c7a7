/*
 * Shows an item list as a scrollable grid of square cells, columns wide, with state holding the
 * focused index and selected holding the item whose details are shown. open prepares focus, and
 * reset runs each tick to track scrolling and pending refreshes. handleSoftKeys and
 * handleTouchButtons move or activate the focus, and renderHudFrame draws the visible cells and
 * the action buttons. Subclasses supply buttons through createItems and createButton, which
 * setItems hands to soft keys or touch buttons, and they may draw extras through the empty hooks.
 */
package game4;

public class GridMenu extends Colors2
{

    public GridMenu(String s, ObjectList a1, int i, int j)
    {
        items = new ObjectList((byte)0);
        secondaryItems = new ObjectList((byte)0);
        buttons = new ObjectList();
        mode = 0;
        frame = new Bar();
        cooldown = 0;
        // Records the most recently built menu in the shared instance field.
        GridMenu.instance = this;
        label = s;
        items = a1;
        // Width is fixed from columns at construction, so a later change to columns does not
        // resize this menu.
        innerWidth = anchorX * GridMenu.columns;
        centerX = j + width / 2 - innerWidth / 2 + 10;
        centerY = originY + 32;
        offset = i;
        // Scroll range is the total row height minus the view, with the count i rounded up to
        // whole rows: 12 items in 5 columns give 3 rows, and 0 items still count as one row
        // because (-1)/5 is 0 in Java.
        int k = ((i - 1) / GridMenu.columns + 1) * anchorX - innerHeight + fadeSpeed;
        scrollBar = new ScrollBar(centerX, centerY, innerWidth, innerHeight, k, true);
        frame.setBounds(centerX + innerWidth + fadeSpeed, centerY + fadeSpeed / 2, innerHeight - (fadeSpeed << 1), -7967666);
    }

    public final void open()
    {
        hidden = false;
        timer = 0;
        // Re-sorts at most once per pending request, then clears the flag. It runs before
        // the buttons are built, so they act on the item the cell shows.
        if(GridMenu.needsRefresh)
        {
            items = Item2.sortItems(items);
            GridMenu.needsRefresh = false;
        }
        // Key mode focuses cell 0 at once; touch mode starts with nothing focused, except in mode
        // 101.
        if(GameState2.isKeyMode())
        {
            state = 0;
            if(items.size() > 0)
                setItems(createItems());
        } else
        {
            state = -1;
            setItems(null);
            selected = null;
            if(mode == 101)
            {
                state = 0;
                if(items.size() > 0)
                    setItems(createItems());
            }
        }
    }

    public final void renderHudFrame(Graphics2 b)
    {
        GameState2.resetClip(b);
        Draw.drawSelectableCard(b, centerX, centerY, innerWidth, innerHeight - fadeSpeed, (byte)0, 3);
        b.setClip(centerX - 1, centerY + 1, innerWidth + 2, (innerHeight - 1) - fadeSpeed);
        Graphics2.initRender();
        Graphics2.releaseRender();
        // Moves the origin to the grid's corner and up by the scroll offset, so the cell positions
        // below are in content coordinates.
        b.translate(centerX, centerY);
        b.translate(0, -scrollBar.scrollY);
        for(int i = 0; i < items.size(); i++)
        {
            // skip cells outside the visible scroll window
            if(i / GridMenu.columns * anchorX + anchorX / 2 + anchorX / 2 - 2 < scrollBar.scrollY || i / GridMenu.columns * anchorX + anchorX / 2 - anchorX / 2 + 2 > scrollBar.scrollY + ((innerHeight - 1) - fadeSpeed))
                continue;
            Item2 item2;
            // Kinds 3, 102 and 103 get their tier background drawn here, before the icon.
            if((item2 = (Item2)items.get(i)).kind == 3 || item2.kind == 102 || item2.kind == 103)
                item2.drawTier(b, i % GridMenu.columns * anchorX + anchorX / 2, i / GridMenu.columns * anchorX + anchorX / 2, anchorX);
            item2.drawIcon(b, i % GridMenu.columns * anchorX + anchorX / 2, i / GridMenu.columns * anchorX + anchorX / 2, anchorX);
            if(item2.kind == 4 && kind == 0)
                Overlay.forSlot(item2.slot).draw(b, i % GridMenu.columns * anchorX + 1, i / GridMenu.columns * anchorX + 1, anchorX - 1);
            drawItem(b, item2, i % GridMenu.columns * anchorX + anchorX - 1, i / GridMenu.columns * anchorX + anchorX - 1);
            // The white border marks the focused cell only while the menu holds focus; a second,
            // inner border is added unless singleBorder is set.
            if(state == i && GameState2.menuFocus.isSelected())
            {
                b.setColor(-1);
                b.drawRect(i % GridMenu.columns * anchorX + 1, i / GridMenu.columns * anchorX + 1, anchorX - 2, anchorX - 2);
                if(!GameState2.singleBorder)
                    b.drawRect(i % GridMenu.columns * anchorX + 2, i / GridMenu.columns * anchorX + 2, anchorX - 4, anchorX - 4);
            }
        }

        // Pads the last partial row with placeholder cells: 12 items in 5 columns fill indices 12,
        // 13 and 14.
        if(offset % GridMenu.columns != 0)
        {
            for(int j = offset; j < offset + (GridMenu.columns - offset % GridMenu.columns); j++)
                b.drawRegion(Draw.coinSprite, 0, 0, anchorX - 1, anchorX - 1, 0, j % GridMenu.columns * anchorX + 1, j / GridMenu.columns * anchorX + 1, 0);

        }
        b.setColor(-2701384);
        // Vertical divider lines between columns, as tall as all the rows.
        for(int k = 0; k < GridMenu.columns - 1; k++)
            b.fillRect(anchorX + k * anchorX, 1, 1, anchorX * ((offset - 1) / GridMenu.columns + 1));

        // One horizontal line per row boundary, so there is one more line than there are rows.
        for(int l = 0; l <= (offset - 1) / GridMenu.columns + 1; l++)
            b.fillRect(1, l * anchorX, innerWidth - 1, 1);

        Graphics2.flushRender();
        Graphics2.disposeRender();
        GameState2.resetClip(b);
        b.setColor(-9811158);
        b.drawRect(centerX, centerY + 2, 0, innerHeight - fadeSpeed - 4);
        drawExtra(b, originX + 22, (originY + height) - 22);
        // The scrollbar frame, detail panel and buttons are drawn only while the menu holds focus,
        // and the frame only when there is something to scroll.
        if(GameState2.menuFocus.isSelected())
        {
            if(scrollBar.maxScroll > 0)
                frame.paint(b);
            if(hidden && selected != null)
            {
                drawItem(b, selected, secondaryItems, drawX, drawY, false, null, ActionButton.bonusValue);
                if(secondaryButton != null)
                    secondaryButton.drawOffset(b, secondaryButton.posX, secondaryButton.posY);
            }
            if(buttons != null && GameState2.showButtons())
            {
                for(int i1 = 0; i1 < buttons.size(); i1++)
                {
                    Button button;
                    (button = (Button)buttons.get(i1)).drawAt(b, button.posX, button.posY);
                }

            }
            super.renderHudFrame(b);
        }
    }

    public void drawItem(Graphics2 b, Item2 item2, int i, int j)
    {
    }

    public void drawExtra(Graphics2 b, int i, int j)
    {
    }

    public final void reset()
    {
        // Saved to detect whether this tick's update moved the view; scrolling or dragging hides
        // the detail panel, and otherwise its timer advances.
        int i = scrollBar.scrollY;
        scrollBar.update();
        frame.setScroll(scrollBar.scrollY, scrollBar.maxScroll);
        if(scrollBar.scrollY != i || scrollBar.dragging)
            hidden = false;
        else
        if(selected != null)
            tickTimer();
        // A selected item that has become usable is dropped, and the view is re-centred with its
        // buttons rebuilt.
        if(selected != null && selected.usable)
        {
            selected = null;
            scrollToSelected();
        }
        // Consumes the shared refresh request once. If something is selected, focus moves to the
        // first item matching lastSelected by kind and baseId, and onHide makes it the selected
        // item.
        if(GridMenu.refreshPending)
        {
            GridMenu menu = this;
            GridMenu.refreshPending = false;
            if(selected != null && GridMenu.lastSelected != null)
            {
                for(int j = 0; j < menu.items.size(); j++)
                {
                    Item2 item2;
                    if((item2 = (Item2)menu.items.get(j)).kind == GridMenu.lastSelected.kind && item2.baseId == GridMenu.lastSelected.baseId)
                    {
                        menu.state = j;
                        menu.onHide();
                        break;
                    }
                }

            }
        }
        updateExtra();
        // cooldown counts down to zero, one step per call.
        if(cooldown > 0)
            cooldown--;
    }

    public void updateExtra()
    {
    }

    public final void handleSoftKeys()
    {
        boolean flag = false;
        if(GameState2.isKeyDown(0))
        {
            // Left from the first column leaves the grid by handing focus away instead of
            // wrapping.
            if(state % GridMenu.columns == 0)
                GameState2.menuFocus.setSelected((byte)0);
            else
                state--;
            GameState2.clearKey(0);
            flag = true;
        } else
        if(GameState2.isKeyDown(2))
        {
            // Right is unbounded here; scrollToSelected clamps it afterwards.
            state++;
            GameState2.clearKey(2);
            flag = true;
        } else
        if(GameState2.isKeyDown(1))
        {
            if(state >= GridMenu.columns)
                state -= GridMenu.columns;
            GameState2.clearKey(1);
            flag = true;
        } else
        if(GameState2.isKeyDown(3))
        {
            // Down moves only when a whole row lies below: with 12 items in 5 columns, index 6
            // goes to 11 but index 7 stays.
            if(state < items.size() - GridMenu.columns)
                state += GridMenu.columns;
            GameState2.clearKey(3);
            flag = true;
        }
        // Re-scrolls and rebuilds buttons only when a direction key was consumed.
        if(flag)
            scrollToSelected();
        super.handleSoftKeys();
        refreshSoftKeys();
    }

    public final void handleTouchButtons()
    {
        scrollBar.handleInput();
        if(GameState2.isPointerIn(centerX, centerY, innerWidth, innerHeight))
        {
            // grid cell under the pointer, accounting for scrolling
            int j = (GameState2.pointerY - centerY + scrollBar.scrollY) / anchorX * GridMenu.columns + (GameState2.pointerX - centerX) / anchorX;
            int k;
            // With anchorX 40, a pointer 30 pixels below the grid top while scrolled by 100 lies
            // in row 130 / 40 = 3, so the index is 3 * columns plus the column. A second tap on
            // the focused cell activates primaryButton.
            if(j >= 0 && j < (k = items.size()))
            {
                GameState2.pointerDragged = false;
                if(j == state)
                {
                    (new StringBuffer()).append("menu perform id ").append(state);
                    primaryButton.activate();
                } else
                {
                    hidden = false;
                    state = j;
                    setItems(createItems());
                }
                if(!GameState2.menuFocus.isSelected())
                    GameState2.menuFocus.setSelected((byte)1);
            } else
            {
                // A tap inside the grid past the last item clears focus, selection and buttons.
                selected = null;
                hidden = false;
                state = -1;
                setItems(null);
            }
        }
        if(buttons != null)
        {
            for(int l = 0; l < buttons.size(); l++)
                ((Button)buttons.get(l)).updateHover();

        }
        if(hidden && secondaryButton != null)
            secondaryButton.updateHover();
        super.handleTouchButtons();
    }

    public ObjectList createItems()
    {
        return null;
    }

    /**
     * Clears every soft key and touch button first, so a null list leaves the menu with no
     * actions.
     */
    public final void setItems(ObjectList a1)
    {
        secondarySoftKey = null;
        primarySoftKey = null;
        buttons.clear();
        if(a1 != null)
        {
            Button button;
            // The extra button from createButton is appended to the caller's list.
            if((button = createButton()) != null)
                a1.add(button);
            // With more than two entries only primaryButton is exposed, as the first touch button
            // or as the primary soft key; the list's own entries are not used.
            if(a1.size() > 2)
            {
                if(GameState2.touchMode)
                {
                    primaryButton = Draw.positionWidget(primaryButton, 0);
                    buttons.add(primaryButton);
                    primaryTouchKey = primaryButton;
                } else
                {
                    primarySoftKey = primaryButton;
                }
            } else
            if(GameState2.touchMode)
            {
                // The given list becomes buttons itself, so the next call's clear also empties it.
                buttons = a1;
                for(int i = 0; i < buttons.size(); i++)
                {
                    Button button2 = Draw.positionWidget((Button)buttons.get(i), i);
                    if(i == 0)
                        primaryTouchKey = button2;
                    if(i == 1)
                        secondaryTouchKey = button2;
                }

            } else
            {
                for(int j = 0; j < a1.size(); j++)
                {
                    Button button3 = (Button)a1.get(j);
                    if(j == 0)
                        primarySoftKey = button3;
                    if(j == 1)
                        secondarySoftKey = button3;
                }

            }
        }
    }

    public Button createButton()
    {
        return null;
    }

    public final void onReady()
    {
        // Places the details beside the grid, level with the bottom of the focused row as
        // currently scrolled.
        placeAt(selected, centerX + width, centerY + (state / GridMenu.columns + 1) * anchorX - scrollBar.scrollY + 4);
        if(GameState2.touchMode)
            updateTouch();
    }

    public void updateTouch()
    {
    }

    /**
     * Requires state to be a valid index. It swaps in the focused item only when something is
     * already selected and differs from it.
     */
    public final void onHide()
    {
        Item2 item2;
        if((item2 = (Item2)items.get(state)) != null && selected != null && item2 != selected)
        {
            selected = item2;
            hidden = false;
        }
    }

    public final void scrollToSelected()
    {
        hidden = false;
        // Clamps against the last index, then scrolls so the bottom of the focused row sits at
        // mid-view; buttons are rebuilt only when the clamped index is non-negative.
        state = Draw.clampIndex(state, items.size() - 1, false);
        scrollBar.scrollTo((state / GridMenu.columns + 1) * anchorX - innerHeight / 2);
        if(state >= 0)
            setItems(createItems());
    }

    public Item2 selected;
    public ObjectList items;
    public ObjectList secondaryItems;
    private ObjectList buttons;
    /**
     * Value 101 keeps a focused cell in touch mode when the menu opens.
     */
    public byte mode;
    public Button primaryButton;
    public Button secondaryButton;
    public Dialog tooltip;
    /**
     * Consumed and cleared by reset, which then refocuses on lastSelected.
     */
    public static boolean refreshPending;
    public static Item2 lastSelected;
    public static int columns;
    public static int lastColumns;
    public ScrollBar scrollBar;
    public Bar frame;
    /**
     * Asks the next open to re-sort items; open clears it.
     */
    public static boolean needsRefresh;
    public int cooldown;
    public static GridMenu instance;


    static 
    {
        Static.regClass(14);
        cinitclone();
    }

    /**
     * Restores the defaults, including 5 columns. clears sets columns to 0, so any layout, drawing
     * or key navigation divides by zero until this runs again.
     */
    public static void cinitclone()
    {
        GridMenu.refreshPending = false;
        GridMenu.columns = 5;
        GridMenu.needsRefresh = false;
    }

    public static void clears()
    {
        GridMenu.lastSelected = null;
        GridMenu.refreshPending = false;
        GridMenu.columns = 0;
        GridMenu.lastColumns = 0;
        GridMenu.needsRefresh = false;
        GridMenu.instance = null;
    }
}
