/*
 * Builds a grid of numbered cells, at most five per row, from a byte array whose values pick each
 * number's colour, and sends the chosen cell to the server. setup must run first: it sizes the
 * grid, centres it, creates the select and close buttons and the scroll bar. onEnter then updates
 * the scroll bar, runs handleKeys and handleTouch, and counts pendingTimer down. selectedCell is
 * shared by keys, touch and paint; a select press sends it as a choice in mode 0 or as an action
 * in mode 1 and closes the menu.
 */
package game.ui;

public final class GridMenu extends MenuScreen
{
	private byte[] cells;
	private int columns = 0;
	private int cellHeight;
	private int cellSize;
	private int titleWidth;
	private Button selectButton;
	private byte mode = 0;
	/**
	 * Set to 10 by a press on a cell and lowered once per onEnter call; in compact mode reaching 0
	 * clears the selection again.
	 */
	private int pendingTimer = 0;

	public final void setup(byte[] var1, byte var2)
	{
		this.cells = var1;
		this.mode = var2;
		this.title = Strings.gridTitle;
		if (var2 == 1)
			this.title = Strings.gridTitleAlt;

		this.font = Font.menuFont;
		this.reset();
		this.currentWidth = 5;
		this.rowHeight = 30;
		this.cellHeight = 30;
		this.cellSize = 24;
		this.titleWidth = 120;
		// Columns are capped by the cell count; e.g. 3 cells give 3 columns.
		this.columns = 5;
		if (this.columns > var1.length)
			this.columns = var1.length;

		// This scroll bar uses the bounds from before they are recomputed below and has a range of
		// 0; it is replaced only when the grid is taller than 140 px.
		this.scrollBar = new ScrollBar(this.left, this.top, this.width, this.height, 0, true);
		// Each column is rowHeight (30) px wide, with a floor of 120: 5 columns give 150, 3 give
		// 120, and the title bar is then cut to 100 so it stays 20 px narrower than the grid.
		this.width = this.columns * this.rowHeight;
		if (this.width < 120)
			this.width = 120;

		if (this.titleWidth > this.width - 20)
			this.titleWidth = this.width - 20;

		this.maxWidth = this.width;
		this.left = Screen2.centerX - this.width / 2;
		// Row count is a ceiling division; e.g. 12 cells in 5 columns give 11/5 + 1 = 3 rows, 90
		// px.
		this.height = ((var1.length - 1) / this.columns + 1) * this.cellHeight;
		this.selectButton = new Button(Strings.selectLabel, 0, this);
		this.mainButton = new Button(Strings.closeLabel, 1, this);
		// Grids taller than 140 px are cut to 140 and the rest becomes scroll range; e.g. 27 cells
		// make 6 rows, 180 px, so the range is 40.
		if (this.height > 140)
		{
			int var3 = this.height;
			this.height = 140;
			this.top = Screen2.centerY - this.height / 2 - 5;
			this.scrollBar = new ScrollBar(this.left, this.top, this.width, 140, var3 - this.height, true);
		}
		else
		{
			this.top = Screen2.centerY - this.height / 2 - 5;
		}

		// Outside compact mode the buttons act as soft keys; in compact mode the close button sits
		// at the right end of the title bar, and a cell starts selected only when
		// GameState2.isReady() holds.
		if (!GameState2.compactMode)
		{
			this.rightButton = this.mainButton;
			this.leftButton = this.selectButton;
		}
		else
		{
			if (GameState2.isReady())
				this.selectedCell = 0;
			else
				this.selectedCell = -1;

			this.mainButton.place(this.left + this.maxWidth / 2 + this.titleWidth / 2, this.top - 20 + 8, Colors2.headerSlot, "");
		}

		this.secondaryButton = this.mainButton;
		this.primaryButton = this.selectButton;
		// Clears any touch left pending from before setup so it is not handled by this menu.
		GameState2.touchPending = false;
	}

	public final void onPress(int var1, int var2)
	{
		switch (var1)
		{
			case 0:
				// The menu closes on select whether or not a valid cell is chosen; mode 1 passes
				// the selected index of the current item screen, or -1 when another screen is
				// showing.
				if (this.selectedCell >= 0 && this.selectedCell < this.cells.length)
					if (this.mode == 0)
					{
						Network.getInstance().sendChoice((byte)this.selectedCell);
					}
					else if (this.mode == 1)
					{
						byte var3 = -1;
						if (GameState2.currentScreen == GameState2.itemScreen)
							var3 = ((Colors2)GameState2.itemScreen.itemList.get(GameState2.itemScreen.itemIndex)).selectedIndex;

						Network.getInstance().sendAction((byte)1, var3, (short)this.selectedCell, (byte)0, (short)1);
					}

				GameState2.closeMenu();
				break;
			case 1:
				GameState2.closeMenu();
		}

		super.onPress(var1, var2);
	}

	public final void paint(Graphics2 var1)
	{
		GameState2.drawBackground(var1);
		int var2 = this.top + 4;
		int var3 = this.left + 4;
		// The frame reaches 32 px above the grid for the title bar and 12 px below it.
		Draw.drawPanelFrame(var1, this.left - 5, this.top - 32, this.maxWidth + 10, this.height + 44, 0);
		var1.setColor(-805042);
		var1.fillRoundRect(this.left + this.maxWidth / 2 - this.titleWidth / 2, this.top - 20, this.titleWidth, 16);
		Draw.drawTextOutline(var1, this.title, this.left + this.maxWidth / 2, this.top - 18, 2, 6, 5);
		short var4 = 0;
		int var5 = this.height;
		// Clips to the grid area and shifts by the scroll offset so rows above the window fall
		// outside the clip.
		var1.setClipRect(Screen2.centerX - this.maxWidth / 2, this.top + var4, this.maxWidth, var5);
		var1.flushFrame();
		var1.beginFrame();
		var1.translate(0, -this.scrollBar.offset);

		for (int var9 = 0; var9 < this.cells.length; ++var9)
		{
			// Cell i sits at column i % columns and row i / columns, 30 px apart; e.g. cell 7 with
			// 5 columns is drawn 60 px right and 30 px down, labelled 8.
			Draw.drawBox(var1, var3 + var9 % this.columns * this.rowHeight, var2 + var9 / this.columns * this.cellHeight, this.cellSize, this.cellSize, this.selectedCell == var9 ? 1 : 0);
			// Cell value 1 draws the number in colour 3, 2 in 6, 3 in 2, and any other value in 1.
			byte var11 = 1;
			if (this.cells[var9] == 1)
				var11 = 3;
			else if (this.cells[var9] == 2)
				var11 = 6;
			else if (this.cells[var9] == 3)
				var11 = 2;

			Draw.drawTextOutline(var1, "" + (var9 + 1), var3 + var9 % this.columns * this.rowHeight + this.cellSize / 2, var2 + var9 / this.columns * this.cellHeight + GameState2.fontHeight / 2, 2, var11, 7);
		}

		var1.endFrame();
		var1.resetFrame();
		// The close button is drawn by hand in compact mode because it is placed in the title bar
		// rather than used as a soft key.
		GameState2.drawBackground(var1);
		this.paintContent(var1);
		if (GameState2.compactMode)
			this.mainButton.draw(var1, this.mainButton.x, this.mainButton.y);
	}

	public final void onEnter()
	{
		this.scrollBar.update();
		this.handleKeys();
		this.handleTouch();
		if (this.pendingTimer > 0)
		{
			--this.pendingTimer;
			if (GameState2.compactMode && this.pendingTimer == 0)
				this.selectedCell = -1;
		}
	}

	public final void handleKeys()
	{
		boolean var1 = false;
		if (GameState2.isKeyPressed(2))
		{
			// Left and right move by one and so run on into the next or previous row; up and down
			// move a whole row by adding or removing columns.
			++this.selectedCell;
			GameState2.consumeKey(2);
			var1 = true;
		}
		else if (GameState2.isKeyPressed(0))
		{
			--this.selectedCell;
			GameState2.consumeKey(0);
			var1 = true;
		}
		else if (GameState2.isKeyPressed(3))
		{
			this.selectedCell += this.columns;
			GameState2.consumeKey(3);
			var1 = true;
		}
		else if (GameState2.isKeyPressed(1))
		{
			this.selectedCell -= this.columns;
			GameState2.consumeKey(1);
			var1 = true;
		}
		else if (GameState2.keys[5])
		{
			this.selectButton.activate();
			GameState2.clearKey(5);
		}

		if (var1)
		{
			// After a move the cell is passed through Draw.clampIndex against the last index, then
			// the view is scrolled to put its row near the middle: row * 30 - height / 2.
			this.selectedCell = Draw.clampIndex(this.selectedCell, this.cells.length - 1, true);
			this.scrollBar.setOffset(this.selectedCell / this.columns * this.cellHeight - this.height / 2);
		}

		super.handleKeys();
	}

	public final void handleTouch()
	{
		this.mainButton.updateHover();
		int var2;
		if (GameState2.touchDown && GameState2.isTouchIn(this.left, this.top, this.width, this.height))
		{
			// Cell under the finger: column from x / 30 plus row from scrolled y / 30 times
			// columns; e.g. 65 px right and 40 px down with no scroll in 5 columns gives 2 + 5 =
			// 7.
			var2 = (GameState2.touchX - this.left) / this.rowHeight + (GameState2.touchY - this.top + this.scrollBar.offset) / this.cellHeight * this.columns;
			if (var2 >= 0 && var2 < this.cells.length)
			{
				this.selectedCell = var2;
				this.pendingTimer = 10;
			}
		}

		// A cancelled touch drops both the highlight and the timer.
		if (GameState2.cancelled)
		{
			this.pendingTimer = 0;
			this.selectedCell = -1;
		}

		// A completed tap on a valid cell selects it, which sends and closes; the tap is consumed
		// either way.
		if (GameState2.wasTouchedIn(this.left, this.top, this.width, this.height))
		{
			if ((var2 = (GameState2.touchX - this.left) / this.rowHeight + (GameState2.touchY - this.top + this.scrollBar.offset) / this.cellHeight * this.columns) >= 0 && var2 < this.cells.length)
				this.selectButton.activate();

			GameState2.touchPending = false;
		}

		this.scrollBar.clampOffset();
		super.handleTouch();
	}
}
