/*
 * Single network connection created in the static initializer and reached through getInstance.
 * connect starts a thread running LoadThread with the host and port. Outgoing packets are queued
 * on sendQueue, and writePacket frames them onto output, while readPacket reads length-prefixed
 * bodies from input. When encrypted is set, every byte in both directions is XORed with cipherKey,
 * and the read and write positions advance independently. The package-level static accessors give
 * other classes access to the private stream, session and cipher state.
 */
package game5;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;

public final class NetworkSession implements Callback {

  private static NetworkSession instance;
  private DataOutputStream output;
  public DataInputStream input;
  public static PacketListener listener;
  public SocketClient session;
  public boolean closing;
  public boolean connected;
  private final TaskQueueRunner sendQueue;
  private Thread readerThread;
  public Thread loopThread;
  private int bytesSent;
  public int bytesReceived;
  public boolean encrypted;
  public byte[] cipherKey;
  /**
   * Separate positions let sent and received byte streams stay aligned with the key on their own.
   */
  private byte keyReadPos;
  private byte keyWritePos;
  long lastActivity;
  public static boolean ready;
  public static int errorCode;

  public static NetworkSession getInstance() {
    return instance;
  }

  public static void setListener(PacketListener newListener) {
    listener = newListener;
  }

  public NetworkSession() {
    cipherKey = null;
    sendQueue = new TaskQueueRunner(this);
  }

  /**
   * Calls made while closing or already connected are ignored. A new attempt empties the send
   * queue and starts unencrypted.
   */
  public final void connect(String host, int port) {
    if (closing) {
      return;
    }
    if (connected) {
      return;
    }
    sendQueue.clearQueue();
    encrypted = false;
    session = null;
    readerThread = new Thread(new LoadThread(this, host, port));
    readerThread.start();
    if (GameConfig.mode == 3) {
      WorldScreen.clearAll.autoSeek(true);
    }
  }

  /**
   * Marks activity and hands the packet to the registered listener; a listener must be set first
   * or this throws.
   */
  public static void sendPacket(DataBuffer packet) {
    GameMidlet.onActivity();
    listener.onPacket(packet);
  }

  /**
   * Packets are only queued here; writing happens later through sendQueue.
   */
  public final void invoke(DataBuffer packet) {
    sendQueue.enqueue(packet);
  }

  /**
   * Frame: one channel byte, a two-byte big-endian length, then the body; a null body is written
   * as length 0. Under encryption the header and body bytes pass through cipherOut in that order,
   * so any change of order desynchronises the key. IOExceptions are printed and swallowed, so
   * callers are not told of failure.
   */
  private synchronized void writePacket(DataBuffer packet) {
    byte[] data = packet.toBytes();

    try {
      if (encrypted) {
        byte channelEnc = cipherOut(packet.channel);
        output.writeByte(channelEnc);
      } else {
        output.writeByte(packet.channel);
      }

      if (data != null) {
        int dataLen = data.length;

        if (encrypted) {
          byte lenHigh = cipherOut((byte) (dataLen >> 8));
          output.writeByte(lenHigh);
          byte lenLow = cipherOut((byte) dataLen);
          output.writeByte(lenLow);
        } else {
          output.writeShort(dataLen);
        }

        if (encrypted) {
          for (int i = 0; i < data.length; i++) {
            data[i] = cipherOut(data[i]);
          }
        }

        output.write(data);
        bytesSent += 5 + data.length;
      } else {
        output.writeShort(0);
        bytesSent += 5;
      }

      output.flush();
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  private byte cipherIn(byte value) {
    // XOR with the key byte at the current position, then wrap. With a 4-byte key at position 3,
    // key[3] is used and the position returns to 0. The same XOR reverses itself, so the peer uses
    // identical steps to decode.
    value = (byte) ((cipherKey[keyReadPos++]) ^ (value));
    if (keyReadPos >= cipherKey.length) keyReadPos %= cipherKey.length;
    return value;
  }

  private byte cipherOut(byte value) {
    value = (byte) ((cipherKey[keyWritePos++]) ^ (value));
    if (keyWritePos >= cipherKey.length) keyWritePos %= cipherKey.length;
    return value;
  }

  public final void disconnect() {
    reset();
  }

  /**
   * Drops the key and both positions; connect separately clears encrypted before the next session.
   */
  private void reset() {
    cipherKey = null;
    keyReadPos = 0;
    keyWritePos = 0;

    try {
      closing = false;
      connected = false;

      if (session != null) {
        session.close5();
        session = null;
      }

      if (output != null) {
        output.close();
        output = null;
      }

      if (input != null) {
        input.close();
        input = null;
      }

      loopThread = null;

      // The reader thread is interrupted only while still alive.
      if (readerThread != null && readerThread.isAlive()) {
        readerThread.interrupt();
        readerThread = null;
      }

      System.gc();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  static SocketClient getSession(NetworkSession session) {
    return session.session;
  }

  static void setSession(NetworkSession session, SocketClient value) {
    session.session = value;
  }

  static void setOutput(NetworkSession session, DataOutputStream value) {
    session.output = value;
  }

  static TaskQueueRunner getSendQueue(NetworkSession session) {
    return session.sendQueue;
  }

  static void writePacketOf(NetworkSession session, DataBuffer packet) {
    session.writePacket(packet);
  }

  static void resetOf(NetworkSession session) {
    session.reset();
  }

  static byte cipherInOf(NetworkSession session, byte value) {
    return session.cipherIn(value);
  }

  /**
   * The channel byte is read by the caller; this method reads a four-byte big-endian length,
   * decoding each byte when encrypted, and rejects negative lengths. The body buffer starts at no
   * more than 4096 bytes and grows as data arrives, and the body is decoded after it has been read
   * in full.
   */
  static DataBuffer readPacket(NetworkSession session, byte channel) throws IOException {
    byte lenByte0 = session.encrypted ? session.cipherIn(session.input.readByte()) : session.input.readByte();
    byte lenByte1 = session.encrypted ? session.cipherIn(session.input.readByte()) : session.input.readByte();
    byte lenByte2 = session.encrypted ? session.cipherIn(session.input.readByte()) : session.input.readByte();
    byte lenByte3 = session.encrypted ? session.cipherIn(session.input.readByte()) : session.input.readByte();

    int dataLen = (((lenByte0 & 0xFF) << 24) | ((lenByte1 & 0xFF) << 16) | ((lenByte2 & 0xFF) << 8) | (lenByte3 & 0xFF));
    if (dataLen < 0) {
      throw new IOException("Invalid packet length: " + dataLen);
    }
    byte[] data = new byte[Math.min(dataLen, 4096)];

    int bytesRead = 0;
    int totalRead = 0;

    // Stops when the stream ends or the body is full; a short body raises EOFException.
    while (bytesRead != -1 && totalRead < dataLen) {
      if (totalRead == data.length) {
        data = growBuffer(data, dataLen);
      }
      if (((bytesRead = session.input.read(data, totalRead, data.length - totalRead)) > 0)) {
        totalRead += bytesRead;
        session.bytesReceived += totalRead + 5;
        int totalBytes = instance.bytesReceived + instance.bytesSent;
        new StringBuffer(String.valueOf((totalBytes / 1024))).append(".").append(((totalBytes % 1024) / 102)).append("Kb");
      }
    }

    if (totalRead < dataLen) {
      throw new EOFException();
    }

    if (session.encrypted) {
      for (int i = 0; i < data.length; i++) {
        data[i] = session.cipherIn(data[i]);
      }
    }

    return new DataBuffer(channel, data);
  }

  private static byte[] growBuffer(byte[] data, int limit) {
    // Doubles while the old length is at most half the limit, otherwise jumps straight to the
    // limit. For 10000 this gives 4096, 8192, then 10000, never more.
    int newLength = data.length <= limit / 2 ? data.length * 2 : limit;
    byte[] grown = new byte[newLength];
    System.arraycopy(data, 0, grown, 0, data.length);
    return grown;
  }

  public static void cinitclone() {
    // Creates the singleton that getInstance returns; clears sets it and the listener to null.
    instance = new NetworkSession();
    new ObjectList();
    errorCode = 0;
  }

  public static void clears() {
    instance = null;
    listener = null;
    ready = false;
    errorCode = 0;
  }

  static {
    Static.regClass(97);
    cinitclone();
  }
}
