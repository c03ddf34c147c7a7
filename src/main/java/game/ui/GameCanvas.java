/*
 * Sizes a full-screen canvas in logical pixels and drives the game's frame loop. The constructor
 * divides the physical size by DrawContext.scale, rounding up, and stores the results in static
 * fields that other screens read for layout. Pointer events are divided by the same scale before
 * they reach the subclass handlers. start3 runs run on a new thread, which calls tick, repaints
 * and then sleeps to hold the debug interval, until clears resets the running flag.
 */
package game.ui;

import lib.Canvas;
import lib.Display;

/**
 * Sets up the game screen size and runs the frame loop.
 */
public abstract class GameCanvas extends Canvas implements Runnable {
    public static int width;
    public static int height;
    public static int centerX;
    public static int centerY;
    private static boolean running;

    static {
        Static.regClass(61);
        cinitclone();
    }
    
    public static void show(GameMidlet client) {
        Display.getDisplay(client).setCurrent(AppState.screen);
    }
    public GameCanvas() {
        super.setFullScreenMode(true);
        int protoHeight = super.getHeight();
        int protoWidth  = super.getWidth();
        // initial scale = 1
        DrawContext.scale = 1;
        new StringBuilder("mGraphics.zoomLevel = ").append(DrawContext.scale);
        // This is ceiling division: with scale 2, a 241-pixel-wide screen gives (241 + 1) / 2 =
        // 121 logical columns, and with scale 1 the size is unchanged.
        width  = (protoWidth + DrawContext.scale - 1) / DrawContext.scale;
        height = (protoHeight + DrawContext.scale - 1) / DrawContext.scale;
        centerX = width / 2;
        centerY = height / 2;
    }
    
    // starts the frame loop thread
    public final void start3() {
        new Thread(this).start();
    }
    
    protected final void pointerDragged(int px, int py) {
        onDrag(px / DrawContext.scale, py / DrawContext.scale);
    }
    
    protected final void pointerPressed(int px, int py) {
        onPress(px / DrawContext.scale, py / DrawContext.scale);
    }
    
    protected final void pointerReleased(int px, int py) {
        onRelease(px / DrawContext.scale, py / DrawContext.scale);
    }
    
    protected abstract void onDrag(int x, int y);
    protected abstract void onPress(int x, int y);
    protected abstract void onRelease(int x, int y);
    
    protected abstract void tick();
    
    public static int currentSeconds() {
        return (int) (System.currentTimeMillis() / 1000);
    }
    
    public void run() {
        running = true;
        while (running) {
            long start = System.currentTimeMillis();
            tick();
            repaint();
            serviceRepaints();
            long elapsed = System.currentTimeMillis() - start;

            try {
                // The thread sleeps for whatever is left of the interval, and a frame that ran
                // over still sleeps 1 ms; with interval 50 and elapsed 20 it sleeps 30 ms.
                if (elapsed < DebugCommands.getInstance().interval) Thread.sleep(DebugCommands.getInstance().interval - elapsed);
                else Thread.sleep(1);
            } catch (InterruptedException ex) {
            }
        }
    }

    public static void cinitclone() {}

    public static void clears() {
        width = 0;
        height = 0;
        centerX = 0;
        centerY = 0;
        // The loop in run tests running, so clearing it ends the loop after the current frame.
        running = false;
    }
}
