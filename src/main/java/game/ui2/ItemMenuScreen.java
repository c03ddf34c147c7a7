package game.ui2;

/**
 * Inventory list of ChatMessage rows with multi-select. Commands 15 to 26 come back through
 * onReleased.
 */
public final class ItemMenuScreen extends ListScreen {
    /** Menu button for command 15 */
    private MenuItem rootPanel;

    /** Menu button for command 16 */
    public MenuItem infoButton;

    /** Menu button for command 17 */
    public MenuItem sellButton;

    /** Menu button for command 18 */
    public MenuItem backButton6;

    /** Menu button for command 20 */
    public MenuItem dropButton;

    /** Menu button for command 21 */
    public MenuItem equipButton;

    /** Menu button for command 22 */
    public MenuItem examineButton;

    /** Menu button for command 23 */
    public MenuItem moveButton;

    /** Menu button for command 24 */
    public MenuItem splitButton;

    /** Menu button for command 25, index 0 */
    public MenuItem stackButton;

    /** Menu button for command 25, index 1 */
    public MenuItem mergeButton;

    /** Menu button for command 26 */
    public MenuItem destroyButton;

    /** Menu button for command 19 */
    public static MenuItem useItemButton;

    /** The item image */
    public static SpriteSheet itemImage;

    /** The marker drawn on unread items */
    public static GameImage selectedMarker;

    /** The slot card width */
    public static int slotWidth;

    /** The slot card height */
    public static int slotHeight;

    static {
        // Registration runs before cinitclone, so slotWidth and slotHeight are 120 and 40 once the
        // class is loaded.
        Static.regClass(52);
        cinitclone();
    }

    /**
     * Create the item menu screen
     * @param initialItems the initial items
     */
    public ItemMenuScreen(ObjectList initialItems) {
    	super((byte)-3, initialItems, Strings.invTitle, 180, 180);

		// Without touch, one more MenuItem.screenHeight is reserved below the list for the
		// soft-key buttons.
		listHeight = height - GameState2.displayHeight - 10;
		if (!GameState2.touchEnabled) listHeight -= MenuItem.screenHeight;

		buildMenu();
		rootPanel = new MenuItem(Strings.closeText, 15, this);
		infoButton = new MenuItem(Strings.infoText, 16, this);
		sellButton = new MenuItem(Strings.actionText, 17, this);
		backButton6 = new MenuItem(Strings.backText, 18, this);
		// Static field: every new screen overwrites it, so it holds the button of the latest
		// instance.
		useItemButton = new MenuItem(Strings.actionText, 19, this);
		dropButton = new MenuItem(Strings.actionText, 20, this);
		equipButton = new MenuItem(Strings.actionText, 21, this);
		examineButton = new MenuItem(Strings.okText, 22, this);
		moveButton = new MenuItem(Strings.closeText, 23, this);
		splitButton = new MenuItem(Strings.actionText, 24, this);
		// Stack and merge share command 25. The index (0 or 1) selects change code 1 or 2 in
		// onReleased.
		stackButton = new MenuItem(Strings.actionText, 25, 0, this);
		mergeButton = new MenuItem(Strings.altText, 25, 1, this);
		destroyButton = new MenuItem(Strings.actionText, 26, this);
		// Discards anything buildMenu put in buttons. Only the close item (keys only) and
		// backButton remain.
		buttons.clear();
		if(!GameState2.touchEnabled) buttons.add(rootPanel);
		// On touch, backButton becomes the right soft key instead of a list entry.
		if (GameState2.touchEnabled) rightButton = backButton; else buttons.add(backButton);
		topButton = backButton;
		menuButton = rootPanel;
		scrollPos = 0;
		multiSelect = true;
		setButtons(0, buttons);
    }

	/**
	 * Resets the view
	 */
	public final void reset() {
    	// On touch devices the scroll position is kept across resets.
    	if (!GameState2.touchEnabled) scrollPos = 0;
    	setButtons(0, buttons);
	}

	/**
     * Called when a UI2 button is pressed
     * @param command user-defined command ID
     * @param index optional index number
     */
	public final void onReleased(final int command, final int index) {
		// Network actions remove the item locally and refresh without waiting for a reply. Cases
		// that return skip super.onReleased.
		switch (command) {
			case 2:
				MapScene.clearEffects();
				if (parentScreen != null) {
					parentScreen.switchTo(parentScreen.parentScreen);
					return;
				}
				GameState2.effectsScreen.enter();
				return;
			case 15:
				// If selectedRow is out of range, the previous pendingItem is kept and refreshed
				// again.
				if (selectedRow >= 0 && selectedRow < items.size()) pendingItem = (ChatMessage)items.get(selectedRow);
				if(pendingItem != null) pendingItem.refresh();
				return;
			case 16:
				if (pendingItem != null) {
					Network.getInstance().sendRequest((byte)3, pendingItem.serial);
					items.remove(pendingItem);
					refreshLayout();
					GameState2.refreshInventory();
				}
				return;
			case 17:
				if (pendingItem != null) {
					Network.getInstance().sendRemove((byte)4, (short)pendingItem.serial);
					items.remove(pendingItem);
					refreshLayout();
					GameState2.refreshInventory();
				}
				return;
			case 18:
      			// onItemChosen ignores a null item, but the inventory is refreshed either way.
      			onItemChosen(pendingItem);
				GameState2.refreshInventory();
				return;
			case 19:
				if (pendingItem != null) {
					Network.getInstance().sendUpdate((byte)1, (short)pendingItem.serial, pendingItem.flags);
					items.remove(pendingItem);
					refreshLayout();
					GameState2.refreshInventory();
				}
				return;
			case 20:
				if (pendingItem != null) {
					Network.getInstance().sendTagged((byte)6, (short)pendingItem.serial, (byte)0, 1, "");
					items.remove(pendingItem);
					refreshLayout();
					GameState2.refreshInventory();
				}
				return;
			case 21:
				if (pendingItem != null) {
					Network.getInstance().sendRemove((byte)6, (short)pendingItem.serial);
					items.remove(pendingItem);
					refreshLayout();
					GameState2.refreshInventory();
				}
				return;
			case 22:
				if (pendingItem != null) {
					MapScene effects = GameState2.effectsScreen;
					effects.sendChat(pendingItem.name);
					SkillPanel.selectedItem4 = pendingItem;
				}
				break;
			case 23:
				// Only when the chat screen is not the inventory itself, so the inventory never
				// switches to itself.
				if (pendingItem != null && GameState2.chatScreen != GameState2.inventory) {
					GameState2.inventory.addChatEntry(pendingItem.name, "", "", (byte)0, true);
					GameState2.inventory.switchTo(GameState2.chatScreen);
				}
				return;
			case 24:
				if (pendingItem != null) Network.getInstance().sendNamed((byte)12, "", (short)pendingItem.serial, (byte)0);
				break;
			case 25:
				if (pendingItem != null) {
					// index 0 sends change code 1; any other index sends 2.
					Network.getInstance().sendChange((byte)(index == 0 ? 1 : 2), (short)pendingItem.serial, pendingItem.flags);
					GameState2.refreshInventory();
				}
				break;
			case 26:
				if (pendingItem != null) Network.getInstance().sendRename((byte)18, pendingItem.name, (short)pendingItem.serial);
				break;
		}
		// Reached only by commands 22, 24, 25, 26 and unhandled commands.
		super.onReleased(command, index);
	}

	/**
	 * Called when user confirms
	 */
	public final void onConfirm() {
		// Confirm behaves like the close item, command 15, which captures the selected row.
		rootPanel.activate();
	}

	/**
	 * Called when user cancels
	 */
	public final void onCancel() {
		// Opens a context dialog for the selected row. It is skipped when the item serial equals
		// defaultPlayer.spawnList.
		if (items.size() != 0 && selectedRow >= 0 && selectedRow < items.size()) {
			pendingItem = (ChatMessage)items.get(selectedRow);
			if (pendingItem != null && pendingItem.serial != MapScene.defaultPlayer.spawnList) {
				final ObjectList itemMenu = new ObjectList();
			    itemMenu.add(rootPanel);
			    // Row 0 offers only the close item.
			    if (selectedRow != 0) itemMenu.add(backButton6);
				GameState2.dialogs.showDialog(itemMenu, 2, pendingItem.name);
			}
		}
	}

	/** Draw the item slot without a row selector */
	public static void drawSlot(final GraphicsContext g, int x, final int y, final ChatMessage item) {
		if (item != null) {
			// x arrives as the card centre. With slotWidth 120 and x = 100, the card spans 40 to
			// 160.
			x -= slotWidth / 2;
			HudPanel2.drawCard(g, x, y, slotWidth, slotHeight, (byte)1, 2);

			itemImage.drawFrame(item.state, x + 15, y + slotHeight / 2, 0, 3, g);
			Fonts.bodyFont.drawString(g, item.name, x + 30, y + GameState2.lineHeight / 2, 0);
			// Integer division happens first: lineHeight 15 gives 7 * 3 = 21, not 22.
			Fonts.labelFont.drawString(g, item.text, x + 35, y + GameState2.lineHeight / 2 * 3, 0);
		}
	}

	/**
	 * Draws a list row
	 * @param g the graphics context
	 * @param item the item to draw
	 * @param x x position
	 * @param y y position
	 * @param index the row index
	 * @param s the row width
	 */
    public final void drawRow(final GraphicsContext g, final ChatMessage item, final int x, final int y, final int index, final int s) {
		if (item != null) {
			final String caption = item.name;

			Fonts.bodyFont.drawString(g, caption, x + 25, y, 0);
			Fonts.labelFont.drawString(g, item.text, x + 30, y + GameState2.lineHeight, 0);
			itemImage.drawFrame(item.state, x + 10, y + rowHeight / 2, 0, 3, g);

			if (item.unread) {
				g.drawImage(selectedMarker, x + 10 + 8, y + rowHeight / 2 - 8, 3);
			}

			// Separator is drawn under every row but the last.
			if (index < items.size() - 1) {
				final int z = y - 6;
				g.setColor(HudPanel2.accentColors[4]);
				// With rowHeight 40, this draws a 2px band at y+36 and a 4px band, 1px narrower
				// each side, at y+35.
				g.fillRect(x + 4, z + 3 + rowHeight - 1, s - 8, 2);
				g.fillRect(x + 4 + 1, z + 3 + rowHeight - 2, s - 8 - 2, 4);
			}
			// The arrow is shown on every row except row 0.
			if(index != 0 && GameState2.touchEnabled) g.drawImage(HudPanel2.rowArrowImage, x + s, y + rowHeight / 2, 3);
		}
	}

	/**
	 * Called when the item is chosen
	 * @param item the chat message
	 */
    public final void onItemChosen(ChatMessage item) {
    	if(item != null) {
    		if(item.unread) item.unread = false;
        	// Type 2 items also remove the first tab whose fullText equals the item name, then fit
        	// selectedIndex to the shorter tab list.
        	if(item.type == 2) {
    			final String strKey = item.name;
				ChatTabScreen group = GameState2.inventory;
    			for(int idx = 0; idx < group.tabs.size(); idx++) {
	    			if(((BasePanel)group.tabs.get(idx)).fullText.compareTo(strKey) == 0) {
	    				group.tabs.removeAt(idx);
	    				break;
	    			}
    			}
	    	   group.selectedIndex = HudPanel2.wrapIndex(group.selectedIndex, group.tabs.size() - 1, false);
        	}
    		items.remove(item);
			refreshLayout();
			if (GameState2.hasKeyboard()) {
				// Keeps the keyboard selection inside the shortened list.
				selectedRow = HudPanel2.wrapIndex(selectedRow, items.size()- 1, false);
			}
			MapScene.clearEffects();
    	}
    }

    /**
     * Loads all static variables
     */
    public static void cinitclone() {
		// Default slot card size in pixels.
		slotWidth = 120;
		slotHeight = 40;
    }

    /**
     * Clears all static variables
     */
    public static void clears() {
		// Drops static references, including useItemButton set by the last instance.
		useItemButton = null;
        itemImage = null;
        selectedMarker = null;
		slotWidth = 0;
		slotHeight = 0;
    }
}
