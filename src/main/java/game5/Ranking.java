/*
 * Four-tab dialog showing one ClanData. The constructor sizes the layout to the screen, creates
 * four panels bound to the clan's lists, and places a close button. paint draws the parent, the
 * frame, the tab strip and then the selected panel. Keys 4 and 6, or a tap in the strip, switch
 * tabs through selectTab. The static helpers search the shared clan's inventory.
 */
package game5;

public final class Ranking extends Inventory2
{
	private static Button closeButton;
	private ClanData source;
	public ChatPanel profileTab;
	public ItemListPanel statsTab;
	public ClanLevelUpWindow equipTab;
	public InfoPanel bagTab;
	public static boolean selectionChanged;
	private ObjectList overlays = new ObjectList();

	public void onPress(int panel, int index)
	{
		switch (panel)
		{
			case 5:
				// Id 5 belongs to the close button set up in the constructor.
				GameState2.previousScreen.onEnter();
				break;
			default:
				break;
		}
	}

	public final void paint(Graphics2 g)
	{
		// The parent screen is painted first so that this dialog appears on top of it.
		if (this.parent != null)
			this.parent.paint(g);

		Graphics2 canvas;

		GameState2.beginFrame((canvas = g));

		Colors2.drawDialogSide(canvas, posX, posY, width, height);

		Draw.drawTabbedPanel(canvas, contentX - this.padding, contentY - this.padding, this.contentWidth + (this.padding << 1) - 1, this.contentHeight + (this.padding << 1), (byte)0, 4);
		canvas.setClip(posX + this.rowHeight / 2, posY, width - this.rowHeight, this.rowHeight + (this.padding << 1));
		Graphics2.onPause();
		Graphics2.onResume();

		for (int i = 0; i < entries.size(); i++)
		{
			BasePanel item = (BasePanel)entries.get(i);
			byte index = 0;

			// The selected tab uses the second 19-pixel band of panelBgE. The right cap reuses the
			// same image mirrored and is placed tabWidth-25 from the tab's left edge.
			if (i == selectedIndex)
				index = 1;
			canvas.drawRegion(Draw.panelBgE, 0, index * 19, 25, 19, 0, contentX - this.padding + i * this.tabWidth, posY + this.rowHeight - 18, 0);
			canvas.drawRegion(Draw.panelBgE, 0, index * 19, 25, 19, 2, contentX - this.padding + i * this.tabWidth + this.tabWidth - 25, posY + this.rowHeight - 18, 0);
			// The icon frame is 2*i plus the selected flag. For example, tab 2 when selected draws
			// frame 5.
			Draw.spriteNp.draw((i << 1) + index, contentX - this.padding + i * this.tabWidth + this.tabWidth / 2, posY + this.rowHeight / 2 + 3, 0, 3, canvas);

			// Tabs whose content changed while unselected show a mark until they are opened.
			if (item.pending)
				canvas.drawImage(Cursor.selectedMark, contentX - this.padding + i * this.tabWidth + 5, posY + 7, 0);
		}

		Graphics2.onShow();
		Graphics2.onHide();

		GameState2.beginFrame(canvas);

		if (this.selected != null)
		{
			GameState2.beginFrame(canvas);
			this.selected.paint(canvas);
		}

		// Overlay buttons are hidden while a dialog is open.
		if (!GameState2.isDialogOpen())
			for (int i = 0; i < this.overlays.size(); i++)
			{
				Button item;
				(item = (Button)this.overlays.get(i)).drawItem(canvas, item.posX, item.posY);
			}
	}

	public final void reset()
	{
		if (this.parent != null)
			this.parent.reset();

		if (this.selected != null)
		{
			this.selected.reset();

			// Viewing a tab clears its pending mark.
			if (this.selected.pending)
				(this.selected).pending = false;
		}

		Colors2.palette.reset();
	}

	public final void handleKeys()
	{
		// The previous index is kept so that selectTab only runs when the key actually changed the
		// tab.
		int last = selectedIndex;

		if (GameState2.keys[4])
		{
			GameState2.acknowledgeKey(4);

			if (selectedIndex > 0)
				selectedIndex -= 1;
		}
		else if (GameState2.keys[6])
		{
			GameState2.acknowledgeKey(6);

			if (selectedIndex < entries.size() - 1)
				selectedIndex += 1;
		}

		if (last != selectedIndex)
			selectTab(selectedIndex);

		if (selected != null)
			selected.handleKeys();

		tickBase();
		handleBottomKeys();
	}

	public final void handleTouch()
	{
		if (this.overlays != null)
			for (int i = 0; i < this.overlays.size(); i++)
				((Button)this.overlays.get(i)).handleTouch();

		if (selected != null)
			selected.handleTouch();

		if ((GameState2.tapped) && (GameState2.isTouchInArea(contentX - this.padding, posY + this.rowHeight - 24, this.contentWidth + (this.padding << 1), 28)))
		{
			int index;

			// The tab is found from the pointer's offset divided by tabWidth. For example, with
			// the strip starting at 40 and tabWidth 48, pointerX 150 gives 110/48, which is 2.
			if (((index = (GameState2.pointerX - (contentX - this.padding)) / this.tabWidth) >= 0) && (index <= this.entries.size()))
			{
				selectedIndex = index;
				selectTab(selectedIndex);
			}

			GameState2.tapped = false;
		}
	}

	/**
	 * Switching tabs rebuilds the overlays and then calls onClick on the new panel.
	 */
	public final void selectTab(int index)
	{
		selectedIndex = index;

		if ((index >= 0) && (index <= this.entries.size()))
		{
			selected = (BasePanel)this.entries.get(index);
			rebuildOverlays();
			selected.onClick();
		}
	}

	private void rebuildOverlays()
	{
		this.overlays.clear();
		this.overlays.add(closeButton);
	}

	/**
	 * Marks a changed panel as pending unless it is the one on show, and raises the static change
	 * flag.
	 */
	public final void onChildChanged(BasePanel panel)
	{
		if ((selected != null) && (selected != panel))
			panel.pending = true;

		selectionChanged = true;
	}

	/**
	 * Layout makes four tabs span exactly contentWidth+2*padding. For example, width 240 with
	 * padding 4 gives contentWidth 184 and tabWidth 48. Width 238 gives tabWidth 47, and
	 * contentWidth is trimmed to 180.
	 */
	public Ranking(ClanData source)
	{
		this.source = source;
		width = 240;
		height = 220;
		selectedIndex = 0;

		if (width > Screen2.screenWidth)
			width = Screen2.screenWidth;

		if (height > Screen2.screenHeight - GameState2.bottomBarHeight - 10)
			height = Screen2.screenHeight - GameState2.bottomBarHeight - 10;

		posX = Screen2.centerX - width / 2;

		// Without the top bar, the dialog is lifted by half the bottom bar's height.
		if (GameState2.topBarVisible)
			posY = Screen2.centerY - height / 2;
		else
			posY = Screen2.centerY - height / 2 - GameState2.bottomBarHeight / 2;

		rowHeight = 24;
		contentX = posX + rowHeight + padding;
		contentY = posY + rowHeight + padding;
		contentHeight = height - rowHeight - padding - (padding << 1);
		contentWidth = width - (rowHeight << 1) - (padding << 1);
		tabWidth = (contentWidth + (padding << 1)) / 4;
		contentWidth = (tabWidth << 2) - (padding << 1);
		visibleCount = contentHeight / GameState2.lineHeight + 2;
		this.profileTab = new ChatPanel(Strings.d);
		this.profileTab.onResize(contentX, contentY, contentWidth, contentHeight, padding, visibleCount);
		entries.clear();
		entries.add(this.profileTab);
		this.statsTab = new ItemListPanel(Strings.kq);
		this.statsTab.onResize(contentX, contentY, contentWidth, contentHeight, padding, visibleCount);
		entries.add(this.statsTab);
		this.equipTab = new ClanLevelUpWindow(Strings.z, Effects.shared.clan);
		this.equipTab.onResize(contentX, contentY, contentWidth, contentHeight, padding, visibleCount);
		entries.add(this.equipTab);
		this.bagTab = new InfoPanel(Strings.z);
		this.bagTab.onResize(contentX, contentY, contentWidth, contentHeight, padding, visibleCount);
		entries.add(this.bagTab);
		entries.size();
		entries.size();
		selectedIndex = 0;

		// The close button is static and is replaced each time a Ranking is constructed.
		closeButton = new Button(Strings.e_2, 5, this);

		if (GameState2.topBarVisible)
		{
			closeButton.setPosition(posX + width - 13, posY + 13, Colors2.iconsA, "");
		}
		else
		{
			closeButton = Draw.placeArrow(closeButton, 2);
			centerButton = closeButton;
		}
		rebuildOverlays();

		// The four panels share the source's lists, so their contents come directly from the
		// ClanData.
		this.statsTab.items = source.inventory;
		this.equipTab.clan = source;
		this.profileTab.items = source.equipment;
		this.bagTab.items = source.storage;
		bottomLeftButton = closeButton;
	}

	/**
	 * Returns the first inventory item whose uid equals code. Entries with uid -1 are skipped, so
	 * a code of -1 never matches.
	 */
	public static Item3 findByCode(short code)
	{
		if (Effects.shared.clan == null)
			return null;

		for (int j = 0; j < Effects.shared.clan.inventory.size(); j++)
		{
			Item3 item;

			if ((item = (Item3)Effects.shared.clan.inventory.get(j)).uid == -1)
				continue;

			if (item.uid == code)
				return item;
		}

		return null;
	}

	public static Item3 findByName(String name)
	{
		if (Effects.shared.clan == null)
			return null;

		for (int j = 0; j < Effects.shared.clan.inventory.size(); j++)
		{
			Item3 item = (Item3)Effects.shared.clan.inventory.get(j);

			if (name.compareTo(item.name) == 0)
				return item;
		}

		return null;
	}

	/**
	 * Removes only the first item whose name matches.
	 */
	public static void removeByName(String name)
	{
		if (Effects.shared.clan == null)
			return;

		for (int i = 0; i < Effects.shared.clan.inventory.size(); i++)
			if (((Item3)Effects.shared.clan.inventory.get(i)).name.compareTo(name) == 0)
			{
				Effects.shared.clan.inventory.remove(i);

				break;
			}
	}

	public static void cinitclone() {
		selectionChanged = false;
	}

	public static void clears() {
		closeButton = null;
		selectionChanged = false;
	}

	static
	{
		Static.regClass(62);

		cinitclone();
	}
}
