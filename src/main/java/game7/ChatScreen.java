/*
 * Chat input screen kept as one lazily created instance, holding a 70-character text field placed
 * just above the bottom button band. Pointer command 0 empties the field and clears chatOpen, and
 * command 1 calls sendChatMessage. Sending copies the text onto the player's panelColor, passes it
 * to Network and empties the field. Without touch mode the constructor wires back, send and the
 * field's clear button as soft keys. clears() drops the instance and resets chatOpen, so the next
 * getInstance builds a fresh screen.
 */
package game7;

public final class ChatScreen extends UiRenderer {
    public ChatTextField chatField = new ChatTextField();
    private static ChatScreen instance;
    public static boolean chatOpen;

    public static ChatScreen getInstance() {
        return instance == null ? (instance = new ChatScreen()) : instance;
    }

    public final void onPointerDown(int commandTab, int value) {
    	System.out.println("commandTab trong ChatTextField:" + commandTab);
        switch (commandTab) {
            case 0:
                GameState.clearInput();
                this.chatField.setText("");
                chatOpen = false;
                if (!GameState.touchMode) {
                    this.chatField.setActive(true);
                    break;
                }
                break;
            case 1:
                this.sendChatMessage();
                break;
        }
    }

    protected ChatScreen() {
        this.chatField.active = false;
        this.chatField.setActive(true);
        // Width leaves a 10-pixel margin on each side: a 240-pixel screen gives width 220 and left
        // (240 - 220) / 2 = 10.
        this.chatField.top = GameCanvas.screenHeight - ActionButton.baseHeight
                - this.chatField.height - 5;
        this.chatField.width = GameCanvas.screenWidth - 20;
        this.chatField.left = (GameCanvas.screenWidth - this.chatField.width) / 2;
        this.chatField.setMaxLength(70);
        this.chatField.setHint(Strings.send);
        if (!GameState.touchMode) {
            this.leftButton = new ActionButton(Strings.back, 0);
            this.centerButton = new ActionButton(Strings.send, 1);
            this.rightButton = this.chatField.clearButton;
        }
    }

    public final void handleKeys() {
        // The field ticks before the base key handling, so it reads key input first.
        this.chatField.onTick();
        super.handleKeys();
    }

    public final void paintHud(ScreenGraphics g) {
        super.paintHud(g);
        this.chatField.draw(g);
    }

    public final void handlePointerClicks() {
        this.chatField.handlePointerClicks();
        super.handlePointerClicks();
    }

    public final void sendChatMessage() {
        // Empty text sends nothing, but in touch mode the chat still closes.
        if (this.chatField.getText().length() > 0) {
            GameScreen.player.panelColor = this.chatField.getText();
            Network.getInstance().sendMessage(this.chatField.getText());
            this.chatField.setText("");
        }
        if (GameState.touchMode) {
            chatOpen = false;
        }
    }

    static {
        Static.regClass(19);
        cinitclone();
    }
    public static void cinitclone() { chatOpen = false; }
    public static void clears() {
        // A later getInstance rebuilds the layout from the current screen size.
        instance = null;
        chatOpen = false;
    }
}
