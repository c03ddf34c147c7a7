/*
 * Runs one pop-up menu that is opened in one of three shapes and then driven frame by frame. An
 * open method first calls reset, then picks the static state (0 for a button list, 1 for wrapped
 * text with a row of buttons). It measures width, height and maxScroll from fonts and screen size,
 * sets ready and switches to the default screen. Each frame, update turns keys and pointer drags
 * into changes to selectedIndex, scrollPos and scrollTarget; tick eases scrollTarget toward
 * scrollPos, decays flings, runs the slide and fires a pending selection; paint draws from the
 * same fields. A chosen Button goes to activateItem, which calls onPointerDown on its handler, and
 * kinds 2 and 3 route back here to send a network event.
 */
package game6;

// Pop-up menu: a scrolling list of buttons, a horizontal bar of buttons, or a text box
// with a row of buttons underneath.

public class MenuScreen2 extends Draw {
	public boolean active; // Is this menu open
	/**
	 * Every open method and paint casts each entry to Button; the open methods append backItem to
	 * this list unless compact mode puts it in the header.
	 */
	public ObjectList items = new ObjectList((byte) 0);
	/**
	 * Row (or column) index of the highlighted entry. -1 means none, which is where key mode
	 * starts and where any pointer movement during a drag sets it.
	 */
	public int selectedIndex;
	public int left, top;
	/**
	 * itemHeight is the pitch of one row, or of one column in the horizontal bar. height is the
	 * panel body height in pixels, excluding the title strip above it.
	 */
	public int itemHeight, height;
	/**
	 * Vertical position the panel is actually drawn at. The open methods set it to top, and tick
	 * pulls it back toward top whenever it is larger.
	 */
	public int scrollY;
	/**
	 * Height of the title strip above the panel body. It is used when placing the title and the
	 * header cancel button, and when building the outside-press hit area.
	 */
	private int lineHeight;
	/**
	 * scrollPos is the offset the input asks for and is kept within 0..maxScroll. scrollTarget is
	 * the offset paint translates by; tick eases it toward scrollPos, and a drag can push it past
	 * either end.
	 */
	public int scrollPos, scrollTarget;
	private int maxScroll; // Maximum scroll position
	/**
	 * Set to 50 only for the bar layout, then halved by each tick: 50, 25, 12, 6, 3, 1, 0.
	 */
	private int bounce;

	/**
	 * Layout chosen by the caller: -1 is the horizontal bar, 0 bottom-left, 1 bottom-right, 3
	 * top-left, 2 and 4 centred. It selects both the layout case and the alignment passed to
	 * drawTagged.
	 */
	private int mode;
	/**
	 * Number of rows that fit in three quarters of the screen height, minus one. The text modes
	 * set it to 0.
	 */
	public int visibleCount;

	private String title = "";
	/**
	 * The wrapped lines are only counted to size the text box; the text itself is drawn by
	 * textArea.
	 */
	private String[] lines;
	/**
	 * Created only by the two text open methods and cleared by reset, so paint and tick check it
	 * for null.
	 */
	public TextRenderer textArea;

	private static boolean enabled; // Is menu logic enabled

	private static boolean ready; // Set when the menu has been laid out and can be painted

	/**
	 * Static, so it is shared with every other instance of this menu.
	 */
	private static byte state; // Mode for the menu: 0=list, 1=text box with buttons, 2=draggable button row

	public byte cooldown; // Counts down once per update

	/**
	 * Recreated by every reset. It then becomes either the last list entry or, in compact mode,
	 * the widget in the header corner.
	 */
	public Button backItem;

	/**
	 * menuId and iconId are the values sent by the network event in onPointerDown. iconId with
	 * iconVariant also looks up the unit whose icon the text box shows.
	 */
	public int menuId;
	private int iconId;
	private byte iconVariant;

	private byte slideState; // 0=closed, >0 = opening, <0 = closing
	private int slidePos; // current position of the slide out
	/**
	 * Offset handed to textArea.drawText; openText takes it from the caller and openTextSimple
	 * sets it to 0.
	 */
	private int textScroll;
	/**
	 * Roughly half the width of the text box's button row, used to centre that row on the panel.
	 */
	private int iconSpan;
	public int width;

	private int holdFrames; // Number of frames the pointer has been held in dragging mode
	private int dragStart; // Pointer position at the point the drag began

	private int[] touchHistory = new int[3]; // Store the last few positions visited when dragging
	private boolean dragging; // Currently dragging to scroll?
	private boolean wasFlinging; // Was 'flinging' the scroll when started dragging?
	private int pendingSelect; // Timer for delaying item select
	private int flingVelocity; // Speed of 'flinging' due to end drag with movement in last
	// frames

	private int holdThreshold = 2;
	private int scrollDelta; // Difference between scroll positions during decay
	private int scrollVelocity; // Current velocity of scrolling
	private int padding = 10; // Buffer padding in pixels around the menu

	/**
	 * Clears ready, so paint draws nothing until an open method sets it again. It also makes the
	 * new backItem the inherited left widget and clears the right one.
	 */
	public final void reset() {
		backItem = new Button(Strings.back, 1, this);
		ready = false;
		pendingSelect = 0;
		textArea = null;
		rightWidget = null;
		selectedIndex = 0;
		items = new ObjectList();
		leftActionWidget = backItem;
	}

	/**
	 * Opens a button list. The list is sized from its labels, and the panel position comes from
	 * layoutMode, except for mode -1, which builds its own bottom bar.
	 */
	public final void openList(ObjectList itemsList,
	                           int layoutMode, String titleStr) // Open a list of buttons; layout mode -1 is a horizontal bar
	{
		reset();

		state = 0;
		title = titleStr;
		mode = layoutMode;

		// A null or empty list returns before ready is set, so paint stays blank.
		if (itemsList == null)
			return;

		if (itemsList.size() == 0)
			return;

		items = itemsList;
		active = true;

		// Horizontal bar of buttons
		if (mode == -1) {
			items.add(backItem);

			lineHeight = 0;
			itemHeight = 60;

			height = 60;

			for (int i = 0; i < itemsList.size(); i++) {
				Button b = (Button) itemsList.get(i);

				if (Font.defaultFont.stringWidth(b.label) > itemHeight - 8) {
					b.lines = Font.clipFont.truncate(b.label, itemHeight - 8);
				}
			}

			// One cell per entry, including backItem, capped at the screen width less 2. For
			// example, 5 entries give 5*60-1 = 299 px.
			width = items.size() * itemHeight - 1;

			if (width > Screen2.width - 2)
				width = Screen2.width - 2;

			left = Screen2.centerX - width / 2;

			if (left <= 0)
				left = 1;

			// Anchors the bar above the bottom line strip, 3 px higher in compact mode, then
			// shifts it 27 px down.
			top = Screen2.height - height - (GameState2.lineSize + 1);

			if (GameState2.compactMode)
				top -= 3;

			top += 27;

			scrollY = top;

			// Content width beyond the screen, for example 8 cells on a 320 px screen give 480-320
			// = 160 px of scroll. It is never negative.
			maxScroll = items.size() * itemHeight - Screen2.width;

			if (maxScroll < 0)
				maxScroll = 0;

			scrollPos = 0;
			scrollTarget = 0;
			bounce = 50;
		} else {
			itemHeight = GameState2.lineSize;

			if (GameState2.compactMode)
				itemHeight = 32;

			// For example, a 480 px screen with 32 px rows gives 480/4*3/32 - 1 = 10 visible rows.
			visibleCount = Screen2.height / 4 * 3 / itemHeight - 1;

			width = Screen2.width / 3;

			if (width < Font.labelFont.stringWidth(titleStr) + 30)
				width = Font.labelFont.stringWidth(titleStr) + 30;

			lineHeight = GameState2.lineSize;

			// Starts at 120 px and grows to the widest label plus 30 px, plus b.width where that
			// is positive.
			int w = 120;

			for (int i = 0; i < itemsList.size(); i++) {
				Button b = (Button) itemsList.get(i);
				int buttonWidth = Font.labelFont.stringWidth(b.label) + 30;
				if (buttonWidth > w)
					w = buttonWidth;

				if (b.width > 0 && buttonWidth + b.width > w)
					w = buttonWidth + b.width;
			}

			if (width < w)
				width = w;

			if (width > Screen2.width)
				width = Screen2.width;

			scrollPos = 0;
			scrollTarget = 0;

			Button cancelButton = null;
			// Compact mode shows the cancel button in the header corner instead of as the last
			// row.
			if (GameState2.compactMode) {
				// Put the cancel button at the top
				cancelButton = backItem;
			} else
				items.add(backItem);
			// For example, 14 entries with 10 visible rows of 32 px give height 328 and maxScroll
			// (14-10)*32 = 128.
			if (items.size() > visibleCount) {
				// Difference in height between number of options and the scrolling options:
				height = visibleCount * itemHeight + 8;
				maxScroll = (items.size() - visibleCount) * itemHeight;
			} else {
				height = items.size() * itemHeight + 8;
				maxScroll = 0;
			}

			// layout needs width and height already set. Setting scrollY to top afterwards makes
			// the panel start at rest.
			layout();
			scrollY = top;

			if (cancelButton != null) {
				cancelButton.placeAt(left + width - 11,
						top - lineHeight + GameState2.lineSize / 2 + 1 + 3, Colors2.bigFont, "");
				rightWidget = cancelButton;
			}
		}

		// Touch mode preselects the first entry, while key mode starts with nothing selected.
		if (GameState2.isTouchMode())
			selectedIndex = 0;
		else
			selectedIndex = -1;

		ready = true;

		resetDrag();

		GameState2.setScreen(GameState2.defaultScreen);
	}

	/**
	 * Like openList, but every button is given kind 2 and this menu as its handler, so picking one
	 * sends iconId, menuId and selectedIndex through onPointerDown.
	 */
	public final void openListAt(ObjectList itemsList,
	                             int layoutMode, int id1, int id2, String titleStr) {
		reset();

		title = titleStr;
		state = 0;
		menuId = id1;
		iconId = id2;
		mode = layoutMode;

		active = true;

		items = new ObjectList();

		itemHeight = GameState2.lineSize;

		if (GameState2.compactMode)
			itemHeight = 32;

		visibleCount = Screen2.height / 4 * 3 / itemHeight - 1;

		width = Screen2.width / 3;

		lineHeight = GameState2.lineSize;

		int w = 120;

		// The title here gets 45 px of margin, against 30 px in openList.
		if (w < Font.labelFont.stringWidth(titleStr) + 45) {
			w = Font.labelFont.stringWidth(titleStr) + 45;
		}

		for (int i = 0; i < itemsList.size(); i++) {
			Button b = (Button) itemsList.get(i);
			b.kind = 2;
			b.button = this;

			int buttonWidth = Font.labelFont.stringWidth(b.label) + 30;

			// An attached animation widens the entry by one frame width, and a sprite by 20 px.
			if (b.animation != null)
				buttonWidth += b.animation.frameWidth;

			if (b.sprite != null)
				buttonWidth += 20;

			if (buttonWidth > w)
				w = buttonWidth;
		}

		items = itemsList;

		Button cancelButton = null;
		if (GameState2.compactMode) {
			cancelButton = backItem;
		} else {
			items.add(backItem);
		}

		width = w;

		if (width > Screen2.width)
			width = Screen2.width;

		if (items.size() > visibleCount) {
			height = visibleCount * itemHeight + 8;
			maxScroll = (items.size() - visibleCount) * itemHeight;
		} else {
			height = items.size() * itemHeight + 8;
			maxScroll = 0;
		}

		scrollPos = 0;
		scrollTarget = 0;

		layout();
		scrollY = top;

		if (cancelButton != null) {
			cancelButton.placeAt(left + width - 8,
					top - lineHeight + GameState2.lineSize / 2 + 1 + 3, Colors2.bigFont, "");
			rightWidget = cancelButton;
		}

		if (GameState2.isTouchMode())
			selectedIndex = 0;
		else
			selectedIndex = -1;

		ready = true;
		resetDrag();

		GameState2.setScreen(GameState2.defaultScreen);
	}

	/**
	 * Opens a text box whose wrapped text is laid out by a TextRenderer. Every button is placed at
	 * the same bottom-right spot, given the whole panel as hit box and set blinking.
	 */
	public final void openTextSimple(ObjectList buttons, String str, int id, byte v) {
		reset();

		state = 1;

		title = str;

		iconId = id;
		iconVariant = v;

		textScroll = 0;

		if (buttons.size() == 0)
			items = new ObjectList();
		else
			items = buttons;

		active = true;

		itemHeight = GameState2.lineSize;

		if (GameState2.compactMode)
			itemHeight = 32;

		visibleCount = 0;

		width = Screen2.width - 10;

		if (width > 300)
			width = 300;

		lines = Font.wrapFont.wrap(str, width - 20);

		lineHeight = GameState2.lineSize;

		scrollPos = 0;
		scrollTarget = 0;

		int numLines = lines.length;

		// At least 3 text lines are reserved. For example, 4 lines with 20 px spacing and a button
		// height of 40 give (4+2)*20 + 20 = 140 px.
		if (numLines < 3)
			numLines = 3;

		height = (numLines + 2) * GameState2.lineSpacing + Button.defaultHeight / 2;

		maxScroll = 0;

		left = Screen2.centerX - width / 2;
		// The box sits 10 px above the bottom edge, centred horizontally.
		top = Screen2.height - height - 10;

		scrollY = top;

		textArea = new TextRenderer();
		textArea.setText(str, left + 10, top + 10 + GameState2.lineSpacing, width - 20, Font.bodyFont);

		for (int i = 0; i < items.size(); i++) {
			Button b = (Button) items.get(i);
			b.placeAt(left + width - Button.defaultWidth / 2,
					top + height - Button.defaultHeight / 2, (Sprite) null, b.label);
			b.setHitBox(left, top, width, height);
			b.startBlinking();
		}

		if (GameState2.isTouchMode())
			selectedIndex = 0;
		else
			selectedIndex = -1;

		ready = true;

		resetDrag();

		GameState2.setScreen(GameState2.defaultScreen);
	}

	/**
	 * Opens a text box with a centred row of buttons that always ends with backItem. noImages
	 * skips loadLabel; strikeFilters makes each button report its own index through onPointerDown
	 * kind 3.
	 */
	public final void openText(ObjectList buttons, String titleString, int unitType, byte v,
	                           boolean noImages, int offset, boolean strikeFilters) {
		reset();

		state = 1;

		title = titleString;

		iconId = unitType;
		iconVariant = v;

		textScroll = offset;

		if (buttons == null)
			items = new ObjectList();
		else if (buttons.size() == 0)
			items = new ObjectList();
		else
			items = buttons;

		for (int i = 0; i < items.size(); i++) {
			Button button = (Button) items.get(i);

			if (noImages == false)
				button.loadLabel();

			if (strikeFilters) {
				button.kind = 3;
				button.frameIndex = i;
				button.button = this;
			}

			// Marks the first button hovered unless compact mode is on.
			if (i == 0 && !GameState2.compactMode)
				button.hovered = true;
		}

		active = true;

		itemHeight = GameState2.lineSize;

		if (GameState2.compactMode)
			itemHeight = 32;

		visibleCount = 0;

		width = Screen2.width - 10;

		if (width > 300)
			width = 300;

		lines = Font.wrapFont.wrap(titleString, width - 20);

		lineHeight = GameState2.lineSize;

		scrollPos = 0;
		scrollTarget = 0;

		int numLines = lines.length;

		Button backButton = backItem;
		if (noImages == false)
			backButton.loadLabel();
		items.add(backButton);

		// Unlike openTextSimple there is no three-line minimum, and the row uses tallHeight plus a
		// 5 px gap.
		height = (numLines + 2) * GameState2.lineSpacing + Button.tallHeight + 5;

		maxScroll = 0;

		left = Screen2.centerX - width / 2;
		top = Screen2.height - height - 10;

		scrollY = top;

		textArea = new TextRenderer();
		textArea.setText(titleString, left + 10, top + 10 + GameState2.lineSpacing, width - 20, Font.bodyFont);

		int halfWidth = Button.defaultWidth / 2;
		int halfHeight = Button.tallHeight / 2;

		// For n buttons each stepping defaultWidth+6, this is half the row span. For example, with
		// defaultWidth 80 and 2 buttons it is 83, so on a 300 px box the centres fall at 107 and
		// 193, around the middle at 150.
		iconSpan = items.size() * ((Button.defaultWidth + 6) / 2) - 3;

		for (int i = 0; i < items.size(); i++) {
			Button b = (Button) items.get(i);
			b.placeAt(left + halfWidth + width / 2 - iconSpan + i * (Button.defaultWidth + 6),
					top + height - halfHeight - 5, (Sprite) null, b.label);

			if (GameState2.isTouchMode() && i == 0)
				b.hovered = true;
		}

		if (GameState2.isTouchMode())
			selectedIndex = 0;
		else
			selectedIndex = -1;

		ready = true;
		resetDrag();
		GameState2.setScreen(GameState2.defaultScreen);
	}

	/**
	 * Opens a list without laying it out again: itemHeight, height, left and top stay as the
	 * previous open left them, and visibleCount and maxScroll are derived from those values.
	 */
	public final void openItems(ObjectList itemsList) // Open a list of item type buttons
	{
		reset();

		state = 0;
		selectedIndex = 0;

		items = itemsList;
		active = true;

		lineHeight = GameState2.lineSize;

		visibleCount = height / itemHeight;
		scrollPos = 0;
		scrollTarget = 0;

		if (visibleCount - 1 < itemsList.size())
			maxScroll = itemsList.size() * itemHeight - height;
		else
			maxScroll = 0;

		if (maxScroll < 0)
			maxScroll = 0;

		if (GameState2.isTouchMode())
			selectedIndex = 0;
		else
			selectedIndex = -1;

		ready = true;

		resetDrag();
	}

	/**
	 * Stops any drag, fling, pending selection or slide. The all-zero touch history is refilled
	 * when the next drag starts.
	 */
	public final void resetDrag() {
		// Clear drag history
		for (int i = 0; i < touchHistory.length; i++) {
			touchHistory[i] = 0;
		}

		holdFrames = 0;
		dragStart = 0;
		dragging = false;
		wasFlinging = false;
		pendingSelect = 0;
		flingVelocity = 0;

		slideState = 0;

		if (Effects.localPlayer != null)
			Effects.localPlayer.refresh();
	}

	/**
	 * Sets left and top for the list modes; mode -1 and unknown modes leave them as they were. The
	 * bottom layouts drop by one line in compact mode because the cancel button moves into the
	 * header there.
	 */
	private void layout() {
		switch (mode) {
			case 0:
				left = 2;
				top = Screen2.height - GameState2.lineSize - height - 2;
				if (GameState2.compactMode) {
					top += GameState2.lineSize;
				}
				break;
			case 1:
				left = Screen2.width - width - 2;
				top = Screen2.height - GameState2.lineSize - height - 2;
				if (GameState2.compactMode) {
					top += GameState2.lineSize;
				}
				break;
			case 3:
				left = 2;
				top = 2;
				break;
			case 2:
			case 4:
				left = Screen2.centerX - width / 2;
				top = Screen2.height / 2 - height / 2 - 2 + itemHeight / 2 + 6 - GameState2.lineSize / 2;
				break;
			default:
				break;
		}
	}

	/**
	 * Button callback. Kind 0 activates the selected entry, 1 closes the menu, 2 sends the
	 * selected row and 3 sends itemId as the item, and then the inherited handler runs as well.
	 */
	public void onPointerDown(int kind, int itemId) {
		Button item;

		switch (kind) {
			case 0: {
				item = ((Button) items.get(selectedIndex));

				if (!item.visible)
					active = false;

				activateItem(item);
			}

			break;
			case 1:
				dismiss();
				break;

			case 2:
				Network.getInstance().sendEvent((short) iconId, (byte) menuId, (byte) selectedIndex);
				active = false;
				GameState2.menuActive = false;
				break;

			case 3:
				Network.getInstance().sendEvent((short) iconId, (byte) menuId, (byte) itemId);
				active = false;
				GameState2.menuActive = false;
				break;
		}

		super.onPointerDown(kind, itemId);
	}

	public void update() {
		if (!enabled)
			return;

		if (!active)
			return;

		if (cooldown > 0)
			cooldown--;

		// Up/down changes the menu item being pointed at

		if (state == 1) {
			int item = selectedIndex;

			if (GameState2.isKeyDown(0) || GameState2.isKeyDown(1)) {
				selectedIndex--;
				GameState2.consumeKey(0);
				GameState2.consumeKey(1);
			} else if (GameState2.isKeyDown(2) || GameState2.isKeyDown(3)) {
				selectedIndex++;
				GameState2.consumeKey(2);
				GameState2.consumeKey(3);
			}

			selectedIndex = clampIndex(selectedIndex, items.size() - 1, false);

			// In touch mode only the newly selected button stays hovered.
			if (item != selectedIndex && GameState2.isTouchMode()) {
				for (item = 0; item < items.size(); item++) {
					Button b = (Button) items.get(item);

					if (item == selectedIndex)
						b.hovered = true;
					else
						b.hovered = false;
				}
			}

			if (GameState2.keyPressed[5]) {
				GameState2.clearKey(5);

				if ((selectedIndex < items.size()) && (selectedIndex >= 0)) {
					((Button) items.get(selectedIndex)).activate();
				}
			}
		} else if (state == 0) {
			// List mode wraps around. The bar uses keys 0 and 2, and vertical lists use 1 and 3.
			boolean scrollmoved = false;

			// Up/down changes the menu item being pointed at
			if (mode == -1) {
				if (GameState2.isKeyDown(0)) {
					scrollmoved = true;
					selectedIndex--;
					if (selectedIndex < 0)
						selectedIndex = items.size() - 1;
					GameState2.consumeKey(0);
				} else if (GameState2.isKeyDown(2)) {
					scrollmoved = true;
					selectedIndex++;
					if (selectedIndex > items.size() - 1)
						selectedIndex = 0;
					GameState2.consumeKey(2);
				}
			} else {
				if (GameState2.isKeyDown(1)) {
					scrollmoved = true;
					selectedIndex--;
					if (selectedIndex < 0)
						selectedIndex = items.size() - 1;
					GameState2.consumeKey(1);
				} else if (GameState2.isKeyDown(3)) {
					scrollmoved = true;
					selectedIndex++;
					if (selectedIndex > items.size() - 1)
						selectedIndex = 0;
					GameState2.consumeKey(3);
				}
			}

			// Centres the selection. For example, row 5 with 32 px rows in a 328 px panel gives
			// 6*32 - 164 = 28, then clamped to 0..maxScroll.
			if (scrollmoved) {
				if (mode == -1)
					scrollPos = selectedIndex * itemHeight + itemHeight - Screen2.width / 2;
				else
					scrollPos = (selectedIndex + 1) * itemHeight - height / 2;

				if (scrollPos > maxScroll)
					scrollPos = maxScroll;
				if (scrollPos < 0)
					scrollPos = 0;

				// At the first or last entry scrollTarget jumps straight to scrollPos, so wrapping
				// around moves the view at once instead of easing it through the whole list.
				if (selectedIndex == items.size() - 1 || selectedIndex == 0)
					scrollTarget = scrollPos;
			}

		}

		if (state == 0) {
			if (mode == -1) {
				handleDrag();
			} else {
				// Keys 5 and 12 both activate the selected row, after pointer and key state are
				// cleared so the press is not handled twice.
				if (GameState2.keyHit[5] && selectedIndex >= 0) {
					GameState2.clearPointer();
					GameState2.clearKeyState();
					Button b = ((Button) items.get(selectedIndex));

					if (!b.visible)
						dismiss();
					activateItem(b);
				} else if (GameState2.keyHit[12] && selectedIndex >= 0) {
					GameState2.clearPointer();
					GameState2.clearKeyState();
					Button b = ((Button) items.get(selectedIndex));

					if (!b.visible)
						dismiss();
					activateItem(b);
				}

				if (GameState2.pointerDown == true) // 1st pointer pressed
				{
					// Filling the history with the start position makes the first frame's delta
					// zero.
					if ((dragging == false)
							&& (GameState2.isPointerIn(left, top, width, height))) {
						// Start of drag
						for (int i = 0; i < touchHistory.length; i++) {
							touchHistory[i] = GameState2.pointerY;
						}

						dragStart = GameState2.pointerY;
						dragging = true;
						wasFlinging = (flingVelocity != 0);
						flingVelocity = 0;
					} else if (dragging == true) {
						int delta;

						holdFrames++;
						// A pointer held still for more than holdThreshold frames selects the row
						// under it. For example, scrollPos 64 and a pointer 50 px below top with
						// 32 px rows give (64+50)/32 = 3. Setting dragStart to -1000 stops the
						// test from matching again.
						if ((holdFrames > holdThreshold) && (dragStart == GameState2.pointerY) && (wasFlinging == false)) {
							dragStart = -1000;

							// Index of clicked item (roughly)
							selectedIndex = (scrollPos + GameState2.pointerY - top) / itemHeight;
						}

						delta = GameState2.pointerY - touchHistory[0];

						// Auto-deselect when moved past the threshold
						if (delta != 0) {
							if (selectedIndex != -1) {
								selectedIndex = -1;
							}
						}

						for (int i = touchHistory.length - 1; i > 0; i--) {
							touchHistory[i] = touchHistory[i - 1];
						}

						touchHistory[0] = GameState2.pointerY;

						scrollPos -= delta;

						if (scrollPos < 0)
							scrollPos = 0;

						if (scrollPos > maxScroll)
							scrollPos = maxScroll;

						// scrollPos is clamped but scrollTarget is not, and past either end the
						// drag moves only half as far, which gives a stretch at the edges.
						if (scrollTarget < 0 || scrollTarget > maxScroll)
							delta /= 2;

						scrollTarget -= delta;
					}
				}

				if (GameState2.dragReleased == true) // Pointer released?
				{
					// Do we finish a scrolling drag?
					if (dragging == true) {
						// On release, less than 20 px of movement both since the last frame and
						// since the start counts as a tap. pendingSelect then makes tick choose
						// the row on the next frame.
						int distMoved = GameState2.pointerY - touchHistory[0];

						GameState2.dragReleased = false; // Done with this event

						// Was the pointer moved less than 20 pixels since the last drag
						// position and since the start point?
						if ((MathUtil.abs(distMoved) < 20) && (MathUtil.abs(GameState2.pointerY - dragStart) < 20) && (wasFlinging == false) && GameState2.menuActive) {
							flingVelocity = 0;

							scrollPos = scrollTarget;
							dragStart = -1000;
							// Index of clicked item
							selectedIndex = (scrollPos + GameState2.pointerY - top) / itemHeight;
							holdFrames = 0;

							pendingSelect = 1;
						} else {
							if ((selectedIndex != -1) && (holdFrames > holdThreshold)) {
								holdFrames = 0;
								pendingSelect = 1;
							} else if ((selectedIndex == -1) && (wasFlinging == false)) {
								cooldown = 0;
								if (scrollTarget < 0) {
									scrollPos = 0;
								} else if (scrollTarget > maxScroll) {
									scrollPos = maxScroll;
								} else {
									// Determine the scroll velocity of the motion
									int v = GameState2.pointerY - touchHistory[0]
											+ (touchHistory[0] - touchHistory[1])
											+ (touchHistory[1] - touchHistory[2]);
									int vs = 0;

									if (v > 10)
										vs = 10;
									else if (v < -10)
										vs = -10;
									else
										vs = 0;

									flingVelocity = -vs * 100;
								}
							}
						}

						dragging = false;
						holdFrames = 0;
					}
				}

				// Keeps cooldown at 5 while the pointer is held on a selection.
				if (selectedIndex != -1) {
					if ((GameState2.pointerDown == true) && (!GameState2.inputLocked)) {
						cooldown = 5;
					}
				}

				if (GameState2.pointerCancelled == true) // Second pointer became
				// active, terminate current
				{
					if (dragging == true) {
						dragging = false;
					}
				}
			}

			// A press outside the panel, its title strip and a 5 px margin closes the menu.
			if ((GameState2.menuActive) && (GameState2.activeMenu == this)
					&& (!GameState2.isPressedIn(
					left - 5, scrollY - 5 - lineHeight, width + 10, height + 10 + lineHeight))) {
				dismiss();
			}
		} else if (state == 2) // Item selection from a horizontal list
		{
			handleDrag();
			if ((GameState2.menuActive) && (!GameState2.isPressedIn(left - 5, top - 5, width + 10, height + 10))) {
				slideState = -1;
			}
		}

		super.triggerSoftKeys();

		// Check for keys that trigger buttons
		handleKeyPress();
	}

	// Horizontal drag scrolling
	private void handleDrag() {
		if (GameState2.pointerDown == true) // 1st pointer pressed
		{
			if ((dragging == false)
					&& (GameState2.isPointerIn(left, top, width, height))) {
				// Start of drag
				for (int i = 0; i < touchHistory.length; i++) {
					touchHistory[i] = GameState2.pointerX;
				}

				dragStart = GameState2.pointerX;
				dragging = true;
				wasFlinging = (flingVelocity != 0);
				flingVelocity = 0;
			} else if (dragging == true) {
				int delta;

				holdFrames++;
				if ((holdFrames > 5) && (dragStart == GameState2.pointerX) && (wasFlinging == false)) {
					dragStart = -1000;

					selectedIndex = (scrollPos + GameState2.pointerX - left) / itemHeight;
				}

				delta = GameState2.pointerX - touchHistory[0];

				// Auto-deselect when moved past the threshold
				if (delta != 0) {
					if (selectedIndex != -1) {
						selectedIndex = -1;
					}
				}

				for (int i = touchHistory.length - 1; i > 0; i--) {
					touchHistory[i] = touchHistory[i - 1];
				}

				touchHistory[0] = GameState2.pointerX;

				scrollPos -= delta;

				if (scrollPos < 0)
					scrollPos = 0;

				if (scrollPos > maxScroll)
					scrollPos = maxScroll;

				if (scrollTarget < 0 || scrollTarget > maxScroll)
					delta /= 2;

				scrollTarget -= delta;
			}
		}

		if (GameState2.dragReleased == true) // Pointer released?
		{
			// Do we finish a scrolling drag?
			if (dragging == true) {
				int distMoved = GameState2.pointerX - touchHistory[0];

				GameState2.dragReleased = false; // Done with this event

				// Was the pointer moved less than 20 pixels since the last drag
				// position and since the start point?
				if ((MathUtil.abs(distMoved) < 20) && (MathUtil.abs(GameState2.pointerX - dragStart) < 20) && (wasFlinging == false)) {
					flingVelocity = 0;
					scrollPos = scrollTarget;
					dragStart = -1000;
					// Index of clicked item
					selectedIndex = (scrollPos + GameState2.pointerX - left) / itemHeight;
					holdFrames = 0;

					pendingSelect = 1;
				} else {
					if ((selectedIndex != -1) && (holdFrames > 5)) {
						holdFrames = 0;
						pendingSelect = 1;
					} else if ((selectedIndex == -1) && (wasFlinging == false)) {
						if (scrollTarget < 0) {
							scrollPos = 0;
						} else if (scrollTarget > maxScroll) {
							scrollPos = maxScroll;
						} else {
							// Determine the scroll velocity of the motion
							int v = GameState2.pointerX - touchHistory[0]
									+ (touchHistory[0] - touchHistory[1])
									+ (touchHistory[1] - touchHistory[2]);
							int vs = 0;

							if (v > 10)
								vs = 10;
							else if (v < -10)
								vs = -10;
							else
								vs = 0;

							flingVelocity = -vs * 100;
						}
					}
				}

				dragging = false;
				holdFrames = 0;
				GameState2.dragReleased = false;
			}
		}

		if (GameState2.pointerCancelled == true) // Second pointer became
		// active, terminate current
		{
			if (dragging == true) {
				dragging = false;
			}
		}
	}

	/**
	 * Text mode draws the icon, text and buttons only when the unit lookup finds a unit. List mode
	 * draws the frame and title, and the bar stops there because mode -1 skips the row drawing.
	 */
	public void paint(Graphics2 g) {
		GameState2.applyGraphicsState(g);

		if (!ready)
			return;

		if (state == 1) {
			int overlayX = left + 6;
			int overlayY = top + 8;

			drawTab(g, left, scrollY, width, height, (byte) 2, 4); // Menu/text

			Unit unit = Unit.lookup(iconId, iconVariant);

			if (unit != null) {
				drawIcon(g, unit.icon, overlayX + 10, overlayY, 0);

				if (textArea != null) {
					textArea.drawText(g, textScroll);
				}

				GameState2.applyGraphicsState(g);

				for (int i = 0; i < items.size(); i++) {
					Button b = (Button) items.get(i);
					b.render(g, b.posX, b.posY);
				}
			}
		} else {
			// If this is a menu (list) mode, display as a stack of buttons
			if (state == 0) {
				int scrollmenuX = left - padding;
				int scrollmenuY = scrollY - GameState2.lineSize;
				int scrollmenuWidth = width + 2 * padding;
				int scrollmenuHeight = height + GameState2.lineSize + padding;

				drawScrollTrack(g, scrollmenuX, scrollmenuY, scrollmenuWidth, scrollmenuHeight);

				g.setColor(-805042);
				g.fillRoundRect(left + padding, scrollY - GameState2.lineSize + padding / 2 + 3, width - 2 * padding, 16);

				drawOutlinedText(g, title, left + width / 2, scrollY - lineHeight + GameState2.lineSize / 4 + 1 + 3, 2, 6, 5);

				if (!enabled)
					return;

				if (mode != -1) {
					// Set the clip for this area to hide anything that overlaps
					g.setClip(left + 3, top + 3, width - 6, height - 6);
					Graphics2.beginClipRegion();
					Graphics2.beginScrollRegion();

					// Rows are drawn at content coordinates inside the clip and then shifted up by
					// the eased offset.
					g.translate(0, -scrollTarget);

					// Draw a separator underneath each button (apart from the last)
					g.setColor(Draw.accentColors[4]);

					if (mode == 2 || mode == 4 || mode == 0) {
						for (int y = 0; y < items.size() - 1; y++) {
							g.setColor(Draw.accentColors[4]);
							g.fillRect(left + 8, top + 3 + itemHeight + y * itemHeight - 1,
									width - 16, 2);
							g.fillRect(left + 8 + 1, top + 3 + itemHeight + y * itemHeight - 2,
									width - 16 - 2, 4);
						}
					}

					// Draws from one row above the top edge across visibleCount+2 rows, pulled
					// back at the end. For example, scrollTarget 128 with 32 px rows and 10
					// visible gives 3..15, which becomes 2..14 for 14 entries.
					int startIndex = scrollTarget / itemHeight - 1;

					if (startIndex < 0)
						startIndex = 0;

					int endIndex = startIndex + visibleCount + 2;

					if (endIndex > items.size()) {
						endIndex = items.size();
						startIndex = endIndex - visibleCount - 2;

						if (startIndex < 0)
							startIndex = 0;
					}

					// The highlight is painted before the buttons so the selected button is drawn
					// on top of it.
					if (selectedIndex >= 0) {
						drawBackdrop(g, left + 10, top + 7 + selectedIndex * itemHeight, width - 20, itemHeight - 8);
					}

					for (int index = startIndex; index < endIndex; index++) {
						Button b = (Button) items.get(index);

						boolean selected = false;
						if (selectedIndex == index) {
							selected = true;
						}

						if (mode == 2)
							b.drawTagged(g, left + width / 2,
									top + 6 + itemHeight / 4 + index * itemHeight, 2, selected);
						else if ((mode == 0) || (mode == 3))
							b.drawTagged(g, left + 12,
									top + 6 + itemHeight / 4 + index * itemHeight, 0, selected);
						else if (mode == 1)
							b.drawTagged(g, left + width - 6,
									top + 6 + itemHeight / 4 + index * itemHeight, 1, selected);
						else if (mode == 4)
							b.drawTagged(g, left + 12,
									top + 6 + itemHeight / 4 + index * itemHeight, 0, selected);
					}

					// The clip and scroll regions are closed before the soft keys are drawn, so
					// those keys are neither clipped nor scrolled.
					Graphics2.endClipRegion();

					Graphics2.endScrollRegion();
					GameState2.applyGraphicsState(g);

					drawSoftKeys(g);
				}
			}
		}
	}

	/**
	 * Closes this menu
	 */
	public final void dismiss() {
		if (this == GameState2.activeMenu)
			active = false;

		GameState2.menuActive = false;
		GameState2.dragReleased = false;

		GameState2.needsRefresh = true;
	}

	/**
	 * The slide moves by height each frame until it reaches 0 or width, and reaching 0 while
	 * closing calls dismiss.
	 */
	public void tick() {
		if (slideState > 0) {
			slideState++;

			if (slidePos < width) {
				slidePos += height;

				if (slidePos >= width) {
					slidePos = width;
					slideState = 0;
				}
			}
		} else if (slideState < 0) {
			slideState--;

			if (slidePos > 0) {
				slidePos -= height;

				if (slidePos <= 0) {
					slidePos = 0;
					slideState = 0;

					dismiss();
				}
			}
		}

		// Update the drag scrolling
		if (ready) {
			if (flingVelocity != 0) {
				if (dragging == false) {
					// The fling moves scrollPos by velocity/100 each frame and loses a tenth of
					// its speed, stopping under 100. For example, 1000 gives steps of 10, 9, 8 and
					// so on.
					scrollPos += (flingVelocity / 100);

					if (scrollPos < 0) {
						scrollPos = 0;
					} else if (scrollPos > maxScroll) {
						scrollPos = maxScroll;
					} else {
						scrollTarget = scrollPos;
					}

					// Decay until it slows
					flingVelocity = flingVelocity * 9 / 10;

					if (flingVelocity < 100 && flingVelocity > -100)
						flingVelocity = 0;
				}
			}

			if (scrollTarget != scrollPos) {
				if (dragging == false) {
					// A spring that closes about a quarter of the gap each frame. For example, a
					// gap of 40 with no remainder gives 160, so scrollTarget moves 10; masking
					// keeps the 0..15 remainder for the next frame.
					scrollDelta = (scrollPos - scrollTarget) << 2;

					scrollVelocity += scrollDelta;
					scrollTarget += (scrollVelocity >> 4);

					scrollVelocity &= 0xF;
				}
			}

			// Text mode lets every button poll input each frame, and sliding mode checks hover
			// against the scrolled offset unless input is locked or the panel is sliding.
			if (state == 1) {
				if (textArea != null)
					textArea.update();

				for (int i = 0; i < items.size(); i++) {
					Button b = (Button) items.get(i);
					b.handleInput();
				}
			} else if (state == 2) {
				if (GameState2.inputLocked == false && slideState == 0) {
					for (int i = 0; i < items.size(); i++) {
						Button b = (Button) items.get(i);
						b.checkHoverPress(scrollTarget);
					}
				}
			}

			if (scrollY > top) {
				// Moves half the remaining distance, at least 1 px. For example, 40 above top goes
				// 20, 10, 5, 3, 2, 1, 0.
				int delta = (scrollY - top) >> 1;

				if (delta <= 0)
					delta = 1;
				scrollY -= delta;
			}

			if (bounce != 0) {
				bounce >>= 1;

				if (bounce < 0)
					bounce = 0;
			}

			// pendingSelect of 1 runs the selection on the tick after the release. An index
			// outside the list just closes the menu.
			if (pendingSelect > 0) {
				pendingSelect--;

				if (pendingSelect == 0) {
					if (selectedIndex >= 0 && selectedIndex < items.size()) {
						Button b = ((Button) items.get(selectedIndex));

						if (!b.visible) {
							if (this == GameState2.activeMenu)
								active = false;
							else
								dismiss();
						}

						activateItem(b);
						cooldown = 5;

						GameState2.clearPointer();
						GameState2.clearKeyState();

						GameState2.needsRefresh = true;
						GameState2.menuActive = false;
					} else {
						if (this == GameState2.activeMenu)
							active = false;
						else
							dismiss();
					}
				}
			}

			super.handleTouch();
		}
	}

	/**
	 * Forwards to the handler only for buttons with no menu of their own. For any non-null item it
	 * then clears menuActive and plays the sound.
	 */
	private static void activateItem(Button item) {
		if (item != null) {
			if (item.menu == null) {
				if (item.button != null) {
					item.button.onPointerDown(item.kind, item.frameIndex);
				} else if (GameState2.currentScreen != null) {
					// No handler to notify
				}
			}

			GameState2.menuActive = false;
			float volume = SoundPlayer.volume;
			SoundPlayer.play();
		}
	}

	/**
	 * Turns the shared logic and paint flags on.
	 */
	public static void cinitclone() {
		enabled = true;
		ready = true;
	}

	/**
	 * Turns both shared flags off and returns the shared state to list mode.
	 */
	public static void clears() {
		enabled = false;
		ready = false;
		state = 0;
	}

	static {
		// Registers this class with its id, then enables the menu when the class loads.
		Static.regClass(113);
		cinitclone();
	}
}
