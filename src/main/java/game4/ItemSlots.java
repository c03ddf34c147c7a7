/*
 * Holds an array of SlotItem entries in one public field.
 */
package game4;

public final class ItemSlots {
   public SlotItem[] slots;
}
