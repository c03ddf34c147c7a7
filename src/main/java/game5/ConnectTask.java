/*
 * Opens a Session for the stored name and slot on a background thread, hands its output and input
 * streams to the owning NetworkSession, and starts the send-queue thread and a PacketReader loop
 * thread before writing a first packet. A ConnectWatchdog thread is started first so that it runs
 * alongside the attempt.
 */
package game5;

public final class ConnectTask implements Runnable {

	private final String name;
	private final int slot;
	final NetworkSession owner;

	ConnectTask(NetworkSession owner, String nameArg, int slotArg) {
		this.owner = owner;
		this.name = nameArg;
		this.slot = slotArg;
	}

	public final void run() {
		NetworkSession.ready = false;
		(new Thread(new ConnectWatchdog(this))).start();
		owner.connecting = true;
		Thread.currentThread().setPriority(1);
		owner.closing = true;
		try {
			NetworkSession.setSession(owner, new Session(this.name, this.slot));
			NetworkSession.getSession(owner);
			NetworkSession.setOutput(owner, NetworkSession.getSession(owner).openOutput());
			owner.input = NetworkSession.getSession(owner).openInput();
			(new Thread(NetworkSession.getSendQueue(owner))).start();
			owner.loopThread = new Thread(new PacketReader(owner));
			owner.loopThread.start();
			owner.lastActivity = System.currentTimeMillis();
			NetworkSession.writePacketOf(owner, new Packet((byte) -27));
			owner.connecting = false;
		} catch(Exception exception) {
			try {
				Thread.sleep(500L);
			} catch(InterruptedException interruptedexception) {}
			// After half a second, a failed attempt is only reported if nothing has set the shared
			// ready flag in the meantime.
			if(!NetworkSession.ready && NetworkSession.listener != null)
			{
				owner.disconnect();
				NetworkSession.listener.onDisconnect();
			}
		}
	}

}
