/*
 * Runnable that opens its owner's connection on a worker thread. It starts a watchdog, creates the
 * socket link, attaches output and input streams, starts the send-queue and reader threads, stamps
 * the activity time and writes an opening packet. On any exception it waits half a second and
 * then, if debug is still off and a handler exists, disconnects and reports the error.
 */
package game6;

public final class LoaderTask implements Runnable {
    private final String name;
    private final int mode;
    final Connection2 owner;

    LoaderTask(Connection2 owner, String name, int mode) {
        this.owner = owner;
        this.name = name;
        this.mode = mode;
    }

    public final void run() {
        Connection2.debugEnabled = false;
        (new Thread(new ConnectWatchdog(this))).start();
        // closing stays true until the opening packet has been written and is cleared only on that
        // success path.
        owner.closing = true;
        Thread.currentThread().setPriority(1);
        owner.connected = true;

        try {
            int port = mode;
            String host = name;
            Connection2.setSession(owner, new SocketLink(host, port));
            Connection2.getSession(owner);
            Connection2.setOutStream(owner, Connection2.getSession(owner).openOutput());
            owner.inStream = Connection2.getSession(owner).openInput();
            (new Thread(Connection2.getSendQueue(owner))).start();
            owner.readerThread = new Thread(new PacketReader(owner));
            owner.readerThread.start();
            owner.lastActivity = System.currentTimeMillis();
            PacketBuffer pkt = new PacketBuffer((byte) -27);
            Connection2.writeMessageOf(owner, pkt);
            owner.closing = false;
            MessageHandler handler = Connection2.handler;
        } catch (Exception e) {
            try {
                // The half-second pause comes before the debug flag is checked, so a change to it
                // during the wait suppresses the error report.
                Thread.sleep(500L);
            } catch (InterruptedException ignored) {
            }

            if (!Connection2.debugEnabled && Connection2.handler != null) {
                owner.disconnect();
                Connection2.handler.onError();
            }

        }
    }
}
