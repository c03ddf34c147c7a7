package game.ui;

/** Simple slot array. */
public final class ItemHolder {
	/**
	 * Holds the slot entries; the field starts as null until assigned.
	 */
	public ItemSlot[] entries;
}
