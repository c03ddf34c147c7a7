/*
 * A timer task that queues an AutoController action, then cancels its own timer so it runs once.
 */
package game9;

import java.util.Timer;
import java.util.TimerTask;

public final class TimerStopTask extends TimerTask {

    private final Timer timer;

    TimerStopTask(Timer timer) {
        this.timer = timer;
    }

    @Override
    public final void run() {
        AutoController.queueAction();
        this.timer.cancel();
    }
}
