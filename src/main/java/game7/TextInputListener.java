/*
 * Handles commands from the native text box, always closing the dialog first. OK applies the text
 * and routes it by the active screen. In chat it sends a non-empty message and closes chat; on the
 * main screen it sets the name from the player; on the overlay screen it submits the input. Cancel
 * closes chat, and every command then returns the display to the full-screen game canvas.
 */
package game7;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import lib.Canvas;
import lib.Display;

public final class TextInputListener implements CommandListener {
   private ChatTextField dialog;

   TextInputListener(ChatTextField dialog) {
      this.dialog = dialog;
   }

   public final void commandAction(Command command, Displayable displayable) {
      ChatTextField.listening = false;
      ChatTextField.close(this.dialog);
      // Commands are told apart only by the exact labels OK and Cancel; any other label just
      // closes the box.
      if(command.getLabel().equals("OK")) {
         this.dialog.applyText(this.dialog.textBox.getString());
         if(ChatScreen.chatOpen) {
            if(ChatScreen.getInstance().chatField.getText().length() > 0) {
               ChatScreen.getInstance().sendChatMessage();
            }

            ChatScreen.chatOpen = false;
         } else if(GameState.currentScreen == GameState.mainScreen) {
            if(GameState.mainScreen.content.input != null) {
               GameState.mainScreen.content.setName(GameScreen.player.name);
            }
         } else if(GameState.overlayScreen != null && GameState.currentScreen == GameState.overlayScreen && GameState.overlayScreen.content.input != null) {
            GameState.overlayScreen.content.submit();
         }
      }

      if(command.getLabel().equals("Cancel")) {
         ChatScreen.chatOpen = false;
      }

      Display.getDisplay(GameMidlet.midlet).setCurrent(GameMidlet.canvas);
      ((Canvas)GameMidlet.canvas).setFullScreenMode(true);
      System.gc();
   }
}
