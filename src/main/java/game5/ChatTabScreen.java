/*
 * Shows a windowed chat view with a row of conversation tabs across the top and the selected
 * conversation's lines below, each conversation being a ChatLine held in entries. addMessage
 * routes text to the conversation with the same name, creating a tab when none matches, and also
 * pushes a one-line preview as a kind-2 ChatEntry. selectTab makes an entry current, hides that
 * preview, clears the entry's pending flag and rebuilds the content scroller through layoutScroll
 * so the view opens at the newest line. paint, handleKeys and handleTouch share selectedIndex,
 * selected and two Scrollers: tabScroll for the horizontal tab offset and contentScroll for the
 * vertical line offset, both advanced in reset.
 */
package game5;

public class ChatTabScreen extends GameScreen {
	public int posX;

	public int posY;

	/**
	 * Default panel size; the constructor shrinks it to fit the screen.
	 */
	public int width = 225;

	public int height = 194;

	public int padding = 5;

	public int contentX;

	public int contentY;

	public int contentWidth;

	public int contentHeight;

	public int rowHeight;

	public int visibleCount;

	/**
	 * The selected tab is drawn tabWidth wide and every other tab half of it.
	 */
	public int tabWidth;

	/**
	 * Holds ChatLine conversations in tab order.
	 */
	public ObjectList entries = new ObjectList((byte) 0);

	public ChatLine selected;

	public int selectedIndex = 0;

	private Scroller contentScroll;

	private Scroller tabScroll;

	private MenuItem firstTab;

	private MenuItem secondTab;

	private MenuItem thirdTab;

	/**
	 * First and last row indices drawn by paint, recomputed from contentScroll on each paint.
	 */
	private int scrollTop;

	private int scrollBottom;

	/**
	 * Clamps the panel to the screen, keeping a 10-pixel margin above the bottom bar, and centres
	 * it, raised by half the bottom bar when not compact. The content area is inset by rowHeight
	 * plus padding: with width 225, height 194, rowHeight 24 and padding 5, contentWidth is 225 -
	 * 48 - 10 = 167 and contentHeight is 194 - 24 - 5 - 10 = 155.
	 */
	public ChatTabScreen() {
		if (this.width > GameCanvas.screenWidth) {
			this.width = GameCanvas.screenWidth;
		}

		if (this.height > GameCanvas.screenHeight - GameState.bottomBar - 10) {
			this.height = GameCanvas.screenHeight - GameState.bottomBar - 10;
		}

		this.posX = GameCanvas.centerX - this.width / 2;
		if (GameState.compact) {
			this.posY = GameCanvas.centerY - this.height / 2;
		} else {
			this.posY = GameCanvas.centerY - this.height / 2 - GameState.bottomBar / 2;
		}

		this.rowHeight = 24;
		this.contentX = this.posX + this.rowHeight + this.padding;
		this.contentY = this.posY + this.rowHeight + this.padding;
		this.contentHeight = this.height - this.rowHeight - this.padding - (this.padding << 1);
		this.contentWidth = this.width - (this.rowHeight << 1) - (this.padding << 1);
		// Two extra rows cover lines only partly visible at the edges; with rows 15 pixels tall,
		// 155 / 15 = 10 gives 12.
		this.visibleCount = this.contentHeight / GameState.rowHeight + 2;
		this.contentScroll = new Scroller();
		this.tabScroll = new Scroller();
		this.tabWidth = 60;
		this.firstTab = new MenuItem(Strings.tabAll, 0, this);
		if (GameState.compact) {
			this.firstTab.place(this.posX + this.width - this.rowHeight / 2, this.posY + this.rowHeight / 2 / 5 + this.padding / 2 + (this.rowHeight / 5 << 1), GamePanel.iconsA, "");
		} else {
			this.firstTab = UiPainter.placeArrow(this.firstTab, 1);
		}

		// The same item also serves as the bottom-right soft key that handleKeys fires in compact
		// mode.
		this.leftButton = this.firstTab;
		this.bottomRightButton = this.leftButton;
		// Carries command 1, the onPress case that leaves this screen; onPress cases 0 and 2 reach
		// it through activate.
		this.secondTab = new MenuItem(Strings.tabAll + " " + Strings.tabParty, 1, this);
		new MenuItem(Strings.tabAll + " " + Strings.tabWhisper, 2, this);
		// Carries command 3, which submits the selected conversation's input; selectTab installs
		// it as the right button in touch mode.
		this.thirdTab = new MenuItem(Strings.back, 3, this);
	}

	public final void prepare() {
		GameState.tabMode = 2;
		GameState.tabSub = 2;
	}

	/**
	 * Trimming only starts above 40 lines and then removes from the front down to 30, so 45 lines
	 * lose their oldest 15; conversations of kind 3 or 5 are never trimmed. selectTab runs before
	 * the base call so selected and the scroller are ready when this screen takes over.
	 */
	public final void setParent(GameScreen parentScreen) {
		ChatTabScreen chat = this;

		// Long histories are cut back to their last 30 lines.
		for (int i = 0; i < chat.entries.size(); ++i) {
			ChatLine line;
			if ((line = (ChatLine) chat.entries.get(i)).kind != 3 && line.kind != 5 && line.lines.size() > 40) {
				int extra = line.lines.size() - 30;

				for (int j = 0; j < extra; ++j) {
					line.lines.remove(0);
				}
			}
		}

		selectTab(this.selectedIndex);
		super.setParent(parentScreen);
	}

	public void onPress(int command, int arg) {
		System.out.println("commandPointer trong ChatTabScreen:" + String.valueOf(command));
		switch (command) {
			case 0:
				this.secondTab.activate();
				return;
			// Tab 0 cannot be closed, so closing it acts like going back. Otherwise the tab is
			// removed and the index pulled back within the shortened list before reselecting.
			case 2:
				if (this.selectedIndex == 0) {
					this.secondTab.activate();
					return;
				}

				if (this.selectedIndex >= 0 && this.selectedIndex < this.entries.size()) {
					this.entries.remove(this.selectedIndex);
				}

				this.selectedIndex = UiPainter.clamp(this.selectedIndex, this.entries.size() - 1, false);
				this.selectTab(this.selectedIndex);
				if (this.entries.size() == 1 && !GameState.compact) {
					this.firstTab.text = Strings.tabAll;
				}
				break;
			case 1:
				if (this.parent != null) {
					this.parent.setParent(this.parent.parent);
					return;
				}

				GameState.screen.onEnter();
				return;
			// Only conversations with an input field can send; the text goes to the world screen's
			// current chat target.
			case 3:
				if (this.selected != null && this.selected.input != null) {
					this.selected.submit(WorldScreen.instance.chatTarget);
				}
		}

	}

	public void paint(Painter painter) {
		// The parent is painted first so this panel overlays it.
		if (this.parent != null) {
			this.parent.paint(painter);
		}

		GameState.drawBackground(painter);
		GamePanel.drawPlainPanel(painter, this.posX, this.posY, this.width, this.height);
		UiPainter.drawFrame(painter, this.contentX - this.padding, this.contentY - this.padding, this.contentWidth + (this.padding << 1), this.contentHeight + (this.padding << 1), (byte) 0, 4);
		// Clips to the tab band and shifts by the tab scroll offset so tabs outside the band stay
		// hidden.
		painter.setClip(this.posX + this.rowHeight / 2, this.posY, this.width - this.rowHeight, this.rowHeight + (this.padding << 1));
		Painter.onPause();
		Painter.onResume();
		painter.translate(-this.tabScroll.current, 0);
		int x = this.contentX;

		int i;
		ChatLine line;
		byte frame;
		// Tabs before the selected one are laid out left to right at half width. A pending tab
		// blinks: frame 1 shows for four of every eight ticks, with the entry's state shifting the
		// phase.
		for (i = 0; i < this.selectedIndex && i < this.entries.size(); ++i) {
			line = (ChatLine) this.entries.get(i);
			frame = 2;
			if (line.pending && (line.state + GameState.frameTick) % 8 < 4) {
				frame = 1;
			}

			UiPainter.drawFrame(painter, x, this.posY + this.rowHeight / 2 / 5 + this.padding / 2, this.tabWidth / 2, this.rowHeight / 5 << 2, (byte) 1, frame);
			Fonts.body.drawText(painter, line.shortName, x + 2, this.posY + this.rowHeight / 2 / 5 + this.padding / 2 + 2, 0);
			x += this.tabWidth / 2;
		}

		// Tabs after the selected one sit one extra half width to the right because the selected
		// tab is full width: with tabWidth 60 and tab 1 selected (drawn from contentX + 30 to
		// contentX + 90), tab 2 starts at contentX + 30 + 60 = contentX + 90.
		for (i = this.entries.size() - 1; i > this.selectedIndex && i < this.entries.size() && i >= 0; --i) {
			line = (ChatLine) this.entries.get(i);
			frame = 2;
			if (line.pending && (line.state + GameState.frameTick) % 8 < 4) {
				frame = 1;
			}

			UiPainter.drawFrame(painter, this.contentX + this.tabWidth / 2 + i * (this.tabWidth / 2), this.posY + this.rowHeight / 2 / 5 + this.padding / 2, this.tabWidth / 2 + 1, this.rowHeight / 5 << 2, (byte) 1, frame);
			Fonts.body.drawText(painter, line.shortName, this.contentX + this.tabWidth / 2 + i * (this.tabWidth / 2) + 4, this.posY + this.rowHeight / 2 / 5 + this.padding / 2 + 2, 0);
		}

		if (this.selected != null) {
			UiPainter.drawFrame(painter, this.contentX + this.tabWidth / 2 * this.selectedIndex, this.posY + this.rowHeight / 2 / 5 + this.padding / 2, this.tabWidth, this.rowHeight / 5 << 2, (byte) 1, 4);
			byte offset = 0;
			// Tab 0 also shows a count: in game mode 0, counts of 3 or more are shown one higher
			// (3 shows 4); in other modes it is always 3. The header text moves 9 pixels right to
			// make room.
			if (this.selectedIndex == 0) {
				GameState.updateStats();
				offset = 9;
				int badge = GameState.badgeCount;
				if (GameState.badgeCount >= 3) {
					badge = GameState.badgeCount + 1;
				}

				Formatter.digits.draw(GameState.gameMode == 0 ? badge : 3, this.contentX + this.tabWidth / 2 * this.selectedIndex + 9, this.posY + this.rowHeight / 2 / 5 + this.padding / 2 + 2 + 5, 0, 3, painter);
			}

			Fonts.title.drawText(painter, this.selected.header, this.contentX + this.tabWidth / 2 * this.selectedIndex + this.tabWidth / 2 + offset, this.posY + this.rowHeight / 2 / 5 + this.padding / 2 + 2, 2);
			Painter.onShow();
			Painter.onHide();
			GameState.drawBackground(painter);
			if (this.selected.input != null) {
				this.selected.input.paint(painter);
			}

			// The line area loses the input field's height when there is one, and otherwise gains
			// a padding.
			painter.setClip(this.contentX - this.padding, this.contentY - this.padding, this.contentWidth + (this.padding << 1), this.contentHeight - (this.selected.input != null ? this.selected.input.height : -this.padding) + 2);
			Painter.onPause();
			Painter.onResume();
			painter.translate(0, -this.contentScroll.current);
			// Starts two rows above the first visible row, floored at 0; with offset 45 and
			// 15-pixel rows this gives 1, and rows 1 to 1 + visibleCount are drawn, skipping any
			// past the end of the list.
			this.scrollTop = this.contentScroll.current / GameState.rowHeight - 2;
			if (this.scrollTop < 0) {
				this.scrollTop = 0;
			}

			this.scrollBottom = this.scrollTop + this.visibleCount;

			for (int row = this.scrollTop; row <= this.scrollBottom; ++row) {
				if (row < this.selected.lines.size() && row >= 0) {
					RelativeTimeInfo message;
					UiPainter.fontFor((message = (RelativeTimeInfo) this.selected.lines.get(row)).kind).drawText(painter, message.title, this.contentX, this.contentY + row * GameState.rowHeight, 0);
				}
			}

			Painter.onShow();
			Painter.onHide();
		}

		super.paint(painter);
		// The scrollbar is drawn after the base paint so it sits on top, and only when the lines
		// overflow the view.
		if (this.selected != null && this.contentScroll.maxScroll > 0) {
			this.selected.scroller.paint(painter);
		}
	}

	/**
	 * Advances both scrollers each frame and copies the content offset and range into the
	 * conversation's own scrollbar.
	 */
	public void reset() {
		if (this.parent != null) {
			this.parent.reset();
		}

		this.tabScroll.update();
		this.contentScroll.update();
		if (this.selected != null) {
			this.selected.scroller.update(this.contentScroll.current, this.contentScroll.maxScroll);
		}

		if (this.selected != null && this.selected.input != null) {
			this.selected.input.reset();
		}

		super.reset();
	}

	/**
	 * Only one key is handled per call. Keys 4 and 6 step between tabs within bounds; keys 2 and 8
	 * move the content one row, clamped to 0..maxScroll. A tab change scrolls the tab strip so the
	 * selected tab sits near the panel's middle.
	 */
	public void handleKeys() {
		int previous = this.selectedIndex;
		if (GameState.keys[4]) {
			GameState.consumeKey(4);
			if (this.selectedIndex > 0) {
				--this.selectedIndex;
			}
		} else if (GameState.keys[6]) {
			GameState.consumeKey(6);
			if (this.selectedIndex < this.entries.size() - 1) {
				++this.selectedIndex;
			}
		} else if (GameState.keys[2]) {
			GameState.consumeKey(2);
			Scroller scroller = this.contentScroll;
			scroller.position -= GameState.rowHeight;
			if (this.contentScroll.position < 0) {
				this.contentScroll.position = 0;
			}
		} else if (GameState.keys[8]) {
			GameState.consumeKey(8);
			Scroller scroller = this.contentScroll;
			scroller.position += GameState.rowHeight;
			if (this.contentScroll.position > this.contentScroll.maxScroll) {
				this.contentScroll.position = this.contentScroll.maxScroll;
			}
		}

		if (previous != this.selectedIndex) {
			this.selectTab(this.selectedIndex);
			this.tabScroll.scrollTo(this.contentX + this.selectedIndex * this.tabWidth / 2 + this.tabWidth / 2 - this.width / 2);
		}

		super.handleKeys();
		// Keys are cleared and consumed before activating, so the press is not seen again by the
		// screen that the action opens.
		if (GameState.isKeyPressed(5)) {
			if (this.bottomButton != null) {
				GameState.clearKey(5);
				GameState.consumeKey(5);
				this.bottomButton.activate();
				return;
			}
		} else if (GameState.compact && GameState.isKeyPressed(12)) {
			if (this.bottomRightButton != null) {
				GameState.clearKey(12);
				GameState.consumeKey(12);
				this.bottomRightButton.activate();
				return;
			}
		} else if (GameState.compact && GameState.isKeyPressed(13) && this.bottomLeftButton != null) {
			GameState.clearKey(13);
			GameState.consumeKey(13);
			this.bottomLeftButton.activate();
		}

	}

	/**
	 * Runs only the base class key handling, skipping tab and scroll keys.
	 */
	public final void tickBase() {
		super.handleKeys();
	}

	public void handleTouch() {
		this.tabScroll.handleDragX();
		this.contentScroll.handleDragY();
		if (GameState.hitTest(this.posX + this.rowHeight / 2, this.posY, this.width - this.rowHeight, this.rowHeight + (this.padding << 1))) {
			int index;
			// The selected tab is twice as wide, so tabs after it shift by one.
			if ((index = (this.tabScroll.current + GameState.touchX - this.contentX) / (this.tabWidth / 2)) > this.selectedIndex) {
				--index;
			}

			if (index >= 0 && index < this.entries.size() && index != this.selectedIndex) {
				this.selectTab(index);
			}
		}

		if (this.selected != null && this.selected.input != null) {
			this.selected.input.handleTouch();
		}

		super.handleTouch();
	}

	/**
	 * The drag goes to the input field first so it can react before the base screen.
	 */
	public final void onPointerDragged(int offset) {
		if (this.selected != null && this.selected.input != null) {
			this.selected.input.onPointerDragged(offset);
		}

		super.onPointerDragged(offset);
	}

	/**
	 * Mode 0 builds a new scroller whose range is the lines' total height minus the view, and
	 * jumps straight to the bottom, setting current so nothing animates. Mode 1 keeps the reader's
	 * place: at the top or bottom it follows the newest line, more than one content height above
	 * the bottom it stays where it was, and in between it moves by pos rows. With 20 lines of 15
	 * pixels and a 130-pixel view, the range is 300 - 130 = 170.
	 */
	public final void layoutScroll(int pos, byte mode) {
		int viewHeight = this.contentHeight;
		if (this.selected.input != null) {
			viewHeight -= this.selected.input.height;
		}

		if (this.selected != null) {
			if (mode == 1) {
				int oldPosition;
				byte anchor;
				if ((oldPosition = this.contentScroll.position) != 0 && oldPosition != this.contentScroll.maxScroll) {
					if (oldPosition < this.contentScroll.maxScroll - this.contentHeight) {
						anchor = 1;
					} else {
						anchor = 2;
					}
				} else {
					anchor = 0;
				}

				if (this.contentScroll == null) {
					this.contentScroll = new Scroller(this.contentX, this.contentY, this.contentWidth, viewHeight, this.selected.lines.size() * GameState.rowHeight - viewHeight, true);
				} else {
					this.contentScroll.maxScroll = this.selected.lines.size() * GameState.rowHeight - viewHeight;
					if (this.contentScroll.maxScroll < 0) {
						this.contentScroll.maxScroll = 0;
					}
				}

				if (anchor == 0) {
					this.contentScroll.scrollTo(this.contentScroll.maxScroll);
					return;
				}

				if (anchor == 1) {
					this.contentScroll.scrollTo(oldPosition);
					this.contentScroll.current = oldPosition;
					return;
				}

				this.contentScroll.scrollTo(oldPosition + pos * GameState.rowHeight);
				return;
			}

			if (mode == 0) {
				this.contentScroll = new Scroller(this.contentX, this.contentY, this.contentWidth, viewHeight, this.selected.lines.size() * GameState.rowHeight - viewHeight, true);
				this.contentScroll.scrollTo(this.contentScroll.maxScroll);
				this.contentScroll.current = this.contentScroll.maxScroll;
			}
		}

	}

	/**
	 * When the filter check on the name fails, the message is delivered like any other; when it
	 * passes, it only goes to a conversation that already exists, so no new tab appears.
	 */
	public final void addMessage(String name, String prefix, String text) {
		if (!ChatFilterScreen.isAllowed(2, name)) {
			this.addMessage(name, prefix, text, (byte) 0, false);
		} else {
			for (int i = 0; i < this.entries.size(); ++i) {
				if (((ChatLine) this.entries.get(i)).name.compareTo(name) == 0) {
					this.addMessage(name, prefix, text, (byte) 0, false);
					return;
				}
			}

		}
	}

	public final void addMessage(String name, String prefix, String text, byte kind, boolean select) {
		this.addMessage(name, prefix, text, kind, select, -1);
	}

	/**
	 * Null text is ignored. Non-empty text is wrapped to get a first-line preview, marked with an
	 * ellipsis when it wraps, and pushed as a kind-2 notice. The text then goes to the first
	 * conversation whose name matches exactly, or to a new tab at the end; empty text still
	 * creates the tab. select only moves selectedIndex and does not call selectTab.
	 */
	public final void addMessage(String name, String prefix, String text, byte kind, boolean select, int state) {
		if (text != null) {
			if (text.length() > 0) {
				String[] wrapped;
				String preview = (wrapped = Fonts.body.wrapText(text, InventoryScreen.slotWidth - 50))[0];
				if (wrapped.length > 1) {
					preview = preview + "...";
				}

				ChatEntry.push(-1, (byte) 2, name, preview, 0, 0);
			}

			for (int i = 0; i < this.entries.size(); ++i) {
				ChatLine existing;
				if ((existing = (ChatLine) this.entries.get(i)).name.compareTo(name) == 0) {
					if (select) {
						this.selectedIndex = i;
					}

					if (text.length() > 0) {
						existing.appendText(prefix + text, name, state);
					}

					return;
				}
			}

			ChatLine line = new ChatLine(name, kind);
			if (text.length() > 0) {
				line.appendText(prefix + text, name, state);
			}

			this.entries.add(line);
			if (select) {
				this.selectedIndex = this.entries.size() - 1;
			}

			if (!GameState.compact) {
				this.firstTab.text = Strings.tabAll;
			}

			int overflow;
			// The +1 counts the selected tab's double width: 6 tabs of 60 give 7 * 30 = 210, so
			// with contentWidth 167 the strip may scroll 43 pixels. The range is only raised here.
			if ((overflow = (this.entries.size() + 1) * this.tabWidth / 2 - this.contentWidth) > 0) {
				this.tabScroll.maxScroll = overflow;
			}

		}
	}

	/**
	 * The index is stored even when out of range; everything else is done only for a valid tab.
	 */
	public void selectTab(int index) {
		this.selectedIndex = index;
		if (this.selectedIndex >= 0 && this.selectedIndex < this.entries.size()) {
			this.selected = (ChatLine) this.entries.get(this.selectedIndex);
			if (GameState.chatData != null && GameState.chatData.entries != null) {
				for (index = 0; index < GameState.chatData.entries.size(); ++index) {
					ChatEntry entry;
					// Hides the first kind-2 notice with this conversation's name, the kind that
					// addMessage pushes.
					if ((entry = (ChatEntry) GameState.chatData.entries.get(index)).name.compareTo(this.selected.name) == 0 && entry.kind == 2) {
						entry.visible = false;
						break;
					}
				}
			}

			this.selected.pending = false;
			this.layoutScroll(0, (byte) 0);
			// In touch mode, a conversation with input gets its OK button in the middle slot (not
			// in compact mode) and the send item on the right; one without input clears both.
			if (GameState.isTouchMode() && this.selected != null) {
				if (this.selected.input != null) {
					if (!GameState.compact) {
						this.middleButton = this.selected.input.okButton;
					}

					this.selected.input.activate(true);
					this.rightButton = this.thirdTab;
				} else {
					this.middleButton = null;
					this.rightButton = null;
				}
			}

			if (this.selected.name.compareTo(Strings.system) == 0) {
				GameData.chatText = "";
			}

		}
	}

	/**
	 * Uses the same range rule as addMessage.
	 */
	public final void resetScroll() {
		this.tabScroll = new Scroller(this.posX, this.posY, this.contentWidth, this.rowHeight + (this.padding << 1), (this.entries.size() + 1) * this.tabWidth / 2 - this.contentWidth, true);
	}
}
