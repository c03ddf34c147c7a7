/*
 * Runs AutoController.handleDialog once, then cancels its timer so nothing else scheduled on it
 * runs.
 */
package game9;

import java.util.Timer;
import java.util.TimerTask;

public final class StopTimerTask extends TimerTask {
   private final Timer timer;

   StopTimerTask(Timer timer) {
      this.timer = timer;
   }

   @Override
   public final void run() {
      AutoController.handleDialog();
      this.timer.cancel();
   }
}
