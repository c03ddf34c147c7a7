/*
 * Timer task that, when fired, starts automatic movement and then cancels its owning timer.
 */
package game4;

import java.util.Timer;
import java.util.TimerTask;

public final class ExitTask extends TimerTask {

    ExitTask(Timer ownerTimer) {
        timer = ownerTimer;
    }

    public final void run() {
        AutoTaskController.startMove();
        timer.cancel();
    }

    private final Timer timer;
}
