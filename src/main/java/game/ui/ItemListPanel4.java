/*
 * Shows a scrollable list of item cards for one level number, each card with an action button
 * whose meaning comes from the item listener's kind (equip, unequip or remove). The constructor
 * sizes the panel, builds one action widget per row in the same order as rows, and positions the
 * header scroll indicator. handleTouch turns taps into row selection and hover updates. onPress
 * maps action codes to opening a detail screen or sending a network request. paint draws the
 * previous screen underneath, then the frame, the visible cards and the controls. Row indices into
 * rows and items are shared throughout, so both lists must stay the same length and order.
 */
package game.ui;

public final class ItemListPanel4
  extends ListWindow
{
	
		/**
		 * The single live panel, reset to null by clears.
		 */
		public static ItemListPanel4 instance;
  private int itemIndex = 0;
  private ObjectList items = new ObjectList();
  private int itemWidth = 0;
  private ScrollBar headerBar = new ScrollBar();
  private int nameWidth = 93;
  


  public static void cinitclone() {}
  
  public static void clears()
  {
    instance = null;
  }
  
  static
  {
Static.regClass(106);
	cinitclone();
  }
  
/**
 * Outside touch mode the panel is capped at 160 px wide and recentred; the list starts 55 px below
 * the panel top, and each row takes 53 px.
 */
public ItemListPanel4(ObjectList paramObjectList, int paramInt)
  {
    super((byte)0, paramObjectList, Strings.itemTitle, 200, 180);
    this.itemIndex = paramInt;
    if (!GameState.touchMode)
    {
      if (this.panelWidth > 160) {
        this.panelWidth = 160;
      }
      this.panelX = (GameCanvas.centerX - this.panelWidth / 2);
    }
    this.clipY = 55;
    this.rowSpacing = 53;
    this.listHeight = (this.panelHeight - this.clipY - 10);
    this.controls.clear();
    if (!GameState.touchMode) {
      this.controls.add(this.backButton);
    }
    if (GameState.touchMode) {
      this.confirmButton.place(this.panelX + 20 + this.panelWidth - 36, this.panelY + 16 + 8, GameSprites.headerSlot, "");
    } else {
      this.controls.add(this.confirmButton);
    }
    this.actionButton.targetX = 7;
    this.actionButton.targetY = -1;
    // Action codes 7, 8 and 9 given to each widget are the same codes onPress switches on, and i
    // records which row the widget acts on.
    for (int i = 0; i < this.rows.size(); i++)
    {
      Item3 localItem3 = (Item3)this.rows.get(i);
      Widget localWidget;
      if (localItem3.listener.kind == 0)
      {
        localWidget = new Widget(Strings.equipLabel, 7, i, this);
      }
      else if (localItem3.listener.kind == 1)
      {
        (localWidget = new Widget(Strings.unequipLabel, 8, i, this)).setHighlightStyle();
      }
      else
      {
        localWidget = new Widget(Strings.removeLabel, 9, i, this);
        localWidget.setAlertStyle();
      }
      localWidget.place(this.panelX + 150, this.panelY + this.clipY + this.rowSpacing * i + 28, UiFrames.animSprite52, 
        localWidget.label);
      this.items.add(localWidget);
      // The width of the first widget is reused for every row when centring the card contents in
      // touch mode.
      if (this.itemWidth == 0) {
        this.itemWidth = localWidget.width;
      }
    }
    setControls(this.controls);
    // headerBar is only a visual indicator along the right edge; its value is copied from scroll
    // in onEnter.
    this.headerBar.setBounds(this.panelX + this.panelWidth - 20 + this.padding, this.panelY + this.clipY - 1, 
      this.listHeight - this.padding, -7967666);
  }
  
  /**
   * Turns a row's button into the remove action, code 9, with alert styling.
   */
  public final void selectItem(byte paramByte)
  {
    Widget localWidget;
    (localWidget = (Widget)this.items.get(paramByte)).label = Strings.removeLabel;
    localWidget.targetX = 9;
    localWidget.setAlertStyle();
  }
  
  public final void paint(DrawContext p)
  {
    if (this.previous != null) {
      this.previous.paint(p);
    }
    // When the chat panel is the active screen, only the underlying screen is drawn.
    if (GameState.screen == GameState.chatPanel) {
      return;
    }
    GameState.drawOverlay(p);
    drawFrame(p);
    this.confirmButton.draw(p, this.confirmButton.x, this.confirmButton.y);
    int bx = this.panelX + 20;
    int i = this.panelY + this.clipY;
    drawClipped(p);
    if (this.busy) {
      MsgDialog.spinnerSprite.draw(GameState.frame / 6 % MsgDialog.spinnerSprite.y, this.panelX + this.panelWidth / 2, 
        i + this.rowSpacing, 0, 3, p);
    } else {
      if (this.selectedRow >= 0) {
        drawRowHighlight(p, bx, i - 1, this.panelWidth - 40);
      }
      
      for (int m = 0; m < this.rows.size(); m++)
      {
        // only rows within the visible list area are drawn
        if ((i - this.scroll.position + this.rowSpacing >= this.clipY + this.panelY) && (i - this.scroll.position - this.rowSpacing <= this.clipY + this.listHeight + this.panelY))
        {
          Item3 localItem3 = (Item3)this.rows.get(m);
          drawRow(p, localItem3, bx, i, m, this.panelWidth - 40);
        }
        i += this.rowSpacing;
      }
    }
    // Clipping is ended before drawing the scroll indicator and controls, so they are not cut off
    // by the list area.
    DrawContext.endFrame();
    DrawContext.resetFrame();
    GameState.drawOverlay(p);
    if (this.scroll.maxOffset > 0) {
      this.headerBar.draw(p);
    }
    if (this.controls != null) {
      for (int k = 0; k < this.controls.size(); k++)
      {
        Widget localWidget;
        (localWidget = (Widget)this.controls.get(k)).draw(p, localWidget.x, localWidget.y);
      }
    }
    if (this.rightButton != null) {
      this.rightButton.draw(p, this.rightButton.x, this.rightButton.y);
    }
  }
  
  /**
   * Draws a 48 px card with an 11 px title strip, then the item itself, centred in the space left
   * beside the name area.
   */
  public final void drawRow(DrawContext paramDrawContext, Item3 paramItem3, int paramInt1, int paramInt2, int paramInt3, int paramInt4)
  {
    if (paramItem3 == null) {
      return;
    }
    paramDrawContext.setColor(-2573687);
    paramDrawContext.fillRect(paramInt1, paramInt2, paramInt4, 48);
    
    paramDrawContext.setColor(-5271191);
    paramDrawContext.fillRect(paramInt1 + 2, paramInt2 + 2, paramInt4 - 4, 11);
    
    UiFrames.drawShadowTextStyled(paramDrawContext, Strings.itemTitle + " " + HudRenderer.format(paramItem3.listener.level) + 
      " " + Strings.levelLabel, paramInt1 + paramInt4 / 2, paramInt2 + 2, 2, (byte)5);
    if (GameState.touchMode) {
      ((Widget)this.items.get(paramInt3)).draw(paramDrawContext);
    }
    int k;
    // Example: a 120 px card and a 93 px name area give k = 13; in touch mode a 30 px button gives
    // (120-93-30-5)/2 = -4, which is clamped to 0.
    if (GameState.touchMode) {
      k = (paramInt4 - this.nameWidth - this.itemWidth - 5) / 2;
    } else {
      k = (paramInt4 - this.nameWidth) / 2;
    }
    if (k < 0) {
      k = 0;
    }
    // The highlighted drawing is used only when the item's 29 px body lies fully inside the
    // visible list; it gets its own clip region, and the list clip is restored afterwards.
    if ((this.selectedRow == paramInt3) && (paramInt2 - this.scroll.position + 16 > this.panelY + this.clipY) && (paramInt2 - this.scroll.position + 16 + 29 < this.panelY + this.clipY + this.listHeight - this.padding))
    {
      paramDrawContext.setClipRect(paramInt1 + k, paramInt2, this.nameWidth + 1, this.rowSpacing);
      DrawContext.beginFrame();
      DrawContext.clearFrame();
      
      paramItem3.listener.highlighted = true;
      paramItem3.listener.draw(paramDrawContext, paramInt1 + k, paramInt2 + 2 + 14);
      DrawContext.resetFrame();
      drawClipped(paramDrawContext);
    }
    else
    {
      paramItem3.listener.highlighted = false;
      paramItem3.listener.draw(paramDrawContext, paramInt1 + k, paramInt2 + 2 + 14);
    }
  }
  
  public final void drawRowHighlight(DrawContext paramDrawContext, int paramInt1, int paramInt2, int paramInt3)
  {
    paramDrawContext.setColor(-4840926);
    // The 49 px height encloses the 48 px card plus the 1 px outline offset.
    paramDrawContext.drawRect(paramInt1 - 1, paramInt2 + this.selectedRow * this.rowSpacing, paramInt3 + 1, 49);
  }
  
  public final void onPress(int paramInt1, int paramInt2)
  {
    Item3 localItem3;
    switch (paramInt1)
    {
    case 7: 
      // A row of -1, the value actionButton carries, keeps the current selection.
      if (paramInt2 != -1) {
        this.selectedRow = paramInt2;
      }
      localItem3 = (Item3)this.rows.get(this.selectedRow);
      new ItemListScreen2(this.parent, localItem3).open(GameState.selectedSlot);
      break;
    case 8: 
      this.selectedRow = paramInt2;
      localItem3 = (Item3)this.rows.get(this.selectedRow);
      // Unequip and remove send the same request, the row's messageId narrowed to a byte; the
      // server side is left to tell them apart.
      NetworkClient.instance().sendItemAction((byte)localItem3.messageId);
      break;
    case 9: 
      this.selectedRow = paramInt2;
      localItem3 = (Item3)this.rows.get(this.selectedRow);
      NetworkClient.instance().sendItemAction((byte)localItem3.messageId);
      break;
    }
    super.onPress(paramInt1, paramInt2);
  }
  
  /**
   * Opens the option menu with the single shared action button for the selected row.
   */
  public final void onItemChosen()
  {
    if (this.rows.size() == 0) {
      return;
    }
    this.selectedEntry = ((Item3)this.rows.get(this.selectedRow));
    if (this.selectedEntry == null) {
      return;
    }
    ObjectList localObjectList;
    (localObjectList = new ObjectList()).add(this.actionButton);
    GameState.optionMenu.showMenu(localObjectList, 2, Strings.dialogTitle);
  }
  
  public final void drawFrame(DrawContext paramDrawContext)
  {
    UiFrames.drawPanelFrame(paramDrawContext, this.panelX, this.panelY, this.panelWidth, this.panelHeight, 0);
    
    paramDrawContext.setColor(-805042);
    paramDrawContext.fillRoundRect(this.panelX + 20, this.panelY + 16, this.panelWidth - 40, 16);
    
    UiFrames.drawTextOutline(paramDrawContext, this.caption, this.panelX + this.panelWidth / 2, this.panelY + 18, 2, 6, 

      5);
    UiFrames.drawTextOutline(paramDrawContext, Strings.levelLabel + " :", this.panelX + this.panelWidth / 2 - 2, this.panelY + 37, 1, 1, 

      7);
    Fonts.labelFont.draw(paramDrawContext, HudRenderer.format(this.itemIndex), this.panelX + this.panelWidth / 2 + 2, 
      this.panelY + 38, 0);
  }
  
  public final void onCancel()
  {
    ObjectList localObjectList = new ObjectList();
    String str = Strings.emptyText;
    if (this.rows.size() > 0)
    {
      this.selectedEntry = ((Item3)this.rows.get(this.selectedRow));
      // In touch mode the per-row buttons are already on the cards, so the menu opens empty.
      if ((this.selectedEntry != null) && (!GameState.touchMode))
      {
        Widget localWidget = (Widget)this.items.get(this.selectedRow);
        localObjectList.add(localWidget);
      }
    }
    GameState.optionMenu.showMenu(localObjectList, 2, str);
  }
  
  public final void onEnter()
  {
    super.onEnter();
    for (int i = 0; i < this.rows.size(); i++) {
      ((Item3)this.rows.get(i)).listener.update();
    }
    // Keeps the indicator in step with the list scroll after returning to this panel.
    this.headerBar.setValue(this.scroll.position, this.scroll.maxOffset);
  }
  
  public final void handleTouch()
  {
    this.scroll.update();
    if (GameState.touchMode)
    {
      if (this.leftButton != null) {
        // Unplaced soft buttons respond to taps in fixed zones two buttons wide along the bottom
        // edge: left, right and centre.
        if (this.leftButton.isPlaced()) {
          this.leftButton.updateHover();
        } else if (GameState.hitTest(0, GameCanvas.height - GameState.buttonHeight - 5, GameState.buttonWidth << 1, GameState.buttonHeight + 10)) {
          this.leftButton.activate();
        }
      }
      if (this.rightButton != null) {
        if (this.rightButton.isPlaced()) {
          this.rightButton.updateHover();
        } else if (GameState.hitTest(GameCanvas.width - (GameState.buttonWidth << 1), GameCanvas.height - GameState.buttonHeight - 5, GameState.buttonWidth << 1, 
          GameState.buttonHeight + 10)) {
          this.rightButton.activate();
        }
      }
      if (this.centerButton != null) {
        if (this.centerButton.isPlaced()) {
          this.centerButton.updateHover();
        } else if (GameState.hitTest(GameCanvas.centerX - GameState.buttonWidth, GameCanvas.height - GameState.buttonHeight - 5, GameState.buttonWidth << 1, 
          GameState.buttonHeight + 10)) {
          this.centerButton.activate();
        }
      }
    }
    if (this.controls != null) {
      for (int i = 0; i < this.controls.size(); i++) {
        ((Widget)this.controls.get(i)).updateHover();
      }
    }
    int j = this.panelX + 150;
    
    int k;
    for (k = 0; k < this.items.size(); k++)
    {
      // Hover positions subtract the scroll so they match where the buttons are drawn.
      int m = this.panelY + this.clipY + this.rowSpacing * k + 28;
      
      ((Widget)this.items.get(k)).updateHoverAt(j, m - this.scroll.position);
    }
    if ((GameState.pointerDown) && (this.rows.size() > 0) && (GameState.isPointerIn(this.panelX, this.panelY + this.clipY, this.panelWidth, this.listHeight)))
    {
      // Clearing pointerDown consumes the tap so it is handled once.
      GameState.pointerDown = false;
      // Example: a tap at y 200, with the list top at 95 and no scroll, gives 105 / 53 = row 1.
      // The first tap on a row selects it, and a second tap on the same row opens the menu.
      if ((k = (GameState.pointerY - (this.panelY + this.clipY) + this.scroll.position) / this.rowSpacing) < 0) {
        return;
      }
      if (k >= this.rows.size()) {
        return;
      }
      if (this.selectedRow != k) {
        this.selectedRow = k;
      } else {
        onItemChosen();
      }
    }
  }
  
  public final void updateScrollArea()
  {
    // The extra 2 px leaves room for the highlight outline on the last row.
    int i = this.rows.size() * this.rowSpacing - this.listHeight + 2;
    
    this.scroll = new ScrollBar2(this.panelX + 20, this.panelY + GameState.buttonHeight, this.panelWidth - 40, this.listHeight, 
      i, true);
    // Centres the selected row: row 3 with a 115 px list gives 4*53 - 57 = 155.
    this.scroll.setPosition((this.selectedRow + 1) * this.rowSpacing - this.listHeight / 2);
  }
}
