package game.ui2;

import java.util.Timer;
import java.util.TimerTask;

/**
 * One-shot timer task: runs the pending action, then cancels its timer.
 */
public final class ShutdownTimerTask extends TimerTask {

    private final Timer timer;

    ShutdownTimerTask(Timer timer) {
        this.timer = timer;
    }

    /**
     * The action runs first; cancelling then stops any further runs of this timer.
     */
    public final void run() {
        AutoPilot.confirmAction();
        this.timer.cancel();
    }
}
