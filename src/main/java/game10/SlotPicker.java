/*
 * Popup list of Item2 entries beside an anchor point, scrolling past five rows, with an info panel
 * for the selected item. setItems must run first, because it builds the buttons, list geometry and
 * scroll bar that drawing and input rely on. Each frame onEnter updates the scroll bar, then
 * handles keys and pointer. Both move the selection through updateSelection, which rebuilds the
 * info panel and its position. The use button sends the selected item to the network and closes
 * the menu.
 */
package game10;

public final class SlotPicker extends MessageDialog {
	public final void onClick(int code, int arg) {
		switch (code) {
		// Code 3 comes from secondaryButton, the use button.
		case 3:
			Item2 item;
			if ((item = (Item2) items31.get(selectedIndex)) != null) {
				Network.getInstance().sendUseItem(item.itemId,
						item.category);
				GameState2.closeMenu();
			}
			return;
		default:
			super.onClick(code, arg);
		}
	}
	/**
	 * An empty or null list returns before any buttons, geometry or scroll bar are set.
	 */
	public final void setItems(ObjectList list, int anchorX, int anchorY,
			int size, int dir) {
		side = dir;
		items31 = list;
		if (items31 == null || items31.size() == 0) {
			return;
		}
		primaryButton = new ActionButton(Strings.okText, -1, this);
		primaryButton = HudPanel.positionButton(primaryButton, 2);
		secondaryButton = new ActionButton(Strings.useText, 3, this);
		secondaryButton = HudPanel.positionButton(secondaryButton, 0);
		cellSize = size;
		listHeight = items31.size() * size;
		// The visible height is capped at five rows; for example, size 40 with 7 items gives
		// listHeight 200, and a scroll range of 280 - 200 = 80.
		if (listHeight > size * 5) {
			listHeight = size * 5;
		}
		listX = anchorX + size + 2;
		// dir 0 places the list to the left of the anchor; any other value places it to the right.
		if (dir == 0) {
			listX = anchorX - size - 4;
		}
		listY = anchorY - listHeight / 2;
		// Keeps the list 2 px inside the top of the screen and above the bottom bar.
		if (listY < 2) {
			listY = 2;
		}
		if (listY + listHeight + 2 > GameCanvas.screenHeight
				- GameState2.bottomBarHeight) {
			listY = GameCanvas.screenHeight - listHeight - 2
					- GameState2.bottomBarHeight;
		}
		scrollBar = new ScrollBar2(listX, listY, cellSize, listHeight,
				items31.size() * size - listHeight, true);
		rowHeight = size;
		// With a pointer, the first row is preselected and its panel shown; with keys only,
		// nothing is selected at first.
		if (GameState2.hasPointer()) {
			selectedIndex = 0;
			updateSelection();
			rightButton = primaryButton;
			middleButton = secondaryButton;
			menuButton = rightButton;
			actionButton = secondaryButton;
		}
		else {
			selectedIndex = -1;
		}
	}
	public final void drawButtons(ScreenGraphics gfx) {
		ActionButton button;
		GameState2.applyScreenState(gfx);
		HudPanel.drawSlotCard(gfx, listX - 2, listY - 2, cellSize + 2,
				listHeight + 2, (byte) 1, 2);
		// Rows are drawn clipped to the list box and shifted up by the scroll offset.
		gfx.setClip(listX, listY, cellSize, listHeight);
		ScreenGraphics.noOpC();
		ScreenGraphics.noOpD();
		gfx.translate(0, -scrollBar.offset);
		int index; int end;
		// Draws only the rows near the view, with one spare row on each side. For example, offset
		// 50, rowHeight 40 and listHeight 200 give rows 0 to 6.
		index = scrollBar.offset / rowHeight - 1;
		end = index + listHeight / rowHeight + 2;
		for (; index < end; index++) {
			if (index >= 0 && index < items31.size()) {
				Item2 item;
				item = (Item2) items31.get(index);
				item.drawIcon(gfx, listX + rowHeight / 2,
						listY + rowHeight / 2 + index * rowHeight,
						rowHeight - 3);
				item.drawEnhanced(gfx, listX + rowHeight / 2,
						listY + rowHeight / 2 + index * rowHeight,
						rowHeight - 2);
				item.drawDecorations(gfx, listX + rowHeight / 2,
						listY + rowHeight / 2 + index * rowHeight,
						rowHeight - 2, 1);
				int cellX; int cellY; int cellH; int cellW;
				cellX = listX + 1;
				cellY = listY + 1 + rowHeight / 2 - rowHeight / 2
						+ index * rowHeight;
				cellW = cellH = rowHeight - 3;
				// These 1 px rects outline the cell with its corner pixels inset.
				gfx.setColor(-330796);
				gfx.fillRect(cellX + 1, cellY - 1, cellW - 2, 1);
				gfx.fillRect(cellX + 1, cellY + cellH, cellW - 2, 1);
				gfx.fillRect(cellX - 1, cellY + 1, 1, cellH - 2);
				gfx.fillRect(cellX + cellW, cellY + 1, 1, cellH - 2);
				gfx.fillRect(cellX, cellY, 1, 1);
				gfx.fillRect(cellX + cellW - 1, cellY, 1, 1);
				gfx.fillRect(cellX, cellY + cellH - 1, 1, 1);
				gfx.fillRect(cellX + cellW - 1, cellY + cellH - 1, 1, 1);
				// The selected row gets two nested rectangle outlines.
				if (index == selectedIndex) {
					gfx.setColor(-1);
					gfx.drawRect(listX + 1,
							listY + rowHeight / 2 - rowHeight / 2 + 1
							+ index * rowHeight,
							rowHeight - 4,
							rowHeight - 4);
					gfx.setColor(-2423758);
					gfx.drawRect(listX,
							listY + rowHeight / 2 - rowHeight / 2
							+ index * rowHeight,
							rowHeight - 2,
							rowHeight - 2);
				}
			}
		}
		ScreenGraphics.noOpE();
		ScreenGraphics.noOpF();
		GameState2.applyScreenState(gfx);
		// The info panel draws after the screen state is reapplied, so it is not clipped to the
		// list.
		if (selected != null) {
			ItemPanel.drawItemInfo(gfx, selected, selectedDetails, (byte) 0,
					popupX, popupY, popupWidth, popupHeight, false,
					(Actor) null, 0);
		}
		if (!GameState2.popup.visible) {
			drawFooter(gfx);
		}
		if (items == null) {
			return;
		}
		for (index = 0; index < items.size(); index++) {
			button = (ActionButton) items.get(index);
			button.render(gfx, button.posX, button.posY);
		}
	}
	/**
	 * Per-frame update: the scroll bar first, then key input, then pointer input.
	 */
	public final void onEnter() {
		if (scrollBar != null) {
			scrollBar.update();
		}
		handleKeyInput();
		handlePointerInput();
	}
	public final void handleKeyInput() {
		boolean moved;
		moved = false;
		if (GameState2.keyHeld(1)) {
			selectedIndex--;
			GameState2.consumeKey(1);
			moved = true;
		}
		else if (GameState2.keyHeld(3)) {
			selectedIndex++;
			GameState2.consumeKey(3);
			moved = true;
		}
		// Clamps the new index, then scrolls to the row's center, since cellSize equals rowHeight.
		// For example, index 3 with size 40 scrolls to 140.
		if (moved) {
			selectedIndex = HudPanel.clampIndex(selectedIndex, items31.size()
					- 1, false);
			updateSelection();
			scrollBar.scrollTo((selectedIndex + 1) * rowHeight - cellSize / 2);
		}
		super.handleKeyInput();
		handleKeyButtons();
	}
	public final void handlePointerInput() {
		scrollBar.clamp();
		if (GameState2.tapInside(listX, listY, cellSize, listHeight)) {
			int index;
			// Turns the tap's y plus the scroll offset into a row index. Tapping the row that is
			// already selected activates the use button.
			if ((index = (GameState2.pointerY - listY + scrollBar.offset)
					/ rowHeight)
					== selectedIndex) {
				secondaryButton.activate();
			}
			else if (index >= 0 && index < items31.size()) {
				selectedIndex = index;
				updateSelection();
			}
			// Clearing pressed stops the outside-press check below from also firing on this tap.
			GameState2.pressed = false;
		}
		// A press outside the list activates the OK button.
		if (GameState2.pressed
				&& !GameState2.hoverInside(listX, listY, cellSize, listHeight)) {
			primaryButton.activate();
		}
	}
	private void updateSelection() {
		// An out-of-range index clears the selection, which hides the info panel.
		if (selectedIndex < 0 || selectedIndex >= items31.size()) {
			selected = null;
			return;
		}
		Item2 item;
		if ((item = (Item2) items31.get(selectedIndex)) == null) {
			return;
		}
		selected = item;
		selectedDetails = Item2.buildEnhanceDiff(selected);
		int offset; int left; int top; int boxW; int boxH;
		// Centers the panel 2 * rowHeight + popupWidth/2 right of the list, or left of it for side
		// 0. It is then clamped 8 px inside the screen and above the bottom bar. For example,
		// listX 300, rowHeight 40 and width 100 give popupX 380; on a 400 px screen that becomes
		// 292.
		offset = (rowHeight << 1) + popupWidth / 2;
		if (side == 0) {
			offset = -rowHeight - popupWidth / 2 - 2;
		}
		left = listX + offset;
		top = listY;
		boxW = popupWidth;
		boxH = popupHeight;
		if (selected != null) {
			// The item's own panel size replaces the defaults when positioning.
			boxW = selected.panelWidth;
			boxH = selected.panelHeight;
		}
		popupX = left - boxW / 2;
		if (popupX + boxW > GameCanvas.screenWidth - 8) {
			popupX = GameCanvas.screenWidth - boxW - 8;
		}
		if (popupX < 8) {
			popupX = 8;
		}
		popupY = top;
		if (popupY + boxH > GameCanvas.screenHeight
				- GameState2.bottomBarHeight - 8) {
			popupY = GameCanvas.screenHeight
					- GameState2.bottomBarHeight - boxH - 8;
		}
		if (popupY < 8) {
			popupY = 8;
		}
	}

	private ObjectList items31;
	private Item2 selected;
	private ObjectList selectedDetails;
	private int popupX;
	private int popupY;
	private int popupWidth = 100;
	private int popupHeight = 40;
	/**
	 * Copy of setItems' dir; 0 means the list and panel open to the left.
	 */
	private int side;

}
