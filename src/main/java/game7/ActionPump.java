/*
 * Network worker that sends the ItemActionMenu transfer item one unit per pass, counting down the
 * shared static amount. It stops when the count reaches zero or the item id becomes -1. Spare
 * capacity also stops it, zeroing the count and showing the abort message.
 */
package game7;

public final class ActionPump implements Runnable {

   private ItemActionMenu owner;


   ActionPump(ItemActionMenu var1) {
      super();
      this.owner = var1;
   }

   public final void run() {
      while(ItemActionMenu.transferAmount > 0) {
         if(ItemActionMenu.hasSpareCapacity()) {
            ItemActionMenu.transferAmount = 0;
            GameState.showMessage(Strings.abortedMessage);
            break;
         }

         if(ItemActionMenu.transferItemId == -1) {
            break;
         }

         if(!ItemActionMenu.hasSpareCapacity()) {
            Network.getInstance().sendItem(ItemActionMenu.transferItemId);
         }

         --ItemActionMenu.transferAmount;
         // Only the counts below maxTransfer pause between units; at gameSpeed 100 each pause is
         // 300/2 = 150 ms.
         if(ItemActionMenu.transferAmount < ItemActionMenu.maxTransfer) {
            try {
               Thread.sleep((int)(300.0D / (1.0D + (double)GameState.gameSpeed / 100.0D)));
            } catch (Exception var1) {
               var1.printStackTrace();
            }
         }
      }

   }
}
