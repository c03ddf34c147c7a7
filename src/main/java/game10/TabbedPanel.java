/*
 * Four-tab panel holding a chat panel, an item list, a stats panel and a skill tab inside a
 * centred frame, with a close button that hands control to GameState2.navScreen. The constructor
 * fits the panel to the screen, lays out every tab in the same content area and points each tab at
 * lists held by the DataRecord it was given. Tabs are switched with keys 4 and 6 or by tapping the
 * header strip, both through selectTab. Static helpers search and edit the main player's itemList
 * by key or by name.
 */
package game10;

public final class TabbedPanel
extends ChatTabScreen
{
	/**
	 * Static, so every instance shares it and each new panel replaces it. clears() drops it.
	 */
	private static ActionButton closeButton;
	private DataRecord owner;
	public ChatPanel statsTab;
	public ItemListView bagTab;
	public StatsPanel equipTab;
	public SkillTab skillTab;
	/**
	 * Set by onSlotSelected and reset only by cinitclone and clears.
	 */
	public static boolean selectionChanged;

	private  ObjectList buttons = new ObjectList();

	static
	{
		Static.regClass(62);
		cinitclone();
	}

	public TabbedPanel(DataRecord record)
	{
		owner = record;
		panelWidth  = 240;
		panelHeight = 220;
		tabIndex = 0;
		// Caps the size at the screen width and at the screen height minus the bottom bar and a
		// 10-pixel margin. A 320x200 screen with a 40-pixel bar gives 240x150.
		if (panelWidth > GameCanvas.screenWidth)
			panelWidth = GameCanvas.screenWidth;
		if (panelHeight > (GameCanvas.screenHeight - GameState2.bottomBarHeight) - 10)
			panelHeight = (GameCanvas.screenHeight - GameState2.bottomBarHeight) - 10;

		panelX       = GameCanvas.centerX - panelWidth / 2;
		// In compact layout the panel is centred on the screen. Otherwise it is raised by half the
		// bar height, which centres it in the space above the bar.
		if (GameState2.compactLayout)
			panelY = GameCanvas.centerY - panelHeight / 2;
		else
			panelY = GameCanvas.centerY - panelHeight / 2 - GameState2.bottomBarHeight / 2;

		headerHeight  = 24;
		contentX      = panelX + headerHeight + padding;
		contentY      = panelY + headerHeight + padding;
		contentHeight = (panelHeight - headerHeight) - padding - (padding << 1);
		contentWidth  = ((panelWidth - (headerHeight << 1)) - (padding << 1));

		// Tab width is a quarter of the content width plus padding, and contentWidth is then
		// recomputed so four tabs span it exactly. Content 190 with padding 4 gives tabWidth 49
		// and contentWidth 188.
		tabWidth = (contentWidth + (padding << 1)) / 4;
		contentWidth = (tabWidth << 2) - (padding << 1);

		// Number of text rows that fit in the content height, plus 2.
		visibleTabCount = (contentHeight / GameState2.lineHeight) + 2;
		statsTab = new ChatPanel(Strings.chatLabel);
		statsTab.onLayout(contentX, contentY,
				contentWidth, contentHeight,
				padding, visibleTabCount);

		// The order of the adds sets the tab indexes 0 to 3, which also pick the header icon
		// frames in drawButtons.
		tabs.clear();
		tabs.add(statsTab);
		bagTab = new ItemListView(Strings.listLabel);
		bagTab.onLayout(contentX, contentY,
				contentWidth, contentHeight,
				padding, visibleTabCount);

		tabs.add(bagTab);
		equipTab = new StatsPanel(Strings.statsLabel,
				WorldScreen.mainScreen.player);
		equipTab.onLayout(contentX, contentY,
				contentWidth, contentHeight,
				padding, visibleTabCount);
		tabs.add(equipTab);

		skillTab = new SkillTab(Strings.statsLabel);
		skillTab.onLayout(contentX, contentY,
				contentWidth, contentHeight,
				padding, visibleTabCount);
		tabs.add(skillTab);
		tabs.size();
		tabs.size();
		tabIndex = 0;
		closeButton = new ActionButton(Strings.closeLabel, 5, this);
		// In compact layout the close button is pinned to the panel's top-right corner. Otherwise
		// HudPanel positions it and it also becomes the right soft button.
		if (GameState2.compactLayout)
			closeButton.setPlacement((panelX + panelWidth) - 13, panelY + 13,
					ItemPanel.fontTitle, "");
		else
		{
			closeButton = HudPanel.positionButton(closeButton,
					2);
			rightButton = closeButton;
		}
		rebuildButtons();

		// Each tab is given the record's own list references rather than copies.
		bagTab.entries = owner.effects;
		equipTab.player = owner;
		statsTab.requirements = owner.requirements;
		skillTab.extras = owner.extras;
		menuButton = closeButton;
	}

	/**
	 * Action 5 comes from the close button and returns to the navigation screen.
	 */
	public final void onClick(int num, int button)
	{
		switch (num)
		{
			case 5:
				GameState2.navScreen.enter();
				break;
		}
	}

	/**
	 * Draws the parent screen first so the panel overlays it. Then come the frame, the tab header
	 * row, the active tab's content, and the buttons unless an overlay is open.
	 */
	public final void drawButtons(ScreenGraphics g)
	{
		if (parent != null)
			parent.drawButtons(g);
		GameState2.resetGraphics(g);

		ItemPanel.drawSideTabs(g, panelX, panelY, panelWidth, panelHeight);
		HudPanel.drawSlotCard(g, contentX - padding, contentY-padding,
				contentWidth + (padding << 1) - 1, contentHeight + (padding << 1),
				(byte)0, 4);

		g.setClip(panelX + (headerHeight >> 1), panelY,
				 panelWidth - headerHeight,
				 headerHeight + (padding << 1));

		g.noOpC();
	    g.noOpD();
		for (int i = 0; i < tabs.size(); i++)
		{
			ChatMessage tab = (ChatMessage)tabs.get(i);
			byte selected = 0;
			if (i == tabIndex)
				selected = 1;
			// Each tab header is built from two 25x19 caps taken from image28, with the right cap
			// drawn using transform 2. The source row at y 19 gives the selected look.
			g.drawRegion(HudPanel.image28,
					0, selected * 19, 25, 19,
					0, contentX - padding + (i * tabWidth) + 0,
					panelY + headerHeight - 18, 0);
			g.drawRegion(HudPanel.image28,
					0, selected * 19, 25, 19,
					2,
					contentX - padding + (i * tabWidth) + tabWidth - 25,
					panelY + headerHeight - 18, 0);
			// The icon frame is 2 * i for an unselected tab and 2 * i + 1 for the selected one.
			HudPanel.sprite24.draw(((i << 1) + selected),
					contentX - padding + (i * tabWidth) + tabWidth / 2,
					panelY + headerHeight / 2 + 3,
					0,
					3, g);
			// Tabs whose dirty flag is set get a marker in their header.
			if (tab.dirty)
				g.drawImage(ItemMenuScreen.selectedMarker,
						contentX - padding + (i * tabWidth) + 5, panelY + 7, 0);
		}

		g.noOpE();
		g.noOpF();
		GameState2.resetGraphics(g);
		if (selectedTab != null)
		{
			GameState2.resetGraphics(g);
			selectedTab.drawButtons(g);
		}
		if (!GameState2.isOverlayOpen())
		{
			for (int j = 0; j < buttons.size(); j++)
			{
				ActionButton scrollButton = (ActionButton)buttons.get(j);
				scrollButton.render(g, scrollButton.posX, scrollButton.posY);
			}

		}
    }

	public final void onEnter()
	{
		if (parent != null)
		{
			parent.onEnter();
		}
		if (selectedTab != null)
		{
			selectedTab.onEnter();
			// Entering the active tab clears its dirty flag, so its header marker goes away.
			if (selectedTab.dirty)
				selectedTab.dirty = false;
		}

		ItemPanel.frameRight.update();

	}

	/**
	 * Keys 4 and 6 step the tab left and right without wrapping. selectTab runs only when the
	 * index actually changed.
	 */
	public final void handleKeyInput()
	{
		int oldIndex = tabIndex;
		if (GameState2.keyStates[4])
		{
			GameState2.clearKey(4);
			if (tabIndex > 0)
				tabIndex--;
		} else
		if (GameState2.keyStates[6])
		{
			GameState2.clearKey(6);
			if (tabIndex < tabs.size() - 1)
				tabIndex++;
		}
		if (oldIndex != tabIndex)
			selectTab(tabIndex);
		if (selectedTab != null)
			selectedTab.handleKeyInput();

		updateBase();
		handleKeyButtons();

	}

	public final void handlePointerInput()
	{
		if (buttons != null)
		{
			for (int i = 0; i < buttons.size(); i++)
			{
				ActionButton button = (ActionButton)buttons.get(i);
				button.checkClick();
			}

		}
		if (selectedTab != null)
			selectedTab.handlePointerInput();
		if (GameState2.pointerDown
			&& GameState2.pointerInRect(contentX - padding, (panelY + headerHeight) - 24,
									contentWidth + (padding << 1), 28))
		{
			// The tab index is the tap's x offset divided by tabWidth: with tabWidth 49, a tap 100
			// pixels in selects tab 2.
			int index = (GameState2.pointerX - (contentX - padding)) / tabWidth;
			if (index >= 0 && index <= tabs.size())
			{
				tabIndex = index;
				selectTab(tabIndex);
			}
			GameState2.pointerDown = false;
		}
	}

	/**
	 * Sets the active tab, rebuilds the button list and calls onClose on the newly selected tab.
	 */
	public final void selectTab(int index)
	{
		tabIndex = index;
		if (index >= 0 && index <= tabs.size())
		{
			selectedTab = (ChatMessage)tabs.get(index);
			rebuildButtons();
			selectedTab.onClose();
		}
	}

	/**
	 * After a rebuild the button list holds only the close button.
	 */
	private void rebuildButtons()
	{
	 buttons.clear();
	 buttons.add(closeButton);
	}

	/**
	 * Linear search of the player's itemList. Entries with key -1 never match, and null is
	 * returned when there is no player or no match.
	 */
	public static ChatEntry findItemById(short findId)
	{
	   if (WorldScreen.mainScreen.player == null)
		   return null;

	   for (int i = 0;  i < WorldScreen.mainScreen.player.itemList.size(); i++)
	   {
			ChatEntry chat;
			chat = (ChatEntry)WorldScreen.mainScreen.player.itemList.get(i);
			if (chat.key != -1)
			{
				if (chat.key == findId)
				{
					return chat;
				}
			}
	   }
	   return null;
	}

	/**
	 * Returns the first entry whose name compares equal, or null when there is no player or no
	 * match.
	 */
	public static ChatEntry findItemByName(String name)
	{
	   if (WorldScreen.mainScreen.player == null)
		   return null;

	   for (int i = 0;  i < WorldScreen.mainScreen.player.itemList.size(); i++)
	   {
			ChatEntry chat;
			chat = (ChatEntry)WorldScreen.mainScreen.player.itemList.get(i);
			if (name.compareTo(chat.name) == 0)
			{
				return chat;
			}
	   }
	   return null;
	}

	/**
	 * Removes only the first entry with an equal name. With no player or no match the list is left
	 * unchanged.
	 */
	public static void removeItemByName(String name)
	{
	   if (WorldScreen.mainScreen.player == null)
		   return;

	   for (int i = 0;  i < WorldScreen.mainScreen.player.itemList.size(); i++)
	   {
			ChatEntry chat;
			chat = (ChatEntry)WorldScreen.mainScreen.player.itemList.get(i);
			if (chat.name.compareTo(name) == 0)
			{
				WorldScreen.mainScreen.player.itemList.removeAt(i);
				return;
			}
	   }
	   return;
	}

	/**
	 * Marks the item dirty only when a different tab is active, which gives it a header marker.
	 * selectionChanged is set on every call.
	 */
	public final void onSlotSelected(ChatMessage item)
	{
		if (selectedTab != null
			&& selectedTab != item)
			item.dirty = true;
		selectionChanged = true;
	}

	public static void cinitclone()
	{
		selectionChanged = false;
	}

	public static void clears()
	{
		closeButton = null;
		selectionChanged = false;

	}

}
