/*
 * Closes a text entry dialog when one of its commands fires. On OK it applies the entered text and
 * lets chat, the name screen or the edit screen use it; it then returns the display to the game
 * canvas in full-screen mode.
 */
package game6;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import lib.Canvas;
import lib.Display;

public final class CommandDialogListener implements CommandListener
{
    private Settings dialog;
    
    CommandDialogListener(final Settings dialog) {
        this.dialog = dialog;
    }
    
    public final void commandAction(final Command command, final Displayable displayable) {
        Settings.editing = false;
        Settings.close(this.dialog);
        // Labels are compared exactly; any other command only restores the canvas.
        if (command.getLabel().equals("OK")) {
            this.dialog.apply(this.dialog.textBox.getString());
            if (ChatScreen.chatOpen) {
                // An empty chat field is not sent, but chat is closed either way.
                if (ChatScreen.getInstance().textField.getText().length() > 0) {
                    ChatScreen.getInstance().send();
                }
                ChatScreen.chatOpen = false;
            }
            else if (GameState.currentScreen == GameState.nameScreen) {
                if (GameState.nameScreen.form.input != null) {
                    GameState.nameScreen.form.setText(WorldScreen.localPlayer.name);
                }
            }
            else if (GameState.editScreen != null && GameState.currentScreen == GameState.editScreen && GameState.editScreen.form.input != null) {
                GameState.editScreen.form.submit();
            }
        }
        // Cancel discards the text and closes chat.
        if (command.getLabel().equals("Cancel")) {
            ChatScreen.chatOpen = false;
        }
        Display.getDisplay(GameMidlet.instance).setCurrent(GameMidlet.canvas);
        ((Canvas)GameMidlet.canvas).setFullScreenMode(true);
        System.gc();
    }
}
