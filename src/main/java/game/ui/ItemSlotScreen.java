/*
 * A lazily built single screen that lists rows from GameData.defaultList, opens an action dialog
 * for the chosen row, and sends network messages 1 and 2 from its accept and decline buttons. The
 * button layout is fixed once, in the constructor, from GameState2.isFlagged. clears drops the
 * instance and resets ready, so the next getInstance builds the screen again and reads the flag
 * afresh.
 */
package game.ui;

public final class ItemSlotScreen extends Screen {
    /**
     * Field initializers run after the superclass constructor returns and before the constructor
     * body, so both buttons exist when the body adds removeButton.
     */
    private Button selectButton = new Button(Strings.acceptLabel, 10, this);
    private Button removeButton = new Button(Strings.declineLabel, 11, this);
    private static ItemSlotScreen instance;
    public static boolean ready;

    public static ItemSlotScreen getInstance() {
        return instance == null ? (instance = new ItemSlotScreen(GameData.defaultList)) : instance;
    }

    private ItemSlotScreen(ObjectList list) {
        super((byte)-2, list, Strings.windowTitle, 200, 180);
        this.controls.clear();
        if (!GameState2.isFlagged) {
            this.controls.add(this.backButton);
        } else {
            this.controls.add(this.removeButton);
        }

        if (GameState2.isFlagged) {
            this.rightButton = this.confirmButton;
        } else {
            this.controls.add(this.confirmButton);
        }

        this.secondaryButton = this.confirmButton;
        this.tertiaryButton = this.backButton;
        this.primaryButton = this.backButton;
        this.focusIndex = 0;
        this.setButtons(0, this.controls);
    }

    public final void onPress(int id, int param) {
        switch(id) {
        case 10:
            // With no chosen row, accept sends nothing.
            if (this.selectedEntry != null) {
                Network.getInstance().send((byte)1, this.selectedEntry.messageId);
            }
            break;
        case 11:
            Network.getInstance().send((byte)2, 0);
            break;
        default:
            super.onPress(id, param);
        }

    }

    public final void onItemChosen() {
        if (this.rows.size() != 0 && this.selectedRow >= 0 && this.selectedRow < this.rows.size()) {
            this.selectedEntry = (Item3)this.rows.get(this.selectedRow);
            // A row whose messageId is the player's own id opens no dialog.
            if (this.selectedEntry != null && this.selectedEntry.messageId != Effects.player.playerId) {
                ObjectList buttons;
                (buttons = new ObjectList()).add(this.actionButton);
                buttons.add(this.cancelButton);
                buttons.add(this.selectButton);
                buttons.add(this.closeButton);
                GameState2.dialogs.showMessage(buttons, 2, this.selectedEntry.title);
            }
        }

    }

    public final void onCancel() {
        ObjectList buttons = new ObjectList();
        String title = Strings.emptyText;
        // An out-of-range row leaves selectedEntry unchanged and shows only removeButton under
        // emptyText.
        if (this.selectedRow >= 0 && this.selectedRow < this.rows.size()) {
            this.selectedEntry = (Item3)this.rows.get(this.selectedRow);
            if (this.selectedEntry != null) {
                buttons.add(this.actionButton);
                buttons.add(this.cancelButton);
                buttons.add(this.selectButton);
                buttons.add(this.closeButton);
                title = this.selectedEntry.title;
            }
        }

        buttons.add(this.removeButton);
        GameState2.dialogs.showMessage(buttons, 2, title);
    }

    public final void drawRow(Graphics2 g, Item3 entry, int x, int y, int width, int height) {
        if (entry != null) {
            String text = entry.title;
            // For example, title "Fort" with groupIndex 4 gives "Fort - " + levelWord + " 4"; a
            // negative groupIndex shows the title alone.
            if (entry.groupIndex >= 0) {
                text = text + " - " + Strings.levelWord + " " + entry.groupIndex;
            }

            Draw.animSprite12.draw(entry.previousType, x + 25, y + 5, 0, 3, g);
            Font.regular.draw(g, text, x + 30, y, 0);
            Font.small.draw(g, entry.subtitle, x + 25, y + GameState2.lineSpacing, 0);
            Unit.drawIcon(g, entry.iconLeft, entry.iconMiddle, entry.iconRight, x + 10, y + itemHeight / 2 + 32, 0);
        }

    }

    public static void cinitclone() {
        ready = false;
    }

    public static void clears() {
        ready = false;
        instance = null;
    }

    static {
        // Registers index 3, which both dispatch switches in Static map to this class.
        Static.regClass(3);
        cinitclone();
    }
}
