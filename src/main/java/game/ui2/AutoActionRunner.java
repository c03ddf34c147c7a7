/*
 * Drives a repeated automatic action for one player, one step per run, using the static
 * PlayerState.active and PlayerState.remaining fields shared with the rest of the game. Each step
 * sends one action for the player's unit and uses up one count. It then waits a speed-scaled delay
 * before the next step is allowed. The run ends when the unit has no health left or the count is
 * used up.
 */
package game.ui2;

public final class AutoActionRunner implements Runnable {
   private PlayerState player;

   AutoActionRunner(PlayerState player) {
      this.player = player;
   }

   public final void run() {
      if (PlayerState.active) {
         if (this.player.unit.health <= 0) {
            PlayerState.active = this.player.autoRunning = false;
            PlayerState.remaining = 0;
            GameState2.showMessage(Strings.stopMessage);
         } else {
            // A count of zero clears both flags here and then reaches the else branch below, which
            // calls stop().
            if (PlayerState.remaining == 0) {
               PlayerState.active = this.player.autoRunning = false;
            }

            if (PlayerState.remaining > 0) {
               PlayerState.remaining--;
               Network.get().sendAction((byte)3, (byte)1, this.player.unit.code);
               // No pause is taken before the last step, so the final action is sent without a
               // trailing wait.
               if (PlayerState.remaining > 1 && this.player.autoRunning) {
                  try {
                     // The base delay of 800 ms shrinks with the speed bonus: a bonus of 60 gives
                     // 800 / 1.6 = 500 ms, and a bonus of 0 keeps 800 ms.
                     int delay = (int)(800.0 / (1.0 + GameState2.speedBonus / 100.0));
                     Thread.sleep(delay);
                  } catch (Exception e) {
                     e.printStackTrace();
                  }
               }
            } else {
               this.player.stop();
            }
         }
      }
   }
}
