/*
 * An abstract full-screen canvas that runs its own frame loop on the thread started by start2,
 * calling update, repaint and serviceRepaints each pass. The constructor records the logical
 * screen size and centre in statics that other screens use for layout. Pointer events are divided
 * by zoomLevel before they reach the subclass's onPress, onDrag and onRelease, so subclasses work
 * in logical coordinates.
 */
package game4;

import lib.Canvas;
import lib.Display;

public abstract class GameCanvas extends Canvas implements Runnable {

    public static int screenWidth;
    public static int screenHeight;
    public static int centerX;
    public static int centerY;
    private static boolean running;

    /**
     * Makes GameState.mainCanvas the current screen on the app's display.
     */
    public static void show(GameMidlet app) {
        Display.getDisplay(app).setCurrent(GameState.mainCanvas);
    }

    public GameCanvas() {
        this.setFullScreenMode(true);
        int h = this.getHeight();
        int w = this.getWidth();
        ScreenGraphics.zoomLevel = 1;
        new StringBuilder().append("mGraphics.zoomLevel = ").append(ScreenGraphics.zoomLevel);
        // Ceiling division, so a partial zoomed pixel still counts; with zoom 2, a width of 241
        // gives 121, and at zoom 1 the raw size is used.
        screenWidth = (w + ScreenGraphics.zoomLevel - 1) / ScreenGraphics.zoomLevel;
        screenHeight = (h + ScreenGraphics.zoomLevel - 1) / ScreenGraphics.zoomLevel;
        centerX = screenWidth / 2;
        centerY = screenHeight / 2;
    }

    public final void start2() {
        new Thread(this).start();
    }

    protected final void pointerDragged(int x, int y) {
        this.onDrag(x / ScreenGraphics.zoomLevel, y / ScreenGraphics.zoomLevel);
    }

    protected final void pointerPressed(int x, int y) {
        this.onPress(x / ScreenGraphics.zoomLevel, y / ScreenGraphics.zoomLevel);
    }

    protected final void pointerReleased(int x, int y) {
        this.onRelease(x / ScreenGraphics.zoomLevel, y / ScreenGraphics.zoomLevel);
    }

    protected abstract void onPress(int x, int y);

    protected abstract void onDrag(int x, int y);

    protected abstract void onRelease(int x, int y);


    protected abstract void update();


    /**
     * Wall-clock seconds since the epoch, truncated to int.
     */
    public static int currentSeconds() {
        return (int) (System.currentTimeMillis() / 1000L);
    }

    public void run() {
        running = true;
        // The loop runs until clears sets running to false; each frame is padded to DebugConsole's
        // timeout, e.g. a timeout of 50 and a 30 ms frame sleep 20 ms, while longer frames still
        // sleep 1 ms.
        while (running) {
            long startTime = System.currentTimeMillis();
            this.update();
            this.repaint();
            this.serviceRepaints();
            long pauseTime = System.currentTimeMillis() - startTime;
            try {
                if (pauseTime < DebugConsole.getInstance().timeout) {
                    Thread.sleep(DebugConsole.getInstance().timeout - pauseTime);
                } else {
                    Thread.sleep(1L);
                }
            } catch (InterruptedException ignored) {
            }
        }
    }

    public static void cinitclone() {
    }

    public static void clears() {
        screenWidth = 0;
        screenHeight = 0;
        centerX = 0;
        centerY = 0;
        running = false;
    }

    static {
        Static.regClass(61);
        cinitclone();
    }
}
