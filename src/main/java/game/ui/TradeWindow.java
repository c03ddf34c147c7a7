/*
 * A two-party trade screen in which eight slots hold the offers, slots 0-3 for leftTrader (the
 * local player) and slots 4-7 for rightTrader. Selection runs in two modes held in lockSelection:
 * 0 walks the inventory grid, GameData.actorList, with columns items per row, and 1 walks the
 * eight trade slots. Key and touch input update selectedIndex, then refreshSelection calls
 * selectSlot and passes its list to setButtons to rebuild the visible buttons. onPress turns
 * button IDs into sendAction codes, and the IDs that need text open inputDialog, whose confirm
 * button comes back as ID 3 or 7. layoutSlots must run before drawing or input because it
 * allocates the position tables, both traders and all buttons.
 */
package game.ui;

public final class TradeWindow extends Player
{
	public Unit leftTrader;
	public Unit rightTrader;
	private int[][] labelPositions;
	private Button offerButton;
	private Button acceptButton;
	private Button removeButton;
	private Button nameButton;
	private Button clearButton;
	private Button optionsButton;
	private Dialog inputDialog;
	private int tradeX;
	private int tradeY;
	public static TradeWindow instance;

	static
	{
		Static.regClass(21);
		cinitclone();
	}

	public TradeWindow()
	{
		super((byte) 6, 1);
	}

	public final void layoutSlots(byte mode, int unusedInt)
	{
		// Caps slotSize so eight slots fit across the width less 30; for example, width 270 gives
		// at most 240 / 8 = 30.
		if (slotSize << 3 > width - 30)
		{
			slotSize = (width - 30) / 8;
		}
		// Trims contentWidth to a whole number of slots; for example, 250 with 30-pixel slots
		// becomes 240.
		int usable = contentWidth - contentWidth % slotSize;
		contentWidth = usable;
		// Centres a four-slot block, each slot slotSize + 2 wide, in the space right of the
		// inventory; shifting left by 2 * (slotSize + 2) is half the block width.
		tradeX = left + usable + (width - usable) / 2 - (slotSize + 2 << 1) + 5;
		tradeY = contentY;
		boolean flag = true;
		// Rows 0 and 1 are the left trader's name and gold, and rows 2 and 3 are the right
		// trader's. The gold rows sit below each trader's slot row.
		labelPositions = new int[4][2];
		labelPositions[0][0] = tradeX;
		labelPositions[0][1] = tradeY;
		labelPositions[1][0] = tradeX;
		labelPositions[1][1] = tradeY + 18 + slotSize + 1;
		labelPositions[2][0] = tradeX;
		labelPositions[2][1] = tradeY + 18 + slotSize + 13;
		labelPositions[3][0] = tradeX;
		labelPositions[3][1] = tradeY + 18 + slotSize + 15 + slotSize + 18;
		flag = true;
		slotPositions = new int[8][2];
		int index = 0;
		while (index < slotPositions.length)
		{
			// Slots 0-3 form one row and 4-7 a second row 30 + slotSize lower; for example, with
			// slotSize 30, slot 5 lands at tradeX + 32, tradeY + 75.
			slotPositions[index][0] = tradeX + index % 4 * (slotSize + 2);
			slotPositions[index][1] = tradeY + 15 + index / 4 * (30 + slotSize);
			index++;
		}
		columns = contentWidth / slotSize;
		// Row count is the ceiling of itemCount / columns; for example, 17 items in 4 columns give
		// 16 / 4 + 1 = 5. Java's truncating division makes zero items still count as one row.
		int scrollMax = (GameData.itemCount - 1) / columns + 1;
		// index is reused here to hold the scroll range: row height total minus the visible
		// content height.
		index = scrollMax * slotSize - contentHeight;
		scroller = new ScrollBar(contentX, contentY, contentWidth, contentHeight, index, true);
		leftTrader = new Unit();
		leftTrader.name = Effects.player.name;
		// Names longer than 12 characters are cut to their first 8 characters plus "...".
		if (leftTrader.name.length() > 12)
		{
			leftTrader.name = new StringBuffer().append(Effects.player.name.substring(0, 8)).append("...").toString();
		}
		rightTrader = new Unit();
		inputDialog = new Dialog();
		infoButton = new Button(Strings.labelInfo, 0, this);
		acceptButton = new Button(Strings.labelAccept, 1, this);
		offerButton = new Button(Strings.labelOffer, 2, this);
		removeButton = new Button(Strings.labelRemove, 4, this);
		clearButton = new Button(Strings.labelClear, 5, this);
		nameButton = new Button(Strings.labelName, 6, this);
		optionsButton = new Button(Strings.labelClose, 8, this);
		closeButton = new Button(Strings.labelBack, -1, this);
		// With touch controls, buttons are placed at fixed spots along the bottom. Clear and
		// remove sit near accept and offer, and setButtons shows only one of those pairs at a
		// time, chosen by offerState.
		if (GameState2.touchControls)
		{
			closeButton.place(left + width - 15, top - 15 + 10 + 8, Colors2.headerSlot, "");
			acceptButton.place(left + contentWidth + (width - contentWidth) / 2 - 4 + Button.maxWidth / 2 + 7, top + height - Button.minWidth / 2 - 5, (Sprite) null, acceptButton.label);
			offerButton.place(left + contentWidth + (width - contentWidth) / 2 - Button.maxWidth / 2 + 4 + 7, top + height - Button.minWidth / 2 - 5, (Sprite) null, offerButton.label);
			buttons.add(acceptButton);
			buttons.add(offerButton);
			clearButton.place(left + contentWidth + (width - contentWidth) / 2 + Button.maxWidth / 2 - 4, top + height - Button.minWidth / 2 - 5, (Sprite) null, clearButton.label);
			removeButton.place(left + contentWidth + (width - contentWidth) / 2 - Button.maxWidth / 2 + 4 + 5, top + height - Button.minWidth / 2 - 5, (Sprite) null, removeButton.label);
			index = Font.font.textWidth(leftTrader.name);
			Button button = nameButton;
			int textX = tradeX + index + 13;
			int textY = tradeY + 4;
			ImageLoader2 iconSource = Format.icons[1];
			String emptyText = "";
			ImageLoader2 icon = iconSource;
			// The name button sits just right of the left trader's name and uses a sprite of the
			// icon's scaled width and half its scaled height.
			Sprite sprite = new Sprite(icon, ImageLoader2.scaledWidth(icon.image), ImageLoader2.scaledHeight(icon.image) / 2);
			int y = textY;
			int x = textX;
			button.place(x, y, sprite, emptyText);
			buttons.add(nameButton);
			resetButtonState();
		}
		Player.slots = new Item2[slotPositions.length];
		title = Strings.labelRemove;
		if (!GameState2.touchControls)
		{
			rightButton = closeButton;
			leftButton = infoButton;
		}
		tertiaryButton = infoButton;
		primaryButton = optionsButton;
		secondaryButton = closeButton;
	}

	private void resetButtonState()
	{
		// Every button currently in the list gets a stackCount of 1; it is called after each
		// rebuild of the list.
		for (int index = 0; index < buttons.size(); index++)
		{
			Button btn = (Button) buttons.get(index);
			btn.stackCount = 1;
		}
	}

	public final void onPress(int buttonId, int option)
	{
		switch (buttonId)
		{
		case -1:
			// Back returns to the previous screen, or pops the screen stack when there is none,
			// then sends action 5, the same code the clear button sends.
			if (previous != null)
			{
				previous.enterFrom(previous.previous);
			}
			else
			{
				GameState2.screens.goBack();
			}
			Network.instance().sendAction((byte) 5, (short) 0, (byte) 0, 1, "");
			return;
		case 0:
			if (selectedItem != null)
			{
				// An item that is not kind 3 and is not yet offered first asks for a quantity
				// through the dialog, confirmed as ID 3 with option 1. A kind 3 or already-offered
				// item goes straight out as action 1 with quantity 1.
				if (selectedItem.kind != 3 && !isInOffer(selectedItem))
				{
					inputDialog.showMessage(Strings.titleConfirm, new Button(Strings.labelConfirm, 3, 1, this), true, Strings.labelDismiss);
					GameState2.activeDialog = inputDialog;
					return;
				}
				Network.instance().sendAction((byte) 1, selectedItem.primaryId, selectedItem.kind, 1, "");
			}
			break;
		case 1:
			Network.instance().sendAction((byte) 3, (short) 0, (byte) 0, 1, "");
			return;
		case 2:
			// The offer prompt confirms as ID 3 with option 0, which case 3 sends as action 1 with
			// kind 6 and no item id.
			inputDialog.showMessage(Strings.titleOffer, new Button(Strings.labelConfirm, 3, 0, this), true, Strings.labelOffer);
			GameState2.activeDialog = inputDialog;
			return;
		case 3:
			int quantity;
			try
			{
				// Input that cannot be parsed or is negative becomes 0; for example, "abc" and
				// "-5" both send a quantity of 0.
				quantity = Integer.parseInt(inputDialog.input.getText());
				if (quantity < 0)
				{
					quantity = 0;
				}
			}
			catch (Exception ex)
			{
				quantity = 0;
			}
			if (option == 0)
			{
				Network.instance().sendAction((byte) 1, (short) 0, (byte) 6, quantity, "");
			}
			else if (option == 1)
			{
				Network.instance().sendAction((byte) 1, selectedItem.primaryId, selectedItem.kind, quantity, "");
			}
			GameState2.clearInput();
			// A fresh dialog replaces the used one, so the next prompt starts with empty input.
			inputDialog = new Dialog();
			return;
		case 4:
			Network.instance().sendAction((byte) 4, (short) 0, (byte) 0, 1, "");
			return;
		case 5:
			Network.instance().sendAction((byte) 5, (short) 0, (byte) 0, 1, "");
			if (previous != null)
			{
				previous.enterFrom(previous.previous);
			}
			else
			{
				GameState2.screens.goBack();
			}
			return;
		case 6:
			inputDialog.showMessage(Strings.titleName, new Button(Strings.labelOk, 7, this), false, Strings.labelName);
			GameState2.activeDialog = inputDialog;
			return;
		case 7:
			String text;
			// Null or empty text sends nothing. Otherwise the text goes to the server and is
			// queued as the left trader's bubble, which onEnter shows on its next call.
			if ((text = inputDialog.input.getText()) != null && text.length() > 0)
			{
				Network.instance().sendAction((byte) 2, (short) 0, (byte) 0, 1, text);
				leftTrader.pendingText = text;
			}
			GameState2.clearInput();
			inputDialog = new Dialog();
			return;
		case 8:
			// The options popup always offers the name button, then the same offerState-dependent
			// buttons that setButtons uses in touch mode.
			ObjectList list = new ObjectList();
			nameButton.label = Strings.labelName;
			list.add(nameButton);
			if (leftTrader.offerState == 0)
			{
				list.add(offerButton);
				list.add(acceptButton);
			}
			else if (leftTrader.offerState == 1)
			{
				list.add(removeButton);
				list.add(clearButton);
			}
			else if (leftTrader.offerState == 2)
			{
				list.add(clearButton);
			}
			GameState2.popupMenu.show(list, 2, Strings.titleOptions);
			break;
		}
	}

	public final void drawBackground(Graphics2 gfx)
	{
		Font.font.drawText(gfx, leftTrader.name, labelPositions[0][0], labelPositions[0][1], 0);
		Draw.animSprite15.drawFrame(0, labelPositions[1][0] + Draw.animSprite15.width / 2, labelPositions[1][1] + 5, 0, 3, gfx);
		Font.labelFont.drawText(gfx, Draw.formatNumber(leftTrader.gold), labelPositions[1][0] + Draw.animSprite15.width + 1, labelPositions[1][1], 0);
		Font.font.drawText(gfx, rightTrader.name, labelPositions[2][0], labelPositions[2][1], 0);
		Draw.animSprite15.drawFrame(0, labelPositions[3][0] + Draw.animSprite15.width / 2, labelPositions[3][1] + 5, 0, 3, gfx);
		Font.labelFont.drawText(gfx, Draw.formatNumber(rightTrader.gold), labelPositions[3][0] + Draw.animSprite15.width + 1, labelPositions[3][1], 0);
		// An offerState above 0 draws one outline round that trader's four slots; state 2 adds a
		// second outline one pixel further out in a different colour.
		if (leftTrader.offerState > 0)
		{
			gfx.setColor(-65536);
			gfx.drawRect(tradeX - 2, tradeY - 2 + 15, (slotSize + 2 << 2) + 4, slotSize + 4);
		}
		if (leftTrader.offerState == 2)
		{
			gfx.setColor(-16776961);
			gfx.drawRect(tradeX - 3, tradeY - 3 + 15, (slotSize + 2 << 2) + 6, slotSize + 6);
		}
		if (rightTrader.offerState > 0)
		{
			gfx.setColor(-65536);
			// tradeY + 45 + slotSize is the y of the second slot row, tradeY + 15 + (30 +
			// slotSize), shifted by the 2-pixel margin.
			gfx.drawRect(tradeX - 2, tradeY - 2 + 45 + slotSize, (slotSize + 2 << 2) + 4, slotSize + 4);
		}
		if (rightTrader.offerState == 2)
		{
			gfx.setColor(-16776961);
			gfx.drawRect(tradeX - 3, tradeY - 3 + 45 + slotSize, (slotSize + 2 << 2) + 6, slotSize + 6);
		}
	}

	public final void drawSlots(Graphics2 gfx)
	{
		int index = 0;
		while (index < slotPositions.length)
		{
			Draw.drawTabFrame(gfx, slotPositions[index][0], slotPositions[index][1], slotSize, slotSize, (byte) 1, 3);
			index++;
		}
		index = 0;
		// Left items fill slots from 0 and right items from 4 in list order. Items of kind 3 get
		// drawRow before the normal draw.
		while (index < leftTrader.items.size())
		{
			Item2 item;
			if ((item = (Item2) leftTrader.items.get(index)).kind == 3)
			{
				item.drawRow(gfx, slotPositions[index][0] + slotSize / 2, slotPositions[index][1] + slotSize / 2, slotSize);
			}
			item.draw(gfx, slotPositions[index][0] + slotSize / 2, slotPositions[index][1] + slotSize / 2, slotSize);
			index++;
		}
		index = 0;
		while (index < rightTrader.items.size())
		{
			Item2 item;
			if ((item = (Item2) rightTrader.items.get(index)).kind == 3)
			{
				item.drawRow(gfx, slotPositions[index + 4][0] + slotSize / 2, slotPositions[index + 4][1] + slotSize / 2, slotSize);
			}
			item.draw(gfx, slotPositions[index + 4][0] + slotSize / 2, slotPositions[index + 4][1] + slotSize / 2, slotSize);
			index++;
		}
		// The highlight is shown only in slot mode; hideHighlight drops the inner of its two
		// rectangles.
		if (lockSelection == 1)
		{
			index = 0;
			while (index < slotPositions.length)
			{
				if (selectedIndex == index)
				{
					gfx.setColor(-1);
					gfx.drawRect(slotPositions[index][0] + 1, slotPositions[index][1] + 1, slotSize - 2, slotSize - 2);
					if (!GameState2.hideHighlight)
					{
						gfx.drawRect(slotPositions[index][0] + 2, slotPositions[index][1] + 2, slotSize - 4, slotSize - 4);
					}
				}
				index++;
			}
		}
	}

	public final void drawForeground(Graphics2 gfx)
	{
		if (leftTrader.bubble != null)
		{
			leftTrader.bubble.paint(gfx);
		}
		if (rightTrader.bubble != null)
		{
			rightTrader.bubble.paint(gfx);
		}
	}

	public final void drawSlotHighlight(Graphics2 gfx, int x, int y, Item2 item)
	{
		if (isInOffer(item))
		{
			// The first call after the image is unset only loads it; the mark is drawn from the
			// next call on.
			if (Draw.uiImage14 == null)
			{
				Draw.uiImage14 = ImageLoader2.loadFromPath("/interface/icontrade2.png");
			}
			else
			{
				gfx.drawImage(Draw.uiImage14, x, y, 36);
			}
		}
	}

	public final void onEnter()
	{
		super.onEnter();
		updateBubble(leftTrader);
		updateBubble(rightTrader);
		// The name label is set by the options popup in case 8, so in touch mode it is blanked
		// once the popup has closed.
		if (GameState2.touchControls && !GameState2.popupMenu.open && nameButton.label.length() > 0)
		{
			nameButton.label = "";
		}
	}

	public final void handleKeys()
	{
		boolean moved = false;
		// In inventory mode, right at the last column or last item switches to slot 0. Up and down
		// move by a whole row and stop at the grid edges. Left only decrements, and
		// refreshSelection's clamp handles the lower bound.
		if (lockSelection == 0)
		{
			if (GameState2.keyPressed(0))
			{
				selectedIndex--;
				GameState2.acknowledgeKey(0);
				moved = true;
			}
			else if (GameState2.keyPressed(2))
			{
				if (selectedIndex % columns == columns - 1 || selectedIndex >= GameData.actorList.size() - 1)
				{
					lockSelection = 1;
					selectedIndex = 0;
				}
				else
				{
					selectedIndex++;
				}
				GameState2.acknowledgeKey(2);
				moved = true;
			}
			else if (GameState2.keyPressed(1))
			{
				if (selectedIndex >= columns)
				{
					selectedIndex -= columns;
				}
				GameState2.acknowledgeKey(1);
				moved = true;
			}
			else if (GameState2.keyPressed(3))
			{
				if (selectedIndex < GameData.actorList.size() - columns)
				{
					selectedIndex += columns;
				}
				GameState2.acknowledgeKey(3);
				moved = true;
			}
		}
		else if (lockSelection == 1)
		{
			if (GameState2.keyPressed(0))
			{
				// In slot mode, left from the first slot of either row returns to inventory index
				// 0. Up and down swap between the two rows of four.
				if (selectedIndex % 4 == 0)
				{
					lockSelection = 0;
					selectedIndex = 0;
				}
				else
				{
					selectedIndex--;
				}
				GameState2.acknowledgeKey(0);
				moved = true;
			}
			else if (GameState2.keyPressed(2))
			{
				if (selectedIndex % 4 < 3)
				{
					selectedIndex++;
					// Unlike the other keys, right counts as a move only when the index actually
					// changed.
					moved = true;
				}
				GameState2.acknowledgeKey(2);
			}
			else if (GameState2.keyPressed(1))
			{
				if (selectedIndex >= 4)
				{
					selectedIndex -= 4;
				}
				GameState2.acknowledgeKey(1);
				moved = true;
			}
			else if (GameState2.keyPressed(3))
			{
				if (selectedIndex < 4)
				{
					selectedIndex += 4;
				}
				GameState2.acknowledgeKey(3);
				moved = true;
			}
		}
		if (moved)
		{
			refreshSelection();
		}
		super.handleKeys();
		handleSoftKeys();
	}

	public final void handleTouch()
	{
		// Touches inside the inventory area choose inventory mode; touches elsewhere are tested
		// against each slot, and the first hit selects it.
		if (!GameState2.touchInside(contentX, contentY, contentWidth, contentHeight))
		{
			for (int index = 0; index < slotPositions.length; index++)
			{
				if (GameState2.touchInside(slotPositions[index][0], slotPositions[index][1], slotSize, slotSize))
				{
					lockSelection = 1;
					selectedIndex = index;
					refreshSelection();
					break;
				}
			}
		}
		else
		{
			lockSelection = 0;
		}
		super.handleTouch();
	}

	public final void refreshSelection()
	{
		confirmed = false;
		if (lockSelection == 0)
		{
			selectedIndex = Draw.clampIndex(selectedIndex, GameData.actorList.size() - 1, false);
			if (!GameState2.touchControls)
			{
				// Key mode scrolls so the selected row's bottom edge sits mid-view; for example,
				// index 9 with 4 columns, slotSize 30 and height 200 gives 3 * 30 - 100 = -10.
				scroller.scrollTo((selectedIndex / columns + 1) * slotSize - height / 2);
			}
		}
		// A negative index leaves the current buttons as they are.
		if (selectedIndex >= 0)
		{
			setButtons(selectSlot());
		}
	}

	public final ObjectList selectSlot()
	{
		ObjectList result = null;
		if (lockSelection == 0)
		{
			Item2 item;
			// A null entry keeps whatever item was selected before.
			if ((item = (Item2) GameData.actorList.get(selectedIndex)) != null)
			{
				selectedItem = item;
			}
			if (selectedItem != null)
			{
				infoButton.label = Strings.labelInfo;
				if (isInOffer(selectedItem))
				{
					infoButton.label = Strings.labelWithdraw;
				}
				// Only inventory mode returns a list. Slot mode returns null, so setButtons shows
				// just the fixed buttons.
				result = Item2.buildPlayerList();
			}
		}
		else if (lockSelection == 1)
		{
			selectedItem = null;
			// Slots 0-3 read the left trader's items and 4-7 the right trader's at index - 4; an
			// empty slot leaves selectedItem null.
			if (selectedIndex < 4)
			{
				Item2 item;
				if (selectedIndex < leftTrader.items.size() && (item = (Item2) leftTrader.items.get(selectedIndex)) != null)
				{
					selectedItem = item;
				}
			}
			else
			{
				Item2 item;
				if (selectedIndex < 8 && selectedIndex - 4 < rightTrader.items.size() && (item = (Item2) rightTrader.items.get(selectedIndex - 4)) != null)
				{
					selectedItem = item;
				}
			}
		}
		return result;
	}

	public final void setButtons(ObjectList list)
	{
		leftButton = null;
		centerButton = null;
		buttons.clear();
		if (list != null)
		{
			// In touch mode the returned list becomes the button list itself, and its first two
			// entries are positioned into places 1 and 2.
			if (GameState2.touchControls)
			{
				buttons = list;
				for (int index = 0; index < buttons.size(); index++)
				{
					Button btn = (Button) buttons.get(index);
					if (index == 0)
					{
						btn = Draw.positionButton(btn, 1);
					}
					if (index == 1)
					{
						Draw.positionButton(btn, 2);
					}
				}
			}
			else
			{
				for (int index = 0; index < list.size(); index++)
				{
					Button btn = (Button) list.get(index);
					if (index == 0)
					{
						centerButton = btn;
					}
					if (index == 1)
					{
						leftButton = btn;
					}
				}
			}
		}
		// The fixed buttons follow the same offerState rules as the options popup. In key mode,
		// close and options take the right and left soft keys, replacing any left assignment made
		// from the list.
		if (GameState2.touchControls)
		{
			buttons.add(closeButton);
			buttons.add(nameButton);
			if (leftTrader.offerState == 0)
			{
				buttons.add(acceptButton);
				buttons.add(offerButton);
			}
			else if (leftTrader.offerState == 1)
			{
				buttons.add(removeButton);
				buttons.add(clearButton);
			}
			else if (leftTrader.offerState == 2)
			{
				buttons.add(clearButton);
			}
		}
		else
		{
			rightButton = closeButton;
			leftButton = optionsButton;
		}
		resetButtonState();
	}

	public final boolean containsItem(short id, byte kind)
	{
		// Always reports that the item is not held here.
		return false;
	}

	public final void refreshAfterFuse()
	{
		confirmed = false;
		refreshSelection();
	}

	public final void updateState()
	{
	}

	private boolean isInOffer(Item2 item)
	{
		// An item counts as offered when an entry in the left trader's list has the same primaryId
		// and the same kind.
		for (int index = 0; index < leftTrader.items.size(); index++)
		{
			Item2 other;
			if ((other = (Item2) leftTrader.items.get(index)).primaryId == item.primaryId && other.kind == item.kind)
			{
				return true;
			}
		}
		return false;
	}

	public final void showDefaultButtons()
	{
		// Removes every button except close; stepping index back keeps the loop from skipping the
		// entry that shifts into the removed slot.
		for (int index = 0; index < buttons.size(); index++)
		{
			Button button;
			if ((button = (Button) buttons.get(index)) != closeButton)
			{
				buttons.remove(button);
				index--;
			}
		}
		buttons.add(removeButton);
		buttons.add(clearButton);
		if (GameState2.touchControls)
		{
			buttons.add(nameButton);
		}
		resetButtonState();
	}

	public final void showClearButtons()
	{
		for (int index = 0; index < buttons.size(); index++)
		{
			Button button;
			if ((button = (Button) buttons.get(index)) != closeButton)
			{
				buttons.remove(button);
				index--;
			}
		}
		// With only one action left, the clear button is placed alone at the centre of the side
		// panel.
		clearButton.place(left + contentWidth + (width - contentWidth) / 2, top + height - Button.minWidth / 2 - 5, (Sprite) null, clearButton.label);
		buttons.add(clearButton);
		if (GameState2.touchControls)
		{
			buttons.add(nameButton);
		}
		resetButtonState();
	}

	private void updateBubble(Unit unit)
	{
		if (unit.pendingText != null)
		{
			// Pending text is moved into the bubble once and then cleared; the bubble is anchored
			// just above that trader's name label.
			String text = unit.pendingText;
			if (unit.bubble == null)
			{
				unit.bubble = new SpeechBubble();
			}
			unit.bubble.setText(text, true);
			if (unit == leftTrader)
			{
				unit.bubble.setAnchor(tradeX + unit.bubble.width / 2, labelPositions[0][1] - 5);
			}
			else
			{
				unit.bubble.setAnchor(tradeX + unit.bubble.width / 2, labelPositions[2][1] - 5);
			}
			unit.pendingText = null;
		}
		// A bubble is dropped as soon as its tick returns true.
		if (unit.bubble != null && unit.bubble.tick())
		{
			unit.bubble = null;
		}
	}

	public final void showPopupForSelected()
	{
		if (lockSelection == 0)
		{
			// In inventory mode the popup goes below the selected grid row; in slot mode it is
			// right-aligned under the selected slot row.
			placePopup(selectedItem, contentX, contentY + (selectedIndex / columns + 1) * slotSize - scroller.offset + 4);
		}
		else if (lockSelection == 1)
		{
			placePopup(selectedItem, contentX + contentWidth - selectedItem.panelWidth, contentY + 15 + selectedIndex / 4 * (30 + slotSize) - scroller.offset + 4);
		}
	}

	public final void drawItemOverlay(Graphics2 gfx, Item2 item, int x, int y)
	{
		// Items with a nonzero rarity get an extra image drawn over their slot.
		if (item.rarity != 0)
		{
			gfx.drawRegion(Draw.uiImage5, 0, 0, slotSize, slotSize, 0, x, y, 3);
		}
	}

	public static void cinitclone()
	{
	}

	public static void clears()
	{
		// Drops the static instance reference.
		instance = null;
	}
}
