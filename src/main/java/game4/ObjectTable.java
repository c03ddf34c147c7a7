package game4;

import java.util.Enumeration;
import java.util.Hashtable;

//slovnik objektov
public final class ObjectTable {

    private Hashtable tb;

    /**
     * The key argument is ignored; this matches the no-argument constructor.
     */
    public ObjectTable(String key) {
        tb = new Hashtable();
    }

    public ObjectTable() {
        tb = new Hashtable();
    }

    //vrati objekt k danemu klucu
    public final Object get(Object key) {
        return tb.get(key);
    }

    //vycisti tabulku
    public final void clear() {
        tb.clear();
    }

    //vrati zoznam klucov
    public final Enumeration keys() {
        return tb.keys();
    }

    //porovna vnutornu tabulku s objektom
    public final boolean equals(Object key) {
        // The wrapped Hashtable, not this wrapper, is compared with the argument.
        return tb.equals(key);
    }

    //daj novy zaznam value, key
    public final void put(Object k, Object v) {
        // Hashtable throws NullPointerException for a null key or value.
        tb.put(k, v);
    }

    //premaz zaznam
    public final void remove(Object key) {
        tb.remove(key);
    }
}
