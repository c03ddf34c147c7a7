/*
 * Wraps in-memory byte streams in one of two modes. The kind-only constructor sets up a writable
 * stream whose bytes toByteArray returns. The package-private kind-plus-array constructor sets up
 * a readable stream over the given array. Only the chosen mode's pair of streams is created; the
 * other pair stays null, as do all four after the no-argument constructor.
 */
package game.ui;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

// 数据缓冲对象：持有可写或只读的字节流、类型标记与标志位。
public final class DataBuffer
{
    /** 缓冲类型。 */
    public byte kind;
    private ByteArrayOutputStream byteOut = null;    // 写缓冲的底层字节输出流
    private DataOutputStream dataOut = null;    // 基于 byteOut 的数据输出流
    private ByteArrayInputStream byteIn = null;    // 读缓冲的底层字节输入流
    private DataInputStream dataIn = null;    // 基于 byteIn 的数据输入流
    public byte flags = 0;

    public DataBuffer()
    {
    }

    /**
     * 写模式构造：创建字节输出流与数据输出流。
     */
    public DataBuffer(byte kind)
    {
        this.kind = kind;
        this.byteOut = new ByteArrayOutputStream();
        this.dataOut = new DataOutputStream(this.byteOut);
    }

    /**
     * 读模式构造：以给定字节数组创建字节输入流与数据输入流。
     */
    DataBuffer(byte kind, byte[] data)
    {
        this.kind = kind;
        this.byteIn = new ByteArrayInputStream(data);
        this.dataIn = new DataInputStream(this.byteIn);
    }

    /** 取出写缓冲累积的字节内容。 */
    public final byte[] toByteArray()
    {
        // Valid only in write mode; byteOut is null in read mode or after the no-argument
        // constructor.
        return this.byteOut.toByteArray();
    }

    /** 取数据输入流（读模式）。 */
    public final DataInputStream getInput()
    {
        return this.dataIn;
    }

    /** 取数据输出流（写模式）。 */
    public final DataOutputStream getOutput()
    {
        return this.dataOut;
    }
}
