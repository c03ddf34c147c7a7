/*
 * Holds a kind byte, three short ids and a text that defaults to empty. A static label array is
 * filled by cinitclone when the class loads and released by clears.
 */
package game10;

public final class NameTable {

   public byte kind;
   public short primaryId;
   public short secondaryId;
   public short tertiaryId;
   public String text = "";
   public static String[] labels;

   static {
      Static.regClass(54);
      cinitclone();
   }


   public NameTable(byte kind) {
      this.kind = kind;
   }

   public static void cinitclone() {
      labels = new String[]{"aa", "bb", "cc", "dd", "ee", "ff", "gg", "hh", "jj"};
   }

   public static void clears() {
      labels = null;
   }
}
