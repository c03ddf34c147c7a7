package game9;

import java.util.Vector;

/**
 * Growable list of objects held by most classes: menus, buttons, effects, units, queued packets.
 * Indexes start at 0. Reading outside 0 to size() - 1 gives null and removing there does nothing,
 * as the chat panels' trimming (which starts at size() and tests for null) takes it; the other
 * methods throw there, as with Vector.
 */
public final class ObjectList {
    /** The elements in order. */
    private Vector items;

    public ObjectList() {
        this.items = new Vector();
    }

    /**
     * The argument is ignored; every caller passes 0 and gets the same empty list as from the
     * constructor without argument.
     */
    public ObjectList(byte unused) {
        this.items = new Vector();
    }

    /** Number of elements in the list. */
    public final int size() {
        return this.items.size();
    }

    /** The element at index; null outside the list. */
    public final Object get(int index) {
        return index >= 0 && index < this.items.size() ? this.items.elementAt(index) : null;
    }

    /** Appends obj at the end. */
    public final void add(Object obj) {
        this.items.addElement(obj);
    }

    /** Puts obj in front of the first element. */
    public final void prepend(Object obj) {
        this.items.insertElementAt(obj, 0);
    }

    /** Inserts obj at index; the elements from index on move up by one. */
    public final void insertElementAt(Object obj, int index) {
        this.items.insertElementAt(obj, index);
    }

    /** Replaces the element at index with obj. The value comes first and the index second. */
    public final void set(Object obj, int index) {
        this.items.setElementAt(obj, index);
    }

    /** Removes the first occurrence of obj; false when the list does not hold it. */
    public final boolean remove(Object obj) {
        return this.items.removeElement(obj);
    }

    /** Removes the element at index (none outside the list); the elements after it move down by one. */
    public final void removeAt(int index) {
        if (index >= 0 && index < this.items.size()) {
            this.items.removeElementAt(index);
        }
    }

    /** Removes every element. */
    public final void clear() {
        this.items.removeAllElements();
    }
}
