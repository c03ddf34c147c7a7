/*
 * Handles the OK and Cancel commands of the text input screen. It closes the input and, on OK,
 * gives the typed text to Config, then either sends the chat message or submits the pending form
 * of whichever form screen is current. Afterwards it always returns the display to the game canvas
 * in full-screen mode.
 */
package game10;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import lib.Canvas;
import lib.Display;

public final class DialogResultListener implements CommandListener {
    private Config owner;

    DialogResultListener(Config owner) {
        this.owner = owner;
    }

    public final void commandAction(Command command, Displayable displayable) {
        Config.inputActive = false;
        Config.closeInput(this.owner);
        // Commands are told apart only by their exact label text.
        if (command.getLabel().equals("OK")) {
            this.owner.applyInput(this.owner.textField.getString());
            if (ChatScreen.active) {
                // An empty chat box is not sent, but chat input still ends.
                if (ChatScreen.getInstance().textBox.getText().length() > 0) {
                    ChatScreen.getInstance().send();
                }
                ChatScreen.active = false;
            } else if (GameState2.currentScreen == GameState2.primaryFormScreen) {
                if (GameState2.primaryFormScreen.form.pendingTarget != null) {
                    GameState2.primaryFormScreen.form.submit(WorldScreen.mainScreen.name);
                }
            } else if (GameState2.secondaryFormScreen != null && GameState2.currentScreen == GameState2.secondaryFormScreen && GameState2.secondaryFormScreen.form.pendingTarget != null) {
                GameState2.secondaryFormScreen.form.submit();
            }
        }
        if (command.getLabel().equals("Cancel")) {
            ChatScreen.active = false;
        }
        // Return to the game canvas
        Display.getDisplay(GameMidlet.instance).setCurrent(GameMidlet.canvas);
        ((Canvas) GameMidlet.canvas).setFullScreenMode(true);
        System.gc();
    }
}
