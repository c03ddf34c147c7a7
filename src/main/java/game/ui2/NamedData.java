/*
 * Pairs a name with a byte payload; the id field stays 0 unless set later.
 */
package game.ui2;

public final class NamedData {
   public String name;
   public byte[] data;
   public short id;

   public NamedData(String name, byte[] data) {
      this.name = name;
      this.data = data;
   }
}
