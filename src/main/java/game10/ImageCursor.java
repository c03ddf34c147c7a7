/*
 * Tracks an image's scaled size along with animation state: a frame index, a last tick time, and a
 * columns value that stays -1 until recalcColumns runs. Sizes are read again from the source
 * whenever refreshDimensions or recalcColumns is called.
 */
package game10;

public final class ImageCursor {

   public GameImage source;
   public short width;
   public short height;
   public short columns;
   public long lastTick;
   public int frameIndex;


   /**
    * lastTick ends up 0 here but stays -1 in the no-argument constructor.
    */
   public ImageCursor(GameImage image) {
      this.columns = (short)-1;
      this.lastTick = -1L;
      this.frameIndex = 0;
      this.source = image;
      this.lastTick = 0L;
      this.width = (short)GameImage.scaledWidth(image.image);
      this.height = (short)GameImage.scaledHeight(image.image);
   }

   public ImageCursor() {
      this.columns = (short)-1;
      this.lastTick = -1L;
      this.frameIndex = 0;
   }

   public final void refreshDimensions() {
      if(this.source != null) {
         this.width = (short)GameImage.scaledWidth(this.source.image);
         this.height = (short)GameImage.scaledHeight(this.source.image);
      }

   }

   /**
    * Rereads both sizes, then sets columns to height divided by width, truncated: a 16-wide,
    * 64-tall image gives 4, 16 by 40 gives 2, and width 0 gives 1. Without a source nothing
    * changes.
    */
   public final void recalcColumns() {
      if(this.source != null) {
         this.height = (short)GameImage.scaledHeight(this.source.image);
         this.width = (short)GameImage.scaledWidth(this.source.image);
         this.columns = this.width > 0?(short)(this.height / this.width):(short)1;
      }

   }
}
