/*
 * Thin wrapper that forwards get, put, remove, clear and keys to one Hashtable, so Hashtable's
 * rules apply: a null key or value throws NullPointerException. equals passes its argument
 * straight to the table's own equals.
 */
package game.ui;

import java.util.Enumeration;
import java.util.Hashtable;

public final class ObjectMap
{
    private Hashtable map = new Hashtable();

    public ObjectMap(String name)
    {
        this.map = new Hashtable();
    }
    
    public ObjectMap()
    {
        this.map = new Hashtable();
    }

    public final Object get(Object key)
    {
        return this.map.get(key);
    }

    public final void clear()
    {
        this.map.clear();
    }

    public final Enumeration keys()
    {
        return this.map.keys();
    }

    public final boolean equals(Object other)
    {
        return this.map.equals(other);
    }

    public final void put(Object key, Object value)
    {
        this.map.put(key, value);
    }

    public final void remove(Object key)
    {
        this.map.remove(key);
    }
}
