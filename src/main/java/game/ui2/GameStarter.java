/*
 * Connects its owner NetworkConnection. It starts a ConnectWatcher, builds a HostConnection from
 * levelName and levelIndex, opens its output and input streams on the owner, starts the sender and
 * PacketReader threads, then sends a one-byte message. The owner's closing flag is set before this
 * sequence and cleared only after all of it succeeds. On any exception it pauses, then disconnects
 * and reports onConnectFailed if ready is still false and a handler exists.
 */
package game.ui2;

public final class GameStarter implements Runnable {

    final NetworkConnection owner;
    private final int levelIndex;
    private final String levelName;

    GameStarter(NetworkConnection owner, String levelName, int levelIndex) {
        this.owner = owner;
        this.levelName = levelName;
        this.levelIndex = levelIndex;
    }

    public final void run() {
        NetworkConnection.ready = false;
        (new Thread(new ConnectWatcher(this))).start();
        this.owner.closing = true;
        Thread.currentThread().setPriority(1);
        this.owner.connecting = true;

        try {
            // 建立连接并启动收发线程
            NetworkConnection.setSession(this.owner, new HostConnection(this.levelName, this.levelIndex));
            NetworkConnection.getSession(this.owner);
            NetworkConnection.setOutputStream(this.owner, NetworkConnection.getSession(this.owner).openOutput());
            // Both streams are stored on the owner before the sender and reader threads are
            // started.
            this.owner.inputStream = NetworkConnection.getSession(this.owner).openInput();
            (new Thread(NetworkConnection.getSender(this.owner))).start();
            this.owner.thread = new Thread(new PacketReader(this.owner));
            this.owner.thread.start();
            // The timestamp is taken once both threads are running and just before the first
            // message is written.
            this.owner.timestamp = System.currentTimeMillis();
            NetworkConnection.writeMessageTo(this.owner, new DataBuffer((byte) -27));
            this.owner.closing = false;
        } catch (Exception e) {
            try {
                // ready can be changed elsewhere during this pause, so failure is reported only if
                // it is still false afterwards.
                Thread.sleep(500L);
            } catch (InterruptedException ignored) {
            }

            if (!NetworkConnection.ready && NetworkConnection.handler != null) {
                this.owner.disconnect();
                NetworkConnection.handler.onConnectFailed();
            }
        }
    }
}
