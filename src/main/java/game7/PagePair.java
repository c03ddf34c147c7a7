/*
 * Pairs two ObjectLists; the constructor replaces the empty defaults with the lists given.
 */
package game7;

public final class PagePair {
    public ObjectList primary = new ObjectList();
    public ObjectList secondary = new ObjectList();

    public PagePair(ObjectList primary, ObjectList secondary) {
        this.primary = primary;
        this.secondary = secondary;
    }
}
