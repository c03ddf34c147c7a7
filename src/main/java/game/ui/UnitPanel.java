/*
 * Shows a modal panel for one actor: name, animated badge, attack and defence bars, a tier
 * progress line, a grid of item slots and the actor's own info and details. The constructor sizes
 * the panel and computes slotPositions. handleKeys and handleTouch move a selection held in
 * extraHeight (-1 for none) and load that slot's ItemCard as tooltip, onEnter shows the tooltip
 * after a delay and on first entry copies buffs from a matching world actor, and paint draws it
 * all.
 */
package game.ui;

public final class UnitPanel extends MenuScreen
{

    public UnitPanel( Actor actor )
    {
        titleWidth = 120;
        extraWidth = 0;
        tipShown = false;
        initialized = false;
        lastFrame = 0;
        frameIndex = 0;
        unit = actor;
        extraButton = null;
        items.clear();
        mainButton = new Widget( Strings.labelClose, 1, this );
        mainButton = UiFrames.positionButton( mainButton, 2 );
        // The Accept button (id 2) exists only when selectedMessage's title equals the unit's
        // name; it becomes the left button, and Close (id 1) the right.
        if ( selectedMessage != null && selectedMessage.title.compareTo( unit.name ) == 0 )
        {
            extraButton = new Widget( Strings.labelAccept, 2, this );
            extraButton = UiFrames.positionButton( extraButton, 0 );
            extraButton = UiFrames.positionButton( extraButton, 1 );
            leftButton = extraButton;
        }
        rightButton = mainButton;
        // extraWidth reserves room below the slots: the spacing beyond 52 plus 15 for an aura, and
        // height grows by whatever exceeds 15. For spacing 60 with an aura, extraWidth is 23 and
        // height 148.
        width = 160;
        extraWidth = 0;
        if ( actor.spacing > 52 )
            extraWidth += actor.spacing - 52;
        if ( actor.auraLevel > 0 )
            extraWidth += 15;
        height = 140;
        if ( extraWidth > 15 )
            height += extraWidth - 15;
        left = GameCanvas.centerX - width / 2;
        top = GameCanvas.centerY - height / 2;
        elementSize = 27;
        // One {x, y} top-left pair per slot. Even slots go in the left column and odd ones in the
        // right, two per row; with width 160 and elementSize 27, j is left+13, the right column is
        // 108 further right, and rows start at top+22 and are 27 apart.
        slotPositions = new int[ PointList.count][];
        int i = top + ( elementSize - 7 ) + 15;
        int j = left + width / 6 - elementSize / 2;
        for ( int k = 0; k < slotPositions.length; k++ )
        {
            slotPositions[k] = new int[2];
            // Slots 8 and 9 share the row of slots 6 and 7, lowered by 6, with slot 8 moved 33
            // right and slot 9 moved 33 left, toward the middle.
            if ( k == 8 )
            {
                slotPositions[k][0] = j + ( k % 2 ) * ( 2 * ( width / 3 ) + 2 ) + elementSize * 5 / 4;
                slotPositions[k][1] = ( i - elementSize / 2 ) + ( k / 2 ) * elementSize - elementSize + elementSize / 4;
                continue;
            }
            if ( k == 9 )
            {
                slotPositions[k][0] = j + ( k % 2 ) * ( 2 * ( width / 3 ) + 2 ) - elementSize * 5 / 4;
                slotPositions[k][1] = ( i - elementSize / 2 ) + ( k / 2 ) * elementSize - elementSize + elementSize / 4;
                continue;
            }
            slotPositions[k][0] = j + ( k % 2 ) * ( 2 * ( width / 3 ) + 2 );
            slotPositions[k][1] = ( i - elementSize / 2 ) + ( k / 2 ) * elementSize;
        }

        // Touch mode starts with no selection and places Close beside the title; key mode adds 10
        // to height and loads the tooltip for whatever slot extraHeight already holds.
        if ( GameState.touchMode )
        {
            extraHeight = -1;
            mainButton.place( left + maxWidth / 2 + titleWidth / 2, top - 20 + 8, InventoryPanel.headerSlot, "" );
            items.add( mainButton );
            if ( extraButton != null )
            {
                extraButton = UiFrames.positionButton( extraButton, 0 );
                items.add( extraButton );
            }
        } else
        {
            height += 10;
            tipShown = false;
            tooltip = (ItemCard) actor.slotMap.get( "" + extraHeight );
        }
        secondaryButton = mainButton;
        initialized = false;
    }

    public final void onPress( int i, int j )
    {
        // Cases 0 and 1 clear selectedMessage and then reach the base handler; case 2 never does.
        switch ( i )
        {
        case 0:
            selectedMessage = null;
            break;

        case 1:
            GameState.resetInput();
            selectedMessage = null;
            break;

        case 2:
            // Accept sends item action 1 with the message id and removes that same message object,
            // matched by identity, from the message box; selectedMessage itself stays set.
            if ( selectedMessage != null )
            {
                NetworkClient.instance().sendItemAction( (byte)1, (short)selectedMessage.messageId, (byte)0 );
                if ( GameState.messageBox.messages != null )
                {
                    for ( int k = 0; k < GameState.messageBox.messages.size(); k++ )
                    {
                        Message message;
                        if ( ( message = (Message)GameState.messageBox.messages.get( k ) ) == selectedMessage )
                        {
                            GameState.messageBox.messages.remove( message );
                            return;
                        }
                    }
                }
            }
            return;
        }
        super.onPress( i, j );
    }

    public final void paint( DrawContext g )
    {
        GameState.renderOverlay( g );
        int y = top + 4;
        int centerX = left + width / 2;
        // The frame reaches 32 pixels above top to hold the 16-high title pill drawn at top-20.
        drawPanelFrame( g, left - 5, top - 32, maxWidth + 10, height + 44 );
        g.setColor( -805042 );
        g.fillRoundRect( left + width / 2 - titleWidth / 2, top - 20, titleWidth, 16 );
        UiFrames.drawTextOutline( g, unit.name, left + maxWidth / 2, top - 18, 2, 6, 5 );
        g.setClipRect( GameCanvas.centerX - maxWidth / 2, top, maxWidth, height );
        DrawContext.pushClip();
        DrawContext.beginLayer();
        y += 4;
        FrameCursor framecursor;
        // The badge is drawn only when its icon resolves in Catalog with a sheet; frameSize -1
        // means the count has not been computed yet.
        if ( unit.badge != null && ( framecursor = Catalog.find( unit.badge.iconId ) ) != null && framecursor.sheet != null )
        {
            int offsetX = -Fonts.smallFont.stringWidth( unit.badge.text ) / 2;
            if ( framecursor.frameSize == -1 )
                framecursor.computeFrameSize();
            // A sheet of one frame or less is drawn whole; otherwise frames are stacked
            // vertically, each a square of side frameCount taken at frameIndex * frameCount.
            if ( framecursor.frameSize <= 1 )
            {
                g.drawImage( framecursor.sheet, left + width / 2 + offsetX, y, 3 );
            } else
            {
                // the last frame is held longer than the others
                int frameDelay;
                if ( frameIndex >= framecursor.frameSize - 1 )
                    frameDelay = 15;
                else
                    frameDelay = 3;
                // Compares the absolute difference of frame counters: the frame advances once it
                // exceeds 3 (15 on the last frame) and then wraps to 0.
                if ( MathUtil.abs( GameState.frameCounter - lastFrame ) > frameDelay )
                {
                    frameIndex++;
                    if ( frameIndex >= framecursor.frameSize )
                        frameIndex = 0;
                    lastFrame = GameState.frameCounter;
                }
                g.drawRegion( framecursor.sheet, 0, frameIndex * framecursor.frameCount, framecursor.frameCount, framecursor.frameCount, 0, left + width / 2 + offsetX, y, 3 );
            }
            Fonts.smallFont.drawText( g, unit.badge.text, left + width / 2 + 9, y - 6, 2 );
        }
        y += 15;
        Picture icon;
        // Tier 100 uses the max-tier icon and shows valueA with valueB; otherwise the tier with
        // valueC.
        if ( unit.tier == 100 )
            icon = HudRenderer.maxTierIcon;
        else
            icon = HudRenderer.tierIcon;
        g.drawImage( icon, centerX - 47 + 7, y, 0 );
        HudRenderer.drawStatBar( g, (byte)1, unit.baseAtk, unit.bonusAtk, centerX - 47 + 18, y, 0, 9, 66, 0, false, 0, false, unit.extra );
        y += 11;
        HudRenderer.drawStatBar( g, (byte)2, unit.baseDef, unit.bonusDef, centerX - 47 + 18, y, 0, 9, 66, 0, false, 0, false, 0 );
        y += 9;
        int progress;
        if ( unit.tier == 100 )
        {
            // The percentage is kept in tenths: valueC 555 prints "55,5%" and gives a progress of
            // 55 * 70 / 100 = 38 pixels.
            Fonts.bodyFont.drawText( g, unit.valueA + " + " + unit.valueB / 10 + "," + unit.valueB % 10 + "%", centerX - 47 + 20, y, 0 );
            y += 10;
            progress = unit.valueB / 10 * 70 / 100;
        } else
        {
            Fonts.bodyFont.drawText( g, unit.tier + " + " + unit.valueC / 10 + "," + unit.valueC % 10 + "%", centerX - 47 + 20, y, 0 );
            y += 10;
            progress = unit.valueC / 10 * 70 / 100;
        }
        // A 65-pixel track comes first, then the progress fill, then four white marks every 13
        // pixels.
        g.setColor( -15519213 );
        g.fillRect( centerX - 47 + 18, y, 65, 2 );
        if ( progress > 0 )
        {
            g.setColor( -13263058 );
            g.fillRect( centerX - 47 + 18, y, progress, 2 );
        }
        for ( int mark = 1; mark < 5; mark++ )
        {
            g.setColor( -1 );
            g.fillRect( centerX - 47 + 18 + mark * 13, y, 1, 2 );
        }

        // Only slots 0 to 7 get a frame; any slot whose decimal key has an ItemCard in slotMap
        // draws it, and the selected slot gets a double white outline.
        for ( int slot = 0; slot < PointList.count; slot++ )
        {
            if ( slot < 8 )
                UiFrames.drawTabFrame( g, slotPositions[slot][0] - 1, slotPositions[slot][1] - 1, elementSize - 2, elementSize - 2, (byte)0, 3 );
            ItemCard itemcard;
            if ( ( itemcard = (ItemCard)unit.slotMap.get( String.valueOf( slot ) ) ) != null )
            {
                itemcard.drawRow( g, slotPositions[slot][0] + elementSize / 2 - 1, slotPositions[slot][1] + elementSize / 2 - 1, elementSize - 3 );
                itemcard.drawBase( g, slotPositions[slot][0] + elementSize / 2 - 1, slotPositions[slot][1] + elementSize / 2 - 1, elementSize );
            }
            if ( extraHeight == slot )
            {
                g.setColor( -1 );
                g.drawRect( slotPositions[slot][0], slotPositions[slot][1], elementSize - 4, elementSize - 4 );
                g.drawRect( slotPositions[slot][0] + 1, slotPositions[slot][1] + 1, elementSize - 6, elementSize - 6 );
            }
        }

        // Info and details are pushed down by extraWidth, the space the constructor reserved.
        unit.drawInfo( g, y + 26 + extraWidth, left + width / 2 );
        y += 50 + extraWidth;
        unit.drawDetails( g, left + width / 2, y, true );
        DrawContext.endLayer();
        DrawContext.popClip();
        GameState.renderOverlay( g );
        if ( items != null )
        {
            for ( int i = 0; i < items.size(); i++ )
            {
                Widget widget;
                ( widget = (Widget)items.get( i ) ).draw( g, widget.x, widget.y );
            }

        }
        super.paintButtons( g );
        // The tooltip is drawn last so it covers the slots and buttons.
        if ( tipShown && tooltip != null )
            InventoryPanel.drawItemSlot( g, tooltip, (ObjectList) null, (byte)0, tipX, tipY, tooltip.panelWidth, tooltip.panelHeight, false, unit, 0 );
    }

    public final void onEnter()
    {
        // delay counts calls while a tooltip waits; at 10 the tip is centred under the selected
        // slot and clamped 8 pixels inside the screen and above the bottom bar, so a 100-wide tip
        // anchored at x 20 moves from -30 to 8.
        if ( tooltip != null && !tipShown )
        {
            delay++;
            if ( delay >= 10 )
            {
                tipShown = true;
                int anchorX = slotPositions[extraHeight][0] + elementSize / 2;
                int anchorY = slotPositions[extraHeight][1] + elementSize;
                int tipWidth = 100;
                int tipHeight = 40;
                ItemCard itemcard;
                if ( ( itemcard = tooltip ) != null )
                {
                    tipWidth = itemcard.panelWidth;
                    tipHeight = itemcard.panelHeight;
                }
                tipX = anchorX - tipWidth / 2;
                if ( tipX + tipWidth > GameCanvas.width - 8 )
                    tipX = GameCanvas.width - tipWidth - 8;
                if ( tipX < 8 )
                    tipX = 8;
                tipY = anchorY;
                if ( tipY + tipHeight > GameCanvas.height - GameState.bottomBarHeight - 8 )
                    tipY = ( GameCanvas.height - GameState.bottomBarHeight ) - tipHeight - 8;
                if ( tipY < 8 )
                    tipY = 8;
            }
        }
        // On the first call only, buffs are copied from a world actor with netId 0 and the same
        // name; each buff of 0 or more adds 15 to buffHeight and extraWidth grows to match. When
        // such an actor is found the base onEnter is skipped for that call.
        if ( !initialized )
        {
            initialized = true;
            for ( int i = 0; i < WorldScene.actors.size(); i++ )
            {
                Actor actor;
                if ( ( actor = (Actor) WorldScene.actors.get( i ) ) != null && !actor.removed && actor.netId == 0 && actor.name.compareTo( unit.name ) == 0 )
                {
                    unit.buffA = actor.buffA;
                    unit.buffB = actor.buffB;
                    if ( unit.buffA >= 0 )
                        buffHeight += 15;
                    if ( unit.buffB >= 0 )
                        buffHeight += 15;
                    if ( buffHeight > extraWidth )
                        extraWidth = buffHeight;
                    return;
                }
            }
        }
        super.onEnter();
    }

    public final void handleKeys()
    {
        boolean moved = false;
        int i = extraHeight;
        // From no selection (-1) any direction key only selects slot 0; the keys are cleared
        // before the direction checks below.
        if ( extraHeight == -1 && ( GameState.isPressed( 0 ) || GameState.isPressed( 2 ) || GameState.isPressed( 1 ) || GameState.isPressed( 3 ) ) )
        {
            extraHeight = 0;
            GameState.clearKeys();
            moved = true;
        }
        // Keys 0 and 2 step one slot back or forward; keys 1 and 3 move two slots, one row, and
        // are ignored in the top or bottom row.
        if ( GameState.isPressed( 0 ) )
        {
            extraHeight--;
            GameState.consume( 0 );
            moved = true;
        } else
        if ( GameState.isPressed( 2 ) )
        {
            extraHeight++;
            GameState.consume( 2 );
            moved = true;
        } else
        if ( GameState.isPressed( 1 ) )
        {
            if ( extraHeight >= 2 )
                extraHeight -= 2;
            GameState.consume( 1 );
            moved = true;
        } else
        if ( GameState.isPressed( 3 ) )
        {
            if ( extraHeight < PointList.count - 2 )
                extraHeight += 2;
            GameState.consume( 3 );
            moved = true;
        }
        if ( moved )
        {
            // slots 8 and 9 are optional; skip to the other one or stay put when empty
            if ( extraHeight == 8 )
            {
                // Example: stepping from 7 onto an empty slot 8 jumps to 9 if it holds an item and
                // returns to 7 if both are empty; that early return leaves the tooltip as it was.
                if ( (ItemCard) unit.slotMap.get( "" + extraHeight ) == null )
                {
                    if ( (ItemCard) unit.slotMap.get( "9" ) == null )
                    {
                        extraHeight = i;
                        return;
                    }
                    extraHeight = 9;
                }
            } else
            if ( extraHeight == 9 && (ItemCard) unit.slotMap.get( "" + extraHeight ) == null )
            {
                if ( (ItemCard) unit.slotMap.get( "8" ) == null )
                {
                    extraHeight = i;
                    return;
                }
                extraHeight = 8;
            }
            // Stepping past either end clears the selection and tooltip; any other change loads
            // the new slot's ItemCard and hides the tip until onEnter shows it again.
            if ( extraHeight < 0 || extraHeight >= PointList.count )
            {
                extraHeight = -1;
                tipShown = false;
                tooltip = null;
            } else
            if ( i != extraHeight )
            {
                tipShown = false;
                tooltip = (ItemCard) unit.slotMap.get( "" + extraHeight );
            }
        }
        super.handleKeys();
    }

    public final void handleTouch()
    {
        if ( items != null )
        {
            for ( int i = 0; i < items.size(); i++ )
                ( (Widget)items.get( i ) ).updateHover();

        }
        if ( GameState.touchPending )
        {
            // missed stays true unless a slot rectangle, shifted 2 pixels up and left, holds the
            // touch; a new slot becomes selected with its tooltip, the selected slot stays, and a
            // miss clears the selection.
            boolean missed = true;
            int k = 0;
            while ( k < PointList.count )
            {
                // The scan stops at the first of slots 8 or 9 that the unit has empty. The touch
                // is consumed and counts as a miss.
                if ( ( k == 8 || k == 9 ) && (ItemCard) unit.slotMap.get( String.valueOf( k ) ) == null )
                {
                    GameState.touchPending = false;
                    break;
                }
                if ( !GameState.touchHit( slotPositions[k][0] - 2, slotPositions[k][1] - 2, elementSize, elementSize ) )
                {
                    k++;
                    continue;
                }
                missed = false;
                if ( k != extraHeight )
                {
                    extraHeight = k;
                    tooltip = (ItemCard) unit.slotMap.get( "" + extraHeight );
                    tipShown = false;
                }
                GameState.touchPending = false;
                break;
            }
            if ( missed )
            {
                tooltip = null;
                tipShown = false;
                extraHeight = -1;
            }
        }
        super.handleTouch();
    }

    /**
     * Both reset the shared selectedMessage; the static block registers class id 69 and runs
     * cinitclone.
     */
    public static void cinitclone()
    {
        selectedMessage = null;
    }

    public static void clears()
    {
        selectedMessage = null;
    }

    static 
    {
        Static.regClass( 69 );
        cinitclone();
    }

    private Actor        unit;
    private int         titleWidth;
    private int         delay;
    /**
     * slotPositions[slot] holds that slot's top-left {x, y}, built once in the constructor.
     */
    private int         slotPositions[][];
    private ItemCard    tooltip;
    private int         tipX;
    private int         tipY;
    private int         buffHeight;
    private int         extraWidth;
    private boolean     tipShown;
    private boolean     initialized;
    /**
     * Decides whether the Accept button appears; buttons 0 and 1 clear it.
     */
    public static Message selectedMessage;
    private Widget      extraButton;
    private int         lastFrame;
    private int         frameIndex;
}
