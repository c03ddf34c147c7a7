/*
 * Wraps either an output stream collecting bytes in memory or an input stream reading a given byte
 * array, tagged with a type byte and a flag byte. The one-byte constructor sets up writing, and
 * toByteArray returns what was written. The two-argument constructor sets up reading through
 * getInStream. The unused direction's streams stay null, and the no-argument constructor leaves
 * all four null.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public final class DataBuffer {
  public DataBuffer() {}
  
  public DataBuffer(byte type) {
    this.type = type;
    this.outBytes = new ByteArrayOutputStream();
    this.outStream = new DataOutputStream(this.outBytes);
  }
  
  DataBuffer(byte type, byte[] data) {
    this.type = type;
    this.inBytes = new ByteArrayInputStream(data);
    this.inStream = new DataInputStream(this.inBytes);
  }
  
  public final byte[] toByteArray() {
    return this.outBytes.toByteArray();
  }
  
  public final DataInputStream getInStream() {
    return this.inStream;
  }
  
  public final DataOutputStream getOutStream() {
    return this.outStream;
  }
  
  public byte type;
  
  private ByteArrayOutputStream outBytes = null;
  
  private DataOutputStream outStream = null;
  
  private ByteArrayInputStream inBytes = null;
  
  private DataInputStream inStream = null;
  
  public byte flag = 0;
}
