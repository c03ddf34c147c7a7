/*
 * Runs a singleton side menu that slides in from the left, showing a vertical list of animated
 * buttons built from itemTable and acting on buttons of the game screen. updateTouch rebuilds the
 * list and layout and installs the screen, updateAnimation slides it in or out and polls the
 * pointer, and tick handles key navigation. A chosen entry calls onPointerUp with its command id,
 * and most ids forward to a button on GameState.gameScreen. The closing flag starts the slide-out,
 * and active is cleared once the panel has left the screen or an entry has been activated.
 */
package game7;

public final class MainMenuScreen extends ListMenu
{
	private static MainMenuScreen instance;
	public static AnimatedSprite[] items19;
	public static GameImage background;
	public static GameImage arrowSprite;
	private ScrollBar2 scroll;
	private boolean closing;
	private int scrollSpeed;
	private int scrollOffset4;
	/**
	 * Each row pairs a command id (also the label index) with an index into items19 for the button
	 * animation.
	 */
	private static int[][] itemTable;
	/**
	 * Edge-line colors in pairs per arrow frame, read at frame * 2 and frame * 2 + 1.
	 */
	private int[] colors;

	static
	{
		Static.regClass(88);
		cinitclone();
	}

	/**
	 * Creates the instance on first call and returns the same one afterwards, until clears resets
	 * it.
	 */
	public static MainMenuScreen layoutByType()
	{
		return (MainMenuScreen.instance == null) ? (MainMenuScreen.instance = new MainMenuScreen()) : MainMenuScreen.instance;
	}

	public MainMenuScreen()
	{
		this.closing = false;
		this.scrollSpeed = 10;
		this.colors = new int[] { -7387904, -1, -1, -5360 };
	}

	/**
	 * Rebuilds the menu each time it opens, starting off-screen at -40 so updateAnimation slides
	 * it in. With no connection nothing is highlighted (-1).
	 */
	public final void updateTouch()
	{
		this.reset();
		this.closing = false;
		this.headerItem = new ActionButton("", -1, this);
		if (GameState.isConnected())
		{
			this.selected = 0;
		}
		else
		{
			this.selected = -1;
		}
		this.items = new ObjectList();
		for (int i = 0; i < MainMenuScreen.itemTable.length; ++i)
		{
			// Entry 6 appears only while the player has effects, and entry 10 only when the player
			// has a craft target; the other listed ids are always added.
			if (MainMenuScreen.itemTable[i][0] <= 5 || (MainMenuScreen.itemTable[i][0] == 6 && Player.effects.size() > 0) || MainMenuScreen.itemTable[i][0] == 7 || MainMenuScreen.itemTable[i][0] == 8 || MainMenuScreen.itemTable[i][0] == 9 || MainMenuScreen.itemTable[i][0] == 12 || MainMenuScreen.itemTable[i][0] == 11 || (MainMenuScreen.itemTable[i][0] == 10 && GameScreen.player.craftTarget != null) || MainMenuScreen.itemTable[i][0] == 13 || MainMenuScreen.itemTable[i][0] == 14 || MainMenuScreen.itemTable[i][0] == 15 || MainMenuScreen.itemTable[i][0] == 16)
			{
				int id;
				ActionButton button;
				(button = new ActionButton((id = MainMenuScreen.itemTable[i][0]) >= 0 && id < Strings.optionLabels.length ? Strings.optionLabels[id] : Strings.fallbackLabel, MainMenuScreen.itemTable[i][0], this)).setAnimation(MainMenuScreen.items19[MainMenuScreen.itemTable[i][1]]);
				this.items.add(button);
			}
		}
		this.width = 60;
		this.scrollOffset4 = -40;
		this.itemHeight = 50;
		this.originX = 0;
		if (GameState.wideLayout)
		{
			this.originX = 30;
		}
		this.originY = 0;
		// Scroll range is total item height minus screen height. For example, 13 items give 650 -
		// screenHeight.
		this.scroll = new ScrollBar2(this.originX, this.originY, this.itemHeight, GameCanvas.screenHeight, this.items.size() * this.itemHeight - GameCanvas.screenHeight, true);
		this.clearTouch();
		this.active = true;
		GameState.setScreen(layoutByType());
		this.secondaryButton = this.headerItem;
	}

	public final void onPointerUp(int command, int arg)
	{
		switch (command)
		{
			// The empty header item starts the slide-out.
			case -1:
			{
				this.closing = true;
				break;
			}
			// Ids 0 and 3 open a two-entry sub-list instead of forwarding.
			case 0:
			{
				ObjectList menu;
				(menu = new ObjectList()).add(GameState.gameScreen.friendsButton);
				menu.add(GameState.gameScreen.mailButton);
				GameState.listMenu.openList(menu, 2, Strings.listTitle);
				return;
			}
			case 1:
			{
				GameState.gameScreen.mailButton.activate();
				break;
			}
			case 2:
			{
				GameState.gameScreen.cancelButton.activate();
				break;
			}
			case 3:
			{
				ObjectList menu;
				(menu = new ObjectList()).add(GameState.gameScreen.holdButton);
				menu.add(GameState.gameScreen.patrolButton);
				GameState.listMenu.openList(menu, 2, Strings.detailTitle);
				return;
			}
			case 4:
			{
				GameState.gameScreen.patrolButton.activate();
				break;
			}
			case 5:
			{
				GameState.gameScreen.settingsButton.activate();
				break;
			}
			case 6:
			{
				GameState.gameScreen.healButton.activate();
				break;
			}
			case 7:
			{
				GameState.gameScreen.infoButton.activate();
				break;
			}
			case 8:
			{
				GameState.gameScreen.rallyButton.activate();
				break;
			}
			case 9:
			{
				GameState.gameScreen.rankButton.activate();
				break;
			}
			case 10:
			{
				GameState.gameScreen.inventoryButton.activate();
				break;
			}
			// Panels are cleared before the title button fires.
			case 11:
			{
				GameState.clearPanels();
				GameState.gameScreen.titleButton.activate();
				break;
			}
			case 12:
			{
				GameState.gameScreen.cheatButton.activate();
				break;
			}
			case 13:
			{
				GameState.gameScreen.chatLogButton.activate();
				break;
			}
			case 14:
			{
				GameState.gameScreen.zoomButton.activate();
				break;
			}
			case 15:
			{
				GameState.gameScreen.exitButton.activate();
				break;
			}
			case 16:
			{
				break;
			}
		}
	}

	public final void draw( ScreenGraphics graphics )
	{
		GameState.paintHud( graphics );
		int baseX = this.originX + this.scrollOffset4;
		int idx;
		// Background tiles are stacked every width (60) px, screenHeight / 60 + 1 of them, so the
		// last partial tile is covered.
		for (idx = 0; idx <= GameCanvas.screenHeight / this.width; ++idx)
		{
			graphics.drawImage( MainMenuScreen.background, baseX, idx * this.width, 0 );
		}
		// Wide layouts draw a second column 60 px to the left to fill the 30 px origin shift.
		if (GameState.wideLayout)
		{
			for (idx = 0; idx <= GameCanvas.screenHeight / this.width; ++idx)
			{
				graphics.drawImage( MainMenuScreen.background, baseX - 60, idx * this.width, 0 );
			}
		}
		// The arrow shows frame 1 while the panel is sliding and frame 0 once it is fully open.
		// Each frame is a 13 by 24 region stacked vertically.
		byte frame = 0;
		if (this.scrollOffset4 != 0)
		{
			frame = 1;
		}
		graphics.drawRegion( MainMenuScreen.arrowSprite, 0, frame * 24, 13, 24, 0, baseX + this.width, GameCanvas.screenHeight / 2 - 12, 0);
		// The two 1 px edge lines leave a gap around the vertically centered arrow.
		graphics.setColor(this.colors[frame << 1]);
		graphics.fillRect(baseX + this.width + 1, 0, 1, GameCanvas.screenHeight / 2 - 12);
		graphics.fillRect(baseX + this.width + 1, GameCanvas.screenHeight / 2 + 12, 1, GameCanvas.screenHeight / 2 - 12);
		graphics.setColor(this.colors[(frame << 1) + 1]);
		graphics.fillRect(baseX + this.width, 0, 1, GameCanvas.screenHeight / 2 - 11);
		graphics.fillRect(baseX + this.width, GameCanvas.screenHeight / 2 + 11, 1, GameCanvas.screenHeight / 2 - 11);
		// Only the buttons scroll; the background and arrow are drawn before this translate.
		graphics.translate(0, -this.scroll.offset);
		for (idx = 0; idx < this.items.size(); ++idx)
		{
			ActionButton button = (ActionButton)this.items.get(idx);
			byte frame2 = 0;
			if (this.selected == idx)
			{
				frame2 = 1;
			}
			button.drawAnimFrame(graphics,
					baseX + this.width / 2,
					this.originY + this.itemHeight / 2 + idx * this.itemHeight - 5,
					frame2
			);
			Fonts.body.drawText(graphics, button.label, baseX + this.width / 2,
					this.originY + this.itemHeight / 2 + 7 + idx * this.itemHeight, 2);
		}
	}

	public final void updateAnimation()
	{
		if (!this.closing)
		{
			// Slides in by scrollSpeed per call until the offset reaches 0: from -40 at speed 10
			// that takes four calls.
			if (this.scrollOffset4 < 0)
			{
				this.scrollOffset4 += this.scrollSpeed;
			}
			this.scroll.step();
			this.handlePointerClicks();
		}
		else
		{
			// Slides out until the panel is fully hidden past -width. From 0 at speed 10, the
			// seventh call reaches -70 and deactivates the menu.
			this.scrollOffset4 -= this.scrollSpeed;
			if (this.scrollOffset4 < -this.width)
			{
				this.active = false;
			}
		}
	}

	public final void handlePointerClicks()
	{
		if (GameState.pointerPressed)
		{
			// A press outside the strip, which is itemHeight wide and screenHeight tall, starts
			// closing.
			if (!GameState.isPointerOver(this.originX, this.originY, this.itemHeight, GameCanvas.screenHeight))
			{
				this.closing = true;
			}
			else
			{
				int index;
				// The row comes from the scrolled y. For example, offset 30 and pointerY 120 give
				// 150 / 50 = row 3. Activation deactivates the menu at once, with no slide-out.
				if ((index = (this.scroll.offset + GameState.pointerY) / this.itemHeight) >= 0 && index < this.items.size())
				{
					((ActionButton)this.items.get(index)).activate();
					this.active = false;
				}
			}
		}
		this.scroll.release();
		super.handlePointerClicks();
	}

	public final void tick()
	{
		int previous = this.selected;
		if (GameState.isKeyHeld(0) || GameState.isKeyHeld(1))
		{
			--this.selected;
			GameState.releaseKey(0);
			GameState.releaseKey(1);
		}
		else if (GameState.isKeyHeld(2) || GameState.isKeyHeld(3))
		{
			++this.selected;
			GameState.releaseKey(2);
			GameState.releaseKey(3);
		}
		// The index is clamped after moving, so keys cannot step past the first or last item.
		this.selected = UiRenderer.clampIndex(this.selected, this.items.size() - 1, false);
		if (GameState.keyDown[5])
		{
			GameState.consumeKey(5);
			if (this.selected < this.items.size() && this.selected >= 0)
			{
				((ActionButton)this.items.get(this.selected)).activate();
				this.active = false;
			}
		}
		if (previous != this.selected && GameState.isConnected())
		{
			// Scroll moves so the bottom of the selected item reaches mid-screen. For example,
			// item 4 on a 320 px screen gives 250 - 160 = 90.
			this.scroll.setPosition((this.selected + 1) * this.itemHeight - GameCanvas.screenHeight / 2);
		}
		this.updateLayout();
	}

	/**
	 * Fills the command/animation table that updateTouch filters.
	 */
	public static void cinitclone()
	{
		MainMenuScreen.itemTable = new int[][]
				{
						{ 16, 10 },
						{ 0, 0 },
						{ 12, 12 }, // cheat
						{ 7, 7 }, // info
						{ 2, 2 }, // cancel
						{ 14, 14 }, // zoom
						{ 15, 15 }, // exit
						{ 13, 13 }, // chat log
						{ 3, 3 },
						{ 5, 5 }, // setting
						{ 6, 6 }, // heal
						{ 9, 8 },
						{ 11, 11 },
						{ 8, 9 } // rally
				};
	}

	/**
	 * Drops the static images, table and singleton. updateTouch reads itemTable, so cinitclone
	 * must run again before the menu is rebuilt.
	 */
	public static void clears()
	{
		instance = null;
		items19 = null;
		background = null;
		arrowSprite = null;
		itemTable = null;
	}
}
