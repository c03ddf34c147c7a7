/*
 * Shows a modal list of the owner's items, with a scrolling row area, one close button and a side
 * bar that follows the scroll. The constructor sizes the panel from ItemListScreen4.instance,
 * works out the scroll range and wraps each row's text. renderHudFrame draws the screen underneath
 * first and then this panel. reset advances the scrollbar and copies its state to the side bar,
 * and handleSoftKeys and handleTouchButtons take key and pointer input.
 */
package game4;

public final class ItemListScreen extends ButtonRow {

    private ScrollBar scrollbar;
    private Message owner;
    private UiButton cursorItem;
    private ObjectList items;
    private int selectedIndex;
    private int pageIndex;
    private int listHeight;
    private int padding2;
    private Scrollbar fadeBar;

    public ItemListScreen(byte byte0, Message message)
    {
        super(byte0);
        items = new ObjectList();
        pageIndex = 0;
        fadeBar = new Scrollbar();
        owner = message;
        // Panels wider than 180 are narrowed by 20 pixels; narrower ones keep the full width.
        if(ItemListScreen4.instance.width > 180)
            width = ItemListScreen4.instance.width - 20;
        else
            width = ItemListScreen4.instance.width;
        height = ItemListScreen4.instance.height;
        x = GameCanvas.centerX - width / 2;
        y = GameCanvas.centerY - height / 2;
        selectedIndex = 0;
        pageIndex = 0;
        padding = 29;
        padding2 = 5;
        listHeight = (height - 80) - UiButton.compactWidth;
        cursorItem = new UiButton(Strings.close, -1, this);
        items.clear();
        items.add(cursorItem);
        layoutButtons(0, items);
        // The scroll range is the total row height minus the visible height, plus a 5-pixel margin
        // at each end. For example, 10 items with listHeight 150 give 290 - 150 + 10 = 150; a list
        // that fits gives zero or less.
        int j = owner.owner.itemCount * padding;
        j -= listHeight;
        j += padding2 << 1;
        scrollbar = new ScrollBar(x + 10, y + 68, (width - 20) - padding2, listHeight, j, true);
        fadeBar.setBounds((x + width) - 10, y + 69, listHeight, -7967666);
        // Each row's text is its stack size and name, wrapped to the panel width less 70 pixels,
        // which leaves room for the icon drawn at the row's left.
        for(int k = 0; k < owner.owner.itemList.size(); k++)
        {
            ItemRow itemrow = (ItemRow)owner.owner.itemList.get(k);
            Item item = (Item)itemrow;
            itemrow.descLines = Fonts.normal.wrap((new StringBuffer()).append(item.stackSize).append(" ").append(item.name).toString(), (width - 60) - 10);
        }

    }

    public final void onPointerPressed(int i, int j)
    {
        switch(i)
        {
        case -1: 
            ItemListScreen4.instance.setRowStyle(GameState.defaultMode);
            break;

        case 0: // '\0'
            // The owner's id is cast to byte, so only its low 8 bits are sent.
            NetworkSender.getInstance().sendItemRequest((byte)owner.id);
            break;
        }
    }

    public final void renderHudFrame(ScreenGraphics g)
    {
        // The screen underneath is drawn first so that this panel overlays it.
        if(previous != null)
            previous.renderHudFrame(g);
        GameState.resetGraphics(g);
        int i = x + 10;
        int j = y + 40 - 2;
        int k = i;
        HudRenderer.drawListPanel(g, x, y, width, height, 0);
        g.setColor(-805042);
        g.fillRoundRect(x + 10, y + 16, width - 20, 16);
        HudRenderer.drawOutlinedText(g, Strings.itemListTitle, x + width / 2, y + 18, 2, 6, 5);
        Fonts.label.drawString(g, (new StringBuffer()).append(Strings.amountLabel).append(" ").append(Hud.formatNumber(owner.owner.amount)).append(" ").toString(), k, j, 0);
        Fonts.label.drawString(g, Strings.itemListHint, k, j + 14, 0);
        HudRenderer.drawSelectableCard(g, k, j + 30, (width - 20) - padding2, listHeight, (byte)0, 4);
        GameState.resetGraphics(g);
        // Rows are clipped to the card and shifted up by the scroll offset; the resets that follow
        // undo the clip and the translation before the side bar and buttons are drawn.
        g.setClip(x + 10, (y + 70) - 2, (width - 20) - padding2, listHeight);
        ScreenGraphics.initRender();
        ScreenGraphics.releaseRender();
        g.translate(0, -scrollbar.scrollOffset);
        drawItems(g, x + 10, y + 70 + 3);
        GameState.resetGraphics(g);
        ScreenGraphics.flushRender();
        ScreenGraphics.disposeRender();
        GameState.resetGraphics(g);
        // The side bar appears only when the rows overflow the visible area.
        if(scrollbar.scrollRange > 0)
            fadeBar.paint(g);
        if(items != null)
        {
            for(int l = 0; l < items.size(); l++)
            {
                UiButton button = (UiButton)items.get(l);
                button.drawAt(g, button.posX, button.posY);
            }

        }
    }

    private void drawItems(ScreenGraphics g, int i, int j)
    {
        if(owner == null)
            return;
        // The loop uses itemCount rather than the list size, so itemCount must not exceed
        // itemList.size(); each row is drawn 29 pixels below the previous one.
        for(int k = 0; k < owner.owner.itemCount; k++)
        {
            ItemRow itemrow = (ItemRow)owner.owner.itemList.get(k);
            itemrow.drawDetails(g, i + padding2, j);
            j += padding;
        }

    }

    public final void reset()
    {
        if(previous != null)
            previous.reset();
        super.reset();
        scrollbar.update();
        // This must follow scrollbar.update so the side bar shows this tick's offset.
        fadeBar.setScroll(scrollbar.scrollOffset, scrollbar.scrollRange);
    }

    public final void handleSoftKeys()
    {
        if(items != null)
        {
            int i = items.size();
            // Keys 0 and 2 move the selection through the button list, and after a change only the
            // newly selected button keeps hover.
            if(GameState.keyNavigation() && i > 0)
            {
                int j = selectedIndex;
                if(GameState.isKeyDown(0))
                {
                    selectedIndex--;
                    GameState.consumeKey(0);
                } else
                if(GameState.isKeyDown(2))
                {
                    selectedIndex++;
                    GameState.consumeKey(2);
                }
                selectedIndex = HudRenderer.clampIndex(selectedIndex, i - 1, false);
                if(j != selectedIndex && GameState.keyNavigation())
                {
                    for(int k = 0; k < i; k++)
                    {
                        UiButton button = (UiButton)items.get(k);
                        if(k == selectedIndex)
                            button.hovered = true;
                        else
                            button.hovered = false;
                    }

                }
            }
        }
        boolean flag = false;
        if(GameState.isKeyDown(1))
        {
            pageIndex--;
            GameState.consumeKey(1);
            flag = true;
        } else
        if(GameState.isKeyDown(3))
        {
            pageIndex++;
            GameState.consumeKey(3);
            flag = true;
        }
        if(flag)
        {
            // Keys 1 and 3 step pageIndex through the items. For example, pageIndex 4 with
            // listHeight 150 scrolls to 5*29 - 75 = 70.
            pageIndex = HudRenderer.clampIndex(pageIndex, owner.owner.itemCount - 1, false);
            // keep the selected row near the middle of the list
            scrollbar.scrollTo((pageIndex + 1) * padding - listHeight / 2);
        }
        // Key 5 is read from keyStates and cleared before the selected button is activated.
        if(GameState.keyStates[5])
        {
            GameState.clearKeyState(5);
            if(items != null && selectedIndex < items.size())
                ((UiButton)items.get(selectedIndex)).activate();
        }
        handleButtonKeys();
    }

    public final void handleTouchButtons()
    {
        super.handleTouchButtons();
        scrollbar.handleTouch();
        if(items != null)
        {
            for(int i = 0; i < items.size(); i++)
                ((UiButton)items.get(i)).updateHover();

        }
    }
}
