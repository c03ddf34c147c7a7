/*
 * Opens the network session for a MessageConnection on its own thread. It starts a Watchdog,
 * connects a SocketClient using name as the host and loadMode as the port, and opens the output
 * and input streams. It then starts the sender and PacketReader threads and sends a first buffer.
 * shutdown is true from the start and only goes back to false once all of this succeeds.
 */
package game7;

public final class StartupTask implements Runnable {
    private final String  name;
    private final int  loadMode;
    final MessageConnection owner;

StartupTask(MessageConnection owner,String name, int loadMode) {
        this.owner   = owner;
        this.name     = name;
        this.loadMode  = loadMode;
    }

    public final void run() {
        // Set to false before the Watchdog starts; the failure path below reports only while it is
        // still false.
        MessageConnection.initialized = false;
        new Thread(new Watchdog(this)).start();
        this.owner.shutdown = true;
        // Runs the connection work at the lowest thread priority.
        Thread.currentThread().setPriority(1);
        this.owner.connected = true;
        try {
            int port = this.loadMode;
            String host = this.name;
            MessageConnection.setSession(owner, new SocketClient(host, port));
            MessageConnection.getSession(owner);
            MessageConnection.setOutput(owner, MessageConnection.getSession(owner).openOutput());
            this.owner.input = MessageConnection.getSession(owner).openInput();
            new Thread(MessageConnection.getSender(owner)).start();
            this.owner.netThread = new Thread(new PacketReader(owner));
            this.owner.netThread.start();
            this.owner.lastActivity = System.currentTimeMillis();
            MessageConnection.writeTo(owner, new DataBuffer((byte) -27));
            this.owner.shutdown = false;
            Engine handler = MessageConnection.handler;
            return;
        } catch (Exception ex) {
            try {
                Thread.sleep(500L);
            } catch (InterruptedException ie) {
            }
            if (!MessageConnection.initialized && MessageConnection.handler != null) {
                this.owner.close();
                MessageConnection.handler.onConnectFailed();
            }
        }
    } // end of run

}
