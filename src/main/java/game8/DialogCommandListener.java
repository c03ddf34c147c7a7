package game8;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import lib.Canvas;
import lib.Display;

// Command listener that handles "OK" and "Cancel" commands from the text input dialog.
// On OK: applies the typed text to the owner and, in chat, sends the message
// (if the input is non-empty). On Cancel: leaves chat text entry.
public final class DialogCommandListener implements CommandListener {

    private ScrollBar2 owner;

    // Constructor: stores reference to the owning ScrollBar2.
    DialogCommandListener(ScrollBar2 owner) {
        this.owner = owner;
    }

    // Handles dialog command actions and returns to the game display.
    public final void commandAction(Command c, Displayable d) {
        // Clear the editing flag and close the text box
        ScrollBar2.editing = false;
        // Runs for every command, before the label is checked.
        ScrollBar2.close(owner);

        // Handle OK button: apply the typed text and confirm
        if (c.getLabel().equals("OK")) {
            // Apply the entered text string to the target widget
            owner.applyText(owner.textField.getString());

            if (ChatScreen.active) {
                // Send the typed chat message only if the input is non-empty
                if (ChatScreen.getInstance().input.text().length() > 0) {
                    ChatScreen.getInstance().sendMessage();
                }
                // Exit text entry mode
                ChatScreen.active = false;
            } else if (GameState.currentScreen == GameState.mainScreen) {
                // If the main menu screen's dialog listener is non-null,
                // pass it the player's current name
                if (GameState.mainScreen.content.listener != null) {
                    GameState.mainScreen.content.setName(GameWorld.player.name);
                }
            } else if (GameState.dialogScreen != null && GameState.currentScreen == GameState.dialogScreen) {
                // If the dialog screen has a listener, confirm the dialog selection
                if (GameState.dialogScreen.content.listener != null) {
                    GameState.dialogScreen.content.onConfirm();
                }
            }
        }

        // Handle Cancel button
        if (c.getLabel().equals("Cancel")) {
            // Cancel only leaves chat mode. Any label other than OK or Cancel just returns to the
            // game display below.
            ChatScreen.active = false;
        }

        // Return to the game display regardless
        Display.getDisplay(GameMidlet.midlet).setCurrent(GameMidlet.screen);
        ((Canvas) GameMidlet.screen).setFullScreenMode(true);
        // Every command ends back on the full-screen game canvas.
        System.gc();
    }
}
