/*
 * Timer task that starts the auto-controller attack and then cancels the timer that scheduled it.
 */
package game9;

import java.util.Timer;
import java.util.TimerTask;

public final class CancelTimerTask extends TimerTask {
   private final Timer timer;

   CancelTimerTask(Timer timer) {
      this.timer = timer;
   }

   public final void run() {
      AutoController.startAttack();
      this.timer.cancel();
   }
}
