/*
 * Wraps a socket connection opened from a host and port, and hands out data streams on it. If
 * opening fails, the connection stays null. openOutput and openInput both run the address check
 * first and return null on an IO error. close skips a null connection and ignores IO errors.
 */
package game7;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.Connection;
import javax.microedition.io.InputConnection;
import javax.microedition.io.OutputConnection;
import javax.microedition.io.SocketConnection;

import lib.Connector;

public final class Session {
	SocketConnection connection;

	private boolean connected;

	public Session() {
	}

	public Session(String host, int port) {
		try {
			if (false) throw new IOException();
			this.connection = (SocketConnection) Connector.open(new StringBuffer().append("socket://").append(host).append(":").append(port).toString());
		} catch (IOException e) {
		}
	}

	public final void close() {
		Connection t;

		try {
			t = connection;
			if (t != null) {
				t.close();
			}
		} catch (IOException e) {
		}
	}

	public final DataOutputStream openOutput() {
		try {
			ensureConnected();
			DataOutputStream stream = ((OutputConnection) connection).openDataOutputStream();

			return stream;
		} catch (IOException ex) {
		}

		return null;
	}

	public final DataInputStream openInput() {
		try {
			ensureConnected();
			DataInputStream stream = ((InputConnection) connection).openDataInputStream();

			return stream;
		} catch (IOException ex) {

		}

		return null;
	}

	// Closes the connection once when its address is not the expected host
	private void ensureConnected() {
		try {
			if (this.connected) {
				return;
			}

			// A null connection throws here, and the exception is swallowed, so the check fails
			// silently.
			if (this.connection.getAddress().indexOf(getHost()) == -1) {
				this.connected = true;
				this.close();
			}
		} catch (Exception e) {
		}
	}

	private static String getHost() {
		return "203.0.113.82";
	}
}
