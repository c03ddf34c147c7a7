/*
 * Item of fixed category 105 built from ids, texts and bonus icon ids. It draws its icon with a
 * loaded sprite or a fallback animation, plus a rank tag, and picks sell-menu buttons from
 * variant, weight and sub-type.
 */
package game7;

public final class BonusItem extends GameItem {

   public BonusItem(short var1, short var2, String var3, String var4, short[] var5) {
      super();
      this.itemId = var1;
      this.spriteId = var2;
      this.category = 105;
      this.baseName = var3;
      this.description = var4;
      this.displayName = this.baseName;
      this.bonusIcons = var5;
   }

   public final void drawIcon(ScreenGraphics var1, int var2, int var3, int var4) {
      SpriteState var5 = this.getSprite();
      this.drawBaseIcon(var1, var2, var3, var4);
      if(var5 != null && var5.image != null) {
         this.drawAnimatedSprite(var1, var5, var2, var3);
      } else {
         // Falls back to the shared animation while the sprite image is missing, choosing the
         // frame from animTick.
         UiRenderer.uiAnim10.drawSprite(GameState.animTick % UiRenderer.uiAnim10.right, var2, var3, 0, 3, var1);
      }

      if(this.rank > 0) {
         UiRenderer.drawOutlinedText(var1, "+" + this.rank, var2 + ItemTooltip.baseX / 2 - 2, var3 + ItemTooltip.baseX / 2 - 9 - 2, 1, 6, 0);
      }

   }

   public final ObjectList buildSellList(byte var1) {
      ObjectList var2 = new ObjectList();
      // Code 114 with zero variant and weight gives an empty list; any nonzero variant or weight
      // gives the choice button instead.
      if(var1 == 114 && this.variant == 0 && this.weight == 0) {
         return var2;
      } else if(this.variant == 0 && this.weight == 0) {
         if(this.subType == 4) {
            var2.add(EffectIds.quaternaryButton);
         } else {
            var2.add(EffectIds.tertiaryButton3);
         }

         return var2;
      } else {
         var2.add(EffectIds.choiceButton);
         return var2;
      }
   }
}
