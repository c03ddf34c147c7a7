package game10;

/**
 * Opens the server connection on its own thread, starts the reader and
 * writer threads and sends the first message; on failure it disconnects
 * and notifies the listener.
 */
public final class StartupTask
implements Runnable
{
	private final String levelName;
	private final int slot;
	final ServerConnection owner;

	StartupTask(ServerConnection owner0, String levelName0, int slot0)
	{
		owner = owner0;
		levelName = levelName0;
		slot = slot0;
	}

	public void run()
	{
		// Reset before connecting; the failure path checks it after a 500 ms wait.
		ServerConnection.initialized = false;
		new Thread(new WorkerThread(this)).start();
		// Stays true until the first message is written, so a failure part-way leaves the
		// connection marked closed.
		owner.closed = true;
		// 1 is Thread.MIN_PRIORITY.
		Thread.currentThread().setPriority(1);
		owner.connecting = true;
		try
		{
			ServerConnection.setSession(owner, new SocketClient(levelName, slot));
			ServerConnection.setOutput(owner, ServerConnection.getSession(owner).openOutput());
			owner.input = ServerConnection.getSession(owner).openInput();

			new Thread(ServerConnection.getSendQueue(owner)).start();

			owner.thread = new Thread(new PacketReader(owner));
			owner.thread.start();
			owner.timestamp = System.currentTimeMillis();
			ServerConnection.writeMessageOf(owner, new StreamBuffer((byte) 229));
			owner.closed = false;
		} catch (Exception e)
		{
			try
			{
				// If initialized becomes true during this wait, the disconnect and listener call
				// are skipped.
				Thread.sleep(500L);
			} catch (InterruptedException ignored) { }
			if (!ServerConnection.initialized && ServerConnection.listener != null)
			{
				owner.disconnect();
				ServerConnection.listener.onDisconnect();
			}
		}
	}
}
