/*
 * Wraps a single socket connection to a host and port, and hands out data input and output
 * streams. Before each stream is opened, ensureConnected checks the socket's remote address
 * against a fixed host. If the address does not match, the socket is closed, so that call and
 * later calls return null instead of a stream.
 */
package game6;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.SocketConnection;

import lib.Connector;

public final class SocketLink {

    SocketConnection socket;
    private boolean connected;

    public SocketLink() {
    }

    public SocketLink(String host, int port) {
        // If opening fails, the IOException is swallowed and socket stays null; the stream methods
        // then return null, because ensureConnected swallows any exception.
        try {
            this.socket = (SocketConnection) Connector.open(new StringBuffer().append("socket://").append(host)
                    .append(":").append(port).toString());
        } catch (IOException e) {
        }
    }

    public final void close() {
        try {
            this.socket.close();
        } catch (IOException e) {
        }
    }

    public final DataOutputStream openOutput() {
        try {
            ensureConnected();
            return this.socket.openDataOutputStream();
        } catch (IOException e) {
            return null;
        }
    }

    public final DataInputStream openInput() {
        try {
            ensureConnected();
            return this.socket.openDataInputStream();
        } catch (IOException e) {
        }
        return null;
    }

    // Closes the socket once if its address does not contain the expected host.
    private void ensureConnected() {
        try {
            if (!this.connected && this.socket.getAddress().indexOf(getHost()) == -1) {
                // Setting the flag first means the check runs and closes at most once. After that
                // the socket stays closed, and opening a stream throws an IOException, which the
                // callers turn into null.
                this.connected = true;
                close();
            }
        } catch (Exception e) {
        }
    }

    private static String getHost() {
        return "203.0.113.10";
    }
}
