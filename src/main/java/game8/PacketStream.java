/*
 * Holds a typed packet body in one of two modes. The single-byte constructor creates an output
 * buffer: bytes are written through getOutput and collected with toBytes. The byte-array
 * constructor wraps the given data for reading through getInput. The no-argument form creates
 * neither, and the accessor of the mode not chosen returns null.
 */
package game8;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public final class PacketStream {

   public byte type;
   private ByteArrayOutputStream outBuffer;
   private DataOutputStream outStream;
   private ByteArrayInputStream inBuffer;
   private DataInputStream inStream;
   public byte flags;


   public PacketStream() {
      // All streams start out null and flags starts at 0, so this instance has nothing to read or
      // write.
      this.outBuffer = null;
      this.outStream = null;
      this.inBuffer = null;
      this.inStream = null;
      this.flags = 0;
   }

   public PacketStream(byte type) {
      this.outBuffer = null;
      this.outStream = null;
      this.inBuffer = null;
      this.inStream = null;
      this.flags = 0;
      this.type = type;
      this.outBuffer = new ByteArrayOutputStream();
      this.outStream = new DataOutputStream(this.outBuffer);
   }

   PacketStream(byte type, byte[] data) {
      this.outBuffer = null;
      this.outStream = null;
      this.inBuffer = null;
      this.inStream = null;
      this.flags = 0;
      this.type = type;
      this.inBuffer = new ByteArrayInputStream(data);
      this.inStream = new DataInputStream(this.inBuffer);
   }

   public final byte[] toBytes() {
      // Returns every byte written so far through getOutput. On a stream built for reading or with
      // no arguments, outBuffer is null and this call throws NullPointerException.
      return this.outBuffer.toByteArray();
   }

   public final DataInputStream getInput() {
      return this.inStream;
   }

   public final DataOutputStream getOutput() {
      return this.outStream;
   }
}
