/*
 * Holds a kind byte set at construction, plus a label, size and level that start empty or zero.
 * labelNames is a static array shared by all instances.
 */
package game9;

public final class LabelInfo {
   public byte kind;
   public String label = "";
   public short width;
   public short height;
   public short level;
   public static String[] labelNames;

   static {
      Static.regClass(54);
      initStatics();
   }

   public LabelInfo(byte kind) {
      this.kind = kind;
   }

   public static void initStatics() {
      labelNames = new String[]{"aa", "bb", "cc", "dd", "ee", "ff", "gg", "hh", "jj"};
   }

   public static void clearStatics() {
      labelNames = null;
   }
}
