package game9;

public final class SceneryObject extends Item {
   private byte animStep = 0;

   public SceneryObject(short var1, short var2, String var3, byte var4) {
      this.spriteId = var1;
      this.itemId = var2;
      this.type = var4;
      this.baseName = var3;
      this.displayName = var3;
      // Type 103 draws with step 5; every other type uses 0.
      if(var4 == 103) {
         this.animStep = 5;
      } else {
         this.animStep = 0;
      }

   }

   public final void draw(ScreenGraphics var1, int var2, int var3, int var4) {
      this.maxDamage = this.itemId;
      // itemId -1 is drawn as id 0. maxDamage is reused as the draw id.
      if(this.itemId == -1) {
         this.maxDamage = 0;
      }

      Actor.draw(var1, this.maxDamage, this.animStep, var2, var3);
   }

   public final ObjectList getMenuItems(byte var1) {
      ObjectList var2 = new ObjectList();
      // Zero weight and zero cost give the empty menu.
      if(this.weight == 0 && this.costValue == 0) {
         var2.add(BuildingMenu.repairButton);
      } else {
         var2.add(BuildingMenu.moveButton);
      }

      return var2;
   }
}
