/*
 * Holds a kind code, a level, a position and three per-axis vertex coordinate arrays that start
 * empty rather than null; setPosition overwrites all three position fields together.
 */
package game4;

public final class Mesh {
    public short kind;
    public byte level;
    public int posX;
    public int posY;
    public int posZ;
    public int[] vertexX = new int[0];
    public int[] vertexY = new int[0];
    public int[] vertexZ = new int[0];

    public Mesh(short kind, byte level) {
        this.kind = kind;
        this.level = level;
    }

    public final void setPosition(int x, int y, int z) {
        this.posX = x;
        this.posY = y;
        this.posZ = z;
    }
}
