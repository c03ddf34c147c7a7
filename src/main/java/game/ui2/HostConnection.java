/*
 * Opens a TCP socket to a host and port and hands out data streams on it. Before each stream is
 * opened, checkHost compares the socket's peer address with a fixed host string and closes the
 * socket once if it does not match. Failures to connect, to open a stream or to check the address
 * are swallowed, so callers get a null socket or a null stream rather than an exception.
 */
package game.ui2;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.Connection;
import javax.microedition.io.InputConnection;
import javax.microedition.io.OutputConnection;
import javax.microedition.io.SocketConnection;

import lib.Connector;

public final class HostConnection {
    SocketConnection socket;
    private boolean closed;

    public HostConnection() {
    }

    /**
     * If opening fails, socket stays null and the stream methods then return null.
     */
    public HostConnection(final String s, final int n) {
        try {
            this.socket = (SocketConnection)Connector.open("socket://" + s + ":" + n);
        }
        catch (IOException ex) {}
    }

    public final void close4() {
        if (this.socket == null) {
            return;
        }
        // Close errors are ignored, so calling this on a socket that is already closed has no
        // visible effect.
        try {
            ((Connection)this.socket).close();
        }
        catch (IOException ex) {}
    }

    public final DataOutputStream openOutput() {
        try {
            // The host check runs first, so a stream is only returned from a socket that was not
            // closed by the check.
            this.checkHost();
            return ((OutputConnection)this.socket).openDataOutputStream();
        }
        catch (IOException ex) {
            return null;
        }
    }

    public final DataInputStream openInput() {
        try {
            this.checkHost();
            return ((InputConnection)this.socket).openDataInputStream();
        }
        catch (IOException ex) {
            return null;
        }
    }

    // Closes the socket once if the peer address is not the expected host.
    private void checkHost() {
        String address = null;
        try {
            // After one failed check the socket stays closed and later calls do nothing.
            if (this.closed) {
                return;
            }
            address = this.socket.getAddress();
            // A substring match is used, so any address that contains the host string passes.
            if (address.indexOf(getHost()) != -1) {
                return;
            }
            this.closed = true;
            this.close4();
        }
        catch (Exception ex) {}
    }

    private static String getHost() {
        return "203.0.113.10";
    }
}
