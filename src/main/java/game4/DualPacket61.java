/*
 * Sends packets with exactly 5 bytes left to Account.handleShortPacket and all others to
 * handleLongPacket, and drops any exception either throws.
 */
package game4;

public final class DualPacket61 {
	public static void handle(final DataBuffer session) {
		try {
			if (session.getDataInput().available() == 5) {
				Account.handleShortPacket(session);
			} else {
				Account.handleLongPacket(session);
			}
		} catch (Exception ex) {
		}
	}

	private DualPacket61() {
	}
}
