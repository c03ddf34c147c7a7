/*
 * Connects the owner ServerConnection on a worker thread. It also starts a WorkerTask thread,
 * opens a SocketClient from the two constructor values, attaches its streams, and starts the queue
 * and PacketReader threads. Once those are running, it sends an opening packet. On failure it
 * waits briefly and then tears the connection down.
 */
package game4;

public final class LoadTask implements Runnable {

    private final String mapName;
    private final int level;
    final ServerConnection owner;

    LoadTask(ServerConnection owner, String mapName, int level) {
        this.owner = owner;
        this.mapName = mapName;
        this.level = level;
    }

    public final void run() {
        // debugMode is cleared here; the failure path skips the teardown only if it has been set
        // again since.
        ServerConnection.debugMode = false;
        Thread dnsThread = new Thread(new WorkerTask(this));
        dnsThread.start();
        // closing stays true for the whole attempt and is cleared only after every step has
        // succeeded.
        this.owner.closing = true;
        Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
        this.owner.connected = true;
        try {
            ServerConnection.setSession(this.owner, new SocketClient(this.mapName, this.level));
            ServerConnection.getSession(this.owner);
            ServerConnection.setOutput(this.owner, ServerConnection.getSession(this.owner).openOutputStream());
            this.owner.input = ServerConnection.getSession(this.owner).openInputStream();
            Thread q = new Thread(ServerConnection.getQueue(this.owner));
            q.start();
            this.owner.sessionThread = new Thread(new PacketReader(this.owner));
            this.owner.sessionThread.start();
            // lastActivity is stamped once the reader is running and before the first packet,
            // giving the session a fresh start time.
            this.owner.lastActivity = System.currentTimeMillis();
            ServerConnection.sendRaw(owner, new DataBuffer((byte) -27));
            this.owner.closing = false;
        } catch (Exception e) {
            try {
                Thread.sleep(500L);
            } catch (InterruptedException ignored) {
            }
            if (!ServerConnection.debugMode && ServerConnection.packetHandler != null) {
                this.owner.disconnect();
                ServerConnection.packetHandler.close();
            }
        }
    }
}
