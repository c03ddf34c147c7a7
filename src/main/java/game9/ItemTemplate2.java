package game9;

/**
 * Holds an item id, category, name and requirement packets, stored as passed.
 */
public final class ItemTemplate2 {
   public short itemId;
   public short category;
   public String itemName;
   public Packet[] requirements;

   public ItemTemplate2(short var1, short var2, String var3, Packet[] var4) {
      this.itemId = var1;
      this.category = var2;
      this.itemName = var3;
      this.requirements = var4;
   }
}
