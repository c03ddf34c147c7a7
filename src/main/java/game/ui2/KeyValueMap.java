/*
 * Passes each call to a backing Hashtable, so null keys or values throw and keys come in no set
 * order.
 */
package game.ui2;

import java.util.Enumeration;
import java.util.Hashtable;

public final class KeyValueMap {
    private Hashtable map;

    /**
     * The name is ignored.
     */
    public KeyValueMap(String name) {
        this.map = new Hashtable();
    }

    public KeyValueMap() {
        this.map = new Hashtable();
    }

    public final Object lookup(Object key) {
        return this.map.get(key);
    }

    public final void clear() {
        this.map.clear();
    }

    public final Enumeration keys() {
        return this.map.keys();
    }

    /**
     * True only for a Map with equal entries, never for another KeyValueMap.
     */
    public final boolean equals(Object obj) {
        return this.map.equals(obj);
    }

    public final void put(Object key, Object value) {
        this.map.put(key, value);
    }

    public final void remove(Object key) {
        this.map.remove(key);
    }
}
