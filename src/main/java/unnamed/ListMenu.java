/*
 * Shows and runs an on-screen choice list, popup or text dialog: it lays out item buttons, then
 * each frame reads key and pointer input, scrolls with drag and fling, and draws itself. Each show
 * method calls reset first and sets mode (0 for lists and popups, 1 for dialogs). It then computes
 * itemHeight, width, height, maxScroll and position, sets selected and clears touch state. update2
 * reads input and picks an entry, animate advances the slide-in, scroll easing, fling and the
 * delayed selection timer, and draw renders from the same fields. The static enabled, shown and
 * mode flags are shared by every instance and are switched by cinitclone and clears.
 */
package unnamed;

public class ListMenu extends InterfaceRenderer {
	public boolean active;
	public ObjectList items;
	public int selected;
	public int posX;
	public int posY;
	/**
	 * Pixel size of one row; in the horizontal strip (align -1) it is also the width of each
	 * square item.
	 */
	public int itemHeight;
	public int height;
	/**
	 * Drawn Y of the panel; it starts at posY and animate halves its distance to posY each frame,
	 * so the panel settles on its target.
	 */
	public int animY;
	private int titleHeight;
	/**
	 * Where the content should rest, kept within 0..maxScroll; used for tap hit-testing.
	 */
	public int scrollOffset;
	/**
	 * Scroll position actually drawn; animate eases it toward scrollOffset, and while dragging it
	 * may pass the ends.
	 */
	public int scrollTarget;
	private int maxScroll;
	private int bounceOffset;
	/**
	 * Layout code: -1 is a horizontal strip, 0 bottom-left, 1 bottom-right, 3 top-left, 2 and 4
	 * centered, as decided in layoutPosition.
	 */
	private int align;
	public int visibleCount;
	private String title;
	private String[] lines;
	public TypewriterText textView;
	/**
	 * These three statics are shared by all menus; enabled gates update2 and most of draw.
	 */
	private static boolean enabled;
	private static boolean shown;
	private static byte mode;
	/**
	 * Counts down by one per update2 call; set to 5 after a selection and while a row is held.
	 */
	public byte cooldown;
	public MenuButton backItem;
	public int actionArg;
	private int itemId;
	private byte iconType;
	/**
	 * Positive slides flingPos up to width, negative slides it back to 0 and then closes the menu.
	 */
	private byte flingState;
	private int flingPos;
	private int textAlpha;
	private int columnOffset;
	public int width;
	private int touchFrames;
	private int lastTouch;
	/**
	 * The last three pointer positions, newest first, summed on release to judge a swipe.
	 */
	private int[] touchHistory;
	private boolean touching;
	private boolean flung;
	/**
	 * Set to 1 to activate the selected entry on the next animate call instead of during input
	 * handling.
	 */
	private int selectTimer;
	/**
	 * Scroll speed scaled by 100; animate adds velocity / 100 per frame and decays it by 9/10.
	 */
	private int velocity;
	/**
	 * Frames a still pointer must stay down before the vertical list picks the row under it.
	 */
	private int tapThreshold;
	private int scrollDelta;
	/**
	 * Fixed-point carry with four fraction bits for the scroll easing in animate.
	 */
	private int scrollVelocity;
	private int padding;

	public ListMenu() {
		items = new ObjectList((byte) 0);
		title = "";
		cooldown = 0;
		flingState = 0;
		touchHistory = new int[3];
		tapThreshold = 2;
		padding = 10;
	}

	/**
	 * Builds a new back button on every call and makes it the bottom-left soft button, then
	 * empties the current list and selection so nothing from the previous menu remains.
	 */
	public final void reset() {
		backItem = new MenuButton(Strings.backLabel, 1, this);
		shown = false;
		selectTimer = 0;
		textView = null;
		rightButton = null;
		selected = 0;
		items.clear();
		bottomLeftButton = backItem;
	}

	/**
	 * With a null or empty list it returns after reset, so shown stays false and the menu is not
	 * displayed.
	 */
	public final void showMenu(ObjectList items, int align, String title) {
		reset();
		mode = 0;
		this.title = title;
		this.align = align;
		if (items == null || items.size() == 0) {
			return;
		}
		this.items = items;
		active = true;
		if (align == -1) {
			// horizontal strip of square items along the bottom
			this.items.add(backItem);
			titleHeight = 0;
			itemHeight = 60;
			height = itemHeight;
			for (int i = 0; i < items.size(); i++) {
				MenuButton item = (MenuButton) items.get(i);
				// A label wider than the square minus an 8-pixel margin is wrapped in the compact
				// font; with 60-pixel squares the limit is 52 pixels.
				if (Fonts.smallFont.measure(item.label) > itemHeight - 8) {
					item.lines = Fonts.compactFont.wrapText(item.label, itemHeight - 8);
				}
			}
			// Strip width is one square per item less one pixel, e.g. 5 items give 299, capped to
			// the canvas width minus 2.
			width = items.size() * itemHeight - 1;
			if (width > GameCanvas.width - 2) {
				width = GameCanvas.width - 2;
			}
			posX = GameCanvas.centerX - width / 2;
			if (posX <= 0) {
				posX = 1;
			}
			posY = GameCanvas.height - height - (GameState2.rowHeight + 1);
			if (GameState2.compact) {
				posY -= 3;
			}
			posY += 27;
			animY = posY;
			// Extra length beyond the screen, e.g. 8 items of 60 on a 320-wide canvas give 160;
			// zero when everything fits.
			maxScroll = items.size() * itemHeight - GameCanvas.width;
			if (maxScroll < 0) {
				maxScroll = 0;
			}
			scrollOffset = 0;
			scrollTarget = 0;
			// Halved on each animate call until it reaches 0.
			bounceOffset = 50;
		} else {
			itemHeight = GameState2.rowHeight;
			if (GameState2.compact) {
				itemHeight = 32;
			}
			// Rows fitting in three quarters of the screen, less one: height 320 and rows of 32
			// give 240 / 32 = 7, then 6.
			visibleCount = GameCanvas.height / 4 * 3 / itemHeight - 1;
			width = GameCanvas.width / 3;
			if (width < Fonts.regularFont.measure(title) + 30) {
				width = Fonts.regularFont.measure(title) + 30;
			}
			titleHeight = GameState2.rowHeight;
			// Width starts at 120 and grows to the widest label plus a 30-pixel margin, plus
			// drawWidth for items that reserve extra space.
			int k = 120;
			for (int i = 0; i < items.size(); i++) {
				MenuButton item = (MenuButton) items.get(i);
				int len = Fonts.regularFont.measure(item.label) + 30;
				if (len > k) {
					k = len;
				}
				if (item.drawWidth > 0 && len + item.drawWidth > k) {
					k = len + item.drawWidth;
				}
			}
			if (width < k) {
				width = k;
			}
			if (width > GameCanvas.width) {
				width = GameCanvas.width;
			}
			scrollOffset = 0;
			scrollTarget = 0;
			MenuButton item = null;
			// In compact layouts the back button sits in the title bar as the right button instead
			// of being a list row.
			if (GameState2.compact) {
				item = backItem;
			} else {
				this.items.add(backItem);
			}
			// items here is the same list as this.items, so the count includes the back row when
			// one was added. Example: 10 rows, visibleCount 6, itemHeight 32 give height 200 and
			// maxScroll 128.
			if (items.size() > visibleCount) {
				height = visibleCount * itemHeight + 8;
				maxScroll = (items.size() - visibleCount) * itemHeight;
			} else {
				height = items.size() * itemHeight + 8;
				maxScroll = 0;
			}
			layoutPosition();
			animY = posY;
			if (item != null) {
				item.setPositionAndLabel(posX + width - 11, posY - titleHeight + GameState2.rowHeight / 2 + 1
						+ 3, MenuPanel.primaryFont, "");
				rightButton = item;
			}
		}
		// Key-driven devices start on the first row; touch devices start at -1 so no highlight is
		// drawn until a row is touched.
		if (GameState2.usesKeys()) {
			selected = 0;
		} else {
			selected = -1;
		}
		shown = true;
		resetTouchState();
		GameState2.setCursor(GameState2.cursorStyle);
	}

	/**
	 * Same layout as the vertical list, but every item gets column 2 and this menu as handler, so
	 * choosing one reaches onPointerDown action 2, which sends the selected index with id and arg.
	 * items must not be null.
	 */
	public final void showPopup(ObjectList items, int align, int arg, int id, String title) {
		MenuButton backBtn = null;
		reset();
		this.title = title;
		mode = 0;
		actionArg = arg;
		itemId = id;
		this.align = align;
		active = true;
		this.items = new ObjectList();
		itemHeight = GameState2.rowHeight;
		if (GameState2.compact) {
			itemHeight = 32;
		}
		visibleCount = GameCanvas.height / 4 * 3 / itemHeight - 1;
		width = GameCanvas.width / 3;
		titleHeight = GameState2.rowHeight;
		int k = 120;
		// The title needs 45 pixels of margin here against 30 for item labels.
		if (120 < Fonts.regularFont.measure(title) + 45) {
			k = Fonts.regularFont.measure(title) + 45;
		}
		for (int i = 0; i < items.size(); i++) {
			MenuButton item = (MenuButton) items.get(i);
			item.column = 2;
			item.handler = this;
			int len = Fonts.regularFont.measure(item.label) + 30;
			// Animated items add the animation width, and items with an icon add 20 pixels.
			if (item.animation != null) {
				len += item.animation.width;
			}
			if (item.icon != null) {
				len += 20;
			}
			if (len > k) {
				k = len;
			}
		}
		this.items = items;
		if (GameState2.compact) {
			backBtn = backItem;
		} else {
			this.items.add(backItem);
		}
		width = k;
		if (width > GameCanvas.width) {
			width = GameCanvas.width;
		}
		if (this.items.size() > visibleCount) {
			height = visibleCount * itemHeight + 8;
			maxScroll = (this.items.size() - visibleCount) * itemHeight;
		} else {
			height = this.items.size() * itemHeight + 8;
			maxScroll = 0;
		}
		scrollOffset = 0;
		scrollTarget = 0;
		layoutPosition();
		animY = posY;
		if (backBtn != null) {
			backBtn.setPositionAndLabel(posX + width - 8, posY - titleHeight + GameState2.rowHeight / 2 + 1
					+ 3, MenuPanel.primaryFont, "");
			rightButton = backBtn;
		}
		if (GameState2.usesKeys()) {
			selected = 0;
		} else {
			selected = -1;
		}
		shown = true;
		resetTouchState();
		GameState2.setCursor(GameState2.cursorStyle);
	}

	/**
	 * Opens a mode 1 dialog whose title text is typed out by textView, with the given items plus
	 * the back button in a centered row along the bottom. When clickable, each item gets column 3
	 * and its own index as row, so onPointerDown action 3 sends that row.
	 */
	public final void showTextDialog(ObjectList items, String title, int a, byte b, boolean autoWrap, int delay,
			boolean clickable) {
		reset();
		mode = 1;
		this.title = title;
		itemId = a;
		iconType = b;
		// Passed to textView.draw on every frame.
		textAlpha = delay;
		if (items == null || items.size() == 0) {
			this.items = new ObjectList();
		} else {
			this.items = items;
		}
		for (int i = 0; i < this.items.size(); i++) {
			MenuButton item = (MenuButton) this.items.get(i);
			if (!autoWrap) {
				item.wrapLines();
			}
			if (clickable) {
				item.column = 3;
				item.row = i;
				item.handler = this;
			}
			// In non-compact layouts the first button starts hovered.
			if (i == 0 && !GameState2.compact) {
				item.hovered = true;
			}
		}
		active = true;
		itemHeight = GameState2.rowHeight;
		if (GameState2.compact) {
			itemHeight = 32;
		}
		visibleCount = 0;
		width = GameCanvas.width - 10;
		if (width > 300) {
			width = 300;
		}
		// The title is wrapped only to count lines; height reserves two extra lines and one button
		// height.
		lines = Fonts.wideFont.wrapText(title, width - 20);
		titleHeight = GameState2.rowHeight;
		scrollOffset = 0;
		scrollTarget = 0;
		int lineCount = lines.length;
		MenuButton backBtn = backItem;
		if (!autoWrap) {
			backBtn.wrapLines();
		}
		this.items.add(backBtn);
		height = MenuButton.defaultHeight + GameState2.lineHeight * (lineCount + 2) + 5;
		maxScroll = 0;
		posX = GameCanvas.centerX - width / 2;
		posY = GameCanvas.height - height - 10;
		animY = posY;
		textView = new TypewriterText();
		textView.start(title, posX + 10, posY + 10 + GameState2.lineHeight, width - 20, Fonts.titleFont);
		int count = this.items.size();
		// buttons are laid out in a centered row along the bottom edge
		columnOffset = count * ((MenuButton.maxWidth + 6) / 2) - 3;
		for (int i = 0; i < count; i++) {
			MenuButton item = (MenuButton) this.items.get(i);
			item.setPositionAndLabel(posX + MenuButton.maxWidth / 2 + width / 2 - columnOffset
					+ i * (MenuButton.maxWidth + 6), posY + height - MenuButton.defaultHeight / 2 - 5,
					(AnimatedSprite) null, item.label);
			if (GameState2.usesKeys() && i == 0) {
				item.hovered = true;
			}
		}
		if (GameState2.usesKeys()) {
			selected = 0;
		} else {
			selected = -1;
		}
		shown = true;
		resetTouchState();
		GameState2.setCursor(GameState2.cursorStyle);
	}

	/**
	 * Mode 1 dialog without a back button; items must not be null. Every item is put at the same
	 * bottom-right point, gets the whole dialog as its touch area and blinks.
	 */
	public final void showSimpleDialog(ObjectList items, String title, int a, byte b) {
		reset();
		mode = 1;
		this.title = title;
		itemId = a;
		iconType = b;
		textAlpha = 0;
		if (items.size() == 0) {
			this.items = new ObjectList();
		} else {
			this.items = items;
		}
		active = true;
		itemHeight = GameState2.rowHeight;
		if (GameState2.compact) {
			itemHeight = 32;
		}
		visibleCount = 0;
		width = GameCanvas.width - 10;
		if (width > 300) {
			width = 300;
		}
		lines = Fonts.wideFont.wrapText(title, width - 20);
		titleHeight = GameState2.rowHeight;
		scrollOffset = 0;
		scrollTarget = 0;
		int lineCount = lines.length;
		// At least three text lines of height are kept, so short messages still get a full-size
		// box.
		if (lineCount < 3) {
			lineCount = 3;
		}
		height = (lineCount + 2) * GameState2.lineHeight + MenuButton.defaultWidth / 2;
		maxScroll = 0;
		posX = GameCanvas.centerX - width / 2;
		posY = GameCanvas.height - height - 10;
		animY = posY;
		textView = new TypewriterText();
		textView.start(title, posX + 10, posY + 10 + GameState2.lineHeight, width - 20, Fonts.titleFont);
		for (int i = 0; i < items.size(); i++) {
			MenuButton item = (MenuButton) items.get(i);
			item.setPositionAndLabel(posX + width - MenuButton.maxWidth / 2, posY + height
					- MenuButton.defaultWidth / 2, (AnimatedSprite) null, item.label);
			item.setTouchArea(posX, posY, width, height);
			item.enableBlink();
		}
		if (GameState2.usesKeys()) {
			selected = 0;
		} else {
			selected = -1;
		}
		shown = true;
		resetTouchState();
		GameState2.setCursor(GameState2.cursorStyle);
	}

	/**
	 * Reuses height, itemHeight and position from an earlier layout, so it needs a nonzero
	 * itemHeight from a previous show call. Only the scroll range is recomputed.
	 */
	public final void showItems(ObjectList items) {
		reset();
		mode = 0;
		selected = 0;
		this.items = items;
		active = true;
		titleHeight = GameState2.rowHeight;
		visibleCount = height / itemHeight;
		scrollOffset = 0;
		scrollTarget = 0;
		// Example: height 200, itemHeight 32 give 6 visible rows; 10 items give maxScroll 320 -
		// 200 = 120.
		if (visibleCount - 1 < items.size()) {
			maxScroll = items.size() * itemHeight - height;
		} else {
			maxScroll = 0;
		}
		if (maxScroll < 0) {
			maxScroll = 0;
		}
		if (GameState2.usesKeys()) {
			selected = 0;
		} else {
			selected = -1;
		}
		shown = true;
		resetTouchState();
	}

	/**
	 * Clears drag, fling and pending selection, and the local player's input, so the press that
	 * opened the menu is not taken as a choice or a move.
	 */
	public final void resetTouchState() {
		for (int i = 0; i < touchHistory.length; i++) {
			touchHistory[i] = 0;
		}
		touchFrames = 0;
		lastTouch = 0;
		touching = false;
		flung = false;
		selectTimer = 0;
		velocity = 0;
		flingState = 0;
		if (WorldScreen.localPlayer != null) {
			WorldScreen.localPlayer.resetInput();
		}
	}

	/**
	 * Sets posX and posY from align; any other value keeps the old position.
	 */
	private void layoutPosition() {
		switch (align) {
		case 0:
			posX = 2;
			posY = GameCanvas.height - GameState2.rowHeight - height - 2;
			if (GameState2.compact) {
				posY += GameState2.rowHeight;
			}
			break;
		case 1:
			posX = GameCanvas.width - width - 2;
			posY = GameCanvas.height - GameState2.rowHeight - height - 2;
			if (GameState2.compact) {
				posY += GameState2.rowHeight;
			}
			break;
		case 3:
			posX = 2;
			posY = 2;
			break;
		// Centered: e.g. canvas 320 high, height 200, itemHeight 32, rowHeight 32 give 160 - 100 -
		// 2 = 58, then +22 and -16, so posY is 64.
		case 2:
		case 4:
			posX = GameCanvas.centerX - width / 2;
			posY = GameCanvas.height / 2 - height / 2 - 2;
			posY += itemHeight / 2 + 6;
			posY -= GameState2.rowHeight / 2;
			break;
		default:
			break;
		}
	}

	/**
	 * Action 0 activates the selected row, marking the menu inactive first when the row is not
	 * selectable; 1 closes; 2 sends the selected index and 3 the given row, both as network
	 * actions with itemId and actionArg. Those are cast to short and byte, so larger values wrap.
	 */
	public void onPointerDown(int action, int row) {
		switch (action) {
		case 0:
			MenuButton item = (MenuButton) items.get(selected);
			if (!item.selectable) {
				active = false;
			}
			activateItem(item);
			break;
		case 1:
			close();
			break;
		case 2:
			NetworkClient.getInstance().sendAction((short) itemId, (byte) actionArg, (byte) selected);
			active = false;
			GameState2.selectRequested = false;
			break;
		case 3:
			NetworkClient.getInstance().sendAction((short) itemId, (byte) actionArg, (byte) row);
			active = false;
			GameState2.selectRequested = false;
			break;
		}
		super.onPointerDown(action, row);
	}

	/**
	 * Does nothing unless the shared enabled flag and this menu's active flag are both set.
	 */
	public void update2() {
		if ((enabled) && (active)) {
			if (cooldown > 0) {
				cooldown -= 1;
			}
			boolean moved = false;
			if (mode == 1) {
				int old = selected;
				// Dialog buttons: keys 0 and 1 move back, keys 2 and 3 move forward, and the index
				// is clamped rather than wrapped.
				if ((GameState2.isKeyDown(0)) || (GameState2.isKeyDown(1))) {
					selected -= 1;
					GameState2.consumeKey(0);
					GameState2.consumeKey(1);
				} else if ((GameState2.isKeyDown(2)) || (GameState2.isKeyDown(3))) {
					selected += 1;
					GameState2.consumeKey(2);
					GameState2.consumeKey(3);
				}
				selected = clampIndex(selected, items.size() - 1, false);
				// Hover flags follow the selection only on key-driven devices, where exactly the
				// selected button is hovered.
				if ((old != selected) && (GameState2.usesKeys())) {
					for (int i = 0; i < items.size(); i++) {
						MenuButton btn = (MenuButton) items.get(i);
						if (i == selected) {
							btn.hovered = true;
						} else {
							btn.hovered = false;
						}
					}
				}
				// A latched key 5 activates the chosen dialog button through its own activate call
				// rather than activateItem.
				if (GameState2.keyLatched[5]) {
					GameState2.releaseKey(5);
					if ((selected < items.size()) && (selected >= 0)) {
						MenuButton btn = (MenuButton) items.get(selected);
						btn.activate();
					}
				}
			} else if (mode == 0) {
				// The strip uses keys 0 and 2, the vertical list keys 1 and 3; both wrap, so
				// moving up from row 0 lands on the last row.
				if (align == -1) {
					if (GameState2.isKeyDown(0)) {
						moved = true;
						selected -= 1;
						if (selected < 0) {
							selected = (items.size() - 1);
						}
						GameState2.consumeKey(0);
					} else if (GameState2.isKeyDown(2)) {
						moved = true;
						selected += 1;
						if (selected > items.size() - 1) {
							selected = 0;
						}
						GameState2.consumeKey(2);
					}
				} else if (GameState2.isKeyDown(1)) {
					moved = true;
					selected -= 1;
					if (selected < 0) {
						selected = (items.size() - 1);
					}
					GameState2.consumeKey(1);
				} else if (GameState2.isKeyDown(3)) {
					moved = true;
					selected += 1;
					if (selected > items.size() - 1) {
						selected = 0;
					}
					GameState2.consumeKey(3);
				}
			}
			if (moved) {
				// keep the selected entry roughly centered
				if (align == -1) {
					// Example for a vertical list: selected 5, itemHeight 32, height 200 give 6 *
					// 32 - 100 = 92, then clamped to 0..maxScroll.
					scrollOffset = (selected * itemHeight + itemHeight - GameCanvas.width / 2);
				} else {
					scrollOffset = ((selected + 1) * itemHeight - height / 2);
				}
				if (scrollOffset > maxScroll) {
					scrollOffset = maxScroll;
				}
				if (scrollOffset < 0) {
					scrollOffset = 0;
				}
				// At either end the drawn position jumps at once, so wrapping from last to first
				// does not ease across the whole list.
				if ((selected == items.size() - 1) || (selected == 0)) {
					scrollTarget = scrollOffset;
				}
			}
			if (mode == 0) {
				if (align == -1) {
					handleTouchScroll();
				} else {
					// Keys 5 and 12 both pick the selected row; a row that is not selectable
					// closes the menu before its action runs.
					if (GameState2.keyTapped[5]) {
						MenuButton item = null;
						GameState2.clearKeys();
						GameState2.clearTouch();
						item = (MenuButton) items.get(selected);
						if (!item.selectable) {
							close();
						}
						activateItem(item);
					} else if (GameState2.keyTapped[12]) {
						MenuButton item = null;
						GameState2.clearKeys();
						GameState2.clearTouch();
						item = (MenuButton) items.get(selected);
						if (!item.selectable) {
							close();
						}
						activateItem(item);
					}
					// A press inside the panel starts a drag and stops any fling; flung records
					// whether this press caught a moving list, so it is not read as a tap.
					if (GameState2.pointerDown) {
						if ((!(touching)) && (GameState2.isPressedIn(posX, posY, width, height))) {
							for (int i = 0; i < touchHistory.length; i++) {
								touchHistory[0] = GameState2.pointerY;
							}
							lastTouch = GameState2.pointerY;
							touching = true;
							flung = (velocity != 0);
							velocity = 0;
						} else if (touching) {
							touchFrames += 1;
							// Holding still past tapThreshold picks the row under the finger:
							// scrollOffset 64 and pointer 40 below posY with rows of 32 give (64 +
							// 40) / 32 = 3. Setting lastTouch to -1000 stops a repeat pick.
							if ((touchFrames > tapThreshold) && (lastTouch == GameState2.pointerY) && (!flung)) {
								lastTouch = -1000;
								selected = ((scrollOffset + GameState2.pointerY - posY) / itemHeight);
							}
							// Any movement cancels a pending pick, so dragging never selects.
							int delta = GameState2.pointerY - touchHistory[0];
							if ((delta != 0) && (selected != -1)) {
								selected = -1;
							}
							for (int i = touchHistory.length - 1; i > 0; i--) {
								touchHistory[i] = touchHistory[(i - 1)];
							}
							touchHistory[0] = GameState2.pointerY;
							scrollOffset -= delta;
							if (scrollOffset < 0) {
								scrollOffset = 0;
							}
							if (scrollOffset > maxScroll) {
								scrollOffset = maxScroll;
							}
							// Past either end the drawn position follows at half the drag, giving
							// resistance, while scrollOffset stays clamped.
							if ((scrollTarget < 0) || (scrollTarget > maxScroll)) {
								delta /= 2;
							}
							scrollTarget -= delta;
						}
					}
					// On release a short, nearly still tap selects the row under it through
					// selectTimer. A held pick is also confirmed. Otherwise a swipe sets velocity
					// from the summed last moves, or, past an end, scrollOffset is set to that end
					// so easing pulls the list back.
					if ((GameState2.tapped) && (touching)) {
						int delta = GameState2.pointerY - touchHistory[0];
						GameState2.tapped = false;
						if ((RandomUtil.abs(delta) < 20)
								&& (RandomUtil.abs(GameState2.pointerY - lastTouch) < 20) && (!flung)
								&& (GameState2.selectRequested)) {
							velocity = 0;
							scrollOffset = scrollTarget;
							lastTouch = -1000;
							selected = ((scrollOffset + GameState2.pointerY - posY) / itemHeight);
							touchFrames = 0;
							selectTimer = 1;
						} else if ((selected != -1) && (touchFrames > tapThreshold)) {
							touchFrames = 0;
							selectTimer = 1;
						} else if ((selected == -1) && (!flung)) {
							cooldown = 0;
							if (scrollTarget < 0) {
								scrollOffset = 0;
							} else if (scrollTarget > maxScroll) {
								scrollOffset = maxScroll;
							} else {
								int dy = GameState2.pointerY - touchHistory[0] + (touchHistory[0] - touchHistory[1])
										+ (touchHistory[1] - touchHistory[2]);
								byte dir = 0;
								// Movement of more than 10 pixels becomes a fixed speed of 10
								// pixels per frame against the finger direction, e.g. dy 25 gives
								// velocity -1000.
								if (dy > 10) {
									dir = 10;
								} else if (dy < -10) {
									dir = -10;
								}
								velocity = (-dir * 100);
							}
						}
						touching = false;
						touchFrames = 0;
					}
					// While a row is held for selection, cooldown stays at 5.
					if ((selected != -1) && (GameState2.pointerDown) && (!GameState2.dragLocked)) {
						cooldown = 5;
					}
					if ((GameState2.pointerReleased) && (touching)) {
						touching = false;
					}
				}
				// A select request outside the panel, its title band and a 5-pixel margin closes
				// the menu.
				if ((GameState2.selectRequested) && (GameState2.activeList == this)) {
					if (!GameState2.isPointerIn(posX - 5, animY - 5 - titleHeight, width + 10, height + 10
							+ titleHeight)) {
						close();
					}
				}
			} else if (mode == 2) {
				// Mode 2 scrolls horizontally; a select request outside the panel starts the
				// slide-out, which closes the menu when it ends.
				handleTouchScroll();
				if (GameState2.selectRequested) {
					if (!GameState2.isPointerIn(posX - 5, posY - 5, width + 10, height + 10)) {
						flingState = -1;
					}
				}
			}
			super.handleKeys();
			handleSoftKeys();
		}
	}

	/**
	 * Horizontal twin of the vertical drag code, using pointerX and posX, a fixed hold of 5
	 * frames, and no need for selectRequested to take a tap.
	 */
	private void handleTouchScroll() {
		if (GameState2.pointerDown) {
			if ((!(touching)) && (GameState2.isPressedIn(posX, posY, width, height))) {
				for (int i = 0; i < touchHistory.length; i++) {
					touchHistory[0] = GameState2.pointerX;
				}
				touching = true;
				lastTouch = GameState2.pointerX;
				flung = (velocity != 0);
				velocity = 0;
			} else if (touching) {
				touchFrames += 1;
				if ((touchFrames > 5) && (lastTouch == GameState2.pointerX) && (!flung)) {
					lastTouch = -1000;
					selected = ((scrollOffset + GameState2.pointerX - posX) / itemHeight);
				}
				int delta = GameState2.pointerX - touchHistory[0];
				if ((delta != 0) && (selected != -1)) {
					selected = -1;
				}
				for (int i = touchHistory.length - 1; i > 0; i--) {
					touchHistory[i] = touchHistory[(i - 1)];
				}
				touchHistory[0] = GameState2.pointerX;
				scrollOffset -= delta;
				if (scrollOffset < 0) {
					scrollOffset = 0;
				}
				if (scrollOffset > maxScroll) {
					scrollOffset = maxScroll;
				}
				if ((scrollTarget < 0) || (scrollTarget > maxScroll)) {
					delta /= 2;
				}
				scrollTarget -= delta;
			}
		}
		if (GameState2.tapped && touching) {
			int delta = GameState2.pointerX - touchHistory[0];
			GameState2.tapped = false;
			// A tap within 20 pixels of where it started picks the square under it through
			// selectTimer on the next animate call.
			if ((RandomUtil.abs(delta) < 20) && (RandomUtil.abs(GameState2.pointerX - lastTouch) < 20) && (!flung)) {
				velocity = 0;
				scrollOffset = scrollTarget;
				lastTouch = -1000;
				selected = ((scrollOffset + GameState2.pointerX - posX) / itemHeight);
				touchFrames = 0;
				selectTimer = 1;
			} else if ((selected != -1) && (touchFrames > 5)) {
				touchFrames = 0;
				selectTimer = 1;
			} else if ((selected == -1) && (!flung)) {
				if (scrollTarget < 0) {
					scrollOffset = 0;
				} else if (scrollTarget > maxScroll) {
					scrollOffset = maxScroll;
				} else {
					// Sum of the last three horizontal moves; beyond 10 pixels either way it
					// becomes a fling of 10 pixels per frame.
					int dx = (GameState2.pointerX - touchHistory[0]) + (touchHistory[0] - touchHistory[1])
							+ (touchHistory[1] - touchHistory[2]);
					byte dir = 0;
					if (dx > 10) {
						dir = 10;
					} else if (dx < -10) {
						dir = -10;
					}
					velocity = (-dir * 100);
				}
			}
			touching = false;
			touchFrames = 0;
		}
		if ((GameState2.pointerReleased) && (touching)) {
			touching = false;
		}
	}

	/**
	 * Draws nothing until shown is set; mode 1 draws the dialog panel and, only when Actor2.find
	 * returns a match, the name, the typed text and the buttons.
	 */
	public void draw(Graphics2 g) {
		GameState2.beginFrame(g);
		if (shown) {
			if (mode == 1) {
				int px = posX + 6;
				int py = posY + 8;
				drawTabPanel(g, posX, animY, width, height, (byte) 2, 4);
				Actor2 owner = Actor2.find(itemId, iconType);
				if (owner != null) {
					drawText(g, owner.name, px + 10, py, 0);
					if (textView != null) {
						textView.draw(g, textAlpha);
					}
					GameState2.beginFrame(g);
					for (int i = 0; i < items.size(); i++) {
						MenuButton item = (MenuButton) items.get(i);
						item.drawAt(g, item.x, item.y);
					}
				}
			} else if (mode == 0) {
				// The list background extends padding on each side and one row above the panel for
				// the title band.
				int bgX = posX - padding;
				int bgY = animY - GameState2.rowHeight;
				int bgW = width + (padding << 1);
				int bgH = height + GameState2.rowHeight + padding;
				int tabY = GameState2.rowHeight;
				drawScrollTrack(g, bgX, bgY, bgW, bgH);
				g.setColor(-805042);
				g.fillRect(posX + padding, animY - GameState2.rowHeight + padding / 2 + 3, width - (padding << 1),
						16);
				drawOutlinedText(g, title, posX + width / 2, animY - titleHeight + GameState2.rowHeight / 4
						+ 1 + 3, 2, 6, 5);
				// With the shared flag off only the frame and title are drawn.
				if (!(enabled)) {
					return;
				}
				// The scroll and rows are drawn only for vertical lists; the strip gets just the
				// background here.
				if (align != -1) {
					g.setClip(posX + 3, posY + 3, width - 6, height - 6);
					Graphics2.saveState();
					Graphics2.beginClip();
					// The content is shifted by scrollTarget, so rows are drawn at their
					// unscrolled positions inside the clip.
					g.translate(0, -scrollTarget);
					g.setColor(InterfaceRenderer.bannerColors[4]);
					// Separator bands go between rows, one fewer than the item count, for
					// alignments 2, 4 and 0.
					if ((align == 2) || (align == 4) || (align == 0)) {
						for (int i = 0; i < items.size() - 1; i++) {
							g.setColor(InterfaceRenderer.bannerColors[4]);
							g.fillBand(posX + 8, posY + 3 + itemHeight + i * itemHeight - 1, width - 16, 2);
							g.fillBand(posX + 8 + 1, posY + 3 + itemHeight + i * itemHeight - 2, width - 16 - 2, 4);
						}
					}
					// only draw the rows around the visible window
					int startRow = scrollTarget / itemHeight - 1;
					// Example: scrollTarget 100 and rows of 32 give start row 2 and end row 2 + 6
					// + 2 = 10; with only 8 items the end becomes 8 and the start 0.
					if (startRow < 0) {
						startRow = 0;
					}
					int endRow = startRow + visibleCount + 2;
					if (endRow > items.size()) {
						endRow = items.size();
						startRow = endRow - visibleCount - 2;
						if (startRow < 0) {
							startRow = 0;
						}
					}
					// The highlight is drawn before the labels so it sits behind the selected row.
					if (selected >= 0) {
						drawSolidRect(g, posX + 10, posY + 7 + selected * itemHeight, width - 20, itemHeight - 8);
					}
					for (int i = startRow; i < endRow; i++) {
						MenuButton item = (MenuButton) items.get(i);
						boolean sel = false;
						if (selected == i) {
							sel = true;
						}
						// Centered menus anchor labels at the middle, right-aligned ones at the
						// right edge, and the others at the left.
						if (align == 2) {
							item.drawLabel(g, posX + width / 2, posY + 6 + itemHeight / 4 + i * itemHeight, 2,
									sel);
						} else if ((align == 0) || (align == 3)) {
							item.drawLabel(g, posX + 12, posY + 6 + itemHeight / 4 + i * itemHeight, 0, sel);
						} else if (align == 1) {
							item.drawLabel(g, posX + width - 6, posY + 6 + itemHeight / 4 + i * itemHeight, 1, sel);
						} else if (align == 4) {
							item.drawLabel(g, posX + 12, posY + 6 + itemHeight / 4 + i * itemHeight, 0, sel);
						}
					}
					Graphics2.endClip();
					Graphics2.restoreState();
					// Soft buttons are drawn after the clip and translation are undone, so they
					// are not scrolled.
					GameState2.beginFrame(g);
					drawButtons(g);
				}
			}
		}
	}

	/**
	 * Only the active list is marked inactive; the select and tap flags are always cleared and a
	 * close is always requested.
	 */
	public final void close() {
		if (this == GameState2.activeList) {
			active = false;
		}
		GameState2.selectRequested = false;
		GameState2.tapped = false;
		GameState2.closeRequested = true;
	}

	public void animate() {
		// The slide changes flingPos by height per frame and stops at 0 or width; sliding out to 0
		// then closes the menu.
		if (flingState > 0) {
			flingState += 1;
			if (flingPos < width) {
				flingPos += height;
				if (flingPos >= width) {
					flingPos = width;
					flingState = 0;
				}
			}
		} else if (flingState < 0) {
			flingState -= 1;
			if (flingPos > 0) {
				flingPos -= height;
				if (flingPos <= 0) {
					flingPos = 0;
					flingState = 0;
					close();
				}
			}
		}
		if (shown) {
			// A fling of 1000 moves 10, 9, 8, 7 pixels and so on, and stops once the speed drops
			// below 100. At an end scrollTarget is left alone, so easing brings it back to the
			// edge.
			if ((velocity != 0) && (!touching)) {
				scrollOffset += velocity / 100;
				if (scrollOffset < 0) {
					scrollOffset = 0;
				} else if (scrollOffset > maxScroll) {
					scrollOffset = maxScroll;
				} else {
					scrollTarget = scrollOffset;
				}
				velocity = velocity * 9 / 10;
				if ((velocity < 100) && (velocity > -100)) {
					velocity = 0;
				}
			}
			// ease the drawn scroll position towards the target
			if ((scrollTarget != scrollOffset) && (!touching)) {
				// The gap is scaled by 4 and carried with four fraction bits, so each frame covers
				// about a quarter of it: a gap of 64 moves 16, and leftover fractions are kept for
				// the next frame.
				scrollDelta = scrollOffset - scrollTarget << 2;
				scrollVelocity += scrollDelta;
				scrollTarget += (scrollVelocity >> 4);
				scrollVelocity &= 15;
			}
			// Dialogs advance the typing effect and let each button check for touches every frame.
			if (mode == 1) {
				if (textView != null) {
					textView.advance();
				}
				for (int i = 0; i < items.size(); i++) {
					MenuButton item = (MenuButton) items.get(i);
					item.checkTouch();
				}
			} else if ((mode == 2) && (!GameState2.dragLocked) && (flingState == 0)) {
				for (int i = 0; i < items.size(); i++) {
					MenuButton item = (MenuButton) items.get(i);
					item.checkHoverOffset(scrollTarget);
				}
			}
			if (animY > posY) {
				// Slides the panel up by half the remaining distance, at least one pixel, e.g. 40
				// above becomes 20, then 10.
				int d = animY - posY >> 1;
				if (d <= 0) {
					d = 1;
				}
				animY -= d;
			}
			if (bounceOffset != 0) {
				bounceOffset >>= 1;
				if (bounceOffset < 0) {
					bounceOffset = 0;
				}
			}
			// When the timer runs out, a row in range is activated and input is cleared; an
			// out-of-range selection only closes the menu or marks it inactive.
			if (selectTimer > 0) {
				selectTimer -= 1;
				if (selectTimer == 0) {
					if ((selected >= 0) && (selected < items.size())) {
						MenuButton item = (MenuButton) items.get(selected);
						if (!item.selectable) {
							if (this == GameState2.activeList)
								active = false;
							else {
								close();
							}
						}
						activateItem(item);
						cooldown = 5;
						GameState2.clearKeys();
						GameState2.clearTouch();
						GameState2.closeRequested = true;
						GameState2.selectRequested = false;
					} else if (this == GameState2.activeList) {
						active = false;
					} else {
						close();
					}
				}
			}
			super.handleTouch();
		}
	}

	/**
	 * Items with a linkTarget skip their handler; every call clears selectRequested and plays the
	 * sound.
	 */
	private static void activateItem(MenuButton item) {
		if (item == null) {
			return;
		}
		if (item.linkTarget == null) {
			if (item.handler != null) {
				item.handler.onPointerDown(item.column, item.row);
			} else {
				GameState currentState = GameState2.currentScreen;
			}
		}
		GameState2.selectRequested = false;
		float s = SoundPlayer.volume;
		SoundPlayer.play();
	}

	/**
	 * Turns on the shared flags that update2 and draw depend on; run once when the class loads.
	 */
	public static void cinitclone() {
		enabled = true;
		shown = true;
	}

	/**
	 * Turns the shared flags off so every menu stops taking input and draws only its frame and
	 * title.
	 */
	public static void clears() {
		enabled = false;
		shown = false;
		mode = 0;
	}

	static {
		// When the class loads it registers itself, then switches the shared flags on via
		// cinitclone.
		Static.regClass(113);
		cinitclone();
	}
}
