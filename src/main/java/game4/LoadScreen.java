/*
 * Drives a loading screen whose count, progress, state and last message are static, so every
 * instance and the static helpers share them. startLevel arms a load by setting state 2, and
 * clears resets every field. The per-frame reset writes a small record to storage whenever state
 * is 3 and the pending queue is empty. A touch while state is 1 disconnects from the server and
 * flushes the sender.
 */
package game4;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

public final class LoadScreen extends BaseScreen {
    public static int count;
    public static int progress;
    public static byte state;
    private static String lastMessage;

    static {
        // Runs cinitclone at class load, so state is 0 before any instance exists.
        Static.regClass(22);
        cinitclone();
    }

    public final void renderHudFrame(ScreenGraphics graphics) {
        graphics.setColor(-10762241);
        graphics.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight / 2);
        graphics.setColor(-11397);
        graphics.fillRect(0, GameCanvas.screenHeight / 2, GameCanvas.screenWidth, GameCanvas.screenHeight / 2);
        byte column = 0;
        if (column > GameCanvas.screenWidth / 0) {
            column = 0;
            if (column > GameCanvas.screenWidth / 0) {
                throw null;
            }
            throw null;
        }
        throw null;
    }

    public final void reset() {
        if (count > 0) {
            throw null;
        }
        if (state == 0) {
            throw null;
        }
        if (state == 3 && PendingQueue.items.size() == 0) {
            GameState.saveData.flush();
            // DataOutputStream writes straight through to the byte buffer, so the bytes are
            // complete before close is called; any failure is ignored.
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(buffer);

            try {
                out.writeUTF("1.2.9");
                RandomUtil.store("Main_Load_Image_Android_OK", buffer.toByteArray());
                out.close();
            } catch (Exception e) {
            }
        }

    }

    public final void handleTouchButtons() {
        if (state == 1 && GameState.pointerDown) {
            ServerConnection.getInstance().disconnect();
            ++GameState.sessionTicks;
            GameState.refresh();
            NetworkSender.getInstance().flush();
            throw null;
        } else {
            super.handleTouchButtons();
        }

    }

    public static void startLevel(int total) {
        progress = 0;
        // A negative total keeps the previous count.
        if (total >= 0) {
            count = total;
        }

        state = 2;
    }

    public static void setLastMessage(String message) {
        lastMessage = message;
    }

    public static void cinitclone() {
        state = 0;
        lastMessage = "";
    }

    /**
     * Unlike cinitclone, this also zeroes both counters and leaves the message null.
     */
    public static void clears() {
        count = 0;
        progress = 0;
        state = 0;
        lastMessage = null;
    }
}
