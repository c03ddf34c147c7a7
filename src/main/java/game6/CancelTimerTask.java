/*
 * Timer task that, when run, calls ChatPanel.submitTask and then cancels its own timer.
 */
package game6;

import java.util.Timer;
import java.util.TimerTask;

public final class CancelTimerTask extends TimerTask {

	private final Timer timer;

	CancelTimerTask(Timer timer) {
		this.timer = timer;
	}

	public final void run() {
		ChatPanel.submitTask();
		timer.cancel();
	}
}
