/*
 * createScreen builds a typed PacketBuffer and bindScreen hands it to the NetworkSession listener,
 * so createScreen must come first.
 */
package game6;

public class ScreenHolder {

	private Listener loader = NetworkSession.getInstance();
	protected PacketBuffer screen;

	public ScreenHolder() {
		super();
	}

	public final void bindScreen() {
		this.loader.handle(this.screen);
	}

	public final void createScreen(byte type) {
		this.screen = new PacketBuffer(type);
	}
}
