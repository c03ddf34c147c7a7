/*
 * Drives a crafting window whose tab type decides how many item slots it shows, which network
 * request its main button sends and which title and filter it uses. layoutSlots must run first,
 * because it builds the slot positions, the slots array and the buttons that every other method
 * reads. onPointerDown turns button command numbers into requests through NetworkClient, using the
 * selected inventory item, the two slots and an optional extra ingredient held in pendingItem.
 * advanceState then plays the result animation frame by frame through the inherited state,
 * stateTicks and nextTick fields. The draw methods and refreshOverlayFlag read the same mode,
 * slots and pendingItem to show rates and the extra ingredient cell.
 */
package unnamed;

public final class ItemCombinePanel extends CraftWindow
{
  /**
   * Static handle to a panel instance; clears() resets it to null.
   */
  public static ItemCombinePanel current;
  /**
   * Compared against inventory typeIds of itemType 3 when a mode 14 animation finishes, to pick
   * the item copied into slot 1; -1 matches nothing there unless such a typeId exists.
   */
  public short selectedSlot = (short)( -1 );
  /**
   * Optional extra ingredient picked with command 0 in modes 2, 19 and 15. Picking the same typeId
   * again clears it. Commands 3 and 20 send it, and the animation clears it.
   */
  private InventoryItem pendingItem;
  /**
   * When set, drawExtras draws an extra cell above slot 0 for the pending ingredient. Set by
   * layoutSlots for tab 19 and recomputed by refreshOverlayFlag.
   */
  private boolean showSlotOverlay = false;
  /**
   * Dialog opened by command 9; command 6 reads its text field, so command 6 needs a prior command
   * 9.
   */
  private OptionDialog amountInput;
  public int counter = 0;
  /**
   * Shown as the rate in drawStatus for modes 8 and 13.
   */
  public byte percentage = 0;
  public ObjectList buttonMenu = new ObjectList();
  public short lastSelection = (short)( -1 );
  public String label2 = "";

  static
  {
    Static.regClass( 25 );
    cinitclone();
  }

  /**
   * The type and -1 are handed to CraftWindow unchanged; the window is not usable until
   * layoutSlots has run.
   */
  public ItemCombinePanel( byte type )
  {
    super( type, -1 );
  }

  /**
   * Rebuilds the whole layout for a tab and discards any pending ingredient. It sets the mode,
   * places the slots, creates the scroller and buttons, then picks the filter, the title and the
   * command carried by cancelButton.
   */
  public final void layoutSlots( byte tabType, int attrId )
  {
    this.mode = tabType;
    // Slot 0 sits right of the grid, one sixth of the leftover width in, plus 4. Example: left 10,
    // gridWidth 100, width 220, padding 10 gives (220-30-100)/6 = 15, so slotX = 10+100+15+4 =
    // 129.
    int slotX = this.left + this.gridWidth + ( this.width - 3 * this.padding - this.gridWidth ) / 6 + 4;
    // Centres one cell vertically; with top 20, height 160 and cellSize 24, slotY = 20+80-12 = 88.
    int slotY = this.top + this.height / 2 - this.cellSize / 2;
    this.pendingItem = null;
    this.showSlotOverlay = false;
    int slotCount;
    // Tab 21 uses a single slot shifted 1.5 cells right and two thirds of a cell down; with
    // cellSize 24 that is +36 and +16.
    if( tabType == 21 )
    {
      slotCount = 1;
      this.slotPositions = new int[ slotCount ][ 2 ];
      this.slotPositions[ 0 ][ 0 ] = slotX + 3 * this.cellSize / 2;
      this.slotPositions[ 0 ][ 1 ] = slotY + ( this.cellSize << 1 ) / 3;
    }

    else
    {
      slotCount = 2;

      this.slotPositions = new int[ slotCount ][ 2 ];
      this.slotPositions[ 0 ][ 0 ] = slotX;
      this.slotPositions[ 0 ][ 1 ] = slotY;
      // Division binds before the shift, so the gap is four sixths of the leftover width: with the
      // example above, 15<<2 = 60, putting slot 1 at x 189.
      this.slotPositions[ 1 ][ 0 ] = slotX + ( ( this.width - 3 * this.padding - this.gridWidth ) / 6 << 2 );
      this.slotPositions[ 1 ][ 1 ] = slotY;
      if( tabType == 19 )
      {
        // Lowering slot 0 by cellSize-5 leaves room for drawExtras, which draws the ingredient
        // cell at slot0Y-2*cellSize+5, that is exactly one cell above the unlowered row
        // (slotY-cellSize).
        this.slotPositions[ 0 ][ 1 ] = slotY + this.cellSize - 5;
      }
    }

    // Whole cells that fit across the grid; a cellSize larger than gridWidth would give zero here
    // and divide by zero on the next line.
    this.columns = this.gridWidth / this.cellSize;
    // Scrollable height is the number of rows needed minus the visible grid height, with
    // PlayerUnit.searchRadius as the cell count. Example: 20 cells and 4 columns give 19/4+1 = 5
    // rows, so 5*24-96 = 24 pixels to scroll.
    int contentHeight = ( ( PlayerUnit.searchRadius - 1 ) / this.columns + 1 ) * this.cellSize - this.gridHeight;
    this.scroller = new ScrollBar2( this.gridX, this.gridY, this.gridWidth, this.gridHeight, contentHeight, true );
    // The second MenuButton argument is the command number that onPointerDown switches on: 0 picks
    // the selection, 1 acts on slot 0, 10 opens the tab menu.
    this.primaryButton = new MenuButton( Strings.chooseLabel, 0, this );
    this.cancelButton = new MenuButton( Strings.defaultButtonLabel, 1, this );
    this.backButton = new MenuButton( Strings.menuLabel, 10, this );
    this.title = Strings.defaultTitle;
    // Each tab replaces cancelButton with one carrying its own command. A tab type not listed
    // keeps command 1 and the default title, and tabs 8 and 14 leave filterMode as it was.
    if( tabType == 1 )
    {
      this.filterMode = 2;
      this.cancelButton = new MenuButton( Strings.mode1ButtonLabel, 2, this );
      this.title = Strings.mode1Title;
    }

    else if( tabType == 21 )
    {
      this.filterMode = 1;
      this.cancelButton = new MenuButton( Strings.mode1ButtonLabel, 22, this );
      this.title = Strings.mode1Title;
    }

    else if( tabType == 2 )
    {
      this.filterMode = 4;
      this.cancelButton = new MenuButton( Strings.mode2ButtonLabel, 3, this );
      this.title = Strings.mode2Title;
    }

    else if( tabType == 3 )
    {
      this.filterMode = 2;
      this.cancelButton = new MenuButton( Strings.mode3ButtonLabel, 4, this );
      this.title = Strings.mode3Title;
    }

    else if( tabType == 4 )
    {
      this.filterMode = 1;
      this.cancelButton = new MenuButton( Strings.mode4ButtonLabel, 5, this );
      // Command 8 sends the whole quantity of the selected item; onPointerDown recreates this
      // button if it is null.
      this.extraButton = new MenuButton( Strings.useAllLabel, 8, this );
      this.title = Strings.mode4Title;
    }

    else
    
    if( tabType == 7 )
    {
      this.filterMode = 3;
      this.cancelButton = new MenuButton( Strings.mode7ButtonLabel, 7, this );
      this.title = Strings.mode7Title;
    }

    else
    {
      if( tabType == 8 )
      {
        this.cancelButton = new MenuButton( Strings.mode8ButtonLabel, 12, this );
        this.title = Strings.mode8Title;
      }

      else
      {
        if( tabType == 10 )
        {
          this.filterMode = 2;
          this.cancelButton = new MenuButton( Strings.mode10ButtonLabel, 13, this );
          this.title = Strings.mode10Title;
        }

        else
        {
          if( tabType == 11 )
          {
            this.filterMode = 2;
            this.cancelButton = new MenuButton( Strings.mode11ButtonLabel, 14, this );
            this.title = Strings.mode11Title;
          }

          else
          {
            if( tabType == 12 )
            {
              this.filterMode = 3;
              this.cancelButton = new MenuButton( Strings.mode12ButtonLabel, 15, this );
              this.title = Strings.mode12Title;
              // Tab 12 replaces the two slots built above with one slot centred in the leftover
              // width: (220-30-100)/2 = 45 past the grid in the example, so x 155.
              this.slotPositions = new int[ 1 ][ 2 ];
              this.slotPositions[ 0 ][ 0 ] = this.left + this.gridWidth + ( this.width - 3 * this.padding - this.gridWidth ) / 2;
              this.slotPositions[ 0 ][ 1 ] = slotY;
            }

            else
            {
              if( tabType == 13 )
              {
                this.filterMode = 1;
                this.cancelButton = new MenuButton( Strings.mode12ButtonLabel, 18, this );
                this.title = Strings.mode13Title;
              }

              else
              {
                if( tabType == 14 )
                {
                  this.cancelButton = new MenuButton( Strings.mode14ButtonLabel, 19, this );
                  this.title = Strings.mode14Title;
                }

                else
                {
                  if( tabType == 15 )
                  {
                    this.filterMode = 5;
                    this.cancelButton = new MenuButton( Strings.mode2ButtonLabel, 20, this );
                    this.title = Strings.mode2Title;
                  }

                  else
                  {
                    if( tabType == 19 )
                    {
                      this.filterMode = 5;
                      this.cancelButton = new MenuButton( Strings.mode2ButtonLabel, 3, this );
                      this.title = Strings.mode2Title;
                      this.showSlotOverlay = true;
                    }
                  }
                }
              }
            }
          }
        }
      }
    }

    // Tabs 19 and 21 keep the back button out of the widgets, matching getBonusButton, which
    // returns null for them.
    InterfaceRenderer.positionButton( this.backButton, 2 );
    if( ( tabType != 19 ) && ( tabType != 21 ) )
    {
      this.widgets.add( this.backButton );
    }
    // In touch mode cancelButton is drawn as an on-screen widget centred under the slots.
    // Otherwise it is bound to the left soft key below.
    if( GameState2.touchMode )
    {
      this.cancelButton.setPositionAndLabel( this.left + this.gridWidth + ( this.width - 3 * this.padding - this.gridWidth ) / 2 + 3 * this.cellSize / 4, this.top + this.height - MenuButton.buttonHeight / 2 - 10, (AnimatedSprite)null, this.cancelButton.label );
      this.widgets.add( this.cancelButton );
    }
    // Must follow the branching so the array matches the final position count, which is one for
    // tabs 12 and 21 and two otherwise.
    this.slots = new InventoryItem[ this.slotPositions.length ];
    if( !GameState2.touchMode )
    {
      InterfaceRenderer.positionButton( this.cancelButton, 1 );
      this.confirmButton.label = ( Strings.confirmLabelStart + " " + Strings.confirmLabelEnd );
    
      // Tabs 19 and 21 bind only the left soft key; the right key is not reassigned here.
      if( ( tabType == 19 ) || ( tabType == 21 ) )
      {
        this.leftButton = this.cancelButton;
      
      }
      else
      {
        this.rightButton = this.backButton;
        this.leftButton = this.cancelButton;
      }
    }
    if( GameState2.isAdvanced() )
    {
      this.bottomLeftButton = this.confirmButton;
      this.bottomCenterButton = this.cancelButton;
    }
    // Re-reads the current grid selection so the buttons match the new tab; tab 21 skips it.
    if( ( this.selectedIndex >= 0 ) && ( tabType != 21 ) )
    {
      refreshSelection();
    }
  }

  /**
   * Dispatches a button's command number. value is forwarded by cases 11 and 17 and used as the
   * quantity in the generic branch of case 0. Most slot commands show an alert and send nothing
   * when a required slot is empty.
   */
  public final void onPointerDown( int cmd, int value )
  {
    switch( cmd )
    {
    case -1:
      // Going back returns to the screen before the previous one; without a previous screen the
      // main screen is entered.
      if( this.previousScreen != null )
      {
        this.previousScreen.switchTo( this.previousScreen.previousScreen );
        return;
      }
      GameState2.mainScreen.enter();
      break;
    case 0:
      if( this.selectedItem != null )
      {
        // Tab 21 puts the selection into slot 0 locally; the request goes out later with command
        // 22.
        if( this.mode == 21 )
        {
          this.slots[ 0 ] = this.selectedItem;
          return;
        }
        if( this.mode == 0 )
        {
          NetworkClient.getInstance().sendItemAction( (byte)0, (byte)0, this.selectedItem.typeId, this.selectedItem.itemType, (short)1 );
          return;
        }
        // Mode 4 asks for a quantity first, through commands 8 (all) and 9 (typed amount).
        if( this.mode == 4 )
        {
          if( this.extraButton == null )
          {
            this.extraButton = new MenuButton( Strings.useAllLabel, 8, this );
          }
          ObjectList options = new ObjectList();
          options.add( this.extraButton );
          options.add( new MenuButton( Strings.enterAmountLabel, 9, this ) );

          GameState2.showPanel( Strings.amountTitle, options, true );
          return;
        }
        if( this.mode == 7 )
        {
          NetworkClient.getInstance().sendPair( (byte)1, this.selectedItem.typeId, (short)0 );
          return;
        }
        if( this.mode == 8 )
        {
          NetworkClient.getInstance().sendItemRequest( (byte)14, this.selectedItem.typeId, this.selectedItem.itemType, (short)1 );
          return;
        }
        if( this.mode == 13 )
        {
          // Both entries use command 17, which sends their value, 28 or 29, as the action byte for
          // the selected item.
          ObjectList options = new ObjectList();
          options.add( new MenuButton( Strings.mode13FirstOption, 17, 28, this ) );
          options.add( new MenuButton( Strings.mode13SecondOption, 17, 29, this ) );

          GameState2.listMenu.openList( options, 2, Strings.mode13Title );
          return;
        }
        // Modes 2, 19 and 15 send itemType 3 items at once. Their ingredient type (4, or -8 in
        // mode 15) instead toggles pendingItem: the same typeId clears it, and otherwise only
        // typeIds 323 or 339 (mode 2) or 457 (mode 19) are held, while mode 15 accepts any.
        if( this.mode == 2 )
        {
          if( this.selectedItem.itemType == 3 )
          {
            NetworkClient.getInstance().sendCombine( this.mode, (byte)1, this.selectedItem.typeId, this.selectedItem.itemType, (short)value );
            return;
          }
          if( this.selectedItem.itemType == 4 )
          {
            if( ( this.pendingItem != null ) && ( this.selectedItem.typeId == this.pendingItem.typeId ) )
            {
              this.pendingItem = null;
            }
            else if( ( this.selectedItem.typeId == 323 ) || ( this.selectedItem.typeId == 339 ) )
            {
              this.pendingItem = this.selectedItem;
            }
          }
          return;
        }
        if( this.mode == 19 )
        {
          if( this.selectedItem.itemType == 3 )
          {
            NetworkClient.getInstance().sendCombine( this.mode, (byte)1, this.selectedItem.typeId, this.selectedItem.itemType, (short)value );
            return;
          }
          if( this.selectedItem.itemType == 4 )
          {
            if( ( this.pendingItem != null ) && ( this.selectedItem.typeId == this.pendingItem.typeId ) )
            {
              this.pendingItem = null;
            }
            else if( this.selectedItem.typeId == 457 )
            {
              this.pendingItem = this.selectedItem;
            }
          }
          return;
        }
        if( this.mode == 15 )
        {
          if( this.selectedItem.itemType == 3 )
          {
            NetworkClient.getInstance().sendCombine( this.mode, (byte)1, this.selectedItem.typeId, this.selectedItem.itemType, (short)value );
            return;
          }
          if( this.selectedItem.itemType == -8 )
          {
            if( ( this.pendingItem != null ) && ( this.selectedItem.typeId == this.pendingItem.typeId ) )
            {
              this.pendingItem = null;
            }
            else
            {
              this.pendingItem = this.selectedItem;
            }
          }
          return;
        }
        // Generic placement request: action 1 with the selected item and value as its quantity.
        NetworkClient.getInstance().sendCombine( this.mode, (byte)1, this.selectedItem.typeId, this.selectedItem.itemType, (short)value );
                
        // Modes 2, 4 and 15 return above, so of these four only mode 3 clears slot 1 here.
        if( ( ( this.mode == 2 ) || ( this.mode == 3 ) || ( this.mode == 4 ) || ( this.mode == 15 ) ) && ( this.slots[ 1 ] != null ) )
        {
          this.slots[ 1 ] = null;
        }
      }
      break;
    case 1:
      if( this.slots[ 0 ] == null )
      {
        GameState2.showAlert( Strings.emptySlotAlert );
      }
      else
      {
        // Sent with action byte 1 and quantity 1 for whatever is in slot 0.
        NetworkClient.getInstance().sendItemAction( (byte)0, (byte)1, this.slots[ 0 ].typeId, this.slots[ 0 ].itemType, (short)1 );
      }
    
      return;
    case 2:
      if( this.slots[ 0 ] == null )
      {
        GameState2.showAlert( Strings.missingItemAlert );
      }
      else if( this.slots[ 1 ] == null )
      {
        GameState2.showAlert( Strings.missingSecondItemAlert );
      }
      else
      {
        // Only the mode and action code go out; the item fields are zero.
        NetworkClient.getInstance().sendCombine( this.mode, (byte)4, (short)0, (byte)0, (short)0 );
      }
      return;
    case 3:
      if( this.slots[ 0 ] == null )
      {
        GameState2.showAlert( Strings.missingItemAlert );
      }
      else
      {
        // Slot 1 holds the result of the last run, so it is emptied before a new request.
        if( this.slots[ 1 ] != null )
        {
          this.slots[ 1 ] = null;
        }
        // Without an ingredient action 7 is sent. Ingredient typeId 339 selects action 33 and 323
        // selects action 34. Any other ingredient is sent with the addon request only in mode 19,
        // and in other modes nothing is sent.
        if( this.pendingItem == null )
        {
          NetworkClient.getInstance().sendCombine( this.mode, (byte)7, this.slots[ 0 ].typeId, this.slots[ 0 ].itemType, (short)1 );
        }

        else
        {
          if( this.pendingItem.typeId == 339 )
          {
            NetworkClient.getInstance().sendCombine( this.mode, (byte)33, this.slots[ 0 ].typeId, this.slots[ 0 ].itemType, (short)1 );

            return;
          }

          if( this.pendingItem.typeId == 323 )
          {
            NetworkClient.getInstance().sendCombine( this.mode, (byte)34, this.slots[ 0 ].typeId, this.slots[ 0 ].itemType, (short)1 );

            return;
          }

          if( this.mode == 19 )
          {
            // debug text that is built but never used
            new StringBuffer( " potionBua id = " ).append( this.pendingItem.typeId );

            NetworkClient.getInstance().sendCombineWithAddon( this.mode, this.slots[ 0 ].typeId, this.slots[ 0 ].itemType, this.pendingItem.typeId );
          }

        }

      }
      return;
    case 4:
      if( this.slots[ 0 ] == null )
      {
        GameState2.showAlert( Strings.missingItemAlert );
      }
      else
      {
        if( this.slots[ 1 ] != null )
        {
          this.slots[ 1 ] = null;
        }
        NetworkClient.getInstance().sendCombine( this.mode, (byte)6, this.slots[ 0 ].typeId, this.slots[ 0 ].itemType, (short)1 );
      }
    
      return;
    case 5:
      if( this.slots[ 0 ] == null )
      {
        GameState2.showAlert( Strings.missingItemAlert );
      }
      else
      {
        if( this.slots[ 1 ] != null )
        {
          this.slots[ 1 ] = null;
        }
        // Unlike cases 3 and 4, this sends the full quantity of slot 0.
        NetworkClient.getInstance().sendCombine( this.mode, (byte)5, this.slots[ 0 ].typeId, this.slots[ 0 ].itemType, this.slots[ 0 ].quantity );
      }
    
      return;
    case 6:
      // Unparseable or negative text becomes 1, while 0 passes through: "abc" gives 1, "-3" gives
      // 1, "0" gives 0. applyAmount then clamps the amount to the quantity owned.
      int i = 0;
      try
      {
        i = Integer.parseInt( this.amountInput.singleItem.getText() );
        if( i < 0 )
          i = 1;
      }
      catch( Exception e )
      {
        i = 1;
      }
      applyAmount( i );
      GameState2.popScreen();
      return;
    case 7:
      // Returns silently, with no alert, when either slot is empty.
      if( ( this.slots[ 0 ] == null ) || ( this.slots[ 1 ] == null ) )
      {
        return;
      }

      NetworkClient.getInstance().sendPair( (byte)2, this.slots[ 0 ].typeId, this.slots[ 1 ].typeId );

      return;
    case 8:
      if( this.selectedItem != null )
      {
        // "Use all" requests the selection's full quantity; popScreen closes the choice panel in
        // both branches.
        applyAmount( this.selectedItem.quantity );
      }
      GameState2.popScreen();

      return;
    case 9:
      // Closes the choice panel first, then stores the dialog so that case 6 can read its text.
      GameState2.popScreen();
      this.amountInput = GameState2.showDialog( Strings.amountTitle, new MenuButton( Strings.amountConfirmLabel, 6, 0, this ), Strings.mode4Title );
      GameState2.activeDialog = this.amountInput;

      return;
    case 10:
      // Builds the menu for switching tabs. Each entry is added only when the current mode differs
      // from its own, and carries command 11 with the value that case 11 sends to the server. The
      // confirm entry appears only when there is no touch input.
      ObjectList options = new ObjectList();
      if( !GameState2.touchMode ) {
        options.add( this.confirmButton );
      }
      if( this.mode != 1 ) {
        MenuButton button = new MenuButton( Strings.mode1Title, 11, 9, this );

        options.add( button );
      }
      if( this.mode != 4 ) {
        MenuButton button = new MenuButton( Strings.mode4Title, 11, 12, this );

        options.add( button );
      }
      if( this.mode != 2 ) {
        MenuButton button = new MenuButton( Strings.mode2Title, 11, 10, this );

        options.add( button );
      }
      if( this.mode != 19 ) {
        MenuButton button = new MenuButton( Strings.mode2Title, 11, 10, this );

        options.add( button );
      }
      if( this.mode != 3 ) {
        MenuButton button = new MenuButton( Strings.mode3Title, 11, 13, this );

        options.add( button );
      }
      if( this.mode != 6 ) {
        MenuButton button = new MenuButton( Strings.mode6Title, 11, 11, this );

        options.add( button );
      }
      if( this.mode != 15 ) {
        MenuButton button = new MenuButton( Strings.mode2Title, 11, 10, this );

        options.add( button );
      }
      GameState2.listMenu.openList( options, 2, Strings.menuLabel );

      return;
    case 11:
      NetworkClient.getInstance().sendCommand( (byte)value, (short)0, (byte)0 );
      return;
    case 12:
      // Both slots must be filled, yet only slot 0 and its quantity are sent with request 17.
      if( ( this.slots[ 0 ] != null ) && ( this.slots[ 1 ] != null ) )
      {
        NetworkClient.getInstance().sendItemRequest( (byte)17, this.slots[ 0 ].typeId, this.slots[ 0 ].itemType, this.slots[ 0 ].quantity );
      }
      return;
    case 13:
      if( this.slots[ 0 ] == null )
      {
        GameState2.showAlert( Strings.missingItemAlert );
      }
      else if( this.slots[ 1 ] == null )
      {
        GameState2.showAlert( Strings.missingMaterialAlert );
      }
      else
      {
        NetworkClient.getInstance().sendCombine( this.mode, (byte)20, (short)0, (byte)0, (short)0 );
      }
      return;
    case 14:
      if( this.slots[ 0 ] == null )
      {
        GameState2.showAlert( Strings.missingItemAlert );
      }
      else if( this.slots[ 1 ] == null )
      {
        GameState2.showAlert( Strings.missingMaterialAlert );
      }
      else
      {
        NetworkClient.getInstance().sendCombine( this.mode, (byte)22, (short)0, (byte)0, (short)0 );
      }
      return;
    case 15:
      if( this.slots[ 0 ] == null )
      {
        GameState2.showAlert( Strings.missingItemAlert );
      }
      else
      {
        NetworkClient.getInstance().sendCombine( this.mode, (byte)24, (short)0, (byte)0, (short)0 );
      }
      return;
    case 16:
      if( this.slots[ 0 ] == null )
      {
        GameState2.showAlert( Strings.missingItemAlert );
      }
      else
      {
        NetworkClient.getInstance().sendCombine( this.mode, (byte)26, (short)0, (byte)0, (short)0 );
      }
      return;
    case 17:
      if( this.selectedItem != null )
      {
        // value is the action byte from the menu built in mode 13 (28 or 29).
        NetworkClient.getInstance().sendCombine( this.mode, (byte)value, this.selectedItem.typeId, this.selectedItem.itemType, (short)0 );
      }
      return;
    case 18:
      if( ( this.slots[ 0 ] == null ) || ( this.slots[ 1 ] == null ) )
      {
        GameState2.showAlert( Strings.missingPairAlert );
      }
      else
      {
        NetworkClient.getInstance().sendCombine( this.mode, (byte)26, (short)0, (byte)0, (short)0 );
      }
    
      return;
    case 19:
      if( this.slots[ 0 ] == null )
      {
        GameState2.showAlert( Strings.missingPairAlert );
      }
      else
      {
        // Marks the second slot busy while the server handles action 31.
        if( this.slots[ 1 ] != null )
        {
          this.slots[ 1 ].busy = true;
        }
        NetworkClient.getInstance().sendCombine( this.mode, (byte)31, (short)0, (byte)0, (short)0 );
      }
    
      return;
    case 20:
      if( this.slots[ 0 ] == null )
      {
        GameState2.showAlert( Strings.missingItemAlert );
      }
      else
      {
        if( this.slots[ 1 ] != null )
        {
          this.slots[ 1 ] = null;
        }
        // The ingredient's typeId is sent when one is held, and -1 when none is.
        if( this.pendingItem != null )
        {
          NetworkClient.getInstance().sendCraft( this.mode, this.slots[ 0 ].typeId, this.slots[ 0 ].itemType, this.pendingItem.typeId );
        }
        else
        {
          NetworkClient.getInstance().sendCraft( this.mode, this.slots[ 0 ].typeId, this.slots[ 0 ].itemType, (short)-1 );
        }
      }
    
      return;
    case 22:
      if( this.slots[ 0 ] == null )
      {
        GameState2.showAlert( Strings.missingItemAlert );
      }
      else
      {
        // Only tab 21 acts here: it sends select 2, plays a sound and spawns effect 53 centred on
        // its single slot.
        if( this.mode == 21 )
        {
          NetworkClient.getInstance().sendSelect( (byte)2, this.slots[ 0 ].typeId );
          SoundPlayer.play();
          spawnEffect( (short)53, 0, this.slotPositions[ 0 ][ 0 ] + this.cellSize / 2, this.slotPositions[ 0 ][ 1 ] + this.cellSize / 2, this.slotPositions[ 0 ][ 0 ] + this.cellSize / 2, this.slotPositions[ 0 ][ 1 ] + this.cellSize / 2 );
        }

      }
      return;
    case 23:
      if( ( this.slots[ 0 ] != null ) && ( this.mode == 21 ) )
      {
        NetworkClient.getInstance().sendSelect( (byte)3, this.slots[ 0 ].typeId );
      }
      return;
    default:
      break;
    }

  }

  /**
   * Looks up the owned stack matching the selection's itemType and typeId and caps the amount at
   * its quantity: asking for 50 with 12 owned sends 12. Nothing is sent when the item is not in
   * the inventory.
   */
  private void applyAmount( int amount )
  {
    InventoryItem ownedItem;
    if( ( ownedItem = InventoryItem.findItem( this.selectedItem.itemType, this.selectedItem.typeId, this.inventory ) ) != null )
    {
      if( amount > ownedItem.quantity )
      {
        amount = ownedItem.quantity;
      }
      
      if( this.selectedItem != null )
      {
        NetworkClient.getInstance().sendCombine( this.mode, (byte)1, this.selectedItem.typeId, this.selectedItem.itemType, (short)amount );
      }
    }
  }

  /**
   * Draws the rate and bonus text next to the slots for the current mode.
   */
  public final void drawStatus( Graphics2 g )
  {
    if( this.mode == 4 )
    {
      if( this.slots[ 0 ] != null )
      {
        // Maps slot 0's typeId onto a cycle of six from base 44, or from base 221 at 221 and
        // above. Example: typeId 50 gives 0, which shows levelCosts[1], and 223 gives 2, which
        // shows levelCosts[3]. The length check skips the text when i+1 falls past the table.
        int i = ( this.slots[ 0 ].typeId - 44 ) % 6;

        if( this.slots[ 0 ].typeId >= 221 )
        {
          i = ( this.slots[ 0 ].typeId - 221 ) % 6;
        }
        
        if( ( i + 1 ) < levelCosts.length )
        {
          Font.regular.drawString( g, Strings.rateLabel + levelCosts[ ( i + 1 ) ] + "%", this.infoX, this.gridY, 0 );

          return;
        }

      }

    }

    else if( this.mode == 7 )
    {
      if( this.state == 0 )
      {
        // The sprite loads on first use and that frame draws nothing; later frames draw the region
        // under slot 0 while state is 0.
        if( InterfaceRenderer.uiSprite11 == null )
        {
          InterfaceRenderer.uiSprite11 = ImageHolder.fromResource( "/interface/muiten.png" );
          return;
        }
        g.drawRegion( InterfaceRenderer.uiSprite11, 20, 0, 33, 14, 0, this.left + this.gridWidth + ( this.width - this.gridWidth ) / 2 - 2, this.slotPositions[ 0 ][ 1 ] + this.cellSize, 33 );
      }

    }

    else if( this.mode == 8 )
    {
      if( this.slots[ 0 ] != null )
      {
        Font.regular.drawString( g, Strings.rateLabel + this.percentage + "%", this.infoX, this.gridY, 0 );
      }

    }

    else if( this.mode == 8 )
    {
      if( this.slots[ 0 ] != null )
      {
        Font.regular.drawString( g, Strings.rateLabel + this.percentage + "%", this.infoX, this.gridY, 0 );
      }

    }

    else if( ( this.mode == 11 ) || ( this.mode == 10 ) )
    {
      if( this.slots[ 1 ] != null )
      {
        // A slot 1 typeId of 226 shows 25 and any other shows "< 5". TypeIds 221 to 226 also pick
        // bonusNames[0..5], drawn one line lower.
        String str = "< 5";
        if( this.slots[ 1 ].typeId == 226 )
        {
          str = "25";
        }
        Font.regular.drawString( g, Strings.rateLabel + str + "%", this.infoX, this.gridY, 0 );
        if( ( this.slots[ 1 ].typeId >= 221 ) && ( this.slots[ 1 ].typeId <= 226 ) )
        {
          Font.regular.drawString( g, Strings.bonusLabel + Strings.bonusNames[ ( this.slots[ 1 ].typeId - 221 ) ], this.infoX, this.gridY + GameState2.lineHeight, 0 );
        }
      }
    }
    else if( ( this.mode == 13 ) && 
      ( this.slots[ 0 ] != null ) && ( this.slots[ 1 ] != null ) )
    {
      Font.regular.drawString( g, Strings.rateLabel + this.percentage + "%", this.infoX, this.gridY, 0 );
    }
  }

  /**
   * Draws the extra ingredient cell and its icon. In mode 19 the cell sits one cell above slot 1's
   * row, because slot 0 was lowered by cellSize-5 in layoutSlots. In other modes it appears only
   * when showSlotOverlay is set, cellSize+3 above slot 0.
   */
  public final void drawExtras( Graphics2 g )
  {
    if( this.mode == 19 )
    {
      InterfaceRenderer.drawTabPanel( g, this.slotPositions[ 0 ][ 0 ], this.slotPositions[ 0 ][ 1 ] - 2 * this.cellSize + 5, this.cellSize, this.cellSize, (byte)1, 3 );

      if( this.pendingItem != null )
      {
        this.pendingItem.drawIcon( g, this.slotPositions[ 0 ][ 0 ] + this.cellSize / 2, this.slotPositions[ 0 ][ 1 ] + this.cellSize / 2 - 2 * this.cellSize + 5, this.cellSize, this.pendingItem.iconStyle, (short)1 );
      }
    }
    else if( this.showSlotOverlay )
    {
      InterfaceRenderer.drawTabPanel( g, this.slotPositions[ 0 ][ 0 ], this.slotPositions[ 0 ][ 1 ] - this.cellSize - 3, this.cellSize, this.cellSize, (byte)1, 3 );

      if( this.pendingItem != null )
      {
        this.pendingItem.drawIcon( g, this.slotPositions[ 0 ][ 0 ] + this.cellSize / 2, this.slotPositions[ 0 ][ 1 ] + this.cellSize / 2 - this.cellSize - 3, this.cellSize, this.pendingItem.iconStyle, (short)1 );
      }
    }
  }

  /**
   * Highlights a grid cell whose item matches slot 0 on both typeId and itemType, so the placed
   * item is marked in the inventory.
   */
  public final void drawSlotHighlight( Graphics2 g, int slotX, final int slotY, InventoryItem slotItem )
  {
    if( ( this.slots[ 0 ] != null ) && ( this.slots[ 0 ].typeId == slotItem.typeId ) && ( this.slots[ 0 ].itemType == slotItem.itemType ) )
    {
      g.drawImage( InterfaceRenderer.uiSprite13, slotX, slotY - this.cellSize / 2 + 2, 36 );
    }
  }

  /**
   * Returns false for every input.
   */
  public final boolean hasItem( short typeId, byte itemType )
  {
    return false;
  }

  /**
   * Clears the pending confirmation and re-reads the selection so the buttons reflect the updated
   * inventory.
   */
  public final void consumeItems()
  {
    this.confirmPending = false;
    refreshSelection();
  }

  /**
   * A non-null entry at selectedIndex becomes the selection and resets the primary button to
   * "choose" on row 1. A null entry keeps the earlier selection. The result is that item's option
   * list, or null when nothing has ever been selected.
   */
  public final ObjectList buildSelection()
  {
    ObjectList options = null;
    InventoryItem item;
    if( ( item = (InventoryItem)this.inventory.get( this.selectedIndex ) ) != null )
    {
      this.selectedItem = item;
      this.primaryButton.label = Strings.chooseLabel;
      this.primaryButton.row = 1;
    }

    if( this.selectedItem != null )
    {
      options = this.selectedItem.createOptions();
    }
    return options;
  }

  /**
   * Runs one animation frame. state 1 plays the transfer from slot 0 to slot 1, state 2 waits
   * before showing the server message, and state 0 is idle. Modes 1, 8, 10, 11, 13 and 21 hand the
   * frame to updateFinish instead.
   */
  public final void advanceState()
  {
    if( this.mode == 0 )
    {
      if( this.state == 1 )
      {
        this.stateTicks += 1;
        // Mode 0 checks only every fifth frame. The first check (tick 5) starts the effect and
        // sets nextTick = 5+11+(15<<2)/5 = 28 with a gap of 15, so the finish happens at the next
        // multiple of five, tick 30.
        if( this.stateTicks % 5 == 0 )
        {
          if( this.nextTick == 0 )
          {
            SoundPlayer.play();
            SoundPlayer.play();
            spawnEffect( (short)75, 0, this.slotPositions[ 0 ][ 0 ] + this.cellSize / 2, this.slotPositions[ 0 ][ 1 ] + this.cellSize / 2, this.slotPositions[ 1 ][ 0 ] + this.cellSize / 2, this.slotPositions[ 1 ][ 1 ] + this.cellSize / 2 );

            this.slots[ 0 ].busy = true;
            this.nextTick = (this.stateTicks + 11 + ( ( this.width - 3 * this.padding - this.gridWidth ) / 6 << 2 ) / 5);
          
          }
          
          else if( this.stateTicks >= this.nextTick )
          {
            SoundPlayer.play();
            spawnEffect( (short)53, 0, this.slotPositions[ 1 ][ 0 ] + this.cellSize / 2, this.slotPositions[ 1 ][ 1 ] + this.cellSize / 2, this.slotPositions[ 1 ][ 0 ] + this.cellSize / 2, this.slotPositions[ 1 ][ 1 ] + this.cellSize / 2 );
            // Mode 0 goes straight back to idle without the state 2 pause, and drops slot 0.
            this.state = 0;
            this.stateTicks = 0;
            this.nextTick = 0;
            this.slots[ 0 ] = null;
            if( this.slots[ 1 ] != null )
            {
              this.slots[ 1 ].busy = false;
            }
          }

        }

      }

    }

    else if( ( this.mode == 1 ) || ( this.mode == 10 ) || ( this.mode == 11 ) || ( this.mode == 13 ) || ( this.mode == 8 ) || ( this.mode == 21 ) )
    {
      updateFinish();
    }
    else if( ( this.mode == 2 ) || ( this.mode == 19 ) || ( this.mode == 3 ) || ( this.mode == 4 ) || ( this.mode == 7 ) || ( this.mode == 14 ) || ( this.mode == 15 ) )
    {
      if( this.state == 1 )
      {
        this.stateTicks += 1;
        // nextTick 0 means the transfer has not started. Here it starts on the first frame, so
        // stateTicks is 1 when nextTick is computed.
        if( this.nextTick == 0 )
        {
          SoundPlayer.play();
          SoundPlayer.play();

          // Mode 7 offsets every effect by a quarter cell (6 with cellSize 24) and resets slot 0's
          // level instead of marking it busy.
          int insertIndex = 0;
          if( this.mode == 7 )
          {
            this.slots[ 0 ].level = 0;
            insertIndex = this.cellSize / 4;
          
          }
          else
          {
            this.slots[ 0 ].busy = true;
          }
          spawnEffect( (short)75, 0, this.slotPositions[ 0 ][ 0 ] + this.cellSize / 2 + insertIndex, this.slotPositions[ 0 ][ 1 ] + this.cellSize / 2 + insertIndex, this.slotPositions[ 1 ][ 0 ] + this.cellSize / 2 + insertIndex, this.slotPositions[ 1 ][ 1 ] + this.cellSize / 2 + insertIndex );
          if( this.pendingItem != null )
          {
            // The held ingredient gets its own effect starting cellSize+2 above slot 0, and is
            // consumed.
            spawnEffect( (short)75, 0, this.slotPositions[ 0 ][ 0 ] + this.cellSize / 2 + insertIndex, this.slotPositions[ 0 ][ 1 ] + this.cellSize / 2 + insertIndex - this.cellSize - 2, this.slotPositions[ 1 ][ 0 ] + this.cellSize / 2 + insertIndex, this.slotPositions[ 1 ][ 1 ] + this.cellSize / 2 + insertIndex );

            this.pendingItem = null;
          }

          // The delay grows with the width not taken by the grid, less three times the offset.
          // Example: width 220, gridWidth 100 and offset 0 give (120/6<<2)/5 = 16, so nextTick =
          // 1+11+16 = 28. In mode 7 with offset 6 it is 1+11+(102/6<<2)/5 = 25.
          this.nextTick = (this.stateTicks + 11 + ( ( this.width - 3 * insertIndex - this.gridWidth ) / 6 << 2 ) / 5);
        
        }
        
        else if( this.stateTicks >= this.nextTick )
        {
          SoundPlayer.play();
          int insertIndex = 0;
          if( this.mode == 7 )
          {
            insertIndex = this.cellSize / 4;
          }
          spawnEffect( (short)53, 0, this.slotPositions[ 1 ][ 0 ] + this.cellSize / 2 + insertIndex, this.slotPositions[ 1 ][ 1 ] + this.cellSize / 2 + insertIndex, this.slotPositions[ 1 ][ 0 ] + this.cellSize / 2 + insertIndex, this.slotPositions[ 1 ][ 1 ] + this.cellSize / 2 + insertIndex );
          this.state = 2;
          this.stateTicks = 0;
          this.nextTick = 0;
          // Outside mode 7 the item moves from slot 0 to slot 1 as the visible result, except in
          // mode 4 where slot 1 keeps its content. Slot 0 and the ingredient are then emptied.
          // Mode 7 instead gives slot 1 the default level.
          if( this.slots[ 0 ] != null )
          {
            if( this.mode == 7 )
            {
              this.slots[ 1 ].level = Config2.defaultLevel;
            }
            else
            {
              if( this.mode != 4 )
              {
                this.slots[ 1 ] = this.slots[ 0 ];
              }
              if( this.slots[ 1 ] != null )
              {
                this.slots[ 1 ].busy = false;
              }
              this.slots[ 0 ] = null;
              this.pendingItem = null;
            }
          }
          // Mode 14 shows as the result a fresh item copied from the inventory entry of itemType 3
          // whose typeId equals selectedSlot, with 0 as its fourth constructor argument. The loop
          // does not stop, so the last match wins.
          if( this.mode == 14 )
          {
            insertIndex = 0;
            for( ; insertIndex < this.inventory.size(); ++insertIndex )
            {                  
              InventoryItem item;
              if( ( ( item = (InventoryItem)this.inventory.get( insertIndex ) ).itemType == 3 ) && ( item.typeId == this.selectedSlot ) )
              {
                item = new InventoryItem( (byte)3, item.typeId, item.spriteId, (short)0, item.iconStyle, item.level );

                this.slots[ 1 ] = item;
              }
            }
            return;
          }
        
        }
        
      }
      else if( this.state == 2 )
      {
        // After 20 frames in state 2 the server message is shown and the panel returns to idle.
        this.stateTicks += 1;
        if( this.stateTicks >= 20 )
        {
          this.state = 0;
          this.stateTicks = 0;
          this.nextTick = 0;
          GameState2.showAlert( this.message );
        }
      }

    }
    else if( this.mode == 12 )
    {
      if( this.state == 1 )
      {
        this.stateTicks += 1;
        // Mode 12 plays its sound and both effects once, on tick 2, and goes idle with the alert
        // at tick 30.
        if( this.stateTicks == 2 )
        {
          SoundPlayer.play();
          spawnEffect( (short)76, 0, this.slotPositions[ 0 ][ 0 ] + this.cellSize / 2, this.slotPositions[ 0 ][ 1 ] + this.cellSize / 2, this.slotPositions[ 0 ][ 0 ] + this.cellSize / 2, this.slotPositions[ 0 ][ 1 ] + this.cellSize / 2 );
          spawnEffect( (short)53, 0, this.slotPositions[ 0 ][ 0 ] + this.cellSize / 2, this.slotPositions[ 0 ][ 1 ] + this.cellSize / 2, this.slotPositions[ 0 ][ 0 ] + this.cellSize / 2, this.slotPositions[ 0 ][ 1 ] + this.cellSize / 2 );
        }

        if( this.stateTicks >= 30 )
        {
          this.state = 0;
          this.stateTicks = 0;
          GameState2.showAlert( this.message );
        }
      }
    }
  }

  /**
   * In mode 2 the ingredient cell shows only for a slot 0 item of grade 4 or more. A lower grade
   * also drops a held ingredient, while an empty slot 0 hides the cell but keeps the ingredient.
   * In modes 19 and 15 the cell shows whenever slot 0 is filled.
   */
  public final void refreshOverlayFlag()
  {
    if( this.mode == 2 )
    {
      this.showSlotOverlay = false;
      if( this.slots[ 0 ] != null )
      {
        if( this.slots[ 0 ].grade >= 4 )
        {
          this.showSlotOverlay = true;
        }
        else {
          this.pendingItem = null; } 
      }
    }
    else
    {
      if( this.mode == 19 )
      {
        this.showSlotOverlay = false;
        if( this.slots[ 0 ] != null )
        {
          this.showSlotOverlay = true;
        }
      }
      if( this.mode == 15 )
      {
        this.showSlotOverlay = false;
        if( this.slots[ 0 ] != null )
        {
          this.showSlotOverlay = true;
        }
      }
    }
  }
  public final MenuButton getBonusButton() {
    if( ( this.mode == 19 ) || ( this.mode == 21 ) )
    {
      return null;
    }

    return this.backButton;
  }

  /**
   * Switches cancelButton between placing the item (22) when slot 0 is empty and the follow-up
   * action (23) when it is filled. These are the numbers onPointerDown handles in its cases 22 and
   * 23.
   */
  public final void updateActionButton()
  {
    if( this.slots[ 0 ] == null )
    {
      this.cancelButton.label = Strings.mode1ButtonLabel;
      this.cancelButton.column = 22;
    }
    else {
      this.cancelButton.label = Strings.mode3ButtonLabel;
      this.cancelButton.column = 23;
    }
  }

  /**
   * Empty; run once from the static initializer.
   */
  public static void cinitclone()
  {
  }

  public static void clears()
  {
    current = null;
  }
}
