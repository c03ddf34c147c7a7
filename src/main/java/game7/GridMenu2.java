/*
 * Presents a grid of numbered cells, one for each byte of the data array, where the byte's value
 * picks the label color. The user picks a cell with the arrow keys, by pressing on it, or by
 * tapping. init must run first: it lays out at most five columns on a 30-pixel pitch with a
 * minimum width of 120, and adds a scroll range when the grid would be taller than 140 pixels.
 * pressCount holds the highlighted cell, -1 for none, and painting, input and the select action
 * all share it. In mode 0 the select action sends the index as a selection. In mode 1 it sends the
 * index as an action, with the focused screen's layer when that screen is current.
 */
package game7;

public final class GridMenu2 extends MenuScreen {
	private byte[] cells;

	private int columns = 0;

	private int rowPitch;

	private int cellSize;

	private int buttonWidth;

	private Button selectButton;

	private byte mode = 0;

	private int highlightTimer = 0;

	public final void init(byte[] data, byte mode) {
		int i;

		this.cells = data;
		this.mode = mode;
		this.title = Strings.titleDefault;
		if (mode == 1) {
			this.title = Strings.titleAlt;
		}
		this.font = Font.normalFont;
		reset();
		this.currentWidth = 5;
		this.rowHeight = 30;
		this.rowPitch = 30;
		this.cellSize = 24;
		this.buttonWidth = 120;
		this.columns = 5;
		// With fewer than five cells the column count shrinks, so three cells make one row of
		// three.
		if (this.columns > data.length) {
			this.columns = data.length;
		}
		// This first scroll bar takes the position and size fields as they stand before layout,
		// with a range of 0. It is replaced below when the grid overflows.
		this.scrollBar = new ScrollBar(this.gridX, this.gridY, this.gridWidth, this.gridHeight, 0, true);

		// rowHeight also serves as the column pitch. Five columns give 150 pixels, and two give
		// 60, which is widened to 120.
		this.gridWidth = this.columns * this.rowHeight;
		if (this.gridWidth < 120) {
			this.gridWidth = 120;
		}
		if (this.buttonWidth > this.gridWidth - 20) {
			this.buttonWidth = this.gridWidth - 20;
		}
		this.targetWidth = this.gridWidth;
		this.gridX = Screen2.centerX - this.gridWidth / 2;
		// The row count is the ceiling of cells over columns: 12 cells in 5 columns give 11/5+1 =
		// 3 rows, or 90 pixels.
		this.gridHeight = ((data.length - 1) / this.columns + 1) * this.rowPitch;

		this.selectButton = new Button(Strings.select, 0, this);
		this.okButton = new Button(Strings.cancel, 1, this);

		// Taller grids are cut to 140 pixels and scroll
		if (this.gridHeight > 140) {
			// The full height is kept so the scroll range is the full height minus 140. For
			// example, 8 rows take 240 pixels and scroll by 100.
			i = this.gridHeight;
			this.gridHeight = 140;
			this.gridY = Screen2.centerY - this.gridHeight / 2 - 5;
			this.scrollBar = new ScrollBar(this.gridX, this.gridY, this.gridWidth, this.gridHeight, i - this.gridHeight, true);

		} else {
			this.gridY = Screen2.centerY - this.gridHeight / 2 - 5;
		}

		if (!GameState2.tutorial) {

			this.rightButton = this.okButton;
			this.leftButton = this.selectButton;
		} else {

			// In tutorial mode the soft buttons stay unassigned. The highlight starts on cell 0
			// only when the flag is set, and the cancel button gets a fixed target beside the
			// title bar.
			if (GameState2.hasFlag()) {
				this.pressCount = 0;
			} else {
				this.pressCount = -1;
			}
			this.okButton.setTarget(this.gridX + this.targetWidth / 2 + this.buttonWidth / 2, this.gridY - 20 + 8, Colors2.fontBig, "");
		}

		this.secondaryButton = this.okButton;
		this.primaryButton = this.selectButton;
		GameState2.pointerPending = false;
	}

	public final void onPointerUp(int state, int control) {
		switch (state) {
			case 0:
				// A pressCount of -1 or past the end sends nothing, but input is still cleared.
				if (this.pressCount >= 0 && this.pressCount < this.cells.length) {

					if (this.mode == 0) {
						Network.get().sendSelect((byte) this.pressCount);
					} else if (this.mode == 1) {
						byte data = -1;
						if (GameState2.currentScreen == GameState2.focusedScreen) {
							data = ((Colors2) GameState2.focusedScreen.list.get(GameState2.focusedScreen.index)).layer;
						}

						Network.get().sendAction((byte) 1, data, (short) this.pressCount, (byte) 0, (short) 1);
					}
				}

				GameState2.clearInput();
				break;
			case 1:
				GameState2.clearInput();
				break;
			default:
		}
		super.onPointerUp(state, control);
	}

	public final void paintHud(Graphics2 g) {
		GameState2.draw(g);

		int endRow = this.gridY + 4;
		int startColumn = this.gridX + 4;
		Draw.drawPanelBox(g, this.gridX - 5, this.gridY - 32, this.targetWidth + 10, this.gridHeight + 44, 0);

		g.setColor(0xFFF3B74E);
		g.fillRoundRect(this.gridX + this.targetWidth / 2 - this.buttonWidth / 2, this.gridY - 20, this.buttonWidth, 16);
		Draw.drawOutlinedText(g, this.title, this.gridX + this.targetWidth / 2, this.gridY - 18, 2, 6, 5);

		// The clip keeps scrolled cells inside the box, and translating by the scroll offset moves
		// the content up as the offset grows.
		g.setClip(Screen2.centerX - this.targetWidth / 2, this.gridY, this.targetWidth, this.gridHeight);
		Graphics2.prepareCaches();
		Graphics2.prepareBuffers();
		g.translate(0, -this.scrollBar.offset);

		int i;
		for (i = 0; i < this.cells.length; i++) {
			// Cell i sits at column i % columns and row i / columns. With 5 columns, cell 7 is at
			// column 2, row 1, which is 60 pixels right and 30 down.
			Draw.drawSwatch(g, startColumn + i % this.columns * this.rowHeight, endRow + i / this.columns * this.rowPitch, this.cellSize, this.cellSize, this.pressCount == i ? 1 : 0);

			// Text color by cell state
			byte data = 1;
			// Cell values 1, 2 and 3 give colors 3, 6 and 2, and any other value gives 1.
			if (this.cells[i] == 1) {
				data = 3;
			} else if (this.cells[i] == 2) {
				data = 6;
			} else if (this.cells[i] == 3) {
				data = 2;
			}

			Draw.drawOutlinedText(g, new StringBuffer().append("").append(i + 1).toString(), startColumn + i % this.columns * this.rowHeight + this.cellSize / 2, endRow + i / this.columns * this.rowPitch + GameState2.lineSpacing / 2, 2, data, 7);
		}
		Graphics2.prepareFonts();
		Graphics2.prepareLayers();

		GameState2.draw(g);
		super.paintChildren(g);

		if (GameState2.tutorial) {
			this.okButton.drawAt(g, this.okButton.posX, this.okButton.posY);
		}
	}

	public final void onTick() {
		this.scrollBar.tick();
		handleKeys();
		handlePointerClicks();
		// A press keeps its highlight for 10 ticks, and in tutorial mode the highlight then drops
		// back to none.
		if (this.highlightTimer > 0) {
			this.highlightTimer--;
			if (GameState2.tutorial && this.highlightTimer == 0) {
				this.pressCount = -1;
			}
		}
	}

	public final void handleKeys() {
		boolean selected = false;

		if (GameState2.isPressed(2)) {
			this.pressCount++;
			GameState2.consumeKey(2);
			selected = true;
		} else if (GameState2.isPressed(0)) {
			this.pressCount--;
			GameState2.consumeKey(0);
			selected = true;
		} else if (GameState2.isPressed(3)) {
			// Up and down move a whole row, while left and right move one cell.
			this.pressCount += this.columns;
			GameState2.consumeKey(3);
			selected = true;
		} else if (GameState2.isPressed(1)) {
			this.pressCount -= this.columns;
			GameState2.consumeKey(1);
			selected = true;
		} else if (GameState2.keys[5]) {
			this.selectButton.activate();
			GameState2.consumeAction(5);
		}

		if (selected) {
			// The result passes through clampIndex with the last index. The view then scrolls so
			// the row sits near the middle: row 6 in a 140-pixel view gives 180 - 70 = 110.
			this.pressCount = Draw.clampIndex(this.pressCount, this.cells.length - 1, true);
			this.scrollBar.scrollTo(this.pressCount / this.columns * this.rowPitch - this.gridHeight / 2);
		}
		super.handleKeys();
	}

	public final void handlePointerClicks() {
		int cellIndex;

		this.okButton.updateTouch();
		// The cell under the pointer comes from the column of x and the row of y plus the scroll
		// offset. A pointer 70 right and 40 down with offset 30 gives column 2, row 2, which is
		// cell 12 with five columns.
		if (GameState2.pointerDown && GameState2.inRect(this.gridX, this.gridY, this.gridWidth, this.gridHeight) && (cellIndex = (GameState2.pointerX - this.gridX) / this.rowHeight + (GameState2.pointerY - this.gridY + this.scrollBar.offset) / this.rowPitch * this.columns) >= 0 && cellIndex < this.cells.length) {

			this.pressCount = cellIndex;
			this.highlightTimer = 10;
		}
		if (GameState2.pointerCancelled) {
			this.highlightTimer = 0;
			this.pressCount = -1;
		}
		// A completed tap on a real cell fires the select button, which was created with state 0.
		// Any tap inside the grid consumes the pending pointer, even one past the last cell.
		if (GameState2.wasTapped(this.gridX, this.gridY, this.gridWidth, this.gridHeight)) {

			if ((cellIndex = (GameState2.pointerX - this.gridX) / this.rowHeight + (GameState2.pointerY - this.gridY + this.scrollBar.offset) / this.rowPitch * this.columns) >= 0 && cellIndex < this.cells.length) {
				this.selectButton.activate();
			}
			GameState2.pointerPending = false;
		}
		this.scrollBar.clamp();
		super.handlePointerClicks();
	}
}
