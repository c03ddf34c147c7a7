/*
 * Reads framed packets from a ServerConnection on its own thread. nextPacket reads a channel byte,
 * a two-byte length and the payload, deciphering each byte once encryption is on. run either
 * installs a new cipher key (channel -27) or hands the packet to ServerConnection.sendPacket.
 * Reading continues while connection.closing is true and packets keep arriving. If the loop ends
 * with closing still set, the listener gets onTimeout (more than 500 ms since lastActivity) or
 * onData, and any session is reset.
 */
package game5;

public final class PacketReader implements Runnable {

  // Field: connection
  private ServerConnection connection;

  // Constructor
  PacketReader(ServerConnection connection) {
    this.connection = connection;
  }

  // Method: run
  public final void run() {
    DataBuffer packet;

    try {
      while (connection.closing && (packet = nextPacket()) != null) {
        try {
          if (packet.channel == -27) {
            // Channel -27 carries the cipher key; each key byte is XOR-chained with the one before it
            DataBuffer localPacket = packet;
            PacketReader reader = this;

            // A negative length byte makes the array allocation throw; the inner catch prints it
            // and reading continues.
            byte keyLength = packet.getInput().readByte();
            connection.cipherKey = new byte[keyLength];

            int i;
            for (i = 0; i < keyLength; i++) {
              reader.connection.cipherKey[i] = localPacket.getInput().readByte();
            }

            // Each byte is XORed with the already-chained byte before it. Example: received {a, b,
            // c} becomes {a, a^b, a^b^c}.
            for (i = 0; i < reader.connection.cipherKey.length - 1; i++) {
              byte[] keyArray = reader.connection.cipherKey;
              keyArray[i + 1] = (byte) (keyArray[i + 1] ^ reader.connection.cipherKey[i]);
            }

            // Set only after the whole key is in place; every later byte is deciphered in
            // nextPacket.
            reader.connection.encrypted = true;

          } else {
            ServerConnection.sendPacket(packet);
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    } catch (Exception e) {
    }

    if (connection.closing) {
      if (ServerConnection.listener != null) {
        if (System.currentTimeMillis() - connection.lastActivity > 500L) {
          ServerConnection.listener.onTimeout();
        } else {
          ServerConnection.listener.onData();
        }
      }

      if (ServerConnection.getSession(connection) != null) {
        ServerConnection.resetOf(connection);
      }
    }
  }

  // Method: nextPacket (private)
  private DataBuffer nextPacket() {
    try {
      ServerConnection.errorCode++;

      byte channel = connection.input.readByte();
      if (connection.encrypted) {
        channel = ServerConnection.cipherInOf(connection, channel);
      }

      // These four channels skip length framing and are read whole by readPacket.
      if (channel == -39 || channel == -101 || channel == -93 || channel == 76) {
        return ServerConnection.readPacket(connection, channel);
      }

      int payloadLength;
      if (connection.encrypted) {
        byte b1 = connection.input.readByte();
        byte b2 = connection.input.readByte();
        int high = ServerConnection.cipherInOf(connection, b1);
        int low = ServerConnection.cipherInOf(connection, b2);
        // The length is big-endian. Example: bytes 0x01 and 0x2C give 300.
        payloadLength = (high & 0xFF) << 8 | low & 0xFF;
      } else {
        payloadLength = connection.input.readUnsignedShort();
      }

      byte[] payload = new byte[payloadLength];
      int bytesRead = 0;
      int totalRead = 0;

      // Reading stops when the payload is full or read returns -1; after an early end of stream
      // the unread tail stays zero.
      while (bytesRead != -1 && totalRead < payloadLength) {
        bytesRead = connection.input.read(payload, totalRead, payloadLength - totalRead);
        if (bytesRead > 0) {
          totalRead += bytesRead;
          connection.bytesReceived += totalRead + 5;
        }
      }

      if (connection.encrypted) {
        for (int idx = 0; idx < payload.length; idx++) {
          payload[idx] = ServerConnection.cipherInOf(connection, payload[idx]);
        }
      }

      return new DataBuffer(channel, payload);

    } catch (Exception e) {
      e.printStackTrace();
      // Any failure returns null, which ends the read loop in run.
      return null;
    }
  }
}
