/*
 * Full-screen canvas base that keeps the logical screen size and centre in statics, divides
 * pointer coordinates by Graphics2.scale before passing them to subclass handlers, and runs the
 * frame loop. start5 launches run() on a new thread. Each pass calls update, repaints, waits for
 * painting to finish, and then sleeps for the rest of the frame. clears() stops the loop.
 */
package game5;

import lib.Canvas;
import lib.Display;

public abstract class Screen2 extends Canvas implements Runnable {
    public static int screenWidth;
    public static int screenHeight;
    public static int centerX;
    public static int centerY;
    private static boolean running;

    static {
        Static.regClass(61);
        cinitclone();
    }

    public static void show(GameMidlet midlet) {
        Display.getDisplay(midlet).setCurrent(GameState2.screen);
    }

    public Screen2() {
        ((Canvas) this).setFullScreenMode(true);
        int height1 = super.getHeight();
        int width1 = super.getWidth();
        Graphics2.scale = 1;
        new StringBuilder("mGraphics.zoomLevel = ").append(Graphics2.scale);
        // Pixel sizes are divided by the scale, rounding up. For example, 241 pixels at scale 2
        // gives 121.
        screenWidth = (width1 + Graphics2.scale - 1) / Graphics2.scale;
        screenHeight = (height1 + Graphics2.scale - 1) / Graphics2.scale;
        centerX = screenWidth / 2;
        centerY = screenHeight / 2;
    }

    public final void start5() {
        new Thread(this).start();
    }

    protected final void pointerDragged(int x, int y) {
        this.onDrag(x / Graphics2.scale, y / Graphics2.scale);
    }

    protected final void pointerPressed(int x, int y) {
        this.onPress(x / Graphics2.scale, y / Graphics2.scale);
    }

    protected final void pointerReleased(int x, int y) {
        this.onRelease(x / Graphics2.scale, y / Graphics2.scale);
    }

    protected abstract void onDrag(int x, int y);

    protected abstract void onPress(int x, int y);

    protected abstract void onRelease(int x, int y);

    protected abstract void update();

    public static int currentSeconds() {
        return (int) (System.currentTimeMillis() / 1000L);
    }

    public void run() {
        running = true;
        while (running) {
            long startTime = System.currentTimeMillis();
            this.update();
            ((Canvas) this).repaint();
            ((Canvas) this).serviceRepaints();
            long delta = System.currentTimeMillis() - startTime;
            try {
                // fps is compared with elapsed milliseconds, so it acts as the frame period. With
                // fps 50, a 20 ms pass sleeps 30 ms, and a pass of 50 ms or more still sleeps 1
                // ms.
                if (delta >= GameState3.getInstance().fps) {

                    Thread.sleep(1L);
                } else {
                    Thread.sleep(GameState3.getInstance().fps - delta);
                }
            } catch (InterruptedException interruptedexception) {
            }
        }
    }

    public static void cinitclone() {
    }

    /**
     * Setting running to false ends the loop after the pass in progress finishes.
     */
    public static void clears() {
        screenWidth = 0;
        screenHeight = 0;
        centerX = 0;
        centerY = 0;
        running = false;
    }
}
