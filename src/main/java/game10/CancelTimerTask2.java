/*
 * A one-shot timer task that calls AutoFighter.advanceToAttack and then cancels the Timer it was
 * given.
 */
package game10;

import java.util.Timer;
import java.util.TimerTask;

public final class CancelTimerTask2 extends TimerTask
{

    CancelTimerTask2(Timer cancelTimer)
    {
        timer = cancelTimer;
    }

    public final void run()
    {
        AutoFighter.advanceToAttack();
        timer.cancel();
    }

    private final Timer timer;
}
