/*
 * Sends packets with exactly five unread bytes to handleSmall and all others to handleLarge,
 * ignoring any exception.
 */
package game.ui2;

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
		} catch (Exception e) {
		}

	}
}
