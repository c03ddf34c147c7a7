/*
 * Window that lists ChatEntry rows under a title, level and gold heading, with vertical scrolling
 * and a single close button. The constructor sizes the window from ItemListWindow.instance, builds
 * the scroll state and wraps each entry's stack and name into lines. drawButtons then clips the
 * list and offsets it by the scroll position. Up and down keys pick a row and scroll toward it,
 * left and right keys move button focus, and onEnter keeps the progress bar in step with the
 * scroll bar.
 */
package game10;

public final class ScrollableListScreen extends ButtonRow {

	private ScrollBar2 scrollBar;
	private ChatEntry panel;
	private ActionButton closeButton;
	private ObjectList buttons = new ObjectList();
	private int selected;
	private int rowOffset = 0;
	private int listHeight;
	/**
	 * Inner margin between the list edge and row text, also reserved beside the list for the
	 * progress bar.
	 */
	private int padding16;
	private ScrollBar progressBar = new ScrollBar();

	public ScrollableListScreen(byte kind, ChatEntry panel) {
		super(kind);
		this.panel = panel;
		// Windows wider than 180 pixels are narrowed by 20.
		if (ItemListWindow.instance.width > 180) {
			this.width = ItemListWindow.instance.width - 20;
		} else {
			this.width = ItemListWindow.instance.width;
		}

		this.height = ItemListWindow.instance.height;
		this.left = GameCanvas.centerX - this.width / 2;
		this.top = GameCanvas.centerY - this.height / 2;
		this.selected = 0;
		this.rowOffset = 0;
		this.padding = 29;
		this.padding16 = 5;
		this.listHeight = this.height - 80 - ActionButton.defaultBoxHeight;
		this.closeButton = new ActionButton(Strings.close, -1, this);
		this.buttons.clear();
		this.buttons.add(this.closeButton);
		this.layoutButtons(0, this.buttons);
		// Scrollable distance: rows times their 29-pixel pitch, minus the visible height, plus a
		// 5-pixel margin at each end. For example, 10 rows in a 150-pixel list give 290 - 150 + 10
		// = 150.
		int contentHeight = panel.actionNode.rowCount * this.padding
				- this.listHeight + (this.padding16 << 1);
		this.scrollBar = new ScrollBar2(this.left + 10, this.top + 68,
				this.width - 20 - this.padding16, this.listHeight,
				contentHeight, true);
		this.progressBar.setBounds(this.left + this.width - 10, this.top + 69,
				this.listHeight, -7967666);

		// Each entry gets lines made of its stack then its name, wrapped to 70 pixels less than
		// the window width.
		for (int i = 0; i < panel.actionNode.entries.size(); ++i) {
			ListEntry entry = (ListEntry) panel.actionNode.entries.get(i);
			entry.lines = Fonts.regular.wrap(
					new StringBuffer().append(entry.stack).append(" ")
							.append(entry.name).toString(), this.width - 70);
		}

	}

	@Override
	public final void onClick(int button, int eventType) {
		switch (button) {
		case -1:
			// Close refreshes ItemListWindow with the return screen; id 0 sends a trade with the
			// entry key cast to a byte.
			ItemListWindow.instance.refreshRow(GameState2.returnScreen);
			break;
		case 0:
			Network.getInstance().sendTrade((byte) this.panel.key);
			break;
		}

	}

	@Override
	public final void drawButtons(ScreenGraphics g) {
		if (this.parent != null) {
			this.parent.drawButtons(g);
		}

		GameState2.resetGraphics(g);
		int textX = this.left + 10;
		int textY = this.top + 38;
		HudPanel.drawScrollBar(g, this.left, this.top, this.width, this.height,
				0);
		g.setColor(-805042);
		g.fillRoundRect(this.left + 10, this.top + 16, this.width - 20, 16);
		HudPanel.drawOutlinedText(g, Strings.titleText,
				this.left + this.width / 2, this.top + 18, 2, 6, 5);
		Fonts.title.drawText(
				g,
				new StringBuffer().append(Strings.levelLabel).append(" ")
						.append(BattleScreen.formatCompact(this.panel.actionNode.totalValue))
						.append(" ").toString(), textX, textY, 0);
		Fonts.title.drawText(g, Strings.goldLabel, textX, textY + 14, 0);
		HudPanel.drawSlotCard(g, textX, textY + 30,
				this.width - 20 - this.padding16, this.listHeight, (byte) 0, 4);
		GameState2.resetGraphics(g);
		// Rows are clipped to the list area and drawn shifted up by the scroll position, so only
		// the visible slice shows.
		g.setClip(this.left + 10, this.top + 68,
				this.width - 20 - this.padding16, this.listHeight);
		ScreenGraphics.noOpC();
		ScreenGraphics.noOpD();
		g.translate(0, -this.scrollBar.position);
		this.drawRows(g, this.left + 10, this.top + 73);
		GameState2.resetGraphics(g);
		ScreenGraphics.noOpE();
		ScreenGraphics.noOpF();
		GameState2.resetGraphics(g);
		// The progress bar is drawn only when the scroll range is positive.
		if (this.scrollBar.range > 0) {
			this.progressBar.draw(g);
		}

		if (this.buttons != null) {
			for (int i = 0; i < this.buttons.size(); ++i) {
				ActionButton button;
				(button = (ActionButton) this.buttons.get(i)).render(g,
						button.posX, button.posY);
			}
		}

	}

	/**
	 * Draws rowCount entries from the top, one every padding pixels.
	 */
	private void drawRows(ScreenGraphics g, int x, int y) {
		if (this.panel != null) {
			int rowY = y;

			for (int i = 0; i < this.panel.actionNode.rowCount; ++i) {
				((ListEntry) this.panel.actionNode.entries.get(i)).drawLines(
						g, x + this.padding16, rowY);
				rowY += this.padding;
			}
		}

	}

	@Override
	public final void onEnter() {
		if (this.parent != null) {
			this.parent.onEnter();
		}

		super.onEnter();
		// The scroll bar is recalculated before its position and range are copied, so both bars
		// show the same state.
		this.scrollBar.recalc();
		this.progressBar.setScroll(this.scrollBar.position,
				this.scrollBar.range);
	}

	@Override
	public final void handleKeyInput() {
		if (this.buttons != null) {
			int count = this.buttons.size();
			if (GameState2.hasFocus() && count > 0) {
				int previous = this.selected;
				if (GameState2.isKeyPressed(0)) {
					--this.selected;
					GameState2.consumeKey(0);
				} else if (GameState2.isKeyPressed(2)) {
					++this.selected;
					GameState2.consumeKey(2);
				}

				// The focus index goes through HudPanel.clampIndex with the last button index.
				// Hover flags are rewritten only when the focus actually changed.
				this.selected = HudPanel.clampIndex(this.selected, count - 1,
						false);
				if (previous != this.selected && GameState2.hasFocus()) {
					for (int i = 0; i < count; ++i) {
						ActionButton button = (ActionButton) this.buttons.get(i);
						if (i == this.selected) {
							button.hovered = true;
						} else {
							button.hovered = false;
						}
					}
				}
			}
		}

		boolean scrolled = false;
		if (GameState2.isKeyPressed(1)) {
			--this.rowOffset;
			GameState2.consumeKey(1);
			scrolled = true;
		} else if (GameState2.isKeyPressed(3)) {
			++this.rowOffset;
			GameState2.consumeKey(3);
			scrolled = true;
		}

		// The row index goes through HudPanel.clampIndex with the last row index, then the list
		// scrolls so that row's lower edge sits near the middle. Row 3, with 29-pixel rows in a
		// 150-pixel list, scrolls to 4*29 - 75 = 41.
		if (scrolled) {
			this.rowOffset = HudPanel.clampIndex(this.rowOffset,
					this.panel.actionNode.rowCount - 1, false);
			this.scrollBar.scrollTo((this.rowOffset + 1) * this.padding
					- this.listHeight / 2);
		}

		// Key 5 activates the focused button when its index is inside the button list.
		if (GameState2.keyHeld[5]) {
			GameState2.clearKey(5);
			if (this.buttons != null && this.selected < this.buttons.size()) {
				((ActionButton) this.buttons.get(this.selected)).activate();
			}
		}

		this.handleKeyButtons();
	}

	@Override
	public final void handlePointerInput() {
		// The scroll bar ticks after the base pointer handling, and then each button checks for a
		// click.
		super.handlePointerInput();
		this.scrollBar.tick();
		if (this.buttons != null) {
			for (int i = 0; i < this.buttons.size(); ++i) {
				((ActionButton) this.buttons.get(i)).checkClick();
			}
		}

	}
}
