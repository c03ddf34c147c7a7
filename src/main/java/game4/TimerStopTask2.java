/*
 * Timer task that calls ChatPanel.confirmAction and then cancels its own timer, so that timer runs
 * no further tasks.
 */
package game4;

import java.util.Timer;
import java.util.TimerTask;

public final class TimerStopTask2 extends TimerTask {
   private final Timer timer;

   TimerStopTask2(Timer timer) {
      this.timer = timer;
   }

   public final void run() {
      ChatPanel.confirmAction();
      this.timer.cancel();
   }
}
