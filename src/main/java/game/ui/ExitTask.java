/*
 * One-shot timer task: starts AutoTargetController's task, then cancels the owning timer so it
 * stops further runs.
 */
package game.ui;

import java.util.Timer;
import java.util.TimerTask;

public final class ExitTask extends TimerTask {
    private final Timer timer;

    public final void run() {

        AutoTargetController.startTask();
        timer.cancel();
    }

    ExitTask(Timer var1) {
        timer = var1;
    }
}
