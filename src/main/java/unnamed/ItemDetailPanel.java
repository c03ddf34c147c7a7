/*
 * Shows a scrollable list of Contact entries, each row with an action button whose code depends on
 * the entry's ownerMenu.kind, under a header that prints the price passed in. The constructor lays
 * out the rows and builds one button per entry. handleTouch maps taps onto those buttons and onto
 * rows: a first tap selects a row and a second calls onSelect. Button codes 7, 8 and 9 reach
 * onPointerDown, which opens an ItemDialog or asks the NetworkClient for details.
 */
package unnamed;

public final class ItemDetailPanel extends ListDialog {

 /**
  * Value printed after the rank label in the header by drawTitle; it is set once from the
  * constructor's second argument.
  */
 private int price = 0;
 /**
  * One MenuButton per entry, in entry order, so a row index picks both the Contact and its button
  * in drawRow, handleTouch, enableRow and onCancel.
  */
 private ObjectList rowButtons = new ObjectList();
 /**
  * Holds the boxWidth of the first row button with a nonzero width; in hi-res, drawRow subtracts
  * it so the item drawing is centred in the space left of the buttons.
  */
 private int firstButtonId = 0;
 private ScrollBar separator = new ScrollBar();
 /**
  * Width reserved for an entry's ownerMenu drawing; it is used both to centre that drawing and as
  * the clip width when the selected row is highlighted.
  */
 private int headerHeight = 93;

 public ItemDetailPanel(ObjectList paramObjectList, int paramInt) {
  super((byte)0, paramObjectList, Strings.detailTitle, 200, 180);
  price = paramInt;
  if (!GameState2.hiRes)
  {
   if (width > 160) {
		width = 160;
   }
   x = GameCanvas.centerX - width / 2;
  }
  // Rows start 55 px below the top and are 53 px apart; the list area is what remains minus a 10
  // px margin, so a height of 180 would give 115.
  yOffset = 55;
  rowHeight = 53;
  listAreaHeight = (height - yOffset - 10);
  // In hi-res the OK button is placed near the top-right corner without being added to controls;
  // renderHud draws it directly in either mode.
  controls.clear();
  if (!GameState2.hiRes) {
   controls.add(closeButton);
  }
  if (GameState2.hiRes)
  {
   okButton.setPositionAndLabel(x + 20 + width - 36, y + 16 + 8, MenuPanel.primaryFont, "");
  }
  else {
   controls.add(okButton);
  }
  // For code 7 with row -1, the first branch of onPointerDown leaves selectedRow unchanged and
  // opens an ItemDialog for that row.
  cancelButton.column = 7;
  cancelButton.row = -1;
  for (int i = 0; i < entries.size(); i++)
  {
   MenuButton localMenuButton;
   Contact localContact = (Contact)entries.get(i);
   // Kind 0 gets an equip button (code 7), kind 1 a use button (code 8) in pressed state, and any
   // other kind a sell button (code 9) in hover state; the code picks the branch in onPointerDown.
   if (localContact.ownerMenu.kind == 0)
   {
    			localMenuButton = new MenuButton(Strings.equipLabel, 7, i, this);
   } else if (localContact.ownerMenu.kind == 1)
   {
    localMenuButton = new MenuButton(Strings.useLabel, 8, i, this);
    localMenuButton.setPressedState();
   }
   else
   {
    		localMenuButton = new MenuButton(Strings.sellLabel, 9, i, this);
    				localMenuButton.setHoverState();
   			}
   			localMenuButton.setPositionAndLabel(x + 150, y + yOffset + rowHeight * i + 28, InterfaceRenderer.anim52, localMenuButton.label);
   			rowButtons.add(localMenuButton);
   			if (firstButtonId == 0) {
			firstButtonId = localMenuButton.boxWidth;
			}
  		}
  		setControls(controls);
  		separator.setBounds(x + width - 20 + padding, y + yOffset - 1, listAreaHeight - padding, -7967666);
 	}

 /**
  * Turns the button of row paramByte into a sell button with code 9, so its next press takes the
  * detail-request branch; the index must lie within rowButtons.
  */
 public void enableRow(byte paramByte)
 {
  	MenuButton localMenuButton;
  	(localMenuButton = (MenuButton)rowButtons.get(paramByte)).label = Strings.sellLabel;
  	localMenuButton.column = 9;
  	localMenuButton.setHoverState();
 }

 /**
  * paramInt1 is the pressed button's code and paramInt2 its row; after the branch runs, the press
  * still goes on to the base dialog.
  */
 public void onPointerDown(int paramInt1, int paramInt2)
 {
 ItemDialog localItemDialog;
Contact localContact;
  	switch (paramInt1)
  	{
  case 7:
   if (paramInt2 != -1) {
		selectedRow = paramInt2;
   }
   localContact = (Contact)entries.get(selectedRow);
   localItemDialog = new ItemDialog(slot, localContact);
   localItemDialog.show(GameState2.gameCanvas);
   break;
  case 8:
   selectedRow = paramInt2;
   localContact = (Contact)entries.get(selectedRow);
   NetworkClient.getInstance().requestDetail((byte)localContact.contactId);
   break;
  case 9:
   selectedRow = paramInt2;
   localContact = (Contact)entries.get(selectedRow);
   NetworkClient.getInstance().requestDetail((byte)localContact.contactId);
  }
  super.onPointerDown(paramInt1, paramInt2);
 }

 /**
  * With no entries nothing happens; otherwise it shows a dialog holding only the cancel button,
  * whose code 7 and row -1 lead back to onPointerDown for selectedRow, which must be a valid
  * index.
  */
 public void onSelect()
 {
  	if (entries.size() == 0) {
		return;
	}
  	selectedEntry = ((Contact)entries.get(selectedRow));
  	if (selectedEntry != null)
  	{
   ObjectList localObjectList = new ObjectList();
   localObjectList.add(cancelButton);
   GameState2.dialogs.showDialog(localObjectList, 2, Strings.dialogTitle);
  }
 }

 /**
  * Shows a dialog under the list title. On low-res screens with entries it offers the selected
  * row's action button; otherwise the dialog has no buttons.
  */
 public void onCancel()
 {
 MenuButton localMenuButton;
ObjectList localObjectList = new ObjectList();
  	String str = Strings.listTitle;
  	if (entries.size() > 0)
  	{
   selectedEntry = ((Contact)entries.get(selectedRow));
   if ((selectedEntry != null) && (!GameState2.hiRes))
   {
    localMenuButton = (MenuButton)rowButtons.get(selectedRow);
    localObjectList.add(localMenuButton);
   }
 	}
 GameState2.dialogs.showDialog(localObjectList, 2, str);
 }

 /**
  * The previous screen is drawn first so this panel overlays it, and nothing more is drawn while
  * the menu screen is current.
  */
 public void renderHud(Graphics2 paramGraphics2)
{
 	if (previousScreen != null) {
		previousScreen.renderHud(paramGraphics2);
	}
 	if (GameState2.currentScreen == GameState2.menuScreen) {
		return;
	}
 	GameState2.bindGraphics(paramGraphics2);
 	drawTitle(paramGraphics2);
 	okButton.drawAt(paramGraphics2, okButton.x, okButton.y);
 	int i = x + 20;
 	int j = y + yOffset;
 	drawFrame(paramGraphics2);
 	if (loading)
 	{
   Animations.sprite.drawFrame(GameState2.frameTick / 6 % Animations.sprite.frameCount, x + width / 2, j + rowHeight, 0, 3, paramGraphics2);
  }
  else
  {
 	if (selectedRow >= 0) {
		drawRowDivider(paramGraphics2, i, j - 1, width - 40);
	}
   // The visibility test allows a full row height of margin above and below the list area, so rows
   // that are only partly visible are still drawn.
   for (int k = 0; k < entries.size(); k++)
   {
 	// only rows inside the visible list area are drawn
 	if ((j - scroll.scrollOffset + rowHeight >= yOffset + y) && (j - scroll.scrollOffset - rowHeight <= yOffset + listAreaHeight + y))
 	{
    Contact localContact = (Contact)entries.get(k);
    drawRow(paramGraphics2, localContact, i, j, k, width - 40);
   }
   j += rowHeight;
   }
  }
  Graphics2.endClip();
  Graphics2.endLayer();
  GameState2.bindGraphics(paramGraphics2);
  if (scroll.maxScroll > 0)
  {
   separator.draw(paramGraphics2);
  }
 	if (controls != null)
 	{
    for (int m = 0; m < controls.size(); m++)
    {
 	MenuButton localMenuButton;
    (localMenuButton = (MenuButton)controls.get(m)).drawAt(paramGraphics2, localMenuButton.x, localMenuButton.y);
   }
  }
  if (rightButton != null)
  {
   rightButton.drawAt(paramGraphics2, rightButton.x, rightButton.y);
  }
 }

 public void drawRow(Graphics2 paramGraphics2, Contact paramContact, int paramInt1, int paramInt2, int paramInt3, int paramInt4)
{
 	if (paramContact != null)
 	{
 		int i = 0;
 		
 		paramGraphics2.setColor(-2573687);
 		paramGraphics2.fillRect(paramInt1, paramInt2, paramInt4, 48);
 		paramGraphics2.setColor(-5271191);
 		paramGraphics2.fillRect(paramInt1 + 2, paramInt2 + 2, paramInt4 - 4, 11);
 		InterfaceRenderer.drawTextStyled(paramGraphics2, new StringBuffer().append(Strings.levelLabel).append(" ").append(Layout.format(paramContact.ownerMenu.price)).append(" ").append(Strings.rankLabel).toString(), paramInt1 + paramInt4 / 2, paramInt2 + 2, 2, (byte)5);
 		if (GameState2.hiRes) {
		((MenuButton)rowButtons.get(paramInt3)).drawSelectable(paramGraphics2);
		}
 	// Centres the item drawing in the free width; for example, a low-res row width of 120 gives
 	// (120 - 93) / 2 = 13, and a negative result when buttons crowd the row is clamped to 0.
 	if (GameState2.hiRes) {
		i = (paramInt4 - headerHeight - firstButtonId - 5) / 2;
		}
 		else {
		i = (paramInt4 - headerHeight) / 2;
		}
 		if (i < 0) {
		i = 0;
		}
 		// Only the selected row is drawn highlighted inside its own clip, and only while its
 		// drawing area lies fully within the visible list. Every other row clears the flag, so the
 		// highlight follows the selection each frame.
 		if ((selectedRow == paramInt3) && (paramInt2 - scroll.scrollOffset + 16 > y + yOffset) && (paramInt2 - scroll.scrollOffset + 16 + 29 < y + yOffset + listAreaHeight - padding))
		{
			paramGraphics2.setClip(paramInt1 + i, paramInt2, headerHeight + 1, rowHeight);
			Graphics2.beginLayer();
			Graphics2.beginClip();
  			paramContact.ownerMenu.highlighted = true;
  			paramContact.ownerMenu.drawAt(paramGraphics2, paramInt1 + i, paramInt2 + 2 + 14);
 			Graphics2.endLayer();
 			drawFrame(paramGraphics2);
		}
 		else
 		{
 			paramContact.ownerMenu.highlighted = false;
  			paramContact.ownerMenu.drawAt(paramGraphics2, paramInt1 + i, paramInt2 + 2 + 14);
 		}
 	}
}

 /**
  * Outlines the selected row: paramInt2 is the list's top, so row 2 is offset by 106 px, and the
  * 49 px height wraps the 48 px row box.
  */
 public void drawRowDivider(Graphics2 paramGraphics2, int paramInt1, int paramInt2, int paramInt3)
 {
  	paramGraphics2.setColor(-4840926);
  	paramGraphics2.drawRect(paramInt1 - 1, paramInt2 + selectedRow * rowHeight, paramInt3 + 1, 49);
 }

 public void drawTitle(Graphics2 paramGraphics2)
{
 	InterfaceRenderer.drawScrollBar(paramGraphics2, x, y, width, height, 0);
 	paramGraphics2.setColor(-805042);
 	paramGraphics2.fillBox(x + 20, y + 16, width - 40, 16);
 	InterfaceRenderer.drawOutlinedText(paramGraphics2, title, x + width / 2, y + 18, 2, 6, 5);
 	InterfaceRenderer.drawOutlinedText(paramGraphics2, new StringBuffer().append(Strings.rankLabel).append(" :").toString(), x + width / 2 - 2, y + 37, 1, 1, 7);
 	Font.defaultFont.drawText(paramGraphics2, Layout.format(price), x + width / 2 + 2, y + 38, 0);
}

 public void update()
{
 	super.update();
 	for (int i = 0; i < entries.size(); i++)
 	{
 	Contact localContact;
    (localContact = (Contact)entries.get(i)).ownerMenu.update();
   }
  separator.setScroll(scroll.scrollOffset, scroll.maxScroll);
 }

 public void handleTouch()
{
 	scroll.update();
 	if (GameState2.hiRes)
 	{
   if (leftButton != null) {
			if (leftButton.isPositioned()) {
				leftButton.checkTouch();
			} else if (GameState2.isPointerInRect(0, GameCanvas.height - GameState2.buttonHeight - 5, GameState2.buttonWidth << 1, GameState2.buttonHeight + 10)) {
				leftButton.activate();
			}
		} 
   if (rightButton != null) {
			if (rightButton.isPositioned()) {
				rightButton.checkTouch();
			} else if (GameState2.isPointerInRect(GameCanvas.width - (GameState2.buttonWidth << 1), GameCanvas.height - GameState2.buttonHeight - 5, GameState2.buttonWidth << 1, GameState2.buttonHeight + 10)) {
				rightButton.activate();
			}
		} 
   if (centerButton != null) {
			if (centerButton.isPositioned()) {
				centerButton.checkTouch();
			} else if (GameState2.isPointerInRect(GameCanvas.centerX - GameState2.buttonWidth, GameCanvas.height - GameState2.buttonHeight - 5, GameState2.buttonWidth << 1, GameState2.buttonHeight + 10)) {
				centerButton.activate();
			}
		} 
  }
 	if (controls != null) {
		for (int i = 0; i < controls.size(); i++) {
		 	MenuButton localMenuButton;
 			(localMenuButton = (MenuButton)controls.get(i)).checkTouch();
 		}
	}
  int j = 0;
  for (; j < rowButtons.size(); j++)
  {
    int k;
    k = y + yOffset + rowHeight * j + 28 - scroll.scrollOffset;
    ((MenuButton)rowButtons.get(j)).checkTouchAt(x + 150, k);
   }
  // A tap inside the list is consumed and then turned into a row index; for example, y 20,
  // pointerY 150 and scroll 40 give (150 - 75 + 40) / 53 = 2.
  if ((GameState2.pointerPressed) && (entries.size() > 0) && (GameState2.isTouchInRect(x, y + yOffset, width, listAreaHeight))) {
			GameState2.pointerPressed = false;
 	  		int m = (GameState2.pointerY - (y + yOffset) + scroll.scrollOffset) / rowHeight;
	      if ((m >= 0) && (m < entries.size())) {
				if (selectedRow != m) {
					selectedRow = m;
				} else {
					onSelect();
				}
			}
		}
}

/**
 * The scroll range is content height minus list height plus 2, so 4 rows in a 115 px area give 99;
 * the view is then scrolled so the selected row sits near the middle.
 */
public void rebuildScroll()
{
 int i = entries.size() * rowHeight - listAreaHeight + 2;
 scroll = new ScrollBar2(x + 20, y + GameState2.buttonHeight, width - 40, listAreaHeight, i, true);
 scroll.scrollTo((selectedRow + 1) * rowHeight - listAreaHeight / 2);
}

  public static ItemDetailPanel current;

  public static void cinitclone()
  {
  }

  public static void clears()
  {
  	current = null;
  }

 static { Static.regClass(80); cinitclone(); }
}
