/*
 * Draws a map tile that can carry a small animated overlay: state2 of 0 draws it every frame, 1
 * makes it blink on a 200-frame cycle, and any negative value hides it. After the overlay, render
 * draws either one gate image shared by all instances or the object's own cached sprite. clears()
 * drops the shared image so that the next render loads it again.
 */
package game4;

public final class GateTile extends MapObject {
   private static TileImage gateImage;
   private AnimatedSprite gateAnim;
   public byte state2 = -1;
   private byte animPhase = 0;

   static {
      Static.regClass(38);
      cinitclone();
   }

   public GateTile(short typeId, short variant, int x, int y, int[][] shape, byte layer) {
      super(typeId, variant, x, y, shape, layer);
      this.state = 0;
   }

   /**
    * Keeps anchorY equal to posY after every move.
    */
   public final void setPosition(int x, int y) {
      this.posX = x;
      this.posY = y;
      this.anchorY = this.posY;
   }

   public final void render(ScreenGraphics g) {
      Sprite2 info = this.getTileInfo();
      if (this.state2 >= 0) {
         switch(this.state2) {
         case 0:
            // The overlay sprite is created on the first render and only drawn from the next one
            // on, so the first frame has no overlay.
            if (this.gateAnim == null) {
               this.gateAnim = new AnimatedSprite(391, 28, 13);
            } else {
               this.gateAnim.drawFrame(0, this.posX + this.drawOffsetX + 11, this.posY + this.drawOffsetY + 14, 0, 3, g);
            }
            break;
         case 1:
            // shown steadily, then only on a few frames of each 200-frame cycle
            if (this.gateAnim == null) {
               this.gateAnim = new AnimatedSprite(391, 28, 13);
            } else if (this.animPhase == 0) {
               this.gateAnim.drawFrame(0, this.posX + this.drawOffsetX + 11, this.posY + this.drawOffsetY + 14, 0, 3, g);
               if (GameState.frameCount % 200 == 140) {
                  this.animPhase = 1;
               }
            } else {
               if (GameState.frameCount % 200 == 190 || GameState.frameCount % 200 == 195) {
                  this.gateAnim.drawFrame(0, this.posX + this.drawOffsetX + 11, this.posY + this.drawOffsetY + 14, 0, 3, g);
               }

               if (GameState.frameCount % 200 == 199) {
                  this.animPhase = 0;
               }
            }
         default:
            break;
         }
      }

      // This is drawn after the overlay, so the gate image or the tile covers the overlay where
      // they overlap. The shared image is loaded on first use and reused until clears() sets it
      // back to null.
      if (!PlayScene.attackCursor && (this.imageId == 259 || this.imageId == 263)) {
         if (gateImage == null) {
            gateImage = TileImage.loadFromResource("/bg/gate.png");
         }

         g.drawImage(gateImage, this.posX + this.drawOffsetX, this.posY + this.drawOffsetY, 0);
      } else {
         if (info.source != null) {
            g.drawImage(info.source, this.posX + this.drawOffsetX, this.posY + this.drawOffsetY, 0);
         }

      }
   }

   public final Sprite2 getTileInfo() {
      return SpriteLoader.getSprite(this.imageId, SpriteLoader.cache, (short)0);
   }

   public static void cinitclone() {
   }

   public static void clears() {
      gateImage = null;
   }
}
