/*
 * A list window whose rows show an orb icon, an optional marker, a name with an optional count and
 * a source label, and whose buttons are replaced by accept and decline. Accept sends choice 1 over
 * the network. Decline sends choice 2 and closes the main screen's dialog. Any other button index
 * is handled by the parent window. clears resets the shared static fields, and the static block
 * registers the class and seeds the shared item list.
 */
package game5;

public final class ItemBrowser extends ItemListWindow {
    private MenuItem firstButton = new MenuItem(Strings.acceptLabel, 0, this);
    private MenuItem secondButton = new MenuItem(Strings.declineLabel, 1, this);
    public static ObjectList itemList;
    public static boolean useAltIcon;
    public static ItemBrowser instance;

    public ItemBrowser(ObjectList itemList, String caption) {
        super((byte) -4, itemList, caption, 180, 180);
        // The inherited buttons are dropped so that only accept (index 0) and decline (index 1)
        // remain, in the order onPress expects.
        this.buttons.clear();
        if (useAltIcon) {
            this.firstButton.label = Strings.altAcceptLabel;
        }
        // With no center button, the two added buttons are the only ones laid out.
        this.centerButton = null;
        this.buttons.add(this.firstButton);
        this.buttons.add(this.secondButton);
        layoutButtons(0, this.buttons);
    }

    public final void onPress(int index, int action) {
        switch (index) {
            case 0:
                Network.getInstance().sendChoice((byte) 1);
                return;
            case 1:
                Network.getInstance().sendChoice((byte) 2);
                GameState.mainScreen.closeDialog();
                return;
            default:
                super.onPress(index, action);
                return;
        }
    }

    public final void drawItem(Painter g, ChatEntry item, int x, int y, int paddingRight, int paddingLeft) {
        String labelText = item.name;
        // A negative count means no suffix; a count of 3 gives "name - 3".
        if (item.count >= 0) {
            labelText = new StringBuffer().append(labelText).append(" - ").append(item.count).toString();
        }
        g.drawImage(UiPainter.orbIcon, x + 8, y + 6, 3);
        // Sub-kind 1 draws marker frame 2 over the orb and sub-kind 2 draws frame 1; any other
        // value draws the bare orb.
        if (item.subKind == 1) {
            UiPainter.orbMarkers.drawFrame(2, x + 8, y + 6, 0, 3, g);
        }
        if (item.subKind == 2) {
            UiPainter.orbMarkers.drawFrame(1, x + 8, y + 6, 0, 3, g);
        }
        UiPainter.drawTextPlain(g, labelText, x + 20, y);
        Fonts.small.drawString(g, GameConfig.getLabel(item.sourceId), x + this.padding7, y + 17, 0);
    }

    public static void cinitclone() {
        itemList = new ObjectList((byte) 0);
        useAltIcon = false;
    }

    public static void clears() {
        itemList = null;
        useAltIcon = false;
        instance = null;
    }

    static {
        Static.regClass(95);
        cinitclone();
    }
}
