/*
 * Wraps a byte buffer tagged with a type and flags. The one-argument constructor opens it for
 * writing, the package constructor opens it for reading a given array, and the no-argument form
 * opens neither.
 */
package game4;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public final class DataBuffer
{

    public DataBuffer()
    {
        outBytes = null;
        dataOut = null;
        inBytes = null;
        dataIn = null;
        flags = 0;
    }

    public DataBuffer(byte byte0)
    {
        outBytes = null;
        dataOut = null;
        inBytes = null;
        dataIn = null;
        flags = 0;
        type = byte0;
        outBytes = new ByteArrayOutputStream();
        dataOut = new DataOutputStream(outBytes);
    }

    DataBuffer(byte byte0, byte abyte0[])
    {
        outBytes = null;
        dataOut = null;
        inBytes = null;
        dataIn = null;
        flags = 0;
        type = byte0;
        inBytes = new ByteArrayInputStream(abyte0);
        dataIn = new DataInputStream(inBytes);
    }

    /**
     * Valid only on a buffer made for writing; otherwise outBytes is null and this throws
     * NullPointerException.
     */
    public final byte[] getBytes()
    {
        return outBytes.toByteArray();
    }

    /**
     * Returns null unless the buffer was made from a byte array.
     */
    public final DataInputStream getDataInput()
    {
        return dataIn;
    }

    public final DataOutputStream getDataOutput()
    {
        return dataOut;
    }

    public byte type;
    private ByteArrayOutputStream outBytes;
    private DataOutputStream dataOut;
    private ByteArrayInputStream inBytes;
    private DataInputStream dataIn;
    public byte flags;
}
