/*
 * Runs ChatPanel.checkResult once when the timer fires, then cancels the timer.
 */
package game6;

import java.util.Timer;
import java.util.TimerTask;

public final class OneShotTimerTask extends TimerTask {

    private final Timer timer;

    OneShotTimerTask(Timer timer) {
        this.timer = timer;
    }

    public final void run() {
        ChatPanel.checkResult();
        timer.cancel();
    }
}
