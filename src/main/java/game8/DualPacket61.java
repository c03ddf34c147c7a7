/*
 * Forwards a packet to the short or the long camera handler according to how many bytes remain,
 * ignoring any exception they throw.
 */
package game8;

public final class DualPacket61 {
   private DualPacket61() {
   }

   public static void handle(PacketStream packet) {
      try {
         // a 5-byte payload uses the short form
         if (packet.getInput().available() == 5) {
            Camera.handleSmall(packet);
         } else {
            Camera.handleLarge(packet);
         }
      } catch (Exception ignored) {
      }
   }
}
