/*
 * Runs a slide-in side menu as a single shared instance. handleDrag builds one Widget per
 * menuLayout entry that passes the player-state filter, labeling it from Strings.labels, setting
 * its icon from itemDefs, and installing the screen. animate moves the panel in by scrollStep per
 * call until scrollX reaches 0; once closing is set it moves the panel out and deactivates it when
 * it is fully off screen. Touch and key input pick an entry and deactivate the menu, and onPress
 * maps each command code to a player menu item.
 */
package game.ui;

public final class ListMenuScreen extends MenuScreen2 {
	private static ListMenuScreen list;

	static {
		// initMenuLayout runs once when the class loads; clearStatics drops the table afterwards.
		Static.regClass(88);
		initMenuLayout();
	}

	/**
	 * Creates the instance on first use; clearStatics resets it so the next call builds a new one.
	 */
	public static ListMenuScreen layout() {
		if (list == null)
			list = new ListMenuScreen();
		return list;
	}

	private ScrollBar2 scroller;
	public static Sprite[] itemDefs;
	public static SpriteImage background;
	public static SpriteImage arrowImage;
	private int scrollX;
	private static int[][] menuLayout;
	private boolean closing = false;
	private int scrollStep = 10;

	/**
	 * Indexed by currentSprite << 1: entries 0 and 1 color the border when the panel is fully
	 * open, entries 2 and 3 while it is off that position.
	 */
	private int[] borderColors2 = new int[]{0xff8f4500, 0xffffffff, 0xffffffff, 0xffffeb10};

	public final void handleDrag() {
		reset();
		closing = false;
		header = new Widget("", -1, this);
		// With soft keys the first row starts highlighted; without them no row is.
		if (GameState.hasSoftKeys())
			selectedIndex = 0;
		else
			selectedIndex = -1;
		items = new ObjectList();
		for (int i = 0; i < menuLayout.length; i++) {
			// Codes 0 to 5 and the other listed codes always appear; code 6 needs at least one
			// idle spell and code 10 needs non-null pending jobs.
			if (menuLayout[i][0] <= 5 ||
					(menuLayout[i][0] == 6 && PlayerData.idleSpells.size() > 0) ||
					(menuLayout[i][0] == 7) ||
					(menuLayout[i][0] == 8) ||
					(menuLayout[i][0] == 9) ||
					(menuLayout[i][0] == 12) ||
					(menuLayout[i][0] == 11) ||
					(menuLayout[i][0] == 10 && WorldScene.player.pendingJobs != null) ||
					(menuLayout[i][0] == 13) ||
					(menuLayout[i][0] == 14) ||
					(menuLayout[i][0] == 15) ||
					(menuLayout[i][0] == 16)
			) {
				int labelCode = menuLayout[i][0];
				// Codes outside Strings.labels fall back to the unknown label.
				Widget menuItem = new Widget(labelCode >= 0 && labelCode < Strings.labels.length ? Strings.labels[labelCode] : Strings.unknownLabel, menuLayout[i][0], this);
				menuItem.setAnchor(itemDefs[menuLayout[i][1]]);
				items.add(menuItem);
			}
		}
		// The panel is 60 wide with rows 50 high and starts 40 pixels off its resting place; the
		// double grid moves it 30 pixels right.
		width = 60;
		scrollX = -40;
		itemHeight = 50;
		x = 0;
		if (GameState.doubleGrid)
			x = 30;
		y = 0;
		// With 14 rows the scroll range is 700 minus the canvas height.
		scroller = new ScrollBar2(x, y, itemHeight, GameCanvas.height, items.size() * itemHeight - GameCanvas.height, true);
		clearPointer();
		active = true;
		GameState.setScreen(layout());
		secondaryButton = header;
	}

	public final void onPress(int commandIndex, int dragDistance) {
		switch (commandIndex) {
			// Command -1 starts the slide-out.
			case -1 : {
				closing = true;
				return;
			}
			case 0 : {
				ObjectList list = new ObjectList();
				list.add(GameState.player.menuItemAlliance);
				list.add(GameState.player.menuItemSettings);
				GameState.screenManager.open(list, 2, Strings.settingsTitle);
			}
				return;
			case 1 : {
				GameState.player.menuItemSettings.activate();
			}
				return;
			case 2 : {
				GameState.player.menuItemFortify.activate();
				return;
			}
			case 3 : {
				ObjectList list = new ObjectList();
				list.add(GameState.player.menuItemScout);
				list.add(GameState.player.menuItemAttack);
				GameState.screenManager.open(list, 2, Strings.attackTitle);
				return;
			}
			case 4 : {
				GameState.player.menuItemAttack.activate();
				return;
			}
			case 5 : {
				GameState.player.menuItemTouchMode.activate();
			}
				return;
			case 6 : {
				GameState.player.menuItemHeal.activate();
				return;
			}
			case 7 : {
				GameState.player.menuItemLog.activate();
			}
				return;
			case 8 : {
				GameState.player.menuItemGuard.activate();
				return;
			}
			case 9 : {
				GameState.player.menuItemRanking.activate();
				return;
			}
			case 10 : {
				GameState.player.menuItemGift.activate();
				return;
			}
			case 11 : {
				// Open submenus are closed before the profile is shown.
				GameState.closeSubmenus();
				GameState.player.menuItemProfile.activate();
				return;
			}
			case 12 : {
				GameState.player.menuItemMap.activate();
				return;
			}
			case 13 : {
				GameState.player.menuItemTools.activate();
				return;
			}
			case 14 : {
				GameState.player.menuItemWeather.activate();
				return;
			}
			case 15 : {
				GameState.player.menuItemExit.activate();
				return;
			}
			case 16 : {
				return;
			}
			default :
				return;
		}
	}

	/**
	 * Tiles the background down the screen in steps of width, adding a second column 60 pixels to
	 * the left in the double grid. The 13 x 24 arrow is taken from row 0 when open and row 1
	 * otherwise and centered vertically at the right edge, with 1 pixel border lines above and
	 * below it. Rows are shifted by the scroll position; each frame is drawn 5 pixels above a
	 * row's middle and its label 7 pixels below.
	 */
	public final void paint2(DrawContext g) {
		GameState.paintBackground(g);
		int startX = x + scrollX;
		int i;
		for (i = 0; i <= (GameCanvas.height / width); i++) {
			g.drawImage(background, startX, i * width, 0);
		}
		if (GameState.doubleGrid) {
			for (i = 0; i <= (GameCanvas.height / width); i++) {
				g.drawImage(background, startX - 60, i * width, 0);
			}
		}
		byte currentSprite = 0;
		if (scrollX != 0)
			currentSprite = 1;
		g.drawRegion(arrowImage, 0, currentSprite * 24, 13, 24, 0, startX + width, GameCanvas.height / 2 - 12, 0);
		g.setColor(borderColors2[currentSprite << 1]);
		g.fillRect(startX + width + 1, 0, 1, GameCanvas.height / 2 - 12);
		g.fillRect(startX + width + 1, GameCanvas.height / 2 + 12, 1, GameCanvas.height / 2 - 12);
		g.setColor(borderColors2[(currentSprite << 1) + 1]);
		g.fillRect(startX + width, 0, 1, GameCanvas.height / 2 - 11);
		g.fillRect(startX + width, GameCanvas.height / 2 + 11, 1, GameCanvas.height / 2 - 11);
		g.translate(0, -scroller.position);
		for (i = 0; i < items.size(); i++) {
			Widget item = (Widget) items.get(i);
			currentSprite = 0;
			if (selectedIndex == i)
				currentSprite = 1;
			item.drawFrame(g, startX + width / 2, y + itemHeight / 2 + i * itemHeight - 5, currentSprite);
			Fonts.textFont.drawText(g, item.label, startX + width / 2, y + itemHeight / 2 + 7 + i * itemHeight, 2);
		}
	}

	/**
	 * Sliding in from -40 at 10 per call takes 4 calls. Sliding out from 0 ends on the 7th call,
	 * when scrollX reaches -70 and drops below -60.
	 */
	public final void animate() {
		if (!closing) {
			if (scrollX < 0)
				scrollX += scrollStep;
			scroller.release();
			handleTouch();
		} else {
			scrollX -= scrollStep;
			if (scrollX < -width)
				active = false;
		}
	}

	public final void handleTouch() {
		if (GameState.pointerPressed) {
			// A press outside the strip closes the menu. A press inside maps to a row from
			// pointerY plus the scroll position: position 100 and pointerY 75 give row 3, which is
			// activated before the menu is deactivated.
			if (!GameState.isPointerIn(x, y, itemHeight, GameCanvas.height)) {
				closing = true;
			} else {
				int index = (scroller.position + GameState.pointerY) / itemHeight;
				if (index >= 0 && index < items.size()) {
					((Widget) items.get(index)).activate();
					active = false;
				}
			}
		}
		scroller.update();
		super.handleTouch();
	}

	public final void update() {
		int index = selectedIndex;
		// Keys 0 and 1 move the selection up, keys 2 and 3 move it down; the result is passed to
		// clampIndex with the last row index.
		if (GameState.isKeyHeld(0) || GameState.isKeyHeld(1)) {
			selectedIndex--;
			GameState.clearKeyPress(0);
			GameState.clearKeyPress(1);
		} else {
			if (GameState.isKeyHeld(2) || GameState.isKeyHeld(3)) {
				selectedIndex++;
				GameState.clearKeyPress(2);
				GameState.clearKeyPress(3);
			}
		}
		selectedIndex = UiFrames.clampIndex(selectedIndex, items.size() - 1, false);
		if (GameState.keys[5]) {
			GameState.consumeKey(5);
			if (selectedIndex < items.size() && selectedIndex >= 0) {
				((Widget) items.get(selectedIndex)).activate();
				active = false;
			}
		}
		if (index != selectedIndex && GameState.hasSoftKeys())
			scroller.setOffset((selectedIndex + 1) * itemHeight - GameCanvas.height / 2);
		handleSoftKeys();
	}

	// each entry: {command and label index, icon index}
	public static void initMenuLayout() {
		// Entries are shown in this order, so code 16 comes first; the second value indexes
		// itemDefs.
		menuLayout = new int[][]{
				{16, 10},
				{0, 0},
				{12, 12},
				{7, 7},
				{2, 2},
				{14, 14},
				{15, 15},
				{13, 13},
				{3, 3},
				{5, 5},
				{6, 6},
				{9, 8},
				{11, 11},
				{8, 9},
		};
	}

	/**
	 * Drops the instance and the shared images. menuLayout is rebuilt only by calling
	 * initMenuLayout again, because the static initializer does not run a second time.
	 */
	public static void clearStatics() {
		list = null;
		itemDefs = null;
		background = null;
		arrowImage = null;
		menuLayout = null;
	}
}
