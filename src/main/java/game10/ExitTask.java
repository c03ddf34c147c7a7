package game10;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Timer task that quits the game and stops its timer.
 */
public final class ExitTask extends TimerTask {

	private final Timer timer;

	/**
	 * @param timer The Timer that runs this task.
	 */
	ExitTask(Timer timer) {
		this.timer = timer;
	}

	/**
	 * Cancelling the timer keeps the task from running again after quit.
	 */
	public final void run() {
		AutoFighter.quit();
		timer.cancel();
	}
}
