/*
 * Shows a scrollable list of ItemEntry rows from a Contact's ownerMenu, with a close button and a
 * separate drawn scroll bar. The window is sized from ItemListPanel5.instance, so that must exist
 * before construction. The constructor wraps each entry's quantity and name into lines and works
 * out the scroll range. update copies the scroller's offset into scrollBar, and handleKeys moves
 * the button focus and the row scroll. renderHud draws the rows under a clip shifted by the scroll
 * offset.
 */
package unnamed;

public final class UnitListScreen extends ButtonBar {
	private ScrollBar2 scroller;
	private Contact contact;
	private MenuButton closeButton;
	private ObjectList buttons = new ObjectList();
	/**
	 * Index of the button that has keypad focus within buttons.
	 */
	private int buttonIndex;
	/**
	 * Row the keys last moved to; it only sets the scroll position, and no highlight is drawn for
	 * it.
	 */
	private int selectedRow = 0;
	private int listHeight;
	private int padding;
	private ScrollBar scrollBar = new ScrollBar();

	public UnitListScreen(byte id, Contact unitCollection) {
		super(id);
		this.contact = unitCollection;
		// Panels wider than 180 lose 20 pixels; the window is then centred on the canvas.
		if (ItemListPanel5.instance.width > 180) {
			this.width = ItemListPanel5.instance.width - 20;
		} else {
			this.width = ItemListPanel5.instance.width;
		}
		this.height = ItemListPanel5.instance.height;
		this.x = GameCanvas.centerX - this.width / 2;
		this.y = GameCanvas.centerY - this.height / 2;
		this.buttonIndex = 0;
		this.selectedRow = 0;
		this.spacing = 29;
		this.padding = 5;
		// The list height is the window height minus 80 and minus MenuButton.defaultWidth.
		this.listHeight = this.height - 80 - MenuButton.defaultWidth;
		this.closeButton = new MenuButton(Strings.close, -1, this);
		this.buttons.clear();
		this.buttons.add(this.closeButton);
		this.layoutButtons(0, this.buttons);
		// The scroll range is rows times spacing, minus the view, plus both paddings; e.g. 10
		// rows, spacing 29 and listHeight 200 give 290 - 200 + 10 = 100.
		int contentHeight = unitCollection.ownerMenu.count * this.spacing - this.listHeight + (this.padding << 1);
		this.scroller = new ScrollBar2(this.x + 10, this.y + 68, this.width - 20 - this.padding, this.listHeight, contentHeight, true);
		// The bar sits at the right edge, one pixel below the list top; it only shows what update
		// passes it through setScroll.
		this.scrollBar.setBounds(this.x + this.width - 10, this.y + 69, this.listHeight, -7967666);
		// Each entry's text is its quantity, a space and its name, wrapped to width - 70.
		for (int i = 0; i < unitCollection.ownerMenu.entries.size(); ++i) {
			ItemEntry entry;
			(entry = (ItemEntry)unitCollection.ownerMenu.entries.get(i)).lines = Font.normal.wrap(new StringBuffer().append(entry.quantity).append(" ").append(entry.itemName).toString(), this.width - 70);
		}
	}

	public final void onPointerDown(int buttonId, int flags) {
		switch (buttonId) {
			case -1:
				// Close calls setOverlay on ItemListPanel5.instance with gameScreen.
				ItemListPanel5.instance.setOverlay(GameState2.gameScreen);
				return;
			case 0:
				// Id 0 asks the server for the contact's items, using contactId cast to a byte.
				NetworkClient.getInstance().requestContactItems((byte)this.contact.contactId);
				break;
		}
	}

	public final void renderHud(Graphics2 g) {
		if (super.overlay != null) {
			super.overlay.renderHud(g);
		}
		GameState2.resetClip(g);
		int textX = this.x + 10;
		int textY = this.y + 38;
		InterfaceRenderer.drawScrollBar(g, this.x, this.y, this.width, this.height, 0);
		g.setColor(-805042);
		g.fillRect(this.x + 10, this.y + 16, this.width - 20, 16);
		InterfaceRenderer.drawOutlinedText(g, Strings.unitListTitle, this.x + this.width / 2, this.y + 18, 2, 6, 5);
		Font.small.drawString(g, new StringBuffer().append(Strings.totalLabel).append(" ").append(Layout.formatNumber(this.contact.ownerMenu.amount)).append(" ").toString(), textX, textY, 0);
		Font.small.drawString(g, Strings.unitListHint, textX, textY + 14, 0);
		InterfaceRenderer.drawTabPanel(g, textX, textY + 30, this.width - 20 - this.padding, this.listHeight, (byte)0, 4);
		GameState2.resetClip(g);
		// Rows are drawn under the list clip and shifted up by the scroll offset, between the save
		// and restore of the translation and clip.
		g.setClip(this.x + 10, this.y + 68, this.width - 20 - this.padding, this.listHeight);
		Graphics2.saveTranslate();
		Graphics2.saveClip();
		g.translate(0, -this.scroller.offset);
		// Rows start 5 pixels below the top of the list.
		this.paintUnits(g, this.x + 10, this.y + 73);
		GameState2.resetClip(g);
		Graphics2.restoreTranslate();
		Graphics2.restoreClip();
		GameState2.resetClip(g);
		// The scroll bar is drawn only when maxOffset is above zero.
		if (this.scroller.maxOffset > 0) {
			this.scrollBar.draw(g);
		}
		if (this.buttons != null) {
			for (int i = 0; i < this.buttons.size(); ++i) {
				MenuButton menuButton;
				(menuButton = (MenuButton)this.buttons.get(i)).drawAt(g, menuButton.x, menuButton.y);
			}
		}
	}

	private void paintUnits(Graphics2 g, int x, int y) {
		if (this.contact != null) {
			// Draws the first count entries, spacing pixels apart, which matches the range worked
			// out in the constructor.
			for (int i = 0; i < this.contact.ownerMenu.count; ++i) {
				((ItemEntry)this.contact.ownerMenu.entries.get(i)).paintLines(g, x + this.padding, y);
				y += this.spacing;
			}
		}
	}

	public final void update() {
		if (super.overlay != null) {
			super.overlay.update();
		}
		super.update();
		this.scroller.update();
		// Keeps the drawn bar in step with the scroller on every frame.
		this.scrollBar.setScroll(this.scroller.offset, this.scroller.maxOffset);
	}

	public final void handleKeys() {
		if (this.buttons != null) {
			int count = this.buttons.size();
			// With a keypad, keys 0 and 2 move the button focus through clampIndex. When the focus
			// changes, only the focused button has hovered set.
			if (GameState2.hasKeypad() && count > 0) {
				int previous = this.buttonIndex;
				if (GameState2.isKeyDown(0)) {
					--this.buttonIndex;
					GameState2.clearKey(0);
				} else if (GameState2.isKeyDown(2)) {
					++this.buttonIndex;
					GameState2.clearKey(2);
				}
				this.buttonIndex = InterfaceRenderer.clampIndex(this.buttonIndex, count - 1, false);
				if (previous != this.buttonIndex && GameState2.hasKeypad()) {
					for (int i = 0; i < count; ++i) {
						MenuButton button = (MenuButton)this.buttons.get(i);
						if (i == this.buttonIndex) {
							button.hovered = true;
						} else {
							button.hovered = false;
						}
					}
				}
			}
		}
		boolean moved = false;
		if (GameState2.isKeyDown(1)) {
			--this.selectedRow;
			GameState2.clearKey(1);
			moved = true;
		} else if (GameState2.isKeyDown(3)) {
			++this.selectedRow;
			GameState2.clearKey(3);
			moved = true;
		}
		if (moved) {
			// Scrolls so the bottom edge of the selected row sits at the middle of the view; e.g.
			// row 3, spacing 29 and listHeight 200 give 116 - 100 = 16.
			this.selectedRow = InterfaceRenderer.clampIndex(this.selectedRow, this.contact.ownerMenu.count - 1, false);
			this.scroller.scrollTo((this.selectedRow + 1) * this.spacing - this.listHeight / 2);
		}
		// Key 5 is released first and then activates the focused button, provided its index is
		// inside the list.
		if (GameState2.keys[5]) {
			GameState2.releaseKey(5);
			if (this.buttons != null && this.buttonIndex < this.buttons.size()) {
				((MenuButton)this.buttons.get(this.buttonIndex)).activate();
			}
		}
		this.processSoftKeys();
	}

	public final void handleTouch() {
		// The base touch handling runs first, then the scroller, then each button's hit test.
		super.handleTouch();
		this.scroller.handleTouch();
		if (this.buttons != null) {
			for (int i = 0; i < this.buttons.size(); ++i) {
				((MenuButton)this.buttons.get(i)).checkTouch();
			}
		}
	}
}
