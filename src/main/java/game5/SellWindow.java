/*
 * A list window whose rows show a sub-kind icon, a name with a prefixed count, a message line and
 * an avatar. onSelect opens a context menu with the inherited prev and close buttons for the
 * selected entry, unless that entry's uid is the player's typeId. onCancel opens a menu with prev
 * when an entry exists and restricted mode is off, then sell, then close when not restricted. Sell
 * (id 14) reloads the main screen's list panel and flags this window as loading.
 */
package game5;

public final class SellWindow extends ItemListWindow {
    private MenuItem sellButton = new MenuItem(Strings.sellLabel, 14, this);
    public static SellWindow instance;

    /**
     * The first argument is passed unchanged as the parent's first constructor argument.
     */
    public SellWindow(byte unused, ObjectList items, String prefix) {
        super(unused, items, prefix, 200, 180);
    }

    public final void onPress(int id, int power) {
        switch (id) {
            case 14:
                GameState.mainScreen.listPanel.reload();
                this.loading = true;
                return;
            default:
                super.onPress(id, power);
                return;
        }
    }

    public final void onSelect() {
        if (this.entries.size() == 0) {
            return;
        }
        this.selectedItem = (ChatEntry) this.entries.get(this.selectedIndex);
        if (this.selectedItem != null) {
            // The player's own entry gets no menu.
            if (this.selectedItem.uid == WorldScreen.player.typeId) {
                return;
            }

            ObjectList buttons = new ObjectList();
            buttons.add(this.prevButton);
            buttons.add(this.closeButton);
            if (buttons.size() > 0) {
                GameState.contextMenu.open(buttons, 2, this.selectedItem.name);
            }
        }
    }

    public final void onCancel() {
        ObjectList buttons = new ObjectList();
        // The menu title stays the default unless an entry is selected and restricted mode is off.
        String prefix = Strings.defaultTitle;
        if (this.entries.size() > 0) {
            this.selectedItem = (ChatEntry) this.entries.get(this.selectedIndex);
            if (this.selectedItem != null && !GameState.restrictedMode) {
                buttons.add(this.prevButton);
                prefix = this.selectedItem.name;
            }
        }
        buttons.add(this.sellButton);
        if (!GameState.restrictedMode) {
            buttons.add(this.closeButton);
        }
        GameState.contextMenu.open(buttons, 2, prefix);
    }

    public final void drawItem(Painter g, ChatEntry item, int x, int y, int w, int h) {
        if (item == null) return;
        String text = item.name;
        if (item.count >= 0) {
            // A count of 3 gives "name - " followed by countPrefix, a space and 3; a negative
            // count shows the bare name.
            text = new StringBuffer().append(item.name).append(" - ").append(Strings.countPrefix).append(" ").append(item.count).toString();
        }
        UiPainter.entryIcons.drawFrame(item.subKind, x + 25, y + 5, 0, 3, g);
        Fonts.bold.drawString(g, text, x + 30, y, 0);
        Fonts.small.drawString(g, item.message, x + 25, y + GameState.lineHeight, 0);
        // The avatar is built from the entry's fx, fy and fz and drawn half a row's padding plus
        // 32 below the row top.
        Actor.drawAvatar(g, item.fx, item.fy, item.fz, x + 10, y + this.padding / 2 + 32, 0);
    }

    public static void cinitclone() {
    }

    public static void clears() {
        instance = null;
    }

    static {
        Static.regClass(96);
        cinitclone();
    }
}
