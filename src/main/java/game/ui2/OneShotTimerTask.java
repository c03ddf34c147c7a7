/*
 * A TimerTask that runs AutoPilot.handleConfirmDialog once, then cancels the Timer it was given,
 * so nothing else on that timer runs again.
 */
package game.ui2;

import java.util.Timer;
import java.util.TimerTask;

public final class OneShotTimerTask extends TimerTask {

   private final Timer timer;

   OneShotTimerTask(Timer timer) {
      this.timer = timer;
   }

   public final void run() {
      AutoPilot.handleConfirmDialog();
      this.timer.cancel();
   }
}
