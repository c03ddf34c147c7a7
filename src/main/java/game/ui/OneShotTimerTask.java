/*
 * Timer task that calls ChatPanel.finishTask, then cancels its timer so it runs only once.
 */
package game.ui;

import java.util.Timer;
import java.util.TimerTask;

public final class OneShotTimerTask extends TimerTask {

    private final Timer timer;

    OneShotTimerTask(Timer timer) {
        this.timer = timer;
    }

    public final void run() {
        ChatPanel.finishTask();
        timer.cancel();
    }
}
