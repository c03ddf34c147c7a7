/*
 * Runs the receive loop for one ServerConnection. Each frame is read by readPacket and passed to
 * ServerConnection.sendMessage. A frame of type -27 is handled here instead: it carries a key that
 * is stored on the connection, and from then on every incoming byte is decrypted. When reading
 * stops while the connection is still flagged as connecting, the listener is told of a timeout or
 * an error, depending on how long the connection has existed, and the session is cleaned up.
 */
package game10;

public final class PacketReader implements Runnable
{

    private ServerConnection connection;

    PacketReader(ServerConnection connection1)
    {
        connection = connection1;
    }

    public final void run()
    {
        try
        {
            StreamBuffer packet;
            // connecting is checked before each read, so clearing it ends the loop after the
            // current packet.
            while(connection.connecting && (packet = readPacket()) != null)
                try
                {
                    if(packet.type != -27)
                    {
                        ServerConnection.sendMessage(packet);
                        continue;
                    }
                    StreamBuffer keyPacket;
                    // The key frame holds one length byte followed by that many key bytes; a
                    // negative length throws, is caught below and leaves encryption off.
                    byte keyLength = (keyPacket = packet).getInput().readByte();
                    connection.cipherKey = new byte[keyLength];
                    int i;
                    for(i = 0; i < keyLength; i++)
                        connection.cipherKey[i] = keyPacket.getInput().readByte();

                    // the key arrives chained: each byte is XORed with the already decoded byte before it
                    for(i = 0; i < connection.cipherKey.length - 1; i++)
                        connection.cipherKey[i + 1] ^= connection.cipherKey[i];

                    // From here on readPacket decrypts the type, the length and the payload.
                    connection.encrypted = true;
                }
                catch(Exception packetError)
                {
                    // A failure while handling one packet is logged and the loop moves on to the
                    // next packet.
                    packetError.printStackTrace();
                }
        }
        catch(Exception exception)
        {
        }
        if(connection.connecting)
        {
            if(ServerConnection.listener != null)
            {
                // More than 500 ms since connection.timestamp is reported as a timeout; a quicker
                // failure is reported as an error.
                if(System.currentTimeMillis() - connection.timestamp > 500L)
                    ServerConnection.listener.onTimeout();
                else
                    ServerConnection.listener.onError();
            }
            if(ServerConnection.getSession(connection) != null)
                ServerConnection.cleanupOf(connection);
        }
    }

    /**
     * A frame is a type byte, then a big-endian 16-bit length, then the payload. Decryption goes
     * through decryptByteOf in exactly the order the bytes are read. Any exception returns null,
     * which ends the run loop.
     */
    private StreamBuffer readPacket()
    {
        try
        {
            ServerConnection.retryCount++;
            byte type = connection.in.readByte();
            if(connection.encrypted)
                type = ServerConnection.decryptByteOf(connection, type);
            // these packet types have no length prefix and are read by the connection itself
            if(type == -39 || type == -101 || type == -93 || type == 76)
                return ServerConnection.readMessage(connection, type);
            int length;
            if(connection.encrypted)
            {
                byte high = connection.in.readByte();
                byte low = connection.in.readByte();
                // Example: high byte 0x01 and low byte 0x2C give 256 + 44 = 300 bytes.
                length = (ServerConnection.decryptByteOf(connection, high) & 0xff) << 8 | ServerConnection.decryptByteOf(connection, low) & 0xff;
            } else
            {
                length = connection.in.readUnsignedShort();
            }
            byte payload[] = new byte[length];
            int read = 0;
            int offset = 0;
            // Reads until the buffer is full or the stream ends (-1). Each chunk adds the running
            // offset plus 5 to bytesRead, so two 100-byte chunks add 105 and then 205.
            while(read != -1 && offset < length)
                if((read = connection.in.read(payload, offset, length - offset)) > 0)
                {
                    offset += read;
                    connection.bytesRead += offset + 5;
                }

            if(connection.encrypted)
            {
                for(offset = 0; offset < payload.length; offset++)
                    payload[offset] = ServerConnection.decryptByteOf(connection, payload[offset]);

            }
            return new StreamBuffer(type, payload);
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        return null;
    }
}
