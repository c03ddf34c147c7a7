/*
 * A single chat input panel that wraps one text field placed just above the bottom soft-key row.
 * It passes soft-key, touch and paint calls on to that field as well as to the base panel. Sending
 * stores the text on the local player and sends it through Network, then empties the field.
 * Command 0 closes the panel and command 1 sends. The static chatOpen flag is cleared on close,
 * after a send in touch mode, and by clears().
 */
package game6;

public final class ChatScreen extends UiPanels {
    public Settings textField = new Settings();
    private static ChatScreen instance;
    public static boolean chatOpen;

    static {
        Static.regClass(19);
        cinitclone();
    }

    public static ChatScreen getInstance() {
        // Built on first call. clears() drops the instance, so the next call builds a new one that
        // reads the screen size again.
        return instance == null ? (instance = new ChatScreen()) : instance;
    }

    public final void onDrag(int commandType, int value) {
        System.out.println("commandTab trong ChatTextField:" + commandType);
        switch (commandType) {
            case 0:
                GameState.closeCurrent();
                textField.setText("");
                chatOpen = false;
                // Without touch mode, focus goes back to the field so typing can carry on after
                // the panel closes.
                if (!GameState.touchMode) {
                    this.textField.setFocused(true);
                    return;
                }
                break;
            case 1:
                this.sendMessage();
                break;
        }
    }

    protected ChatScreen() {
        this.textField.passwordMode = false;
        this.textField.setFocused(true);
        // The field sits 5 px above the default widget height. On a 240 px wide screen it is 220
        // wide at x = 10.
        this.textField.y = Screen.height - Widget.defaultHeight - this.textField.height - 5;
        this.textField.width = Screen.width - 20;
        this.textField.x = (Screen.width - this.textField.width) / 2;
        this.textField.setMaxLength(70);
        this.textField.setLabel(Strings.chatLabel);

        // Soft-key widgets are set only without touch mode. The right key reuses the field's own
        // action widget.
        if (GameState.touchMode == false) {
            leftWidget = new Widget(Strings.closeLabel, 0);
            centerWidget = new Widget(Strings.chatLabel, 1);
            rightWidget = this.textField.actionWidget;
        }
    }

    public final void triggerSoftKeys() {
        this.textField.updateKeys();
        super.triggerSoftKeys();
    }

    public final void drawHud(CanvasPainter painter) {
        super.drawHud(painter);
        this.textField.paint(painter);
    }

    public final void handleTouch() {
        this.textField.handleTouch();
        super.handleTouch();
    }

    public final void sendMessage() {
        // Empty text sends nothing. In touch mode the flag is still cleared either way.
        if (this.textField.getText().length() > 0) {
            WorldScreen.localPlayer.holeColor = this.textField.getText();
            Network.getInstance().sendChat(this.textField.getText());
            this.textField.setText("");
        }
        if (GameState.touchMode != false) {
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
