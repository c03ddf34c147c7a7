/*
 * A lazily created single chat screen that wraps one ChatInputField. It passes keys, touch and
 * painting to the field before the base UiPainter handles them. Its two commands either close the
 * chat or send the typed line. The static chatOpen flag is cleared whenever the chat is closed
 * this way.
 */
package game5;

public final class ChatScreen extends UiPainter {

    public ChatInputField inputField = new ChatInputField();
    /**
     * Cleared by command 0, by a send on touch screens, by static initialisation and by clears().
     */
    public static boolean chatOpen;
    private static ChatScreen instance;

    static {
        Static.regClass(19);
        cinitclone();
    }

    /**
     * After clears() drops the instance, the next call builds a new screen, so the field layout is
     * recomputed from the current screen size.
     */
    public static ChatScreen getInstance() {
        return instance == null ? (instance = new ChatScreen()) : instance;
    }

    /**
     * Command ids match the buttons built in the constructor: 0 comes from the left (close) button
     * and 1 from the right (chat) button.
     */
    public final void onResize(int kind, int slot) {
        System.out.println("commandTab trong ChatTextField:".concat(String.valueOf(kind)));
        switch (kind) {
            case 0:
                GameState.goBack();
                this.inputField.setText("");
                chatOpen = false;
                if (!GameState.touchScreen) {
                    this.inputField.setFocused(true);
                }
                break;
            case 1:
                this.sendMessage();
                break;
        }
    }

    protected ChatScreen() {
        this.inputField.bordered = false;
        this.inputField.setFocused(true);
        // Places the field at the bottom, above one menu-item row with a 5 px margin, and centres
        // it with 10 px on each side; e.g. screenWidth 240 gives width 220 at x 10.
        this.inputField.y = GameCanvas.screenHeight - MenuItem.itemMinHeight - this.inputField.height - 5;
        this.inputField.width = GameCanvas.screenWidth - 20;
        this.inputField.x = (GameCanvas.screenWidth - this.inputField.width) / 2;
        this.inputField.setMaxLength(70);
        this.inputField.setTitle(Strings.chatText);

        // Touch screens get no soft buttons; only keypad devices rely on them.
        if (!GameState.touchScreen) {
            this.leftButton = new MenuItem(Strings.closeText, 0);
            this.rightButton = new MenuItem(Strings.chatText, 1);
            this.centerButton = this.inputField.actionButton;
        }
    }

    public final void handleKeys() {
        this.inputField.handleKeys();
        super.handleKeys();
    }

    public final void paint(Painter g) {
        super.paint(g);
        this.inputField.paint(g);
    }

    public final void handleTouch() {
        this.inputField.handleTouch();
        super.handleTouch();
    }

    /**
     * Empty text sends nothing. On touch screens the chat is closed even then, while keypad
     * devices keep it open for the next line.
     */
    public final void sendMessage() {
        if (this.inputField.getText().length() > 0) {
            // The sent text is also stored on WorldScreen.clearAll before the field is emptied.
            WorldScreen.clearAll.mapColor = this.inputField.getText();
            Network.getInstance().sendChat(this.inputField.getText());
            this.inputField.setText("");
        }
        if (GameState.touchScreen) {
            chatOpen = false;
        }
    }

    public static void cinitclone() {
        chatOpen = false;
    }

    public static void clears() {
        instance = null;
        chatOpen = false;
    }
}
