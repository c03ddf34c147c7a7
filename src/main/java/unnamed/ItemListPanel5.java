/*
 * Shows a dialog listing entries cast to Contact, each paired with a MenuButton whose label and
 * column follow its ownerMenu state. The constructor sizes the panel, builds one button per row at
 * fixed offsets and places the side scroll bar. renderHud draws the title, the rows near the
 * visible list area and the controls, while update ticks each entry's ownerMenu and keeps the side
 * bar in step with scroll. handleTouch selects a row on the first tap and calls onSelect on a
 * second tap of the same row, which opens a popup. onPointerDown handles button columns 7, 8 and 9
 * before passing every event to the parent dialog.
 */
package unnamed;

public final class ItemListPanel5 extends ListDialog 
{
	private int value = 0;
	
	private ObjectList rows = new ObjectList();

	private int firstRowId = 0;
	
	public static ItemListPanel5 instance;

	// Scroll bar beside the list
	private ScrollBar headerBackground = new ScrollBar();

	private int labelWidth = 93;

	static
	{
		// Registers this class under id 106 with Static before the static hook runs.
		Static.regClass(106);
		cinitclone();
	}

	public ItemListPanel5(ObjectList entries, int v1) 
	{
		super((byte) 0, entries, Strings.listTitle, 200, 
				180);		

		value = v1;

		// Outside touch mode the panel is capped at 160 wide and recentred.
		if (!GameState2.touchMode)
		{
			if (panelWidth > 160) panelWidth = 160;

			panelX = GameCanvas.centerX - panelWidth / 2;
		}

		yOffset = 55;
		rowHeight = 53;	
		// The list area is the panel height less the 55-pixel header and a 10-pixel bottom margin.
		listAreaHeight = (panelHeight - yOffset - (10));

		// Inherited controls are dropped; outside touch mode only the close and OK buttons are
		// added back, while touch mode moves OK to the top-right corner instead.
		controls.clear();

		if (!GameState2.touchMode)
			controls.add(closeButton);

		{
			if (GameState2.touchMode) 
				okButton.setPositionAndLabel(panelX + 20 + panelWidth - 36, panelY + 16 + 8, MenuPanel.cornerIcon, "");
			else
				controls.add(okButton);

			cancelButton.column = 7;

			// Row -1 reaches onPointerDown as v = -1, so column 7 from this button keeps the
			// current selection.
			cancelButton.row = -1;

			for (int i1 = 0; i1 < this.entries.size(); i1++) 
			{
				Contact k = (Contact) this.entries.get(i1);

				MenuButton b;

				// State 0 gives an open button (column 7), state 1 a pressed button (column 8),
				// and any other state a marked, hovered button (column 9).
				if (k.ownerMenu.state == 0) 
				{
					b = new MenuButton(Strings.openButtonLabel, 7, i1, this);
				}
				else if (k.ownerMenu.state == 1) 
				{
					b = new MenuButton(Strings.pressedButtonLabel, 8, i1, this);
					b.setPressedState();
				}
				else 
				{
					b = new MenuButton(Strings.markedButtonLabel, 9, i1, this);

					b.setHoverState();
				}

				// The same y formula, less scroll.offset, is used by handleTouch to hit-test these
				// buttons.
				b.setPositionAndLabel(panelX + 150, panelY
						+ yOffset + rowHeight * i1 + 28, anim52,
						b.label);

				rows.add(b);

				// Keeps the width of the first button with a non-zero width; touch-mode rows
				// subtract it from their label space.
				if (firstRowId == 0) firstRowId = b.boxWidth;
			}
		}

		layoutControls(controls);	

		headerBackground.setBounds(panelX + panelWidth - 20 + padding, panelY + yOffset - 1, listAreaHeight - padding, -7967666);
	}

	public final void markRow(byte b) 
	{
		// Puts the row's button into the same marked column-9 state the constructor uses for
		// states above 1.
		MenuButton btn = (MenuButton) rows.get(b);

		btn.label = Strings.markedButtonLabel;

		btn.column = 9;

		btn.setHoverState();
	}

	public final void renderHud(Graphics2 g) 
	{
		// The previous screen is drawn underneath; this dialog draws nothing while the chat screen
		// is current.
		if (previousScreen != null) previousScreen.renderHud(g);

		if (GameState2.currentScreen != GameState2.chatScreen) 
		{  
			int baseScreenY = yOffset + panelY;

			int baseScreenX = panelX + 20;

			GameState2.resetClip(g);

			drawTitle(g);

			okButton.drawAt(g, okButton.x, okButton.y);

			drawFrame(g);	

			// While loading, an animation replaces the rows and advances one frame every 6 ticks.
			if (loading) 
				Animations.anim26.paintFrame(((GameState2.frameCount / 6) % (Animations.anim26.frameCount)),
						(panelX + panelWidth / 2), baseScreenY + rowHeight, 0, 3, g);
			else 
			{
				if (selectedRow >= 0)
					drawRowDivider(g, baseScreenX, baseScreenY - 1, panelWidth - 40);

				for (int i = 0; i < entries.size(); i++) 
				{
					// A row is drawn only if its scrolled position lies within one row height of
					// the list area.
					if ((baseScreenY - scroll.offset + rowHeight) >= yOffset + panelY&& 
							(baseScreenY - scroll.offset - rowHeight) <= yOffset + listAreaHeight + panelY) 
					{
						Contact k = (Contact) entries.get(i);

						drawRow(g, k, baseScreenX, baseScreenY, i, panelWidth - 40);
					}

					baseScreenY += rowHeight;
				}
			}

			// The row clip is released before drawing the scroll bar and controls so they are not
			// cut to the list area.
			Graphics2.unlockClip();
			Graphics2.restoreClip();

			GameState2.resetClip(g);

			if(scroll.maxOffset > 0)
				headerBackground.draw(g);

			if (controls != null)
				for (int i = 0; i < controls.size(); i++) 
				{
					MenuButton b = (MenuButton) controls.get(i);

					b.drawAt(g, b.x, b.y);
				}

			if (rightButton != null) 
				rightButton.drawAt(g, rightButton.x, rightButton.y);
		}
	}

	public final void drawRow(Graphics2 g, Contact entry, int baseX, int baseY, int id, int width) 
	{
		if (entry == null) 
			return;

		g.setColor(-2573687);

		g.fillRect(baseX, baseY, width, 48);

		g.setColor(-5271191);

		g.fillRect((baseX + 2), (baseY + 2), (width - 4), 11);

		drawTextStyled(	
				g, Strings.listTitle + " " 
				+ Layout.formatNumber(entry.ownerMenu.amount) + " " + Strings.amountLabel, baseX + width / 2, baseY + 2, 2, (byte) 5);

		if (GameState2.touchMode)
			((MenuButton) rows.get(id)).drawSelectable(g);

		// The leftover width is halved to centre the label column; for width 160 and labelWidth 93
		// this gives 33, or 11 in touch mode with a 40-pixel button.
		if (GameState2.touchMode) 
			width = ((width - labelWidth - firstRowId - 5) / 2);
		else
			width = (width - labelWidth) / 2;

		if (width < 0)
			width = 0;

		// The selected row is drawn clipped to the label column only when its contents sit fully
		// inside the visible list area.
		if (selectedRow == id &&
				(baseY - scroll.offset + 16) > (panelY + yOffset)
				&& (baseY - scroll.offset + 16 + 29) < (panelY
						+ yOffset + listAreaHeight - padding)) 
		{
			g.setClip(baseX + width, baseY
					, labelWidth + 1, rowHeight);

			Graphics2.saveClip();
			Graphics2.lockClip();

			entry.ownerMenu.selected = true;

			entry.ownerMenu.draw(g, baseX
					+ width, baseY + 2 + 14);

			Graphics2.restoreClip();

			drawFrame(g);
		} 
		else 
		{
			entry.ownerMenu.selected = false;

			entry.ownerMenu.draw(g, baseX + width,
					baseY + 2 + 14);
		}
	}

	// Renders a row dividing lines for when selecting a row
	public final void drawRowDivider(Graphics2 g, int x, int y, int width) 
	{
		g.setColor(-4840926);

		g.drawRect(x - 1, y + (selectedRow * rowHeight), width + 1, 49);
	}

	public final void drawTitle(Graphics2 g) 
	{
		drawScrollBar(g, panelX, panelY, panelWidth, panelHeight, 0);

		g.setColor(-805042);

		g.fillBar(panelX + 20, panelY + 16, panelWidth - 40, 16);

		drawOutlinedText(g, title, panelX + panelWidth / 2, panelY + 18, 2, 6, 5);

		// The amount caption ends just left of centre and the value starts just right of it.
		drawOutlinedText(g, Strings.amountLabel + " :", panelX + panelWidth / 2 - 2, panelY + 37, 1, 1, 7);

		Font.labelFont.drawString(g, Layout.formatNumber(value), panelX + panelWidth / 2 + 2, panelY + 38, 0);
	}

	public final void update() 
	{	
		super.update();

		for (int i = 0; i < entries.size(); i++) 
		{
			((Contact) entries.get(i)).ownerMenu.update();
		}
		
		// Keeps the side bar's position and range matching the list scroll every tick.
		headerBackground.setScroll(scroll.offset, scroll.maxOffset);
	}

	public final void handleTouch() 
	{
		scroll.update();
		
		if(GameState2.touchMode)
		{
			if(leftButton != null)
			{
				// A soft button that has a position checks its own touch; otherwise a tap in its
				// strip of the bottom bar activates it.
				if(leftButton.isPositioned())
					leftButton.checkTouch();
				else if(GameState2.wasTappedIn(0, GameCanvas.height - GameState2.barHeight - 5, GameState2.barHalfWidth << 1, GameState2.barHeight + 10))
					leftButton.activate();
			}
			
			if(rightButton != null)
			{
				if(rightButton.isPositioned())
					rightButton.checkTouch();
				else if(GameState2.wasTappedIn(GameCanvas.width - (GameState2.barHalfWidth << 1), GameCanvas.height - GameState2.barHeight - 5, GameState2.barHalfWidth << 1, GameState2.barHeight + 10))
					rightButton.activate();
			}
			
			if(centerButton != null)
			{
				if(centerButton.isPositioned())
					centerButton.checkTouch();
				else if(GameState2.wasTappedIn(GameCanvas.centerX - GameState2.barHalfWidth, GameCanvas.height - GameState2.barHeight - 5, GameState2.barHalfWidth << 1, GameState2.barHeight + 10))
					centerButton.activate();
			}
		}

		if (controls != null)
			for (int i = 0; i < controls.size(); i++) 
			{
				MenuButton b = (MenuButton) controls.get(i);

				b.checkTouch();
			}

		for (int j = 0; j < rows.size(); j++) 
		{
			int y = panelY + yOffset + rowHeight * j + 28 - scroll.offset;

			((MenuButton) rows.get(j)).checkTouchAt(panelX + 150, y);
		}

		if (!GameState2.pointerPressed) return;

		if ((entries.size() <= 0)
				|| !GameState2.isPressedIn(panelX, panelY
						+ yOffset, panelWidth, listAreaHeight)) return;

		// The press is consumed so later handlers do not act on it again.
		GameState2.pointerPressed = false;

		// For example, pointerY 200, panelY 20, yOffset 55, offset 30 and rowHeight 53 give (200 -
		// 75 + 30) / 53 = 2.
		int selected = (GameState2.pointerY - ( panelY + yOffset )+ scroll.offset) / rowHeight;

		if(selected >= 0 && selected < entries.size()) 
		{
			// A tap on a different row only moves the selection; a tap on the already selected row
			// confirms it.
			if(selectedRow != selected) 
			{
				selectedRow = selected;
				return;
			}

			onSelect();
		}
	}

	public final void rebuildScroll() 
	{
		// The range covers every row plus 2 pixels, less the visible height.
		int range = entries.size() * rowHeight
		- listAreaHeight + 2;

		scroll = new ScrollBar2(panelX + 20, panelY + GameState2.barHeight, panelWidth - 40, 
				listAreaHeight, range, true);

		// Centres the selected row, so row 3 with height 53 scrolls to 212 minus half the list
		// area.
		scroll.scrollTo((selectedRow + 1) * rowHeight - (listAreaHeight / 2));
	}

	public final void onPointerDown(int t, int v) 
	{
		switch (t) 
		{
			case 7:
			{
				if (v != -1) selectedRow = v;

				Contact entry = (Contact) entries.get(selectedRow);

				UnitListScreen m =new UnitListScreen(ownerScreen, entry);

				// The new screen is drawn once right away.
				m.renderHud(GameState2.graphics); 

				break;
			}

			case 8:
			{
				selectedRow = v;

				Contact entry = (Contact)entries
				.get(selectedRow);


				// Columns 8 and 9 both send the entry's contactId, cast to a byte.
				NetworkClient.getInstance().sendSelection((byte)entry.contactId);

				break;
			}

			case 9:
			{
				selectedRow = v;

				Contact entry = (Contact)entries
				.get(selectedRow);

				NetworkClient.getInstance().sendSelection((byte)entry.contactId);

				break;
			}
			default:
		}

		super.onPointerDown(t, v);
	}

	public final void onSelect() 
	{
		// An empty list opens no popup; otherwise the popup holds only the cancel button.
		if (entries.size() == 0) return;

		selectedEntry = (Contact) entries
		.get(selectedRow);

		if (selectedEntry != null)
		{
			ObjectList c = new ObjectList();

			c.add(cancelButton);

			GameState2.popupMenu.show(c,
					2, Strings.selectMenuTitle);
		}
	}

	public final void onCancel() 
	{	
		ObjectList cmen = new ObjectList();

		String title = Strings.cancelMenuTitle;

		if (entries.size() > 0)
		{
			selectedEntry = (Contact) entries.get(selectedRow);

			if (selectedEntry != null) 
			{
				// In touch mode the popup opens with no items; otherwise it holds the selected
				// row's button.
				if(!GameState2.touchMode)
				{
					MenuButton child = (MenuButton) rows.get(selectedRow);

					cmen.add(child);
				}
			}
		}

		GameState2.popupMenu.show(cmen, 2, title);
	}

	public static void cinitclone()
	{
	}

	public static void clears()
	{
		// Drops the static reference so a later dialog can take its place.
		instance = null;
	}
}
