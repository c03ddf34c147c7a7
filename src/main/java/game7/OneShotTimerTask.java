/*
 * Timer task that calls AutoFarmer.sendAction once and then cancels its owning timer, so no later
 * runs occur.
 */
package game7;

import java.util.Timer;
import java.util.TimerTask;

public final class OneShotTimerTask extends TimerTask {
    private final Timer timer;

    OneShotTimerTask(Timer timer) {
        this.timer = timer;
    }

    public final void run() {
        AutoFarmer.sendAction();
        this.timer.cancel();
    }
}
