/*
 * Groups Slot entries under a sort order and a time stamp starting at -1. The int constructor
 * picks the array length from a code.
 */
package game4;

public final class SlotGroup {
   public int sortOrder;
   public long lastTime = -1L;
   public Slot[] slots;

   public SlotGroup() {
   }

   /**
    * Codes 0 to 5 give 5, 20, 15, 24, 2 and 2 slots. Any other code leaves slots null.
    */
   public SlotGroup(final int count) {
      if (count == 0) {
         this.slots = new Slot[5];
      }

      if (count == 2) {
         this.slots = new Slot[15];
      }

      if (count == 1) {
         this.slots = new Slot[20];
      }

      if (count == 4) {
         this.slots = new Slot[2];
      }

      if (count == 5) {
         this.slots = new Slot[2];
      }

      if (count == 3) {
         this.slots = new Slot[24];
      }

   }
}
