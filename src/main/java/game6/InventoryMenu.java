/*
 * Shows the item list for one inventory slot, given as lastKey, with scrolling rows, per-item
 * action buttons and a delayed detail popup. setItems supplies the list and rebuilds the scroll
 * range and buttons. Keys or taps move status, the selected row index, and selectCurrent turns it
 * into the selected GameItem and its bonus widgets. Each tick, onEnter advances timers and calls
 * tickVisibility, which after a short delay calls onHidden to place the details. Buttons call back
 * into onPointerDown with their id, which sends a matching item action code through Network.
 */
package game6;

public final class InventoryMenu extends BattleInfoPanel {
	/**
	 * Stays null until setItems; while null, drawHud shows the empty-list message and buildButtons
	 * makes a single button.
	 */
	private ObjectList items;            
	private ScrollBar2 scrollBar;      
	/**
	 * Item on the current row; buttons that act on an item return at once while it is null.
	 */
	private GameItem selected;         

	private ObjectList widgets = new ObjectList();
	private ObjectList detailWidgets = new ObjectList();

	private Button buttonA;
	private Button buttonB;
	private Button buttonC;
	private Button buttonD;
	private Button buttonE;
	private Button buttonF;
	private Button noticeLabel;

	private Dialog3 parentMenu;

	public InventoryMenu(String title, Dialog3 parent, byte slot) {
		parentMenu = parent;
		playerName = title;
		items = null;
		// Slots 0 through 6 each set a fixed kind; any other slot leaves kind as inherited.
		lastKey = slot;
		if (lastKey == 0) {
			kind = 9;
		} else if (lastKey == 1) {
			kind = 10;
		} else if (lastKey == 2) {
			kind = 11;
		} else if (lastKey == 3) {
			kind = 7;
		} else if (lastKey == 4) {
			kind = 0;
		} else if (lastKey == 5) {
			kind = 12;
		} else if (lastKey == 6) {
			kind = 13;
		}

		baseX = 28;
		if (largeScreen) {
			baseX = 32;
		}
		// marginLeft works as the row height in pixels: drawing, scrolling and hit-testing all
		// step rows by it.
		marginLeft = 44;

		int range = 0;
		if (items != null) {
			range = items.size();
		}

		// Scroll range is rows times row height, minus the view height, plus three spacings. items
		// is still null here, so the count is 0 until setItems recomputes the range.
		range = range * marginLeft - height + spacing * 3;
		
		scrollBar = new ScrollBar2(originX, originY, width, height, range, true);
		originX = parent.panelX + panelWidth12 / 2 - width / 2 + 10;
		open();
		buildButtons();
	}

	private void buildButtons() {
		// The compare label is rebuilt on every call. The ids given to buttons are the eventClass
		// values that onPointerDown later receives.
		noticeLabel = new Button(Strings.compareLabel, 8, this);

		widgets.clear();
		if (items == null) {
			buttonE = new Button(Strings.emptyActionLabel, 2, this);
			UiPanels.positionWidget(buttonE, 0);

			widgets.add(buttonE);
			if (!GameState.touchMode)
				centerWidget = buttonE;
			bottomWidget = buttonE;
		} else {
			// For slot 3 the three buttons are only created here; buildActionButtons decides which
			// of them join widgets for the selected item.
			if (lastKey == 3) {
				
				buttonD = new Button(Strings.slotActionLabel, 3, this);
				UiPanels.positionWidget(buttonD, 0);
				buttonC = new Button(Strings.extraActionLabel, 6, this);
				UiPanels.positionWidget(buttonC, 1);
				buttonF = new Button(Strings.pendingActionLabel, 5, this);
				UiPanels.positionWidget(buttonF, 1);
			} else {
				buttonA = new Button(Strings.itemActionLabel, 0, this);
				UiPanels.positionWidget(buttonA, 0);
				buttonB = new Button(Strings.listActionLabel, 1, this);
				UiPanels.positionWidget(buttonB, 1);

				widgets.add(buttonA);
				widgets.add(buttonB);
				if (!GameState.touchMode) {
					leftWidget = buttonB;
					centerWidget = buttonA;
				}
				rightActionWidget = buttonB;
				bottomWidget = buttonA;
			}
		}
	}

	/**
	 * eventClass is the pressed button's id. Item cases send the selected item's icon index and
	 * category with their own action code, so id 3 sends code 5 and id 4 sends code 7. Ids 1 and 2
	 * send codes 8 and 9 without an item.
	 */
	public final void onPointerDown(int eventClass, int action) {
		GameItem nb;
		switch (eventClass) {
		case 0:
			if (selected == null) {
				return;
			}
			Network.getInstance().sendItemAction((byte) 0, lastKey, selected.iconIndex, selected.category, (short) 1);
			break;
		case 1:
			Network.getInstance().sendItemAction((byte) 8, lastKey, (short) 0, (byte) 0, (short) 1);
			break;
		case 2:
			Network.getInstance().sendItemAction((byte) 9, lastKey, (short) 0, (byte) 0, (short) 1);
			break;
		case 3:
			if (selected == null) {
				return;
			}
			Network.getInstance().sendItemAction((byte) 5, lastKey, selected.iconIndex, selected.category, (short) 1);
			break;
		case 5:
			if (selected == null) {
				return;
			}
			Network.getInstance().sendItemAction((byte) 6, lastKey, selected.iconIndex, selected.category, (short) 1);
			break;
		case 6:
			if (selected == null) {
				return;
			}
			// Only category 3 items send action code 11; others show a message instead.
			if (selected.category == 3) {
				Network.getInstance().sendItemAction((byte) 11, lastKey, selected.iconIndex, selected.category, (short) 1);
			} else {
				GameState.showMessage(Strings.actionUnavailable);
			}
			break;
		case 4:
			if (selected == null) {
				return;
			}
			Network.getInstance().sendItemAction((byte) 7, lastKey, selected.iconIndex, selected.category, (short) 1);
			break;

		case 8:
			if (selected != null) {
				// Finds the hero's own copy of the item through itemIndex, keyed by refId as a
				// string. Action 0 shows set bonuses at that copy's enhance level and labels the
				// selected item's level. Action 1 returns to offset 0 and labels the owned copy's
				// level, so in both cases the label names the other side of the comparison.
				nb = (GameItem) WorldScreen.hero.itemIndex.get((new StringBuffer()).append("").append(selected.refId).toString());
				if (action == 0) {
					ActionButton.selectedOffset = nb.enhanceLevel;
					detailWidgets = GameItem.buildSetBonusListAt(selected, ActionButton.selectedOffset);
					noticeLabel.label = (new StringBuffer()).append("  +").append(selected.enhanceLevel).toString();
					noticeLabel.frameIndex = 1;
				} else if (action == 1) {
					ActionButton.selectedOffset = 0;
					detailWidgets = GameItem.buildSetBonusList(selected);
					noticeLabel.label = (new StringBuffer()).append("  +").append(nb.enhanceLevel).toString();
					noticeLabel.frameIndex = 0;
				}
			}
			break;
		}
	}

	public final void open() {
		buildButtons();
		// Key mode starts on the first row so a row is selected at once; pointer mode starts with
		// none (-1).
		if (GameState.isKeyMode()) {
			status = 0;
			selectCurrent();
		} else {
			status = -1;
		}
	}

	public final void drawHud(CanvasPainter canvas) {
		GameState.resetCanvas(canvas);

		UiPanels.drawTab(canvas, originX, originY, width, height - spacing, (byte) 0, 4);
		int labelY = spacing;

		if (widgets != null && GameState.buttonsVisible()) {
			// Buttons are drawn only when the panel is active or in touch mode.
			if (GameScreen2.isSelectedActive() || GameState.touchMode) {
				for (int i = 0; i < widgets.size(); i++) {
					Button widget;
					(widget = (Button) widgets.elementAt(i)).render(canvas, widget.posX, widget.posY);
				}
			}
		}

		if (items == null) {
			Fonts.messageFont.drawString(canvas, Strings.emptyListText, (width / 2) + 2, labelY + baseX + 2, 2);
			GameState.resetCanvas(canvas);
		} else {
			GameState.resetCanvas(canvas);
			canvas.setClip(originX + 2, originY + 1, width - 4, (height - 1) - spacing - 1);
			CanvasPainter.hookC();
			CanvasPainter.hookD();
			// Rows are drawn in list coordinates: translating by the origin and then up by scrollY
			// scrolls them inside the clip set above.
			canvas.translate(originX, originY);
			canvas.translate(0, -scrollBar.scrollY);
			// Only rows near the viewport are visited, with one row of slack above and a few
			// below. With scrollY 100 and height 200, start is 1 and end is 8, and labelY jumps to
			// spacing plus 44, so row 1 lands at its list position.
			int start = scrollBar.scrollY / marginLeft - 1;
			int end = start + height / marginLeft + 3;
			labelY += start * marginLeft;

			for (int i = start; i < end; i++) {
				// Indexes outside the list still advance labelY so that later rows keep their
				// positions.
				if (i < 0 || i >= items.size()) {
					labelY += marginLeft;
					continue;
				}
				
				canvas.setColor(-2701384);
				canvas.drawRect(2, labelY + 1, width - 5, marginLeft - 2);
				if (status == i && GameScreen2.isSelectedActive()) {
					canvas.setColor(-1);
					canvas.drawRect(3, labelY + 2, width - 7, marginLeft - 4);
				}

				
				GameItem item;
				(item = (GameItem) items.elementAt(i)).drawItem(canvas, 2 + baseX / 2, labelY + baseX / 2 + 1, baseX);
				
				// Category 3 items show only their name; other items put the amount first, with M
				// added for category 4 type 0.
				if (item.category == 3) {
					UiPanels.fontForSize(item.tier).drawString(canvas, item.baseName, 2 + baseX + 2, labelY + baseX / 2 - 3, 0);
				} else {
					String suffix = String.valueOf(item.amount);
					if (item.category == 4 && item.typeId == 0) {
						suffix = (new StringBuffer()).append(suffix).append("M").toString();
					}
					UiPanels.fontForSize(item.tier).drawString(canvas, (new StringBuffer()).append(suffix).append(" x ").append(item.baseName).toString(), 2 + baseX + 2, labelY + baseX / 2 - 3, 0);
				}

				
				Fonts.detailFont.drawString(canvas, (new StringBuffer()).append(Strings.valuePrefix).append(" ").append(UiPanels.formatDecimal(item.flags)).toString(), 2 + spacing, labelY + baseX,
						0);

				// Slot 3 items not in subCategory 1 show a status name, looked up only when the
				// index fits statusNames; all other rows draw the item's bonus list.
				if (lastKey == 3 && item.subCategory != 1) {
					if (item.subCategory >= 0 && item.subCategory < Strings.statusNames.length) {
						Fonts.detailFont.drawString(canvas, Strings.statusNames[item.subCategory], 2 + width - 6, labelY + baseX, 1);
					}
				} else {
					item.bonusList.draw(canvas, Fonts.listFont, 2 + width - 32, labelY + baseX);
				}
				labelY += marginLeft;
			}

			CanvasPainter.hookE();
			CanvasPainter.hookF();
			GameState.resetCanvas(canvas);
			
			// Details appear only after tickVisibility has set visible.
			if (visible && GameScreen2.isSelectedActive()) {
				if (selected != null) {
					drawItemDetails(canvas, selected, detailWidgets, posX, posY, false, null, ActionButton.selectedOffset);
					if (noticeLabel != null) {
						noticeLabel.renderMovable(canvas, noticeLabel.posX, noticeLabel.posY);
					}
				}
			}
		}
		
		Format.drawHeader(canvas, Screen.centerX - Format.headerWidth / 2, 0 + WorldScreen.hudOffsetY, false, 0);
	}

	public final void onEnter() {
		// Each tick advances every item's bonus timer. A subCategory 1 item whose timer runs out
		// becomes subCategory 3, which buildActionButtons treats like 0 and 4.
		if (items != null) {
			for (int i = 0; i < items.size(); i++) {
				GameItem item;
				(item = (GameItem) items.elementAt(i)).bonusList.tick();
				if (item.bonusList.remaining <= 0 && item.subCategory == 1)
					item.subCategory = 3;
			}
		}
		scrollBar.update();
		if (selected != null) {
			tickVisibility();
			// A selection that has become usable is dropped, and the current row is resolved
			// again.
			if (selected.isUsable) {
				selected = null;
				selectCurrent();
			}
		}
	}

	// Shows the details only after the selection has stayed unchanged for a few ticks.
	public final void tickVisibility() {
		// showDelay counts calls while hidden; the fifth call sets visible and calls onHidden to
		// place the popup. While visible, the counter is held at 0, so the next hide counts from
		// zero.
		if (!visible) {
			showDelay++;
			if (showDelay >= 5) {
				visible = true;
				onHidden();
				return;
			}
		} else {
			showDelay = 0;
		}
	}

	public final void triggerSoftKeys() {
		boolean changed;
		int prev;

		// Keys 0 and 2 are consumed here and reset the selected state to 0.
		if (GameState.isKeyPressed(0) || GameState.isKeyPressed(2)) {
			GameScreen2.setSelectedState((byte) 0);
			GameState.releaseKey(0);
			GameState.releaseKey(2);
		}
		changed = false;
		prev = status;

		// Keys 1 and 3 move the row up or down by one.
		if (GameState.isKeyPressed(1)) {
			status--;
			GameState.releaseKey(1);
			changed = true;
		} else if (GameState.isKeyPressed(3)) {
			status++;
			GameState.releaseKey(3);
			changed = true;
		}

		if (items == null) {
			status = -1;
		} else {
			if (changed) {
				status = UiPanels.clampIndex(status, items.size() - 1, false);
				if (prev != status && status >= 0) {
					if (GameState.isKeyMode()) {
						// In key mode the new row is scrolled near the view centre. Row 3 with
						// height 200 gives 3*44 - 100 + 22 = 54.
						int range = status * marginLeft - height / 2;
						if (status > 0) {
							range += marginLeft / 2;
						}
						scrollBar.scrollTo(range);
					}
					selectCurrent();
					// Hiding the details makes tickVisibility wait again before it shows the new
					// item.
					visible = false;
				}
			}
		}
		super.triggerSoftKeys();
		refreshSoftKeys();
	}

	public final void handleTouch() {
		
		scrollBar.handlePointer();
		if (GameState.pointerDown && items != null && items.size() > 0) {
			if (GameState.isPointerIn(originX, originY, width, height)) {
				// Finds the row under the pointer in list coordinates. A tap below the last row
				// gives an index past the end, which selectCurrent passes through clampIndex.
				int index = (GameState.pointerY - originY + scrollBar.scrollY) / marginLeft;
				if (index != status) {
					status = index;
					selectCurrent();
				} else {
					status = index;
				}
				// Clearing pointerDown consumes the tap before the buttons and the base handler
				// run.
				GameState.pointerDown = false;
			}
		}

		
		if (widgets != null) {
			for (int i = 0; i < widgets.size(); i++) {
				((Button) widgets.elementAt(i)).handleInput();
			}
		}

		if (visible) {
			if (noticeLabel != null) {
				noticeLabel.handleInput();
			}
		}

		super.handleTouch();
	}

	public final void onHidden() {
		placeDetails(selected, originX + panelWidth12 + 24, originY + 2);

		if (GameState.touchMode) {
			ActionButton.selectedOffset = 0;

			// The compare label is moved off-screen unless the selection is a category 3 item
			// whose requiredLevel is zero or less or equals the hero's level.
			if (selected == null || selected.category != 3 || selected.requiredLevel != WorldScreen.hero.level && selected.requiredLevel > 0) {

				if (noticeLabel != null)
					noticeLabel.placeAt(-50, -50, UiPanels.noticeImage, "");
			} else {
				GameItem item = (GameItem) WorldScreen.hero.itemIndex.get((new StringBuffer()).append("").append(selected.refId).toString());
				// A new label is shown only when the hero's owned copy has a different enhance
				// level. It shows that copy's level and sits near the tooltip's lower-right
				// corner.
				if (selected.enhanceLevel != item.enhanceLevel) {
					noticeLabel = new Button(Strings.compareLabel, 8, 0, this);

					int labelY = selected.tooltipHeight - selected.tooltipOffset;
					noticeLabel.placeAt(posX + selected.tooltipWidth - 10, posY + labelY - 10, UiPanels.noticeImage,
							(new StringBuffer()).append("  +").append(item.enhanceLevel).toString());
				} else {
					noticeLabel.placeAt(-50, -50, UiPanels.noticeImage, "");
				}
			}
		}
	}

	public final void onDeselect() {
		GameItem gi;
		// Switches to the item at status only when something is already selected and the row holds
		// a different item. The details then stay hidden until the delay passes again.
		if (items != null && status >= 0 && (gi = (GameItem) items.elementAt(status)) != null) {
			if (selected != null) {
				if (gi != selected) {
					selected = gi;
					visible = false;
				}
			}
		}
	}

	private void selectCurrent() {
		if (items != null) {
			visible = false;
			// An empty list clears both the row index and the selection; otherwise status is
			// clamped to the list before it is read.
			if (items.size() == 0) {
				status = -1;
				selected = null;
			} else {
				status = UiPanels.clampIndex(status, items.size() - 1, false);
				selected = (GameItem) items.elementAt(status);
			}
			if (lastKey == 3) {
				buildActionButtons();
			}

			// Runs even when selected is null, so the detail widgets follow the selection.
			detailWidgets = GameItem.buildSetBonusList(selected);
		}
	}

	private void buildActionButtons() {
		if (lastKey == 3) {
			widgets.clear();

			// In key mode the soft-key slots are emptied first so no button from the previous item
			// stays bound.
			if (!GameState.touchMode) {
				centerWidget = null;
				leftWidget = null;
				rightWidget = null;
			}
			if (selected != null) {
				// subCategory picks the buttons. Value 1 shows only the pending button; 0, 3 and 4
				// show the slot button, plus the extra button for category 3; 2 shows the slot
				// button alone.
				if (selected.subCategory == 1) {
					widgets.add(buttonF);
					if (!GameState.touchMode) {
						leftWidget = buttonF;
					}
					rightActionWidget = buttonF;
				}
				if (selected.subCategory == 0 || selected.subCategory == 3 || selected.subCategory == 4) {
					widgets.add(buttonD);
					if (selected.category == 3) {
						widgets.add(buttonC);
					}
					if (!GameState.touchMode) {
						if (selected.category == 3) {
							leftWidget = buttonC;
						}
						centerWidget = buttonD;
					}
					if (selected.category == 3) {
						rightActionWidget = buttonC;
					}
					bottomWidget = buttonD;
				}
				if (selected.subCategory == 2) {
					widgets.add(buttonD);
					if (!GameState.touchMode)
						centerWidget = buttonD;
					bottomWidget = buttonD;
				}
			}
		}
	}

	public final void setItems(ObjectList items1) {
		items = items1;

		int range = 0;
		if (items != null) {
			range = items.size();
		}
		// Same range formula as the constructor, now with the real item count. For example, 5
		// items, height 200 and spacing 10 give 220 - 200 + 30 = 50.
		range = range * marginLeft - height + spacing * 3;
		scrollBar = new ScrollBar2(originX, originY, width, height, range, true);
		buildButtons();

		// Only the parent's active panel is reopened and given its slot-specific buttons now.
		if (this == parentMenu.activePanel) {
			open();
			buildActionButtons();
		}
	}

}
