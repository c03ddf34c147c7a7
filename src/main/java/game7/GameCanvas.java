/*
 * Provides the full-screen canvas base class: it sets the logical screen size, scales pointer
 * events into that space and runs the frame loop. The constructor fills the static screenWidth,
 * screenHeight, centerX and centerY used for layout. start6 runs run on a new thread, which calls
 * onTick, repaints, then sleeps until frameDelay has passed.
 */
package game7;

import lib.Canvas;
import lib.Display;

public abstract class GameCanvas extends Canvas implements Runnable {

    public static int screenWidth;
    public static int screenHeight;
    public static int centerX;
    public static int centerY;
    private static boolean running = false;
    public static void show(GameMidlet midlet) {
        Display.getDisplay(midlet).setCurrent(GameState.mainScreen);
    }

    public GameCanvas() {
        this.setFullScreenMode(true);
        int h  = super.getHeight();
        int w = super.getWidth();
        ScreenGraphics.scale = 1;
        new StringBuilder("mGraphics.zoomLevel = ").append(ScreenGraphics.scale);
        // Divides with rounding up, so a part pixel still counts; for example, scale 2 and a 241
        // px display give 121. Scale is set to 1 just above, so the sizes match the display's.
        screenWidth  = (w + ScreenGraphics.scale - 1) / ScreenGraphics.scale;
        screenHeight = (h + ScreenGraphics.scale - 1) / ScreenGraphics.scale;
        centerX = screenWidth  / 2;
        centerY = screenHeight / 2;
    }

    public final void start6() {
        new Thread(this).start();
    }

    /**
     * Pointer positions are divided by the same scale, so subclasses get coordinates in the
     * logical screen space.
     */
    protected final void pointerDragged(int x, int y) {
        this.onDrag(x / ScreenGraphics.scale, y / ScreenGraphics.scale);
    }

    protected final void pointerPressed(int x, int y) {
        this.onPress(x / ScreenGraphics.scale, y / ScreenGraphics.scale);
    }

    protected final void pointerReleased(int x, int y) {
        this.onRelease(x / ScreenGraphics.scale, y / ScreenGraphics.scale);
    }

    protected abstract void onDrag(int x, int y);

    protected abstract void onPress(int x, int y);

    protected abstract void onRelease(int x, int y);

    protected abstract void onTick();

    /**
     * Wall-clock time in whole seconds, truncated to int.
     */
    public static int nowSeconds() {
        return (int)(System.currentTimeMillis() / 1000L);
    }

    public void run() {
        running = true;
        // The loop ends only when running is false, as clears sets it, and then only after the
        // current frame.
        while (running) {
            long elapsedTime = System.currentTimeMillis();
            this.onTick();
            this.repaint();
            this.serviceRepaints();
            elapsedTime = System.currentTimeMillis() - elapsedTime;
            try {
                // Sleeps for what is left of frameDelay; for example, a 30 ms frame with a 50 ms
                // delay sleeps 20 ms. A slow frame still sleeps 1 ms.
                if (elapsedTime < DebugConsole.getInstance().frameDelay) {
                    Thread.sleep(DebugConsole.getInstance().frameDelay - elapsedTime);
                } else {
                    Thread.sleep(1L);
                }
            } catch (InterruptedException e) {  }
        }
    }
    static {
        Static.regClass(61);
        cinitclone();
    }
    public static void cinitclone() {
    }
    public static void clears() {
        screenWidth  = 0;
        screenHeight = 0;
        centerX     = 0;
        centerY      = 0;
        running    = false;
    }

}
