/*
 * Keeps a single socket link to a game server and frames messages both ways. connect starts a
 * ConnectTask thread, and the package-level static accessors let other classes set the session and
 * output stream, write frames and read incoming ones. Outgoing messages pass through handle into
 * the EventPump sender, which ends in writeMessage. Incoming frames are built by readMessage and
 * go to the GraphicSet handler through handleMessage. When encrypted is set, each byte is XORed
 * with cipherKey at a rolling position kept separately for reading and writing, so both ends must
 * process bytes in the same order; reset clears the key, positions, streams and threads.
 */
package game.ui2;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;

public final class NetworkConnection implements ConnectionListener {
   private static NetworkConnection instance;
   private DataOutputStream outputStream;
   public DataInputStream inputStream;
   public static GraphicSet handler;
   public HostConnection session;
   public boolean connecting;
   public boolean closing;
   /**
    * Queue that serialises outgoing messages; connect empties it so nothing queued for an older
    * link is sent.
    */
   private final EventPump sender = new EventPump(this);
   private Thread readerThread;
   public Thread thread;
   private int bytesSent;
   public int bytesReceived;
   public boolean encrypted;
   public byte[] cipherKey = null;
   /**
    * Separate positions in cipherKey for each direction; reset returns both to 0.
    */
   private byte readKeyIndex;
   private byte writeKeyIndex;
   long timestamp;
   public static boolean ready;
   public static int retryCount;

   static {
      Static.regClass(97);
      cinitclone();
   }

   public static NetworkConnection getInstance() {
      return instance;
   }

   public static void setHandler(GraphicSet newHandler) {
      handler = newHandler;
   }

   /**
    * Ignored while a connect or close is already under way. Otherwise it starts a fresh
    * unencrypted link on a new reader thread, and in config mode 3 it pauses the local player
    * until the link is up.
    */
   public final void connect(String host, int port) {
      if (!this.connecting && !this.closing) {
         this.sender.clearQueue();
         this.encrypted = false;
         this.session = null;
         this.readerThread = new Thread(new ConnectTask(this, host, 2239));
         this.readerThread.start();
         if (Config.mode == 3) {
            MapScene.defaultPlayer.setPaused(true);
         }
      }

   }

   /**
    * Reports network activity, then passes the message to the handler, which setHandler must have
    * set first.
    */
   public static void handleMessage(DataBuffer message) {
      GameMidlet.onNetworkActivity();
      handler.handle(message);
   }

   /**
    * Only queues the message; the actual write happens through the sender.
    */
   public final void handle(DataBuffer message) {
      this.sender.enqueue(message);
   }

   // Writes type, length and payload; when encrypted every byte goes through the write key.
   private synchronized void writeMessage(DataBuffer message) {
      byte[] payload = message.toByteArray();

      try {
         // The order type, length high, length low, then payload matters, because each encoded
         // byte advances writeKeyIndex once.
         if (this.encrypted) {
            byte encodedType = this.applyWriteKey(message.type);
            this.outputStream.writeByte(encodedType);
         } else {
            this.outputStream.writeByte(message.type);
         }

         if (payload != null) {
            int length = payload.length;
            if (this.encrypted) {
               byte encodedHigh = this.applyWriteKey((byte)(length >> 8));
               this.outputStream.writeByte(encodedHigh);
               byte encodedLow = this.applyWriteKey((byte)length);
               this.outputStream.writeByte(encodedLow);
            } else {
               this.outputStream.writeShort(length);
            }

            if (this.encrypted) {
               for(int i = 0; i < payload.length; ++i) {
                  payload[i] = this.applyWriteKey(payload[i]);
               }
            }

            this.outputStream.write(payload);
            this.bytesSent += 5 + payload.length;
         } else {
            // A null payload still sends a zero length so the frame stays well formed.
            this.outputStream.writeShort(0);
            this.bytesSent += 5;
         }

         this.outputStream.flush();
      } catch (IOException e) {
         e.printStackTrace();
      }

   }

   /**
    * XORs one byte with the key at readKeyIndex and advances it, wrapping at the key length. For
    * example, with a 4 byte key, index 3 is used, moves to 4 and wraps to 0.
    */
   private byte applyReadKey(byte value) {
      value = (byte)(this.cipherKey[this.readKeyIndex++] & 255 ^ value & 255);
      if (this.readKeyIndex >= this.cipherKey.length) {
         this.readKeyIndex = (byte)(this.readKeyIndex % this.cipherKey.length);
      }

      return value;
   }

   private byte applyWriteKey(byte value) {
      value = (byte)(this.cipherKey[this.writeKeyIndex++] & 255 ^ value & 255);
      if (this.writeKeyIndex >= this.cipherKey.length) {
         this.writeKeyIndex = (byte)(this.writeKeyIndex % this.cipherKey.length);
      }

      return value;
   }

   public final void disconnect() {
      this.reset();
   }

   /**
    * Tears the link down in order: key state, session, streams, then the reader thread, which is
    * interrupted only if still alive. Any failure is printed and the remaining steps are skipped.
    */
   private void reset() {
      this.cipherKey = null;
      this.readKeyIndex = 0;
      this.writeKeyIndex = 0;

      try {
         this.connecting = false;
         this.closing = false;
         if (this.session != null) {
            this.session.close();
            this.session = null;
         }

         if (this.outputStream != null) {
            this.outputStream.close();
            this.outputStream = null;
         }

         if (this.inputStream != null) {
            this.inputStream.close();
            this.inputStream = null;
         }

         this.thread = null;
         if (this.readerThread != null && this.readerThread.isAlive()) {
            this.readerThread.interrupt();
            this.readerThread = null;
         }

         System.gc();
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Static accessors exposing private connection state to other classes in the package.
    */
   static HostConnection getSession(NetworkConnection connection) {
      return connection.session;
   }

   static void setSession(NetworkConnection connection, HostConnection newSession) {
      connection.session = newSession;
   }

   static void setOutputStream(NetworkConnection connection, DataOutputStream stream) {
      connection.outputStream = stream;
   }

   static EventPump getSender(NetworkConnection connection) {
      return connection.sender;
   }

   static void writeMessageTo(NetworkConnection connection, DataBuffer message) {
      connection.writeMessage(message);
   }

   static void resetConnection(NetworkConnection connection) {
      connection.reset();
   }

   static byte decodeByte(NetworkConnection connection, byte value) {
      return connection.applyReadKey(value);
   }

   // Reads a 4-byte length followed by the payload, decoding both with the read key when encrypted.
   static DataBuffer readMessage(NetworkConnection connection, byte type) throws IOException {
      byte lengthByte0 = connection.inputStream.readByte();
      byte lengthByte1 = connection.inputStream.readByte();
      byte lengthByte2 = connection.inputStream.readByte();
      byte lengthByte3 = connection.inputStream.readByte();
      if (connection.encrypted) {
         lengthByte0 = connection.applyReadKey(lengthByte0);
         lengthByte1 = connection.applyReadKey(lengthByte1);
         lengthByte2 = connection.applyReadKey(lengthByte2);
         lengthByte3 = connection.applyReadKey(lengthByte3);
      }
      // Big-endian 32 bit length; a set top bit makes it negative and is rejected.
      int length = (lengthByte0 & 255) << 24 | (lengthByte1 & 255) << 16 | (lengthByte2 & 255) << 8 | lengthByte3 & 255;
      if (length < 0) {
         throw new IOException("Invalid message length: " + length);
      }

      // the buffer grows with the bytes actually received
      byte[] data = new byte[Math.min(length, 8192)];
      int read = 0;
      int offset = 0;

      while(read != -1 && offset < length) {
         if (offset == data.length) {
            // Doubles capacity but never past length. For example, length 20000 grows 8192, 16384,
            // 20000. A zero length skips the loop and returns an empty buffer.
            byte[] grown = new byte[(int)Math.min((long)length, (long)data.length * 2L)];
            System.arraycopy(data, 0, grown, 0, offset);
            data = grown;
         }

         if ((read = connection.inputStream.read(data, offset, data.length - offset)) > 0) {
            offset += read;
            connection.bytesReceived += offset + 5;
            int total = NetworkConnection.instance.bytesReceived + NetworkConnection.instance.bytesSent;
            // traffic label, built but not used
            (new StringBuffer(String.valueOf(total / 1024))).append(".").append(total % 1024 / 102).append("Kb");
         }
      }

      // If the stream ends (-1) before length bytes arrive, the partial frame is discarded.
      if (offset < length) {
         throw new EOFException();
      }

      // Payload bytes are decoded only after the whole frame has arrived, continuing the key
      // position left by the four length bytes.
      if (connection.encrypted) {
         for(int i = 0; i < data.length; ++i) {
            data[i] = connection.applyReadKey(data[i]);
         }
      }

      return new DataBuffer(type, data);
   }

   public static void cinitclone() {
      // Creates the single instance returned by getInstance; clears drops it along with the
      // handler.
      instance = new NetworkConnection();
      new ObjectList();
      retryCount = 0;
   }

   public static void clears() {
      instance = null;
      handler = null;
      ready = false;
      retryCount = 0;
   }
}
