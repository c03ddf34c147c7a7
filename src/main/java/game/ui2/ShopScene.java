/*
 * Runs a menu screen with three rows of icon choices, plus a done button. The chosen column for
 * each row lives in the static selected array, which outlives any one instance. setup sizes the
 * panel and adds the button. onTick animates the panel and sends key or touch input. drawHud
 * paints the title, the rows, a marker on each chosen slot, and the buttons. Releasing the done
 * button sets GameData.enemyScan, starts closing and refreshes ItemPanel.
 */
package game.ui2;

public final class ShopScene extends MenuScreen
{
	/**
	 * Sprite frame numbers for each row; the row lengths of 4, 4 and 2 bound the indices held in
	 * selected.
	 */
	private int[][] rowSlots;
	/**
	 * Holds one column index per row into rowSlots; it must be created by cinitclone before
	 * drawing or input.
	 */
	public static int[] selected;
	/**
	 * Vertical pitch of the rows, shared by drawHud and handleTouch so drawn cells and touch cells
	 * line up.
	 */
	private int rowHeight;

	/**
	 * n is the button id; only id 6, the done button created in setup, has an action.
	 */
	public final void onReleased(int n, int n2) {
		switch (n) {
		case 6: {
			GameData.enemyScan = true;
			((MenuScreen) this).isClosing = true;
			ItemPanel.refresh();
			break;
		}
		}
	}

	public final void setup() {
		rowSlots = new int[][] { { 5, 7, 8, 6 }, { 5, 1, 2, 6 }, { 5, 6 } };
		((MenuScreen) this).font = Font.menuFont;
		((MenuScreen) this).reset();
		((MenuScreen) this).items = new ObjectList();
		final Button button;
		((MenuScreen) this).items.add(button = new Button(Strings.doneLabel, 6, this));
		((MenuScreen) this).menuButton = button;
		((MenuScreen) this).panelWidth = Screen2.screenWidth;
		// Clamps the width to 190..210, so a 320 px screen gives 210 and a 160 px screen gives
		// 190.
		if (((MenuScreen) this).panelWidth > 210) {
			((MenuScreen) this).panelWidth = 210;
		}
		if (((MenuScreen) this).panelWidth < 190) {
			((MenuScreen) this).panelWidth = 190;
		}
		((MenuScreen) this).maxWidth = ((MenuScreen) this).panelWidth;
		((MenuScreen) this).currentWidth = 5;
		this.rowHeight = 28;
		((MenuScreen) this).itemHeight = 26;
		// itemHeight is also the horizontal step between slot icons, so four slots span 104 px at
		// full width or 80 px otherwise.
		if (((MenuScreen) this).panelWidth < 210) {
			((MenuScreen) this).itemHeight = 20;
		}
		((MenuScreen) this).panelHeight = 160;
		((MenuScreen) this).panelX = Screen2.centerX - ((MenuScreen) this).panelWidth / 2;
		((MenuScreen) this).panelY = Screen2.centerY - ((MenuScreen) this).panelHeight / 2 - 5;
		if (GameState2.compact) {
			((MenuScreen) this).padding = 28;
		}
		this.layoutButtons(-2, false);
	}

	public final void drawHud(final Graphics2 graphics2) {
		GameState2.drawState(graphics2);
		int n = ((MenuScreen) this).panelY;
		int n2 = ((MenuScreen) this).panelX + 15;
		Draw.drawScrollbar(graphics2, Screen2.centerX - ((MenuScreen) this).currentWidth / 2, n, ((MenuScreen) this).currentWidth, ((MenuScreen) this).panelHeight, 0);
		graphics2.fillStrip(Screen2.centerX - ((MenuScreen) this).currentWidth / 2, 0, ((MenuScreen) this).currentWidth, Screen2.screenHeight);
		Graphics2.saveState();
		Graphics2.restoreState();
		n += 12;
		graphics2.setColor(-805042);
		graphics2.fillRoundRect(((MenuScreen) this).panelX + 10, n, ((MenuScreen) this).panelWidth - 20, 16);
		n += 3;
		Draw.drawGlowText(graphics2, Strings.settingsTitle, ((MenuScreen) this).panelX + ((MenuScreen) this).panelWidth / 2, n, 2, 6, 5);
		// The first row sits at panelY + 15 + rowHeight, the same start that handleTouch computes.
		n += this.rowHeight;
		if (GameState2.isKeyMode()) {
			// highlight the row under the key cursor
			final int n3 = n2 + 3;
			// With rowHeight 28 the bar starts 8 px above the row's text line and is moved down by
			// pendingHeight rows.
			final int n4 = n - this.rowHeight / 4 - 1;
			final int n5 = ((MenuScreen) this).panelWidth - 36;
			final int n6 = n3 - ((MenuScreen) this).padding;
			graphics2.setColor(-2458);
			// The bar extends padding past both sides of the inner width panelWidth - 36.
			graphics2.fillRect(n6, n4 + ((MenuScreen) this).pendingHeight * this.rowHeight, n5 + (((MenuScreen) this).padding << 1), this.rowHeight);
		}
		for (int i = 0; i < this.rowSlots.length; ++i) {
			// Icons start 70 px right of the row inset, and the row label is drawn 14 px left of
			// the first icon.
			int n7 = n2 + 70;
			Font.labelFont.drawText(graphics2, Strings.rowLabels[i], n7 - 14, n, 1);
			for (int j = 0; j < this.rowSlots[i].length; ++j) {
				if (j == selected[i]) {
					graphics2.drawImage(Draw.selectionMarker, n7, n + 6, 3);
				}
				// The 20x20 frame sheet is loaded lazily, so on the frame it loads no icons are
				// drawn.
				if (MenuScreen.spriteCache == null) {
					MenuScreen.spriteCache = new Sprite(ImageLoader2.loadImage("/interface/automphp.png"), 20, 20);
				} else {
					MenuScreen.spriteCache.drawFrame(this.rowSlots[i][j], n7, n + 6, 0, 3, graphics2);
				}
				n7 += ((MenuScreen) this).itemHeight;
			}
			n += this.rowHeight;
		}
		((MenuScreen) this).paintToast(graphics2);
		if (((MenuScreen) this).items != null) {
			for (int k = 0; k < ((MenuScreen) this).items.size(); ++k) {
				final Button button = (Button) ((MenuScreen) this).items.get(k);
				button.render(graphics2, button.x, button.y);
			}
		}
		Graphics2.unloadStatics();
	}

	public final void onTick() {
		((MenuScreen) this).updateToast();
		// While closing, the panel only shrinks and takes no input.
		if (((MenuScreen) this).isClosing) {
			((MenuScreen) this).shrink();
			return;
		}
		((MenuScreen) this).grow();
		if (GameState2.isKeyMode()) {
			this.handleKeys();
		}
		this.handleTouch();
	}

	public final void handleKeys() {
		if (GameState2.isKeyPressed(1)) {
			if (((MenuScreen) this).pendingHeight > 0) {
				--((MenuScreen) this).pendingHeight;
			}
			GameState2.clearKeyPress(1);
		} else if (GameState2.isKeyPressed(3)) {
			// pendingHeight is the row cursor, kept in 0..2 for the three rows.
			if (((MenuScreen) this).pendingHeight < 2) {
				++((MenuScreen) this).pendingHeight;
			}
			GameState2.clearKeyPress(3);
		} else if (GameState2.isKeyPressed(0)) {
			this.moveSelection(-1);
			GameState2.clearKeyPress(0);
		} else if (GameState2.isKeyPressed(2)) {
			this.moveSelection(1);
			GameState2.clearKeyPress(2);
		} else if (GameState2.keys[5]) {
			GameState2.clearKey(5);
			if (((MenuScreen) this).items != null && ((MenuScreen) this).selectedIndex4 < ((MenuScreen) this).items.size()) {
				((Button) ((MenuScreen) this).items.get(((MenuScreen) this).selectedIndex4)).activate();
			}
		}
	}

	private void moveSelection(final int n) {
		// Steps, then clamps without wrapping: in row 2, which has two slots, pressing right at
		// column 1 stays at 1.
		selected[((MenuScreen) this).pendingHeight] += n;
		if (selected[((MenuScreen) this).pendingHeight] > this.rowSlots[((MenuScreen) this).pendingHeight].length - 1) {
			selected[((MenuScreen) this).pendingHeight] = this.rowSlots[((MenuScreen) this).pendingHeight].length - 1;
		}
		if (selected[((MenuScreen) this).pendingHeight] < 0) {
			selected[((MenuScreen) this).pendingHeight] = 0;
		}
		((MenuScreen) this).showToast(Strings.optionNames[((MenuScreen) this).pendingHeight][selected[((MenuScreen) this).pendingHeight]]);
	}

	public final void handleTouch() {
		int n = ((MenuScreen) this).panelY;
		final int n2 = ((MenuScreen) this).panelX + 15;
		n = n + 15 + this.rowHeight;
		// pick the slot whose cell was touched
		for (int i = 0; i < this.rowSlots.length; ++i) {
			int n3 = n2 + 70;
			for (int j = 0; j < this.rowSlots[i].length; ++j) {
				// Each cell is itemHeight wide and rowHeight tall, centred on the icon at (n3, n +
				// 6).
				if (GameState2.isTouchInRect(n3 - ((MenuScreen) this).itemHeight / 2, n + 6 - this.rowHeight / 2, ((MenuScreen) this).itemHeight, this.rowHeight)) {
					selected[i] = j;
					GameState2.touchConsumed = false;
					((MenuScreen) this).showToast(Strings.optionNames[i][j]);
					// Returning here stops the done button from also handling this touch.
					return;
				}
				n3 += ((MenuScreen) this).itemHeight;
			}
			n += this.rowHeight;
		}
		super.handleTouch();
	}

	static {
		Static.regClass(33);
		cinitclone();
	}

	public static void cinitclone() {
		selected = new int[3];
	}

	public static void clears() {
		// After this, cinitclone must run again before the screen is drawn or handles input.
		selected = null;
	}
}
