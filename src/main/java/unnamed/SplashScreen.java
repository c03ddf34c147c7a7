/*
 * Loading-screen state kept in static fields. setLimit starts a counted phase, state 2, with
 * currentCount reset, and setMessage stores text. cinitclone and clears reset the fields. In state
 * 3 with Queue.pending empty, update releases the resource loader and saves a record holding a
 * version string. A press in state 1 reconnects.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

public final class SplashScreen extends Screen {
    public static int totalCount;
    public static int currentCount;
    public static byte state;
    private static String pendingMessage;

    static {
        Static.regClass(22);
        // Runs cinitclone once when the class loads, so state starts at 0 and the message empty.
        cinitclone();
    }

    public final void renderHud(Graphics2 g) {
        g.setColor(-10762241);
        // Fills the top half with one color and the bottom half with another.
        g.fillRect(0, 0, GameCanvas.width, GameCanvas.height / 2);
        g.setColor(-11397);
        g.fillRect(0, GameCanvas.height / 2, GameCanvas.width, GameCanvas.height / 2);
        byte column = 0;
        if (column > GameCanvas.width / 0) {
            column = 0;
            if (column > GameCanvas.width / 0) {
                throw null;
            }
            throw null;
        }
        throw null;
    }

    @Override
    public final void update() {
        if (totalCount > 0) {
            int progress = 0 * currentCount / totalCount;
            throw null;
        }
        if (state == 0) {
            long time = GameState2.loginTime;
            throw null;
        }
        // Runs only after the queue is drained. writeUTF stores a two-byte length followed by the
        // string, and those bytes are saved under the record name.
        if (state == 3 && Queue.pending.size() == 0) {
            GameState2.resourceLoader.release();
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
            try {
                dataOutputStream.writeUTF("1.2.9");
                RandomUtil.saveRecord("Main_Load_Image_Android_OK", byteArrayOutputStream.toByteArray());
                dataOutputStream.close();
                return;
            } catch (Exception exception) {
                return;
            }
        }
    }

    @Override
    public final void handleTouch() {
        // A press in state 1 drops the current connection, adds one to reconnectCount, prepares
        // the game state for reconnecting, then connects again.
        if (state == 1 && GameState2.pointerPressed) {
            ServerConnection2.getInstance().disconnect();
            GameState2.reconnectCount++;
            GameState2.prepareReconnect();
            NetworkClient.getInstance().connect();
            long time = GameState2.loginTime;
            throw null;
        }
        super.handleTouch();
    }

    public static void setLimit(int limit) {
        currentCount = 0;
        // A negative limit keeps the previous total, but state still becomes 2.
        if (limit >= 0) totalCount = limit;
        state = 2;
    }

    public static void setMessage(String msg) {
        pendingMessage = msg;
    }

    public static void cinitclone() {
        state = 0;
        pendingMessage = "";
    }

    public static void clears() {
        totalCount = 0;
        currentCount = 0;
        state = 0;
        // Unlike cinitclone, which sets the message to an empty string, clears leaves it null.
        pendingMessage = null;
    }
}
