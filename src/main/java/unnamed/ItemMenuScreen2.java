/*
 * Shows a grid of inventory items and turns button presses into item, store, slot and crafting
 * requests sent through NetworkClient. createItems builds a button set that depends on mode, and
 * each button carries an action code and an optional argument matching a case in onPointerDown.
 * Many actions chain: one opens a dialog or quantity input whose button carries the next code, as
 * with 26 then 8 then 9, 21 then 12 then 13, and 36 then 37. createItems2 sets selected8, which
 * most later actions need. Static fields hold the parsed quantity, the quick-sell selection,
 * prices and crafting work values, and cinitclone and clears reset them.
 */
package unnamed;

public final class ItemMenuScreen2 extends ItemGridMenu
{
	public MenuButton primaryCmd;
	public MenuButton secondaryCmd;
	public MenuButton cancelCmd;
	public MenuButton removeCmd;
	public MenuButton equipCmd;
	public MenuButton repairCmd;
	public MenuButton upgradeCmd;
	public MenuButton infoCmd;
	private MenuButton autoModeCmd;
	private MenuButton activateAllCmd;
	public MenuButton extraCmd;
	public MenuButton startCmd;
	public MenuButton stopCmd;
	public MenuButton dropCmd;
	private MenuButton activateStructuresCmd;
	public MenuButton moveCmd;
	/**
	 * Set at construction or by setMode; it picks the buttons createItems builds, is passed to
	 * buildMenu in createItems2, and makes selectItem match by id in mode 7 and by slotId
	 * otherwise.
	 */
	private byte mode;
	
	/**
	 * The filter argument becomes mode, while the superclass gets PlayerUnit.searchRadius as its
	 * third argument.
	 */
	public ItemMenuScreen2(String title, ObjectList items, byte filter, int pageIndex)
	{
		super(title, items, PlayerUnit.searchRadius, pageIndex);
		this.mode = filter;
		locked8 = 0;
	}
	
		
	public final void setMode(byte mode)
	{
		this.mode = mode;
	}
	
	/**
	 * Modes 7 and 6 pair primaryCmd and moveCmd with codes 34/35 or 32/33, mode 4 builds only a
	 * primary and a back button, mode 5 builds drop (27) and currency sell (29), and every other
	 * mode, 0 included, builds the full set.
	 */
	public final void createItems()
	{
		
		if(mode == 7)
		{
			this.primaryCmd = new MenuButton(Strings.primary, 34, this);
			this.moveCmd = new MenuButton(Strings.secondary, 35, this);
			this.activeButton = new MenuButton(Strings.back, 10, this);
		}
		else if(mode == 6)
		{
			this.primaryCmd = new MenuButton(Strings.primary, 32, this);
			this.moveCmd = new MenuButton(Strings.secondary, 33, this);
			this.activeButton = new MenuButton(Strings.back, 10, this);
		}
		else if(mode == 4)
		{
			this.primaryCmd = new MenuButton(Strings.primary, 0, this);
			this.activeButton = new MenuButton(Strings.back, 10, this);
		}
		else if(mode == 5)
		{
			this.dropCmd = new MenuButton(Strings.sell, 27, this);
			this.activeButton = new MenuButton(Strings.back, 10, this);
			this.sellCmd = new MenuButton(Strings.sellCurrency, 29, this);
		}
		else
		{
			this.primaryCmd = new MenuButton(Strings.primary, 0, this);
			this.secondaryCmd = new MenuButton(Strings.slotMenu, 1, this);
			this.cancelCmd = new MenuButton(Strings.primary, 7, this);
			this.equipCmd = new MenuButton(Strings.sell, 26, 0, this);
			this.removeCmd = new MenuButton(Strings.discard, 26, 1, this);
			this.infoCmd = new MenuButton(Strings.quickSell, 17, this);
			this.repairCmd = new MenuButton(Strings.remove, 11, 0, this);
			this.upgradeCmd = new MenuButton(Strings.remove, 21, 0, this);
			this.activeButton = new MenuButton(Strings.back, 10, this);
			new MenuButton(Strings.release, 18, this);
			this.autoModeCmd = new MenuButton(Strings.autoMode, 19, this);
			
			this.activateAllCmd = new MenuButton(Strings.activateAll, 28, 0, this);
			this.activateStructuresCmd = new MenuButton(Strings.activateStructures, 28, 1, this);
			
			this.extraCmd = new MenuButton(Strings.more, 23, this);
			this.startCmd = new MenuButton(Strings.back, 24, this);
			this.stopCmd = new MenuButton(Strings.back, 25, this);
			
			// These fields are static, so the screen that last ran this branch owns them; in modes
			// 4 to 7 they keep whatever an earlier screen or clears left.
			ItemMenuScreen2.rangeStartCmd = new MenuButton(Strings.sellUnmarked, 14, this);
			ItemMenuScreen2.rangeEndCmd = new MenuButton(Strings.sellAll, 15, this);
			ItemMenuScreen2.confirmCmd = new MenuButton(Strings.sell, 16, this);
			this.hoverButton = new MenuButton(Strings.bonus, 31, this);
			
			this.craftCmd = new MenuButton(Strings.craft, 36, 10, this);
		}
	}
	

	/**
	 * x is the action code and y its argument. The loop exists only so case 26 can rewrite x and
	 * re-dispatch; every other path returns, or breaks to the return after the switch.
	 */
	public final void onPointerDown(int x, int y)
	{
		while (true)
		{
			switch(x)
			{
				case 0:
				{
					// Only items of category 4 or 8 can be used this way.
					if (selected8 == null || (selected8.category != 4 && selected8.category != 8))
					{
						return;
					}
					selected8.use();
					return;
				}
				case 1:
				{
					ObjectList items = new ObjectList();
					// Builds two slot buttons, for i = 3 and 4, each with code 2 and argument i.
					// Numbered labels read 4 and 5, name labels come from slotNames, and otherwise
					// 1 + (i << 1) gives 7 and 9.
					for (int i = 3; i < 5; i++)
					{
						MenuButton item = GameState2.numbered 
							? new MenuButton(Strings.slotPrefix + " " + (1 + i), 2, i, this) 
							: Config.useNames 
							? new MenuButton(Strings.slotPrefix + " " + Strings.slotNames[i], 2, i, this) 
							: new MenuButton(Strings.slotPrefix + " " + (1 + (i << 1)), 2, i, this);
						items.add(item);
					}
					GameState2.dialog.open(items, 2, Strings.slotMenu);
					return;
				}
				case 2:
				{
					if (selected8 == null || selected8.category != 4)
					{
						return;
					}
					// Fires into the slot chosen in case 1; only category 4 items qualify.
					PlayerUnit.fireProjectile(y, null, this.selected8);
					Layout.delay = 100;
					return;
				}
				case 7:
				{
					if (selected8 == null)
					{
						return;
					}
					NetworkClient.get().sendItemAction(selected8.id, selected8.category);
					return;
				}
				case 8:
				{
					if (selected8 == null)
					{
						return;
					}
					// Quantity starts at 1 and is read from the input only for non-category-3
					// items. The cast to short comes before the sign check, so "40000" becomes
					// -25536 and falls back to 1. "50" against a count of 12 is clamped to 12.
					selectedQuantity = 1;
					if (selected8.category != 3 && tooltip != null)
					{
						try
						{
							selectedQuantity = (short) Integer.parseInt(tooltip.textBox.getText());
							if (selectedQuantity < 0)
							{
								selectedQuantity = 1;
							}
						}
						catch (Exception e) { selectedQuantity = 1; }
						
						if (selectedQuantity > selected8.count)
						{
							selectedQuantity = selected8.count;
						}
					}
					// y 0 sells and any other value discards, and each confirm button carries code
					// 9 with argument 0 or 1, which becomes the request type.
					if (y == 0)
					{
						int price;
						if (selected8.category == 3)
						{
							// Integer division on level: with marked 1, level 25 and basePrice 10,
							// (2 + 2 + 1) * 10 + 30 = 80, then capped at maxPrice.
							price = 30 + ((selected8.marked << 1) + selected8.level / 10 + 1) * basePrice;
							if (price > maxPrice) price = maxPrice;
						}
						else
						{
							price = selectedQuantity * unitPrice;
						}
						GameState2.showDialog(GameMidlet.format(Strings.sellConfirmFormat, new String[] { 
							String.valueOf(selectedQuantity), 
							selected8.name, String.valueOf(price), 
							Strings.currency 
						}), new MenuButton(Strings.sell, 9, 0, this), true);
						return;
					}
					GameState2.showDialog(GameMidlet.format(Strings.discardConfirmFormat, new String[] { 
						String.valueOf(selectedQuantity), 
						selected8.name 
					}), new MenuButton(Strings.discard, 9, 1, this), true);
					return;
				}
				case 9:
				{
					if (selected8 == null)
					{
						return;
					}
					// Sends the quantity stored by case 8, so case 8 must run first for the count
					// to match what the dialog showed.
					NetworkClient.get().sendItemRequest((byte) y, selected8.id, selected8.category, selectedQuantity);
					GameState2.closeMenu();
					return;
				}
				case 10:
				{
					ObjectList menuItems;
					// createItems2 returns null when no item sits at selectedIndex, and then no
					// dialog opens.
					if ((menuItems = createItems2()) != null)
					{
						GameState2.dialog.open(menuItems, 2, Strings.actions);
						return;
					}
					return;
				}
				case 11:
				{
					if (selected8 == null)
					{
						return;
					}
					NetworkClient.get().sendItemRequest((byte) 1, selected8.id, selected8.category, 1);
					return;
				}
				case 12:
				{
					// The menu closes before the null check. A single item is sent at once;
					// otherwise a quantity input opens whose confirm runs case 13.
					GameState2.closeMenu();
					if (selected8 == null)
					{
						return;
					}
					if (selected8.count == 1)
					{
						NetworkClient.get().sendItemRequest((byte) 1, selected8.id, selected8.category, 1);
					}
					else
					{
						this.tooltip = GameState2.openInput(Strings.quantityPrompt, new MenuButton(Strings.remove, 13, 0, this), this.selected8.countText);
					}
					GameState2.activeInput = this.tooltip;
					return;
				}
				case 13:
				{
					if (selected8 == null)
					{
						return;
					}
					int quantity;
					try
					{
						// Negative or unparsable text becomes 1, and the value is then clamped to
						// the count of the matching inventory entry. If findItem finds no entry,
						// nothing is sent and the menu stays open.
						quantity = Integer.parseInt(tooltip.textBox.getText());
						if (quantity < 0) quantity = 1;
					}
					catch (Exception e) { quantity = 1; }
					
					InventoryItem item;
					if ((item = InventoryItem.findItem(selected8.category, selected8.id, PlayerUnit.inventory)) != null)
					{
						if (quantity > item.count) quantity = item.count;
						GameState2.closeMenu();
						NetworkClient.get().sendItemRequest((byte) 1, this.selected8.id, this.selected8.category, quantity);
					}
					return;
				}
				case 14:
				{
					// Codes 14 and 15 fill the shared quick-sell list and ask for confirmation
					// through confirmCmd, which runs case 16.
					selectSellable(items);
					return;
				}
				case 15:
				{
					selectSellableWithModes(items);
					return;
				}
				case 16:
				{
					sellSelected();
					return;
				}
				case 17:
				{
					ObjectList menuItems = new ObjectList();
					menuItems.add(rangeStartCmd);
					menuItems.add(rangeEndCmd);
					GameState2.dialog.open(menuItems, 2, Strings.quickSell);
					return;
				}
				case 18:
				{
					if (selected8 == null)
					{
						return;
					}
					NetworkClient.get().sendToggleRequest((byte) 1, this.selected8.id, (byte) 0);
					return;
				}
				case 19:
				{
					ObjectList menuItems = new ObjectList();
					// Arguments 1 to 4 go to case 20: first, second, both, or off.
					MenuButton item = new MenuButton(Strings.autoModeFirst, 20, 1, this);
					menuItems.add(item);
					item = new MenuButton(Strings.autoModeSecond, 20, 2, this);
					menuItems.add(item);
					item = new MenuButton(Strings.autoModeBoth, 20, 3, this);
					menuItems.add(item);
					item = new MenuButton(Strings.turnOff, 20, 4, this);
					menuItems.add(item);
					GameState2.showDialog(Strings.autoModeTitle, menuItems, false);
					return;
				}
				case 20:
				{
					// Argument 4 clears levelE. For 1 to 3, ActionQueue.update runs after levelE
					// changes and before activation: 1 activates all, 2 structures, 3 both.
					if (y == 4)
					{
						PlayerUnit.levelE = 0;
						ActionQueue.update();
						GameState2.closeMenu();
						return;
					}
					PlayerUnit.levelE = (byte) y;
					ActionQueue.update();
					if (PlayerUnit.levelE == 1 || PlayerUnit.levelE == 3)
					{
						PlayerUnit.activateAll();
					}
					if (PlayerUnit.levelE == 2 || PlayerUnit.levelE == 3)
					{
						PlayerUnit.activateStructures();
					}
					GameState2.closeMenu();
					return;
				}
				case 21:
				{
					if (selected8 == null)
					{
						return;
					}
					// Stacks of one are sent at once; larger stacks offer all (case 22) or a typed
					// quantity (case 12).
					if (selected8.count == 1)
					{
						NetworkClient.get().sendItemRequest((byte) 1, selected8.id, selected8.category, 1);
						return;
					}
					ObjectList menuItems = new ObjectList();
					MenuButton item = new MenuButton(Strings.all, 22, 0, this);
					menuItems.add(item);
					item = new MenuButton(Strings.chooseQuantity, 12, 0, this);
					menuItems.add(item);
					GameState2.showDialog(Strings.quantityHeader + selected8.countText, menuItems, selected8.name);
					return;
				}
				case 22:
				{
					if (selected8 == null)
					{
						return;
					}
					// Only argument 0 sends the whole stack; any other value just closes the menu.
					if (y == 0)
					{
						NetworkClient.get().sendItemRequest((byte) 1, selected8.id, selected8.category, selected8.count);
					}
					GameState2.closeMenu();
					return;
				}
				case 23:
				{
					ObjectList menuItems = new ObjectList();
					menuItems.add(activateAllCmd);
					menuItems.add(activateStructuresCmd);
					menuItems.add(autoModeCmd);
					GameState2.dialog.open(menuItems, 2, Strings.actions);
					return;
				}
				case 24:
				{
					ObjectList menuItems = new ObjectList();
					menuItems.add(removeCmd);
					GameState2.dialog.open(menuItems, 2, Strings.actions);
					return;	
				}
				case 25:
				{
					ObjectList menuItems = new ObjectList();
					menuItems.add(equipCmd);
					GameState2.dialog.open(menuItems, 2, Strings.actions);
					return;	
				}
				case 26:
				{
					if (selected8 == null)
					{
						return;
					}
					// category 3 skips the quantity input and goes straight to action 8
					if (selected8.category == 3)
					{
						// y is kept, so case 8 still picks sell or discard; there the input is
						// skipped for category 3 and the quantity stays 1.
						x = 8;
						continue;
					}
					if (y == 0)
					{
						this.tooltip = GameState2.openInput(Strings.quantityPrompt, new MenuButton(Strings.sell, 8, 0, this), this.selected8.countText);
					}
					else
					{
						this.tooltip = GameState2.openInput(Strings.quantityPrompt, new MenuButton(Strings.discard, 8, 1, this), this.selected8.countText);
					}
					GameState2.activeInput = this.tooltip;
					return;
				}
				case 27:
				{
					if (selected8 == null)
					{
						return;
					}
					// Category 3 store sales always send quantity 1; others ask for a quantity
					// that case 30 sends with argument 1.
					if (selected8.category == 3)
					{
						NetworkClient.get().sendStoreRequest((byte) 10, targetId, selected8.id, selected8.category, (short) 1);
						return;
					}
					this.tooltip = GameState2.openInput(Strings.quantityPrompt, new MenuButton(Strings.sell, 30, 1, this), this.selected8.countText);
					GameState2.activeInput = this.tooltip;
					return;
				}
				case 28:
				{
					if (y == 0)
					{
						PlayerUnit.activateAll();
					}
					if (y == 1)
					{
						PlayerUnit.activateStructures();
					}
					return;
				}
				case 29:
				{
					this.tooltip = GameState2.openInput(Strings.currencyPrompt, new MenuButton(Strings.sell, 30, 0, this), Strings.currency);
					GameState2.activeInput = this.tooltip;
					return;
				}
				case 30:
				{
					int quantity;
					try
					{
						// Negative or unparsable input becomes 1, and the value is cast to short
						// when sent.
						quantity = Integer.parseInt(tooltip.textBox.getText());
						if (quantity < 0) quantity = 1;
					}
					catch (Exception e) { quantity = 1; }
					
					// Argument 0 comes from the currency input of case 29 and sends id 0, category
					// 4; argument 1 sends the selected item.
					if (y == 0)
					{
						NetworkClient.get().sendStoreRequest((byte) 10, targetId, (short) 0, (byte) 4, (short) quantity);
						return;
					}
					if (selected8 == null)
					{
						return;
					}
					NetworkClient.get().sendStoreRequest((byte) 10, targetId, this.selected8.id, this.selected8.category, (short) quantity);
					return;
				}
				case 31:
				{
					// The hint and the sub message go out only while workStatus is 0, and setting
					// it to 1 stops them from repeating.
					if (GameState2.workStatus == 0)
					{
						GameState2.showMessage(Strings.bonusHint);
						try
						{
							RandomUtil.sendSub("SUB_SSITEM", new byte[] { 1 });
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
						GameState2.workStatus = 1;
					}
					if (this.selected8 != null)
					{
						InventoryItem item2 = (InventoryItem) WorldScreen.localPlayer.inventory.get("" + this.selected8.templateId);
						// Argument 0 applies the inventory entry's bonus and ticks the button;
						// argument 1 resets bonusValue to 0, rebuilds the plain diff and unticks
						// it, so onSelectionChanged's button toggles between the two.
						if (y == 0)
						{
							bonusValue = item2.bonus;
							selectedItems = InventoryItem.buildDiffAt(selected8, bonusValue);
							hoverButton.label = "  +" + this.selected8.bonus;
							hoverButton.checked = 1;
							return;
						}
						if (y == 1)
						{
							bonusValue = 0;
							selectedItems = InventoryItem.buildDiff(selected8);
							hoverButton.label = "  +" + item2.bonus;
							hoverButton.checked = 0;
							return;
						}
					}
					break;
				}
				case 32:
				{
					// Codes 32 to 35 read the item at selectedIndex directly rather than
					// selected8; 32/33 send slot flag 1 or 0, and 34/35 send mark flag 1 or 0.
					InventoryItem item = (InventoryItem) this.items.get(selectedIndex);
					NetworkClient.get().sendSlotRequest((byte) 2, (byte) 1, item.slotId);
					return;
				}
				case 33:
				{
					InventoryItem item = (InventoryItem) this.items.get(selectedIndex);
					NetworkClient.get().sendSlotRequest((byte) 2, (byte) 0, item.slotId);
					return;
				}
				case 34:
				{
					InventoryItem item = (InventoryItem) this.items.get(selectedIndex);
					NetworkClient.get().sendMarkRequest((byte) 1, item.id);
					return;
				}
				case 35:
				{
					InventoryItem item = (InventoryItem) this.items.get(selectedIndex);
					NetworkClient.get().sendMarkRequest((byte) 0, item.id);
					return;
				}
				case 36:
				{
					this.tooltip = GameState2.openInput(Strings.quantityPrompt, new MenuButton(Strings.confirm, 37, 1, this), selected8.countText);
					GameState2.activeInput = this.tooltip;
					return;
				}
				case 37:
				{
					GameState2.closeMenu();
					// Non-numeric text becomes -1, which re-prompts after a message; numbers above
					// the stack count are clamped to it. The menu is closed first, so an invalid
					// entry reopens only the input.
					workQuantity = RandomUtil.isNumeric(this.tooltip.textBox.getText()) ? (short) Integer.parseInt(this.tooltip.textBox.getText()) : (short) -1;
					if (workQuantity > selected8.count)
					{
						workQuantity = selected8.count;
					}
					if (workQuantity < 0)
					{
						GameState2.showMessage(Strings.invalidQuantity);
						this.tooltip = GameState2.openInput(Strings.quantityPrompt, new MenuButton(Strings.confirm, 37, 1, this), selected8.countText);
						GameState2.activeInput = this.tooltip;
						return;
					}
					// The statics are set before the Ticker thread starts, so it sees these
					// values.
					ItemMenuScreen2.workCount = workQuantity;
					ItemMenuScreen2.workTarget = selected8.id;
					new Thread(new Ticker(this)).start();
					break;
				}
			
			}
			return;
		}
	}
	
	/**
	 * Written by case 8 and read by case 9, so it links the quantity prompt to the request that
	 * follows it.
	 */
	private static short selectedQuantity;
	/**
	 * Filled by the two quick-sell selectors and sent by sellSelected; cinitclone creates it and
	 * clears sets it to null.
	 */
	private static ObjectList selectedItems3;
	
	/**
	 * Sends one type-0 request with quantity 1 for each selected item, then closes the menu.
	 */
	private static void sellSelected()
	{
		InventoryItem selected;
		for(int i = 0; i < selectedItems3.size(); i++)
		{
			selected = (InventoryItem) selectedItems3.get(i);
			NetworkClient.get().sendItemRequest((byte) 0, selected.id, selected.category, (short) 1);
		}
		GameState2.closeMenu();		
	}
	
	/**
	 * Clears the list first so repeated presses don't add items twice, then keeps category 3 items
	 * with marked 0 and templateId 0 to 5.
	 */
	private static void selectSellable(ObjectList items)
	{
		selectedItems3.clear();
		InventoryItem item;
		for(int i = 0; i < items.size(); i++)
		{
			item = (InventoryItem) items.get(i);
			if(item.category == 3 && item.marked == 0 && item.templateId >= 0 && item.templateId <= 5)
			{
				selectedItems3.add(item);
			}
		}
		if(selectedItems3.size() > 0)
		{
			GameState2.showDialog(Strings.confirmPrefix +
					selectedItems3.size() + " " + Strings.itemsWord + " " + Strings.sellUnmarked + "?", 
					confirmCmd, true);
		}
		else
		{
			GameState2.showMessage(Strings.noUnmarkedItems);
		}
		return;
	}
	
	/**
	 * Same as selectSellable, but items with marked 1 are kept as well.
	 */
	private static void selectSellableWithModes(ObjectList items)
	{
		selectedItems3.clear();
		InventoryItem item;
		for(int i = 0; i < items.size(); i++)
		{
			item = (InventoryItem) items.get(i);
			if(item.category == 3 && (item.marked == 0 || item.marked == 1) && item.templateId >= 0 && item.templateId <= 5)
			{
				selectedItems3.add(item);
			}
		}
		if(selectedItems3.size() > 0)
		{
			GameState2.showDialog(Strings.confirmPrefix +
					selectedItems3.size() + " " + Strings.itemsWord + " " + Strings.sellAll + "?", 
					confirmCmd, true);
		}
		else
		{
			GameState2.showMessage(Strings.noSellableItems);
		}
	}
	
	public static MenuButton rangeStartCmd;
	public static MenuButton rangeEndCmd;
	
	private static MenuButton confirmCmd;

	/**
	 * Static pricing inputs for the sell confirmation in case 8, all 0 until assigned.
	 */
	public static short basePrice = 0;
	public static short maxPrice = 0;
	public static short unitPrice = 0;
	
	public MenuButton craftCmd;
	private MenuButton sellCmd;
	
	/**
	 * Reads the item at selectedIndex, flags it tracked if its id matches any beacon's id, and
	 * stores it in selected8 before building its menu. Mode 0 also rebuilds selectedItems, and
	 * mode 5 appends sellCmd, creating the list if buildMenu returned null.
	 */
	public final ObjectList createItems2()
	{
		ObjectList item3d;
		item3d = null;
		InventoryItem selItem = (InventoryItem) this.items.get(this.selectedIndex);
		for(int i = 0; i < WorldScreen.beacons.size(); i++)
		{
			ShortBox box = (ShortBox) WorldScreen.beacons.get(i);
			if(selItem != null && selItem.id == box.id)
			{
				selItem.tracked = true;
			}
		}
		if(selItem != null)
		{
			selected8 = selItem;
			item3d = selected8.buildMenu(mode);
			if(this.mode == 0)
			{
				selectedItems = InventoryItem.buildDiff(selected8);
			}	
			if(mode == 5)
			{
				if(item3d == null) item3d = new ObjectList();
				item3d.add(sellCmd);
			}
		}
		return item3d;
	}
	
	/**
	 * Resets bonusValue, then shows a bonus button only for category 3 items owned by the local
	 * player or with ownerId 0 or below, and only when the inventory entry for the same template
	 * has a different bonus. Otherwise the old button is parked at -50, -50 with an empty label.
	 */
	public final void onSelectionChanged()
	{
		ItemMenuScreen2.bonusValue = 0;
		if((this.selected8 != null && selected8.category == 3) && (selected8.ownerId == WorldScreen.localPlayer.playerId || selected8.ownerId <= 0))
		{
			InventoryItem inv = (InventoryItem) WorldScreen.localPlayer.inventory.get("" + selected8.templateId);
			if(selected8 != null && inv != null && selected8.bonus != inv.bonus)
			{
				this.hoverButton = new MenuButton(Strings.bonus, 31, 0, this);
				// The button goes 10 pixels up and left of the item's on-screen position, with
				// drawY corrected by the item's scroll offset.
				int by = this.selected8.drawY - this.selected8.scrollOffset;
				hoverButton.place(posX + selected8.drawX - 10, posY + by - 10, InterfaceRenderer.buttonFont, "  +" + inv.bonus);
			}
			else
			{
				if(hoverButton != null) hoverButton.place(-50, -50, InterfaceRenderer.buttonFont, "");
			}
		}
		else
		{
			if(hoverButton != null) hoverButton.place(-50, -50, InterfaceRenderer.buttonFont, "");
		}
		return;
	}
	
	public final void onChange(int pageIndex)
	{
		this.scrollPos = pageIndex;
		// Rows round up: scrollPos 10 with 4 columns gives 9 / 4 + 1 = 3 rows, times rowHeight,
		// less the visible height, plus padding.
		int totalHeight = ((this.scrollPos - 1) / columns + 1) * MenuPanel.rowHeight - height + padding;
		this.scrollBar = new ScrollBar2(x, y, width, height, totalHeight, true);
		this.scrollBarPanel.layout(x + width + padding, y + padding / 2, height - (padding << 1), -7967666);
	}
	
	/**
	 * Marks the matching item 1 and every other item 0. With several matches the last one sets
	 * selectedIndex, and with none selectedIndex stays as it was. The buttons are then rebuilt
	 * from createItems2.
	 */
	public final void selectItem(short signKey)
	{
		InventoryItem item;
		for(int i = 0; i < this.items.size(); i++)
		{
			item = (InventoryItem) this.items.get(i);
			if(this.mode == 7)
			{
				if(item.id == signKey)
				{
					selectedIndex = i;
					item.marked = 1;
				}
				else
				{
					item.marked = 0;
				}
			}
			else
			{
				if(item.slotId == signKey)
				{
					selectedIndex = i;
					item.marked = 1;
				}
				else
				{
					item.marked = 0;
				}
			}
		}
		this.needsRefresh = false;
		this.setButtons(createItems2());
		return;	
	}
	
	public static boolean isNearLimit()
	{
		int size;
		boolean result = false;
		try
		{
			size = PlayerUnit.inventory.size();
			// Example: 18 items against a searchRadius of 20 leaves 2, so this returns true. Any
			// exception returns false.
			if(PlayerUnit.searchRadius - size <= 2)
			{
				result = true;
			}
		}
		catch (Exception e)
		{
			return false;
		}
		return result;
	}
	
	public static int bonusValue = 0;
	
	static
	{
		// Registers the class and then sets the statics to their starting values.
		Static.regClass(104);
		cinitclone();
	}
	
	
	public static void cinitclone()
	{
		// workQuantity starts at -1 here but is set to 0 by clears.
		workCount = 0;
		workQuantity = -1;
		workTarget = -1;
		selectedQuantity = 1;
		selectedItems3 = new ObjectList((byte) 0);
		bonusValue = 0;
	}
	
	public static void clears()
	{
		 rangeStartCmd = null;
		 rangeEndCmd = null;
		 confirmCmd = null;
		 basePrice = (maxPrice = (unitPrice = 0));
		 workCount = 0;
		 workQuantity = 0;
		 workTarget = 0;
		 selectedQuantity = 0;
		 // Until cinitclone runs again, the quick-sell methods have no list to work on.
		 selectedItems3 = null;
		 bonusValue = 0;
	}

	
	/**
	 * Set by case 37 just before the Ticker thread starts.
	 */
	public static int workCount;
	public static int workQuantity;
	public static short workTarget;

	
}
