/*
 * Draws a vertical scroll bar outline with a thumb placed from a content position. setBounds sets
 * the geometry. updateThumb scales the position into thumbOffset and turns any spill past the
 * track into overflow. draw then shrinks the thumb by that overflow.
 */
package game9;

public final class ScrollBar {
   private int x;
   private int y;
   private int length;
   private int color;
   private int thumbOffset;
   private int trackLength;
   public static int thumbLength;
   private static int defaultThumbLength;
   private int overflow = 0;

   static {
      Static.regClass(29);
      initStatics();
   }

   /**
    * All bars share one thumbLength, and this resets it to defaultThumbLength. A track length of
    * 100 leaves 76 px of travel.
    */
   public final void setBounds(int x, int y, int length, int color) {
      this.x = x;
      this.y = y;
      this.length = length;
      this.color = color;
      thumbLength = defaultThumbLength;
      this.trackLength = length - defaultThumbLength;
   }

   public final void draw(ScreenGraphics graphics) {
      graphics.setColor(this.color);
      graphics.fillRect(this.x - 2, this.y - 1, 3, 1);
      graphics.fillRect(this.x - 3, this.y, 1, this.length - 1);
      graphics.fillRect(this.x + 1, this.y, 1, this.length - 1);
      graphics.fillRect(this.x - 2, this.y + this.length - 1, 3, 1);
      // The thumb loses |overflow| px. At the top it shrinks from its lower end; at the bottom it
      // also moves down, so its end stays at the track end.
      if (this.overflow <= 0) {
         graphics.fillRect(this.x - 2, this.y + this.thumbOffset, 3, thumbLength - MathUtil.abs(this.overflow));
      } else {
         graphics.fillRect(this.x - 2, this.y + this.thumbOffset + MathUtil.abs(this.overflow), 3, thumbLength - MathUtil.abs(this.overflow));
      }
   }

   public final void updateThumb(int position, int total) {
      if (total > 0) {
         // With a track of 76 and a total of 200, position 100 puts the thumb at 38. Position 300
         // gives 114, so overflow is (114 - 76) / 18 = 2 and the thumb stops at 76.
         this.thumbOffset = position * this.trackLength / total;
         if (this.thumbOffset >= 0 && this.thumbOffset <= this.trackLength) {
            this.overflow = 0;
         } else {
            if (this.thumbOffset > this.trackLength) {
               this.overflow = (this.thumbOffset - this.trackLength) / 18;
               this.thumbOffset = this.trackLength;
            }

            if (this.thumbOffset < 0) {
               this.overflow = this.thumbOffset / 18;
               this.thumbOffset = 0;
            }

            // Capping at 12 keeps at least 12 px of the 24 px thumb visible.
            if (this.overflow > 12) {
               this.overflow = 12;
            } else if (this.overflow < -12) {
               this.overflow = -12;
            }
         }
      }
   }

   public static void initStatics() {
      thumbLength = 24;
      defaultThumbLength = 24;
   }

   public static void clearStatics() {
      thumbLength = 0;
      defaultThumbLength = 0;
   }
}
