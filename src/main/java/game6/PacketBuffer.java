/*
 * Carries one message's type id and flags with a byte stream on a single side. The constructor
 * taking data sets up the reading side; the constructor taking only an id sets up the writing
 * side. The other side stays null.
 */
package game6;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * Packet buffer.
 */
public final class PacketBuffer {
	/**
	 * Message type ID.
	 */
	public byte id;

	/**
	 * Set to zero by both stream-creating constructors.
	 */
	public byte flags;

	private ByteArrayOutputStream byteOut = null;
	private DataOutputStream dataOut = null;

	private ByteArrayInputStream byteIn = null;
	private DataInputStream dataIn = null;

	/**
	 * Leaves both stream sides null.
	 */
	public PacketBuffer() {
	}

	/**
	 * Creates a new reading buffer.
	 */
	PacketBuffer(byte typeId, byte[] data) {
		id = typeId;
		flags = 0;
		byteIn = new ByteArrayInputStream(data);
		dataIn = new DataInputStream(byteIn);
	}

	/**
	 * Creates a new writing buffer.
	 */
	public PacketBuffer(byte typeId) {
		id = typeId;
		flags = 0;
		byteOut = new ByteArrayOutputStream();
		dataOut = new DataOutputStream(byteOut);
	}

	/**
	 * Returns everything written so far through getOutput; only writing buffers have a byteOut.
	 */
	public final byte[] toByteArray() {
		return byteOut.toByteArray();
	}

	/**
	 * Returns null for writing buffers, just as getOutput does for reading buffers.
	 */
	public final DataInputStream getInput() {
		return dataIn;
	}

	public final DataOutputStream getOutput() {
		return dataOut;
	}
}
