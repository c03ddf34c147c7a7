/*
 * Reads framed packets from a Connection2 input stream on its own thread and hands each one to
 * Connection2.sendStatic, until the connection is flagged disconnected or a read yields null. One
 * packet id instead carries the cipher key: it is stored on the connection, chained, and turns on
 * decryption for every byte read afterwards. When the loop ends while the connection still counts
 * as connected, the handler is told the connection was lost or reset, and the connection's session
 * is reset.
 */
package game6;

public final class PacketReader implements Runnable{
    private Connection2 connection;

    PacketReader(Connection2 connection) {
        this.connection = connection;
    }

    public final void run() {
        try {
            PacketBuffer packet;
            while(this.connection.connected && (packet = this.readPacket()) != null) {
                try {
                    if(packet.id != -27) {
                        Connection2.sendStatic(packet);
                    } else {
                        // key packet: read the cipher key and chain each byte with the previous one
                        PacketBuffer keyPacket = packet;
                        PacketReader reader = this;
                        // The length byte is signed, so a value above 127 reads as negative and
                        // new byte[] throws; the inner catch prints it and the loop reads on.
                        byte keyLength = packet.getInput().readByte();
                        this.connection.cipherKey = new byte[keyLength];

                        int index;
                        for(index = 0; index < keyLength; ++index) {
                            reader.connection.cipherKey[index] = keyPacket.getInput().readByte();
                        }

                        // Each byte is XORed with the already chained byte before it, so raw {1,
                        // 2, 4} becomes {1, 3, 7}.
                        for(index = 0; index < this.connection.cipherKey.length - 1; ++index) {
                            byte[] key = reader.connection.cipherKey;
                            int next = index + 1;
                            key[next] ^= reader.connection.cipherKey[index];
                        }

                        this.connection.encrypted = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception ignored) {
            ;
        }

        // Reached after a null packet or an exception; lastActivity older than 500 ms reports a
        // lost connection, otherwise a reset.
        if(this.connection.connected) {
            if(Connection2.handler != null) {
                if(System.currentTimeMillis() - this.connection.lastActivity > 500L) {
                    Connection2.handler.onConnectionLost();
                } else {
                    Connection2.handler.onConnectionReset();
                }
            }

            if(Connection2.getSession(this.connection) != null) {
                Connection2.resetOf(this.connection);
            }
        }

    }

    private PacketBuffer readPacket() {
        try {
            Connection2.instanceCount++;
            byte packetId = this.connection.inStream.readByte();
            if(this.connection.encrypted) {
                packetId = Connection2.encryptByteOf(this.connection, packetId);
            }

            // These four ids are read by Connection2.readMessage; all others carry a two-byte
            // big-endian length, e.g. bytes 0x01 0x2C give 300.
            if(packetId == -39 || packetId == -101 || packetId == -93 || packetId == 76) {
                return Connection2.readMessage(this.connection, packetId);
            } else {
                int length;
                if(this.connection.encrypted) {
                    byte high = this.connection.inStream.readByte();
                    byte low = this.connection.inStream.readByte();
                    length = (Connection2.encryptByteOf(this.connection, high) & 255) << 8 | Connection2.encryptByteOf(this.connection, low) & 255;
                } else {
                    length = this.connection.inStream.readUnsignedShort();
                }

                byte[] payload = new byte[length];
                int readCount = 0;
                int offset = 0;

                // Reads until the payload is full or read returns -1.
                while(readCount != -1 && offset < length) {
                    if((readCount = this.connection.inStream.read(payload, offset, length - offset)) > 0) {
                        offset += readCount;
                        Connection2 target = this.connection;
                        target.bytesReceived += offset + 5;
                    }
                }

                // Payload bytes go through encryptByteOf in order, after the id and length bytes.
                if(this.connection.encrypted) {
                    for(readCount = 0; readCount < payload.length; ++readCount) {
                        payload[readCount] = Connection2.encryptByteOf(this.connection, payload[readCount]);
                    }
                }

                return new PacketBuffer(packetId, payload);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
