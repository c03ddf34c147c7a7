/*
 * Timer task that calls AutoPilot.finishAttack once, then cancels its own timer.
 */
package game8;

import java.util.Timer;
import java.util.TimerTask;

public final class TimerStopTask extends TimerTask {

    private final Timer timer;

    TimerStopTask(Timer timer) {
        this.timer = timer;
    }

    public final void run() {
        AutoPilot.finishAttack();
        this.timer.cancel();
    }

}
