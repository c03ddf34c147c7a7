/*
 * Holds x, y and z narrowed to shorts, plus kind and state bytes.
 */
package game7;

public final class Point3 {
    public short z;
    public short x;
    public short y;
    public byte kind;
    public byte state = 0;

    public Point3(int x, int y, int z) {
        this.z = (short)z;
        this.x = (short)x;
        this.y = (short)y;
    }
}
