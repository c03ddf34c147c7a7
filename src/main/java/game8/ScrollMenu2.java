/*
 * A scrolling list of Actor3 labels inside an InventoryPanel3 frame, with a MenuWidget tracking
 * items, scroll and selection. The constructor and refresh load items and reset the selection.
 * onActivate and handleKeys advance the widget, and drawHud draws separators, the selection bar
 * and the visible labels before the base panel.
 */
package game8;

public final class ScrollMenu2 extends InventoryPanel3 {
	private MenuWidget scroll = new MenuWidget();

	public ScrollMenu2(String titleText, ObjectList items) {
		this.title = titleText;
		this.lineHeight = GameState.menuRowHeight;
		if (GameState.touchMode) {
			this.lineHeight = 32;
		}

		this.scroll.left = this.labelX;
		this.scroll.width = this.innerWidth;
		// The list area is the panel's inner area, shortened by three pixels for each row in
		// maxRows.
		this.scroll.height = this.innerHeight - this.maxRows * 3;
		this.scroll.itemHeight = this.lineHeight;
		this.scroll.top = this.labelY;
		this.scroll.drawTop = this.scroll.top;
		this.scroll.openItems(items);
		// Touch mode starts with no selection, while key mode selects the first row.
		if (GameState.touchMode) {
			this.scroll.selectedIndex = -1;
		} else {
			this.scroll.selectedIndex = 0;
		}

		this.kind = 6;
	}

	public final void refresh() {
		if (GameState.touchMode) {
			this.scroll.selectedIndex = -1;
		} else {
			this.scroll.selectedIndex = 0;
		}

		this.scroll.scrollPos = 0;
		this.scroll.targetScroll = 0;
		this.scroll.openItems(GameState.listSource.getItems());
	}

	public final void drawHud(Painter painter) {
		GameState.resetGraphics(painter);
		painter.setClip(this.labelX - 1, this.labelY + 1, this.innerWidth + 2,
				this.innerHeight - 1 - this.maxRows - 1);
		Painter.noOpC();
		Painter.noOpD();
		painter.translate(0, -this.scroll.targetScroll);
		int row;
		// One separator per gap, so n items get n - 1, each a thin bar over a wider one at the
		// bottom of its row.
		for (row = 0; row < this.scroll.items.size() - 1; ++row) {
			painter.setColor(HudPanel.shadeColors[4]);
			painter.fillRect(this.scroll.left + 8,
					this.scroll.top + 3 + this.scroll.itemHeight + row
							* this.scroll.itemHeight - 1, this.scroll.width - 16, 2);
			painter.fillRect(this.scroll.left + 8 + 1,
					this.scroll.top + 3 + this.scroll.itemHeight + row
							* this.scroll.itemHeight - 2, this.scroll.width - 16 - 2, 4);
		}

		// Only the rows around the visible part of the list are drawn
		row = this.scroll.targetScroll / this.scroll.itemHeight - 1;
		if (row < 0) {
			row = 0;
		}

		// The drawn range runs from one row above the first visible row to pageSize + 2 rows
		// later. At scroll 100 with 32-pixel rows and pageSize 5, that is rows 2 to 8. With 8
		// items, the end is cut to 8 and the start pulled back to 1.
		int end = row + this.scroll.pageSize + 2;
		if (end > this.scroll.items.size()) {
			end = this.scroll.items.size();
			row = end - this.scroll.pageSize - 2;
			if (row < 0) {
				row = 0;
			}
		}

		// In touch mode the bar shows only while the widget's cooldown is running.
		if (ScreenBase.isSelectedMode() && this.scroll.selectedIndex >= 0
				&& (!GameState.touchMode || this.scroll.cooldown > 0)) {
			drawSelectionBar(painter, this.scroll.left + 10,
					this.scroll.top + 7 + this.scroll.selectedIndex * this.scroll.itemHeight,
					this.scroll.width - 20, this.scroll.itemHeight - 8);
		}

		for (; row < end; ++row) {
			((Actor3) this.scroll.items.get(row)).drawLabel(painter,
					this.scroll.left + this.scroll.width / 2,
					this.scroll.top + 4 + this.scroll.itemHeight / 4 + row
							* this.scroll.itemHeight, 2, false);
		}

		Painter.noOpE();
		Painter.noOpF();
		super.drawHud(painter);
	}

	public final void onActivate() {
		this.scroll.tick();
		super.onActivate();
	}

	public final void handleKeys() {
		// Left and right keys set the selected mode to 0 and are cleared before the widget and the
		// base handler see them.
		if (GameState.isKeyPressed(0) || GameState.isKeyPressed(2)) {
			ScreenBase.setSelectedMode((byte) 0);
			GameState.clearKeyPressed(0);
			GameState.clearKeyPressed(2);
		}

		this.scroll.update();
		super.handleKeys();
	}

	public final void handlePointerInput() {
		super.handlePointerInput();
	}
}
