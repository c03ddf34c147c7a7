package game9;

public final class Ferry extends Item {
   /**
    * rarityLevel is id plus rarityOffset, e.g. 200 + 1500 = 1700. The cast to short wraps sums above
    * 32767. Only rarityOffset of exactly 1500 gives subType 6.
    */
   public Ferry(short itemId, short id, int rarityOffset) {
      this.rarityLevel = (short)(id + rarityOffset);
      this.itemId = itemId;
      this.id = id;
      this.type = 9;
      if (rarityOffset == 1500) {
         this.subType = 6;
      } else {
         this.subType = 0;
      }

   }

   public final void drawItemAt(ScreenGraphics gfx, int x, int y, int height, int extra) {
      AnimState icon;
      if ((icon = this.getIcon()) != null && icon.sprite != null) {
         gfx.drawImage(icon.sprite, x, y, 3);
      } else {
         // no icon loaded yet: draw the animated placeholder
         HudPanel.itemPlaceholder.drawFrame(GameState.frameCount % HudPanel.itemPlaceholder.frameCount, x, y, 0, 3, gfx);
      }

   }

   /**
    * May return null. drawItemAt falls back to the placeholder in that case.
    */
   public final AnimState getIcon() {
      return IconLoader.load(this.itemId, IconLoader.itemSet, (short)4500);
   }
}
