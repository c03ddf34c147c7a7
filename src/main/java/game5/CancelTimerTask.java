/*
 * Fires once: calls AutoPilot.handleChoice, then cancels the Timer it was given so that Timer
 * schedules nothing more.
 */
package game5;

import java.util.Timer;
import java.util.TimerTask;

public final class CancelTimerTask extends TimerTask {
    private final Timer timer;

    CancelTimerTask(final Timer timer) {
        super();
        this.timer = timer;
    }

    @Override
    public final void run() {
        AutoPilot.handleChoice();
        timer.cancel();
    }
}
