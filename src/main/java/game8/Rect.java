/*
 * An axis-aligned rectangle of four short edges, plus two static helpers. loadTable parses a byte
 * array into a shared table of five-int rows. drawSprite draws one full frame of a cached sprite
 * image. The static block registers the class and runs initStatics, and clearStatics drops the
 * table.
 */
package game8;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public final class Rect {

   public short left;
   public short top;
   public short right;
   public short bottom;
   private static int[][] table;


   static {
      Static.regClass(15);
      initStatics();
   }

   public Rect(int left, int top, int right, int bottom) {
      // Arguments are cast to short, so values outside -32768 to 32767 wrap around.
      this.left = (short)left;
      this.top = (short)top;
      this.right = (short)right;
      this.bottom = (short)bottom;
   }

   public Rect() {
   }

   public static void loadTable(byte[] data) {

      DataInputStream input;
      try {
         // The layout is a signed short row count, then for each row one unsigned byte followed by
         // four shorts, 9 bytes per row. A declared count of 700 keeps 600 rows and leaves the
         // rest of the bytes unread. A negative count throws when the array is allocated, and that
         // exception is caught below.
         short declared = (input = new DataInputStream(new ByteArrayInputStream(data))).readShort();
         // at most 600 rows are kept
         short rows = declared > 600?600:declared;
         table = new int[rows][];

         for(int row = 0; row < rows; ++row) {
            table[row] = new int[5];
            table[row][0] = input.readUnsignedByte();
            table[row][1] = input.readShort();
            table[row][2] = input.readShort();
            table[row][3] = input.readShort();
            table[row][4] = input.readShort();
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   public static void drawSprite(Painter painter, int spriteId, int x, int y, int transform, int anchor) {
      ProgressTracker sprite;
      // Drawing happens only when the loaded tracker has a source. It covers one frame width and
      // height from the image's top-left corner.
      if((sprite = ImageCache.load((short)spriteId, ImageCache.spriteGroup, (short)10000)).source != null) {
         painter.drawRegion(sprite.source, 0, 0, sprite.frameWidth, sprite.frameHeight, transform, x, y, anchor);
      }

   }


   public static void initStatics() {
   }

   public static void clearStatics() {
      table = null;
   }
}
