/*
 * Groups an item id, a category, a name and an array of Packet requirements, all set by the
 * constructor.
 */
package game9;

public final class ItemTemplate2 {
   public short itemId;
   public short category;
   public String itemName;
   public Packet[] requirements;

   public ItemTemplate2(short itemId, short category, String itemName, Packet[] requirements) {
      this.itemId = itemId;
      this.category = category;
      this.itemName = itemName;
      this.requirements = requirements;
   }
}
