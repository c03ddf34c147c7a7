/*
 * Shows a scrollable list of entries, each a 48-pixel card with one action button whose kind comes
 * from the entry's actionNode.mode. The constructor lays rows out at rowY plus rowHeight per index
 * and builds the buttons. drawButtons and handlePointerInput use the same geometry shifted by
 * scrollClip.offset, so the three must change together. Button presses reach onClick, which opens
 * a detail screen for action 7 or sends the entry key to the server for 8 and 9. Tapping a row
 * selects it, and a second tap on the selected row calls onSelect, which offers the delete button
 * in the message dialog.
 */
package game10;

public final class ItemListWindow extends ListScreen2
{
	/**
	 * Static reference, reset by clears.
	 */
	public static ItemListWindow instance;
	private int category = 0;
	private ObjectList rows = new ObjectList();
	/**
	 * Width of the first row button, used by drawRow in touch mode to keep labels clear of the
	 * buttons.
	 */
	private int firstRowY5 = 0;
	private ScrollBar frame = new ScrollBar();
	/**
	 * Width reserved for an entry's label in drawRow.
	 */
	private int labelWidth = 93;

	public ItemListWindow(ObjectList itemList, int category2)
	{
		super((byte) 0, itemList, Strings.itemLabel, 200, 180);

		this.category = category2;
		// Without touch input the window is at most 160 pixels wide and centered on the canvas.
		if (!GameState.touchMode)
		{
			if (this.width > 160)
			{
				this.width = 160;
			}
			this.left = GameCanvas.centerX - (this.width / 2);
		}
		this.rowY = 55;
		this.rowHeight = 53;
		// The list area starts rowY below the top and leaves 10 pixels at the bottom, e.g. a
		// 180-pixel height gives 115.
		this.contentHeight = (this.height - this.rowY) - 10;
		this.controls.clear();
		if (!GameState.touchMode)
		{
			this.controls.add(this.backButton);
		}
		// In touch mode the OK button sits in the title bar corner instead of in the control list.
		if (GameState.touchMode)
		{
			this.okButton.setPlacement(((this.left + 20) + this.width) - 36, (this.top + 16) + 8, ItemPanel.fontTitle, "");
		}
		else
		{
			this.controls.add(this.okButton);
		}
		// Action 7 with parameter -1: in onClick a selectedItem of -1 keeps the current
		// selectedRow.
		this.deleteButton.actionCode = 7;
		this.deleteButton.actionParam = -1;
		for (int i = 0; i < this.listItems.size(); i++)
		{
			ChatEntry entry;
			ActionButton button;
			// Mode 0 gets a btnInfo button (action 7), mode 1 a disabled btnUse button (action 8),
			// any other mode a highlighted btnDrop button (action 9). Each sits 150 pixels in and
			// 28 below its row top.
			if ((entry = (ChatEntry) this.listItems.get(i)).actionNode.mode == 0)
			{
				(button = new ActionButton(Strings.btnInfo, 7, i, this)).setPlacement(this.left + 150, (this.top + this.rowY) + (this.rowHeight * i) + 28, HudPanel.sprite50, button.label);
				this.rows.add(button);
			}
			else if (entry.actionNode.mode == 1)
			{
				(button = new ActionButton(Strings.btnUse, 8, i, this)).disable();
				button.setPlacement(this.left + 150, (this.top + this.rowY) + (this.rowHeight * i) + 28, HudPanel.sprite50, button.label);
				this.rows.add(button);
			}
			else
			{
				(button = new ActionButton(Strings.btnDrop, 9, i, this)).highlight();
				button.setPlacement(this.left + 150, (this.top + this.rowY) + (this.rowHeight * i) + 28, HudPanel.sprite50, button.label);
				this.rows.add(button);
			}
			// Only the first non-zero button width is kept.
			if (this.firstRowY5 == 0)
			{
				this.firstRowY5 = button.boxWidth;
			}
		}
		this.initControls(this.controls);
		// The scroll frame runs along the right edge of the list area.
		this.frame.setBounds(this.left + this.width - 20 + this.padding15, this.top + this.rowY - 1, this.contentHeight - this.padding15, -7967666);
	}


	/**
	 * Turns the button of row itemTypeIdx into a highlighted btnDrop button with action 9.
	 */
	public final void refreshRow(byte itemTypeIdx)
	{
		ActionButton button;
		(button = (ActionButton) this.rows.get(itemTypeIdx)).label = Strings.btnDrop;
		button.actionCode = 9;
		button.highlight();
	}

	/**
	 * Actions 8 and 9 send the same request, and both take selectedItem as the new selection. The
	 * base class then handles every action as well.
	 */
	public final void onClick(int actionId, int selectedItem)
	{
		ChatEntry entry;
		switch (actionId)
		{
			case 7:
				// -1 keeps the row already selected, so the detail screen opens for it.
				if (selectedItem != -1)
				{
					this.selectedRow = selectedItem;
				}
				entry = (ChatEntry) this.listItems.get(this.selectedRow);
				new ScrollableListScreen(this.levelInfo, entry).open(GameState.dialogMode);
				break;
			case 8:
				this.selectedRow = selectedItem;
				entry = (ChatEntry) this.listItems.get(this.selectedRow);
				Network.instance().sendAction((byte) entry.key);
				break;
			case 9:
				this.selectedRow = selectedItem;
				entry = (ChatEntry) this.listItems.get(this.selectedRow);
				Network.instance().sendAction((byte) entry.key);
				break;
		}
		super.onClick(actionId, selectedItem);
	}

	/**
	 * Needs selectedRow to be a valid index when the list is non-empty.
	 */
	public final void onSelect()
	{
		if (this.listItems.size() != 0)
		{
			this.selectedItem = (ChatEntry) this.listItems.get(this.selectedRow);
			if (this.selectedItem != null)
			{
				ObjectList dialogButtons;
				(dialogButtons = new ObjectList()).add(this.deleteButton);
				GameState.messageDialog.showChoices(dialogButtons, 2, Strings.dialogTitle);
			}
		}
	}

	/**
	 * Without touch input the dialog offers the selected row's own button; otherwise, or with an
	 * empty list, it opens with no choices.
	 */
	public final void onCancel()
	{
		ObjectList dialogButtons = new ObjectList();
		String msg = Strings.emptyName;
		if (this.listItems.size() > 0)
		{
			this.selectedItem = (ChatEntry) this.listItems.get(this.selectedRow);
			if (this.selectedItem != null)
			{
				if (!GameState.touchMode)
				{
					ActionButton btn0 = (ActionButton) this.rows.get(this.selectedRow);
					dialogButtons.add(btn0);
				}
			}
		}
		GameState.messageDialog.showChoices(dialogButtons, 2, msg);
	}

	/**
	 * The parent screen is drawn first so this window lies over it; nothing of the window is drawn
	 * while the chat panel is the current screen.
	 */
	public final void drawButtons(ScreenGraphics g)
	{
		if (this.parent != null)
		{
			this.parent.drawButtons(g);
		}
		if (GameState.currentScreen != GameState.chatPanel)
		{
			GameState.drawOverlay(g);
			drawFrame(g);
			this.okButton.render(g, this.okButton.posX, this.okButton.posY);
			int x2 = this.left + 20;
			int y2 = this.top + this.rowY;
			drawClip(g);
			// While loading, a spinner replaces the rows, advancing one frame every 6 ticks.
			if (this.loading)
			{
				MessageDialog.spinner.draw((GameState.frameCounter / 6) % MessageDialog.spinner.frameCount, this.left + (this.width / 2), y2 + this.rowHeight, 0, 3, g);
			}
			else
			{
				if (this.selectedRow >= 0)
				{
					drawRowHighlight(g, x2, y2 - 1, this.width - 40);
				}
				for (int i = 0; i < this.listItems.size(); i++)
				{
					// A row is drawn only if, after scrolling, it lies within one row height of
					// the visible list area.
					if (((y2 - this.scrollClip.offset) + this.rowHeight >= this.top + this.rowY) && ((y2 - this.scrollClip.offset) - this.rowHeight <= (this.top + this.rowY) + this.contentHeight))
					{
						ChatEntry entry = (ChatEntry) this.listItems.get(i);
						drawRow(g, entry, x2, y2, i, this.width - 40);
					}
					y2 += this.rowHeight;
				}
			}
			ScreenGraphics.noOpE();
			ScreenGraphics.noOpF();
			GameState.drawOverlay(g);
			// The scroll frame is shown only when the list is taller than its area.
			if (this.scrollClip.maxScroll > 0)
			{
				this.frame.draw(g);
			}
			if (this.controls != null)
			{
				for (int i2 = 0; i2 < this.controls.size(); i2++)
				{
					ActionButton c = (ActionButton) this.controls.get(i2);
					c.render(g, c.posX, c.posY);
				}
			}
			if (this.rightButton != null)
			{
				this.rightButton.render(g, this.rightButton.posX, this.rightButton.posY);
			}
		}
	}

	/**
	 * Draws the card, a header strip with the entry value, and the entry's actionNode centered in
	 * the space left over. In touch mode the row button is drawn inside the card and its width is
	 * left out of the centering.
	 */
	public final void drawRow(ScreenGraphics g, ChatEntry label, int offsetX, int offsetY, int i, int width_)
	{
		if (label != null)
		{
			int labelOffset;
			int w = width_;
			g.setColor(-2573687);
			g.fillRect(offsetX, offsetY, w, 48);
			g.setColor(-5271191);
			g.fillRect(offsetX + 2, offsetY + 2, w - 4, 11);
			HudPanel.drawStyledText(g, Strings.itemLabel + " " + BattleScreen.formatCompact(label.actionNode.value) + " " + Strings.levelLabel, offsetX + w / 2, offsetY + 2, 2, (byte) 5);
			if (GameState.touchMode)
			{
				ActionButton button = (ActionButton) this.rows.get(i);
				button.renderSelf(g);
			}
			if (GameState.touchMode)
			{
				// Example: a 120-pixel card with a 40-pixel button gives (120 - 93 - 40 - 5) / 2 =
				// -9, clamped to 0; without touch it is (120 - 93) / 2 = 13.
				labelOffset = (((w - this.labelWidth) - this.firstRowY5) - 5) / 2;
			}
			else
			{
				labelOffset = (w - this.labelWidth) / 2;
			}
			if (labelOffset < 0)
			{
				labelOffset = 0;
			}
			// The node is drawn highlighted only for the selected row, and only when its label
			// band, 16 to 45 pixels below the scrolled row top, lies fully inside the list area
			// minus padding.
			if ((this.selectedRow != i) || (((offsetY - this.scrollClip.offset) + 16) <= this.top + this.rowY) || ((((offsetY - this.scrollClip.offset) + 16) + 29) >= (this.top + this.rowY) + this.contentHeight - this.padding15))
			{
				// The flag is set on every draw because the same node may have been highlighted on
				// an earlier frame.
				label.actionNode.highlighted = false;
				label.actionNode.draw(g, offsetX + labelOffset, (offsetY + 2) + 14);
			}
			else
			{
				// The highlighted draw is clipped to the label area, and drawClip restores the
				// list clip afterwards.
				g.setClip(offsetX + labelOffset, offsetY, this.labelWidth + 1, this.rowHeight);
				ScreenGraphics.noOpC();
				ScreenGraphics.noOpD();
				label.actionNode.highlighted = true;
				label.actionNode.draw(g, offsetX + labelOffset, (offsetY + 2) + 14);
				ScreenGraphics.noOpF();
				drawClip(g);
			}
		}
	}

	/**
	 * The selected row's outline sits one pixel outside its 48-pixel card, selectedRow rows below
	 * y.
	 */
	public final void drawRowHighlight(ScreenGraphics g, int x, int y, int w)
	{
		g.setColor(-4840926);
		g.drawRect(x - 1, y + (this.selectedRow * this.rowHeight), w + 1, 49);
	}

	public final void drawFrame(ScreenGraphics g)
	{
		HudPanel.drawScrollBar(g, this.left, this.top, this.width, this.height, 0);
		g.setColor(-805042);
		g.fillRoundRect(this.left + 20, this.top + 16, this.width - 40, 16);
		HudPanel.drawOutlinedText(g, this.title, this.left + (this.width / 2), this.top + 18, 2, 6, 5);
		HudPanel.drawOutlinedText(g, Strings.levelLabel + " :", (this.left + (this.width / 2)) - 2, this.top + 37, 1, 1, 7);
		// category is shown next to the level label.
		Fonts.textFont.drawText(g, BattleScreen.formatCompact(this.category), (this.left + (this.width / 2)) + 2, this.top + 38, 0);
	}

	/**
	 * Refreshes every entry's node on entry and syncs the drawn scroll frame with the current
	 * scroll offset.
	 */
	public final void onEnter()
	{
		super.onEnter();
		for (int i = 0; i < this.listItems.size(); i++)
		{
			((ChatEntry) this.listItems.get(i)).actionNode.update();
		}
		this.frame.setScroll(this.scrollClip.offset, this.scrollClip.maxScroll);
	}

	public final void handlePointerInput()
	{
		// Scroll state is updated before hit testing, so buttons and rows are tested at this
		// frame's offset.
		this.scrollClip.update();
		if (GameState.touchMode)
		{
			if (this.leftButton != null)
			{
				if (this.leftButton.hasPosition())
				{
					this.leftButton.checkClick();
				}
				else
				{
					// A soft key with no position reacts to a touch in a band at the screen
					// bottom, two button units wide and 10 pixels taller than a button: left
					// corner, right corner or centered.
					if (GameState.hitTest(0, (GameCanvas.screenHeight - GameState.buttonHeight) - 5, GameState.buttonUnit << 1, GameState.buttonHeight + 10))
					{
						this.leftButton.activate();
					}
				}
			}
			if (this.rightButton != null)
			{
				if (this.rightButton.hasPosition())
				{
					this.rightButton.checkClick();
				}
				else
				{
					if (GameState.hitTest(GameCanvas.screenWidth - (GameState.buttonUnit << 1), (GameCanvas.screenHeight - GameState.buttonHeight) - 5, GameState.buttonUnit << 1, GameState.buttonHeight + 10))
					{
						this.rightButton.activate();
					}
				}
			}
			if (this.middleButton != null)
			{
				if (this.middleButton.hasPosition())
				{
					this.middleButton.checkClick();
				}
				else
				{
					if (GameState.hitTest(GameCanvas.centerX - GameState.buttonUnit, (GameCanvas.screenHeight - GameState.buttonHeight) - 5, GameState.buttonUnit << 1, GameState.buttonHeight + 10))
					{
						this.middleButton.activate();
					}
				}
			}
		}
		if (this.controls != null)
		{
			for (int i = 0; i < this.controls.size(); i++)
			{
				((ActionButton) this.controls.get(i)).checkClick();
			}
		}
		// row buttons follow the scrolled list and react only inside the visible list area
		for (int i = 0; i < this.rows.size() && GameState.pointerInRect(this.left, this.top + this.rowY, this.width, this.contentHeight); i++)
		{
			// Same placement as in the constructor, moved up by the scroll offset.
			int buttonY = ((this.top + this.rowY) + (this.rowHeight * i) + 28) - this.scrollClip.offset;
			((ActionButton) this.rows.get(i)).checkClickAt(this.left + 150, buttonY);
		}
		if ((GameState.pointerPressed != true) || (this.listItems.size() <= 0) || (GameState.pointerInRect(this.left, this.top + this.rowY, this.width, this.contentHeight) == false))
		{
			return;
		}
		// Clears the press so it is acted on only once.
		GameState.pointerPressed = false;
		int row;
		// Example: list top at 100, pointer at 180, offset 60: (80 + 60) / 53 = 2, so row 2.
		if (((row = ((GameState.pointerY - (this.top + this.rowY)) + this.scrollClip.offset) / this.rowHeight) >= 0) && row < this.listItems.size())
		{
			// A first tap only moves the selection; a tap on the already selected row calls
			// onSelect.
			if (this.selectedRow != row)
			{
				this.selectedRow = row;
				return;
			}
			this.onSelect();
		}
	}

	/**
	 * Example: 5 rows in a 115-pixel area give maxScroll 5 * 53 - 115 + 2 = 152. With row 2
	 * selected, the start position is 3 * 53 - 57 = 102, which puts that row near the middle.
	 */
	public final void updateClip()
	{
		int maxScroll = (this.listItems.size() * this.rowHeight) - this.contentHeight + 2;
		this.scrollClip = new ScrollBar2(this.left + 20, this.top + GameState.buttonHeight, this.width - 40, this.contentHeight, maxScroll, true);
		this.scrollClip.setPosition(((this.selectedRow + 1) * this.rowHeight) - (this.contentHeight / 2));
	}

	public static void cinitclone()
	{
	}

	/**
	 * Drops the static instance.
	 */
	public static void clears()
	{
		ItemListWindow.instance = null;
	}


	/**
	 * Registers the class with Static when the class is loaded, then runs cinitclone.
	 */
	static
	{
		Static.regClass(106);
		ItemListWindow.cinitclone();
	}
}
