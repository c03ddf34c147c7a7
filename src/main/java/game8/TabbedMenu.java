/*
 * Builds a four-tab panel, 240×220 and shrunk to fit the screen. The tabs are a RowListScreen, an
 * ItemListScreen, a ClanPanel and a SkillPanel, added to contacts in that order and fed from the
 * context's child lists. Keys 4 and 6, or a tap on the tab strip, call selectTab, which sets
 * selected, rebuilds the controls (only the close button) and clears the chosen panel. Drawing and
 * input are passed to the parent screen and the selected panel. The static helpers find and remove
 * entries in LocalPlayer's side panel by server id or text.
 */
package game8;

public final class TabbedMenu extends ChatTabScreen {
	private static Actor3 closeButton14;
	private ObjectInfo context;
	public RowListScreen titleBar;
	public ItemListScreen statsPanel;
	public ClanPanel itemPanel;
	public SkillPanel skillPanel;
	public static boolean dirty;
	private ObjectList controls;

	public TabbedMenu(ObjectInfo var1) {
		this.controls = new ObjectList();
		this.context = var1;
		this.width = 240;
		this.height = 220;
		this.selectedIndex = 0;
		if(this.width > GameCanvas.screenWidth) {
			this.width = GameCanvas.screenWidth;
		}

		// Leaves room for the soft-key bar plus 10 px.
		if(this.height > GameCanvas.screenHeight - GameState2.softKeyHeight - 10) {
			this.height = GameCanvas.screenHeight - GameState2.softKeyHeight - 10;
		}

		this.left = GameCanvas.centerX - this.width / 2;
		// With touch the panel is centred. Otherwise it is raised by half the soft-key height.
		if(GameState2.touchEnabled) {
			this.top = GameCanvas.centerY - this.height / 2;
		} else {
			this.top = GameCanvas.centerY - this.height / 2 - GameState2.softKeyHeight / 2;
		}

		this.tabSize = 24;
		this.contentLeft = this.left + this.tabSize + this.padding;
		this.contentTop = this.top + this.tabSize + this.padding;
		this.contentHeight = this.height - this.tabSize - this.padding - (this.padding << 1);
		this.contentWidth = this.width - (this.tabSize << 1) - (this.padding << 1);
		// Splits the content plus both paddings into four equal tabs, then recomputes contentWidth
		// so the tabs cover it exactly. With width 230 and padding 2: 178, then tabWidth 45, then
		// contentWidth 176.
		this.tabWidth = (this.contentWidth + (this.padding << 1)) / 4;
		this.contentWidth = (this.tabWidth << 2) - (this.padding << 1);
		// Rows that fit at lineHeight, plus two.
		this.visibleCount = this.contentHeight / GameState2.lineHeight + 2;
		this.titleBar = new RowListScreen(Strings.listTitle);
		this.titleBar.setBounds(this.contentLeft, this.contentTop, this.contentWidth, this.contentHeight, this.padding, this.visibleCount);
		this.contacts.clear();
		this.contacts.add(this.titleBar);
		this.statsPanel = new ItemListScreen(Strings.itemListTitle);
		this.statsPanel.setBounds(this.contentLeft, this.contentTop, this.contentWidth, this.contentHeight, this.padding, this.visibleCount);
		this.contacts.add(this.statsPanel);
		this.itemPanel = new ClanPanel(Strings.defaultTitle, LocalPlayer.instance.sidePanel);
		this.itemPanel.setBounds(this.contentLeft, this.contentTop, this.contentWidth, this.contentHeight, this.padding, this.visibleCount);
		this.contacts.add(this.itemPanel);
		this.skillPanel = new SkillPanel(Strings.defaultTitle);
		this.skillPanel.setBounds(this.contentLeft, this.contentTop, this.contentWidth, this.contentHeight, this.padding, this.visibleCount);
		this.contacts.add(this.skillPanel);
		this.contacts.size();
		this.contacts.size();
		this.selectedIndex = 0;
		// Id 5 is the only id onPointerPressed acts on, and it returns to GameState2.screen.
		closeButton14 = new Actor3(Strings.closeLabel, 5, this);
		// With touch the close button goes in the top-right corner. Otherwise it becomes the right
		// soft key.
		if(GameState2.touchEnabled) {
			closeButton14.setSlot(this.left + this.width - 13, this.top + 13, InventoryPanel3.fontSmall, "");
		} else {
			closeButton14 = HudPanel.positionButton(closeButton14, 2);
			this.rightButton = closeButton14;
		}

		this.rebuildControls();
		// The data sources follow the tab order: the list tab gets childrenB, the items tab
		// childrenA, the skills tab childrenC, and the clan tab the context itself.
		this.statsPanel.dataSource = this.context.childrenA;
		this.itemPanel.clanInfo = this.context;
		this.titleBar.dataSource = this.context.childrenB;
		this.skillPanel.dataSource = this.context.childrenC;
		this.upButton = closeButton14;
	}

	public final void onPointerPressed(int var1, int var2) {
		if(var1 == 5) {
			GameState2.screen.onEnter();
		}

	}

	public final void drawHud(Painter var1) {
		// The parent screen is drawn first so this panel appears on top of it.
		if(this.parentScreen != null) {
			this.parentScreen.drawHud(var1);
		}

		GameState2.drawHud(var1);
		InventoryPanel3.drawSideBar(var1, this.left, this.top, this.width, this.height);
		HudPanel.drawCardFrame(var1, this.contentLeft - this.padding, this.contentTop - this.padding, this.contentWidth + (this.padding << 1) - 1, this.contentHeight + (this.padding << 1), (byte)0, 4);
		// Clipped to the tab strip while the tabs are drawn.
		var1.setClip(this.left + this.tabSize / 2, this.top, this.width - this.tabSize, this.tabSize + (this.padding << 1));
		Painter.noOpC();
		Painter.noOpD();

		int var2;
		for(var2 = 0; var2 < this.contacts.size(); ++var2) {
			ChatLine var7 = (ChatLine)this.contacts.get(var2);
			byte var8 = 0;
			if(var2 == this.selectedIndex) {
				var8 = 1;
			}

			// Each tab is two 25×19 halves of cloudImage, the second one mirrored at the tab's
			// right end. The selected tab uses the lower strip (y 19), and its icon uses
			// giftSprites frame 2 × index + 1.
			var1.drawRegion(HudPanel.cloudImage, 0, var8 * 19, 25, 19, 0, this.contentLeft - this.padding + var2 * this.tabWidth, this.top + this.tabSize - 18, 0);
			var1.drawRegion(HudPanel.cloudImage, 0, var8 * 19, 25, 19, 2, this.contentLeft - this.padding + var2 * this.tabWidth + this.tabWidth - 25, this.top + this.tabSize - 18, 0);
			HudPanel.giftSprites.drawFrame((var2 << 1) + var8, this.contentLeft - this.padding + var2 * this.tabWidth + this.tabWidth / 2, this.top + this.tabSize / 2 + 3, 0, 3, var1);
			// A flagged tab gets a marker. markDirty sets the flag, and onActivate clears it once
			// the tab is selected.
			if(var7.flagged) {
				var1.drawImage(ItemListScreen5.cursorImage, this.contentLeft - this.padding + var2 * this.tabWidth + 5, this.top + 7, 0);
			}
		}

		Painter.noOpE();
		Painter.noOpF();
		GameState2.drawHud(var1);
		int var13;
		Actor3 var15;
		if(this.selected != null) {
			GameState2.drawHud(var1);
			this.selected.drawHud(var1);
		}

		// Buttons are hidden while the game is busy.
		if(!GameState2.isBusy()) {
			for(var13 = 0; var13 < this.controls.size(); ++var13) {
				var15 = (Actor3)this.controls.get(var13);
				var15.paintAt(var1, var15.x, var15.y);
			}
		}

	}

	public final void onActivate() {
		if(this.parentScreen != null) {
			this.parentScreen.onActivate();
		}

		if(this.selected != null) {
			this.selected.onActivate();
			if(this.selected.flagged) {
				this.selected.flagged = false;
			}
		}

		InventoryPanel3.cacheE.clear();
	}

	public final void handleKeys() {
		int var2 = this.selectedIndex;
		if(GameState2.keyDown[4]) {
			GameState2.clearKey(4);
			if(this.selectedIndex > 0) {
				--this.selectedIndex;
			}
		} else if(GameState2.keyDown[6]) {
			GameState2.clearKey(6);
			if(this.selectedIndex < this.contacts.size() - 1) {
				++this.selectedIndex;
			}
		}

		// selectTab runs only when the index changed, so the panel is cleared only when switching
		// tabs.
		if(var2 != this.selectedIndex) {
			this.selectTab(this.selectedIndex);
		}

		if(this.selected != null) {
			this.selected.handleKeys();
		}

		this.updateBase();
		this.processCommandKeys();
	}

	public final void handlePointerInput() {
		int var1;
		if(this.controls != null) {
			for(var1 = 0; var1 < this.controls.size(); ++var1) {
				((Actor3)this.controls.get(var1)).updateInput();
			}
		}

		if(this.selected != null) {
			this.selected.handlePointerInput();
		}

		// The tab hit strip is 28 px tall, starting 24 px above the bottom of the tab row. The tab
		// index is the pointer's offset from the strip's left edge divided by tabWidth: 100 px
		// with tabWidth 45 gives tab 2.
		if(GameState2.tapPending && GameState2.isPointerInside(this.contentLeft - this.padding, this.top + this.tabSize - 24, this.contentWidth + (this.padding << 1), 28)) {
			int var2 = this.contentLeft;
			if((var1 = (GameState2.pointerX - (var2 - this.padding)) / this.tabWidth) >= 0 && var1 <= this.contacts.size()) {
				this.selectedIndex = var1;
				this.selectTab(this.selectedIndex);
			}

			GameState2.tapPending = false;
		}

	}

	public final void selectTab(int var1) {
		this.selectedIndex = var1;
		if(var1 >= 0 && var1 <= this.contacts.size()) {
			this.selected = (ChatLine)this.contacts.get(var1);
			this.rebuildControls();
			this.selected.clear();
		}

	}

	/**
	 * The close button is the only control, so the list is rebuilt the same way on every tab
	 * switch.
	 */
	private void rebuildControls() {
		this.controls.clear();
		this.controls.add(closeButton14);
	}

	/**
	 * Searches the side panel's items in order and returns the first whose serverId matches.
	 * Entries with serverId -1 are skipped, so -1 never finds anything. Returns null when there is
	 * no side panel.
	 */
	public static ScreenItem findById(short var0) {
		if(LocalPlayer.instance.sidePanel == null) {
			return null;
		} else {
			for(int var1 = 0; var1 < LocalPlayer.instance.sidePanel.items.size(); ++var1) {
				ScreenItem var2;
				if((var2 = (ScreenItem)LocalPlayer.instance.sidePanel.items.get(var1)).serverId != -1 && var2.serverId == var0) {
					return var2;
				}
			}

			return null;
		}
	}

	/**
	 * Returns the first item whose text matches exactly by compareTo, or null.
	 */
	public static ScreenItem findByName(String var0) {
		if(LocalPlayer.instance.sidePanel == null) {
			return null;
		} else {
			for(int var1 = 0; var1 < LocalPlayer.instance.sidePanel.items.size(); ++var1) {
				ScreenItem var2 = (ScreenItem)LocalPlayer.instance.sidePanel.items.get(var1);
				if(var0.compareTo(var2.text) == 0) {
					return var2;
				}
			}

			return null;
		}
	}

	/**
	 * Removes only the first matching entry; later duplicates stay.
	 */
	public static void removeByName(String var0) {
		if(LocalPlayer.instance.sidePanel != null) {
			for(int var1 = 0; var1 < LocalPlayer.instance.sidePanel.items.size(); ++var1) {
				if(((ScreenItem)LocalPlayer.instance.sidePanel.items.get(var1)).text.compareTo(var0) == 0) {
					LocalPlayer.instance.sidePanel.items.removeAt(var1);
					break;
				}
			}

		}
	}

	/**
	 * The panel is flagged only when a different panel is currently showing, so the visible one
	 * never gets a marker. The static dirty flag is set either way.
	 */
	public final void markDirty(ChatLine var1) {
		if(this.selected != null && this.selected != var1) {
			var1.flagged = true;
		}

		dirty = true;
	}

	public static void initStatics() {
		dirty = false;
	}

	public static void clearStatics() {
		closeButton14 = null;
		dirty = false;
	}

	static {
		Static.regClass(62);
		initStatics();
	}
}
