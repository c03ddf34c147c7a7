/*
 * A scrollable grid of item icons in a static number of columns (5 after class init), where state
 * is the cursor index and -1 means nothing is selected. Key and touch input move the cursor.
 * scrollToCursor or setItems then rebuilds the command buttons from buildItems and buildHeader,
 * which subclasses override along with paintItem, paintOverlay, onTick2 and onCursorMoved. drawHud
 * draws only the rows visible at the scroll offset, then grid lines, tooltip and buttons. onTick
 * advances the scroll bar and idle timer, and handles a pending re-selection.
 */
package game.ui2;

public class ItemGridMenu extends ItemPanel2 {
	static {
		Static.regClass(14);
		cinitclone();
	}

	public ObjectList items = new ObjectList((byte) 0);

	/**
	 * When scrollPending is set, the cursor moves to the item in the current list with the same
	 * category and code.
	 */
	public static Item2 lastSelected;
	public Item2 selected;
	public static boolean scrollPending;
	public byte mode = 0;
	public MenuItem primaryButton, secondaryButton;
	public OptionDialog hoverInfo;
	public static int columns;
	public static int rowsHeight;
	public ObjectList slots = new ObjectList((byte) 0);
	public ScrollBar2 scrollBar;
	public ScrollBar titleBar = new ScrollBar();

	/**
	 * Holds the touch buttons for the current selection; setItems may make it the options list
	 * itself.
	 */
	private ObjectList rowItems = new ObjectList();
	public static boolean resetNeeded;
	public int cooldown = 0;
	public static ItemGridMenu instance;

	public ItemGridMenu(String title, ObjectList items, int itemCount, int originX) {
		instance = this;
		label = title;
		this.items = items;
		this.iconWidth = ItemPanel2.slotWidth * columns;
		labelX = originX + ItemPanel2.panelWidth / 2 - this.iconWidth / 2 + 10;
		labelY = ItemPanel2.panelTop + 32;
		// lineHeight holds the item count, which later drives the grid lines and the empty-slot
		// padding.
		lineHeight = itemCount;
		// Counts whole rows: 12 items in 5 columns give (11 / 5 + 1) = 3 rows. That height, minus
		// the visible height plus frameDelay, becomes the scroll range input.
		int contentHeight = ((itemCount - 1) / columns + 1) * ItemPanel2.slotWidth - iconHeight + frameDelay;
		scrollBar = new ScrollBar2(labelX, labelY, iconWidth, iconHeight, contentHeight, true);
		titleBar.setBounds(labelX + iconWidth + frameDelay, labelY + frameDelay / 2, iconHeight - (frameDelay << 1), -7967666);
	}

	public final void open() {
		isIdle = false;
		idleTicks = 0;
		// A pending re-sort runs before the buttons are built, so they act on the item the cell
		// shows.
		if (resetNeeded) {
			items = Item2.sortItems(items);
			resetNeeded = false;
		}

		// Key navigation puts the cursor on the first cell, while pointer use clears the selection
		// unless mode is 101.
		if (GameState2.isKeyNavigation()) {
			state = 0;
			if (items.size() > 0) {
				setItems(buildItems());
			}
		} else {
			state = -1;
			setItems((ObjectList) null);
			selected = null;
			if (mode == 101) {
				state = 0;
				if (items.size() > 0) {
					setItems(buildItems());
				}
			}
		}
	}

	public final void drawHud(GraphicsContext g) {
		GameState2.resetClip(g);
		Draw.drawCard(g, labelX, labelY, iconWidth, iconHeight - frameDelay, (byte) 0, 3);
		g.setClipRect(labelX - 1, labelY + 1, iconWidth + 2, iconHeight - 1 - frameDelay);
		GraphicsContext.prepareStatics();
		GraphicsContext.releaseStatics();
		g.translate(labelX, labelY);
		g.translate(0, -scrollBar.offset);

		int i;
		for (i = 0; i < items.size(); i++) {
			// A cell is drawn only when its row overlaps the visible window from scrollBar.offset
			// to offset plus the visible height, allowing 2 pixels of slack at each edge.
			if (i / columns * ItemPanel2.slotWidth + ItemPanel2.slotWidth / 2 + ItemPanel2.slotWidth / 2 - 2 >= scrollBar.offset && i / columns * ItemPanel2.slotWidth + ItemPanel2.slotWidth / 2 - ItemPanel2.slotWidth / 2 + 2 <= scrollBar.offset + (iconHeight - 1 - frameDelay)) {
				Item2 item;
				if ((item = (Item2) items.get(i)).category == 3 || item.category == 102 || item.category == 103) {
					item.drawTierFrame(g, i % columns * ItemPanel2.slotWidth + ItemPanel2.slotWidth / 2, i / columns * ItemPanel2.slotWidth + ItemPanel2.slotWidth / 2, ItemPanel2.slotWidth);
				}
				item.drawIcon(g, i % columns * ItemPanel2.slotWidth + ItemPanel2.slotWidth / 2, i / columns * ItemPanel2.slotWidth + ItemPanel2.slotWidth / 2, ItemPanel2.slotWidth);
				if (item.category == 4) {
					if (this.type == 0) {
						Badge.forKey(item.badgeKey).drawBadge(g, i % columns * ItemPanel2.slotWidth + 1, i / columns * ItemPanel2.slotWidth + 1, ItemPanel2.slotWidth - 1);
					}
				}
				paintItem(g, item, i % columns * ItemPanel2.slotWidth + ItemPanel2.slotWidth - 1, i / columns * ItemPanel2.slotWidth + ItemPanel2.slotWidth - 1);
				// The cursor frame appears only while ChatScreen2 reports its current state on. A
				// second, inner rectangle thickens it unless thinCursor is set.
				if (this.state == i) {
					if (ChatScreen2.isCurrentOn()) {
						g.setColor(-1);
						g.drawRect(i % columns * ItemPanel2.slotWidth + 1, i / columns * ItemPanel2.slotWidth + 1, ItemPanel2.slotWidth - 2, ItemPanel2.slotWidth - 2);
						if (!GameState2.thinCursor) {
							g.drawRect(i % columns * ItemPanel2.slotWidth + 2, i / columns * ItemPanel2.slotWidth + 2, ItemPanel2.slotWidth - 4, ItemPanel2.slotWidth - 4);
						}
					}
				}
			}
		}

		// fill the rest of the last row with empty slots
		if (lineHeight % columns != 0) {
			// With 12 items and 5 columns, indices 12 to 14 get empty slot images.
			for (i = lineHeight; i < lineHeight + (columns - lineHeight % columns); i++) {
				g.drawRegion(Draw.emptySlotImage, 0, 0, ItemPanel2.slotWidth - 1, ItemPanel2.slotWidth - 1, 0, i % columns * ItemPanel2.slotWidth + 1, i / columns * ItemPanel2.slotWidth + 1, 0);
			}
		}

		g.setColor(-2701384);

		// There is one vertical separator between each pair of columns, and it spans all rows.
		// Horizontal lines follow at each of the rows + 1 boundaries.
		for (i = 0; i < columns - 1; i++) {
			g.fillRect(ItemPanel2.slotWidth + i * ItemPanel2.slotWidth, 1, 1, ItemPanel2.slotWidth * ((lineHeight - 1) / columns + 1));
		}

		for (i = 0; i <= (lineHeight - 1) / columns + 1; i++) {
			g.fillRect(1, i * ItemPanel2.slotWidth, iconWidth - 1, 1);
		}

		GraphicsContext.loadStatics();
		GraphicsContext.unloadStatics();

		GameState2.resetClip(g);

		g.setColor(-9811158);
		g.drawRect(labelX, labelY + 2, 0, iconHeight - frameDelay - 4);
		paintOverlay(g, ItemPanel2.panelLeft + 22, ItemPanel2.panelTop + ItemPanel2.panelHeight - 22);

		if (ChatScreen2.isCurrentOn()) {
			if (scrollBar.range > 0) {
				titleBar.draw(g);
			}
			if (isIdle) {
				if (selected != null) {
					drawTooltip(g, selected, slots, popupX, popupY, false, (ItemDetail) null, ActionButton.tooltipStyle);
					if (secondaryButton != null) {
						secondaryButton.renderTo(g, secondaryButton.x, secondaryButton.y);
					}
				}
			}

			if (rowItems != null && GameState2.showsTouchButtons()) {
				for (i = 0; i < rowItems.size(); i++) {
					MenuItem button;
					(button = (MenuItem) rowItems.get(i)).render(g, button.x, button.y);
				}
			}
			super.drawHud(g);
		}
	}

	public void paintItem(GraphicsContext g, Item2 item, int x, int y) {
	}

	public void paintOverlay(GraphicsContext g, int x, int y) {
	}

	public final void onTick() {
		int previousOffset = scrollBar.offset;
		scrollBar.update();
		this.titleBar.setScroll(this.scrollBar.offset, this.scrollBar.range);

		// Scrolling or dragging resets idle; tickIdle advances only while the grid is still and an
		// item is selected.
		if (this.scrollBar.offset != previousOffset || this.scrollBar.dragging) {
			isIdle = false;
		} else if (selected != null) {
			tickIdle();
		}

		// A consumed selection is dropped, and the cursor is re-clamped and scrolled, which also
		// rebuilds the buttons.
		if (selected != null && selected.consumed) {
			selected = null;
			scrollToCursor();
		}

		if (scrollPending) {
			ItemGridMenu menu = this;
			scrollPending = false;

			if (selected != null && lastSelected != null) {
				for (int i = 0; i < menu.items.size(); i++) {
					Item2 item;
					if ((item = (Item2) menu.items.get(i)).category == lastSelected.category && item.code == lastSelected.code) {
						menu.state = i;
						menu.onResume();
						break;
					}
				}
			}
		}

		onTick2();

		if (this.cooldown > 0) {
			this.cooldown--;
		}
	}

	public void onTick2() {
	}

	public final void handleKeys() {
		boolean moved = false;

		if (GameState2.isKeyPressed(0)) {
			// Left at the first column hands focus back through ChatScreen2 state 0 instead of
			// moving. Right just increments, leaving range handling to Draw.wrapIndex in
			// scrollToCursor.
			if (state % columns == 0) {
				ChatScreen2.setCurrentState((byte) 0);
			} else {
				state--;
			}
			GameState2.releaseKey(0);
			moved = true;
		} else if (GameState2.isKeyPressed(2)) {
			state++;
			GameState2.releaseKey(2);
			moved = true;
		} else if (GameState2.isKeyPressed(1)) {
			if (state >= columns) {
				state -= columns;
			}
			GameState2.releaseKey(1);
			moved = true;
		} else if (GameState2.isKeyPressed(3)) {
			// Down moves only when the index is more than one row from the end. For example, from
			// index 7 of 10 items in 5 columns the cursor stays put.
			if (state < items.size() - columns) {
				state += columns;
			}
			GameState2.releaseKey(3);
			moved = true;
		}

		if (moved) {
			scrollToCursor();
		}

		super.handleKeys();
		refreshCommands();
	}

	public final void handleTouch() {
		scrollBar.handlePointer();

		if (GameState2.isPointerIn(labelX, labelY, iconWidth, iconHeight)) {
			// The cell index is the column from x plus the scroll-adjusted row from y times
			// columns. For example, relative x 85 and y 50 with slot width 40 and offset 0 give 2
			// + 1 * 5 = 7.
			int index = (GameState2.pointerX - labelX) / ItemPanel2.slotWidth + (GameState2.pointerY - labelY + scrollBar.offset) / ItemPanel2.slotWidth * columns;
			int count = items.size();
			if (index >= 0 && index < count) {
				GameState2.dragStarted = false;

				// Tapping the already selected cell activates primaryButton; tapping another cell
				// moves the cursor and rebuilds its buttons.
				if (index == state) {
					StringBuffer logLine = (new StringBuffer()).append("menu perform id ");
					logLine.append(state);
					primaryButton.activate();
				} else {
					isIdle = false;
					state = index;
					setItems(buildItems());
				}

				if (!ChatScreen2.isCurrentOn()) {
					ChatScreen2.setCurrentState((byte) 1);
				}
			} else {
				// Touching inside the grid but past the last item clears the selection and its
				// buttons.
				selected = null;
				isIdle = false;
				state = -1;
				this.setItems((ObjectList) null);
			}
		}

		if (rowItems != null) {
			for (int i = 0; i < rowItems.size(); i++) {
				((MenuItem) rowItems.get(i)).updateTouch();
			}
		}

		if (isIdle && secondaryButton != null) {
			secondaryButton.updateTouch();
		}

		super.handleTouch();
	}

	public ObjectList buildItems() { return null; }

	public final void setItems(ObjectList opts) {
		this.rightCommand = null;
		this.leftCommand = null;
		rowItems.clear();
		if (opts != null) {
			MenuItem header;
			if ((header = this.buildHeader()) != null) {
				opts.add(header);
			}

			// With more than two options (header included), only primaryButton is offered, either
			// as touch button 0 or as the left command. With two or fewer, the first two options
			// become the left/right commands or positioned touch buttons.
			if (opts.size() > 2) {
				if (GameState2.touchButtons) {
					primaryButton = Draw.positionButton(primaryButton, 0);
					rowItems.add(primaryButton);
					this.touchPrimary = primaryButton;
				} else {
					this.leftCommand = primaryButton;
				}
			} else {
				int i;
				if (GameState2.touchButtons) {
					// rowItems then shares the opts list, so the next setItems clear empties that
					// list too.
					rowItems = opts;

					for (i = 0; i < rowItems.size(); i++) {
						MenuItem button = Draw.positionButton((MenuItem) this.rowItems.get(i), i);
						if (i == 0) {
							this.touchPrimary = button;
						}
						if (i == 1) {
							this.touchSecondary = button;
						}
					}
				} else {
					for (i = 0; i < opts.size(); i++) {
						MenuItem button = (MenuItem) opts.get(i);
						if (i == 0) {
							this.leftCommand = button;
						}
						if (i == 1) {
							this.rightCommand = button;
						}
					}
				}
			}
		}

	}

	public MenuItem buildHeader() { return null; }

	public final void onClose() {
		// The popup is placed one panel width to the right of the grid, just below the cursor's
		// row and corrected for scroll.
		placeAt(selected, labelX + ItemPanel2.panelWidth, labelY + (state / columns + 1) * ItemPanel2.slotWidth - scrollBar.offset + 4);
		if (GameState2.touchButtons) {
			onCursorMoved();
		}
	}

	public void onCursorMoved() {
	}

	public final void onResume() {
		Item2 item;
		if ((item = (Item2) items.get(state)) != null && selected != null && item != selected) {
			selected = item;
			isIdle = false;
		}
	}

	public final void scrollToCursor() {
		isIdle = false;
		state = Draw.wrapIndex(state, items.size() - 1, false);
		// Scrolls so the cursor row's bottom edge sits at half the view height. The buttons are
		// rebuilt only for a non-negative state.
		scrollBar.scrollTo((state / columns + 1) * ItemPanel2.slotWidth - iconHeight / 2);
		if (state >= 0) {
			this.setItems(this.buildItems());
		}
	}

	public static void cinitclone() {
		scrollPending = false;
		columns = 5;
		resetNeeded = false;
	}

	public static void clears() {
		// columns is reset to 0 here, and the constructor and layout divide by it, so cinitclone
		// must run again before any grid is built.
		lastSelected = null;
		scrollPending = false;
		columns = 0;
		rowsHeight = 0;
		resetNeeded = false;
		instance = null;
	}
}
