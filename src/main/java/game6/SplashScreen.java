/*
 * Draws the loading screen and tracks progress through static state. loadState moves through
 * values 0 to 3: startLoad sets 2, a press in state 1 tears down both network connections and
 * advances the game state, and state 3 with an empty PendingQueue resets the asset loader and
 * saves a small record. The static block registers class 22 and resets the state, and clears
 * resets everything for reuse.
 */
package game6;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

public final class SplashScreen extends GameScreen2 {

    static {
        Static.regClass(22);
        cinitclone();
    }

    public static int timerCount;
    public static int elapsed;
    public static byte loadState;
    private static String message;

    public final void drawHud(CanvasPainter g) {
        // Splits the screen into two solid halves, with one colour for the top and another for the
        // bottom.
        g.setColor(-10762241);
        g.fillRect(0, 0, Screen.screenWidth, Screen.screenHeight / 2);
        g.setColor(-11397);
        g.fillRect(0, Screen.screenHeight / 2, Screen.screenWidth, Screen.screenHeight / 2);
        byte offset = 0;
        if (offset > Screen.screenWidth / 0) {
            offset = 0;
            if (offset > Screen.screenWidth / 0) {
                throw null;
            }
            throw null;
        }
        throw null;
    }

    public final void onEnter() {
        if (timerCount > 0) {
            int progress = 0 * elapsed / timerCount;
            throw null;
        }

        if (loadState == 0) {
            long now = GameState.frameTime;
            throw null;
        }

        if (loadState == 3 && PendingQueue.items.size() == 0) {
            GameState.assetLoader.reset();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(bytes);
            try {
                // Writes the string as modified UTF-8 with a two-byte length prefix. The bytes are
                // already in the ByteArrayOutputStream when the record is saved, so closing the
                // stream afterwards loses nothing.
                dos.writeUTF("1.2.9");
                MathUtil.saveRecord("Main_Load_Image_Android_OK", bytes.toByteArray());
                dos.close();
            } catch (Exception e) {
            }
        }

    }

    public final void handleTouch() {
        if (loadState == 1 && GameState.pointerPressed) {
            Connection2.getInstance().disconnect();
            GameState.idleCounter = GameState.idleCounter + 1;
            GameState.advance();
            Network.getInstance().close();
            long now = GameState.frameTime;
            throw null;
        }

        super.handleTouch();
    }

    public static void startLoad(int length) {
        elapsed = 0;
        // A negative length keeps the previous timerCount, so a caller can restart the elapsed
        // count without changing the total.
        if (length >= 0) {
            timerCount = length;
        }

        loadState = 2;
    }

    public static void setMessage(String text) {
        message = text;
    }

    public static void cinitclone() {
        loadState = 0;
        // The empty string here differs from clears, which sets message to null.
        message = "";
    }

    public static void clears() {
        timerCount = 0;
        elapsed = 0;
        loadState = 0;
        message = null;
    }
}
