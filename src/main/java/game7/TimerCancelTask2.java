/*
 * Runs when the timer fires: it finishes the chat panel attack, then cancels its timer.
 */
package game7;

import java.util.Timer;
import java.util.TimerTask;

public final class TimerCancelTask2 extends TimerTask {

	private final Timer timer;

	TimerCancelTask2(Timer timer) {
		this.timer = timer;
	}

	@Override
	public final void run() {
		ChatPanel.finishAttack();
		timer.cancel();
	}

}
