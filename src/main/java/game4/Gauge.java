/*
 * Caches the tile width and height of an ImageLoader2 image as shorts and, on request, their
 * integer ratio. refresh and refreshRatio reread both values only while a source is set; the
 * no-argument constructor leaves source null and ratio at -1.
 */
package game4;

public final class Gauge {
   public ImageLoader2 source;
   public short current;
   public short max;
   public short ratio;
   public long lastUpdate;
   public int stepCount;

   public Gauge() {
      this.ratio = -1;
      this.lastUpdate = -1L;
      this.stepCount = 0;
   }

   public Gauge(final ImageLoader2 img) {
      this.ratio = -1;
      this.lastUpdate = -1L;
      this.stepCount = 0;
      this.source = img;
      this.lastUpdate = 0L;
      this.current = (short)ImageLoader2.getTileWidth(this.source.image);
      this.max = (short)ImageLoader2.getTileHeight(this.source.image);
   }

   public final void refresh() {
      if (this.source != null) {
         this.current = (short)ImageLoader2.getTileWidth(this.source.image);
         this.max = (short)ImageLoader2.getTileHeight(this.source.image);
      }

   }

   public final void refreshRatio() {
      if (this.source != null) {
         this.max = (short)ImageLoader2.getTileHeight(this.source.image);
         this.current = (short)ImageLoader2.getTileWidth(this.source.image);
         // Integer division of height by width: height 64 and width 16 give 4, and height 10 and
         // width 16 give 0. A width of zero or less yields 1 instead of dividing.
         this.ratio = this.current > 0 ? (short)(this.max / this.current) : (short)1;
      }

   }
}
