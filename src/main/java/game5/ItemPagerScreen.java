/*
 * Shows a list of ChatEntry items ten per page, with listType 0 or 3 choosing the title, each
 * row's second text line and the request the item action sends. pageIndex and refreshPages decide
 * which slice of items is selected, drawn, scrolled and bounded, so every page change resets the
 * selection and calls refreshPages. The options menu offers the item action, both page buttons and
 * two of the three request buttons. Presses not handled here, and page presses that hit an edge,
 * go on to ItemListWindow.onPress.
 */
package game5;

public final class ItemPagerScreen extends ItemListWindow {
	private Button nextButton2;
	private Button prevButton2;
	
	private Button useButton;
	private Button statusButton;
	private Button closeButton7;
	/**
	 * Holds the use, status and close buttons in this fixed order; tabIndex picks the one left out
	 * of showOptions.
	 */
	private ObjectList selected = new ObjectList();
	private byte pageIndex;
	private int pageCount;
	/**
	 * Rows on the current page, at most 10; bounds keyboard selection and the scroll extent.
	 */
	private int itemsOnPage;
	
	public static ItemPagerScreen instance;
	/**
	 * Index into selected of the button omitted from the options menu; list types other than 0, 3
	 * and 4 leave it at 0.
	 */
	private int tabIndex;
	
	public ItemPagerScreen(final byte listType, ObjectList items) {
		super(listType, items, "", 190, 180);
		if (listType == 0)
			title = Strings.pageTitleA;
		else if (listType == 3) {
			title = Strings.pageTitleB;
		}
		this.pageIndex = 0;
		this.rowHeight = 42;
		this.caption = Strings.defaultCaption;
		// Has to run before any paint or key handling so itemsOnPage and pageCount match page 0.
		this.refreshPages();
		switch (this.listType) {
		case 0:
			this.tabIndex = 0;
			break;
		case 3:
			this.tabIndex = 1;
			break;
		case 4:
			this.tabIndex = 2;
			break;
		}
		this.nextButton2 = new Button(Strings.nextLabel, 12, this);
		this.prevButton2 = new Button(Strings.prevLabel, 13, this);
		// The inherited prevButton is reused as the item action: with id 20 it reaches the
		// per-item request in onPress rather than the base handling.
		this.prevButton.actionId = 20;
		this.useButton = new Button(Strings.useLabel, 14, this);
		this.statusButton = new Button(Strings.statusLabel, 15, this);
		this.closeButton7 = new Button(Strings.closeLabel, 16, this);
		// Order matters, since tabIndex 0, 1 and 2 index these three buttons in this order.
		this.selected.add(this.useButton);
		this.selected.add(this.statusButton);
		this.selected.add(this.closeButton7);
		// On touch screens the ok button moves to the window's upper right edge and is drawn as
		// the center button.
		if (GameState.touchEnabled) {
			this.okButton.setPosition(this.windowX + 20 + this.windowWidth - 34, this.windowY - 10,
					GamePanel.iconsA, "");
			centerButton = this.okButton;
		}
		this.setButtons(this.buttons);
		// drawItem reads Formatter.cache[3], so the cache must exist before the first paint.
		if(Formatter.cache == null) {
			Formatter.initialize();
		}
	}

	public final void onPress(int id, int param) {
		boolean flag = false;
		// Page before the step, used to tell whether the step hit an edge.
		byte byte1 = this.pageIndex;
		switch (id) {
		case 12:
			this.pageIndex = (byte) (this.pageIndex + 1);
			// The step is passed through UiPainter.clamp with pageCount - 1 as the bound; if the
			// result equals the starting page, the edge message is shown and nothing is refreshed.
			this.pageIndex = (byte) UiPainter.clamp(this.pageIndex, (this.pageCount - 1), false);
			if (byte1 == this.pageIndex)
				GameState.showDialog(Strings.lastPageMsg, new ObjectList(), true);
			else {
				flag = true;
			}
			break;
		case 13:
			this.pageIndex = (byte) (this.pageIndex - 1);
			this.pageIndex = (byte) UiPainter.clamp(this.pageIndex, (this.pageCount - 1), false);
			if (byte1 == this.pageIndex)
				GameState.showDialog(Strings.firstPageMsg, new ObjectList(), true);
			else {
				flag = true;
			}
			break;
		case 14:
			// Cases 14 to 16 send a request and then also reach ItemListWindow.onPress, since flag
			// stays false.
			Network.getInstance().requestList((byte) 0, (short) -1);
			break;
		case 15:
			Network.getInstance().requestList((byte) 3, (short) -1);
			break;
		case 16:
			Network.getInstance().requestAction((byte) 4, (short) -1, (byte) 0);
			break;
		// List type 0 sends action 1 and type 3 action 5, each with the selected item's uid cast
		// to short; returning keeps the base handler from seeing id 20.
		case 20:
			if (this.listType == 0)
				Network.getInstance().requestAction((byte) 1, (short) this.selectedItem.uid, (byte) 0);
			else if (this.listType == 3) {
				Network.getInstance().requestAction((byte) 5, (short) this.selectedItem.uid, (byte) 0);
			}
			return;
		}
		// A real page change restarts selection at row 0 and recomputes itemsOnPage before
		// resetSelection runs.
		if (flag) {
			this.selectedIndex = 0;
			this.refreshPages();
			this.resetSelection();
		} else {
			super.onPress(id, param);
		}
	}
	
	public final void onSelect() {
		if (this.items.size() != 0) {
			// Maps the on-page row to the whole list: row 3 on page index 1 reads item 13.
			this.selectedItem = (ChatEntry) this.items.get(this.selectedIndex + (this.pageIndex * 10));
			if (this.selectedItem != null) {
				ObjectList list = new ObjectList();
				list.add(this.prevButton);
				GameState.dialogs.showList(list, 2, this.selectedItem.icon.caption);
			}
		}
	}

	public final void showOptions() {
		ObjectList list = new ObjectList();
		String heading = Strings.menuCaption;
		// With no items the menu still opens, titled menuCaption and without the item action.
		if (this.items.size() > 0) {
			this.selectedItem = (ChatEntry) this.items.get(this.selectedIndex + (this.pageIndex * 10));
			if (this.selectedItem != null) {
				list.add(this.prevButton);
				heading = this.selectedItem.icon.caption;
			}
		}
		list.add(this.nextButton2);
		list.add(this.prevButton2);
		// every tab button except the one for the current list
		for (int i = 0; i < this.selected.size(); i++) {
			if (i != this.tabIndex) {
				list.add(this.selected.get(i));
			}
		}
		GameState.dialogs.showList(list, 2, heading);
	}

	public final void paint(Painter painter) {
		if (parent != null) {
			parent.paint(painter);
		}
		// While the screen is in the default mode only the parent is drawn.
		if(GameState.screenMode != GameState.defaultMode) {
			GameState.drawOverlay(painter);
			this.drawFrame(painter);
			// Clips to the list area and shifts by the scroll offset so rows scroll under a fixed
			// frame.
			painter.setClip(this.windowX, this.windowY + GameState.hudTop + this.padding7, this.windowWidth, this.listHeight - this.padding7);
			Painter.onPause();
			int translateY = GameState.hudTop;
			Painter.onResume();
			painter.translate(0, -this.scroll.offset);
			int x = this.windowX + 30;
			int y = this.windowY + GameState.hudTop + 10;
			if (this.loading) {
				// The loading icon advances one frame every 6 ticks of frameCounter.
				MsgDialog.loadingIcon.drawFrame(GameState.frameCounter / 6 % MsgDialog.loadingIcon.frameCount,
						this.windowX + this.windowWidth / 2, y + this.rowHeight, 0, 3, painter);
			} else if (this.items.size() == 0) {
				Fonts.fontBody.drawText(painter, this.caption, this.windowX + this.windowWidth / 2,
						this.windowY + (this.windowHeight - 20) / 2, 2);
			} else {
				if (this.selectedIndex >= 0) {
					this.drawSelection(painter, x, y - 2, this.windowWidth - 40);
				}
				// Only rows whose band overlaps the visible list after scrolling are drawn, but y
				// still advances for skipped rows.
				for (int i = 0; i < 10; i++) {
					if (y - this.scroll.offset + this.rowHeight >= GameState.hudTop + this.windowY
							&& y - this.scroll.offset - this.rowHeight <= GameState.hudTop + this.listHeight
									+ this.windowY) {
						ChatEntry entry = (ChatEntry) this.items.get(i + (this.pageIndex * 10));
						this.drawItem(painter, entry, x, y, i, this.windowWidth - 60);
					}
					y += this.rowHeight;
				}
			}
			Painter.onHide();
			Painter.onShow();
			GameState.drawOverlay(painter);
			if (this.buttons != null) {
				for (int i = 0; i < this.buttons.size(); i++) {
					Button button = (Button) this.buttons.get(i);
					button.drawButton(painter, button.touchX, button.touchY);
				}
			}
			if (this.centerButton != null)
				this.centerButton.drawButton(painter, this.centerButton.touchX, this.centerButton.touchY);
		}
	}

	public final void drawItem(Painter painter, ChatEntry entry, int x, int y, int index, int width) {
		if (entry != null) {
			UiPainter.drawCornerBox(painter, x + 1, y, this.windowWidth - 61, 39);
			// Text starts 42 pixels in to leave room for the sprite; x is restored below for icons
			// placed from the row's left edge.
			x += 42;
			Fonts.fontSmall.drawText(painter, entry.icon.caption, x, y + 1, 0);
			if (this.listType == 0)
				Fonts.fontBody.drawText(painter, Strings.nameLabel + ": " + entry.detail, x,
						y + GameState.lineHeight - 2, 0);
			else if (this.listType == 3) {
				Fonts.fontBody.drawText(painter, Strings.priceLabel + ": " + entry.price, x,
						y + GameState.lineHeight - 2, 0);
			}
			UiPainter.priceIcon.drawFrame(0, x - 1, y + (GameState.lineHeight << 1) - 6, 0, 0, painter);
			Fonts.fontBody.drawText(painter, UiPainter.formatAmount(entry.icon.priceValue), x + 12,
					y + (GameState.lineHeight << 1) - 5, 0);
			x -= 42;
			if (this.listType == 3 && entry.highlight == 1)
				painter.drawImage(UiPainter.miscImageC, x + (this.windowWidth - 60) / 2 - 7, y + 1,
						0);
			if (this.listType == 0) {
				// Status 0 uses the 7 by 7 region at y 14 of Formatter.cache[3], any other status
				// the one at y 7.
				if (entry.status == 0)
					painter.drawRegion(Formatter.cache[3], 0, 14, 7, 7, 0, x
							+ this.windowWidth - 60 - 10 - 1, y + (GameState.lineHeight << 1) - 3, 0);
				else
					painter.drawRegion(Formatter.cache[3], 0, 7, 7, 7, 0, x
						+ this.windowWidth - 60 - 10 - 1, y + (GameState.lineHeight << 1) - 3, 0);
			}
			Actor.drawActor(painter, entry.icon.spriteType, entry.icon.spriteX, entry.icon.spriteY, x + 21,
					y + this.rowHeight / 2 + 35 - 4, 0);
			painter.drawRegion(Formatter.iconImage, 0, 22, 10, 11, 0, x + 11,
					y + (GameState.lineHeight << 1) - 3, 0);
			Fonts.fontBody.drawText(painter, String.valueOf(entry.icon.stock), x + 24,
					y + (GameState.lineHeight << 1) - 5, 0);
		}
	}

	public final void drawFrame(Painter painter) {
		UiPainter.drawWindowFrame(painter, this.windowX, this.windowY - 20, this.windowWidth,
				this.windowHeight + 20, 1);
		Fonts.fontTitle.drawText(painter, this.title, this.windowX + this.windowWidth / 2,
				this.windowY + GameState.hudTop / 2 + 3, 2);
		// Shows the zero-based pageIndex as one-based: index 0 of 3 pages reads 1/3.
		Fonts.fontSmall.drawText(painter, Strings.pageLabel + (this.pageIndex + 1) + "/" + this.pageCount,
				this.windowX + this.windowWidth / 2, this.windowY + this.windowHeight - GameState.hudTop / 2
						- 20, 2);
	}

	public final void drawSelection(Painter painter, int x, int y, int width) {
		painter.setColor(-4840926);
		painter.drawRect(x,
				y + this.selectedIndex * this.rowHeight + 1, this.windowWidth - 60, this.rowHeight - 2);
	}

	public final void handleKeys() {
		super.handleKeys();
		// Keeps the selection on rows that exist on this page; with 3 items on the last page the
		// bound is 2.
		this.selectedIndex = UiPainter.clamp(this.selectedIndex,
				(this.itemsOnPage - 1), false);
	}

	public final void handleTouch() {
		super.handleTouch();
	}
	
	public final void updateScrollArea() {
		// Content height beyond the visible list plus padding at both ends: 10 rows of 42,
		// listHeight 200 and padding7 5 give 420 - 200 + 10 = 230.
		int total = this.itemsOnPage * this.rowHeight - this.listHeight + (this.padding7 << 1);
		this.scroll = new Scroller(this.windowX, this.windowY + GameState.hudTop,
				this.windowWidth, this.listHeight, total, true);
		// Places the selected row's bottom at mid-list: row 0 of height 42 in a 200 high list
		// gives 42 - 100 = -58.
		this.scroll.setOffset((this.selectedIndex + 1) * this.rowHeight
				- this.listHeight / 2);
	}
	
	private void refreshPages() {
		// Items from this page onward, bounded by 10: 23 items on page index 2 leave 3.
		this.itemsOnPage = this.items.size() - this.pageIndex * 10;
		this.itemsOnPage = UiPainter.clamp(this.itemsOnPage, 
				this.itemsOnPage >= 10 ? 10 : this.itemsOnPage, false);
		// Ceiling division by 10, raised to 1 when empty so the label reads 1/1; 23 items give 2 +
		// 1 = 3 pages.
		this.pageCount = this.items.size() / 10 + (this.items.size() % 10 != 0 ? 1 : 0);
		if (this.pageCount == 0) {
			this.pageCount = 1;
		}
	}

	public final void layoutButtons(final int alignment, ObjectList buttons) {
	windowX = windowX;
		super.layoutButtons(alignment, buttons);
	windowX = windowX;
	}
	
	static {
		Static.regClass(74);
		cinitclone();
	}

	public static void cinitclone() {
	}

	public static void clears() {
		instance = null;
	}
}
