/*
 * Two-button panel built on a ListPanel list. The constructor replaces the inherited widgets with
 * a confirm button (action 0) and a decline button (action 1). Confirm sends reply 1 through
 * Network, and decline sends reply 2 and then calls the HUD's onStart. Each row shows a base
 * image, an overlay frame picked by colorId, a name with an optional slot and a formatted id. The
 * static unlocked flag is read at construction to pick the confirm label.
 */
package game7;

public final class MenuScreen extends ListPanel {
    private ActionButton okButton3 = new ActionButton(Strings.confirmText, 0, this);
    private ActionButton cancelButton = new ActionButton(Strings.declineText, 1, this);
    public static ObjectList emptyItems;
    public static boolean unlocked;
    public static MenuScreen instance;

    public MenuScreen(ObjectList items, String title) {
        super((byte)-4, items, title, 180, 180);
        // Clearing first removes the buttons ListPanel added, so only the two added below remain.
        widgets.clear();
        if (unlocked) {
            okButton3.label = Strings.confirmAltText;
        }
        // primaryKey is nulled before setButtons(0, widgets) receives the two-button list.
        primaryKey = null;
        widgets.add(okButton3);
        widgets.add(cancelButton);
        setButtons(0, widgets);
    }

    public final void onPointerUp(int action, int item) {
        switch (action) {
            case 0:
                Network.getInstance().sendReply((byte)1);
                return;
            case 1:
                Network.getInstance().sendReply((byte)2);
                GameState.hud.onStart();
                return;
            default:
                super.onPointerUp(action, item);
                return;
        }
    }

    public final void drawEntry(ScreenGraphics g, ChatMessage entry, int x, int y, int w, int h) {
        String label = entry.name;
        if (entry.slot >= 0) {
            label = new StringBuffer().append(label).append(" - ").append(entry.slot).toString();
        }
        g.drawImage(UiRenderer.uiImage18, x + 8, y + 6, 3);
        // colorId 1 overlays frame 2 and colorId 2 overlays frame 1; any other value draws only
        // the base image.
        if (entry.colorId == 1) {
            UiRenderer.uiAnim09.drawFrame(2, x + 8, y + 6, 0, 3, g);
        }
        if (entry.colorId == 2) {
            UiRenderer.uiAnim09.drawFrame(1, x + 8, y + 6, 0, 3, g);
        }
        UiRenderer.drawText(g, label, x + 20, y);
        Fonts.detailFont.drawString(g, Settings.formatId(entry.iconId), x + padding9, y + 17, 0);
    }
    public static void initStatics() {
        // initStatics and clearStatics both reset unlocked to false, so a fresh start uses the
        // normal confirm label.
        emptyItems = new ObjectList((byte)0);
        unlocked = false;
    }

    public static void clearStatics() {
        emptyItems = null;
        unlocked = false;
        instance = null;
    }

    static {
        Static.regClass(95);
        initStatics();
    }

}
