/*
 * An inventory grid for the items in PlayerUnit.structures, whose button commands send item
 * actions to the server through NetworkClient. The handlers work on selectedItem, which
 * createItems sets from the entry at selectedIndex, and most return early when it is null. Amount
 * selection chains commands: 11 offers all or an amount, 12 sends the whole stack, 5 opens a
 * number prompt, and 6 reads and caps the typed number. The buttons are static fields shared by
 * all instances and released by clears.
 */
package unnamed;

public final class PlayerInfoScreen extends ItemGridMenu
{
    public static MenuButton buyButton;
    public static MenuButton sellButton;
    private static MenuButton useButton;
    public static MenuButton profileButton;
    public static MenuButton tradeButton;
    private static MenuButton dropButton;

    static
    {
        Static.regClass(89);
        cinitclone();
    }

    /**
     * Passes PlayerUnit.searchSteps to the grid and sets menu type 7; the profile button (command
     * 8) is created here rather than in createButtons.
     */
    public PlayerInfoScreen(String var1, ObjectList var2, int var3)
    {
        super(var1, var2, PlayerUnit.searchSteps, var3);
        menuType = 7;
        profileButton = new MenuButton(Strings.profileLabel, 8, this);
    }

    /**
     * Builds the item action buttons; the number given to each constructor is the command that
     * onPointerDown receives.
     */
    public final void createButtons()
    {
        new MenuButton(Strings.consumeLabel, 2, this);
        buyButton = new MenuButton(Strings.itemActionLabel, 4, this);
        sellButton = new MenuButton(Strings.itemActionLabel, 11, this);
        useButton = new MenuButton(Strings.useLabel, 7, this);
        tradeButton = new MenuButton(Strings.tradeLabel, 9, this);
        activeButton = new MenuButton(Strings.menuLabel, 10, this);
        dropButton = new MenuButton(Strings.dropLabel, 13, this);
    }

    public final void onPointerDown(int var1, int var2)
    {
        switch(var1)
        {
        // Asks for confirmation, showing the stack size and name; confirming sends command 3.
        case 2: // '\002'
            if(selectedItem == null)
            {
                return;
            }
            GameState2.showConfirm(GameMidlet.formatText(Strings.useConfirmFormat, new String[] {
                                         (new StringBuffer()).append("").append(selectedItem.quantity).toString(), selectedItem.itemName
                                     }), new MenuButton(Strings.confirmLabel, 3, 1, this), true);
            break;

        case 3: // '\003'
            if(selectedItem == null)
            {
                return;
            }
            // Action 4 on one unit of the selected item.
            NetworkClient.getInstance().sendItemAction((byte)4, selectedItem.typeId, selectedItem.itemType, 1);
            break;

        case 4: // '\004'
            if(selectedItem == null)
            {
                return;
            }
            // Action 2 on one unit of the selected item.
            NetworkClient.getInstance().sendItemAction((byte)2, selectedItem.typeId, selectedItem.itemType, 1);
            break;

        case 5: // '\005'
            GameState2.closeDialog();
            if(selectedItem == null)
            {
                return;
            }
            // A single item needs no amount and is sent at once; larger stacks get a number prompt
            // that answers with command 6.
            if(selectedItem.quantity == 1)
            {
                NetworkClient.getInstance().sendItemAction((byte)2, selectedItem.typeId, selectedItem.itemType, 1);
            } else
            {
                // The prompt is kept in tooltip so that command 6 can read its text field.
                tooltip = GameState2.showInput(Strings.quantityPrompt,
                                      new MenuButton(Strings.itemActionLabel, 6, 0, 
                                                     this), selectedItem.displayText);
            }
            GameState2.currentDialog = tooltip;
            break;

        case 6: // '\006'
            if(selectedItem == null)
            {
                return;
            }
            // Invalid or negative input counts as one
            try
            {
                var2 = Integer.parseInt(tooltip.textField.getText());
                if(var2 < 0)
                {
                    var2 = 1;
                }
            }
            catch (Exception e)
            {
                var2 = 1;
            }

            // The amount is capped at the quantity actually held, so typing 50 for a stack of 12
            // sends 12. Zero is passed on unchanged, and if the item is no longer found nothing is
            // sent and the prompt stays open.
            InventoryItem backpackitem = InventoryItem.find(selectedItem.itemType, selectedItem.typeId, PlayerUnit.structures);
            if(backpackitem != null)
            {
                if(var2 > backpackitem.quantity)
                {
                    var2 = backpackitem.quantity;
                }
                GameState2.closeDialog();
                NetworkClient.getInstance().sendItemAction((byte)2, selectedItem.typeId, selectedItem.itemType, var2);
            }
            break;

        case 7: // '\007'
            PlayerUnit.activateAllAlt();
            return;

        case 8: // '\b'
            // Action 5 refers to no item, so zero type, id and amount are sent.
            NetworkClient.getInstance().sendItemAction((byte)5, (short)0, (byte)0, 0);
            break;

        case 9: // '\t'
            // Opens a popup with the profile, use and drop buttons.
            ObjectList menu2 = new ObjectList();
            menu2.addElement(profileButton);
            menu2.addElement(useButton);
            menu2.addElement(dropButton);
            GameState2.popupMenu.open(menu2, 2, Strings.itemMenuTitle);
            break;

        case 10: // '\n'
            // Opens the selected item's own menu; nothing is shown when createItems returns null.
            ObjectList items2 = createItems();
            if(items2 != null)
            {
                GameState2.popupMenu.open(items2, 2, Strings.itemMenuTitle);
            }
            break;

        case 11: // '\013'
            if(selectedItem == null)
            {
                return;
            }
            // Single items are sent at once; stacks get a choice between all (command 12) and
            // choosing an amount (command 5).
            if(selectedItem.quantity == 1)
            {
                NetworkClient.getInstance().sendItemAction((byte)2, selectedItem.typeId, selectedItem.itemType, 1);
            } else
            {
                ObjectList items = new ObjectList();
                MenuButton dropbutton = new MenuButton(Strings.allLabel, 12, 0, this);
                items.addElement(dropbutton);
                dropbutton = new MenuButton(Strings.chooseAmountLabel, 5, 0, this);
                items.addElement(dropbutton);
                GameState2.showMenuDialog((new StringBuffer()).append(Strings.itemActionTitlePrefix).append(selectedItem.displayText).toString(), items, selectedItem.itemName);
            }
            break;

        case 12: // '\f'
            if(selectedItem == null)
            {
                return;
            }
            // The whole stack is sent only when the second argument is 0; the dialog closes in
            // either case.
            if(var2 == 0)
            {
                NetworkClient.getInstance().sendItemAction((byte)2, selectedItem.typeId, selectedItem.itemType, selectedItem.quantity);
            }
            GameState2.closeDialog();
            break;

        case 13: // '\r'
            PlayerUnit.activateStructuresAlt();
            break;
        }
    }

    /**
     * Sets selectedItem to the structures entry at selectedIndex and returns that item's menu, or
     * null when the entry is null.
     */
    public final ObjectList createItems()
    {
        InventoryItem backpackitem = (InventoryItem)PlayerUnit.structures.elementAt(selectedIndex);
        ObjectList itemslsit = null;
        if(backpackitem != null)
        {
            selectedItem = backpackitem;
            itemslsit = selectedItem.createMenu();
        }
        return itemslsit;
    }

    /**
     * Returns the static profile button built in the constructor.
     */
    public final MenuButton getContent()
    {
        return profileButton;
    }

    public static void cinitclone()
    {
    }

    /**
     * Drops the static button references, including those made in createButtons.
     */
    public static void clears()
    {
        buyButton = null;
        sellButton = null;
        useButton = null;
        profileButton = null;
        tradeButton = null;
        dropButton = null;
    }

}
