/*
 * Item-action menu that turns button presses into network item commands. The constructor and
 * initCommands create Buttons tagged with command ids and bound to this menu, and onPointerPressed
 * dispatches on those ids. Dialogs and lists it opens carry more buttons whose ids lead back into
 * the same switch, so one choice can pass through several steps before a command is sent. The item
 * acted on is the selected field, which createItems sets from GameData.enemyUnits.
 */
package game4;

public final class ActionMenu extends Config {
	/**
	 * Button fields are static, so all instances share them and the latest constructor or
	 * initCommands call replaces them; clears sets them back to null.
	 */
	public static Button buyCommand;
	public static Button sellCommand;
	public static Button closeCommand;
	public static Button talkCommand;
	private static Button useCommand;
	private static Button cancelCommand;

	static {
		Static.regClass(89);
		cinitclone();
	}

	public ActionMenu(String title, ObjectList items, int menuId) {
		super(title, items, GameData.turnDelay, menuId);
		super.menuType = 7;
		closeCommand = new Button(Strings.closeLabel, 8, this);
	}

	public final void initCommands() {
		new Button(Strings.itemActionLabel, 2, this);
		buyCommand = new Button(Strings.okLabel, 4, this);
		sellCommand = new Button(Strings.okLabel, 11, this);
		useCommand = new Button(Strings.useLabel, 7, this);
		talkCommand = new Button(Strings.talkLabel, 9, this);
		super.primaryButton = new Button(Strings.primaryLabel, 10, this);
		cancelCommand = new Button(Strings.cancelLabel, 13, this);
	}

	// Handles a command chosen from this menu or one of its dialogs.
	public final void onPointerPressed(int commandId, int argument) {
		switch(commandId) {
		case 2:
			if(super.selected == null) {
				return;
			} else {
				// Fills the confirm text with stack size and name, e.g. a stack of 3 gives {"3",
				// name}; the dialog's button id 3 then sends command code 4 for one unit.
				GameState2.showDialog(GameMidlet.formatText(Strings.confirmFormat, new String[]{"" + super.selected.stackSize, super.selected.name}), new Button(Strings.confirmLabel, 3, 1, this), true);
			}
			break;
		case 3:
			if(super.selected == null) {
				return;
			}

			Network.getInstance().sendItemCommand((byte)4, super.selected.baseId, super.selected.kind, 1);
			break;
		case 4:
			if(super.selected == null) {
				return;
			}

			Network.getInstance().sendItemCommand((byte)2, super.selected.baseId, super.selected.kind, 1);
			break;
		case 5:
			GameState2.hideMenu();
			if(super.selected == null) {
				return;
			}

			if(super.selected.stackSize == 1) {
				Network.getInstance().sendItemCommand((byte)2, super.selected.baseId, super.selected.kind, 1);
			} else {
				// The input handle is kept in tooltip so case 6 can read its text, and is also
				// published as GameState2.inputValue.
				super.tooltip = GameState2.showInput(Strings.amountPrompt, new Button(Strings.okLabel, 6, 0, this), super.selected.label);
			}

			GameState2.inputValue = super.tooltip;
			break;
		case 6:
			if(super.selected != null) {
				int amount;
				try {
					// Unparsable or negative input becomes 1; zero is passed through unchanged.
					if((amount = Integer.parseInt(super.tooltip.inputField.getText())) < 0) {
						amount = 1;
					}
				} catch(Exception e) {
					amount = 1;
				}

				Item2 item;
				// The amount is capped at the stack of the matching item in GameData.enemyUnits,
				// e.g. 50 typed against a stack of 12 sends 12; with no match nothing is sent and
				// the menu stays open.
				if((item = Item2.findByKind(super.selected.kind, super.selected.baseId, GameData.enemyUnits)) != null) {
					if(amount > item.stackSize) {
						amount = item.stackSize;
					}

					GameState2.hideMenu();
					Network.getInstance().sendItemCommand((byte)2, super.selected.baseId, super.selected.kind, amount);
				}
			}
			break;
		case 7:
			GameData.sendOtherUnits();
			break;
		case 8:
			Network.getInstance().sendItemCommand((byte)5, (short)0, (byte)0, 0);
			break;
		case 9:
			ObjectList list;
			(list = new ObjectList()).add(closeCommand);
			list.add(useCommand);
			list.add(cancelCommand);
			GameState2.menuPanel.open(list, 2, Strings.menuTitle);
			break;
		case 10:
			ObjectList items;
			if((items = this.createItems()) != null) {
				GameState2.menuPanel.open(items, 2, Strings.menuTitle);
			}
			break;
		case 11:
			if(super.selected != null) {
				if(super.selected.stackSize == 1) {
					Network.getInstance().sendItemCommand((byte)2, super.selected.baseId, super.selected.kind, 1);
				} else {
					// Larger stacks get a choice between all (id 12) and a typed amount (id 5).
					ObjectList options = new ObjectList();
					Button option = new Button(Strings.allLabel, 12, 0, this);
					options.add(option);
					option = new Button(Strings.amountLabel, 5, 0, this);
					options.add(option);
					GameState2.showList(Strings.listTitlePrefix + super.selected.label, options, super.selected.name);
				}
			}
			break;
		case 12:
			if(super.selected == null) {
				return;
			}

			// Only argument 0 sends the whole stack; the menu is hidden either way.
			if(argument == 0) {
				Network.getInstance().sendItemCommand((byte)2, super.selected.baseId, super.selected.kind, super.selected.stackSize);
			}

			GameState2.hideMenu();
			break;
		case 13:
			GameData.sendTownUnitsOther();
		}

	}

	public final ObjectList createItems() {
		Item2 item;
		ObjectList result = null;
		// Replaces selected with the item at selectedIndex and returns its sub-items, or null when
		// that slot is empty, which makes case 10 skip opening the panel.
		if((item = (Item2)GameData.enemyUnits.get(super.selectedIndex)) != null) {
			super.selected = item;
			result = super.selected.getSubItems();
		}

		return result;
	}

	public final Button getTarget() {
		return closeCommand;
	}

	public static void cinitclone() {
	}

	public static void clears() {
		buyCommand = null;
		sellCommand = null;
		useCommand = null;
		closeCommand = null;
		talkCommand = null;
		cancelCommand = null;
	}
}
