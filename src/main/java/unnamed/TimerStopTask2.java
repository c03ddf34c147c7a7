/*
 * One-shot timer task that finishes the auto-player's current step, then cancels the timer that
 * ran it.
 */
package unnamed;

import java.util.Timer;
import java.util.TimerTask;

public final class TimerStopTask2 extends TimerTask {
    private final Timer timer;
    
    TimerStopTask2(Timer timerObj) { this.timer = timerObj; }
    
    public final void run() {
        unnamed.AutoPlayer.finishStep();
        this.timer.cancel();
    }
}
