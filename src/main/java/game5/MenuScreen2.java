/*
 * Shows list menus, icon strips and text dialogs, and turns key presses, taps, drags and flings
 * into a chosen item. Each open method resets the menu, sets its layout (left, top, width, height,
 * itemHeight, maxScroll), picks mode 0 for lists or mode 1 for dialogs, and switches the game into
 * the menu state. Every frame update reads input and moves the selection and scrollOffset. animate
 * eases the drawn position scrollTarget toward scrollOffset, decays flings, slides baseY into
 * place and activates an item once snapDelay runs out. draw paints with scrollTarget. Activated
 * items call onPress, which closes the menu or sends the choice over the network.
 */
package game5;

public class MenuScreen2 extends UiPainter
{

	/**
	 * While false, update does nothing, and the snapDelay path knows the menu has already closed.
	 */
	public boolean open;
	public ObjectList items;
	/**
	 * Index into items; -1 means no highlighted row, which is the start value for pointer input
	 * and is set again as soon as a drag moves.
	 */
	public int selected;
	
	public int left;
	public int top;
	public int itemHeight;
	/**
	 * Height of the scrollable box only; the title bar of titleHeight sits above top.
	 */
	public int height;
	/**
	 * Drawn top edge. animate halves its distance to top each frame, so a value above top slides
	 * the panel into place.
	 */
	public int baseY;
	private int titleHeight;
	/**
	 * Wanted scroll position in pixels, kept within 0..maxScroll by input and flings.
	 */
	public int scrollOffset;
	/**
	 * Scroll position actually drawn. During a drag it follows the finger and may overshoot the
	 * bounds; otherwise animate springs it toward scrollOffset.
	 */
	public int scrollTarget;
	private int maxScroll;
	/**
	 * Starts at 50 for the icon strip and halves each frame in animate.
	 */
	private int bounce;
	/**
	 * -1 is the horizontal icon strip; 0 to 4 are list placements chosen in layout.
	 */
	private int alignment;
	public int visibleCount;
	private String title;
	private String[] lines;
	public TextArea textArea;
	/**
	 * These three are static, so every instance shares them; clears turns them off and class
	 * loading turns enabled and shown on.
	 */
	private static boolean enabled;
	private static boolean shown;
	private static byte mode;
	/**
	 * Counts down one per update; it is set to 5 after an activation and while the pointer rests
	 * on a selection.
	 */
	public byte cooldown;
	public MenuItem headerItem;
	public int param;
	private int actionId;
	private byte iconType;
	/**
	 * Positive slides swipeOffset in, negative slides it out and closes the menu at the end; 0
	 * means idle.
	 */
	private byte swipeState;
	private int swipeOffset;
	private int extra;
	private int columnOffset;
	public int width;
	private int dragFrames;
	private int dragStart;
	/**
	 * Last three pointer positions, newest at index 0; the fling speed is read from these three.
	 */
	private int[] dragHistory;
	private boolean dragging;
	private boolean flinging;
	private int snapDelay;
	/**
	 * Scroll speed times 100, so integer decay in animate can keep fractions: 1000 moves 10 pixels
	 * per frame.
	 */
	private int velocity;
	/**
	 * Frames the pointer must stay still before a vertical press selects the row under it.
	 */
	private int flickThreshold;
	private int springStep;
	/**
	 * Leftover sixteenths from the spring step, so slow easing still moves scrollTarget.
	 */
	private int springFraction;
	private int padding;

	static {
		// Class loading also runs cinitclone, so update and draw work before any instance exists.
		Static.regClass(113);
		cinitclone();
	}

	public MenuScreen2() {
		super();
		items = new ObjectList((byte) 0);
		title = "";
		cooldown = 0;
		swipeState = 0;
		// Three slots, matching the three-sample fling estimate in update and handleDrag.
		dragHistory = new int[3];
		flickThreshold = 2;
		padding = 10;
	}

	/**
	 * Every open method starts here. It makes a fresh back item and puts it in the bottom-left
	 * button slot, and it drops the text area, the centre button and the list contents.
	 */
	public final void resetState()
	{
		// Built with action type 1 and this menu, and onPress handles type 1 by closing.
		headerItem = new MenuItem(Strings.backLabel, 1, this);
		shown = false;
		snapDelay = 0;
		textArea = null;
		centerButton = null;
		selected = 0;
		// Empties the current list before items is replaced; if the caller passed back that same
		// object, it is now empty.
		items.clear();
		bottomLeftButton = headerItem;
	}

	/**
	Opens a list menu. With alignment -1 the items form a horizontal strip of icons,
	otherwise they form a vertical scroll list placed by layout().

	@param list      items to display; nothing is opened when it is null or empty
	@param alignment -1 for the icon strip, otherwise the list placement
	@param title     header title drawn above the list
	*/
	public final void openList(ObjectList list, int alignment, String title) {
		// resetState runs before the null check, so an empty call still clears the old menu but
		// leaves open unchanged.
		resetState();
		this.mode = 0;
		this.title = title;
		this.alignment = alignment;
		if (list == null || list.size() == 0)  {
			return;
		}
		// Keeps the caller's list itself, so the back item added below also shows up in the
		// caller's list.
		this.items = list;
		this.open = true;
		if (alignment == -1) {
			this.items.add(headerItem);
			this.titleHeight = 0;
			// In the strip each icon cell is 60 pixels wide, and itemHeight serves as that cell
			// width for scrolling and hit tests.
			this.itemHeight = 60;
			this.height = 60;
			for (int index = 0; index < list.size(); index++) {
				MenuItem current = (MenuItem) list.get(index);
				// A label wider than the cell minus 8 pixels is wrapped into several lines under
				// the icon.
				if (Fonts.iconLabel.stringWidth(current.label) > this.itemHeight - 8) {
					current.lines = Fonts.iconWrap.wrap(current.label, this.itemHeight - 8);
				}
			}
			// Strip width: with 5 items it is 5*60-1 = 299, which is capped at screenWidth-2 = 238
			// on a 240-pixel screen.
			this.width = this.items.size() * this.itemHeight - 1;
			if (this.width > GameCanvas.screenWidth - 2) {
				this.width = GameCanvas.screenWidth - 2;
			}
			this.left = GameCanvas.centerX - this.width / 2;
			if (this.left <= 0) {
				this.left = 1;
			}
			// Sits above the bottom row: with screenHeight 320, rowHeight 20 and height 60 this
			// gives 320-60-21 = 239, then 266 after the +27.
			this.top = GameCanvas.screenHeight - this.height - (GameState.rowHeight + 1);
			if (GameState.touchMode) {
				this.top -= 3;
			}
			this.top += 27;
			this.baseY = this.top;
			// Scroll range of the strip: 5 cells of 60 on a 240-pixel screen give 300-240 = 60.
			this.maxScroll = this.items.size() * this.itemHeight - GameCanvas.screenWidth;
			if (this.maxScroll < 0) {
				this.maxScroll = 0;
			}
			this.scrollOffset = 0;
			this.scrollTarget = 0;
			this.bounce = 50;
		} else {
			this.itemHeight = GameState.rowHeight;
			if (GameState.touchMode) {
				this.itemHeight = 32;
			}
			// About three quarters of the screen in rows, minus one: 320/4*3 = 240, and 240/20 - 1
			// = 11 rows.
			this.visibleCount = GameCanvas.screenHeight / 4 * 3 / this.itemHeight - 1;
			this.width = GameCanvas.screenWidth / 3;
			if (this.width < Fonts.menu.stringWidth(title) + 30) {
				this.width = Fonts.menu.stringWidth(title) + 30;
			}
			this.titleHeight = GameState.rowHeight;
			// Width is the largest of 120, screenWidth/3, the title plus 30, and each label plus
			// 30 (plus its textWidth when that is set), capped at the screen width.
			int highest = 120;
			for (int index = 0; index < list.size(); index++) {
				MenuItem current = (MenuItem) list.get(index);
				int width = Fonts.menu.stringWidth(current.label) + 30;
				if (width > highest) {
					highest = width;
				}
				if (current.textWidth > 0 && width + current.textWidth > highest) {
					highest = width + current.textWidth;
				}
			}
			if (this.width < highest) {
				this.width = highest;
			}
			if (this.width > GameCanvas.screenWidth) {
				this.width = GameCanvas.screenWidth;
			}
			this.scrollOffset = 0;
			this.scrollTarget = 0;
			MenuItem button = null;
			// On touch screens the back item becomes a close button in the title bar; with keys it
			// is added as the last row.
			if (GameState.touchMode) {
				button = this.headerItem;
			} else {
				this.items.add(this.headerItem);
			}
			// list is the same object as items, so in key mode the appended back row is counted.
			// With 15 rows, 11 visible and rows of 20, height is 228 and maxScroll is 80.
			if (list.size() > this.visibleCount) {
				this.height = this.visibleCount * this.itemHeight + 8;
				this.maxScroll = (list.size() - this.visibleCount) * this.itemHeight;
			} else {
				this.height = list.size() * this.itemHeight + 8;
				this.maxScroll = 0;
			}
			this.layout();
			// baseY starts at top, so this list does not slide in.
			this.baseY = this.top;
			if (button != null) {
				button.setPosition(this.left + this.width - 11, this.top - this.titleHeight + GameState.rowHeight / 2 + 1 + 3, GamePanel.iconsA, "");
				this.centerButton = button;
			}
		}
		// With keys the first row starts highlighted; with a pointer nothing is highlighted until
		// the user picks a row.
		if (GameState.isKeyMode()) {
			this.selected = 0;
		} else {
			this.selected = -1;
		}
		this.shown = true;
		this.clearDrag();
		GameState.setState(GameState.menuState);
	}

	/**
		Opens a vertical list whose items report back through onPress with action 2.

		@param list      items to display
		@param alignment list placement, see layout()
		@param param     value sent along with the selection
		@param actionId  id sent along with the selection
		@param title     header label shown above the list
	*/
	public final void openPopup(ObjectList list, int alignment, int param, int actionId, String title) {
		// Items here report back through onPress type 2, which sends actionId, param and the
		// selected index.
		resetState();
		this.title = title;
		this.mode = 0;
		this.param = param;
		this.actionId = actionId;
		this.alignment = alignment;
		this.open = true;
		this.items = new ObjectList();
		this.itemHeight = GameState.rowHeight;
		if (GameState.touchMode) {
			this.itemHeight = 32;
		}
		this.visibleCount = GameCanvas.screenHeight / 4 * 3 / this.itemHeight - 1;
		this.width = GameCanvas.screenWidth / 3;
		this.titleHeight = GameState.rowHeight;
		int highest = 120;
		// The title needs 45 extra pixels here, 15 more than in openList, so it can leave room for
		// the close button.
		if (highest < Fonts.menu.stringWidth(title) + 45) {
			highest = Fonts.menu.stringWidth(title) + 45;
		}
		for (int index = 0; index < list.size(); index++) {
			MenuItem current = (MenuItem) list.get(index);
			// Overwrites each item's own action, so a popup item never runs its previous handler.
			current.actionId = 2;
			current.action = this;
			int width = Fonts.menu.stringWidth(current.label) + 30;
			// An animation adds its width and an icon adds 20 pixels to the width the row needs.
			if (current.animation != null) {
				width += current.animation.width;
			}
			if (current.icon != null) {
				width += 20;
			}
			if (width > highest) {
				highest = width;
			}
		}
		// Widths are measured before the back item is added, so its label never widens the popup.
		this.items = list;
		MenuItem button = null;
		if (GameState.touchMode) {
			button = this.headerItem;
		} else {
			this.items.add(this.headerItem);
		}
		this.width = highest;
		if (this.width > GameCanvas.screenWidth) {
			this.width = GameCanvas.screenWidth;
		}
		// Unlike openList, this counts items after the back row has been added.
		if (this.items.size() > this.visibleCount) {
			this.height = this.visibleCount * this.itemHeight + 8;
			this.maxScroll = (this.items.size() - this.visibleCount) * this.itemHeight;
		} else {
			this.height = this.items.size() * this.itemHeight + 8;
			this.maxScroll = 0;
		}
		this.scrollOffset = 0;
		this.scrollTarget = 0;
		this.layout();
		this.baseY = this.top;
		if (button != null) {
			// The close button sits 8 pixels in from the right edge, while openList uses 11.
			button.setPosition(this.left + this.width - 8, this.top - this.titleHeight + GameState.rowHeight / 2 + 1 + 3, GamePanel.iconsA, "");
			this.centerButton = button;
		}
		if (GameState.isKeyMode()) {
			this.selected = 0;
		} else {
			this.selected = -1;
		}
		this.shown = true;
		this.clearDrag();
		GameState.setState(GameState.menuState);
	}

	/**
	Opens a text dialog whose items are placed at its bottom right corner.
	*/
	public final void openTextSimple(ObjectList list, String title, int actionId, byte iconType) {
		resetState();
		this.mode = 1;
		this.title = title;
		this.actionId = actionId;
		this.iconType = iconType;
		this.extra = 0;
		// Items may be empty; no back row is added here, and the back item remains only in the
		// bottom-left button slot from resetState.
		if (list.size() == 0) {
			this.items = new ObjectList();
		} else {
			this.items = list;
		}

		this.open = true;
		this.itemHeight = GameState.rowHeight;
		if (GameState.touchMode) {
			this.itemHeight = 32;
		}
		this.visibleCount = 0;
		// Dialog width is the screen minus 10, at most 300.
		this.width = GameCanvas.screenWidth - 10;
		if (this.width > 300) {
			this.width = 300;
		}

		this.lines = Fonts.dialogWrap.wrap(title, this.width - 20);
		this.titleHeight = GameState.rowHeight;
		this.scrollOffset = 0;
		this.scrollTarget = 0;
		int lineCount = this.lines.length;
		// At least three text lines are reserved. With fontHeight 14 and two wrapped lines, height
		// is (3+2)*14 = 70 plus half a button height.
		if (lineCount < 3) {
			lineCount = 3;
		}
		this.height = (lineCount + 2) * GameState.fontHeight + MenuItem.buttonHeight / 2;
		this.maxScroll = 0;
		this.left = GameCanvas.centerX - this.width / 2;
		// The dialog sits 10 pixels above the bottom of the screen.
		this.top = GameCanvas.screenHeight - this.height - 10;
		this.baseY = this.top;
		this.textArea = new TextArea();
		this.textArea.setText(title, this.left + 10, this.top + 10 + GameState.fontHeight, this.width - 20, Fonts.dialog);

		for (int index = 0; index < this.items.size(); index++) {
			MenuItem current = (MenuItem) this.items.get(index);
			// Every item is placed at the same bottom-right point and can be touched anywhere in
			// the dialog, so the items stack rather than form a row.
			current.setPosition(this.left + this.width - MenuItem.buttonWidth / 2, this.top + this.height - MenuItem.buttonHeight / 2, null, current.label);
			current.setTouchArea(this.left, this.top, this.width, this.height);
			current.blink();
		}

		if (GameState.isKeyMode()) {
			this.selected = 0;
		} else {
			this.selected = -1;
		}
		this.shown = true;
		this.clearDrag();
		GameState.setState(GameState.menuState);
	}

	/*
	Opens a text dialog with its items laid out as a centered row of buttons below the text.
	*/
	public final void openText(ObjectList list, String title, int actionId, byte iconType, boolean centerPanel, int extra, boolean loadText) {
		resetState();
		this.mode = 1;
		this.title = title;
		this.actionId = actionId;
		this.iconType = iconType;
		this.extra = extra;
		if (list == null || list.size() == 0) 
		{
			this.items = new ObjectList();
		} 
		else 
		{
			this.items = list;
		}
		int iterator2 = 0;
		while (iterator2 < this.items.size()) 
		{
			MenuItem menuItem = (MenuItem) this.items.get(iterator2);
			// Without centerPanel each item loads its wrapped text before it is placed.
			if (!centerPanel) 
			{
				menuItem.loadWrappedText();
			}
			// With loadText, each button calls onPress type 3 with its own index, which is sent
			// instead of selected.
			if (loadText) 
			{
				menuItem.actionId = 3;
				menuItem.actionParam = iterator2;
				menuItem.action = this;
			}
			if (iterator2 == 0 && !GameState.touchMode) {
				menuItem.hovered = true;
			}
			iterator2++;
		}
		this.open = true;
		this.itemHeight = GameState.rowHeight;
		if (GameState.touchMode) {
			this.itemHeight = 32;
		}
		this.visibleCount = 0;
		this.width = GameCanvas.screenWidth - 10;
		if (this.width > 300) {
			this.width = 300;
		}
		this.lines = Fonts.dialogWrap.wrap(title, this.width - 20);
		this.titleHeight = GameState.rowHeight;
		this.scrollOffset = 0;
		this.scrollTarget = 0;
		int lineCount = this.lines.length;
		MenuItem headerItem = this.headerItem;
		if (!centerPanel) {
			headerItem.loadWrappedText();
		}
		// The back item always becomes the last button of the row.
		this.items.add(headerItem);
		// Unlike openTextSimple, there is no three-line minimum here; the button row height plus 5
		// sits under the text.
		this.height = (lineCount + 2) * GameState.fontHeight + MenuItem.itemHeight + 5;
		this.maxScroll = 0;
		this.left = GameCanvas.centerX - this.width / 2;
		this.top = GameCanvas.screenHeight - this.height - 10;
		this.baseY = this.top;
		this.textArea = new TextArea();
		this.textArea.setText(title, this.left + 10, this.top + 10 + GameState.fontHeight, this.width - 20, Fonts.dialog);
		int resultsHeight = MenuItem.itemHeight;
		MenuScreen2 popupScreen = this;
		int menuLength = popupScreen.items.size();
		// Half the row's width. With buttonWidth 60 and 2 buttons it is 2*33-3 = 63.
		popupScreen.columnOffset = menuLength * ((MenuItem.buttonWidth + 6) / 2) - 3;

		int column = 0;
		while (column < menuLength) {
			MenuItem currentItem = (MenuItem) popupScreen.items.get(column);
			// Button centres are buttonWidth+6 apart and the row is centred. With left 10 and
			// width 300, the two centres are 10+30+150-63 = 127 and 193, spanning 97 to 223 around
			// the middle at 160.
			currentItem.setPosition(popupScreen.left + MenuItem.buttonWidth / 2 + popupScreen.width / 2 - popupScreen.columnOffset + column * (MenuItem.buttonWidth + 6), popupScreen.top + popupScreen.height - resultsHeight / 2 - 5, null, currentItem.label);
			if (GameState.isKeyMode() && column == 0) {
				currentItem.hovered = true;
			}
			column++;
		}
		if (GameState.isKeyMode()) {
			this.selected = 0;
		} else {
			this.selected = -1;
		}
		this.shown = true;
		this.clearDrag();
		GameState.setState(GameState.menuState);
	}

	/**
	Shows a new list in the current menu frame, keeping its position and size.
	*/
	public final void openItems(ObjectList list) {
		// Reuses left, top, width, height and itemHeight from the previous open, so an earlier
		// open must have set itemHeight to a non-zero value. Game state and alignment stay as they
		// were.
		resetState();
		this.mode = 0;
		this.selected = 0;
		this.items = list;
		this.open = true;
		this.titleHeight = GameState.rowHeight;
		this.visibleCount = this.height / this.itemHeight;
		this.scrollOffset = 0;
		this.scrollTarget = 0;
		if (this.visibleCount - 1 < list.size()) {
			// With 20 items of 20 in a height of 228, maxScroll is 400-228 = 172.
			this.maxScroll = list.size() * this.itemHeight - this.height;
		} else {
			this.maxScroll = 0;
		}
		if (this.maxScroll < 0) {
			this.maxScroll = 0;
		}
		if (GameState.isKeyMode()) {
			this.selected = 0;
		} else {
			this.selected = -1;
		}
		this.shown = true;
		this.clearDrag();
	}

	/**
	 * Stops any drag, fling or pending tap activation. Every open method calls it last, so state
	 * from the last menu cannot fire in the new one.
	 */
	public final void clearDrag() {
		for (int index = 0; index < this.dragHistory.length; index++) {
			this.dragHistory[index] = 0;
		}
		this.dragFrames = 0;
		this.dragStart = 0;
		this.dragging = false;
		this.flinging = false;
		this.snapDelay = 0;
		this.velocity = 0;
		this.swipeState = 0;
		// Also resets the shared WorldScreen.clearAll when there is one.
		if (WorldScreen.clearAll != null) {
			WorldScreen.clearAll.reset();
		}
	}

	/**
	 * Alignment 0 puts the list bottom-left above a row of height rowHeight, 1 bottom-right, 2 and
	 * 4 centred, and 3 top-left; other values keep the old left and top. With screenHeight 320,
	 * rowHeight 20 and height 228, case 0 gives top 70. Touch mode moves the bottom placements
	 * down by that row.
	 */
	private void layout() {
		switch (this.alignment) {
		case 0:
			this.left = 2;
			this.top = GameCanvas.screenHeight - GameState.rowHeight - this.height - 2;
			if (GameState.touchMode) {
				this.top += GameState.rowHeight;
			}
			break;
		case 1:
			this.left = GameCanvas.screenWidth - this.width - 2;
			this.top = GameCanvas.screenHeight - GameState.rowHeight - this.height - 2;
			if (GameState.touchMode) {
				this.top += GameState.rowHeight;
			}
			break;
		case 2:
		case 4:
			this.left = GameCanvas.centerX - this.width / 2;
			// Centred vertically, shifted by half a row difference: with height 228, itemHeight 32
			// and rowHeight 20 it gives 160-114-2+16+6-10 = 56.
			this.top = GameCanvas.screenHeight / 2 - this.height / 2 - 2 + this.itemHeight / 2 + 6 - GameState.rowHeight / 2;
			break;
		case 3:
			this.left = 2;
			this.top = 2;
			break;
		}
	}

	@Override
	public void onPress(int actionType, int itemId) {
		switch (actionType) {
		case 0:
			// Action 0 activates the selected row; an item that is not small closes the menu
			// first.
			MenuItem el = (MenuItem) this.items.get(this.selected);
			if (!el.small) {
				this.open = false;
			}
			MenuScreen2.activate(el);
			break;
		case 1:
			this.close();
			break;
		case 2:
			// sends the current selection
			Network.getInstance().send((short) this.actionId, (byte) this.param, (byte) this.selected);
			this.open = false;
			GameState.pointerTapped = false;
			break;
		case 3:
			// sends the index reported by the tapped item
			Network.getInstance().send((short) this.actionId, (byte) this.param, (byte) itemId);
			this.open = false;
			GameState.pointerTapped = false;
			break;
		default:
			break;
		}
		// Every action type is also passed on to UiPainter.onPress.
		super.onPress(actionType, itemId);
	}

	/**
	 * Runs once per frame. It reads input by mode, then handles the shared side buttons; the timed
	 * steps are left to animate.
	 */
	public void update() {
		if (!enabled || !this.open) {
			return;
		}
		if (this.cooldown > 0) {
			this.cooldown--;
		}
		boolean isdrag = false;
		if (this.mode == 1) {
			int previous = this.selected;
			// In a dialog, keys 0 and 1 move to the previous button and keys 2 and 3 to the next;
			// the keys are released so that one press moves one step.
			if (GameState.isKeyPressed(0) || GameState.isKeyPressed(1)) {
				this.selected--;
				GameState.releaseKey(0);
				GameState.releaseKey(1);
			} else if (GameState.isKeyPressed(2) || GameState.isKeyPressed(3)) {
				this.selected++;
				GameState.releaseKey(2);
				GameState.releaseKey(3);
			}
			// The index is bounded by the last button index through UiPainter.clamp.
			this.selected = UiPainter.clamp(this.selected, this.items.size() - 1, false);
			// Hover flags are only synced with the selection in key mode, so a pointer hover is
			// left alone.
			if (previous != this.selected && GameState.isKeyMode()) {
				for (previous = 0; previous < this.items.size(); previous++) {
					MenuItem buttonItem = (MenuItem) this.items.get(previous);
					if (previous == this.selected) {
						buttonItem.hovered = true;
					} else {
						buttonItem.hovered = false;
					}
				}
			}
			if (GameState.keysTyped[5]) {
				GameState.clearTyped(5);
				if (this.selected < this.items.size() && this.selected >= 0) {
					MenuItem buttonItem = (MenuItem) this.items.get(this.selected);
					buttonItem.activate();
				}
			}
		} else if (this.mode == 0) {
			// The strip moves with keys 0 and 2 and a list with keys 1 and 3; both wrap from the
			// first item to the last and back.
			if (this.alignment == -1) {
				if (GameState.isKeyPressed(0)) {
					isdrag = true;
					this.selected--;
					if (this.selected < 0) {
						this.selected = this.items.size() - 1;
					}
					GameState.releaseKey(0);
				} else if (GameState.isKeyPressed(2)) {
					isdrag = true;
					this.selected++;
					if (this.selected > this.items.size() - 1) {
						this.selected = 0;
					}
					GameState.releaseKey(2);
				}
			} else if (GameState.isKeyPressed(1)) {
				isdrag = true;
				this.selected--;
				if (this.selected < 0) {
					this.selected = this.items.size() - 1;
				}
				GameState.releaseKey(1);
			} else if (GameState.isKeyPressed(3)) {
				isdrag = true;
				this.selected++;
				if (this.selected > this.items.size() - 1) {
					this.selected = 0;
				}
				GameState.releaseKey(3);
			}
		}
		// isdrag marks a key move; the view is then centred on the new item.
		if (isdrag) {
			if (this.alignment == -1) {
				// For the strip with selected 3, cells of 60 and a 240-pixel screen, this gives
				// 240-120 = 120, clamped to maxScroll 60.
				this.scrollOffset = this.selected * this.itemHeight + this.itemHeight - GameCanvas.screenWidth / 2;
			} else {
				// For a list with selected 10, rows of 20 and height 228, this gives 220-114 =
				// 106, clamped to maxScroll 80.
				this.scrollOffset = (this.selected + 1) * this.itemHeight - this.height / 2;
			}
			if (this.scrollOffset > this.maxScroll) {
				this.scrollOffset = this.maxScroll;
			}
			if (this.scrollOffset < 0) {
				this.scrollOffset = 0;
			}
			// At either end, often reached by wrapping, the drawn position jumps at once instead
			// of easing across the whole list.
			if (this.selected == this.items.size() - 1 || this.selected == 0) {
				this.scrollTarget = this.scrollOffset;
			}
		}
		if (this.mode == 0) {
			if (this.alignment == -1) {
				this.handleDrag();
			} else {
				// Keys 5 and 12 both activate the selected row. Keys and pointer are reset first
				// so that the same press does not reach the next screen.
				if (GameState.keysDown[5]) {
					GameState.resetKeys();
					GameState.resetPointer();
					MenuItem el2 = (MenuItem) this.items.get(this.selected);
					if (!el2.small) {
						this.close();
					}
					MenuScreen2.activate(el2);
				} else if (GameState.keysDown[12]) {
					GameState.resetKeys();
					GameState.resetPointer();
					MenuItem el2 = (MenuItem) this.items.get(this.selected);
					if (!el2.small) {
						this.close();
					}
					MenuScreen2.activate(el2);
				}
				if (GameState.pointerDown) {
					// A press inside the box starts a drag. If a fling was running, this touch
					// only stops it and is marked flinging, so it cannot select.
					if (!this.dragging && GameState.isPointerIn(this.left, this.top, this.width, this.height)) {
						for (int index = 0; index < this.dragHistory.length; index++) {
							this.dragHistory[index] = GameState.pointerY;
						}
						this.dragStart = GameState.pointerY;
						this.dragging = true;
						this.flinging = this.velocity != 0;
						this.velocity = 0;
					} else if (this.dragging) {
						this.dragFrames++;
						// The pointer held still for more than flickThreshold frames selects the
						// row under it. With scrollOffset 40, pointerY 130, top 70 and rows of 20
						// this is (40+60)/20 = row 5. Setting dragStart to -1000 stops it from
						// firing again.
						if (this.dragFrames > this.flickThreshold && this.dragStart == GameState.pointerY && !this.flinging) {
							this.dragStart = -1000;
							this.selected = (this.scrollOffset + GameState.pointerY - this.top) / this.itemHeight;
						}
						int delta = GameState.pointerY - this.dragHistory[0];
						// Any movement drops the selection, so a scroll is never taken as a
						// choice.
						if (delta != 0 && this.selected != -1) {
							this.selected = -1;
						}
						for (int index = this.dragHistory.length - 1; index > 0; index--) {
							this.dragHistory[index] = this.dragHistory[index - 1];
						}
						this.dragHistory[0] = GameState.pointerY;
						this.scrollOffset -= delta;
						if (this.scrollOffset < 0) {
							this.scrollOffset = 0;
						}
						if (this.scrollOffset > this.maxScroll) {
							this.scrollOffset = this.maxScroll;
						}
						// While the drawn position is past either end it moves at half the
						// finger's speed, which gives a rubber-band feel; scrollOffset itself
						// stays clamped.
						if (this.scrollTarget < 0 || this.scrollTarget > this.maxScroll) {
							delta /= 2;
						}
						this.scrollTarget -= delta;
					}
				}
				if (GameState.pointerReleased && this.dragging) {
					int delta = GameState.pointerY - this.dragHistory[0];

					GameState.pointerReleased = false;
					// a short tap selects the row under the pointer
					if (MathUtil.abs(delta) < 20 && MathUtil.abs(GameState.pointerY - this.dragStart) < 20 && !this.flinging && GameState.pointerTapped) {
						this.velocity = 0;
						this.scrollOffset = this.scrollTarget;
						this.dragStart = -1000;
						this.selected = (this.scrollOffset + GameState.pointerY - this.top) / this.itemHeight;
						this.dragFrames = 0;
						this.snapDelay = 1;
					} else if (this.selected != -1 && this.dragFrames > this.flickThreshold) {
						this.dragFrames = 0;
						this.snapDelay = 1;
					} else if (this.selected == -1 && !this.flinging) {
						this.cooldown = 0;
						// After an overscroll, scrollOffset is set to the nearest end and the
						// spring in animate pulls the view back.
						if (this.scrollTarget < 0) {
							this.scrollOffset = 0;
						} else if (this.scrollTarget > this.maxScroll) {
							this.scrollOffset = this.maxScroll;
						} else {
							// The three differences add up to pointerY minus dragHistory[2]; a
							// move of more than 10 pixels over those frames flings at ±1000, and
							// anything smaller does not fling.
							delta = GameState.pointerY - this.dragHistory[0] + (this.dragHistory[0] - this.dragHistory[1]) + (this.dragHistory[1] - this.dragHistory[2]);
							if (delta > 10) {
								delta = 10;
							} else if (delta < -10) {
								delta = -10;
							} else {
								delta = 0;
							}
							this.velocity = -delta * 100;
						}
					}
					this.dragging = false;
					this.dragFrames = 0;
				}
				if (this.selected != -1) {
					if (GameState.pointerDown) {
						if (!GameState.pointerMoving) {
							this.cooldown = 5;
						}
					}
				}
				if (GameState.pointerCancelled && this.dragging) {
					this.dragging = false;
				}
			}
			// A tap outside the box, its title bar and a 5-pixel margin closes the menu, but only
			// when this is the active menu.
			if (GameState.pointerTapped && GameState.activeMenu == this) {
				if (!GameState.isTapIn(this.left - 5, this.baseY - 5 - this.titleHeight, this.width + 10, this.height + 10 + this.titleHeight)) {
					this.close();
				}
			}
		} else if (this.mode == 2) {
			// Mode 2 scrolls sideways, and a tap outside starts the slide-out, which closes the
			// menu once it ends.
			this.handleDrag();
			if (GameState.pointerTapped) {
				if (!GameState.isTapIn(this.left - 5, this.top - 5, this.width + 10, this.height + 10)) {
					this.swipeState = (byte) -1;
				}
			}
		}
		// Runs in every mode so the bottom and side buttons stay usable.
		super.handleKeys();
		this.handleBottomKeys();
	}

	/**
	 * Horizontal version of the vertical drag in update, used by the icon strip and mode 2. A hold
	 * needs more than 5 frames, and a release tap does not need pointerTapped. The cell index is
	 * (scrollOffset + pointerX - left) / itemHeight.
	 */
	private void handleDrag() {
		if (GameState.pointerDown) {
			if (!this.dragging && GameState.isPointerIn(this.left, this.top, this.width, this.height)) {
				for (int index = 0; index < this.dragHistory.length; index++) {
					this.dragHistory[index] = GameState.pointerX;
				}
				this.dragStart = GameState.pointerX;
				this.dragging = true;
				this.flinging = this.velocity != 0;
				this.velocity = 0;
			} else if (this.dragging) {
				this.dragFrames++;
				if (this.dragFrames > 5 && this.dragStart == GameState.pointerX && !this.flinging) {
					this.dragStart = -1000;
					this.selected = (this.scrollOffset + GameState.pointerX - this.left) / this.itemHeight;
				}
				int delta = GameState.pointerX - this.dragHistory[0];
				if (delta != 0 && this.selected != -1) {
					this.selected = -1;
				}
				for (int index = this.dragHistory.length - 1; index > 0; index--) {
					this.dragHistory[index] = this.dragHistory[index - 1];
				}
				this.dragHistory[0] = GameState.pointerX;
				this.scrollOffset -= delta;
				if (this.scrollOffset < 0) {
					this.scrollOffset = 0;
				}
				if (this.scrollOffset > this.maxScroll) {
					this.scrollOffset = this.maxScroll;
				}
				if (this.scrollTarget < 0 || this.scrollTarget > this.maxScroll) {
					delta /= 2;
				}
				this.scrollTarget -= delta;
			}
		}
		if (GameState.pointerReleased && this.dragging) {
			int delta = GameState.pointerX - this.dragHistory[0];
			GameState.pointerReleased = false;
			if (MathUtil.abs(delta) < 20 && MathUtil.abs(GameState.pointerX - this.dragStart) < 20 && !this.flinging) {
				this.velocity = 0;
				this.scrollOffset = this.scrollTarget;
				this.dragStart = -1000;
				this.selected = (this.scrollOffset + GameState.pointerX - this.left) / this.itemHeight;
				this.dragFrames = 0;
				this.snapDelay = 1;
			} else if (this.selected != -1 && this.dragFrames > 5) {
				this.dragFrames = 0;
				this.snapDelay = 1;
			} else if (this.selected == -1 && !this.flinging) {
				if (this.scrollTarget < 0) {
					this.scrollOffset = 0;
				} else if (this.scrollTarget > this.maxScroll) {
					this.scrollOffset = this.maxScroll;
				} else {
					delta = GameState.pointerX - this.dragHistory[0] + (this.dragHistory[0] - this.dragHistory[1]) + (this.dragHistory[1] - this.dragHistory[2]);
					if (delta > 10) {
						delta = 10;
					} else if (delta < -10) {
						delta = -10;
					} else {
						delta = 0;
					}
					this.velocity = -delta * 100;
				}
			}
			this.dragging = false;
			this.dragFrames = 0;
			// pointerReleased is cleared again here, after the release has been handled.
			GameState.pointerReleased = false;
		}
		if (GameState.pointerCancelled && this.dragging) {
			this.dragging = false;
		}
	}

	/**
	 * Mode 1 draws a dialog panel, and mode 0 draws the frame, the title bar and, for lists, the
	 * visible rows shifted by scrollTarget. For the icon strip this method draws only the frame
	 * and title.
	 */
	public void draw(Painter painter) {
		GameState.resetPainter(painter);
		if (!this.shown) {
			return;
		}
		if (this.mode == 1) {
			Painter painterCopy = painter;
			MenuScreen2 menu = this;
			int posX = menu.left + 6;
			int posY = menu.top + 8;
			int radius = 2;
			int bgColor = 4;
			UiPainter.drawTabbedPanel(painter, menu.left, menu.baseY, menu.width, menu.height, (byte) radius, bgColor);
			// The name above the dialog comes from Actor.get; when it returns null, neither the
			// text nor the buttons are drawn.
			Actor actor = Actor.get(menu.actionId, menu.iconType);
			if (actor != null) {
				UiPainter.drawTextShadow(painter, actor.name, posX + 10, posY, 0);
				if (menu.textArea != null) {
					menu.textArea.draw(painter, menu.extra);
				}
				GameState.resetPainter(painter);
				for (posY = 0; posY < menu.items.size(); posY++) {
					MenuItem menuItem = (MenuItem) menu.items.get(posY);
					menuItem.drawItem(painterCopy, menuItem.posX, menuItem.posY);
				}
			}
		} else if (this.mode == 0) {
			MenuScreen2 menu = this;
			int frameX = menu.left - menu.padding;
			int frameY = menu.baseY - GameState.rowHeight;
			// The frame reaches padding pixels beyond the box on both sides and one rowHeight
			// above it for the title.
			int frameW = menu.width + (menu.padding << 1);
			int frameH = menu.height + GameState.rowHeight + menu.padding;
			int borderColor = GameState.rowHeight;
			drawFramedBox(painter, frameX, frameY, frameW, frameH);
			painter.setColor(-805042);
			painter.fillRoundRect(menu.left + menu.padding, menu.baseY - GameState.rowHeight + menu.padding / 2 + 3, menu.width - (menu.padding << 1), 16);
			UiPainter.drawOutlinedText(painter, menu.title, menu.left + menu.width / 2, menu.baseY - menu.titleHeight + GameState.rowHeight / 4 + 1 + 3, 2, 6, 5);
			// When clears has run, only the frame and title are drawn.
			if (!MenuScreen2.enabled) {
				return;
			}
			if (menu.alignment != -1) {
				int row;
				painter.setClip(menu.left + 3, menu.top + 3, menu.width - 6, menu.height - 6);
				Painter.pushClip();
				Painter.pushTransform();
				painter.translate(0, -menu.scrollTarget);
				int alignment = menu.alignment;
				painter.setColor(UiPainter.shadeColors[4]);
				// Separators are drawn under every row but the last, for alignments 0, 2 and 4
				// only.
				if (2 == alignment || 4 == alignment || 0 == alignment) {
					for (int index = 0; index < menu.items.size() - 1; index++) {
						painter.setColor(UiPainter.shadeColors[4]);
						row = menu.top + 3 + menu.itemHeight + index * menu.itemHeight;
						painter.fillRect(menu.left + 8, row - 1, menu.width - 16, 2);
						painter.fillRect(menu.left + 8 + 1, row - 2, menu.width - 16 - 2, 4);
					}
				}
				// Only rows that may be visible are drawn, from one row above the view to
				// visibleCount+2 rows on. With scrollTarget 45, rows of 20 and 11 visible this is
				// rows 1 to 13.
				int index = menu.scrollTarget / menu.itemHeight - 1;
				if (index < 0) {
					index = 0;
				}
				if ((row = index + menu.visibleCount + 2) > menu.items.size()) {
					row = menu.items.size();
					index = row - menu.visibleCount - 2;
					if (index < 0) {
						index = 0;
					}
				}
				// The highlight is drawn in list coordinates, inside the translated clip, so it
				// scrolls with its row.
				if (menu.selected >= 0) {
					menu.fillRect(painter, menu.left + 10, menu.top + 7 + menu.selected * menu.itemHeight, menu.width - 20, menu.itemHeight - 8);
				}
				while (index < row) {
					MenuItem menuItem = (MenuItem) menu.items.get(index);
					boolean isSelected = false;
					if (menu.selected == index) {
						isSelected = true;
					}
					// Captions are centred for alignment 2, right-aligned for 1, and left-aligned
					// for 0, 3 and 4.
					if (menu.alignment == 2) {
						menuItem.drawCaption(painter, menu.left + menu.width / 2, menu.top + 6 + menu.itemHeight / 4 + index * menu.itemHeight, 2, isSelected);
					} else if (menu.alignment == 0 || menu.alignment == 3) {
						menuItem.drawCaption(painter, menu.left + 12, menu.top + 6 + menu.itemHeight / 4 + index * menu.itemHeight, 0, isSelected);
					} else if (menu.alignment == 1) {
						menuItem.drawCaption(painter, menu.left + menu.width - 6, menu.top + 6 + menu.itemHeight / 4 + index * menu.itemHeight, 1, isSelected);
					} else if (menu.alignment == 4) {
						menuItem.drawCaption(painter, menu.left + 12, menu.top + 6 + menu.itemHeight / 4 + index * menu.itemHeight, 0, isSelected);
					}
					index++;
				}
				Painter.popClip();
				Painter.popTransform();
				GameState.resetPainter(painter);
				menu.drawButtons(painter);
			}
		}
	}

	/**
	Closes the menu when it is the active one and clears the pending pointer state.
	*/
	
	public final void close() {
		if (this == GameState.activeMenu) {
			this.open = false;
		}
		GameState.pointerTapped = false;
		GameState.pointerReleased = false;
		GameState.inputHandled = true;
	}

	@Override
	public void animate() {
		if (this.swipeState > 0) {
			this.swipeState++;
			if (this.swipeOffset < this.width) {
				// The slide moves by height pixels per frame until it reaches width.
				this.swipeOffset += this.height;
				if (this.swipeOffset >= this.width) {
					this.swipeOffset = this.width;
					this.swipeState = 0;
				}
			}
		} else if (this.swipeState < 0) {
			this.swipeState--;
			if (this.swipeOffset > 0) {
				this.swipeOffset -= this.height;
				if (this.swipeOffset <= 0) {
					this.swipeOffset = 0;
					this.swipeState = 0;
					this.close();
				}
			}
		}
		if (!this.shown) {
			return;
		}
		// A fling moves velocity/100 pixels per frame and keeps 9/10 of its speed, so 1000 moves
		// 10, then 9, then 8. It stops once the speed drops below 100.
		if (this.velocity != 0 && !this.dragging) {
			this.scrollOffset += this.velocity / 100;
			if (this.scrollOffset < 0) {
				this.scrollOffset = 0;
			} else if (this.scrollOffset > this.maxScroll) {
				this.scrollOffset = this.maxScroll;
			} else {
				// Inside the bounds the view follows the fling directly; at an end only
				// scrollOffset is clamped and the spring below eases the view.
				this.scrollTarget = this.scrollOffset;
			}
			this.velocity = this.velocity * 9 / 10;
			if (this.velocity < 100 && this.velocity > -100) {
				this.velocity = 0;
			}
		}
		if (this.scrollTarget != this.scrollOffset && !this.dragging) {
			// Spring: each frame a quarter of the gap is added, with the remainder kept in
			// sixteenths. A gap of 100 moves 25, then a gap of 75 moves 18 and keeps 12.
			this.springStep = this.scrollOffset - this.scrollTarget << 2;
			this.springFraction += this.springStep;
			this.scrollTarget += this.springFraction >> 4;
			this.springFraction &= 15;
		}
		if (this.mode == 1) {
			if (this.textArea != null) {
				this.textArea.update();
			}

			for (int index = 0; index < this.items.size(); index++) {
				MenuItem current = (MenuItem) this.items.get(index);
				current.handleTouch();
			}
		} else if (this.mode == 2) {
			if (!GameState.pointerMoving && this.swipeState == 0) {
				for (int index = 0; index < this.items.size(); index++) {
					MenuItem current = (MenuItem) this.items.get(index);
					current.updateHover(this.scrollTarget);
				}
			}
		}
		// The gap halves each frame, with at least 1 pixel: 40, 20, 10 and so on.
		if (this.baseY > this.top) {
			int gap = this.baseY - this.top >> 1;
			if (gap <= 0) {
				gap = 1;
			}
			this.baseY -= gap;
		}
		if (this.bounce != 0) {
			this.bounce >>= 1;
			if (this.bounce < 0) {
				this.bounce = 0;
			}
		}
		// A countdown set by a tap or hold. At zero the selected item is activated; when the
		// selection is out of range the menu just shuts.
		if (this.snapDelay > 0) {
			this.snapDelay--;
			if (this.snapDelay == 0) {
				if (this.selected >= 0 && this.selected < this.items.size()) {
					MenuItem el = (MenuItem) this.items.get(this.selected);
					if (!el.small) {
						// For the active menu only open is cleared; otherwise close() clears the
						// shared pointer flags.
						if(this == GameState.activeMenu)
						{
							open = false;
						}
						else
						{
							this.close();
						}
					}
					MenuScreen2.activate(el);
					// The cooldown and input resets keep the same press from acting on whatever
					// the item opens.
					this.cooldown = 5;
					GameState.resetKeys();
					GameState.resetPointer();
					GameState.inputHandled = true;
					GameState.pointerTapped = false;
				} else {
					if(this == GameState.activeMenu)
					{
						open = false;
					}
					else
					{
						this.close();
					}
				}
			}
		}
		super.handleTouch();
	}

	/**
	 * Runs the item's action through onPress with its actionId and actionParam. An item whose font
	 * is set does not dispatch; each call clears the tap and calls Config.onStop.
	 */
	private static void activate(MenuItem item) {
		if (item == null) {
			return;
		}
		if (item.font == null) {
			if (item.action != null) {
				item.action.onPress(item.actionId, item.actionParam);
			} else {
				ActionHandler handler = GameState.defaultHandler;
			}
		}
		GameState.pointerTapped = false;
		float scale = Config.scaleFactor;

		Config.onStop();
	}

	public static void cinitclone() {
		enabled = true;
		shown = true;
	}

	/**
	 * Turns off the shared flags, so update and draw do almost nothing until cinitclone runs
	 * again.
	 */
	public static void clears() {
		enabled = false;
		shown = false;
		mode = 0;
	}

}
