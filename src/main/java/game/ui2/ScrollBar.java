/*
 * A thin vertical scroll indicator. setBounds fixes its track, setScroll maps a scroll offset onto
 * the thumb position, and draw paints the outline and the thumb. When the offset goes past either
 * end, the thumb is squeezed against that end instead of moving further.
 */
package game.ui2;

public final class ScrollBar {

   private int x;
   private int y;
   private int height;
   private int color;
   private int thumbPos;
   private int travel;
   public static int thumbLength;
   private static int defaultThumbLength;
   private int overshoot = 0;

   static {
      Static.regClass(29);
      cinitclone();
   }


   public final void setBounds(int x, int y, int height, int color) {
      this.x = x;
      this.y = y;
      this.height = height;
      this.color = color;
      // The thumb length is a static shared by every instance, and it is reset to the default
      // here. travel is how far the thumb's top can move.
      thumbLength = defaultThumbLength;
      this.travel = height - defaultThumbLength;
   }

   public final void draw(GraphicsContext g) {
      g.setColor(this.color);
      g.fillRect(this.x - 2, this.y - 1, 3, 1);
      g.fillRect(this.x - 3, this.y, 1, this.height - 1);
      g.fillRect(this.x + 1, this.y, 1, this.height - 1);
      g.fillRect(this.x - 2, this.y + this.height - 1, 3, 1);
      if(this.overshoot <= 0) {
         g.fillRect(this.x - 2, this.y + this.thumbPos, 3, thumbLength - MathUtil.abs(this.overshoot));
      } else {
         g.fillRect(this.x - 2, this.y + this.thumbPos + MathUtil.abs(this.overshoot), 3, thumbLength - MathUtil.abs(this.overshoot));
      }

   }

   public final void setScroll(int offset, int range) {
      if(range > 0) {
         // The offset is scaled into the track. With height 100 (travel 76), offset 300 of range
         // 600 gives 38, and a range of zero or less leaves the thumb unchanged.
         this.thumbPos = offset * this.travel / range;
         if(this.thumbPos >= 0 && this.thumbPos <= this.travel) {
            this.overshoot = 0;
         } else {
            if(this.thumbPos > this.travel) {
               // Each 18 px past the end removes 1 px of thumb. Offset 1000 gives 126, so (126 -
               // 76) / 18 = 2. The amount is capped at 12 either way.
               this.overshoot = (this.thumbPos - this.travel) / 18;
               this.thumbPos = this.travel;
            }

            if(this.thumbPos < 0) {
               this.overshoot = this.thumbPos / 18;
               this.thumbPos = 0;
            }

            if(this.overshoot > 12) {
               this.overshoot = 12;
            } else if(this.overshoot < -12) {
               this.overshoot = -12;
            }
         }

      }
   }
   /**
    * Static defaults are set here, and clears sets them back to zero.
    */
   public static void cinitclone() {
	   thumbLength = 24;
       defaultThumbLength = 24;
   }
   public static void clears() {
	   thumbLength = 0;
       defaultThumbLength = 0;
   }
}
