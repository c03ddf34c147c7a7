/*
 * Shows a scrollable list of entries with one row button per entry, and turns button presses into
 * actions. The constructor sizes the window and builds the row buttons; each entry's timer kind
 * sets the button's action: kind 0 gives action 7, kind 1 gives a disabled action 8, and any other
 * kind gives an active action 9. onPress handles the actions: 7 opens a ShopPanel for the entry,
 * while 8 and 9 send the entry's uid to the network. The rows list is kept index-for-index with
 * entries, and selectedIndex plus the scroller are shared by painting, touch handling and the
 * menus.
 */
package game5;

/**
 * item list window. each row has a button whose action (7, 8 or 9) depends
 * on the kind of the item's timer.
 */
public final class ItemPanel2 extends ItemListWindow
{
	public static ItemPanel2 instance;
	/**
	 * Drawn in the frame after the level label, formatted through Formatter.
	 */
	private int selectedId = 0;
	/**
	 * One MenuItem per entry, in entry order, so selectRow, onCancel and handleTouch reach a row's
	 * button with the entry's own index.
	 */
	private ObjectList rows = new ObjectList();
	private int firstRowY2 = 0;      // width of the first row button
	private ScrollBar footer = new ScrollBar();
	/**
	 * Width of the timer area in a row; drawItem centers the timer by it and uses it as the clip
	 * width.
	 */
	private int labelWidth = 93;

	static
	{
		Static.regClass(106);
		cinitclone();
	}

	public ItemPanel2(ObjectList items, int id)
	{
		super((byte) 0, items, Strings.itemLabel, 200, 180);
		selectedId = id;
		// Outside touch mode the window is capped at 160 px wide and centered again on the screen.
		if (!GameState.touchMode)
		{
			if (windowWidth > 160)
			{
				windowWidth = 160;
			}
			windowX = GameCanvas.centerX - windowWidth / 2;
		}
		bottomY = 55;
		rowHeight = 53;
		// The list area starts 55 px below the window top and keeps 10 px free at the bottom.
		listHeight = windowHeight - bottomY - 10;
		// Only cancel and ok are laid out as bottom buttons here; in touch mode ok is drawn on its
		// own in paint.
		buttons.clear();
		if (!GameState.touchMode)
		{
			buttons.add(cancelButton);
		}
		if (GameState.touchMode)
		{
			okButton.setPosition(windowX + 20 + windowWidth - 36, windowY + 16 + 8, Sprites.buttonIcon, "");
		}
		else
		{
			buttons.add(okButton);
		}
		// Action 7 with row -1 tells onPress to keep the current selectedIndex instead of taking a
		// row.
		prevButton.actionId = 7;
		prevButton.selectedRow = -1;
		for (int index = 0; index < entries.size(); index++)
		{
			ChatEntry entry;
			MenuItem item;
			if ((entry = (ChatEntry) entries.get(index)).timer.kind == 0)
			{
				item = new MenuItem(Strings.useLabel, 7, index, this);
			}
			else if (entry.timer.kind == 1)
			{
				(item = new MenuItem(Strings.equipLabel, 8, index, this)).setStateDisabled();
			}
			else
			{
				(item = new MenuItem(Strings.removeLabel, 9, index, this)).setStateActive();
			}
			// The row button sits 28 px below its row top at x offset 150; handleTouch uses the
			// same position minus the scroll offset.
			item.setPosition(windowX + 150, windowY + bottomY + rowHeight * index + 28, UiPainter.spriteOp, item.label);
			rows.add(item);
			// Taken from the first row whose button width is non-zero; drawItem later reserves
			// this width in touch mode.
			if (firstRowY2 == 0)
			{
				firstRowY2 = item.hitWidth;
			}
		}
		layoutButtonsBottom(buttons);
		footer.setBounds(windowX + windowWidth - 20 + padding7, windowY + bottomY - 1, listHeight - padding7, -7967666);
	}

	/**
	 * Turns an existing row into an active remove button (action 9); the index must be within
	 * rows.
	 */
	public final void selectRow(byte index)
	{
		MenuItem item;
		(item = (MenuItem) rows.get(index)).label = Strings.removeLabel;
		item.actionId = 9;
		item.setStateActive();
	}

	public final void onPress(int id, int pushed)
	{
		switch (id)
		{
			case 7:
			{
				// A pushed value of -1 comes from prevButton and keeps the current selection.
				if (pushed != -1)
				{
					selectedIndex = pushed;
				}
				ChatEntry entry = (ChatEntry) entries.get(selectedIndex);
				new ShopPanel(owner, entry).paint(GameState.screenPainter);
				break;
			}
			case 8:
			{
				selectedIndex = pushed;
				ChatEntry entry = (ChatEntry) entries.get(selectedIndex);
				// The uid is cast to byte, so only its low eight bits are sent.
				Network.get().requestItem((byte) entry.uid);    // equip
				break;
			}
			case 9:
			{
				selectedIndex = pushed;
				ChatEntry entry = (ChatEntry) entries.get(selectedIndex);
				Network.get().requestItem((byte) entry.uid);    // remove
				break;
			}
		}
		// Runs for every id, after any of the cases above.
		super.onPress(id, pushed);
	}

	public final void onSelect()
	{
		if (entries.size() != 0)
		{
			selectedItem = (ChatEntry) entries.get(selectedIndex);
			if (selectedItem != null)
			{
				ObjectList list;
				(list = new ObjectList()).add(prevButton);
				GameState.menuManager.openMenu(list, 2, Strings.listTitle);
			}
		}
	}

	public final void onCancel()
	{
		ObjectList list = new ObjectList();
		String title = Strings.titleText;
		if (entries.size() > 0)
		{
			selectedItem = (ChatEntry) entries.get(selectedIndex);
			// In touch mode nothing is added, so the menu opens with only its title.
			if (selectedItem != null && !GameState.touchMode)
			{
				MenuItem button = (MenuItem) rows.get(selectedIndex);
				list.add(button);
			}
		}
		GameState.menuManager.openMenu(list, 2, title);
	}

	public final void paint(Painter painter)
	{
		if (parent != null)
		{
			// The parent is drawn first so this window overlays it.
			parent.paint(painter);
		}
		if (GameState.currentPanel != GameState.gamePanel)
		{
			GameState.drawHud(painter);
			drawFrame(painter);
			okButton.drawItem(painter, okButton.posX, okButton.posY);
			int contentX = windowX + 20;
			int rowY = windowY + bottomY;
			drawClipped(painter);
			if (loading)
			{
				MsgDialog.loadingIcon.draw(GameState.frameCounter / 6 % MsgDialog.loadingIcon.frameCount, windowX + windowWidth / 2, rowY + rowHeight, 0, 3, painter);
			}
			else
			{
				if (selectedIndex >= 0)
				{
					drawSelection(painter, contentX, rowY - 1, windowWidth - 40);
				}
				for (int i = 0; i < entries.size(); i++)
				{
					// A row is drawn if it lies within one row height of the visible list area.
					// For example, with rowHeight 53 a row starting 40 px above the list top still
					// passes.
					if (rowY - scroll.offset + rowHeight >= bottomY + windowY && rowY - scroll.offset - rowHeight <= bottomY + listHeight + windowY)
					{
						ChatEntry entry = (ChatEntry) entries.get(i);
						drawItem(painter, entry, contentX, rowY, i, windowWidth - 40);
					}
					rowY += rowHeight;
				}
			}
			Painter.onShow();
			Painter.onHide();
			GameState.drawHud(painter);
			// The scrollbar appears only when the content is taller than the list.
			if (scroll.range > 0)
			{
				footer.paint(painter);
			}
			if (buttons != null)
			{
				for (int i = 0; i < buttons.size(); i++)
				{
					MenuItem button;
					(button = (MenuItem) buttons.get(i)).drawItem(painter, button.posX, button.posY);
				}
			}
			if (centerButton != null)
			{
				centerButton.drawItem(painter, centerButton.posX, centerButton.posY);
			}
		}
	}

	//one row: background, caption, row button and the item timer
	public final void drawItem(Painter painter, ChatEntry entry, int x, int y, int index, int width)
	{
		if (entry == null)
		{
			return;
		}
		painter.setColor(0xffd8ba89);
		painter.fillRect(x, y, width, 48);
		painter.setColor(0xffaf9169);
		painter.fillRect(x + 2, y + 2, width - 4, 11);
		UiPainter.drawTextShadowTheme(painter, new StringBuffer().append(Strings.itemLabel).append(" ").append(Formatter.format(entry.timer.value)).append(" ").append(Strings.levelLabel).toString(), x + width / 2, y + 2, 2, (byte) 5);
		if (GameState.touchMode)
		{
			((MenuItem) rows.get(index)).drawButton(painter);
		}
		if (GameState.touchMode)
		{
			// Touch mode also reserves the row button width plus 5 px. Without touch, a 120 px row
			// gives (120-93)/2 = 13, so the timer starts 13 px in.
			width = (width - labelWidth - firstRowY2 - 5) / 2;
		}
		else
		{
			width = (width - labelWidth) / 2;
		}
		if (width < 0)
		{
			width = 0;
		}
		// The timer is highlighted and clipped only for the selected row, and only while its band
		// 16 to 45 px below the row top is fully inside the list area after scrolling.
		if (selectedIndex == index && y - scroll.offset + 16 > windowY + bottomY && y - scroll.offset + 16 + 29 < windowY + bottomY + listHeight - padding7)
		{
			painter.setClip(x + width, y, labelWidth + 1, rowHeight);
			Painter.onPause();
			Painter.onResume();
			entry.timer.hovered = true;
			entry.timer.draw(painter, x + width, y + 2 + 14);
			Painter.onHide();
			// Restores the list clip after the narrow timer clip.
			drawClipped(painter);
		}
		else
		{
			entry.timer.hovered = false;
			entry.timer.draw(painter, x + width, y + 2 + 14);
		}
	}

	//frame around the selected row
	public final void drawSelection(Painter painter, int x, int y, int height)
	{
		painter.setColor(0xffb62222);
		// The parameter named height carries the row width; the 49 px frame encloses the 48 px row
		// fill.
		painter.drawRect(x - 1, y + selectedIndex * rowHeight, height + 1, 49);
	}

	public final void drawFrame(Painter painter)
	{
		UiPainter.drawSelectBox(painter, windowX, windowY, windowWidth, windowHeight, 0);
		painter.setColor(0xfff3b74e);
		painter.fillRoundRect(windowX + 20, windowY + 16, windowWidth - 40, 16);
		UiPainter.drawOutlinedText(painter, title, windowX + windowWidth / 2, windowY + 18, 2, 6, 5);
		UiPainter.drawOutlinedText(painter, new StringBuffer().append(Strings.levelLabel).append(" :").toString(), windowX + windowWidth / 2 - 2, windowY + 37, 1, 1, 7);
		Fonts.plain.drawText(painter, Formatter.format(selectedId), windowX + windowWidth / 2 + 2, windowY + 38, 0);
	}

	public final void reset()
	{
		super.reset();
		// Each entry's timer is advanced, then the footer bar is matched to the scroller.
		for (int i = 0; i < entries.size(); i++)
		{
			((ChatEntry) entries.get(i)).timer.update();
		}
		footer.setScroll(scroll.offset, scroll.range);
	}

	//soft buttons in touch mode, row buttons, then a tap on a row selects it or opens it when already selected
	public final void handleTouch()
	{
		scroll.update();
		if (GameState.touchMode)
		{
			if (leftButton != null)
			{
				if (leftButton.hasPosition())
				{
					leftButton.handleTouch();
				}
				else if (GameState.hitTest(0, GameCanvas.screenHeight - GameState.buttonHeight - 5, GameState.buttonWidth << 1, GameState.buttonHeight + 10))
				{
					leftButton.activate();
				}
			}
			if (centerButton != null)
			{
				if (centerButton.hasPosition())
				{
					centerButton.handleTouch();
				}
				else if (GameState.hitTest(GameCanvas.screenWidth - (GameState.buttonWidth << 1), GameCanvas.screenHeight - GameState.buttonHeight - 5, GameState.buttonWidth << 1, GameState.buttonHeight + 10))
				{
					centerButton.activate();
				}
			}
			if (rightButton != null)
			{
				if (rightButton.hasPosition())
				{
					rightButton.handleTouch();
				}
				else if (GameState.hitTest(GameCanvas.centerX - GameState.buttonWidth, GameCanvas.screenHeight - GameState.buttonHeight - 5, GameState.buttonWidth << 1, GameState.buttonHeight + 10))
				{
					rightButton.activate();
				}
			}
		}
		if (buttons != null)
		{
			for (int i = 0; i < buttons.size(); i++)
			{
				((MenuItem) buttons.get(i)).handleTouch();
			}
		}
		for (int index = 0; index < rows.size(); index++)
		{
			int rowY = windowY + bottomY + rowHeight * index + 28 - scroll.offset;
			((MenuItem) rows.get(index)).handlePointer(windowX + 150, rowY);
		}
		int index;
		if (GameState.pointerPressed && entries.size() > 0 && GameState.contains(windowX, windowY + bottomY, windowWidth, listHeight))
		{
			// Clearing the flag consumes the press so no other handler sees it again.
			GameState.pointerPressed = false;
			// Row index = (pointer Y - list top + scroll offset) / rowHeight. For example, a tap
			// 60 px below the top with offset 50 gives 110/53 = 2.
			if ((index = (GameState.pointerY - (windowY + bottomY) + scroll.offset) / rowHeight) >= 0 && index < entries.size())
			{
				// The first tap on a row only selects it; a second tap on the same row opens its
				// menu through onSelect.
				if (selectedIndex != index)
				{
					selectedIndex = index;
					return;
				}
				onSelect();
			}
		}
	}

	public final void updateScrollArea()
	{
		// Scroll range = total row height minus list height, plus 2. For example, 4 entries with
		// listHeight 115 give 212-115+2 = 99.
		int range = entries.size() * rowHeight - listHeight + 2;
		scroll = new Scroller(windowX + 20, windowY + GameState.buttonHeight, windowWidth - 40, listHeight, range, true);
		// Scrolls so the bottom of the selected row sits near the middle of the list.
		scroll.scrollTo((selectedIndex + 1) * rowHeight - listHeight / 2);
	}

	public static void cinitclone()
	{
	}

	public static void clears()
	{
		// Drops the static reference to the window.
		instance = null;
	}
}
