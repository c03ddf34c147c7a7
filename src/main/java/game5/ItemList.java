/*
 * Holds a single public array of slots and has no behavior.
 */
package game5;

public final class ItemList {
    public Slot[] items;
}
