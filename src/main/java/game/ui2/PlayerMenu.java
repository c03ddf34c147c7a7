/*
 * Shows the player's item grid and turns button presses into network messages for trading, using
 * and dropping the selected item. Each Button carries a command id that comes back to onReleased.
 * Some presses open a confirmation, a quantity input or an options dialog whose buttons then send
 * further ids. The command buttons are static, so they are shared by every instance and are
 * rebuilt by the constructor and initCommands.
 */
package game.ui2;

public final class PlayerMenu extends ItemGridMenu {
   public static Button buyCommand;
   public static Button sellCommand;
   private static Button inspectCommand;
   public static Button backCommand;
   public static Button useCommand;
   private static Button dropCommand;

   static {
      Static.regClass(89);
      cinitclone();
   }

   /**
    * Only backCommand is created here, so getHint has a button before initCommands runs.
    */
   public PlayerMenu(String title, ObjectList items, int type) {
      super(title, items, Hero2.maxTargets, type);
      this.visibleRows = 7;
      backCommand = new Button(Strings.backLabel, 8, this);
   }

   /**
    * The button with closeLabel carries id 2, which onReleased handles by opening the buy
    * confirmation.
    */
   public final void initCommands() {
      new Button(Strings.closeLabel, 2, this);
      buyCommand = new Button(Strings.tradeLabel, 4, this);
      sellCommand = new Button(Strings.tradeLabel, 11, this);
      inspectCommand = new Button(Strings.inspectLabel, 7, this);
      useCommand = new Button(Strings.useLabel, 9, this);
      this.primaryButton = new Button(Strings.primaryLabel, 10, this);
      dropCommand = new Button(Strings.dropLabel, 13, this);
   }

   /**
    * Most cases return at once when no item is selected, so no message is sent for a missing item.
    */
   public final void onReleased(int commandId, int scope) {
      switch (commandId) {
         case 2:
            if (this.selected == null) {
               return;
            }

            // The prompt is formatted with the item's charge count and name, and its confirm
            // button sends id 3 back here.
            GameState2.openDialog(
               GameMidlet.format(Strings.confirmBuyText, new String[]{"" + this.selected.charges, this.selected.name}),
               new Button(Strings.confirmLabel, 3, 1, this),
               true
            );
            break;
         case 3:
            if (this.selected == null) {
               return;
            }

            Network.get().send((byte)4, this.selected.code, this.selected.category, 1);
            break;
         case 4:
            if (this.selected == null) {
               return;
            }

            Network.get().send((byte)2, this.selected.code, this.selected.category, 1);
            break;
         case 5:
            GameState2.closeMenu();
            if (this.selected == null) {
               return;
            }

            if (this.selected.charges == 1) {
               Network.get().send((byte)2, this.selected.code, this.selected.category, 1);
            } else {
               // For items with more than one charge, a quantity input opens, and its button sends
               // id 6.
               this.hoverInfo = GameState2.openInputDialog(
                  Strings.chooseQuantityTitle, new Button(Strings.tradeLabel, 6, 0, this), this.selected.displayName
               );
            }

            GameState2.pendingMenu = this.hoverInfo;
            break;
         case 6:
            if (this.selected == null) {
               return;
            }

            // A negative or unparsable input becomes 1, so "-3" and "abc" both give 1, while "0"
            // stays 0. The amount is then capped at the owned charges, so typing 50 with 12 owned
            // sends 12. Nothing is sent if the item is not found among Hero2.secondaryEntities.
            int amount;
            try {
               if ((amount = Integer.parseInt(this.hoverInfo.items.getText())) < 0) {
                  amount = 1;
               }
            } catch (Exception e) {
               amount = 1;
            }

            Item2 owned;
            if ((owned = Item2.findByTypeAndId(this.selected.category, this.selected.code, Hero2.secondaryEntities)) != null) {
               if (amount > owned.charges) {
                  amount = owned.charges;
               }

               GameState2.closeMenu();
               Network.get().send((byte)2, this.selected.code, this.selected.category, amount);
            }
            break;
         case 7:
            Hero2.broadcastUseTypeTwo();
            break;
         case 8:
            Network.get().send((byte)5, (short)0, (byte)0, 0);
            break;
         case 9:
            // Builds a sub-menu of the back, inspect and drop buttons.
            ObjectList subMenu;
            (subMenu = new ObjectList()).add(backCommand);
            subMenu.add(inspectCommand);
            subMenu.add(dropCommand);
            GameState2.menuStack.push(subMenu, 2, Strings.menuTitle);
            break;
         case 10:
            ObjectList itemMenu;
            // The item menu is pushed only when the selected id resolves to an entity.
            if ((itemMenu = this.buildItems()) != null) {
               GameState2.menuStack.push(itemMenu, 2, Strings.menuTitle);
            }
            break;
         case 11:
            if (this.selected == null) {
               return;
            }

            if (this.selected.charges == 1) {
               Network.get().send((byte)2, this.selected.code, this.selected.category, 1);
            } else {
               // The OK option sends id 5, which continues to the quantity step. Cancel sends id
               // 12.
               ObjectList options = new ObjectList();
               Button option = new Button(Strings.cancelLabel, 12, 0, this);
               options.add(option);
               option = new Button(Strings.okLabel, 5, 0, this);
               options.add(option);
               GameState2.showOptions(Strings.titlePrefix + this.selected.displayName, options, this.selected.name);
            }
            break;
         case 12:
            if (this.selected == null) {
               return;
            }

            // The full charge count is sent only when scope is 0. The menu closes in either case.
            if (scope == 0) {
               Network.get().send((byte)2, this.selected.code, this.selected.category, this.selected.charges);
            }

            GameState2.closeMenu();
            break;
         case 13:
            Hero2.broadcastRangeTwo();
            break;
         default:
            break;
      }
   }

   /**
    * Makes the entity stored under selectedId the selected item and returns its children. If there
    * is no such entity, null is returned and the previous selection stays.
    */
   public final ObjectList buildItems() {
      ObjectList children = null;
      Item2 item;
      if ((item = (Item2)Hero2.secondaryEntities.get(this.selectedId)) != null) {
         this.selected = item;
         children = this.selected.getChildren();
      }

      return children;
   }

   public final Button getHint() {
      return backCommand;
   }

   /**
    * Empty because the buttons are made in the constructor and initCommands instead of at class
    * load.
    */
   public static void cinitclone() {
   }

   public static void clears() {
      buyCommand = null;
      sellCommand = null;
      inspectCommand = null;
      backCommand = null;
      useCommand = null;
      dropCommand = null;
   }
}
