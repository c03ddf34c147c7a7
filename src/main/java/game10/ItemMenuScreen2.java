/*
 * Dialog where the player picks a mode tab, turns equipped type-2 items on or off and toggles a
 * display mode; the choices are written into Hero's static fields when the dialog closes.
 * initScreen builds the equipped list from Hero.tradeItems and sizes the dialog, and drawButtons
 * lays out three rows above the back button. onEnter either collapses a closing dialog or expands
 * it and routes key and pointer input. Both input paths edit the same selectedTab, equipped and
 * displayMode state. Action 9 from the back button applies the choices.
 */
package game10;

public final class ItemMenuScreen2 extends MessageDialog
{
    /**
     * Vertical step between rows, set to 28 in initScreen. Drawing, the highlight bar and the
     * pointer hit tests all place rows with it, so they stay aligned only while they share this
     * value.
     */
    private int rowHeight;
    /**
     * Index into Strings.tabLabels. On close, 0 and 1 map to Hero.maxMode 1 and 2, and any other
     * value sets both maxMode and attackMode to -1.
     */
    private int selectedTab = 0;
    /**
     * Display mode, 0 or 1, toggled by the third row. It is seeded from Hero.lastMode and written
     * back on close.
     */
    private int displayMode  = 0;
    /**
     * Static, so the list persists after the screen closes until clears() drops it or the next opening rebuilds it.
     */
    public static short[][] equipped;         //[index][0] = item id; [index][1] = 1 when the item is selected
    /**
     * Pixel widths of the first and second row labels, used to place each row's value right after
     * its label.
     */
    private int labelWidth;
    private int valueWidth;
    /**
     * Index into equipped of the icon that keyboard focus outlines. changeSelection keeps it
     * between 0 and length - 1.
     */
    private int selectedSlot = 0;
    private ActionButton closeButton;

    static
    {
        Static.regClass(59);
        cinitclone();
    }

    public ItemMenuScreen2()
    {
    }

    /**
     * Only action 9 is handled. It sets closing and copies the tab, item and display-mode choices
     * into Hero.
     */
    public final void onClick(int action, int param)
    {
        switch(action)
        {
        case 9: 
            closing = true;  
            if ( selectedTab == 0 )
            {
                Hero.maxMode = 1;
                // Tab 0 allows only mode 1, so an attack mode of 2 is lowered to 1. Tab 1 does the
                // reverse.
                if ( Hero.attackMode == 2 )
                    Hero.attackMode = 1;
            }
            else if ( selectedTab == 1 )
            {
                Hero.maxMode = 2;
                if ( Hero.attackMode == 1 )
                    Hero.attackMode = 2;
            }
            else
            {
                Hero.maxMode = -1;
                Hero.attackMode = -1;
            }
            
            // hotkeyMode becomes 1 if at least one equipped item is still selected, otherwise 0.
            // With no equipped items it is left as it was.
            if (equipped != null)
            {
                int i = 0;
                Hero.hotkeyMode = 0;
                for ( i = 0; i < equipped.length; i++ )             
                    if ( equipped[i][1] == 1 )
                        Hero.hotkeyMode = 1;
            }

            Hero.lastMode = (byte)displayMode;
            GameState2.logger.flush();
            break;
        }
    }

    public final void initScreen()
    {
        font = Fonts.menuFont;
        reset();
        items = new ObjectList();
        closeButton = new ActionButton(Strings.backLabel, 9, this);
        items.add(closeButton);

        // The dialog is as wide as the screen, capped at 180.
        dialogWidth = GameCanvas.screenWidth;
        if (dialogWidth > 180)
            dialogWidth = 180;
        maxWidth = dialogWidth;
        // drawButtons draws and clips to currentWidth, so the dialog starts 5 pixels wide.
        currentWidth = 5;

        rowHeight = 28;
        cellSize = 24;
        dialogHeight   = 160; 

        //Make an array of current mods
        int iEquip = 0;
        short[] mods = new short[10];
        int i;
        // Collects, in list order, the ids of trade items that have an equip slot (equipSlot >= 0)
        // and are of type 2.
        for ( i = 0; i < Hero.tradeItems.size(); i++ )
        {
            Item item;         
            item = (Item)Hero.tradeItems.get(i);
            if ( item.equipSlot >= 0 && item.type == 2 )
            {
                mods[iEquip] = item.id;
                iEquip++;
            }
        }

        //Now create array of equipped items
        equipped = null;
        // Every collected item starts selected (flag 1). When none is found, equipped stays null,
        // which drawing and input treat as the empty case.
        if ( iEquip > 0 )
        {
            equipped = new short[iEquip][];
            for ( i = 0; i < equipped.length; i++ )       
            {
                equipped[i] = new short[2];
                equipped[i][0] = mods[i];
                equipped[i][1] = 1;
            }
        }

        // Icons fit three per row, so more than three items add one rowHeight to the dialog.
        if ( iEquip > 3 )
            dialogHeight += rowHeight;

        // Centres the dialog, lifted 5 pixels above true centre.
        dialogX = (GameCanvas.centerX - dialogWidth / 2);
        dialogY = (GameCanvas.centerY - dialogHeight / 2) - 5;

        selectedSlot = 0;
        // Restores the display mode chosen the last time the dialog was closed.
        displayMode = Hero.lastMode;

        labelWidth = font.stringWidth(Strings.labelFirst);
        valueWidth = font.stringWidth(Strings.labelSecond);

        layoutButtons(-2, false);
    }

    public final void drawButtons(ScreenGraphics g)
    {
        GameState2.resetGraphics(g);
        int i;

        int x;

        int y = dialogY;
        x = dialogX + 15;

        // Draws the background at currentWidth centred on screen, then clips to that width so the
        // content is cut to the dialog's current size.
        HudPanel.drawScrollBar(g, GameCanvas.centerX - currentWidth / 2, dialogY, currentWidth,
			       dialogHeight, 0);
	g.setClip(GameCanvas.centerX - currentWidth / 2, 0, currentWidth, GameCanvas.screenHeight);

        g.noOpC(); 

        g.noOpD();

        //Draw header
        y += 12;
        g.setColor(0xFFF3B74E);
        g.fillRoundRect(dialogX + 10, y, dialogWidth-20, 16);
        y += 3;

        HudPanel.drawOutlinedText( g, Strings.header, dialogX + dialogWidth / 2, y,
			2, 6, 5);

        //Extra rows needed for the equipped items
        int iRows;                     
        // iRows counts icon rows beyond the first: with 7 items, (7 - 1) / 3 gives 2 extra rows.
        if ( equipped == null )
            iRows = 0;
        else
            iRows = (equipped.length-1)/3;

        //Draw the current choice
        y += rowHeight;

        // Keyboard users see a bar behind the focused row. Row 1 is stretched over all icon rows,
        // row 2 is pushed down past the extra rows, and row 3 (the back button) gets no bar.
        if (GameState2.usesKeys()) 
        {
            if  (focusRow < 3)
            {
                int iTop = y - rowHeight/4 - 1 + focusRow * rowHeight;
                int iHeight = rowHeight; 
                if ( focusRow == 1 )
                    iHeight = rowHeight * (1 + iRows);
                if ( focusRow == 2 )
                    iTop = y - rowHeight/4 - 1 + (focusRow + iRows) * rowHeight;

                fillRect(g, dialogX, iTop, dialogWidth, iHeight);
            }
        }

        Fonts.labelFont.drawString(g, Strings.labelFirst, x , y, 0);
        HudPanel.drawText(g, " "+Strings.tabLabels[selectedTab], x + labelWidth, y);

        
        //Now postion the second line of the title
        y += rowHeight;
        Fonts.labelFont.drawString(g, Strings.labelSecond, x, y, 0);
        if ( equipped == null )
            Fonts.valueFont.drawString(g, " "+Strings.emptyValue , x + valueWidth, y, 0);
        else
        {
            for ( i = 0; i < equipped.length; i++ )
            {
                Item2 item2;
                item2 = Item.findById(equipped[i][0]);                   
                // Icons sit three per row, cellSize + 8 = 32 pixels apart. Index 4 lands in column
                // 1 of the second row.
                int posX = x + valueWidth + cellSize/2 + ((cellSize+8)) * (i % 3);
                int posY = y + cellSize/4 + (int)(i / 3) * rowHeight;
                // The icon under keyboard focus gets a white outer outline and a black inner one.
                if ( focusRow == 1 && selectedSlot == i )
                {
                    g.setColor(0xFFFFFFFF);
                    g.drawRect(posX - rowHeight/2 - 1, posY - rowHeight/2-1, rowHeight + 1, rowHeight );
                    g.setColor(0x000000);
                    g.drawRect(posX - rowHeight/2, posY - rowHeight/2, rowHeight - 2 + 1, rowHeight - 2);
                }
                Item.drawIcon(g, posX, posY, item2.iconId, item2.subKind);


                // An unselected item gets a sprite17 frame drawn over its icon.
                if ( equipped[i][1] == 0 )
                    HudPanel.sprite17.draw(0, posX, posY, 0, 3, g);

            }            
        }

        // Moves past all icon rows to the display-mode row. Its check frame is drawn only when
        // displayMode is 1.
        y += rowHeight * (iRows + 1);
        g.drawImage(HudPanel.image18, x + 5, y + 5, 3);
        if (displayMode == 1)
        {
            HudPanel.sprite07.draw(2, x + 5,  y + 5, 0, 3, g);
        }

        Fonts.labelFont.drawString(g, Strings.footerLabel, x + 15, y, 0);


        renderHint(g);
        //Render button
        if (items != null)
        {
            for (i = 0; i < items.size(); i++)
            {
                ActionButton button = (ActionButton)items.get(i);
                button.render(g, button.posX, button.posY); 
            }
        }

        g.noOpF();


    }


    /**
     * Fills the highlight bar, inset by genericPad on both sides.
     */
    public final void fillRect(ScreenGraphics g, int x, int y,
				int w0, int h)
    {
        g.setColor(0xFFFFF666);
	g.fillRect(x + genericPad, y, w0 - (genericPad << 1), h);
    }

    /**
     * Per-frame update. A closing dialog only collapses; otherwise it expands, reads input, and
     * marks the back button hovered while keyboard focus is on row 3.
     */
    public final void onEnter()
    {
        tickHint();
        if (closing)
            collapse();
        else
        {
            expand();
            if (GameState2.usesKeys())
                handleKeyInput();
            handlePointerInput();
            if (GameState2.usesKeys())
            {
                if (focusRow == 3)
                    closeButton.hovered = true;
                else
                    closeButton.hovered = false;
            }
        }
    }


    public final void handleKeyInput()
    {
        // Handles one key per frame, in the order up, down, left, right, fire. focusRow runs from
        // 0 to 3 for the tab, the equipped items, the display mode and the back button.
        if (GameState2.isKeyPressed(1)) //UP
        {
            if (focusRow > 0)
                focusRow--;
            GameState2.clearKeyPress(1); 
        }
        else if (GameState2.isKeyPressed(3)) //DOWN
        {
            if (focusRow < 3)
                focusRow++;
            GameState2.clearKeyPress(3);   
        }
        else if (GameState2.isKeyPressed(0)) //LEFT
        {
            changeSelection(-1);
            GameState2.clearKeyPress(0);
        }
        else if (GameState2.isKeyPressed(2)) //RIGHT
        {
            changeSelection(1);
            GameState2.clearKeyPress(2);
        }
        else if (GameState2.keyStates[5]) //FIRE 
        {
           //Select the item.
           GameState2.clearKey(5);
            
            // Fire on row 1 flips the focused item's flag and shows tabMessages[3] or [4], for off
            // or on, followed by the item name. Fire on row 3 activates the button at
            // selectedIndex in items.
            if ( focusRow == 1)
            {
                if ( equipped != null )
                {
                    if ( equipped[selectedSlot][1] == 0 )                     //NOw set the item.
                        equipped[selectedSlot][1] = 1;
                    else
                        equipped[selectedSlot][1] = 0;
                    Item2 item2;
                    item2 = Item.findById(equipped[selectedSlot][0]);                        
                    if ( item2 != null )
                    {
                        String st = Strings.tabMessages[3+equipped[selectedSlot][1]];
                        setHint(st + item2.name);
                    }
                }
            }
           else if ( focusRow == 3)
           {
                if (items != null && selectedIndex < items.size())
                {
                    ActionButton button = (ActionButton)items.get(selectedIndex);
                    button.activate();
                }
           }
        }

        handleKeyButtons();

    }

    /**
     * Left and right on row 0 move the tab and stop at the ends without wrapping. On row 1 they
     * move selectedSlot. On row 2 either direction toggles displayMode.
     */
    private void changeSelection(int dir)
    {       
        if ( focusRow == 0 )
        {
            selectedTab +=  dir;
            if ( selectedTab < 0 )
                selectedTab = 0;
            if ( selectedTab >= Strings.tabLabels.length )
                selectedTab = Strings.tabLabels.length-1;
    
            String st = Strings.tabMessages[selectedTab];
            Item2 item2;
            // The hint for tab 1 appends the name of the first trade item.
            if ( selectedTab == 1 )
            {
                item2 = (Item)Hero.tradeItems.get(0);
                if ( item2 != null )
                    st +=  item2.name;
            }
            setHint(st);
        }
        else if ( focusRow == 1)                    //Equip row
        {
            if ( equipped != null )
            {
                selectedSlot += dir;
                if ( selectedSlot < 0 )
                   selectedSlot = 0;
                if ( selectedSlot >= equipped.length )
                {
                   selectedSlot = equipped.length-1; 
                   return;
                }
            }
        }
        else if ( focusRow == 2)
        {
            if ( displayMode == 0 )
                displayMode = 1;
            else 
                displayMode = 0;
            setHint(Strings.modeMessage);
        }
    }

    public final void handlePointerInput()
    {
        int y = dialogY;
        int x = dialogX + 15;
        // With cellSize 24 the tab row is tested 15 + 24 - 6 = 33 pixels below dialogY.
        y += 15 + cellSize-cellSize/4;        
        if (GameState2.pointerDown)
        {
            // Tapping the tab row steps forward through the tabs and wraps to 0 after the last,
            // unlike the clamped keyboard movement.
            if (GameState2.hitTest(x+10, y, dialogWidth, rowHeight))
            {
                selectedTab += 1;
                if ( selectedTab >= Strings.tabLabels.length )
                    selectedTab = 0;
                String st = Strings.tabMessages[selectedTab];
                // Clears pointerDown to mark the tap as used; the later row tests in this block
                // still run but check other areas.
                GameState2.pointerDown = false;
                Item2 item2;
                if ( selectedTab == 1 )
                {
                    item2 = (Item)Hero.tradeItems.get(0);
                    if ( item2 != null )
                        st +=  item2.name;
                }

                setHint(st);
            }

            int i;
            int iRows;
            if ( equipped == null )
                iRows = 0;
            else
                iRows = (equipped.length-1)/3;
            // The equipped area spans all icon rows, one rowHeight each, starting one row below
            // the tab row.
            int heightAll = (iRows+1) * rowHeight;                     
            if (GameState2.hitTest(x + 10, y+rowHeight, dialogWidth, heightAll) && equipped != null)
            {
                if ( equipped != null )
                {
                    for ( i = 0; i < equipped.length; i++ )
                    {
                        // Uses the same three-column spacing as drawButtons. Each hit box is
                        // rowHeight + 8 wide and starts 4 pixels left of the cell.
                        int posX = x + valueWidth + ((cellSize+8)) * (i % 3);
                        int posY = y + rowHeight - cellSize/4 + (i / 3) * rowHeight;
                        if (GameState2.hitTest(posX-4, posY, rowHeight + 8, rowHeight))
                        {
                            if ( equipped[i][1] == 0 )
                                equipped[i][1] = 1;
                            else
                                equipped[i][1] = 0;                            

                            Item2 item2;
                            item2 = Item.findById(equipped[i][0]);                   
                            if ( item2 != null )
                            {
                                String st = Strings.tabMessages[3+equipped[i][1]];
                                setHint(st + item2.name);
                            }

                        }
                    }            
                }
                GameState2.pointerDown = false;
            }

            // The display-mode row sits just below all icon rows, and a tap there toggles
            // displayMode.
            if (GameState2.hitTest(x, y + rowHeight + heightAll, dialogWidth, rowHeight))
            {
                if ( displayMode == 0 )
                    displayMode = 1;
                else 
                    displayMode = 0;
                setHint(Strings.modeMessage);
                GameState2.pointerDown = false;
            }

        }

        // The base pointer handling runs last, after pointerDown may already have been cleared
        // above.
        super.handlePointerInput();
    }


    public static void cinitclone()
    {
    }

    /**
     * Drops the static equipped list, so any later read sees the empty case until initScreen
     * rebuilds it.
     */
    public static void clears()
    {
        equipped  = null;
    }

}
