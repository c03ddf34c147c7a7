/*
 * Holds cached bytes, a timestamp that starts at -1, and the owning loader.
 */
package game.ui2;

public final class CacheEntry {
    public byte[] data;
    public long timestamp = -1L;
    public ImageLoader2 owner;
}
