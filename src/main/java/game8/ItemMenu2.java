/*
 * Shows a list of entries with only two buttons: id 0 sends reply code 1 to the server, and id 1
 * sends reply code 2 and refreshes the HUD. The constructor clears the inherited widgets so only
 * these two are laid out. Static itemSet, skipIntro and lastInstance are reset by clears, and
 * skipIntro swaps the label of the first button.
 */
package game8;

/**
 * List window with two reply buttons; each row shows an entry's text, slot and kind.
 */
public final class ItemMenu2 extends ListWindow {
    public static ObjectList itemSet;
    public static boolean skipIntro;
    private Actor3 firstButton;
    private Actor3 secondButton;
    public static ItemMenu2 lastInstance;

    static {
        Static.regClass(95);
        cinitclone();
    }

    public ItemMenu2(ObjectList entries, String title) {
        super((byte) -4, entries, title, 180, 180);
        this.firstButton = new Actor3(Strings.acceptLabel, 0, this);
        this.secondButton = new Actor3(Strings.declineLabel, 1, this);
        // Inherited widgets are removed so setButtons lays out only the two reply buttons;
        // leftSoftkey is also cleared.
        this.widgets.clear();
        if (skipIntro) {
            this.firstButton.label = Strings.altAcceptLabel;
        }
        this.leftSoftkey = null;
        this.widgets.add(this.firstButton);
        this.widgets.add(this.secondButton);
        this.setButtons(0, this.widgets);
    }

    /**
     * ev is the id given to each Actor3 button; any other id goes to ListWindow.
     */
    public final void onPointerPressed(int ev, int btn) {
        switch (ev) {
            case 0:
                NetworkSender.getInstance().sendReply((byte) 1);
                break;
            case 1:
                NetworkSender.getInstance().sendReply((byte) 2);
                GameState.hud.refresh();
                break;
            default:
                super.onPointerPressed(ev, btn);
        }
    }

    /**
     * Each row gets a heart icon, and priority 1 or 2 overlays cell 2 or 1 of slotSprites on it. A
     * slot of 0 or more is appended, so text X with slot 3 reads "X - 3"; the kind label goes on a
     * second line.
     */
    public final void paintRow(Painter painter, ScreenItem entry, int x, int y, int w, int h) {
        String label = entry.text;
        if (entry.slot >= 0) {
            label = new StringBuffer().append(label).append(" - ").append(entry.slot).toString();
        }
        painter.drawImage(Draw.heartImage, x + 8, y + 6, 3);
        if (entry.priority == 1) {
            Draw.slotSprites.drawCell(2, x + 8, y + 6, 0, 3, painter);
        }
        if (entry.priority == 2) {
            Draw.slotSprites.drawCell(1, x + 8, y + 6, 0, 3, painter);
        }
        Draw.drawTextPlain(painter, label, x + 20, y);
        Fonts.detailFont.drawText(painter, GameState2.kindLabel(entry.kind), x + this.padding, y + 17, 0);
    }

    public static void cinitclone() {
        itemSet = new ObjectList((byte) 0);
        skipIntro = false;
    }

    public static void clears() {
        itemSet = null;
        skipIntro = false;
        lastInstance = null;
    }
}
