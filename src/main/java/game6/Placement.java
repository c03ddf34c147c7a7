/*
 * Holds a placement record: a kind and level fixed at construction, a position set as one x, y, z
 * triple, and three tag arrays that start empty rather than null.
 */
package game6;

public final class Placement
{
    public short kind;

    public byte level;

    public int x;

    public int y;

    public int z;

    public int[] tagsA;

    public int[] tagsB;

    public int[] tagsC;

    public Placement(short var1, byte var2)
    {
        this.tagsA = new int[0];
        this.tagsB = new int[0];
        this.tagsC = new int[0];

        this.kind = var1;
        this.level = var2;
    }

    public final void setPosition(int var1, int var2, int var3)
    {
        this.x = var1;
        this.y = var2;
        this.z = var3;
    }
}
