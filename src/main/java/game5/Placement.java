/*
 * Plain mutable holder for a placement: the constructor takes id and kind, setPosition sets x, y
 * and depth together, and three frame arrays sit alongside.
 */
package game5;

public final class Placement {

    public short id;
    public byte kind;
    public int posX;
    public int posY;
    public int depth;
    /**
     * All three frame arrays start empty rather than null, so their lengths can be read before any
     * frames are assigned.
     */
    public int[] frameIndexes = new int[0];
    public int[] frameDelays = new int[0];
    public int[] frameSizes = new int[0];

    public Placement(short id, byte kind) {
        this.id = id;
        this.kind = kind;
    }

    public final void setPosition(int x, int y, int depth) {
        posX = x;
        posY = y;
        this.depth = depth;
    }
}
