/*
 * Holds three short coordinates, truncating the int arguments; the constructor takes z last.
 */
package game.ui2;

public final class Point3
{
  public short z;
  public short x;
  public short y;
  public byte kind;
  public byte state = 0;
  
  public Point3(int paramInt1, int paramInt2, int paramInt3) {
    z = ((short)paramInt3);
    x = ((short)paramInt1);
    y = ((short)paramInt2);
  }
}
