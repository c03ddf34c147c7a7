/*
 * Shows a grid of items whose integer mode, given as the key argument, decides which preview
 * sprite is prepared, which header button is offered, which confirmation dialogs appear and how
 * item status labels are refreshed. Presses reach onPointerUp as an action id plus a sub value.
 * Ids 3 and 4 open confirmation or amount dialogs, and the buttons in those dialogs carry ids 5
 * and 14 back into the same method, which then sends trades over the network. getItems records the
 * picked item as selected and retargets the shared static preview sprite, which drawOverlay paints
 * and updateExtra animates. The buttons and the sprite are static and shared by every instance;
 * clears() nulls them all.
 */
package game7;

// grid menu whose actions, dialogs and preview sprite depend on the menu mode
public final class CommandMenu extends GridMenu {

        static {
            // The sprite is built in the static initializer, once at class load, so it already
            // exists when the first constructor configures it in modes 103, 105, 112, 113 and 114.
            Static.regClass(66);

            // prepare our preview sprite
            initSprite();

	}

    /**
     * These buttons are static, so each new CommandMenu replaces the ones built by the previous
     * instance and they always point at the newest menu as their handler.
     */
    public static ActionButton mainButton; 
    public static ActionButton altButton;
    public static ActionButton primaryButton5;
    public static ActionButton secondaryButton6;
    public static ActionButton tertiaryButton3;
    public static ActionButton quaternaryButton;
    public static ActionButton choiceButton; // selection buttons
    public static ActionButton extraChoiceButton;

    private static ActionButton bottomButton; // header button for mode 6
    private static ActionButton topButton; // header button for mode 111

    // when false, selecting an item builds no option list
    public boolean active3 = true;

    // quick selection of amounts for the buying prompt
    private int[] amounts = new int[] {
        1, 5, 20, 999
            };

    // the sprite index last set on the preview sprite
    private short variant = -1;
    // the animation cycle for the current sprite
    private short cycle = 0;

    // preview sprite for the command menu
    private static Actor sprite;

    /**
     * The key becomes the menu mode, and the grid is given the list's size at construction time as
     * its item count.
     */
    public CommandMenu( String s, ObjectList objectlist, byte key, int count )
    {
        super(s, objectlist, objectlist.size(), count);

        // The mode is stored before anything else because every branch below, and the button
        // choice at the end, reads it.
        mode = key;
        spanCount = 1;

        // wider span for mode 6
        if ( mode == 6 )
        {
            spanCount = 8;
        }

        // configure the preview sprite
        if ( mode == 103 )
        {
            // With off -1, configure copies the player's type, sprite and all four layers into the
            // preview and rebuilds it; mode 112 starts from the same full copy.
            configure( -1, 0 );
        } else if ( mode == 112 )
        {
            configure( -1, 0 );
        } else if ( mode == 105 || key == 113 || key == 114 )
        {
            // With off -1, applyLayout copies the player's appearance and skips the layout step,
            // so modes 105, 113 and 114 open showing the plain player.
            applyLayout( -1, null );
        }

        primaryButton5 = new ActionButton( Strings.buyLabel, 11, this );
        secondaryButton6 = new ActionButton( Strings.sellLabel, 12, this );
        tertiaryButton3 = new ActionButton( Strings.useLabel, 13, this );
        // This button shares id 13 with the use button, so pressing it also runs the use action in
        // onPointerUp.
        quaternaryButton = new ActionButton( Strings.upgradeLabel, 13, this );

        // Id 10 opens the option list of the picked item through getItems.
        pressEvent = new ActionButton( Strings.okLabel, 10, this );
        // Sub 1 leads to the buy prompt with a stock notice, mainButton's sub 0 to the plain
        // buy-one prompt, and extraChoiceButton's sub 2 to the sell prompt; id 4 on altButton
        // opens the amount list instead.
        choiceButton = new ActionButton( Strings.okLabel, 3, 1, this );
        altButton = new ActionButton( Strings.cancelLabel, 4, this );

        mainButton = new ActionButton( Strings.cancelLabel, 3, 0, this );
        extraChoiceButton = new ActionButton( Strings.okLabel, 3, 2, this );

        // header buttons
        bottomButton = new ActionButton( Strings.lockLabel, 15, this );
        topButton = new ActionButton( Strings.closeLabel, 16, this );

        // modes 113 and 114 use another choice variant
        if ( mode == 113 || mode == 114 )
        {
            // Sub 3 selects the short sell prompt that ends with a question mark.
            choiceButton = new ActionButton( Strings.okLabel, 3, 3, this );
        }

        // open() runs last, once the mode, span and all buttons exist.
        open();
    }

    // on pointer up
    public final void onPointerUp( int id, int sub )
    {
        ActionButton command;

        // Every confirmation button built below carries id 5 with sub 1, so confirming any prompt
        // ends in case 5 and sends a single-unit trade.
        switch( id )
        {
            default: 
            break;
            
            // general command action
            case 3:
            // selected is only set by getItems, so nothing happens until an item has been picked.
            if ( selected == null )
            {
                return;
            }

            // differing confirmation message depending on the command
            if ( mode == 116 || mode == 118 )
            {
                // Modes 116 and 118 skip the sub-specific prompts and show the item's display name
                // with a next button.
                GameState.showDialog( Strings.sellPrompt + selected.displayName + ".", new ActionButton( Strings.nextLabel, 5, 1, this ), true );
                return;
            }

            if ( sub == 1 )
            {
                // Example: variant 3 gives a notice with 3 in stock; variant 0 with weight 50
                // gives a notice with 50 owned; variant 0 and weight 0 give an empty notice.
                String stock_notice = Strings.goldWord + " " + selected.variant + " " + Strings.stockWord + ".";
                if ( selected.variant == 0 )
                {
                    stock_notice = Strings.goldWord + " " + selected.weight + " " + Strings.ownedWord + ".";
                }

                if ( selected.variant <= 0 && selected.weight <= 0 )
                {
                    stock_notice = "";
                }
               
                GameState.showDialog( Strings.buyPrompt + selected.baseName + "?\n" + stock_notice, new ActionButton( Strings.cancelLabel, 5, 1, this ), true );
            } else if ( sub == 2 )
            {
                // With weight 0 the owned count is left out of the sell prompt.
                if ( selected.weight == 0 )
                {
                    GameState.showDialog( Strings.sellPrompt + selected.baseName + Strings.sellSuffix, new ActionButton( Strings.okLabel, 5, 1, this ), true );
                    return;
                }
              
                GameState.showDialog( Strings.sellPrompt + selected.baseName + Strings.sellSuffix + " " + Strings.goldWord + " " + selected.weight + " " + Strings.ownedWord + ".", new ActionButton( Strings.okLabel, 5, 1, this ), true );
            } else
                if ( sub == 3 )
                {
                    GameState.showDialog( Strings.sellPrompt + selected.baseName + "?", new ActionButton( Strings.okLabel, 5, 1, this ), true );
                } else
                {
                    // Sub 0 and any sub other than 1, 2 or 3 end here with a prompt to buy one
                    // unit.
                    GameState.showDialog( Strings.buyPrompt + "1 " + selected.baseName + "?", new ActionButton( Strings.cancelLabel, 5, 1, this ), true );
                }
            return;
            case 4: 
            // amount selection dialog
            if ( selected == null )
            {
                return;
            }

            // differing confirmation message depending on the command
            if ( mode == 116 || mode == 118 )
            {
                GameState.showDialog( Strings.sellPrompt + selected.displayName + ".", new ActionButton( Strings.nextLabel, 5, 1, this ), true );
                return;
            }

            // Builds one button per entry in amounts, each with id 14 and the amount as its sub,
            // so tapping x20 later sends a trade of 20.
            ObjectList options = new ObjectList();
            String pricing_note;

            // Example: variant 4 gives "(4 stock / 1 per unit)"; if variant is 0 or less, the
            // weight is shown as the owned count.
            if ( selected.variant > 0 )
            {
                pricing_note = "(" + selected.variant + " " + Strings.stockWord + " / 1 " + Strings.perUnitLabel + ")";
            } else
            {
                pricing_note = "(" + selected.weight + " " + Strings.ownedWord + " / 1 " + Strings.perUnitLabel + ")";
            }

            // quick selection of amounts
            for ( int i = 0; i < amounts.length; i++ )
            {
                command = new ActionButton( "x" + amounts[ i ], 14, amounts[ i ], this );

                if ( GameState.touchMode )
                {
                    command.damage = 3;
                }

                options.add( command );
            }

            // The dialog title carries the pricing note on a second line, and the item's base name
            // is passed as the last argument.
            GameState.showListDialog( Strings.titleLabel + "\n" + pricing_note, options, selected.baseName );
            return;
            case 5: 
            // trade one item of this sort
            if ( selected == null )
            {
                return;
            }

            // The menu mode is passed as the first argument, so the same case serves every mode.
            Network.get().sendTrade( mode, selected.itemId, ( short )1, selected.category );

            GameState.showMessage( Strings.doneLabel, true );
            return;
            case 6: 
            // trade items with an entered count
            if ( selected == null )
            {
                return;
            }

            int amount;

            // conversion to number format
            try
            {
                // Example: "abc" throws and becomes 1, "-4" becomes 1, and "0" stays 0. The value
                // is cast to short when sent, so 40000 arrives as -25536.
                amount = Integer.parseInt( headerBar.input.getText() );

                // default to 1 when the input is < 0
                if ( amount < 0 )
                {
                    amount = 1;
                }
            } catch ( Exception parse ) // possibly the string could not be parsed
            {
                amount = 1;
            }

            // dismiss the dialog, then notify the user that something happened
            GameState.dismiss();
            // The dialog is closed and the note shown before the trade is sent.
            GameState.showNote( Strings.doneLabel );

            // report to the server
            Network.get().sendTrade( mode, selected.itemId, ( short )amount, selected.category );
            return;
            case 10: 
            // open the option list of the selected item
            ObjectList cmd_object;
            // getItems returns null when nothing is picked, when active3 is false, or when
            // buildSellList yields null, and in those cases no panel opens.
            if ( ( cmd_object = getItems() ) != null )
            {
                GameState.listPanel.showMenu( cmd_object, 2, Strings.closeLabel );
            }
            return;
            case 11: 
            // buy button
            Network.get().sendToggle( ( byte )1 );
            return;
            case 12: 
            // sell button
            Network.get().sendToggle( ( byte )0 );
            return;
            case 13: 
            // use the item
            if ( selected == null )
            {
                return;
            }

            // The item's id and category identify it to the server.
            Network.get().sendUse( selected.itemId, selected.category );

            GameState.showNote( Strings.doneLabel );
            return;
            case 14: 
            // trade with the given amount
            if ( cooldown > 0 )
            {
                return;
            }

            Network.get().sendTrade( mode, selected.itemId, ( short )sub, selected.category );

            cooldown = 5;
            return;
            case 15: 
            // lock button
            if ( CraftWindow.lastType == 18 )
            {
                Network.get().sendActionAlt( ( byte )7, ( short )0, ( byte )0, ( byte )0 );
            } else
                if ( CraftWindow.lastType == 15 )
                {
                    Network.get().sendAction( ( byte )7, ( short )0, ( byte )0, ( byte )0 );
                } else
                {
                    Network.get().sendActionBasic( ( byte )7, ( short )0, ( byte )0 );
                }
            return;
            case 16: 
            // header popup
            ObjectList header_popup = new ObjectList();

            ActionButton button = new ActionButton( Strings.stackLabel, 17, 9, this );
            header_popup.add( button );
            button = new ActionButton( Strings.splitLabel, 17, 12, this );
            header_popup.add( button );
            button = new ActionButton( Strings.mergeLabel, 17, 10, this );
            header_popup.add( button );
            ActionButton dropButton = new ActionButton( Strings.dropLabel, 17, 13, this );
            header_popup.add( dropButton );

            GameState.menuPanel.showMenu( header_popup, 2, Strings.closeLabel );
            return;
            case 17:
            // The sub is narrowed to a byte and used directly as the action code.
            Network.get().sendActionBasic( (byte) sub, (short)0, (byte)0 );
            return;
        }
    }

    // the options of the picked item
    public final ObjectList getItems()
    {
		GameItem item;
        ObjectList options = null;

        // The picked item becomes selected even when active3 is false, so the dialogs in
        // onPointerUp still act on it when no option list is built.
        if ( ( item = ( GameItem )items.get( pickIndex ) ) != null )
        {
            selected = item;

            if ( !active3 )
            {
                return null;
            }

            // The option list depends on the mode.
            options = item.buildSellList( mode );

            if ( mode == 103 )
            {
                // Mode 103 swaps the preview to the item's sprite and records it in variant, which
                // updateExtra checks for 772. Mode 112 changes only the type. Modes 105, 113 and
                // 114 lay out the item's bonus icons over the player's look.
                configure( 7, item.spriteId );
            } else if ( mode == 112 )
            {
                configure( 6, item.spriteId );
            } else if ( mode == 105 || mode == 113 || mode == 114 )
            {
                applyLayout( 7, item.bonusIcons );
            }
        } else
        {
            // With no item at pickIndex, modes 103 and 112 fall back to the player's own sprite or
            // type and mode 105 restores the plain look. Modes 113 and 114 keep their previous
            // layout.
            if ( mode == 103 )
            {
                configure( 7, GameScreen.player.mainSprite );
            } else if ( mode == 112 )
            {
                configure( 6, GameScreen.player.mainType );
            } else if ( mode == 105 )
            {
                applyLayout( -1, null );
            }
        }
        
        return options;
    }

    // draw the icon of the items
    public final void drawItem( ScreenGraphics g, GameItem item, int x, int y )
    {
        // mark the last selected item in mode 101,
        // compared by id and type
        if ( GridMenu.lastSelected != null )
        {
            // Items are matched by category together with item id, because the same id can occur
            // in different categories.
            if ( item.category == GridMenu.lastSelected.category && item.itemId == GridMenu.lastSelected.itemId )
            {
                if ( mode == 101 )
                {
                    g.drawImage( UiRenderer.uiImage13, x, y, 0x28 );
                }
            }
        }
    }
    
    // the slot and sprite overlays
    public final void drawOverlay( ScreenGraphics g, int x, int y )
    {
        // Mode 102 draws every equipped slot. In the slot equal to selected.flags it draws the
        // selected item's defense value in place of the equipped id, which previews the selection
        // in that slot.
        if ( mode == 102 )
        {
            // but only when we actually have indices
            if ( GameScreen.player.equippedIds != null )
            {
                for ( int i = 0; i < GameScreen.player.equippedIds.length; i++ )
                {
                    if ( selected != null && i == selected.flags )
                    {
                        ItemEntry.drawEffect( g, selected.defense, selected.flags, x, y, 0, 0 );
                    } else
                    {
                        ItemEntry.drawEffect( g, GameScreen.player.equippedIds[ i ], i, x, y, 0, 0 );
                    }
                }

                ItemEntry.drawEffect( g, ( short )0, 100, x, y, 0, 0 );
            }

            return;
        } else
            if ( mode == 103 || mode == 105 || mode == 112 || mode == 113 || mode == 114 )
            {
                // draw the preview sprite, then again as an overlay
                sprite.drawAt( g, x, y + 4 );
                sprite.drawAt( g, x, y + 4, true );
            }
    }

    // resets the matching item to its idle state
    public final void onInput( short index, byte type )
    {
        // Resets the first item whose category and id match. Setting variant and weight to 0 makes
        // onRefresh treat it as a status item from then on.
        for ( int i = 0; i < items.size(); i++ )
		{
            GameItem item;
			// The loop breaks after the first match, so duplicates further down the list are left
			// unchanged.
			if ( ( item = ( GameItem )items.get( i ) ).category == type && item.itemId == index )
			{
				item.variant = 0;
				item.weight = 0;
                item.effects.clear();
                item.removeTextEntry(Strings.idleLabel, (byte)1);
                item.wrapped = true;
                 // The description is added again after the label change, but only when it is
                 // non-empty.
                 if ( item.description != null && item.description.length() > 0 )
                 {
                    item.addDescription( item.description );
                 }
                item.subType = 1;
				break;
			}
		}
    }

    public final void onRefresh()
    {
        // Only items with variant 0 and weight 0 are relabelled. Modes 103 and 112 compare each
        // item's sprite id with the player's main sprite or main type.
        if ( mode == 103 || mode == 112 )
        {
            short skin_index = GameScreen.player.mainSprite;

            if ( mode == 112 )
            {
                skin_index = GameScreen.player.mainType;
            }

            for ( int i = 0; i < items.size(); i++ )
		{
                    GameItem item;
			if ( ( item = ( GameItem )items.get( i ) ).variant == 0 && item.weight == 0 )
			{
				// show whether it is active 
                                item.effects.clear();
                                
				// Example: if the player's main sprite is 40, the item with sprite id 40 is
				// labelled active with subType 4 and every other status item is labelled idle with
				// subType 1.
				if ( item.spriteId == skin_index )
				{
                                        item.removeTextEntry(Strings.activeLabel, (byte)4);
					item.subType = 4;
				} else
				{
                                        item.removeTextEntry(Strings.idleLabel, (byte)1);
					item.subType = 1;
				}
			}
            }
		} else
                // equipped items are shown as active
                if ( mode == 102 )
                {
                    for ( int i = 0; i < items.size(); i++ )
		{
                    GameItem item;
			if ( ( item = ( GameItem )items.get( i ) ).variant == 0 && item.weight == 0 )
			{
				// In mode 102 an item's flags value is its slot number. It is active when its
				// defense equals the equipped id in that slot; items whose flags match no slot are
				// left untouched.
				for ( int n = 0; GameScreen.player.equippedIds != null && n < GameScreen.player.equippedIds.length; n++ )
				{
					if ( item.flags == n )
					{
                                                item.effects.clear();
                                                
						if ( item.defense == GameScreen.player.equippedIds[ n ] )
						{
							item.subType = 4;
							item.removeTextEntry( Strings.activeLabel, (byte)4 );
						} else
						{
							item.subType = 1;
							item.removeTextEntry( Strings.idleLabel, (byte) 1 );
						}
					}
				}
			}

                    }

                } else if ( mode == 105 || mode == 113 )
                {
                    for ( int i = 0; i < items.size(); i++ )
                    {
                    GameItem item;
			if ( ( item = ( GameItem )items.get( i ) ).variant == 0 && item.weight == 0 )
			{
                            item.effects.clear();
                            
                            // Modes 105 and 113 mark as active the item whose id equals
                            // Player.lastIndex. Mode 114 is not relabelled here.
                            if(item.itemId == Player.lastIndex)
                            {
                                item.removeTextEntry( Strings.activeLabel, (byte)4 );
                                item.subType = 4;
                                item.wrapped = true;
                                if ( item.description != null && item.description.length() > 0 )
                                {
                                        item.addDescription( item.description );
                                }
                            }
                            else
                            {
                                item.removeTextEntry( Strings.idleLabel, (byte)1 );
                                item.subType = 1;
                                item.wrapped = true;
                                if ( item.description != null && item.description.length() > 0 )
                                {
                                        item.addDescription( item.description );
                                }
                            }
                        }
                }
            }

        // Rebuilding through getItems also re-records the selection and retargets the preview.
        // setItems receives null when nothing is picked or active3 is false.
        setItems( getItems() );
    }

    // configure the sprite

    private void configure( int off, int new_index )
    {
        // off -1 copies the player's full look and returns quietly if there is no player; off 7
        // replaces only the sprite; off 6 replaces only the type; any other value does nothing.
        if ( off == -1 )
        {
            if ( GameScreen.player == null )
            {
                return;
            }

            sprite.setType( GameScreen.player.mainType );
            sprite.setSprite( GameScreen.player.mainSprite );

            sprite.layerA = GameScreen.player.layerA;
            sprite.layerB = GameScreen.player.layerB;
            sprite.layerC = GameScreen.player.layerC;
            sprite.layerD = GameScreen.player.layerD;
            sprite.animX = 0;
            sprite.animY = 0;

            sprite.rebuild();
        } else if ( off == 7 )
        {
            // The layout is cleared before the sprite swap, and the index is stored in variant so
            // that updateExtra can cycle it.
            sprite.clearLayout();
            sprite.setSprite( ( short )new_index );
            variant = ( short )new_index;

            sprite.animX = 0;
            sprite.animY = 0;

            return;
        } else
            if ( off == 6 )
        {
            sprite.setType( ( short )new_index );
        }
    }

    /**
     * Unlike configure, this also copies layerE. When off is not -1, it applies the given layout
     * and rebuilds a second time with layerD set again.
     */
    private static void applyLayout( int off, short[] indices )
    {
        if ( GameScreen.player != null )
        {
            sprite.setType( GameScreen.player.mainType );
            sprite.setSprite( GameScreen.player.mainSprite );

            sprite.layerA = GameScreen.player.layerA;
            sprite.layerB = GameScreen.player.layerB;
            sprite.layerC = GameScreen.player.layerC;
            sprite.layerE = GameScreen.player.layerE;

            sprite.animX = 0;
            sprite.animY = 0;

            sprite.layerD = GameScreen.player.layerD;

            sprite.rebuild();
        }

        if ( off != -1 )
        {
            sprite.setLayout( indices );
            sprite.layerD = GameScreen.player.layerD;
            sprite.rebuild();
        }
    }

    // header item
    public final ActionButton getHeaderItem()
    {
        // Only modes 6 and 111 have a header button; every other mode returns null.
        if ( mode == 6 )
        {
            return bottomButton;
        } else if ( mode == 111 )
        {
            return topButton;
        }

        return null;
    }

    // animates the preview sprite
    public final void updateExtra()
    {
        if ( mode == 103 || mode == 105 || mode == 112 || mode == 113 || mode == 114 )
        {
            if ( sprite != null )
            {
                // Every 100 ticks blinkPhase flips between 0 and 1 in all preview modes.
                if ( GameState.tickCount % 100 == 0 )
                {
                    if ( sprite.blinkPhase == 1 )
                    {
                        sprite.blinkPhase = 0;
                    } else
                    {
                        sprite.blinkPhase = 1;
                    }
                }

                // cycle through three sprites for index 772
                if ( mode == 103 && variant == 772 )
                {
                    // In mode 103 with sprite 772 shown, every 60 ticks the sprite steps through
                    // 772, 773, 774 and back to 772 as cycle grows.
                    if ( GameState.tickCount % 60 == 0 )
                    {
                        sprite.setSprite( ( short )( variant + ( cycle % 3 ) ) );
                        sprite.animX = 0;
                        cycle++;
                    }
                }
            }
        }
    }

    // initialize the preview sprite
    public static void initSprite()
    {
        // Recreates the shared preview sprite. It has to be called again after clears(), because
        // the static initializer runs only once.
        sprite = new Actor();
    }

    public static void clears()
    {
        // Drops every static button and the preview sprite together.
        mainButton = null;
        altButton = null;
        primaryButton5 = null;
        secondaryButton6 = null;
        tertiaryButton3 = null;
        quaternaryButton = null;
        choiceButton = null;
        extraChoiceButton = null;
        bottomButton = null;
        topButton = null;
        sprite = null;
    }
}
