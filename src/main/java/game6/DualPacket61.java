/*
 * Routes a packet to the short-form handler when exactly 5 bytes remain and to the long-form
 * handler otherwise, ignoring any exception either one raises.
 */
package game6;

public final class DualPacket61 {
   private DualPacket61() {
   }

   public static void handle(PacketBuffer packet) {
      try {
         // a 5-byte payload uses the short form
         if(packet.getInput().available() == 5) {
            PacketHandler.handleShortForm(packet);
         } else {
            PacketHandler.handleLongForm(packet);
         }
      } catch (Exception e) {
         ;
      }

   }
}
