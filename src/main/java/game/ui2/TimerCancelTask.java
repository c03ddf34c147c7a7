/*
 * Runs once to call ChatPanel.sendAction, then cancels the timer that scheduled it.
 */
package game.ui2;

import java.util.Timer;
import java.util.TimerTask;

public final class TimerCancelTask extends TimerTask
{
	private final Timer timer;

	TimerCancelTask(final Timer timer) {
		this.timer = timer;
	}

	public final void run() {
		ChatPanel.sendAction();
		this.timer.cancel();
	}
}
