package lib;

import javax.microedition.midlet.MIDlet;

import game9.GameMidlet;

/**
 * The program's start: the javax MIDlet that MicroEmulator runs. It creates the game's MIDlet and
 * starts it; lib.Display shows the game's screens on this MIDlet's display.
 */
public final class Start extends MIDlet {
    private GameMidlet game;

    protected void startApp() {
        // This is set on every start, before the game runs, so that screens go to this MIDlet's
        // display.
        Display.host = this;
        // A later start reuses the same game instead of creating another.
        if (game == null) {
            game = new GameMidlet();
        }
        game.startApp();
    }

    protected void pauseApp() {
        game.pauseApp();
    }

    protected void destroyApp(boolean unconditional) {
        game.destroyApp(unconditional);
    }
}
