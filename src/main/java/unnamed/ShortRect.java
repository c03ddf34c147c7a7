/*
 * A rectangle of four shorts, plus a static table of five-int rows read from bytes and a helper
 * that draws a whole sprite from the frame catalog group.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public final class ShortRect {
  /**
   * Each int is narrowed to short, so values outside -32768 to 32767 wrap.
   */
  public ShortRect(int left, int top, int right, int bottom) {
    this.left = (short)left;
    this.top = (short)top;
    this.right = (short)right;
    this.bottom = (short)bottom;
  }
  
  public ShortRect() {}
  
  /**
   * Each row is one unsigned byte then four signed shorts; a negative count leaves the old table,
   * while data that ends early leaves later rows null, and either way the stack trace is printed.
   */
  public static void loadTable(byte[] data) {
    try {
      DataInputStream dataInputStream = new DataInputStream(new ByteArrayInputStream(data));
      short count;
      // at most 600 rows are read
      if ((count = dataInputStream.readShort()) > 600)
        count = 600; 
      table = new int[count][];
      for (int row = 0; row < count; row++) {
        table[row] = new int[5];
        table[row][0] = dataInputStream.readUnsignedByte();
        table[row][1] = dataInputStream.readShort();
        table[row][2] = dataInputStream.readShort();
        table[row][3] = dataInputStream.readShort();
        table[row][4] = dataInputStream.readShort();
      } 
    } catch (Exception exception) {
      exception.printStackTrace();
    } 
  }
  
  public static void drawSprite(Graphics2 g, int spriteId, int x, int y, int transform, int anchor) {
    ProgressCounter progressCounter;
    // Nothing is drawn while the sprite has no source; otherwise the region is curValue wide and
    // maxValue high.
    if ((progressCounter = CatalogLookup.lookupSprite((short)spriteId, CatalogLookup.frameGroup, (short)10000)).source != null)
      g.drawRegion(progressCounter.source, 0, 0, progressCounter.curValue, progressCounter.maxValue, transform, x, y, anchor); 
  }
  
  public static void cinitclone() {}
  
  public static void clears() {
    // After this, loadTable must run again before the table holds rows.
    table = null;
  }
  
  public short left;
  
  public short top;
  
  public short right;
  
  public short bottom;
  
  private static int[][] table = null;
  
  static {
    Static.regClass(15);
    cinitclone();
  }
}
