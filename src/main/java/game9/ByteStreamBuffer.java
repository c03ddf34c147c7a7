/*
 * Pairs a type byte and a flags byte with in-memory data streams. One constructor sets up writing
 * a new payload and another sets up reading received bytes. The no-argument form opens neither
 * stream.
 */
package game9;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public final class ByteStreamBuffer {
	public byte type;
	private ByteArrayOutputStream byteOut = null;
	private DataOutputStream dataOut = null;
	private ByteArrayInputStream byteIn = null;
	private DataInputStream dataIn = null;
	public byte flags = 0;

	public ByteStreamBuffer() {
	}

	/**
	 * Write mode: getDataInput returns null here, and toByteArray returns everything written so
	 * far.
	 */
	public ByteStreamBuffer(byte type) {
		this.type = type;
		byteOut = new ByteArrayOutputStream();
		dataOut = new DataOutputStream(byteOut);
	}

	/**
	 * Read mode: byteOut stays null, so toByteArray throws NullPointerException on a buffer built
	 * this way.
	 */
	ByteStreamBuffer(byte type, byte[] data) {
		this.type = type;
		byteIn = new ByteArrayInputStream(data);
		dataIn = new DataInputStream(byteIn);
	}

	public final byte[] toByteArray() {
		return byteOut.toByteArray();
	}

	public final DataInputStream getDataInput() {
		return dataIn;
	}

	public final DataOutputStream getDataOutput() {
		return dataOut;
	}
}
