/*
 * Keeps one shared chat input screen that wraps a single text field and passes each frame's
 * update, drawing and touch handling to it alongside the base HUD. Non-empty text is copied to the
 * local player's chat text and sent to the network. Command 0 clears and closes the input, and
 * command 1 sends it. The static chatOpen flag is reset on class load, by clears(), and when the
 * input closes.
 */
package game4;

public final class ChatScreen extends HudRenderer {
    public Button textField = new Button();
    private static ChatScreen instance;
    public static boolean chatOpen;

    static {
        Static.regClass(19);
        cinitclone();
    }

    /**
     * Creates the instance on first use; after clears() sets it to null, the next call builds a
     * fresh screen.
     */
    public static ChatScreen getInstance() {
        return instance == null ? (instance = new ChatScreen()) : instance;
    }

    @Override
    public final void onPointerDragged(int x, int y) {
        System.out.println("commandTab trong ChatTextField:" + x);
        // x is a command id, matching ids 0 and 1 given to the soft-key buttons in the
        // constructor.
        switch (x) {
            case 0:
                GameState.clearInput();
                this.textField.setText("");
                ChatScreen.chatOpen = false;
                // Without touch input the cleared field is made active again, so keys keep going
                // to it.
                if (!GameState.touchEnabled) {
                    this.textField.setActive(true);
                } else break;
                break;
            case 1:
                this.sendMessage();
                break;
        }
    }

    protected ChatScreen() {
        this.textField.enabled = false;
        this.textField.setActive(true);
        this.textField.top = GameCanvas.screenHeight - UiButton.compactWidth - this.textField.height - 5;
        // Centres a field 20 pixels narrower than the screen: a 240-wide screen gives width 220
        // and left (240 - 220) / 2 = 10.
        this.textField.width = GameCanvas.screenWidth - 20;
        this.textField.left = (GameCanvas.screenWidth - this.textField.width) / 2;
        this.textField.setMaxLength(70);
        this.textField.setHint(Strings.cancelLabel);
        // Soft-key buttons are built only on non-touch devices, and the right soft key reuses the
        // field's own button.
        if (!GameState.touchEnabled) {
            this.leftButton = new UiButton(Strings.okLabel, 0);
            this.centerButton = new UiButton(Strings.cancelLabel, 1);
            this.rightButton = this.textField.button;
        }
    }

    @Override
    public final void handleSoftKeys() {
        this.textField.update();
        super.handleSoftKeys();
    }

    @Override
    public final void renderHudFrame(ScreenGraphics g) {
        super.renderHudFrame(g);
        this.textField.renderHudFrame(g);
    }

    @Override
    public final void handleTouchButtons() {
        this.textField.handleTouchButtons();
        super.handleTouchButtons();
    }

    public final void sendMessage() {
        // Empty text sends nothing and leaves the field as it is.
        if (this.textField.getText().length() > 0) {
            PlayScene.localPlayer.chatText = this.textField.getText();
            NetworkSender.getInstance().sendChat(this.textField.getText());
            this.textField.setText("");
        }
        // On touch devices sending also closes the chat; with keys it stays open for the next
        // message.
        if (GameState.touchEnabled) {
            ChatScreen.chatOpen = false;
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
