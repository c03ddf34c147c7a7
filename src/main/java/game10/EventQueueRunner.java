/*
 * Background loop that buffers outgoing StreamBuffers and writes them in FIFO order through
 * ServerConnection.writeMessageOf. It writes only while the owner's encrypted flag is set, and
 * polls every 10 ms for as long as the owner's connecting flag stays true. Buffers enqueued before
 * encryption is on wait in the queue.
 */
package game10;

import java.util.Vector;

public final class EventQueueRunner implements Runnable {
    private Vector pending;
    private ServerConnection owner;
    
    public EventQueueRunner(final ServerConnection owner) {
        this.owner = owner;
        this.pending = new Vector();
    }
    
    public final void enqueue(final StreamBuffer streamBuffer) {
        this.pending.addElement(streamBuffer);
    }
    
    public final void clearPending() {
        if (this.pending != null) {
            this.pending.removeAllElements();
        }
    }
    
    /**
     * The loop ends when owner.connecting turns false. Any exception also ends it after printing
     * the stack trace, and unsent buffers stay in pending.
     */
    public final void run() {
        try {
            while (this.owner.connecting) {
                if (this.owner.encrypted) {
                    while (this.pending.size() > 0) {
                        final StreamBuffer streamBuffer = (StreamBuffer) this.pending.elementAt(0);
                        // The head is removed before the write, so a buffer whose write throws is
                        // not tried again.
                        this.pending.removeElementAt(0);
                        ServerConnection.writeMessageOf(this.owner, streamBuffer);
                    }
                }
                try {
                    Thread.sleep(10L);
                }
                catch (InterruptedException ex) {}
            }
        }
        catch (Exception ex2) {
            ex2.printStackTrace();
        }
    }
}
