/*
 * Handles the OK and Cancel commands of the native text box opened for a ChatInputField, then puts
 * the game canvas back on the display.
 */
package game5;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import lib.Canvas;
import lib.Display;

public final class DialogCommandListener implements CommandListener {
    private ChatInputField owner;

    DialogCommandListener(ChatInputField input) {
        this.owner = input;
    }

    /**
     * Commands are told apart by their label text, so they must be labelled exactly OK or Cancel.
     * On OK the typed text goes to the owner and then to whichever screen is waiting: chat sends
     * it if non-empty, the text screen submits with WorldScreen.clearAll's tag, and the list
     * screen commits.
     */
    public final void commandAction(Command command, Displayable displayable) {
        ChatInputField.inputOpen = false;
        ChatInputField.hide(this.owner);
        if (command.getLabel().equals("OK")) {
            this.owner.setText(this.owner.textBox.getString());
            if (ChatScreen.chatOpen) {
                if (ChatScreen.getInstance().inputField.getText().length() > 0) {
                    ChatScreen.getInstance().sendMessage();
                }
                ChatScreen.chatOpen = false;
            } else if (GameState.currentHandler == GameState.textScreen) {
                if (GameState.textScreen.controller.callback != null) {
                    GameState.textScreen.controller.submit(WorldScreen.clearAll.tag);
                }
            } else if (GameState.listScreen != null && GameState.currentHandler == GameState.listScreen && GameState.listScreen.controller.callback != null) {
                GameState.listScreen.controller.commit();
            }
        }
        if (command.getLabel().equals("Cancel")) {
            ChatScreen.chatOpen = false;
        }
        // Runs for every command, restoring the full-screen canvas.
        Display.getDisplay(GameMidlet.midlet).setCurrent(GameMidlet.canvas);
        ((Canvas) GameMidlet.canvas).setFullScreenMode(true);
        System.gc();
    }
}
