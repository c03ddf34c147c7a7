/*
 * Holds x, y and z as shorts plus kind and state bytes; the constructor narrows its int arguments
 * (n, n2, n3) to x, y and z.
 */
package game4;

public final class Point3
{
    public short z;
    public short x;
    public short y;
    public byte kind;
    public byte state;
    
    public Point3(final int n, final int n2, final int n3) {
        this.state = 0;
        this.z = (short)n3;
        this.x = (short)n;
        this.y = (short)n2;
    }
}
