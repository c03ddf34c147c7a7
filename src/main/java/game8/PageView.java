/*
 * Shows one card at a time from a list of ScreenItem entries, drawn over the parent screen. Keys
 * or taps on either half of the screen page through the list. The index starts at 0 and stays
 * within the list, never wrapping. A close button with code -1 calls attachParent on the parent,
 * passing the parent's own parent.
 */
package game8;

public final class PageView extends ScreenBase {
	private Actor3 panel;
	private int originX;
	private int originY;
	private int itemWidth;
	private int itemHeight;
	private int selectedIndex;
	private ObjectList items = new ObjectList();

	public PageView() {
	}

	/**
	 * Centres a card of the HudPanel card size on screen. The no-argument constructor leaves an
	 * empty list and no close button.
	 */
	public PageView(ObjectList list) {
		this.items = list;
		itemWidth = HudPanel.cardWidth;
		itemHeight = HudPanel.cardHeight;
		originX = GameCanvas.centerX - itemWidth / 2;
		originY = GameCanvas.centerY - itemHeight / 2;
		panel = new Actor3(Strings.close, -1, this);
		panel = HudPanel.positionButton(panel, 2);
		rightSoftKey = panel;
	}

	public final void onPointerPressed(int code, int value) {
		switch (code) {
		case -1:
			if (parentScreen != null) {
				parentScreen.attachParent(parentScreen.parentScreen);
			}

			return;
		}
	}

	public final void drawHud(Painter painter) {
		if (parentScreen != null) {
			parentScreen.drawHud(painter);
		}

		GameState.resetGraphics(painter);
		int y = originY;
		int x = originX;
		// Tab style depends on whether there are pages before or after the current one
		byte tab = 2;
		// With 4 items, index 0 gives style 1, index 3 gives 0, and indices 1 and 2 give 2; a
		// single item gives 3.
		if (items.size() == 1) {
			tab = 3;
		} else if (selectedIndex == 0) {
			tab = 1;
		} else if (selectedIndex == items.size() - 1) {
			tab = 0;
		}

		HudPanel.drawTabbedPanel(painter, x, y, itemWidth, itemHeight, tab);
		if (selectedIndex >= 0 && selectedIndex < items.size()) {
			drawItem(painter, (ScreenItem) items.get(selectedIndex), originX,
					originY, itemWidth);
		}

		super.drawSoftKeys(painter);
	}

	public static void drawItem(Painter painter, ScreenItem item, int x, int y,
			int width) {
		// A null item draws nothing, and the sprite and its duration are skipped when there is no
		// sprite sheet.
		if (item != null) {
			HudPanel.drawGlowText(painter, item.text, x + width / 2, y + 102, 2,
					0, 8);
			if (item.spriteSheet != null) {
				item.spriteSheet.draw(painter, x + width / 2, y + 80, false);
				AutoTraveler.drawDuration(painter, item.spriteSheet.duration, x + width / 2 + 4,
						y + 130);
			}
		}
	}

	public final void onActivate() {
		if (parentScreen != null) {
			parentScreen.onActivate();
		}

		super.onActivate();
	}

	public final void handleKeys() {
		if (GameState.isKeyPressed(0)) {
			if (selectedIndex > 0) {
				--selectedIndex;
			}

			GameState.clearKeyPressed(0);
		} else if (GameState.isKeyPressed(2)) {
			if (selectedIndex < items.size() - 1) {
				++selectedIndex;
			}

			GameState.clearKeyPressed(2);
		}

		super.handleKeys();
	}

	public final void handlePointerInput() {
		super.handlePointerInput();
		// Runs after the base handling. A click on the left half pages back and one on the right
		// half pages forward, and clearing pointerClicked keeps one tap from matching both halves.
		if (GameState.pointerClicked
				&& GameState.isPointerInRect(0, 0, GameCanvas.centerX,
						GameCanvas.screenHeight)) {
			GameState.pointerClicked = false;
			if (selectedIndex > 0) {
				--selectedIndex;
			}
		}

		if (GameState.pointerClicked
				&& GameState.isPointerInRect(GameCanvas.centerX, 0, GameCanvas.centerX,
						GameCanvas.screenHeight)) {
			GameState.pointerClicked = false;
			if (selectedIndex < items.size() - 1) {
				++selectedIndex;
			}
		}

	}
}
