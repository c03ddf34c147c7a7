/*
 * Background packet sender. enqueue appends packets, and run loops while the owning session is
 * connected. Once the session is encrypted, run writes out the whole queue in order and then polls
 * again every 10 ms. Packets queued earlier wait until encryption is on.
 */
package game7;

import java.util.Vector;

public final class SendQueue implements Runnable {

	private Vector queue;
	private NetworkSession owner;
	
	public SendQueue(NetworkSession ownerRef) {
		this.owner = ownerRef;
		
		this.queue = new Vector();
	}
	
	public void enqueue(Packet p) {
		queue.addElement(p);
	}
	
	public void clear() {
		if (queue != null) {
			queue.removeAllElements();
		}
	}
	
	public void run() {
		try {
			while (owner.connected) {
				if (owner.encrypted) {
					while (queue.size() > 0) {
						// Taking index 0 first sends packets in the order they were queued.
						final Packet packet = (Packet)queue.elementAt(0);
						queue.removeElementAt(0);
						NetworkSession.writeTo(owner, packet);
					}
				}
				
				// wait till more data
				// or disconnect
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					
				}
			}
		} catch (Exception e) {
			// Any exception ends the send loop for good.
			e.printStackTrace();
		}
	}
}
