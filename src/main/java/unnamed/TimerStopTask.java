package unnamed;

import java.util.Timer;
import java.util.TimerTask;

// Runs the auto player's action once, then stops its timer.
public final class TimerStopTask extends TimerTask
{
    private final Timer timer;
    TimerStopTask(Timer timer)
    {
        this.timer = timer;
    }
    public final void run()
    {
        AutoPlayer.dispatchAction();
        // Cancelling after the first run makes the action happen once.
        this.timer.cancel();
    }
}
