/*
 * Item action menu in which each button carries a numeric action code, and onPress turns each code
 * into a server item command, a confirmation or amount dialog, or a pushed submenu. The buttons
 * live in static fields, so each construction or createButtons call replaces the ones held by
 * earlier menus, and clears drops them all. Item commands act on the inherited selected item,
 * which buildItems sets from Hero.items at selectedIndex before returning its children.
 */
package game5;

public final class ActionMenu extends ItemMenu
{
	public static MenuItem useOneButton;
	public static MenuItem useButton;
	public static MenuItem requestButton;
	public static MenuItem moreButton;
	private static MenuItem itemsButton;
	private static MenuItem skillsButton;

	public ActionMenu(String title, ObjectList items, int type)
	{
		super(title, items, Hero.pollInterval, type);
		this.style = 7;
		// Only this button is made in the constructor; createButtons makes the rest, so getHelper
		// returns a button even before createButtons runs.
		requestButton = new MenuItem(Strings.requestLabel, 8, this);
		
	}
	
	public final void createButtons()
	{
		// Not kept in a field; only its code 2 ties it to onPress.
		new MenuItem(Strings.removeLabel, 2, this);
		useOneButton = new MenuItem(Strings.okLabel, 4, this);
		useButton = new MenuItem(Strings.okLabel, 11, this);
		itemsButton = new MenuItem(Strings.itemsLabel, 7, this);
		moreButton = new MenuItem(Strings.moreLabel, 9, this);
		this.backButton = new MenuItem(Strings.backLabel, 10, this);
		skillsButton = new MenuItem(Strings.skillsLabel, 13, this);
	}

	/**
	 * Dispatches on the action code each MenuItem was built with; param is the extra number some
	 * items carry, and only code 12 reads it. Codes that act on an item return early when nothing
	 * is selected.
	 */
	public final void onPress(int action, int param)
	{
		 Object obj;
		 int amt = 0;
		 switch (action)
		 {
		 case 2:
		 {
		 
			 	 if (this.selected == null)
					 return;
				 
				 // ask for confirmation before sending command 4
				 GameState.showMessage(GameMidlet.format(Strings.removeConfirmFormat, new String[] {
						 String.valueOf(selected.stackCount), selected.baseName
				 }), new MenuItem(Strings.yesLabel, 3, 1, this), true);
		 }
		 break;
		 case 3:
		 {
			 	 
		 
			 	if (this.selected == null)
			 		return;
			 	
				// Code 3 is the yes answer of the remove confirmation; it sends command 4 for a
				// count of 1 whatever the stack size.
				Network.getInstance().sendItemCommand((byte)4, selected.id, selected.kind, 1);
 
		 }
		 break;
		 case 4:
		 {
			 
			 	if (this.selected == null)
			 		return;
			 	
				Network.getInstance().sendItemCommand((byte)2, selected.id, selected.kind, 1);
				
		 }
		 
		 break;
		 case 5:
		 {
			 	GameState.closeDialog();

			 	if (this.selected == null)
			 		return;
			 	
				// A single item needs no amount prompt; larger stacks open an input whose OK
				// button comes back as code 6.
				if (selected.stackCount == 1)
				{
					Network.getInstance().sendItemCommand((byte)2, selected.id, selected.kind, 1);
				} else
				{
					// let the player type the amount
					infoPanel = GameState.showInput(Strings.amountPrompt, new MenuItem(Strings.okLabel, 6, 0, this), selected.displayName);
				}
				GameState.activePanel = infoPanel;
				 
		 } 
		 
		  break;
		  
		 case 6:
		 {
			 	 
			 	if (this.selected == null)
			 		return;
			 	
				// Unparsable text and negative numbers both become 1, and zero passes through
				// unchanged; with a stack of 5, "8" sends 5, "-3" sends 1 and "abc" sends 1.
				try
				{
					amt = Integer.parseInt(infoPanel.input.getText());
					if (amt < 0)
						amt = 1;
				} catch (Exception ee)
				{
					amt = 1;
				}
				
				// the amount is capped by the stack still held
				GameItem item = GameItem.findItem(selected.kind, selected.id, Hero.items);
				// If the item is no longer in Hero.items nothing is sent and the dialog stays
				// open.
				if (item != null)
				{
					if (amt > item.stackCount)
						amt = item.stackCount;
					GameState.closeDialog();
					Network.getInstance().sendItemCommand((byte)2, selected.id, selected.kind, amt);
					
				}  
				 
		 } 
		 
		  break;
		 case 7:
		 {
			 Hero.activateItemsAlt();
		  } 
		  break;
		  
		 case 8:
		 {
			 Network.getInstance().sendItemCommand((byte)5, (short)0, (byte)0, 0);
		  }break;
		  
		 case 9:
		 {
		 
			 	 obj = new ObjectList();
				((ObjectList)obj).add(requestButton);
				((ObjectList)obj).add(itemsButton);
				((ObjectList)obj).add(skillsButton);
				// Items and skills buttons come from createButtons, so it must have run before
				// this code is pressed.
				GameState.menuStack.push((ObjectList)obj, 2, Strings.menuTitle);
		 }break;

		 case 10:
		 {
		 
			 	// Nothing is pushed when buildItems finds no entry at selectedIndex.
			 	obj = buildItems();
				if (obj != null)
				{
					GameState.menuStack.push((ObjectList)obj, 2, Strings.menuTitle);
				}
		 } break;

		 case 11:
		 {

			 	if (selected == null)
			 		return;
			 	
				if (selected.stackCount == 1)
				{
					Network.getInstance().sendItemCommand((byte)2, selected.id, selected.kind, 1);

				} else
				{
					ObjectList items;
					MenuItem newInfoItem;
				
					items = new ObjectList();
					// All comes back as code 12 with 0, the value case 12 checks; Part reuses code
					// 5, which opens the amount prompt.
					newInfoItem = new MenuItem(Strings.allLabel, 12, 0, this);
					items.add(newInfoItem);
					newInfoItem = new MenuItem(Strings.partLabel, 5, 0, this);
					items.add(newInfoItem);
					GameState.showMenu(new StringBuffer().append(Strings.quantityTitle).append(selected.displayName).toString(), items, selected.baseName);
				}				

			 
		 } 
		  
		  
		 	break;
		 case 12:
		 {
			 	
				 
			 	if (selected == null)
			 		return;
			 	
				// Only param 0 sends the whole stack; the dialog is closed either way.
				if (param == 0)
				{
					Network.getInstance().sendItemCommand((byte)2, selected.id, selected.kind, selected.stackCount);

				} 
				GameState.closeDialog();

				
				
		 }
		 
		 break;
		
		 case 13:
		 {
			 Hero.activateSkillsAlt();
		 } break;
		 
		 }
		 

	}
	
	public final ObjectList buildItems()
	{
		ObjectList node_strip;
		GameItem result;
		// The entry found here becomes selected, so later action codes act on it.
		result = (GameItem)Hero.items.get(selectedIndex);
		node_strip = null;

		if (result != null)
		{
			
			this.selected = result;
			node_strip = this.selected.getChildren();
			
		}
		return node_strip;
	
	}

	public final MenuItem getHelper()
	{
		return requestButton;
	}

	public static void cinitclone()
	{
	}

	/**
	 * After this, createButtons must run again before code 9 can build its submenu.
	 */
	public static void clears()
	{
		useOneButton = null;
		useButton = null;
		requestButton = null;
		moreButton = null;
		itemsButton = null;
		skillsButton = null;
	}
	static
	{
		Static.regClass(89);
		cinitclone();
	}
	
	
}
