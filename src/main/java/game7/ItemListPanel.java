/*
 * Draws a scrolling character panel, built on ChatBubble, in three stacked sections. The header
 * holds the player's portrait and title, the upper block shows the first four entries of the
 * shared entries list, and the lower block lists the rest. onResize sets the geometry and calls
 * layoutMenu to build the scroll bar, and paintHud draws everything shifted by the scroll offset.
 * Pointer and key handlers map a tap position, or a section index lastIndex kept between 0 and 3,
 * to buttons whose ids return to runCommand, which sends text commands over the network. instance
 * and entries are static, so the newest panel and a single entry list are shared, and clears()
 * nulls both.
 */
package game7;

public final class ItemListPanel extends ChatBubble {

       static {
	    // The class registers under id 68, and the shared entry list is created once at class
	    // load.
	    Static.regClass(68);

        initEntries();
		
	}

    public StyleTriple owner;

    private ActionButton secondButton;
    private ActionButton firstButton;
    private ActionButton thirdButton;

    /**
     * Filled in onResize with the small-font pixel width of each stat name.
     */
    private int[] itemIndices;

    // scroll offsets for each section, in rows
    private int[] tabOffsets = new int[] {
           0, 4, 8, 16, 20, 20
            };

    /**
     * Drawn against a maximum of 100 as the gauge beside the fourth upper entry.
     */
    public short selectedId = 0; // gauge value

    // menu members
    private int rowCount = 2;

    public static ObjectList entries;

    // the current panel instance
    public static ItemListPanel instance;

    /**
     * Kept in a field so that case 4 can read the text from the same dialog that case 2 opened.
     */
    private OptionDialog dialog;

    private static Fonts font;

    private int scrollOffset = 0;

    /**
     * Each new panel becomes the static instance, replacing any earlier one.
     */
    public ItemListPanel( String s, StyleTriple tripple )
    {
        super( s, ( byte )5 );
       
        owner = tripple;
        instance = this;
    }

    // button commands
    public final void runCommand( int id, int sub )
    {
        // Ids 1, 2 and 3 come from firstButton, secondButton and thirdButton; id 4 comes from the
        // add button inside the input dialog.
        switch ( id )
        {
            default: 
            break;
            case 1: 
            // Sends code 6 with row byte 0, the same message a tap on the first item row produces
            // in handlePointerClicks.
            Network.get().sendText( ( byte )6, "", 1, ( byte )0 );
            return;
            case 2: 
            // input dialog
            dialog = new OptionDialog();
            // The dialog's add button carries id 4, so confirming it comes back to case 4 below.
            dialog.show( Strings.promptTitle, new ActionButton( Strings.addLabel, 4, this ), false, Strings.promptHint );
            GameState.showPanel( dialog );
            return;
            case 3: 
            Network.get().sendText( ( byte )13, "", 0, ( byte )0 );
            return;
            case 4: 
            // confirm the input dialog
            String goal;

            // only send non-empty input
            if ( ( goal = dialog.button.getText() ).length() > 0 )
            {
                Network.get().sendText( ( byte )5, goal, 0, ( byte )0 );
            }

            // hide the dialog again
            GameState.dismiss();
        }
    }

    public final void onResize( int x, int y, int width, int height, int scale, int tab )
    {
        // The arguments map onto inherited fields: height becomes anchorY, scale becomes
        // tailOffset and tab becomes anchorX. Example: a font height of 12 gives rows 16 pixels
        // tall.
        left = x;
        inset = y;
        this.width = width;
        anchorY = height;
        tailOffset = scale;
        anchorX = tab;

        // default row height
        margin = GameState.fontHeight + 4;

        font = Fonts.fontSmall;

        Fonts fontBig = Fonts.fontBig;

        itemIndices = new int[ Strings.statNames.length ];

        for ( int i = 0; i < Strings.statNames.length; i++ )
        {
            itemIndices[ i ] = font.stringWidth( Strings.statNames[ i ] );
        }

        // layoutMenu reads margin, width and anchorY, so it has to run after they are set.
        layoutMenu();

        // Each resize returns the selection to the header section.
        lastIndex = 0;

        firstButton = new ActionButton( Strings.firstTab, 1, this );
        secondButton = new ActionButton( Strings.addLabel, 2, this );
        thirdButton = new ActionButton( Strings.thirdTab, 3, this );
    }

    // helper method
    public final void layoutMenu()
    {
        // our menu length
        int line_count = Strings.statNames.length + 3 + Strings.itemNames.length;

        // scrolling
        rowCount = 2;

        if ( rowCount < 2 )
        {
            rowCount = 2;
        }

        // Example: 5 stat names and 4 item names with rowCount 2 give 5 + 3 + 4 + 1 = 13 lines.
        line_count += rowCount - 1;

        // The last argument is the scrollable range, the content height plus 5 minus the visible
        // height; 13 lines of 16 pixels in a 150 pixel view give 63.
        scrollBar = new ScrollBar2( left, inset, width, anchorY, ( line_count * margin ) + 5 - anchorY, true );
    }

    // draw the menu
    public final void paintHud( ScreenGraphics g )
    {
        // clip and translate (scrolling effect)
        g.setClip( left - tailOffset, inset - 2, width + ( tailOffset << 1 ), anchorY + 2 );
        // Caches and buffers are prepared before drawing, and fonts and layers after it, just
        // before the base class draws.
        ScreenGraphics.prepareCaches();
        ScreenGraphics.prepareBuffers();

        // Translating by the negative offset lets every section be drawn in unscrolled content
        // coordinates.
        g.translate( 0, -scrollBar.offset );

        int anchor_y = inset;
        int left_x = left + 2;
        int bubble_text_pos = margin;
            
			// The header bubble is six rows tall and highlighted while lastIndex is 0; the two
			// 51x20 image halves below it meet at the centre, the right one drawn with transform
			// 2.
			drawBubble( g, ( byte )3, ( byte )( -1 ), 0, bubble_text_pos * 6, anchor_y, lastIndex == 0 );
            
			g.drawRegion( UiRenderer.uiImage33, 0, 0, 51, 20, 0, left + ( width / 2 ) - 51, anchor_y + 1, 0 );
            g.drawRegion( UiRenderer.uiImage33, 0, 0, 51, 20, 2, left + ( width / 2 ), anchor_y + 1, 0 );
            
            Fonts.fontTitle.draw( g, Strings.headerLabel, left_x + ( width / 2 ), anchor_y + 3, 2 );

            anchor_y += bubble_text_pos + 2;
            
            UiRenderer.drawCard( g, left_x + ( width / 2 ) - 30, anchor_y, 60, 66, ( byte )0, 4 );
            
            GameScreen.player.drawPanelBody( g, left_x + ( width / 2 ), ( anchor_y + 40 ) + ( GameScreen.player.panelSize / 4 ) + 5, true );

            Fonts.fontTitle.draw( g, GameScreen.player.panelTitle, left_x + width / 2, anchor_y + 72, 2 );

            // The portrait card and title take five rows, so the upper section starts at row 6
            // plus the extra 2 pixels.
            anchor_y += bubble_text_pos * 5;
            
            // this is the upper selection
            drawBubble( g, ( byte )0, ( byte )( -1 ), 0, bubble_text_pos * 5, anchor_y, lastIndex == 1 );
            
			g.drawRegion( UiRenderer.uiImage33, 0, 20, 51, 20, 0, left + ( width / 2 ) - 51, anchor_y + 1, 0 );
            g.drawRegion( UiRenderer.uiImage33, 0, 20, 51, 20, 2, left + ( width / 2 ), anchor_y + 1, 0 );

            Fonts.fontTitle.draw( g, Strings.sectionLabel, left_x + ( width / 2 ), anchor_y + 3, 2 );
            anchor_y += bubble_text_pos + 2;

            // The loop reads entries 0 to 3, so whenever the list is non-empty it must hold at
            // least four entries.
            if ( entries.size() > 0 )
            {
                for ( int i = 0; i < 4; i++ )
                {
                    ValueEntry entry = ( ValueEntry )entries.get( i );

                    if ( i == 0 )
                    {
                        Fonts.fontMedium.draw( g, entry.text, left_x + 5, anchor_y, 0 );
                    } else if ( i == 1 )
                    {
                        Fonts.fontSmall.draw( g, entry.text, left_x + 5, anchor_y, 0 );

                        Fonts.fontBig.draw(  g, String.valueOf( entry.value ), left_x + 80, anchor_y, 0 );
                    } else if ( i == 2 )
                    {
                        Fonts.fontSmall.draw( g, entry.text, left_x + 5, anchor_y, 0 );
                    } else
                    {
                        Fonts.fontBig.draw( g, entry.text, left_x + 5, anchor_y, 0 );

                        NumberFormat.drawGauge( g, ( byte )2, selectedId, 100, left + ( width / 3 ), anchor_y, 0, ( tailOffset << 1 ) + 2, ( ( width / 5 ) * 3 ), 1, false, 0, false, 0 );
                    }

                    anchor_y += bubble_text_pos;
                }
            }

            // the lower section
            drawBubble( g, ( byte )1, ( byte )( -1 ), 0, bubble_text_pos * ( ( rowCount << 1 ) + 1 ), anchor_y, lastIndex == 3 );
            
			g.drawRegion( UiRenderer.uiImage33, 0, 40, 51, 20, 0, left + ( width / 2 ) - 51, anchor_y + 1, 0 );
            g.drawRegion( UiRenderer.uiImage33, 0, 40, 51, 20, 2, left + ( width / 2 ), anchor_y + 1, 0 );
			
			Fonts.fontTitle.draw( g, Strings.footerLabel, left_x + ( width / 2 ), anchor_y + 3, 2 );

            anchor_y += bubble_text_pos + 2;

            // the remaining entries as a list
            if ( entries.size() >= 4 )
            {
                // Entries from index 4 onward are listed one per row, each prefixed with a dash.
                for ( int i = 4; i < entries.size(); i++ )
                {
                    ValueEntry entry = ( ValueEntry )entries.get( i );
                    
					Fonts.fontMedium.draw( g, "- " + entry.text, left_x + 5, anchor_y, 0 );
                    
					anchor_y += bubble_text_pos;
                }
            }

            ScreenGraphics.prepareFonts();
            ScreenGraphics.prepareLayers();

            super.paintHud( g );
    }

    public final void onTick()
    {
        scrollBar.advance();
    }

   
    public final void handlePointerClicks()
    {
        scrollBar.update();

        int entry_y = 0;

        // Nothing happens unless a press lands inside the visible panel rectangle.
        if ( GameState.pointerPressed && GameState.inRect( left, inset, width, anchorY ) )
        {
             // bottom menu entries
            entry_y = ( Strings.statNames.length + 1 + Strings.itemNames.length + 1 ) * margin;

            if ( GameState.pointInside( left, ( entry_y - scrollBar.offset ) + inset, width, ( rowCount + 1 ) * margin ) && ( Player.levelCap == 0 || Player.levelCap == 1 ) )
            {
                secondButton.activate();
                GameState.pointerPressed = false;
            }

            // upper section
            entry_y = 4 * margin;

            // The upper area covers five rows from row 4 and needs gold above 0 and levelCap 0.
            if ( GameState.pointInside( left, ( entry_y - scrollBar.offset ) + inset, width, 5 * margin ) && Player.levelCap == 0 && GameScreen.player.resources.gold > 0 )
            {
                thirdButton.activate();
                GameState.pointerPressed = false;
            }

            entry_y = ( Strings.statNames.length + 2 ) * margin;

            if ( GameState.pointInside( left, ( entry_y - scrollBar.offset ) + inset, width, Strings.itemNames.length * margin ) && GameScreen.player.resources.energy > 0 && Player.levelCap == 0 )
            {
                int index;
                // Example: margin 16, a row top of 100 and pointerY 137 give (137 - 100) / 16 = 2,
                // so item row 2 is sent with code 6.
                if ( ( index = ( GameState.pointerY - ( ( entry_y - scrollBar.offset ) + inset ) ) / margin ) >= 0 && index < Strings.itemNames.length )
                {
                    Network.get().sendText( ( byte )6, "", 1, ( byte )index );
                }

                GameState.pointerPressed = false;
            }
        }
    }

    public final void handleKeys()
    {
        int before = lastIndex;

        if ( lastIndex == 2 )
        {
            byte cap = Player.levelCap;
        }

        // Key 2 moves to the previous section and key 8 to the next, and the index is clamped to 0
        // through 3.
        if ( GameState.keyDown[ 2 ] )
        {
				GameState.consumeKey( 2 );

                if ( lastIndex > 0 )
                {
                    lastIndex--;
                }
        } else if ( GameState.keyDown[ 8 ] )
        {
				GameState.consumeKey( 8 );

                if ( lastIndex < 3 )
                {
                    lastIndex++;
                }
        }

        if ( before != lastIndex )
        {
            int jump = 0;

            // scroll to the selected section
            if ( lastIndex >= 0 && lastIndex < tabOffsets.length )
            {
                // Example: lastIndex 2, margin 16 and anchorY 200 give 8 * 16 - 50 = 78. Sections
                // 0 and 3 override this to the top and to the full range.
                jump = ( tabOffsets[ lastIndex ] * margin ) - ( anchorY / 4 );
            }

            if ( lastIndex == 0 )
            {
                jump = 0;
            }

            if ( lastIndex == 3 )
            {
                jump = scrollBar.range;
            }

            scrollBar.setOffset( jump );
        }

        if ( before != lastIndex )
        {
            // The focused button follows the same conditions that gate the taps in
            // handlePointerClicks, so a section with no usable action gets no focus.
            focusButton = null;

            if ( lastIndex == 2 && GameScreen.player.resources.energy > 0 && Player.levelCap == 0 )
            {
                focusButton = firstButton;
            } else if ( lastIndex == 1 && GameScreen.player.resources.gold > 0 && Player.levelCap == 0 )
            {
                focusButton = thirdButton;
            } else if ( lastIndex == 3 && ( Player.levelCap == 0 || Player.levelCap == 1 ) )
            {
                focusButton = secondButton;
            }
        }

        // The base class handles the keys after the section change, with focusButton already
        // updated.
        super.handleKeys();
    }

    // init list
    public static void initEntries()
    {
        // Recreates the shared entry list, for example after clears() has nulled it.
        entries = new ObjectList();
    }

    public static void clears()
    {
        // Drops the static panel, font and entry list together.
        instance = null;
        font = null;

        entries = null;
    }
}
