/*
 * Runs a tabbed chat window in which each entry of contacts is a BasePanel holding one
 * conversation's message buffer. The constructor derives the frame, content area and tab strip
 * from the screen size. addMessage routes text to the panel whose text equals the sender, or
 * appends a new panel and widens the tab scroll range. selectTab makes a panel current, clears its
 * notice and flag, and rebuilds textScroll through updateScrollBar. drawHud paints the tabs left
 * of the selection, then those right of it, then the selected tab on top, then the visible rows.
 * Key and pointer handlers change selectedIndex and funnel through selectTab.
 */
package game8;

public class Inventory2 extends BaseScreen {
	public int left;
	public int top;
	public int width = 225;
	public int height = 194;
	public int padding = 5;
	public int contentLeft;
	public int contentTop;
	public int contentWidth;
	public int contentHeight;
	public int tabSize;
	public int visibleCount;
	public int tabWidth;
	public ObjectList contacts = new ObjectList((byte) 0);
	public BasePanel selected;
	public int selectedIndex = 0;
	private ScrollBar textScroll;
	private ScrollBar tabScroll;
	private Button chatButton;
	private Button backButton;
	private Button closeButton;
	private int firstLine;
	private int lastLine;

	public Inventory2() {
		// The width is capped at the screen width; the height is capped at the screen height minus
		// the bar and a 10 pixel margin.
		if (this.width > Screen2.screenWidth)
			this.width = Screen2.screenWidth;
		if (this.height > ((Screen2.screenHeight - GameState2.barHeight) - 10))
			this.height = (Screen2.screenHeight - GameState2.barHeight) - 10;
		// The window is centered horizontally; outside touch mode it is lifted by half the bar
		// height so it centers in the area above the bar.
		this.left = Screen2.centerX - (this.width / 2);
		if (GameState2.touchMode)
			this.top = Screen2.centerY - (this.height / 2);
		else
			this.top = (Screen2.centerY - (this.height / 2)) - (GameState2.barHeight / 2);
		this.tabSize = 24;
		// The content area is inset by one tabSize plus padding; its width loses tabSize on both
		// sides. With the defaults, the width is 225 - 48 - 10 = 167 and the height is 194 - 24 -
		// 5 - 10 = 155.
		this.contentLeft = (this.left + this.tabSize) + this.padding;
		this.contentTop = (this.top + this.tabSize) + this.padding;
		this.contentHeight = ((this.height - this.tabSize) - this.padding) - (this.padding << 1);
		this.contentWidth = (this.width - (this.tabSize << 1)) - (this.padding << 1);
		// Two extra rows cover partial rows at both edges, matching drawHud starting two rows
		// above the scroll position.
		this.visibleCount = (this.contentHeight / GameState2.rowHeight) + 2;
		this.textScroll = new ScrollBar();
		this.tabScroll = new ScrollBar();
		this.tabWidth = 60;
		// Command ids 0 to 3 given to these buttons are the cases handled in onPointerPressed.
		this.chatButton = new Button(Strings.chatLabel, 0, (BaseScreen) this);
		if (GameState2.touchMode)
			this.chatButton.setSlot(((this.left + this.width) - (this.tabSize / 2)),
					((this.top + (this.tabSize / 10)) + (this.padding / 2) + ((this.tabSize / 5) << 1)),
					Colors2.fontSmall, "");
		else
			this.chatButton = Draw.positionButton(this.chatButton, 1);
		// The chat button also serves as the down soft key, which handleKeys fires on key 12 in
		// touch mode.
		this.leftButton = this.chatButton;
		this.downButton = this.leftButton;
		this.backButton = new Button((Strings.chatLabel + " ") + Strings.publicLabel, 1, (BaseScreen) this);
	
		new Button((Strings.chatLabel + " ") + Strings.privateLabel, 2, (BaseScreen) this);
		this.closeButton = new Button(Strings.closeLabel, 3, (BaseScreen) this);

	}

	public final void resetTiming() {

		// Both the current and the next screen state are set to 2.
		GameState2.screenState = 2;
		GameState2.nextState = (byte) 2;
	}

	public final void attachParent(final BaseScreen parent) {
		BasePanel panel;
		Inventory2 self = this;
		// Trim long histories, except for tabs of kind 3 and 5
		for (int i = 0; i < self.contacts.size(); ++i) {
			panel = (BasePanel) self.contacts.get(i);
			if (panel.kind != 3 && panel.kind != 5) {
				// Buffers over 40 lines are cut to their newest 30 by removing from the front, so
				// 45 lines lose 15; buffers of 31 to 40 lines are left alone.
				if (panel.buffer.size() > 40) {
					int excess = panel.buffer.size() - 30;

					for (int j = 0; j < excess; ++j) {
						panel.buffer.remove(0);
					}
				}
			}
		}

		// Reselecting the current tab rebuilds the text scroll range for the trimmed buffer before
		// the base class attaches the parent.
		this.selectTab(this.selectedIndex);
		super.attachParent(parent);
	}

	public void onPointerPressed(final int command, final int number) {
		System.out.println("commandPointer trong ChatTabScreen:" + String.valueOf(command));

		switch (command) {

		case 0:
			this.backButton.onActivate();
			break;

		case 1:
			if (parentScreen != null) {
				// The parent is reattached under its own parent; without a parent, the main menu
				// is entered instead.
				parentScreen.attachParent(parentScreen.parentScreen);
			} else {
				GameState2.mainMenu.onEnter();
			}
			break;
		case 2:
			// Tab 0 is never removed; command 2 on it acts like the back button.
			if (selectedIndex == 0) {
				backButton.onActivate();
			} else {
				if (this.selectedIndex >= 0 && this.selectedIndex < this.contacts.size()) {
					this.contacts.remove(this.selectedIndex);
				}

				// After a removal, the index is passed through Draw.clampIndex against the new
				// last index and reselected, so selected follows the list.
				this.selectedIndex = Draw.clampIndex(this.selectedIndex, this.contacts.size() - 1, false);
				this.selectTab(this.selectedIndex);
				if (this.contacts.size() == 1 && !GameState2.touchMode) {
					this.chatButton.label = Strings.chatLabel;
				}
			}
			break;

		case 3:
			if (this.selected != null && this.selected.labelBox != null) {
				// The selected panel takes the player's current shakeY, but only when it has a
				// label box.
				this.selected.setShakeY(Effects.player.shakeY);
			}
			break;

		}
	}

	public void drawHud(final Graphics2 graphics) {
		BasePanel panel;
		// The parent screen is painted first so this window overlays it.
		if (this.parentScreen != null) {
			this.parentScreen.drawHud(graphics);
		}

		GameState2.drawBackdrop(graphics);
		Colors2.drawSideBar(graphics, this.left, this.top, this.width, this.height);
		Draw.drawCardFrame(graphics, this.contentLeft - this.padding, this.contentTop - this.padding,
				this.contentWidth + (this.padding << 1), this.contentHeight + (this.padding << 1), (byte) 0, 4);
		// The clip and horizontal translate confine the tab strip and scroll it by
		// tabScroll.position.
		graphics.setClip(this.left + (this.tabSize / 2), this.top, this.width - this.tabSize,
				(this.padding << 1) + this.tabSize);
		Graphics2.noOpC();
		Graphics2.noOpD();
		graphics.translate(-this.tabScroll.position, 0);
		byte fill;

		int i;
		// Tabs before the selection are half-width and sit at contentLeft + i * tabWidth / 2.
		for (i = 0; i < this.selectedIndex && i < this.contacts.size(); ++i) {
			panel = (BasePanel) this.contacts.get(i);
			fill = 2;
			if (panel.flagged) {
				// Flagged tabs blink, using fill 1 for 4 of every 8 ticks, offset per panel by
				// sendState; for example, sendState 3 and animTick 2 give 5, so the tab stays at
				// fill 2.
				if (((panel.sendState + GameState2.animTick) % 8) < 4) {
					fill = 1;
				}
			}

			Draw.drawCardFrame(graphics, this.contentLeft + ((this.tabWidth / 2) * i),
					this.top + (this.tabSize / 10) + (this.padding / 2), this.tabWidth / 2, (this.tabSize / 5) << 2,
					(byte) 1, fill);
			Font.defaultFont.draw(graphics, panel.shortText, this.contentLeft + ((this.tabWidth / 2) * i) + 2,
					this.top + (this.tabSize / 10) + (this.padding / 2) + 2, 0);
		}

		// Tabs after the selection are shifted one extra half tab, because the selected tab is
		// full width. They are drawn from the last one backwards and one pixel wider, so each
		// overlaps its right neighbour. With tabWidth 60 and selection 2, tab 3 starts at
		// contentLeft + 120.
		for (i = this.contacts.size() - 1; (i > this.selectedIndex) && (i < this.contacts.size()) && (i >= 0); --i) {
			panel = (BasePanel) this.contacts.get(i);
			fill = 2;
			if (panel.flagged) {
				if (((panel.sendState + GameState2.animTick) % 8) < 4) {
					fill = 1;
				}
			}

			Draw.drawCardFrame(graphics, this.contentLeft + (this.tabWidth / 2) + (i * (this.tabWidth / 2)),
					this.top + (this.tabSize / 10) + (this.padding / 2), (this.tabWidth / 2) + 1,
					(this.tabSize / 5) << 2, (byte) 1, fill);
			Font.defaultFont.draw(graphics, panel.shortText,
					this.contentLeft + (this.tabWidth / 2) + (i * (this.tabWidth / 2)) + 4,
					this.top + (this.tabSize / 10) + (this.padding / 2) + 2, 0);
		}

		if (this.selected != null) {
			// The selected tab is drawn last, at full tabWidth and fill 4, so it covers its
			// neighbours' edges.
			Draw.drawCardFrame(graphics, this.contentLeft + ((this.tabWidth / 2) * this.selectedIndex),
					this.top + (this.tabSize / 10) + (this.padding / 2), this.tabWidth, (this.tabSize / 5) << 2,
					(byte) 1, 4);
			int iconOffset = 0;
			if (this.selectedIndex == 0) {
				GameState2.refreshMenu();
				iconOffset = 9;
				int idx = GameState2.iconIndex;
				// Tab 0 shows a digit from iconIndex, with values from 3 upward raised by one;
				// while focus is not 0 it shows 3 instead, and its text moves 9 pixels right.
				if (GameState2.iconIndex >= 3) {
					idx = GameState2.iconIndex + 1;
				}

				Format.digits.draw(GameState2.focus == 0 ? idx : 3,
						this.contentLeft + ((this.tabWidth / 2) * this.selectedIndex) + 9,
						this.top + (this.tabSize / 10) + (this.padding / 2) + 2 + 5, 0, 3, graphics);
			}

			Font.boldFont.draw(graphics, this.selected.abbreviatedText,
					(this.contentLeft + (this.tabWidth / 2) * this.selectedIndex) + (this.tabWidth / 2) + iconOffset,
					this.top + (this.tabSize / 10) + (this.padding / 2) + 2, 2);
			Graphics2.noOpE();
			Graphics2.noOpF();
			GameState2.drawBackdrop(graphics);
			if (this.selected.labelBox != null) {
				this.selected.labelBox.drawHud(graphics);
			}

			// The text clip shrinks by the label box height when there is one, and otherwise grows
			// by one padding.
			graphics.setClip(this.contentLeft - this.padding, this.contentTop - this.padding,
					(this.contentWidth + (this.padding << 1)),
					(this.contentHeight
							- (this.selected.labelBox != null ? this.selected.labelBox.height : -this.padding)) + 2);
			Graphics2.noOpC();
			Graphics2.noOpD();
			graphics.translate(0, -this.textScroll.position);
			// Rendering starts two rows above the first visible row, floored at 0; for example,
			// position 100 with rowHeight 15 gives 6 - 2 = 4.
			this.firstLine = (this.textScroll.position / GameState2.rowHeight) - 2;
			if (this.firstLine < 0) {
				this.firstLine = 0;
			}

			this.lastLine = this.firstLine + this.visibleCount;

			for (i = this.firstLine; i <= this.lastLine; ++i) {
				// The row range can run past the buffer, so each index is bounds-checked; each
				// message is drawn in the font picked by its type.
				if (i < this.selected.buffer.size() && i >= 0) {
					Message msg = (Message) this.selected.buffer.get(i);
					Draw.fontByStyle((int) msg.type).draw(graphics, msg.name, this.contentLeft,
							this.contentTop + (i * GameState2.rowHeight), 0);
				}
			}

			Graphics2.noOpE();
			Graphics2.noOpF();
		} else {
			Graphics2.noOpE();
			Graphics2.noOpF();
			GameState2.drawBackdrop(graphics);
		}

		super.drawHud(graphics);
		// The bubble is drawn only when the text can actually scroll.
		if (this.selected != null && this.textScroll.max > 0) {
			this.selected.bubble.drawHud(graphics);
		}

	}

	public void onActivate() {
		if (this.parentScreen != null) {
			this.parentScreen.onActivate();
		}

		// Both scroll bars reset before the bubble is fed the text scroll's position and max, so
		// it reflects this frame's values.
		this.tabScroll.reset();
		this.textScroll.reset();
		if (this.selected != null) {
			this.selected.bubble.updateScroll(this.textScroll.position, this.textScroll.max);
		}

		if (this.selected != null && this.selected.labelBox != null) {
			this.selected.labelBox.onActivate();
		}

		super.onActivate();
	}

	public void handleKeys() {
		int previous = this.selectedIndex;
		// Keys 4 and 6 move the tab selection within 0 to size - 1; otherwise keys 2 and 8 move
		// the text target by one row, clamped to 0 to max. Only one of these acts per call.
		if (GameState2.keyPressed[4]) {
			GameState2.releaseKey(4);
			if (this.selectedIndex > 0) {
				--this.selectedIndex;
			}
		} else if (GameState2.keyPressed[6]) {
			GameState2.releaseKey(6);
			if (this.selectedIndex < this.contacts.size() - 1) {
				++this.selectedIndex;
			}
		} else {
			ScrollBar scroll;
			if (GameState2.keyPressed[2]) {
				GameState2.releaseKey(2);
				scroll = this.textScroll;
				scroll.target -= GameState2.rowHeight;
				if (this.textScroll.target < 0) {
					this.textScroll.target = 0;
				}
			} else if (GameState2.keyPressed[8]) {
				GameState2.releaseKey(8);
				scroll = this.textScroll;
				scroll.target += GameState2.rowHeight;
				if (this.textScroll.target > this.textScroll.max) {
					this.textScroll.target = this.textScroll.max;
				}
			}
		}

		if (previous != this.selectedIndex) {
			this.selectTab(this.selectedIndex);
			// Centers the newly selected tab in the strip. With contentLeft 29, index 4, tabWidth
			// 60 and width 225, the position is 29 + 120 + 30 - 112 = 67.
			this.tabScroll.setPosition((this.contentLeft + (this.selectedIndex * this.tabWidth) / 2 + this.tabWidth / 2
					- this.width / 2));

		}

		super.handleKeys();
		// Keys 5, 12 and 13 fire the fire, down and up buttons. Each key is marked handled and
		// released first so it fires once; 12 and 13 apply only in touch mode.
		if (GameState2.isKeyHeld(5)) {
			if (this.fireButton != null) {
				GameState2.setKeyHandled(5);
				GameState2.releaseKey(5);
				this.fireButton.onActivate();
			}
		} else if (GameState2.touchMode && GameState2.isKeyHeld(12)) {
			if (this.downButton != null) {
				GameState2.setKeyHandled(12);
				GameState2.releaseKey(12);
				this.downButton.onActivate();
			}
		} else if (GameState2.touchMode && GameState2.isKeyHeld(13) && this.upButton != null) {
			GameState2.setKeyHandled(13);
			GameState2.releaseKey(13);
			this.upButton.onActivate();
		}

	}

	public final void updateBase() {
		// Runs only the base key handling, skipping the tab and scroll keys.
		super.handleKeys();

	}

	public void handlePointerInput() {
		this.tabScroll.track();
		this.textScroll.update();
		if (GameState2.isPointerIn(this.left + (this.tabSize / 2), this.top, this.width - this.tabSize,
				(this.padding << 1) + this.tabSize)) {
			// Maps the tap to a half-tab slot; slots past the selection are decremented because
			// the selected tab spans two. With selection 1, tabWidth 60 and offset 95, 95 / 30 = 3
			// becomes 2.
			int index = (this.tabScroll.position + GameState2.pointerX - this.contentLeft) / (this.tabWidth / 2);
			if (index > this.selectedIndex) {
				--index;
			}

			if (index >= 0 && index < this.contacts.size() && index != this.selectedIndex) {
				this.selectTab(index);
			}
		}

		if (this.selected != null && this.selected.labelBox != null) {
			this.selected.labelBox.handlePointerInput();
		}

		super.handlePointerInput();
	}

	public final void onKey(final int key) {
		if (this.selected != null && this.selected.labelBox != null) {
			this.selected.labelBox.onKey(key);
		}
		super.onKey(key);
	}

	public final void updateScrollBar(final int number, final byte mode) {
		// Mode 1 keeps the reader's place as lines arrive. A target at the top or bottom follows
		// the bottom (0), one more than a page above the bottom stays put (1), and otherwise it
		// shifts by number rows (2).
		byte scrollMode = 0;
		int height = this.contentHeight;
		if (this.selected.labelBox != null) {
			height -= this.selected.labelBox.height;
		}

		if (this.selected != null) {
			int pos;
			if (mode == 1) {
				pos = this.textScroll.target;
				if (pos == 0) {
					scrollMode = 0;
				} else if (pos == this.textScroll.max) {
					scrollMode = 0;
				} else if (pos < this.textScroll.max - this.contentHeight) {
					scrollMode = 1;
				} else {
					scrollMode = 2;
				}

				if (this.textScroll == null) {
					this.textScroll = new ScrollBar(this.contentLeft, this.contentTop, this.contentWidth, height,
							this.selected.buffer.size() * GameState2.rowHeight - height, true);
				} else {
					// The range is rows times rowHeight minus the visible height, floored at 0;
					// for example, 20 rows at 15 with height 130 give 170.
					this.textScroll.max = this.selected.buffer.size() * GameState2.rowHeight - height;
					if (this.textScroll.max < 0) {
						this.textScroll.max = 0;
					}
				}

				if (scrollMode == 0) {
					this.textScroll.setPosition(this.textScroll.max);
				} else if (scrollMode == 1) {
					this.textScroll.setPosition(pos);
					this.textScroll.position = pos;
				} else {
					this.textScroll.setPosition(pos + number * GameState2.rowHeight);
				}
			} else if (mode == 0) {
				// Mode 0 rebuilds the bar and puts position as well as target at the bottom, so
				// the view jumps there at once.
				this.textScroll = new ScrollBar(this.contentLeft, this.contentTop, this.contentWidth, height,
						this.selected.buffer.size() * GameState2.rowHeight - height, true);
				this.textScroll.setPosition(this.textScroll.max);
				this.textScroll.position = this.textScroll.max;
			}
		}

	}

	public final void addMessage(final String name, final String prefix, final String text) {
		// When feature 2 is not allowed for this name, the message is always added; otherwise it
		// is added only if a tab with that name already exists. Either way it uses type 0 and no
		// focus.
		if (!ModeScene.isFeatureAllowed(2, name)) {
			this.addMessage(name, prefix, text, (byte) 0, false);
		} else {
			for (int i = 0; i < this.contacts.size(); ++i) {
				if (((BasePanel) this.contacts.get(i)).text.compareTo(name) == 0) {
					this.addMessage(name, prefix, text, (byte) 0, false);
					break;
				}
			}
		}

	}

	public final void addMessage(final String text, final String prefix, final String message, final byte type,
			final boolean focus) {
		this.addMessage(text, prefix, message, type, focus, -1);
	}

	public final void addMessage(String text, String prefix, String message, byte type, boolean focus, int id) {
		if (message != null) {
			if (message.length() > 0) {
				// The notice shows only the first wrapped line, with "..." appended when the text
				// wraps further; an empty message posts no notice.
				String[] lines = Font.defaultFont.wrap(message, Cursor.iconWidth - 50);
				String toShow = lines[0];
				if (lines.length > 1) {
					toShow = toShow + "...";
				}

				Item3.postNotice(-1, (byte) 2, text, toShow, 0, 0);
			}

			BasePanel panel;
			for (int i = 0; i < this.contacts.size(); ++i) {
				panel = (BasePanel) this.contacts.get(i);
				// An existing tab matched by exact text receives the line and ends the call, so no
				// duplicate tab is made.
				if (panel.text.compareTo(text) == 0) {
					if (focus) {
						this.selectedIndex = i;
					}

					if (message.length() > 0) {
						panel.send(prefix + message, text, id);
					}

					return;
				}
			}

			// A new tab is created even for an empty message, but it gets no line.
			panel = new BasePanel(text, type);
			if (message.length() > 0) {
				panel.send(prefix + message, text, id);
			}

			this.contacts.add(panel);
			if (focus) {
				this.selectedIndex = this.contacts.size() - 1;
			}

			if (!GameState2.touchMode) {
				this.chatButton.label = Strings.chatLabel;
			}

			// One half tab is added for the double-width selected tab. Six tabs at width 60
			// against 167 give 7 * 30 - 167 = 43; the range is only ever raised here.
			int overflow = (this.contacts.size() + 1) * this.tabWidth / 2 - this.contentWidth;
			if (overflow > 0) {
				this.tabScroll.max = overflow;
			}

		}
	}

	public void selectTab(final int index) {
		// selectedIndex is stored even when out of range, but selected changes only for a valid
		// index.
		this.selectedIndex = index;
		if (this.selectedIndex >= 0 && this.selectedIndex < this.contacts.size()) {
			this.selected = (BasePanel) this.contacts.get(this.selectedIndex);
			int idx;
			Item3 notice;
			if (GameState2.session != null && GameState2.session.notices != null) {
				// Clears the first type-2 notice whose text matches this tab.
				for (idx = 0; idx < GameState2.session.notices.size(); ++idx) {
					notice = (Item3) GameState2.session.notices.get(idx);
					if (notice.text.compareTo(this.selected.text) == 0 && notice.type == 2) {
						notice.pending = false;
						break;
					}
				}
			}

			this.selected.flagged = false;
			this.updateScrollBar(0, (byte) 0);
			// In landscape, a label box supplies the right soft key outside touch mode and makes
			// the close button the center key; without one, both keys are cleared.
			if (GameState2.isLandscape() && this.selected != null) {
				if (this.selected.labelBox != null) {
					if (!GameState2.touchMode) {
						this.rightButton = this.selected.labelBox.actionButton;
					}
					this.selected.labelBox.setActive(true);
					this.centerButton = this.closeButton;
				} else {
					this.rightButton = null;
					this.centerButton = null;
				}
			}

			if (this.selected.text.compareTo(Strings.systemTag) == 0) {
				GameData.report = "";
			}

		}
	}

	public final void createScrollBar() {
		// The strip's range uses the same half-tab formula as addMessage.
		this.tabScroll = new ScrollBar(this.left, this.top, this.contentWidth, this.tabSize + (this.padding << 1),
				(this.contacts.size() + 1) * this.tabWidth / 2 - this.contentWidth, true);
	}
}
