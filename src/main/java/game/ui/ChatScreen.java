/*
 * A lazily created, shared overlay that draws and updates one text field and sends its non-empty
 * text over the network when the send command fires. Key and touch input reach the field before
 * the base screen, and painting draws the base screen first with the field on top. The static
 * chatOpen flag is cleared when closing, after a send on touch devices, at class load and by
 * clears().
 */
package game.ui;

public final class ChatScreen extends Draw {
    public TextField2 chatField = new TextField2();
    private static ChatScreen instance;
    public static boolean chatOpen;

    static {
        Static.regClass(19);
        cinitclone();
    }

    public static ChatScreen getInstance() {
        // The screen is built on the first call; after clears() sets instance to null, the next
        // call builds a fresh one.
        return instance == null ? (instance = new ChatScreen()) : instance;
    }

    public final void onDrag(int id, int y){
        System.out.println("commandTab trong ChatTextField:"+id);
        switch(id){
        case 0: // Đóng
            GameState.closeOverlay();
            chatField.setText("");
            chatOpen = false;
            if (!GameState.touchEnabled) {
                 chatField.setActive(true);
             }
            break;

        case 1: // Gửi
            sendMessage();
            break;
        }
    }

    protected ChatScreen() {
        chatField.enabled = false;
        chatField.setActive(true);
        // The field sits above the bottom edge by Widget.minWidth, its own height and 5 pixels; on
        // a 240-wide canvas the width is 220 and left is 10, centring it.
        chatField.top = GameCanvas.height - Widget.minWidth - chatField.height - 5;
        chatField.width = GameCanvas.width - 20;
        chatField.left = (GameCanvas.width - chatField.width) / 2;
        chatField.setMaxLength(70);
        chatField.setHint(Strings.sendLabel);
        if(!GameState.touchEnabled){
            leftButton = new Widget(Strings.closeLabel,0);
            centerButton = new Widget(Strings.sendLabel,1) ;
            // The ids 0 and 1 given to these buttons match the close and send cases in onDrag.
            rightButton = chatField.sendButton;
        }
    }

    public final void handleKeys() {
        chatField.update();
        super.handleKeys();
    }

    public final void paint(DrawContext ctx) {
        super.paint(ctx);
        chatField.draw(ctx);
    }

    public final void handleTouch() {
        chatField.handleTouch();
        super.handleTouch();
    }


    public final void sendMessage() {
        if (chatField.getText().length() > 0) {
            // Empty text sends nothing; otherwise the text is stored on the player, sent, then the
            // field is emptied.
            Effects.player.rangeColor = chatField.getText();
            NetworkClient.getInstance().sendChat(chatField.getText());
            chatField.setText("");
        }
        // On touch devices chatOpen is cleared even when the text was empty and nothing was sent.
        if (GameState.touchEnabled) {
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
