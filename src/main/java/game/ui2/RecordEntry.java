/*
 * Plain data record whose four constructors fill different subsets of type, amount, slot, name,
 * group and subgroup. slot stays -1 unless the type, amount and slot constructor sets it.
 */
package game.ui2;

public final class RecordEntry {
   public byte type;
   public byte group;
   public byte subgroup;
   public byte slot = -1;
   public int amount;
   public String name;

   public RecordEntry(byte type, int amount) {
      this.type = type;
      this.amount = amount;
   }

   public RecordEntry(byte type, int amount, byte slot) {
      this.type = type;
      this.amount = amount;
      this.slot = slot;
   }

   public RecordEntry(String name, byte group, byte subgroup) {
      this.name = name;
      this.group = group;
      this.subgroup = subgroup;
      this.slot = -1;
   }

   public RecordEntry(String name, int amount) {
      this.name = name;
      this.amount = amount;
   }
}
