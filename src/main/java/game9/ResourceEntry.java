/*
 * Record of a kind byte, label, code, child list and two byte arrays. A static registry table is
 * created when the class loads and is dropped by clears.
 */
package game9;

public final class ResourceEntry {
   public byte kind;
   public String label;
   public short code;
   public ObjectList children = new ObjectList((byte)0);
   public byte[] dataBytes;
   public byte[] extraBytes;
   public static ObjectTable registry;

   public static void cinitclone() {
      registry = new ObjectTable();
   }

   public static void clears() {
      registry = null;
   }

   static {
      Static.regClass(60);
      cinitclone();
   }
}
