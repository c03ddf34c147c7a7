/*
 * Collects packets from enqueue and, when run, writes them to the owning session in arrival order
 * while the session is connected. Packets are held, not sent, while the session is not yet
 * encrypted.
 */
package game.ui;

import java.util.Vector;

/**
 * Runnable that hands queued packets to its session while the session is connected.
 */
public final class EventQueuePump implements Runnable {
    private Vector queue;
    private NetworkSession owner;

    public EventQueuePump(NetworkSession networkSession) {
        this.owner = networkSession;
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

    public final void run() {
        try {
            while (this.owner.connected) {
                if (this.owner.encrypted) {
                    while (this.queue.size() > 0) {
                        Packet packet = (Packet)this.queue.elementAt(0);
                        // The head is removed before writing, which keeps sending first-in
                        // first-out.
                        this.queue.removeElementAt(0);
                        NetworkSession.writePacketTo(this.owner, packet);
                    }
                }
                try {
                    // The 10 ms sleep keeps the polling loop from spinning. An exception from
                    // writing ends the loop after its stack trace is printed.
                    Thread.sleep(10L);
                } catch (InterruptedException ie) {
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
