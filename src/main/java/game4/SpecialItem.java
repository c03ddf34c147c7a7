/*
 * Item2 variant that draws its icon with Unit.drawSprite, using an effect index chosen from its
 * type. Its default menu holds one button, chosen from durability and ammo.
 */
package game4;

public final class SpecialItem extends Item2 {
   private byte effectIndex = 0;

   public SpecialItem(final short itemId, final short spriteId, final String itemName, final byte itemType) {
      this.baseId = itemId;
      this.iconId = spriteId;
      this.kind = itemType;
      this.name = itemName;
      this.label = itemName;
      // Type 103 draws with effect index 5; every other type uses 0.
      if (itemType == 103) {
         this.effectIndex = 5;
      } else {
         this.effectIndex = 0;
      }

   }

   public final void drawIcon(final Graphics2 g, final int x, final int y, final int selected) {
      // An iconId of -1 falls back to sprite 0.
      this.spriteId = this.iconId;
      if (this.iconId == -1) {
         this.spriteId = 0;
      }

      Unit.drawSprite(g, this.spriteId, this.effectIndex, x, y);
   }

   public final ObjectList getDefaultMenu(final byte viewType) {
      final ObjectList items = new ObjectList();
      // menuButton2 is offered only when both durability and ammo are zero; otherwise the menu
      // gets repairButton.
      if (this.durability == 0 && this.ammo == 0) {
         items.add(EffectIds.menuButton2);
      } else {
         items.add(EffectIds.repairButton);
      }

      return items;
   }
}
