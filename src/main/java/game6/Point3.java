/*
 * Holds a 3D point as shorts. The int arguments are narrowed, so values outside the short range
 * wrap.
 */
package game6;

public final class Point3 {
    public short posZ;
    public short posX;
    public short posY;
    public byte tint;
    public byte state = 0;

    public Point3(int x, int y, int z) {
        posZ = (short) z;
        posX = (short) x;
        posY = (short) y;
    }

}
