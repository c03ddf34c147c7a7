/*
 * Pairs a source TileImage with a byte payload and a last-access time that starts at -1.
 */
package game4;

public final class CacheEntry {

    public TileImage source;
    public byte payload[];
    public long lastAccess;

    public CacheEntry()
    {
        lastAccess = -1L;
    }
}
