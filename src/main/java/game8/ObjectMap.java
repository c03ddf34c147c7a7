/*
 * Wraps a Hashtable and forwards get, put, remove, clear, equals and key enumeration to it; the
 * String constructor ignores its argument.
 */
package game8;

import java.util.Enumeration;
import java.util.Hashtable;

public final class ObjectMap {
    private Hashtable entries;

    public ObjectMap(String name) {
        this.entries = new Hashtable();
    }

    public ObjectMap() {
        this.entries = new Hashtable();
    }

    public final Object get(Object key) {
        return this.entries.get(key);
    }

    public final void clear() {
        this.entries.clear();
    }

    public final Enumeration keys() {
        return this.entries.keys();
    }

    public final boolean equals(Object other) {
        return this.entries.equals(other);
    }

    /**
     * Hashtable rejects null keys and values with a NullPointerException.
     */
    public final void put(Object key, Object value) {
        this.entries.put(key, value);
    }

    public final void remove(Object key) {
        this.entries.remove(key);
    }
}
