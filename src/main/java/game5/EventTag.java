/*
 * Holds a tag's label, kind and numeric fields, plus a shared name table that the static
 * initializer fills, clears() empties and cinitclone fills again.
 */
package game5;

public final class EventTag {

   public String label = "";
   public byte kind;
   public short price;
   public short level;
   public short quantity;
   public static String[] names;

   public EventTag(byte kind) {
      this.kind = kind;
   }

   public static void cinitclone() {
      names = new String[]{"aa", "bb", "cc", "dd", "ee", "ff", "gg", "hh", "jj"};
   }

   public static void clears() {
      names = null;
   }

   static {
      Static.regClass(54);
      cinitclone();
   }
}
