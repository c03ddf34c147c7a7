/*
 * Plain data record: a short key plus byte tier and slot values.
 */
package game8;

public final class SlotEntry {
    public short key;

    public byte tier;

    public byte slot;
}
