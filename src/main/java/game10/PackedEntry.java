/*
 * A small record of bytes, an int value and a label. Each constructor fills a different subset and
 * leaves the rest at defaults, with subtype -1 unless the second constructor's third argument sets
 * it.
 */
package game10;

public final class PackedEntry {
   public byte type;
   public byte kind;
   public byte level;
   public byte subtype;
   public int value;
   public String label;

   public PackedEntry(byte var1, int var2) {
      this.subtype = -1;
      this.type = var1;
      this.value = var2;
   }

   public PackedEntry(byte var1, int var2, byte var3) {
      this.subtype = -1;
      this.type = var1;
      this.value = var2;
      this.subtype = var3;
   }

   public PackedEntry(String var1, byte var2, byte var3) {
      this.subtype = -1;
      this.label = var1;
      this.kind = var2;
      this.level = var3;
      this.subtype = -1;
   }

   public PackedEntry(String var1, int var2) {
      this.subtype = -1;
      this.label = var1;
      this.value = var2;
   }
}
