/*
 * Handles the OK and Cancel commands of a native text-entry screen opened for a Scrollbar. OK
 * copies the entered string into the owner, then sends a non-empty chat message or submits
 * whichever input form is current. Cancel closes chat. In every case the game canvas is shown
 * again in full-screen mode.
 */
package game.ui2;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import lib.Canvas;
import lib.Display;

public final class CommandHandler implements CommandListener {
	private Scrollbar owner;

	CommandHandler(final Scrollbar owner) {
		super();
		this.owner = owner;
	}

	public final void commandAction(final Command command, final Displayable displayable) {
		Scrollbar.inputActive = false;
		Scrollbar.restore(this.owner);
		// Labels are compared by exact text; any other label only restores the canvas.
		if (command.getLabel().equals("OK")) {
			this.owner.setText(this.owner.textBox.getString());
			if (ChatScreen.open) {
				if (ChatScreen.getInstance().input.getText().length() > 0) {
					ChatScreen.getInstance().send();
				}
				ChatScreen.open = false;
			} else if (GameState2.currentScreen == GameState2.inputScreen) {
				if (GameState2.inputScreen.form.field != null) {
					// The primary input form is submitted with the default player's name.
					GameState2.inputScreen.form.submit(MapScene.defaultPlayer.name);
				}
			} else if (GameState2.secondaryInputScreen != null && GameState2.currentScreen == GameState2.secondaryInputScreen && GameState2.secondaryInputScreen.form.field != null) {
				GameState2.secondaryInputScreen.form.submit();
			}
		}
		if (command.getLabel().equals("Cancel")) {
			ChatScreen.open = false;
		}
		// return to the game canvas
		Display.getDisplay(GameMidlet.midlet).setCurrent(GameMidlet.canvas);
		((Canvas) GameMidlet.canvas).setFullScreenMode(true);
		System.gc();
	}
}
