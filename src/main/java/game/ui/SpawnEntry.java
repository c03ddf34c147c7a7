/*
 * Holds one spawn record: a kind, a level, an origin point and three parallel coordinate arrays
 * for a path.
 */
package game.ui;

public final class SpawnEntry {
    public short kind;
    public byte level;
    public int originX;
    public int originY;
    public int originZ;
    /**
     * Empty until filled; index i of each array forms one point.
     */
    public int[] pathXs = new int[0];
    public int[] pathYs = new int[0];
    public int[] pathZs = new int[0];

    public SpawnEntry(short kind, byte level) {
        this.kind = kind;
        this.level = level;
    }

    public final void setOrigin(int x, int y, int z) {
        this.originX = x;
        this.originY = y;
        this.originZ = z;
    }
}
