/*
 * Records a kind, x and y position and range; active starts false and the constructor leaves it
 * so.
 */
package game7;

public final class SpawnInfo {
    public byte kind;
    public short x;
    public short y;
    public short range;
    public boolean active = false;

    public SpawnInfo(byte kind, short x, short y, short range) {
        this.kind = kind;
        this.x = x;
        this.y = y;
        this.range = range;
    }
}
