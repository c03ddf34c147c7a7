/*
 * Item action menu whose command widgets each carry an action number that comes back through
 * onPress, where a switch turns it into a server command, a dialog, a quantity prompt or a popup.
 * The selected card is set by createItems from the focused entry of GameData.spellList, and most
 * actions return early while nothing is selected. Selling chains through several actions: 11 opens
 * a two-option list, 5 opens a quantity input, and 6 parses that input and sends it. The command
 * widgets are static, so createCommands must run before the action 9 popup uses the drop and close
 * commands, and clears drops them all.
 */
package game.ui;

public final class ActionMenu extends ItemListPanel {
    /**
     * Each command widget's second constructor argument is the action number onPress receives, and
     * these static fields are shared by every ActionMenu instance.
     */
    public static Widget useCommand;
    public static Widget sellCommand;
    private static Widget dropCommand;
    public static Widget teleportCommand;
    public static Widget rebuyCommand;
    private static Widget closeCommand;

    public ActionMenu(String title, ObjectList entries, int rows) {
        super(title, entries, GameData.defaultStyle, rows);
        kind = 7;
        // The teleport command is built in the constructor, so getTooltip and the action 9 popup
        // have it as soon as any menu exists.
        teleportCommand = new Widget(Strings.teleportLabel, 8, this);
    }

    /**
     * Creates the remaining command widgets with actions 2, 4, 11, 7, 9, 10 and 13; the details
     * widget is not kept in a field.
     */
    public final void createCommands() {
        // Show item details
        new Widget(Strings.detailsLabel, 2, this);

        useCommand = new Widget(Strings.actionLabel, 4, this);

        sellCommand = new Widget(Strings.actionLabel, 11, this);

        dropCommand = new Widget(Strings.dropLabel, 7, this);

        rebuyCommand = new Widget(Strings.moreLabel, 9, this);

        // Menu button: shows the focused entry's sub-items
        menuButton = new Widget(Strings.menuLabel, 10, this);

        closeCommand = new Widget(Strings.closeLabel, 13, this);
    }

    /**
     * Dispatches on the pressed widget's action number; count is the caller's parameter, which
     * action 6 overwrites with the parsed quantity and action 12 tests.
     */
    public final void onPress(int action, int count) {
        switch(action) {
            case 2: // Details
                if (selected == null) return;
                // Shows the held count and name of the selected card, with an OK widget that leads
                // to action 3.
                GameState.showDialog(
                    GameMidlet.format(
                        Strings.detailsTitle,
                        new String[] { "" + selected.count, selected.name }
                    ),
                    new Widget(Strings.okLabel, 3, 1, this),
                    true
                );
                return;

            // Reached from the OK widget of the details dialog.
            case 3:
                if (selected == null) return;
                NetworkClient.getInstance().sendCommand((byte) 4, selected.primaryId, selected.kind, 1);
                return;

            // Action of the use command.
            case 4:
                if (selected == null) return;
                NetworkClient.getInstance().sendCommand((byte) 2, selected.primaryId, selected.kind, 1);
                return;

            case 5: // Ask for a quantity unless only one is held
                // The dialog is closed before the selection check, so it goes away even when
                // nothing is selected. A single held unit is sent at once; otherwise the input's
                // confirm widget leads to action 6.
                GameState.closeDialog();
                if (selected == null) return;
                if (selected.count == 1) {
                    NetworkClient.getInstance().sendCommand((byte) 2, selected.primaryId, selected.kind, 1);
                } else {
                    indicator = GameState.showInput(
                        Strings.quantityTitle,
                        new Widget(Strings.actionLabel, 6, 0, this),
                        selected.displayName
                    );
                }
                GameState.inputField = indicator;
                return;

            case 6: // Confirm quantity
                if (selected == null) return;
                // Unparseable text gives 1 and negative numbers become 1, while 0 passes through;
                // the value is then capped at the count of the card found again in
                // GameData.spellList. Example: typing 50 with 12 held sends 12, and typing -3
                // sends 1.
                try {
                    count = Integer.parseInt(indicator.input.getText());
                    if (count < 0) count = 1;
                } catch (Exception e) {
                    count = 1;
                }
                // Look up the spell/item again to check available count
                ItemCard spell = ItemCard.findByKindAndId(selected.kind, selected.primaryId, GameData.spellList);
                // If the card is no longer in the list, nothing is sent and the input dialog stays
                // open.
                if (spell != null) {
                    if (count > spell.count) count = spell.count;
                    GameState.closeDialog();
                    NetworkClient.getInstance().sendCommand((byte) 2, selected.primaryId, selected.kind, count);
                }
                return;

            // Action 7 belongs to the drop command shown in the action 9 popup.
            case 7:
                GameData.sendEquippedItemsAlt();
                return;

            // Action 8 belongs to the teleport command and sends command 5 with zeroed id, kind
            // and amount.
            case 8:
                NetworkClient.getInstance().sendCommand((byte) 5, (short) 0, (byte) 0, 0);
                return;

            case 9: { // Popup with the extra commands
                // Built fresh on each press from the static commands, so dropCommand and
                // closeCommand must already be set by createCommands.
                ObjectList ms = new ObjectList();
                ms.add(teleportCommand);
                ms.add(dropCommand);
                ms.add(closeCommand);
                GameState.popups.push(ms, 2, Strings.menuTitle);
                return;
            }

            case 10: { // Menu button (no-op if nothing is focused)
                ObjectList ms;
                // createItems also changes selected to the focused card as a side effect.
                if ((ms = createItems()) != null) {
                    GameState.popups.push(ms, 2, Strings.menuTitle);
                }
                return;
            }

            case 11:
                // One held unit is sold straight away; otherwise a list titled with the card's
                // display name offers action 12 for the whole stack and action 5 for a chosen
                // quantity.
                if (selected == null) return;
                if (selected.count == 1) {
                    NetworkClient.getInstance().sendCommand((byte) 2, selected.primaryId, selected.kind, 1);
                    return;
                }
                ObjectList subItems = new ObjectList();
                Widget sellConfirm = new Widget(Strings.confirmLabel, 12, 0, this);
                subItems.add(sellConfirm);
                sellConfirm = new Widget(Strings.sellLabel, 5, 0, this);
                subItems.add(sellConfirm);
                GameState.showList(Strings.sellPrefix + selected.displayName, subItems, selected.name);
                return;

            case 12: // Send the whole stack when the first option was chosen
                if (selected == null) return;
                // Only a count of 0 sends the full held amount; any other value just closes the
                // dialog.
                if (count == 0) {
                    NetworkClient.getInstance().sendCommand((byte) 2, selected.primaryId, selected.kind, selected.count);
                }
                GameState.closeDialog();
                return;

            // Action 13 belongs to the close command in the action 9 popup.
            case 13:
                GameData.sendSpellsAlt();
                return;
        }
    }

    /**
     * Reads the entry at focusIndex; when it is non-null it becomes selected and its sub-items are
     * returned, otherwise null is returned and selected keeps its previous card.
     */
    public final ObjectList createItems() {
        ObjectList result = null;
        ItemCard spell;
        if ((spell = (ItemCard) GameData.spellList.get(focusIndex)) != null) {
            selected = spell;
            result = selected.getSubItems();
        }
        return result;
    }

    public final Widget getTooltip() {
        return teleportCommand;
    }

    public static void cinitclone() {
        // No static arrays used in this class
    }

    /**
     * After this, the constructor and createCommands must run again before the widgets are used,
     * since action 9 and getTooltip read these fields.
     */
    public static void clears() {
        useCommand = null;
        sellCommand = null;
        dropCommand = null;
        teleportCommand = null;
        rebuyCommand = null;
        closeCommand = null;
    }

    static {
        // Registers the class under number 89, then runs the empty static initialiser.
        Static.regClass(89);
        cinitclone();
    }
}
