/*
 * Holds one mutable short so that holders of the same object share changes to it.
 */
package game5;

public final class ShortValue
{
    public short value;
    
    public ShortValue(final short value) {
        this.value = value;
    }
}
