/*
 * Item menu whose buttons each carry an integer action code; onPointerPressed switches on that
 * code to ask for confirmation, pick an amount or open a sub-menu. Many paths end in a
 * NetworkSender sendAction call with the selected item's spriteId, category and a count.
 * buildItems looks the selected item up in Hero.structures by itemKey. The buttons are shared
 * statics: the constructor and buildButtons fill them and clears nulls them.
 */
package game8;

/**
 * Menu listing the player's items, with actions that send the selected item to the server.
 */
public final class CharacterMenu extends ScrollMenu {
	
	public CharacterMenu(String title, ObjectList entries, int kind) {
	   super(title, entries, Hero.delayTicks, kind);
	   this.layout = 7;
	   // Writes the shared static backButton, so each new menu replaces the button that getSubMenu
	   // and action 9 hand out.
	   this.backButton = new Button(Strings.textBack, 8, this);
	}

	public static Button okButton;

	public static Button cancelButton;

	private static Button useButton;

	public static Button backButton;

	public static Button sellButton;

	private static Button dropButton;
	/**
	 * The codes passed here choose the branch in onPointerPressed; the button with code 2 is made
	 * but kept in no field.
	 */
	public final void buildButtons() {
	   new Button(Strings.textClose, 2, this);
	   CharacterMenu.okButton = new Button(Strings.textConfirm, 4, this);
	   CharacterMenu.cancelButton = new Button(Strings.textConfirm, 11, this);
	   CharacterMenu.useButton = new Button(Strings.textUse, 7, this);
	   CharacterMenu.sellButton = new Button(Strings.textSell, 9, this);
	   this.firstEntry = new Button(Strings.textShow, 10, this);
	   CharacterMenu.dropButton = new Button(Strings.textDrop, 13, this);
	}
	public final void onPointerPressed(int action, int value) {
	   ObjectList items;
	   item itemA;
	   switch(action) {
	   case 2:
	      if(this.selected == null) {
	         return;
	      }
	      // The prompt is filled with the stack count and the name; its yes button carries code 3.
	      GameState.showDialog(GameMidlet.format(Strings.textPrompt,
			new String[] {"" + this.selected.stack, this.selected.name}),
		  new Button(Strings.textYes, 3, 1, this), true);
	      return;
	   case 3:
	      if(this.selected == null) {
	         return;
	      }
	      NetworkSender.getInstance().sendAction((byte) 4, this.selected.spriteId, this.selected.category, 1);
	      return;
	   case 4:
	      if(this.selected == null) {
	         return;
	      }
	      NetworkSender.getInstance().sendAction((byte) 2, this.selected.spriteId, this.selected.category, 1);
	      return;
	   // Amount choice reached from action 11: a single item is sent at once, otherwise an input
	   // dialog opens whose confirm button carries code 6.
	   case 5:
	      GameState.closeMenu();
	      if(this.selected == null) {
	         return;
	      }
	      if(this.selected.stack == 1) {
	         NetworkSender.getInstance().sendAction((byte) 2, this.selected.spriteId, this.selected.category,
			  1);
	      } else {
	         this.hoverPanel = GameState.openDialog(Strings.textDialogTitle,
				new Button(Strings.textConfirm, 6, 0, this), this.selected.description);
	      }
	      GameState.activeDialog = this.hoverPanel;
	      return;
	   case 6:
	      if(this.selected == null) {
	         return;
	      }
	      try {
	         // Text that is not a number and negative numbers both fall back to 1, and the result
	         // is capped at the stack found in Hero.structures. For example, input 7 with a stack
	         // of 5 sends 5, and a lookup miss sends nothing.
	         value = Integer.parseInt(this.hoverPanel.input.getText());
	         if(value < 0) {
	            value = 1;
	         }
	      } catch(Exception e) {
	         value = 1;
	      }
	      if((itemA = item.findByCategory(this.selected.category, this.selected.spriteId,
		   Hero.structures)) == null) {
	         break;
	      }
	      if(value > itemA.stack) {
	         value = itemA.stack;
	      }
	      GameState.closeMenu();
	      NetworkSender.getInstance().sendAction((byte) 2, this.selected.spriteId, this.selected.category,
		   value);
	      return;
	   case 7:
	      Hero.notifyHealersAlt();
	      return;
	   case 8:
	      NetworkSender.getInstance().sendAction((byte) 5, (short) 0, (byte) 0, 0);
	      return;
	   case 9:
	      // Builds a small sub-menu from the shared back, use and drop buttons.
	      items = new ObjectList();
	      items.add(CharacterMenu.backButton);
	      items.add(CharacterMenu.useButton);
	      items.add(CharacterMenu.dropButton);
	      GameState.menuPanel.show(items, 2, Strings.textMenuTitle);
	      return;
	   case 10:
	      // When buildItems finds no item it returns null and no menu is shown.
	      items = this.buildItems();
	      if(items != null) {
	         GameState.menuPanel.show(items, 2, Strings.textMenuTitle);
	         return;
	      }
	      break;
	   case 11:
	      if(this.selected == null) {
	         return;
	      }
	      // A single item is sent directly; a stack offers actions 12 and 5
	      if(this.selected.stack == 1) {
	         NetworkSender.getInstance().sendAction((byte) 2, this.selected.spriteId, this.selected.category, 1);
	         return;
	      }
	      items = new ObjectList();
	      Button option = new Button(Strings.textAll, 12, 0, this);
	      items.add(option);
	      option = new Button(Strings.textAmount, 5, 0, this);
	      items.add(option);
	      GameState.showChoiceDialog(Strings.textChoosePrompt + this.selected.description, items,
		   this.selected.name);
	      return;
	   case 12:
	      if(this.selected == null) {
	         return;
	      }
	      // The whole stack is sent only when value is 0; the menu closes either way.
	      if(value == 0) {
	         NetworkSender.getInstance().sendAction((byte) 2, this.selected.spriteId,
			  this.selected.category, this.selected.stack);
	      }
	      GameState.closeMenu();
	      return;
	   case 13:
	      Hero.notifyRangedTier2();
	   }
	}
	/**
	 * Sets selected to the entry stored under itemKey and returns its sub-items; on a miss it
	 * returns null and leaves selected unchanged.
	 */
	public final ObjectList buildItems() {
	   ObjectList menu = null;
	   item itemA;
	   if((itemA = (item) Hero.structures.get(this.itemKey)) != null) {
	      this.selected = itemA;
	      menu = this.selected.getSubItems();
	   }
	   return menu;
	}
	public final Button getSubMenu() {
	   return CharacterMenu.backButton;
	}
	/**
	 * Drops all six shared buttons; the constructor and buildButtons create them again.
	 */
	public static void clears() {
	   CharacterMenu.okButton = null;
	   CharacterMenu.cancelButton = null;
	   CharacterMenu.useButton = null;
	   CharacterMenu.backButton = null;
	   CharacterMenu.sellButton = null;
	   CharacterMenu.dropButton = null;
	}
	
	static {
	   // Registers this class under id 89 before cinitclone runs.
	   Static.regClass(89);
	   CharacterMenu.cinitclone();
	}
	
	public static void cinitclone() {
	}
}
