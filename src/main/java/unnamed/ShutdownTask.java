/*
 * Timer task that, when fired, continues AutoPlayer past its target, then cancels its own timer.
 */
package unnamed;

import java.util.Timer;
import java.util.TimerTask;

public final class ShutdownTask extends TimerTask {

    private final Timer timer;

    ShutdownTask(Timer timer) {
        this.timer = timer;
    }

    public final void run() {
        AutoPlayer.continueAfterTarget();
        this.timer.cancel();
    }
}
