/*
 * Shows a modal grid of numbered cells, one per byte in the supplied array, and sends the chosen
 * cell to the server. setup sizes the grid and must run before drawing or input. The inherited
 * padding field holds the selected cell index, with -1 meaning none. Keys and pointer presses move
 * that index, and a tap or key 5 activates the select button. onPointerPressed then sends a
 * selection or an item request, depending on mode, and closes the dialog.
 */
package game8;

public final class GridMenu extends MessageDialog {
	private byte[] data;
	private int columns = 0;
	private int cellHeight;
	private int iconSize;
	private int buttonWidth;
	/**
	 * Created with code 0, the case onPointerPressed treats as confirming the selected cell.
	 */
	private Actor3 cancelButton7;
	private byte mode = 0;
	private int highlightTimer = 0;

	public final void setup(byte[] values, byte modeValue) {
		this.data = values;
		this.mode = modeValue;
		this.title = Strings.pickerTitle;
		if (modeValue == 1) {
			this.title = Strings.pickerTitleAlt;
		}

		this.font = Fonts.titleFont;
		this.resetState();
		this.currentWidth = 5;
		this.rowHeight = 30;
		this.cellHeight = 30;
		this.iconSize = 24;
		this.buttonWidth = 120;
		this.columns = 5;
		// At most five columns, and fewer when there are fewer values. values must be non-empty,
		// since the row count below divides by columns.
		if (this.columns > values.length) {
			this.columns = values.length;
		}

		this.scrollBar = new ScrollBar3(this.left, this.top, this.contentWidth, this.contentHeight, 0, true);
		// Width is columns times the cell pitch, but never under 120. For example, 3 values give
		// 90, raised to 120, which then trims buttonWidth from 120 to 100.
		this.contentWidth = this.columns * this.rowHeight;
		if (this.contentWidth < 120) {
			this.contentWidth = 120;
		}

		if (this.buttonWidth > this.contentWidth - 20) {
			this.buttonWidth = this.contentWidth - 20;
		}

		this.frameWidth = this.contentWidth;
		this.left = GameCanvas.centerX - this.contentWidth / 2;
		// Row count is rounded up, then multiplied by the cell height: 12 values in 5 columns give
		// 11 / 5 + 1 = 3 rows, so 90 pixels.
		this.contentHeight = (values.length - 1) / this.columns + 1;
		this.contentHeight *= this.cellHeight;
		this.cancelButton7 = new Actor3(Strings.select, 0, this);
		this.okButton = new Actor3(Strings.close, 1, this);
		// Taller grids are clipped to a 140-pixel view, and the excess becomes the scroll range;
		// 30 values give 6 rows, 180 pixels and a range of 40.
		if (this.contentHeight > 140) {
			int fullHeight = this.contentHeight;
			this.contentHeight = 140;
			this.top = GameCanvas.centerY - this.contentHeight / 2 - 5;
			this.scrollBar = new ScrollBar3(this.left, this.top, this.contentWidth, 140,
					fullHeight - 140, true);
		} else {
			this.top = GameCanvas.centerY - this.contentHeight / 2 - 5;
		}

		if (!GameState.touchMode) {
			this.rightSoftKey = this.okButton;
			this.leftSoftKey = this.cancelButton7;
		} else {
			if (GameState.hasKeypad()) {
				this.padding = 0;
			} else {
				this.padding = -1;
			}

			this.okButton.setSlot(this.left + this.frameWidth / 2 + this.buttonWidth / 2,
					this.top - 20 + 8, InventoryPanel3.fontSmall, "");
		}

		this.rightTouchKey = this.okButton;
		this.leftTouchKey = this.cancelButton7;
		GameState.pointerClicked = false;
	}

	public final void onPointerPressed(int code, int value) {
		switch (code) {
		case 0:
			if (this.padding >= 0 && this.padding < this.data.length) {
				if (this.mode == 0) {
					NetworkSender.getInstance().sendSelection((byte) this.padding);
				} else if (this.mode == 1) {
					byte selection = -1;
					// Mode 1 passes the mode of the open tab's panel, or -1 when the tab screen is
					// not the current screen.
					if (GameState.currentScreen == GameState.tabScreen) {
						selection = ((InventoryPanel3) GameState.tabScreen.tabs.get(GameState.tabScreen.tabIndex)).mode;
					}

					NetworkSender.getInstance().sendItemRequest((byte) 1, selection, (short) this.padding, (byte) 0, (short) 1);
				}
			}

			GameState.closeDialog();
			break;
		case 1:
			GameState.closeDialog();
		}

		super.onPointerPressed(code, value);
	}

	public final void drawHud(Painter painter) {
		GameState.resetGraphics(painter);
		int y = this.top + 4;
		int x = this.left + 4;
		HudPanel.drawScrollbar(painter, this.left - 5, this.top - 32, this.frameWidth + 10,
				this.contentHeight + 44, 0);
		painter.setColor(-805042);
		painter.fillRoundRect(this.left + this.frameWidth / 2 - this.buttonWidth / 2, this.top - 20,
				this.buttonWidth, 16);
		HudPanel.drawGlowText(painter, this.title, this.left + this.frameWidth / 2, this.top - 18, 2, 6, 5);
		painter.setClip(GameCanvas.centerX - this.frameWidth / 2, this.top, this.frameWidth, this.contentHeight);
		Painter.noOpC();
		Painter.noOpD();
		painter.translate(0, -this.scrollBar.offset);

		for (int i = 0; i < this.data.length; ++i) {
			// Cell i sits at column i % columns and row i / columns. With 5 columns, i = 7 lands
			// at x + 60, y + 30, is labelled 8 and is outlined when selected.
			HudPanel.drawPanelBorder(painter, x + i % this.columns * this.rowHeight,
					y + i / this.columns * this.cellHeight, this.iconSize, this.iconSize,
					this.padding == i ? 1 : 0);
			byte color = 1;
			if (this.data[i] == 1) {
				color = 3;
			} else if (this.data[i] == 2) {
				color = 6;
			} else if (this.data[i] == 3) {
				color = 2;
			}

			HudPanel.drawGlowText(painter, "" + (i + 1), x + i % this.columns
					* this.rowHeight + this.iconSize / 2, y + i / this.columns
					* this.cellHeight + GameState.fontHeight / 2, 2, color, 7);
		}

		Painter.noOpE();
		Painter.noOpF();
		GameState.resetGraphics(painter);
		drawSoftKeys(painter);
		if (GameState.touchMode) {
			this.okButton.paintAt(painter, this.okButton.posX, this.okButton.posY);
		}

	}

	public final void onActivate() {
		this.scrollBar.tick();
		this.handleKeys();
		this.handlePointerInput();
		// In touch mode the highlight disappears when the timer reaches zero; with keys it stays.
		if (this.highlightTimer > 0) {
			--this.highlightTimer;
			if (GameState.touchMode && this.highlightTimer == 0) {
				this.padding = -1;
			}
		}

	}

	public final void handleKeys() {
		boolean moved = false;
		// Key codes 2 and 0 move by one cell, 3 and 1 by a whole row; key 5 activates the select
		// button instead.
		if (GameState.isKeyPressed(2)) {
			++this.padding;
			GameState.clearKeyPressed(2);
			moved = true;
		} else if (GameState.isKeyPressed(0)) {
			--this.padding;
			GameState.clearKeyPressed(0);
			moved = true;
		} else if (GameState.isKeyPressed(3)) {
			this.padding += this.columns;
			GameState.clearKeyPressed(3);
			moved = true;
		} else if (GameState.isKeyPressed(1)) {
			this.padding -= this.columns;
			GameState.clearKeyPressed(1);
			moved = true;
		} else if (GameState.keysDown[5]) {
			this.cancelButton7.onClick();
			GameState.clearKeyDown(5);
		}

		if (moved) {
			// Bounds the index by the last cell, then recomputes the scroll target from it, minus
			// half the view height.
			this.padding = HudPanel.clampIndex(this.padding, this.data.length - 1, true);
			this.scrollBar.scrollTo(this.padding / 3 * this.cellHeight - this.contentHeight / 2);
		}

		super.handleKeys();
	}

	public final void handlePointerInput() {
		this.okButton.updateInput();
		int index;
		// Maps the pointer to a cell, taking the column from x and the row from y plus the scroll
		// offset. A press at left + 65, top + 40 with no scroll gives 2 + 1 * 5 = 7.
		if (GameState.pointerDown
				&& GameState.isPointerInRect(this.left, this.top, this.contentWidth, this.contentHeight)
				&& (index = (GameState.pointerX - this.left)
						/ this.rowHeight
						+ (GameState.pointerY - this.top + this.scrollBar.offset)
						/ this.cellHeight * this.columns) >= 0
				&& index < this.data.length) {
			this.padding = index;
			this.highlightTimer = 10;
		}

		if (GameState.pointerReleased) {
			this.highlightTimer = 0;
			this.padding = -1;
		}

		// A tap on a real cell acts like key 5. The click is consumed even when it falls on empty
		// space.
		if (GameState.isTappedInRect(this.left, this.top, this.contentWidth, this.contentHeight)) {
			int hitIndex;
			if ((hitIndex = (GameState.pointerX - this.left) / this.rowHeight
					+ (GameState.pointerY - this.top + this.scrollBar.offset) / this.cellHeight
					* this.columns) >= 0
					&& hitIndex < this.data.length) {
				this.cancelButton7.onClick();
			}

			GameState.pointerClicked = false;
		}

		this.scrollBar.handlePointer();
		super.handlePointerInput();
	}
}
