/*
 * Opens a socket session for the owning NetConnection and starts its I/O threads. run clears
 * NetConnection.initialized, starts a ThreadRunner thread, creates a SocketClient, stores its
 * output and input streams on the owner, starts the send-queue and PacketReader threads, records
 * the time and writes a first packet. If any step throws, it waits 500 ms, then disconnects the
 * owner and closes the handler, but only when initialized is still false and a handler exists.
 */
package game.ui;

/**
 * Handles connection creation for the networking layer.
 */
public final class ConnectTask implements Runnable {
    
    private final String host;
    private final int port;
    final NetConnection owner;
    
    ConnectTask(NetConnection owner, String host, int port) {
        this.owner = owner;
        this.host = host;
        this.port = port;
    }
    
    public final void run() {
        NetConnection.initialized = false;
        new Thread(new ThreadRunner(this)).start();
        // closing stays true until the first packet has been written, so any exception in the
        // steps below leaves it true.
        owner.closing = true;
        Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
        owner.connected = true;
        try {
            NetConnection.setSession(owner, new SocketClient(host, port));
            NetConnection.getSession(owner);
            NetConnection.setOutput(owner, NetConnection.getSession(owner).openOutput());
            owner.inStream = NetConnection.getSession(owner).openInput();
            new Thread(NetConnection.getSendQueue(owner)).start();
            owner.readerThread = new Thread(new PacketReader(owner));
            owner.readerThread.start();
            owner.lastActivity = System.currentTimeMillis();
            NetConnection.writePacketTo(owner, new DataBuffer((byte) -27));
            owner.closing = false;
            Menu hndlr = NetConnection.handler;
        } catch (Exception ex) {
            try {
                Thread.sleep(500L);
            } catch (InterruptedException ex2) {}

            if (!NetConnection.initialized && NetConnection.handler != null) {
                owner.disconnect();
                NetConnection.handler.close();
            }
        }
    }
}
