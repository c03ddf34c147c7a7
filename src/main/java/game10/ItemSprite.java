/*
 * Describes an item drawn as an actor frame. The constructor copies id, icon, category and name,
 * using the name also as the label, and picks frame 5 for category 103, else 0.
 */
package game10;

public final class ItemSprite extends Item2 {

   private byte frameIndex = 0;


   public ItemSprite(short itemId, short iconId, String name, byte category) {
      this.itemId = itemId;
      this.iconId = iconId;
      this.category = category;
      this.name = name;
      this.label = name;
      if(category == 103) {
         this.frameIndex = 5;
      } else {
         this.frameIndex = 0;
      }

   }

   public final void drawItem(ScreenGraphics g, int x, int y, int mode) {
      // hp holds the icon id only for drawing, with -1 mapped to 0.
      this.hp = this.iconId;
      if(this.iconId == -1) {
         this.hp = 0;
      }

      Actor.drawActor(g, this.hp, this.frameIndex, x, y);
   }

   /**
    * Returns a one-element list: noneEffect when exp and durability are both 0, otherwise
    * activeEffect.
    */
   public final ObjectList buildSkillList(byte kind) {
      ObjectList list = new ObjectList();
      if(this.exp == 0 && this.durability == 0) {
         list.add(EffectIds.noneEffect);
      } else {
         list.add(EffectIds.activeEffect);
      }

      return list;
   }
}
