/*
 * Reads framed packets from the connection's input stream in a loop until connecting goes false or
 * a read fails, passing each to NetworkConnection.handleMessage. The key packet is handled here
 * instead: it fills cipherKey and sets encrypted, so every later read passes the type, length and
 * body bytes through decodeByte. When the loop ends while the connection still counts as
 * connecting, the handler is told and the session is reset.
 */
package game.ui2;

public final class PacketReader implements Runnable {

	private NetworkConnection connection;
	
	PacketReader(NetworkConnection connection)
	{
		this.connection = connection;
	}
	
    public final void run()
    {
        for(;;)
        {
            DataBuffer packet = null;
            try
            {
                // readPacket returns null on any exception, including end of stream, which ends
                // the loop; an exception while handling one packet is printed and reading goes on.
                for(; connection.connecting && (packet = readPacket()) != null;)
					try
                    {
                        if(packet.type != -27)
                        {
                            NetworkConnection.handleMessage(packet);
                            continue;
                        }
                        // packet -27 carries the stream key; each key byte is chained by XOR with the one before it
                        DataBuffer dataBuffer = packet;
                        PacketReader _thisRef = this;
                        byte keyLength = packet.getInput().readByte();
                        connection.cipherKey = new byte[keyLength];
                        int i = 0;
                        do
                        {
                            if(i >= keyLength)
                            {
                                break;
                            }
                            _thisRef.connection.cipherKey[i] = dataBuffer.getInput().readByte();
                            i++;
                        } while(true);
                        // Each key byte is replaced by the XOR of itself with all bytes before it:
                        // received a, b, c become a, a^b, a^b^c.
                        for(int j = 0; j < _thisRef.connection.cipherKey.length - 1; j++)
                        {
                            _thisRef.connection.cipherKey[j + 1] ^= _thisRef.connection.cipherKey[j];
                        }

                        // Set only after the whole key is in place, so the next readPacket decodes
                        // from its type byte on.
                        _thisRef.connection.encrypted = true;
                    }
                    catch(Exception ex)
                    {
                        ex.printStackTrace();
                    }
            }
            catch(Exception ex) { }
            break;
        }
        // A loss more than 500 ms after connection.timestamp is reported as a disconnect; anything
        // sooner counts as a failed connect.
        if(connection.connecting)
        {
            if(NetworkConnection.handler != null)
                if((System.currentTimeMillis() - connection.timestamp) > 500L)
                    NetworkConnection.handler.onDisconnected();
                else
                    NetworkConnection.handler.onConnectFailed();
            if(NetworkConnection.getSession(connection) != null)
                NetworkConnection.resetConnection(connection);
        }
    }

    /**
     * A frame is one type byte, then a two-byte big-endian length, then the body; four types are
     * instead parsed entirely by readMessage.
     */
    private DataBuffer readPacket()
    {
        try
        {
            NetworkConnection.retryCount++;
            byte type = connection.inputStream.readByte();
            if(connection.encrypted)
                type = NetworkConnection.decodeByte(connection, type);
            // these packet types are parsed by the connection itself
            if(type == -39 || type == -101 || type == -93 || type == 76)
                return NetworkConnection.readMessage(connection, type);
            int length = 0;
            if(connection.encrypted)
            {
                byte sizeHigh = connection.inputStream.readByte();
                byte sizeLow = connection.inputStream.readByte();
                // The decoded high and low bytes are joined big-endian; 0x01 and 0x2C give a
                // length of 300.
                length = NetworkConnection.decodeByte(connection, sizeHigh) & 255;
                length = length << 8 | NetworkConnection.decodeByte(connection, sizeLow) & 255;
            } else
            {
                length = connection.inputStream.readUnsignedShort();
            }
            byte data[] = new byte[length];
            int total = 0;
            int n = 0;
            // read may return fewer bytes than asked, so it repeats at the running offset until
            // length bytes are gathered or the stream reports -1.
            while(n != -1 && total < length) 
            {
                n = connection.inputStream.read(data, total, length - total);
                if(n > 0)
                {
                    total += n;
                    connection.bytesReceived += total + 5;
                }
            }
            if(connection.encrypted)
            {
                for(int i = 0; i < data.length; i++)
                {
                    data[i] = NetworkConnection.decodeByte(connection, data[i]);
                }

            }
            return new DataBuffer(type, data);
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
        return null;
    }

}
