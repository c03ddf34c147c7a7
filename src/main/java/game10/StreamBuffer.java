/*
 * Typed packet buffer that is either writable, built with only a type, or readable over a given
 * byte array. The no-argument form has neither stream. Only the stream matching the constructor
 * exists, so getInput returns null on a write buffer, and getOutput and toByteArray need a buffer
 * built for writing.
 */
package game10;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public final class StreamBuffer {
    public byte type;
    private ByteArrayOutputStream outBuffer = null;
    private DataOutputStream outStream = null;
    private ByteArrayInputStream inBuffer = null;
    private DataInputStream inStream = null;
    public byte flags = 0;

    public StreamBuffer() {
    }

    public StreamBuffer(byte packetType) {
        this.type = packetType;
        this.outBuffer = new ByteArrayOutputStream();
        this.outStream = new DataOutputStream(this.outBuffer);
    }

    StreamBuffer(byte packetType, byte[] data) {
        this.type = packetType;
        this.inBuffer = new ByteArrayInputStream(data);
        this.inStream = new DataInputStream(this.inBuffer);
    }

    /**
     * Returns everything written so far through getOutput; DataOutputStream passes writes straight
     * through to the byte array, so no flush is needed.
     */
    public final byte[] toByteArray() {
        return this.outBuffer.toByteArray();
    }

    public final DataInputStream getInput() {
        return this.inStream;
    }

    public final DataOutputStream getOutput() {
        return this.outStream;
    }
}
