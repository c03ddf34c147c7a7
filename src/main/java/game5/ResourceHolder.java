/*
 * Plain data record with its own entries list. Loading the class registers it under 60 and creates
 * the static shared map, which clears() drops.
 */
package game5;

public final class ResourceHolder
{
	public ObjectList entries;
	public short rank;
	public byte[] header;
	public byte[] payload;
	public byte kind;
	public String label;
	public static KeyValueMap shared;

	public static void cinitclone()
	{
		shared = new KeyValueMap();
	}

	public static void clears()
	{
		shared = null;
	}

	static
	{
		Static.regClass(60);

		cinitclone();
	}

	public ResourceHolder()
	{
		entries = new ObjectList((byte)0);
	}
}
