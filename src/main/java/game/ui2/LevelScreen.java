/*
 * Holds the loading screen's shared state in static fields: a progress count against a total, and
 * a state byte. onTick saves a record once state is 3 and the pending queue is empty. handleTouch
 * retries the connection on a press while state is 1. startProgress, cinitclone and clears set or
 * reset the fields.
 */
package game.ui2;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

public final class LevelScreen extends BaseScreen {
    public static int total;
    public static int progress;
    public static byte state;
    private static String version;

    static {
        // The static block registers the class under 22 and starts in state 0 with an empty
        // version.
        Static.regClass(22);
        cinitclone();
    }

    public final void drawHud(final Graphics2 graphics2) {
        graphics2.setColor(-10762241);
        // Fills the top half of the screen with one colour and the bottom half with another.
        graphics2.fillRect(0, 0, Screen2.screenWidth, Screen2.screenHeight / 2);
        graphics2.setColor(-11397);
        graphics2.fillRect(0, Screen2.screenHeight / 2, Screen2.screenWidth, Screen2.screenHeight / 2);
        byte n = 0;
        if (n > Screen2.screenWidth / 0) {
            n = 0;
            if (n > Screen2.screenWidth / 0) {
                throw null;
            }
            throw null;
        }
        throw null;
    }

    public final void onTick() {
        if (LevelScreen.total > 0) {
            final int n = 0 * LevelScreen.progress / LevelScreen.total;
            throw null;
        }
        if (LevelScreen.state == 0) {
            final long elapsed = GameState2.tickCount;
            throw null;
        }
        // Finishing needs both state 3 and an empty pending queue; until then this branch is
        // skipped every tick.
        if (LevelScreen.state == 3 && PendingQueue.queue.size() == 0) {
            GameState2.loader.finish();
            final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            final DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
            try {
                dataOutputStream.writeUTF("1.2.9");
                // Stores the written version string as a record under a fixed name; any failure is
                // ignored and nothing is retried.
                MathUtil.saveRecord("Main_Load_Image_Android_OK", byteArrayOutputStream.toByteArray());
                dataOutputStream.close();
                return;
            }
            catch (Exception ex) {
                return;
            }
        }
    }

    public final void handleTouch() {
        // In state 1 a press resets the session, counts the attempt and reconnects, and the event
        // is not passed to the base screen.
        if (LevelScreen.state == 1 && GameState2.pointerDown) {
            NetworkSession.getInstance().reset();
            ++GameState2.connectCount;
            GameState2.prepareConnect();
            Network.getInstance().connect();
            final long elapsed = GameState2.tickCount;
            return;
        }
        super.handleTouch();
    }

    public static void startProgress(final int low) {
        LevelScreen.progress = 0;
        // A negative argument keeps the previous total, so startProgress(-1) only restarts the
        // count and sets state 2.
        if (low >= 0) {
            LevelScreen.total = low;
        }
        LevelScreen.state = 2;
    }

    public static void setVersion(final String a) {
        LevelScreen.version = a;
    }

    public static void cinitclone() {
        LevelScreen.state = 0;
        LevelScreen.version = "";
    }

    /**
     * Unlike cinitclone, this sets version to null rather than to an empty string.
     */
    public static void clears() {
        LevelScreen.total = 0;
        LevelScreen.progress = 0;
        LevelScreen.state = 0;
        LevelScreen.version = null;
    }
}
