/*
 * Holds one sprite image with its cached frame size, a frame index and a timestamp. The image
 * constructor and both refresh methods copy the image's scaled size into the short fields, and
 * computeColumns also derives columns from that size.
 */
package game9;

public final class AnimState {
   public GameImage sprite;
   public short frameWidth;
   public short frameHeight;
   public short columns = -1;
   public long timestamp = -1L;
   public int frameIndex = 0;

   public AnimState() {
   }

   public AnimState(GameImage image) {
      this.sprite = image;
      this.timestamp = 0L;
      this.frameWidth = (short)GameImage.getScaledWidth(image.image);
      this.frameHeight = (short)GameImage.getScaledHeight(image.image);
   }

   public final void updateFrameSize() {
      if(this.sprite != null) {
         this.frameWidth = (short)GameImage.getScaledWidth(this.sprite.image);
         this.frameHeight = (short)GameImage.getScaledHeight(this.sprite.image);
      }

   }

   public final void computeColumns() {
      if(this.sprite != null) {
         this.frameHeight = (short)GameImage.getScaledHeight(this.sprite.image);
         this.frameWidth = (short)GameImage.getScaledWidth(this.sprite.image);
         // Height divided by width, truncated: a 96 by 32 image gives 3. A zero or negative width
         // gives 1.
         this.columns = this.frameWidth > 0?(short)(this.frameHeight / this.frameWidth):1;
      }

   }
}
