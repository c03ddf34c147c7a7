/*
 * Holds fetched bytes with a timestamp that is -1 until set, plus an owner.
 */
package unnamed;

public final class CachedResource {
	public byte[] data;
	public long timestamp = -1L;
	public ImageHolder owner;
}
