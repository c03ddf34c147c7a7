/*
 * When run, calls AutoPilot.clickTarget and then cancels the Timer passed in at construction.
 */
package game.ui2;

import java.util.Timer;
import java.util.TimerTask;

public final class CancelTimerTask extends TimerTask {
   private final Timer timer;

   CancelTimerTask(Timer timer) {
      this.timer = timer;
   }

   public final void run() {
      AutoPilot.clickTarget();
      this.timer.cancel();
   }
}
