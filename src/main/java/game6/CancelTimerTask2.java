/*
 * Starts the auto-player task once when the timer fires, then cancels that same timer.
 */
package game6;

import java.util.Timer;
import java.util.TimerTask;

public final class CancelTimerTask2 extends TimerTask {
	private final Timer timer;

	CancelTimerTask2(Timer timer) {
		this.timer = timer;
	}

	@Override
	public final void run() {
		AutoPlayer.startTask();
		timer.cancel();
	}
}
