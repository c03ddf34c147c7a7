/*
 * Holds an item id, a quantity, a name and an array of Effect options, each stored as passed to
 * the constructor.
 */
package game4;

public final class ItemData {
   public short itemId;
   public short quantity;
   public String name;
   public Effect[] options;

   public ItemData(final short type, final short count, final String itemName, final Effect[] effectList) {
      this.itemId = type;
      this.quantity = count;
      this.name = itemName;
      this.options = effectList;
   }
}
