/*
 * Wraps a single public ItemSlot array field with no behaviour.
 */
package unnamed;

public final class ItemSlots
{
	public ItemSlot[] slots;
}
