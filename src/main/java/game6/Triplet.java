/*
 * Holds an item entry's type, item id, quantity and slot index, with a selected flag that starts
 * false.
 */
package game6;

public final class Triplet {
    public byte type;
    public short itemId;
    public short quantity;
    public short slotIndex;
    public boolean selected = false;

    public Triplet(byte type, short itemId, short quantity, short slotIndex) {
        this.type = type;
        this.itemId = itemId;
        this.quantity = quantity;
        this.slotIndex = slotIndex;
    }
}
