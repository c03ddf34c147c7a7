/*
 * Caches the scaled frame size of a sprite image and, on request, how many frames it holds;
 * frameCount stays -1 until resetLayout runs with a sprite set.
 */
package game5;

public final class AnimState {

   public ImageHolder sprite;
   public short frameWidth;
   public short frameHeight;
   public short frameCount = -1;
   public long lastTick = -1L;
   public int frameIndex = 0;


   public final void refreshSize() {
      if(this.sprite != null) {
         this.frameWidth = (short)ImageHolder.scaledWidth(this.sprite.image);
         this.frameHeight = (short)ImageHolder.scaledHeight(this.sprite.image);
      }

   }

   /**
    * Needs a non-null sprite, because its image is read directly to size the frame.
    */
   public AnimState(ImageHolder sprite) {
      this.sprite = sprite;
      this.lastTick = 0L;
      this.frameWidth = (short)ImageHolder.scaledWidth(sprite.image);
      this.frameHeight = (short)ImageHolder.scaledHeight(sprite.image);
   }

   public AnimState() {}

   public final void resetLayout() {
      if(this.sprite != null) {
         this.frameHeight = (short)ImageHolder.scaledHeight(this.sprite.image);
         this.frameWidth = (short)ImageHolder.scaledWidth(this.sprite.image);
         // Treats the image as a vertical strip of square frames: a 32-wide, 128-tall image gives
         // 128/32 = 4 frames, and a zero width falls back to 1.
         this.frameCount = this.frameWidth > 0 ? (short)(this.frameHeight / this.frameWidth) : (short)1;
      }

   }
}
