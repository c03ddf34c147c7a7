/*
 * Shows the hero's items from Hero.mapObjects as a seven-column grid menu. onClick dispatches
 * button clicks by numeric id and turns them into item actions sent through Network. Selecting a
 * cell stores its item in target, and each later use, discard or quantity step reads that shared
 * field, so target must be set before those ids arrive. A multi-count use passes through a chain
 * of dialogs: all or amount, then a quantity input, then a capped send. The button fields are
 * static and shared by every instance; the constructor fills some of them and initButtons fills
 * the rest.
 */
package game10;

public final class ActionMenu2 extends GridMenu {

    /**
     * These references hold only until clears nulls them. Case 9 of onClick needs closeButton from
     * the constructor and petsButton and crowdButton from initButtons, so both must have run.
     */
    public static ActionButton tradeButton;
    public static ActionButton attackButton;
    private static ActionButton petsButton;
    public static ActionButton closeButton;
    public static ActionButton detailButton;
    private static ActionButton crowdButton;

    public ActionMenu2(String name, ObjectList cm, int i) {
        super(name, cm, Hero.rewardCount, i);
        columns = 7;
        closeButton = new ActionButton(Strings.closeLabel, 8, this);
    }

    public void initButtons() {
        new ActionButton(Strings.discardLabel, 2, this);
        tradeButton = new ActionButton(Strings.useLabel, 4, this);
        attackButton = new ActionButton(Strings.useLabel, 11, this);
        petsButton = new ActionButton(Strings.petsLabel, 7, this);
        detailButton = new ActionButton(Strings.moreLabel, 9, this);
        selectButton = new ActionButton(Strings.selectLabel, 10, this);
        crowdButton = new ActionButton(Strings.crowdLabel, 13, this);
    }

    /**
     * id selects the action; index is read only by id 12, where 0 means the all choice.
     */
    public void onClick(int id, int index) {
        switch (id) {
            case 10: {
                ObjectList cmds = this.createItems();
                if (cmds == null) {
                    return;
                }
                GameState2.popupMenu.open(cmds, 2, Strings.menuTitle);
                break;
            }
            // A single item is used at once. A larger stack opens a dialog whose buttons come back
            // here as id 12 for the whole stack or id 5 to ask for a count.
            case 11: {
                if (target == null) {
                    break;
                }
                if (target.count == 1) {
                    Network.getInstance().sendItemAction((byte) 2, target.id, target.type, 1);
                    break;
                }
                ObjectList cmds2 = new ObjectList();
                ActionButton back = new ActionButton(Strings.allLabel, 12, 0, this);
                cmds2.add(back);
                ActionButton continu = new ActionButton(Strings.amountLabel, 5, 0, this);
                cmds2.add(continu);
                GameState2.showMenuDialog(Strings.itemPrefix + target.description, cmds2, target.name);
                break;
            }
            case 12: {
                if (target == null) {
                    return;
                }
                if (index == 0) {
                    Network.getInstance().sendItemAction((byte) 2, target.id, target.type, target.count);
                }
                GameState2.closeDialog();
                break;
            }
            case 5: {
                GameState2.closeDialog();
                if (target == null) {
                    return;
                }
                if (target.count == 1) {
                    Network.getInstance().sendItemAction((byte) 2, target.id, target.type, 1);
                } else {
                    ActionButton buy = new ActionButton(Strings.useLabel, 6, 0, this);
                    helpPanel = GameState2.showInputDialog(Strings.quantityPrompt, buy, target.description);
                }
                GameState2.activeDialog = helpPanel;
                break;
            }
            case 6: {
                if (target == null) {
                    return;
                }
                try {
                    // The id parameter is reused to hold the quantity. Negative or unparsable
                    // input becomes 1, while 0 passes through unchanged. For example "7" against a
                    // stack of 5 is capped below to 5, and "abc" sends 1.
                    id = Integer.parseInt(helpPanel.input.getText());
                    if (id < 0) {
                        id = 1;
                    }
                }
                catch (Exception e2) {
                    id = 1;
                }
                // The item is looked up again by type and id so the cap uses its current count. If
                // it is gone, nothing is sent and the dialog stays open.
                Item2 item = Item2.findByTypeAndId(target.type, target.id, Hero.mapObjects);
                if (item == null) {
                    break;
                }
                // Never request more than the stack holds
                if (id > item.count) {
                    id = item.count;
                }
                GameState2.closeDialog();
                Network.getInstance().sendItemAction((byte) 2, target.id, target.type, id);
                break;
            }
            case 2: {
                if (target == null) {
                    return;
                }
                // Discard asks first, with a message filled with the stack count and name; only
                // the confirm button (id 3) sends the request.
                GameState2.showDialog(GameMidlet.format(Strings.discardConfirmFormat, new String[]{"" + target.count, target.name}), new ActionButton(Strings.confirmLabel, 3, 1, this), true);
                break;
            }
            case 3: {
                if (target == null) {
                    break;
                }
                Network.getInstance().sendItemAction((byte) 4, target.id, target.type, 1);
                break;
            }
            case 4: {
                if (target == null) {
                    break;
                }
                Network.getInstance().sendItemAction((byte) 2, target.id, target.type, 1);
                break;
            }
            case 7: {
                Hero.summonPetsAlt();
                break;
            }
            case 13: {
                Hero.summonCrowdAlt();
                break;
            }
            case 8: {
                Network.getInstance().sendItemAction((byte) 5, (short) 0, (byte) 0, 0);
                return;
            }
            case 9: {
                ObjectList buttonBar = new ObjectList();
                buttonBar.add(closeButton);
                buttonBar.add(petsButton);
                buttonBar.add(crowdButton);
                GameState2.popupMenu.open(buttonBar, 2, Strings.menuTitle);
                break;
            }
        }
    }

    /**
     * Reads the cell at selectedIndex, makes it the target and returns its sub-items for the
     * popup. An empty cell returns null and leaves target as it was.
     */
    public ObjectList createItems() {
        Item2 item = (Item2) Hero.mapObjects.get(selectedIndex);
        if (item != null) {
            target = item;
            return target.getSubItems();
        }
        return null;
    }

    public ActionButton getSource() {
        return closeButton;
    }

    public static void cinitclone() {
    }

    /**
     * Drops the static buttons; they come back only when a new instance is constructed and
     * initButtons runs again.
     */
    public static void clears() {
        tradeButton = null;
        attackButton = null;
        petsButton = null;
        closeButton = null;
        detailButton = null;
        crowdButton = null;
    }

    static {
        Static.regClass(89);
        cinitclone();
    }
}
