/*
 * Runs a single side menu that slides in from the left, lists item commands as animated buttons,
 * and forwards each choice to a button of the item menu. handleDrag builds the visible items from
 * the static menuItems table and makes this the current screen. Each animate call then slides
 * scrollOffset toward 0 while open, or toward -width after a close request, and clears open once
 * the menu is off screen. Selection comes from the pointer in handlePointerInput or from keys in
 * update, and activating an item closes the menu at once.
 */
package game10;

public final class MenuScreen extends ListMenu {

	/**
	 * The single shared instance created on first use by layout and dropped by clearStatics.
	 */
	private static MenuScreen INSTANCE;

	public static AnimatedSprite[] buttons;
	public static GameImage backgroundImage;
	public static GameImage arrowImage;
	private ScrollBar2 scrollState;
	private boolean closing = false;
	private int scrollSpeed = 10;
	/**
	 * Horizontal slide position of the column: 0 when fully open, negative while sliding in or
	 * out.
	 */
	private int scrollOffset;
	private static int[][] menuItems;
	private int[] colors =
	{
			0xff8f4500, 0xffffffff, 0xffffffff, 0xffffeb10
	};

	public static MenuScreen layout() {
		return INSTANCE == null ? (INSTANCE = new MenuScreen()) : INSTANCE;
	}

	static
	{
		// Registers the class and builds the item table once when the class loads.
		Static.regClass(88);
		initMenuItems();
	}

	// Launch the menu
	public final void handleDrag() {
		reset();

		closing = false;

		// The header item carries command -1, which onClick treats as a close request; it is also
		// installed as the menu button.
		headerItem = new ActionButton("", -1, this);

		if(GameState2.isTouchEnabled())
			selectedIndex = 0;
		else
			selectedIndex = -1;

		items = new ObjectList();
		// Lấy items từ mảng 2 chiều menuItems (mã lệnh, chỉ số animation)
		for (int index = 0; index < menuItems.length; index++) {
			// Codes up to 5 and codes 7 to 16 are always kept, 6 only when Hero.flagList has
			// entries, and 10 only when itemList exists.
			if (menuItems[index][0] <= 5

					|| menuItems[index][0] == 6 && Hero.flagList.size() > 0

					|| menuItems[index][0] == 7

					|| menuItems[index][0] == 8

					|| menuItems[index][0] == 9

					|| menuItems[index][0] == 12

					|| menuItems[index][0] == 11

					|| menuItems[index][0] == 10 && WorldScreen.mainScreen.itemList != null

					|| menuItems[index][0] == 13

					|| menuItems[index][0] == 14

					|| menuItems[index][0] == 15

					|| menuItems[index][0] == 16)
			{
				//tạo nút menu cho mục này
				ActionButton actionButton;
				(actionButton = new ActionButton(
						menuItems[index][0] >= 0 && menuItems[index][0] < Strings.menuLabels.length ? Strings.menuLabels[menuItems[index][0]] : Strings.menuLabelFallback,
						menuItems[index][0], this)).setAnimation(buttons[menuItems[index][1]]);
				//thêm vào list items
				items.add(actionButton);
			}
		}

		width = 60;
		// Starts 40 pixels off screen; at 10 per animate call the menu is fully in after four
		// calls.
		scrollOffset = -40;
		itemHeight = 50;

		left = 0;
		if(GameState2.hasSidebar)
			left += 30;

		top = 0;
		// Vertical scroll range: total item height minus the screen height.
		scrollState = new ScrollBar2(left, top, itemHeight, GameCanvas.screenHeight, items.size() * itemHeight - GameCanvas.screenHeight, true);

		resetDrag();

		open = true;

		GameState2.setCurrentScreen(layout());//set current screen là menuscreen
		menuButton = headerItem;//đặt lại menu
	}

	public final void onClick(int commandPointer, int arg2) {
		switch (commandPointer) {

			case -1: {
				// Starts the slide out; animate clears open once the column has left the screen.
				closing = true;
				return;
			}

			// Commands 0 and 3 open a two-button submenu instead of acting directly.
			case 0: {
				ObjectList sameInstance2;
				(sameInstance2 = new ObjectList()).add(GameState2.itemMenu.removeButton);
				sameInstance2.add(GameState2.itemMenu.selectButton);
				GameState2.listMenu.showList(sameInstance2, 2, Strings.titleOptions);
				return;
			}

			case 1: {
				GameState2.itemMenu.selectButton.activate();
				return;
			}

			case 2: {
				GameState2.itemMenu.deleteButton3.activate();
				return;
			}

			case 3: {
				ObjectList sameInstance;
				(sameInstance = new ObjectList()).add(GameState2.itemMenu.equipButton);
				sameInstance.add(GameState2.itemMenu.equipAction);
				GameState2.listMenu.showList(sameInstance, 2, Strings.titleAlt);
				return;
			}

			case 4: {
				GameState2.itemMenu.equipAction.activate();
				return;
			}

			case 5: {
				GameState2.itemMenu.tradeButton.activate();
				return;
			}

			case 6: {
				GameState2.itemMenu.unequipButton.activate();
				return;
			}

			case 7: {
				GameState2.itemMenu.mailButton.activate();
				return;
			}

			case 8: {
				GameState2.itemMenu.useAllButton.activate();
				return;
			}

			case 9: {
				GameState2.itemMenu.shopButton.activate();
				return;
			}

			case 10: {
				GameState2.itemMenu.dropButton.activate();
				return;
			}

			case 11: {
				// The selection is cleared before the exit button runs.
				GameState2.clearSelection();
				GameState2.itemMenu.exitButton.activate();
				return;
			}

			case 12: {
				GameState2.itemMenu.rankButton.activate();
				return;
			}

			case 13: {
				GameState2.itemMenu.lockButton.activate();
				return;
			}

			case 14: {
				GameState2.itemMenu.sortButton.activate();
				return;
			}

			case 15: {
				GameState2.itemMenu.filterButton.activate();
				return;
			}

			case 16:
				return;
		}
	}

	public final void draw(ScreenGraphics ScreenGraphics)
	{

		GameState2.drawBackground(ScreenGraphics);

		// Tile the sidebar background

		int u	 = left + scrollOffset;

		int y = 0;
		// Tiles the background down the column every width pixels, with one extra tile; for a
		// 320-pixel screen, 320/60 = 5 gives six tiles covering 360 pixels.
		while (y <= GameCanvas.screenHeight / width) {
			ScreenGraphics.drawImage(backgroundImage, u, y * width, 0);
			y++;
		}

		// Paint for secondary sidebars
		if (GameState2.hasSidebar) {
			y = 0;
			while (y <= GameCanvas.screenHeight / width) {
				ScreenGraphics.drawImage(backgroundImage, u - 60, y * width, 0);
				y++;
			}
		}

		// Caret image
		int rY = scrollOffset != 0 ? 1 : 0;

		ScreenGraphics.drawRegion(arrowImage, 0, rY * 24, 13, 24, 0, u + width, GameCanvas.screenHeight / 2 - 12, 0);

		// A two-pixel edge line, each pixel a different colour, is drawn above and below the
		// 24-pixel arrow at mid screen.
		ScreenGraphics.setColor(colors[rY << 1]);
		ScreenGraphics.fillRect(u + width + 1, 0, 1, GameCanvas.screenHeight / 2 - 12);
		ScreenGraphics.fillRect(u + width + 1, GameCanvas.screenHeight / 2 + 12, 1, GameCanvas.screenHeight / 2 - 12);

		ScreenGraphics.setColor(colors[(rY << 1) + 1]);
		ScreenGraphics.fillRect(u + width, 0, 1, GameCanvas.screenHeight / 2 - 11);
		ScreenGraphics.fillRect(u + width, GameCanvas.screenHeight / 2 + 11, 1, GameCanvas.screenHeight / 2 - 11);

		ScreenGraphics.translate(0, -scrollState.currentOffset);

		for (int rX = 0; rX < items.size(); rX++) {
			ActionButton actionButton;
			byte byte0 = 0;

			if(selectedIndex == rX)
				byte0 = 1;

			actionButton = (ActionButton)items.get(rX);

			// Each button is centred in its row, with the animation 5 pixels above the row centre
			// and the label 7 pixels below it.
			actionButton.drawAnimationFrame(ScreenGraphics, u + width / 2, top + itemHeight /2 + rX * itemHeight - 5, byte0);
			Fonts.textFont.drawText(ScreenGraphics, actionButton.label, u + width / 2, top + itemHeight /2 + 7 + rX * itemHeight, 2);
		}
	}

	public final void animate()
	{
		if(!closing)
		{
			// Slides in until scrollOffset reaches 0; -40 with a step of 10 lands on 0 exactly.
			// Pointer input is read only while the menu is not closing.
			if(scrollOffset < 0)
				scrollOffset += scrollSpeed;
			scrollState.updateMotion();
			handlePointerInput();
		}

		else
		{
			scrollOffset -= scrollSpeed;
			// Closing ends once the column is more than width pixels off screen; from 0 that takes
			// seven steps, reaching -70.
			if(scrollOffset < -width)
				open = false;
		}
	}

	public final void handlePointerInput()
	{
		if(GameState2.pointerPressed)
		{
			// A press outside the menu column starts the slide out.
			if(!GameState2.pointerInArea(left, top, itemHeight, GameCanvas.screenHeight))
				closing = true;
			else
			{
				int i;
				// Maps the pointer to a row in scrolled coordinates; a valid row runs its command
				// and hides the menu at once, without sliding.
				if((i = (scrollState.currentOffset + GameState2.pointerY) / itemHeight) >= 0 && i < items.size())
				{
					//thuc hien ham tuong ung
					((ActionButton)items.get(i)).activate();
					open = false;
				}
			}
		}
		scrollState.pointerPressed();
		super.handlePointerInput();
	}

	public final void update()
	{
		int i = selectedIndex;
		if(GameState2.keyHeld(0) || GameState2.keyHeld(1))
		{
			selectedIndex--;
			GameState2.clearKey(0);
			GameState2.clearKey(1);
		} else
		if(GameState2.keyHeld(2) || GameState2.keyHeld(3))
		{
			selectedIndex++;
			GameState2.clearKey(2);
			GameState2.clearKey(3);
		}
		// clampIndex bounds the index to the item range after a key moves it.
		selectedIndex = HudPanel.clampIndex(selectedIndex, items.size() - 1, false);
		if(GameState2.keyStates[5])
		{
			GameState2.consumeKey(5);
			if(selectedIndex < items.size() && selectedIndex >= 0)
			{
				((ActionButton)items.get(selectedIndex)).activate();
				open = false;
			}
		}
		// On touch devices the scroll snaps so the selected row sits near mid screen; for example,
		// row 3 on a 320-pixel screen gives 200 - 160 = 40.
		if(i != selectedIndex && GameState2.isTouchEnabled())
			scrollState.snapTo((selectedIndex + 1) * itemHeight - GameCanvas.screenHeight / 2);

		handleKeyButtons();
	}

	/**
	 * Each pair is {command, index into buttons}, and the table order is the display order.
	 */
	public static void initMenuItems()
	{
		// mỗi mục: {mã lệnh, chỉ số animation}
		menuItems = new int[][]

				{{16, 10}, {0, 0}, {12, 12},

						{7, 7}, {2, 2}, {14, 14},

						{15, 15}, {13, 13}, {3, 3},

						{5, 5}, {6, 6}, {9, 8},

						{11, 11}, {8, 9}};
	}

	/**
	 * Releases the instance and the assets; initMenuItems must run again before handleDrag can
	 * rebuild the item list.
	 */
	public static void clearStatics()
	{
		INSTANCE = null;
		buttons = null;
		backgroundImage = null;
		arrowImage = null;
		menuItems = null;
	}
}
