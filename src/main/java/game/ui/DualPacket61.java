/*
 * Sends a packet to the small handler when exactly five unread bytes remain and to the large
 * handler otherwise, dropping any exception either handler throws.
 */
package game.ui;

public final class DualPacket61 {
    private DualPacket61() {
    }

    public static void handle(Packet pkt) {
        try {
            if (pkt.getInput().available() == 5) {
                PacketHandler.handleSmall(pkt);
            } else {
                PacketHandler.handleLarge(pkt);
            }
        }
        catch (Exception e) {
            // packet errors are ignored
        }
    }
}
