/*
 * Holds one server socket connection and its wire framing. Outgoing StreamBuffers go through
 * sendMessage to the listener, or through handle into an EventQueueRunner. The static accessors
 * let helper classes reach writeMessage, cleanup, the session and the streams. readMessage takes
 * the type byte from its caller and reads the length and payload. When encrypted is set, each byte
 * in both directions is XORed with cipherKey, using separate wrapping read and write positions, so
 * bytes must be handled in stream order.
 */
package game10;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;

public final class ServerConnection implements Handler {
   private static ServerConnection instance;
   private DataOutputStream out;
   public DataInputStream input;
   public static GameSession listener;
   public SocketClient session;
   public boolean connecting;
   public boolean closed;
   private final EventQueueRunner sendQueue = new EventQueueRunner(this);
   private Thread readerThread;
   public Thread thread;
   private int bytesWritten;
   public int bytesRead;
   public boolean encrypted;
   public byte[] cipherKey = null;
   private byte readKeyPos;
   private byte writeKeyPos;
   long timestamp;
   public static boolean initialized;
   public static int retryCount;

   static {
      Static.regClass(97);
      cinitclone();
   }

   public static ServerConnection getInstance() {
      return instance;
   }

   public static void setListener(GameSession var0) {
      listener = var0;
   }

   /**
    * Does nothing while connecting or flagged closed. Otherwise it drops pending sends, turns
    * encryption off and starts a StartupTask thread, which must supply the output stream before
    * any write.
    */
   public final void connect(String var1, int var2) {
      if (!this.connecting && !this.closed) {
         this.sendQueue.clearPending();
         this.encrypted = false;
         this.session = null;
         this.readerThread = new Thread(new StartupTask(this, var1, 2239));
         this.readerThread.start();
         if (GameState4.mode == 3) {
            WorldScreen.mainScreen.pathToTarget(true);
         }

      }
   }

   public static void sendMessage(StreamBuffer var0) {
      // Records activity, then passes the buffer to the listener, which must have been set through
      // setListener.
      GameMidlet.onActivity();
      listener.handle(var0);
   }

   public final void handle(StreamBuffer var1) {
      // Only enqueues; no bytes are written during this call.
      this.sendQueue.enqueue(var1);
   }

   // Frame: type byte, 2-byte length, payload; XOR-ciphered when encrypted.
   private synchronized void writeMessage(StreamBuffer var1) {
      byte[] var4 = var1.toByteArray();

      try {
         // Each byte written (type, high length, low length, payload) uses one key position in
         // that order, so the reader must decrypt in the same order.
         if (this.encrypted) {
            byte var2 = this.encryptByte(var1.type);
            this.out.writeByte(var2);
         } else {
            this.out.writeByte(var1.type);
         }

         int var5;
         if (var4 != null) {
            var5 = var4.length;
            byte var3;
            if (this.encrypted) {
               // The length goes out as two separately ciphered bytes, high first, the same order
               // as writeShort, e.g. 300 becomes 0x01 then 0x2C before XOR.
               var3 = this.encryptByte((byte)(var5 >> 8));
               this.out.writeByte(var3);
               var3 = this.encryptByte((byte)var5);
               this.out.writeByte(var3);
            } else {
               this.out.writeShort(var5);
            }

            if (this.encrypted) {
               for(var5 = 0; var5 < var4.length; ++var5) {
                  // Payload bytes are XORed in place in var4 before the single write.
                  var4[var5] = this.encryptByte(var4[var5]);
               }
            }

            this.out.write(var4);
            // bytesWritten counts the payload plus 5 per message.
            this.bytesWritten += var4.length + 5;
         } else {
            this.out.writeShort((short)0);
            this.bytesWritten += 5;
         }

         // Each frame is flushed at once; IO errors are only printed, so callers get no failure
         // signal.
         this.out.flush();
      } catch (IOException var6) {
         var6.printStackTrace();
      }
   }

   private byte decryptByte(byte var1) {
      // XOR with the key byte at readKeyPos, then advance and wrap by modulo, e.g. a 4-byte key
      // uses positions 0,1,2,3,0.
      var1 = (byte)(this.cipherKey[this.readKeyPos++] & 255 ^ var1 & 255);
      if (this.readKeyPos >= this.cipherKey.length) {
         this.readKeyPos = (byte)(this.readKeyPos % this.cipherKey.length);
      }

      return var1;
   }

   private byte encryptByte(byte var1) {
      // Same scheme as decryptByte but on the separate writeKeyPos, so each direction keeps its
      // own key offset.
      var1 = (byte)(this.cipherKey[this.writeKeyPos++] & 255 ^ var1 & 255);
      if (this.writeKeyPos >= this.cipherKey.length) {
         this.writeKeyPos = (byte)(this.writeKeyPos % this.cipherKey.length);
      }

      return var1;
   }

   public final void disconnect() {
      this.cleanup();
   }

   private void cleanup() {
      // With the key gone and both positions at zero, a later encrypted session must install a new
      // key, and it starts from offset 0.
      this.cipherKey = null;
      this.readKeyPos = this.writeKeyPos = 0;

      try {
         // Clearing both flags lets connect run again.
         this.connecting = false;
         this.closed = false;
         if (this.session != null) {
            this.session.close10();
            this.session = null;
         }

         if (this.out != null) {
            this.out.close();
            this.out = null;
         }

         if (this.input != null) {
            this.input.close();
            this.input = null;
         }

         this.thread = (Thread)null;
         // Only a reader thread that is still alive is interrupted.
         if (this.readerThread != null && this.readerThread.isAlive()) {
            this.readerThread.interrupt();
            this.readerThread = (Thread)null;
         }

         System.gc();
      } catch (Exception var1) {
         var1.printStackTrace();
      }
   }

   static SocketClient getSession(ServerConnection var0) {
      return var0.session;
   }

   static void setSession(ServerConnection var0, SocketClient var1) {
      var0.session = var1;
   }

   static void setOutput(ServerConnection var0, DataOutputStream var1) {
      var0.out = var1;
   }

   static EventQueueRunner getSendQueue(ServerConnection var0) {
      return var0.sendQueue;
   }

   static void writeMessageOf(ServerConnection var0, StreamBuffer var1) {
      var0.writeMessage(var1);
   }

   static void cleanupOf(ServerConnection var0) {
      var0.cleanup();
   }

   static byte decryptByteOf(ServerConnection var0, byte var1) {
      return var0.decryptByte(var1);
   }

   // Reads a 4-byte big-endian length followed by the payload.
   static StreamBuffer readMessage(ServerConnection var0, byte var1) throws IOException {
      // The four length bytes are read, then deciphered in order, using four read-key positions.
      byte var2 = var0.input.readByte();
      byte var3 = var0.input.readByte();
      byte var4 = var0.input.readByte();
      byte var5 = var0.input.readByte();
      if (var0.encrypted) {
         var2 = var0.decryptByte(var2);
         var3 = var0.decryptByte(var3);
         var4 = var0.decryptByte(var4);
         var5 = var0.decryptByte(var5);
      }
      // Big-endian assembly, e.g. 00 00 01 2C gives 300; a set top bit makes a negative value,
      // which is rejected.
      int var6 = ((var2 & 255) << 24) + ((var3 & 255) << 16) + ((var4 & 255) << 8) + (var5 & 255);
      if (var6 < 0) {
         throw new IOException("Invalid message length: " + var6);
      }

      // The buffer grows as payload bytes arrive rather than up front.
      byte[] var8 = new byte[Math.min(var6, 8192)];
      int var9 = 0;
      int var10 = 0;

      // Stops when the full length has arrived or read returns -1. A full buffer doubles but never
      // past var6, e.g. 20000 bytes grow 8192, 16384, 20000.
      while(var9 != -1 && var10 < var6) {
         if (var10 == var8.length) {
            byte[] var13 = new byte[(int)Math.min((long)var6, (long)var8.length * 2L)];
            System.arraycopy(var8, 0, var13, 0, var10);
            var8 = var13;
         }

         var9 = var0.input.read(var8, var10, var8.length - var10);
         if (var9 > 0) {
            var10 += var9;
            var0.bytesRead += var10 + 5;
            int var11 = instance.bytesRead + instance.bytesWritten;
            (new StringBuffer(String.valueOf(var11 / 1024))).append(".").append((var11 % 1024) / 102).append("Kb");
         }
      }

      // A stream that ends early throws rather than returning a partial message.
      if (var10 < var6) {
         throw new EOFException();
      }

      StreamBuffer var7;
      int var12;
      // Deciphering runs only after the whole body has arrived; by then var8.length equals var6.
      if (var0.encrypted) {
         for(var12 = 0; var12 < var8.length; ++var12) {
            var8[var12] = var0.decryptByte(var8[var12]);
         }

         var7 = new StreamBuffer(var1, var8);
         return var7;
      } else {
         var7 = new StreamBuffer(var1, var8);
         return var7;
      }
   }

   public static void cinitclone() {
      // Builds the single instance that getInstance returns. clears nulls it and the listener, so
      // getInstance gives null until this runs again.
      instance = new ServerConnection();
      new ObjectList();
      retryCount = 0;
   }

   public static void clears() {
      instance = null;
      listener = null;
      ServerConnection.initialized = false;
      retryCount = 0;
   }
}
