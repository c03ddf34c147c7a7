/*
 * A one-shot task that starts AutoFighter, then cancels its own Timer.
 */
package game10;

import java.util.Timer;
import java.util.TimerTask;

public final class CancelTimerTask extends TimerTask {
    private final Timer timer;

    CancelTimerTask(Timer var1) {
        this.timer = var1;
    }

    public final void run() {
        AutoFighter.startAction();
        this.timer.cancel();
    }
}
