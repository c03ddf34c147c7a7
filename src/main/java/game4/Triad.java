/*
 * Holds three separately created ObjectList instances, each built with a zero byte.
 */
package game4;

public final class Triad {
    public ObjectList first;
    public ObjectList second;
    public ObjectList third;
    
    public Triad() {
        this.first = new ObjectList((byte) 0);
        this.second = new ObjectList((byte) 0);
        this.third = new ObjectList((byte) 0);
    }

    /**
     * The marker is ignored; state matches the no-argument constructor.
     */
    public Triad(final byte marker) {
        this();
    }
}
