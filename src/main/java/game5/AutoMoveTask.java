/*
 * One pass of a repeated item use: while AutoController.enabled is set it counts down the shared
 * remaining counter, sends command 3 for the owner's item, and stops the run when the stack is
 * empty or the count is used up.
 */
package game5;

public final class AutoMoveTask implements Runnable {
   private AutoController owner;

   AutoMoveTask(AutoController controller) {
      this.owner = controller;
   }

   public final void run() {
      if(AutoController.enabled) {
         if(this.owner.item.stackCount <= 0) {
            this.owner.repeating = false;
            AutoController.enabled = false;
            AutoController.remaining = 0;
            GameState.showAlert(Strings.nothingLeftMessage);
            return;
         }

         if(AutoController.remaining == 0) {
            this.owner.repeating = false;
            AutoController.enabled = false;
         }

         if(AutoController.remaining > 0) {
            --AutoController.remaining;
            Network.getInstance().sendCommand((byte)3, (byte)1, this.owner.item.id);
            // With speedBonus 60 the pause is 800 / 1.6 = 500 ms; no pause follows once remaining
            // is 1 or less.
            if(AutoController.remaining <= 1 || !this.owner.repeating) {
               return;
            }

            try {
               // the pause gets shorter as the speed bonus grows
               Thread.sleep((int)(800.0D / (1.0D + (double)GameState.speedBonus / 100.0D)));
               return;
            } catch (Exception ex) {
               ex.printStackTrace();
               return;
            }
         }

         // Reached only when remaining is zero or below.
         this.owner.finish();
      }

   }
}
