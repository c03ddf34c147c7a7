/*
 * Wraps a MIDP Graphics object so game code draws through one painter, forwarding most calls
 * unchanged and multiplying clip and translate coordinates by the shared scale. translate
 * remembers its last scaled offset, and setClip stores a copy of the clip shifted back by that
 * offset so drawClippedRegion can reapply it later. The graphics field must be assigned before any
 * drawing call.
 */
package game6;

import javax.microedition.lcdui.Graphics;

public final class CanvasPainter {
   public Graphics graphics;
   /**
    * Set to 1 by initStatics and to 0 by clears; while it is 0, getOriginX and getOriginY throw
    * ArithmeticException from the division.
    */
   public static int scale;
   private int clipX;
   private int clipY;
   private int clipWidth;
   private int clipHeight;
   private int transX;
   private int transY;
   private boolean translated = false;
   private int offsetX;
   private int offsetY;

   public final void drawImage(GameImage image, int x, int y, int anchor) {
      this.graphics.drawImage(image.image, x, y, anchor);
   }

   public final void drawLine(int x1, int y1, int x2, int y2) {
      this.graphics.drawLine(x1, y1, x2, y2);
   }

   public final void drawRect(int x, int y, int width, int height) {
      this.graphics.drawRect(x, y, width, height);
   }

   public final void drawRegion(GameImage image, int srcX, int srcY, int width, int height, int transform, int x, int y, int anchor) {
      this.graphics.drawRegion(image.image, srcX, srcY, width, height, transform, x, y, anchor);
   }

   /**
    * Restores the clip saved by setClip before drawing, with no transform and top-left anchoring
    * (Graphics TOP|LEFT is 20); flag is not read.
    */
   public final void drawClippedRegion(GameImage image, int srcX, int srcY, int width, int height, int x, int y, boolean flag) {
      this.graphics.setClip(this.clipX, this.clipY, this.clipWidth, this.clipHeight);
      this.graphics.drawRegion(image.image, srcX, srcY, width, height, 0, x, y, 20);
   }

   public final void fillRect(int x, int y, int width, int height) {
      this.graphics.fillRect(x, y, width, height);
   }

   public final void fillRoundRect(int x, int y, int width, int height) {
      this.graphics.fillRoundRect(x, y, width, height, 4, 4);
   }

   public final int getOriginX() {
      // Integer division truncates, so a translation of 7 at scale 2 reports 3.
      return this.graphics.getTranslateX() / scale;
   }

   public final int getOriginY() {
      return this.graphics.getTranslateY() / scale;
   }

   public final void setClip(int x, int y, int width, int height) {
      x *= scale;
      y *= scale;
      width *= scale;
      height *= scale;
      this.transX = x;
      this.transY = y;
      // Only the stored copy is shifted: after translate(10, 5) at scale 2, setClip(30, 40, w, h)
      // passes x 60 to Graphics but keeps clipX 40.
      if (this.translated) {
         this.transX -= this.offsetX;
         this.transY -= this.offsetY;
      }

      this.clipX = this.transX;
      this.clipY = this.transY;
      this.clipWidth = width;
      this.clipHeight = height;
      this.graphics.setClip(x, y, width, height);
   }

   public final void setColor(int color) {
      this.graphics.setColor(color);
   }

   public final void translate(int dx, int dy) {
      dx *= scale;
      dy *= scale;
      this.offsetX = dx;
      this.offsetY = dy;
      this.translated = true;
      // A zero offset clears the flag, so later setClip calls store the clip unshifted.
      if (this.offsetX == 0 && this.offsetY == 0) {
         this.translated = false;
      }

      // Graphics.translate adds to the current origin, while offsetX and offsetY hold only this
      // call's amount.
      this.graphics.translate(dx, dy);
   }

   public static void hookC() {
   }

   public final void fillRectColored(int x, int y, int width, int height, int color) {
      this.setColor(color);
      this.fillRect(x, y, width, height);
   }

   public static void hookD() {
   }

   public static void hookE() {
   }

   public static void hookF() {
   }

   public static void initStatics() {
      scale = 1;
   }

   public static void clears() {
      scale = 0;
   }

   static {
      Static.regClass(44);
      initStatics();
   }
}
