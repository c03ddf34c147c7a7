/*
 * Opens a server connection on a background thread. It clears the shared ready flag, starts a
 * timeout watchdog, creates the connection and its output and input streams, starts the send and
 * receive threads, stamps the activity time and writes an opening packet. If any step throws, it
 * waits half a second and, if the connection is still not ready, disconnects and shuts the
 * listener down.
 */
package game9;

public final class ConnectTask implements Runnable {
   private final String host;
   private final int port;
   final NetworkConnection owner;

   ConnectTask(NetworkConnection owner, String host, int port) {
      this.owner = owner;
      this.host = host;
      this.port = port;
   }

   public final void run() {
      NetworkConnection.ready = false;
      (new Thread(new TimeoutWatchdog(this))).start();
      // closing stays true for the whole setup and is cleared only after the opening packet has
      // been written, so a failure at any earlier step leaves it set.
      this.owner.closing = true;
      Thread.currentThread().setPriority(1);
      this.owner.connecting = true;

      try {
         this.owner.pendingTask = new ServerConnection(this.host, this.port);
         this.owner.output = this.owner.pendingTask.openOutput();
         this.owner.input = this.owner.pendingTask.openInput();
         (new Thread(this.owner.sendQueue)).start();
         this.owner.receiver = new Thread(new PacketReader(this.owner));
         this.owner.receiver.start();
         this.owner.lastActivity = System.currentTimeMillis();
         this.owner.writePacket(new ByteStreamBuffer((byte)-27));
         this.owner.closing = false;
         MessageListener currentListener = NetworkConnection.listener;
      } catch (Exception error) {
         try {
            // The pause gives another thread time to set ready before the failure is treated as
            // final.
            Thread.sleep(500L);
         } catch (InterruptedException interrupted) {
         }

         if(!NetworkConnection.ready && NetworkConnection.listener != null) {
            this.owner.disconnect();
            NetworkConnection.listener.shutdown();
         }

      }
   }
}
