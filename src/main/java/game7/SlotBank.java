/*
 * Holds a public array of Slot objects with no other behaviour.
 */
package game7;

public final class SlotBank
{

    public Slot[] slots;

}
