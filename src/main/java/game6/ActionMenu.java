/*
 * Builds an item action menu over the alternate item list and turns button presses into server
 * messages. Buttons carry integer action codes, and onPointerDown dispatches on that code using
 * the item that createItems last stored in selected. Some codes chain through a second menu: code
 * 2 opens a confirmation whose accept button carries code 3, and code 11 offers code 12 for the
 * whole quantity or code 5 for an amount prompt whose button carries code 6. The button fields are
 * static, so each new instance or initButtons call replaces the buttons that earlier menus shared.
 */
package game6;

public final class ActionMenu extends Config
{
    /**
     * Static and replaced by every constructor call, so getInfo and the code 9 list return
     * whichever button was built last.
     */
    public static Button mainButton;
    private static Button infoButton;
    private static Button helpButton;
    public static Button confirmButton;
    public static Button cancelButton;
    public static Button closeButton;

    public ActionMenu(final String title, final ObjectList items, final int id) {
        super(title, items, GameData.actionMenuType, id);
        super.rows = 7;
        ActionMenu.mainButton = new Button(Strings.mainButtonText, 8, this);
    }

    /**
     * Must run before code 9 is pressed, because only this method assigns helpButton and
     * infoButton, which that list reads.
     */
    public final void initButtons() {
        new Button(Strings.itemActionText, 2, this);
        ActionMenu.cancelButton = new Button(Strings.selectText, 4, this);
        ActionMenu.confirmButton = new Button(Strings.selectText, 11, this);
        ActionMenu.helpButton = new Button(Strings.helpText, 7, this);
        ActionMenu.closeButton = new Button(Strings.closeText, 9, this);
        super.primaryButton = new Button(Strings.primaryText, 10, this);
        ActionMenu.infoButton = new Button(Strings.infoText, 13, this);
    }

    /**
     * Every item-bound code returns early when nothing is selected, so nothing is sent before
     * createItems has found an item. The last argument of each send is a quantity: the constant 1,
     * a number from the prompt, or the selected item's rarity field.
     */
    public final void onPointerDown(final int action, final int confirmFlag) {
        switch (action) {
            case 2: {
                if (super.selected == null) {
                    return;
                }
                GameState2.showMenu(GameMidlet.format(Strings.itemActionConfirm, new String[] { new StringBuffer().append("").append(super.selected.rarity).toString(), super.selected.baseName }), new Button(Strings.acceptText, 3, 1, this), true);
                return;
            }
            case 3: {
                if (super.selected == null) {
                    return;
                }
                // Reached through the confirmation opened by code 2, and sends opcode 4 with a
                // quantity of 1.
                Network.instance().send((byte)4, super.selected.tier, super.selected.cls, 1);
                return;
            }
            case 4: {
                if (super.selected == null) {
                    return;
                }
                Network.instance().send((byte)2, super.selected.tier, super.selected.cls, 1);
                return;
            }
            case 5: {
                // The choice menu from code 11 closes before the null check, so it closes even
                // when nothing is selected.
                GameState2.closeMenu();
                if (super.selected == null) {
                    return;
                }
                // A rarity of 1 is sent at once without a prompt, while larger values open a
                // prompt whose button carries code 6.
                if (super.selected.rarity == 1) {
                    Network.instance().send((byte)2, super.selected.tier, super.selected.cls, 1);
                }
                else {
                    super.hint = GameState2.showPrompt(Strings.amountPrompt, new Button(Strings.selectText, 6, 0, this), super.selected.displayName);
                }
                GameState2.pendingMenu = super.hint;
                return;
            }
            case 6: {
                if (super.selected == null) {
                    return;
                }
                int rarity;
                try {
                    // Negative or unparseable input falls back to 1, so both "abc" and "-3" become
                    // 1, while 0 passes through unchanged.
                    if ((rarity = Integer.parseInt(super.hint.label.getText())) < 0) {
                        rarity = 1;
                    }
                }
                catch (Exception ex) {
                    rarity = 1;
                }
                final GameItem item;
                if ((item = GameItem.findItem(super.selected.cls, super.selected.tier, GameData.altItemList)) != null) {
                    // Caps the request at the matching item's rarity field, so entering 50 for an
                    // item whose rarity is 12 sends 12. If no matching item is found, nothing is
                    // sent and the prompt stays open.
                    if (rarity > item.rarity) {
                        rarity = item.rarity;
                    }
                    GameState2.closeMenu();
                    Network.instance().send((byte)2, super.selected.tier, super.selected.cls, rarity);
                    return;
                }
                break;
            }
            case 7: {
                GameData.sendBuffsAlt();
                return;
            }
            case 8: {
                Network.instance().send((byte)5, (short)0, (byte)0, 0);
                return;
            }
            case 9: {
                // Lists the static buttons as they are at this moment.
                final ObjectList menu;
                (menu = new ObjectList()).add(ActionMenu.mainButton);
                menu.add(ActionMenu.helpButton);
                menu.add(ActionMenu.infoButton);
                GameState2.menuHost.showList(menu, 2, Strings.listTitle);
                return;
            }
            case 10: {
                final ObjectList items;
                // createItems also changes selected, so this press changes which item the other
                // codes act on.
                if ((items = this.createItems()) != null) {
                    GameState2.menuHost.showList(items, 2, Strings.listTitle);
                    return;
                }
                break;
            }
            case 11: {
                if (super.selected == null) {
                    return;
                }
                // Single quantities are sent straight away, and larger ones open a choice between
                // code 12 (all) and code 5 (amount).
                if (super.selected.rarity == 1) {
                    Network.instance().send((byte)2, super.selected.tier, super.selected.cls, 1);
                    return;
                }
                final ObjectList choices;
                Button button = new Button(Strings.allText, 12, 0, this);
                (choices = new ObjectList()).add(button);
                button = new Button(Strings.amountText, 5, 0, this);
                choices.add(button);
                GameState2.showMenu(new StringBuffer().append(Strings.itemTitlePrefix).append(super.selected.displayName).toString(), choices, super.selected.baseName);
                return;
            }
            case 12: {
                if (super.selected == null) {
                    return;
                }
                // The full rarity count is sent only when the flag is zero, and the menu closes
                // either way.
                if (confirmFlag == 0) {
                    Network.instance().send((byte)2, super.selected.tier, super.selected.cls, super.selected.rarity);
                }
                GameState2.closeMenu();
                return;
            }
            case 13: {
                GameData.sendItemsAlt();
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * Looks up the entry at itemIndex in the alternate item list, stores it in selected and
     * returns its menu options. When the entry is null, selected keeps its previous item and null
     * is returned, which code 10 treats as nothing to show.
     */
    public final ObjectList createItems() {
        ObjectList options = null;
        final GameItem item;
        if ((item = (GameItem)GameData.altItemList.get(super.itemIndex)) != null) {
            super.selected = item;
            options = super.selected.getMenuOptions();
        }
        return options;
    }

    public final Button getInfo() {
        return ActionMenu.mainButton;
    }

    static {
        // Registers the class with id 89 and runs the static set-up when the class loads.
        Static.regClass(89);
        cinitclone();
    }

    // Nothing to initialize; the buttons are created per instance.
    public static void cinitclone() {
    }

    /**
     * After this, a new constructor call and initButtons are needed before getInfo or the code 9
     * list hand out buttons again.
     */
    public static void clears() {
        ActionMenu.cancelButton = null;
        ActionMenu.confirmButton = null;
        ActionMenu.helpButton = null;
        ActionMenu.mainButton = null;
        ActionMenu.closeButton = null;
        ActionMenu.infoButton = null;
    }
}
