/*
 * Runs on its own thread, pulling length-framed packets off the connection until connecting clears
 * or a read fails. A key packet installs the cipher key and switches the connection to decrypting
 * every later header, length and payload byte. Each other packet goes to
 * NetworkConnection.sendMessage under GameCanvas.frameLock. When reading ends while still
 * connecting, the listener resets the session if more than 500 ms passed since the last activity,
 * and shuts down otherwise.
 */
package game9;

final public class PacketReader implements java.lang.Runnable {

	private NetworkConnection connection;

	PacketReader(NetworkConnection conn) {
		connection = conn;
	}

	public final void run() {
		try {
			while (connection.connecting) {
				ByteStreamBuffer packet = readPacket();
				if (packet == null) break;
				try {
					if (packet.type == -27) {
						// Key packet: read the key, then undo its chained XOR
						connection.cipherKey = new byte[packet.getDataInput().readByte()];
						for (int i = 0; i < connection.cipherKey.length; i++) connection.cipherKey[i] = packet.getDataInput().readByte();
						// Each key byte is XORed with the already restored byte before it; for
						// example, 3,5,6 becomes 3,6,0.
						for (int i = 0; i < connection.cipherKey.length - 1; i++) connection.cipherKey[i + 1] ^= connection.cipherKey[i];
						connection.encrypted = true;
					}
					else synchronized (GameCanvas.frameLock) {
						NetworkConnection.sendMessage(packet);
					}
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		catch (Exception e) {
		}
		if (connection.connecting) {
			if (NetworkConnection.listener != null) synchronized (GameCanvas.frameLock) {
				if (System.currentTimeMillis() - connection.lastActivity > 500L) NetworkConnection.listener.resetSession();
				else NetworkConnection.listener.shutdown();
			}
			if (connection.pendingTask != null) connection.disconnect();
		}
	}

	private ByteStreamBuffer readPacket() {
		try {
			NetworkConnection.state++;
			byte header = connection.input.readByte();
			if (connection.encrypted) header = connection.decryptIncoming(header);
			// These packet types are read by the connection itself
			if (header == -39 || header == -101 || header == -93 || header == 76) return NetworkConnection.readPacket(connection, header);
			// Read packet data
			int length = 0;
			if (connection.encrypted) {
				byte lenHigh = connection.input.readByte();
				byte lenLow = connection.input.readByte();
				// The length is big-endian: high byte 0x01 and low byte 0x2C give 300.
				length = (connection.decryptIncoming(lenHigh) & 0xff) << 8 | connection.decryptIncoming(lenLow) & 0xff;
			}
			else length = connection.input.readUnsignedShort();
			byte[] data = new byte[length];
			int bytesRead = 0;
			int totalRead = 0;
			// Loops until the full length arrives or read reports end of stream.
			while (bytesRead != -1 && totalRead < length) {
				if ((bytesRead = connection.input.read(data, totalRead, length - totalRead)) > 0) {
					totalRead += bytesRead;
					connection.bytesRead += totalRead + 5;
				}
			}
			if (connection.encrypted) {
				for (int i = 0; i < data.length; i++) data[i] = connection.decryptIncoming(data[i]);
			}
			return new ByteStreamBuffer(header, data);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		// A null result ends the run loop.
		return null;
	}

}
