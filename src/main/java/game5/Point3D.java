/*
 * Holds a point whose int coordinates are narrowed to short, plus flags and kind bytes.
 */
package game5;

public final class Point3D {
    public short z;
    public short x;
    public short y;
    public byte flags;
    public byte kind = 0;

    public Point3D(int x, int y, int z) {
        this.z = (short) z;
        this.x = (short) x;
        this.y = (short) y;
    }
}
