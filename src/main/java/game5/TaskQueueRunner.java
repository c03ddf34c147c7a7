/*
 * Runs a background loop that sends queued DataBuffers through the owning ServerConnection in
 * first-in, first-out order. enqueue and clearQueue can be called from other threads, since Vector
 * synchronises each call. The loop runs while the owner's closing flag is true and drains the
 * queue only while encrypted is set, so packets wait until then. It sleeps 10 ms between passes,
 * and any exception prints its stack trace and ends the loop for good.
 */
package game5;

import java.util.Vector;

public final class TaskQueueRunner implements Runnable {
    private Vector queue;
    private ServerConnection owner;

    public TaskQueueRunner(final ServerConnection owner) {
        super();
        this.owner = owner;
        queue = new Vector();
    }

    public final void enqueue(final DataBuffer dataBuffer) {
        queue.addElement(dataBuffer);
    }

    public final void clearQueue() {
        if (queue != null) {
            queue.removeAllElements();
        }
    }

    @Override
    public final void run() {
        try {
            while (owner.closing) {
                if (owner.encrypted) {
                    while (queue.size() > 0) {
                        final DataBuffer dataBuffer = (DataBuffer) queue.elementAt(0);
                        queue.removeElementAt(0);
                        ServerConnection.writePacketOf(owner, dataBuffer);
                    }
                }
                try {
                    Thread.sleep(10L);
                } catch (InterruptedException ex) {
                }
            }
        } catch (Exception ex2) {
            ex2.printStackTrace();
        }
    }
}
