/*
 * Plain data record pairing a kind code and tier with an x/y/z origin and three integer slot
 * arrays.
 */
package game7;

public final class SpawnEntry
{
    public short kindCode;
    public byte tier;
    public int originX;
    public int originY;
    public int originZ;
    /**
     * The three slot arrays start empty rather than null, so their lengths can be read before
     * anything is assigned.
     */
    public int[] slotsA = new int[0];
    public int[] slotsB = new int[0];
    public int[] slotsC = new int[0];

    public SpawnEntry(short kindCode, byte tier)
    {
        this.kindCode = kindCode;
        this.tier = tier;
    }

    public final void setOrigin(int x, int y, int z)
    {
        originX = x;
        originY = y;
        originZ = z;
    }
}
