/*
 * Pairs a resource name with raw bytes; constructor leaves id unset.
 */
package game6;

public final class ResourceEntry {
   public short id;
   public byte[] data;
   public String name;

   public ResourceEntry(String entryName, byte[] entryData) {
      this.name = entryName;
      this.data = entryData;
   }
}
