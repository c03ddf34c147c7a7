/*
 * Opens a connection for the owning NetworkConnection using name and version, on the thread that
 * runs this task. It starts a ConnectTimeout thread, marks the owner connected and closing, opens
 * a SocketClient session with its output and input, and starts the send-queue and PacketReader
 * threads. It then records the activity time, sends an initial packet and clears closing. If any
 * step throws, it waits 500 ms and then, unless NetworkConnection.flag was set in the meantime and
 * as long as a listener exists, disconnects the owner and notifies the listener.
 */
package game8;

public final class LoaderTask implements Runnable {
	private final String name;
	private final int version;
	final NetworkConnection owner;

	LoaderTask(NetworkConnection var1, String var2, int var3) {
		this.owner = var1;
		this.name = var2;
		this.version = var3;
	}

	public final void run() {
		// Reset before the timeout thread starts. The catch block checks it again after its pause.
		NetworkConnection.flag = false;
		(new Thread(new ConnectTimeout(this))).start();
		this.owner.closing = true;
		// Priority 1 is Thread.MIN_PRIORITY, the lowest.
		Thread.currentThread().setPriority(1);
		this.owner.connected = true;

		try {
			int var1 = this.version;
			String var2 = this.name;
			NetworkConnection.setSession(this.owner, new SocketClient(var2, var1));
			NetworkConnection.getSession(this.owner);
			NetworkConnection.setOutput(this.owner, NetworkConnection.getSession(this.owner).openOutput());
			this.owner.input = NetworkConnection.getSession(this.owner).openInput();
			(new Thread(NetworkConnection.getSendQueue(this.owner))).start();
			this.owner.ioThread = new Thread(new PacketReader(this.owner));
			this.owner.ioThread.start();
			this.owner.lastActivity = System.currentTimeMillis();
			NetworkConnection.writePacketOf(this.owner, new PacketStream((byte)-27));
			// closing is cleared only after the initial packet has been written, so it stays true
			// through every setup step.
			this.owner.closing = false;
			Item var4 = NetworkConnection.listener;
		} catch (Exception var3) {
			try {
				// Pauses before deciding whether to report the failure.
				Thread.sleep(500L);
			} catch (InterruptedException var5) {
			}

			if(!NetworkConnection.flag && NetworkConnection.listener != null) {
				this.owner.disconnect();
				NetworkConnection.listener.onDisconnect();
			}

		}
	}
}
