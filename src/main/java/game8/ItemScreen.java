/*
 * Shows a list screen built over GameData.crafts as a lazily created singleton, and turns row
 * selection into pop-up menus whose buttons send server requests. onConfirm and onClose store the
 * chosen row in selectedOption. The use and close buttons later report back through
 * onPointerPressed with action ids 10 and 11. Its static block registers id 3 with Static, so
 * Static can reset this class's statics by that id.
 */
package game8;

public final class ItemScreen extends Screen {

    /**
     * Action id 10 reaches onPointerPressed, which sends the selected entry's serverId.
     */
    private Actor3 useButton = new Actor3(Strings.confirmLabel, 10, this);
    private Actor3 closeButton11 = new Actor3(Strings.cancelLabel, 11, this);
    private static ItemScreen instance;
    public static boolean ready;
    
    static {
		Static.regClass(3);
		cinitclone();
    }

    public static ItemScreen getInstance() {
        // Built on first call from whatever GameData.crafts holds then; clears sets instance back
        // to null so the next call builds a fresh screen.
        return instance == null ? (instance = new ItemScreen(GameData.crafts)) : instance;
    }

    private ItemScreen(ObjectList list) {
        super((byte)-2, list, Strings.screenTitle, 200, 180);
        widgets.clear();

        // In the alternate layout closeButton11 replaces the inherited close button, and the
        // confirm button is bound to rightButton instead of joining the widget list.
        if (!GameState.useAltLayout) {
            widgets.add(closeButton);
        } else {
            widgets.add(closeButton11);
        }

        if (GameState.useAltLayout) {
            rightButton = confirmButton;
        } else {
            widgets.add(confirmButton);
        }

        upButton = confirmButton;
        downButton = closeButton;
        fireButton = closeButton;
        focusIndex = 0;
        insertWidget(0, widgets);
    }

    public final void onPointerPressed(int action, int arg) {
        switch(action) {
        case 10:
            if (selectedOption != null) {
                // Nothing is sent until onConfirm or onClose has stored a row in selectedOption.
                NetworkSender.getInstance().send((byte)1, selectedOption.serverId);
            }
            break;
        case 11:
            NetworkSender.getInstance().send((byte)2, 0);
            break;
        default:
            super.onPointerPressed(action, arg);
        }

    }

    public final void onConfirm() {
        if (entries.size() != 0 && selectedRow >= 0 && selectedRow < entries.size()) {
            selectedOption = (ScreenItem)entries.get(selectedRow);
            // no menu for the player's own entry
            if (selectedOption != null && selectedOption.serverId != GameWorld.player.selfId) {
                ObjectList menu;
                (menu = new ObjectList()).add(extraButton1);
                menu.add(extraButton2);
                menu.add(useButton);
                menu.add(dismissButton);
                GameState.messageDialog.openMenu(menu, 2, selectedOption.text);
            }

        }
    }

    public final void onClose() {
        ObjectList menu = new ObjectList();
        // With no valid row the menu holds only closeButton11, the title stays emptyLabel and
        // selectedOption keeps its earlier value.
        String title = Strings.emptyLabel;
        if (selectedRow >= 0 && selectedRow < entries.size()) {
            selectedOption = (ScreenItem)entries.get(selectedRow);
            if (selectedOption != null) {
                menu.add(extraButton1);
                menu.add(extraButton2);
                menu.add(useButton);
                menu.add(dismissButton);
                title = selectedOption.text;
            }
        }

        menu.add(closeButton11);
        GameState.messageDialog.openMenu(menu, 2, title);
    }

    public final void paintRow(Painter painter, ScreenItem item, int x, int y, int width, int height) {
        if (item != null) {
            String label = item.text;
            // A negative slot hides the level suffix; slot 3 gives text, then " - ", levelLabel
            // and " 3".
            if (item.slot >= 0) {
                label = label + " - " + Strings.levelLabel + " " + item.slot;
            }

            HudPanel.heroSprites.draw(item.priority, x + 25, y + 5, 0, 3, painter);
            Fonts.regularFont.drawText(painter, label, x + 30, y, 0);
            Fonts.smallFont.drawText(painter, item.detail, x + 25, y + GameState.detailOffsetY, 0);
            Actor.drawCharacter(painter, item.offsetX, item.offsetY, item.offsetZ, x + 10, y + rowHeight / 2 + 32, 0);
        }
    }

    public static void cinitclone() {
    	ready = false;
    }
    
    public static void clears() {
    	ready = false;
    	instance = null;
    }
}
