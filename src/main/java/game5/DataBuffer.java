/*
 * Tags a byte channel with either an in-memory writer or an in-memory reader, and each constructor
 * sets up at most one of the two. The channel-only constructor prepares output that toBytes
 * collects. The array constructor prepares input that getInput exposes. The no-argument
 * constructor builds neither stream, so getInput and getOutput return null and toBytes fails with
 * a NullPointerException.
 */
package game5;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public final class DataBuffer
{
    public byte channel;
    private ByteArrayOutputStream outBytes;
    private DataOutputStream outStream;
    private ByteArrayInputStream inBytes;
    private DataInputStream inStream;
    /**
     * Every constructor starts status at 0, and no method here changes it.
     */
    public byte status;
    
    public DataBuffer() {
        this.outBytes = null;
        this.outStream = null;
        this.inBytes = null;
        this.inStream = null;
        this.status = 0;
    }
    
    public DataBuffer(final byte channel) {
        this.outBytes = null;
        this.outStream = null;
        this.inBytes = null;
        this.inStream = null;
        this.status = 0;
        this.channel = channel;
        this.outBytes = new ByteArrayOutputStream();
        this.outStream = new DataOutputStream(this.outBytes);
    }
    
    DataBuffer(final byte channel, final byte[] array) {
        this.outBytes = null;
        this.outStream = null;
        this.inBytes = null;
        this.inStream = null;
        this.status = 0;
        this.channel = channel;
        // Reads straight from the caller's array, so the getInput stream sees the bytes in order
        // from index 0.
        this.inBytes = new ByteArrayInputStream(array);
        this.inStream = new DataInputStream(this.inBytes);
    }
    
    /**
     * Returns a fresh byte array holding everything written through getOutput so far. It works
     * only on a buffer built with the channel-only constructor.
     */
    public final byte[] toBytes() {
        return this.outBytes.toByteArray();
    }
    
    public final DataInputStream getInput() {
        return this.inStream;
    }
    
    public final DataOutputStream getOutput() {
        return this.outStream;
    }
}
