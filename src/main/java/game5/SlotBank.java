/*
 * Holds a slot array sized by type, a count and a last-use value.
 */
package game5;

public final class SlotBank {

   public ScrollState[] slots;
   public int count;
   public long lastUsed = -1L;


   public SlotBank(int type) {
      // Type 0 gets 5 slots, 1 gets 20, 2 gets 15, 3 gets 24, and 4 or 5 get 2; any other type,
      // like the no-argument constructor, leaves slots null.
      if(type == 0) {
         this.slots = new ScrollState[5];
      }

      if(type == 2) {
         this.slots = new ScrollState[15];
      }

      if(type == 1) {
         this.slots = new ScrollState[20];
      }

      if(type == 4) {
         this.slots = new ScrollState[2];
      }

      if(type == 5) {
         this.slots = new ScrollState[2];
      }

      if(type == 3) {
         this.slots = new ScrollState[24];
      }

   }

   public SlotBank() {}
}
