/*
 * Runs once when its Timer fires: tells AutoTaskController the move has finished, then cancels
 * that Timer so it runs no further tasks.
 */
package game4;

import java.util.Timer;
import java.util.TimerTask;

public final class OneShotTimerTask extends TimerTask {

    private final Timer timer;

    OneShotTimerTask(Timer timer) {
        this.timer = timer;
    }

    public final void run() {
        AutoTaskController.finishMove();
        this.timer.cancel();
    }
}
