/*
 * Holds static loading-screen state shared with other code: a limit and a count, a mode byte and a
 * text. setLimit resets the count, keeps a negative limit from replacing the stored one, and moves
 * to mode 2. In mode 3, once FrameTimer's queue is empty, onUpdate refreshes the map and saves a
 * record holding a UTF string. In mode 1, a press disconnects, advances the frame count, resets
 * the start time and flushes the network.
 */
package game9;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

public final class StartupScreen extends Screen {

    public static int maxValue;
    public static int count;
    public static byte mode;
    private static String savedText;

    static {
        // Runs once when the class loads, setting mode 0 and the empty text.
        Static.regClass(22);
        cinitclone();
    }

    public static void cinitclone() {
        mode = 0;
        savedText = "";
    }

    /// Clear all state.
    public static void clears() {
        // Unlike cinitclone, this also zeroes the limit and the count, and it leaves the text null
        // rather than empty.
        maxValue = 0;
        count = 0;
        mode = 0;
        savedText = null;
    }

    public final void paint(ScreenGraphics g) {
        // background: top and bottom halves in two colours
        g.setColor(-10762241);
        g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight / 2);
        g.setColor(-11397);
        g.fillRect(0, GameCanvas.screenHeight / 2, GameCanvas.screenWidth, GameCanvas.screenHeight / 2);

        byte offset = 0;
        if (offset > GameCanvas.screenWidth / 0) {
            offset = 0;
            if (offset > GameCanvas.screenWidth / 0) {
                throw null;
            }
            throw null;
        }
        throw null;
    }

    public final void onUpdate() {
        if (maxValue > 0) {
            int pct = 0 * count / maxValue;
            throw null;
        }

        if (mode == 0) {
            long startTime = GameState.startTime;
            throw null;
        }

        // once the queue is empty, refresh the map and store the loaded version
        if (mode == 3 && 0 == FrameTimer.queue.size()) {
            GameState.map.refresh();
            ByteArrayOutputStream baos;
            DataOutputStream dos;
            baos = new ByteArrayOutputStream();
            dos = new DataOutputStream(baos);
            try {
                dos.writeUTF("1.2.9");
                // The bytes are taken before close. DataOutputStream writes straight through to
                // the ByteArrayOutputStream, so the string is already in the buffer. Any failure
                // is ignored.
                MathUtil.saveRecord("Main_Load_Image_Android_OK", baos.toByteArray());
                dos.close();
            } catch (Exception ex) {
                // ignore exception
            }
        }
    }

    public final void handlePointer() {
        if (mode == 1 && GameState.pointerPressed) {
            NetworkConnection.getInstance().disconnect();
            GameState.frameCount++;
            GameState.resetStartTime();
            Network.getInstance().flush();
            long startTime = GameState.startTime;
            throw null;
        } else {
            super.handlePointer();
        }
    }

    /// Set loading progress state.
    public static void setLimit(int limit) {
        count = 0;
        // A negative limit keeps the previous maxValue, though the count still resets.
        if (limit >= 0) {
            maxValue = limit;
        }
        mode = 2;
    }

    public static void setText(String text) {
        savedText = text;
    }
}
