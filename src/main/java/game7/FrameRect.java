/*
 * Rectangle of four shorts, plus a static table of frame records parsed from a byte array and a
 * helper that draws a whole cached frame sprite.
 */
package game7;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public final class FrameRect {

   public short left;
   public short top;
   public short right;
   public short bottom;
   private static int[][] table;


   public FrameRect(int var1, int var2, int var3, int var4) {
      super();
      this.left = (short)var1;
      this.top = (short)var2;
      this.right = (short)var3;
      this.bottom = (short)var4;
   }

   public FrameRect() {
      super();
   }

   public static void load(byte[] var0) {
      try {
         DataInputStream var5 = new DataInputStream(new ByteArrayInputStream(var0));
         short var6;
         // The leading count is capped at 600 records; any read failure is printed and leaves the
         // table in whatever state it had reached.
         if((var6 = var5.readShort()) > 600) {
            var6 = 600;
         }

         table = new int[var6][];

         for(int var1 = 0; var1 < var6; ++var1) {
            // Each record is an unsigned byte followed by four signed shorts, nine bytes in all.
            table[var1] = new int[5];
            table[var1][0] = var5.readUnsignedByte();
            table[var1][1] = var5.readShort();
            table[var1][2] = var5.readShort();
            table[var1][3] = var5.readShort();
            table[var1][4] = var5.readShort();
         }
      } catch (Exception var3) {
         var3.printStackTrace();
      }

   }

   public static void drawSprite(ScreenGraphics var0, int var1, int var2, int var3, int var4, int var5) {
      SpriteState var6;
      // Draws nothing until the sprite's image is loaded; var4 is passed as the region transform
      // and var5 as the anchor.
      if((var6 = SpriteCache.loadSprite((short)var1, SpriteCache.frameGroup, (short)10000)).image != null) {
         var0.drawRegion(var6.image, 0, 0, var6.frameWidth, var6.frameHeight, var4, var2, var3, var5);
      }

   }

   public static void cinitclone() {}

   public static void clears() {
      table = null;
   }

   static {
      Static.regClass(15);
      cinitclone();
   }
}
