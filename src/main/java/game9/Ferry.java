package game9;

public final class Ferry extends Item {
   /**
    * rarityLevel is spriteId plus var3, e.g. 200 + 1500 = 1700. The cast to short wraps sums above
    * 32767. Only var3 of exactly 1500 gives subType 6.
    */
   public Ferry(short var1, short var2, int var3) {
      this.rarityLevel = (short)(var2 + var3);
      this.itemId = var1;
      this.spriteId = var2;
      this.type = 9;
      if (var3 == 1500) {
         this.subType = 6;
      } else {
         this.subType = 0;
      }

   }

   public final void drawItemAt(ScreenGraphics var1, int var2, int var3, int var4, int var5) {
      AnimState var6;
      if ((var6 = this.getIcon()) != null && var6.sprite != null) {
         var1.drawImage(var6.sprite, var2, var3, 3);
      } else {
         // no icon loaded yet: draw the animated placeholder
         HudPanel.itemPlaceholder.drawFrame(GameState.frameCount % HudPanel.itemPlaceholder.frameCount, var2, var3, 0, 3, var1);
      }

   }

   /**
    * May return null. drawItemAt falls back to the placeholder in that case.
    */
   public final AnimState getIcon() {
      return IconLoader.load(this.itemId, IconLoader.itemSet, (short)4500);
   }
}
