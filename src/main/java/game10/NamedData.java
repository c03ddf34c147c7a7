/*
 * Pairs a name with a byte payload; typeCode starts at 0.
 */
package game10;

public final class NamedData
{
    public String name;
    public byte data[];
    public short typeCode;

	public NamedData(String name, byte[] data)
	{
		this.name = name;
        this.data = data;
	}

}
