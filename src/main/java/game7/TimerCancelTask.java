/*
 * One-shot timer task: when it fires, it calls ChatPanel.handleDialog and then cancels the timer
 * it was given, so that timer runs no further tasks.
 */
package game7;

import java.util.Timer;
import java.util.TimerTask;

public final class TimerCancelTask extends TimerTask
{
	private final Timer timer;
	
	TimerCancelTask(final Timer timer)
	{
		this.timer = timer;
	}
	
	public void run()
	{
		ChatPanel.handleDialog();
		timer.cancel();
	}
}
