/*
 * Shows a scrollable list of entries, each wrapping an owner object, with one action button per
 * row whose style and menu id follow the owner's kind. The constructor sizes the panel and builds
 * the row buttons, and initScroll sets the scroll range from the row count. handleInput moves the
 * buttons with the scroll and turns taps into selection, and paint draws only the visible rows.
 */
package game7;

public final class ItemListPanel4 extends ListPanel
{
	public ItemListPanel4(ObjectList itemList)
	{
		super((byte)0, itemList, Strings.listTitle, 200, 180);
		
		// Without touch input the panel is narrowed to at most 160 pixels and recentred on the
		// screen.
		if (GameState.touchMode == false) {
			if (this.panelWidth > 160) {
				this.panelWidth = 160;
			}
			this.panelX = GameCanvas.centerX - (this.panelWidth / 2);
		}

		this.offsetY = 35;
		this.rowHeight = 53;
		// The list area is what remains below the 35-pixel header and above a 10-pixel bottom
		// margin.
		this.viewHeight = this.panelHeight - this.offsetY - 10;

		this.widgets.clear();
		if (GameState.touchMode == false) {
			this.widgets.add(this.backButton);
		}
		// In touch mode the ok button is placed by hand near the top-right corner and is kept out
		// of the laid-out, updated widgets.
		if (GameState.touchMode == true) {
			this.okButton.setup(this.panelX + 20 + this.panelWidth - 36, this.panelY + 16 + 8, ItemTooltip.fontBig, "");
		} else {
			this.widgets.add(this.okButton);
		}
		
		this.itemButton.type = 7;
		this.itemButton.frame = -1;

		for (int i = 0; i < this.entries.size(); i++)
		{
			ChatMessage listItem = (ChatMessage)this.entries.get(i);
			
			// the button style depends on the kind of the listed item
			ActionButton button;
			// Kind 0 gets menu id 7. Kind 1 gets id 8 and is highlighted, and any other kind gets
			// 9 and is dimmed. The row index is passed as the button id so onAction can find the
			// entry.
			if (listItem.owner.kind == 0)
			{
				button = new ActionButton(Strings.defaultActionLabel, 7, i, this);
			}
			else if (listItem.owner.kind == 1)
			{
				button = new ActionButton(Strings.requestActionLabel, 8, i, this);
				button.setHighlight();
			}
			else
			{
				button = new ActionButton(Strings.otherActionLabel, 9, i, this);
				button.setDimmed();
			}

			int dX = this.panelX + 150;
			int dY = this.panelY + this.offsetY + this.rowHeight * i + 28 + 11;
			button.setup(dX, dY, UiRenderer.uiAnim52, button.label);
			this.rows.add(button);
			
			// Keeps the width of the first button built, which paintRow reserves beside the item
			// slot in touch mode.
			if (this.firstRowId == 0) {
				this.firstRowId = button.width;
			}
		}

		this.layoutWidgets(this.widgets);

		int left = this.panelX + this.panelWidth - 20 + this.scrollMargin;
		int height = this.viewHeight - this.scrollMargin;
		this.divider.place(left, this.panelY + this.offsetY - 1, height, -7967666);
	}

	public final void onAction(int menuId, int buttonId)
	{
		switch (menuId)
		{
		case 8: 
			// The button id is the row index given in the constructor, so the requested owner is
			// that row's. super.onAction still runs for every menu id.
			this.selectedRow = buttonId;
			ChatMessage listItem = (ChatMessage)this.entries.get(this.selectedRow);
			Network.getInstance().requestItem((short)listItem.owner.id);
			
			break;

		}
		super.onAction(menuId, buttonId);
	}

	public final void openSelected() {
		if (this.entries.size() == 0) {
			return;
		}
		this.selectedItem = (ChatMessage)this.entries.get(this.selectedRow);
		if (this.selectedItem == null) {
			return;
		}
		ObjectList l = new ObjectList();
		l.add(this.itemButton);
		GameState.messageDialog.show(l, 2, Strings.confirmLabel);
	}

	public final void openActions() {
		ObjectList l = new ObjectList();
		String closeLabel = Strings.closeLabel;
		if (this.entries.size() > 0) {
			this.selectedItem = (ChatMessage)this.entries.get(this.selectedRow);
			if ((this.selectedItem != null) && (!GameState.touchMode)) {
				ActionButton button = (ActionButton)this.rows.get(this.selectedRow);
				l.add(button);
			}
		}
		// The dialog is shown even with an empty list, so the close label is always offered. In
		// touch mode the row's own button is left out.
		GameState.messageDialog.show(l, 2, closeLabel);
	}

	public final void paint(ScreenGraphics g)
	{
		if (this.parent != null) {
			this.parent.paint(g);
		}
		if (GameState.currentState == GameState.hiddenState) {
			return;
		}
		int x;
		GameState.drawState(g);
		this.paintHeader(g);

		this.okButton.paint(g, this.okButton.posX, this.okButton.posY);

		x = this.panelX + 20;
		int y = this.panelY + this.offsetY;
		this.drawFrameBorder(g);
		if (this.loading) {
			MessageDialog.loadingAnimation.drawFrame(GameState.frameTick / 6 % MessageDialog.loadingAnimation.frameCount, this.panelX + this.panelWidth / 2, y + this.rowHeight, 0, 3, g);
		} else {
			if (this.selectedRow >= 0) {
				paintSelection(g, x, y - 1, this.panelWidth - 40);
			}
			// The visibility test below also keeps rows lying up to one row height outside the
			// view, so partly visible rows are still drawn.
			for (int i = 0; i < this.entries.size(); i++) {
				// only rows inside the visible area are drawn
				if ((y - this.scroll.position + this.rowHeight >= this.offsetY + this.panelY) && (y - this.scroll.position - this.rowHeight <= this.offsetY + this.viewHeight + this.panelY)) {
					ChatMessage item = (ChatMessage)this.entries.get(i);
					paintRow(g, item, x, y, i, this.panelWidth - 40);
				}
				y += this.rowHeight;
			}
		}
		ScreenGraphics.prepareFonts();
		ScreenGraphics.prepareLayers();
		GameState.drawState(g);
		// The scroll divider appears only when the rows are taller than the view.
		if (this.scroll.range > 0) {
			this.divider.paint(g);
		}
		if (this.widgets != null)
			for (int i = 0; i < this.widgets.size(); i++) {
				ActionButton button = (ActionButton)this.widgets.get(i);
				button.paint(g, button.posX, button.posY);
			}
		if (this.rightButton != null) {
			this.rightButton.paint(g, this.rightButton.posX, this.rightButton.posY);
		}
	}

	public final void paintRow(ScreenGraphics g, ChatMessage item, int x, int y, int index, int rowWidth)
	{
		if (item == null) {
			return;
		}
		int row2Y = y;

		g.setColor(-2573687);
		g.fillRect(x, y, rowWidth, 59);

		g.setColor(-5271191);
		g.fillRect(x + 2, y + 2, rowWidth - 4, 22);

		UiRenderer.drawLabel(g, Strings.amountLabel + " :", this.panelX + this.panelWidth / 2 - 2, row2Y + 2, 1, 1, 7);
		Fonts.numberFont.drawString(g, NumberFormat.format(item.owner.cost) + "K", this.panelX + this.panelWidth / 2 + 2, row2Y + 2, 0);
		row2Y += 11;

		UiRenderer.drawCaption(g, Strings.limitLabel + " " + NumberFormat.format(item.owner.id) + "K " + Strings.amountLabel, x + rowWidth / 2, row2Y + 2, 2, (byte)5);

		if (GameState.touchMode) {
			((ActionButton) this.rows.get(index)).paint(g);
		}
		
		// The item slot is centred in the space beside the 93-pixel label width, minus the row
		// button and 5 pixels in touch mode. Example: a 120-pixel row without touch gives (120 -
		// 93) / 2 = 13.
		int slotX, spaceX;
		if (GameState.touchMode) {
			spaceX = (rowWidth - labelWidth - this.firstRowId - 5);
			slotX = spaceX / 2;
		} else {
			spaceX = (rowWidth - labelWidth);
			slotX = spaceX / 2;
		}
		
		if (slotX < 0) {
			slotX = 0;
		}
		// Only the selected row, when it lies fully inside the visible area, is drawn clipped and
		// marked hovered. Every other row has hovered cleared, so no stale highlight remains.
		if ((this.selectedRow == index) && (row2Y - this.scroll.position + 16 > this.panelY + this.offsetY) && (row2Y - this.scroll.position + 16 + 29 < this.panelY + this.offsetY + this.viewHeight - this.scrollMargin))
		{
			g.setClip(x + slotX, row2Y, labelWidth + 1, this.rowHeight);
			ScreenGraphics.prepareCaches();
			ScreenGraphics.prepareBuffers();
			item.owner.hovered = true;
			item.owner.paint(g, x + slotX, row2Y + 2 + 14);
			ScreenGraphics.prepareLayers();
			drawFrameBorder(g);
		}
		else
		{
			item.owner.hovered = false;
			item.owner.paint(g, x + slotX, row2Y + 2 + 14);
		}
	}

	public final void paintSelection(ScreenGraphics g, int x, int y, int rowWidth)
	{
		g.setColor(-4840926);
		// The outline is 60 pixels tall, one more than the 59-pixel row background, and sits the
		// selected row times the row height below the list top.
		g.drawRect(x - 1, y + this.selectedRow * this.rowHeight, rowWidth + 1, 60);
	}

	public final void paintHeader(ScreenGraphics g) {
		UiRenderer.drawPanel(g, this.panelX, this.panelY, this.panelWidth, this.panelHeight, 0);

		g.setColor(-805042);
		g.fillBar(this.panelX + 20, this.panelY + 16, this.panelWidth - 40, 16);

		UiRenderer.drawLabel(g, this.caption, this.panelX + this.panelWidth / 2, this.panelY + 18, 2, 6, 5);
	}

	public final void refresh()
	{
		super.refresh();
		for (int i = 0; i < this.entries.size(); i++) {
			ChatMessage item = (ChatMessage)this.entries.get(i);
			item.owner.update();
		}
		this.divider.sync(this.scroll.position, this.scroll.range);
	}

	public final void handleInput()
	{
		this.scroll.update();

		// Touch soft buttons are bottom-edge zones at left, right and centre, each twice
		// buttonSize wide. A pressed button is updated, and an unpressed one is pressed when its
		// zone is hit.
		if (GameState.touchMode)
		{
			if (this.leftButton != null) {
				if (this.leftButton.isPressed()) {
					this.leftButton.update();
				} else if (GameState.hitTest(0, GameCanvas.screenHeight - GameState.headerHeight - 5, GameState.buttonSize << 1, GameState.headerHeight + 10)) {
					this.leftButton.press();
				}
			}

			if (this.rightButton != null) {
				if (this.rightButton.isPressed())
					this.rightButton.update();
				else if (GameState.hitTest(GameCanvas.screenWidth - (GameState.buttonSize << 1), GameCanvas.screenHeight - GameState.headerHeight - 5, GameState.buttonSize << 1, GameState.headerHeight + 10)) {
					this.rightButton.press();
				}
			}

			if (this.centerButton != null) {
				if (this.centerButton.isPressed()) {
					this.centerButton.update();
				} else if (GameState.hitTest(GameCanvas.centerX - GameState.buttonSize, GameCanvas.screenHeight - GameState.headerHeight - 5, GameState.buttonSize << 1, GameState.headerHeight + 10)) {
					this.centerButton.press();
				}
			}
		}

		if (this.widgets != null) {
			for (int i = 0; i < this.widgets.size(); i++) {
				ActionButton button = (ActionButton)this.widgets.get(i);
				button.update();
			}
		}

		int i;
		for (i = 0; i < this.rows.size(); i++) {
			int rowY = this.panelY + this.offsetY + this.rowHeight * i + 28 - this.scroll.position;
			ActionButton button = (ActionButton)this.rows.get(i);
			
			int dX = this.panelX + 150;
			button.setPosition(dX, rowY);
		}

		if ((GameState.touchPressed) && (this.entries.size() > 0) && (GameState.inPanel(this.panelX, this.panelY + this.offsetY, this.panelWidth, this.viewHeight)))
		{
			// Clearing the flag consumes the tap, so the same touch is not handled again.
			GameState.touchPressed = false;

			// the first tap selects a row, a second tap on it opens it
			i = (GameState.touchY - (this.panelY + this.offsetY) + this.scroll.position) / this.rowHeight;
			// Example: with the list top at 80, touchY 200 and scroll 10, the row is (200 - 80 +
			// 10) / 53 = 2. Taps below the last row fail this range check.
			if ((i >= 0) && (i < this.entries.size())) {
				if (this.selectedRow != i) {
					this.selectedRow = i;
				} else {
					openSelected();
				}
			}
		}
	}

	public final void initScroll()
	{
		// Example: 5 rows of 53 in a 135-pixel view give range 265 - 135 + 2 = 132. The start
		// position centres the selected row, so row 2 gives 159 - 67 = 92.
		int range = this.entries.size() * this.rowHeight - this.viewHeight + 2;
		this.scroll = new ScrollBar2(this.panelX + 20, this.panelY + GameState.headerHeight, this.panelWidth - 40, this.viewHeight, range, true);
		this.scroll.setPosition((this.selectedRow + 1) * this.rowHeight - this.viewHeight / 2);
	}
	
	public static void cinitclone()
	{
	}

	public static void clears()
	{
		ItemListPanel4.instance = null;
	}

	public static ItemListPanel4 instance;

	private ObjectList rows = new ObjectList();
	private int firstRowId = 0;
	private ScrollBar divider = new ScrollBar();
	private int labelWidth = 93;

	static
	{
		Static.regClass(112);
		ItemListPanel4.cinitclone();
	}
}
