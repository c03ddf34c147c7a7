package game9;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.rms.RecordStore;

import org.microemu.MIDletBridge;

import lib.MIDlet;

/**
 * The game's MIDlet. startApp builds the game's canvas (GameState, which also holds the game
 * state), shows it and starts its frame thread. Its static helpers fill the text formats of
 * Strings, read the host MIDlet's properties, open links and save small records.
 */
public class GameMidlet extends MIDlet {
    /** The running game MIDlet; DataBase and the dialogs show their screens on its display. */
    public static GameMidlet midlet;
    /** The game's canvas, built once by startApp. */
    public static GameCanvas canvas;
    /** Names of the languages the texts can be shown in. */
    public static String[] languages;
    /** Time in milliseconds when the last message was handed to the network. */
    public static long lastActivity;

    static {
        Static.regClass(1);
        cinitclone();
    }

    public static void cinitclone() {
        languages = new String[] {"Tiếng Việt"};
    }

    public static void clears() {
        midlet = null;
        canvas = null;
        languages = null;
        lastActivity = 0L;
    }

    public GameMidlet() {
        midlet = this;
    }

    /**
     * The first call builds the canvas and the game state, whose constructor opens the first
     * screen, and starts the frame thread. A later call (after pauseApp) only shows the canvas
     * again.
     */
    public void startApp() {
        midlet = this;
        if (canvas == null) {
            canvas = new GameState();
            GameCanvas.showOn(this);
            canvas.startThread();
            return;
        }
        GameCanvas.showOn(this);
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
    }

    /**
     * Fills a text format: each %1, %2... is replaced by the argument of that number. The
     * numbers are replaced from the highest down, so %1 never eats the start of %10.
     */
    public static String format(String template, String[] args) {
        String text = template;
        // With args {"a", "b"}, "%2 of %1" becomes "b of %1" and then "b of a". An empty args
        // array returns the template unchanged.
        for (int i = args.length; i >= 1; i--) {
            text = replace(text, "%" + i, args[i - 1]);
        }
        return text;
    }

    /** Fills a format that takes one argument, %1. */
    public static String formatCount(String template, String value) {
        return format(template, new String[] {value});
    }

    private static String replace(String text, String key, String value) {
        // Without a match the same string comes back and no buffer is built.
        int at = text.indexOf(key);
        if (at < 0) {
            return text;
        }
        StringBuffer out = new StringBuffer();
        int from = 0;
        while (at >= 0) {
            out.append(text.substring(from, at)).append(value);
            // Searching resumes in the original text past the key, so a value that itself contains
            // the key is never replaced again.
            from = at + key.length();
            at = text.indexOf(key, from);
        }
        out.append(text.substring(from));
        return out.toString();
    }

    /**
     * A dialogue line starts with its speaker code (0 for the player, another digit for the
     * NPC), after any leading spaces. Returns the text after that code, up to length.
     */
    public static String parseCode(String line, int length) {
        int start = 0;
        // The scan stops at length, so a line that is all spaces up to length gives the empty
        // string.
        while (start < length && line.charAt(start) == ' ') {
            start++;
        }
        if (start < length) {
            // Skips exactly one character, the speaker code. For example, "  1Hello" with length 8
            // gives "Hello".
            start++;
        }
        // length must not exceed line.length(), or substring throws.
        return line.substring(start, length).trim();
    }

    /** Name of the host MIDlet's property that holds the game's link. */
    public static String getLinkName() {
        return "MIDlet-Info-URL";
    }

    /** A property of the running host MIDlet (its JAD or manifest), or null when it has none. */
    public static String getProperty(String name) {
        return MIDletBridge.getCurrentMIDlet().getAppProperty(name);
    }

    /** Asks the phone to open the link; a link the phone cannot open is ignored. */
    public static void openUrl(String url) {
        try {
            MIDletBridge.getCurrentMIDlet().platformRequest(url);
        } catch (ConnectionNotFoundException ex) {
            // ConnectionNotFoundException is the only checked exception platformRequest declares.
            ex.printStackTrace();
        }
    }

    /**
     * Stores the bytes as the single record of the named record store, creating it on the first
     * save and overwriting record 1 later. Failures are printed and ignored.
     */
    public static void saveRecord(String name, byte[] data) {
        try {
            RecordStore store = RecordStore.openRecordStore(name, true);
            // A new store has no record 1 yet, so the first save adds it. The first record a store
            // gets has ID 1, which later saves overwrite.
            if (store.getNumRecords() == 0) {
                store.addRecord(data, 0, data.length);
            } else {
                store.setRecord(1, data, 0, data.length);
            }
            store.closeRecordStore();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /** Called before each message is handed to the network: notes the time of the activity. */
    public static void beforeSend() {
        lastActivity = System.currentTimeMillis();
    }

    /** Loads the texts again for the current language. */
    public static void reloadLanguage() {
        Strings.cinitclone();
    }
}
