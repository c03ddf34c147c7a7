/*
 * Typed payload buffer built either for writing, where the byte-type constructor opens an output
 * stream, or for reading, where the package constructor streams over the given bytes. Only the
 * side its constructor opened is non-null.
 */
package game7;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public final class DataBuffer {

   public byte type;
   private ByteArrayOutputStream output = null;
   private DataOutputStream dataOut = null;
   private ByteArrayInputStream input = null;
   private DataInputStream dataIn = null;
   public byte flags = 0;


   public DataBuffer() {
      super();
   }

   public DataBuffer(byte var1) {
      super();
      this.type = var1;
      this.output = new ByteArrayOutputStream();
      this.dataOut = new DataOutputStream(this.output);
   }

   DataBuffer(byte var1, byte[] var2) {
      super();
      this.type = var1;
      this.input = new ByteArrayInputStream(var2);
      this.dataIn = new DataInputStream(this.input);
   }

   /**
    * Returns a snapshot of all bytes written so far; it needs the writing constructor, because
    * output stays null otherwise.
    */
   public final byte[] getBytes() {
      return this.output.toByteArray();
   }

   public final DataInputStream getInput() {
      return this.dataIn;
   }

   public final DataOutputStream getOutput() {
      return this.dataOut;
   }
}
