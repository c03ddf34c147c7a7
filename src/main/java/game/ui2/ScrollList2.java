/*
 * Shows a popup list of Item2 entries beside an anchor point, with close and use entries. setItems
 * must run first: it sizes the list to at most five rows, places it left or right of the anchor,
 * builds the scroll bar and picks keyboard or touch selection. Each tick updates the scroll bar,
 * then keys and touches move pendingHeight, the highlighted row. updateSelection places a detail
 * card for that row. Code 3 sends the row's code and category over the network and closes the
 * menu.
 */
package game.ui2;

public final class ScrollList2
  extends MessageDialog
{
  private ObjectList items10;
  private Item2 selected;
  /**
   * Attribute diff of selected from Item2.computeAttributeDiff, drawn on the card.
   */
  private ObjectList selectedIcon;
  /**
   * Top-left of the detail card, kept 8 pixels inside the screen and above the bottom bar.
   */
  private int panelX;
  private int panelY;
  /**
   * Default card size, used for placement only when no item size is available; the card is always
   * drawn with these values.
   */
  private int panelWidth7 = 100;
  private int panelHeight7 = 40;
  /**
   * 0 puts the list and card left of the anchor; any other value puts them right.
   */
  private int side;
  
  public final void onReleased(int paramInt1, int paramInt2)
  {
    switch (paramInt1)
    {
    case 3: 
      // Uses the highlighted row; a null entry does nothing.
      Item2 localItem = (Item2)items10.get(pendingHeight);
      if (localItem == null) {
        return;
      }
      Network.get().sendUse(localItem.code, localItem.category);
      GameState2.closeMenu();
      break;
    default: 
      super.onReleased(paramInt1, paramInt2);
    }
  }

  public final void setItems(ObjectList paramArrayList, int paramInt1, int paramInt2, int paramInt3, int paramInt4)
  {
    side = paramInt4;
    items10 = paramArrayList;
    // A null or empty list returns before any button or geometry is set.
    if ((items10 == null) || (items10.size() == 0)) {
      return;
    }
    mainButton = new MenuItem(Strings.closeLabel, -1, this);
    mainButton = HudPanel2.positionButton(mainButton, 2);
    secondButton = new MenuItem(Strings.useLabel, 3, this);
    secondButton = HudPanel2.positionButton(secondButton, 0);
    // paramInt3 serves as both list width and row height; with rows of 40, 8 items give 320,
    // capped at 200.
    listWidth = paramInt3;
    listHeight = (items10.size() * paramInt3);
    if (listHeight > paramInt3 * 5) listHeight = paramInt3 * 5;
    // With an anchor at 100 and rows of 40, the list starts at 142 on the right side or at 56 for
    // side 0.
    listX = (paramInt1 + paramInt3 + 2);
    if (paramInt4 == 0) listX = (paramInt1 - paramInt3 - 4);
    // Centred vertically on the anchor, then kept 2 pixels below the top and above the bottom bar.
    listY = (paramInt2 - listHeight / 2);

    if (listY < 2) listY = 2;
    if (listY + listHeight + 2 > GameCanvas.screenHeight - GameState2.bottomBarHeight) {
      listY = (GameCanvas.screenHeight - listHeight - 2 - GameState2.bottomBarHeight);
    }
    // The scroll range is the total row height minus the visible height, 0 for five rows or fewer.
    scrollBar = new ScrollBar2(listX, listY, listWidth, listHeight, items10.size() * paramInt3 - listHeight, true);
    itemHeight = paramInt3;
    // With scroll support, the first row is preselected and the buttons are bound to the soft
    // keys; otherwise no row is highlighted (-1).
    if (GameState2.supportsScroll())
    {
      pendingHeight = 0;
      updateSelection();
      rightButton = mainButton;
      centerButton = secondButton;
      topButton = rightButton;
      menuButton = secondButton;
    }
    else
    {
      pendingHeight = -1;
    }
  }

  public final void drawHud(GraphicsContext paramGraphicsContext)
  {
    GameState2.resetGraphics(paramGraphicsContext);
    HudPanel2.drawCard(paramGraphicsContext, listX - 2, listY - 2, listWidth + 2, listHeight + 2, (byte)1, 2);
    // Clips to the list, and translating by -position scrolls the rows.
    paramGraphicsContext.setClipRect(listX, listY, listWidth, listHeight);
    GraphicsContext.prepareStatics();
    GraphicsContext.releaseStatics();
    paramGraphicsContext.translate(0, -scrollBar.position);
    // only the rows around the visible part are drawn
    int i = scrollBar.position / itemHeight - 1;
    // With position 90, rows of 40 and height 200, rows 1 to 7 are visited, and indexes outside
    // the list are skipped.
    int k = i + listHeight / itemHeight + 2;

    for (int m = i; m < k; m++) {
      if ((m >= 0) && (m < items10.size()))
      {
        Item2 itemEntry = (Item2)items10.get(m);

        itemEntry.drawTierFrame(paramGraphicsContext, listX + itemHeight / 2, listY + itemHeight / 2 + m * itemHeight, itemHeight - 3);

        itemEntry.drawBonusIcon(paramGraphicsContext, listX + itemHeight / 2, listY + itemHeight / 2 + m * itemHeight, itemHeight - 2);

        itemEntry.drawOverlays(paramGraphicsContext, listX + itemHeight / 2, listY + itemHeight / 2 + m * itemHeight, itemHeight - 2, 1);

        int n = listX + 1;
        // val reduces to listY + 1 + m times the row height; the fills draw one-pixel edges with
        // corner pixels set inside, giving rounded corners.
        int val = listY + 1 + itemHeight / 2 - itemHeight / 2 + m * itemHeight;
        int arc = itemHeight - 3;
        paramGraphicsContext.setColor(-330796);
        paramGraphicsContext.fillRect(n + 1, val - 1, arc - 2, 1);
        paramGraphicsContext.fillRect(n + 1, val + arc, arc - 2, 1);
        paramGraphicsContext.fillRect(n - 1, val + 1, 1, arc - 2);
        paramGraphicsContext.fillRect(n + arc, val + 1, 1, arc - 2);
        paramGraphicsContext.fillRect(n, val, 1, 1);
        paramGraphicsContext.fillRect(n + arc - 1, val, 1, 1);
        paramGraphicsContext.fillRect(n, val + arc - 1, 1, 1);
        paramGraphicsContext.fillRect(n + arc - 1, val + arc - 1, 1, 1);
        
        // The highlighted row gets two outlines, an inner one and an outer one.
        if (m == pendingHeight)
        {
          paramGraphicsContext.setColor(-1);
          paramGraphicsContext.drawRect(listX + 1, listY + itemHeight / 2 - itemHeight / 2 + 1 + m * itemHeight, itemHeight - 4, itemHeight - 4);

          paramGraphicsContext.setColor(-2423758);
          paramGraphicsContext.drawRect(listX, listY + itemHeight / 2 - itemHeight / 2 + m * itemHeight, itemHeight - 2, itemHeight - 2);
        }
      }
    }
    GraphicsContext.loadStatics();
    GraphicsContext.unloadStatics();
    GameState2.resetGraphics(paramGraphicsContext);
    if (selected != null) {
      ItemPanel2.drawItemCard(paramGraphicsContext, selected, selectedIcon, (byte)0, panelX, panelY, panelWidth7, panelHeight7, false, null, 0);
    }
    // Draws its own buttons only while the HUD panel is not showing them.
    if (!GameState2.hudPanel.showButtons)
    {
      drawButtons(paramGraphicsContext);
    }
    if (items != null) {
      for (int n = 0; n < items.size(); n++) {
        MenuItem localMenuItem = (MenuItem)items.get(n);
        localMenuItem.render(paramGraphicsContext, localMenuItem.x, localMenuItem.y);
      }
    }
  }
  
  public final void onTick()
  {
    if (scrollBar != null) {
      scrollBar.update();
    }
    handleKeys();
    handleTouch();
  }

  public final void handleKeys()
  {
    boolean var1 = false;
    
    // Key 1 moves up a row and key 3 moves down; the key is consumed after use.
    if (GameState2.isKeyDown(1)) {
      pendingHeight -= 1;
      GameState2.consumeKey(1);
      var1 = true;
    } else if (GameState2.isKeyDown(3)) {
      pendingHeight += 1;
      GameState2.consumeKey(3);
      var1 = true;
    }
    
    if (var1) {
      // wrapIndex keeps the row within the list. The scroll target uses listWidth, equal to the
      // row height, so row 3 with height 40 scrolls to 160 - 20 = 140.
      pendingHeight = HudPanel2.wrapIndex(pendingHeight, items10.size() - 1, false);
      updateSelection();
      scrollBar.setPosition((pendingHeight + 1) * itemHeight - listWidth / 2);
    }
    
    super.handleKeys();
    handleActionKeys();
  }
  
  public final void handleTouch()
  {
    scrollBar.handleInput();
    
    if (GameState2.isTouchIn(listX, listY, listWidth, listHeight))
    {
      // Maps the touch into scrolled rows; 50 pixels below listY, with position 90 and rows of 40,
      // gives row 3.
      int var1 = (GameState2.touchY - listY + scrollBar.position) / itemHeight;
      
      // tapping the selected row again uses it
      if (var1 == pendingHeight)
      {
        secondButton.activate();
      } else if ((var1 >= 0) && (var1 < items10.size())) {
        // Tapping any other valid row only moves the highlight; every touch inside the list is
        // then marked handled.
        pendingHeight = var1;
        updateSelection();
      }
      GameState2.touchActive = false;
    }
    else if ((GameState2.touchActive) && (!GameState2.isTouchHeldIn(listX, listY, listWidth, listHeight)))
    {
      // An active touch that is not held inside the list triggers the close entry.
      mainButton.activate();
    }
  }

  private void updateSelection()
  {
    if ((pendingHeight >= 0) && (pendingHeight < items10.size()))
    {
      Item2 itemEntry = (Item2)items10.get(pendingHeight);
      
      if (itemEntry != null)
      {
        selected = itemEntry;
        selectedIcon = Item2.computeAttributeDiff(selected);
        // With rows of 40 and a card width of 100, the anchor is 130 pixels right of listX, or 92
        // pixels left for side 0.
        int i = (itemHeight << 1) + panelWidth7 / 2;
        
        if (side == 0) {
          i = -itemHeight - panelWidth7 / 2 - 2;
        }
        
        int anchorX = listX + i;
        int anchorY = listY;
        int val = panelWidth7;
        int i1 = panelHeight7;
        
        if (selected != null)
        {
          // The item's own size replaces the default for placement.
          val = selected.maxWidth;
          i1 = selected.height;
        }
        
        // Centred on the anchor; the left and top limits of 8 are applied last, so they win on a
        // small screen.
        panelX = (anchorX - val / 2);
        
        if (panelX + val > GameCanvas.screenWidth - 8) {
          panelX = (GameCanvas.screenWidth - val - 8);
        }
        
        if (panelX < 8) {
          panelX = 8;
        }
        
        panelY = anchorY;
        
        if (panelY + i1 > GameCanvas.screenHeight - GameState2.bottomBarHeight - 8) {
          panelY = (GameCanvas.screenHeight - GameState2.bottomBarHeight - i1 - 8);
        }
        
        if (panelY < 8) {
          panelY = 8;
        }
      }
    } else {
      // An index out of range, such as -1, hides the card.
      selected = null;
    }
  }
}
