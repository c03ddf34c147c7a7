/*
 * Closes a Config text-input dialog and acts on the chosen command. "OK" hands the text box
 * contents to the owner, then sends a pending chat message, refreshes the main screen panel or
 * submits the dialog panel, whichever screen is active. Every command ends by showing the game
 * canvas in full-screen mode.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import lib.Canvas;
import lib.Display;

public final class InputDialogListener implements CommandListener {
	private Config owner;

	InputDialogListener(Config owner) {
		this.owner = owner;
	}

	public final void commandAction(Command command, Displayable displayable) {
		Config.dialogOpen = false;
		Config.close(this.owner);
		// Labels match exactly; any other label skips both branches but still restores the canvas.
		if (command.getLabel().equals("OK")) {
			this.owner.applyText(this.owner.textBox.getString());
			if (ChatScreen.commandActive) {
				if (ChatScreen.getInstance().inputField.getText().length() > 0) {
					ChatScreen.getInstance().sendMessage();
				}

				ChatScreen.commandActive = false;
			} else if (GameState2.currentScreen == GameState2.mainScreen) {
				if (GameState2.mainScreen.panel.text != null) {
					GameState2.mainScreen.panel.setText(WorldScreen.localPlayer.name);
				}
			} else if (GameState2.dialogScreen != null && GameState2.currentScreen == GameState2.dialogScreen && GameState2.dialogScreen.panel.text != null) {
				GameState2.dialogScreen.panel.submit();
			}
		}

		if (command.getLabel().equals("Cancel")) {
			ChatScreen.commandActive = false;
		}

		Display.getDisplay(GameMidlet.midlet).setCurrent(GameMidlet.canvas);
		((Canvas) GameMidlet.canvas).setFullScreenMode(true);
		System.gc();
	}
}
