/*
 * Base window for a scrolling list of Message entries. Subclasses fill in onLayout, paintItem,
 * onSelect, onCancel and onItemClick. The constructor fits and centres the window on screen and
 * builds its buttons. showScreen then runs onLayout and clampSelection, which rebuilds the scroll
 * area from the item count. paint draws the parent screen beneath, then the frame, the clipped and
 * scrolled rows, and the widget buttons. Button presses come back through onPointerPress as action
 * codes.
 */
package game9;

public class ListWindow extends ButtonRowLayout {

	public String emptyMessage = "";
	public int listHeight = 0;
	public ObjectList widgets = new ObjectList();
	public ScrollBar2 scrollArea;
	public Message selectedEntry;
	private int pressTimer = 0;
	public int itemPadding = 5;
	public int selectedRow = 0;
	public int focusIndex;
	public ObjectList items;
	public String heading = "";
	public MapActor rowOptionsButton;
	public MapActor okButton;
	public MapActor playerInfoButton;
	public MapActor messageButton;
	public MapActor addFriendButton;
	public MapActor backButton;
	public MapActor exitButton;
	public int yOffset;
	public boolean loading = false;
	public boolean scrollable = false;
	public int firstRowY;

	public ListWindow(byte type, ObjectList list, String headingText, int maxWidth, int maxHeight) {
		super(type);
		items = list;
		emptyMessage = Strings.emptyListText;
		heading = headingText;
		// Width is the screen width minus 30, capped at maxWidth. Height is capped so the window
		// fits above the bar, and both are centred.
		width = GameCanvas.screenWidth - 30;
		margin = 34;
		if (width > maxWidth) width = maxWidth;
		height = maxHeight;
		if (height > GameCanvas.screenHeight - GameState.barHeight) height = GameCanvas.screenHeight - GameState.barHeight;
		originX = GameCanvas.centerX - width / 2;
		originY = GameCanvas.centerY - height / 2;
		// List area: window height less the title bar, 10 pixels and one button height.
		listHeight = height - GameState.barHeight - 10 - MapActor.defaultBoxHeight;
		rowOptionsButton = new MapActor(Strings.optionsLabel, 0, 0, this);
		okButton = new MapActor(Strings.okLabel, 2, 0, this);
		backButton = new MapActor(Strings.backLabel, -1, 0, this);
		exitButton = new MapActor(Strings.exitLabel, 100, 0, this);
		widgets.clear();
		widgets.add(rowOptionsButton);
		// In touch mode the OK button moves into the title bar as rightButton; otherwise it joins
		// the widget row.
		if (GameState.touchMode) {
			okButton.setPosition(originX + 20 + width - 40, originY + GameState.barHeight / 2 - 2 + 8, ItemMenu2.headerStyle, "");
			rightButton = okButton;
		}
		else {
			widgets.add(okButton);
		}
		focusIndex = 0;
		scrollArea = new ScrollBar2();
		layoutButtons(0, widgets);
		playerInfoButton = new MapActor(Strings.playerInfoLabel, 4, 0, this);
		messageButton = new MapActor(Strings.messageLabel, 5, 0, this);
		addFriendButton = new MapActor(Strings.addFriendLabel, 6, 0, this);
		optionButton = okButton;
		confirmButton = exitButton;
		menuButton = rowOptionsButton;
	}

	public void onPointerPress(int action, int arg) {
		switch (action) {
			case -1:
				if (selectedEntry != null) Network.getInstance().requestEntry(selectedEntry.id);
				break;
			case 0:
				onCancel();
				break;
			case 1:
				onSelect();
				break;
			case 2:
				// OK returns to the parent's own parent, or to the world screen when there is no
				// parent.
				if (parent != null) parent.showScreen(parent.parent);
				else GameState.worldScreen.onShow();
				break;
			case 4:
				if (selectedEntry != null) {
					WorldScreen.requestPlayerInfo(selectedEntry.sender);
				}
				break;
			case 5:
				if (selectedEntry != null) {
					GameState.chatScreen.addChatTab(selectedEntry.sender, "", "", (byte) 0, true);
					GameState.chatScreen.showScreen(GameState.worldScreen);
				}
				break;
			case 6:
				if (selectedEntry != null) {
					Network.getInstance().sendEntryCommand((byte) 0, selectedEntry.id);
				}
				break;
			case 100:
				onSelect();
				break;
		}
	}

	public void updateScrollArea() {
		// Scroll range is the total row height beyond the visible area plus padding on both ends.
		// For example, 10 items at margin 34 with listHeight 200 and padding 5 give
		// 340-200+10=150.
		int contentHeight = items.size() * margin - listHeight + (itemPadding << 1);
		scrollArea = new ScrollBar2(originX, originY + GameState.barHeight, width, listHeight, contentHeight, true);
	}

	public final void showScreen(Screen screen) {
		super.showScreen(screen);
		// onLayout runs first so any list it builds is counted by clampSelection.
		onLayout();
		clampSelection();
	}

	public void onLayout() {
	}

	public void paint(ScreenGraphics g) {
		if (parent != null) parent.paint(g);
		// While the chat screen is current, only the parent is painted.
		if (GameState.currentScreen != GameState.chatScreen) {
			GameState.resetClip(g);
			paintFrame(g);
			// The clip skips the title bar and the right 30 pixels, keeping rows off the frame
			// edge.
			g.setClip(originX, originY + GameState.barHeight + itemPadding, width - 30, listHeight - itemPadding);
			ScreenGraphics.flushBuffer();
			int startY = GameState.barHeight;
			ScreenGraphics.beginFrame();
			g.translate(0, -scrollArea.offset);
			int xPos = originX + 30;
			int yPos = originY + GameState.barHeight + 10;
			if (loading) MsgDialog.iconSet.drawFrame(GameState.frameCount / 6 % MsgDialog.iconSet.frameCount, originX + width / 2, yPos + margin, 0, 3, g);
			else if (items.size() == 0) Fonts.titleFont.drawString(g, emptyMessage, originX + width / 2, originY + height / 2, 2);
			else {
				// The highlight shows in keypad mode, or for the few ticks of pressTimer after a
				// tap.
				if (selectedRow >= 0 && (GameState.isKeypadMode() || pressTimer > 0)) paintRowBackground(g, xPos, yPos - 2, width - 40);
				for (int i = 0; i < items.size(); i++) {
					Message item = (Message) items.get(i);
					if (i == 0) firstRowY = yPos;
					paintItem(g, item, xPos, yPos, i, width - 60);
					yPos += margin;
				}
			}
			ScreenGraphics.endFrame();
			ScreenGraphics.resetFrame();
			GameState.resetClip(g);
			if (widgets != null) {
				for (int j = 0; j < widgets.size(); j++) {
					MapActor button;
					(button = (MapActor) widgets.get(j)).paint(g, button.posX, button.posY);
				}
			}
			if (rightButton != null) rightButton.paint(g, rightButton.posX, rightButton.posY);
		}
	}

	public void paintFrame(ScreenGraphics g) {
		drawFrame(g, originX, originY, width, height);
		g.setColor(-805042);
		g.fillRoundRect(originX + 20, originY + GameState.barHeight / 2 - 2, width - 40, 16);
		Fonts.titleFont.drawString(g, heading, originX + width / 2, originY + GameState.barHeight / 2, 2);
	}

	public void paintRowBackground(ScreenGraphics g, int x, int y, int w) {
		x -= 10;
		g.setColor(-4147789);
		g.fillRect(x + itemPadding / 2, y + selectedRow * margin, w - itemPadding / 2, margin);
	}

	public void paintItem(ScreenGraphics g, Message item, int x, int y, int index, int w) {
	}

	public void onUpdate() {
		scrollArea.update();
		if (parent != null) parent.onUpdate();
		// The highlight timer pauses while chat or a popup is open.
		if (!ChatScreen.chatOpen && GameState.popupScreen == null && pressTimer > 0) pressTimer--;
	}

	public void handleKeys() {
		int count;
		MapActor btn;
		if (widgets != null) {
			count = widgets.size();
			// Keys 0 and 2 move focus through the widgets, and only the focused one is marked
			// hovered.
			if (GameState.isKeypadMode() && count > 0) {
				int oldFocus = focusIndex;
				if (GameState.isKeyPressed(0)) {
					focusIndex--;
					GameState.consumeKey(0);
				}
				else if (GameState.isKeyPressed(2)) {
					focusIndex++;
					GameState.consumeKey(2);
				}
				focusIndex = HudPanel.clamp(focusIndex, count - 1, false);
				if (oldFocus != focusIndex && GameState.isKeypadMode()) {
					for (int j = 0; j < count; j++) {
						btn = (MapActor) widgets.get(j);
						if (j == focusIndex) btn.hovered = true;
						else btn.hovered = false;
					}
				}
			}
		}
		boolean moved = false;
		if (GameState.isKeyPressed(1)) {
			selectedRow--;
			GameState.consumeKey(1);
			moved = true;
		} else if (GameState.isKeyPressed(3)) {
			selectedRow++;
			GameState.consumeKey(3);
			moved = true;
		}
		if (moved) {
			// Keeps the selected row near mid-list; for example, row 4 at margin 34 with
			// listHeight 200 scrolls to 5*34-100=70.
			selectedRow = HudPanel.clamp(selectedRow, items.size() - 1, false);
			scrollArea.scrollTo((selectedRow + 1) * margin - listHeight / 2);
		}
		if (GameState.keyPressed[5]) {
			GameState.releaseKey(5);
			if (widgets != null && focusIndex < widgets.size()) ((MapActor) widgets.get(focusIndex)).activate();
		}
		handleSoftKeys();
	}

	public void handlePointer() {
		scrollArea.handlePointer();
		super.handlePointer();
		if (widgets != null) {
			for (int i = 0; i < widgets.size(); i++) {
				((MapActor) widgets.get(i)).updateTouch();
			}
		}
		if (GameState.pointerPressed && items.size() > 0 && GameState.isPointerIn(originX, originY + GameState.barHeight, width, listHeight)) {
			GameState.pointerPressed = false;
			int i;
			// Row index comes from the tap's offset below the first row plus the scroll offset;
			// for example, 80 pixels down at margin 34 gives row 2.
			if ((i = (GameState.pointerY - (originY + GameState.barHeight + 10) + scrollArea.offset) / margin) >= 0 && i < items.size()) {
				if (scrollable) {
					// In scrollable mode, a tap within 15 pixels of the item-width edge on any row
					// but the first goes to onItemClick instead of selecting.
					if (GameState.pointerX < originX + 30 + (width - 60) + 15 && GameState.pointerX > originX + 30 + (width - 60) - 15 && i > 0) {
						Message msg = (Message) items.get(i);
						onItemClick(msg);
						return;
					}
					selectedRow = i;
					onSelect();
					pressTimer = 5;
				} else {
					selectedRow = i;
					onSelect();
					pressTimer = 5;
				}
			}
		}
	}

	public final void clampSelection() {
		updateScrollArea();
		if (!GameState.touchMode) {
			// Without touch, an empty list sets selection to -1 and an out-of-range one resets to
			// 0; touch mode leaves it unchanged.
			if (items.size() == 0) selectedRow = -1;
			if (selectedRow >= items.size()) selectedRow = 0;
		}
	}

	public void onSelect() {
	}

	public void onCancel() {
	}

	public void onItemClick(Message item) {
	}

	/**
	 * Sets up the same clip, buffered frame and scroll translation as paint, starting at yOffset,
	 * and leaves them open.
	 */
	public final void paintClipped(ScreenGraphics g) {
		GameState.resetClip(g);
		g.setClip(originX, originY + yOffset - 1, width, listHeight - itemPadding);
		ScreenGraphics.flushBuffer();
		ScreenGraphics.beginFrame();
		g.translate(0, -scrollArea.offset);
	}
}
