/*
 * Plain holder for one slot's item id, quantity and level.
 */
package game10;

public final class Slot {
    public short itemId;
    public byte quantity;
    public byte level;
}
