/*
 * Describes an actor drawn on screen from an image id, placed by a position plus offsets, with hit
 * boxes and a layer. The one-argument constructor makes a hidden placeholder with no image, no hit
 * boxes and layer -1. draw and update do nothing here. isOnScreen measures the image on first use
 * and tests the sprite's extent against the current screen rectangle.
 */
package game.ui2;

public class ScreenSprite extends Actor {
   public byte mode;
   public byte layer;
   public short spriteId;
   public short imageId;
   public int[][] hitBoxes;
   public boolean visible = true;

   public ScreenSprite() {
   }

   public ScreenSprite(short spriteId) {
      this.spriteId = spriteId;
      this.hitBoxes = new int[0][2];
      this.imageId = -1;
      this.layer = -1;
      this.offsetX = 0;
      this.offsetY = 0;
      this.visible = false;
   }

   public ScreenSprite(short spriteId, short imageId, int offsetX, int offsetY, int[][] hitBoxes, byte layer) {
      this.spriteId = spriteId;
      this.imageId = imageId;
      this.offsetX = offsetX;
      this.offsetY = offsetY;
      this.hitBoxes = hitBoxes;
      this.layer = layer;
      this.visible = true;
   }

   public void draw(GraphicsContext g) {
   }

   public void update() {
   }

   public boolean isOnScreen() {
      // Sprites in mode 1 are never measured. If the sheet has not loaded, the size stays 0 and
      // measuring is tried again on the next call.
      if ((this.imageHeight == 0 || this.imageWidth == 0) && this.mode != 1) {
         ItemSlot slot;
         if ((slot = SpriteCache.load(this.imageId, SpriteCache.sheetA, (short)0)).template != null) {
            this.imageWidth = GameImage.getScaledWidth(slot.template.image);
            this.imageHeight = GameImage.getScaledHeight(slot.template.image);
         }
      }

      // Width and height are used as reach on both sides of the position plus offset. A sprite at
      // x 100 with no offset and width 20 counts as visible while the screen spans any part of 80
      // to 120.
      return this.posX + this.offsetX + this.imageWidth >= ChatScreen2.pendingScreen.x
         && this.posX + this.offsetX - this.imageWidth <= ChatScreen2.pendingScreen.x + Screen2.screenWidth
         && this.posY + this.offsetY + this.imageHeight >= ChatScreen2.pendingScreen.y
         && this.posY + this.offsetY - this.imageHeight <= ChatScreen2.pendingScreen.y + Screen2.screenHeight;
   }
}
