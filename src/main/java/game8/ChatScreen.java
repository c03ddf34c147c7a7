/*
 * Singleton chat-entry panel: a text input is laid out above the bottom button row, then updated
 * and painted after the base panel's keys, pointer and drawing. Command 0 closes the chat and
 * command 1 sends the typed text. The static active flag is cleared on back, after a send on touch
 * screens, and on reset.
 */
package game8;

/**
 * Man hinh nhap Chat
 */
public final class ChatScreen extends HudPanel
{
    public ScrollBar2 input = new ScrollBar2();
    // day la 1 singleton
    private static ChatScreen instance = null;

    // tat khi quay ve, hoac sau khi gui Chat tren man hinh cam ung
    public static boolean active = false;

    /**
     * Class registration and the active reset run once, when the class is first initialised.
     */
    static
    {
        Static.regClass(19);
        cinitclone();
    }

    public static ChatScreen getInstance()
    {
        // day la 1 singleton
        return instance == null ? (instance = new ChatScreen()) : instance;
    }

    /**
     * Command 0 closes chat and empties the input; without a touch screen the input is made active
     * again.
     */
    public final void onPointerDragged(int command, int arg)
    {
        System.out.println("commandTab trong ChatTextField:" + command);
        switch (command)
        {
            // Back
            case 0:
                GameState.closeChat();
                input.setText("");
                active = false;
                if (!GameState.isTouch)
                {
                    input.setActive(true);
                }
                break;
            // Gui Chat
            case 1:
                sendMessage();
                break;
        }
    }

    protected ChatScreen()
    {
        input.cursorVisible = false;
        input.setActive(true);
        // The input sits 5 pixels above the button row and is centred with a 10-pixel margin on
        // each side; its text is capped at 70 characters.
        input.y = GameCanvas.screenHeight - Actor3.buttonHeight - input.height - 5;
        input.width = GameCanvas.screenWidth - 20;
        input.x = (GameCanvas.screenWidth - input.width) / 2;
        input.setMaxLength(70);

        input.setTitle(Strings.chat);
        // khong phai man hinh cam ung thi dung cac nut softkey
        if (!GameState.isTouch)
        {
            leftButton = new Actor3(Strings.back, 0);
            centerButton = new Actor3(Strings.chat, 1);
            rightButton = input.button;
        }
    }

    public final void handleKeys()
    {
        // The text input reads keys before the base panel handles them.
        input.updateInput();
        super.handleKeys();
    }

    /**
     * Paint super truoc, sau do paint input len tren
     */
    public final void drawHud(Painter graphics)
    {
        super.drawHud(graphics);
        input.paint(graphics);
    }

    public final void handlePointerInput()
    {
        input.handlePointerInput();
        super.handlePointerInput();
    }

    public final void sendMessage()
    {
        // Empty text sends nothing, but on touch screens active is still cleared.
        if (input.getText().length() > 0)
        {
            // The sent text is also stored on the local player as shakeColor before the input is
            // emptied.
            GameWorld.player.shakeColor = input.getText();
            NetworkSender.getInstance().sendChat(input.getText());
            input.setText("");
        }
        if (GameState.isTouch)
        {
            active = false;
        }
    }

    public static void cinitclone()
    {
        active = false;
    }

    /**
     * Dropping the instance makes the next getInstance call build a fresh panel.
     */
    public static void clears()
    {
        instance = null;
        active = false;
    }
}
