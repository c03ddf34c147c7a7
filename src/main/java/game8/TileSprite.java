/*
 * Item of category 9 whose image comes from SpriteLoader. Until that image is loaded, an animated
 * coin is drawn in its place.
 */
package game8;

public final class TileSprite extends GameItem {
   public TileSprite(short var1, short var2, int var3) {
      // durability is spriteId plus var3, so 20 and 1500 give 1520. Only a var3 of 1500 gives
      // subtype 6.
      this.durability = (short)(var2 + (short)var3);
      this.itemId = var1;
      this.spriteId = var2;
      this.category = 9;
      if(var3 == 1500) {
         this.subtype = 6;
      } else {
         this.subtype = 0;
      }

   }

   public final void drawItemWithMode(Painter var1, int var2, int var3, int var4, int var5) {
      ProgressTracker var6;
      if((var6 = this.getSprite()) == null || var6.source == null) {
         // Cycles through the coin frames using the global frame counter.
         HudPanel.coinSprites.drawFrame(GameState.frame % HudPanel.coinSprites.count, var2, var3, 0, 3, var1);
         return;
      }

      var1.drawImage(var6.source, var2, var3, 3);
   }

   public final ProgressTracker getSprite() {
      return SpriteLoader.load(this.itemId, SpriteLoader.spriteCache, (short)4500);
   }
}
