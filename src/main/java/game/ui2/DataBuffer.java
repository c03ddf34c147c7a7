/*
 * Wraps either a writable byte stream or a readable stream over given bytes, and tags it with a
 * type byte and flags. The constructor decides which side exists; the no-argument one creates
 * neither, so toByteArray works only on buffers made by the writing constructor.
 */
package game.ui2;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public final class DataBuffer {
	private ByteArrayOutputStream outBytes = null;
	private DataOutputStream outData = null;
	private ByteArrayInputStream inBytes = null;
	private DataInputStream inData = null;
	public byte type;
	public byte flags = 0;

	public DataBuffer() {}

	public DataBuffer(byte type) {
		this.type = type;
		this.outBytes = new ByteArrayOutputStream();
		this.outData = new DataOutputStream(this.outBytes);
	}

	DataBuffer(byte type, byte[] data) {
		this.type = type;
		this.inBytes = new ByteArrayInputStream(data);
		this.inData = new DataInputStream(this.inBytes);
	}

	public final byte[] toByteArray() {
		return this.outBytes.toByteArray();
	}

	public final DataInputStream getInput() {
		return this.inData;
	}

	public final DataOutputStream getOutput() {
		return this.outData;
	}
}
