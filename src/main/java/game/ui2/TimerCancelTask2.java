/*
 * A one-shot TimerTask that advances AutoPilot's state, then cancels the timer it was scheduled
 * on.
 */
package game.ui2;

import java.util.Timer;
import java.util.TimerTask;

final public class TimerCancelTask2 extends TimerTask {

    private final Timer timer;

     TimerCancelTask2(Timer timer)
    {
        this.timer = timer;
    }

    @Override
    public final void run()
    {
        AutoPilot.advanceState();
        this.timer.cancel();
    }
}
