package game.ui2;

/**
 * The ItemInfo holds an item entry
 */
public final class ItemInfo {
    /** The item id */
	public short itemId;

    /** The quantity */
    public short quantity;

    /** The item name */
    public String name;

    /** The item ingredients */
    public RecordEntry[] ingredients;

    /**
     * Creates a new ItemInfo
     * @param itemId the item id
     * @param quantity the quantity
     * @param name the item name
     * @param ingredients the ingredients
     */
    public ItemInfo(final short itemId, final short quantity, final String name, final RecordEntry[] ingredients) {
        // The ingredients array is stored by reference, so later changes by the caller show
        // through.
        this.itemId = itemId;
        this.quantity = quantity;
        this.name = name;
        this.ingredients = ingredients;
    }
}
