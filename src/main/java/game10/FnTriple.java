/*
 * Holds three ObjectList instances, each created with byte argument 0, for use by other code.
 */
package game10;

public final class FnTriple
{
    public ObjectList primary;
    public ObjectList secondary;
    public ObjectList tertiary;

    public FnTriple() {
        this.primary = new ObjectList((byte) 0);
        this.secondary = new ObjectList((byte) 0);
        this.tertiary = new ObjectList((byte) 0);
    }

    // the byte argument is not used
    public FnTriple(final byte marker) {
        this();
    }
}
