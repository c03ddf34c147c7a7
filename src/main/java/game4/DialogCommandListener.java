/*
 * Handles OK and Cancel on the native text editor opened for a Button. It closes the editor, and
 * on OK copies the typed string into the button and completes whichever screen owns the input. It
 * then restores the full-screen game canvas.
 */
package game4;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import lib.Canvas;
import lib.Display;

public final class DialogCommandListener implements CommandListener {
   private Button dialog;

   DialogCommandListener(Button dialog) {
      this.dialog = dialog;
   }

   public final void commandAction(Command command, Displayable displayable) {
      Button.inputActive = false;
      Button.closeEditor(this.dialog);
      // Matches on the label text, so the commands must carry exactly "OK" or "Cancel".
      if (command.getLabel().equals("OK")) {
         this.dialog.setText(this.dialog.textBox.getString());
         // Chat takes priority over the other screens; an empty chat field is not sent, but chat
         // is still closed.
         if (ChatScreen.chatOpen) {
            if (ChatScreen.getInstance().textField.getText().length() > 0) {
               ChatScreen.getInstance().sendMessage();
            }

            ChatScreen.chatOpen = false;
         } else if (GameState.currentScreen == GameState.profileScreen) {
            if (GameState.profileScreen.form.selection != null) {
               GameState.profileScreen.form.submit(PlayScene.localPlayer.name);
            }
         } else if (GameState.altScreen != null && GameState.currentScreen == GameState.altScreen && GameState.altScreen.form.selection != null) {
            GameState.altScreen.form.confirm();
         }
      }

      if (command.getLabel().equals("Cancel")) {
         ChatScreen.chatOpen = false;
      }

      // Runs for every command, so any key returns to the game canvas.
      Display.getDisplay(GameMidlet.instance).setCurrent(GameMidlet.canvas);
      ((Canvas)GameMidlet.canvas).setFullScreenMode(true);
      System.gc();
   }
}
