/*
 * Sets up a full-screen canvas, computes the logical screen size as the device size divided by
 * Painter.scale, and sends pointer events to abstract handlers in logical coordinates. It runs the
 * game loop on its own thread: tick, repaint, serviceRepaints, then sleep so each frame lasts at
 * least DebugCommands' frameDelay. The static dimensions are read by other screens. clearStatics
 * zeroes them and clears the running flag, which ends the loop.
 */
package game8;

import lib.Canvas;
import lib.Display;

public abstract class GameCanvas extends Canvas implements Runnable {
	public static int screenWidth;
	public static int screenHeight;
	public static int centerX;
	public static int centerY;
	private static boolean running;

	public static void setDisplay(GameMidlet var0) {
		Display.getDisplay(var0).setCurrent(GameState2.mainScreen);
	}

	public GameCanvas() {
		this.setFullScreenMode(true);
		int var1 = super.getHeight();
		int var2 = super.getWidth();
		Painter.scale = 1;
		new StringBuilder("mGraphics.zoomLevel = ").append(Painter.scale);
		// Ceiling division, so a partial pixel column still counts: width 241 at scale 2 gives
		// 121. At scale 1 the sizes equal the device size.
		screenWidth = (var2 + Painter.scale - 1) / Painter.scale;
		screenHeight = (var1 + Painter.scale - 1) / Painter.scale;
		centerX = screenWidth / 2;
		centerY = screenHeight / 2;
	}

	public final void start7() {
		(new Thread(this)).start();
	}

	protected final void pointerDragged(int var1, int var2) {
		int var3 = Painter.scale;
		// Integer division drops the remainder, so with scale 2 raw x 5 becomes 2.
		this.onDrag(var1 / var3, var2 / var3);
	}

	protected final void pointerPressed(int var1, int var2) {
		int var3 = Painter.scale;
		this.onPress(var1 / var3, var2 / var3);
	}

	protected final void pointerReleased(int var1, int var2) {
		int var3 = Painter.scale;
		this.onRelease(var1 / var3, var2 / var3);
	}

	protected abstract void onDrag(int var1, int var2);

	protected abstract void onPress(int var1, int var2);

	protected abstract void onRelease(int var1, int var2);

	protected abstract void tick();

	public static int nowSeconds() {
		return (int)(System.currentTimeMillis() / 1000L);
	}

	public void run() {
		// running is static, so clearing it from another thread stops the loop after the current
		// frame finishes.
		running = true;

		while(running) {
			long var1 = System.currentTimeMillis();
			this.tick();
			this.repaint();
			this.serviceRepaints();
			var1 = System.currentTimeMillis() - var1;

			try {
				// Sleeps for whatever is left of the frame budget: frameDelay 50 and a 20 ms frame
				// give 30 ms. An over-budget frame still sleeps 1 ms so other threads get a turn.
				// Interruptions are ignored and the loop carries on.
				if(var1 < (long)DebugCommands.getInstance().frameDelay) {
					Thread.sleep((long)DebugCommands.getInstance().frameDelay - var1);
				} else {
					Thread.sleep(1L);
				}
			} catch (InterruptedException var3) {
			}
		}

	}

	static {
		Static.regClass(61);
		initStatics();
	}

	public static void initStatics() {
	}

	public static void clearStatics() {
		screenWidth = 0;
		screenHeight = 0;
		centerX = 0;
		centerY = 0;
		running = false;
	}
}
