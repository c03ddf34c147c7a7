/*
 * Plain data holder for one short and two bytes, with no behaviour.
 */
package game6;

public final class StatRecord {
    public short xOffset;
    public byte level;
    public byte slot;
}
