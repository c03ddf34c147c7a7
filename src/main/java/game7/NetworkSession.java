/*
 * Holds one shared connection that sends and receives typed, length-prefixed packets, optionally
 * XORing every byte with a repeating key. connect starts a ConnectTask thread, and the static
 * accessors give other classes in the package access to the session, output stream, send queue,
 * frame reading and writing, and reset. Outgoing packets are queued by accept and written by
 * writeMessage. Incoming frames are built by readMessage after the caller has read the type byte,
 * then passed to the handler through dispatch. The separate read and write positions in the key
 * must advance in the same byte order on both ends.
 */
package game7;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class NetworkSession implements ConnectionListener {
    private static NetworkSession instance;
    private DataOutputStream output;
    public DataInputStream input;
    /**
     * Receives every packet passed to dispatch; it must be set through setHandler before the first
     * dispatch.
     */
    public static MessageHandler handler;
    public Session session;
    public boolean connected;
    /**
     * While true, connect does nothing; reset sets it back to false.
     */
    public boolean shutdown;
    private final SendQueue sender;
    private Thread worker;
    public Thread netThread;
    private int bytesSent;
    public int bytesReceived;
    /**
     * When true, every header and payload byte is XORed with key, in both directions.
     */
    public boolean encrypted;
    public byte[] key;
    /**
     * Positions in key for the next received and sent byte; each wraps to 0 at the key length, and
     * both restart at 0 on reset.
     */
    private byte readIndex;
    private byte writeIndex;
    long lastActivity;
    public static boolean initialized;
    public static int connectionCount;

    public static NetworkSession getInstance() {
        return instance;
    }

    public static void setHandler(final MessageHandler messageHandler) {
        handler = messageHandler;
    }

    public NetworkSession() {
        this.sender = new SendQueue(this);
        this.key = null;
    }

    public final void connect(final String host, final int port) {
        // A second connect is ignored while connected or shutting down.
        if (this.connected || this.shutdown) {
            return;
        }
        // Queued packets, the encryption flag and the old session are dropped first, so nothing
        // from a previous connection carries over.
        this.sender.clear();
        this.encrypted = false;
        this.session = null;
        // the port argument is ignored, the connection always uses 2239
        (this.worker = new Thread(new ConnectTask(this, host, 2239))).start();
        // In mode 3 the player is paused while the connection is made.
        if (GameState4.mode == 3) {
            Effects.player.setPaused(true);
        }
    }

    public static void dispatch(final Packet packet) {
        GameMidlet.notifyActivity();
        NetworkSession.handler.handleMessage(packet);
    }

    public final void accept(final Packet packet) {
        // Packets are only queued here; the actual write goes through writeMessage.
        this.sender.enqueue(packet);
    }

    /**
     * Writes the type byte, a 2-byte big-endian length (0 when the packet has no bytes) and the
     * payload, then flushes. It is synchronized so frames from different threads never interleave
     * and the key position stays in step with the byte order on the wire. IO errors are printed,
     * not thrown.
     */
    private synchronized void writeMessage(final Packet packet) {
        final byte[] buffer = packet.getBytes();
        try {
            if (this.encrypted) {
                final byte encoded = this.encodeByte(packet.type);
                this.output.writeByte(encoded);
            } else {
                this.output.writeByte(packet.type);
            }
            if (buffer != null) {
                final int length = buffer.length;
                if (this.encrypted) {
                    // In encrypted mode the length goes high byte first, each byte encoded on its
                    // own, in the same order writeShort uses.
                    final byte encodedHigh = this.encodeByte((byte) (length >> 8));
                    this.output.writeByte(encodedHigh);
                    final byte encodedLow = this.encodeByte((byte) (length));
                    this.output.writeByte(encodedLow);
                } else {
                    this.output.writeShort(length);
                }
                if (this.encrypted) {
                    for (int i = 0; i < buffer.length; ++i) {
                        buffer[i] = this.encodeByte(buffer[i]);
                    }
                }
                this.output.write(buffer);
                this.bytesSent += 5 + buffer.length;
            } else {
                this.output.writeShort(0);
                this.bytesSent += 5;
            }
            this.output.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private byte decodeByte(byte b) {
        // XOR with the next key byte. With a 4-byte key, bytes 0 to 3 use key[0] to key[3], and
        // byte 4 starts again at key[0].
        b ^= (byte) (this.key[this.readIndex++] & 255);
        if (this.readIndex >= this.key.length) {
            this.readIndex = (byte) (this.readIndex % this.key.length);
        }
        return b;
    }

    private byte encodeByte(byte b) {
        b ^= (byte) (this.key[this.writeIndex++] & 255);
        if (this.writeIndex >= this.key.length) {
            this.writeIndex = (byte) (this.writeIndex % this.key.length);
        }
        return b;
    }

    public final void close() {
        this.reset();
    }

    private void reset() {
        // Drops the key and both key positions, so the next connection starts encoding from the
        // start of its key.
        this.key = null;
        this.readIndex = (this.writeIndex = 0);
        try {
            this.connected = (this.shutdown = false);
            if (this.session != null) {
                this.session.close();
                this.session = null;
            }
            if (this.output != null) {
                this.output.close();
                this.output = null;
            }
            if (this.input != null) {
                this.input.close();
                this.input = null;
            }
            this.netThread = null;
            // Only a worker that is still running is interrupted and cleared.
            if (this.worker != null && this.worker.isAlive()) {
                this.worker.interrupt();
                this.worker = null;
            }
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static Session getSession(final NetworkSession networkSession) {
        return networkSession.session;
    }

    static void setSession(final NetworkSession networkSession, final Session session) {
        networkSession.session = session;
    }

    static void setOutput(final NetworkSession networkSession, final DataOutputStream output) {
        networkSession.output = output;
    }

    static SendQueue getSender(final NetworkSession networkSession) {
        return networkSession.sender;
    }

    static void writeTo(final NetworkSession networkSession, final Packet packet) {
        networkSession.writeMessage(packet);
    }

    static void resetInstance(final NetworkSession networkSession) {
        networkSession.reset();
    }

    static byte decodeByteOf(final NetworkSession networkSession, final byte b) {
        return networkSession.decodeByte(b);
    }

    /**
     * Reads a 4-byte big-endian length, then that many payload bytes, for a type already read,
     * decoding each byte in arrival order when encrypted. A length with the top bit set is
     * negative and is rejected with an IOException.
     */
    static Packet readMessage(final NetworkSession networkSession, final byte type) throws IOException {
        final byte first = networkSession.encrypted ? networkSession.decodeByte(networkSession.input.readByte()) : networkSession.input.readByte();
        final byte second = networkSession.encrypted ? networkSession.decodeByte(networkSession.input.readByte()) : networkSession.input.readByte();
        final byte third = networkSession.encrypted ? networkSession.decodeByte(networkSession.input.readByte()) : networkSession.input.readByte();
        final byte fourth = networkSession.encrypted ? networkSession.decodeByte(networkSession.input.readByte()) : networkSession.input.readByte();
        final int length = (first & 255) << 24 | (second & 255) << 16 | (third & 255) << 8 | fourth & 255;
        if (length < 0) {
            throw new IOException("Invalid message length: " + length);
        }
        final byte[] data = new byte[length];
        int read = 0;
        int count = 0;
        // read can return fewer bytes than asked, so the loop runs until length bytes have arrived
        // or the stream reports its end with -1.
        while (read != -1 && count < length) {
            if ((read = networkSession.input.read(data, count, length - count)) > 0) {
                count += read;
                networkSession.bytesReceived += count + 5;
                final int total = NetworkSession.instance.bytesReceived + NetworkSession.instance.bytesSent;
                // traffic text is built but not used
                new StringBuffer(String.valueOf(total / 1024)).append(".").append(total % 1024 / 102).append("Kb");
            }
        }
        // Payload bytes are decoded only after all are read, continuing from the key position left
        // by the four length bytes.
        if (networkSession.encrypted) {
            for (int i = 0; i < data.length; ++i) {
                data[i] = networkSession.decodeByte(data[i]);
            }
        }
        return new Packet(type, data);
    }

    public static void initStatics() {
        // The static block runs this, so getInstance returns a session once the class is loaded,
        // until clearStatics sets it to null.
        instance = new NetworkSession();
        new ObjectList();
        NetworkSession.connectionCount = 0;
    }

    public static void clearStatics() {
        NetworkSession.instance = null;
        NetworkSession.handler = null;
        NetworkSession.initialized = false;
        NetworkSession.connectionCount = 0;
    }

    static {
        // Registers the class under id 97 with Static, then builds the instance.
        Static.regClass(97);
        NetworkSession.initStatics();
    }
}
