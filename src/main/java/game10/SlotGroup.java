/*
 * Holds a slot array whose size is chosen by group type, with a count and a last-used time that
 * starts at -1.
 */
package game10;

public final class SlotGroup {

   public int count;
   public long lastUsed = -1L;
   public Slot[] slots;


   public SlotGroup() {
   }

   /**
    * Type 0 gets 5 slots, 1 gets 20, 2 gets 15, 3 gets 24, and 4 and 5 get 2. Any other type
    * leaves slots null, as the no-argument constructor does.
    */
   public SlotGroup(int type) {
      if(type == 0) {
         this.slots = new Slot[5];
      }

      if(type == 2) {
         this.slots = new Slot[15];
      }

      if(type == 1) {
         this.slots = new Slot[20];
      }

      if(type == 4) {
         this.slots = new Slot[2];
      }

      if(type == 5) {
         this.slots = new Slot[2];
      }

      if(type == 3) {
         this.slots = new Slot[24];
      }

   }
}
