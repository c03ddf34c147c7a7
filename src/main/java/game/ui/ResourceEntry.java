/*
 * Holds a named block of raw resource bytes; the constructor leaves type at zero.
 */
package game.ui;

public final class ResourceEntry {
    // resource name
    public String name;
    public short type;
    // raw resource bytes
    public byte[] data;

    public ResourceEntry(final String name, final byte[] data) {
        this.name = name;
        this.data = data;
    }
}
