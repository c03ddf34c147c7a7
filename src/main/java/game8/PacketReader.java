/*
 * Runs on its own thread and reads packets from a NetworkConnection until the connection drops or
 * a read fails. Each packet is either dispatched or, for the key packet, used to install the XOR
 * key that decodes later reads. When the loop ends on a still-connected link, it notifies the
 * listener and resets the connection's session.
 */
package game8;

public final class PacketReader implements Runnable {

    private NetworkConnection connection;

    PacketReader(NetworkConnection conn) {
        this.connection = conn;
    }

    public final void run() {
        PacketStream stream;
        try {
            // readPacket returns null after any read error, which ends the loop.
            while (this.connection.connected && (stream = this.readPacket()) != null) {
                try {
                    if (stream.type != -27) {
                        NetworkConnection.dispatchMessage(stream);
                    } else {
                        // Packet -27 carries the XOR key; each key byte is chained with the previous one
                        byte keyLength = stream.getInput().readByte();
                        this.connection.key = new byte[keyLength];
                        int i = 0;
                        for (; i < keyLength; ++i) {
                            this.connection.key[i] = stream.getInput().readByte();
                        }
                        // Each key byte is XORed with the already-chained byte before it, so the
                        // bytes 1, 2, 4 become 1, 3, 7.
                        for (i = 0; i < this.connection.key.length - 1; ++i) {
                            this.connection.key[i + 1] ^= this.connection.key[i];
                        }
                        // From here on, readPacket decodes the type, length and body bytes.
                        this.connection.encrypted = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
        }
        // No listener call is made when the flag shows the link is already disconnected.
        if (!this.connection.connected) {
            return;
        }
        if (NetworkConnection.listener != null) {
            // More than 500 ms since lastActivity is reported as a lost connection; otherwise it
            // is reported as a closed one.
            if (System.currentTimeMillis() - this.connection.lastActivity > 500L) {
                NetworkConnection.listener.onConnectionLost();
            } else {
                NetworkConnection.listener.onConnectionClosed();
            }
        }
        if (NetworkConnection.getSession(this.connection) != null) {
            NetworkConnection.resetOf(this.connection);
        }
    }

    private PacketStream readPacket() {
        try {
            NetworkConnection.counter++;
            byte type = this.connection.input.readByte();
            if (this.connection.encrypted) {
                type = NetworkConnection.xorReadKeyOf(this.connection, type);
            }
            int len;
            // These four types are framed by NetworkConnection.readPacket. All other types carry a
            // two-byte big-endian length, e.g. 0x01 0x2C gives 300.
            if (type != -39 && type != -101 && type != -93 && type != 76) {
                if (this.connection.encrypted) {
                    byte packetLength1 = this.connection.input.readByte();
                    byte packetLength2 = this.connection.input.readByte();
                    len = ((NetworkConnection.xorReadKeyOf(this.connection, packetLength1) & 255) << 8) | (NetworkConnection.xorReadKeyOf(this.connection, packetLength2) & 255);
                } else len = this.connection.input.readUnsignedShort();
                byte[] packet = new byte[len];
                int result = 0;
                int lo = 0;
                // Reads repeat until len bytes have arrived or the stream reports end (-1).
                while (result != -1 && lo < len) {
                    result = this.connection.input.read(packet, lo, len - lo);
                    if (result > 0) {
                        lo += result;
                        this.connection.bytesReceived += lo + 5;
                    }
                }
                if (this.connection.encrypted) {
                    // The body is decoded byte by byte only after it has been fully read.
                    for (len = 0; len < packet.length; ++len) {
                        packet[len] = NetworkConnection.xorReadKeyOf(this.connection, packet[len]);
                    }
                }
                return new PacketStream(type, packet);
            } else {
                return NetworkConnection.readPacket(this.connection, type);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
