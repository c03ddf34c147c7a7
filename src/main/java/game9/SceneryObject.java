/*
 * An Item whose drawing and menu depend on its fields; type 103 gets animation step 5 and every
 * other type gets 0.
 */
package game9;

public final class SceneryObject extends Item {
   private byte animStep = 0;

   public SceneryObject(short id, short itemId, String name, byte type) {
      this.id = id;
      this.itemId = itemId;
      this.type = type;
      this.baseName = name;
      this.displayName = name;
      if(type == 103) {
         this.animStep = 5;
      } else {
         this.animStep = 0;
      }

   }

   public final void draw(ScreenGraphics g, int x, int y, int height) {
      // Reuses maxDamage as the draw argument; an itemId of -1 maps to 0.
      this.maxDamage = this.itemId;
      if(this.itemId == -1) {
         this.maxDamage = 0;
      }

      Actor.draw(g, this.maxDamage, this.animStep, x, y);
   }

   public final ObjectList getMenuItems(byte flags) {
      ObjectList menu = new ObjectList();
      // Zero coin price and zero cost give the empty menu.
      if(this.coinPrice == 0 && this.costValue == 0) {
         menu.add(BuildingMenu.repairButton);
      } else {
         menu.add(BuildingMenu.moveButton);
      }

      return menu;
   }
}
