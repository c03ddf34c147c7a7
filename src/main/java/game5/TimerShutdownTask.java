/*
 * Timer task that queues a chat panel task when fired, then cancels its own timer.
 */
package game5;

import java.util.Timer;
import java.util.TimerTask;

public final class TimerShutdownTask extends TimerTask
{
    private final Timer timer;

    TimerShutdownTask(Timer timer1)
    {
        timer=timer1;
    }

    public final void run()
    {
        ChatPanel.queueTask();
        timer.cancel();
    }
}
