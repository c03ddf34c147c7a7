/*
 * When the timer fires, calls AutoPlayer.confirmAction and then cancels the owning timer, so the
 * task runs only once.
 */
package unnamed;

import java.util.Timer;
import java.util.TimerTask;

public final class TimerCancelTask extends TimerTask
{

    private final Timer timer;

    TimerCancelTask(Timer timer1)
    {
        timer = timer1;
    }

    public final void run()
    {
        AutoPlayer.confirmAction();
        timer.cancel();
    }
}
