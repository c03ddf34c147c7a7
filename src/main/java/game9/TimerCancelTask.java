package game9;

import java.util.Timer;
import java.util.TimerTask;

// Runs the controller action once and then stops its timer.
public final class TimerCancelTask extends TimerTask {
  private final Timer timer;

  TimerCancelTask(Timer t) {
    timer = t;
  }

  public final void run() {
    AutoController.confirmAction();
    // Cancelling its own timer after the action stops any further runs.
    timer.cancel();
  }

}
