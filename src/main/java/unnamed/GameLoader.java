/*
 * Opens a server connection for the owning ServerConnection2 on its own thread. It clears the
 * shared ready flag and starts a Watchdog, then builds a ServerConnection from the resource name
 * and id and opens its output and input. It starts the send-queue and PacketReader threads and
 * writes a first packet, keeping owner.closing true until then. If any step throws, it waits 500
 * ms and, when ready is still false and a listener exists, disconnects the owner and tells the
 * listener.
 */
package unnamed;

public final class GameLoader implements Runnable {

    private final String resourceName;
    private final int resourceId;
    final ServerConnection2 owner;

    GameLoader(ServerConnection2 connection, String resourceName, int resourceId) {
        this.owner = connection;
        this.resourceName = resourceName;
        this.resourceId = resourceId;
    }

    public final void run() {
        ServerConnection2.ready = false;
        new Thread(new Watchdog(this)).start();
        owner.closing = true;
        Thread currentThread = Thread.currentThread();
        currentThread.setPriority(Thread.MIN_PRIORITY);
        owner.connecting = true;
        try {
            // The handler must be stored first, because the output and input below are both taken
            // from getHandler.
            ServerConnection2.setHandler(this.owner, new ServerConnection(resourceName, resourceId));
            ServerConnection2.getHandler(this.owner);
            ServerConnection2.setOutput(this.owner, ServerConnection2.getHandler(this.owner).openOutput());
            this.owner.input = ServerConnection2.getHandler(this.owner).openInput();
            // The send-queue thread starts only after the output is set, and the reader only after
            // the input is set.
            new Thread(ServerConnection2.getSendQueue(this.owner)).start();
            this.owner.readerThread = new Thread(new PacketReader(this.owner));
            this.owner.readerThread.start();
            this.owner.lastActivity = System.currentTimeMillis();
            ServerConnection2.invokeWritePacket(this.owner, new DataBuffer((byte) -27));
            this.owner.closing = false;
            Session2 mSession2 = ServerConnection2.listener;
        } catch (Exception ex) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException ignored) {
            }
            // ready is read after the wait, so a connection that became ready in those 500 ms is
            // not torn down.
            if (!ServerConnection2.ready && ServerConnection2.listener != null) {
                this.owner.disconnect();
                ServerConnection2.listener.onDisconnect();
            }
        }

    }
}
