package game.ui;

/**
 * List screen with two buttons; the first one shows the help label while showExtra is set.
 */
public final class PlayerListScreen extends ListWindow {
    private Widget firstButton = new Widget(Strings.labelBack, 0, this);

    /**
     * Shared item list.
     */
    public static ObjectList itemList;
    public static boolean showExtra;
    private Widget secondButton = new Widget(Strings.labelOk, 1, this);
    public static PlayerListScreen current;

    /**
     * Creates the screen with a custom title.
     */
    public PlayerListScreen(ObjectList items, String heading) {
        super((byte) -4, items, heading, 180, 180);
        // Drops the controls ListWindow set up, so only these two buttons remain.
        controls.clear();
        // showExtra is read only here, so changing it later does not relabel an open screen.
        if (showExtra) {
            this.firstButton.label = Strings.labelHelp;
        }
        this.rightButton = null;
        controls.add(this.firstButton);
        controls.add(this.secondButton);
        layoutButtons(0, controls);
    }

    /**
     * Handles the first (command 0) and second (command 1) button presses.
     */
    public final void onPress(int buttonId, int index) {
        // Button 0 sends command 1. Button 1 sends command 2 and re-enters the current screen.
        // Other ids go to ListWindow.
        switch (buttonId) {
            case 0:
                NetworkClient.getInstance().sendCommand((byte) 1);
                break;
            case 1:
                NetworkClient.getInstance().sendCommand((byte) 2);
                GameState.currentScreen.enter();
                break;
            default:
                super.onPress(buttonId, index);
                break;
        }
    }

    /**
     * Draws one row — icon, name with group index, and status text.
     */
    public final void drawRow(DrawContext g, Message window, int x, int y, int width, int height) {
        String text = window.title;
        // A negative groupIndex leaves the title unchanged.
        if (window.groupIndex >= 0) text = text + " - " + window.groupIndex;
        g.drawImage(UiFrames.uiImage18, x + 8, y + 6, 3);
        // previousType 1 and 2 overlay different frames on the base icon; other values show the
        // icon alone.
        if (window.previousType == 1) UiFrames.animSprite9.drawFrame(2, x + 8, y + 6, 0, 3, g);
        if (window.previousType == 2) UiFrames.animSprite9.drawFrame(1, x + 8, y + 6, 0, 3, g);
        UiFrames.drawText(g, text, x + 20, y);
        Fonts.smallFont.drawString(g, GameConfig.lookupText(window.imageId), x + this.padding, y + 17, 0);
    }

    public static void initStatics() {
        itemList = new ObjectList((byte) 0);
        showExtra = false;
    }
    /**
     * After clears(), itemList stays null until initStatics() runs again.
     */
    public static void clears() {
        itemList = null;
        showExtra = false;
        current = null;
    }

    static {
        Static.regClass(95);
        initStatics();
    }
}
