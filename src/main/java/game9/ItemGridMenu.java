/*
 * Draws a scrollable grid of items and moves a focus slot by keys or taps. The focused item
 * becomes action buttons shown beside it. open sets the first focus, and onUpdate keeps scroll,
 * the popup and reselection in step each tick. handleKeys and handlePointer change focusState,
 * then rebuild buttons through setItems with the list from buildItems. Subclasses override
 * buildItems together with the empty draw, tick and widget hooks. The column count, the reselect
 * flag, lastSelected and instance are static, so every grid shares them. clears wipes them and the
 * static block registers the class and restores the defaults.
 */
package game9;

/**
 * Scrollable grid of item slots, with columns slots per row and each slot cellSide pixels square.
 */
public class ItemGridMenu extends ItemMenu2 {

	/**
	 * Holds the items drawn in the grid, indexed by focusState and by tapped slot.
	 */
	public ObjectList items = new ObjectList((byte) 0);
	public ObjectList selectedItems = new ObjectList((byte) 0);
	private ObjectList widgets = new ObjectList();
	public Item selected;
	public static Item lastSelected;
	public static boolean pendingReselect = false;
	/**
	 * Mode 101 keeps slot 0 focused in open even outside keypad mode.
	 */
	public byte mode = 0;
	public MapActor actionWidget;
	public MapActor secondaryWidget;
	public Dialog amountDialog;
	public static int columns = 5;
	public static int counter = 0;
	public ScrollBar2 scroller;
	public ScrollBar scrollbar = new ScrollBar();
	public static boolean needsRebuild = false;
	/**
	 * Counts down by one on each onUpdate and stops at zero.
	 */
	public int cooldown = 0;
	public static ItemGridMenu instance;

	public ItemGridMenu(String title, ObjectList pageItems, int slotCount, int anchorX) {
		// Records the most recently constructed grid in the shared static.
		instance = this;
		this.label = title;
		items = pageItems;
		// The grid is columns cells wide, centred on anchorX plus half a slot, then shifted 10
		// pixels right.
		innerWidth = cellSide * columns;
		innerX = anchorX + slotWidth / 2 - innerWidth / 2;
		innerX += 10;
		innerY = originY + 32;
		// The slot count goes into padding, which paint uses for empty filler cells and for grid
		// line lengths.
		padding = slotCount;
		// Scroll range is the height of all rows minus the visible height plus the margin; 12 slots in
		// 5 columns give 3 rows. The range can be zero or negative when everything fits.
		int range = ((slotCount - 1) / columns + 1) * cellSide - innerHeight + margin;
		scroller = new ScrollBar2(innerX, innerY, innerWidth, innerHeight, range, true);
		scrollbar.setBounds(innerX + innerWidth + margin, innerY + margin / 2, innerHeight - (margin << 1), -7967666);
	}

	public final void open() {
		ready = false;
		openTimer = 0;
		// The flag is cleared after one sort, so later opens keep the order. The sort comes before
		// the actions are built, so they act on the item slot 0 shows.
		if (needsRebuild) {
			items = Item.sortItems(items);
			needsRebuild = false;
		}

		// Keypad mode focuses slot 0 and builds its actions when there are items. Pointer mode
		// starts with no focus and no buttons.
		if (GameState.isKeypadMode()) {
			focusState = 0;
			if (items.size() > 0)
				setItems(buildItems());
		} else {
			focusState = -1;
			setItems((ObjectList) null);
			selected = null;
			if (mode == 101) {
				focusState = 0;
				if (items.size() > 0)
					setItems(buildItems());
			}
		}
	}

	public final void paint(ScreenGraphics g) {
		GameState.resetClip(g);
		HudPanel.drawTab(g, innerX, innerY, innerWidth, innerHeight - margin,
				(byte) 0, 3);
		g.setClip(innerX - 1, innerY + 1, innerWidth + 2, innerHeight - 1
				- margin);
		ScreenGraphics.flushBuffer();
		ScreenGraphics.beginFrame();
		g.translate(innerX, innerY);
		g.translate(0, -scroller.offset);
		for (int i = 0; i < items.size(); i++) {
			// Skips rows lying wholly above or below the visible band, each cell shrunk by 2 px.
			// With cellSide 40 and offset 100, rows 0 and 1 (bottoms 38 and 78) are skipped and
			// row 2 is drawn.
			if (i / columns * cellSide + cellSide / 2 + cellSide / 2 - 2 < scroller.offset
					|| i / columns * cellSide + cellSide / 2 - cellSide / 2 + 2 > scroller.offset
							+ (innerHeight - 1 - margin)) {
				continue;
			}
			Item item = (Item) items.get(i);
			// Types 3, 102 and 103 get a background drawn under the item.
			if (item.type == 3 || item.type == 102 || item.type == 103) {
				item.drawBackground(g, i % columns * cellSide + cellSide / 2,
						i / columns * cellSide + cellSide / 2, cellSide);
			}
			item.draw(g, i % columns * cellSide + cellSide / 2, i / columns
					* cellSide + cellSide / 2, cellSide);
			if (item.type == 4 && kind == 0) {
				CooldownIcon.forId(item.rarityLevel).draw(g, i % columns
						* cellSide + 1, i / columns * cellSide + 1, cellSide - 1);
			}
			// Lets subclasses draw at the cell's bottom-right corner.
			drawItem(g, item, i % columns * cellSide + cellSide - 1,
					i / columns * cellSide + cellSide - 1);
			if (focusState == i && Screen.isActiveState()) {
				g.setColor(-1);
				g.drawRectOutline(i % columns * cellSide + 1,
						i / columns * cellSide + 1, cellSide - 2, cellSide - 2);
				// Keypad mode adds a second outline 1 px inside the first.
				if (GameState.isKeypadMode()) {
					g.drawRectOutline(i % columns * cellSide + 2, i / columns
							* cellSide + 2, cellSide - 4, cellSide - 4);
				}
			}
		}
		// Covers the unused rest of the last row with the overlay image. For 12 slots in 5
		// columns, cells 12, 13 and 14 are covered.
		if (padding % columns != 0) {
			for (int i = padding; i < padding + (columns - padding % columns); i++) {
				g.drawRegion(HudPanel.cellOverlay, 0, 0, cellSide - 1,
						cellSide - 1, 0, i % columns * cellSide + 1, i / columns
								* cellSide + 1, 0);
			}
		}

		g.setColor(-2701384);
		// Draws columns minus 1 vertical dividers, each as tall as all rows together.
		for (int i = 0; i < columns - 1; i++) {
			int stride = cellSide;
			g.fillRect(stride + i * stride, 1, 1, cellSide
					* ((padding - 1) / columns + 1));
		}
		// Draws one horizontal line per row boundary, including top and bottom. For 12 slots in 5
		// columns that is 3 rows and 4 lines.
		for (int i = 0; i <= (padding - 1) / columns + 1; i++) {
			int stride = cellSide;
			g.fillRect(1, stride * i, innerWidth - 1, 1);
		}
		ScreenGraphics.endFrame();
		ScreenGraphics.resetFrame();
		GameState.resetClip(g);
		g.setColor(-9811158);
		g.drawRectOutline(innerX, innerY + 2, 0, innerHeight - margin - 4);
		drawOverlay(g, originX + 22, originY + slotHeight - 22);
		if (Screen.isActiveState()) {
			// The scrollbar appears only when there is something to scroll.
			if (scroller.maxOffset > 0) {
				scrollbar.draw(g);
			}
			// The item popup shows only once ready is set again, and every scroll or focus change
			// clears it.
			if (ready && selected != null) {
				drawItemAt(g, selected, selectedItems, popupX, popupY, false,
						(Actor) null, ItemActionMenu.bonusValue);
				if (secondaryWidget != null) {
					secondaryWidget.paintAt(g, secondaryWidget.posX,
							secondaryWidget.posY);
				}
			}
			// Action widgets are hidden while a modal dialog is open.
			if (widgets != null && !GameState.isModalOpen()) {
				for (int i = 0; i < widgets.size(); i++) {
					MapActor widget = (MapActor) widgets.get(i);
					widget.paint(g, widget.posX, widget.posY);
				}
			}
			super.paint(g);
		}
	}

	public void drawItem(ScreenGraphics g, Item item, int x, int y) {
	}

	public void drawOverlay(ScreenGraphics g, int x, int y) {
	}

	public final void onUpdate() {
		int scrollBefore = scroller.offset;
		scroller.update();
		scrollbar.updateThumb(scroller.offset, scroller.maxOffset);
		// Any scroll movement or drag hides the popup. Only a still grid lets an open popup keep
		// advancing.
		if (scroller.offset != scrollBefore || scroller.dragging) {
			ready = false;
		} else if (selected != null) {
			tickOpen();
		}
		// An item that became equipped is dropped from the selection, then focus is clamped and
		// the buttons rebuilt.
		if (selected != null && selected.isEquipped) {
			selected = null;
			scrollToSelection();
		}
		if (pendingReselect) {
			pendingReselect = false;
			// Reselects the first slot matching the last item's type and id, and only while
			// something is already selected.
			if (selected != null && lastSelected != null) {
				for (int i = 0; i < items.size(); i++) {
					Item candidate = (Item) items.get(i);
					if (candidate.type == lastSelected.type
							&& candidate.id == lastSelected.id) {
						focusState = i;
						onSelect();
						break;
					}
				}
			}
		}
		// A subclass hook runs every tick before the cooldown count drops.
		onTick();
		if (cooldown > 0) {
			cooldown--;
		}
	}

	public void onTick() {
	}

	public final void handleKeys() {
		boolean changed = false;
		if (GameState.isKeyPressed(0)) {
			// Left from the first column hands focus back to screen state 0 instead of wrapping.
			if (focusState % columns == 0) {
				Screen.setActiveState((byte) 0);
			} else {
				focusState--;
			}
			GameState.consumeKey(0);
			changed = true;
		} else if (GameState.isKeyPressed(2)) {
			// Right has no bound here; scrollToSelection clamps it to the last item.
			focusState++;
			GameState.consumeKey(2);
			changed = true;
		} else if (GameState.isKeyPressed(1)) {
			if (focusState >= columns) {
				focusState -= columns;
			}
			GameState.consumeKey(1);
			changed = true;
		} else if (GameState.isKeyPressed(3)) {
			// Down moves only if a slot exists one row lower. With 12 items in 5 columns, focus 6
			// moves to 11 but focus 7 stays.
			if (focusState < items.size() - columns) {
				focusState += columns;
			}
			GameState.consumeKey(3);
			changed = true;
		}
		if (changed) {
			scrollToSelection();
		}
		super.handleKeys();
		handleSoftKeys();
	}

	public final void handlePointer() {
		scroller.handlePointer();
		if (GameState.isTappedIn(innerX, innerY, innerWidth,
				innerHeight)) {
			// Column plus row times columns; with cellSide 40 and no scroll, a tap 30 right and 70
			// down hits slot 5.
			int slotIndex = (GameState.pointerX - innerX)
					/ cellSide
					+ (GameState.pointerY - innerY + scroller.offset)
					/ cellSide
					* columns;
			int itemCount = items.size();
			// A tap on an empty cell or the filler area clears the focus, the popup and all
			// buttons.
			if (slotIndex < 0 || slotIndex >= itemCount) {
				selected = null;
				ready = false;
				focusState = -1;
				setItems((ObjectList) null);
			} else {
				GameState.pointerPressed = false;
				// A second tap on the focused slot runs its action. A tap on another slot only
				// moves focus and rebuilds the buttons.
				if (slotIndex == focusState) {
					new StringBuffer("menu perform id ").append(focusState);
					actionWidget.activate();
				} else {
					ready = false;
					focusState = slotIndex;
					setItems(buildItems());
				}
				if (!Screen.isActiveState()) {
					Screen.setActiveState((byte) 1);
				}
			}
		}
		if (widgets != null) {
			for (int i = 0; i < widgets.size(); i++) {
				((MapActor) widgets.get(i)).updateTouch();
			}
		}
		if (ready && secondaryWidget != null) {
			secondaryWidget.updateTouch();
		}
		super.handlePointer();
	}

	public ObjectList buildItems() {
		return null;
	}

	public final void setItems(ObjectList actors) {
		// All four button references and the widget list are reset first, so buttons from the
		// previous item never linger.
		leftButton = null;
		centerButton = null;
		confirmButton = null;
		menuButton = null;
		widgets.clear();
		if (actors != null) {
			MapActor extra = buildExtraWidget();
			if (extra != null) {
				actors.add(extra);
			}
			// Up to two actions map straight onto buttons. More than two are reached through the
			// single actionWidget.
			if (actors.size() <= 2) {
				if (GameState.touchMode == true) {
					// The widget list becomes the passed list itself, so the next setItems call
					// clears that same list.
					widgets = actors;
					for (int i = 0; i < widgets.size(); i++) {
						MapActor actor = HudPanel
								.layoutButton((MapActor) widgets.get(i), i);
						if (i == 0) {
							confirmButton = actor;
						}
						if (i == 1) {
							menuButton = actor;
						}
					}
				} else {
					for (int i = 0; i < actors.size(); i++) {
						MapActor actor = (MapActor) actors.get(i);
						if (i == 0) {
							centerButton = actor;
						}
						if (i == 1) {
							leftButton = actor;
						}
					}
				}
			} else if (GameState.touchMode == true) {
				actionWidget = HudPanel.layoutButton(actionWidget, 0);
				widgets.add(actionWidget);
				confirmButton = actionWidget;
			} else {
				centerButton = actionWidget;
			}
		}
	}

	public MapActor buildExtraWidget() {
		return null;
	}

	public final void onOpened() {
		// Places the popup to the right of the grid, below the focused row in screen coordinates.
		// With focus 7, 5 columns, cellSide 40 and no scroll, y is innerY + 84.
		positionAt(selected, innerX + slotWidth, innerY + (focusState / columns + 1)
				* cellSide - scroller.offset + 4);
		if (GameState.touchMode == true) {
			onRefresh();
		}
	}

	public void onRefresh() {
	}

	public final void onSelect() {
		Item item = (Item) items.get(focusState);
		// Switches only when something is already selected and the focused item differs. Clearing
		// ready makes the popup open again.
		if (item != null && selected != null && item != selected) {
			selected = item;
			ready = false;
		}
	}

	public final void scrollToSelection() {
		ready = false;
		focusState = HudPanel.clamp(focusState, items.size() - 1, false);
		// Scrolls so the bottom of the focused row sits at mid-view. Focus 7 with 5 columns and
		// cellSide 40 targets 80 minus half the view height.
		scroller.scrollTo((focusState / columns + 1) * cellSide - innerHeight / 2);
		// A negative focus, as with an empty list, skips rebuilding the buttons.
		if (focusState >= 0) {
			setItems(buildItems());
		}
	}

	/**
	 * Restores the default of 5 columns and clears both flags. The static block runs this after
	 * registration.
	 */
	public static void cinitclone() {
		pendingReselect = false;
		columns = 5;
		needsRebuild = false;
	}

	/**
	 * Drops the static references and zeroes the column count. The grid needs cinitclone again
	 * before it can lay out.
	 */
	public static void clears() {
		lastSelected = null;
		pendingReselect = false;
		columns = 0;
		counter = 0;
		needsRebuild = false;
		instance = null;
	}

	static {
		Static.regClass(14);
		cinitclone();
	}
}
