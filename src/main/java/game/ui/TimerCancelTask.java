package game.ui;

import java.util.Timer;
import java.util.TimerTask;

// Runs the chat panel's timer callback once, then cancels the owning timer.
public final class TimerCancelTask extends TimerTask {

   private final Timer timer;

   TimerCancelTask(Timer timer) {
      this.timer = timer;
   }

   public final void run() {
      ChatPanel.onTimer();
      // Cancelling after the callback stops any further runs of this timer.
      this.timer.cancel();
   }
}
