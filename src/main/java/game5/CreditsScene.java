/*
 * Options dialog with three rows of settings and a back button. The first row chooses an entry
 * from Strings.bJ. The second is a three-per-row grid of on/off toggles, one for each equipment
 * entry with quantity at least 0 and kind5 equal to 2. The third switches viewMode between 0 and
 * 1. init must run first, because it builds the static toggle table that paint and the input
 * handlers read. Keys move gap (0 to 2 for the rows, 3 for the back button) and the cursor within
 * a row, and taps hit the same rows directly. Pressing back (id 9) writes the choices into
 * GameData and refreshes the item panel.
 */
package game5;

public final class CreditsScene extends MenuScreen
{
	private Button backButton;
	private int lineSpacing;
	/**
	 * Index into Strings.bJ. On close, 0 maps to defaultMode 1, 1 maps to defaultMode 2, and any
	 * other value maps to -1.
	 */
	private int tabIndex = 0;
	/**
	 * Holds 0 or 1. It is loaded from GameData.regenerating in init and written back to it on
	 * close.
	 */
	private int viewMode = 0;

	// One row per unlocked item: [0] item id, [1] enabled flag (1 = on)
	public static short[][] itemToggles;
	
	private int labelWidth;
	private int valueWidth;

	/**
	 * Index into itemToggles of the highlighted toggle while gap is 1. moveCursor keeps it within
	 * 0 to length-1.
	 */
	private int cursor = 0;

	public void onPress(int panel, int index)
	{
		switch (panel)
		{
			case 9:
				// Setting closing makes reset() shrink the dialog instead of running input on
				// later frames.
				closing = true;

				if (this.tabIndex == 0)
				{
					GameData.defaultMode = 1;

					// actionMode only flips when it holds the other tab's mode. For example, an
					// actionMode of -1 stays -1 when tab 0 is chosen.
					if (GameData.actionMode == 2)
						GameData.actionMode = 1;
				}
				else if (this.tabIndex == 1)
				{
					GameData.defaultMode = 2;

					if (GameData.actionMode == 1)
						GameData.actionMode = 2;
				}
				else
				{
					GameData.defaultMode = -1;
					GameData.actionMode = -1;
				}

				// autoFire ends up 1 if at least one toggle is on, and 0 if all are off. It is
				// left untouched when there are no toggles.
				if (CreditsScene.itemToggles != null)
				{
					GameData.autoFire = 0;

					for (int i = 0; i < CreditsScene.itemToggles.length; i++)
					{
						if (CreditsScene.itemToggles[i][1] == 1)
							GameData.autoFire = 1;
					}
				}

				GameData.regenerating = (byte)this.viewMode;
				ItemPanel panel1 = GameState2.itemPanel;

				panel1.refresh();
				break;
			default:
				break;
		}
	}

	public void init()
	{
		Font basicFont = Font.defaultFont;
		this.font = basicFont;

		reset5();

		items = new ObjectList();
		backButton = new Button(Strings.ca, 9, this);
		items.add(backButton);

		width = Screen2.screenWidth;

		if (width > 180)
			width = 180;

		maxWidth = width;
		currentWidth = 5;
		lineSpacing = 28;
		rowHeight = 24;
		height = 160;

		int unlockedCount = 0;
		short[] unlocked = new short[10];

		for (int i = 0; i < GameData.equipList.size(); i++)
		{
			ListItem item;

			if (((item = (ListItem)GameData.equipList.get(i)).quantity >= 0) && (item.kind5 == 2))
				unlocked[(unlockedCount++)] = item.itemId;
		}
		if (unlockedCount > 0)
		{
			// Every toggle starts enabled. When nothing qualifies, the static table keeps whatever
			// it held before, so clears() is what resets it to null.
			itemToggles = new short[unlockedCount][];

			for (int i = 0; i < itemToggles.length; i++)
			{
				itemToggles[i] = new short[2];
				itemToggles[i][0] = unlocked[i];
				itemToggles[i][1] = 1;
			}
		}
		// A fourth toggle starts a second grid row, so the box grows by one lineSpacing. For
		// example, 160 becomes 188.
		if (unlockedCount > 3)
			height += lineSpacing;

		posX = Screen2.centerX - width / 2;
		posY = Screen2.centerY - height / 2 - 5;
		cursor = 0;
		viewMode = GameData.regenerating;

		labelWidth = this.font.stringWidth(Strings.iy);
		valueWidth = this.font.stringWidth(Strings.iz);
		layoutButtons(-2, false);
	}

	public void paint(Graphics2 g)
	{
		Graphics2 canvas;

		GameState2.beginFrame((canvas = g));

		int y = posY;
		int x = posX + 15;

		Draw.drawSelectBox(canvas, Screen2.centerX - currentWidth / 2, y, currentWidth, height, 0);

		canvas.setClip(Screen2.centerX - currentWidth / 2, 0, currentWidth, Screen2.screenHeight);
		Graphics2.onPause();
		Graphics2.onResume();
		y += 12;
		canvas.setColor(-805042);
		canvas.fillRoundRect(posX + 10, y, width - 20, 16);
		y += 3;

		Draw.drawOutlinedText(canvas, Strings.cb, posX + width / 2, y, 2, 6, 5);

		// Counts grid rows beyond the first. For example, 3 toggles give 0 extra rows, 4 give 1
		// and 7 give 2.
		int extraRows = itemToggles == null ? 0 : (itemToggles.length - 1) / 3;

		y += this.lineSpacing;

		// Draws a band behind the focused row. For gap 1 the band is tall enough for all toggle
		// rows, and for gap 2 it moves below them. For example, with lineSpacing 28, extraRows 1
		// and gap 2, the band top is y-8+84.
		if ((GameState2.hasTouch()) && (gap < 3))
		{
			int y2 = this.lineSpacing;
			int y3 = y - this.lineSpacing / 4 - 1 + gap * this.lineSpacing;

			if (gap == 1)
				y2 = this.lineSpacing * (extraRows + 1);

			if (gap == 2)
				y3 = y - this.lineSpacing / 4 - 1 + (gap + extraRows) * this.lineSpacing;

			fillRect(canvas, posX, y3, width, y2);
		}

		Font.labelFont.draw(canvas, Strings.iy, x, y, 0);

		Draw.drawTextPlain(canvas, new StringBuffer().append(" ").append(Strings.bJ[this.tabIndex]).toString(), x + labelWidth, y);

		y += this.lineSpacing;

		Font.labelFont.draw(canvas, Strings.iz, x, y, 0);

		if (itemToggles == null)
		{
			Font.valueFont.draw(canvas, new StringBuffer().append(" ").append(Strings.ja).toString(), x + valueWidth, y, 0);
		}
		else
		{
			for (int i = 0; i < itemToggles.length; i++)
			{
				Item2 item = ListItem.findItem(itemToggles[i][0]);
				// Grid cells are rowHeight+8 (32) apart across and lineSpacing apart down. For
				// example, toggle 4 sits in column 1, row 1 at x+valueWidth+12+32, y+6+28.
				int x2 = x + valueWidth + this.rowHeight / 2 + (this.rowHeight + 8) * (i % 3);
				int y2 = y + this.rowHeight / 4 + i / 3 * this.lineSpacing;

				if ((gap == 1) && (this.cursor == i))
				{
					canvas.setColor(-1);
					canvas.drawRect(x2 - this.lineSpacing / 2 - 1, y2 - this.lineSpacing / 2 - 1, this.lineSpacing + 1, this.lineSpacing);
					canvas.setColor(0);
					canvas.drawRect(x2 - this.lineSpacing / 2, y2 - this.lineSpacing / 2, this.lineSpacing - 2 + 1, this.lineSpacing - 2);
				}

				ListItem.drawIcon(canvas, x2, y2, item.iconIndex, item.slotType);

				// Disabled toggles get a marker sprite drawn over their icon.
				if (itemToggles[i][1] == 0)
					Draw.spriteNi.draw(0, x2, y2, 0, 3, canvas);
			}

		}

		// Skips past every toggle row so the viewMode row always sits below the grid.
		y += this.lineSpacing * (extraRows + 1);

		canvas.drawImage(Draw.orbIcon, x + 5, y + 5, 3);

		if (this.viewMode == 1)
		{
			Draw.spriteMy.draw(2, x + 5, y + 5, 0, 3, canvas);
		}

		Font.labelFont.draw(canvas, Strings.ki, x + 15, y, 0);
		drawNotice(canvas);

		if (items != null)
		{
			for (int i = 0; i < items.size(); i++)
			{
				Button item;

				(item = (Button)items.get(i)).drawItem(canvas, item.posX, item.posY);
			}

		}

		Graphics2.onHide();
	}

	public void fillRect(Graphics2 g, int x, int y, int width, int height)
	{
		g.setColor(-2458);
		// The band is inset by margin on both sides, so its drawn width is width minus twice the
		// margin.
		g.fillRect(x + margin, y, width - (margin << 1), height);
	}

	/**
	 * Runs each frame and does no input while closing. The back button shows as hovered only when
	 * gap is 3.
	 */
	public void reset()
	{
		tickNotice();

		if (closing)
			shrink();
		else
		{
			expand();

			if (GameState2.hasTouch())
				handleKeys();

			handleTouch();

			if (GameState2.hasTouch())
			{
				if (gap == 3)
					backButton.hovered = true;
				else
					backButton.hovered = false;
			}
		}
	}

	/**
	 * Handles at most one direction or fire key per call. Keys 1 and 3 move between rows, clamped
	 * to 0 through 3. Keys 0 and 2 move within the current row.
	 */
	public void handleKeys()
	{
		if (GameState2.isKeyDown(1))
		{
			if (gap > 0)
				gap -= 1;

			GameState2.consumeKey(1);
		}
		else if (GameState2.isKeyDown(3))
		{
			if (gap < 3)
				gap += 1;

			GameState2.consumeKey(3);
		}
		else if (GameState2.isKeyDown(0))
		{
			moveCursor(-1);
			GameState2.consumeKey(0);
		}
		else if (GameState2.isKeyDown(2))
		{
			moveCursor(1);
			GameState2.consumeKey(2);
		}
		else if (GameState2.keys[5])
		{
			GameState2.acknowledgeKey(5);

			if (gap == 1)
			{
				if (itemToggles != null)
				{
					if (itemToggles[this.cursor][1] == 0)
					{
						itemToggles[this.cursor][1] = 1;
					}
					else
					{
						itemToggles[this.cursor][1] = 0;
					}
					Item2 item;
					if ((item = ListItem.findItem(itemToggles[this.cursor][0])) != null)
					{
						// The notice text is Strings.bK[3] when the toggle was just turned off and
						// Strings.bK[4] when turned on, followed by the item's name.
						setNotice(new StringBuffer().append(Strings.bK[3 + itemToggles[this.cursor][1]]).append(item.baseName).toString());
					}
				}
			}
			else if ((gap == 3) && (items != null) && (selectedIndex < items.size()))
			{
				((Button)items.get(selectedIndex)).activate();
			}
		}

		handleBottomKeys();
	}

	/**
	 * For gap 0 the tab index is clamped to the bounds of Strings.bJ. For gap 2 the viewMode flips
	 * whichever way the direction points.
	 */
	private void moveCursor(int direction)
	{
		if (gap == 0)
		{
			this.tabIndex += direction;

			if (this.tabIndex < 0)
				this.tabIndex = 0;

			if (this.tabIndex >= Strings.bJ.length)
				this.tabIndex = (Strings.bJ.length - 1);

			String msg = Strings.bK[this.tabIndex];
			Item2 firstItem;

			// The notice for tab 1 adds the name of the first equipment entry to its message.
			if ((this.tabIndex == 1) && ((firstItem = (ListItem)GameData.equipList.get(0)) != null))
				msg = new StringBuffer().append(msg).append(firstItem.baseName).toString();

			setNotice(msg);
		}
		else if (gap == 1)
		{
			if (itemToggles != null)
			{
				this.cursor += direction;

				if (this.cursor < 0)
					this.cursor = 0;

				if (this.cursor >= itemToggles.length)
				{
					this.cursor = (itemToggles.length - 1);
					return;
				}
			}
		}
		else if (gap == 2)
		{
			if (this.viewMode == 0)
				this.viewMode = 1;
			else
				this.viewMode = 0;

			setNotice(Strings.kk);
		}
	}

	public void handleTouch()
	{
		int y = posY;
		int x = posX + 15;

		// Hit areas start at the first row: posY+15+24-6, which is posY+33.
		y += 15 + rowHeight - rowHeight / 4;

		if (GameState2.tapped)
		{
			if (GameState2.isTouchIn(x + 10, y, width, this.lineSpacing))
			{
				// Tapping the tab row cycles forward and wraps to 0, whereas keys stop at the last
				// entry.
				this.tabIndex += 1;

				if (this.tabIndex >= Strings.bJ.length)
					this.tabIndex = 0;

				String msg = Strings.bK[this.tabIndex];
				GameState2.tapped = false;
				Item2 firstItem;

				if ((this.tabIndex == 1) && ((firstItem = (ListItem)GameData.equipList.get(0)) != null))
					msg = new StringBuffer().append(msg).append(firstItem.baseName).toString();

				setNotice(msg);
			}

			int extraRows = itemToggles == null ? 0 : (itemToggles.length - 1) / 3;

			int togglesHeight = (extraRows + 1) * this.lineSpacing;

			if (GameState2.isTouchIn(x + 10, y + this.lineSpacing, width, togglesHeight) && itemToggles != null)
			{
				if (itemToggles != null)
				{
					for (int i = 0; i < itemToggles.length; i++)
					{
						// Each icon's hit box is widened by 4 pixels on the left and spans
						// lineSpacing+8. Every toggle whose box contains the tap flips.
						int iconX = x + this.valueWidth + (this.rowHeight + 8) * (i % 3);
						int iconY = y + this.lineSpacing - this.rowHeight / 4 + i / 3 * this.lineSpacing;

						if (GameState2.isTouchIn(iconX - 4, iconY, this.lineSpacing + 8, this.lineSpacing))
						{
							if (itemToggles[i][1] == 0)
								itemToggles[i][1] = 1;
							else
								itemToggles[i][1] = 0;

							Item2 item;
							if ((item = ListItem.findItem(itemToggles[i][0])) != null)
							{
								setNotice(new StringBuffer().append(Strings.bK[3 + itemToggles[i][1]]).append(item.baseName).toString());
							}
						}

					}

				}

				GameState2.tapped = false;
			}

			// The viewMode row lies directly below all toggle rows, so it shifts down as more
			// toggles are added.
			if (GameState2.isTouchIn(x, y + this.lineSpacing + togglesHeight, width, this.lineSpacing))
			{
				if (this.viewMode == 0)
					this.viewMode = 1;
				else
					this.viewMode = 0;

				setNotice(Strings.kk);
				GameState2.tapped = false;
			}
		}

		super.handleTouch();
	}

	public static void cinitclone() {
	}

	public static void clears() {
		itemToggles = null;
	}

	/**
	 * Registers the class with Static under 59, then runs the static setup.
	 */
	static
	{
		Static.regClass(59);

		cinitclone();
	}

}
