/*
 * Sends queued messages on their own thread. Other code calls enqueue, and run drains the queue in
 * first-in order through NetworkConnection.writeMessageTo, polling every 10 ms while the
 * connection is connecting.
 */
package game.ui2;

import java.util.Vector;

public final class EventPump implements Runnable {

   private Vector queue;
   private NetworkConnection connection;


   public EventPump(NetworkConnection connection) {
      this.connection = connection;
      this.queue = new Vector();
   }

   public final void enqueue(DataBuffer message) {
      this.queue.addElement(message);
   }

   public final void clearQueue() {
      if(this.queue != null) {
         this.queue.removeAllElements();
      }

   }

   public final void run() {
      try {
         while(this.connection.connecting) {
            // Messages are held back until the connection is encrypted. They stay queued, keep
            // their order, and are flushed on a later pass.
            if(this.connection.encrypted) {
               while(this.queue.size() > 0) {
                  DataBuffer message = (DataBuffer)this.queue.elementAt(0);
                  this.queue.removeElementAt(0);
                  NetworkConnection.writeMessageTo(this.connection, message);
               }
            }

            try {
               Thread.sleep(10L);
            } catch (InterruptedException ignored) {
               ;
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }
}
