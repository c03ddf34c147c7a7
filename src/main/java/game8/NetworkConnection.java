/*
 * Holds the single network connection. connect starts a LoaderTask on a new thread, and outgoing
 * packets pass through handle into the send queue. The static helpers let other code set the
 * session and output stream, write and read packets, and reset the link. Once encrypted is set,
 * each byte written by writePacket and each byte read by readPacket is XORed with key, using
 * separate rolling read and write positions that must advance in the peer's order. reset clears
 * the key, positions, streams and session so a later connect starts fresh.
 */
package game8;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class NetworkConnection implements Callback {
    private static NetworkConnection instance;
    private DataOutputStream output;
    public DataInputStream input;
    public static Item listener;
    public SocketClient session;
    public boolean connected;
    public boolean closing;
    private final EventQueueRunner sendQueue = new EventQueueRunner(this);
    private Thread readerThread;
    public Thread ioThread;
    private int bytesSent;
    public int bytesReceived;
    public boolean encrypted;
    public byte[] key = null;
    /**
     * These are indexes into key for the next received and next sent byte; both restart at 0 in
     * reset.
     */
    private byte readKeyPos;
    private byte writeKeyPos;
    long lastActivity;
    public static boolean statusFlag = false;
    public static int statusCode = 0;

    public static NetworkConnection getInstance() {
        return instance;
    }

    public static void setListener(Item callback) {
        listener = callback;
    }

    public final void connect(String host, int port) {
        // Ignored while a connection is open or closing; the queue is cleared and encryption
        // turned off so that no stale packet is sent and the new link starts in plain mode.
        if (!this.connected && !this.closing) {
            this.sendQueue.clearQueue();
            this.encrypted = false;
            this.session = null;
            this.readerThread = new Thread(new LoaderTask(this, host, 2239));
            this.readerThread.start();
            if(GameState4.mode == 3){
                GameWorld.player.setLoading(true);
            }
        }
    }

    /**
     * listener must already be set through setListener; GameMidlet is notified before the listener
     * sees the packet.
     */
    public static void dispatchMessage(PacketStream packet) {
        GameMidlet.onMessageReceived();
        listener.onMessage(packet);
    }

    /**
     * Packets are only queued here, on the sendQueue that was built with this connection as its
     * callback.
     */
    public final void handle(PacketStream packet) {
            sendQueue.enqueue(packet);
    }

    /**
     * Synchronized so that the bytes of two packets never interleave and the write key position
     * stays in step. The frame is a type byte, two length bytes high byte first, then the data,
     * XORed in that order when encrypted; null data sends writeShort(0) instead.
     */
    private synchronized void writePacket(PacketStream packet) {
        byte[] data = packet.toBytes();

            try {
                byte key;
                if (this.encrypted) {
                    key = this.xorWriteKey(packet.type);
                    this.output.writeByte(key);
                } else {
                    this.output.writeByte(packet.type);
                }

                if (data != null) {
                    int length = data.length;
                    if (this.encrypted) {
                        key = this.xorWriteKey((byte)(length >> 8));
                        this.output.writeByte(key);
                        key = this.xorWriteKey((byte)length);
                        this.output.writeByte(key);
                    } else {
                        this.output.writeShort(length);
                    }

                    // The data array is XORed in place before it is written.
                    if (this.encrypted) {
                        for(int i = 0; i < data.length; ++i) {
                            data[i] = this.xorWriteKey(data[i]);
                        }
                    }

                    this.output.write(data);
                    // bytesSent adds 5 bytes of framing per packet on top of the data.
                    this.bytesSent += 5 + data.length;
                } else {
                    this.output.writeShort(0);
                    this.bytesSent += 5;
                }

                this.output.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // XORs a received byte with the rolling read position of the key
        private byte xorReadKey(byte value) {
            // Example with a 4-byte key: position 3 uses key[3], then advances to 4 and wraps back
            // to 0.
            byte keyByte = this.key[this.readKeyPos++];
            value = (byte)(keyByte & 255 ^ value & 255);
            if (this.readKeyPos >= this.key.length) {
                this.readKeyPos = (byte)(this.readKeyPos % this.key.length);
            }

            return value;
        }

        // XORs an outgoing byte with the rolling write position of the key
        private byte xorWriteKey(byte value) {
            byte keyByte = this.key[this.writeKeyPos++];
            value = (byte)(keyByte & 255 ^ value & 255);
            if (this.writeKeyPos >= this.key.length) {
                this.writeKeyPos = (byte)(this.writeKeyPos % this.key.length);
            }

            return value;
        }

        public final void disconnect(){
            this.reset();
        }

        /**
         * The key is cleared before the try. Every later step is inside it, so an exception from
         * closing the session or a stream skips the remaining steps and is only printed.
         */
        private void reset() {
            this.key = null;
            this.readKeyPos = 0;
            this.writeKeyPos = 0;

            try {
                this.connected = false;
                this.closing = false;
                if (this.session != null) {
                    this.session.close8();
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

                this.ioThread = null;
                // The reader thread is interrupted only while it is alive; ioThread is simply set
                // to null.
                if (this.readerThread != null && this.readerThread.isAlive()) {
                    this.readerThread.interrupt();
                    this.readerThread = null;
                }

                System.gc();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        static SocketClient getSession(NetworkConnection connection) {
            return connection.session;
        }

        static void setSession(NetworkConnection connection, SocketClient client) {
            connection.session = client;
        }

        static void setOutput(NetworkConnection connection, DataOutputStream stream) {
            connection.output = stream;
        }

        static EventQueueRunner getSendQueue(NetworkConnection connection) {
            return connection.sendQueue;
        }

        static void sendPacket(NetworkConnection connection, PacketStream packet) {
            connection.writePacket(packet);
        }

        static void resetConnection(NetworkConnection connection) {
            connection.reset();
        }

        static byte decryptByte(NetworkConnection connection, byte value) {
            return connection.xorReadKey(value);
        }

        /**
         * The caller reads the type byte and passes it in. This method reads a four-byte
         * big-endian length, decrypting each length byte before the body so the read key advances
         * in order.
         */
        static PacketStream readPacket(NetworkConnection connection, byte type) throws IOException {
            byte b0 = connection.input.readByte();
            byte b1 = connection.input.readByte();
            byte b2 = connection.input.readByte();
            byte b3 = connection.input.readByte();
            if (connection.encrypted) {
                b0 = connection.xorReadKey(b0);
                b1 = connection.xorReadKey(b1);
                b2 = connection.xorReadKey(b2);
                b3 = connection.xorReadKey(b3);
            }
            int length = (b0 & 255) << 24 | (b1 & 255) << 16 | (b2 & 255) << 8 | b3 & 255;
            // A length with its top bit set comes out negative and is rejected before any buffer
            // is allocated.
            if (length < 0) {
                throw new IOException("Invalid packet length: " + length);
            }
            byte[] data = new byte[length];
            int read = 0;
            int offset = 0;

            // Reading continues until the buffer is full or the stream reports its end with -1; in
            // that case the unread tail stays zero.
            while(read != -1 && offset < length) {
                if ((read = connection.input.read(data, offset, length - offset)) > 0) {
                    offset += read;
                    connection.bytesReceived += offset + 5;
                    int t = (instance.bytesReceived + instance.bytesSent);
                    new StringBuffer(String.valueOf(t / 1024)).append(".").append(t % 1024 / 102).append("Kb");
                }
            }

            // The body is decrypted only after all of it has been read.
            if (connection.encrypted) {
                for (int i = 0; i < data.length; ++i) {
                    data[i] = connection.xorReadKey(data[i]);
                }
            }

            return new PacketStream(type, data);
        }

        /**
         * Creates the singleton that getInstance returns.
         */
        public static void cinitclone() {
            instance = new NetworkConnection();
            new ObjectList();
            statusCode = 0;
        }

        public static void clears() {
            instance = null;
            listener = null;
            statusFlag = false;
            statusCode = 0;
        }

    static{
        Static.regClass(97);
        cinitclone();
    }
    }
