/*
 * TimerTask that runs AutoPilot.actOnTarget once, then cancels its Timer so nothing further runs.
 */
package game5;

import java.util.Timer;
import java.util.TimerTask;

public final class TimerStopTask extends TimerTask {
	private final Timer timer;

	TimerStopTask(Timer timer) {
		this.timer = timer;
	}

	public final void run() {
		AutoPilot.actOnTarget();
		this.timer.cancel();
	}
}
