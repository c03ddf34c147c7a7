package game9;

/**
 * Gives up a connection attempt that hangs. It runs on its own thread beside a ConnectTask:
 * after TIMEOUT milliseconds, if the attempt still has not written its first message (closing is
 * still set), it marks the failure as reported through NetworkConnection.ready, drops the
 * connection and tells the listener. The task's own failure path sees ready and stays quiet.
 */
public final class TimeoutWatchdog implements Runnable {
    /** How long a connection attempt may take. */
    private static final long TIMEOUT = 20000L;

    private final ConnectTask task;

    public TimeoutWatchdog(ConnectTask task) {
        this.task = task;
    }

    public final void run() {
        try {
            // An interrupt ends the wait early, and the check below then runs at once.
            Thread.sleep(TIMEOUT);
        } catch (InterruptedException interrupted) {
        }

        if (this.task.owner.closing && !NetworkConnection.ready) {
            // This is set before disconnect so that the task's failure path sees ready and does
            // not report the failure a second time.
            NetworkConnection.ready = true;
            this.task.owner.disconnect();
            if (NetworkConnection.listener != null) {
                NetworkConnection.listener.shutdown();
            }
        }
    }
}
