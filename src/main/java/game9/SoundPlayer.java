package game9;

import java.io.InputStream;
import java.util.Vector;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * Plays the game's short sounds, numbered from 0, from "/sound/" + number + ".mid". The game
 * ships no sound files: a number without a file plays nothing and is only remembered as the last
 * one asked for.
 */
public final class SoundPlayer {
    /** Players started and not yet stopped. */
    private static Vector players;
    /** Number of the last sound asked for, -1 before the first. */
    private byte last = -1;

    static {
        // Registration runs first and cinitclone second, so the player list exists by the first
        // play or stopAll.
        Static.regClass(127);
        cinitclone();
    }

    /**
     * Starts sound number id when its file exists.
     */
    public final void play(byte id) {
        // Recorded before the file lookup, so a sound with no file still counts as the last one
        // asked for.
        this.last = id;
        // Sound 3 is looked up as "/sound/3.mid". A negative id keeps its sign, as in
        // "/sound/-3.mid".
        InputStream in = getClass().getResourceAsStream(new StringBuffer("/sound/").append(id).append(".mid").toString());
        if (in == null) {
            return;
        }
        try {
            Player player = Manager.createPlayer(in, "audio/midi");
            player.start();
            // A player is kept only when it started without an exception; one that failed is never
            // seen by stopAll.
            players.addElement(player);
        } catch (Exception e) {
        }
    }

    /**
     * Stops and closes every player and forgets them.
     */
    public static void stopAll() {
        for (int i = 0; i < players.size(); i++) {
            Player player = (Player) players.elementAt(i);
            // A failing stop is ignored, so close still runs and the remaining players are still
            // reached.
            try {
                player.stop();
            } catch (Exception e) {
            }
            player.close();
        }
        // Emptied after the loop rather than inside it, so the indices stay valid while iterating.
        players.removeAllElements();
    }

    public static void cinitclone() {
        players = new Vector();
    }

    /**
     * Until cinitclone runs again, stopAll throws NullPointerException here. play still starts a
     * sound but cannot keep it, since the error is caught in its try.
     */
    public static void clears() {
        players = null;
    }
}
