/*
 * Stores key-value pairs in a java.util.Hashtable and forwards lookup, insertion, removal,
 * clearing, key enumeration and equals straight to it.
 */
package game10;

import java.util.Enumeration;
import java.util.Hashtable;

public final class PropertyTable
{
    private Hashtable map;

    public PropertyTable(final String s) {
        this.map = new Hashtable();
    }

    public PropertyTable() {
        this.map = new Hashtable();
    }

    public final Object get(final Object o) {
        return this.map.get(o);
    }

    public final void clear() {
        this.map.clear();
    }

    public final Enumeration keys() {
        return this.map.keys();
    }

    public final boolean equals(final Object o) {
        return this.map.equals(o);
    }

    /**
     * Hashtable throws NullPointerException on a null key or value, and a repeated key replaces
     * the earlier value.
     */
    public final void put(final Object o, final Object o2) {
        this.map.put(o, o2);
    }

    public final void remove(final Object o) {
        this.map.remove(o);
    }
}
