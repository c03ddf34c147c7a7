/*
 * Wraps a MIDP Graphics. Draw calls pass straight through, while clip and translate arguments are
 * multiplied by the shared scale. setClip saves the scaled clip so that drawClippedRegion can
 * reapply it before drawing, and translate records the last offset that setClip subtracts from the
 * saved clip.
 */
package game4;

import javax.microedition.lcdui.Graphics;

public final class ScreenGraphics {
   public Graphics graphics;
   public static int scale;
   private int clipX;
   private int clipY;
   private int clipWidth;
   private int clipHeight;
   private int baseX;
   private int baseY;
   private boolean translated = false;
   private int offsetX;
   private int offsetY;

   static {
      Static.regClass(44);
      cinitclone();
   }

   public final void drawImage(TileImage tile, int x, int y, int anchor) {
      this.graphics.drawImage(tile.image, x, y, anchor);
   }

   public final void drawLine(int x1, int y1, int x2, int y2) {
      this.graphics.drawLine(x1, y1, x2, y2);
   }

   public final void drawRect(int x, int y, int width, int height) {
      this.graphics.drawRect(x, y, width, height);
   }

   public final void drawRegion(TileImage tile, int srcX, int srcY, int width, int height, int transform, int x, int y, int anchor) {
      this.graphics.drawRegion(tile.image, srcX, srcY, width, height, transform, x, y, anchor);
   }

   public final void drawClippedRegion(TileImage tile, int srcX, int srcY, int width, int height, int x, int y, boolean flag) {
      // Reapplies the clip saved by setClip, replacing any clip set directly on graphics since;
      // anchor 20 is Graphics.TOP | Graphics.LEFT.
      this.graphics.setClip(this.clipX, this.clipY, this.clipWidth, this.clipHeight);
      this.graphics.drawRegion(tile.image, srcX, srcY, width, height, 0, x, y, 20);
   }

   public final void fillRect(int x, int y, int width, int height) {
      this.graphics.fillRect(x, y, width, height);
   }

   public final void fillRoundRect(int x, int y, int width, int height) {
      this.graphics.fillRoundRect(x, y, width, height, 4, 4);
   }

   public final int getOffsetX() {
      // clears sets scale to 0, after which this division throws ArithmeticException until
      // cinitclone runs again.
      return this.graphics.getTranslateX() / scale;
   }

   public final int getOffsetY() {
      return this.graphics.getTranslateY() / scale;
   }

   public final void setClip(int x, int y, int width, int height) {
      x *= scale;
      y *= scale;
      width *= scale;
      height *= scale;
      this.baseX = x;
      this.baseY = y;
      // keep the stored clip in untranslated coordinates
      if (this.translated) {
         this.baseX -= this.offsetX;
         this.baseY -= this.offsetY;
      }

      this.clipX = this.baseX;
      this.clipY = this.baseY;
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
      // Graphics.translate adds to the current translation, but offsetX/offsetY keep only this
      // call's scaled delta; a zero delta clears the translated flag.
      this.offsetX = dx;
      this.offsetY = dy;
      this.translated = true;
      if (this.offsetX == 0 && this.offsetY == 0) {
         this.translated = false;
      }

      this.graphics.translate(dx, dy);
   }

   public static void initRender() {
   }

   public final void fillRectColor(int x, int y, int width, int height, int color) {
      this.setColor(color);
      this.fillRect(x, y, width, height);
   }

   public static void releaseRender() {
   }

   public static void flushRender() {
   }

   public static void disposeRender() {
   }

   public static void cinitclone() {
      scale = 1;
   }

   public static void clears() {
      scale = 0;
   }
}
