/*
 * Holds a cached byte array, an image, and a timestamp that starts at -1.
 */
package game9;

public final class CachedData {
   public byte[] data;
   public long timestamp = -1L;
   public GameImage image;
}
