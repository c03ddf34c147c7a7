/*
 * One-shot timer task that finishes the AutoFighter stage and then cancels its own Timer so no
 * further tasks run on it.
 */
package game10;

import java.util.Timer;
import java.util.TimerTask;

public final class TimerCancelTask extends TimerTask {
    private final Timer timer;
    
    TimerCancelTask(final Timer timer) {
        this.timer = timer;
    }
    
    public final void run() {
        AutoFighter.finishStage();
        this.timer.cancel();
    }
}
