/*
 * Holds a StatBlock array whose length the kind picks, plus a count and a last-used time that
 * starts at -1.
 */
package game9;

public final class SlotBank {
   public StatBlock[] slots;
   public int count;
   public long lastUsed = -1L;

   public SlotBank() {
   }

   public SlotBank(int kind) {
      // Kinds 0 to 5 give 5, 20, 15, 24, 2 and 2 slots. Any other kind, or the no-argument
      // constructor, leaves slots null.
      if(kind == 0) {
         this.slots = new StatBlock[5];
      }

      if(kind == 2) {
         this.slots = new StatBlock[15];
      }

      if(kind == 1) {
         this.slots = new StatBlock[20];
      }

      if(kind == 4) {
         this.slots = new StatBlock[2];
      }

      if(kind == 5) {
         this.slots = new StatBlock[2];
      }

      if(kind == 3) {
         this.slots = new StatBlock[24];
      }

   }
}
