/*
 * An item panel that shows a vertically scrolled list of action buttons separated by lines, drawn
 * inside the panel's content area. A ListMenu holds the items, geometry, selection and scroll
 * state. The constructor sizes that scroller from the content rectangle less three footer heights.
 * show resets the scroll and reloads the items from GameState2.currentItems. Each frame draws only
 * a window of about visibleCount + 2 rows around the scroll position. In compact mode rows are 32
 * pixels tall and no row starts selected.
 */
package game10;

public final class ListScreen extends ItemPanel
{

    private ListMenu scroller;

    public ListScreen(String Message, ObjectList items)
    {
        scroller = new ListMenu();
        caption = Message;
        rowHeight = GameState2.defaultPadding;
        if(GameState2.compactMode)
        {
            rowHeight = 32;
        }
        scroller.left = contentX;
        scroller.width = contentWidth;
        scroller.height = contentHeight - footerHeight * 3;
        scroller.itemHeight = rowHeight;
        scroller.top = contentY;
        scroller.anchorY = scroller.top;
        scroller.showItems(items);
        // In compact mode the selection starts at -1, so nothing is highlighted until a row is
        // picked; otherwise the first row is selected.
        if(GameState2.compactMode)
        {
            scroller.selectedIndex = -1;
        } else
        {
            scroller.selectedIndex = 0;
        }
        kind = 6;
    }

    public final void show()
    {
        if(GameState2.compactMode)
        {
            scroller.selectedIndex = -1;
        } else
        {
            scroller.selectedIndex = 0;
        }
        scroller.scrollPos = 0;
        scroller.targetScroll = 0;
        scroller.showItems(GameState2.currentItems.getItems());
    }

    public final void drawButtons(ScreenGraphics g)
    {
        GameState2.drawHud(g);
        g.setClip(contentX - 1, contentY + 1, contentWidth + 2, (contentHeight - 1 - footerHeight) - 1);
        ScreenGraphics.noOpC();
        ScreenGraphics.noOpD();
        g.translate(0, -scroller.targetScroll);
        int i;
        // A list of n items gets n - 1 separators. Each is two overlapping rectangles: a 2-pixel
        // line with a 4-pixel-tall band one pixel shorter at each end.
        for(i = 0; i < scroller.items.size() - 1; i++)
        {
            g.setColor(HudPanel.accentColors[4]);
            g.fillRect(scroller.left + 8, (scroller.top + 3 + scroller.itemHeight) + i * scroller.itemHeight - 1, scroller.width - 16, 2);
            g.fillRect(scroller.left + 8 + 1, (scroller.top + 3 + scroller.itemHeight) + i * scroller.itemHeight - 2, (scroller.width - 16) - 2, 4);
        }

        // The window starts one row above the first scrolled-in row; for example, targetScroll 100
        // with 32-pixel rows gives 100 / 32 - 1 = 2. It ends visibleCount + 2 rows later. Near the
        // end of the list it shifts back to keep that count, never starting below 0.
        i = scroller.targetScroll / scroller.itemHeight - 1;
        if(i < 0)
        {
            i = 0;
        }
        int j;
        if((j = i + scroller.visibleCount + 2) > scroller.items.size())
        {
            j = scroller.items.size();
            i = j - scroller.visibleCount - 2;
            if(i < 0)
            {
                i = 0;
            }
        }
        BaseScreen current = GameState2.activeScreen;
        // The highlight needs isMode true on the active screen and a selected row. In compact mode
        // it also needs inputCooldown above 0.
        if(current.isMode() && scroller.selectedIndex >= 0 && (!GameState2.compactMode || scroller.inputCooldown > 0))
        {
            drawHighlight(g, scroller.left + 10, scroller.top + 7 + scroller.selectedIndex * scroller.itemHeight, scroller.width - 20, scroller.itemHeight - 8);
        }
        while(i < j) 
        {
            ((ActionButton)scroller.items.get(i)).drawText(g, scroller.left + scroller.width / 2, (scroller.top + 4 + scroller.itemHeight / 4) + i * scroller.itemHeight, 2, false);
            i++;
        }
        ScreenGraphics.noOpE();
        ScreenGraphics.noOpF();
        super.drawButtons(g);
    }

    public final void onEnter()
    {
        scroller.animate();
        super.onEnter();
    }

    public final void handleKeyInput()
    {
        // Left or right calls setMode(0) on the active screen, and both keys are consumed
        // together.
        if(GameState2.isPressed(0) || GameState2.isPressed(2))
        {
            BaseScreen current = GameState2.activeScreen;
            current.setMode((byte)0);
            GameState2.consume(0);
            GameState2.consume(2);
        }
        scroller.update();
        super.handleKeyInput();
    }

    public final void handlePointerInput()
    {
        super.handlePointerInput();
    }
}
