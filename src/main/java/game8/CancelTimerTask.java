/*
 * Timer task that calls ChatPanel.useItem once, then cancels the timer it was given.
 */
package game8;

import java.util.Timer;
import java.util.TimerTask;

public final class CancelTimerTask extends TimerTask {
   private final Timer timer;

   CancelTimerTask(Timer timer) {
      this.timer = timer;
   }

   public final void run() {
      ChatPanel.useItem();
      this.timer.cancel();
   }
}
