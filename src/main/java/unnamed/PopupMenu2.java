/*
 * Edits auto-mode settings: two values from 0 to 90 in steps of 10, and a two-way option. They are
 * static and outlive the menu; cinitclone sets 30, 30, 0 and clears zeroes them. Keys and the
 * pointer both change them and show a hint. Command 4 enables auto mode, closes the menu and
 * clears the player's primary and secondary actions.
 */
package unnamed;

public final class PopupMenu2 extends MenuScreen
{
	public static
	int firstValue, secondValue, optionIndex;

	public final
	void onCommand(int command, int data)
	{
		switch (command)
		{
			case 4:
				PlayerData.autoEnabled = true;
				closing = true;

				World.localPlayer.primaryAction =
				World.localPlayer.secondaryAction = null;

				ItemPanel.clearSelection();
				break;
		}
	}

	public final
	void paint(Graphics2 g)
	{
		GameState2.resetGraphics(g);

		int y = top;
		int x = left + 30;

		Draw.drawFrame(g, Screen2.centerX - (frameWidth / 2), y, frameWidth, frameHeight, 0);
		g.setClip(Screen2.centerX - (frameWidth / 2), 0, frameWidth, Screen2.height);

		Graphics2.saveClip();
		Graphics2.applyClip();

		y += 12;

		g.setColor(-805042);
		g.fillBox(left + 10, y, contentWidth - 20, 16);

		y += 3;
		Draw.drawTitle(g, Texts.autoTitle, left + (contentWidth / 2), y, 2, 6, 5);
		y += rowHeight;

		// In key mode the highlight follows selectedRow, offset one row height per row.
		if (GameState2.isKeyMode())
		{
			int sy = y - (rowHeight / 4);
			int sw = 100 + rowHeight;
			int sh = rowHeight;

			g.setColor(-2458);
			g.fillRect(x - (rowHeight / 2) + highlightInset / 2, sy - 1 + selectedRow * rowHeight, sw - highlightInset / 2, sh);
		}

		g.drawRegion(Format.statIcons, 0, 0, 10, 10, 0, x + 4, y + 6, 3);
		Format.drawBar(g, (byte)1, firstValue * 10, 100, x + 10, y, 0, 12, 90, 1, false, 0, false, 0);

		y += rowHeight;

		g.drawRegion(Format.statIcons, 0, 10, 10, 10, 0, x + 4, y + 6, 3);
		Format.drawBar(g, (byte)2, secondValue * 10, 100, x + 10, y, 0, 12, 90, 1, false, 0, false, 0);

		y += rowHeight;

		Font.normal.drawString(g, Texts.modeLabel, x, y, 0);
		g.drawImage(Draw.selectionIcon, x + 55 + (optionIndex * 30), y + 6, 3);

		// The icon sheet is loaded on the first paint and drawn from the next paint on.
		if (autoIcons == null)
		{
			autoIcons = new Sprite(ImageLoader2.load("/interface/automphp.png"), 20, 20);
		}
		else
		{
			autoIcons.drawFrame(0, x + 55, y + 6, 0, 3, g);
			autoIcons.drawFrame(1, x + 85, y + 6, 0, 3, g);
		}

		paintExtras(g);

		if (menuButtons != null)
		{
			for (y = 0; y < menuButtons.size(); ++y)
			{
				Button button = (Button)menuButtons.get(y);		
				button.paint(g, button.drawX, button.drawY);
			}
		}

		Graphics2.restoreClip();
	}

	/**
	 * While closing, only the close animation runs and input is ignored.
	 */
	public final
	void update()
	{
		updateTimers();

		if (closing)
		{
			closeStep();
		}
		else
		{
			openStep();

			if (GameState2.isKeyMode())
			{
				handleKeys();
			}

			handlePointer();
		}
	}

	/**
	 * Keys 1 and 3 move between rows 0 to 2, and keys 0 and 2 adjust the selected row; the else-if
	 * chain handles only one key per call.
	 */
	public final
	void handleKeys()
	{
		if (GameState2.isKeyPressed(1))
		{
			if (selectedRow > 0)
			{
				--selectedRow;
			}

			GameState2.clearKey(1);
		}
		else if (GameState2.isKeyPressed(3))
		{
			if (selectedRow < 2)
			{
				++selectedRow;
			}

			GameState2.clearKey(3);
		}
		else if (GameState2.isKeyPressed(0))
		{
			adjustValue(-1);

			GameState2.clearKey(0);
		}
		else if (GameState2.isKeyPressed(2))
		{
			adjustValue(1);

			GameState2.clearKey(2);
		}
		else if (GameState2.keys[5])
		{
			GameState2.releaseKey(5);

			if (menuButtons != null)
			{
				if (selectedButton < menuButtons.size())
				{
					Button button = (Button)menuButtons.get(selectedButton);
					button.press();
				}
			}
		}

		finishKeys();
	}

	/**
	 * Rows 0 and 1 step by 10 and clamp to 0..90, so 90 plus 10 stays 90. Row 2 toggles the option
	 * whatever the sign of amount. (char)37 appends a percent sign to the hint.
	 */
	private
	void adjustValue(int amount)
	{
		if (selectedRow == 0)
		{
			firstValue += amount * 10;
			if (firstValue > 90)
			{
				firstValue = 90;
			}

			if (firstValue < 0)
			{
				firstValue = 0;
			}

			showHint(Texts.autoLabels[0] + firstValue + (char)37);
		}
		else if (selectedRow == 1)
		{
			secondValue += amount * 10;
			if (secondValue > 90)
			{
				secondValue = 90;
			}

			if (secondValue < 0)
			{
				secondValue = 0;
			}

			showHint(Texts.autoLabels[1] + secondValue + (char)37);
		}
		else if (selectedRow == 2)
		{
			++optionIndex;
			if (optionIndex > 1)
			{
				optionIndex = 0;
			}

			showHint(Texts.autoLabels[2 + optionIndex]);
		}
	}

	/**
	 * The bar rows start at top+15+rowHeight-rowHeight/4. A press 40 pixels into a bar gives
	 * (40+5)/9 = 5, so the value is 50, capped at 90. In the option row, the part left of x+70
	 * selects 0; the click is consumed.
	 */
	public final
	void handlePointer()
	{
		int x = left + 30;
		int y = top;

		y += 15 + rowHeight;
		y -= rowHeight / 4;

		if (GameState2.isPointerIn(x + 10, y, 90, rowHeight))
		{
			if (GameState2.pointerDown || GameState2.pointerDragged)
			{
				firstValue = Draw.clamp(((GameState2.pointerX - (x + 10) + 5) / 9) * 10, 90, false);
				showHint(Texts.autoLabels[0] + firstValue + (char)37);
			}
		}
		else if (GameState2.isPointerIn(x + 10, y + rowHeight, 90, rowHeight))
		{
			if (GameState2.pointerDown || GameState2.pointerDragged)
			{
				secondValue = Draw.clamp(((GameState2.pointerX - (x + 10) + 5) / 9) * 10, 90, false);
				showHint(Texts.autoLabels[1] + secondValue + (char)37);
			}
		}
		else if (GameState2.isPointerAt(x + 55 - 15, y + (rowHeight * 2), 60, rowHeight))
		{
			if (GameState2.pointerClicked)
			{
				optionIndex = GameState2.pointerX < x + 55 + 15 ? 0 : 1;
				GameState2.pointerClicked = false;

				showHint(Texts.autoLabels[2 + optionIndex]);
			}
		}

		super.handlePointer();
	}

	public static
	void cinitclone()
	{
		firstValue = secondValue = 30;
		optionIndex = 0;
	}

	public static
	void clears()
	{
		firstValue = secondValue = optionIndex = 0;
	}

	static
	{
		Static.regClass(111);
		cinitclone();
	}
}
