/*
 * A background loop that writes queued packets to its connection, oldest first, for as long as the
 * connection's connecting flag is set.
 */
package unnamed;

import java.util.Vector;

public final class PacketWriter implements Runnable {
    private Vector queue;
    private ServerConnection2 client;

    public PacketWriter(ServerConnection2 client) {
        this.client = client;
        this.queue = new Vector();
    }

    public final void enqueue(DataBuffer packet) {
        this.queue.addElement(packet);
    }

    public final void clearQueue() {
        if (this.queue != null) {
            this.queue.removeAllElements();
        }
    }

    public final void run() {
        try {
            while (this.client.connecting) {
                // Packets stay in the queue until encrypted is set; then every queued packet is
                // written in order.
                if (this.client.encrypted) {
                    while (this.queue.size() > 0) {
                        DataBuffer packet = (DataBuffer)this.queue.elementAt(0);
                        this.queue.removeElementAt(0);
                        ServerConnection2.invokeWritePacket(this.client, packet);
                    }
                }
                // Polls every 10 ms and ignores interrupts; the loop ends only when connecting
                // becomes false or a write throws.
                try {
                    Thread.sleep(10L);
                } catch (InterruptedException e) {
                }
            }
        } catch (Exception err) {
            err.printStackTrace();
        }
    }
}
