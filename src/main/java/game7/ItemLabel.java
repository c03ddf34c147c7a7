package game7;

public final class ItemLabel {
   public String text = "";
   public byte tier;
   public byte grade = -1;
   public int index;
   public int id;
   public static byte qualityLow;
   public static byte qualityMid;
   public static byte qualityHigh;
   public static byte qualityTop;
   public static byte qualityMax;

   static {
      Static.regClass(64);
      cinitclone();
   }

   public ItemLabel(int var1, String var2, byte var3, byte var4) {
      this.text = var2;
      this.index = -1;
      this.id = var1;
      this.tier = var3;
      this.grade = var4;
   }

   public ItemLabel(int var1, int var2, byte var3, byte var4) {
      this.index = var1;
      this.id = var2;
      this.tier = var3;
      this.grade = var4;
   }

   public final String getLabel() {
      if (this.index < 0) {
         return this.text;
      } else {
         String var1 = new StringBuffer(String.valueOf(GameItem.itemTypes[this.index].flags5)).append(" ").toString();
         var1 = new StringBuffer(String.valueOf(var1)).append(GameItem.formatValue(this.id, GameItem.itemTypes[this.index].grade)).toString();
         return var1;
      }
   }

   public static void cinitclone() {
      qualityLow = -100;
      qualityMid = -99;
      qualityHigh = -98;
      qualityTop = 100;
      qualityMax = 101;
   }

   public static void clears() {
      qualityLow = 0;
      qualityMid = 0;
      qualityHigh = 0;
      qualityTop = 0;
      qualityMax = 0;
   }
}
