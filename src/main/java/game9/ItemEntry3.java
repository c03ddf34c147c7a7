package game9;

/**
 * One row of the list in HeroActor.itemTypeProgress: an item type with a value out of its maximum.
 * ItemListPanel3 draws it as the type's name and a bar, and uses the type when the row is chosen.
 */
public final class ItemEntry3 {
    /** Index into Item.itemTypes. */
    public int typeIndex;
    /**
     * Progress of the type, shown out of max by the bar.
     */
    public int current;
    public int max;
}
