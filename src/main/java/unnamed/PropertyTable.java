/*
 * Wraps a Hashtable behind get, put, remove, clear and keys, each delegating directly to it. The
 * constructors' name argument is not stored, and equals passes its argument straight to the
 * table's own equals.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

public final class PropertyTable {

  public PropertyTable(String name) {
		this.entries = new Hashtable();
  }

  public PropertyTable() {
		this.entries = new Hashtable();
  }

  public Object get(Object key) {
		return this.entries.get(key);
  }

  public void clear() {
		this.entries.clear();
  }

  public Enumeration keys() {
		return this.entries.keys();
  }

  public boolean equals(Object otherObject) {
		return entries.equals(otherObject);
  }

  public void put(Object key, Object value) {
		entries.put(key, value);
  }

  public void remove(Object key) {
		entries.remove(key);
  }
 private Hashtable entries = new Hashtable();

}
