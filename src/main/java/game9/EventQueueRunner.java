package game9;

import java.util.Vector;

public final class EventQueueRunner implements Runnable {
   private Vector queue;
   private NetworkConnection owner;

   public EventQueueRunner(NetworkConnection owner) {
      this.owner = owner;
      this.queue = new Vector();
   }

   public final void enqueue(ByteStreamBuffer message) {
      this.queue.addElement(message);
   }

   /**
    * Discards every message not yet sent.
    */
   public final void clearQueue() {
      if (this.queue != null) {
         this.queue.removeAllElements();
      }
   }

   /**
    * Writes the queued messages in arrival order, but only once encrypted is set; until then they
    * wait. Network.flush calls it to send at once what the loop below would send within 10 ms.
    */
   public final synchronized void sendQueued() {
      if (this.owner.encrypted) {
         while(this.queue.size() > 0) {
            ByteStreamBuffer message = (ByteStreamBuffer)this.queue.elementAt(0);
            this.queue.removeElementAt(0);

            this.owner.writePacket(message);
         }
      }
   }

   @Override
   public final void run() {
      try {
         // The loop polls every 10 ms and ends when connecting clears or on any exception.
         while(this.owner.connecting) {
            this.sendQueued();

            try {
               Thread.sleep(10L);
            } catch (InterruptedException ignored) {
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
   }
}
