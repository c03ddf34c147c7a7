/*
 * Runs on its own thread as the read loop for one ServerConnection. readPacket takes a type byte,
 * a two-byte length and a body from connection.input, passing each byte through
 * ServerConnection.encryptByte once encrypted is set, and run hands each packet to
 * ServerConnection.dispatch. Packet type -27 instead installs the key and turns encryption on for
 * the bytes that follow. When reading fails or returns null, the loop ends; if the connection is
 * still marked connected, packetHandler is notified and the session is reset.
 */
package game4;

public final class PacketReader implements Runnable{
   private ServerConnection connection = null;

   PacketReader(ServerConnection connection) {
      this.connection = connection;
   }

   public final void run() {
      try {
         DataBuffer packet;
         while(this.connection.connected && (packet = this.readPacket()) != null) {
            try {
               if(packet.type != -27) {
                  ServerConnection.dispatch(packet);
               } else {
                  // Key packet: read the key bytes and chain them with XOR
                  byte keyLength = packet.getDataInput().readByte();
                  this.connection.cipherKey = new byte[keyLength];

                  int i;
                  for(i = 0; i < keyLength; ++i) {
                     this.connection.cipherKey[i] = packet.getDataInput().readByte();
                  }

                  for(i = 0; i < this.connection.cipherKey.length - 1; ++i) {
                     this.connection.cipherKey[i + 1] = (byte)(this.connection.cipherKey[i + 1] ^ this.connection.cipherKey[i]);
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

      if(this.connection.connected) {
         if(ServerConnection.packetHandler != null) {
            // If more than 500 ms have passed since lastActivity, the handler is reset; otherwise
            // it is disconnected.
            if(System.currentTimeMillis() - this.connection.lastActivity > 500L) {
               ServerConnection.packetHandler.reset();
            } else {
               ServerConnection.packetHandler.disconnect();
            }
         }

         if(ServerConnection.getSession(this.connection) != null) {
            ServerConnection.resetConnection(this.connection);
         }
      }

   }

   private DataBuffer readPacket() {
      try {
         ++ServerConnection.connectionCount;
         byte type = this.connection.input.readByte();
         if(this.connection.encrypted) {
            type = ServerConnection.encryptByte(this.connection, type);
         }

         // These four types carry no length header and are read by ServerConnection.readPacket.
         if(type != -39 && type != -101 && type != -93 && type != 76) {
            int length;
            if(this.connection.encrypted) {
               byte high = this.connection.input.readByte();
               byte low = this.connection.input.readByte();
               length = ((ServerConnection.encryptByte(this.connection, high) & 255) << 8) + (ServerConnection.encryptByte(this.connection, low) & 255);
            } else {
               length = this.connection.input.readUnsignedShort();
            }

            byte[] data = new byte[length];
            int read = 0;
            int offset = 0;

            // Reads until the body is complete or read returns -1; each chunk adds the running
            // offset plus 5 to receivedBytes.
            while(read != -1 && offset < length) {
               if((read = this.connection.input.read(data, offset, length - offset)) > 0) {
                  offset += read;
                  this.connection.receivedBytes += offset + 5;
               }
            }

            if(this.connection.encrypted) {
               for(length = 0; length < data.length; ++length) {
                  data[length] = ServerConnection.encryptByte(this.connection, data[length]);
               }
            }

            DataBuffer packet = new DataBuffer(type, data);
            return packet;
         } else {
            return ServerConnection.readPacket(this.connection, type);
         }
      } catch (Exception e) {
         e.printStackTrace();
         return null;
      }
   }
}
