/*
 * Shows a seven-column list of items and turns button presses on it into item actions sent to the
 * server. Each button carries a numeric id, and onPointerUp switches on that id to either send an
 * action through Network or open a follow-up dialog whose buttons route back here with new ids.
 * Action code 2 is sent with a quantity of 1 directly, after a yes prompt (id 12), or after an
 * amount typed into an input dialog (ids 5 then 6). The inherited selected item ties these steps
 * together, and the button fields are static, so every instance shares them.
 */
package game7;

public final class ActionPanel extends Config
{
	public static Button buyButton;
	public static Button sellButton;
	private static Button dropButton;
	public static Button backButton;
	public static Button useButton;
	private static Button infoButton;

	/**
	 * GameData.spare is passed to Config. The back button (id 8) is built here rather than in
	 * createButtons, so getSubMenu has it before createButtons runs; each new panel replaces the
	 * shared static one.
	 */
	public ActionPanel(String str, ObjectList itemList, int optMode)
	{
		super(str, itemList, GameData.spare, optMode);		
		columnCount = 7;
		
		backButton = new Button(Strings.back, 8, this);
	}

	/**
	 * Each id given here is a case in onPointerUp. The id 2 button and the id 10 button are not
	 * kept in the fields that clears resets.
	 */
	public final void createButtons()
	{
		new Button(Strings.use, 2, this);
		buyButton = new Button(Strings.sell, 4, this);
		sellButton = new Button(Strings.sell, 11, this);
		dropButton = new Button(Strings.drop, 7, this);
		useButton = new Button(Strings.options, 9, this);
		pressEvent = new Button(Strings.details, 10, this);
		infoButton = new Button(Strings.info, 13, this);
	}

	public final void onPointerUp(int id, int index)
	{
		ObjectList lst;
		Button newBtn;
		
		switch (id) {
			case 13: {
				GameData.broadcastFourAlt();
				break;
			}

			case 12: {
				//Yes button press
				if (selected == null) { return; }
				
				// Only index 0 sends the whole stack; any other index just closes the dialog.
				if (index == 0) {
					Network.getInstance().sendItemAction((byte)2, selected.itemId, selected.itemType, selected.quantity);
				}
				
				GameState2.closeDialog();				

				break;
			}

			case 11: {
				//Sell item
				if (selected == null) { return; }
				
				int stack = selected.quantity;

				// A single item is sent at once with quantity 1; larger stacks first get a dialog
				// offering the whole stack (id 12) or an amount (id 5).
				if (stack == 1) {
					Network.getInstance().sendItemAction((byte)2, selected.itemId, selected.itemType, 1);
				} else {
					lst = new ObjectList();

					newBtn = new Button(Strings.yes, 12, 0, this);
					lst.add(newBtn);
					
					newBtn = new Button(Strings.sellSome, 5, 0, this);
					lst.add(newBtn);
					
					String str = Strings.sellPrompt;
					
					GameState2.showMenuDialog(str + selected.description, lst, selected.name);
				}
				
				break;
			}

			case 10: {
				// getItems refreshes selected from GameData.sharedItems; when sharedId is not
				// found it returns null and no menu opens.
				lst = getItems();

				if (lst != null) {
					GameState2.popupMenu.open(lst, 2, Strings.menuTitle);
				}
				break;
			}

			case 9:
				lst = new ObjectList();
				lst.add(backButton);
				lst.add(dropButton);
				lst.add(infoButton);
				
				GameState2.popupMenu.open(lst, 2, Strings.menuTitle);
				break;

			case 8: // Return button press
				// Sends action 5 with zero id, type and quantity.
				Network.getInstance().sendItemAction((byte)5, (short)0, (byte)0, 0);
				break;

			case 7: //Drop button
				GameData.broadcastSevenAlt();
				break;

			case 6: // Sell item window menu
			{
				if (selected == null) { return; }
				
				int stack;
				
				// Text that is negative or fails to parse becomes 1, so "-3" and "abc" both send
				// 1, while "0" stays 0.
				try {
					stack = Integer.parseInt(headerBar.textField.getText());

					if (stack < 0) {
						stack = 1;
					}
				} catch (Exception e) {
					stack = 1;
				}
				
				index = stack;
				

				// The amount is clamped to the quantity currently held in sharedItems, so 50 typed
				// with 12 held sends 12. If the item is gone, the dialog stays open and nothing is
				// sent.
				Item2 item = Item2.findByTypeAndId(selected.itemType, selected.itemId, GameData.sharedItems);
				
				if (item != null) {
					if (index > item.quantity) {
						index = item.quantity;
					}
					
					GameState2.closeDialog();
					Network.getInstance().sendItemAction((byte)2, selected.itemId, selected.itemType, index);
				}

				break;
			}

			case 5: // Sell many menu
			{
				GameState2.closeDialog();
				
				if (selected == null) { return; }
				
				// A single item skips the amount dialog; otherwise the input dialog's button id 6
				// carries on.
				if (selected.quantity == 1) {
					Network.getInstance().sendItemAction((byte)2, selected.itemId, selected.itemType, 1);
				} else {
					Button       cancelButton = new Button(Strings.sell, 6, 0, this);

					headerBar = GameState2.showInputDialog(Strings.enterAmount, cancelButton, selected.description);
				}
				
				GameState2.activeDialog = headerBar;
				break;
			}
			
			case 4:
				if (selected == null) { return; }
				
				Network.getInstance().sendItemAction((byte)2, selected.itemId, selected.itemType, 1);
				break;

			case 3: // Confirm button of the info message
				if (selected == null) { return; }
				
				Network.getInstance().sendItemAction((byte)4, selected.itemId, selected.itemType, 1);
				break;

			case 2: // Info button press
				if (selected == null) { return; }

				// The message fills useFormat with the quantity and name; its OK button (id 3)
				// then sends action 4.
				String bodyText = GameMidlet.formatText(Strings.useFormat, new String[] {selected.quantity + "", selected.name});
				
				newBtn = new Button(Strings.ok, 3, 1, this);
				
				GameState2.showMessage(bodyText, newBtn, true);
				break;

			default:
				break;
		}
	}

	
	
	public final ObjectList getItems()
	{
		ObjectList	lst = null;
		Item2 item = (Item2)GameData.sharedItems.get(sharedId);
		
		if (item != null) {
			selected = item;
			lst = selected.getSubItems();
		}
		
		return lst;
	}
	
	/**
	 * Returns the shared static back button, which is null after clears until a panel is
	 * constructed again.
	 */
	public final Button getSubMenu()
	{
		return backButton;
	}
	
	// Class initializer
	public static void cinitclone()
	{
	}
	static {
		// Registers id 89 with Static when the class loads, then runs the empty initializer.
		Static.regClass(89);
		cinitclone();
	}
	
	// Static cleanup
	public static void clears()
	{
		// Drops the shared buttons; createButtons or the constructor must run again before they
		// are used.
		buyButton = null;
		sellButton = null;
		dropButton = null;
		backButton = null;
		useButton = null;
		infoButton = null;
	}
}
