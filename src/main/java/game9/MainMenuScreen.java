/*
 * A list window with exactly two buttons. Option 0 sends menu request 1. Option 1 sends menu
 * request 2 and reshows the world screen. Each row shows a check box marked by the entry's level,
 * its sender, an optional slot, and a name looked up from the entry's x.
 */
package game9;

public final class MainMenuScreen extends ListWindow {
    public static ObjectList menuItems;
    public static boolean devMode;
    private MapActor firstButton;
    private MapActor secondButton;
    public static MainMenuScreen instance;
    static {
        Static.regClass(95);
        initStatics();
    }
    public MainMenuScreen(ObjectList items, String title) {
        super((byte)-4, items, title, 180, 180);
        this.firstButton = new MapActor(Strings.firstOptionLabel, 0, this);
        this.secondButton = new MapActor(Strings.secondOptionLabel, 1, this);
        // The inherited widgets are cleared so that only these two buttons are laid out, and the
        // right soft button is removed.
        this.widgets.clear();
        // In dev mode the first button shows a different label but still sends request 1.
        if(devMode) {
            this.firstButton.text = Strings.devOptionLabel;
        }

        this.rightButton = null;
        this.widgets.add(this.firstButton);
        this.widgets.add(this.secondButton);
        this.layoutButtons(0, this.widgets);
    }

    public final void onPointerPress(int action, int arg) {
        switch(action) {
            case 0:
                Network.getInstance().sendMenu((byte)1);
                return;
            case 1:
                Network.getInstance().sendMenu((byte)2);
                GameState.worldScreen.onShow();
                return;
            default:
                super.onPointerPress(action, arg);
        }
    }

    public final void paintItem(ScreenGraphics g, Message message, int x, int y, int index, int width) {
        String label = message.sender;
        // A non-negative slot is appended after a dash. For example, sender "Ann" with slot 2
        // gives "Ann - 2".
        if(message.slot >= 0) {
            label = new StringBuffer().append(label).append(" - ").append(message.slot).toString();
        }

        g.drawImage(HudPanel.checkBox, x + 8, y + 6, 3);
        // Level 1 draws mark frame 2 and level 2 draws mark frame 1. Any other level leaves the
        // box empty.
        if(message.level == 1) {
            HudPanel.checkMarks.drawFrame(2, x + 8, y + 6, 0, 3, g);
        }

        if(message.level == 2) {
            HudPanel.checkMarks.drawFrame(1, x + 8, y + 6, 0, 3, g);
        }

        HudPanel.drawTextSmall(g, label, x + 20, y);
        Fonts.smallFont.drawString(g, Config3.nameOf(message.x), x + this.itemPadding, y + 17, 0);
    }

    public static void initStatics() {
        // Resets the shared list and turns dev mode off on each static init.
        menuItems = new ObjectList((byte)0);
        devMode = false;
    }

    public static void clearStatics() {
        menuItems = null;
        devMode = false;
        instance = null;
    }
}
