/*
 * Centred modal panel whose button list is chosen in the constructor from the mode and the entry's
 * style flags, always ending with a back button laid out along the bottom. paint draws the parent
 * screen first, then this panel's frame, the buttons and the entry's icon, title and score.
 * handleKeys moves a selection index over the same list and activates the selected button on key
 * 5. Button ids come back through onPress, which turns them into network requests for the entry's
 * uid.
 */
package game5;

public final class MainMenuScreen2 extends ButtonBarBase {
	private ChatEntry game;
	private MenuItem backItem;
	private MenuItem resumeItem;
	private MenuItem startItem;
	private MenuItem saveItem;
	private MenuItem quitItem;
	private ObjectList items = new ObjectList();
	private int selectedIndex;
	private int titleOffset;

	public MainMenuScreen2(byte mode, ChatEntry entry) {
		super(mode);
		this.game = entry;
		this.width = UiPainter.panelWidth;
		this.height = UiPainter.panelHeight;
		this.originX = GameCanvas.centerX - this.width / 2;
		this.originY = GameCanvas.centerY - this.height / 2;
		this.selectedIndex = 0;
		this.backItem = new MenuItem(Strings.backText, -1, this);
		this.resumeItem = new MenuItem(Strings.resumeText, 0, this);
		this.startItem = new MenuItem(Strings.startText, 1, this);
		this.saveItem = new MenuItem(Strings.saveText, 2, this);
		this.quitItem = new MenuItem(Strings.quitText, 3, this);
		this.items.clear();
		// Worked cases: mode 1 gives resume; mode 4 or 5 with styleA 0 gives start; mode 4 with
		// styleA 1 gives save; mode 5 with non-zero styleA and styleB 1 gives quit. Any other
		// combination, such as mode 4 with styleA 2, leaves only the back button.
		if (mode == 1) {
			this.items.add(this.resumeItem);
		} else if ((mode != 5 && mode != 4) || entry.styleA != 0) {
			if (mode == 4 && entry.styleA == 1) {
				this.items.add(this.saveItem);
			} else if (mode == 5 && entry.styleB == 1) {
				this.items.add(this.quitItem);
			}
		} else {
			this.items.add(this.startItem);
		}

		this.items.add(this.backItem);
		layoutButtonsBottom(this.items);
		// The layout is initialised only while headerHeight is still 0; the title offset is
		// computed either way.
		if (this.game.icon.headerHeight == 0) {
			this.game.icon.initLayout();
		}
		// Centres the icon in the band between 7/31 and 3/5 of the panel height, pushed down by
		// half the header height. For height 155 and headerHeight 40: 35 + (93 - 35) / 2 + 20 - 7
		// = 77.
		this.titleOffset = this.height * 7 / 31 + (this.height * 3 / 5 - this.height * 7 / 31) / 2
				+ this.game.icon.headerHeight / 2 - 7;
		// Headers taller than the 52-pixel band that paint fills get lifted 3 more pixels.
		if (this.game.icon.headerHeight > 52) {
			--this.titleOffset;
			--this.titleOffset;
			--this.titleOffset;
		}
	}

	/**
	 * Action codes are the ids given to the MenuItems in the constructor. Codes 0 to 2 refresh the
	 * current screen afterwards; quit (3) sends a fixed command 5 and does not refresh.
	 */
	public final void onPress(int action, int arg) {
		switch (action) {
		case -1:
			ItemPagerScreen.instance.open(GameState.screen);
			break;
		case 0:
			Network.get().sendRequest((byte) 2, (short) this.game.uid);
			GameState.screen.onShow();
			break;
		case 1:
			Network.get().sendCommand(this.layoutMode, (short) this.game.uid, (byte) 1);
			GameState.screen.onShow();
			break;
		case 2:
			Network.get().sendCommand(this.layoutMode, (short) this.game.uid, (byte) 2);
			GameState.screen.onShow();
			break;
		case 3:
			Network.get().sendCommand((byte) 5, (short) this.game.uid, (byte) 3);
		}

	}

	public final void paint(Painter painter) {
		if (this.parent != null) {
			this.parent.paint(painter);
		}

		GameState.paintBackground(painter);
		int y = this.originY;
		int x = this.originX;
		int frameHeight;
		int frameWidth;
		int frame;
		int pos;
		// While loading, one static image replaces the whole tiled frame.
		if (GameState.loading) {
			painter.drawImage(UiPainter.miscImageB, x, y, 0);
		} else {
			frameHeight = this.height;
			frameWidth = this.width;
			Painter framePainter = painter;
			// The frame is drawn in panel-local coordinates; shrinking by 30 puts the right and
			// bottom edge pieces 30 pixels inside the panel size.
			painter.translate(x, y);
			frameWidth -= 30;
			frameHeight -= 30;
			frame = 0;

			// tiled panel background
			for (pos = 30; pos < frameHeight; pos += 30) {
				for (int col = 30; col < frameWidth; col += 30) {
					framePainter.drawImage(UiPainter.listFrames3[frame], col, pos, 0);
					++frame;
					if (frame >= UiPainter.listFrames3.length) {
						frame = 0;
					}
				}
			}

			// top and bottom edges
			frame = 0;
			pos = 30;
			// Edge pieces advance by their own scaled size, so pieces of different widths tile
			// without gaps.
			while (pos < frameWidth) {
				framePainter.drawImage(UiPainter.listFrames1[frame], pos, frameHeight, 0);
				framePainter.drawImage(UiPainter.listFrames6[frame], pos, 0, 0);
				pos += ImageHolder.scaledWidth(UiPainter.listFrames6[frame].image);
				++frame;
				if (frame >= UiPainter.listFrames6.length) {
					frame = 0;
				}
			}

			// left and right edges
			frame = 0;
			pos = 30;
			while (pos < frameHeight) {
				framePainter.drawImage(UiPainter.listFrames5[frame], 0, pos, 0);
				framePainter.drawImage(UiPainter.listFrames4[frame], frameWidth, pos, 0);
				pos += ImageHolder.scaledHeight(UiPainter.listFrames5[frame].image);
				++frame;
				if (frame >= UiPainter.listFrames5.length) {
					frame = 0;
				}
			}

			framePainter.drawImage(UiPainter.listFrames2[3], frameWidth, frameHeight, 0);
			framePainter.drawImage(UiPainter.listFrames2[2], 0, frameHeight, 0);
			framePainter.drawImage(UiPainter.listFrames2[1], frameWidth, 0, 0);
			framePainter.drawImage(UiPainter.listFrames2[0], 0, 0, 0);
			framePainter.translate(-x, -y);
			painter.translate(x, y);
			painter.drawImage(UiPainter.miscImageA, this.width / 2, this.height * 4 / 31, 3);
			// The second colour, filled one pixel further in and two pixels shorter, leaves a
			// one-pixel outline of the first.
			painter.setColor(-3757444);
			painter.fillRect(15, this.height * 7 / 31, this.width - 30, 52);
			painter.fillRect(15, 100, this.width - 32, 16);
			painter.setColor(-5995930);
			painter.fillRect(16, this.height * 7 / 31 + 1, this.width - 30, 50);
			painter.fillRect(16, 101, this.width - 32, 14);
			painter.drawImage(UiPainter.dialogFrames[13], this.width / 2, 94, 3);
			painter.drawImage(UiPainter.dialogFrames[14], 23, 130, 3);
			painter.drawImage(UiPainter.dialogFrames[16], 7, 93, 0);
			painter.drawRegion(UiPainter.dialogFrames[16], 0, 0, 6, 46, 2, this.width - 13, 93, 0);
			painter.drawImage(UiPainter.dialogFrames[15], 102, 145, 3);
			painter.drawImage(UiPainter.dialogFrames[17], 48, 144, 3);
			painter.translate(-x, -y);
		}

		// Buttons are drawn after the frame translation is undone, so their positions are in
		// screen coordinates.
		if (this.items != null) {
			for (int i = 0; i < this.items.size(); ++i) {
				MenuItem item;
				(item = (MenuItem) this.items.get(i)).drawItem(painter, item.posX, item.posY);
			}
		}

		int panelWidth = this.width;
		y = this.originY;
		x = this.originX;
		if (this.game != null && this.game.icon != null) {
			painter.translate(x, y);
			this.game.icon.draw(painter, panelWidth / 2, this.titleOffset, false);
			UiPainter.drawOutlinedText(painter, this.game.icon.title, panelWidth / 2, 103, 2, 0, 8);
			AutoWalker.drawNumber(painter, this.game.icon.score, panelWidth / 2 + 4);
			painter.translate(-x, -y);
		}
	}

	/**
	 * Resets the parent screen before this one.
	 */
	public final void reset() {
		if (this.parent != null) {
			this.parent.reset();
		}

		super.reset();
	}

	public final void handleKeys() {
		if (this.items != null) {
			int count = this.items.size();
			if (GameState.hasNavigation() && count > 0) {
				// Hover flags are rewritten only when the index actually changed, so a touch-set
				// hover is left alone otherwise.
				int previous = this.selectedIndex;
				if (GameState.isDirectionPressed(0)) {
					--this.selectedIndex;
					GameState.consumeDirection(0);
				} else if (GameState.isDirectionPressed(2)) {
					++this.selectedIndex;
					GameState.consumeDirection(2);
				}

				// UiPainter.clamp gets the last valid index, count - 1.
				this.selectedIndex = UiPainter.clamp(this.selectedIndex, count - 1, false);
				if (previous != this.selectedIndex && GameState.hasNavigation()) {
					for (int i = 0; i < count; ++i) {
						MenuItem item = (MenuItem) this.items.get(i);
						if (i == this.selectedIndex) {
							item.hovered = true;
						} else {
							item.hovered = false;
						}
					}
				}
			}
		}

		if (GameState.keys[5]) {
			GameState.consumeKey(5);
			// Guards against an empty list or an index left beyond the list size.
			if (this.items != null && this.selectedIndex < this.items.size()) {
				((MenuItem) this.items.get(this.selectedIndex)).activate();
			}
		}

		// The inherited bottom-bar keys are handled after this menu's own keys.
		this.handleBottomKeys();
	}

	public final void handleTouch() {
		super.handleTouch();
		if (this.items != null) {
			for (int i = 0; i < this.items.size(); ++i) {
				((MenuItem) this.items.get(i)).handleTouch();
			}
		}

	}
}
