/*
 * Builds and animates a singleton side menu that slides in from the left and lists commands from
 * menuTable. prepare turns each available table row into a MenuItem with a label and icon, resets
 * the slide offset and scroller and installs the menu as the current parent. update slides the
 * strip in while open and out while closing, clearing open once it is hidden. Touches and keys
 * choose an item; activating one closes the menu at once, and onPress maps the command id to an
 * item or a two-choice popup on GameState.screen.
 */
package game5;

public final class MainMenuScreen extends ScrollMenu {
	private static MainMenuScreen instance;
	public static SpriteSheet[] icons;
	public static ImageHolder arrowIcon;
	public static ImageHolder borderIcon;
	private Scroller scroll;
	private boolean closing = false;
	private int scrollStep = 10;
	/**
	 * Horizontal slide offset of the strip: -40 when opened, 0 when fully shown.
	 */
	private int scrollOffset3;
	private static int[][] menuTable;
	/**
	 * Colour pairs for the edge lines, chosen by colorIndex: entries 0 and 1 while fully open, 2
	 * and 3 while sliding.
	 */
	private int[] colors = new int[]{-7387904, -1, -1, -5360};

	static {
		Static.regClass(88);
		cinitclone();
	}

	public static MainMenuScreen getInstance() {
		return instance == null?(instance = new MainMenuScreen()):instance;
	}

	/**
	 * In touch mode the first item starts highlighted; otherwise nothing is until a key is
	 * pressed.
	 */
	public final void prepare() {
		super.resetState();
		this.closing = false;
		this.headerItem = new MenuItem("", -1, this);
		if (GameState.isTouchMode()) {
			this.selected = 0;
		} else {
			this.selected = -1;
		}

		this.items = new ObjectList();

		// Some entries are only offered while their feature is available.
		for(int i = 0; i < menuTable.length; ++i){
			// Ids up to 5 are always offered, id 6 only when GameData has extra entries and id 10
			// only when the world screen has an optional target.
			if(menuTable[i][0] <= 5 || (menuTable[i][0] == 6 && GameData.extraEntries.size() > 0) || menuTable[i][0] == 7 ||
					menuTable[i][0] == 8 || menuTable[i][0] == 9 || menuTable[i][0] == 12 || menuTable[i][0] == 11 ||
					(menuTable[i][0] == 10 && WorldScreen.instance.optionalTarget != null) || menuTable[i][0] == 13 || menuTable[i][0] == 14 ||
					menuTable[i][0] == 15 || menuTable[i][0] == 16)
			{
				int id;
				// Ids outside the label table fall back to the default label; the second table
				// column picks the icon.
				MenuItem item = new MenuItem((id = this.menuTable[i][0]) >= 0 && id < Strings.menuLabels.length?Strings.menuLabels[id]:Strings.defaultMenuLabel, this.menuTable[i][0], this);
				item.setIcon(icons[this.menuTable[i][1]]);
				this.items.add(item);
			}
		}

		this.width = 60;
		this.scrollOffset3 = -40;
		this.itemHeight = 50;
		this.left = 0;
		if (GameState.hasSidePanel) {
			this.left = 30;
		}

		this.top = 0;
		// The range is the list's height minus the screen: 14 items of 50 pixels on a 320-pixel
		// screen give 700 - 320 = 380.
		this.scroll = new Scroller(this.left, this.top, this.itemHeight, GameCanvas.screenHeight, this.items.size() * this.itemHeight - GameCanvas.screenHeight, true);
		this.buildItems();
		this.open = true;
		GameState.setParent(getInstance());
		this.bottomLeftButton = this.headerItem;
	}

	public final void onPress(int command, int arg) {
		switch (command) {
			// The header item starts the slide-out rather than closing at once.
			case -1:
				this.closing = true;
				return;
			// Commands 0 and 3 open a two-choice popup of an item and its default, while 1 and 4
			// run the default directly.
			case 0:
				ObjectList firstList;
				(firstList = new ObjectList()).add(GameState.screen.firstPopupItem);
				firstList.add(GameState.screen.firstPopupDefault);
				GameState.chatPanel.open(firstList, 2, Strings.firstPopupTitle);
				return;
			case 1:
				GameState.screen.firstPopupDefault.activate();
				return;
			case 2:
				GameState.screen.commandTwoItem.activate();
				return;
			case 3:
				ObjectList secondList;
				(secondList = new ObjectList()).add(GameState.screen.secondPopupItem);
				secondList.add(GameState.screen.secondPopupDefault);
				GameState.chatPanel.open(secondList, 2, Strings.secondPopupTitle);
				return;
			case 4:
				GameState.screen.secondPopupDefault.activate();
				return;
			case 5:
				GameState.screen.commandFiveItem.activate();
				return;
			case 6:
				GameState.screen.commandSixItem.activate();
				return;
			case 7:
				GameState.screen.commandSevenItem.activate();
				return;
			case 8:
				GameState.screen.commandEightItem.activate();
				return;
			case 9:
				GameState.screen.commandNineItem.activate();
				return;
			case 10:
				GameState.screen.commandTenItem.activate();
				return;
			case 11:
				// Menus are cleared before this action runs.
				GameState.clearMenus();
				GameState.screen.commandElevenItem.activate();
				return;
			case 12:
				GameState.screen.commandTwelveItem.activate();
				return;
			case 13:
				GameState.screen.commandThirteenItem.activate();
				return;
			case 14:
				GameState.screen.commandFourteenItem.activate();
				return;
			case 15:
				GameState.screen.commandFifteenItem.activate();
				return;
			case 16:
				return;
			default:
		}
	}

	public final void paintMenu(Painter painter) {
		GameState.drawBackground(painter);
		// Arrow tiles repeat every width pixels; the inclusive bound adds a tile for any partial
		// remainder at the bottom.
		int baseX = this.left + this.scrollOffset3;

		int i;
		for (i = 0; i <= GameCanvas.screenHeight / this.width; ++i) {
			painter.drawImage(arrowIcon, baseX, i * this.width, 0);
		}

		if (GameState.hasSidePanel) {
			for (i = 0; i <= GameCanvas.screenHeight / this.width; ++i) {
				painter.drawImage(arrowIcon, baseX - 60, i * this.width, 0);
			}
		}

		byte colorIndex = 0;
		if (this.scrollOffset3 != 0) {
			colorIndex = 1;
		}

		// Draws a 13x24 handle centred vertically at the strip's right edge, its row chosen by
		// colorIndex, with two 1-pixel lines above and below it in the pair's colours.
		painter.drawRegion(borderIcon, 0, colorIndex * 24, 13, 24, 0, baseX + this.width, GameCanvas.screenHeight / 2 - 12, 0);
		painter.setColor(this.colors[colorIndex << 1]);
		painter.fillRect(baseX + this.width + 1, 0, 1, GameCanvas.screenHeight / 2 - 12);
		painter.fillRect(baseX + this.width + 1, GameCanvas.screenHeight / 2 + 12, 1, GameCanvas.screenHeight / 2 - 12);
		painter.setColor(this.colors[(colorIndex << 1) + 1]);
		painter.fillRect(baseX + this.width, 0, 1, GameCanvas.screenHeight / 2 - 11);
		painter.fillRect(baseX + this.width, GameCanvas.screenHeight / 2 + 11, 1, GameCanvas.screenHeight / 2 - 11);
		painter.translate(0, -this.scroll.current);

		for (i = 0; i < this.items.size(); ++i) {
			MenuItem item = (MenuItem) this.items.get(i);
			byte state = 0;
			if (this.selected == i) {
				state = 1;
			}

			// The selected item is drawn in state 1; the button sits 5 pixels above each row's
			// centre and its label 7 pixels below.
			item.drawButton(painter, baseX + this.width / 2, this.top + this.itemHeight / 2 + i * this.itemHeight - 5, state);
			Fonts.body.drawText(painter, item.text, baseX + this.width / 2, this.top + this.itemHeight / 2 + 7 + i * this.itemHeight, 2);
		}

	}

	/**
	 * Opening from -40 in steps of 10 reaches 0 after four updates. Closing from 0 needs seven
	 * updates, since -60 is not below -width and only -70 hides the menu.
	 */
	public final void update() {
		if (!this.closing) {
			if (this.scrollOffset3 < 0) {
				this.scrollOffset3 += this.scrollStep;
			}

			this.scroll.update();
			this.handleTouch();
		} else {
			this.scrollOffset3 -= this.scrollStep;
			if (this.scrollOffset3 < -this.width) {
				this.open = false;
			}
		}

	}

	public final void handleTouch() {
		if (GameState.touched) {
			// A touch outside the strip closes the menu; inside, the row is found from the touch y
			// plus the scroll offset, so with offset 40 and touchY 130 it is 170 / 50 = 3.
			if (!GameState.pointerIn(this.left, this.top, this.itemHeight, GameCanvas.screenHeight)) {
				this.closing = true;
			} else {
				int index;
				if ((index = (this.scroll.current + GameState.touchY) / this.itemHeight) >= 0 && index < this.items.size()) {
					((MenuItem) this.items.get(index)).activate();
					this.open = false;
				}
			}
		}

		this.scroll.handleDragY();
		super.handleTouch();
	}

	public final void handleMenuKeys() {
		int previous = this.selected;
		// Keys 0 and 1 move up and take priority over 2 and 3, which move down; the result is
		// clamped to the list.
		if (!GameState.isKeyHeld(0) && !GameState.isKeyHeld(1)) {
			if (GameState.isKeyHeld(2) || GameState.isKeyHeld(3)) {
				++this.selected;
				GameState.releaseKey(2);
				GameState.releaseKey(3);
			}
		} else {
			--this.selected;
			GameState.releaseKey(0);
			GameState.releaseKey(1);
		}

		this.selected = UiPainter.clamp(this.selected, this.items.size() - 1, false);
		if (GameState.keys[5]) {
			GameState.consumeKey(5);
			if (this.selected < this.items.size() && this.selected >= 0) {
				((MenuItem) this.items.get(this.selected)).activate();
				this.open = false;
			}
		}

		if (previous != this.selected && GameState.isTouchMode()) {
			// Scrolls so the item after the selected one ends near the middle of the screen.
			this.scroll.scrollTo((this.selected + 1) * this.itemHeight - GameCanvas.screenHeight / 2);
		}

		super.handleBottomKeys();
	}

	// Each row holds a command id and the index of its icon.
	public static void cinitclone() {
		menuTable = new int[][]{{16, 10}, {0, 0}, {12, 12}, {7, 7}, {2, 2}, {14, 14}, {15, 15}, {13, 13}, {3, 3}, {5, 5},
				{6, 6}, {9, 8}, {11, 11}, {8, 9}};
	}

	/**
	 * Drops the instance and shared assets so the next getInstance builds a new menu.
	 */
	public static void clears() {
		instance = null;
		icons = null;
		arrowIcon = null;
		borderIcon = null;
		menuTable = null;
	}
}
