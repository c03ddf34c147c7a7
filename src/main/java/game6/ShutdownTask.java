/*
 * Timer task that calls AutoPlayer.beginAttack, then cancels its own timer.
 */
package game6;

import java.util.Timer;
import java.util.TimerTask;

public final class ShutdownTask extends TimerTask {
   private final Timer timer;

   ShutdownTask(Timer taskTimer) {
      this.timer = taskTimer;
   }

   public final void run() {
      AutoPlayer.beginAttack();
      this.timer.cancel();
   }
}
