package game.ui;

/**
 * List screen of entries with a popup action menu.
 */
public final class ShopScreen3 extends ListWindow {
    public static ShopScreen3 current;
    private Widget exitButton = new Widget(Strings.labelClose, 14, this);

    static {
        Static.regClass(96);
        initStatics();
    }

    public ShopScreen3(byte type, ObjectList entries, String title) {
        super(type, entries, title, 200, 180);
    }

    /** Exit action (command 14) — activates the current screen's active button. */
    public final void onPress(int buttonId, int index) {
        switch (buttonId) {
            case 14:
                // Command 14 activates the current screen's active button and marks this window
                // busy.
                GameState.currentScreen.activeButton.activate();
                this.busy = true;
                break;
            default:
                super.onPress(buttonId, index);
                break;
        }
    }

    /** Opens the popup menu for the selected entry. */
    public final void onItemChosen() {
        if (this.rows.size() == 0) return;
        this.selectedEntry = (Message)this.rows.get(this.selectedRow);
        if (this.selectedEntry == null) return;
        // No menu opens for the player's own entry.
        if (this.selectedEntry.messageId == WorldScene.player.id) return; // skip own entry
        ObjectList opts = new ObjectList();
        opts.add(this.actionButton);
        opts.add(this.closeButton);
        if (opts.size() > 0) GameState.popupList.open(opts, 2, this.selectedEntry.title);
    }

    /** Right button — shows the action menu including the exit button. */
    public final void onCancel() {
        // In read-only mode only the exit button is offered. The title stays empty when there is
        // no row or no chosen entry.
        ObjectList opts = new ObjectList();
        String title = Strings.labelEmpty;
        if (this.rows.size() > 0) {
            this.selectedEntry = (Message)this.rows.get(this.selectedRow);
            if (this.selectedEntry != null && !GameState.readOnly) {
                opts.add(this.actionButton);
                title = this.selectedEntry.title;
            }
        }
        opts.add(this.exitButton);
        if (!GameState.readOnly)
            opts.add(this.closeButton);
        GameState.popupList.open(opts, 2, title);
    }

    /** Draws one row — icon, name with level, subtitle and three icons. */
    public final void drawRow(DrawContext g, Message row, int x, int y, int width, int height) {
        if (row == null) return;
        String name = row.title;
        if (row.groupIndex >= 0) name = name + " - " + Strings.labelLevel + " " + row.groupIndex;
        // previousType selects the animSprite12 frame.
        UiFrames.animSprite12.drawFrame(row.previousType, x + 25, y + 5, 0, 3, g);
        Fonts.mediumFont.drawString(g, name, x + 30, y, 0);
        Fonts.smallFont.drawString(g, row.subtitle, x + 25, y + GameState.lineHeight, 0);
        Actor.drawIcons(g, row.iconLeft, row.iconMiddle, row.iconRight, x + 10, y + this.rowPadding / 2 + 32, 0);
    }
    public static void initStatics() { /* no statics initialized in this class */ }
    public static void clears() { current = null; }
}
