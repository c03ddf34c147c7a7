/*
 * Holds a byte array, a timestamp that starts at -1, and the loader it came from.
 */
package game5;

public final class CachedRecord {

    public byte[] data;
    public long timestamp = -1L;
    public ImageLoader2 source;

}
