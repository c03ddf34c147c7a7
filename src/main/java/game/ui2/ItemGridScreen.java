/*
 * Dialog that shows Monster2 entries as a grid of square cells, four per row, with an action
 * button and a close button. init sizes and centres the panel from the entry count and builds the
 * buttons, so it must run before the dialog is drawn or ticked. Each onTick updates any scroll
 * bar, runs the open or close animation, and reads keys and touch only while the dialog is not
 * closing. In select mode the chosen cell index is kept in the inherited pendingHeight field, with
 * -1 meaning no choice. Keys or touches change that index, and the action button asks for
 * confirmation before the choice is sent.
 */
package game.ui2;

public final class ItemGridScreen extends MessageDialog {

	/**
	 * Set to 1 by the static initializer; after clears it is 0, and dialogs opened with mode 0
	 * then take the select-mode branches.
	 */
	private static byte selectMode;

	private Monster2[] entries;

	private int headerHeight = 22;

	private Item2 shop;

	static {
		Static.regClass(17);
		cinitclone();
	}

	public final void init(byte mode, String title1, Monster2[] items, String itemLeft, Item2 item) {
		super.dialogMode = mode;
		this.entries = items;
		super.title = title1;
		this.shop = item;
		super.itemHeight = 46;
		this.headerHeight = 22;
		super.panelWidth = 212;
		if (super.panelWidth > GameCanvas.screenWidth) {
			super.panelWidth = GameCanvas.screenWidth;
		}

		// Narrow panels fit the cells exactly, e.g. 2 entries give 28 + 2 * 46 = 120 pixels.
		if (items.length < 4) {
			super.panelWidth = 28 + items.length * super.itemHeight;
		}

		// Four cells per row, plus one row of room for the title bar
		super.panelHeight = 5 + (2 + (items.length - 1) / 4) * super.itemHeight;
		// Caps tall grids, e.g. 13 entries give 5 + (2 + 3) * 46 = 235, cut to 200.
		if (super.panelHeight > 200) {
			super.panelHeight = 200;
		}

		super.maxWidth = super.panelWidth;
		super.panelX = (GameCanvas.centerX - super.panelWidth / 2);
		super.panelY = (GameCanvas.centerY - super.panelHeight / 2 - 5);
		// A scroll bar is made only for 12 or more entries. For 13 entries at the 200 cap the view
		// is 200 - 22 - 11 - 10 = 157 high, and the scroll range is 4 * 46 - 152 = 32.
		if (items.length / 4 >= 3) {
			int visibleHeight = super.panelHeight - this.headerHeight - this.headerHeight / 2 - 10;
			super.scrollBar = new ScrollBar2(super.panelX, 10 + this.headerHeight, super.panelWidth, visibleHeight,
					(1 + (items.length - 1) / 4) * super.itemHeight - (visibleHeight - 5), false);
		}

		MenuItem actionButton = new MenuItem(itemLeft, 14, 0, this);
		super.items.add(actionButton);
		super.mainButton = new MenuItem(Strings.closeLabel, 10, this);
		// In select mode the close button carries command -1 instead of 10; both go to the
		// parent's onReleased.
		if (mode == selectMode) {
			super.mainButton = new MenuItem(Strings.closeLabel, -1, this);
		}

		super.items.add(super.mainButton);
		// With a keypad, the centre soft key runs the action and the right soft key closes.
		if (GameState2.usesKeypad()) {
			super.centerButton = actionButton;
			super.rightButton = super.mainButton;
			super.mainButton = HudPanel2.positionButton(super.mainButton, 2);
		}

		// On touch screens the close button moves to the panel's top-right corner.
		if (GameState2.touchScreen) {
			super.mainButton.reposition(super.panelX + super.panelWidth - 20, super.panelY + 19, ItemPanel2.fontTitle, "");
		}

		HudPanel2.positionButton(actionButton, 0);
		super.currentWidth = super.panelWidth;
		// -1 marks that no cell is selected yet.
		super.pendingHeight = -1;
	}

	public final void onReleased(int commandTab, int pageID) {
		switch (commandTab) {
		case 14:
			if (super.dialogMode == 0)
				Network.getInstance().sendGridChoice((byte) pageID);
			else if (super.dialogMode == selectMode) {
				// Rejects both "nothing selected" and an index past the last entry, and shows a
				// message instead of asking for confirmation.
				if (super.pendingHeight < 0 || super.pendingHeight > this.entries.length - 1) {
					GameState2.showMessage(Strings.noSelectionMessage);
					return;
				}

				String[] args = new String[] { this.entries[super.pendingHeight].name,
						this.shop.name };
				ObjectList buttons = new ObjectList();
				// Command 16 is handled below, so confirming sends the selection.
				MenuItem confirmButton = new MenuItem(Strings.confirmLabel, 16, this);
				buttons.add(confirmButton);
				GameState2.showDialog(GameMidlet.formatText(Strings.confirmSelectionFormat, args), buttons, true);
			}
			break;
		case 16:
			// Sends the shop's code and category with the chosen index; with no shop set, the
			// dialog only closes.
			if (this.shop != null)
				Network.getInstance().sendSelection(this.shop.code, this.shop.category, (byte) super.pendingHeight);

			GameState2.closeDialog();
			break;
		default:
			super.onReleased(commandTab, pageID);
		}

	}

	public final void drawHud(GraphicsContext g) {
		// The frame uses the animated currentWidth around the screen centre, while the contents
		// use the fixed panelWidth.
		HudPanel2.drawScrollbar(g, GameCanvas.centerX - super.currentWidth / 2, super.panelY, super.currentWidth, super.panelHeight, 0);
		GameState2.resetClip(g);
		int gridTop = super.panelY + this.headerHeight + 10;
		g.setColor(-805042);
		g.fillRoundRect(super.panelX + 20, super.panelY + 12, super.panelWidth - 40, 16);
		HudPanel2.drawGlowText(g, super.title, super.panelX + super.panelWidth / 2, super.panelY + 15, 2, 6, 5);
		HudPanel2.drawCard(g, super.panelX + 10, gridTop, super.panelWidth - 20, super.panelHeight - this.headerHeight - this.headerHeight / 2 - 10, (byte) 0, 4);
		// Clips to the grid area so scrolled cells do not draw over the title or the buttons.
		g.setClipRect(GameCanvas.centerX - super.currentWidth / 2, gridTop + 2, super.currentWidth,
				super.panelHeight - this.headerHeight - this.headerHeight / 2 - 14);
		GraphicsContext.prepareStatics();
		int screenCenterX = GameCanvas.centerX;
		GraphicsContext.releaseStatics();
		if (super.scrollBar != null) {
			// Cell positions below are computed unscrolled; this shift moves them up by the scroll
			// offset.
			g.translate(0, -super.scrollBar.offset);
		}

		for (int index = 0; index < this.entries.length; ++index) {
			// Only rows inside the scrolled view are drawn
			if (super.scrollBar == null || index / 4 >= super.scrollBar.offset / super.itemHeight
					&& index / 4 < (super.scrollBar.offset + super.itemHeight / 2) / super.itemHeight + 4) {
				// Each cell centre comes from its column and row, e.g. index 5 (column 1, row 1)
				// gives cellX = panelX + 14 + 23 + 46 + 2 = panelX + 85.
				int cellX = super.panelX + 14 + super.itemHeight / 2 + index % 4 * super.itemHeight + 2;
				int cellY = gridTop + super.itemHeight / 2 + index / 4 * super.itemHeight + 5;
				Monster2 entry = this.entries[index];
				byte style = 1;
				int labelColor = -8628420;
				// Entries of rank 1 and the selected cell in select mode are drawn with the
				// highlighted style and label colour.
				if (entry.rank == 1 || super.dialogMode == selectMode && super.pendingHeight == index) {
					style = 2;
					labelColor = -14689466;
				}

				int boxX = cellX - super.itemHeight / 2;
				int boxY = cellY - super.itemHeight / 2;
				int boxWidth = super.itemHeight - 4;
				int boxHeight = super.itemHeight - 4;
				byte frame = style;
				// Rounds odd sizes up to even so the half-height shading below splits evenly.
				boxWidth += boxWidth % 2;
				boxHeight += boxHeight % 2;

				// Keeps the frame index within the last available style.
				if (style >= HudPanel2.pageColors.length) {
					frame = (byte) (HudPanel2.pageColors.length - 1);
				}

				// Cell frame: fill, corners, shading and borders
				g.setColor(HudPanel2.frameColors[frame][2]);
				g.fillRect(boxX + 2, boxY + 2, boxWidth - 4, boxHeight - 4);
				// The four 5x5 corners come from consecutive rows of the frame's 20-pixel band in
				// the first skin image.
				g.drawRegion(HudPanel2.scrollSkinMg[0], 0, frame * 20, 5, 5, 0, boxX, boxY, 0);
				g.drawRegion(HudPanel2.scrollSkinMg[0], 0, frame * 20 + 5, 5, 5, 0, boxX + boxWidth, boxY, 24);
				g.drawRegion(HudPanel2.scrollSkinMg[0], 0, frame * 20 + 10, 5, 5, 0, boxX, boxY + boxHeight, 36);
				g.drawRegion(HudPanel2.scrollSkinMg[0], 0, frame * 20 + 15, 5, 5, 0, boxX + boxWidth, boxY + boxHeight,
						40);
				g.setColor(HudPanel2.frameColors[frame][3]);
				g.fillRect(boxX + 3, boxY + boxHeight / 2, boxWidth - 6, boxHeight / 2 - 4);
				g.fillRect(boxX + 4, boxY + boxHeight - 4, boxWidth - 8, 1);
				// Two 15x6 highlight pieces from the frame's 12-pixel band in the second skin
				// image, placed at the top-left and the bottom-right.
				g.drawRegion(HudPanel2.scrollSkinMg[1], 0, frame * 12, 15, 6, 0, boxX + 3, boxY + 3, 0);
				g.drawRegion(HudPanel2.scrollSkinMg[1], 0, frame * 12 + 6, 15, 6, 0,
						boxX + boxWidth - 3, boxY + boxHeight - 3, 40);
				g.setColor(HudPanel2.frameColors[frame][4]);
				g.fillRect(boxX + 3, boxY, boxWidth - 6, 1);
				g.fillRect(boxX + 3, boxY + boxHeight - 1, boxWidth - 6, 1);
				g.fillRect(boxX, boxY + 3, 1, boxHeight - 6);
				g.fillRect(boxX + boxWidth - 1, boxY + 3, 1, boxHeight - 6);
				g.setColor(HudPanel2.frameColors[frame][0]);
				g.fillRect(boxX + 3, boxY + 1, boxWidth - 6, 1);
				g.fillRect(boxX + 1, boxY + 3, 1, boxHeight - 6);
				g.setColor(HudPanel2.frameColors[frame][1]);
				g.fillRect(boxX + 3, boxY + boxHeight - 2, boxWidth - 6, 1);
				g.fillRect(boxX + boxWidth - 2, boxY + 3, 1, boxHeight - 6);
				// Entries with a negative iconId get only the empty frame, with no icon, count or
				// name.
				if (entry.iconId >= 0) {
					entry.drawAt(g, cellX + 3, cellY - 8);
					// Rank 2 shows a sprite frame in the corner instead of the bonus number.
					if (entry.rank == 2) {
						MessageDialog.spriteCache.drawFrame(4, cellX - 9, cellY - 8, 0, 3, g);
					} else {
						Fonts.numberFont.drawString(g, String.valueOf(entry.bonus), cellX - 13, cellY - 12, 2);
					}

					g.setColor(labelColor);
					g.fillRoundRect(cellX - super.itemHeight / 2 + 2, cellY + super.itemHeight / 2 - 15,
							super.itemHeight - 8, 10);
					Fonts.labelFont.drawString(g, entry.name, cellX - 2, cellY + super.itemHeight / 2 - 16, 2);
				}
			}
		}

		GraphicsContext.loadStatics();
		GraphicsContext.unloadStatics();
		// Restores the full clip so the buttons can draw outside the grid area.
		GameState2.resetClip(g);

		for (int index = 0; index < super.items.size(); ++index) {
			MenuItem button = (MenuItem) super.items.get(index);
			button.render(g, button.x, button.y);
		}

	}

	public final void onTick() {
		if (super.scrollBar != null) {
			super.scrollBar.update();
		}

		// While closing, only the shrink animation runs and input is ignored.
		if (super.isClosing) {
			this.shrink();
		} else {
			this.grow();
			if (GameState2.usesKeypad()) {
				this.handleKeys();
			}

			this.handleTouch();
		}
	}

	public final void handleKeys() {
		if (super.scrollBar != null) {
			if (GameState2.isKeyPressed(1)) {
				GameState2.clearKey(1);
				// Scrolls from the target offset rather than the current one, so repeated presses
				// add up during an animated scroll.
				super.scrollBar.scrollTo(super.scrollBar.targetOffset - GameState2.scrollStep);
			} else if (GameState2.isKeyPressed(3)) {
				GameState2.clearKey(3);
				super.scrollBar.scrollTo(super.scrollBar.targetOffset + GameState2.scrollStep);
			}
		}

		// Keys 0 and 2 move the selection by one cell, staying within 0 to length - 1; from -1
		// either key selects the first cell.
		if (super.dialogMode == selectMode) {
			if (GameState2.isKeyPressed(0)) {
				GameState2.clearKey(0);
				if (super.pendingHeight > 0) {
					--super.pendingHeight;
				}

				if (super.pendingHeight == -1) {
					super.pendingHeight = 0;
				}
			} else if (GameState2.isKeyPressed(2)) {
				GameState2.clearKey(2);
				if (super.pendingHeight < this.entries.length - 1) {
					++super.pendingHeight;
				}
			}
		}

		super.updateBase();
	}

	public final void handleTouch() {
		if (super.scrollBar != null) {
			super.scrollBar.handlePointer();
		}

		if (super.dialogMode == selectMode) {
			int gridTop = super.panelY + this.headerHeight + 10;
			int scrollOffset = super.scrollBar != null ? super.scrollBar.offset : 0;

			for (int index = 0; index < this.entries.length; ++index) {
				// The hit box matches the drawn frame's top-left corner (cellX - 23 = panelX + 16
				// + column * 46), with the scroll offset subtracted so touches line up with the
				// shifted cells.
				int cellLeft = super.panelX + 14 + index % 4 * super.itemHeight + 2;
				int cellTop = gridTop + index / 4 * super.itemHeight + 5 - scrollOffset;
				// Hit areas are a full 46 pixels square, so a touch on a shared edge goes to the
				// later cell.
				if (GameState2.isPointerIn(cellLeft, cellTop, super.itemHeight, super.itemHeight)) {
					super.pendingHeight = index;
				}
			}
		}

		super.handleTouch();
	}

    public static void cinitclone() {
        selectMode = 1;
    }

    public static void clears() {
        selectMode = 0;
    }

}
