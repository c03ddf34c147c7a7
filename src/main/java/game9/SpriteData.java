/*
 * Holds a sprite's type id, level, three-axis position and three int tables; the tables start as
 * empty arrays rather than null, so their lengths can be read at once.
 */
package game9;

public final class SpriteData
{
    public short typeId;

    public byte level;

    public int posX;

    public int posY;

    public int posZ;

    public int[] frameTable;

    public int[] hitTable;

    public int[] soundTable;

    public SpriteData(short typeId, byte level)
    {
        this.frameTable = new int[0];
        this.hitTable = new int[0];
        this.soundTable = new int[0];
        this.typeId = typeId;
        this.level = level;
    }

    /** Sets the sprite position. */
    public final void setPosition(int x, int y, int z)
    {
        this.posX = x;
        this.posY = y;
        this.posZ = z;
    }
}
