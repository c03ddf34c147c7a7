/*
 * Bundles two object lists so that both travel together as one value.
 */
package game8;

public final class FnPair {

    public ObjectList first = new ObjectList();

    public ObjectList second = new ObjectList();

    public FnPair(ObjectList first, ObjectList second) {
        this.first  = first;
        this.second = second;
    }
}
