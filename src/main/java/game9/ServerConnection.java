/*
 * Wraps one socket opened from a host and port and hands out its data streams. Before a stream is
 * opened, the socket's address is checked against Server.getAddress(). If the address does not
 * contain it, the socket is closed and the check is never repeated. Open and stream failures are
 * swallowed: the socket stays null, or the getter returns null.
 */
package game9;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.SocketConnection;

import lib.Connector;

/// TCP socket connection wrapper for server communication.
public final class ServerConnection {

    SocketConnection socket;
    private boolean closed;

    public ServerConnection() {
    }

    /// Opens a socket connection to the server.
    public ServerConnection(String host, int port) {
        try {
            String url = new StringBuffer().append("socket://").append(host).append(":").append(port).toString();
            socket = (SocketConnection) Connector.open(url);
        } catch (IOException ex) {
            return;
        }
    }

    public final void close() {
        if (socket == null) {
            return;
        }
        try {
            socket.close();
        } catch (IOException ex) {
            return;
        }
    }

    public final DataOutputStream openOutput() {
        try {
            reconnect();
            DataOutputStream dos = socket.openDataOutputStream();
            return dos;
        } catch (IOException ex) {
            return null;
        }
    }

    public final DataInputStream openInput() {
        try {
            reconnect();
            DataInputStream dis = socket.openDataInputStream();
            return dis;
        } catch (IOException ex) {
            return null;
        }
    }

    /// Closes the socket once if it is not connected to the expected server address.
    private void reconnect() {
        try {
            if (closed) {
                return;
            }
            // Any exception during this check, including one from a null socket, is caught below
            // and leaves the socket as it is.
            if (socket.getAddress().indexOf(serverAddress()) != -1) {
                return;
            }
            closed = true;
            close();
        } catch (Exception ex) {
            return;
        }
    }

    private static String serverAddress() {
        return Server.getAddress();
    }
}
