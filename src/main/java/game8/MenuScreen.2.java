/*
 * Builds and runs a singleton side menu of icon buttons taken from a static table of command and
 * icon index pairs. handleTouchScroll filters the table by game state, lays out a vertical scroll
 * bar and installs the instance as the current menu. tick slides the panel in while it is open and
 * out once closing is set, hiding it when fully out. Taps and keys pick an item, whose command id
 * returns to onPointerPressed, which mostly fires the matching main menu button. clears drops all
 * static state, so getInstance builds a fresh instance next time.
 */
package game8;

public final class MenuScreen extends MenuScreen2 {
	private static MenuScreen instance;
	public static Sprite[] icons;
	public static ImageLoader2 background;
	public static ImageLoader2 arrow;
	private ScrollBar scroll;
	private boolean closing = false;
	private int scrollSpeed = 10;
	private int offset;
	private static int[][] menuTable;
	private int[] colors = new int[] { -7387904, -1, -1, -5360 };

	static {
		// Registers class id 88 and fills menuTable before any instance exists.
		Static.regClass(88);
		cinitclone();
	}

	public static MenuScreen getInstance() {
		return instance == null ? (instance = new MenuScreen()) : instance;
	}

	public final void handleTouchScroll() {
		this.reset();
		this.closing = false;
		this.headerItem = new Button("", -1, this);

		if (GameState2.isLandscape()) {
			this.selectedIndex = 0;
		} else {
			this.selectedIndex = -1;
		}

		this.items = new ObjectList();
		Button item;
		int cmd;
		for (int i = 0; i < menuTable.length; ++i) {
			// Commands up to 5 and 7 to 9 and 11 to 16 are always listed; 6 needs at least one
			// upgrade and 10 needs an active item.
			if (menuTable[i][0] <= 5 || menuTable[i][0] == 6 && GameData.upgrades.size() > 0 || menuTable[i][0] == 7
					|| menuTable[i][0] == 8 || menuTable[i][0] == 9 || menuTable[i][0] == 12 || menuTable[i][0] == 11
					|| menuTable[i][0] == 10 && Effects.player.activeItem != null || menuTable[i][0] == 13
					|| menuTable[i][0] == 14 || menuTable[i][0] == 15 || menuTable[i][0] == 16) {
				cmd = menuTable[i][0];
				String label;
				// The label is indexed by command, with a default label for ids outside the label
				// array.
				if (cmd >= 0 && cmd < Strings.menuLabels.length) {
					label = Strings.menuLabels[cmd];
				} else {
					label = Strings.defaultLabel;
				}

				item = new Button(label, menuTable[i][0], this);
				// The table's second column selects the icon sprite.
				item.setFrames(icons[menuTable[i][1]]);
				this.items.add(item);
			}
		}

		this.width = 60;
		// The panel starts 40 pixels off-screen, and tick slides it in 10 per call, reaching 0
		// after four ticks.
		this.offset = -40;
		this.itemHeight = 50;
		this.left = 0;
		if (GameState2.sidePanel) {
			this.left = 30;
		}

		this.top = 0;
		// The scroll range is the total item height minus the screen height; for example, 12 items
		// of 50 on a 320 pixel screen give 280.
		this.scroll = new ScrollBar(this.left, this.top, this.itemHeight, Screen2.screenHeight,
				this.items.size() * this.itemHeight - Screen2.screenHeight, true);
		this.resetTouch();
		this.visible = true;
		GameState2.setMenu(getInstance());
		this.upButton = this.headerItem;
	}

	public final void onPointerPressed(final int cmd, final int number) {
		switch (cmd) {
		case -1:
			this.closing = true;
			break;

		case 0:
			// Commands 0 and 3 open a list window of the main menu's items plus their action
			// button.
			ObjectList menuItems = new ObjectList();
			menuItems.addAll(GameState2.mainMenu.headerItems);
			menuItems.add(GameState2.mainMenu.headerButton);
			GameState2.screenManager.open(menuItems, 2, Strings.listTitle);
			break;

		case 1:
			GameState2.mainMenu.headerButton.onActivate();
			break;

		case 3:
			ObjectList statusItems = new ObjectList();
			statusItems.addAll(GameState2.mainMenu.statusItems);
			statusItems.add(GameState2.mainMenu.statusAction);
			GameState2.screenManager.open(statusItems, 2, Strings.inventoryTitle);
			break;

		case 4:
			GameState2.mainMenu.statusAction.onActivate();
			break;

		case 2:
			GameState2.mainMenu.statusButton.onActivate();
			break;

		case 5:
			GameState2.mainMenu.mapButton.onActivate();
			break;

		case 6:
			GameState2.mainMenu.questButton.onActivate();
			break;

		case 7:
			GameState2.mainMenu.rankButton.onActivate();
			break;

		case 8:
			GameState2.mainMenu.skillButton.onActivate();
			break;

		case 9:
			GameState2.mainMenu.mailButton.onActivate();
			break;

		case 10:
			GameState2.mainMenu.guildButton.onActivate();
			break;

		case 11:
			// Menus are cleared before the leave button fires.
			GameState2.clearMenus();
			GameState2.mainMenu.leaveButton.onActivate();
			break;

		case 12:
			GameState2.mainMenu.partyButton.onActivate();
			break;

		case 13:
			GameState2.mainMenu.blockButton.onActivate();
			break;

		case 14:
			GameState2.mainMenu.unlockButton.onActivate();
			break;

		case 15:
			GameState2.mainMenu.donateButton.onActivate();
			break;

		case 16:
		}

	}

	public final void draw(final Graphics2 graphics) {
		GameState2.drawBackdrop(graphics);
		int x = this.left + this.offset;
		int i;
		// The background is tiled down the screen every width pixels, with one spare tile for the
		// remainder; the side panel adds a column 60 pixels further left.
		for (i = 0; i <= Screen2.screenHeight / this.width; ++i) {
			graphics.drawImage(background, x, i * this.width, 0);
		}

		if (GameState2.sidePanel) {
			for (i = 0; i <= Screen2.screenHeight / this.width; ++i) {
				graphics.drawImage(background, x - 60, i * this.width, 0);
			}
		}

		byte flip = 0;
		// While the panel is not fully open, the second 24-pixel arrow frame and the second color
		// pair are used.
		if (this.offset != 0) {
			flip = 1;
		}

		graphics.drawRegion(arrow, 0, flip * 24, 13, 24, 0, x + this.width, Screen2.screenHeight / 2 - 12, 0);
		graphics.setColor(this.colors[flip << 1]);
		// The edge lines leave a gap around the 24-pixel arrow at mid-screen.
		graphics.fillRect(x + this.width + 1, 0, 1, Screen2.screenHeight / 2 - 12);
		graphics.fillRect(x + this.width + 1, Screen2.screenHeight / 2 + 12, 1, Screen2.screenHeight / 2 - 12);
		graphics.setColor(this.colors[(flip << 1) + 1]);
		graphics.fillRect(x + this.width, 0, 1, Screen2.screenHeight / 2 - 11);
		graphics.fillRect(x + this.width, Screen2.screenHeight / 2 + 11, 1, Screen2.screenHeight / 2 - 11);
		graphics.translate(0, -this.scroll.position);

		for (i = 0; i < this.items.size(); ++i) {
			Button item = (Button) this.items.get(i);
			byte animation = 0;
			if (this.selectedIndex == i) {
				animation = 1;
			}

			// Each icon is centered in its row 5 pixels above the middle, with the label 12 pixels
			// below it.
			item.drawFrame(graphics, x + this.width / 2, this.top + this.itemHeight / 2 + i * this.itemHeight - 5,
					animation);

			Font.defaultFont.draw(graphics, item.label, x + this.width / 2,
					this.top + this.itemHeight / 2 + 7 + i * this.itemHeight,

					2);
		}

	}

	public final void tick() {
		if (!this.closing) {
			if (this.offset < 0) {
				this.offset += this.scrollSpeed;
			}

			this.scroll.reset();
			this.handlePointerInput();
		} else {
			this.offset -= this.scrollSpeed;
			// The menu is hidden only once it has slid past its own width.
			if (this.offset < -this.width) {
				this.visible = false;
			}
		}

	}

	public final void handlePointerInput() {
		if (GameState2.pointerReleased) {
			// A release outside the menu column closes the menu. Inside it, the row comes from y
			// plus scroll, so scroll 30 and y 120 give row 3.
			if (!GameState2.isInside(this.left, this.top, this.itemHeight, Screen2.screenHeight)) {
				this.closing = true;
			} else {
				int index = (this.scroll.position + GameState2.pointerY) / this.itemHeight;
				if (index >= 0 && index < this.items.size()) {
					((Button) this.items.get(index)).onActivate();
					this.visible = false;
				}
			}
		}

		this.scroll.update();
		super.handlePointerInput();
	}

	public final void update() {
		int previous = this.selectedIndex;
		// Keys 0 and 1 move up and keys 2 and 3 move down; the result is passed through
		// Draw.clampIndex against the last item.
		if (!GameState2.isKeyDown(0) && !GameState2.isKeyDown(1)) {
			if (GameState2.isKeyDown(2) || GameState2.isKeyDown(3)) {
				++this.selectedIndex;
				GameState2.clearKey(2);
				GameState2.clearKey(3);
			}
		} else {
			--this.selectedIndex;
			GameState2.clearKey(0);
			GameState2.clearKey(1);
		}

		this.selectedIndex = Draw.clampIndex(this.selectedIndex, this.items.size() - 1, false);
		if (GameState2.keyPressed[5]) {
			GameState2.releaseKey(5);
			if (this.selectedIndex < this.items.size() && this.selectedIndex >= 0) {
				((Button) this.items.get(this.selectedIndex)).onActivate();
				this.visible = false;
			}
		}

		if (previous != this.selectedIndex) {
			if (GameState2.isLandscape()) {
				// In landscape, the scroll keeps the selected row near mid-screen.
				this.scroll.setPosition((this.selectedIndex + 1) * this.itemHeight - Screen2.screenHeight / 2);
			}
		}

		this.handleSoftKeys();
	}

	public static void cinitclone() {
		// Each pair is a command id and an icon index.
		int[][] items = new int[][] { { 16, 10 }, { 0, 0 }, { 12, 12 }, { 7, 7 }, { 2, 2 }, { 14, 14 }, { 15, 15 },
				{ 13, 13 }, { 3, 3 }, { 5, 5 }, { 6, 6 }, { 9, 8 }, { 11, 11 }, { 8, 9 } };
		menuTable = items;
	}

	public static void clears() {
		instance = null;
		icons = null;
		background = null;
		arrow = null;
		menuTable = null;
	}
}
