/*
 * Wraps a socket connection to a given host and port and hands out its data streams. Each stream
 * request first checks the remote address against a fixed host string. A failed open leaves
 * connection null, and an IOException while opening a stream returns null.
 */
package game8;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.SocketConnection;

import lib.Connector;

public final class SocketClient {
	SocketConnection connection;

	public SocketClient() {
	}

	public SocketClient(String host, int port) {
		try {
			this.connection = (SocketConnection) Connector.open("socket://"
					+ host + ":" + port);
		} catch (IOException ex) {
		}
	}

	public final void close8() {
		if (this.connection == null) {
			return;
		}
		try {
			this.connection.close();
		} catch (IOException ex) {
		}

	}

	public final DataOutputStream openOutput() {
		try {
			this.checkHost();
			return this.connection.openDataOutputStream();
		} catch (IOException ex) {
			return null;
		}
	}

	public final DataInputStream openInput() {
		try {
			this.checkHost();
			return this.connection.openDataInputStream();
		} catch (IOException ex) {
			return null;
		}
	}

	// Closes the connection once if its address is not the expected server
	private void checkHost() {
		try {
			// An address containing the host string passes. After one mismatch, the flag skips all
			// further checks.
			if (this.closed || this.connection.getAddress().indexOf(getServerHost()) != -1) {
				return;
			}

			this.closed = true;
			this.close8();
		} catch (Exception ignored) {
		}

	}

	private static String getServerHost() {
		return "203.0.113.82";
	}

	private boolean closed;
}
