/*
 * Runs a selection screen with five menu items in slots 1 to 5, a text input box and two soft-key
 * widgets. The constructor builds the item list and places the widgets. open replaces selected
 * with a fresh item at a random slot. Key, touch and pointer handlers change selected.slot, and
 * layoutItem then rewrites that item's sprite, frame, speed and caption fields in place. drawHud
 * paints the item column with the selected slot highlighted. Action 0 sends the input text over
 * Network, along with the selected slot and sprite values.
 */
package game6;

public final class MainScreen extends GameScreen2
{

    /**
     * Text entry whose text action 0 sends; in the non-compact layout its widget also fills the
     * right soft-key position.
     */
    private Settings inputBox;
    private Widget mainMenu;
    private Widget subMenu;
    private int baseY;
    /**
     * Current choice: drawHud compares each list entry's slot with its slot, and every handler
     * runs it through layoutItem after changing it.
     */
    private MenuItem2 selected;
    /**
     * Holds one entry per slot, 1 to 5 in order, added in the constructor.
     */
    private ObjectList items;
    /**
     * Pixel height of one row in the item column; drawHud and handleTouch both use it, so the
     * drawn rows and the hit rows line up.
     */
    private int rowHeight;
    
    public static MainScreen instance;
    private static short[][] indexPairs;
    
    /**
     * Creates the screen on first use and returns the same object until clears resets the field.
     */
    public static MainScreen getInstance()
    {
		return null == instance ? instance = new MainScreen() : instance;
    }

    public final void open(GameScreen2 parent)
    {
        super.open(parent);
        // Starts the new selection at the right screen edge, ten pixels above the input box row,
        // before its slot is chosen.
        MenuItem2 item = selected =new MenuItem2((short) 0, (byte) 0, "", Screen.width, baseY - 10);
        item.slot = (byte) MathUtil.randomRange(1, 6);
        // layoutItem fills the same object in and returns it, so this sets the sprite fields for
        // the random slot.
        selected = layoutItem(item, false);
        // Clears any text left over from an earlier visit.
        inputBox.setText("");
    }

    public final void resetLayout()
    {
        GameState.menuLayout = 2;
        GameState.menuStyle = 2;
    }

    public MainScreen()
    {
        items = new ObjectList((byte) 0);
        rowHeight = 30;
        // The input box row sits 55 pixels above the bottom of the screen; open places the new
        // selection 10 pixels above that row.
        baseY = Screen.height - 55;
        inputBox = new Settings(Screen.width - 40, baseY, 80);
        inputBox.setHint(Strings.inputHint);
        mainMenu = new Widget(Strings.mainLabel, 0, this);
        subMenu = new Widget(Strings.subLabel, 1, this);
        // centerWidget takes the result of positioning mainMenu with 2, while the mainMenu field
        // keeps the result of a second positioning with 0; the input box widget goes on the right
        // and subMenu on the left.
        if(!GameState.compactLayout)
        {
            subMenu = UiPanels.positionWidget(subMenu, 1);
            mainMenu = UiPanels.positionWidget(mainMenu, 2);
            centerWidget = mainMenu;
            mainMenu = UiPanels.positionWidget(mainMenu, 0);
            rightWidget = inputBox.textWidget;
            leftWidget = subMenu;
        } else
        {
            // Compact layout puts mainMenu on the left and at the bottom, and subMenu on the right
            // and as the left action.
            subMenu = UiPanels.positionWidget(subMenu, 2);
            mainMenu = UiPanels.positionWidget(mainMenu, 1);
            leftWidget = mainMenu;
            rightWidget = subMenu;
            leftActionWidget = subMenu;
            bottomWidget = mainMenu;
        }
        if(GameState.hasSoftKeys())
        {
            inputBox.setActive(true);
        }
        // Each pass also makes its new item the selection, so selected ends as the slot-5 entry of
        // the list until open replaces it.
        if(items.size() == 0)
        {
            for(int i = 1; i < 6; i++)
            {
				MenuItem2 item;
                item = selected = new MenuItem2((short)0, (byte)0, "", 0, 0);
                item.slot = (byte) i;
                item = layoutItem(item, false);
                items.add(item);
            }
        }
    }

    public final void onPointerDown(int i, int j)
    {
        // Cases 0 and 1 use the same numbers as the ids given to mainMenu and subMenu; case 2
        // cycles the selection.
        switch(i)
        {
        case 0: // '\0'
            // Empty input shows a notice instead of sending anything.
            if(inputBox.getText().length() > 0)
            {
                Network.getInstance().send(inputBox.getText(), selected.slot, selected.spriteX, selected.spriteY);
            }
             else
            {
                GameState.showNotice(Strings.notice);
            }
            break;

        case 1: // '\001'
            // Reopens the parent screen with that screen's own parent, or enters the notify menu
            // when this screen was opened without a parent.
            if(parentScreen != null)
            {
                parentScreen.open(parentScreen.parentScreen);
            }
             else
            {
                GameState.notifyMenu.enter();
            }
            break;

        case 2: // '\002'
            // Wraps past the last slot: slot 5 gives 6, which becomes 1.
            int slot = selected.slot + 1;
            if(slot > 5)
            {
                slot = 1;
            }
            selected.slot = (byte) slot;
            selected = layoutItem(selected, false);
            break;
        }
		// Runs for every action, including numbers not handled above.
		super.onPointerDown(i, j);
    }

    public final void drawHud(CanvasPainter graphics)
    {
        // The action menu, when present, is painted under the item column.
        if(GameState.actionMenu != null)
        {
            GameState.actionMenu.drawBackground(graphics);
            GameState.actionMenu.drawOverlay(graphics);
            GameState.actionMenu.drawForeground(graphics);
        }
        for(int l = 0; l < items.size(); l++)
        {
			MenuItem2 item;
			byte offset = 0;
            // Border frame 1 marks the row whose slot matches the selection; every other row uses
            // frame 0.
            if((item = (MenuItem2)items.get(l)).slot == selected.slot)
            {
                offset = 1;
            }
            // The border sprite is loaded lazily: on the pass that loads it, that row's border is
            // not drawn, while later rows and later frames draw it.
            if(UiPanels.spriteF == null)
            {
                UiPanels.spriteF = new AnimatedSprite(GameImage.loadFromPath("/interface/border.png"), 26, 26);
            } else
            {
                // Row l is centred at rowHeight / 2 + l * rowHeight; with rowHeight 30, row 2's
                // border is at x 15, y 75 plus hudOffsetY.
                UiPanels.spriteF.drawFrame(offset, rowHeight / 2, rowHeight / 2 + l * rowHeight + WorldScreen.hudOffsetY, 0, 3, graphics);
            }
            // The item sprite sits 2 pixels right of and 37 pixels below the border centre, for
            // example x 17, y 112 plus hudOffsetY for row 2.
            Actor.drawSprite(graphics, item.spriteX, item.spriteY, item.spriteZ, rowHeight / 2 + 2, rowHeight / 2 + l * rowHeight + 37 + WorldScreen.hudOffsetY, 2);
        }
        // Shared HUD, the input box, and then the selection's title and label are painted over the
        // item column.
        GameState.drawHud(graphics);
        inputBox.render(graphics);
        selected.drawTitle(graphics, selected.textX);
        selected.drawLabel(graphics, selected.textX, selected.textY, true);
        if(selected.overlay != null)
        {
            selected.overlay.drawHud(graphics);
        }
        super.drawHud(graphics);
    }

    public final void onEnter()
    {
        // Passes the event to the input box, advances the selection by 10, and lays out the action
        // menu again if one exists.
        inputBox.onEnter();
        selected.advance(10);
        if(GameState.actionMenu != null)
        {
            GameState.actionMenu.resetLayout();
        }
    }

    public final void triggerSoftKeys()
    {
        int slot = selected.slot;
        super.triggerSoftKeys();
        // Key 8 moves down one slot and key 2 moves up one; when both are pressed only key 8
        // counts, and the key used is consumed.
        if(GameState.keyPressed[8])
        {
            GameState.consumeKey(8);
            slot++;
        } else
        if(GameState.keyPressed[2])
        {
            GameState.consumeKey(2);
            slot--;
        }
        // Wraps at both ends, so 6 becomes 1 and 0 becomes 5; layoutItem runs only when the slot
        // actually changed.
        if(slot != selected.slot)
        {
            if(slot > 5)
            {
                selected.slot = 1;
            } else
            if(slot <= 0)
            {
                selected.slot = 5;
            } else
            {
                selected.slot = (byte) slot;
            }
            selected = layoutItem(selected, false);
        }
    }

    public final void handleTouch()
    {
        inputBox.handleTouch();
        // The hit area is one row wide and five rows tall from hudOffsetY, matching the column
        // drawn in drawHud.
        if(GameState.isTouchInside(0, 0 + WorldScreen.hudOffsetY, rowHeight, rowHeight * 5))
        {
            // With rowHeight 30, a touch 95 pixels below hudOffsetY gives index 3 and so slot 4;
            // the clamp turns any index above 4 into slot 5.
            int index = (GameState.pointerY - WorldScreen.hudOffsetY) / rowHeight;
            if(index > 4)
            {
                index = 4;
            }
            selected.slot = (byte) (index + 1);
            selected = layoutItem(selected, false);
            // Marks the touch as handled before super.handleTouch runs.
            GameState.touchPending = false;
        }
        super.handleTouch();
    }

    public final void onKey(int i)
    {
        inputBox.onKey(i);
    }

    /**
     * Writes the sprite, frame and speed values for slots 1 to 6 into the given item and returns
     * that same item; any other slot leaves those fields unchanged. The caption is set only when
     * the slot is a valid index into Strings.captions.
     */
    private static MenuItem2 layoutItem(MenuItem2 item, boolean flag)
    {
        switch(item.slot)
        {
        case 1: // '\001'
            item.spriteX = 0;
            item.spriteY = 1;
            item.spriteZ = -1;
            item.frameX = 3;
            item.frameY = 4;
            item.frameZ = -1;
            item.speed = 33;
            break;

        case 2: // '\002'
            item.spriteX = 0;
            item.spriteY = 24;
            item.spriteZ = -1;
            item.frameX = 26;
            item.frameY = 27;
            item.frameZ = 5;
            item.speed = 15;
            break;

        case 3: // '\003'
            item.spriteX = 0;
            item.spriteY = 28;
            item.spriteZ = -1;
            item.frameX = 30;
            item.frameY = 31;
            item.frameZ = 180;
            item.speed = 44;
            break;

        case 4: // '\004'
            item.spriteX = 0;
            item.spriteY = 32;
            item.spriteZ = -1;
            item.frameX = 34;
            item.frameY = 35;
            item.frameZ = 6;
            item.speed = 51;
            break;

        case 5: // '\005'
            item.spriteX = 0;
            item.spriteY = 36;
            item.spriteZ = -1;
            item.frameX = 38;
            item.frameY = 39;
            item.frameZ = 7;
            item.speed = 7;
            break;

        case 6: // '\006'
            // Slot 6 alone sets spriteX and uses -1 for spriteY; the cycle, key and touch handlers
            // produce only slots 1 to 5, so only open's random slot could pick it.
            item.spriteX = 8;
            item.spriteY = -1;
            item.spriteZ = 11;
            item.frameX = 9;
            item.frameY = 10;
            item.frameZ = -1;
            item.speed = 7;
            break;
        }
        if(item.slot < Strings.captions.length)
        {
            item.caption = Strings.captions[item.slot];
        }
        return item;
    }
    
    /**
     * Builds the static table of short pairs and triples, which stays until clears runs.
     */
    public static void cinitclone()
    {
    	indexPairs = new short[][] {{1, 41}, {-1, 2, 42}, {3, 43}, {44, 4}, {45, 24}, {-1, 46, 25}, {47, 26}, {48, 27}, {49, 28},
    			{-1, 29, 50}, {30, 51}, {31, 52}, {32, 53}, {-1, 33, 58}, {34, 55}, {35, 56}, {36, 57}, {-1, 37},
    			{38, 59}, {39, 60}};
    }
    
    /**
     * Drops the singleton and the table; a later getInstance creates a new screen.
     */
    public static void clears()
    {
    	instance = null;
    	indexPairs = null;
    }
    
    /**
     * Registers the class with Static under 126, then builds the table when the class loads.
     */
    static
    {
    	Static.regClass(126);
    	cinitclone();
    }
    
}
