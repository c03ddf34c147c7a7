/*
 * A timer task that runs AutoPlayer.handleMenuChoice and then cancels the Timer it was given, so
 * that timer runs no further tasks.
 */
package unnamed;

import java.util.Timer;
import java.util.TimerTask;

public final class ExitTimerTask extends TimerTask {
    private final Timer timer;

    ExitTimerTask(Timer timer) {
        this.timer = timer;
    }

    public final void run() {
        AutoPlayer.handleMenuChoice();
        this.timer.cancel();
    }
}
