/*
 * On firing, calls AutoFarmer.applyAction once, then cancels its own Timer so nothing further
 * runs.
 */
package game7;

import java.util.Timer;
import java.util.TimerTask;

public final class CancelTimerTask extends TimerTask {
   private final Timer timer;

   CancelTimerTask(Timer timer) {
      this.timer = timer;
   }

   public final void run() {
      AutoFarmer.applyAction();
      this.timer.cancel();
   }
}
