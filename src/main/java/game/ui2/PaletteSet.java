/*
 * Holds three public ObjectList fields, each built with a zero byte argument.
 */
package game.ui2;

public final class PaletteSet {
    public ObjectList primary = new ObjectList((byte)0);
    public ObjectList secondary = new ObjectList((byte)0);
    public ObjectList tertiary = new ObjectList((byte)0);

    public PaletteSet() {
    }

    public PaletteSet(byte var1) {
    }
}
