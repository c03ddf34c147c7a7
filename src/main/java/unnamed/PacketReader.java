/*
 * Runs as a thread that reads framed packets from a ServerConnection2 stream until the connection
 * stops connecting or a read fails, and hands each one to ServerConnection2.sendPacket. One packet
 * type instead carries key bytes, which it stores on the connection before turning on decryption
 * of every later byte. If the loop ends while the connection is still marked connecting, the
 * listener and handler are told.
 */
package unnamed;

public final class PacketReader implements Runnable {

    PacketReader(ServerConnection2 connection) {
        this.connection = connection;
    }

    public final void run() {
        try {
            DataBuffer packet = null;

            while (this.connection.connecting && (packet = this.readPacket()) != null) {
                try {
                    if (packet.type != -27) {
                        ServerConnection2.sendPacket(packet);
                    } else {
                        // key packet: length-prefixed key bytes, each chained to the previous one with XOR
                        byte keyLength = packet.getInStream().readByte();
                        this.connection.cipherKey = new byte[keyLength];

                        int i;
                        for (i = 0; i < keyLength; i++) {
                            this.connection.cipherKey[i] = packet.getInStream().readByte();
                        }

                        // Chains the key: read bytes a, b, c become a, a^b, a^b^c, since each byte
                        // is XORed with the already-changed byte before it.
                        for (i = 0; i < this.connection.cipherKey.length - 1; i++) {
                            byte[] key = this.connection.cipherKey;
                            key[i + 1] = (byte)(key[i + 1] ^ this.connection.cipherKey[i]);
                        }

                        this.connection.encrypted = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception ignored) {}

        if (this.connection.connecting) {
            if (ServerConnection2.listener != null) {
                // More than 500 ms since lastActivity leads to reset; otherwise the listener is
                // told to disconnect.
                if (System.currentTimeMillis() - this.connection.lastActivity > 500L) {
                    ServerConnection2.listener.reset();
                } else {
                    ServerConnection2.listener.disconnect();
                }
            }

            if (ServerConnection2.getHandler(this.connection) != null) {
                ServerConnection2.invokeReset(this.connection);
            }
        }

    }

    private DataBuffer readPacket() {
        try {
            ServerConnection2.sessionId++;
            byte type = this.connection.input.readByte();
            if (this.connection.encrypted) {
                type = ServerConnection2.invokeDecryptByte(this.connection, type);
            }

            // these packet types are read by the connection itself
            if (type != -39 && type != -101 && type != -93 && type != 76) {
                int length;
                if (this.connection.encrypted) {
                    byte hi = this.connection.input.readByte();
                    byte lo = this.connection.input.readByte();
                    hi = ServerConnection2.invokeDecryptByte(this.connection, hi);
                    lo = ServerConnection2.invokeDecryptByte(this.connection, lo);
                    // The big-endian length is decrypted byte by byte in stream order, after the
                    // type, which gives 0 to 65535.
                    length = (hi & 255) << 8 | lo & 255;
                } else {
                    length = this.connection.input.readUnsignedShort();
                }

                byte[] payload = new byte[length];
                int read = 0;
                int count = 0;

                // Stops at end of stream (-1); any bytes still unread then stay zero in payload.
                while (read != -1 && count < length) {
                    read = this.connection.input.read(payload, count, length - count);
                    if (read > 0) {
                        count += read;
                        this.connection.bytesReceived += count + 5;
                    }
                }

                if (this.connection.encrypted) {
                    for (int i = 0; i < payload.length; i++) {
                        payload[i] = ServerConnection2.invokeDecryptByte(this.connection, payload[i]);
                    }
                }

                return new DataBuffer(type, payload);
            } else {
                return ServerConnection2.readPacket(this.connection, type);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private ServerConnection2 connection;
}
