/*
 * Timer task that calls AutoPilot.tryAttack once, then cancels the Timer it was given.
 */
package game8;

import java.util.Timer;
import java.util.TimerTask;

public final class ShutdownTask2 extends TimerTask {

    private final Timer timer;

    ShutdownTask2(Timer t) {
        timer = t;
    }

    public final void run() {
        AutoPilot.tryAttack();

        timer.cancel();
    }
}
