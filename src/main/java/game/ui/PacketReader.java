/*
 * Runs the receive loop for one NetConnection: it reads framed packets until the connection drops
 * or a read fails, passes ordinary packets to NetConnection.dispatchPacket, and handles kind -27
 * itself by storing a key and switching the connection to decryption. When the loop ends while the
 * connection is still marked connected, the handler hears of a lost connection if the last
 * activity was over 500 ms ago and of a failed connect otherwise, and a connection with a session
 * is reset.
 */
package game.ui;

public final class PacketReader implements Runnable {
    private NetConnection connection;

    PacketReader(NetConnection connection) {
        this.connection = connection;
    }

    public final void run() {
        try {
            DataBuffer packet;
            // A null from readPacket ends the loop; an exception from one packet is printed and
            // the loop goes on.
            while (connection.connected && (packet = readPacket()) != null) {
                try {
                    if (packet.kind != -27) {
                        NetConnection.dispatchPacket(packet);
                        continue;
                    }
                    
                    DataBuffer current = packet;
                    PacketReader reader = this;
                    
                    // Key packet: a length byte followed by the key bytes
                    byte length = packet.getInput().readByte();
                    connection.keyStream = new byte[length];
                    
                    int i;
                    for (i = 0; i < length; i++) {
                        reader.connection.keyStream[i] = current.getInput().readByte();
                    }
                    
                    // Each key byte is chained with the one before it
                    for (i = 0; i < reader.connection.keyStream.length - 1; i++) {
                        reader.connection.keyStream[i + 1] ^= reader.connection.keyStream[i];
                    }
                    
                    // Set only once the key is complete, so decryption starts with the opcode of
                    // the next packet read.
                    reader.connection.encrypted = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception ignored) {
        }

        if (connection.connected) {
            if (NetConnection.handler != null) {
                if (System.currentTimeMillis() - connection.lastActivity > 500L) {
                    NetConnection.handler.onConnectionLost();
                } else {
                    NetConnection.handler.onConnectFailed();
                }
            }

            if (NetConnection.getSession(connection) != null) {
                NetConnection.resetConnection(connection);
            }
        }
    }

    private DataBuffer readPacket() {
        try {
            NetConnection.counter++;
            
            byte opcode = connection.inStream.readByte();
            // Once encrypted, the opcode, both length bytes and the payload all go through
            // decryptByteFor in the order they arrive.
            if (connection.encrypted) {
                opcode = NetConnection.decryptByteFor(connection, opcode);
            }

            // These opcodes are read by NetConnection itself
            if (opcode != -39 && opcode != -101 && opcode != -93 && opcode != 76) {
                int length;
                if (connection.encrypted) {
                    byte hi = connection.inStream.readByte();
                    byte lo = connection.inStream.readByte();
                    // The two length bytes are decrypted separately and joined big-endian: 0x01
                    // and 0x2C give 300.
                    length = ((NetConnection.decryptByteFor(connection, hi) & 255) << 8)
                            | (NetConnection.decryptByteFor(connection, lo) & 255);
                } else {
                    length = connection.inStream.readUnsignedShort();
                }

                byte[] payload = new byte[length];
                int n = 0;
                int total = 0;
                // Reads until the payload is full or the stream ends; on end of stream the unread
                // tail keeps its zero fill.
                while (n != -1 && total < length) {
                    if ((n = connection.inStream.read(payload, total, length - total)) > 0) {
                        total += n;
                        connection.bytesReceived += total + 5;
                    }
                }

                if (connection.encrypted) {
                    for (length = 0; length < payload.length; length++) {
                        payload[length] = NetConnection.decryptByteFor(connection, payload[length]);
                    }
                }

                return new DataBuffer(opcode, payload);
            } else {
                return NetConnection.readPacket(connection, opcode);
            }
        } catch (Exception e) {
            // Any read error returns null, which stops the run loop.
            e.printStackTrace();
            return null;
        }
    }
}
