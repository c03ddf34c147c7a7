/*
 * Keeps one static connection that frames and sends packets, reads incoming frames and can apply
 * an XOR cipher. connect starts a GameLoader thread with the host, handle only queues packets in
 * the PacketWriter, and writePacket does the actual writing; the static get/set/invoke bridges
 * give other classes access to this private state. Outgoing frames are a type byte, a two-byte
 * big-endian length and the payload, while readPacket gets the type from its caller and reads a
 * four-byte length and the body. Reading and writing keep separate key positions, which reset
 * rewinds while dropping the key and closing streams.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;

public final class ServerConnection2 implements EventHandler {

   private static ServerConnection2 instance;
   private DataOutputStream output;
   public DataInputStream input;
   public static Session2 listener;
   public ServerConnection handler;
   /**
    * If either flag is set, connect does nothing; reset clears both.
    */
   public boolean connecting;
   public boolean closing;
   private final PacketWriter sendQueue = new PacketWriter(this);
   private Thread writerThread;
   public Thread readerThread;
   private int bytesSent;
   public int bytesReceived;
   public boolean encrypted;
   public byte[] cipherKey = null;
   /**
    * Byte-typed positions, so the key must be at most 127 bytes long for them to stay valid
    * indexes.
    */
   private byte decryptIndex;
   private byte encryptIndex;
   long lastActivity;
   public static boolean ready;
   public static int sessionId;

   static {
      Static.regClass(97);
      cinitclone();
   }

   public static ServerConnection2 getInstance() {
      return instance;
   }

   public static void setListener(Session2 newListener) {
      listener = newListener;
   }

   public final void connect(String host, int port) {
      if (!this.connecting && !this.closing) {
         this.sendQueue.clearQueue();
         this.encrypted = false;
         this.handler = null;
         // the port argument is ignored; the connection always uses 2239
         this.writerThread = new Thread(new GameLoader(this, host, 2239));
         this.writerThread.start();
         if(GameState3.y == 3) {
            WorldScreen.localPlayer.b(true);
         }

      }
   }

   /**
    * setListener must have been called first; the packet goes to the listener, not to the send
    * queue.
    */
   public static void sendPacket(DataBuffer packet) {
      GameMidlet.e();
      listener.a(packet);
   }

   public final void handle(DataBuffer packet) {
      this.sendQueue.enqueue(packet);
   }

   /**
    * Synchronized so concurrent callers write whole frames one after another.
    */
   private synchronized void writePacket(DataBuffer packet) {
      byte[] payload = packet.toByteArray();

      try {
         byte header;
         // Each encryptByte call advances the key, so bytes must pass in frame order (type, high
         // length, low length, payload), the order in which the peer decrypts them.
         if(this.encrypted) {
            header = this.encryptByte(packet.type);
            this.output.writeByte(header);
         } else {
            this.output.writeByte(packet.type);
         }

         if(payload != null) {
            int length = payload.length;
            byte lengthByte;
            if(this.encrypted) {
               lengthByte = this.encryptByte((byte)(length >> 8));
               this.output.writeByte(lengthByte);
               lengthByte = this.encryptByte((byte)length);
               this.output.writeByte(lengthByte);
            } else {
               // The length travels in 16 bits, so payloads must stay at or below 65535 bytes.
               this.output.writeShort(length);
            }

            if(this.encrypted) {
               for(int index = 0; index < payload.length; ++index) {
                  payload[index] = this.encryptByte(payload[index]);
               }
            }

            this.output.write(payload);
            // Counts 5 per frame plus the payload, e.g. a 10-byte payload adds 15.
            this.bytesSent += 5 + payload.length;
         } else {
            // A null payload is written as a plain zero length, without passing through the
            // cipher.
            this.output.writeShort(0);
            this.bytesSent += 5;
         }

         this.output.flush();
      } catch (IOException e) {
         e.printStackTrace();
      }

   }

   // XOR with the rolling key; reading and writing keep separate key positions
   private byte decryptByte(byte value) {
      // XORs with the key byte at the current position, then advances, e.g. with key {5, 9}, 3
      // becomes 6 and the next byte uses 9.
      value = (byte)(this.cipherKey[this.decryptIndex++] & 255 ^ value & 255);
      if(this.decryptIndex >= this.cipherKey.length) {
         this.decryptIndex = (byte)(this.decryptIndex % this.cipherKey.length);
      }

      return value;
   }

   /**
    * Same operation as decryptByte because XOR undoes itself; only the position differs.
    */
   private byte encryptByte(byte value) {
      value = (byte)(this.cipherKey[this.encryptIndex++] & 255 ^ value & 255);
      if(this.encryptIndex >= this.cipherKey.length) {
         this.encryptIndex = (byte)(this.encryptIndex % this.cipherKey.length);
      }

      return value;
   }

   public final void disconnect() {
      this.reset();
   }

   private void reset() {
      // Key and positions are cleared before the try block, so this happens even if a close below
      // throws.
      this.cipherKey = null;
      this.decryptIndex = this.encryptIndex = 0;

      // An exception from any close skips the remaining steps and is only printed.
      try {
         this.connecting = false;
         this.closing = false;
         if (this.handler != null) {
            this.handler.close11();
            this.handler = null;
         }

         if (this.output != null) {
            this.output.close();
            this.output = null;
         }

         if (this.input != null) {
            this.input.close();
            this.input = null;
         }

         // The reader thread reference is only dropped; the writer is interrupted only while still
         // alive.
         this.readerThread = null;
         if (this.writerThread != null && this.writerThread.isAlive()) {
            this.writerThread.interrupt();
            this.writerThread = null;
         }

         System.gc();
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   static ServerConnection getHandler(ServerConnection2 connection) {
      return connection.handler;
   }

   static void setHandler(ServerConnection2 connection, ServerConnection newHandler) {
      connection.handler = newHandler;
   }

   static void setOutput(ServerConnection2 connection, DataOutputStream stream) {
      connection.output = stream;
   }

   static PacketWriter getSendQueue(ServerConnection2 connection) {
      return connection.sendQueue;
   }

   static void invokeWritePacket(ServerConnection2 connection, DataBuffer packet) {
      connection.writePacket(packet);
   }

   static void invokeReset(ServerConnection2 connection) {
      connection.reset();
   }

   static byte invokeDecryptByte(ServerConnection2 connection, byte value) {
      return connection.decryptByte(value);
   }

   // reads a 4-byte length followed by the payload, decrypting when enabled
   static DataBuffer readPacket(ServerConnection2 connection, byte type) throws IOException {
      byte b0 = connection.input.readByte();
      byte b1 = connection.input.readByte();
      byte b2 = connection.input.readByte();
      byte b3 = connection.input.readByte();
      // All four length bytes are read before decrypting, moving decryptIndex four places before
      // the body.
      if(connection.encrypted) {
         b0 = connection.decryptByte(b0);
         b1 = connection.decryptByte(b1);
         b2 = connection.decryptByte(b2);
         b3 = connection.decryptByte(b3);
      }
      // Big-endian, e.g. bytes 0,0,1,2 give 258; a set top bit makes the value negative, and it is
      // rejected.
      int length = (b0 & 255) << 24 | (b1 & 255) << 16 | (b2 & 255) << 8 | b3 & 255;
      if(length < 0) {
         throw new IOException("Invalid packet length: " + length);
      }

      int read = 0;
      int offset = 0;
      // the buffer grows as data arrives instead of being sized up front
      byte[] data = new byte[Math.min(length, 4096)];

      while(read != -1 && offset < length) {
         if(offset == data.length) {
            // Doubles capacity, capped at length, in long arithmetic; e.g. length 10000 grows
            // 4096, 8192, 10000.
            byte[] grown = new byte[(int)Math.min((long)length, (long)data.length * 2L)];
            System.arraycopy(data, 0, grown, 0, offset);
            data = grown;
         }

         // read may return fewer bytes than asked; -1 ends the loop and leads to the EOFException
         // below.
         read = connection.input.read(data, offset, data.length - offset);
         if(read > 0) {
            offset += read;
            // Adds the running offset plus 5 per chunk, e.g. two 4096-byte chunks add 4101, then
            // 8197.
            connection.bytesReceived += offset + 5;
            int totalBytes = instance.bytesReceived + instance.bytesSent;
            (new StringBuffer(String.valueOf(totalBytes / 1024))).append(".").append(totalBytes % 1024 / 102).append("Kb");
         }
      }

      if(offset < length) {
         throw new EOFException();
      }

      // Growth stops at length, so data.length equals length here and each body byte is decrypted
      // once; length 0 returns an empty buffer.
      if(connection.encrypted) {
         for(int index = 0; index < data.length; ++index) {
            data[index] = connection.decryptByte(data[index]);
         }
      }

      return new DataBuffer(type, data);
   }

   /**
    * Runs from the static block, so instance exists once the class loads; clears() nulls it and
    * the listener.
    */
   public static void cinitclone() {
      instance = new ServerConnection2();
      new ObjectList();
      sessionId = 0;
   }

   public static void clears() {
      instance = null;
      listener = null;
      ready = false;
      sessionId = 0;
   }
}
