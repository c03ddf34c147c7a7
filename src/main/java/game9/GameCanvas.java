/*
 * Full-screen base canvas that sizes a logical screen from the device size divided by
 * ScreenGraphics.scale and maps pointer events into those logical coordinates for subclasses.
 * startThread runs the frame loop on its own thread. Each frame calls tick while holding
 * frameLock, repaints, then sleeps out the rest of DebugConsole's frameDelay. clears zeroes the
 * static sizes and ends the loop.
 */
package game9;

import lib.Canvas;
import lib.Display;

public abstract class GameCanvas extends Canvas implements Runnable {
   public static int screenWidth;
   public static int screenHeight;
   public static int centerX;
   public static int centerY;
   private static boolean running;

   public static void showOn(GameMidlet midlet) {
      Display.getDisplay(midlet).setCurrent(GameState.canvas);
   }

   public GameCanvas() {
      this.setFullScreenMode(true);
      int rawHeight = super.getHeight();
      int rawWidth = super.getWidth();
      ScreenGraphics.scale = 1;
      (new StringBuilder("mGraphics.zoomLevel = ")).append(ScreenGraphics.scale);
      // Divides with rounding up so that a partial scaled pixel still counts: at scale 2 a 241 px
      // wide device gives 121.
      screenWidth = (rawWidth + ScreenGraphics.scale - 1) / ScreenGraphics.scale;
      screenHeight = (rawHeight + ScreenGraphics.scale - 1) / ScreenGraphics.scale;
      // At scale 1 a 240 by 320 device gives a centre of 120, 160.
      centerX = screenWidth / 2;
      centerY = screenHeight / 2;
   }

   public final void startThread() {
      (new Thread(this)).start();
   }

   protected final void pointerDragged(int x, int y) {
      this.dragAt(x / ScreenGraphics.scale, y / ScreenGraphics.scale);
   }

   protected final void pointerPressed(int x, int y) {
      this.pressAt(x / ScreenGraphics.scale, y / ScreenGraphics.scale);
   }

   protected final void pointerReleased(int x, int y) {
      this.releaseAt(x / ScreenGraphics.scale, y / ScreenGraphics.scale);
   }

   protected abstract void dragAt(int x, int y);

   protected abstract void pressAt(int x, int y);

   protected abstract void releaseAt(int x, int y);

   /**
    * Held while a frame runs and while the reader thread hands on a packet, so that neither a packet
    * nor the lost connection changes the screens or the hero in the middle of a frame.
    */
   public static final Object frameLock = new Object();

   protected abstract void tick();

   public static int nowSeconds() {
      return (int)(System.currentTimeMillis() / 1000L);
   }

   public void run() {
      // The loop checks running once per frame, so clears stops it after the current frame
      // finishes.
      running = true;
      while(running) {
         long start = System.currentTimeMillis();
         synchronized (frameLock) {
            this.tick();
         }
         this.repaint();
         // serviceRepaints blocks until the paint is done, so the measured elapsed time covers
         // drawing as well as tick.
         this.serviceRepaints();
         long elapsed = System.currentTimeMillis() - start;

         try {
            // With a frameDelay of 50 and a 20 ms frame the thread sleeps 30 ms. A frame that
            // overruns still sleeps 1 ms before the next one.
            if(elapsed < DebugConsole.getInstance().frameDelay) {
               Thread.sleep(DebugConsole.getInstance().frameDelay - elapsed);
            } else {
               Thread.sleep(1L);
            }
         } catch (InterruptedException interrupted) {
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
