/*
 * A mutable point with a depth and two status bytes. Creature reads depth to choose the left or
 * right exit target.
 */
package game9;

public final class Point3 {
    public short depth;
    public short posX;
    public short posY;
    public byte flag;
    public byte state;

    /**
     * Each value is narrowed to a short, so values outside the short range wrap.
     */
    public Point3(int x, int y, int depth) {
        this.state = 0;
        this.depth = (short)depth;
        this.posX = (short)x;
        this.posY = (short)y;
    }
}
