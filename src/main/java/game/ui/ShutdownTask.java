/*
 * When it fires, advances the chat panel's task and then cancels its timer, stopping any further
 * runs.
 */
package game.ui;

import java.util.Timer;
import java.util.TimerTask;

final class ShutdownTask extends TimerTask {

    ShutdownTask(Timer timer)
    {
        this.timer = timer;
    }

    public final void run()
    {
        ChatPanel.advanceTask();
        this.timer.cancel();
    }

    private final Timer timer;
}
