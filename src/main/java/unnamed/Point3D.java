/*
 * A position and depth stored as shorts; the constructor narrows ints, so out-of-range values
 * wrap.
 */
package unnamed;

public final class Point3D {
   public short depth;
   public short posX;
   public short posY;
   public byte kind;
   public byte state = 0;

   public Point3D(int x, int y, int depth) {
      this.depth = (short)depth;
      this.posX = (short)x;
      this.posY = (short)y;
   }
}
