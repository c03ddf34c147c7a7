/*
 * Holds raw bytes, a timestamp starting at -1 and an owning image.
 */
package game6;

public final class ResourceHandle {
	public byte[] data;
	public long timestamp = -1L;
	public GameImage owner;
}
