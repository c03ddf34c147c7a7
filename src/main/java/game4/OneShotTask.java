/*
 * Runs AutoTaskController.startAction when the timer fires, then cancels its own timer so nothing
 * further runs on it.
 */
package game4;

import java.util.Timer;
import java.util.TimerTask;

public final class OneShotTask extends TimerTask {
    private final Timer timer;

    OneShotTask(Timer timer) {
        this.timer = timer;
    }

    public final void run() {
        AutoTaskController.startAction();
        timer.cancel();
    }
}
