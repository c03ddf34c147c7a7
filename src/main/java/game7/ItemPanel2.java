/*
 * List panel of ChatMessage entries, each drawn as an icon frame, a name with an optional slot
 * number, a line of text and a set of coordinates. Pointer action 14 comes from the refresh
 * button: it activates the HUD mail button and sets loading, and every other action goes to
 * ListPanel. Confirm and cancel both build a popup menu from the selected row. Confirm skips the
 * player's own entry, and cancel leaves out the entry and tab buttons in restricted mode.
 */
package game7;

public final class ItemPanel2 extends ListPanel {
    /**
     * Action code 14 is the code onPointerUp matches to start a refresh.
     */
    private ActionButton refreshButton = new ActionButton(Strings.refreshText, 14, this);
    public static ItemPanel2 instance;

    public ItemPanel2(byte preset, ObjectList items, String title) {
        super(preset, items, title, 200, 180);
    }

    public final void onPointerUp(int action, int item) {
        switch (action) {
            case 14:
                GameState.hud.mailButton.activate();
                loading = true;
                return;
            default:
                super.onPointerUp(action, item);
                return;
        }
    }

    public final void onConfirm() {
        if (entries.size() == 0) {
            return;
        }
        // selectedRow is used without a bounds check; only an empty list returns early.
        entry = (ChatMessage)entries.get(selectedRow);
        if (entry == null) {
            return;
        } else if (entry.channelId == GameScreen.player.id) {
            return;
        } else {
            ObjectList list = new ObjectList();
            list.add(itemButton);
            list.add(tabButton);
            if (list.size() <= 0) {
                return;
            } else {
                GameState.popupMenu.show(list, 2, entry.name);
                return;
            }
        }
    }

    public final void onCancel() {
        ObjectList list = new ObjectList();
        String title = Strings.menuTitle;
        if (entries.size() > 0) {
            entry = (ChatMessage)entries.get(selectedRow);
            // In restricted mode the entry button is left out and the title stays the generic menu
            // title, but refresh is still offered.
            if (entry != null && !GameState.restrictedMode) {
                list.add(itemButton);
                title = entry.name;
            }
        }
        list.add(refreshButton);
        if (!GameState.restrictedMode) {
            list.add(tabButton);
        }
        GameState.popupMenu.show(list, 2, title);
    }

    public final void drawEntry(ScreenGraphics g, ChatMessage entry, int x, int y, int w, int h) {
        if (entry == null) {
            return;
        }
        String label = entry.name;
        if (entry.slot >= 0) {
            label = new StringBuffer().append(label).append(" - ").append(Strings.numberPrefix).append(" ").append(entry.slot).toString();
        }
        UiRenderer.uiAnim12.drawFrame(entry.colorId, x + 25, y + 5, 0, 3, g);
        Fonts.titleFont.drawString(g, label, x + 30, y, 0);
        Fonts.detailFont.drawString(g, entry.text, x + 25, y + GameState.lineHeight, 0);
        // Coordinates are drawn below the text, half an item height plus 32 pixels down from the
        // row top.
        Unit.drawCoordinates(g, entry.originX, entry.originY, entry.originZ, x + 10, y + itemHeight / 2 + 32, 0);
    }
    public static void initStatics() {}

    public static void clearStatics() {
        // Only the instance is dropped; initStatics has nothing to set.
        instance = null;
    }

    static {
        Static.regClass(96);
        initStatics();
    }

}
