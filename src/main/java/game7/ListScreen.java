/*
 * Shows a captioned, scrollable list of button labels inside its base screen's content area,
 * drawing separators, a selection bar, and only the rows near the view. The constructor sizes the
 * inner list from the content rectangle, using the shared row height, or 32 pixels in tutorial
 * mode, and loads the given list. open reloads from the active list and resets both scroll values.
 * In tutorial mode nothing starts selected. Ticks advance the inner list's animation, and the left
 * or right key only resets the mode flag.
 */
package game7;

public final class ListScreen extends Colors2 {
	private MenuScreen2 list = new MenuScreen2();

	public ListScreen(String label, ObjectList list) {
		this.caption = label;
		this.listOffset = GameState2.rowHeight;
		if (GameState2.tutorial) {
			this.listOffset = 32;
		}
		this.list.originX = this.contentX;
		this.list.width = this.contentWidth;
		// The list is three times displayTime shorter than the content area.
		this.list.height = this.contentHeight - this.displayTime * 3;
		this.list.itemHeight = this.listOffset;
		this.list.originY = this.contentY;
		this.list.scrollY = this.list.originY;
		this.list.openItems(list);
		if (GameState2.tutorial) {
			this.list.selected = -1;
		} else {
			this.list.selected = 0;
		}
		this.kind = 6;
	}

	public final void open() {
		if (GameState2.tutorial) {
			this.list.selected = -1;
		} else {
			this.list.selected = 0;
		}
		this.list.scrollOffset = 0;
		this.list.smoothScroll = 0;
		this.list.openItems(GameState2.activeList.getList());
	}

	public final void paintHud(Graphics2 g) {
		GameState2.draw(g);
		g.setClip(this.contentX - 1, this.contentY + 1, this.contentWidth + 2, this.contentHeight - 1 - this.displayTime - 1);
		Graphics2.prepareCaches();

		Graphics2.prepareBuffers();
		g.translate(0, -this.list.smoothScroll);
		int i;
		// Separators go between rows, so n items get n-1 of them. Each is a 2-pixel line drawn
		// over a 4-pixel one inset by one pixel.
		for (i = 0; i < this.list.items.size() - 1; i++) {
			g.setColor(Draw.borderPalette[4]);
			g.fillRect(this.list.originX + 8, this.list.originY + 3 + this.list.itemHeight + i * this.list.itemHeight - 1, this.list.width - 16,
					2);
			g.fillRect(this.list.originX + 8 + 1, this.list.originY + 3 + this.list.itemHeight + i * this.list.itemHeight - 2, this.list.width - 16 - 2, 4);
		}

		// Only the rows around the visible area are drawn
		int i2;
		int endVisible;
		// One row above the view is included, so at smoothScroll 95 with 30-pixel rows, drawing
		// starts at row 2.
		if ((i2 = this.list.smoothScroll / this.list.itemHeight - 1) < 0) {
			i2 = 0;
		}

		// The window spans visibleCount+2 rows. Near the end it shifts back so it still ends at
		// the last item.
		if ((endVisible = i2 + this.list.visibleCount + 2) > this.list.items.size()) {
			endVisible = this.list.items.size();
			if ((i2 = endVisible - this.list.visibleCount - 2) < 0) {
				i2 = 0;
			}
		}

		// The bar needs an active mode and a selection, and in tutorial mode it also needs a
		// running cooldown.
		if ((BaseScreen.isModeActive() && this.list.selected >= 0 && (!GameState2.tutorial || this.list.cooldown > 0))) {
			drawSelection(g, this.list.originX + 10, this.list.originY + 7 + this.list.selected * this.list.itemHeight, this.list.width - 20, this.list.itemHeight - 8);
		}

		for (i = i2; i < endVisible; i++) {
			((Button) this.list.items.get(i)).drawText(g, this.list.originX + this.list.width / 2, this.list.originY + 4 + this.list.itemHeight / 4 + i * this.list.itemHeight, 2, false);
		}

		Graphics2.prepareFonts();
		Graphics2.prepareLayers();
		super.paintHud(g);
	}

	public final void onTick() {
		this.list.updateAnimation();
		super.onTick();
	}

	public final void handleKeys() {
		if (GameState2.isPressed(0)
				|| GameState2.isPressed(2)) {
			BaseScreen.setModeFlag((byte) 0);
			GameState2.consumeKey(0);
			GameState2.consumeKey(2);
		}

		this.list.tick();
		super.handleKeys();
	}

	public final void handlePointerClicks() {
		super.handlePointerClicks();
	}
}
