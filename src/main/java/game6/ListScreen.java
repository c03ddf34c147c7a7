/*
 * Modal list drawn over its parent screen, one wrapped row per ItemEntry in a message's ticker,
 * with a gold total, a scrollable clipped row area and a close button. The constructor sizes the
 * panel from ItemPicker, builds the scroll bar and wraps each entry's label. onEnter syncs the
 * side indicator with the scroll bar, and drawHud paints parent, frame, rows and widgets in that
 * order. Keys move the widget selection and scroll by whole rows; touch goes to the scroll bar and
 * the widgets.
 */
package game6;

public final class ListScreen extends ButtonRow {
	private ScrollBar2 scrollBar;
	private ChatMessage panel;
	private Widget backButton;
	private ObjectList rows = new ObjectList(); //Widget
	private int selectedRow;
	private int scrollOffset = 0;
	private int rowAreaHeight;
	private int padding;
	private ScrollBar highlight = new ScrollBar();

	public ListScreen(byte id, ChatMessage message) {
		super(id);
		this.panel = message;
		// Panels wider than 180 px are narrowed by 20 px; the result is centred on screen.
		if (ItemPicker.instance.width > 180) {
			this.width = ItemPicker.instance.width - 20;
		} else {
			this.width = ItemPicker.instance.width;
		}

		this.height = ItemPicker.instance.height;
		this.originX = Screen.centerX - this.width / 2;
		this.originY = Screen.centerY - this.height / 2;
		this.selectedRow = 0;
		this.scrollOffset = 0;
		this.spacing = 29;
		this.padding = 5;
		// Rows get the height left after 80 px of header and one widget height.
		this.rowAreaHeight = this.height - 80 - Widget.defaultHeight;
		this.backButton = new Widget(Strings.close, -1, this);
		this.rows.clear();
		this.rows.add(this.backButton);
		this.layoutButtons(0, this.rows);
		// Scroll range is the row total minus the visible height plus top and bottom padding; e.g.
		// 10 rows with area 150: 290 - 150 + 10 = 150. With few rows it goes negative.
		int contentHeight = message.ticker.count * this.spacing - this.rowAreaHeight + (this.padding << 1);
		this.scrollBar = new ScrollBar2(this.originX + 10, this.originY + 68, this.width - 20 - this.padding, this.rowAreaHeight, contentHeight, true);
		this.highlight.setBounds(this.originX + this.width - 10, this.originY + 69, this.rowAreaHeight, -7967666);

		// Every ticker entry must be an ItemEntry; its label is rarity then name, wrapped 70 px
		// narrower than the panel.
		for (int row = 0; row < message.ticker.entries.size(); ++row) {
			ItemEntry entry = (ItemEntry) message.ticker.entries.get(row);
			GameItem item = entry;
			entry.lines = Fonts.REGULAR.wrap((new StringBuffer()).append(item.rarity).append(" ").append(item.baseName).toString(), this.width - 70);
		}

	}

	public final void onPointerDown(int actionId, int arg) {
		switch (actionId) {
			case -1:
				ItemPicker.instance.selectRow(GameState.lastMode);
				return;
			case 0:
				// The message id is cast to byte, so only its low 8 bits are sent.
				Network.getInstance().sendSlot((byte) this.panel.messageId);
				break;
		}

	}

	public final void drawHud(CanvasPainter painter) {
		if (this.parentScreen != null) {
			this.parentScreen.drawHud(painter);
		}

		GameState.resetCanvas(painter);
		int textX = this.originX + 10;
		int textY = this.originY + 38;
		UiPanels.drawScrollBar(painter, this.originX, this.originY, this.width, this.height, 0);
		painter.setColor(-805042);
		painter.fillRoundRect(this.originX + 10, this.originY + 16, this.width - 20, 16);
		UiPanels.drawOutlinedText(painter, Strings.listTitle, this.originX + this.width / 2, this.originY + 18, 2, 6, 5);
		Fonts.LARGE.drawString(painter, (new StringBuffer()).append(Strings.goldPrefix).append(" ").append(Format.format(this.panel.ticker.gold)).append(" ").toString(), textX, textY, 0);
		Fonts.LARGE.drawString(painter, Strings.listCaption, textX, textY + 14, 0);
		UiPanels.drawTab(painter, textX, textY + 30, this.width - 20 - this.padding, this.rowAreaHeight, (byte) 0, 4);
		GameState.resetCanvas(painter);
		// The clip uses the scroll bar's rectangle; rows start 5 px below its top and are shifted
		// up by the scroll offset.
		painter.setClip(this.originX + 10, this.originY + 68, this.width - 20 - this.padding, this.rowAreaHeight);
		CanvasPainter.beginClip();
		CanvasPainter.beginScroll();
		painter.translate(0, -this.scrollBar.scrollOffset);
		this.drawRows(painter, this.originX + 10, this.originY + 73);
		GameState.resetCanvas(painter);
		CanvasPainter.endClip();
		CanvasPainter.endScroll();
		GameState.resetCanvas(painter);
		// The side indicator is drawn only when there is something to scroll.
		if (this.scrollBar.scrollLength > 0) {
			this.highlight.paint(painter);
		}

		// Widgets are drawn after the clip is reset, so the row area never cuts them.
		if (this.rows != null) {
			for (int index = 0; index < this.rows.size(); ++index) {
				Widget widget;
				(widget = (Widget) this.rows.get(index)).render(painter, widget.posX, widget.posY);
			}
		}

	}

	private void drawRows(CanvasPainter painter, int x, int y) {
		if (this.panel != null) {
			// Loops to ticker.count, not entries.size(), so count must not exceed the entry list.
			for (int row = 0; row < this.panel.ticker.count; ++row) {
				((ItemEntry) this.panel.ticker.entries.get(row)).drawLabels(painter, x + this.padding, y);
				y += this.spacing;
			}

		}
	}

	public final void onEnter() {
		if (this.parentScreen != null) {
			this.parentScreen.onEnter();
		}

		super.onEnter();
		// The scroll bar updates first, then its offset and length are copied into the indicator
		// so both agree.
		this.scrollBar.update();
		this.highlight.setScroll(this.scrollBar.scrollOffset, this.scrollBar.scrollLength);
	}

	public final void triggerSoftKeys() {
		if (this.rows != null) {
			int count = this.rows.size();
			// Keys 0 and 2 move the widget selection only while touch is active; hover flags are
			// rewritten only when the index changed.
			if (GameState.isTouchActive() && count > 0) {
				int previous = this.selectedRow;
				if (GameState.keyPressed(0)) {
					--this.selectedRow;
					GameState.consumeKey(0);
				} else if (GameState.keyPressed(2)) {
					++this.selectedRow;
					GameState.consumeKey(2);
				}

				this.selectedRow = UiPanels.clampIndex(this.selectedRow, count - 1, false);
				if (previous != this.selectedRow && GameState.isTouchActive()) {
					for (int row = 0; row < count; ++row) {
						Widget button = (Widget) this.rows.get(row);
						if (row == this.selectedRow) {
							button.hovered = true;
						} else {
							button.hovered = false;
						}
					}
				}
			}
		}

		boolean scrolled = false;
		if (GameState.keyPressed(1)) {
			--this.scrollOffset;
			GameState.consumeKey(1);
			scrolled = true;
		} else if (GameState.keyPressed(3)) {
			++this.scrollOffset;
			GameState.consumeKey(3);
			scrolled = true;
		}

		if (scrolled) {
			this.scrollOffset = UiPanels.clampIndex(this.scrollOffset, this.panel.ticker.count - 1, false);
			// Centres the chosen row: offset 4 with spacing 29 and area 150 gives 5*29 - 75 = 70.
			this.scrollBar.setPosition((this.scrollOffset + 1) * this.spacing - this.rowAreaHeight / 2);
		}

		// Key 5 fires the selected widget after checking the index against the list size.
		if (GameState.keyStates[5]) {
			GameState.clearKey(5);
			if (this.rows != null && this.selectedRow < this.rows.size()) {
				((Widget) this.rows.get(this.selectedRow)).activate();
			}
		}

		this.handleKeyPress();
	}

	public final void handleTouch() {
		super.handleTouch();
		this.scrollBar.handleTouch();
		if (this.rows != null) {
			for (int index = 0; index < this.rows.size(); ++index) {
				((Widget) this.rows.get(index)).handleInput();
			}
		}

	}

}
