package game5;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.Connection;
import javax.microedition.io.InputConnection;
import javax.microedition.io.OutputConnection;
import javax.microedition.io.SocketConnection;

import lib.Connector;

public final class SocketClient {
    SocketConnection connection;
    private boolean closed;

    public SocketClient() {
    }

    public SocketClient(String host, int port) {
        try {
            this.connection = (SocketConnection) Connector.open(new StringBuffer().append("socket://").append(host).append(":").append(port).toString());
        } catch (IOException e) {
        }

    }

    public void close5() {
        try {
            ((Connection)this.connection).close();
        } catch (IOException e) {
        }

    }

    public DataOutputStream openOutput() {
        try {
            this.reconnect();
            // The address check runs first, so the stream may come from a connection it just
            // closed; any IOException yields null.
            return ((OutputConnection)this.connection).openDataOutputStream();
        } catch (IOException e) {
            return null;
        }
    }

    public DataInputStream openInput() {
        try {
            this.reconnect();
            return ((InputConnection)this.connection).openDataInputStream();
        } catch (IOException e) {
            return null;
        }
    }

    // 连接地址不是预期服务器时，关闭一次连接
    private void reconnect() {
        try {
            // The closed flag limits the check to one close; a matching address returns at once,
            // and every exception, including a null connection, is swallowed.
            if (this.closed || this.connection.getAddress().indexOf(serverAddress()) != -1) {
                return;
            }

            // The flag is set before closing, so a failing close still is not retried.
            this.closed = true;
            this.close5();
        } catch (Exception e) {
        }

    }

    private static String serverAddress() {
      return "203.0.113.82";
    }
}
