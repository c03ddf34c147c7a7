/*
 * Manages one socket connection. connect starts a LoaderTask thread, outgoing packets wait in a
 * MessageQueueRunner and are written one frame at a time by writeMessage, and readMessage reads
 * one length-prefixed frame. Outgoing frames carry a one-byte id and a two-byte length, while
 * incoming frames carry a four-byte length and take their type from the caller. Once encrypted is
 * set, every byte is XORed with cipherKey, using a separate rolling index for each direction, and
 * reset returns both indices to zero.
 */
package game6;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;

public final class Connection2 implements Listener {

    private static Connection2 instance;

    private DataOutputStream outStream;
    public DataInputStream inStream;

    public static MessageHandler handler;

    public SocketLink session;
    public boolean connected;
    public boolean closing;

    private final MessageQueueRunner sendQueue = new MessageQueueRunner(this);

    private Thread worker;
    public Thread readerThread;

    private int bytesSent;
    public int bytesReceived;

    public boolean encrypted;

    /**
     * Null until assigned. Both XOR helpers index into it, so it must be set before encrypted is
     * turned on, and reset nulls it again.
     */
    public byte[] cipherKey = null;

    private byte encryptIndex;

    private byte decryptIndex;

    long lastActivity;

    public static boolean debugEnabled;

    public static int status;

    static {
        // Registers the class under id 97 and builds the shared instance before any static member
        // is used.
        Static.regClass(97);
        cinitclone();
    }

    public Connection2() {
    }

    public static Connection2 getInstance() {
        return instance;
    }

    public static void setHandler(MessageHandler newHandler) {
        handler = newHandler;
    }

    // start socket connection
    public final void connect(String host, int port) {
        // A second connect while one is open or being closed is ignored.
        if (connected || closing) {
            return;
        }

        sendQueue.clear();
        encrypted = false;
        session = null;

        // thread for connection
        worker = new Thread(new LoaderTask(this, host, port));
        worker.start();

        if (GameState2.mode == 3) {
            WorldScreen.localPlayer.setBusy(true);
        }
    }

    public static void sendStatic(PacketBuffer packet) {
        // Calls keepAlive before passing the packet to the static handler; setHandler must have
        // run first or this throws NullPointerException.
        GameMidlet.keepAlive();
        handler.handle(packet);
    }

    // add to queue
    public final void handle(PacketBuffer p) {
        sendQueue.enqueue(p);
    }

    /**
     * Synchronized so two writers can't interleave frame bytes or advance decryptIndex out of step
     * with the bytes sent. An IOException is only printed, so callers never learn that a write
     * failed.
     */
    private synchronized void writeMessage(PacketBuffer packet) {
        byte[] data = packet.toByteArray();

        try {
            if (encrypted) {
                byte idByte = decryptByte(packet.id);
                outStream.writeByte(idByte);
            } else {
                outStream.writeByte(packet.id);
            }

            if (data != null) {
                int length = data.length;
                if (encrypted) {
                    // The length is split high byte first, the same order writeShort uses, so the
                    // key index advances in wire order.
                    byte highByte = decryptByte((byte) (length >> 8));
                    outStream.writeByte(highByte);
                    byte lowByte = decryptByte((byte) length);
                    outStream.writeByte(lowByte);
                } else {
                    outStream.writeShort(length);
                }

                if (encrypted) {
                    for (int i = 0; i < data.length; i++) {
                        data[i] = decryptByte(data[i]);
                    }
                }

                outStream.write(data);
                // Counts 5 bytes per frame on top of the payload; a null payload is sent as a
                // two-byte zero length.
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

    // XOR with the rolling session key (incoming stream)
    private byte encryptByte(byte value) {
        byte[] keys = cipherKey;
        byte index = encryptIndex;
        encryptIndex = (byte) (index + 1);
        // Example: with a 4-byte key and the index at 3, keys[3] is used and the index goes to 4,
        // which the modulo below turns back into 0.
        value = (byte) (keys[index] & 0xff ^ value & 0xff);
        if (encryptIndex >= cipherKey.length) {
            encryptIndex %= cipherKey.length;
        }

        return value;
    }

    // XOR with the rolling session key (outgoing stream)
    private byte decryptByte(byte value) {
        byte[] keys = cipherKey;
        byte index = decryptIndex;
        decryptIndex = (byte) (index + 1);
        value = (byte) (keys[index] & 0xff ^ value & 0xff);
        if (decryptIndex >= cipherKey.length) {
            decryptIndex %= cipherKey.length;
        }

        return value;
    }

    public final void disconnect() {
        reset();
    }

    /**
     * Key and indices are cleared first, so a later session starts both XOR streams at position
     * zero. All closes share one try block, so an exception from one close skips the steps after
     * it. The worker is interrupted and dropped only if it is still alive.
     */
    private void reset() {
        cipherKey = null;
        encryptIndex = 0;
        decryptIndex = 0;

        try {
            connected = false;
            closing = false;

            if (session != null) {
                session.close6();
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

            if (worker != null && worker.isAlive()) {
                worker.interrupt();
                worker = null;
            }

            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static SocketLink getSession(Connection2 connection) {
        return connection.session;
    }

    static void setSession(Connection2 connection, SocketLink session) {
        connection.session = session;
    }

    static void setOutStream(Connection2 connection, DataOutputStream outStream) {
        connection.outStream = outStream;
    }

    static MessageQueueRunner getSendQueue(Connection2 connection) {
        return connection.sendQueue;
    }

    static void writeMessageOf(Connection2 connection, PacketBuffer packet) {
        connection.writeMessage(packet);
    }

    static void resetOf(Connection2 connection) {
        connection.reset();
    }

    static byte encryptByteOf(Connection2 connection, byte value) {
        return connection.encryptByte(value);
    }

    static PacketBuffer readMessage(Connection2 connection, byte type) throws IOException {
        // Each size byte is XORed on its own so the incoming index advances in wire order. The
        // four bytes form a big-endian int, so a set top bit gives a negative size, which is
        // rejected.
        byte b0 = connection.encrypted ? connection.encryptByte(connection.inStream.readByte()) : connection.inStream.readByte();
        byte b1 = connection.encrypted ? connection.encryptByte(connection.inStream.readByte()) : connection.inStream.readByte();
        byte b2 = connection.encrypted ? connection.encryptByte(connection.inStream.readByte()) : connection.inStream.readByte();
        byte b3 = connection.encrypted ? connection.encryptByte(connection.inStream.readByte()) : connection.inStream.readByte();
        int size = (b0 & 0xff) << 24 | (b1 & 0xff) << 16 | (b2 & 0xff) << 8 | b3 & 0xff;
        if (size < 0) {
            throw new IOException("Invalid message size: " + size);
        }
        // the buffer grows with the data actually received, up to the announced size
        byte[] data = new byte[Math.min(size, 4096)];
        int read = 0;
        int total = 0;

        while (read != -1 && total < size) {
            // The buffer doubles, capped at size, whenever it fills: size 10000 gives 4096, then
            // 8192, then 10000. So data.length never exceeds size and equals it once total reaches
            // size.
            if (total == data.length) {
                byte[] grown = new byte[(int) Math.min((long) size, (long) data.length * 2L)];
                System.arraycopy(data, 0, grown, 0, total);
                data = grown;
            }
            // A return of 0 just loops again; -1 ends the loop, and the short total below raises
            // EOFException.
            if ((read = connection.inStream.read(data, total, data.length - total)) <= 0) {
            } else {
                total += read;
                connection.bytesReceived += total + 5;
                // traffic text is built but not used
                int totalBytes = instance.bytesReceived + instance.bytesSent;
                new StringBuffer(String.valueOf(totalBytes / 1024)).append(".").append(totalBytes % 1024 / 102).append("Kb");
            }
        }

        if (total < size) {
            throw new EOFException();
        }

        if (connection.encrypted) {
            // Runs only after the whole frame has arrived; since data.length equals size here,
            // every received byte is XORed in order.
            for (int i = 0; i < data.length; i++) {
                data[i] = connection.encryptByte(data[i]);
            }
        }

        return new PacketBuffer(type, data);
    }

    /**
     * Sets up the initial state; clears undoes it, after which getInstance returns null until this
     * runs again.
     */
    public static void cinitclone() {
        instance = new Connection2();
        new ObjectList();
        status = 0;
    }

    public static void clears() {
        instance = null;
        handler = null;
        debugEnabled = false;
        status = 0;
    }
}
