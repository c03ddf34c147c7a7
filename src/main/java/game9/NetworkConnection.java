/*
 * Manages the single shared connection: its streams, the thread that opens it, the outgoing queue
 * and a rolling XOR cipher. connect starts a ConnectTask on a worker thread. handle queues
 * messages on sendQueue, which runs with this connection as its handler, and writePacket frames a
 * message as a type byte, a 16-bit length and the payload. readPacket reads a 32-bit length and
 * body for a type the caller supplies. Once encrypted is set, both directions XOR every byte with
 * cipherKey at separate rolling positions, which resetState clears.
 */
package game9;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;

public final class NetworkConnection implements EventHandler {
  private static NetworkConnection instance;
  DataOutputStream output;
  public DataInputStream input;
  public static MessageListener listener;
  public ServerConnection pendingTask;
  public boolean connecting;
  public boolean closing;
  final EventQueueRunner sendQueue = new EventQueueRunner(this);
  private Thread worker;
  public Thread receiver;
  private int bytesWritten;
  public int bytesRead;
  public boolean encrypted;
  public byte[] cipherKey = null;
  private byte recvKeyIndex;
  private byte sendKeyIndex;
  long lastActivity;
  public static boolean ready;
  public static int state;

  public static NetworkConnection getInstance() {
    return instance;
  }

  public static void setListener(MessageListener newListener) {
    listener = newListener;
  }

  public final void connect(String host, int port) {
    // Ignored while an attempt or close is under way; encryption starts off for each new session.
    if(!connecting && !closing) {
      sendQueue.clearQueue();
      encrypted = false;
      pendingTask = null;
      // the port argument is ignored; the connection always uses 2239
      worker = new Thread(new ConnectTask(this, host, 2239));
      worker.start();
      if(Config3.mapType == 3) {
         WorldScreen.session.seekTarget(true);
      }

   }
  }

  /**
   * listener must be set through setListener before the first send.
   */
  public static void sendMessage(ByteStreamBuffer message) {
    GameMidlet.beforeSend();
    listener.dispatch(message);
  }

  public final void handle(ByteStreamBuffer message) {
    sendQueue.enqueue(message);
  }

  /**
   * synchronized so frames from different threads don't interleave and the outgoing key position
   * advances in frame order.
   */
  synchronized void writePacket(ByteStreamBuffer message) {
    byte[] payload = message.toByteArray();

    try {
      if(encrypted) {
         // The type, both length bytes and every payload byte each use up one key position in that
         // order, so the peer must decode in the same order; the payload array is encrypted in
         // place.
         byte encodedType = this.encryptOutgoing(message.type);
         output.writeByte(encodedType);
      } else {
         output.writeByte(message.type);
      }

      if(payload != null) {
         int length = payload.length;
         if(encrypted) {
            byte highByte = this.encryptOutgoing((byte)(length >> 8));
            output.writeByte(highByte);
            byte lowByte = this.encryptOutgoing((byte)length);
            output.writeByte(lowByte);
         } else {
            output.writeShort(length);
         }

         if(encrypted) {
            for(int i = 0; i < payload.length; ++i) {
               payload[i] = this.encryptOutgoing(payload[i]);
            }
         }

         output.write(payload);
         bytesWritten += 5 + payload.length;
      } else {
         output.writeShort(0);
         bytesWritten += 5;
      }

      output.flush();
   } catch (IOException ex) {
      // Write failures are only printed; the caller is not told.
      ex.printStackTrace();
   }

  }

  // XOR with the rolling key position used for incoming data
  byte decryptIncoming(byte value) {
    // With a 3-byte key, positions run 0, 1, 2 and then wrap back to 0.
    value = (byte)(value ^ cipherKey[recvKeyIndex++] & 255);
    if(recvKeyIndex >= cipherKey.length) {
      recvKeyIndex = (byte)(recvKeyIndex % cipherKey.length);
    }

    return value;
  }

  // XOR with the rolling key position used for outgoing data
  private byte encryptOutgoing(byte value) {
    value = (byte)(value ^ cipherKey[sendKeyIndex++] & 255);
    if(sendKeyIndex >= cipherKey.length) {
      sendKeyIndex = (byte)(sendKeyIndex % cipherKey.length);
    }

    return value;
  }

  public final void disconnect() {
    resetState();
  }

  private void resetState() {
    cipherKey = null;
    recvKeyIndex = 0;
    sendKeyIndex = 0;

    try {
      // Clearing these flags lets connect run again; the worker is interrupted only if it is still
      // alive.
      connecting = false;
      closing = false;
      if(pendingTask != null) {
        pendingTask.close();
        pendingTask = null;
      }

      if(output != null) {
          output.close();
        output = null;
      }

      if(input != null) {
          input.close();
        input = null;
      }

      receiver = null;
      if(worker != null && worker.isAlive()) {
          worker.interrupt();
        worker = null;
      }

      System.gc();
   } catch (Exception ex) {
      ex.printStackTrace();
   }

  }

  static ByteStreamBuffer readPacket(NetworkConnection conn, byte type) throws IOException {
    // the 4-byte length header goes through the incoming cipher once encrypted
    byte b0 = conn.encrypted ? conn.decryptIncoming(conn.input.readByte()) : conn.input.readByte();
    byte b1 = conn.encrypted ? conn.decryptIncoming(conn.input.readByte()) : conn.input.readByte();
    byte b2 = conn.encrypted ? conn.decryptIncoming(conn.input.readByte()) : conn.input.readByte();
    byte b3 = conn.encrypted ? conn.decryptIncoming(conn.input.readByte()) : conn.input.readByte();
    // Big-endian 32-bit length; a value with the top bit set is negative and rejected.
    int length = ((b0 & 255) << 24 | (b1 & 255) << 16 | (b2 & 255) << 8 | b3 & 255);
    if(length < 0) {
      throw new IOException("Invalid packet length: " + length);
    }

    // the buffer grows as data arrives instead of trusting the header up front
    byte[] data = new byte[Math.min(length, 4096)];
    int count = 0;
    int offset = 0;

    while(count != -1 && offset < length) {
      if(offset == data.length) {
        // The buffer doubles up to the header length: for 10000 bytes it goes 4096, 8192, then
        // 10000.
        byte[] grown = new byte[(int)Math.min((long)length, (long)data.length * 2L)];
        System.arraycopy(data, 0, grown, 0, offset);
        data = grown;
      }

      if((count = conn.input.read(data, offset, data.length - offset)) > 0) {
         offset += count;
         conn.bytesRead += offset + 5;
         int total = instance.bytesRead + instance.bytesWritten;
         new StringBuffer(String.valueOf(total / 1024)).append(".").append(total % 1024 / 102).append("Kb");
      }
    }

    // A stream end, where read returns -1, before the full body arrives raises EOFException.
    if(offset < length) {
      throw new EOFException();
    }

    // Decryption runs only after the whole body is read, using key positions in byte order right
    // after the header's four.
    if(conn.encrypted) {
      for(int i = 0; i < data.length; ++i) {
         data[i] = conn.decryptIncoming(data[i]);
      }
    }

    return new ByteStreamBuffer(type, data);
  }

  public static void cinitclone() {
    // Created at class load, so getInstance returns non-null until clears runs.
    instance = new NetworkConnection();
    new ObjectList();
    state = 0;
  }

  public static void clears() {
    instance = null;
    listener = null;
    ready = false;
    state = 0;
  }

  static {
    Static.regClass(97);
    cinitclone();
  }
}
