/*
 * Draws a scrollable screen in three stacked sections (profile, info and list) and acts on key and
 * pointer input over them. The static rows list feeds the section contents: rows 0 to 3 go in the
 * info section and later rows in the list section. layout must run before rendering or input,
 * since it sets the geometry, the scroll bar and the three buttons. Keys move focus from 0 to 3,
 * scroll to that section and pick the soft button; touches map pointer positions to row bands and
 * press buttons or send commands directly. Button presses come back through onPointerPressed,
 * where code 2 opens an input dialog and code 4 sends its text.
 */
package game4;

// tabbed info screen
public final class TabbedMenu extends ChatBubble
{
	/**
	 * Set by the most recent constructor and nulled by clears.
	 */
	public static TabbedMenu instance;
	/**
	 * Pixel width of each info line in the small font, filled in by layout.
	 */
	private int [] itemIndices;
	private static Font font;
	public Triad parent;
	private Button confirmButton6, buildButton, repairButton;
	private int scrollPos = 0;
	private ChoiceDialog inputDialog;
	public short selectedId = 0;

	/**
	 * resizeArea fixes it at 2, so the list bubble is 2*2+1 = 5 lines tall.
	 */
	private int levelCount = 2;
	public static ObjectList rows;
	/**
	 * Line offset of each focus index, used when scrolling to a section; with lineHeight 20 and
	 * height 200, focus 1 scrolls to 4*20-50 = 30.
	 */
	private int [] tabOffsets = new int[] { 0, 4, 8, 16, 20, 20 };

	static
	{
		Static.regClass(68);
		cinitclone();
	}

	public TabbedMenu(String title, Triad invScreen)
	{
		super(title, (byte) 5);
		parent = invScreen;
		instance = this;
	}

	// handle button actions
	public final void onPointerPressed(int b1, int b2)
	{
		switch (b1)
		{
		// Code 1 sends command 6 with argument 1 and code 3 sends command 13.
		case 1:
			NetworkSender.getInstance().sendCommand((byte) 6, "", 1, (byte) 0);
			break;
		case 2:
			inputDialog = new ChoiceDialog();
			inputDialog.showMessage(Strings.inputTitle, new Button(Strings.inputLabel, 4, this), false, Strings.inputHint);
			GameState2.showDialog(inputDialog);
			break;
		case 3:
			NetworkSender.getInstance().sendCommand((byte) 13, "", 0, (byte) 0);
			break;
		case 4:
			String t;
			// Depends on inputDialog having been created by code 2; empty text sends nothing, but
			// the dialog closes either way.
			if ((t = inputDialog.okButton.getText()).length() > 0)
			{
				NetworkSender.getInstance().sendCommand((byte) 5, t, 0, (byte) 0);
			}
			GameState2.closeDialog();
			break;
		}
	}

	public final void layout(int x, int y, int w, int h, int hh, int s)
	{
		left = x;
		top = y;
		width = w;
		height = h;
		padding = hh;
		layoutStyle = s;
		// Every row position and band on this screen is a multiple of this height.
		lineHeight = GameState2.fontHeight + 4;
		font = Font.small;
		final Font font2 = Font.plain;

		itemIndices = new int[Strings.infoLines.length];

		// Reuses x as the loop index; its original value is already stored in left.
		for (x = 0; x < Strings.infoLines.length; x++)
		{
			itemIndices[x] = font.stringWidth(Strings.infoLines[x]);
		}

		// Needs the geometry and lineHeight set above.
		resizeArea();
		focus = 0;
		buildButton = new Button(Strings.chooseLabel, 1, this);
		confirmButton6 = new Button(Strings.inputLabel, 2, this);
		repairButton = new Button(Strings.requestLabel, 3, this);
	}

	// reset layout
	public final void resizeArea()
	{
		// With 4 info lines and 3 choice lines this gives 4+3+3+1 = 11 lines, so scrolling can
		// reach 11*lineHeight+5-height.
		int lines = Strings.infoLines.length + 3 + Strings.choiceLines.length;
		levelCount = 2;

		if (levelCount < 2)
		{
			levelCount = 2;
		}

		lines += levelCount - 1;
		scroll = new ScrollBar(left, top, width, height, lines * lineHeight + 5 - height, true);
	}

	// render bubbles in scrollable area
	public final void renderHudFrame(ScreenGraphics g)
	{
		// clip and scroll
		g.setClip(left - padding, top - 2, width + (padding << 1), height + 2);
		ScreenGraphics.initRender();
		ScreenGraphics.releaseRender();
		// Content below is drawn in unscrolled coordinates starting at top.
		g.translate(0, -scroll.offset);

		// profile section
		int x;

		int y = top;
		x = left + 2;

		// The header strip is drawn as two mirrored 51x20 halves meeting at the centre.
		drawBubble(g, (byte) 3, (byte) -1, 0, lineHeight * 6, y, focus == 0);
		g.drawRegion(Draw.scrollBarSprite, 0, 0, 51, 20, 0, left + width / 2 - 51, y + 1, 0);
		g.drawRegion(Draw.scrollBarSprite, 0, 0, 51, 20, 2, left + width / 2, y + 1, 0);
		Font.title.drawString(g, Strings.profileHeader, x + width / 2, y + 3, 2);
		y += lineHeight + 2;
		Draw.drawSelectableCard(g, x + width / 2 - 30, y, 60, 66, (byte) 0, 4);
		PlayScene.localPlayer.drawLayer(g, x + width / 2, y + 40 + PlayScene.localPlayer.height / 4 + 5, true);
		Font.title.drawString(g, PlayScene.localPlayer.name, x + width / 2, y + 72, 2);
		y += lineHeight * 5;

		// info section
		drawBubble(g, (byte) 0, (byte) -1, 0, lineHeight * 5, y, focus == 1);
		g.drawRegion(Draw.scrollBarSprite, 0, 20, 51, 20, 0, left + width / 2 - 51, y + 1, 0);
		g.drawRegion(Draw.scrollBarSprite, 0, 20, 51, 20, 2, left + width / 2, y + 1, 0);
		Font.title.drawString(g, Strings.infoHeader, x + width / 2, y + 3, 2);
		y += lineHeight + 2;

		// Row 0 is bold, row 1 also shows its value, row 2 is small, and row 3 adds a bar drawn
		// from selectedId and 100.
		if (rows.size() > 0)
		{
			for (int i = 0; i < 4; i++)
			{
				final Command2 r = (Command2) rows.get(i);

				if (i == 0)
				{
					Font.bold.drawString(g, r.text, x + 5, y, 0);
				}
				else if (i == 1)
				{
					Font.small.drawString(g, r.text, x + 5, y, 0);
					Font.plain.drawString(g, String.valueOf(r.value), x + 80, y, 0);
				}
				else if (i == 2)
				{
					Font.small.drawString(g, r.text, x + 5, y, 0);
				}
				else
				{
					Font.plain.drawString(g, r.text, x + 5, y, 0);
					Hud.drawBar(g, (byte) 2, selectedId, 100, left + width / 3, y, 0, (padding << 1) + 2, width / 5 * 3, 1, false,
						0, false, 0);
				}

				y += lineHeight;
			}
		}

		// list section
		drawBubble(g, (byte) 1, (byte) -1, 0, lineHeight * ((levelCount << 1) + 1), y, focus == 3);
		g.drawRegion(Draw.scrollBarSprite, 0, 40, 51, 20, 0, left + width / 2 - 51, y + 1, 0);
		g.drawRegion(Draw.scrollBarSprite, 0, 40, 51, 20, 2, left + width / 2, y + 1, 0);
		Font.title.drawString(g, Strings.listHeader, x + width / 2, y + 3, 2);
		y += lineHeight + 2;

		// remaining rows
		if (rows.size() >= 4)
		{
			for (int i = 4; i < rows.size(); i++)
			{
				final Command2 r = (Command2) rows.get(i);
				Font.bold.drawString(g, "- " + r.text, x + 5, y, 0);
				y += lineHeight;
			}
		}

		// Closes the render pass opened by initRender before the base class draws.
		ScreenGraphics.flushRender();
		ScreenGraphics.disposeRender();
		super.renderHudFrame(g);
	}

	public final void reset()
	{
		scroll.reset();
	}

	// handle buttons
	public final void handleTouchButtons()
	{
		scroll.update();

		if (GameState2.pointerPressed == true)
		{
			if (GameState2.isPressInside(left, top, width, height) == true)
			{
				// Each band is built in content coordinates and then moved by top minus
				// scroll.offset to match the pointer.
				int y = (Strings.infoLines.length + 1 + Strings.choiceLines.length + 1) * lineHeight;

				if (GameState2.isPointerInside(left, y - scroll.offset + top, width, (levelCount + 1) * lineHeight) == true)
				{
					// The first band presses the input button only when Player.maxLevel is 0 or 1.
					if (Player.maxLevel == 0 || Player.maxLevel == 1)
					{
						confirmButton6.press();
						GameState2.pointerPressed = false;
					}
				}

				y = 4 * lineHeight;

				if (GameState2.isPointerInside(left, y - scroll.offset + top, width, 5 * lineHeight) == true)
				{
					if (Player.maxLevel == 0 && PlayScene.localPlayer.access.requests > 0)
					{
						repairButton.press();
						GameState2.pointerPressed = false;
					}
				}

				y = (Strings.infoLines.length + 2) * lineHeight;

				if (GameState2.isPointerInside(left, y - scroll.offset + top, width, Strings.choiceLines.length * lineHeight) == true)
				{
					if (PlayScene.localPlayer.access.choices > 0 && Player.maxLevel == 0)
					{
						// Row index is the pointer's distance into the band divided by lineHeight,
						// so 45 px with lineHeight 20 sends choice 2.
						y = GameState2.pointerY - (y - scroll.offset + top);
						y /= lineHeight;

						if (y >= 0 && y < Strings.choiceLines.length)
						{
							NetworkSender.getInstance().sendCommand((byte) 6, "", 1, (byte) y);
						}

						// The press is consumed even when the index falls outside the choice
						// lines.
						GameState2.pointerPressed = false;
					}
				}
			}
		}
	}

	// handle navigation
	public final void handleSoftKeys()
	{
		int last = focus;
		byte state = 0;
		state = Player.maxLevel;

		if (GameState2.keyDown[2] == true)
		{
			GameState2.releaseKey(2);

			if (focus > 0)
			{
				focus--;
			}
		}
		else if (GameState2.keyDown[8] == true)
		{
			GameState2.releaseKey(8);

			// Keys 2 and 8 move focus, which stays between 0 and 3.
			if (focus < 3)
			{
				focus++;
			}
		}

		if (last != focus)
		{
			int x = 0;

			if (focus >= 0 && focus < tabOffsets.length)
			{
				x = tabOffsets[focus] * lineHeight - height / 4;
			}

			// Focus 0 scrolls to the very top and focus 3 to the maximum offset, overriding
			// tabOffsets.
			if (focus == 0)
			{
				x = 0;
			}

			if (focus == 3)
			{
				x = scroll.maxOffset;
			}

			scroll.scrollTo(x);
		}

		if (last != focus)
		{
			// The soft button changes only when focus changes; each needs the matching access
			// count and maxLevel 0, except the input button, which also allows maxLevel 1.
			softButton = null;

			if (focus == 2 && PlayScene.localPlayer.access.choices > 0 && state == 0)
			{
				softButton = buildButton;
			}
			else if (focus == 1 && PlayScene.localPlayer.access.requests > 0 && state == 0)
			{
				softButton = repairButton;
			}
			else if (focus == 3 && (state == 0 || state == 1))
			{
				softButton = confirmButton6;
			}
		}

		super.handleSoftKeys();
	}

	public static void cinitclone()
	{
		rows = new ObjectList();
	}

	/**
	 * Leaves the buttons and dialog on the instance, but rows must be recreated by cinitclone
	 * before rendering again.
	 */
	public static void clears()
	{
		instance = null;
		font = null;
		rows = null;
	}
}
