/*
 * Single-line chat entry panel drawn over the HUD, kept as a lazily built singleton. The
 * constructor sets up a text box along the bottom of the screen. With no soft keys it also adds
 * close and send buttons with command codes 0 and 1, the two cases onDrag handles. Key, pointer
 * and draw calls reach both the text box and HudPanel. send passes non-empty text to the network
 * and empties the box, and clears drops the instance so the next getInstance builds a new one.
 */
package game10;

public final class ChatScreen extends HudPanel {
    public Config textBox;
    private static ChatScreen instance;
    public static boolean active = false;

    static {
        Static.regClass(19);
        cinitclone();
    }

 public static ChatScreen getInstance() {
        return instance == null ? (instance = new ChatScreen()) : instance;
    }
    
     public void onDrag(int commandTab, int x) {
         System.out.println("commandTab trong ChatTextField:"+commandTab);
        switch (commandTab) {
            case 0:
                GameState2.clearInput();
                    textBox.setText("");
                    active = false;
                if (!GameState2.hasSoftKeys) {
                    textBox.setVisible(true);
                }
                break;
            case 1:
                send();
                break;
        }
    }

    protected ChatScreen() {
        textBox = new Config();
        textBox.multiline = false;
        textBox.setVisible(true);
        // Sits 5 pixels plus one button height above the bottom edge, so it stays clear of the
        // button row.
        textBox.y = GameCanvas.screenHeight - 5 - ActionButton.defaultBoxHeight - textBox.height;
        textBox.width = GameCanvas.screenWidth - 20;
        // Width leaves 20 pixels spare, so centring puts the box 10 pixels in from each side.
        textBox.x = (GameCanvas.screenWidth - textBox.width) / 2;
        textBox.setMaxLength(70);
        textBox.setLabel(Strings.send);
        if (!GameState2.hasSoftKeys) {
            leftButton = new ActionButton(Strings.close, 0);
            middleButton = new ActionButton(Strings.send, 1);
            rightButton = textBox.button;
        }
    }

    public void handleKeyInput() {
        textBox.update();
        super.handleKeyInput();
    }

    public void drawButtons(ScreenGraphics g) {
        super.drawButtons(g);
        textBox.draw(g);
    }

    public void handlePointerInput() {
        textBox.handlePointer();
        super.handlePointerInput();
    }

    public void send() {
        if (textBox.getText().length() > 0) {
            WorldScreen.mainScreen.shakeAmount = textBox.getText();
            Network.getInstance().sendMessage(textBox.getText());
            textBox.setText("");
        }
        // With soft keys, sending also closes the chat; otherwise it stays open for the next line.
        if (GameState2.hasSoftKeys) {
            active = false;
        }
    }

    public static void cinitclone() {
        active = false;
    }

    public static void clears() {
        instance = null;
        active = false;
    }
}
