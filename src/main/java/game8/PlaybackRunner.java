/*
 * A background loop that sends one action to the pending target per pass while the pending count
 * stays positive, pausing between sends. It reads and decrements static fields of ItemScreen2. It
 * stops with a message when the inventory is nearly full, and returns at once when the target is
 * -1.
 */
package game8;

public final class PlaybackRunner implements Runnable{

   private ItemScreen2 owner;

   PlaybackRunner(ItemScreen2 owner) {
      this.owner = owner;
   }

   public final void run() {
      while(ItemScreen2.pendingCount > 0) {
         if(ItemScreen2.isInventoryNearlyFull()) {
            // The count is zeroed before the message is shown, which empties the queue.
            ItemScreen2.pendingCount = 0;
            GameState.showMessage(Strings.inventoryFullMessage);
            return;
         }

         if(ItemScreen2.pendingTarget == -1) {
            return;
         }

         if(!ItemScreen2.isInventoryNearlyFull()) {
            NetworkSender.getInstance().sendAction(ItemScreen2.pendingTarget);
         }


         --ItemScreen2.pendingCount;

         // The pause is taken only while the count is below pendingAmount. It is 300 ms divided by
         // 1 plus speedBonus/100, so a bonus of 50 gives 300 / 1.5 = 200 ms.
         if(ItemScreen2.pendingCount < ItemScreen2.pendingAmount) {
            try {
               // a higher speed bonus shortens the pause between requests
               Thread.sleep((int)(300.0D / (1.0D + (double)GameState.speedBonus / 100.0D)));
            } catch (Exception e) {
               e.printStackTrace();
            }
         }
      }

   }
}
