package game9;

/**
 * Holder of an ItemSlot array, null until assigned.
 */
public final class ItemList {
   public ItemSlot[] items;
}
