package game10;

/**
 * List screen to display base items.
 */
public final class InventoryScreen extends ListScreen2 {

	/** Singleton instance of InventoryScreen. */
	public static InventoryScreen instance;

	/** Next page button. */
	private ActionButton nextPageButton;

	/** Previous page button. */
	private ActionButton prevPageButton;

	/** Sort button. */
	private ActionButton sortButton2;
	/** Filter button. */
	private ActionButton filterButton;
	/** Bag button. */
	private ActionButton bagButton;

	/** List of buttons. */
	private ObjectList actionButtons = new ObjectList();

	/** Current page. */
	private byte page;
	/** Total number of pages. */
	private int pageCount;

	/** Number of items on the current page. */
	private int pageItemCount;
	/** Tab button that belongs to the current list type. */
	private int tabIndex;

	static {
		Static.regClass(74);
		cinitclone();
	}

	/**
	 * Creates a InventoryScreen instance
	 * 
	 * @param listType Type of the list.
	 * @param listItems List of entries to show.
	 */
	public InventoryScreen(byte listType, ObjectList listItems) {
		super(listType, listItems, "", 190, 180);

		switch (listType) {
		case 0:
			// set title
			title = Strings.itemsTitle;
			break;
		case 3:
			// set title
			title = Strings.skillsTitle;
			break;
		}
		page = 0;
		// set row height
		rowHeight = 42;
		// set empty text
		emptyText = Strings.emptyList;
		// set page count
		refreshPaging();

		// tabIndex is the action button for the current list, and onCancel leaves it out. Type 0
		// hides sort, 3 hides filter and 4 hides bag.
		switch (this.listType) {
		case 0:
			tabIndex = 0;
			break;
		case 3:
			tabIndex = 1;
			break;
		case 4:
			tabIndex = 2;
			break;
		}
		nextPageButton = new ActionButton(Strings.nextPage,
				12, this);
		prevPageButton = new ActionButton(Strings.prevPage,
				13, this);

		// Code 20 routes delete to the delete case in onClick.
		deleteButton.actionCode = 20;
		
		// create tab buttons
		sortButton2 = new ActionButton(Strings.sortLabel, 14, this);
		filterButton = new ActionButton(Strings.filterLabel, 15, this);
		bagButton = new ActionButton(Strings.bagLabel, 16, this);
		actionButtons.addElement(sortButton2);
		actionButtons.addElement(filterButton);
		actionButtons.addElement(bagButton);

		if (GameState2.touchMode) {
			// place the cancel button
			okButton.setPlacement(areaX + 20 + areaWidth - 34,
					areaY - 10, Colors2.cancelStyle, "");

			rightButton = okButton;
		}

		attachControls(controls);

		if (Screen2Graphics.iconSheets == null) {
			Screen2Graphics.loadIcons();
		}
	}
	
	/**
	 * Screen click handler callback.
	 * 
	 * @param actionId The action id int.
	 */
	public final void onClick(int actionId, int i) {
		// field for if we changed pages
		boolean paged = false;
		byte prev = page;

		switch (actionId) {
		// next page
		case 12:
			// page is a byte and is clamped to the last page index. An unchanged value means the
			// edge was already reached.
			page++;
			// keep index valid
			page = (byte) HudPanel.clampIndex(page,
					pageCount - 1, false);

			if (prev == page) {
				GameState2.showMessage(Strings.lastPageNotice,
						new ObjectList(), true);

			} else {
				paged = true;
			}
			break;
		// prev page
		case 13:
			page--;
			// keep index valid
			page = (byte) HudPanel.clampIndex(page,
					pageCount - 1, false);

			if (prev == page) {
				GameState2.showMessage(Strings.firstPageNotice,
						new ObjectList(), true);

			} else {
				paged = true;
			}
			break;
			// sort
		case 14:
			Network.getInstance().requestList((byte) 0, (short) -1);
			break;
			// filter
		case 15:
			Network.getInstance().requestList((byte) 3, (short) -1);
			break;
			// bag
		case 16:
			Network.getInstance().requestItemAction((byte) 4, (short) -1, (byte) 0);
			break;
			// item delete
		case 20:
			// item
			if (listType == 0) {
				Network.getInstance().requestItemAction((byte) 1,
						(short) selectedItem.serial,
						(byte) 0);
				// skill
			} else if (listType == 3) {
				Network.getInstance().requestItemAction((byte) 5,
						(short) selectedItem.serial,
						(byte) 0);
			}
			return;
		}

		// reset if paged
		if (paged) {
			// After a page change the selection returns to the first row. Paging must be refreshed
			// before relayout so the scroll length uses the new page's row count.
			selectedRow = 0;
			refreshPaging();

			relayout();

		} else {
			super.onClick(actionId, i);
		}
	}
	
	/** Opens the menu for the selected entry. */
	public final void onSelect() {
		if (items.size() == 0) {
			return;
		}

		// Pages hold 10 rows, so row 3 on page 2 is entry 23.
		selectedItem = (Item3) items
				.elementAt(selectedRow + page * 10);

		if (selectedItem == null) {
			return;
		}
		
		ObjectList options = new ObjectList();
		options.addElement(deleteButton);
		
		GameState2.popupMenu.show(options, 2, selectedItem.unit.displayName);
	}

	/** Opens the option menu with paging and tab buttons. */
	public final void onCancel() {
		ObjectList options = new ObjectList();
		String title = Strings.defaultTitle;

		if (items.size() > 0) {
			selectedItem = (Item3) items
					.elementAt(selectedRow + page * 10);
			if (selectedItem != null) {
				options.addElement(deleteButton);
				title = selectedItem.unit.displayName;
			}
		}

		options.addElement(nextPageButton);
		options.addElement(prevPageButton);

		for (int i = 0; i < actionButtons
				.size(); ++i) {
			// Skip the button for the list already shown.
			if (i != tabIndex) {
				options.addElement(actionButtons.elementAt(i));
			}
		}

		GameState2.popupMenu.show(options, 2, title);
	}

	/**
	 * Draws the inventory screen.
	 * 
	 * @param g The graphics instance.
	 */
	public final void paint(ScreenGraphics g) {
		if (parent != null) {
			parent.paint(g);
		}

		// Only the parent is painted while the blocking screen is active.
		if (GameState2.activeScreen == GameState2.blockingScreen) {
			return;
		}

		// cls
		GameState2.resetClip(g);
		// draw list window
		drawTitle(g);

		// clip offset
		g.clipRect(areaX, areaY + GameState2.headerHeight
				+ padding15, areaWidth,
				contentHeight - padding15);

		ScreenGraphics.beginClip();
		ScreenGraphics.beginTranslate();

		// Rows are drawn in list space and shifted by the scroll offset. beginTranslate and
		// endTranslate must stay paired.
		g.translate(0, -scrollClip.offset);

		// top left corner
		int x = areaX + 30, y = areaY
				+ GameState2.headerHeight + 10;

		// draw list
		if (loading) {
			MessageDialog.spinner.drawFrame(GameState2.frameCount
					/ 6
					% MessageDialog.spinner.frameTotal, areaX
					+ areaWidth / 2, y + rowHeight, 0, 3, g);
		} else if (items.size() == 0) {
			// empty text
			Fonts.small.drawString(g, emptyText, areaX
					+ areaWidth / 2, areaY
					+ (areaHeight - 20) / 2,
					2);
		} else {
			// highlight actions
			if (selectedRow >= 0) {
				// draw selection background
				drawRowHighlight(g, x, y - 2, areaWidth - 40);
			}

			// Rows more than one row height outside the visible band are skipped.
			for (int p = 0; p < 10; p++, y += rowHeight) {
				if (y - scrollClip.offset + rowHeight >= GameState2.headerHeight
						+ areaY
						&& y - scrollClip.offset - rowHeight <= GameState2.headerHeight
								+ contentHeight + areaY) {
					// draw item
					Item3 item = (Item3) items
							.elementAt(p + page * 10);

					drawRow(g, item, x, y, p, areaWidth
							- 60);
				}
			}
		}

		// end clipping
		ScreenGraphics.endClip();
		ScreenGraphics.endTranslate();

		GameState2.resetClip(g);

		if (controls != null) {
			ActionButton b;
			for (int i = 0; i < controls.size(); ++i) {
				b = (ActionButton) controls.elementAt(i);
				b.draw(g, b.x, b.y);
			}
		}

		// draw right soft button
		if (rightButton != null) {
			rightButton.draw(g, rightButton.x,
					rightButton.y);
		}
	}

	/**
	 * Draw row.
	 * 
	 * @param g Graphics object.
	 * @param item Entry to draw.
	 * @param x Start x position.
	 * @param y Start y position.
	 * @param row Row render index.
	 * @param remaining Row width.
	 */
	public final void drawRow(ScreenGraphics g, Item3 item, int x, int y, int row,
			int remaining) {
		if (item == null) {
			return;
		}
		HudPanel.drawRowBox(g, x + 1, y, areaWidth - 61,
				39);

		// Text column starts 42 pixels right of the icon, and x is restored below.
		x += 42;
		Fonts.normal.drawString(g, item.unit.displayName,
				x, y + 1, 0);

		if (this.listType == 0) {
			Fonts.small.drawString(g, Strings.countLabel + ": "
					+ item.count, x, y
					+ GameState2.lineHeight - 2, 0);
		} else if (this.listType == 3) {
			Fonts.small.drawString(g, Strings.levelLabel + ": "
					+ item.skillLevel, x, y
					+ GameState2.lineHeight - 2, 0);
		}

		// lineHeight << 1 puts the price on the third text line.
		HudPanel.coinSprite.drawFrame(0, x - 1, y
				+ (GameState2.lineHeight << 1) - 6, 0, 0, g);
		Fonts.small.drawString(g, HudPanel.formatNumber(item.unit.price),
				x + 12, y + (GameState2.lineHeight << 1) - 5,
				0);

		x -= 42;

		// marker for equipped skills
		if (this.listType == 3 && item.equipped == 1) {
			g.drawImage(HudPanel.equippedIcon, x
					+ (areaWidth - 60) / 2 - 7, y
					+ 1, 0);
		}

		if (this.listType == 0) {
			// The sheet region 7 pixels lower marks locked == 0.
			if (item.locked == 0) {
				g.drawRegion(Screen2Graphics.iconSheets[3], 0, 14,
						7, 7, 0, x
								+ areaWidth
								- 60
								- 10
								- 1, y
								+ (GameState2.lineHeight << 1) - 3,
						0);
			} else {
				g.drawRegion(Screen2Graphics.iconSheets[3], 0, 7,
						7, 7, 0, x
								+ areaWidth
								- 60
								- 10
								- 1, y
								+ (GameState2.lineHeight << 1) - 3,
						0);
			}
		}

		// draw icon
		Actor.drawAt(g, item.unit.spriteSet,
				item.unit.spriteFrame, item.unit.spriteFlags, x + 21, y
						+ rowHeight / 2 + 35 - 4,
				0);

		// icon
		g.drawRegion(Screen2Graphics.statIcon, 0, 22, 10, 11,
				0, x + 11, y + (GameState2.lineHeight << 1)
						- 3, 0);
		Fonts.small.drawString(g, String
				.valueOf(item.unit.rangeValue), x + 24, y
				+ (GameState2.lineHeight << 1) - 5,
				0);
	}

	/**
	 * Draws the list title.
	 *
	 * @param g The graphics instance to draw to.
	 */
	public final void drawTitle(ScreenGraphics g) {
		// background
		HudPanel.drawWindow(g, areaX, areaY - 20,
				areaWidth, areaHeight + 20, 1);

		// draw title
		Fonts.large.drawString(g, title, areaX
				+ areaWidth / 2, areaY + GameState2.headerHeight
				/ 2 + 3, 2);

		// page text
		Fonts.normal.drawString(g, Strings.pageLabel
				+ (page + 1) + "/" + pageCount,
				areaX + areaWidth / 2, areaY + areaHeight
						- GameState2.headerHeight / 2 - 20,
				2);
	}

	/**
	 * Draws the row selection area.
	 *
	 * @param g Graphics to draw to.
	 * @param x Start x position.
	 * @param y Start y position.
	 * @param width Requested width.
	 */
	public final void drawRowHighlight(ScreenGraphics g, int x, int y,
			int width) {
		g.setColor(-4840926);
		g.fillRect(x, y + selectedRow * rowHeight + 1,
				areaWidth - 60, rowHeight - 2);
	}

	public final void handleKeyInput() {
		super.handleKeyInput();

		// Keeps the selection on a row that exists on this page.
		selectedRow = HudPanel.clampIndex(
				selectedRow, pageItemCount - 1, false);
	}

	public final void handlePointerInput() {
		super.handlePointerInput();
	}

	public final void updateClip() {
		// calculate clip length
		int contentLength = pageItemCount * rowHeight
				- contentHeight + (padding15 << 1);

		// instance scroll clip
		scrollClip = new ScrollBar2(areaX, areaY
				+ GameState2.headerHeight, areaWidth,
				contentHeight, contentLength, true);

		// scroll to the selected row
		scrollClip.scrollTo((selectedRow + 1)
				* rowHeight - contentHeight / 2);
	}

	/** Reloads page count. */
	private void refreshPaging() {
		// Rows left from this page on, at most 10. For 23 entries, page 2 shows 3.
		pageItemCount = items
				.size() - page * 10;
		pageItemCount = HudPanel.clampIndex(pageItemCount,
				pageItemCount >= 10 ? 10 : pageItemCount, false);
		// Rounds up, so 23 entries give 3 pages.
		pageCount = (items.size() / 10)
				+ (items.size() % 10 != 0 ? 1 : 0);

		// An empty list still shows page 1 of 1.
		if (pageCount == 0) {
			pageCount = 1;
		}
	}

	/** Set the category of items we are looking at. */
	public final void setCategory(int newListId, ObjectList listItems) {
		areaX = areaX;
		super.setCategory(newListId, listItems);
		areaX = areaX;
	}

	public static void cinitclone() {
	}

	public static void clears() {
		instance = null;
	}
}
