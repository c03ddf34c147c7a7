/*
 * Runs as a thread for one connection, polling every 10 ms while it stays connected. Once the
 * connection is encrypted, it drains queued packets oldest first through ServerConnection.sendRaw.
 */
package game4;

import java.util.Vector;

public final class MessageQueuePump implements Runnable {
 
	private Vector queue;
	private ServerConnection owner;

	public MessageQueuePump(ServerConnection owner) {
		this.owner = owner;
		this.queue = new Vector();
	}

	public final void enqueue(DataBuffer packet) {
		this.queue.addElement(packet);
	}

	public final void clear() {
		if (this.queue != null)
			this.queue.removeAllElements();
	}

	public final void run() {
		try {
 
			while (this.owner.connected) {
 
				// Until encryption is on, packets stay queued rather than being dropped.
				if (this.owner.encrypted) {
 
					while (this.queue.size() > 0) {
						DataBuffer packet = (DataBuffer) this.queue.elementAt(0);
						this.queue.removeElementAt(0);
						ServerConnection.sendRaw(this.owner, packet);
					}
				}
 
				try {
					Thread.sleep(10L);
				} catch (InterruptedException ex) {}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
