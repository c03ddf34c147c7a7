/*
 * Record of a unit's kind, x and y position and width, created unselected; every field stays
 * public and mutable.
 */
package unnamed;

public final class UnitData {
    public byte kind;
    public short posX;
    public short posY;
    public short width;
    public boolean selected;

    public UnitData(final byte kind, final short posX, final short posY, final short width) {
        this.selected = false;
        this.kind = kind;
        this.posX = posX;
        this.posY = posY;
        this.width = width;
    }
}
