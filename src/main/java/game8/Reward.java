/*
 * Record of a reward's kind, item id, quantity and slot, set by the constructor, plus a selection
 * flag that starts false.
 */
package game8;

public final class Reward {
	
    public byte     kind;

    public short    itemId;

    public short    quantity;

    public short    slot;

    public boolean  selected = false;

    public Reward(byte kind, short itemId, short quantity, short slot) {
        this.kind = kind;
        this.itemId = itemId;
        this.quantity = quantity;
        this.slot = slot;
    }
}
