/*
 * Holds a byte array, its last-use time (initially -1) and owning image.
 */
package game10;

public final class DataBlock {

	public byte[] data;
	public long lastUsed = -1L;
	public GameImage owner;
}
