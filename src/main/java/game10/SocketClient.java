/*
 * Wraps one socket opened through Connector and hands out data streams on it. Before either stream
 * is opened, ensureConnected checks whether the socket's remote address contains the host string
 * from getServerHost. On the first mismatch it closes the socket and sets a flag, so the check
 * never runs again for that client. Failures are swallowed: the socket stays null if the open
 * fails, and the stream methods return null on IOException.
 */
package game10;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.Connection;
import javax.microedition.io.InputConnection;
import javax.microedition.io.OutputConnection;
import javax.microedition.io.SocketConnection;

import lib.Connector;

public final class SocketClient
{

    /**
     * Null when the constructor's open failed or the no-argument constructor was used.
     */
    SocketConnection socket;
    /**
     * Set once a mismatch has closed the socket; from then on ensureConnected returns at once.
     */
    private boolean reconnected;

    public SocketClient()
    {
    }

    public SocketClient(String host, int port)
    {
        try
        {
            // keeps the IOException handler valid for the compiler
            if(false)
            {
                throw (IOException) null;
            }
            socket = (SocketConnection)Connector.open((new StringBuffer()).append("socket://").append(host).append(":").append(port).toString());
        }
        catch(IOException ignored) { }
    }

    /**
     * Errors on close are ignored, and the socket reference is kept rather than set to null.
     */
    public final void close10()
    {
        try
        {
            if(socket != null)
            {
                ((Connection) (socket)).close();
            }
        }
        catch(IOException ignored) { }
    }

    /**
     * Returns null if ensureConnected or opening the stream throws IOException.
     */
    public final DataOutputStream openOutput()
    {
        try
        {
            ensureConnected();
            return ((OutputConnection)socket).openDataOutputStream();
        }
        catch(IOException ex) {
            return null;
        }
    }

    public final DataInputStream openInput()
    {
        try
        {
            ensureConnected();
            return ((InputConnection)socket).openDataInputStream();
        }
        catch(IOException ex) {
            return null;
        }
    }

    // closes the socket once if it is not connected to the expected server
    private void ensureConnected()
    {
        try
        {
            if(reconnected)
            {
                return;
            }
            // A match anywhere in the address string counts, because indexOf is used rather than
            // equality.
            if(socket.getAddress().indexOf(getServerHost()) != -1)
            {
                return;
            }
            reconnected = true;
            close10();
        }
        catch(Exception ex)
        {
            return;
        }
    }

    /**
     * The fixed host string that ensureConnected looks for in the socket's remote address.
     */
    private static String getServerHost()
    {
        return "203.0.113.10";
    }
}
