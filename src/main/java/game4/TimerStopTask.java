/*
 * A one-shot timer task that calls AutoTaskController.handleDialogChoice and then cancels its
 * timer.
 */
package game4;

import java.util.Timer;
import java.util.TimerTask;

public final class TimerStopTask extends TimerTask {

	private final Timer timer;
	
	TimerStopTask(Timer timer) {
		this.timer = timer;
	}
	
	public final void run() {
		AutoTaskController.handleDialogChoice();
		this.timer.cancel();
	}
}
