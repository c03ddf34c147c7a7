/*
 * Shows a scrollable panel of Hero.buffs, each row naming the item template and drawing its value
 * against its maximum through Formatter.drawRow, under a header with the coin count and
 * Hero.pendingCount. getInstance creates one shared instance lazily. layoutList must run before
 * paint or input because it builds the scroller both read. Key 5, or a tap while pendingCount is
 * positive, sends a purchase request for that row's item, and the back button reshows
 * GameState.backScreen.
 */
package game5;

public final class ListScreen extends GameScreen {
	private static ListScreen instance;
	private int panelWidth10;
	private int panelHeight10;
	private int panelX;
	private int panelY;
	private int rowHeight;
	private int selectedRow;
	private Scroller scroll;
	private Button backButton;

	public static ListScreen getInstance() {
		if (instance == null)
			instance = new ListScreen();
		return instance;
	}

	public ListScreen() {
		this.panelWidth10 = GameCanvas.screenWidth - 10;
		this.panelHeight10 = GameCanvas.screenHeight - 10;
		// The panel is the screen less 10 pixels, capped at 180 by 240 and centered.
		if (this.panelWidth10 > 180)
			this.panelWidth10 = 180;
		if (this.panelHeight10 > 240)
			this.panelHeight10 = 240;
		this.panelX = GameCanvas.centerX - this.panelWidth10 / 2;
		this.panelY = GameCanvas.centerY - this.panelHeight10 / 2;
		this.rowHeight = 24;
		// Key-driven devices use shorter rows than touch ones.
		if(!GameState.touchEnabled)
			this.rowHeight = 20;
		this.backButton = new Button(Strings.backLabel, 0, this);
		if (GameState.touchEnabled) {
			this.backButton.setPosition(this.panelX - 14 + this.panelWidth10, this.panelY + 14, GamePanel.iconsB, "");
		}
		centerButton = this.backButton;
		bottomLeftButton = backButton;
	}

	public final void onPress(int id, int param) {
		switch (id) {
		case 0:
			GameState.backScreen.onShow();
			break;
		default:
			break;
		}
	}
	
	public final void layoutList() {
		// Shrinks the panel to two header rows, the buffs and a quarter-row gap: 3 buffs of 24
		// give 5 * 24 + 6 = 126. The scroll range is the buff rows' height beyond the visible part
		// below the header.
		if (this.panelHeight10 > (Hero.buffs.size() + 2) * this.rowHeight + this.rowHeight / 4)
			this.panelHeight10 = (Hero.buffs.size() + 2) * this.rowHeight + this.rowHeight / 4;
		this.scroll = new Scroller(this.panelX, this.panelY + (GameState.hudTop << 1), this.panelWidth10,
				this.panelHeight10 - (GameState.hudTop << 1), Hero.buffs.size() * this.rowHeight - (this.panelHeight10 - (GameState.hudTop << 1)), true);
	}

	public final void paint(Painter painter) {
		if (parent != null) {
			parent.paint(painter);
		}
		GameState.drawOverlay(painter);
		UiPainter.fillRect(painter, this.panelX, this.panelY, this.panelWidth10, this.panelHeight10);
		int textY = this.panelY + this.rowHeight;
		int iconSpacing = 25;
		if (!GameState.lowEnd) {
			iconSpacing = UiPainter.modeSprite.width / 2;
			UiPainter.counterIcons.drawFrame(0,
					this.panelX + this.panelWidth10 / 2 - iconSpacing - 12, textY, 0, 3, painter);
			UiPainter.counterIcons.drawFrame(1,
					this.panelX + this.panelWidth10 / 2 + iconSpacing + 12, textY, 0, 3, painter);
			UiPainter.modeSprite.drawFrame(GameState.tabState == 0 ? 0 : 1,
					this.panelX + this.panelWidth10 / 2, textY, 0, 3, painter);
		} else
			Fonts.fontSmall.drawText(painter, Strings.titleText, this.panelX + this.panelWidth10 / 2,
					textY, 2);
		Fonts.fontLabel.drawText(painter, String.valueOf(WorldScreen.instance.coins),
				this.panelX + this.panelWidth10 / 2 - iconSpacing - 12 + 1, textY - 5, 2);
		Fonts.fontNumber.drawText(painter, String.valueOf(Hero.pendingCount),
				this.panelX + this.panelWidth10 / 2 + iconSpacing + 12 + 1, textY - 5, 2);
		textY += this.rowHeight;
		textY += this.rowHeight / 4;
		if (Hero.buffs != null) {
			// The clip starts a quarter row above the first buff row so rows stay inside the panel
			// body.
			painter.setClip(this.panelX, textY - this.rowHeight / 4, this.panelWidth10,
					this.panelHeight10 - (GameState.hudTop << 1) - this.rowHeight / 4);
			Painter.onPause();
			int translateY = GameState.hudTop;
			Painter.onResume();
			if(scroll.active != 0)
				painter.translate(0, -this.scroll.offset);
			// Draws only rows near the view, from two rows above the scroll offset to one past a
			// panel height of rows, bounded by the list; offset 120 with rows of 24 starts at row
			// 3.
			int firstRow = this.scroll.offset / this.rowHeight - 2;
			if (firstRow < 0) {
				firstRow = 0;
			}
			// Moves the pen to the first drawn row so each row keeps its list position.
			textY += firstRow * this.rowHeight;
			int lastRow = firstRow + this.panelHeight10 / this.rowHeight + 1;
			if (lastRow >= Hero.buffs.size()) {
				lastRow = Hero.buffs.size();
			}
			for (; firstRow < lastRow; firstRow++) {
				ItemEntry entry = (ItemEntry) Hero.buffs.get(firstRow);
				Fonts.fontSmall.drawText(painter,
						GameItem.templates[entry.itemIndex].name + ": ", this.panelX + 80, textY - 4, 1);
				boolean isSelected = false;
				// The highlight needs both this row selected and GameState.isSelected().
				if (firstRow == this.selectedRow && GameState.isSelected()) {
					isSelected = true;
				}
				Formatter.drawRow(painter, this.panelX + 80, textY - 4, this.panelWidth10 - 90, entry.value, entry.maxValue, isSelected);
				textY += this.rowHeight;
			}
			Painter.onHide();
			Painter.onShow();
		}
		GameState.drawOverlay(painter);
		if (!GameState.lowEnd && UiPainter.menuImages != null)
			painter.drawImage(UiPainter.menuImages[8], this.panelX
				+ this.panelWidth10 - 36, this.panelY + this.panelHeight10 - 36, 0);
		if (GameState.touchEnabled)
			this.backButton.drawButton(painter, this.backButton.touchX, this.backButton.touchY);
		else
			super.drawClipped(painter);
	}

	public final void reset() {
		if (this.scroll.active > 0)
			this.scroll.stop();
		if (this.parent != null)
			this.parent.reset();
	}

	public final void handleKeys() {
		boolean selectionChanged = false;
		// Keys 1 and 3 move the selection and are consumed; key 5 buys the selected row.
		if (GameState.isKeyDown(1)) {
			this.selectedRow--;
			GameState.consumeKey(1);
			selectionChanged = true;
		} else if (GameState.isKeyDown(3)) {
			this.selectedRow++;
			GameState.consumeKey(3);
			selectionChanged = true;
		} else if (GameState.keys[5]) {
			GameState.clearKey(5);
			useItemAt(this.selectedRow);
		}
		if (selectionChanged) {
			// After bounding to the last buff, an active scroller aims the selected row at half
			// the thumb size from the top.
			this.selectedRow = UiPainter.clamp(this.selectedRow, Hero.buffs.size() - 1, false);
			if (this.scroll.active > 0) {
				this.scroll.setOffset(this.selectedRow * this.rowHeight - (this.scroll.thumbSize / 2));
			}
		}
		super.handleKeys();
	}

	public final void handleTouch() {
		if (this.scroll.active > 0) {
			this.scroll.tick();
		}
		super.handleTouch();
		if (GameState.clickPending) {
			// Screen y of the first buff row, a row and a half below the panel top: panelY 40 with
			// rows of 24 gives 76, so a tap at y 110 with no scroll hits row (110 - 76) / 24 = 1.
			int rowTop = this.panelY + (this.rowHeight << 1) - this.rowHeight / 2;
			if (GameState.isPointIn(this.panelX, this.panelY, this.panelWidth10,
					this.panelHeight10)) {
				int row = (GameState.mouseY - (rowTop - this.scroll.offset))
						/ this.rowHeight;
				if (row >= 0 && row < Hero.buffs.size()) {
					this.selectedRow = row;
					// A tap only selects unless purchases are pending.
					if (Hero.pendingCount > 0)
						useItemAt(this.selectedRow);
				}
				// The click is consumed only inside the panel, so taps outside stay pending.
				GameState.clickPending = false;
			}
		}
	}

	private static void useItemAt(int row) {
		// Ignores rows outside the list, then sends the entry's itemIndex narrowed to short.
		if (row >= 0 && row < Hero.buffs.size()) {
			ItemEntry entry = (ItemEntry) Hero.buffs.get(row);
			Network.getInstance().requestPurchase((short) entry.itemIndex);
		}
	}

	static {
		Static.regClass(75);
		cinitclone();
	}

	public static void cinitclone() {
	}

	public static void clears() {
		instance = null;
	}
}
