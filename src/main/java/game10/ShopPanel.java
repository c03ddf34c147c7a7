package game10;

/**
 * Traveling shop screen.
 */
public final class ShopPanel extends NavScreen {

	/** Popup area width */
	private int width = GameCanvas.screenWidth - 10;

	/** Popup area height */
	private int height = GameCanvas.screenHeight - 10;

	/** Popup area x */
	private int originX;

	/** Popup area y */
	private int originY;

	/** Height of each row */
	private int rowHeight;

	/** Currently selected row */
	private int selectedRow = 0;

	/** Singleton instance */
	private static ShopPanel instance = null;

	/** Scroll area object for list */
	private ScrollBar2 scrollArea;

	/** Button to cancel popup */
	private ActionButton closeButton;

	static {
		Static.regClass(75);
		cinitclone();
	}

	/**
	 * @return The instance of the ShopPanel singleton.
	 */
	public static ShopPanel getInstance() {
		// Created on first use. clears drops it so the next call builds a fresh one.
		if (instance == null) {
			instance = new ShopPanel();
		}

		return instance;
	}
	
	/**
	 * ShopPanel constructor. Creates a window
	 * listing the shop entries.
	 */
	public ShopPanel() {
		// adjust area to width and height
		if (width > 180) {
			width = 180;
		}
		if (height > 240) {
			height = 240;
		}
		originX = GameCanvas.centerX - width / 2;
		originY = GameCanvas.centerY - height / 2;

		// calculate row height
		rowHeight = 24;
		// Touch gets taller rows.
		if (!GameState2.touchMode) {
			rowHeight = 20;
		}

		// create cancel button
		closeButton = new ActionButton(Strings.close, 0,
				this);
		if (GameState2.touchMode) {
			closeButton.setPlacement(originX - 14 + width, originY + 14,
					Colors2.closeStyle, "");
		}
		// Close serves as both the right and the menu soft button.
		rightButton = closeButton;
		menuButton = closeButton;
	}

	/**
	 * Button click callback for popup screen.
	 * 
	 * @param action Action for click.
	 */
	public final void onClick(int action, int i) {
		switch (action) {
		// cancel
		case 0:
			GameState2.screenManager
					.back();
			break;
		}
	}

	/** Compute the window bounds. */
	public final void layoutRows() {
		// Shrinks to the entries plus two header rows and a quarter row. With 3 entries and
		// rowHeight 24 that is 5 * 24 + 6 = 126. height is never enlarged again.
		if (height > (Hero.queueList.size() + 2) * rowHeight
				+ rowHeight / 4) {
			height = (Hero.queueList.size() + 2) * rowHeight
					+ rowHeight / 4;
		}

		int scrollX = originX;
		int scrollY = originY + (GameState2.headerHeight << 1);
		int scrollW = width;
		int scrollH = height - (GameState2.headerHeight << 1);
		Hero.queueList.size();

		// setup scroll area
		scrollArea = new ScrollBar2(scrollX, scrollY, scrollW, scrollH,
				(Hero.queueList.size() * rowHeight)
				- (height - (GameState2.headerHeight << 1)), true);
	}

	/** Draw the popup. */
	public final void paint(ScreenGraphics g) {
		if (parent != null) {
			parent.paint(g);
		}

		// cls
		GameState2.resetClip(g);
		// draw window
		HudPanel.drawPanel(g, originX, originY, width, height);

		// header row
		int rstY = originY + rowHeight;

		int poseWidth = 25;
		if (!GameState2.compactMode) {
			poseWidth = HudPanel.badgeSprite.frameWidth / 2;
			// draw left character
			HudPanel.avatarSprite.drawFrame(0, originX
					+ width / 2 - poseWidth - 12, rstY, 0, 3, g);
			// draw right character
			HudPanel.avatarSprite.drawFrame(1, originX
					+ width / 2 + poseWidth + 12, rstY, 0, 3, g);

			// center symbol
			HudPanel.badgeSprite.drawFrame(GameState2.playerSide == 0 ? 0 : 1,
					originX + width / 2, rstY, 0, 3, g);
		} else {
			// center
			Fonts.normal.drawString(g, Strings.headerText,
					originX + width / 2, rstY, 2);
		}

		Fonts.accent.drawString(g,
				String.valueOf(WorldScreen.mainScreen
						.gold), originX + width / 2
						- poseWidth - 12 + 1, rstY - 5, 2);
		Fonts.highlight.drawString(g,
				String.valueOf(Hero.counter), originX
						+ width / 2 + poseWidth + 12 + 1, rstY - 5,
				2);

		// list area
		rstY += rowHeight + rowHeight / 4;

		// draw scroll area
		if (Hero.queueList != null) {
			// set clip area for list
			g.clipRect(originX, rstY - rowHeight / 4,
					width, height - (GameState2.headerHeight << 1)
							- rowHeight / 4);

			ScreenGraphics.beginClip();
			ScreenGraphics.beginTranslate();

			if (scrollArea.range != 0) {
				g.translate(0, -scrollArea.offset);
			}

			// space left of the price column
			int profitWidth = 90;

			// work out what rows are in the screen region
			int rowX = scrollArea.offset / rowHeight - 2;
			if (rowX < 0) {
				rowX = 0;
			}
			// start drawing at the position of the first visible row
			rstY += rowX * rowHeight;

			// work out the largest number of rows to render
			int endRowPos = height / rowHeight + 1 + rowX;

			// adjust to not render rows which don't exist
			if (endRowPos >= Hero.queueList
					.size()) {
				endRowPos = Hero.queueList.size();
			}
			
			boolean rowSelected;

			// render only the visible rows
			for (int r = rowX; r < endRowPos; r++) {
				ShopEntry rated = (ShopEntry) Hero.queueList
						.elementAt(r);
				// item type label
				Fonts.normal.drawString(g, new StringBuffer().append(Item2.catalog[rated
						.itemType].label).append(": ")
						.toString(), originX + 80, rstY
						- 4, 1);

				// currently selected or not?
				rowSelected = false;
				// Highlighted only while the game has focus.
				if (r == selectedRow
						&& GameState2.hasFocus()) {
					rowSelected = true;
				}

				Screen2Graphics.drawPrice(g, originX + 80, rstY
						- 4, width - profitWidth, rated.price, rated.quantity,
						rowSelected);
				rstY += rowHeight;
			}

			// remove the clip area
			ScreenGraphics.endClip();
			ScreenGraphics.endTranslate();
		}

		// cls
		GameState2.resetClip(g);

		// info button
		if (!GameState2.compactMode
				&& HudPanel.hintIcons != null) {
			g.drawImage(HudPanel.hintIcons[8], originX
					+ width - 36, originY + height - 36,
					0);
		}

		if (GameState2.touchMode) {
			closeButton.draw(g,
					closeButton.x,
					closeButton.y);
		} else {
			super.drawChildren(g);
		}
	}
	
	/**
	 * Update/tick for list.
	 */
	public final void tick() {
		// scroll tick
		if (scrollArea.range > 0) {
			scrollArea.tick();
		}

		// forward the tick to the parent screen
		if (parent != null) {
			parent.tick();
		}
	}

	public final void handleKeyInput() {
		boolean navigateRows = false;

		if (GameState2.isKeyDown(1)) {
			selectedRow--;
			// Keys are released so each press moves one row.
			GameState2.releaseKey(1);
			navigateRows = true;
		} else if (GameState2.isKeyDown(3)) {
			selectedRow++;
			GameState2.releaseKey(3);
			navigateRows = true;
		} else if (GameState2.keyStates[5]) {
			GameState2
					.clearKey(5);
			buySelectedItem(selectedRow);
		}

		if (navigateRows) {
			// The clamp keeps the selection on an existing entry before scrolling to it.
			selectedRow = HudPanel.clampIndex(
					selectedRow, Hero.queueList.size()
							- 1, false);
			
			if (scrollArea.range > 0) {
				scrollArea
						.scrollTo(selectedRow
								* rowHeight
								- scrollArea.viewHeight
								/ 2);
			}
		}
		
		super.handleKeyInput();
	}

	public final void handlePointerInput() {
		if (scrollArea.range > 0) {
			scrollArea.handlePointer();
		}

		super.handlePointerInput();

		int areaY, mpmY;
		if (GameState2.pointerPressed) {
			// top of the list rows
			areaY = originY + (rowHeight << 1)
					- rowHeight / 2;

			// pointer inside the window
			if (GameState2.isPointerIn(originX,
					originY, width, height)) {
				// clicked row
				mpmY = GameState2.pointerY
						- (areaY - scrollArea.offset);
				mpmY = mpmY / rowHeight;

				// within bounds of the list
				if (mpmY >= 0 && mpmY < Hero.queueList.size()) {
					// select clicked
					selectedRow = mpmY;

					// auto purchase
					if (Hero.counter > 0) {
						buySelectedItem(selectedRow);
					}
				}

				// stop further processing
				GameState2.pointerPressed = false;
			}
		}
	}

	/** Buys the entry at the given row. */
	private static void buySelectedItem(int selectedRow2) {
		// Rows outside the list are ignored.
		if (selectedRow2 >= 0 && selectedRow2 < Hero.queueList.size()) {
			// shop entry
			ShopEntry rated = (ShopEntry) Hero.queueList
					.elementAt(selectedRow2);

			// send buy signal
			Network.getInstance().buyItem(
					(short) rated.itemType);
		}
	}

	public static void cinitclone() {
	}

	public static void clears() {
		instance = null;
	}
}
