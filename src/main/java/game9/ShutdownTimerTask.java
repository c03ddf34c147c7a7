/*
 * When the timer fires, calls AutoController.advance and then cancels that same timer, ending its
 * scheduled tasks.
 */
package game9;

import java.util.Timer;
import java.util.TimerTask;

public final class ShutdownTimerTask
	extends TimerTask
{
	private final Timer	timer;
	
	ShutdownTimerTask(final Timer timer)
	{
		this.timer = timer;
	}
	
	public final void run()
	{
		AutoController.advance();
		timer.cancel();
	}
}
