/*
 * Handles the OK and Cancel commands of the text entry screen for one TextField2; both close the
 * editor. OK copies the entered text into the field, then sends chat, submits the profile form or
 * confirms the search form, depending on which is open. Afterwards the game canvas is shown again
 * in full-screen mode.
 */
package game.ui;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import lib.Canvas;
import lib.Display;

public final class InputDialogListener implements CommandListener {
    private TextField2 owner;

    InputDialogListener(TextField2 field) {
        owner = field;
    }

    public final void commandAction(Command command, Displayable displayable) {
        TextField2.editing = false;
        TextField2.closeEditor(owner);
        if (command.getLabel().equals("OK")) {
            owner.setText(owner.textBox.getString());
            // Chat sends only non-empty text but is closed either way.
            if (ChatScreen.chatOpen) {
                if (ChatScreen.getInstance().chatField.getText().length() > 0) {
                    ChatScreen.getInstance().sendMessage();
                }

                ChatScreen.chatOpen = false;
            } else if (GameState.currentScreen == GameState.profileScreen) {
                if (GameState.profileScreen.form.pendingInput != null) {
                    GameState.profileScreen.form.submit(WorldScene.player.name);
                }
            } else if (GameState.searchScreen != null && GameState.currentScreen == GameState.searchScreen && GameState.searchScreen.form.pendingInput != null) {
                GameState.searchScreen.form.confirm();
            }
        }

        // Cancel only closes chat; the field keeps its old text.
        if (command.getLabel().equals("Cancel")) {
            ChatScreen.chatOpen = false;
        }

        Display.getDisplay(GameMidlet.instance).setCurrent(GameMidlet.canvas);
        ((Canvas)GameMidlet.canvas).setFullScreenMode(true);
        System.gc();
    }
}
