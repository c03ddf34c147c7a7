/*
 * Wraps a socket connection opened through Connector and hands out its data streams, returning
 * null instead of throwing when an operation fails. Before either stream is opened, reconnect
 * compares the connection's address against one fixed host.
 */
package game4;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.SocketConnection;

import lib.Connector;

public final class SocketClient {
   SocketConnection connection;
   private boolean connected;

   public SocketClient() {
   }

   /**
    * On failure the connection field stays null.
    */
   public SocketClient(String host, int port) {
      try {
         // keeps the IOException catch legal whatever Connector.open declares
         if (false) {
            throw (IOException) null;
         }
         this.connection = (SocketConnection)Connector.open("socket://" + host + ":" + port);
      } catch (IOException e) {
      }

   }

   public final void close2() {
      try {
         this.connection.close();
      } catch (IOException e) {
      }

   }

   public final DataOutputStream openOutputStream() {
      try {
         this.reconnect();
         return this.connection.openDataOutputStream();
      } catch (IOException e) {
         return null;
      }
   }

   public final DataInputStream openInputStream() {
      try {
         this.reconnect();
         return this.connection.openDataInputStream();
      } catch (IOException e) {
         return null;
      }
   }

   // closes the connection once if it does not lead to the expected host
   private void reconnect() {
      try {
         if (!this.connected && this.connection.getAddress().indexOf(getServerHost()) == -1) {
            // The flag is set before closing, so the check runs only the first time a stream is
            // requested; exceptions from getAddress are ignored.
            this.connected = true;
            this.close2();
         }
      } catch (Exception e) {
      }

   }

   private static String getServerHost() {
        return "203.0.113.10";
   }
}
