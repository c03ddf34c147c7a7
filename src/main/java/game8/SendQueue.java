package game8;

import java.util.Vector;

/**
 * Sends packets in the background for one NetworkSession: enqueue adds packets, and run writes
 * them in order for as long as the session stays connected.
 */
public final class SendQueue implements Runnable {
    private Vector queue;
    private NetworkSession owner;

    public SendQueue(NetworkSession session) {
        this.owner = session;
        this.queue = new Vector();
    }

    public final void enqueue(Packet packet) {
        this.queue.addElement(packet);
    }

    public final void clearQueue() {
        if (this.queue != null) {
            this.queue.removeAllElements();
        }
    }

    @Override
    public final void run() {
        try {
            while (this.owner.connected) {
                // Packets wait in the queue until the session is encrypted, then are drained
                // oldest first; the loop polls every 10 ms.
                if (this.owner.encrypted) {
                    while (this.queue.size() > 0) {
                        Packet packet = (Packet) this.queue.elementAt(0);
                        this.queue.removeElementAt(0);
                        NetworkSession.writePacketOf(this.owner, packet);
                    }
                }
                try {
                    Thread.sleep(10L);
                } catch (InterruptedException e) {
                }
            }
        } catch (Exception ex) {
            // Any exception ends the sending loop for good.
            ex.printStackTrace();
        }
    }
}
