/*
 * Holds a named byte payload with a type tag.
 */
package game7;

public final class ResourceData
{
    public String name;

    public byte[] data;

    public short type;

    public ResourceData(String name, byte[] data)
    {
        this.name = name;
        this.data = data;
    }
}
