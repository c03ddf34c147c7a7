/*
 * Wraps a java.util.Hashtable and forwards get, put, remove, clear, keys and equals to it. The
 * String constructor's argument is not used.
 */
package game9;

import java.util.Enumeration;
import java.util.Hashtable;

public final class ObjectTable 
{

	private Hashtable table;

	public ObjectTable(String s)
	{
		table = new Hashtable();
	}

	public ObjectTable()
	{
		table = new Hashtable();
	}

	public final Object get(Object key)
	{
		return table.get(key);
	}

	public final void clear()
	{
		table.clear();
	}

	public final Enumeration keys()
	{
		return table.keys();
	}

	public final boolean equals(Object obj)
	{
		return table.equals(obj);
	}

	/**
	 * Hashtable rejects a null key or value with a NullPointerException.
	 */
	public final void put(Object key, Object value)
	{
		table.put(key, value);
	}

	public final void remove(Object key)
	{
		table.remove(key);
	}
}
