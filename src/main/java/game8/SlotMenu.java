/*
 * Drives the equipment screen: a cursor index picks one of ten slots, whose contents come from
 * Player.player.equipment keyed by the index as a decimal string. The constructor works out the
 * layout from the inner panel size and fills the static slotPositions table, which drawHud,
 * handlePointerInput and onHide then read, so a menu must be built before those run and after any
 * clears(). Key and pointer handlers move the cursor and keep selected in step with it. Button
 * commands, handled in onPointerPressed, open an item list or a slot-set menu, or store or clear
 * slot sets. drawHud paints stats, slots, the portrait and the label list.
 */
package game8;

// Menu for the character's equipment slots: the cursor moves between the slots to inspect or
// change the items in them. The top part shows the player's stats, the bottom part a list of labels.
public final class SlotMenu extends Colors2 {

	/**
	 * A third of innerHeight: stats and slots fill the top two thirds, and the label list fills
	 * the last third.
	 */
	private int panelHeight;
	private int cellWidth;
	/**
	 * Labels per column, panelHeight / rowSpacing; it is a divisor below, so a zero here makes the
	 * integer division throw ArithmeticException.
	 */
	private int itemsPerColumn;
	private int columns;
	/**
	 * Number of label columns, the ceiling of labels.length / itemsPerColumn, never below 1.
	 */
	private int pageCount;
	/**
	 * Shared by all instances: 10 after class load or construction, 0 after clears().
	 */
	public static int slotCount;

	private int slotBaseY;
	private int slotBaseX;

	private int labelX2;
	private int labelY2;
	private int rowSpacing;
	/**
	 * Item in the slot under the cursor, or null when that slot is empty or no slot is chosen.
	 */
	private Item2 selected = null;
	private Button firstTab;
	private Button secondTab;
	private Button thirdTab;
	/**
	 * Top-left x and y of each slot, indexed by slot number; shared statically and rebuilt by each
	 * constructor.
	 */
	public static int[][] slotPositions;
	private int lineSpacing = 0;
	/**
	 * Moves the slots and the stats frame upward in small-touch and compact layouts.
	 */
	private int offsetY = 0;
	// Item group searched for when an empty slot is opened, by slot index.
	private byte[] slotKeys = {0, 1, 2, 3, 4, 5, 6, 7, 8};

	/**
	 * State -1 means no slot is chosen, which is how touch mode starts.
	 */
	public SlotMenu(final String text) {
		this.title = text;
		if (GameState2.touchMode) {
			this.state = -1;
		} else {
			this.state = 0;
		}
		this.slotSize = rowHeight;
		if (GameState2.touchMode) {
			if (helpShown) {
				this.slotSize = 32;
			} else {
				this.slotSize = 28;
			}
		}
		this.panelHeight = innerHeight / 3;
		this.cellWidth = innerWidth / 5;
		this.lineSpacing = GameState2.lineHeight;
		int value = maxRows;
		// Caps the slot size so six slots fit the inner height; innerHeight 180 gives at most 31.
		if (this.slotSize > innerHeight / 6 + 1) {
			this.slotSize = innerHeight / 6 + 1;
		}
		// Small touch slots are raised to 23 pixels, and the grid is lifted by 3 to make room.
		if (GameState2.touchMode && this.slotSize < 23) {
			GameState2.refreshLayout();
			this.slotSize = 23;
			this.offsetY = 3;
		}
		// Keeps the size odd, so 28 becomes 27.
		if (this.slotSize % 2 == 0) {
			--this.slotSize;
		}
		this.rowSpacing = GameState2.lineHeight;
		// value, which was maxRows, becomes the label inset; compact layouts use 2 and tighter
		// rows.
		if (GameState2.compactLayout) {
			value = 2;
			this.rowSpacing = GameState2.lineHeight - 4;
			this.offsetY = 2;
		}
		this.labelX2 = labelX + value;
		this.labelY2 = labelY + (this.panelHeight << 1) + value;
		slotCount = 10;
		this.itemsPerColumn = this.panelHeight / this.rowSpacing;
		// Ceiling division: 7 labels at 3 per column give 6/3+1 = 3 columns. With no labels and 1
		// per column, -1/1+1 = 0, so the check below lifts it to 1.
		this.pageCount = (GameData.labels.length - 1) / this.itemsPerColumn + 1;
		if (this.pageCount <= 0) {
			this.pageCount = 1;
		}
		this.columns = 2;
		// The grid height counts at most 8 slots, so (8+1)/2 = 4 rows; slots 8 and 9 are placed
		// apart.
		if ((value = slotCount) > 8) {
			value = 8;
		}
		// Centres the four rows in the top two thirds: panelHeight 60 and slotSize 27 give (120 -
		// 3*27)/2 - 2 = 17 below labelY.
		this.slotBaseY = labelY + ((this.panelHeight << 1) - ((value + 1) / 2 - 1) * this.slotSize) / 2 - 2;
		// Centres one slot in the first of five equal cells; odd slots sit 4 cells plus 3 pixels
		// further right.
		this.slotBaseX = labelX + this.cellWidth / 2 - this.slotSize / 2;
		kind = 1;
		slotPositions = new int[slotCount][2];
		// Slots 8 and 9 sit apart from the two-column grid of slots 0..7.
		for (value = 0; value < slotPositions.length; ++value) {
			if (value == 8) {
				slotPositions[value][0] = this.slotBaseX + value % 2 * ((this.cellWidth << 2) + 3) + this.slotSize * 5 / 4;
				slotPositions[value][1] = this.slotBaseY - this.slotSize / 2 + value / 2 * this.slotSize - this.slotSize * 5 / 4 - this.offsetY;
			} else if (value == 9) {
				slotPositions[value][0] = this.slotBaseX + value % 2 * ((this.cellWidth << 2) + 3) - this.slotSize * 5 / 4;
				slotPositions[value][1] = this.slotBaseY - this.slotSize / 2 + value / 2 * this.slotSize - this.slotSize * 5 / 4 - this.offsetY;
			} else {
				// Even slots form the left column and odd slots the right, one slotSize per row
				// (index / 2). For slots 8 and 9 the row becomes 4, moved up by 5/4 of a slot and
				// inward by the same amount; with slotSize 27 that is 33 pixels.
				slotPositions[value][0] = this.slotBaseX + value % 2 * ((this.cellWidth << 2) + 3);
				slotPositions[value][1] = this.slotBaseY - this.slotSize / 2 + value / 2 * this.slotSize - this.offsetY;
			}
		}
		// The tabs carry the command numbers that onPointerPressed switches on: 0 opens the item
		// list, 1 the slot-set menu. thirdTab, command 3, is not positioned, because it is only
		// shown inside that menu.
		this.firstTab = new Button(Strings.equipLabel, 0, this);
		this.firstTab = Draw.positionButton(this.firstTab, 0);
		this.secondTab = new Button(Strings.slotsLabel, 1, this);
		this.secondTab = Draw.positionButton(this.secondTab, 1);
		this.thirdTab = new Button(Strings.clearLabel, 3, this);
	}

	// Resets the selection and the soft buttons when the menu is shown.
	public final void refresh() {
		Item2 act;
		this.active = false;
		if (GameState2.hasKeyFocus()) {
			this.state = 0;
			// With key focus the cursor starts on slot 0 and shows its item; otherwise nothing is
			// chosen.
			act = (Item2)Player.player.equipment.get(new StringBuffer().append("").append(this.state).toString());
		} else {
			this.state = -1;
			act = null;
		}
		this.selected = act;
		this.centerButton = this.firstTab;
		// Recomputed here, since the label array may have changed since construction.
		this.pageCount = (GameData.labels.length - 1) / this.itemsPerColumn + 1;
		if (this.pageCount <= 0) {
			this.pageCount = 1;
		}
		this.leftButton = this.secondTab;
	}

	/**
	 * value matters only for command 2, where it is the index of the chosen option button.
	 */
	public final void onPointerPressed(final int command, final int value) {
		switch (command) {
			// Opens the list of items that fit the selected slot.
			case 0: {
				// With no slot chosen (state -1) there is nothing to fill.
				if (this.state < 0) {
					break;
				}
				final ObjectList candidates = new ObjectList();
				byte recipeId;
				// An occupied slot looks for items in its current item's group; an empty slot uses
				// slotKeys.
				if (this.selected != null) {
					recipeId = this.selected.recipeId;
				} else {
					recipeId = this.slotKeys[this.state];
				}
				for (int i = 0; i < GameData.resources.size(); ++i) {
					final Item2 item;
					// Candidates are items of category 3 in that group, either unbound or bound to
					// this player's id.
					if ((item = (Item2)GameData.resources.get(i)).category == 3 && item.recipeId == recipeId && (item.bound == 0 || item.bound == Player.player.id)) {
						candidates.add(item);
					}
				}
				if (candidates.size() == 0) {
					GameState2.showMessage(Strings.noItemsLabel);
					return;
				}
				final ScrollList popup = new ScrollList();
				// The list is anchored at the slot. The last argument is 2 for left-column slots
				// and 0 for right-column slots.
				popup.open(candidates, this.slotPositions[this.state][0], this.slotPositions[this.state][1] + Colors2.anchorX / 2, this.slotSize, (this.state % 2 == 0) ? 2 : 0);
				GameState2.showPopup(popup);
				return;
			}
			// Opens the menu of slot set options.
			case 1: {
				final ObjectList options = new ObjectList();
				for (int index = 0; index < Strings.slotOptions.length; ++index) {
					final Button option = new Button(Strings.slotOptions[index], 2, index, this);
					options.add(option);
				}
				options.add(this.thirdTab);
				GameState2.optionMenu.open(options, 2, Strings.slotsLabel);
				return;
			}
			// Stores the slot set of the chosen kind, replacing an existing one.
			case 2: {
				ItemSlots itemSlots;
				for (int index = 0; index < GameData.slotSets.size(); ++index) {
					// A stored set of the same kind is reinitialised in place, so this path never
					// adds a second one of that kind.
					if ((itemSlots = (ItemSlots)GameData.slotSets.get(index)).kind == value) {
						itemSlots.init((byte)value);
						ItemSlots.refreshStates(false);
						GameState2.inventory.refresh();
						return;
					}
				}
				(itemSlots = new ItemSlots()).init((byte)value);
				GameData.slotSets.add(itemSlots);
				ItemSlots.refreshStates(false);
				GameState2.inventory.refresh();
				return;
			}
			// Clears all stored slot sets.
			case 3: {
				GameData.slotSets.clear();
				GameState2.inventory.refresh();
				ItemSlots.refreshStates(true);
				break;
			}
		}
	}

	/**
	 * shift moves the stats frame 3 pixels left in compact layouts.
	 */
	public final void drawHud(final Graphics2 graphics2) {
		byte shift = 0;
		if (GameState2.compactLayout) {
			shift = 3;
		}
		Draw.drawCardFrame(graphics2, labelX + innerWidth / 2 - this.cellWidth * 3 / 2 - shift, labelY + maxRows - this.offsetY, this.cellWidth * 3, (this.panelHeight << 1) - (maxRows << 1) + this.offsetY, (byte)0, 3);
		final int textX = labelX + innerWidth / 2 - this.cellWidth * 3 / 2 - shift + 3 + 14;
		int textY = labelY + maxRows + 4 - this.offsetY;
		Draw.itemSprites.drawFrame(2, textX - 8, textY + 5, 0, 3, graphics2);
		// frame2 runs 0..119 (see onActivate), so a changing value is shown from its cache during
		// frames 60..119 of each cycle. At other times the two plain numbers are shown with a
		// slash.
		if (cacheA.remaining > 0 && frame2 >= 60) {
			cacheA.draw(graphics2, Font.digits, textX, textY);
		} else {
			Font.plain.drawString(graphics2, new StringBuffer().append(GameData.stance).append("/").append(GameData.mana).toString(), textX, textY, 0);
		}
		Draw.itemSprites.drawFrame(4, textX - 8, textY + this.lineSpacing + 5, 0, 3, graphics2);
		if (cacheB.remaining > 0 && frame2 >= 60) {
			cacheB.draw(graphics2, Font.digits, textX, textY + this.lineSpacing);
		} else {
			Font.plain.drawString(graphics2, new StringBuffer().append(GameData.focus).append("/").append(GameData.kills).toString(), textX, textY + this.lineSpacing, 0);
		}
		Draw.itemSprites.drawFrame(3, textX - 8, textY + (this.lineSpacing << 1) + 5, 0, 3, graphics2);
		if (cacheC.remaining > 0 && frame2 >= 60) {
			cacheC.draw(graphics2, Font.digits, textX, textY + (this.lineSpacing << 1));
		} else {
			Font.plain.drawString(graphics2, new StringBuffer().append(GameData.stage).append("/").append(GameData.level).toString(), textX, textY + (this.lineSpacing << 1), 0);
		}
		Draw.itemSprites.drawFrame(6, textX - 8, textY + this.lineSpacing * 3 + 5, 0, 3, graphics2);
		// Unlike the rows above, the timer shows its cache whenever anything remains, and "00:00"
		// otherwise.
		if (cacheD.remaining <= 0) {
			Font.plain.drawString(graphics2, "00:00", textX, textY + this.lineSpacing * 3, 0);
		} else {
			cacheD.draw(graphics2, Font.digits, textX, textY + this.lineSpacing * 3);
		}
		Draw.itemSprites.drawFrame(5, textX - 8, textY + 5 + (this.lineSpacing << 2), 0, 3, graphics2);
		Font.plain.drawString(graphics2, new StringBuffer().append("").append(Player.player.score).toString(), textX, textY + (this.lineSpacing << 2), 0);
		// Only slots 0..7 get a frame. An empty slot shows sprite frame i as a placeholder when
		// medalSprites is loaded.
		for (int i = 0; i < slotCount; ++i) {
			if (i < 8) {
				Draw.drawCardFrame(graphics2, slotPositions[i][0] - 1, slotPositions[i][1] - 1, this.slotSize - 2, this.slotSize - 2, (byte)0, 3);
			}
			final Item2 item;
			if ((item = (Item2)Player.player.equipment.get(String.valueOf(i))) != null) {
				item.drawBadge(graphics2, slotPositions[i][0] + this.slotSize / 2 - 1, slotPositions[i][1] + this.slotSize / 2 - 1, this.slotSize - 3);
				item.drawBorderedIcon(graphics2, slotPositions[i][0] + this.slotSize / 2 - 1, slotPositions[i][1] + this.slotSize / 2 - 1, this.slotSize);
			} else if (Draw.medalSprites != null) {
				Draw.medalSprites.drawFrame(i, slotPositions[i][0] + this.slotSize / 2 - 1, slotPositions[i][1] + this.slotSize / 2 - 1, 0, 3, graphics2);
			}
			// The cursor is drawn as two nested rectangles, but only while focus is in selected
			// mode.
			if (this.state == i && GameState2.focus.isSelectedMode()) {
				graphics2.setColor(-1);
				graphics2.drawRect(slotPositions[i][0], slotPositions[i][1], this.slotSize - 4, this.slotSize - 4);
				graphics2.drawRect(slotPositions[i][0] + 1, slotPositions[i][1] + 1, this.slotSize - 6, this.slotSize - 6);
			}
		}
		graphics2.drawImage(Unit.frameImage, labelX + innerWidth / 5 * 3 + 1 - shift, labelY + this.panelHeight + Player.player.buttonAbout / 4, 3);
		Player.player.drawPortrait(graphics2, labelX + innerWidth / 5 * 3 - shift, labelY + this.panelHeight + Player.player.buttonAbout / 4, true);
		Draw.drawCardFrame(graphics2, labelX, labelY + (this.panelHeight << 1), innerWidth, this.panelHeight - maxRows, (byte)0, 4);
		if (!GameState2.compactLayout && this.itemsPerColumn != 2) {
			for (int index = 0; index < GameData.labels.length; ++index) {
				// Label index i goes to column i / itemsPerColumn and row i % itemsPerColumn. With
				// 3 per column, 3 columns and innerWidth 240, label 4 lands 80 pixels right and
				// one row down; its value sits 25 pixels past the title.
				Font.bold.drawString(graphics2, Strings.labelTitles[index], this.labelX2 + index / this.itemsPerColumn * innerWidth / this.pageCount, this.labelY2 + index % this.itemsPerColumn * this.rowSpacing, 0);
				Font.plain.drawString(graphics2, GameData.labels[index], this.labelX2 + index / this.itemsPerColumn * innerWidth / this.pageCount + 25, this.labelY2 + index % this.itemsPerColumn * this.rowSpacing, 0);
			}
		} else {
			// This branch covers compact layouts and the two-row case; in the latter the layout is
			// refreshed on every draw.
			if (!GameState2.compactLayout) {
				GameState2.refreshLayout();
			}
			// Title and value take turns in the same place.
			for (int index = 0; index < GameData.labels.length; ++index) {
				// Titles are shown during 20 of every 60 frames and values during the other 40.
				if (GameState2.frameCount % 60 < 20) {
					Font.plain.drawString(graphics2, Strings.labelTitles[index], this.labelX2 + index / this.itemsPerColumn * innerWidth / this.pageCount, this.labelY2 + index % this.itemsPerColumn * this.rowSpacing, 0);
				} else {
					Font.plain.drawString(graphics2, GameData.labels[index], this.labelX2 + index / this.itemsPerColumn * innerWidth / this.pageCount, this.labelY2 + index % this.itemsPerColumn * this.rowSpacing, 0);
				}
			}
		}
		GameState2.drawOverlays(graphics2);
		// The detail view is drawn only when no option menu or popup covers it and a slot is
		// chosen.
		if (GameState2.focus.isSelectedMode() && !GameState2.optionMenu.visible && GameState2.activePopup == null && this.state >= 0) {
			if (this.active && this.selected != null) {
				drawItemSlot(graphics2, this.selected, null, this.drawX, this.drawY, false, Player.player, 0);
			}
			super.drawHud(graphics2);
		}
	}

	public final void onActivate() {
		if (this.selected != null) {
			tickHide();
		}
		// Sets the 120-frame phase that drawHud checks before it shows cached values.
		this.frame2 = GameState2.frameCount % 120;
		cacheA.update();
		cacheB.update();
		cacheC.update();
		cacheD.update();
	}

	public final void handleKeys() {
		boolean moved = false;
		final int previous = this.state;
		// Keys: 0 left, 2 right, 1 up, 3 down.
		if (GameState2.isKeyDown(0)) {
			if (this.state == 8) {
				this.state = 6;
			} else if (this.state % this.columns == 0) {
				GameState2.focus.setSelectedMode((byte)0);
			} else {
				--this.state;
			}
			GameState2.clearKey(0);
			moved = true;
		} else if (GameState2.isKeyDown(2)) {
			if (this.state == 9) {
				this.state = 7;
			} else {
				// Right from an odd slot steps into the next row's left slot, for example 3 to 4.
				++this.state;
			}
			GameState2.clearKey(2);
			moved = true;
		} else if (GameState2.isKeyDown(1)) {
			if (this.state >= this.columns) {
				this.state -= this.columns;
			}
			GameState2.clearKey(1);
			moved = true;
		} else if (GameState2.isKeyDown(3)) {
			// Down works only from slots 0..7, so 6 goes to 8 and 7 to 9.
			if (this.state < slotCount - this.columns) {
				this.state += this.columns;
			}
			GameState2.clearKey(3);
			moved = true;
		}
		if (moved) {
			this.active = false;
			this.state = Draw.clampIndex(this.state, slotCount - 1, false);
			// Slots 8 and 9 can only be selected when they hold an item.
			if (this.state == 8) {
				if ((Item2)Player.player.equipment.get(new StringBuffer().append("").append(this.state).toString()) == null) {
					if ((Item2)Player.player.equipment.get("9") == null) {
						this.state = previous;
						return;
					}
					this.state = 9;
				}
			} else if (this.state == 9 && (Item2)Player.player.equipment.get(new StringBuffer().append("").append(this.state).toString()) == null) {
				if ((Item2)Player.player.equipment.get("8") == null) {
					this.state = previous;
					return;
				}
				this.state = 8;
			}
			this.selected = (Item2)Player.player.equipment.get(new StringBuffer().append("").append(this.state).toString());
		}
		super.handleKeys();
	}

	public final void handlePointerInput() {
		if (GameState2.isPointerIn(labelX, labelY, innerWidth, innerHeight)) {
			for (int i = 0; i < slotCount; ++i) {
				// The hit box starts 2 pixels above and left of the slot, matching the drawn
				// frame.
				if (GameState2.isPointerIn(slotPositions[i][0] - 2, slotPositions[i][1] - 2, this.slotSize, this.slotSize)) {
					if (i == 8 || i == 9) {
						if ((Item2)Player.player.equipment.get(String.valueOf(i)) == null) {
							// A tap on an empty slot 8 or 9 is used up without moving the cursor.
							GameState2.pointerPending = false;
							break;
						}
					}
					// The first tap chooses a slot; a second tap on the same slot acts like the
					// Equip button.
					if (i != this.state) {
						this.state = i;
						this.selected = (Item2)Player.player.equipment.get(new StringBuffer().append("").append(this.state).toString());
						this.fireButton = (this.centerButton = this.firstTab);
						this.active = false;
					} else {
						this.firstTab.onClick();
					}
					GameState2.pointerPending = false;
					break;
				}
			}
		}
		super.handlePointerInput();
	}

	public final void onHide() {
		// Wide screens place the detail at a fixed x, level with the slot. Narrower ones put it
		// right of a left-column slot or left of a right-column slot, one slot lower, and so read
		// selected.panelWidth, which needs selected to be non-null.
		if (Screen2.screenWidth >= 400) {
			placeNear(this.selected, labelX + detailOffsetX, slotPositions[this.state][1] + 1);
		} else if (this.state % 2 == 0) {
			placeNear(this.selected, slotPositions[this.state][0] + this.slotSize + this.selected.panelWidth / 2 + 2, slotPositions[this.state][1] + this.slotSize);
		} else {
			placeNear(this.selected, slotPositions[this.state][0] - this.selected.panelWidth / 2 - 6, slotPositions[this.state][1] + this.slotSize);
		}
	}

	public final void onReset() {
		final Item2 item;
		// Swaps in a different item that now sits in the chosen slot; an emptied slot leaves
		// selected as it was.
		if ((item = (Item2)Player.player.equipment.get(new StringBuffer().append("").append(this.state).toString())) != null && this.selected != null && item != this.selected) {
			this.active = false;
			this.selected = item;
		}
	}

	public static void cinitclone() {
		// Called from the static initializer below, so slotCount is 10 before any menu exists.
		slotCount = 10;
	}

	public static void clears() {
		// Empties the shared layout; slotPositions stays null until a new menu is built.
		slotCount = 0;
		slotPositions = null;
	}

	static {
		// Runs once when the class loads: it registers the class with Static under 11, then sets
		// slotCount.
		Static.regClass(11);
		cinitclone();
	}
}
