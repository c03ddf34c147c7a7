/*
 * Mutable wrapper around a single short that callers update in place.
 */
package game9;

public final class ShortBox {
    public short value;

    public ShortBox(short value) {
        this.value = value;
    }
}
