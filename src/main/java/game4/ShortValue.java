/*
 * Mutable holder for a single short value, read and written directly.
 */
package game4;

public final class ShortValue
{

    public ShortValue(short s)
    {
        value = s;
    }

    public short value;
}
