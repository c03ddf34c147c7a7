/*
 * Shows a scrollable list of the GameData.allItems entries whose stock is zero or more and whose
 * kind7 is 1. Each row has a name, a stats line and a highlight, and two item slots and back,
 * craft and action buttons sit beside the list. The constructor fits the panel to the screen,
 * builds the filtered list and scroll bar, and places the buttons for a touch or a key layout.
 * Each frame, onActivate updates the timers, handleKeys or handlePointerInput move the selection,
 * and drawHud paints the rows through the scrolled clip that paintBackground sets.
 * onPointerPressed handles ids -1, 0 and 1, the ids given to the back, craft and action buttons.
 */
package game8;

public final class ItemListScreen3 extends Player
{
    /**
     * Filtered references from GameData.allItems, kept in their original order; the selection and
     * the drawn rows index into this list.
     */
    private ObjectList items = new ObjectList((byte) 0);
    /**
     * Pixel height of one row; both drawing and hit-testing divide by it.
     */
    private int rowHeight = 34;
    private int padding = 5;
    /**
     * Holds the selected item's name; its scrolling flag and offset let a long name slide inside
     * its clip in drawHud.
     */
    private ImageLoader descriptionBox = new ImageLoader(0);
    public static ItemListScreen3 instance21;
    
    public ItemListScreen3()
    {
        type = 9;
        title = Strings.itemListTitle;
        state = 0;
        margin = 10;
        width = 290;
        height = 180;
        gridWidth = width / 2;
        // Here gridWidth is 145 and gridHeight 150, taken from the initial 290 by 180 size before
        // width and height are clamped to the screen.
        gridHeight = height - margin * 3;
        
        int index;
        
        cellSize = 24;
        if(GameState2.touchScreen)
        {
            cellSize = 28;
        }
        
        if(width > Screen2.width)
        {
            width = Screen2.width;
        }
        
        if(height > Screen2.height - ( GameState2.screenMargin << 1 ))
        {
            height = Screen2.height - ( GameState2.screenMargin << 1 );
        }
        
        left = Screen2.centerX - width / 2;
        top = Screen2.centerY - height / 2 + 5;
        
        gridLeft = left + 5;
        gridTop = top + 20;
        labelX = gridLeft + gridWidth + 4;
        
        items.clear();
        for(index = 0; index < GameData.allItems.size(); index++)
        {
            ListItem item;
            // Only items with a stock of at least 0 and kind7 equal to 1 are listed.
            if( ( item = (ListItem) GameData.allItems.get(index)).stock >= 0 && item.kind7 == 1)
            {
                items.add(item);
            }
        }
        
        // How far the list overshoots the grid, plus 10, given to the scroll bar: 10 items give
        // 340 - 150 + 10 = 200. With few items the value is negative.
        index = (items.size() * rowHeight) - gridHeight + 10;
        
        scrollBar = new ScrollBar3(left, top+30, width, gridHeight, index, true);
        
        mainButton = new Button(Strings.back, -1, this);
        craftButton = new Button(Strings.craft, 0, this);
        actionButton = new Button(Strings.action, 1, this);
        
        // On touch screens the buttons become on-screen widgets, and they are also mapped to up,
        // down and fire when key buttons are in use; otherwise they bind to the right, left and
        // center soft keys.
        if(GameState2.touchScreen)
        {
            actionButton.setSlot(left + gridWidth + (((width - margin * 3) - gridWidth) / 2) + cellSize / 2, (top + height) - Button.slotHeight/ 2 - 5, (Sprite)null, actionButton.label);
            mainButton.setSlot(left + width - 15, top - 15 + 10 + 8, Colors2.fontSmall, "");
            craftButton = Draw.positionButton(craftButton, 1);
            
            widgets.add(mainButton);
            widgets.add(actionButton);
            widgets.add(craftButton);
            
            if(GameState2.usesKeyButtons())
            {
                upButton = mainButton;
                downButton = craftButton;
                fireButton = actionButton;
            }
        } else
        {
            rightButton = mainButton;
            leftButton = craftButton;
            centerButton = actionButton;
        }
        
        int startX = left + gridWidth + (((width - margin * 3) - gridWidth) / 6);
        int startY = top + (height / 2) - (cellSize / 2);
        boolean flag = true;
        
        // Two slot positions sit to the right of the list at its vertical center; the second is
        // four sixths of the spare width further right than the first.
        slotPos = new int[2][2];
        slotPos[0][0] = startX;
        slotPos[0][1] = startY;
        
        slotPos[1][0] = (startX + ((((width - margin * 3) - gridWidth) / 6) << 2));
        slotPos[1][1] = startY;
        
        // Width of the name area: the grid width minus the row's icon square and 10 pixels.
        descriptionBox = new ImageLoader(gridWidth - rowHeight - 10);
        resetSlots();
    }
    
    public final void resetSlots()
    {
        // Replaces the shared input slots with one null entry per slot position.
        Player.inputItems = new Item2[slotPos.length];
    }
    
    public final void onPointerPressed(int id, int unused)
    {
        Item2 selected;
        switch(id)
        {
        // Back: hands the parent screen its own parent when there is one, and otherwise notifies
        // the screen stack.
        case -1: 
            if(parentScreen != null) { parentScreen.attachParent(parentScreen.parentScreen); } else { GameState2.screenStack.onEnter(); }
            
            break;
        
        case 0: 
            // Sends request 9 with the selected item's spriteId; nothing is sent when no valid row
            // is selected.
            if(selectedIndex >= 0 && selectedIndex < items.size())
            {
                selected = (ListItem) items.get(selectedIndex);
                Network.getInstance().sendRequest(( byte )9, selected.spriteId, ( byte )104, ( short )0);
            }
            
            break;
        
        case 1: 
            // Sends request 12 with the spriteId and variant of the first slot's item, only when
            // that slot holds an item.
            if(Player.inputItems[0] != null)
            {
                Network.getInstance().sendRequest(( byte )12, Player.inputItems[0].spriteId, Player.inputItems[0].variant, ( short )0);
            }
            
            break;
        }
    }
    
    public final void drawHud(Graphics2 graphics)
    {
        if(parentScreen != null)
        {
            // The parent screen is painted first, so this panel draws over it.
            parentScreen.drawHud(graphics);
        }
        
        int startY = 0;
        GameState2.resetGraphics(graphics);
        drawFrame(graphics);
        
        paintBackground(graphics);
        
        Graphics2 gfx = graphics;
        ItemListScreen3 self = this;
        int startX = padding;
        // The drawn rows run from one row before the first visible row to two rows past the last;
        // offset 100 with gridHeight 150 gives rows 1 through 7.
        int firstRow = (scrollBar.offset / rowHeight) - 1;
        int lastRow = (gridHeight / rowHeight) + 2 + firstRow;
        
        if(selectedIndex >= 0 && selectedIndex < items.size())
        {
            graphics.setColor(-2047864);
            // Coordinates are in the scrolled list space that paintBackground sets up, so row r
            // starts at y = r * rowHeight.
            graphics.fillRect(padding + 2, selectedIndex * rowHeight + 2, gridWidth - 3, rowHeight - 4);
            graphics.fillRect(padding + gridWidth - 1, selectedIndex * rowHeight + 3, 1, rowHeight - 5);
        }
        
        for ( int row = 0; row < self.items.size(); row ++ )
		{
			// only rows inside the scrolled view are drawn
			if( row < firstRow || row > lastRow )
			{
			}
			else
			{
                ListItem item;
                String name = ( item = ( ListItem )self.items.get( row )).name;
                item.drawAt(gfx, startX + self.rowHeight / 2, startY + self.rowHeight / 2);
                
                // The first row also gets a divider along its top edge, so every row is framed
                // above and below.
                if( row == 0 )
                {
                    gfx.setColor( -2243683 );
				    gfx.fillRect( startX + 1, startY - 1, ( self.gridWidth - 1 ), 2 );
				    gfx.fillRect( startX + 1 + self.gridWidth - 1, startY, 1, 2 );
                }
                
                gfx.setColor( -2243683 );
				gfx.fillRect( startX + 1, startY + self.rowHeight - 1, ( self.gridWidth - 1 ), 2 );
				gfx.fillRect( startX + 1 + self.gridWidth - 1, startY + self.rowHeight, 1, 2 );
                
                if(self.selectedIndex == row && self.descriptionBox.scrolling)
				{
					// The clip keeps the sliding name inside the name area; paintBackground then
					// resets the graphics and sets the grid clip and translation again, so later
					// rows are not confined to this clip.
					gfx.setClip(startX + self.rowHeight + self.padding, startY , self.descriptionBox.width, self.rowHeight);
					Font.nameFont.drawString(gfx, name, startX + self.rowHeight + self.padding - self.descriptionBox.offset, startY + self.padding / 2 + 1, 0);
                    
                    self.paintBackground(gfx);
				}
				else
				{
					Font.nameFont.drawString(gfx, name, startX + self.rowHeight + self.padding, startY + self.padding / 2 + 1, 0 );
				}
                
                // Stats line, one text line below the name: prefix, tier, " + ", element and a
                // percent sign.
                Font.detailFont.drawString(gfx, new StringBuffer().append( Strings.statsPrefix ).append( item.tier ).append(" + ").append( item.element ).append("%").toString(), startX + self.rowHeight + self.padding, startY + self.padding / 2 + GameState2.lineHeight + 1, 0 );
			}
			// startY also grows for skipped rows, which keeps each row at row * rowHeight.
			startY += self.rowHeight;
		}
        
        // Leaves the scrolled space before the corner, slots, stats and buttons are drawn in
        // screen coordinates.
        GameState2.resetGraphics(graphics);
		Format.drawCorner( graphics, -Format.cornerWidth + 8, -Format.cornerHeight + 3);
		
        drawLayer(graphics, -1);
        slots(graphics);
        
        drawStats(graphics);
        
		if(widgets != null && GameState2.showsButtons())
		{
			for(int i = 0; i < widgets.size(); i++)
			{
				Button button;
				( button = ( Button )widgets.get( i ) ).draw(graphics, button.x, button.y);
			}
		}
        
		paintBase(graphics);
		
		Format.drawHeader(graphics, Screen2.centerX - Format.headerWidth / 2, 0 + Effects.hudOffset, true, 0);
        drawLayer(graphics, 0);
    }
    
    public final void drawStats(Graphics2 graphics)
    {
        Font.labelFont.drawString(graphics, new StringBuffer().append(Strings.rateLabel).append("50%").toString() , labelX, gridTop, 0);
    }
    
    private void paintBackground(Graphics2 graphics)
    {
        GameState2.resetGraphics(graphics);
        // With padding 5 the clip height is gridHeight - 2; the two translations put the list
        // origin at (left, top + 25), shifted up by the scroll offset.
        graphics.setClip(left + 2, (top + 20) + 2, gridWidth + 4, ((gridHeight - 1) - padding - 1) + 5);
        graphics.translate(left, top + 25);
        graphics.translate(0, -scrollBar.offset);
    }
    
    public final void onActivate()
    {
        if(parentScreen != null)
        {
            parentScreen.onActivate();
        }
        
        scrollBar.update();
        // Each effect is updated and then removed once its visible flag is set; i steps back so
        // that the element moved into the freed index is not skipped.
        for(int i = 0; i < effects.size(); i++)
        {
            Actor actor;
            ( actor = ( Actor )effects.get(i)).update();
            if(actor.visible)
            {
                effects.remove(actor);
                i--;
            }
        }
        
        updateFinish();
        descriptionBox.update();
    }
    
    public final void updateCraft()
    {
        updateFinish();
    }
    
    public final void handleKeys()
    {
        if(state == 0)
        {
            boolean moved = false;
            // Keys 1 and 3 move the selection up or down one row; clearing the key makes one press
            // move exactly one row.
            if(GameState2.isKeyPressed(1))
            {
                selectedIndex--;
                GameState2.clearKey(1);
                moved = true;
            } else
            if(GameState2.isKeyPressed(3))
            {
                selectedIndex++;
                GameState2.clearKey(3);
                moved = true;
            }
            
            if(moved)
            {
                // Centres the new selection: row 5 gives 5 * 34 - 75 + 17 = 112, and row 0 gets no
                // half-row shift.
                int scroll = selectedIndex * rowHeight - gridHeight / 2;
                if(selectedIndex > 0)
                {
                    scroll += rowHeight / 2;
                }
                scrollBar.scrollTo(scroll);
                refreshSelection();
            }
            
            updateBase();
            handleSoftKeys();
        }
    }
    
    public final void refreshSelection()
    {
        // Draw.clampIndex is given the last valid index; the name is loaded only when the result
        // falls inside the list, which can never happen with an empty list.
        selectedIndex = Draw.clampIndex(selectedIndex, items.size() - 1, false);
        if(selectedIndex >= 0 && selectedIndex < items.size())
        {
            Item2 item = (ListItem) items.get(selectedIndex);
            descriptionBox.setText(item.name, Font.labelFont);
        }
    }
    
    public final void handlePointerInput() {
        if(state == 0) {
            scrollBar.handlePointer();
            if(GameState2.isPointerIn(left, top + 25, gridWidth, gridHeight - 5)) {
                // Turns pointer y into a list row: 50 pixels below the grid top with offset 40
                // gives (50 + 40) / 34 = row 2.
                int row = (GameState2.pointerY - (top + 25) + scrollBar.offset) / rowHeight;
                int count = items.size();
                if(row >= 0 && row < count) {
                    // Clearing pointerActive consumes the press so it is not handled again.
                    GameState2.pointerActive = false;
                    // A second tap on the selected row acts as the craft button; a tap on another
                    // row selects that row and loads its name.
                    if(row == selectedIndex) {
                        craftButton.onClick();
                    } else {
                        hintShown = false;
                        selectedIndex = row;
                        refreshSelection();
                    }
                } else {
                    // A tap inside the grid but below the last row clears the selection.
                    hintShown = false;
                    selectedIndex = -1;
                }
            }
            if(widgets != null) {
                for(int i = 0; i < widgets.size(); i++) {
                    ((Button)widgets.get(i)).handlePointer();
                }
            }
            updateBaseInput();
        }
    }
    
    /**
     * Refreshes the listed entry for the first input slot: the first GameData.allItems entry with
     * the same spriteId supplies tier and element, which go to the first matching row. Nothing
     * changes when the slot is empty or when either lookup finds no match.
     */
    public final void consumeInputs()
    {
        if(Player.inputItems[0] != null)
		{
			// copy the current stats of the input item from the full item list
			Item2 match = null;
			int i;
			for ( i = 0; i < GameData.allItems.size(); i ++ )
			{
				Item2 candidate;
                if( ( candidate = ( ListItem )GameData.allItems.get( i ) ).spriteId == Player.inputItems[0].spriteId )
				{
					match = candidate;
					break;
				}
			}
			
			if ( match == null )
			{
				return;
			}
			for ( i = 0; i < items.size(); i ++ )
			{
				Item2 candidate;
				if( ( candidate = ( ListItem )items.get( i ) ).spriteId == Player.inputItems[0].spriteId )
				{
					candidate.tier = match.tier;
					candidate.element = match.element;
					return;
				}
			}
		}
    }

    public static void cinitclone() {}
    public static void clears() {
        // Drops the static instance reference.
        instance21 = null;
    }
    static {
        // Registers the class under id 28 and then sets its static defaults.
        Static.regClass(28);
        cinitclone();
    }
}
