/*
 * Shows a single shared sliding side menu: a column of icon buttons that slides in from the left
 * edge, runs the world-screen action for the chosen id and slides back out. handleDrag rebuilds
 * the entries from layoutTable and registers the menu as active. tick animates slideOffset, and
 * touch or key input activates an entry. A click outside the strip, or the back item, sets closing
 * so tick slides the menu away. clears drops the instance and the static assets, after which
 * initTable must run again before handleDrag, because handleDrag reads layoutTable.
 */
package game6;

public final class TabMenuScreen extends MenuPanel {

	private static TabMenuScreen instance;

	public static AnimatedSprite[] iconSet;

	public static GameImage background;
	public static GameImage arrowImage;

	private ScrollBar2 scroller;
	private boolean closing = false;
	private int scrollSpeed = 10;
	private int slideOffset;
	private static int[][] layoutTable;
	/**
	 * Colour pairs indexed by the arrow state: entries 0-1 while the menu is open, entries 2-3
	 * while it is sliding.
	 */
	private int[] palette = { -7387904, -1, -1, -5360};

	static {
		Static.regClass(88);
		initTable();
	}

	public static TabMenuScreen getInstance() {
		// Creates the instance lazily on first call; after clears the next call builds a fresh
		// one.
		return instance == null ? (instance = new TabMenuScreen()) : instance;
	}

	public final void handleDrag() {
		super.reset();
		this.closing = false;
		this.backItem = new Widget("", -1, this);
		// Starts on the first entry when connected; when offline nothing is selected.
		if (GameState.isConnected()) {
			this.selectedIndex = 0;
		} else {
			this.selectedIndex = -1;
		}
		this.items = new ObjectList();
		for (int i = 0; i < layoutTable.length; i++) {
			// Admits listed ids only. Id 6 needs at least one buff and id 10 needs a pending item.
			// With the current table every entry is shown except id 6 when the buff list is empty.
			if (layoutTable[i][0] <= 5 || (layoutTable[i][0] == 6 && PlayerHero.buffList.size() > 0)
					|| layoutTable[i][0] == 7 || layoutTable[i][0] == 8 || layoutTable[i][0] == 9 || layoutTable[i][0] == 12 || layoutTable[i][0] == 11
					|| (layoutTable[i][0] == 10 && (WorldScreen.localPlayer).pendingItem != null) || layoutTable[i][0] == 13 || layoutTable[i][0] == 14
					|| layoutTable[i][0] == 15 || layoutTable[i][0] == 16) {
				int id;
				// The label is indexed by the entry id, with a fallback label for ids outside
				// Strings.labels. The second column of the table picks the icon.
				Widget entry = new Widget((id = layoutTable[i][0]) >= 0 && id < Strings.labels.length ? Strings.labels[id]
						: Strings.fallbackLabel, layoutTable[i][0], this);
				entry.setAnimation(iconSet[layoutTable[i][1]]);
				this.items.add(entry);
			}

		}
		this.width = 60;
		// Starts 40 px off-screen so that tick can slide the menu in.
		this.slideOffset = -40;
		this.itemHeight = 50;
		this.left = 0;
		if (GameState.sidebarVisible) {
			this.left = 30;
		}
		this.top = 0;
		// Scroll range is the column height beyond one screen. For example, 13 items of 50 px on a
		// 320 px screen give 650 - 320 = 330.
		this.scroller = new ScrollBar2(this.left, this.top, this.itemHeight, Global.SCREEN_HEIGHT, this.items.size() * this.itemHeight - Global.SCREEN_HEIGHT, true);
		super.resetDrag();
		super.active = true;
		GameState.setActiveMenu(getInstance());
		this.leftActionWidget = this.backItem;
	}

	/**
	 * Id -1 is the back item and only starts the closing slide. Id 16 does nothing here.
	 */
	public final void onPointerDown(int id, int extra) {
		switch (id) {
		case 0:
			ObjectList submenu;
			(submenu = new ObjectList()).add(GameState.worldScreen.eventMenu);
			submenu.add(GameState.worldScreen.battleMenu);
			GameState.popups.showMenu(submenu, 2, Strings.eventMenuTitle);
			return;
		case 1:
			GameState.worldScreen.battleMenu.activate();
			return;
		case 2:
			GameState.worldScreen.shareMenu.activate();
			return;
		case 3:
			(submenu = new ObjectList()).add(GameState.worldScreen.questMenu);
			submenu.add(GameState.worldScreen.guildMenu);
			GameState.popups.showMenu(submenu, 2, Strings.questMenuTitle);
			return;
		case 4:
			GameState.worldScreen.guildMenu.activate();
			return;
		case 5:
			GameState.worldScreen.typeTouchMenu.activate();
			return;
		case 6:
			GameState.worldScreen.friendsMenu.activate();
			return;
		case 7:
			GameState.worldScreen.ladderMenu.activate();
			return;
		case 8:
			GameState.worldScreen.craftMenu.activate();
			return;
		case 9:
			GameState.worldScreen.giftMenu.activate();
			return;
		case 10:
			GameState.worldScreen.clanMenu.activate();
			return;
		case 11:
			GameState.clearOverlays();
			GameState.worldScreen.titleMenu.activate();
			return;
		case 12:
			GameState.worldScreen.rankMenu.activate();
			return;
		case 13:
			GameState.worldScreen.fullscreenMenu.activate();
			return;
		case 14:
			GameState.worldScreen.notifyMenu.activate();
			return;
		case 15:
			GameState.worldScreen.exitCommand.activate();
			return;
		case 16:
			break;
		case -1:
			this.closing = true;
			break;
		}
	}

	public final void paint(CanvasPainter painter) {
		GameState.drawHud(painter);
		int startX = this.left + this.slideOffset;
		int i;
		// Tiles the background down the column in steps of width. The +1 tile covers a partial
		// tile at the bottom of the screen.
		for (i = 0; i <= Global.SCREEN_HEIGHT / this.width; i++) {
			painter.drawImage(background, startX, i * this.width, 0);
		}
		if (GameState.sidebarVisible) {
			for (i = 0; i <= Global.SCREEN_HEIGHT / this.width; i++) {
				painter.drawImage(background, startX - 60, i * this.width, 0);
			}
		}
		byte state = 0;
		// State 1 while sliding selects the second 24 px row of arrowImage and the second colour
		// pair.
		if (this.slideOffset != 0) {
			state = 1;
		}
		painter.drawRegion(arrowImage, 0, state * 24, 13, 24, 0, startX + this.width, Global.SCREEN_HEIGHT / 2 - 12, 0);
		painter.setColor(this.palette[state << 1]);
		// Draws the edge lines above and below the arrow, leaving a gap around it.
		painter.fillRect(startX + this.width + 1, 0, 1, Global.SCREEN_HEIGHT / 2 - 12);
		painter.fillRect(startX + this.width + 1, Global.SCREEN_HEIGHT / 2 + 12, 1, Global.SCREEN_HEIGHT / 2 - 12);
		painter.setColor(this.palette[(state << 1) + 1]);
		painter.fillRect(startX + this.width, 0, 1, Global.SCREEN_HEIGHT / 2 - 11);
		painter.fillRect(startX + this.width, Global.SCREEN_HEIGHT / 2 + 11, 1, Global.SCREEN_HEIGHT / 2 - 11);
		painter.translate(0, -this.scroller.position);
		for (i = 0; i < this.items.size(); i++) {
			Widget entry = (Widget) this.items.get(i);
			byte mode = 0;
			if (this.selectedIndex == i) {
				mode = 1;
			}
			// Each 50 px slot centres its icon 5 px above the middle and its label 7 px below it.
			entry.drawFrame(painter, startX + this.width / 2, this.top + this.itemHeight / 2 + i * this.itemHeight - 5, mode);
			Fonts.textFont.drawText(painter, entry.label, startX + this.width / 2, this.top + this.itemHeight / 2 + 7 + i * this.itemHeight, 2);
		}
	}

	public final void tick() {
		if (!this.closing) {
			// Slides in by scrollSpeed per tick. From -40 with speed 10 it reaches 0 after 4 ticks
			// and then stops.
			if (this.slideOffset < 0) {
				this.slideOffset += this.scrollSpeed;
			}
			this.scroller.release();
			this.handleTouch();
		} else {
			// Closing slides out and deactivates once fully past the width. From 0 with width 60,
			// this happens after 7 ticks at -70.
			this.slideOffset += -this.scrollSpeed;
			if (this.slideOffset < -this.width) {
				super.active = false;
			}
		}
	}

	public final void handleTouch() {
		if (GameState.pointerDown) {
			// The hit strip is itemHeight wide starting at left. A press outside it closes the
			// menu.
			if (!GameState.isPointerInRect(this.left, this.top, this.itemHeight, Global.SCREEN_HEIGHT)) {
				this.closing = true;
			} else {
				int index;
				// Maps the pointer's scrolled y to a slot. For example, position 100 and y 80 give
				// 180 / 50, which is entry 3.
				if ((index = (this.scroller.position + GameState.pointerY) / this.itemHeight) >= 0 && index < this.items.size()) {
					((Widget) this.items.get(index)).activate();
					super.active = false;
				}
			}
		}
		this.scroller.update();
		super.handleTouch();
	}

	public final void update() {
		int previous = this.selectedIndex;
		if (GameState.isKeyDown(0) || GameState.isKeyDown(1)) {
			--this.selectedIndex;
			GameState.clearKey(0);
			GameState.clearKey(1);

		} else if (GameState.isKeyDown(2) || GameState.isKeyDown(3)) {
			++this.selectedIndex;
			GameState.clearKey(2);
			GameState.clearKey(3);
		}
		// Keeps keyboard selection within 0..last entry.
		this.selectedIndex = UiPanels.clampIndex(this.selectedIndex, this.items.size() - 1, false);
		if (GameState.keys[5]) {
			GameState.consumeKey(5);
			if (this.selectedIndex < this.items.size() && this.selectedIndex >= 0) {
				((Widget) this.items.get(this.selectedIndex)).activate();
				super.active = false;
			}

		}
		if (previous != this.selectedIndex && GameState.isConnected()) {
			// Centres the selection vertically. For example, index 4 with 50 px items on a 320 px
			// screen gives 250 - 160 = 90.
			this.scroller.setPosition((this.selectedIndex + 1) * this.itemHeight - Global.SCREEN_HEIGHT / 2);
		}
		this.handleKeyPress();
	}

	public static void initTable() {
		layoutTable = new int[][]{
			{16, 10}, {0, 0}, {12, 12}, {7, 7}, {2, 2}, {14, 14}, {15, 15}, {13, 13}, {3, 3}, {5, 5}, {6, 6}, {9, 8}, {11, 11}, {8, 9}};
	}

	public static void clears() {
		instance = null;
		iconSet = null;
		background = null;
		arrowImage = null;
		layoutTable = null;
	}
}
