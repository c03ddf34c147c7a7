/*
 * A one-shot timer task: when it fires, it calls AutoTargetController.completeTask and then
 * cancels the timer it was given.
 */
package game.ui;

import java.util.Timer;
import java.util.TimerTask;

public final class TimerCancelTask2 extends TimerTask {

	TimerCancelTask2(Timer timer) {
		this.timer = timer;
	}

	/* (non-Javadoc)
	 * @see java.util.TimerTask#run()
	 */
	public final void run() {
			AutoTargetController.completeTask();
			this.timer.cancel();
		}

	private final Timer timer;
}
