/*
 * Full-screen canvas base that sets a logical screen size from the device size divided by
 * ScreenGraphics.scale, maps pointer events into that space for the subclass handlers, and runs a
 * frame loop on its own thread. startThread begins the loop, which calls tick, repaints, waits for
 * the paint to finish and then sleeps out the rest of DebugConsole's frameDelay. Screen sizes,
 * centre and the running flag are static and shared by every instance.
 */
package game10;

import lib.Canvas;
import lib.Display;

public abstract class GameCanvas
extends Canvas
implements Runnable
{
	public static int screenWidth;
	public static int screenHeight;
	public static int centerX;
	public static int centerY;
	private static boolean running;

	static
	{
		Static.regClass(61);
		cinitclone();
	}

	public static void showOn(GameMidlet midlet)
	{
		Display.getDisplay(midlet).setCurrent(GameState2.canvas);
	}

	public GameCanvas()
	{
		setFullScreenMode(true);
		int height = super.getHeight();
		int width = super.getWidth();
		ScreenGraphics.scale = 1;
		new StringBuilder("mGraphics.zoomLevel = ").append(ScreenGraphics.scale);
		// Rounds up so a partly covered last logical pixel still counts: with scale 2 and width
		// 241, (241 + 1) / 2 gives 121.
		screenWidth = (width + ScreenGraphics.scale - 1) / ScreenGraphics.scale;
		screenHeight = (height + ScreenGraphics.scale - 1) / ScreenGraphics.scale;
		centerX = screenWidth / 2;
		centerY = screenHeight / 2;
	}

	public void startThread()
	{
		new Thread(this).start();
	}

	protected final void pointerDragged(int x, int y)
	{
		// Pointer coordinates are divided by the same scale as the screen size, so handlers get
		// logical positions.
		onDrag((int) (x / ScreenGraphics.scale), (int) (y / ScreenGraphics.scale));
	}

	protected final void pointerPressed(int x, int y)
	{
		onPress(x / ScreenGraphics.scale, y / ScreenGraphics.scale);
	}

	protected final void pointerReleased(int x, int y)
	{
		onRelease(x / ScreenGraphics.scale, y / ScreenGraphics.scale);
	}

	protected abstract void onDrag(int x, int y);

	protected abstract void onPress(int x, int y);

	protected abstract void onRelease(int x, int y);

	protected abstract void tick();

	public static int currentSeconds()
	{
		return (int)(System.currentTimeMillis() / 1000L);
	}

    public void run()
    {
        GameCanvas.running = true;
		while (GameCanvas.running)
		{
			long time = System.currentTimeMillis();
			tick();
			repaint();
            serviceRepaints();
			long timeOfRun = System.currentTimeMillis() - time;
			try
			{
                // Sleeps only for the time left in the frame. A frame that ran longer than
                // frameDelay still sleeps 1 ms before the next tick.
                if( timeOfRun < DebugConsole.getInstance().frameDelay)
                {
                    Thread.sleep(DebugConsole.getInstance().frameDelay - timeOfRun);
                }else{
                            Thread.sleep(1);
                    }
            }catch(InterruptedException ie) { }

		}

    }

	public static void cinitclone()
	{
	}

	/**
	 * Clearing running ends the loop in run after its current frame. The screen metrics are also
	 * reset to zero.
	 */
	public static void clears()
	{
		screenWidth = 0;
		screenHeight = 0;
		centerX = 0;
		centerY = 0;
		running = false;
	}

}
