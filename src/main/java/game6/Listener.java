/*
 * Callback for code that handles an incoming PacketBuffer.
 */
package game6;

public abstract interface Listener {
	public abstract void handle(PacketBuffer in);
}
