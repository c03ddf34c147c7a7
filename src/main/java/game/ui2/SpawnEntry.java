/*
 * Holds one spawn's data: a type id and level, a pivot point set through setPivot, and three int
 * arrays that start empty rather than null.
 */
package game.ui2;

public final class SpawnEntry {
    public short typeId;
    public byte level;
    public int pivotX;
    public int pivotY;
    public int pivotZ;
    public int[] offsetsX;
    public int[] offsetsY;
    public int[] durations;

    public SpawnEntry(short typeId, byte level) {
        offsetsX = new int[0];
        offsetsY = new int[0];
        durations = new int[0];
        this.typeId = typeId;
        this.level = level;
    }

    public final void setPivot(int x, int y, int z) {
        pivotX = x;
        pivotY = y;
        pivotZ = z;
    }
}
