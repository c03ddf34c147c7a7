/*
 * Plain data holder filled by one of four constructors: a type id with a count and optional flags,
 * or a label with either a min/max byte pair or a count.
 */
package unnamed;

public final class ItemTag {
   public byte typeId;
   public byte minValue;
   public byte maxValue;
   /**
    * Stays -1 unless the three-argument type-id constructor passes other flags.
    */
   public byte flags = -1;
   public int count;
   public String label;


   public ItemTag(byte typeId, int count) {
      this.typeId = typeId;
      this.count = count;
   }

   public ItemTag(byte typeId, int count, byte flags) {
      this.typeId = typeId;
      this.count = count;
      this.flags = flags;
   }

   public ItemTag(String label, byte minValue, byte maxValue) {
      this.label = label;
      this.minValue = minValue;
      this.maxValue = maxValue;
      this.flags = -1;
   }

   public ItemTag(String label, int count) {
      this.label = label;
      this.count = count;
   }
}
