/*
 * Runs a background loop that writes queued packets, oldest first, through the owning session
 * while it stays connected, checking every 10 ms. Packets wait in the queue until the session's
 * encrypted flag is set. Any exception ends the loop after printing its stack trace.
 */
package game6;

import java.util.Vector;

public final class MessageQueueRunner implements Runnable {

    private Vector queue;
    private NetworkSession owner;

    public MessageQueueRunner(NetworkSession networkSession) {
        owner = networkSession;
        queue = new Vector();
    }

    public final void enqueue(Packet packet) {
        queue.addElement(packet);
    }

    public final void clear() {
        if (queue != null) {
            queue.removeAllElements();
        }
    }

    public final void run() {
        try {
            while (owner.connected) {
                if (owner.encrypted) {
                    // The queue is drained fully before sleeping, so a burst goes out in one pass.
                    while (queue.size() > 0) {
                        Packet packet = (Packet) queue.elementAt(0);
                        queue.removeElementAt(0);
                        NetworkSession.writeMessageOf(owner, packet);
                    }
                }
                try {
                    Thread.sleep(10L);
                } catch (InterruptedException e) {
                }
            }
            return;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
