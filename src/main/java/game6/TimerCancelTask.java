/*
 * When the timer fires, the task calls AutoPlayer.finishWait, then cancels the timer that
 * scheduled it.
 */
package game6;

import java.util.Timer;
import java.util.TimerTask;

public final class TimerCancelTask extends TimerTask {
    private final Timer timer;

    TimerCancelTask(Timer timer) {
        this.timer = timer;
    }

    @Override
    public final void run() {
        AutoPlayer.finishWait();
        timer.cancel();
    }
}
