package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.SocketConnection;

import lib.Connector;

public final class ServerConnection {
    SocketConnection socket;
    private boolean blocked;

    /**
     * Leaves socket null.
     */
    public ServerConnection() {}

    public ServerConnection(String host, int port) {
        try {
            // keeps the IOException catch valid whatever Connector.open declares
            if (false) {
                throw (IOException) null;
            }
            socket = (SocketConnection) Connector.open(new StringBuffer().append("socket://").append(host).append(":").append(port).toString());
        } catch(IOException ex){
        }
    }

    public final void close() {
        try {
            if (socket != null) {
                socket.close();
            }
            return;
        } catch (IOException ex) {
            return;
        }
    }

    public final DataOutputStream openOutput() {
        try {
            // An IOException here, such as one after checkHost has closed the socket, returns null
            // instead of a stream.
            checkHost();
            return socket.openDataOutputStream();
        } catch (IOException ex) {
            return null;
        }
    }

    public final DataInputStream openInput() {
        try {
            checkHost();
            return socket.openDataInputStream();
        } catch (IOException ex) {
            return null;
        }
    }

    // closes the connection once if it does not lead to the expected server
    private void checkHost() {
        try {
            // blocked limits the close to one time. The address only needs to contain the host
            // string, since indexOf finds a substring. Any exception here is swallowed and the
            // caller still asks for a stream.
            if (!blocked && socket.getAddress().indexOf(serverHost()) == -1) {
                blocked = true;
                close();
            }
            return;
        } catch (Exception ex) {
        }

    }

    private static String serverHost() {
        return "203.0.113.10";
    }
}
