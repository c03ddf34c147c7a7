package stubs;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * Stand-in for the game's server (not the real server): one packet the stand-in sends to the
 * client, built field by field in the client's byte order (big-endian, strings as
 * DataOutputStream.writeUTF). Session frames it: type byte, then a 4-byte length for the types
 * the client reads that way (-39, -101, -93, 76), else a 2-byte length, then the payload.
 */
final class Packet {

    /** Message type (signed byte). */
    final byte type;
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private final DataOutputStream out = new DataOutputStream(bytes);

    Packet(int type) {
        this.type = (byte) type;
    }

    /** Whether the client reads this type with a 4-byte length (PacketReader.readPacket). */
    boolean hasLongLength() {
        return type == -39 || type == -101 || type == -93 || type == 76;
    }

    byte[] payload() {
        return bytes.toByteArray();
    }

    /** One byte. */
    Packet b(int value) {
        bytes.write(value);
        return this;
    }

    /** Two bytes. */
    Packet s(int value) {
        bytes.write(value >> 8);
        bytes.write(value);
        return this;
    }

    /** Four bytes. */
    Packet i(int value) {
        return s(value >> 16).s(value);
    }

    /** Eight bytes. */
    Packet l(long value) {
        return i((int) (value >> 32)).i((int) value);
    }

    Packet bytes(byte[] data) {
        bytes.write(data, 0, data.length);
        return this;
    }

    /** A string as DataOutputStream.writeUTF writes it: unsigned short length, modified UTF-8. */
    Packet utf(String text) {
        try {
            out.writeUTF(text == null ? "" : text);
            out.flush();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return this;
    }
}
