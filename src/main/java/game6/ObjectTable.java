/*
 * Wraps a Hashtable and forwards get, put, remove, clear, keys and equals to it; the name given to
 * the one-argument constructor is not stored.
 */
package game6;

import java.util.Enumeration;
import java.util.Hashtable;

public final class ObjectTable
{
  private Hashtable entries;

  public ObjectTable(String name)
  {
    this.entries = new Hashtable();
  }

  public ObjectTable()
  {
    this.entries = new Hashtable();
  }

  public final Object get(Object key)
  {
    return this.entries.get(key);
  }

  public final void clear() {
    this.entries.clear();
  }

  public final Enumeration keys()
  {
    return this.entries.keys();
  }

  public final boolean equals(Object other)
  {
    return this.entries.equals(other);
  }

  public final void put(Object key, Object value)
  {
    this.entries.put(key, value);
  }

  public final void remove(Object key)
  {
    this.entries.remove(key);
  }
}
