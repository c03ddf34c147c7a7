/*
 * Shows one chat entry at a time on a centred HUD panel, and the player pages through the list
 * with keys or by tapping either half of the screen. The constructor sizes and centres the panel
 * from HudPanel's dimensions and sets up an OK button with action -1. On that action, onClick
 * calls setParent on the parent with the parent's own parent. drawButtons and onEnter first pass
 * the call to the parent, so the carousel paints and updates on top of the screen beneath it. Both
 * input handlers keep index within the page range.
 */
package game10;

public final class CarouselScreen extends BaseScreen
{

    private ActionButton okButton;
    private int originX;
    private int originY;
    private int pageWidth;
    private int pageHeight;
    private int index;
    private ObjectList pages;

    public CarouselScreen()
    {
        pages = new ObjectList();
    }

    public CarouselScreen(ObjectList pageList)
    {
        // The list passed in is used as given and replaces the empty list created just before.
        pages = new ObjectList();
        pages = pageList;
        pageWidth = HudPanel.panelWidth;
        pageHeight = HudPanel.panelHeight;
        originX = GameCanvas.centerX - pageWidth / 2;
        originY = GameCanvas.centerY - pageHeight / 2;
        okButton = new ActionButton(Strings.ok, -1, this);
        // The button returned by positionButton is the one stored and used as the right soft
        // button.
        okButton = HudPanel.positionButton(okButton, 2);
        rightButton = okButton;
    }

    public final void onClick(int i, int j)
    {
        switch(i)
        {
        case -1: 
            if(parent != null)
            {
                parent.setParent(parent.parent);
            }
            break;
        }
    }

    public final void drawButtons(ScreenGraphics g)
    {
        if(parent != null)
        {
            parent.drawButtons(g);
        }
        GameState2.drawHud(g);
        int i = originY;
        int j = originX;
        // The tab style is 3 for a single page, 1 on the first page, 0 on the last and 2
        // otherwise. The single-page test comes first, so a one-page list never gets 1; with three
        // pages at index 2 the style is 0.
        byte tabStyle = 2;
        if(pages.size() == 1)
        {
            tabStyle = 3;
        } else
        if(index == 0)
        {
            tabStyle = 1;
        } else
        if(index == pages.size() - 1)
        {
            tabStyle = 0;
        }
        HudPanel.drawTabPanel(g, j, i, pageWidth, pageHeight, tabStyle);
        // This guard skips drawing when the page list is empty, since index 0 is then out of
        // range.
        if(index >= 0 && index < pages.size())
        {
            drawPage(g, (ChatEntry)pages.get(index), originX, originY, pageWidth);
        }
        super.drawContent(g);
    }

    /**
     * Static, so other code can draw an entry. The name, portrait and value are all centred on the
     * page width, at 102, 80 and 130 pixels below the top. A null entry draws nothing, and an
     * entry with a null owner draws only its name.
     */
    public static void drawPage(ScreenGraphics g, ChatEntry container, int posX, int posY, int width)
    {
        if(container != null)
        {
            HudPanel.drawOutlinedText(g, container.name, posX + width / 2, posY + 102, 2, 0, 8);
            if(container.owner != null)
            {
                container.owner.drawPortrait(g, posX + width / 2, posY + 80, false);
                WaypointNavigator.drawScaledValue(g, container.owner.portraitId, posX + width / 2 + 4, posY + 130);
            }
        }
    }

    public final void onEnter()
    {
        if(parent != null)
        {
            parent.onEnter();
        }
        super.onEnter();
    }

    public final void handleKeyInput()
    {
        // Key 0 steps back and key 2 steps forward, never past either end. The key is consumed
        // even when the index does not change.
        if(GameState2.isPressed(0))
        {
            if(index > 0)
            {
                index--;
            }
            GameState2.consume(0);
        } else
        if(GameState2.isPressed(2))
        {
            if(index < pages.size() - 1)
            {
                index++;
            }
            GameState2.consume(2);
        }
        super.handleKeyInput();
    }

    public final void handlePointerInput()
    {
        super.handlePointerInput();
        // A press in the left half pages back. Clearing pointerPressed keeps the right-half test
        // below from reacting to the same press.
        if(GameState2.pointerPressed && GameState2.isPointerIn(0, 0, GameCanvas.centerX, GameCanvas.screenHeight))
        {
            GameState2.pointerPressed = false;
            if(index > 0)
            {
                index--;
            }
        }
        if(GameState2.pointerPressed && GameState2.isPointerIn(GameCanvas.centerX, 0, GameCanvas.centerX, GameCanvas.screenHeight))
        {
            GameState2.pointerPressed = false;
            if(index < pages.size() - 1)
            {
                index++;
            }
        }
    }
}
