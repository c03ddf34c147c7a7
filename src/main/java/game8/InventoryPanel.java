/*
 * Shows a scrollable list of GameItems with a detail panel for the selected one, and turns button
 * presses into NetworkSender.sendShopAction calls tagged with the panel's mode. onItems installs
 * the list and rebuilds the scroll bar and buttons. Keys and pointer move the row index kept in
 * state, and selectCurrent turns that index into selected and its detail diff. Selecting clears
 * the shared active flag; tickHide, run from onActivate, sets it again after five ticks and calls
 * onHide to place the detail panel. Much layout and soft-key state lives in static fields shared
 * through InventoryPanel3.
 */
package game8;

public final class InventoryPanel extends InventoryPanel3 {

	private ObjectList items;
	private ScrollBar3 scroll;
	private GameItem selected;
	private ObjectList buttons;
	private ObjectList detail;
	private Actor3 buyButton;
	private Actor3 sellButton;
	private Actor3 priceButton;
	private Actor3 actionButton;
	private Actor3 closeButton;
	private Actor3 discardButton;
	private Actor3 messageLabel;
	private ModalScreen owner;

	public InventoryPanel(String title, ModalScreen owner, byte mode) {
		this.buttons = new ObjectList();
		this.detail = new ObjectList();
		this.owner = owner;
		this.title = title;
		this.items = null;
		this.mode = mode;
		if(this.mode == 0) {
			this.kind = 9;
		} else if(this.mode == 1) {
			this.kind = 10;
		} else if(this.mode == 2) {
			this.kind = 11;
		} else if(this.mode == 3) {
			this.kind = 7;
		} else if(this.mode == 4) {
			this.kind = 0;
		} else if(this.mode == 5) {
			this.kind = 12;
		} else if(this.mode == 6) {
			this.kind = 13;
		}

		// anchorX serves as each row's icon size and text offset in drawHud, and is widened from
		// 28 to 32 when help is shown.
		InventoryPanel3.anchorX = 28;
		if(helpShown) {
			InventoryPanel3.anchorX = 32;
		}

		rowHeight = 44;
		// items is still null here, so this first scroll bar covers no rows; onItems rebuilds it
		// once a list arrives.
		int itemCount = 0;
		if(this.items != null) {
			itemCount = this.items.size();
		}

		int contentHeight = this.rowHeight * itemCount - innerHeight + maxRows * 3;
		this.scroll = new ScrollBar3(labelX, labelY, innerWidth, innerHeight, contentHeight, true);
		labelX = owner.left + InventoryPanel3.width / 2 - innerWidth / 2 + 10;
		this.refresh();
		this.createButtons();
	}

	/**
	 * Builds one of three layouts. While no list is loaded there is a lone close button. Mode 3
	 * creates action, price and discard buttons but leaves them out of the list until
	 * updateButtonsForMode picks them by the selected item's mark. Any other mode gets buy and
	 * sell. Center and left soft keys are assigned only outside touch mode; fire and down keys are
	 * always assigned.
	 */
	private void createButtons() {
		this.messageLabel = new Actor3(Strings.upgradeLabel, 8, this);
		this.buttons.clear();
		if(this.items == null) {
			this.closeButton = new Actor3(Strings.closeLabel, 2, this);
			HudPanel.positionButton(this.closeButton, 0);
			this.buttons.add(this.closeButton);
			if(!GameState.touchMode) {
				centerButton = this.closeButton;
			}

			fireButton = this.closeButton;
		} else if(this.mode == 3) {
			this.actionButton = new Actor3(Strings.actionLabel, 3, this);
			HudPanel.positionButton(this.actionButton, 0);
			this.priceButton = new Actor3(Strings.priceLabel, 6, this);
			HudPanel.positionButton(this.priceButton, 1);
			this.discardButton = new Actor3(Strings.discardLabel, 5, this);
			HudPanel.positionButton(this.discardButton, 1);
		} else {
			this.buyButton = new Actor3(Strings.buyLabel, 0, this);
			HudPanel.positionButton(this.buyButton, 0);
			this.sellButton = new Actor3(Strings.sellLabel, 1, this);
			HudPanel.positionButton(this.sellButton, 1);
			this.buttons.add(this.buyButton);
			this.buttons.add(this.sellButton);
			if(!GameState.touchMode) {
				leftButton = this.sellButton;
				centerButton = this.buyButton;
			}

			downButton = this.sellButton;
			fireButton = this.buyButton;
		}

	}

	/**
	 * Maps each button action to a server request. Actions 0, 3, 4 and 5 send codes 0, 5, 7 and 6
	 * with the selected item's mana and category. Actions 1 and 2 send codes 8 and 9 with no item.
	 * Action 6 sends code 11 only for category 3 items. Actions that need an item do nothing when
	 * none is selected.
	 */
	public final void onPointerPressed(int action, int arg) {
		switch(action) {
		case 0:
			if(this.selected == null) {
				return;
			}

			NetworkSender.getInstance().sendShopAction((byte)0, this.mode, this.selected.mana, this.selected.category, (short)1);
			return;
		case 1:
			NetworkSender.getInstance().sendShopAction((byte)8, this.mode, (short)0, (byte)0, (short)1);
			return;
		case 2:
			NetworkSender.getInstance().sendShopAction((byte)9, this.mode, (short)0, (byte)0, (short)1);
			return;
		case 3:
			if(this.selected == null) {
				return;
			}

			NetworkSender.getInstance().sendShopAction((byte)5, this.mode, this.selected.mana, this.selected.category, (short)1);
			return;
		case 4:
			if(this.selected == null) {
				return;
			}

			NetworkSender.getInstance().sendShopAction((byte)7, this.mode, this.selected.mana, this.selected.category, (short)1);
			return;
		case 5:
			if(this.selected == null) {
				return;
			}

			NetworkSender.getInstance().sendShopAction((byte)6, this.mode, this.selected.mana, this.selected.category, (short)1);
			return;
		case 6:
			if(this.selected == null) {
				return;
			}

			if(this.selected.category == 3) {
				NetworkSender.getInstance().sendShopAction((byte)11, this.mode, this.selected.mana, this.selected.category, (short)1);
			} else {
				GameState.showMessage(Strings.notAllowedMessage);
			}

			return;
		// Action 8 switches the comparison shown for the selected item, using the player's stored
		// copy found by recipeId. Arg 0 diffs against the stored enhance level and labels the
		// current level. Arg 1 shows the plain upgrade diff and labels the stored level.
		case 8:
			if(this.selected != null) {
				GameItem stored = (GameItem)GameWorld.player.itemIndex.find((new StringBuffer()).append("").append(this.selected.recipeId).toString());
				if(arg == 0) {
					ItemScreen2.tempValue = stored.enhanceLevel;
					this.detail = GameItem.buildLevelDiff(this.selected, ItemScreen2.tempValue);
					this.messageLabel.label = (new StringBuffer()).append("  +").append(this.selected.enhanceLevel).toString();
					this.messageLabel.subtype = 1;
				} else if(arg == 1) {
					ItemScreen2.tempValue = 0;
					this.detail = GameItem.buildUpgradeDiff(this.selected);
					this.messageLabel.label = (new StringBuffer()).append("  +").append(stored.enhanceLevel).toString();
					this.messageLabel.subtype = 0;
				}
			}
		default:
		}

	}

	/**
	 * In key mode the highlight starts on row 0 and is selected at once; otherwise -1 leaves no
	 * row highlighted until the pointer picks one.
	 */
	public final void refresh() {
		this.createButtons();
		if(GameState.isKeyMode()) {
			this.state = 0;
			this.selectCurrent();
		} else {
			this.state = -1;
		}

	}

	public final void drawHud(Painter painter) {
		GameState.resetClip(painter);
		HudPanel.drawCardFrame(painter, labelX, labelY, innerWidth, innerHeight - maxRows, (byte)0, 4);
		int rowY = maxRows;
		if(this.buttons != null && GameState.buttonsVisible()) {
			if(ScreenBase.isSelectedMode() || GameState.touchMode) {
				for(int index = 0; index < this.buttons.size(); ++index) {
					Actor3 button;
					(button = (Actor3)this.buttons.get(index)).paintAt(painter, button.posX, button.posY);
				}
			}
		}

		if(this.items == null) {
			Fonts.titleFont.drawString(painter, Strings.emptyListMessage, labelX + 2 + innerWidth / 2, labelY + rowY + InventoryPanel3.anchorX + 2, 2);
			GameState.resetClip(painter);
		} else {
			GameState.resetClip(painter);
			painter.setClip(labelX + 2, labelY + 1, innerWidth - 4, innerHeight - 1 - maxRows - 1);
			Painter.pushState();
			Painter.pushTransform();
			painter.translate(labelX, labelY);
			painter.translate(0, -this.scroll.scrollY);
			// Drawing starts one row above the first visible row and covers innerHeight /
			// rowHeight + 3 rows, so partly scrolled rows at both edges get painted. With scrollY
			// 100, rowHeight 44 and innerHeight 200, rows 1 to 7 are drawn, starting at rowY
			// maxRows + 44. Rows outside the list are skipped, but rowY still advances.
			int row = this.scroll.scrollY / this.rowHeight - 1;
			rowY += this.rowHeight * row;

			for(int lastRow = row + innerHeight / this.rowHeight + 3; row < lastRow; ++row) {
				if(row >= 0 && row < this.items.size()) {
					painter.setColor(-2701384);
					painter.drawRect(2, rowY + 1, innerWidth - 5, this.rowHeight - 2);
					if(this.state == row) {
						if(ScreenBase.isSelectedMode()) {
							painter.setColor(-1);
							painter.drawRect(3, rowY + 2, innerWidth - 7, this.rowHeight - 4);
						}
					}

					GameItem item;
					(item = (GameItem)this.items.get(row)).drawIcon(painter, 2 + InventoryPanel3.anchorX / 2, rowY + InventoryPanel3.anchorX / 2 + 1, InventoryPanel3.anchorX);
					// Category 3 items show only their name; others are prefixed with the stack
					// count, and category 4 with spriteId 0 appends an M to that count.
					if(item.category == 3) {
						HudPanel.fontByIndex(item.subtype).drawString(painter, item.name, 2 + InventoryPanel3.anchorX + 2, rowY + InventoryPanel3.anchorX / 2 - 3, 0);
					} else {
						String amount = String.valueOf(item.stack);
						if(item.category == 4) {
							if(item.spriteId == 0) {
								amount = (new StringBuffer()).append(amount).append("M").toString();
							}
						}

						HudPanel.fontByIndex(item.subtype).drawString(painter, (new StringBuffer()).append(amount).append(" x ").append(item.name).toString(), 2 + InventoryPanel3.anchorX + 2, rowY + InventoryPanel3.anchorX / 2 - 3, 0);
					}

					Fonts.labelFont.drawString(painter, (new StringBuffer()).append(Strings.turnsLabel).append(" ").append(HudPanel.formatDecimal(item.turns)).toString(), 2 + maxRows, rowY + InventoryPanel3.anchorX, 0);
					// In mode 3 the right column shows a countdown only for mark 1, and a mark
					// name for other marks within markNames; other modes always show the
					// countdown.
					if(this.mode == 3) {
						if(item.mark == 1) {
							item.timer.drawCountdown(painter, Fonts.smallFont, 2 + innerWidth - 32, rowY + InventoryPanel3.anchorX);
						} else if(item.mark >= 0 && item.mark < Strings.markNames.length) {
							Fonts.labelFont.drawString(painter, Strings.markNames[item.mark], 2 + innerWidth - 6, rowY + InventoryPanel3.anchorX, 1);
						}
					} else {
						item.timer.drawCountdown(painter, Fonts.smallFont, 2 + innerWidth - 32, rowY + InventoryPanel3.anchorX);
					}
				}

				rowY += this.rowHeight;
			}

			Painter.popState();
			Painter.popTransform();
			GameState.resetClip(painter);
			if(active) {
				if(ScreenBase.isSelectedMode() && this.selected != null) {
					drawItemSlot(painter, this.selected, this.detail, drawX, drawY, false, (Unit)null, ItemScreen2.tempValue);
					if(this.messageLabel != null) {
						this.messageLabel.paintSimple(painter, this.messageLabel.posX, this.messageLabel.posY);
					}
				}
			}
		}

		Format.drawStatusBar(painter, GameCanvas.centerX - Format.barWidth / 2, 0 + GameWorld.hudOffset, false, 0);
	}

	/**
	 * Runs each tick: advances every item timer, turns mark 1 items whose timer has run out into
	 * mark 3, and updates the scroll bar. Once the selected item's selected flag is set, it drops
	 * that item and selects the current row again.
	 */
	public final void onActivate() {
		if(this.items != null) {
			for(int index = 0; index < this.items.size(); ++index) {
				GameItem item;
				(item = (GameItem)this.items.get(index)).timer.tick();
				if(item.timer.remaining <= 0 && item.mark == 1) {
					item.mark = 3;
				}
			}
		}

		this.scroll.update();
		if(this.selected != null) {
			this.tickHide();
			if(this.selected.selected) {
				this.selected = null;
				this.selectCurrent();
			}
		}

	}

	/**
	 * Counts calls while active is false; on the fifth it sets active and calls onHide. Any call
	 * with active set resets the count, so the detail panel reappears five ticks after the last
	 * selection change.
	 */
	public final void tickHide() {
		if(!active) {
			this.hideTimer++;
			if(this.hideTimer >= 5) {
				active = true;
				this.onHide();
			}
		} else {
			this.hideTimer = 0;
		}

	}

	public final void handleKeys() {
		if(GameState.isKeyPressed(0) || GameState.isKeyPressed(2)) {
			ScreenBase.setSelectedMode((byte)0);
			GameState.consumeKey(0);
			GameState.consumeKey(2);
		}

		boolean moved = false;
		int previous = this.state;
		if(GameState.isKeyPressed(1)) {
			--this.state;
			GameState.consumeKey(1);
			moved = true;
		} else if(GameState.isKeyPressed(3)) {
			++this.state;
			GameState.consumeKey(3);
			moved = true;
		}

		// A missing list forces the index to -1; otherwise only a real key move clamps the index
		// and, if the index changed, reselects the row.
		if(this.items == null) {
			this.state = -1;
		} else if(moved) {
			this.state = HudPanel.clampIndex(this.state, this.items.size() - 1, false);
			if(previous != this.state && this.state >= 0) {
				if(GameState.isKeyMode()) {
					// previous is reused as the scroll target that centres the new row. For state
					// 5, rowHeight 44 and innerHeight 200 it is 5 * 44 - 100 + 22 = 142.
					previous = this.state * this.rowHeight - innerHeight / 2;
					if(this.state > 0) {
						previous += this.rowHeight / 2;
					}

					this.scroll.scrollTo(previous);
				}

				this.selectCurrent();
				active = false;
			}
		}

		super.handleKeys();
		super.updateSoftKeys();
	}

	public final void handlePointerInput() {
		this.scroll.handlePointer();
		if(GameState.pointerPressed && this.items != null && this.items.size() > 0 && GameState.pointerInside(labelX, labelY, innerWidth, innerHeight)) {
			int row;
			// The tapped row comes from the pointer offset plus scroll: 60 pixels below labelY
			// with scrollY 100 gives (60 + 100) / 44 = row 3. Tapping the highlighted row again
			// does not rebuild the selection, and selectCurrent clamps rows past the end.
			if((row = (GameState.pointerY - labelY + this.scroll.scrollY) / this.rowHeight) == this.state) {
				this.state = row;
			} else {
				this.state = row;
				this.selectCurrent();
			}

			GameState.pointerPressed = false;
		}

		if(this.buttons != null) {
			for(int index = 0; index < this.buttons.size(); ++index) {
				((Actor3)this.buttons.get(index)).updateInput();
			}
		}

		if(active && this.messageLabel != null) {
			this.messageLabel.updateInput();
		}

		super.handlePointerInput();
	}

	/**
	 * Places the detail panel to the right of the list. In touch mode it then shows the upgrade
	 * label only for a category 3 item that meets two conditions: its bound is at most 0 or equals
	 * the player's characterId, and its enhance level differs from the stored copy. Otherwise the
	 * label is parked at -50, -50 with no text.
	 */
	public final void onHide() {
		placeNear(this.selected, labelX + InventoryPanel3.width + 24, labelY + 2);
		if(GameState.touchMode) {
			ItemScreen2.tempValue = 0;
			if(this.selected == null || this.selected.category != 3 || this.selected.bound != GameWorld.player.characterId && this.selected.bound > 0) {
				if(this.messageLabel != null) {
					this.messageLabel.setSlot(-50, -50, HudPanel.boatSprites, "");
				}

				return;
			}

			GameItem stored = (GameItem)GameWorld.player.itemIndex.find((new StringBuffer()).append("").append(this.selected.recipeId).toString());
			if(this.selected.enhanceLevel != stored.enhanceLevel) {
				this.messageLabel = new Actor3(Strings.upgradeLabel, 8, 0, this);
				int offsetY = this.selected.panelHeight - this.selected.overflow;
				this.messageLabel.setSlot(drawX + this.selected.panelWidth - 10, drawY + offsetY - 10, HudPanel.boatSprites, (new StringBuffer()).append("  +").append(stored.enhanceLevel).toString());
			} else {
				this.messageLabel.setSlot(-50, -50, HudPanel.boatSprites, "");
			}
		}

	}

	/**
	 * Follows state to a different item without rebuilding the detail diff or buttons, and only
	 * once some item is already selected.
	 */
	public final void updateInput() {
		GameItem current;
		if(this.items != null && (current = (GameItem)this.items.get(this.state)) != null && this.selected != null && current != this.selected) {
			this.selected = current;
			active = false;
		}
	}

	/**
	 * Clamps state into the list, makes that row the selection with its upgrade diff, and
	 * refreshes the mode 3 buttons. It clears active so the detail panel waits for tickHide.
	 */
	private void selectCurrent() {
		if(this.items != null) {
			active = false;
			this.state = HudPanel.clampIndex(this.state, this.items.size() - 1, false);
			this.selected = (GameItem)this.items.get(this.state);
			if(this.mode == 3) {
				this.updateButtonsForMode();
			}

			this.detail = GameItem.buildUpgradeDiff(this.selected);
		}
	}

	/**
	 * Rebuilds the mode 3 button list from the selected item's mark. Mark 1 offers discard; marks
	 * 0, 3 and 4 offer action, plus price for category 3; mark 2 offers action only. Left, center
	 * and right soft keys are cleared first outside touch mode, so any other mark leaves no
	 * buttons.
	 */
	private void updateButtonsForMode() {
		if(this.mode == 3) {
			this.buttons.clear();
			if(!GameState.touchMode) {
				centerButton = null;
				leftButton = null;
				rightButton = null;
			}

			if(this.selected != null) {
				if(this.selected.mark == 1) {
					this.buttons.add(this.discardButton);
					if(!GameState.touchMode) {
						leftButton = this.discardButton;
					}

					downButton = this.discardButton;
				}

				if(this.selected.mark == 0 || this.selected.mark == 3 || this.selected.mark == 4) {
					this.buttons.add(this.actionButton);
					if(this.selected.category == 3) {
						this.buttons.add(this.priceButton);
					}

					if(!GameState.touchMode) {
						if(this.selected.category == 3) {
							leftButton = this.priceButton;
						}

						centerButton = this.actionButton;
					}

					if(this.selected.category == 3) {
						downButton = this.priceButton;
					}

					fireButton = this.actionButton;
				}

				if(this.selected.mark == 2) {
					this.buttons.add(this.actionButton);
					if(!GameState.touchMode) {
						centerButton = this.actionButton;
					}

					fireButton = this.actionButton;
				}
			}
		}

	}

	public final void onItems(ObjectList items) {
		this.items = items;
		int itemCount = 0;
		if(this.items != null) {
			itemCount = this.items.size();
		}

		// Content height is the rows' total height minus the visible area plus a margin: 10 rows
		// of 44 with innerHeight 200 and maxRows 10 give 440 - 200 + 30 = 270.
		int contentHeight = this.rowHeight * itemCount - innerHeight + maxRows * 3;
		this.scroll = new ScrollBar3(labelX, labelY, innerWidth, innerHeight, contentHeight, true);
		this.createButtons();
		// Only the owner's active panel resets its selection and mode 3 buttons here; another
		// panel keeps its state.
		if(this == this.owner.activePanel) {
			this.refresh();
			this.updateButtonsForMode();
		}

	}
}
