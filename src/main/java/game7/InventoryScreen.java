/*
 * A scrollable list screen built from the ability definitions whose minLevel is at least 0 and
 * whose kind is 1, with an info column and two slots to its right. The constructor lays out the
 * window, filters the list, and builds the scroll view, the buttons and the slot positions.
 * handleKeys and handlePointerClicks move selectedIndex and the scroll. onTick advances the
 * scroll, effects and tooltip, and paintHud draws the list in scrolled local coordinates before
 * drawing the frame, slots, info and buttons. Button ids -1, 0 and 1 route through onPointerUp:
 * close, or send a network message for the selection or for the first slot.
 */
package game7;

public final class InventoryScreen extends CraftWindow {
	/**
	 * Holds only the filtered definitions, and selectedIndex indexes into this list.
	 */
	private ObjectList items18 = new ObjectList((byte) 0);
	private int rowHeight = 34;
	private int padding12 = 5;
	private ImageLoader tooltip = new ImageLoader(0);
	public static InventoryScreen instance;
	
	static {
		Static.regClass(28);
		cinitclone();
	}
	
	public InventoryScreen() {
		type = 9;
		title = Strings.inventoryTitle;
		stage = 0;
		
		padding = 10;
		width = 290;
		height = 180;
		gridWidth = width / 2;
		// With padding 10 this is height minus 30, so 150 for the default height of 180. Both grid
		// sizes are taken before width and height are clamped below.
		gridHeight = height - padding * 3;
		cellSize = 24;
		if (GameState2.compact) {
			cellSize = 28;
		}
		
		// limit to screen
		if (width > Viewport.screenWidth) {
			width = Viewport.screenWidth;
		}
		if (height > Viewport.screenHeight - GameState2.margin*2) {
			height = Viewport.screenHeight - GameState2.margin*2;
		}
		
		// position screen
		x = Viewport.centerX - width / 2;
		y = Viewport.centerY - height / 2 + 5;
		gridX = x + padding / 2;
		gridY = y + 20;
		infoX = gridX + gridWidth + 4;
		
		items18.clear();
		int i = 0;
		while (i < Instances.abilityDefs.size())
		{
			ListItem item = (ListItem)Instances.abilityDefs.get(i);
			if (item.minLevel >= 0 && item.kind == 1)
			{
				items18.add(item);
			}
			i++;
		}

		final int areaMinHeight = 30;
		// Content height past the visible area: 10 rows of 34 give 340 − 150 + 10 = 200. With
		// fewer than five rows the value is zero or negative.
		int maxScroll = items18.size() * rowHeight - gridHeight + 10;
		scrollView = new ScrollBar(x, y + areaMinHeight, width, gridHeight, maxScroll, true);
		
		// pre-create buttons
		closeButton = new Button(Strings.closeLabel, -1, this);
		actionButton = new Button(Strings.actionLabel, 0, this);
		confirmButton = new Button(Strings.confirmLabel, 1, this);
		
		// The compact layout places buttons explicitly and puts them in listItems, which paintHud
		// draws and handlePointerClicks updates. The other layout only assigns them to the left,
		// right and center roles.
		if (GameState2.compact) {
			confirmButton.setTarget(x + gridWidth + ((width - padding * 3) - gridWidth) / 2 + cellSize / 2,
									y + height - Button.baseHeight / 2 - 5, (Sprite) null,
									confirmButton.label);
			
			closeButton.setTarget(x + width - 15, y - 15 + 10 + 8,		// icon
									Colors2.fontBig, "");
			
			actionButton =
			Draw.positionButton(actionButton, 1);
			
			// set buttons
			listItems.add(closeButton);
			listItems.add(confirmButton);
			listItems.add(actionButton);
			
			// set softkeys
			if (GameState2.isTouchDevice()) {
				tertiaryButton = actionButton;
				
				primaryButton = confirmButton;
				secondaryButton = closeButton;
			}
		} else {
			rightButton = closeButton;
			leftButton = actionButton;
			centerButton = confirmButton;
		}
		
		// A sixth of the space right of the grid. With width 290 that is (290 − 30 − 145) / 6 =
		// 19, so the slots sit at x + 164 and x + 240.
		int d = (width - padding * 3 - gridWidth) / 6;
		int slotX = x + gridWidth + d;
		int slotY = y + height / 2 - cellSize / 2;
		
		boolean extraSlot = true;
		
		int slotCount = 2;							
		slotPositions = new int[slotCount][2];
		slotPositions[0][0] = slotX;					// X
		slotPositions[0][1] = slotY;					// Y
		for (i = 1; i < slotCount; i++) {
			slotPositions[i][0] = slotX + d*(i << 2);	// X
			slotPositions[i][1] = slotY;				// Y
		}
		// Tooltip width matches the list's text column: the grid width minus the icon cell and a
		// 10 px margin.
		tooltip = new ImageLoader(gridWidth - rowHeight - 10);
		
		// Must follow the slotPositions setup, because initSlots sizes the slot array from it.
		initSlots();
	}
	
	public void initSlots() {
		// Starts with every slot empty, one entry per slot position.
		slots = new Item2[slotPositions.length];
	}
	
	/**
	 * The button ids are those given at construction: -1 close, 0 action, 1 confirm.
	 */
	public void onPointerUp(int button, int index) {
		switch (button) {
		case -1:
			if (parent != null) {
				parent.setParent(parent.parent);
			} else {
				// With no parent screen to return to, closing shows the game's current screen.
				GameState2.screen.show();
			}
			break;
			
		case 0:
			if (selectedIndex >= 0 && selectedIndex < items18.size()) {
				ListItem item = (ListItem)items18.get(selectedIndex);
				// Sends message type 9 with the selected entry's id. Without a valid selection the
				// action does nothing.
				Network.getInstance().send(
					(byte)9,
					item.itemId,
					(byte)'h',
					(short)0
				);
			}
			break;
			
		case 1:
			if (slots[0] != null) {
				// Sends message type 12 with the first slot's id and category, and only when that
				// slot holds an item.
				Network.getInstance().send(
					(byte)12,
					slots[0].itemId,
					slots[0].category,
					(short)0
				);
			}
			break;
		}
	}
	
	public void paintHud(Graphics2 g) {
		if (parent != null) {
			// The parent is painted first so that this window draws over it.
			parent.paintHud(g);
		}
		
		GameState2.paintBackground(g);
		drawFrame(g);
		
		// From here rows are drawn in list coordinates: row i starts at i × rowHeight.
		paintSelection(g);
		
		// paint list items
		int itemX = padding12;		// local
		int itemY = 0;
		
		// Limits drawing to the visible rows plus a margin of one. Offset 100 gives rows 1 to 1 +
		// 150/34 + 2 = 7. Skipped rows still advance itemY through the loop header.
		final int startIndex = scrollView.offset / rowHeight - 1;
		final int last = startIndex + gridHeight / rowHeight + 2;
		if (selectedIndex >= 0 && selectedIndex < items18.size()) {
			// The selection highlight goes down before the rows so that icons and text draw on top
			// of it.
			g.setColor(0xffe0c088);
			g.fillRect(padding12 + 2, selectedIndex * rowHeight + 2,
						gridWidth - 3, rowHeight - 4);
			g.fillRect(padding12 + gridWidth - 1, selectedIndex * rowHeight + 3,
						1, rowHeight - 5);
		}
		
		for (int i = 0; i < items18.size(); i++, itemY += rowHeight) {
			if (i < startIndex || i > last) {
				continue;
			}
			ListItem item = (ListItem)items18.get(i);
			final String itemName = item.baseName;
			
			item.drawIcon(g, itemX + rowHeight/2,
							itemY + rowHeight/2);
			
			// row separators
			if (i == 0) {
				// Only the first row gets a separator above it, and every row gets one below.
				g.setColor(0xffddc39d);
				g.fillRect(itemX + 1, itemY - 1, gridWidth - 1, 2);
				g.fillRect(itemX + 1 + gridWidth - 1, itemY, 1, 2);
			}
			
			g.setColor(0xffddc39d);
			g.fillRect(itemX + 1, itemY + rowHeight - 1, gridWidth - 1, 2);
			g.fillRect(itemX + 1 + gridWidth - 1, itemY + rowHeight, 1, 2);
			
			// item name
			if (selectedIndex == i && tooltip.active) {
				// A long selected name scrolls inside a clip of tooltip.clipWidth, shifted left by
				// tooltip.textX.
				g.setClip(itemX + rowHeight + padding12,
						itemY,
						tooltip.clipWidth,
						rowHeight);
				Font.fontNormal.draw(g,
						itemName,
						itemX + rowHeight + padding12 - tooltip.textX,
						itemY + padding12 / 2 + 1,
						0);
				// restore list clip
				paintSelection(g);
			} else {
				Font.fontNormal.draw(g,
						itemName,
						itemX + rowHeight + padding12,
						itemY + padding12 / 2 + 1,
						0);
			}
			
			// bonus
			Font.fontSmall.draw(g,
					Strings.bonusPrefix
					+ item.slotType
					+ " + " + item.tag + "%",
					itemX + rowHeight + padding12,
					itemY + padding12 / 2 + GameState2.lineOffset + 1,
					0);
		}
		
		GameState2.paintBackground(g);
		
		Parchment.drawAt(g, 8 - Parchment.marginLeft, 3 - Parchment.marginTop);
		
		// label 
		drawEffects(g, -1);
		final int labelY = 0 + Effects.topOffset;
		
		// slots and icon
		drawSlots(g);
		
		// show info
		drawInfo(g);
		
		// draw buttons
		if (listItems != null &&
			GameState2.buttonsVisible())
		{
			// Draws only buttons placed in listItems, which the constructor fills only in the
			// compact layout.
			for (int i = 0; i < listItems.size(); i++) {
				Button item = (Button)listItems.get(i);
				item.drawAt(g, item.x, item.y);
			}
		}
		
		renderBase(g);
				
		// draw caption
		Parchment.drawCenteredLabel(g, Viewport.centerX - Parchment.labelWidth / 2, labelY, 
							true, 0);
		
		drawEffects(g, 0);
	}
	
	/**
	 * Draws the progress label at the top of the info column, right of the list.
	 */
	public void drawInfo(Graphics2 g) {
		final String progressLabel = Strings.progressPrefix +
										50 + "%";
		
		Font.fontTitle.draw(g,
				progressLabel,
				infoX,
				gridY,
				0);
	}
	
	private void paintSelection(Graphics2 g) {
		GameState2.paintBackground(g);
		// Clips to the list area, then translates so that row i lands at y + 25 + i × rowHeight −
		// scroll offset.
		g.setClip(x + 2,
				y + 20 + 2,
				gridWidth + 4,
				gridHeight - 1 - padding12 - 1 + 5);
		g.translate(x,
					y + 25);
		g.translate(0, -scrollView.offset);
	}
	
	public void onTick() {
		if (parent != null) {
			parent.onTick();
		}
		// Scroll physics run first. Effects and the tooltip then advance once per tick.
		scrollView.tick();
		
		for (int i = 0; i < effects.size(); i++) {
			Actor d = (Actor)effects.get(i);
			d.advance();
			if (d.isDead) {
				effects.remove(d);
				// Stepping back keeps the element that shifted into slot i from being skipped.
				i--;
			}
		}
		
		updateResult();
		tooltip.tick();
	}
	
	public void updateCraft() {
		updateResult();
	}
	
	public void handleKeys() {
		if (stage == 0) {
			// handle selection
			boolean touched = false;
			// Key 1 moves the selection up one row and key 3 moves it down one; each key is
			// consumed after use.
			if (GameState2.isKeyHeld(1)) {
				selectedIndex--;
				
				GameState2.consumeKey(1);
				
				touched = true;
			} else if (GameState2.isKeyHeld(3)) {
				selectedIndex++;
				
				GameState2.consumeKey(3);
				
				touched = true;
			}
			if (touched) {
				// Scrolls so the selected row sits mid-view. Index 5 gives 170 − 75 + 17 = 112,
				// and index 0 gives −75 with no half-row added.
				int d = (selectedIndex) * rowHeight - gridHeight/2;
				
				if (selectedIndex > 0) {
					d += rowHeight/2;
				}
				
				scrollView.scrollTo(d);
				
				scrollToSelection();
			}
			
			updateSuper();
			handleActionKeys();
		}
	}
	
	public void scrollToSelection() {
		// Bounds the index by the last row. The range check below still covers an empty list.
		selectedIndex = Draw.clampIndex(selectedIndex, items18.size() - 1, false);
		
		if (selectedIndex >= 0 && selectedIndex < items18.size()) {
			ListItem item = (ListItem)items18.get(selectedIndex);		
			
			final String itemName = item.baseName;
			tooltip.setText(itemName, Font.fontTitle);
		}
	}
	
	public void handlePointerClicks() {
		if (stage == 0) {
			scrollView.release();
			
			// handle clicks
			if (GameState2.isPointerInside(x, gridY + 5, gridWidth, gridHeight - 5))
			{
				// Maps the pointer to a row in list coordinates, where rows start 5 px below gridY.
				// For example, 55 px below gridY at offset 0 gives row 1.
				int selected = (GameState2.pointerY - gridY - 5 + scrollView.offset) / rowHeight;
				final int count = items18.size();
				if (selected >= 0 && 
					selected < count)
				{
					// confirm if click on selection
					GameState2.pointerHeld = false;
					// A second tap on the selected row triggers the action button, and a tap below
					// the last row clears the selection.
					if (selected == selectedIndex) {
						actionButton.activate();
					} else {
						showPopup = false;
						selectedIndex = selected;
						scrollToSelection();
					}
				} else {
					showPopup = false;
					selectedIndex = -1;
				}
			}
			
			if (listItems != null) {
				for (int i = 0; i < listItems.size(); i++) {
					Button item = (Button)listItems.get(i);
					item.updateTouch();
				}
			}
			
			// Base handling runs after the list and buttons have taken the pointer.
			updateBase();
		}
	}
	
	public void consumeItems() {
		// Finds the definition for the item in slot 0, then copies its slotType and tag onto the
		// first listed entry with the same id.
		if (slots[0] != null) {
			ListItem newItem = null;
			int i = 0;
			while (i < Instances.abilityDefs.size())
			{
				ListItem item = (ListItem)Instances.abilityDefs.get(i);
				if (item.itemId == slots[0].itemId) {
					newItem = item;
					break;
				}
				i++;
			}
			
			// copy values to the listed entry
			if (newItem != null) {
				for (int j = 0; j < items18.size(); j++) {
					ListItem item = (ListItem)items18.get(j);
					if (item.itemId == slots[0].itemId) {
						item.slotType = newItem.slotType;
						item.tag = newItem.tag;
						return;
					}
				}
			}
		}
	}
	
	public static void cinitclone() {}
	
	public static void clears() {
		// Drops the static instance so a later screen is built fresh.
		instance = null;
	}
}
