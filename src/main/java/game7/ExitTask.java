/*
 * On firing, calls AutoFarmer.startAttack, then cancels its own timer so no further tasks run.
 */
package game7;

import java.util.Timer;
import java.util.TimerTask;

public final class ExitTask extends TimerTask {
  private final Timer timer;

  ExitTask(Timer timer) {
    this.timer = timer;
  }

  public final void run() {
    AutoFarmer.startAttack();
    this.timer.cancel();
  }
}
