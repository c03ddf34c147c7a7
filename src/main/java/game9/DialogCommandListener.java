/*
 * Closes the text-entry form opened for a Config. On OK it copies the typed text back and passes
 * it to whichever chat or clan input is waiting, then returns the game canvas to full screen.
 */
package game9;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import lib.Canvas;
import lib.Display;

public final class DialogCommandListener implements CommandListener {

    private Config owner;

    DialogCommandListener(Config owner) {
        this.owner = owner;
    }

    /**
     * Commands are told apart by label only, and any label other than OK or Cancel just restores
     * the canvas. On OK, an open chat overlay takes precedence over the chat screen and the clan
     * panel, and an empty chat field is not sent.
     */
    public final void commandAction(Command cmd, Displayable d) {
        Config.editing = false;
        Config.restore(this.owner);
        if (cmd.getLabel().equals("OK")) {
            this.owner.setText(this.owner.inputBox.getString());
            if (ChatScreen.chatOpen) {
                if (ChatScreen.getInstance().chatField.getText().length() > 0) {
                    ChatScreen.getInstance().sendMessage();
                }

                ChatScreen.chatOpen = false;
            } else if (GameState.currentScreen == GameState.chatScreen) {
                if (GameState.chatScreen.selectedTab.inputField != null) {
                    GameState.chatScreen.selectedTab.submit(WorldScreen.session.name);
                }
            }
            else if (GameState.clanPanel != null && GameState.currentScreen == GameState.clanPanel && GameState.clanPanel.selectedTab.inputField != null) {
                GameState.clanPanel.selectedTab.sendPending();
            }
        }

        if (cmd.getLabel().equals("Cancel")) {
            ChatScreen.chatOpen = false;
        }

        Display.getDisplay(GameMidlet.midlet).setCurrent(GameMidlet.canvas);
        ((Canvas)GameMidlet.canvas).setFullScreenMode(true);
        System.gc();
    }
}
