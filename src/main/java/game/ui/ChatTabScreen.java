/*
 * Runs a chat window that keeps one tab per conversation, each a ChatLine in items, with a
 * horizontally scrolling tab strip above a vertically scrolling message list. The constructor
 * sizes the window to the canvas, centers it and derives the list rectangle from the header and
 * padding. addMessage appends to the tab whose fullText equals the title, or creates a new tab.
 * selectTab makes a tab current, clears its unread marks and rebuilds listScroller through
 * updateScroll. paint, handleKeys and handleTouch all read selectedIndex and selectedItem, which
 * selectTab keeps in step, while pageScroller and listScroller hold the offsets used for drawing
 * and hit testing.
 */
package game.ui;

public class ChatTabScreen extends BaseScreen {

	public int y;
	public int x;

	/**
	 * Preferred size; field initializers run before the constructor body, which then shrinks width
	 * and height to fit the canvas.
	 */
	public int height = 194;
	public int padding = 5;

	public int listY;
	public int listX;
	public int listHeight;
	public int listWidth;
	public int headerHeight;
	public int width = 225;
	/**
	 * Number of rows paint walks past firstVisible: the rows that fit in listHeight plus two.
	 */
	public int visibleCount;
	/**
	 * Width of the selected tab; every other tab is drawn at half of it, and tab positions and
	 * touch slots are counted in units of itemWidth / 2.
	 */
	public int itemWidth;
	public ObjectList items = new ObjectList((byte) 0);
	/**
	 * May hold an index outside items; selectTab only refreshes selectedItem when the index is in
	 * range.
	 */
	public int selectedIndex = 0;
	public ChatLine selectedItem;
	private ScrollBar2 listScroller;
	private ScrollBar2 pageScroller;
	private Widget firstTab;
	private Widget secondTab;
	private Widget thirdTab;
	/**
	 * Recomputed on every paint from listScroller.position.
	 */
	private int firstVisible;
	private int lastVisible;

	public final void setDefaultMode() {
		GameState.screenMode = 2;
		GameState.screenSubMode = 2;
	}

	/**
	 * Trims each tab whose kind is neither 3 nor 5 once it holds more than 40 lines, removing from
	 * the front until 30 remain, so 45 lines lose the oldest 15. selectTab then refreshes the
	 * current tab and its scroller before the base class runs.
	 */
	public final void enterFrom(BaseScreen previous) {
		// xoa bot tin nhan cu
		for (int i = 0; i < items.size(); i++) {
			ChatLine panel = (ChatLine) items.get(i);
			if (panel.kind != 3 && panel.kind != 5 && panel.lines.size() > 40) {
				int junk = panel.lines.size() - 30;
				for (int j = 0; j < junk; j++)
					panel.lines.removeAt(0);
			}
		}
		selectTab(selectedIndex);
		super.enterFrom(previous);
	}

	public ChatTabScreen() {
		if (width > GameCanvas.width)
			width = GameCanvas.width;
		// Keeps the window clear of the bottom bar plus a 10 pixel margin; outside touch mode it
		// is also lifted by half the bar's height.
		if (height > GameCanvas.height - GameState.bottomBarHeight - 10)
			height = GameCanvas.height - GameState.bottomBarHeight - 10;
		this.x = GameCanvas.centerX - width / 2;
		if(GameState.touchMode) {
			this.y = GameCanvas.centerY - height / 2;
		}else {
			this.y = GameCanvas.centerY - height / 2 - GameState.bottomBarHeight / 2;
		}
		
		headerHeight = 24;
		//panel toi dang nhan tin
		listX = x + headerHeight + padding;
		listY = y + headerHeight + padding;
		// With the defaults 194 x 225, header 24 and padding 5, the list is 194 - 24 - 15 = 155
		// high and 225 - 48 - 10 = 167 wide, starting 29 pixels in from x and y.
		listHeight = height - headerHeight - padding - 2 * padding;
		listWidth = width - 2 * headerHeight - 2 * padding;
		visibleCount = listHeight / GameState.rowHeight + 2;
		listScroller = new ScrollBar2();
		// nick cac dua the chat
		pageScroller = new ScrollBar2();
		// Each tab is 60 wide when selected and 30 wide otherwise.
		itemWidth = 20 * 3;
		// Tab bang chat noi bo
		firstTab = new Widget(Strings.chat, 0, this);
		// firstTab becomes both the left and the tertiary button; in touch mode it is placed at
		// the right edge of the header instead of a standard button slot.
		if (GameState.touchMode)
			firstTab.place(this.x + this.width - headerHeight / 2, this.y + this.headerHeight / 10 + this.padding / 2 + (2 * (headerHeight / 5)), InventoryPanel.buttonWidth, "");
		else
			firstTab = UiFrames.positionButton(firstTab, 1);
		leftButton = firstTab;
		//bottom button
		tertiaryButton = leftButton;

		// bang chat +nick,the chat,chat WOrld...
		secondTab = new Widget(Strings.chat + " " + Strings.general, 1, this);
		// chat rieng
		new Widget(Strings.chat + " " + Strings.whisper, 2, this);
		thirdTab = new Widget(Strings.thirdLabel, 3, this);
	}

	public void onPress(int commandPointer, int keyCode) {
		System.out.println("commandPointer trong ChatTabScreen:" + commandPointer);
		switch (commandPointer) {
			case 0 : //menu
				//menu tab 2 chat all phia duoi
				secondTab.activate();
				break;
			case 1 : //exit
				if (previous != null)
					previous.enterFrom(previous.previous);
				else
					GameState.player.show();
				break;
			// On the first tab this opens the general chat instead of removing anything. Otherwise
			// the current tab is removed, the index is passed to clampIndex with the new last
			// index, and selectTab re-reads the tab at the result.
			case 2 : //clear chat
				if (selectedIndex == 0) {
					//List chat
					secondTab.activate();
					return;
				} else if (selectedIndex >= 0 && selectedIndex < items.size())
					items.removeAt(selectedIndex);
				selectedIndex = UiFrames.clampIndex(selectedIndex, items.size() - 1, false);
				selectTab(selectedIndex);
				if (items.size() == 1 && !GameState.touchMode)
					firstTab.label = Strings.chat;
				break;
			case 3 :
				//Gui tin nhan
				if (selectedItem != null && selectedItem.inputField != null) {
					selectedItem.onAction(WorldScene.player.rangeStep);
				}
				break;
		}
	}

	/**
	 * Draws the previous screen first so this window appears on top of it, then the tab strip
	 * clipped to the header and shifted left by pageScroller.position. Tabs before the selected
	 * one run left to right from listX at half width; tabs after it are placed at listX + (i + 1)
	 * * 30, which leaves a full-width gap for the selected tab. With selectedIndex 1, tab 0 is at
	 * listX, the selected tab spans listX + 30 to listX + 90, and tab 2 starts at listX + 90.
	 */
	public void paint(DrawContext g) {
		if (previous != null)
			previous.paint(g);
		GameState.paintBackground(g);
		InventoryPanel.drawSideBar(g, x, y, width, height);
		//panel chua tin nhan dang nhan tin
		UiFrames.drawTabFrame(g, listX - padding, listY - padding, listWidth + 2 * padding, listHeight + 2 * padding, (byte) 0, 4);
		//panel thanh tab bar chua ten phia tren
		g.setClipRect(x + (headerHeight / 2), y, width - headerHeight, headerHeight + (2 * padding));
		int startX;
		int frame;
		ChatLine player;
		DrawContext.flushFrame();
		/*
		 * tab chat theo ten nguoi nhan
		 */
		DrawContext.beginFrame();
		g.translate(-pageScroller.position, 0);
		startX = listX;

		for (int i = 0; i < selectedIndex && i < items.size(); i++) {
			player = (ChatLine) items.get(i);
			frame = 2;
			// Tabs with unread messages blink, using frame 1 for 4 of every 8 ticks, with each
			// tab's state shifting its phase.
			if (player.dirty && (player.state + GameState.frameTick) % 8 < 4)
				frame = 1;
			UiFrames.drawTabFrame(g, startX, y + (headerHeight / 10) + (padding / 2), itemWidth / 2, (headerHeight / 5) << 2, (byte) 1, frame);
			Fonts.textFont.drawText(g, player.shortText, startX + 2, y + (headerHeight / 10) + (padding / 2) + 2, 0);
			startX += (itemWidth / 2);
		}

		for (int i = items.size() - 1; i > selectedIndex && i < items.size() && i >= 0; i--) {
			player = (ChatLine) items.get(i);
			frame = 2;
			if (player.dirty && (player.state + GameState.frameTick) % 8 < 4)
				frame = 1;
			UiFrames.drawTabFrame(g, listX + (itemWidth / 2) + (i * (itemWidth / 2)), y + (headerHeight / 10) + (padding / 2), (itemWidth / 2) + 1, (headerHeight / 5) << 2, (byte) 1, frame);
			Fonts.textFont.drawText(g, player.shortText, listX + (itemWidth / 2) + (i * (itemWidth / 2)) + 4, y + (headerHeight / 10) + (padding / 2) + 2, 0);
		}
		
		//dang nhan tin
		if (selectedItem != null) {
			//khung ten nguoi nhan tin
			UiFrames.drawTabFrame(g, listX + (itemWidth / 2) * selectedIndex, y + (headerHeight / 10) + padding / 2, itemWidth, headerHeight / 5 << 2, (byte) 1, 4);
			//ve icon o ben trai cua tab dau tien
			int add = 0;
			// On the first tab a number is drawn before the title, which moves right by 9 pixels.
			// The number is iconCount, raised by one from 3 upward (3 shows as 4), or 3 whenever
			// layoutMode is not 0.
			if (selectedIndex == 0) {
				GameState.refreshIcons();
				add = 9;
				int index = GameState.iconCount;
				if (GameState.iconCount >= 3)
					index = GameState.iconCount + 1;

				HudRenderer.numberRenderer.drawNumber(GameState.layoutMode == 0 ? index : 3, listX + (itemWidth / 2) * selectedIndex + 9, y + (headerHeight / 10) + (padding / 2) + 2 + 5, 0, 3, g);
			}

			/*
			*tieu de tab chi ten nguoi dang nhan tin canh giua
			*/

			Fonts.labelFont.drawText(g, selectedItem.label, listX + (itemWidth / 2) * selectedIndex + itemWidth / 2 + add, y + (headerHeight / 10) + (padding / 2) + 2, 2);

			// Closes the header frame and repaints the background before the input field and
			// message list are drawn under their own clip.
			DrawContext.endFrame();
			DrawContext.resetFrame();
			GameState.paintBackground(g);

			//Khung input de go chat
			if (selectedItem.inputField != null)
				selectedItem.inputField.paint(g);
			//rect noi dung tin nhan
			frame = 0;
			// An input field shortens the message clip by its height; without one the clip grows
			// by padding. With listHeight 155 and an input 20 high, the clip is 155 - 20 + 2 =
			// 137.
			if (selectedItem.inputField != null)
				frame = -selectedItem.inputField.inputHeight;
			else
				frame = padding;

			g.setClipRect(listX - padding, listY - padding, listWidth + (2 * padding), listHeight + frame + 2);
			DrawContext.flushFrame();
			DrawContext.beginFrame();
			g.translate(0, -listScroller.position);

			// Starts drawing two rows above the scroller's top row, but never below row 0. Indices
			// past the end of lines are skipped, and each line is drawn at listY + i * rowHeight
			// in the translated space.
			firstVisible = listScroller.position / GameState.rowHeight - 2;
			if (firstVisible < 0)
				firstVisible = 0;
			lastVisible = firstVisible + this.visibleCount;
			ChatMessage message;
			for (int i = firstVisible; i <= lastVisible; i++) {
				if (i < selectedItem.lines.size() && i >= 0) {
					message = (ChatMessage) selectedItem.lines.get(i);
					UiFrames.fontForStyle(message.type).drawText(g, message.name, listX, listY + i * GameState.rowHeight, 0);
				}
			}
			DrawContext.endFrame();
			DrawContext.resetFrame();
		}

		super.paint(g);

		// The tab's scroll indicator is drawn over the base paint, and only when the list can
		// scroll.
		if (selectedItem != null && listScroller.range > 0)
			 selectedItem.background.paint(g);

	}

	/**
	 * Forwards to the previous screen, then releases both scrollers and pushes the list position
	 * and range to the current tab's background before the input field and the base class get the
	 * event.
	 */
	public void onEnter() {
		if (previous != null)
			previous.onEnter();
		pageScroller.release();
		listScroller.release();
		if (selectedItem != null)
			selectedItem.background.setScroll(listScroller.position, listScroller.range);
		if (selectedItem != null && selectedItem.inputField != null)
			selectedItem.inputField.onEnter();
		super.onEnter();
	}

	/**
	 * Only one of keys 4, 6, 2 and 8 is handled per call. 4 and 6 step the tab within the list
	 * bounds; 2 and 8 move the list offset by one row, clamped to 0 and range.
	 */
	public void handleKeys() {
		int index = selectedIndex;
		if (GameState.keys[4]) {
			GameState.consumeKey(4);
			if (selectedIndex > 0)
				selectedIndex--;
		} else //
		if (GameState.keys[6]) {
			GameState.consumeKey(6);
			if (selectedIndex < items.size() - 1)
				selectedIndex++;
		} else //
		if (GameState.keys[2]) {
			GameState.consumeKey(2);
			listScroller.offset -= GameState.rowHeight;
			if (listScroller.offset < 0)
				listScroller.offset = 0;
		} else //
		if (GameState.keys[8]) {
			GameState.consumeKey(8);
			listScroller.offset += GameState.rowHeight;
			if (listScroller.offset > listScroller.range)
				listScroller.offset = listScroller.range;
		}
		if (index != selectedIndex) {
			selectTab(selectedIndex);
			// Centers the tab strip on the new tab: for index 3 the offset is listX + 90 + 30 -
			// 112 = listX + 8.
			pageScroller.setOffset(listX + selectedIndex * itemWidth / 2 + itemWidth / 2 - this.width / 2);
		}
		super.handleKeys();

		// Runs after base key handling. Key 5, and in touch mode keys 12 and 13, are cleared and
		// consumed before the matching button is activated.
		if (GameState.isKeyPressed(5)) {
			if (selectButton != null) {
				GameState.clearKey(5);
				GameState.consumeKey(5);
				selectButton.activate();
			}
		} else if (GameState.touchMode && GameState.isKeyPressed(12)) {
			if (tertiaryButton != null) {
				GameState.clearKey(12);
				GameState.consumeKey(12);
				tertiaryButton.activate();
			}
		} else if (GameState.touchMode && GameState.isKeyPressed(13)) {
			if (secondaryButton != null) {
				GameState.clearKey(13);
				GameState.consumeKey(13);
				secondaryButton.activate();
			}
		}
	}

	/**
	 * Runs only the base key handling, without the tab and list keys handled in handleKeys.
	 */
	public final void updateBase() {
		super.handleKeys();
	}

	public void handleTouch() {
		pageScroller.handleTouch();
		listScroller.update();
		if (GameState.isTouchIn(x + headerHeight / 2, y, width - headerHeight, headerHeight + (2 * padding))) {
			// Maps the pointer x, plus the strip's scroll, to a 30 pixel slot. Slots past the
			// selected tab are shifted down by one because that tab spans two slots. With
			// selectedIndex 1, position 0 and the pointer at listX + 100, the slot is 3, which
			// selects tab 2.
			int index = (pageScroller.position + GameState.pointerX - listX) / (itemWidth / 2);
			if (index > selectedIndex)
				index--;
			if (index >= 0 && index < items.size() && index != selectedIndex)
				selectTab(index);
		}
		if (selectedItem != null && selectedItem.inputField != null)
			selectedItem.inputField.handleTouch();
		super.handleTouch();
	}

	public final void onKey(int keyCode) {
		if (selectedItem != null && selectedItem.inputField != null)
			selectedItem.inputField.onKey(keyCode);
		super.onKey(keyCode);
	}

	/**
	 * Subtracts the input field's height from the list's visible height. Mode 0 rebuilds the
	 * scroller with range = lines * rowHeight - height and pins it to the bottom. Mode 1 keeps the
	 * scroller and keys the new offset off the old one: at either end it jumps to the new end,
	 * more than a page above the end it stays put, and otherwise it moves by direction rows. For
	 * example, 20 lines of 12 pixels in a 155 pixel list give a range of 85.
	 */
	public final void updateScroll(int direction, byte mode) {
		int listHeight = this.listHeight;
		if (selectedItem.inputField != null)
			listHeight -= selectedItem.inputField.inputHeight;
		if (selectedItem != null) {
			if (mode == 1) {
				// 0: at an end, 1: above the last page, 2: inside the last page
				byte oldPosition = 2;
				int oldOffset = listScroller.offset;
				if (oldOffset == 0 || oldOffset == listScroller.range)
					oldPosition = 0;
				else if (oldOffset < listScroller.range - this.listHeight)
					oldPosition = 1;
				if (listScroller == null)
					listScroller = new ScrollBar2(listX, listY, this.listWidth, listHeight, selectedItem.lines.size() * GameState.rowHeight - listHeight, true);
				else {
					listScroller.range = selectedItem.lines.size() * GameState.rowHeight - listHeight;
					// Fewer lines than fit would give a negative range, so it is held at 0.
					if (listScroller.range < 0)
						listScroller.range = 0;
				}
				if (oldPosition == 0)
					listScroller.setOffset(listScroller.range);
				else if (oldPosition == 1) {
					listScroller.setOffset(oldOffset);
					listScroller.position = oldOffset;
				} else
					listScroller.setOffset(oldOffset + direction * GameState.rowHeight);
			} else if (mode == 0) {
				listScroller = new ScrollBar2(listX, listY, this.listWidth, listHeight, selectedItem.lines.size() * GameState.rowHeight - listHeight, true);
				listScroller.setOffset(listScroller.range);
				listScroller.position = listScroller.range;
			}
		}
	}

	/**
	 * Delivers the message as kind 0, without switching tabs, when the spam filter rejects the
	 * title for channel 2 or when a tab with that title already exists; otherwise the message is
	 * not added.
	 */
	public final void addMessage(String title, String left, String message) {
		if (!SpamFilterScreen.isAllowed(2, title)) {
			addMessage(title, left, message, (byte) 0, false);
			return;
		}
		for (int i = 0; i < items.size(); i++)
			if (((ChatLine) items.get(i)).fullText.compareTo(title) == 0) {
				addMessage(title, left, message, (byte) 0, false);
				return;
			}
	}

	public final void addMessage(String title, String left, String text, byte kind, boolean changeTab) {
		addMessage(title, left, text, kind, changeTab, -1);
	}

	/**
	 * Does nothing for null text. Non-empty text also raises a notification showing the first
	 * wrapped line, with "..." appended when the text wraps. Empty text still finds or creates the
	 * tab but adds no line to it.
	 */
	public final void addMessage(String title, String left, String text, byte kind, boolean changeTab, int messageIdValue) {
		if (text != null) {
			if (text.length() > 0) {
				String[] chats = Fonts.textFont.wrapText(text, ItemMenu.slotWidth - 50);
				String notiText = chats[0];
				if (chats.length > 1)
					notiText += "...";
				Message.addMessage(-1, (byte) 2, title, notiText, 0, 0);
			}

			for (int t = 0; t < items.size(); t++) {
				ChatLine panel = (ChatLine) items.get(t);
				if (panel.fullText.compareTo(title) == 0) {
					if (changeTab)
						selectedIndex = t;
					if (text.length() > 0)
						panel.addMessage(left + text, title, messageIdValue);
					return;
				}
			}

			//else new tab
			ChatLine panel = new ChatLine(title, kind);
			if (text.length() > 0)
				panel.addMessage(left + text, title, messageIdValue);
			items.add(panel);
			if (changeTab)
				selectedIndex = items.size() - 1;
			if (!GameState.touchMode)
				firstTab.label = Strings.chat;
			// Widens the tab strip's scroll range, for example to (6 + 1) * 30 - 167 = 43 with six
			// tabs; the range is left unchanged when the result is not positive.
			int range = ((items.size() + 1) * itemWidth / 2) - this.listWidth;
			if (range > 0)
				pageScroller.range = range;
		}
	}

	/**
	 * Stores the index even when it is out of range, but only an in-range index changes
	 * selectedItem. Selecting a tab clears the pending flag on the first message-box entry of type
	 * 2 with the same title, clears the tab's unread flag and rebuilds the list scroller at the
	 * bottom.
	 */
	public void selectTab(int index) {
		selectedIndex = index;
		if (selectedIndex >= 0 && selectedIndex < items.size()) {
			selectedItem = (ChatLine) items.get(selectedIndex);
			if (GameState.messageBox != null && GameState.messageBox.messages != null) {
				for (index = 0; index < GameState.messageBox.messages.size(); index++) {
					Message m = (Message) GameState.messageBox.messages.get(index);
					if (m.title.compareTo(selectedItem.fullText) == 0 && m.messageType == 2) {
						m.pending = false;
						break;
					}
				}
			}
			selectedItem.dirty = false;
			updateScroll(0, (byte) 0);
			// With soft keys, a tab that has an input field gets the focus, and its input button
			// (outside touch mode) and thirdTab are assigned as buttons; a tab without one clears
			// both buttons.
			if (GameState.hasSoftKeys() && selectedItem != null) {
				if (selectedItem.inputField != null) {
					if (!GameState.touchMode)
						rightButton = selectedItem.inputField.inputButton;
					selectedItem.inputField.setFocus(true);
					centerButton = thirdTab;
				} else {
					rightButton = null;
					centerButton = null;
				}
			}
			if (selectedItem.fullText.compareTo(Strings.systemSender) == 0)
				PlayerData.pendingInput = "";
		}
	}

	/**
	 * Rebuilds the tab strip scroller with range (items + 1) * 30 - listWidth, the same formula
	 * addMessage uses.
	 */
	public final void resetScroller() {
		pageScroller = new ScrollBar2(this.x, y, listWidth, headerHeight + (2 * padding), (items.size() + 1) * itemWidth / 2 - this.listWidth, true);
	}
}
