/*
 * A scrollable list panel of Item3 rows in which button 0 opens a UnitInfoMenu for the highlighted
 * row and button 1 sends a network request and starts flashTimer at 40. While flashTimer is
 * positive, paint shows a spinner instead of rows, and each onEnter call counts it down by one.
 * Keys move lastIndex and scroll to keep it visible; a touch selects the row under the finger;
 * dragging the list down more than one row triggers button 1. onLayout must run first because it
 * creates the scroll bar and both buttons.
 */
package game.ui;

public final class ItemListPanel2 extends BasePanel
{
	private Button firstButton;
	private Button secondButton;
	private int rowCount;
	public static int flashTimer;

	static
	{
		Static.regClass(20);
		cinitclone();
	}

	public ItemListPanel2(String name)
	{
		super(name, (byte) 4);
	}

	public final void onLayout(int left, int top, int width, int height, int arrowSize, int spacing)
	{
		this.left = left;
		this.top = top;
		this.width = width;
		this.height = height;
		this.arrowSize = arrowSize;
		this.spacing = spacing;
		// Row height is fixed at 30 pixels, so the scroll range is total row height minus visible
		// height; for example, 10 rows in a 200-pixel view give 300 - 200 = 100, and short lists
		// give a negative range.
		padding = 30;
		scrollBar = new ScrollBar(left, top, width, height, lines.size() * padding - height, true);
		firstButton = new Button(Strings.labelFirst, 0, this);
		secondButton = new Button(Strings.labelSecond, 1, this);
		// Only key-driven play binds the buttons to soft-key slots; primaryButton is set in both
		// modes.
		if (!GameState2.touchControls)
		{
			centerButton = firstButton;
			leftButton = secondButton;
		}
		primaryButton = firstButton;
	}

	public final void onUpdate()
	{
		flashTimer = 0;
	}

	public final void onPress(int buttonId, int y)
	{
		Item3 item;
		switch (buttonId)
		{
		case 0:
			// lastIndex can be -1 or left beyond the end when the list shrinks, so it is
			// range-checked before the cast and lookup.
			if (lastIndex >= 0 && lastIndex < lines.size())
			{
				item = (Item3) lines.get(lastIndex);
				GameState2.pushScreen(new UnitInfoMenu(item));
			}
			return;
		case 1:
			Network.instance().sendRaw((byte) 17, "", 0, (byte) 0);
			// The spinner runs for 40 onEnter calls and also blocks the drag-down trigger in
			// handleTouch until it reaches zero.
			flashTimer = 40;
			break;
		}
	}

	public final void paint(Graphics2 gfx)
	{
		// The clip extends arrowSize to each side and 2 pixels above the list area.
		gfx.setClipRect(left - arrowSize, top - 2, width + (arrowSize << 1), height + 2);
		Graphics2.flushFrame();
		Graphics2.beginFrame();
		// Shifting the origin up by the scroll offset lets each row be drawn at its unscrolled
		// position top + index * padding.
		gfx.translate(0, -scrollBar.offset);
		rowCount = 0;
		if (lines != null)
		{
			rowCount = lines.size();
		}
		if (flashTimer > 0)
		{
			MenuScreen.spinnerSprite.drawFrame(GameState2.frameTick / 6 % MenuScreen.spinnerSprite.frameCount, left + width / 2, top + height / 2, 0, 3, gfx);
		}
		else
		{
			int index = 0;
			// The loop runs to rowCount inclusive, so the inner bounds test is what skips the
			// index equal to the list size.
			while (index <= rowCount)
			{
				if (index < lines.size() && index >= 0)
				{
					Item3 item = (Item3) lines.get(index);
					int rowY = top + index * padding;
					int rowStyle;
					// A row whose title equals the local player's name gets style 5 and the second
					// fill colour; every other row gets style 4 and the first.
					if (item.title.compareTo(Effects.player.name) == 0)
					{
						rowStyle = 5;
					}
					else
					{
						rowStyle = 4;
					}
					byte unusedFlags = -1;
					int x0 = left - 2;
					int contentW = width + 4;
					drawButton(gfx, (byte) rowStyle, unusedFlags, 0, padding - 2, rowY, index == lastIndex);
					gfx.drawImage(Draw.uiImage31, x0 + contentW - 47, rowY - 1 + 2, 0);
					int color;
					switch (rowStyle)
					{
					case 4:
						color = -6790581;
						break;
					default:
						color = -12537804;
						break;
					}
					gfx.setColor(color);
					gfx.fillRect(x0 + contentW - 51, rowY - 1 + 17, 22, 9);
					gfx.drawImage(Draw.uiImage32, x0 + contentW - 28, rowY - 1 + 1, 0);
					Draw.drawTextOutline(gfx, item.title, left + (arrowSize << 1) + 16, rowY + arrowSize / 2, 0, 0, 7);
					Font.font.drawText(gfx, Item3.typeLabel(item.subType), left + (arrowSize << 1) + 16 + 6, rowY + GameState2.lineHeight - 1, 0);
					Font.smallFont.drawText(gfx, String.valueOf(item.sortKey), left - 2 + width + 4 - 40, rowY + 15, 2);
					Font.tinyFont.drawText(gfx, String.valueOf(item.groupIndex), left - 2 + width + 4 - 15, rowY + 7, 2);
					Unit.drawIcons(gfx, item.iconLeft, item.iconMiddle, item.iconRight, left + (arrowSize << 1) + 2, rowY + arrowSize + 45, 2);
					Draw.NumberSprites.drawNumber(item.previousType, left + (arrowSize << 1) + 16 + 1, rowY + arrowSize + GameState2.lineHeight, 0, 3, gfx);
				}
				index++;
			}
		}
		Graphics2.endFrame();
		Graphics2.resetFrame();
		super.paint(gfx);
	}

	public final void onEnter()
	{
		// Ticks the scroll bar and counts the spinner down once per call, so 40 from onPress lasts
		// 40 calls.
		scrollBar.tick();
		if (flashTimer > 0)
		{
			flashTimer--;
		}
	}

	public final void handleKeys()
	{
		int prev = lastIndex;
		// Key 2 moves the highlight up and key 8 moves it down, keeping it within 0 to size - 1.
		if (GameState2.keysDown[2])
		{
			GameState2.consumeKey(2);
			if (lastIndex > 0)
			{
				lastIndex--;
			}
		}
		else if (GameState2.keysDown[8])
		{
			GameState2.consumeKey(8);
			if (lastIndex < lines.size() - 1)
			{
				lastIndex++;
			}
		}
		if (prev != lastIndex)
		{
			// Scrolls so the highlighted row sits a quarter of the view below the top; for
			// example, index 5 with a 200-pixel view gives 150 - 50 = 100.
			int offset = lastIndex * padding - height / 4;
			scrollBar.scrollTo(offset);
		}
		super.handleKeys();
		handleSoftKeys();
	}

	public final void handleTouch()
	{
		scrollBar.update();
		if (GameState2.touchPressed && lines.size() > 0)
		{
			if (GameState2.touchedIn(left, top, width, height))
			{
				// Clearing the press keeps the same touch from being handled again.
				GameState2.touchPressed = false;
				int index;
				// The row is found from the touch position plus the scroll offset; for example,
				// touchY = top + 75 with offset 30 gives 105 / 30 = row 3.
				if ((index = (GameState2.touchY - top + scrollBar.offset) / padding) >= 0 && index < lines.size())
				{
					lastIndex = index;
					firstButton.activate();
				}
			}
		}
		// A release while the list is pulled down by more than one row height fires button 1, but
		// only when no spinner is running.
		if (GameState2.releasePending && scrollBar.offset < -padding)
		{
			if (flashTimer <= 0)
			{
				secondButton.activate();
				GameState2.releasePending = false;
			}
		}
	}

	public final void updateScrollRange()
	{
		int range;
		// The range is updated only when the rows are taller than the view; otherwise maxOffset
		// keeps its previous value.
		if ((range = lines.size() * padding - height) > 0)
		{
			scrollBar.maxOffset = range;
		}
	}

	/**
	 * Run from the static initializer; both this and clears put the spinner back to zero.
	 */
	public static void cinitclone()
	{
		flashTimer = 0;
	}

	public static void clears()
	{
		flashTimer = 0;
	}
}
