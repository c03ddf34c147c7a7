/*
 * Full-screen canvas base class that stores the screen size in logical units and passes each
 * pointer event, divided by GraphicsContext.scale, to the abstract onDrag, onPress and onRelease
 * methods. start4 runs a frame loop on a new thread. Each frame calls tick, repaint and
 * serviceRepaints, then sleeps so the frame lasts about DebugConsole's timeoutMs. Other screens
 * read the static size and centre fields for layout. clears zeroes those fields and sets running
 * to false, which ends the loop once the current frame finishes.
 */
package game.ui2;

import lib.Canvas;
import lib.Display;

public abstract class GameCanvas extends Canvas implements Runnable {

    private static boolean running;
    public static int screenWidth;   // 屏幕宽度
    public static int screenHeight;  // 屏幕高度
    public static int centerX;       // 屏幕中心点 x
    public static int centerY;       // 屏幕中心点 y

    static {
        Static.regClass(61);
        cinitclone();
    }

    public static void show(GameMidlet midlet) {
        // Shows the shared GameState2.canvas instance, not the canvas this method is called on.
        Display.getDisplay(midlet).setCurrent(GameState2.canvas);
    }

    public GameCanvas() {
        this.setFullScreenMode(true);
        int height = super.getHeight();
        int width = super.getWidth();

        // 初始化屏幕尺寸
        GraphicsContext.scale = 1;
        new StringBuilder("mGraphics.zoomLevel = ").append(GraphicsContext.scale);
        // Rounds up: width 241 at scale 2 gives (241+1)/2 = 121. With scale forced to 1 just
        // above, the result is the raw pixel size.
        screenWidth = (width + GraphicsContext.scale - 1) / GraphicsContext.scale;
        screenHeight = (height + GraphicsContext.scale - 1) / GraphicsContext.scale;
        centerX = screenWidth / 2;
        centerY = screenHeight / 2;
    }

    /**
     * 启动渲染和输入循环
     */
    public final void start4() {
        new Thread(this).start();
    }

    // 输入事件

    protected final void pointerDragged(int x, int y) {
        // Touch coordinates are divided by scale so they match the logical units used by
        // screenWidth and screenHeight.
        this.onDrag(x / GraphicsContext.scale, y / GraphicsContext.scale);
    }

    protected final void pointerPressed(int x, int y) {
        this.onPress(x / GraphicsContext.scale, y / GraphicsContext.scale);
    }

    protected final void pointerReleased(int x, int y) {
        this.onRelease(x / GraphicsContext.scale, y / GraphicsContext.scale);
    }

    protected abstract void onDrag(int x, int y);

    protected abstract void onPress(int x, int y);

    protected abstract void onRelease(int x, int y);

    protected abstract void tick();

    public static int currentTimeSeconds() {
        return (int) (System.currentTimeMillis() / 1000L);
    }

    /**
     * 游戏循环：逻辑 → 重绘 → 等待下一帧
     */
    public void run() {
        running = true;

        while (running) {
            long startTimeMs = System.currentTimeMillis();
            this.tick(); // 处理游戏逻辑
            this.repaint(); // 渲染
            this.serviceRepaints();

            long frameTimeMs = System.currentTimeMillis() - startTimeMs; // 计算经过时间

            try {
                // With timeoutMs 50, a 12 ms frame sleeps 38 ms. A 60 ms frame still sleeps 1 ms
                // so other threads get a turn.
                if (frameTimeMs < DebugConsole.getInstance().timeoutMs) {
                    Thread.sleep((long) DebugConsole.getInstance().timeoutMs - frameTimeMs);
                } else {
                    Thread.sleep(1L);
                }
            } catch (InterruptedException e) {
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
}
