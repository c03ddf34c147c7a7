/*
 * Shows a scrolling list window in which each row entry gets its own Button, built in the
 * constructor and kept in slots at the same index as rows. paint draws the frame, the visible rows
 * and the highlight inside the list clip, then the divider and controls. handleTouch keeps the row
 * buttons' hover positions in step with the scroll offset and turns taps into selection or opening
 * the options popup. Pressing a category-1 row button sends that row's listener size through
 * NetworkClient.
 */
package game.ui;

public final class ItemListPanel5 extends ListWindow {
	public static ItemListPanel5 instance;
	/**
	 * Holds one button per row, in row order. drawRow and onCancel look buttons up by row index,
	 * so it must stay parallel to rows.
	 */
	private ObjectList slots;
	/**
	 * Holds a pixel width, not an id: the width of the first row button whose width is nonzero.
	 * Only the touch layout uses it, to keep the picture clear of the button.
	 */
	private int firstSlotId;
	private ScrollBar divider;
	/**
	 * Width in pixels reserved for an entry's picture. It is used to centre the picture and to
	 * size its clip.
	 */
	private int valueWidth;

	public ItemListPanel5(ObjectList items) {
		super((byte) 0, items, Strings.listTitle, 200, 180);

		slots = new ObjectList();
		firstSlotId = 0;

		divider = new ScrollBar();
		valueWidth = 93;

		// Without touch input the window is capped at 160 pixels and centred again on the canvas.
		if (!GameState.touchEnabled) {
			if (width > 160) {
				width = 160;
			}
			left = GameCanvas.centerX - width / 2;
		}
		clipY = 35;
		rowHeight = 53;

		// With the default height of 180 this gives 180 - 35 - 10 = 135 pixels of list.
		listHeight = height - clipY - 10;

		// The inherited controls are dropped. The back and confirm buttons return only without
		// touch; with touch, confirm is instead placed in the header's right corner.
		controls.clear();

		if (!GameState.touchEnabled) {
			controls.add(backButton);
		}
		if (GameState.touchEnabled) {
			confirmButton.place(left + 20 + width - 36, top + 16 + 8, InventoryPanel.headerSlot, "");
		} else {
			controls.add(confirmButton);
		}

		actionButton.targetX = 7;
		actionButton.targetY = -1;

		// Category 0 rows get id 7, category 1 gets id 8 in alert style, and others get id 9
		// highlighted. The y of top + clipY + 53*i + 39 must match the position handleTouch uses,
		// less the scroll offset.
		for (int i = 0; i < rows.size(); i++) {
			Message entry = (Message) rows.get(i);
			Button button;

			if (entry.listener.category == 0) {
				button = new Button(Strings.labelPrimary, 7, i, this);
			} else if (entry.listener.category == 1) {
				button = new Button(Strings.labelSecondary, 8, i, this);
				button.setAlertStyle();
			} else {
				button = new Button(Strings.labelTertiary, 9, i, this);
				button.setHighlightStyle();
			}
			button.place(left + 150, top + clipY + rowHeight * i + 28 + 11, UiFrames.animSprite52, button.label);

			slots.add(button);

			// remember the width of the first row button for the touch layout
			if (firstSlotId == 0) {
				firstSlotId = button.width;
			}
		}

		setControls(controls);

		// The divider sits along the right edge of the list area and is listHeight minus padding
		// tall.
		divider.setBounds(left + width - 20 + padding, top + clipY - 1, listHeight - padding, -7967666);
	}

	/**
	 * Only id 8 has extra handling here: it selects the row and sends its listener size narrowed
	 * to a short. Every id still reaches the superclass.
	 */
	public final void onPress(int id, int row) {
		switch (id) {
			case 8:
			   selectedRow = row;
			   Message selectedEntry = (Message) rows.get(selectedRow);
			   NetworkClient.getInstance().sendItem((short) selectedEntry.listener.size);
			   break;
		}
		super.onPress(id, row);
	}

	/**
	 * Called on a second tap of the selected row. Does nothing on an empty list.
	 */
	public final void onItemChosen() {
		if (rows.size() == 0) {
			return;
		}

		selectedEntry = (Message) rows.get(selectedRow);

		if (selectedEntry != null) {
			ObjectList options = new ObjectList();
			options.add(actionButton);
			GameState.popups.show(options, 2, Strings.chooseTitle);
		}
	}

	/**
	 * Without touch, the popup offers the selected row's own button. With touch, or on an empty
	 * list, the popup opens with no buttons.
	 */
	public final void onCancel() {
		ObjectList buttons = new ObjectList();
		String title = Strings.dialogTitle;

		if (rows.size() > 0) {
			selectedEntry = (Message) rows.get(selectedRow);

			if (selectedEntry != null && !GameState.touchEnabled) {
				Button button = (Button) slots.get(selectedRow);
				buttons.add(button);
			}
		}

		GameState.popups.show(buttons, 2, title);
	}

	/**
	 * The previous window is painted underneath first, and nothing of this panel is drawn in
	 * modeNone. While busy, a spinner replaces the rows, stepping one frame every 6 frames.
	 */
	public final void paint(DrawContext gc) {
		if (previous != null) {
			previous.paint(gc);
		}
		if (GameState.mode == GameState.modeNone) {
			return;
		}

		GameState.drawBackground(gc);
		drawFrame(gc);

		confirmButton.draw(gc, confirmButton.x, confirmButton.y);

		int x = left + 20;
		int y = top + clipY;

		drawClipped(gc);

		if (busy) {
			MsgDialog.spinnerSprite.drawFrame(GameState.frameCounter / 6 % MsgDialog.spinnerSprite.frameCount, left + width / 2, y + rowHeight, 0, 3, gc);
		} else {
			if (selectedRow >= 0) {
				drawRowHighlight(gc, x, y - 1, width - 40);
			}

			// only rows that intersect the visible list area are drawn
			for (int i = 0; i < rows.size(); i++) {
				// A row is drawn if it lies within one row height of the visible list. Example:
				// with scroll 0, row 3 starts 159 below the list top and is drawn while 159 - 53
				// stays within the 135 list height.
				if (y - scroll.y + rowHeight >= clipY + top && y - scroll.y - rowHeight <= clipY + listHeight + top) {
					Message entry = (Message) rows.get(i);
					drawRow(gc, entry, x, y, i, width - 40);
				}
				y += rowHeight;
			}
		}
		// The list frame is ended and reset before the divider and buttons are drawn.
		DrawContext.endFrame();
		DrawContext.resetFrame();

		GameState.drawBackground(gc);

		if (scroll.height > 0) {
			divider.draw(gc);
		}
		if (controls != null) {
			for (int i = 0; i < controls.size(); i++) {
				Button button = (Button) controls.get(i);
				button.draw(gc, button.x, button.y);
			}
		}
		if (rightButton != null) {
			rightButton.draw(gc, rightButton.x, rightButton.y);
		}
	}

	/**
	 * Each row is a 59-pixel box with a 22-pixel header strip showing the weight. Below it come
	 * the total line and then the entry's picture.
	 */
	public final void drawRow(DrawContext gc, Message entry, int x, int y, int index, int rowWidth) {
		if (entry != null) {
			gc.setColor(-2573687);
			gc.fillRect(x, y, rowWidth, 59);
			gc.setColor(-5271191);
			gc.fillRect(x + 2, y + 2, rowWidth - 4, 22);

			UiFrames.drawTextOutline(gc, new StringBuffer().append(Strings.unitLabel).append(" :").toString(), left + width / 2 - 2,
					y + 2, 1, 1, 7);

			Fonts.smallFont.drawString(gc, new StringBuffer().append(HudRenderer.format(entry.listener.weight))
					.append("K").toString(), left + width / 2 + 2, y + 2, 0);

			y += 11;
			UiFrames.drawShadowTextStyled(gc, new StringBuffer().append(Strings.totalLabel).append(" ").append(HudRenderer.format(entry.listener.size))
					.append("K ").append(Strings.unitLabel).toString(), x + rowWidth / 2, y + 2, 2, (byte) 5);

			if (GameState.touchEnabled) {
				Button button = (Button) slots.get(index);
				button.drawWithState(gc);
			}

			// horizontal offset that centres the entry's picture
			if (GameState.touchEnabled) {
				// Example: rowWidth 120 without touch gives (120 - 93) / 2 = 13. With touch and a
				// 40-pixel button it gives (120 - 93 - 40 - 5) / 2 = -9, which is then clamped to
				// 0.
				rowWidth = (rowWidth - valueWidth - firstSlotId - 5) / 2;
			} else {
				rowWidth = (rowWidth - valueWidth) / 2;
			}

			if (rowWidth < 0) {
				rowWidth = 0;
			}

			// Only the selected row, and only while its picture fits wholly inside the list area,
			// is drawn highlighted under its own clip. drawClipped then restores the list clip for
			// the rows that follow.
			if (selectedRow == index && y - scroll.y + 16 > top + clipY && y - scroll.y + 16 + 29 < top + clipY + listHeight - padding) {
				gc.setClipRect(x + rowWidth, y, valueWidth + 1, rowHeight);
				DrawContext.flushFrame();
				DrawContext.beginFrame();

				entry.listener.highlighted = true;
				entry.listener.drawAt(gc, x + rowWidth, y + 2 + 14);

				DrawContext.resetFrame();
				drawClipped(gc);
			} else {
				entry.listener.highlighted = false;
				entry.listener.drawAt(gc, x + rowWidth, y + 2 + 14);
			}
		}
	}

	public final void drawRowHighlight(DrawContext gc, int x, int y, int rowWidth) {
		gc.setColor(-4840926);
		// The outline is 60 pixels tall, one taller than a row box, and is offset from y by
		// selectedRow row heights.
		gc.drawRect(x - 1, y + selectedRow * rowHeight, rowWidth + 1, 60);
	}

	public final void drawFrame(DrawContext gc) {
		UiFrames.drawPanelFrame(gc, left, top, width, height, 0);

		gc.setColor(-805042);
		gc.fillRoundRect(left + 20, top + 16, width - 40, 16);
		UiFrames.drawTextOutline(gc, caption, left + width / 2, top + 18, 2, 6, 5);
	}

	/**
	 * Every row's listener is refreshed on entry, and the divider is synced to the current scroll.
	 */
	public final void onEnter() {
		super.onEnter();

		for (int i = 0; i < rows.size(); i++) {
			Message entry = (Message) rows.get(i);
			entry.listener.update();
		}

		divider.setValue(scroll.y, scroll.height);
	}

	public final void handleTouch() {
		scroll.update();

		if (GameState.touchEnabled) {
			if (leftButton != null) {
				if (leftButton.isPlaced()) {
					leftButton.updateHover();
				} else if (GameState.hitTest(0, GameCanvas.height - GameState.buttonHeight - 5, GameState.buttonHalfWidth << 1, GameState.buttonHeight + 10)) {
					leftButton.activate();
				}
			}
			if (rightButton != null) {
				if (rightButton.isPlaced()) {
					rightButton.updateHover();
				} else if (GameState.hitTest(GameCanvas.width - (GameState.buttonHalfWidth << 1), GameCanvas.height - GameState.buttonHeight - 5, GameState.buttonHalfWidth << 1, GameState.buttonHeight + 10)) {
					rightButton.activate();
				}
			}
			if (centerButton != null) {
				if (centerButton.isPlaced()) {
					centerButton.updateHover();
				} else if (GameState.hitTest(GameCanvas.centerX - GameState.buttonHalfWidth, GameCanvas.height - GameState.buttonHeight - 5, GameState.buttonHalfWidth << 1, GameState.buttonHeight + 10)) {
					centerButton.activate();
				}
			}
		}
		if (controls != null) {
			for (int i = 0; i < controls.size(); i++) {
				((Button) controls.get(i)).updateHover();
			}
		}

		int i;
		for (i = 0; i < slots.size(); i++) {
			// This matches the constructor's placement minus scroll.y, so hover follows the rows
			// as they scroll.
			int y = top + clipY + rowHeight * i + 28 + 11 - scroll.y;
			((Button) slots.get(i)).updateHoverAt(left + 150, y);
		}

		// first tap selects a row, a second tap on the same row opens its options
		if (GameState.pressed && rows.size() > 0 && GameState.contains(left, top + clipY, width, listHeight)) {
			GameState.pressed = false;

			// Example: a pointer 120 pixels into the list with scroll 0 gives 120 / 53 = row 2.
			if ((i = (GameState.pointerY - (top + clipY) + scroll.y) / rowHeight) >= 0 && i < rows.size()) {
				if (selectedRow != i) {
					selectedRow = i;
				} else {
					onItemChosen();
				}
			}
		}
	}

	public final void updateScrollArea() {
		// The scroll range is the full row height less the visible height. The start position
		// centres the selected row. Example: selectedRow 2 gives 3*53 - 135/2 = 92.
		int total = rows.size() * rowHeight - listHeight + 2;
		scroll = new ScrollBar2(left + 20, top + GameState.buttonHeight, width - 40, listHeight, total, true);
		scroll.setPosition((selectedRow + 1) * rowHeight - listHeight / 2);
	}

	public static void initStatics() {
	}

	public static void clear() {
		instance = null;
	}

	static {
		// Registers the class under 112 when it loads.
		Static.regClass(112);
		ItemListPanel5.initStatics();
	}
}
