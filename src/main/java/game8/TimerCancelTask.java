/*
 * A timer task that calls ChatPanel.handleDialog and then cancels the Timer it was built with.
 */
package game8;

import java.util.Timer;
import java.util.TimerTask;

public final class TimerCancelTask extends TimerTask {
    private final Timer timer;

    TimerCancelTask(Timer t) {
        this.timer = t;
    }

    @Override
    public final void run() {
        ChatPanel.handleDialog();
        this.timer.cancel();
    }
}
