/*
 * Shows the entries of an Item3's ticker as a scrolling list over its parent screen, with a total
 * line and a back button. The constructor sizes the panel from ItemDetailScreen, wraps each
 * entry's text and sets the scroll range. drawHud paints the parent first, then the frame and the
 * clipped rows, and onEnter keeps the side progress bar in step with the scroll bar. Keys 0 and 2
 * move focus between buttons, keys 1 and 3 move a row cursor that scrolls the list, and key 5
 * activates the focused button.
 */
package game6;

public final class ItemListPanel extends ButtonRow {
	private ScrollBar2 scrollBar;
	private Item3 building; 
	private Button backButton;     
	private ObjectList widgets = new ObjectList();

	private int selected;         
	private int offset = 0;       
	private int listHeight;      
	private int margin;     
	
	private ScrollBar progressBar = new ScrollBar();

	public ItemListPanel(byte category, Item3 info) {
		super(category);
		building = info;

		// A detail screen wider than 180 pixels gives a panel 20 pixels narrower than itself.
		if (ItemDetailScreen.instance.width > 180)
			width = ItemDetailScreen.instance.width - 20;
		else
			width = ItemDetailScreen.instance.width;

		height = ItemDetailScreen.instance.height;
		originX = Screen.centerX - width / 2;
		originY = Screen.centerY - height / 2;
		selected = 0;
		offset = 0;
		spacing = 29;

		margin = 5;

		// The list area leaves 80 pixels for the title and totals plus one button height.
		listHeight = height - 80 - Button.defaultHeight;
		backButton = new Button(Strings.backLabel, -1, this);

		widgets.clear();
		widgets.add(backButton);

		layoutButtons(0, widgets);

		// Scroll range is rows times the 29-pixel row pitch, minus the visible height, plus a
		// margin on each side. For example, 10 rows with listHeight 200 give 290 - 200 + 10 = 100.
		int range = info.ticker.rowCount * spacing - listHeight + (margin << 1);
		scrollBar = new ScrollBar2(originX + 10, originY + 68, width - 20 - margin, listHeight, range, true);
		progressBar.setBounds(originX + width - 10, originY + 69, listHeight, -7967666);

		for (int i = 0; i < info.ticker.entries.size(); i++) {
			ItemEntry listItem = (ItemEntry) info.ticker.entries.elementAt(i);
			GameItem item = listItem;
			// Each entry's amount and name are wrapped to the panel width minus 70 and stored in
			// the entry's lines.
			listItem.lines = Fonts.listFont.wrap((new StringBuffer()).append(item.amount).append(" ").append(item.baseName).toString(), width - 70);
		}
	}

	public final void onPointerDown(int eventClass, int action) {
		switch (eventClass) {
		case 0:
			Network.getInstance().requestItems((byte) building.messageId);
			break;
		// The back button's id -1 hands control back to the default screen.
		case -1:
			ItemDetailScreen.instance.configureButton(GameState.defaultScreen);
			break;
		}
	}

	public final void drawHud(CanvasPainter canvas) {
		if (parentScreen != null)
			parentScreen.drawHud(canvas);
		GameState.resetCanvas(canvas);

		int labelX = originX + 10;
		int labelY = originY + 38;
		int labelW = labelX;
		UiPanels.drawScrollBar(canvas, originX, originY, width, height, 0);

		canvas.setColor(-805042);
		canvas.fillRoundRect(originX + 10, originY + 16, width - 20, 16);
		UiPanels.drawOutlinedText(canvas, Strings.listTitle, originX + width / 2, originY + 18, 2, 6, 5);

		Fonts.headerFont.drawString(canvas, (new StringBuffer()).append(Strings.totalPrefix).append(" ").append(Format.formatAmount(building.ticker.total)).append(" ").append(Strings.totalSuffix).toString(), labelW, labelY, 0);
		Fonts.headerFont.drawString(canvas, Strings.listHint, labelW, labelY + 14, 0);

		UiPanels.drawTab(canvas, labelW, labelY + 30, width - 20 - margin, listHeight, (byte) 0, 4);

		GameState.resetCanvas(canvas);
		canvas.setClip(originX + 10, originY + 68, width - 20 - margin, listHeight);

		CanvasPainter.hookC();
		CanvasPainter.hookD();
		// Rows are shifted up by scrollY inside a clip that matches the list box drawn by drawTab.
		canvas.translate(0, -scrollBar.scrollY);

		drawItems(canvas, originX + 10, originY + 73);

		GameState.resetCanvas(canvas);
		CanvasPainter.hookE();
		CanvasPainter.hookF();
		GameState.resetCanvas(canvas);

		if (scrollBar.scrollRange > 0)
			progressBar.paint(canvas);
		if (widgets != null) {
			for (int i = 0; i < widgets.size(); i++) {
				Button widget;
				(widget = (Button) widgets.elementAt(i)).render(canvas, widget.posX, widget.posY);
			}
		}
	}

	private void drawItems(CanvasPainter canvas, int x, int y) {
		if (building != null) {
			// Loops to ticker.rowCount rather than the entry list size, stepping y by the row
			// pitch.
			for (int i = 0; i < building.ticker.rowCount; i++) {
				((ItemEntry) building.ticker.entries.elementAt(i)).drawLabels(canvas, x + margin, y);
				y += spacing;
			}
		}
	}

	public final void onEnter() {
		if (parentScreen != null)
			parentScreen.onEnter();
		super.onEnter();
		scrollBar.update();
		progressBar.setScroll(scrollBar.scrollY, scrollBar.scrollRange);
	}

	public final void triggerSoftKeys() {
		if (widgets != null) {
			int count = widgets.size();

			if (GameState.isKeyMode()) {
				if (count > 0) {
					int prev = selected;

					if (GameState.isKeyPressed(0)) {
						selected--;
						GameState.releaseKey(0);
					} else if (GameState.isKeyPressed(2)) {
						selected++;
						GameState.releaseKey(2);
					}

					// Focus is clamped to the button list, and the hovered flags are rewritten
					// only when focus actually moves.
					selected = UiPanels.clampIndex(selected, count - 1, false);

					if (prev != selected && GameState.isKeyMode()) {
						for (int i = 0; i < count; i++) {
							Button widget = (Button) widgets.elementAt(i);
							if (i == selected)
								widget.hovered = true;
							else
								widget.hovered = false;
						}
					}
				}
			}
		}

		boolean listChanged = false;
		if (GameState.isKeyPressed(1)) {
			offset--;
			GameState.releaseKey(1);
			listChanged = true;
		} else if (GameState.isKeyPressed(3)) {
			offset++;
			GameState.releaseKey(3);
			listChanged = true;
		}

		if (listChanged) {
			offset = UiPanels.clampIndex(offset, building.ticker.rowCount - 1, false);
			// Keeps the cursor row near the middle of the list; offset 4 with listHeight 200
			// scrolls to 5*29 - 100 = 45.
			scrollBar.scrollTo((offset + 1) * spacing - listHeight / 2);
		}
		// Key 5 is cleared before the focused button activates, so the press is consumed first.
		if (GameState.keyStates[5]) {
			GameState.clearKey(5);
			if (widgets != null && selected < widgets.size()) {
				((Button) widgets.elementAt(selected)).activate();
			}
		}

		refreshSoftKeys();
	}

	public final void handleTouch() {
		super.handleTouch();

		scrollBar.handlePointer();
		if (widgets != null)
			for (int i = 0; i < widgets.size(); i++)
				((Button) widgets.elementAt(i)).handleInput();
	}
}
