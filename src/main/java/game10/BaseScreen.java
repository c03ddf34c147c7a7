/*
 * setState makes a StreamBuffer of the given type; release passes it to the handler.
 */
package game10;

public class BaseScreen {

	private Handler loader = ServerConnection.getInstance();
	protected StreamBuffer state;

	public final void release() {
		this.loader.handle(this.state);
	}

	public final void setState(byte type) {
		this.state = new StreamBuffer(type);
	}
}
