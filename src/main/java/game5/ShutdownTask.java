/*
 * Calls AutoPilot.confirmTask when the timer fires, then cancels the given Timer so it runs
 * nothing further.
 */
package game5;

import java.util.Timer;
import java.util.TimerTask;

public final class ShutdownTask extends TimerTask {
    private final Timer timer;
    
    ShutdownTask(Timer timer) {
        this.timer = timer;
    }
    
    public final void run() {
        AutoPilot.confirmTask();
        this.timer.cancel();
    }
}
