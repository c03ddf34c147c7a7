/*
 * Holds the animation data for one sprite: a kind and level, an origin point set by setOrigin, and
 * key-frame, timing and value arrays, all empty by default.
 */
package unnamed;

public final class SpriteData {
    public int originX;
    public int originY;
    public int originZ;
    public short kind;
    public byte level;
    public int[] keyFrames = new int[0];
    public int[] timings = new int[0];
    public int[] values = new int[0];

    public SpriteData(short kind, byte level) {
        this.kind = kind;
        this.level = level;
    }

    public final void setOrigin(int x, int y, int z) {
        originX = x;
        originY = y;
        originZ = z;
    }
}
