/*
 * Wraps an ItemSlot2 array in one public field, with no behaviour.
 */
package game6;

public final class ItemSlotHolder {
   public ItemSlot2[] slots;
}
