/*
 * Pairs a name with raw bytes; the constructor leaves type at zero.
 */
package unnamed;

public final class DataRecord 
{	
	public DataRecord(String name, byte[]data) 
	{
		this.name = name;
		this.data = data;
	}

	public String name;
	public byte data[];
	public short type;
}
