/*
 * A list screen whose only widgets are two buttons with ids 0 and 1. A press of either sends
 * response byte 1 or 2 through Network; the second also dismisses the main screen. Entries are
 * drawn as a slot icon, an optional mark chosen by slot, the name with its expiry, and a label for
 * the image id.
 */
package game6;

public final class InventoryPanel
        extends ListScreen {
    private Button firstButton = new Button(Strings.firstOptionLabel, 0, this);
    private Button secondButton = new Button(Strings.secondOptionLabel, 1, this);
    public static ObjectList emptyList;
    public static boolean showExtra;
    public static InventoryPanel instance;

    public InventoryPanel(ObjectList list, String title) {
        super((byte) -4, list, title, 180, 180);
        // Clears the widgets the superclass may have added, so the two buttons are the only ones
        // laid out.
        widgets.clear();
        if (showExtra) {
            firstButton.label = Strings.firstOptionAltLabel;
        }

        leftSoftKey = null;
        widgets.add(firstButton);
        widgets.add(secondButton);
        layoutButtons(0, widgets);
    }

    /**
     * Action codes match the button ids given in the field initialisers.
     */
    public final void onPointerDown(int action, int arg) {
        switch (action) {
            case 0:
                Network.getInstance().sendResponse((byte) 1);
                return;

            case 1:
                Network.getInstance().sendResponse((byte) 2);
                GameState.mainScreen.dismiss();
                return;
        }
        super.onPointerDown(action, arg);
    }

    public final void drawEntry(CanvasPainter g, ChatMessage entry, int x, int y, int width,
            int height) {
        String s = entry.name;
        // A negative expiry means none is shown.
        if (entry.expiry >= 0) {
            s += " - " + entry.expiry;
        }
        g.drawImage(UiPanels.slotImage, x + 8, y + 6,
                3);
        if (entry.slot == 1) {
            UiPanels.markSprite.drawFrame(2, x + 8, y + 6, 0, 3, g);
        }
        if (entry.slot == 2) {
            UiPanels.markSprite.drawFrame(1, x + 8, y + 6, 0, 3, g);
        }
        UiPanels.drawTextPlain(g, s, x + 20, y);

        Fonts.detail.drawString(g,
                GameState2.labelFor(entry.imageId), x + padding, y + 17, 0);
    }

    static {
        Static.regClass(95);
        cinitclone();
    }

    @SuppressWarnings("unchecked")
    public static void cinitclone() {
        // Static state is set up here and reset by clears().
        emptyList = new ObjectList((byte) 0);
        showExtra = false;
    }

    public static void clears() {
        emptyList = null;
        showExtra = false;
        instance = null;
    }
}
