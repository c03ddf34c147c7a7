/*
 * Holds one shared client connection: connect starts a worker thread running a LoaderTask,
 * outgoing packets pass through handle into the SendQueue, and readPacket decodes incoming
 * payloads. Package-level static accessors let other classes reach the private session, output
 * stream, queue and writer. When encrypted, every byte sent or received is XORed with keyStream
 * using separate read and write positions, so each direction must consume bytes in exactly the
 * order the peer does. reset closes the session and streams, drops the key and stops the worker.
 */
package game.ui;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;

public final class NetConnection implements Listener {

    private static NetConnection instance;
    private DataOutputStream outStream;
    public DataInputStream inStream;
    public static Menu handler;
    public SocketClient session;
    public boolean connected;
    public boolean closing;

    private final SendQueue sendQueue = new SendQueue(this);
    private Thread worker;
    public Thread readerThread;

    private int bytesSent;
    public int bytesReceived;

    public boolean encrypted;
    public byte[] keyStream = null;
    private byte readKeyPos;
    private byte writeKeyPos;
    long lastActivity;
    public static boolean initialized;
    public static int counter;

    public static NetConnection getInstance() { return instance; }

    public static void setHandler(Menu menu) { handler = menu; }

    /**
     * Ignored while a connection is open or closing; otherwise it drops queued packets and turns
     * encryption off before starting a fresh worker, and in GameConfig mode 3 it pauses the
     * player.
     */
    public final void connect(String host, int port) {
        if (connected || closing) {
            return;
        }
        sendQueue.clearQueue();
        encrypted = false;
        session = null;
        worker = new Thread(new LoaderTask(this, host, 2239));
        worker.start();
        if (GameConfig.mode == 3) {
            WorldScene.player.setPaused(true);
        }
    }

    /**
     * Notifies the midlet and then passes the packet to the static handler menu, which must
     * already have been set with setHandler.
     */
    public static void disconnect(DataBuffer packet) {
        GameMidlet.onPacket();
        handler.handle(packet);
    }

    public final void handle(DataBuffer packet) {
        sendQueue.enqueue(packet);
    }

    // Writes kind, 16-bit length and payload; everything goes through the key stream when encrypted
    private synchronized void writePacket(DataBuffer packet) {
        // Synchronized so concurrent writers cannot interleave one packet's header and payload;
        // key bytes are consumed in the order kind, length high, length low, then payload. A null
        // payload is sent as length 0, and write errors are only printed.
        byte[] data = packet.toByteArray();
        try {
            if (encrypted) {
                byte kind = encryptByte(packet.kind);
                outStream.writeByte(kind);
            } else {
                outStream.writeByte(packet.kind);
            }
            if (data != null) {
                int length = data.length;
                if (encrypted) {
                    byte high = encryptByte((byte) (length >> 8));
                    outStream.writeByte(high);
                    byte low = encryptByte((byte) length);
                    outStream.writeByte(low);
                } else {
                    outStream.writeShort(length);
                }
                if (encrypted) {
                    for (int i = 0; i < data.length; i++) {
                        data[i] = encryptByte(data[i]);
                    }
                }
                outStream.write(data);
                // bytesSent counts 5 bytes per packet plus the payload length.
                bytesSent += 5 + data.length;
            } else {
                outStream.writeShort(0);
                bytesSent += 5;
            }
            outStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // XOR with the key stream, advancing the read position cyclically
    private byte decryptByte(byte value) {
        byte[] key = keyStream;
        byte pos = readKeyPos;
        readKeyPos = (byte) (pos + 1);
        value = (byte) ((key[pos] & 0xFF) ^ (value & 0xFF));
        // Wraps to 0 after the last key byte: with a 4-byte key, position 3 is used and the next
        // position becomes 4 % 4 = 0. keyStream must be set whenever encrypted is true.
        if (readKeyPos >= keyStream.length) {
            readKeyPos %= keyStream.length;
        }
        return value;
    }

    // XOR with the key stream, advancing the write position cyclically
    private byte encryptByte(byte value) {
        byte[] key = keyStream;
        byte pos = writeKeyPos;
        writeKeyPos = (byte) (pos + 1);
        value = (byte) ((key[pos] & 0xFF) ^ (value & 0xFF));
        // Same wrap as decryptByte but on its own counter, so sending never shifts the read
        // position.
        if (writeKeyPos >= keyStream.length) {
            writeKeyPos %= keyStream.length;
        }
        return value;
    }

    public final void disconnect() { reset(); }

    /**
     * Clearing the key and both positions makes a new session start its key stream from the
     * beginning; a failure while closing is printed, and the cleanup steps after it in the try are
     * skipped.
     */
    private void reset() {
        keyStream = null;
        readKeyPos = 0;
        writeKeyPos = 0;
        try {
            connected = false;
            closing = false;
            if (session != null) {
                session.close3();
                session = null;
            }
            if (outStream != null) {
                outStream.close();
                outStream = null;
            }
            if (inStream != null) {
                inStream.close();
                inStream = null;
            }
            readerThread = null;
            // The worker is interrupted only if it is still running.
            if (worker != null && worker.isAlive()) {
                worker.interrupt();
                worker = null;
            }
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static bridges that give other classes in the package access to this connection's private
     * state and methods.
     */
    static SocketClient getSession(NetConnection connection) { return connection.session; }

    static void setSession(NetConnection connection, SocketClient socket) { connection.session = socket; }

    static void setOutput(NetConnection connection, DataOutputStream out) { connection.outStream = out; }

    static SendQueue getSendQueue(NetConnection connection) { return connection.sendQueue; }

    static void writePacketTo(NetConnection connection, DataBuffer packet) { connection.writePacket(packet); }

    static void resetConnection(NetConnection connection) { connection.reset(); }

    static byte decryptByteFor(NetConnection connection, byte value) { return connection.decryptByte(value); }

    // Reads a 32-bit length (through the key stream when encrypted) followed by the payload
    static DataBuffer readPacket(NetConnection connection, final byte kind)  throws IOException {
        // The caller has already read the kind byte; these four bytes form a big-endian length,
        // decrypted first when encrypted, and a negative result is rejected.
        byte b0 = connection.inStream.readByte();
        byte b1 = connection.inStream.readByte();
        byte b2 = connection.inStream.readByte();
        byte b3 = connection.inStream.readByte();
        if (connection.encrypted) {
            b0 = connection.decryptByte(b0);
            b1 = connection.decryptByte(b1);
            b2 = connection.decryptByte(b2);
            b3 = connection.decryptByte(b3);
        }
        final int length = (b0 & 0xFF) << 24 | (b1 & 0xFF) << 16 | (b2 & 0xFF) << 8 | (b3 & 0xFF);
        if (length < 0) {
            throw new IOException("Invalid packet length: " + length);
        }
        // The buffer grows as data arrives, so its size follows what was actually received
        byte[] data = new byte[Math.min(length, 4096)];
        int read = 0;
        int total = 0;
        while (read != -1 && total < length) {
            if (total == data.length) {
                final byte[] grown = new byte[(int) Math.min((long) length, (long) data.length * 2L)];
                System.arraycopy(data, 0, grown, 0, total);
                data = grown;
            }
            if ((read = connection.inStream.read(data, total, data.length - total)) > 0) {
                total += read;
                connection.bytesReceived += total + 5;
                final int rate = instance.bytesReceived + instance.bytesSent;
                final StringBuffer sb;
                (sb = new StringBuffer(String.valueOf(rate / 1024))).append(".").append(rate % 1024 / 102).append("Kb");
            }
        }
        // A stream that ends before length bytes have arrived raises EOFException.
        if (total < length) {
            throw new EOFException();
        }
        // The payload is decrypted after the full read, continuing the key position from where the
        // four length bytes left it.
        if (connection.encrypted) {
            for (int i = 0; i < data.length; ++i) {
                data[i] = connection.decryptByte(data[i]);
            }
        }
        return new DataBuffer(kind, data);
    }

    /**
     * Creates the shared instance returned by getInstance; clearStatics sets it back to null.
     */
    public static void initStatics() {
        instance = new NetConnection();
        new ObjectList();
        counter = 0;
    }

    public static void clearStatics() {
        instance = null;
        handler = null;
        initialized = false;
        counter = 0;
    }

    static {
        Static.regClass(97);
        initStatics();
    }
}
