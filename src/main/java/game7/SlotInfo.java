/*
 * Holds a slot's index together with its level and count.
 */
package game7;

public final class SlotInfo {
    public short index;
    public byte level;
    public byte count;
}
