/*
 * Drives an inventory list panel whose action buttons, chosen by the kind byte, all report back
 * through onPress with a numeric id and a sub value. Each Widget is built with a number that
 * matches one of onPress's cases, so a press either sends a request through NetworkClient, opens a
 * popup of further widgets, or opens a count prompt. A count prompt is kept in indicator and
 * GameState.activeInput, and a second id later reads, clamps and sends the typed value. The static
 * pendingList is filled by collectStackable or collectRefinable and emptied onto the network by
 * applyPending. cinitclone seeds all static state and clears drops it.
 */
package game.ui;

/** Inventory panel: per-item use / equip / options actions. */
public final class ActionButton extends ItemListPanel {
	/**
	 * Picks the button set in buildButtons, is handed to buildEquipList in createItems (0 also
	 * builds a diff view, 5 appends selectButton), and decides whether selectItem matches
	 * primaryId (7) or secondaryId (any other value).
	 */
	private byte kind4;

	/**
	 * Kept as fields so later popups can reuse the same widgets: case 23 shows refineButton and
	 * dropButton, case 24 useButton, case 25 detailButton.
	 */
	public Widget primaryButton3, secondaryButton4, sellButton, useButton,
			detailButton, upgradeButton, repairButton, dismantleButton,
			infoButton, showTargetButton,
			showDetailButton, exchangeButton,
			confirmButton;

	private Widget sortButton, refineButton, dropButton, selectButton;

	/**
	 * Built by the default branch of buildButtons and offered together by case 17; their ids 14
	 * and 15 lead to collectStackable and collectRefinable.
	 */
	public static Widget firstSlot, secondSlot;

	/**
	 * Confirm widget with id 16 passed to both collect dialogs, so accepting either one runs
	 * applyPending.
	 */
	private static Widget backButton;

	/**
	 * Price inputs read only by case 8; they start at zero and clears sets them back to zero.
	 */
	public static short priceStep = 0, maxPrice = 0, unitPrice = 0;

	public Widget enterCountButton;

	/**
	 * Filled by case 37 just before PlaybackTask starts, so they must be set before that thread
	 * reads them.
	 */
	public static int pendingCount2;
	public static int chosenCount;
	public static short targetId;
	/**
	 * Stored by case 8 and sent by case 9, so the quantity confirmed is the one shown in the
	 * prompt.
	 */
	private static short selectedQuantity;
	private static ObjectList pendingList;

	static {
		// Registers the class, then cinitclone gives every static field its starting value before
		// any panel is built.
		Static.regClass(104);
		cinitclone();
	}

	/**
	 * Buttons are not created here; buildButtons must run before onPress or selectItem rely on any
	 * button field.
	 */
	public ActionButton(String title, ObjectList items2, byte kind, int width) {
		super(title, items2, Hero.maxItems, width);
		this.kind4 = kind;
		this.columnIndex = 0;
	}

	/**
	 * Only stores the kind; the existing buttons stay until buildButtons is called again.
	 */
	public void setKind(byte kind) {
		this.kind4 = kind;
	}

	/**
	 * Kinds 7, 6, 4 and 5 get small fixed sets; every other kind gets the full set, which also
	 * creates the shared static widgets.
	 */
	public void buildButtons() {
		if (this.kind4 == 7) {
			this.primaryButton3 = new Widget(Strings.okLabel, 34, this);
			this.confirmButton = new Widget(Strings.confirmLabel, 35, this);
			this.menuButton = new Widget(Strings.menuLabel, 10, this);
		} else if (this.kind4 == 6) {
			this.primaryButton3 = new Widget(Strings.okLabel, 32, this);
			this.confirmButton = new Widget(Strings.confirmLabel, 33, this);
			this.menuButton = new Widget(Strings.menuLabel, 10, this);
		} else if (this.kind4 == 4) {
			this.primaryButton3 = new Widget(Strings.okLabel, 0, this);
			this.menuButton = new Widget(Strings.menuLabel, 10, this);
		} else if (this.kind4 == 5) {
			this.exchangeButton = new Widget(Strings.selectLabel, 27, this);
			this.menuButton = new Widget(Strings.menuLabel, 10, this);
			this.selectButton = new Widget(Strings.dropLabel, 29, this);
		} else {
			this.primaryButton3 = new Widget(Strings.okLabel, 0, this);
			this.secondaryButton4 = new Widget(Strings.countLabel, 1, this);
			this.sellButton = new Widget(Strings.okLabel, 7, this);
			// Both share id 26 and differ only by sub, which case 26 passes on to case 8 as the
			// price prompt (0) or the sell prompt (1).
			this.detailButton = new Widget(Strings.selectLabel, 26, 0, this);
			this.useButton = new Widget(Strings.altLabel, 26, 1, this);
			this.dismantleButton = new Widget(Strings.mergeLabel, 17, this);
			this.upgradeButton = new Widget(Strings.sideLabel, 11, 0, this);
			this.repairButton = new Widget(Strings.sideLabel, 21, 0, this);
			this.menuButton = new Widget(Strings.menuLabel, 10, this);
			new Widget(Strings.extraLabel, 18, this);
			this.sortButton = new Widget(Strings.presetLabel, 19, this);
			this.refineButton = new Widget(Strings.equipLabel, 28, 0, this);
			this.dropButton = new Widget(Strings.unequipLabel, 28, 1, this);
			this.infoButton = new Widget(Strings.infoLabel, 23, this);
			this.showTargetButton = new Widget(Strings.menuLabel, 24, this);
			this.showDetailButton = new Widget(Strings.menuLabel, 25, this);
			firstSlot = new Widget(Strings.firstLabel, 14, this);
			secondSlot = new Widget(Strings.secondLabel, 15, this);
			backButton = new Widget(Strings.selectLabel, 16, this);
			this.activeButton = new Widget(Strings.detailLabel, 31, this);
			this.enterCountButton = new Widget(Strings.enterCountLabel, 36, 10, this);
		}
	}

	/**
	 * Dispatches on id; sub carries the variant stored in the pressed widget. Most cases stop at
	 * once when no item is selected.
	 */
	public void onPress(int id, int sub) {
		ObjectList items;
		ItemCard card;
		int num;
		int count;
		Widget button;
		switch (id) {
		case 7:
			if (this.selected == null)
				return;
			NetworkClient.getInstance().sendRequest(this.selected.primaryId, this.selected.kind);
			return;
		case 0:
			// Only items of kind 4 or 8 react; any other selection is ignored.
			if (this.selected == null || (this.selected.kind != 4 && this.selected.kind != 8))
				return;
			this.selected.onTick();
			return;
		case 9:
			if (this.selected == null)
				return;
			// The sub from case 8's confirm widget (0 or 1) becomes the action byte, sent with the
			// quantity case 8 stored.
			NetworkClient.getInstance().send((byte) sub, this.selected.primaryId, this.selected.kind, this.selectedQuantity);
			GameState.close();
			return;
		case 10:
			// createItems can return null, for example when no card sits at itemIndex; the switch
			// then breaks to the final return and no menu opens.
			items = createItems();
			if (items != null) {
				GameState.popupMenu.show(items, 2, Strings.itemTitle);
				return;
			}
			break;
		case 1:
			items = new ObjectList();
			// Offers slots 3 and 4. Labels number them m + 1 (4, 5), use slotNames[m], or use (m
			// << 1) + 1, giving 7 and 9.
			for (int m = 3; m < 5; m++) {
				if (GameState.namedLevels) {
					button = new Widget(String.valueOf(Strings.slotLabel) + " "+ (m + 1), 2, m, this);
				} else if (TextField2.useSlotNames) {
					button = new Widget(String.valueOf(Strings.slotLabel) + " "+  Strings.slotNames[m], 2, m, this);
				} else {
					button = new Widget(String.valueOf(Strings.slotLabel) + " "+  ((m << 1) + 1), 2, m, this);
				}
				items.add(button);
			}
			GameState.popupMenu.show(items, 2, Strings.countLabel);
			return;
		case 2:
			if (this.selected != null && this.selected.kind == 4) {
				// sub is the slot index (3 or 4) from case 1's widgets, and only kind 4 items can
				// be placed.
				Hero.setSlot(sub, (Callback) null, this.selected);
				HudRenderer.hudDelay = 100;
			}
			return;
		case 11:
			if (this.selected == null)
				return;
			NetworkClient.getInstance().send((byte) 1, this.selected.primaryId, this.selected.kind, 1);
			return;
		case 12:
			GameState.close();
			if (this.selected == null)
				return;
			// A single item is sent at once; a stack asks for a count whose confirm widget routes
			// to case 13.
			if (this.selected.count == 1) {
				NetworkClient.getInstance().send((byte) 1, this.selected.primaryId, this.selected.kind, 1);
			} else {
				this.indicator = GameState.show(Strings.countPrompt, new Widget(Strings.sideLabel, 13, 0, this),  this.selected.displayName);
			}
			GameState.activeInput = this.indicator;
			return;
		case 13:
			if (this.selected == null) {
				return;
			}
			try {
				// Non-numbers and negatives become 1, while "0" stays 0. The count is then capped
				// by the card found in Hero.actorList: typing 50 against a stack of 12 sends 12.
				// When no card is found, nothing is sent and the prompt stays open.
				num = Integer.parseInt(this.indicator.input.getText());
				if (num < 0) {
					num = 1;
				}
			} catch (Exception ex) {
				num = 1;
			}

			card = ItemCard.findByKindAndId(this.selected.kind, this.selected.primaryId, Hero.actorList);
			if (card != null) {
				if (num > card.count) {
					num = card.count;
				}
				GameState.close();
				NetworkClient.getInstance().send((byte) 1, this.selected.primaryId, this.selected.kind, num);
			}
			return;
		case 22:
			if (this.selected == null) {
				return;
			}
			// Sub 0 sends the whole stack; any other sub only closes the dialog.
			if (sub == 0) {
				NetworkClient.getInstance().send((byte) 1, this.selected.primaryId, this.selected.kind, this.selected.count);
			}
			GameState.close();
			return;
		default:
			return;
		case 23:
			items = new ObjectList();
			items.add(this.refineButton);
			items.add(this.dropButton);
			items.add(this.sortButton);
			GameState.popupMenu.show(items, 2, Strings.itemTitle);
			return;
		case 8: {
			if (this.selected == null) {
				return;
			}
			// Kind 3 never reads the prompt, so its quantity is always 1; other kinds are parsed
			// like case 13 and capped at the stack count.
			this.selectedQuantity = 1;
			if (this.selected.kind != 3 && this.indicator != null) {
				try {
					selectedQuantity = (short) Integer.parseInt(this.indicator.input.getText());
					if (selectedQuantity < 0) {
						selectedQuantity = 1;
					}
				} catch (Exception ex) {
					selectedQuantity = 1;
				}
				if (selectedQuantity > this.selected.count) {
					selectedQuantity = this.selected.count;
				}
			}
			if (sub == 0) {
				if (this.selected.kind == 3) {
					// For kind 3 the price ignores quantity. With row 1, height 25 and priceStep
					// 10 it is 30 + (2 + 2 + 1) * 10 = 80, then capped at maxPrice.
					int price = 30 + ((this.selected.row << 1) + this.selected.height / 10 + 1) * priceStep;
					if (price > maxPrice) {
						price = maxPrice;
					}
					GameState.show(GameMidlet
							.format(Strings.quantityPrompt,
									new String[] {
											String.valueOf(selectedQuantity),
											this.selected.name,
											String.valueOf(price),
											Strings.unitSuffix }),
							new Widget(Strings.selectLabel, 9, 0, this), true);
					return;
				}
				// Other kinds quote unitPrice times quantity, e.g. 5 * 3 = 15.
				GameState.show(
						GameMidlet.format(Strings.quantityPrompt,
								new String[] {String.valueOf(selectedQuantity),
										this.selected.name,
										String.valueOf(unitPrice * selectedQuantity),
										Strings.unitSuffix }),
						new Widget(Strings.selectLabel, 9, 0, this),
						true);
			} else {
				GameState.show(GameMidlet.format(Strings.sellPrompt,
								new String[]{ String.valueOf(selectedQuantity), this.selected.name}),
						new Widget(Strings.altLabel, 9, 1, this), true);
			}
			return;
		}
		case 26: {
			if (this.selected == null) {
				return;
			}
			// Kind 3 skips the count prompt and goes straight to case 8 with the same sub.
			if (this.selected.kind == 3) {
				this.onPress(8, sub);
			} else {
				if (sub == 0) {
					this.indicator = GameState.show(Strings.countPrompt, new Widget(Strings.selectLabel, 8, 0, this),
							this.selected.displayName);
				} else {
					this.indicator = GameState.show(Strings.countPrompt, new Widget(Strings.altLabel, 8, 1, this),
							 this.selected.displayName);
				}
				GameState.activeInput = this.indicator;
			}
			return;
		}
		case 17: {
			items = new ObjectList();
			items.add(firstSlot);
			items.add(secondSlot);
			GameState.popupMenu.show(items, 2, Strings.mergeLabel);
			return;
		}
		case 28: {
			// Sub 0 and sub 1 each send one group; any other sub does nothing.
			if (sub == 0) {
				Hero.sendEquippedItems();
			}
			if (sub == 1) {
				Hero.sendSecondaryItems();
			}
			return;
		}

		case 14:
			collectStackable(this.items);
			return;

		case 15:
			collectRefinable(this.items);
			return;

		case 16:
			applyPending();
			return;

		case 18:
			if (this.selected == null) {
				return;
			} else {
				NetworkClient.getInstance().sendEquip((byte) 1, this.selected.primaryId, (byte) 0);

				return;
			}
		case 19:
			items = new ObjectList();
			// Subs 1 to 3 set an equip mode in case 20; sub 4 resets the mode to 0.
			button = new Widget(Strings.presetOne, 20, 1, this);
			items.add(button);
			button = new Widget(Strings.presetTwo, 20, 2, this);
			items.add(button);
			button = new Widget(Strings.presetThree, 20, 3, this);
			items.add(button);
			button = new Widget(Strings.presetFour, 20, 4, this);
			items.add(button);
			GameState.show(Strings.presetTitle, items, false);
			return;

		case 20:
			// Mode 1 sends the equipped items, mode 2 the secondary ones and mode 3 both;
			// commandHub is refreshed before either is sent.
			if (sub == 4) {
				Hero.equipMode = 0;
				GameState.commandHub.refresh();
				GameState.close();
				return;
			} else {
				Hero.equipMode = (byte) sub;
				GameState.commandHub.refresh();
				if (Hero.equipMode == 1 || Hero.equipMode == 3) {
					Hero.sendEquippedItems();
				}
				if (Hero.equipMode == 2 || Hero.equipMode == 3) {
					Hero.sendSecondaryItems();
				}
				GameState.close();
				return;
			}

		case 21:
			if (this.selected == null) {
				return;
			}
			if (this.selected.count == 1) {
				NetworkClient.getInstance().send((byte) 1, this.selected.primaryId, this.selected.kind, 1);
			} else {
				items = new ObjectList();
				// A stack offers a whole-stack order (case 22) or a split that asks for a count
				// (case 12).
				button = new Widget(Strings.orderLabel, 22, 0, this);
				items.add(button);
				button = new Widget(Strings.splitLabel, 12, 0, this);
				items.add(button);
				GameState.show(
								new StringBuffer().append(Strings.titlePrefix).append(selected.displayName).toString(),
								items, this.selected.name);
			}
			return;

		case 25:
			items = new ObjectList();
			items.add(this.detailButton);
			GameState.popupMenu.show(items, 2, Strings.itemTitle);
			return;

		case 24:
			items = new ObjectList();
			items.add(this.useButton);
			GameState.popupMenu.show(items, 2, Strings.itemTitle);
			return;

		case 29:
			// The amount prompt confirms through case 30 with sub 0.
			this.indicator = GameState.show(Strings.amountPrompt, new Widget(Strings.selectLabel, 30, 0, this), Strings.unitSuffix);
			GameState.activeInput = this.indicator;
			return;

		case 30:
			try {
				num = Integer.parseInt(this.indicator.input.getText());
				if (num < 0) {
					num = 1;
				}
			} catch (Exception exception2) {
				num = 1;
			}
			// Sub 0 transfers the amount with item id 0 and kind 4 and needs no selection; sub 1
			// transfers the selected item.
			if (sub == 0) {
				NetworkClient.getInstance().sendTransfer((byte) 10, sourceId, (short) 0, (byte) 4, (short) num);
			} else {
				if (this.selected == null) {
					return;
				}
				NetworkClient.getInstance().sendTransfer((byte) 10, sourceId, this.selected.primaryId, this.selected.kind, (short) num);
			}
			return;

		case 27:
			if (this.selected == null) {
				return;
			}
			// Kind 3 transfers a single unit with no prompt; other kinds ask for a count that
			// returns through case 30 with sub 1.
			if (this.selected.kind == 3) {
				NetworkClient.getInstance().sendTransfer((byte) 10, sourceId, this.selected.primaryId, this.selected.kind, (short) 1);
			} else {
				this.indicator = GameState.show(Strings.countPrompt, new Widget(Strings.selectLabel, 30, 1, this), this.selected.displayName);
				GameState.activeInput = this.indicator;
			}
			return;

		case 31:
			// subLoaded makes the native load run once; it is set to 1 even when the call throws,
			// so a failure is not retried.
			if (GameState.subLoaded == 0) {
				GameState.show(Strings.loadingMsg);
				try {
					MathUtil.callNative("SUB_SSITEM", new byte[] { 1 });
				} catch (Exception exception3) {
					exception3.printStackTrace();
				}
				GameState.subLoaded = 1;
			}
			if (this.selected != null) {
				// The template is looked up by groupId as a string key. Sub 0 shows the diff
				// against the template bonus, sub 1 the plain diff, and each flips activeButton's
				// label and targetY for the next press.
				ItemCard template = (ItemCard) WorldScene.player.itemMap.get(new StringBuffer().append("").append(this.selected.groupId).toString());
				if (sub == 0) {
					bonusValue = template.bonus;
					visibleItems = ItemCard.buildDiffAt(this.selected, bonusValue);
					this.activeButton.label = new StringBuffer().append("  +").append(this.selected.bonus).toString();
					this.activeButton.targetY = 1;
				} else if (sub == 1) {
					bonusValue = 0;
					visibleItems = ItemCard.buildDiff(this.selected);
					this.activeButton.label = new StringBuffer().append("  +").append(template.bonus).toString();
					this.activeButton.targetY = 0;
				}
			}
			return;

		case 32:
			// Cases 32 to 35 act on the card at itemIndex, not on selected: 32 and 33 send an
			// option flag of 1 or 0 with secondaryId, and 34 and 35 send a toggle of 1 or 0 with
			// primaryId.
			card = (ItemCard) this.items.get(this.itemIndex);
			NetworkClient.getInstance().sendOption((byte) 2,(byte) 1, card.secondaryId);
			return;

		case 33:
			card = (ItemCard) this.items.get(this.itemIndex);
			NetworkClient.getInstance().sendOption((byte) 2, (byte) 0,card.secondaryId);
			return;

		case 34:
			card = (ItemCard) this.items.get(this.itemIndex);
			NetworkClient.getInstance().sendToggle((byte) 1, card.primaryId);
			return;

		case 35:
			card = (ItemCard) this.items.get(this.itemIndex);
			NetworkClient.getInstance().sendToggle((byte) 0, card.primaryId);
			return;

		case 36:
			this.indicator = GameState.show(Strings.countPrompt, new Widget(Strings.submitLabel, 37, 1, this), this.selected.displayName);
			GameState.activeInput = this.indicator;
			return;

		case 37:
			GameState.close();
			// Non-numeric text gives -1. The short cast wraps large input, so 40000 becomes -25536
			// and is rejected. Too large a count is capped at the stack size, and a negative one
			// shows the message and reopens the prompt.
			if (MathUtil.isNumber(this.indicator.input.getText())) {
				count = (short) Integer.parseInt(this.indicator.input.getText());
			} else {
				count = -1;
			}
			chosenCount = count;
			if (chosenCount > this.selected.count) {
				chosenCount = this.selected.count;
			}
			if (chosenCount < 0) {
				GameState.show(Strings.invalidCountMsg);
				this.indicator = GameState.show(Strings.countPrompt, new Widget(Strings.submitLabel, 37, 1, this), this.selected.displayName);
				GameState.activeInput = this.indicator;
				return;
			}
			pendingCount2 = chosenCount;
			targetId = this.selected.primaryId;
			// The chosen values are published in the static fields before the PlaybackTask thread
			// starts.
			Thread thread = new Thread(new PlaybackTask(this));
			thread.start();
			return;
		}
		return;
	}

	/**
	 * Sends one request with action 0 and count 1 for each card gathered by a collect method, then
	 * closes the dialog.
	 */
	private static void applyPending() {
		for (int i = 0; i < pendingList.size(); i++) {
			ItemCard card = (ItemCard) pendingList.get(i);
			NetworkClient.getInstance().send((byte) 0, card.primaryId, card.kind,
					(short) 1);
		}
		GameState.close();
	}

	private static void collectStackable(ObjectList items) {
		// Clearing first keeps repeated presses from adding duplicates; this needs pendingList to
		// be non-null, which cinitclone provides and clears undoes.
		pendingList.clear();
		for (int i = 0; i < items.size(); i++) {
			ItemCard item = (ItemCard) items.get(i);
			// Takes kind 3 items in row 0 whose groupId is 0 to 5.
			if (item.kind == 3 && item.row == 0 && item.groupId >= 0
					&& item.groupId <= 5) {
				pendingList.add(item);
			}
		}
		if (pendingList.size() > 0) {
			GameState.show(new StringBuffer().append(Strings.selectedPrefix).append(pendingList.size()).append(" ")
					.append(Strings.unitWord).append(" ")
					.append(Strings.firstLabel).append("?").toString(),
					backButton, true);
		} else {
			GameState.show(Strings.noSelectionMsg);
		}
	}

	private static void collectRefinable(ObjectList items) {
		pendingList.clear();
		for (int i = 0; i < items.size(); i++) {
			ItemCard item = (ItemCard) items.get(i);
			// Same rule as collectStackable but also accepts row 1.
			if (item.kind == 3 && (item.row == 0 || item.row == 1)
					&& item.groupId >= 0 && item.groupId <= 5) {
				pendingList.add(item);
			}
		}
		if (pendingList.size() > 0) {
			GameState.show(new StringBuffer().append(Strings.selectedPrefix).append(pendingList.size()).append(" ")
					.append(Strings.unitWord).append(" ")
					.append(Strings.secondLabel).append("?").toString(),
					 backButton, true);
		} else {
			GameState.show(Strings.noRefineMsg);
		}
	}

	public ObjectList createItems() {
		ObjectList items = null;
		ItemCard card = (ItemCard) this.items.get(this.itemIndex);
		// Enables the card when its primaryId appears in WorldScene.ownerIds, before its action
		// list is built.
		for (int i = 0; card != null && i < WorldScene.ownerIds.size(); i++) {
			ShortHolder owner = (ShortHolder) WorldScene.ownerIds.get(i);
			if (card.primaryId == owner.value) {
				card.enabled = true;
			}
		}
		if (card != null) {
			this.selected = card;
			items = this.selected.buildEquipList(this.kind4);

			if (this.kind4 == 0) {
				this.visibleItems = ItemCard.buildDiff(this.selected);
			}
			if (this.kind4 == 5) {
				if (items == null) {
					items = new ObjectList();
				}
				items.add(this.selectButton);
			}
		}
		return items;
	}

	public void onLayout() {
		bonusValue = 0;
		// Shows activeButton only for a kind 3 item at the player's level (or at level 0 or below)
		// whose bonus differs from its template. In every other case the button is moved to -50,
		// -50, off the panel.
		if (this.selected != null && this.selected.kind == 3 && (this.selected.level == WorldScene.player.playerLevel || this.selected.level <= 0)) {
			ItemCard template = (ItemCard) WorldScene.player.itemMap.get(new StringBuffer().append("").append(this.selected.groupId).toString());
			if (this.selected != null && template != null
					&& this.selected.bonus != template.bonus) {
				this.activeButton = new Widget(Strings.detailLabel, 31, 0,this);
				// Places the button near the card's corner, shifted by how far the card has
				// scrolled: with panelHeight 80 and scrollOffset 30 it sits 40 below popupY.
				int offsetY = this.selected.panelHeight - this.selected.scrollOffset;
				this.activeButton.place(popupX + this.selected.panelWidth - 10,
						popupY + offsetY - 10,UiFrames.animSprite51,
						new StringBuffer().append("  +")
								.append(template.bonus).toString());
			} else if (this.activeButton != null) {
				this.activeButton.place(-50, -50,UiFrames.animSprite51, "");
			}
		} else if (this.activeButton != null) {
			this.activeButton.place(-50, -50, UiFrames.animSprite51, "");
		}
	}

	public void onScroll(int count) {
		this.itemCount = count;
		// Rounds rows up: 10 items in 4 columns gives 9 / 4 + 1 = 3 rows. For 0 items, -1 / 4
		// truncates to 0, so the count is still 1 row.
		int rows = (this.itemCount - 1) / ItemListPanel.columns2 + 1;
		int h = InventoryPanel.rowCount * rows - this.height + this.padding;
		this.scrollBar = new ScrollBar2(this.x, this.y, this.width, this.height, h, true);
		this.gauge.drawBar(this.x + this.width + this.padding, this.y + this.padding / 2, this.height - (this.padding << 1), -7967666);
	}

	public void selectItem(short id) {
		for (int i = 0; i < this.items.size(); i++) {
			ItemCard card = (ItemCard) this.items.get(i);
			// Marks the matching card with row 1 and every other card with row 0. If several
			// match, the last one sets itemIndex; if none match, itemIndex keeps its old value.
			if (this.kind4 == 7) {
				if (card.primaryId == id) {
					this.itemIndex = i;
					card.row = 1;
				} else {
					card.row = 0;
				}
			} else {
				if (card.secondaryId == id) {
					this.itemIndex = i;
					card.row = 1;
				} else {
					card.row = 0;
				}
			}
		}
		// Resets needsRefresh and rebuilds the action list for the card now at itemIndex.
		this.needsRefresh = false;
		setItems(createItems());
	}

	public static boolean hasFreeSlots() {
		boolean flag = false;
		try {
			// Returns true when two or fewer places remain, e.g. maxItems 30 with 28 held. Any
			// exception gives false.
			int count = Hero.actorList.size();
			if (Hero.maxItems - count <= 2)
				flag = true;
		} catch (Exception e) {
			return false;
		}
		return flag;
	}

	public static void cinitclone() {
		// chosenCount and targetId start at -1 here, while clears sets them to 0.
		pendingCount2 = 0;
		chosenCount = -1;
		targetId = -1;
		selectedQuantity = 1;
		pendingList = new ObjectList((byte) 0);
		bonusValue = 0;
	}

	public static void clears() {
		// Drops the shared widgets and pendingList, so cinitclone must run again before a collect
		// method clears the list.
		firstSlot = null;
		secondSlot = null;
		backButton = null;
		priceStep = 0;
		maxPrice = 0;
		unitPrice = 0;
		pendingCount2 = 0;
		chosenCount = 0;
		targetId = 0;
		selectedQuantity = 0;
		pendingList = null;
		bonusValue = 0;
	}

	// ----------------------------------------------------------------------
	// Static state
	// ----------------------------------------------------------------------

	public static int bonusValue;

}
