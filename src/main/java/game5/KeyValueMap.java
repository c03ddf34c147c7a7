/*
 * Forwards get, put, remove, clear and keys to one Hashtable, so Hashtable rules apply, including
 * an exception for null keys or values.
 */
package game5;

import java.util.Enumeration;
import java.util.Hashtable;

public final class KeyValueMap
{
  private Hashtable table = new Hashtable();

  /**
   * The string argument is not used. Both constructors start with an empty table.
   */
  public KeyValueMap(String s)
  {
    table = new Hashtable();
  }

  public KeyValueMap() {
    table = new Hashtable();
  }

  public final Object get(Object key)
  {
    return table.get(key);
  }

  public final void clear() {
    table.clear();
  }

  public final Enumeration keys() {
    return table.keys();
  }

  public final boolean equals(Object key)
  {
    return table.equals(key);
  }

  public final void put(Object key, Object value)
  {
    table.put(key, value);
  }

  public final void remove(Object key)
  {
    table.remove(key);
  }
}
