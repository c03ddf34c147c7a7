/*
 * Pairs a resource name with its raw bytes; kind is assigned separately.
 */
package game4;

public final class ResourceEntry
{
    public String name;
	public byte[] data;
    public short kind;

    public ResourceEntry(String name, byte[] data)
    {
        this.name = name;
        this.data = data;
    }
}
