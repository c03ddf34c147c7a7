/*
 * Reads framed packets from a MessageConnection on its own thread until the connection drops or a
 * read fails, and hands each to MessageConnection.dispatch. Type -27 is handled here instead: it
 * installs the connection key and sets encrypted, after which the type, length and body bytes of
 * later packets go through decodeByteOf. When the loop ends with the connection still flagged
 * connected, the handler is told the link was lost or failed and the session is reset.
 */
package game7;

public final class PacketReader implements Runnable {
    private MessageConnection connection;

    PacketReader(MessageConnection connection) {
        this.connection = connection;
    }

    public final void run() {
        try {
            DataBuffer packet;
            while (connection.connected && (packet = readPacket()) != null) {
                // A failure inside one packet is printed and reading goes on.
                try {
                    if (packet.type != (byte) -27) {
                        MessageConnection.dispatch(packet);
                        continue;
                    }
                    // Key packet: a length byte, then the key bytes, each chained by XOR with the previous one
                    connection.key = new byte[packet.getInput().readByte()];
                    for (int b = 0; b < connection.key.length; b++) {
                        connection.key[b] = packet.getInput().readByte();
                    }
                    for (int i = 0; i < connection.key.length - 1; i++) {
                        connection.key[i + 1] = (byte) (connection.key[i + 1]
                                ^ connection.key[i]);
                    }
                    connection.encrypted = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
        }
        // More than 500 ms since lastActivity counts as a lost connection, less as a failed one.
        if (connection.connected) {
            if (MessageConnection.handler != null) {
                if (System.currentTimeMillis() - connection.lastActivity > 500L) {
                    MessageConnection.handler.onConnectionLost();
                } else {
                    MessageConnection.handler.onConnectionFailed();
                }
            }
            if (MessageConnection.getSession(connection) != null) {
                MessageConnection.resetInstance(connection);
            }
        }
    }

    /**
     * Returns null on any exception, which ends the run loop.
     */
    private DataBuffer readPacket() {
        try {
            MessageConnection.connectionCount++;
            byte type = connection.input.readByte();
            if (connection.encrypted) {
                type = MessageConnection.decodeByteOf(connection, (byte) type);
            }
            // These types carry no length-prefixed body
            if (type == -39 || type == -101
                    || type == (byte) -93 || type == 76) {
                return MessageConnection.readMessage(connection, (byte) type);
            }
            // Length is two bytes, high byte first, each decoded before combining when encrypted;
            // bytes 0x01 and 0x2C give 300.
            int len = 0;
            if (connection.encrypted) {
                len = ((MessageConnection.decodeByteOf(connection,
                        (byte) connection.input
                                .readByte())) & 255) << 8
                        | (MessageConnection.decodeByteOf(connection,
                                (byte) connection.input
                                        .readByte()))
                                & 255;
            } else {
                len = connection.input.readUnsignedShort();
            }
            byte[] data = new byte[len];
            int i = 0;
            int offset = 0;
            // Reads until len bytes have arrived or the stream returns -1; after -1 the rest of
            // data stays zero.
            while (i != -1 && offset < len) {
                i = connection.input.read(data, offset,
                        len - offset);
                if (i > 0) {
                    offset += i;
                    connection.bytesReceived += offset + 5;
                }
            }
            // Body bytes are decoded in order, after the type and length bytes.
            if (connection.encrypted) {
                for (int x = 0; x < data.length; x++) {
                    data[x] = MessageConnection.decodeByteOf(connection,
                            (byte) data[x]);
                }
            }
            return new DataBuffer((byte) type, data);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
