/*
 * Timer task that completes a ChatPanel step when it fires, then cancels its own timer.
 */
package game5;

import java.util.Timer;
import java.util.TimerTask;

public final class TimerCancelTask extends TimerTask {
    private final Timer timer;

    TimerCancelTask(Timer timer) {
        this.timer = timer;
    }

    public final void run() {
        ChatPanel.completeStep();
        timer.cancel();
    }
}
