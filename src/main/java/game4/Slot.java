/*
 * Groups a short left offset with byte top and size values.
 */
package game4;

public final class Slot {
    public short left;
    public byte top;
    public byte size;
}
