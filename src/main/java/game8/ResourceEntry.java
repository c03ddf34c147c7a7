/*
 * Holder for a resource's raw bytes, an image and a timestamp that stays -1 until something sets
 * it.
 */
package game8;

public final class ResourceEntry
{
  public byte[] data;
  public long timestamp = -1L;
  public Image2 source;
}
