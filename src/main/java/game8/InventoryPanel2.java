/*
 * A paged item list built on Screen's entries, ten per page; mode 0 shows a sell caption and a
 * cost line, mode 3 a buy caption and a level line. Pointer commands 12 and 13 change the page,
 * which resets the row and recomputes the slot and page counts through recalcPages. Commands 14 to
 * 16 send fixed requests through Network, and command 20 sends the selected item's serverId.
 * showItemMenu and showMenu map the selected row and page to an entry with row plus page times 10.
 * drawHud clips and scrolls the list and paints the current page's rows through paintRow.
 */
package game8;

public final class InventoryPanel2 extends Screen {

	static {
		Static.regClass(74);
		InventoryPanel2.cinitclone();
	}
	public static InventoryPanel2 instance;

	private byte page;

	private int pageCount;

	private int slotCount;

	private int selectedIndex;

	private ObjectList extraButtons;

	private Button prevPageButton;

	private Button nextPageButton;

	private Button useButton;

	private Button dropButton;

	private Button sellButton;

	public InventoryPanel2(byte mode, ObjectList args) {
		super(mode, args, "", 190, 180);
		this.extraButtons = new ObjectList();
		if(mode == 0)
		{
			caption = Strings.captionSell;
		}
		else
		if(mode == 3)
		{
			caption = Strings.captionBuy;
		}
		page = 0;
		rowHeight = 42;
		subtitle = Strings.defaultSubtitle;
		recalcPages();
		// selectedIndex marks the extra button left out of showMenu: use in mode 0, drop in mode
		// 3, sell in mode 4.
		switch(InventoryPanel2.this.mode)
		{
		case 0:
			selectedIndex = 0;
			break;

		case 3:
			selectedIndex = 1;
			break;

		case 4:
			selectedIndex = 2;
			break;
		}
		prevPageButton = new Button(Strings.labelPrevPage, 12, this);
		nextPageButton = new Button(Strings.labelNextPage, 13, this);
		// Kind 20 routes the action button to the command 20 branch of onPointerPressed.
		actionButton.kind = 20;
		useButton = new Button(Strings.labelUse, 14, this);
		dropButton = new Button(Strings.labelDrop, 15, this);
		sellButton = new Button(Strings.labelSell, 16, this);
		extraButtons.add(useButton);
		extraButtons.add(dropButton);
		extraButtons.add(sellButton);
		if(GameState2.touchMode)
		{
			confirmButton.setSlot((left + 20 + width) - 34, top - 10, Colors2.fontSmall, "");
			rightButton = confirmButton;
		}
		layoutButtons(widgets);
		// paintRow reads Format.iconFrames[3], so the icons are loaded here if they are not loaded
		// yet.
		if(Format.iconFrames == null)
			Format.loadIcons();
	}

	public final void onPointerPressed(int command, int value)
	{
		boolean flag = false;
		byte previousPage = page;
		switch(command)
		{
		// The page is clamped by Draw.clampIndex against pageCount - 1. If the clamp leaves it
		// unchanged (for example page 1 of 2), a message dialog opens and the selection is kept.
		case 12:
			page++;
			page = (byte)Draw.clampIndex(page, pageCount - 1, false);
			if(previousPage == page)
			{
				GameState2.openDialog(Strings.messageLastPage, new ObjectList(), true);
				break;
			}
			flag = true;
			break;

		case 13:
			page--;
			page = (byte)Draw.clampIndex(page, pageCount - 1, false);
			if(previousPage == page)
			{
				GameState2.openDialog(Strings.messageFirstPage, new ObjectList(), true);
				break;
			}
			flag = true;
			break;

		// Commands 14 to 16 leave flag false, so after sending they also reach
		// super.onPointerPressed.
		case 14:
			Network.getInstance().sendRequest((byte)0, (short)-1);
			break;

		case 15:
			Network.getInstance().sendRequest((byte)3, (short)-1);
			break;

		case 16:
			Network.getInstance().sendAction((byte)4, (short)-1, (byte)0);
			break;

		// Command 20 returns directly and never reaches the base class handler.
		case 20:
			if(mode == 0)
			{
				Network.getInstance().sendAction((byte)1, (short)selectedOption.serverId, (byte)0);
				return;
			}
			if(mode == 3)
			{
				Network.getInstance().sendAction((byte)5, (short)selectedOption.serverId, (byte)0);
			}
			return;

		default:
			break;
		}
		// Only a real page change resets the row to 0 and recomputes the counts.
		if(flag)
		{
			selectedRow = 0;
			recalcPages();
			clampSelection();
		} else
		{
			super.onPointerPressed(command, value);
		}
	}

	public final void showItemMenu()
	{
		if(entries.size() == 0)
		{
			return;
		} else
		{
			// The page offset turns a row into an entry index; for example, row 3 on page 2 is
			// entry 23.
			selectedOption = (Item3)entries.get(selectedRow + page * 10);
		}
		if(selectedOption != null)
		{
			ObjectList objectlist = new ObjectList();
			objectlist.add(actionButton);
			GameState2.dialogs.showDialogList(objectlist, 2, selectedOption.spriteSheet.label);
		}
	}

	public final void showMenu()
	{
		ObjectList objectlist = new ObjectList();
		// With no entries the title stays empty and only the page and extra buttons are offered.
		String title = Strings.emptyText;
		if(entries.size() > 0) {
			selectedOption = (Item3)entries.get(selectedRow + page * 10);
			if(selectedOption != null) {
				objectlist.add(actionButton);
				title = selectedOption.spriteSheet.label;
			}
		}
		objectlist.add(prevPageButton);
		objectlist.add(nextPageButton);
		for(int i = 0; i < extraButtons.size(); i++) {
			if(i != selectedIndex)
				objectlist.add(extraButtons.get(i));
		}

		GameState2.dialogs.showDialogList(objectlist, 2, title);
	}

	public final void drawHud(Graphics2 g)
	{
		if(parentScreen != null) {
			parentScreen.drawHud(g);
		}
		// With no active screen, nothing but the parent is drawn.
		if(GameState2.screenId != GameState2.noScreen) {
			GameState2.drawStatus(g);
			paintFrame(g);
			g.setClip(left
					, top + GameState2.lineHeight
						+ padding, width
						, listHeight - padding);
			Graphics2.noOpC();
			int k = GameState2.lineHeight;
			Graphics2.noOpD();
			// Row coordinates are in list space; the translation by the scroll offset moves them
			// into view.
			g.translate(0, -scroll.offset);
			int i = left + 30;
			int j = top + GameState2.lineHeight + 10;
			// While loading, an animated cursor that advances every 6 frames replaces the list.
			if(loading)
				MenuScreen.cursorSprite.drawFrame(GameState2.frameCounter / 6 % MenuScreen.cursorSprite.frameCount
						, left + width / 2, j + rowHeight, 0, 3, g);
			else
			if(entries.size() == 0)
			{
				Fonts.fontBody.draw(g, subtitle, left + width / 2, top + (height - 20) / 2, 2);
			} else
			{
				if(selectedRow >= 0)
					drawDivider(g, i, j - 2, width - 40);
				for(int Index = 0; Index < 10; Index++) {
					// Rows are painted only when within one row height of the clipped band.
					if(j - scroll.offset + rowHeight >= GameState2.lineHeight + top && j - scroll.offset - rowHeight <= GameState2.lineHeight + top + listHeight) {
						Item3 item = (Item3)entries.get(Index + page * 10);
						paintRow(g, item, i, j, Index, width - 60);
					}
					j += rowHeight;
				}

			}
			Graphics2.noOpE();
			Graphics2.noOpF();
			GameState2.drawStatus(g);
			if(widgets != null)
			{
				for(int i1 = 0; i1 < widgets.size(); i1++) {
					Button button = (Button)widgets.get(i1);
					button.paintAt(g, button.x, button.y);
				}

			}
			if(rightButton != null)
			{
				rightButton.paintAt(g, rightButton.x, rightButton.y);
			}
		}
	}

	public final void paintRow(Graphics2 g, Item3 info, int x, int y, int slot, int rowWidth)
	{
		if(info != null)
		{
			// The text column starts 42 pixels right of the box, and x is moved back afterwards
			// for the icons.
			Draw.drawCornerBox(g, x + 1, y, width - 61, 39);
			x += 42;
			Fonts.fontSmall.draw(g, info.spriteSheet.label, x, y + 1, 0);
			if(mode == 0)
			{
				Fonts.fontBody.draw(g, (new StringBuffer()).append(Strings.labelCost).append(": ").append(info.text).toString(), x, y + GameState2.charHeight - 2, 0);
			} else
			if(mode == 3)
			{
				Fonts.fontBody.draw(g, (new StringBuffer()).append(Strings.labelLevel).append(": ").append(info.label).toString(), x, y + GameState2.charHeight - 2, 0);
			}
			Draw.itemSprites.drawFrame(0, x - 1, y + (GameState2.charHeight << 1) - 6, 0, 0, g);
			Fonts.fontBody.draw(g, Draw.formatDecimal(info.spriteSheet.priceValue), x + 12, y + (GameState2.charHeight << 1) - 5, 0);
			x -= 42;
			// In mode 3 a signal image marks entries whose red is 1.
			if((mode == 3) && (info.red == 1)) {
				g.drawImage(Draw.signalImage,
					(x
					+ (
					width - 60) / 2)
					- 7, y + 1, 0);
			}
			if(mode == 0) {
				// Priority picks the icon's source row: 14 for priority 0, otherwise 7.
				if(info.priority == 0) {
					g.drawRegion(Format.iconFrames[3],
						0,
						14, 7, 7, 0, (x
						+ width)
						- 60 - 10
						- 1, y
						+ (GameState2.charHeight << 1)
						- 3, 0);

				} else {
					g.drawRegion(Format.iconFrames[3],
						0,
						7, 7, 7, 0, (x
						+ width)
						- 60 - 10
						- 1, y
						+ (GameState2.charHeight << 1)
						- 3, 0);
				}
			}
			Unit.drawSprite(
				g,
				info.spriteSheet.spriteCode,
				info.spriteSheet.spriteFrame,
				info.spriteSheet.spriteFlip,
				x + 21,
				y + rowHeight / 2 + 35 - 4,
				0);
			g.drawRegion(Format.goldIcon,
				0,
				22, 10, 11, 0, x
				+ 11, y
				+ (GameState2.charHeight << 1)
				- 3, 0);
			Fonts.fontBody.draw(g, String.valueOf(info.spriteSheet.stackCount), x + 24, y + (GameState2.charHeight << 1) - 5, 0);
		}
	}

	public final void paintFrame(Graphics2 g)
	{
		Draw.drawFrame(g, left, top - 20, width, height + 20, 1);
		Fonts.fontTitle.draw(g, caption, left + width / 2, top + GameState2.lineHeight / 2 + 3, 2);
		// The page counter is one-based, for example "2/3".
		Fonts.fontSmall.draw(g, (new StringBuffer()).append(Strings.labelPage).append(page + 1).append("/").append(pageCount).toString(), left + width / 2, top + height - GameState2.lineHeight / 2 - 20, 2);
	}

	public final void drawDivider(Graphics2 g, int x, int y, int rowWidth)
	{
		g.setColor(-4840926);
		// The highlight sits over the selected row, inset one pixel from the row's top and bottom.
		g.drawRect(x, y + selectedRow * rowHeight + 1, width - 60, rowHeight - 2);
	}

	public final void handleKeys()
	{
		super.handleKeys();
		// After the base key handling, the row is kept within the rows on the current page.
		selectedRow = Draw.clampIndex(selectedRow, slotCount - 1, false);
	}

	public final void handlePointerInput()
	{
		super.handlePointerInput();
	}

	public final void updateScrollArea()
	{
		// The scroll range is content height minus visible height plus padding on both sides; for
		// example, 10 rows of 42 with listHeight 120 and padding 5 give 310.
		int i = slotCount * rowHeight - listHeight + (padding << 1);
		scroll = new ScrollBar(left, top + GameState2.lineHeight, width, listHeight, i, true);
		// The offset centres the selected row in the list.
		scroll.setOffset((selectedRow + 1) * rowHeight - listHeight / 2);
	}

	private void recalcPages()
	{
		// slotCount is the entries left from this page's start, capped at 10; pageCount is the
		// size divided by 10, rounded up, and at least 1. For example, 23 entries on page 2 give 3
		// slots and 3 pages.
		slotCount = entries.size() - page * 10;
		slotCount = Draw.clampIndex(slotCount, slotCount < 10 ? slotCount : 10, false);
		pageCount = entries.size() / 10 + (entries.size() % 10 == 0 ? 0 : 1);
		if(pageCount == 0)
			pageCount = 1;
	}

	public final void layoutButtonsAt(int baseX, ObjectList buttons) {
		left = left;
		super.layoutButtonsAt(baseX, buttons);
		left = left;
		return;
	}

	public static void cinitclone()
	{
	}

	public static void clears()
	{
		instance = null;
	}
}
