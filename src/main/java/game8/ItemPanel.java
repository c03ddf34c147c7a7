/*
 * Lists entries with an extra action button, id 14, that opens the HUD side panel and marks this
 * window as loading. Confirming a row shows a popup of extraButton1 and dismissButton, unless the
 * row's serverId is the player's objectId. Closing builds a popup whose contents depend on
 * GameState.restrictedMode. Rows draw a hero sprite cell, a title with an optional slot, a detail
 * line and a figure.
 */
package game8;

/**
 * List window of entries with an extra action button. Confirming an entry
 * other than the player opens a popup menu for it.
 */
public final class ItemPanel extends ListWindow {
    private Actor3 actionButton;
    public static ItemPanel current;

    static {
        Static.regClass(96);
        cinitclone();
    }

    public ItemPanel(byte x, ObjectList entries, String title) {
        super(x, entries, title, 200, 180);
        // The action button is not added to widgets; it is only offered through the popup built in
        // onClose.
        this.actionButton = new Actor3(Strings.actionLabel, 14, this);
    }

    public final void onPointerPressed(int ev, int btn) {
        switch (ev) {
            case 14:
                GameState.hud.sidePanel.open();
                this.loading = true;
                break;
            default:
                super.onPointerPressed(ev, btn);
        }
    }

    /**
     * Returns early on an empty list so get is never called. A null row or the player's own row
     * shows no popup.
     */
    public final void onConfirm() {
        if (this.entries.size() == 0) {
            return;
        }
        this.selectedOption = (ScreenItem)this.entries.get(this.selectedRow);
        if (this.selectedOption != null && this.selectedOption.serverId != GameWorld.player.objectId) {
            ObjectList list;
            (list = new ObjectList()).add(this.extraButton1);
            list.add(this.dismissButton);
            if (list.size() > 0) {
                GameState.popupMenu.show(list, 2, this.selectedOption.text);
            }
        }
    }

    /**
     * In restricted mode the popup holds only the action button and uses Strings.defaultTitle.
     * Otherwise a selected row adds extraButton1 and its text as the title, and dismissButton is
     * added last.
     */
    public final void onClose() {
        ObjectList list = new ObjectList();
        String label = Strings.defaultTitle;
        if (this.entries.size() > 0) {
            this.selectedOption = (ScreenItem)this.entries.get(this.selectedRow);
            if (this.selectedOption != null && !GameState.restrictedMode) {
                list.add(this.extraButton1);
                label = this.selectedOption.text;
            }
        }
        list.add(this.actionButton);
        if (!GameState.restrictedMode) {
            list.add(this.dismissButton);
        }
        GameState.popupMenu.show(list, 2, label);
    }

    public final void paintRow(Painter painter, ScreenItem item, int x, int y, int w, int h) {
        if (item == null) {
            return;
        }
        String label = item.text;
        if (item.slot >= 0) {
            label = new StringBuffer().append(label).append(" - ").append(Strings.slotPrefix).append(" ").append(item.slot).toString();
        }
        // priority chooses the heroSprites cell; with a slot of 0 or more the title reads like "X
        // - prefix 2", with Strings.slotPrefix as the prefix.
        Draw.heroSprites.drawCell(item.priority, x + 25, y + 5, 0, 3, painter);
        Fonts.titleFont.drawText(painter, label, x + 30, y, 0);
        Fonts.detailFont.drawText(painter, item.detail, x + 25, y + GameState.lineHeight, 0);
        // The figure built from the row's offsets is drawn 10 pixels in, 32 pixels below the row's
        // middle.
        Actor.drawFigure(painter, item.offsetX, item.offsetY, item.offsetZ, x + 10, y + this.itemHeight / 2 + 32, 0);
    }

    public static void cinitclone() {
    }

    public static void clears() {
        current = null;
    }
}
