/*
 * Thin wrapper over a Hashtable: every method forwards to the inner map, and the name argument is
 * not kept. Null keys or values make put throw, as Hashtable does.
 */
package game7;

import java.util.Enumeration;
import java.util.Hashtable;

public final class ObjectTable {
   private Hashtable map;

   public ObjectTable(String name) {
      this.map = new Hashtable();
      this.map = new Hashtable();
   }

   public ObjectTable() {
      this.map = new Hashtable();
      this.map = new Hashtable();
   }

   public final Object get(Object key) {
      return this.map.get(key);
   }

   public final void clear() {
      this.map.clear();
   }

   public final Enumeration keys() {
      return this.map.keys();
   }

   /**
    * Compares the inner Hashtable with other, so it matches maps, not other ObjectTable objects.
    */
   public final boolean equals(Object other) {
      return this.map.equals(other);
   }

   public final void put(Object key, Object value) {
      this.map.put(key, value);
   }

   public final void remove(Object key) {
      this.map.remove(key);
   }
}
