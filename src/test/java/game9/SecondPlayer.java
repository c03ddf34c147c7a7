package game9;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

/**
 * A second player beside the tests: a small socket client of the stand-in server that speaks the
 * client's framing (type byte, 2-byte length, or 4 bytes for the types the client reads that
 * way) and key exchange (hello -27, then every byte XORed with the key, one running index per
 * direction). It logs in as a guest, makes a character and enters the map, sends requests in the
 * layouts of game9's Network, and keeps every packet it receives for the test to look at.
 */
final class SecondPlayer implements AutoCloseable {

    /** A received packet: its type and payload. */
    static final class Received {
        final int type;
        final byte[] data;

        Received(int type, byte[] data) {
            this.type = type;
            this.data = data;
        }

        DataInputStream in() {
            return new DataInputStream(new ByteArrayInputStream(data));
        }
    }

    /** Tells whether a packet's payload is the one awaited. */
    interface Check {
        boolean test(DataInputStream payload) throws IOException;
    }

    /** Writes the payload of one request. */
    interface Payload {
        void write(DataOutputStream out) throws IOException;
    }

    private final Socket socket;
    private final DataInputStream input;
    private final OutputStream output;
    private final List<Received> received = new ArrayList<>();
    /**
     * Set by the reader thread and polled by the constructor, hence volatile.
     */
    private volatile byte[] key;
    private int sendIndex;
    private int receiveIndex;
    /** The hero's id once on the map (-96). */
    int heroId;

    SecondPlayer(String address) throws IOException, InterruptedException {
        socket = new Socket(address, 2239);
        input = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
        output = socket.getOutputStream();
        Thread reader = new Thread(this::readLoop, "second player");
        // A daemon, so the reader never keeps the JVM alive after the tests.
        reader.setDaemon(true);
        reader.start();
        // The hello goes out plain; the loop below ends once the reader has taken the key from the
        // reply.
        send(-27, out -> { });
        for (long end = System.currentTimeMillis() + 10000; key == null; Thread.sleep(10)) {
            if (System.currentTimeMillis() > end) {
                throw new IOException("no key from the server");
            }
        }
    }

    /** Logs in as a guest, makes a character named name and enters the map with it. */
    SecondPlayer enter(String name) throws Exception {
        send(117, out -> {
            out.writeUTF("");
            out.writeUTF("");
            out.writeByte(1);
        });
        await(-100, p -> true);
        send(30, out -> {
            out.writeUTF(name);
            out.writeByte(1);
            out.writeShort(0);
            out.writeShort(0);
        });
        // await rescans from the start, so the -100 after the login counts too; only one whose
        // first byte is above zero ends the wait.
        DataInputStream list = await(-100, p -> p.readUnsignedByte() > 0);
        list.readUnsignedByte();
        short id = list.readShort();
        send(57, out -> {
            out.writeByte(0);
            out.writeShort(id);
        });
        heroId = await(-96, p -> true).readShort();
        send(2, out -> { });
        return this;
    }

    /** Sends one request of the type, its payload written by payload. */
    synchronized void send(int type, Payload payload) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        payload.write(new DataOutputStream(bytes));
        byte[] data = bytes.toByteArray();
        byte[] frame = new byte[data.length + 3];
        frame[0] = (byte) type;
        // Two length bytes: a payload over 65535 bytes would wrap.
        frame[1] = (byte) (data.length >> 8);
        frame[2] = (byte) data.length;
        System.arraycopy(data, 0, frame, 3, data.length);
        // The whole frame, type and length included, is XORed, and sendIndex runs on across
        // frames, so frames must go out in the order they were encrypted, which the method's lock
        // keeps.
        if (type != -27) {
            for (int i = 0; i < frame.length; i++) {
                frame[i] ^= key[sendIndex];
                sendIndex = (sendIndex + 1) % key.length;
            }
        }
        output.write(frame);
        output.flush();
    }

    /**
     * Waits up to 10 s for a packet of the type, received since the start, for which test holds
     * (it reads the payload from its start), and returns its payload to read.
     */
    DataInputStream await(int type, Check test) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            for (Received packet : packets()) {
                // The (byte) cast lets callers pass 117 or -100 alike; a fresh stream is returned
                // because the check has read the one it got.
                if (packet.type == (byte) type && test.test(packet.in())) {
                    return packet.in();
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("the second player got no packet " + type + " as awaited");
    }

    /** The packets received so far. */
    List<Received> packets() {
        synchronized (received) {
            // A copy under the lock, so await can iterate while the reader adds.
            return new ArrayList<>(received);
        }
    }

    /** Forgets the packets received so far. */
    void clear() {
        synchronized (received) {
            received.clear();
        }
    }

    private void readLoop() {
        try {
            while (true) {
                int type = (byte) read();
                if (key == null && type == -27) {
                    int length = input.readUnsignedShort();
                    byte[] chained = new byte[input.readByte()];
                    input.readFully(chained);
                    // Each key byte is XORed with the one before it, already decoded: 3, 5, 9
                    // become 3, 6, 15.
                    for (int i = 1; i < chained.length; i++) {
                        chained[i] ^= chained[i - 1];
                    }
                    // Skips the rest of the payload after the count byte and the key.
                    input.skipBytes(length - 1 - chained.length);
                    key = chained;
                    continue;
                }
                // These types carry a 4-byte length; the length bytes are decrypted through
                // read().
                boolean longLength = type == -39 || type == -101 || type == -93 || type == 76;
                int length = (longLength ? read() << 24 | read() << 16 : 0) | read() << 8 | read();
                byte[] data = new byte[length];
                input.readFully(data);
                // The payload goes on with the same running index as its type and length bytes.
                for (int i = 0; i < length; i++) {
                    data[i] = (byte) (data[i] ^ key[receiveIndex]);
                    receiveIndex = (receiveIndex + 1) % key.length;
                }
                synchronized (received) {
                    received.add(new Received((byte) type, data));
                }
            }
        } catch (IOException e) {
            // the connection ended
        }
    }

    /** One byte, decrypted once the key has come (the type byte as a signed value, others unsigned). */
    private int read() throws IOException {
        int value = input.readByte();
        if (key != null) {
            value ^= key[receiveIndex];
            receiveIndex = (receiveIndex + 1) % key.length;
        }
        // Before the key the raw signed byte comes back, so -27 can match; after it, 0 to 255,
        // cast back to signed for the type.
        return key == null ? value : value & 255;
    }

    @Override
    public void close() throws IOException {
        // Closing the socket makes the reader's next read throw, which ends its loop.
        socket.close();
    }
}
