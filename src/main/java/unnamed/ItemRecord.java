/*
 * Record tying an item id and quantity to a label and an ItemTag array; the constructor stores the
 * array reference it receives.
 */
package unnamed;

public final class ItemRecord {
    public short itemId;
    public short quantity;
    public String label;
    public ItemTag[] components;

    public ItemRecord(final short itemId, final short quantity, final String label, final ItemTag[] components) {
        super();
        this.itemId = itemId;
        this.quantity = quantity;
        this.label = label;
        this.components = components;
    }
}
