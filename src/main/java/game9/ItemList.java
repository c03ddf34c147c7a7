package game9;

/**
 * Holder of an ItemEntry3 array, null until assigned.
 */
public final class ItemList {
   public ItemEntry3[] items;
}
