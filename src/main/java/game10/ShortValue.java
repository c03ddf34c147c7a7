/*
 * Mutable holder for a single short value.
 */
package game10;

public final class ShortValue {
    public short value;

    public ShortValue(short value) {
        this.value = value;
    }
}
