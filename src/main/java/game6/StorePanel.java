/*
 * A list screen of entries that each have a sender, name, text and appearance. It adds a take-all
 * button with id 14, which collects everything from main-screen storage and closes the panel.
 * Selecting an entry not sent by the player opens a context menu with the secondary and clear
 * buttons. Cancel opens a menu that always offers take-all, and adds the entry and clear actions
 * only when not read-only.
 */
package game6;

public final class StorePanel extends ListScreen {
    private Button takeAllButton;

    public static StorePanel instance;

    public StorePanel(byte mode, ObjectList list, String title) {
        super(mode, list, title, 200, 180);
        takeAllButton = new Button(Strings.takeAllLabel,
                14, this);
    }

    public final void onPointerDown(int action, int arg) {
        switch (action) {
            case 14:
                GameState.mainScreen.storage.collectAll();
                closing = true;
                return;
        }
        super.onPointerDown(action, arg);
    }

    public final void onSelect() {
        if (entries.size() != 0) {
            entry = (ChatMessage) entries.get(selectedRow);
            // Entries sent by the player open no menu.
            if (entry == null || entry.sender == Effects.player.id) {
                return;
            }
            ObjectList list;
            (list = new ObjectList()).add(secondaryButton);
            list.add(clearButton);
            if (list.size() > 0) {
                GameState.contextMenu.open(list, 2,
                        entry.name);
            }
        }
    }

    /**
     * The menu title is the selected entry's name when an entry button is added; otherwise it is
     * Strings.menuTitle.
     */
    public final void onCancel() {
        ObjectList list = new ObjectList();
        String s = Strings.menuTitle;
        if (entries.size() > 0 &&
                (entry = (ChatMessage) entries.get(selectedRow)) != null &&
                !GameState.readOnly) {
            list.add(secondaryButton);
            s = entry.name;
        }
        list.add(takeAllButton);
        if (!GameState.readOnly) {
            list.add(clearButton);
        }
        GameState.contextMenu.open(list, 2, s);
    }

    public final void drawEntry(CanvasPainter g, ChatMessage message, int x, int y,
            int width, int height) {
        if (message == null) {
            return;
        }
        String s = message.name;
        // A negative expiry means none is shown.
        if (message.expiry >= 0) {
            s += " - " + Strings.expiryLabel + " " + message.expiry;
        }

        UiPanels.iconSprite.drawFrame(message.slot,
                x + 10 + 15, y + 5, 0, 3, g);
        Fonts.title.drawString(g, s,
                x + 10 + 20,
                y, 0);
        Fonts.detail.drawString(g,
                message.text, x + 10 + 15, y
                        + GameState.lineHeight,
                0);

        // The entry's appearance is drawn from its anchor fields, set lower in the row.
        Unit.drawAppearance(g, message.anchorX, message.anchorY,
                message.anchorZ,
                x + 10, y + rowHeight / 2
                        + 32,
                0);
    }

    public static void clears() {
        instance = null;
    }

    static {
        Static.regClass(96);
        cinitclone();
    }

    @SuppressWarnings("unchecked")
    public static void cinitclone() {
    }
}
