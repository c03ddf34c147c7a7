/*
 * One-shot TimerTask: when it fires it calls ChatPanel.confirmUse, then cancels its own timer.
 */
package game8;

import java.util.Timer;
import java.util.TimerTask;

final class ShutdownTask extends TimerTask {


	public final void run() {
		ChatPanel.confirmUse();
		timer.cancel();
	}

	ShutdownTask(Timer timer)
		{this.timer = timer;}

	private final Timer timer;
}
