/*
 * newPacket must be called before send. send hands the current buffer to the connection obtained
 * at construction.
 */
package unnamed;

public class PacketSender {
	private EventHandler network;
	protected DataBuffer packet;

	public PacketSender() {
		this.network = ServerConnection2.getInstance();
	}

	public final void send() {
		this.network.handle(this.packet);
	}

	public final void newPacket(byte type) {
		this.packet = new DataBuffer(type);
	}
}
