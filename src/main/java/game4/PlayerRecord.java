/*
 * Holds a kind fixed at construction, plus level, hp, mp and a label that starts empty. The shared
 * keyTable is built at class load, and clears sets it to null.
 */
package game4;

public final class PlayerRecord {
   public byte kind;
   public short level;
   public short hp;
   public short mp;
   public String label = "";
   public static String[] keyTable;

   public PlayerRecord(final byte type) {
      this.kind = type;
   }

   static {
      Static.regClass(54);
      cinitclone();
   }

   public static void cinitclone() {
      PlayerRecord.keyTable = new String[]{"aa", "bb", "cc", "dd", "ee", "ff", "gg", "hh", "jj"};
   }

   public static void clears() {
      PlayerRecord.keyTable = null;
   }
}
