/*
 * A single shared panel lists PlayerUnit.shopEntries as labelled bars under a header showing the
 * player's level suffix and points. initLayout must run before update, keys or pointer input,
 * because it creates the scroll area they use. It also shrinks the panel to fit the entries. Keys
 * move the selection and centre it in view. Key 5 or a tap on a row sends a buy request for that
 * entry through b, and taps send it only while points are above 0. The close button returns to the
 * main screen.
 */
package unnamed;

public final class SelectionPanel extends Screen
{
    private int width;
    private int height;
    private int panelX;
    private int panelY;
    private int rowHeight;
    private int selectedIndex;
    private static SelectionPanel instance;
    private ScrollBar2 scrollArea;
    private MenuButton closeButton;

    static 
    {
        Static.regClass(75);
        cinitclone();
    }

    public static SelectionPanel getInstance()
    {
        if(instance == null)
            instance = new SelectionPanel();
        return instance;
    }

    /**
     * The panel fills the canvas less 10 pixels on each axis, capped at 180 by 240, and is
     * centred. Rows are 24 pixels high on touch screens and 20 otherwise.
     */
    public SelectionPanel()
    {
        width = GameCanvas.width - 10;
        height = GameCanvas.height - 10;
        if(width > 180)
            width = 180;
        if(height > 240)
            height = 240;
        panelX = GameCanvas.centerX - width / 2;
        panelY = GameCanvas.centerY - height / 2;
        rowHeight = 24;
        if(!GameState2.touchMode)
            rowHeight = 20;
        closeButton = new MenuButton(Strings.closeLabel, 0, this);
        // On touch screens the close button sits in the top-right corner; the same button also
        // fills the right and bottom-left soft-key slots.
        if(GameState2.touchMode)
            closeButton.place((panelX - 14) + width, panelY + 14, MenuPanel.closeIcon, "");
        rightButton = closeButton;
        bottomLeftButton = closeButton;
    }

    public final void onAction(int i, int j)
    {
        switch(i)
        {
        case 0:
            GameState2.mainScreen.activate();
            break;
        }
    }

    public final void initLayout()
    {
        // The height shrinks to the entries plus two header rows and a quarter row. For example, 5
        // entries at rowHeight 24 give 7 * 24 + 6 = 174, below the 240 cap.
        if(height > (PlayerUnit.shopEntries.size() + 2) * rowHeight + rowHeight / 4)
            height = (PlayerUnit.shopEntries.size() + 2) * rowHeight + rowHeight / 4;
        int i = panelX;
        int j = panelY + (GameState2.headerHeight << 1);
        int k = width;
        int l = height - (GameState2.headerHeight << 1);
        int i1 = PlayerUnit.shopEntries.size();
        // The scroll range is the total height of the rows less the list area; a non-positive
        // range disables scrolling in update, keys and pointer handling.
        scrollArea = new ScrollBar2(i, j, k, l, i1 * rowHeight - (height - (GameState2.headerHeight << 1)), true);
    }

    public final void render(Graphics2 graphics2)
    {
        if(overlay != null)
            overlay.render(graphics2);
        GameState2.resetClip(graphics2);
        int i = panelX;
        int j = panelY;
        InterfaceRenderer.drawFrame(graphics2, i, j, width, height);
        int k = panelY + rowHeight;
        int i1 = 25;
        // In simple mode a plain points label replaces the arrow and tab icons, and the values
        // beside them are still placed as if the icons were 25 pixels wide on each side.
        if(!GameState2.simpleMode)
        {
            i1 = InterfaceRenderer.tabIcons.width / 2;
            InterfaceRenderer.arrowIcons.draw(0, (panelX + width / 2 - i1) - 12, k, 0, 3, graphics2);
            InterfaceRenderer.arrowIcons.draw(1, panelX + width / 2 + i1 + 12, k, 0, 3, graphics2);
            InterfaceRenderer.tabIcons.draw(GameState2.viewMode != 0 ? 1 : 0, panelX + width / 2, k, 0, 3, graphics2);
        } else
        {
            Font.normal.drawString(graphics2, Strings.pointsLabel, panelX + width / 2, k, 2);
        }
        Font.highlight.drawString(graphics2, String.valueOf(WorldScreen.localPlayer.levelSuffix), ((panelX + width / 2 - i1) - 12) + 1, k - 5, 2);
        Font.accent.drawString(graphics2, String.valueOf(PlayerUnit.points), panelX + width / 2 + i1 + 12 + 1, k - 5, 2);
        k += rowHeight + rowHeight / 4;
        if(PlayerUnit.shopEntries != null)
        {
            graphics2.setClip(panelX, k - rowHeight / 4, width, height - (GameState2.headerHeight << 1) - rowHeight / 4);
            Graphics2.saveClip();
            Graphics2.saveTranslation();
            if(scrollArea.range != 0)
                graphics2.translate(0, -scrollArea.offset);
            // Only the rows around the scrolled position are drawn
            i1 = scrollArea.offset / rowHeight - 2;
            if(i1 < 0)
                i1 = 0;
            int l1;
            // Drawing stops one screenful plus a row past the first drawn row, or at the end of
            // the list. The rows start from the one two before the offset, and k advances from the
            // top of the list.
            if((l1 = height / rowHeight + 1 + i1) >= PlayerUnit.shopEntries.size())
                l1 = PlayerUnit.shopEntries.size();
            for(int k1 = i1; k1 < l1; k1++)
            {
                ShopEntry shopentry = (ShopEntry)PlayerUnit.shopEntries.get(k1);
                Font.normal.drawString(graphics2, (new StringBuffer()).append(InventoryItem.definitions[shopentry.itemId].name).append(": ").toString(), panelX + 80, k - 4, 1);
                boolean flag = false;
                // The selected bar is highlighted only in keypad mode, because pointer users have
                // no moving selection.
                if(k1 == selectedIndex && GameState2.isKeypadMode())
                    flag = true;
                Layout.drawBar(graphics2, panelX + 80, k - 4, width - 90, shopentry.current, shopentry.maximum, flag);
                k += rowHeight;
            }

            Graphics2.restoreClip();
            Graphics2.restoreTranslation();
        }
        GameState2.resetClip(graphics2);
        if(!GameState2.simpleMode && InterfaceRenderer.cornerImages != null)
            graphics2.drawImage(InterfaceRenderer.cornerImages[8], (panelX + width) - 36, (panelY + height) - 36, 0);
        if(GameState2.touchMode)
            closeButton.draw(graphics2, closeButton.drawX, closeButton.drawY);
        else
            super.drawSoftKeys(graphics2);
    }

    public final void update()
    {
        if(scrollArea.range > 0)
            scrollArea.update();
        if(overlay != null)
            overlay.update();
    }

    public final void processKeys()
    {
        boolean flag = false;
        // Up and down are released once handled, so a held key moves the selection one step per
        // press rather than every tick.
        if(GameState2.isKeyPressed(1))
        {
            selectedIndex--;
            GameState2.releaseKey(1);
            flag = true;
        } else
        if(GameState2.isKeyPressed(3))
        {
            selectedIndex++;
            GameState2.releaseKey(3);
            flag = true;
        } else
        if(GameState2.keys[5])
        {
            GameState2.clearKey(5);
            b(selectedIndex);
        }
        if(flag)
        {
            // The selection is kept within the entry range and the view scrolled to centre it; the
            // key-5 buy path uses the unclamped index, which b checks again.
            selectedIndex = InterfaceRenderer.clamp(selectedIndex, PlayerUnit.shopEntries.size() - 1, false);
            if(scrollArea.range > 0)
                scrollArea.scrollTo(selectedIndex * rowHeight - scrollArea.viewHeight / 2);
        }
        super.processKeys();
    }

    public final void processPointer()
    {
        if(scrollArea.range > 0)
            scrollArea.handlePointer();
        super.processPointer();
        if(GameState2.pointerPressed)
        {
            // The top of the first row sits two rows below panelY less half a row. For example,
            // with panelY 40, rowHeight 24, scroll 0 and pointerY 110, the row is (110 - 76) / 24
            // = 1.
            int i = (panelY + (rowHeight << 1)) - rowHeight / 2;
            if(GameState2.isPointerInside(panelX, panelY, width, height))
            {
                if((i = (GameState2.pointerY - (i - scrollArea.offset)) / rowHeight) >= 0 && i < PlayerUnit.shopEntries.size())
                {
                    selectedIndex = i;
                    if(PlayerUnit.points > 0)
                        b(selectedIndex);
                }
                // A press inside the panel is consumed even when it hits no row, so screens drawn
                // behind it do not react to it.
                GameState2.pointerPressed = false;
            }
        }
    }

    private static void b(int i)
    {
        // Out-of-range indexes send nothing, which covers an empty list and selection values left
        // outside the entries.
        if(i < 0 || i >= PlayerUnit.shopEntries.size())
        {
            return;
        } else
        {
            ShopEntry shopentry = (ShopEntry)PlayerUnit.shopEntries.get(i);
            NetworkClient.getInstance().buyItem((short)shopentry.itemId);
            return;
        }
    }

    public static void cinitclone()
    {
    }

    /**
     * Drops the shared instance, so the next getInstance builds a fresh panel.
     */
    public static void clears()
    {
        instance = null;
    }

}
