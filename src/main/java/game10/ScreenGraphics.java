/*
 * Wraps a MIDP Graphics so that the screen scale is applied in one place. setClip and translate
 * multiply their inputs by scale, and getTranslatedX/Y divide the readings back. Drawing calls
 * pass coordinates through unchanged. setClip records the clip rectangle so drawClippedRegion can
 * set it again before drawing.
 */
package game10;

import javax.microedition.lcdui.Graphics;

public final class ScreenGraphics 
{
   public Graphics graphics;
   public static int scale;
   private int clipX;
   private int clipY;
   private int clipW;
   private int clipH;
   private int originX;
   private int originY;
   private boolean translated = false;
   private int translateX;
   private int translateY;

   static
   {
      Static.regClass(44);
      cinitclone();
   }

   public final void drawImage(GameImage img, int x, int y, int anchor)
   {
      this.graphics.drawImage(img.image, x, y, anchor);
   }

   public final void drawLine(int x1, int y1, int x2, int y2)
   {
      this.graphics.drawLine(x1, y1, x2, y2);
   }

   public final void drawRect(int x, int y, int w, int h)
   {
      this.graphics.drawRect(x, y, w, h);
   }

   public final void drawRegion(GameImage img, int sx, int sy, int sw, int sh, int transform, int dx, int dy, int anchor)
   {
      this.graphics.drawRegion(img.image, sx, sy, sw, sh, transform, dx, dy, anchor);
   }

   public final void drawClippedRegion(GameImage img, int sx, int sy, int sw, int sh, int dx, int dy, boolean flag)
   {
      this.graphics.setClip(this.clipX, this.clipY, this.clipW, this.clipH);
      // Transform 0 is TRANS_NONE and anchor 20 is TOP|LEFT in MIDP, so the region is drawn
      // unrotated from its top-left corner.
      this.drawRegion(img, sx, sy, sw, sh, 0, dx, dy, 20);
   }

   public final void fillRect(int x, int y, int w, int h)
   {
      this.graphics.fillRect(x, y, w, h);
   }

   public final void fillRectColor(int x, int y, int w, int h, int color)
   {
      this.setColor(color);
      this.fillRect(x, y, w, h);
   }

   public final void fillRoundRect(int x, int y, int w, int h)
   {
      this.graphics.fillRoundRect(x, y, w, h, 4, 4);
   }

   public final int getTranslatedX()
   {
      // With scale 2 and a device translation of 40, this returns 20.
      return this.graphics.getTranslateX() / scale;
   }

   public final int getTranslatedY()
   {
      return this.graphics.getTranslateY() / scale;
   }

   /**
    * Inputs are scaled first: with scale 2, x 10 becomes 20, and with a stored translation of 6
    * the recorded clipX is 14. The device clip itself gets the unadjusted 20.
    */
   public final void setClip(int x, int y, int w, int h)
   {
      x *= scale;
      y *= scale;
      w *= scale;
      h *= scale;
      this.originX = x;
      this.originY = y;
      if(this.translated)
      {
         this.originX -= this.translateX;
         this.originY -= this.translateY;
      }

      this.clipX = this.originX;
      this.clipY = this.originY;
      this.clipW = w;
      this.clipH = h;
      this.graphics.setClip(x, y, w, h);
   }

   public final void setColor(int color)
   {
      this.graphics.setColor(color);
   }

   /**
    * Graphics.translate adds to the current origin, while translateX/Y keep only this call's
    * scaled amount. A zero call clears translated, so setClip then skips the subtraction.
    */
   public final void translate(int x, int y)
   {
      this.translateX = x *= scale;
      this.translateY = y *= scale;
      this.translated = true;
      if(this.translateX == 0 && this.translateY == 0)
      {
         this.translated = false;
      }

      this.graphics.translate(x, y);
   }

   public static void noOpC(){
   }

   public static void noOpD(){
   }

   public static void noOpE(){
   }

   public static void noOpF(){
   }
   
   public static void cinitclone(){
      // scale starts at 1 so the wrapper passes coordinates through unchanged until it is set;
      // clears sets it to 0.
      scale=1;
   }

   public static void clears()
   {
      scale=0;
   }

}
