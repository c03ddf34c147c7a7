package unnamed;

import lib.Canvas;
import lib.Display;

public abstract class GameCanvas extends Canvas implements Runnable {

    // Logical canvas width and height, and their centre coordinates:
    public static int width;
    public static int height;
    public static int centerX;
    public static int centerY;

    // True while the main loop runs.
    private static boolean running;

    // Shows the game display for the given midlet.
    public static void show(GameMidlet midlet) {
        Display display = Display.getDisplay(midlet);
        display.setCurrent(GameState2.currentDisplay);
    }

    // Constructor: Sets canvas dimensions (logical width and height) and center coordinates.
    public GameCanvas() {
        int canvas_width;
        int canvas_height;
        // Use full screen mode:
        this.setFullScreenMode(true);
        canvas_height = super.getHeight();
        canvas_width = super.getWidth();
        Graphics2.zoomLevel = 1;
        new StringBuilder("mGraphics.zoomLevel = ").append(Graphics2.zoomLevel);
        // Logical size: screen size divided by the zoom level, rounded up:
        GameCanvas.width = (canvas_width + Graphics2.zoomLevel - 1) / Graphics2.zoomLevel;
        GameCanvas.height = (canvas_height + Graphics2.zoomLevel - 1) / Graphics2.zoomLevel;
        GameCanvas.centerX = GameCanvas.width / 2;
        GameCanvas.centerY = GameCanvas.height / 2;
    }

    // Starts the main loop thread.
    public final void start10() {
        new Thread((Runnable) this).start();
    }

    // Pointer events are scaled to logical coordinates:
    protected final void pointerDragged(int x, int y) {
        // Division truncates, so pointer positions round down to logical pixels.
        this.onDrag(x / Graphics2.zoomLevel, y / Graphics2.zoomLevel);
    }

    protected final void pointerPressed(int x, int y) {
        this.onPress(x / Graphics2.zoomLevel, y / Graphics2.zoomLevel);
    }

    protected final void pointerReleased(int x, int y) {
        this.onRelease(x / Graphics2.zoomLevel, y / Graphics2.zoomLevel);
    }

    protected abstract void update();

    protected abstract void onPress(int x, int y);

    protected abstract void onRelease(int x, int y);

    protected abstract void onDrag(int x, int y);

    // Current time in seconds.
    public static int getTimeSeconds() {
        // Truncated to whole seconds.
        return (int) (System.currentTimeMillis() / 1000);
    }

    // Main loop: update, repaint, then wait for the rest of the frame.
    public void run() {
        GameCanvas.running = true;
        // The loop ends once clears() sets running to false.
        while (GameCanvas.running) {
            long startTime = System.currentTimeMillis();
            this.update();
            this.repaint();
            this.serviceRepaints();
            long frameTime = System.currentTimeMillis() - startTime;
            try {
                // Sleeps for the rest of the frame budget. Example: delay 50 and a 20 ms frame
                // give a 30 ms sleep. A slow frame still sleeps 1 ms.
                if (frameTime < DebugConsole.getInstance().frameDelay) {
                    Thread.sleep(DebugConsole.getInstance().frameDelay - frameTime);
                } else {
                    Thread.sleep(1L);
                }
            } catch (InterruptedException ex2) {
            }
        }
    }

    public static void clears() {
        GameCanvas.width = (GameCanvas.height = (GameCanvas.centerX = (GameCanvas.centerY = 0)));
        GameCanvas.running = false;
    }

    public static void cinitclone() {
    }

    static {
        Static.regClass(61);
        cinitclone();
    }
}
