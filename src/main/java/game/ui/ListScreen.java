/*
 * Shows a titled, scrollable list of button labels inside the inset area that Colors2 provides,
 * with a MenuScreen2 holding the items, the selected index and the scroll offset. The constructor
 * fits the scroller to the inset area with a row height of 32 in compact mode or
 * GameState2.defaultCellSize otherwise, and loads the given items. refreshVisibility reloads the
 * items from GameState2.itemSource with the scroll reset to the top. paint draws a separator
 * between rows, the selection highlight and only the labels near the visible window, inside a clip
 * shifted by the scroll offset.
 */
package game.ui;

public final class ListScreen extends Colors2
	{
	private MenuScreen2 scroller = new MenuScreen2();

	public ListScreen(String var1, ObjectList var2)
		{
		this.title = var1;
		this.columns = GameState2.defaultCellSize;
		if (GameState2.compactMode)
			this.columns = 32;

		this.scroller.x = this.hintX;
		this.scroller.width = this.innerWidth;
		// Leaves three slotPadding at the bottom of the inset area outside the scrolling rows.
		this.scroller.height = this.innerHeight - this.slotPadding * 3;
		this.scroller.itemHeight = this.columns;
		this.scroller.y = this.hintY;
		this.scroller.contentY = this.scroller.y;
		this.scroller.openItems(var2);
		// Compact mode starts with nothing selected; otherwise the first row is selected.
		if (GameState2.compactMode)
			this.scroller.selectedIndex = -1;
		else
			this.scroller.selectedIndex = 0;

		this.kind = (byte)6;
		}

	public final void refreshVisibility()
	{
		if (GameState2.compactMode)
			this.scroller.selectedIndex = -1;
		else
			this.scroller.selectedIndex = 0;

		this.scroller.scrollTarget = 0;
		this.scroller.scrollOffset = 0;
		this.scroller.openItems(GameState2.itemSource.getItems());
	}

	public final void paint(Graphics2 var1)
		{
		GameState2.drawBackground(var1);
		int var2 = this.hintX;
		int var3 = this.hintY + 1;
		int var4 = this.innerWidth + 2;
		int var5 = this.innerHeight - 1 - this.slotPadding - 1;
		var1.setClipRect(var2 - 1, var3 + 0, var4, var5 - 0);
		var1.flushFrame();
		var1.beginFrame();
		var1.translate(0, -this.scroller.scrollOffset);

		int var8;
		// A separator goes under every row but the last: for row k it is centred at y + 3 + (k +
		// 1) * itemHeight, drawn as a 2 px bar plus a 4 px bar one pixel narrower on each side.
		for (var8 = 0; var8 < this.scroller.items.size() - 1; ++var8)
			{
			var1.setColor(Draw.accentColors[4]);
			int var7 = this.scroller.y + 3 + this.scroller.itemHeight + var8 * this.scroller.itemHeight;
			var1.fillRect(this.scroller.x + 8, var7 - 1, this.scroller.width - 16, 2);
			var1.fillRect(this.scroller.x + 8 + 1, var7 - 2, this.scroller.width - 16 - 2, 4);
			}

		// Draw range runs from one row above the first visible row for visibleItems + 2 rows,
		// clamped to the list; e.g. offset 100 and rows of 32 start at row 2, ending at 8 with 4
		// visible rows, or at 6 with a 6-item list, which moves the start back to 0.
		var8 = this.scroller.scrollOffset / this.scroller.itemHeight - 1;
		if (var8 < 0)
			{
			var8 = 0;
			}

		int var6 = var8 + this.scroller.visibleItems + 2;
		if (var6 > this.scroller.items.size())
			{
			var6 = this.scroller.items.size();
			var8 = var6 - this.scroller.visibleItems - 2;
			if (var8 < 0)
				var8 = 0;
			}

		BaseScreen var9 = GameState2.currentScreen;
		// The highlight shows only while the current screen reports an active state and a row is
		// selected; in compact mode it also needs a positive repeatDelay.
		if (var9.isActiveState()
			&& this.scroller.selectedIndex >= 0
			&& (!GameState2.compactMode || this.scroller.repeatDelay > 0))
			{
			drawHighlight(var1, this.scroller.x + 10, this.scroller.y + 7 + this.scroller.selectedIndex * this.scroller.itemHeight, this.scroller.width - 20, this.scroller.itemHeight - 8);
			}

		for (; var8 < var6; ++var8)
			{
			Button var11 = (Button)this.scroller.items.get(var8);
			// Each label is centred horizontally and set a quarter row below the row's top.
			var11.drawText(var1, this.scroller.x + this.scroller.width / 2, this.scroller.y + 4 + this.scroller.itemHeight / 4 + var8 * this.scroller.itemHeight, 2, false);
			}

		var1.endFrame();
		var1.resetFrame();
		super.paint(var1);
		}

	public final void onEnter()
		{
		this.scroller.animate();
		super.onEnter();
		}

	public final void handleKeys()
		{
		// Left or right resets the current screen's state to 0 when it is active, and both keys
		// are consumed together so neither is handled again.
		if (GameState2.isKeyPressed(0) || GameState2.isKeyPressed(2))
			{
			BaseScreen var1 = GameState2.currentScreen;
			var1.setStateIfActive((byte)0);
			GameState2.consumeKey(0);
			GameState2.consumeKey(2);
		}

		this.scroller.update();
		super.handleKeys();
		}

	public final void handleTouch()
		{
		super.handleTouch();
		}
}
