/*
 * Holds a short kind, a byte flag, an x/y/z position set together by setPosition, and three int
 * arrays that start out empty.
 */
package game8;

public final class Point3D {
   public short kind;
   public byte flag;
   public int x;
   public int y;
   public int z;
   public int[] bufferA = new int[0];
   public int[] bufferB = new int[0];
   public int[] bufferC = new int[0];

   public Point3D(short kind, byte flag) {
      this.kind = kind;
      this.flag = flag;
   }

   public final void setPosition(int x, int y, int z) {
      this.x = x;
      this.y = y;
      this.z = z;
   }
}
