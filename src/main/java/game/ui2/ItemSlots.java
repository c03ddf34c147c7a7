/*
 * Holds a public array of Slot objects with no further behaviour.
 */
package game.ui2;

public final class ItemSlots {

	public Slot[] slots;
}
