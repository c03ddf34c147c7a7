/*
 * Wraps a socket opened through Connector and hands out data streams over it. If opening fails the
 * constructor returns with socket left null. Before either stream is opened, verifyAddress
 * compares the peer address with a fixed server address and closes the socket on a mismatch; an
 * IOException while opening a stream is turned into a null return.
 */
package game.ui;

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
	SocketConnection socket;
	/**
	 * Set only after a mismatch has closed the socket, so the address check runs on every stream
	 * request until then.
	 */
	private boolean checked;

	public SocketClient()
	{
	}

	public SocketClient(String var1, int var2)
	{
		try
		{
			if (false)
				throw new IOException();

			this.socket = (SocketConnection)Connector.open("socket://" + var1 + ":" + var2);
		}
		catch (IOException var4)
		{
			return;
		}
	}

	public final void close3()
	{
		try
		{
			((Connection)this.socket).close();
		}
		catch (IOException var2)
		{
			return;
		}
	}

	public final DataOutputStream openOutput()
	{
		try
		{
			this.verifyAddress();
			return ((OutputConnection)this.socket).openDataOutputStream();
		}
		catch (IOException var2)
		{
			return null;
		}
	}

	public final DataInputStream openInput()
	{
		try
		{
			this.verifyAddress();
			return ((InputConnection)this.socket).openDataInputStream();
		}
		catch (IOException var2)
		{
			return null;
		}
	}

	private void verifyAddress()
	{
		try
		{
			// The peer address passes if it contains the fixed address anywhere; any exception
			// during the check is swallowed and the socket stays as it was.
			if (!this.checked && this.socket.getAddress().indexOf(serverAddress()) == -1)
			{
				this.checked = true;
				this.close3();
			}
		}
		catch (Exception var2)
		{
			;
		}
	}

	private static String serverAddress()
	{
		return "203.0.113.82";
	}
}
